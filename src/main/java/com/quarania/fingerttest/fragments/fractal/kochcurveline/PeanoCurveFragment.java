/*
 * A screen that shows the Peano curve view and keeps its labels in step with it. A stage change
 * from the progress control passes through doSetStage, which offsets and clamps the stage before
 * handing it to the view. The view reports back through a callback that fills the count, ratio and
 * step labels, and its end signal returns the button to its paused state.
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

/**
 * 皮亚诺曲线
 */
public class PeanoCurveFragment extends BaseFragment {
    View view;
    private TextView tv_step;
    private TextView tv_count;
    private TextView tv_ration;
    private StageProgressViewForPeano stageProgressView;
    private PeanoView kochCurveView;
    private Button btn_play;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. On later calls, every child of its old parent is
        // removed so the same view can be attached again without a second inflate.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fractal_peano, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        btn_play = view.findViewById(R.id.btn_play);
        tv_step = view.findViewById(R.id.tv_step);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kochCurveView.isPaused) {
                    btn_play.setText("暂停");
                    kochCurveView.startToPlay();
                } else {
                    doKochCurveViewPause();
                }
            }
        });
        tv_count = view.findViewById(R.id.tv_count);
        tv_ration = view.findViewById(R.id.tv_ration);
        stageProgressView = view.findViewById(R.id.stage_progress_view);
        kochCurveView = view.findViewById(R.id.kv_main);
        // This call runs after kochCurveView and the text views are found, because doSetStage uses
        // them at once.
        doSetStage(0);
        stageProgressView.setOnStageChangeListener(new CallBackForStage() {
            @Override
            public void changeStage(int stage) {
                doSetStage(stage);
            }
        });
    }

    private void doKochCurveViewPause() {
        btn_play.setText("播放");
        kochCurveView.pause();
    }

    private void doSetStage(int stage) {
        // The incoming stage is shifted by one and clamped to the range 0 to 16. For example, 0
        // becomes 1, 15 becomes 16 and 20 becomes 16.
        stage = stage + 1;
        if (stage >= 16) {
            stage = 16;
        } else if (stage < 0) {
            stage = 0;
        }
        // Sets the same label as doKochCurveViewPause, since each stage change starts out not
        // playing.
        btn_play.setText("播放");
        kochCurveView.setStage(stage, new CallBackForLineCount() {
            @Override
            public void getCount(int count) {
                tv_count.setText(count + "");
            }

            @Override
            public void getScaleRatio(float ratio) {
                tv_ration.setText(NumberFormatUtil.formatNubmer(ratio) + "");
            }

            @Override
            public void getStep(int step) {
                tv_step.setText(step + "");
            }

            @Override
            public void end() {
                // When the view signals the end, it is paused and the button label is reset, so
                // the next click goes through the isPaused branch and starts playback again.
                doKochCurveViewPause();
            }
        });
    }
}
