/*
 * Sets up the inherited stage selector for the Sierpinski curve, with the same margins and radius
 * in dp converted to pixels, and five stage labels "0" to "4".
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.content.Context;
import android.util.AttributeSet;

import com.quarania.fingerttest.fragments.fractal.view.StageProgressView;
import com.quarania.fingerttest.utils.DipUtil;

public class StageProgressVieForSierpinski extends StageProgressView {
	public StageProgressVieForSierpinski(Context context) {
		super(context);
	}
	
	public StageProgressVieForSierpinski(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StageProgressVieForSierpinski(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void init() {
		leftDistance = 40;
		rightDistance = 40;
		topDistance = 20;
		bottomDistance = 20;
		r = 12;
		leftDistance = DipUtil.dip2px(getContext(), leftDistance);
		rightDistance = DipUtil.dip2px(getContext(), rightDistance);
		topDistance = DipUtil.dip2px(getContext(), topDistance);
		bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
		r = DipUtil.dip2px(getContext(), r);
		
		// Cleared before filling, so a repeated init still leaves exactly five labels.
		stageString.clear();
		stageString.add("0");
		stageString.add("1");
		stageString.add("2");
		stageString.add("3");
		stageString.add("4");
	}
}
