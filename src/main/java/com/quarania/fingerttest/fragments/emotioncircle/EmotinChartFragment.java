/*
 * Hosts a SineCurveView that EmotionCircle places in its child container. The view is inflated
 * once and reused. The curve is first initialised after layout and again on each doRefresh. It
 * gets a callback that starts an edit activity and a reference to the parent's tv_hint. Each edit
 * launch bumps refreshCount, and onResume uses up one count to redraw the curve after the user
 * comes back.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.R;

public class EmotinChartFragment extends BaseFragmentOfEmotion {
    private View view;
    /**
     * Counts edit screens launched from the curve that still need a redraw when this fragment
     * resumes.
     */
    private int refreshCount=0;
    private SineCurveView sineCurveView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_emotion_chart, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        sineCurveView=view.findViewById(R.id.scv_main);
        // addInitCount is called before each init call, both here and in doRefresh.
        sineCurveView.addInitCount();
        // 布局完成后再初始化曲线,此时才有宽高
        sineCurveView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sineCurveView.getViewTreeObserver().isAlive()) {
                    // The listener removes itself on its first call, so init runs after the first
                    // layout pass only and not on every later one.
                    sineCurveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Fragment parentFragment = getParentFragment();
                // init needs the parent's tv_hint, so the curve is set up only when this fragment
                // is nested inside an EmotionCircle.
                if (parentFragment!=null && parentFragment instanceof EmotionCircle){
                    sineCurveView.init(new IcallBackForSineCurveView() {
                        @Override
                        public void doEdit(Intent intent) {
                            refreshCount++;
                            startActivity(intent);
                        }
                    }, ((EmotionCircle)parentFragment).tv_hint);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume handles just one pending launch, so a count of 2 needs two resumes to reach
        // 0.
        if (refreshCount>0){
            refreshCount--;
            sineCurveView.refreshOneche();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Unlike the first setup, this calls init at once without waiting for a layout pass, then
        // invalidate asks the curve to redraw.
        sineCurveView.addInitCount();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof EmotionCircle){
            sineCurveView.init(new IcallBackForSineCurveView() {
                @Override
                public void doEdit(Intent intent) {
                    refreshCount++;
                    startActivity(intent);
                }
            }, ((EmotionCircle)parentFragment).tv_hint);
            sineCurveView.invalidate();

        }
    }
}
