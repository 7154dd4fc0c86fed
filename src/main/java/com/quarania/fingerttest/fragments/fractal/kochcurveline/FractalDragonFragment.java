/*
 * Connects a stage selector to FractalDragonView. Each stage picked in StageProgressVieForDragon
 * is capped at 16 and passed to the view as its iteration depth. The view's callback then writes
 * the resulting segment count and the formatted scale ratio into two text views. The inflated
 * layout is cached in view, so the listener is wired only once.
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
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class FractalDragonFragment extends BaseFragment {
    private StageProgressVieForDragon stageProgressView;
    private FractalDragonView kochCurveView;
    private TextView tv_count;
    private TextView tv_ration;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only the first time; a cached view is detached from its old parent
        // so it can be attached again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fractal_dragon, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        tv_count = view.findViewById(R.id.tv_count);
        tv_ration = view.findViewById(R.id.tv_ration);
        stageProgressView = view.findViewById(R.id.stage_progress_view);
        kochCurveView = view.findViewById(R.id.kv_main);

        stageProgressView.setOnStageChangeListener(new CallBackForStage() {
            @Override
            public void changeStage(int count) {
                // Point count doubles with each level (2^n + 1 points), so 16 is the largest depth
                // drawn: 65537 points. Values below 16 pass through unchanged.
                if (count >= 16) {
                    count = 16;
                }
                setStage(count);
            }
        });
    }

    /**
     * Each stage change hands the view a new callback, and FractalDragonView.setStage calls it
     * synchronously before invalidating.
     */
    private void setStage(int count) {
        kochCurveView.setStage(count, new CallBackForLineCount() {
            @Override
            public void getCount(int count) {
                // Shows the segment count, which is 2^count; depth 3, for example, shows 8.
                tv_count.setText("" + count);
            }

            @Override
            public void getScaleRatio(float ration) {
                tv_ration.setText("" + NumberFormatUtil.formatNubmer(ration));
            }

            // FractalDragonView.setStage invokes only getCount and getScaleRatio, so these two
            // handlers receive nothing from it.
            @Override
            public void getStep(int step) {

            }

            @Override
            public void end() {

            }
        });
    }
}
