/*
 * Builds the leaves screen once, caches it, and wires a stage picker, a play/pause button and
 * three text views to a SierpinskiView. Each stage change stops the view and calls setStage again
 * with a callback that writes the line count, formatted scale ratio and step into the text views.
 * The callback's end() resets the button to the play label. The button reads the view's isPaused
 * flag to choose between startToPlay and stop.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.fractal.CallBackForStage;
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class LeavesFragment extends BaseFragment {
    private SierpinskiView kochCurveView;
    private StageProgressVieForSierpinski stageProgressView;
    /**
     * The inflated layout is kept across onCreateView calls, so the child views and listeners are
     * bound only once, by doMainLogic.
     */
    View view;
    private TextView tv_step;
    private TextView tv_count;
    private TextView tv_ration;
    private Button btn_play;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second call the cached view may still sit in its old container, and a View cannot
        // be added to a second parent. The old parent is emptied of all its children before the
        // view is returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_leaves, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        btn_play = (Button) view.findViewById(R.id.btn_play);
        tv_step = (TextView) view.findViewById(R.id.tv_step);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_ration = (TextView) view.findViewById(R.id.tv_ration);
        stageProgressView = (StageProgressVieForSierpinski) view.findViewById(R.id.stage_progress_view);
        kochCurveView = (SierpinskiView) view.findViewById(R.id.kv_main);
        // Placeholder step text; the first getStep callback overwrites it.
        tv_step.setText("9");
        // Starts at stage 0; the callback is handed to the view, which calls it with the count,
        // ratio and step.
        kochCurveView.setStage(0, new CallBackForLineCount() {
            @Override
            public void getCount(int count) {
                tv_count.setText("" + count);
            }

            @Override
            public void getScaleRatio(float ration) {
                tv_ration.setText("" + NumberFormatUtil.formatNubmer(ration));
            }

            @Override
            public void getStep(int step) {
                tv_step.setText("" + step);
            }

            @Override
            public void end() {
                btn_play.setText("播放");
            }
        });
        stageProgressView.setOnStageChangeListener(new CallBackForStage() {
            @Override
            public void changeStage(int stage) {
                // Stages above 7 are clamped, so a picker value of 9 is applied as 7.
                if (stage >= 7){
                    stage = 7;
                }
                // The view is stopped before its stage is replaced. A new callback is registered
                // on every change, routing to the same text views as the first one.
                kochCurveView.stop();
                kochCurveView.setStage(stage, new CallBackForLineCount() {
                    @Override
                    public void getCount(int count) {
                        tv_count.setText("" + count);
                    }

                    @Override
                    public void getScaleRatio(float ration) {
                        tv_ration.setText("" + NumberFormatUtil.formatNubmer(ration));
                    }

                    @Override
                    public void getStep(int step) {
                        tv_step.setText("" + step);
                    }

                    @Override
                    public void end() {
                        btn_play.setText("播放");
                    }
                });
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused, playback starts and the label shows the pause text. Otherwise
                // playback stops and the label returns to the play text, the same text end() sets.
                if (kochCurveView.isPaused) {
                    kochCurveView.startToPlay();
                    btn_play.setText("暂停");
                } else {
                    kochCurveView.stop();
                    btn_play.setText("播放");
                }
            }
        });
    }

}
