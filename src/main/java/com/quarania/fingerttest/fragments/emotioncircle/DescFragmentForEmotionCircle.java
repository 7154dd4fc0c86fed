/*
 * Shows a description passed in the fragment's arguments and offers three buttons that open
 * bundled HTML pages in WebViewActivity. onCreateView inflates the layout once and runs
 * doMainLogic. Later calls return the same view after detaching it from its previous parent.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.WebViewActivity;
import com.quarania.fingerttest.base.BaseFragment;

public class DescFragmentForEmotionCircle extends BaseFragment {

    private View view;
    private TextView tv_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_desc_emotion_circle, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {

        tv_desc = view.findViewById(R.id.tv_desc);

        // Needs arguments containing a "desc" string before the view is created; without a Bundle,
        // getArguments returns null and this line throws.
        String desc = getArguments().getString("desc");
        tv_desc.setText(desc);

        // Each button passes an asset URL, the type "asset" and the same title; the buttons differ
        // only in the page they open.
        view.findViewById(R.id.btn_wiki_ch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jl/ch.html");
                intent.putExtra("type", "asset");
                intent.putExtra("title", "生理节律");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_wiki_en).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jl/en.html");
                intent.putExtra("type", "asset");
                intent.putExtra("title", "生理节律");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_bd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jl/swjl.html");
                intent.putExtra("type", "asset");
                intent.putExtra("title", "生理节律");
                startActivity(intent);

            }
        });
    }
}
