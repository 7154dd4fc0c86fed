/*
 * The page inflates its layout once and hands the cached view back on later onCreateView calls,
 * first detaching it from its old container; the button listener is set only once, in doMainLogic.
 */
package com.quarania.fingerttest.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;

/**
 * Donation page. Its button opens the WeChat donation page (position 229, Weichat).
 */
public class JuanZeng extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_juanzeng, container, false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // removeAllViews empties the old container, so the cached view has no parent when
                // it is returned.
                parent.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        view.findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                // position is the only extra the started activity receives.
                intent.putExtra("position", 229);
                startActivity(intent);
            }
        });
    }
}
