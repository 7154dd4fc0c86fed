/*
 * Shows a Koch curve whose stage is picked with a StageProgressView, plus two text views for the
 * segment count and the scale ratio. The layout is inflated once and kept in a field, and later
 * onCreateView calls on this fragment reuse it after detaching it from any previous parent. Each
 * stage change is capped at 7 and passed to KochCurveView.setStage with a callback that writes
 * both values into the text views.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.fractal.CallBackForStage;
import com.quarania.fingerttest.fragments.fractal.view.StageProgressView;
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class KochLineFragment extends BaseFragment {


    View view;

    private KochCurveView kochCurveView;
    private StageProgressView stageProgressView;
    private TextView tv_count, tv_ration;

    public KochLineFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // attachToRoot is false because the returned view is attached by the fragment manager.
            view = inflater.inflate(R.layout.fragment_kochline, container, false);
            doMainLogic();
        } else {
            // Removing all views from the old parent detaches the cached view, and any siblings,
            // so it can be returned again without already having a parent.
            if (view.getParent() != null) {
                ((ViewGroup) (view.getParent())).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_ration = (TextView) view.findViewById(R.id.tv_ration);
        stageProgressView = (StageProgressView) view.findViewById(R.id.stage_progress_view);
        kochCurveView = (KochCurveView) view.findViewById(R.id.kv_main);
        stageProgressView.setOnStageChangeListener(new CallBackForStage() {
            @Override
            public void changeStage(int stage) {
                // Only the top is capped, so stage 7 gives at most 16384 segments; values of 0 or
                // below pass through and are drawn as stage 0.
                if (stage >= 7) {
                    stage = 7;
                }
                int realStage = stage;
                kochCurveView.setStage(realStage, new CallBackForLineCount() {
                    @Override
                    public void getCount(int count) {
                        tv_count.setText("" + count);
                    }

                    @Override
                    public void getScaleRatio(float ratio) {
                        tv_ration.setText("" + NumberFormatUtil.formatNubmer(ratio));
                    }

                    @Override
                    public void getStep(int step) {

                    }

                    @Override
                    public void end() {

                    }
                });
            }
        });
    }
}
