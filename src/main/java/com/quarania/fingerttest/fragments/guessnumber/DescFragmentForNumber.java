/*
 * Shows the text passed in the "desc" argument, and a button that resets the stored game
 * statistics and rewrites the text from the values read back. onCreateView inflates the layout
 * once and caches it; later calls reuse the cached view, so doMainLogic and its click listener are
 * set up only once.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

public class DescFragmentForNumber extends BaseFragment {

    private TextView tv_desc;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_desc_fornumber, container, false);
            doMainLogic();
        } else {
            // A view that still has a parent cannot be added to a new container, so the cached
            // view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        tv_desc = view.findViewById(R.id.tv_desc);
        String s = getArguments().getString("desc");
        tv_desc.setText(s);
        view.findViewById(R.id.btn_history_null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferenceUtil.setZero(getActivity());

                int fail = SharedPreferenceUtil.getFail(getActivity());
                int success = SharedPreferenceUtil.getSuccess(getActivity());
                int lianshen = SharedPreferenceUtil.getLianShen(getActivity());
                // Win rate as a fraction, guarded against zero games: e.g. 3 wins and 1 loss give
                // 0.75, formatted from 75 with "%" appended.
                double v = (fail + success) == 0 ? 0 : (success * 1.0 / ((fail + success) * 1.0));
                String lv = NumberFormatUtil.formatNubmer(v * 100) + "%";
                String desc = "失败次数：" + fail + "\n获胜次数：" + success + "\n连胜次数：" + lianshen + "\n获胜率：" + lv;
                tv_desc.setText(desc);
            }
        });

    }
}
