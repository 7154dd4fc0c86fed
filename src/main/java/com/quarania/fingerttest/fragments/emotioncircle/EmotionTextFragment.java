/*
 * Shows the current role's body, emotion and intellect values as three battery gauges with numeric
 * labels, and opens the diary editor for today from its edit bar. doRefresh recomputes the values
 * through EmotionDataUtil for the role stored in SpForEmotionCircle and redraws the gauges and
 * labels. It runs once right after the views are bound.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class EmotionTextFragment extends BaseFragmentOfEmotion {
    private View view;
    private TextView tv_body;
    private TextView tv_emotion;
    private TextView tv_intelli;
    private BatteryView batteryViewBody;
    private BatteryView batteryViewEmotion;
    private BatteryView batteryViewInteligence;
    private RadioButton rb_bfz;
    private RadioButton rg_zfz;
    private TextView tv_desc;
    private View sv_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so doMainLogic, and with it the first refresh, runs only on first
        // inflation; later calls just detach the view from its old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_text_emotion_circle, container, false);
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
        tv_body = (TextView) view.findViewById(R.id.tv_body);
        tv_emotion = (TextView) view.findViewById(R.id.tv_emotion);
        tv_intelli = (TextView) view.findViewById(R.id.tv_intelli);
        sv_main = view.findViewById(R.id.sv_main);
        batteryViewBody = (BatteryView) view.findViewById(R.id.bv_body);
        batteryViewEmotion = (BatteryView) view.findViewById(R.id.bv_emotion);
        batteryViewInteligence = (BatteryView) view.findViewById(R.id.bv_inteli);
        // Launches ActivityForOther with the extras EmotionDiaryFragment reads: the current role,
        // the current time as editTime and the start of today as chartTime, plus a position extra
        // of 0xDB.
        view.findViewById(R.id.ll_doEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                Role currenCheckedRole = SpForEmotionCircle.getCurrenCheckedRole(getActivity());
                intent.putExtra("role", currenCheckedRole);
                intent.putExtra("editTime", System.currentTimeMillis());
                intent.putExtra("chartTime", CalendarUtil.getTodayFirstSecondTimeUtil());
                intent.putExtra("position", 0xDB);
                startActivity(intent);
            }
        });
        doRefresh();
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // doInit must run first: it fills EmotionDataUtil.currentEmotionValueBean for the role,
        // and every gauge and label below reads that shared static bean.
        EmotionDataUtil.doInit(SpForEmotionCircle.getCurrenCheckedRole(getActivity()));
        batteryViewBody.init(new Double(EmotionDataUtil.currentEmotionValueBean.bodyValue1).floatValue());
        batteryViewEmotion.init(new Double(EmotionDataUtil.currentEmotionValueBean.emotionValue2).floatValue());
        batteryViewInteligence.init(new Double(EmotionDataUtil.currentEmotionValueBean.intellectualValue3).floatValue());
        tv_body.setText("身体：" + NumberFormatUtil.formatNubmer(EmotionDataUtil.currentEmotionValueBean.bodyValue1));
        tv_emotion.setText("情绪：" + NumberFormatUtil.formatNubmer(EmotionDataUtil.currentEmotionValueBean.emotionValue2));
        tv_intelli.setText("智力：" + NumberFormatUtil.formatNubmer(EmotionDataUtil.currentEmotionValueBean.intellectualValue3));
        // Asks the scroll container to redraw once the gauges have been re-initialised.
        sv_main.invalidate();
    }
}
