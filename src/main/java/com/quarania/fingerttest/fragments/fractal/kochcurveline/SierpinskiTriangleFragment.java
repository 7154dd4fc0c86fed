/*
 * Wires up the Sierpinski screen: a SierpinskiView, a stage selector, a play button, and text
 * views for step, line count and scale ratio. The view starts at stage 0. Each stage change stops
 * playback and resets the view with a listener that writes its reports into the text views. The
 * button toggles playback based on the view's isPaused flag. The inflated layout is kept and
 * reused across calls to onCreateView.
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
 * A simple {@link Fragment} subclass.
 */
public class SierpinskiTriangleFragment extends BaseFragment {

    View view;
    private Button btn_play;
    private TextView tv_step;
    private TextView tv_count;
    private TextView tv_ration;
    private StageProgressVieForSierpinski stageProgressView;
    private SierpinskiView kochCurveView;

    public SierpinskiTriangleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only once. Later calls return the same view tree after
        // clearing its old parent, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sierpinski_triangle, container, false);
            doMainLogic();
        }else{
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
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
        tv_step.setText("9");
        // Both listeners map the view's reports the same way: count, formatted ratio and step go
        // into their text views, and end sets the button label back to 播放.
        kochCurveView.setStage(0, new CallBackForLineCount() {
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
                btn_play.setText("播放");
            }
        });

        stageProgressView.setOnStageChangeListener(new CallBackForStage() {
            @Override
            public void changeStage(int step) {
                // Stages above 7 are clamped to 7 before they reach the view.
                if (step >= 7) {
                    step = 7;
                }
                kochCurveView.stop();
                kochCurveView.setStage(step, new CallBackForLineCount() {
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
                        btn_play.setText("播放");
                    }
                });
            }
        });

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPaused decides which way to toggle; the label reads 暂停 while playing and 播放
                // once stopped.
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
