/*
 * Sets up the inherited stage selector for the dragon curve: margins of 40 dp on each side and 20
 * dp top and bottom, plus a radius r of 12 dp, each converted to pixels, and seventeen stage
 * labels "0" to "16".
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.content.Context;
import android.util.AttributeSet;

import com.quarania.fingerttest.fragments.fractal.view.StageProgressView;
import com.quarania.fingerttest.utils.DipUtil;

public class StageProgressVieForDragon extends StageProgressView {
	public StageProgressVieForDragon(Context context) {
		super(context);
	}
	
	public StageProgressVieForDragon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StageProgressVieForDragon(Context context, AttributeSet attrs, int defStyleAttr) {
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
		
		// Clearing first means a repeated init replaces the labels instead of appending
		// duplicates.
		stageString.clear();
		stageString.add("0");
		stageString.add("1");
		stageString.add("2");
		stageString.add("3");
		stageString.add("4");
		stageString.add("5");
		stageString.add("6");
		stageString.add("7");
		stageString.add("8");
		stageString.add("9");
		stageString.add("10");
		stageString.add("11");
		stageString.add("12");
		stageString.add("13");
		stageString.add("14");
		stageString.add("15");
		stageString.add("16");
	}
}
