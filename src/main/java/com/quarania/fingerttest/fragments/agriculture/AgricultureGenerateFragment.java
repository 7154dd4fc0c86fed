/*
 * Screen that inflates layout_agriculture_generate once, caches it, and detaches the cached view
 * from an old parent on later calls; doMainLogic has an empty body, so the screen shows only its
 * layout.
 */
package com.quarania.fingerttest.fragments.agriculture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class AgricultureGenerateFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_agriculture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_agriculture_generate,container,false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
    }
}
