package com.quarania.fingerttest.ad;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of every page fragment (through BaseFragment). A page that shows a list can hand it out in
 * getNativeAdRecyclerView(); doLoadNativeAd asks for a native ad below the page's content. The ad
 * SDK answers no fill here, so the slot stays empty.
 */
public class AdFragment extends Fragment {

    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }

    public void doLoadNativeAd(int count) {
    }
}
