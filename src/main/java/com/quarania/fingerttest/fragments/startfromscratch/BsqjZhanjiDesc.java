/*
 * Shows one saved run's result. onCreateView inflates the layout once and, on that first inflation
 * only, doMainLogic fills the text views from the public data field. The caller must assign data
 * before the view is first created: a null data leaves every field blank, and later changes to
 * data are not redrawn unless doMainLogic is called again.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.startfromscratch.work.PerformanceBean;
import com.quarania.fingerttest.utils.TypeFaceUtil;

public class BsqjZhanjiDesc extends BaseFragment {
    private View view;
    private TextView tv_chenghao;
    private TextView tv_time;
    private TextView tv_property;
    private TextView tv_debt;
    private TextView tv_zhuzhai;
    private TextView tv_view;
    public PerformanceBean data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused. On reuse, its old parent is emptied first, since
        // Android throws when adding a view that still has a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_bsqj_zhanji_desc, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        if (data == null) {
            return;
        }
        tv_chenghao = view.findViewById(R.id.tv_chenghao);
        tv_time = view.findViewById(R.id.tv_time);
        tv_property = view.findViewById(R.id.tv_property);
        tv_debt = view.findViewById(R.id.tv_debt);
        tv_zhuzhai = view.findViewById(R.id.tv_zhuzhai);
        tv_view = view.findViewById(R.id.tv_view);

        // Maps the stored mode to a length label: 0 gives 90 days, 1 gives 90 days with morning,
        // noon and evening, and 2 gives 365 days. Any other value keeps the 90-day default.
        String timeDesc = "90天";
        if (data.model == 0) {
            timeDesc = "90天";
        } else if (data.model == 1) {
            timeDesc = "90天-早-中-晚";
        } else if (data.model == 2) {
            timeDesc = "365天";
        }
        tv_chenghao.setText(data.chengjiu + "·" + timeDesc);
        tv_time.setText(DateFormatUtil.getDateFormatWithSeconds(data.time));
        // Prefixing an empty string turns each number into text before it reaches setText.
        tv_property.setText("" + data.money);
        tv_debt.setText("" + data.debt);
        tv_zhuzhai.setText(data.house);

        // The custom typeface is applied only to the main-text view.
        tv_view.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        tv_view.setText(data.mainText);
    }
}
