/*
 * Fills a TextView from a BeanForText so that a tick counter reveals the text one character at a
 * time. The counter picks how many characters to show, and those are split into lines of
 * countPerLine characters. Size, line spacing, color, font, bold, background, padding and gravity
 * are then applied, and the same TextView is returned.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.quarania.fingerttest.fragments.textemotion.beans.BeanForText;
import com.quarania.fingerttest.utils.DipUtil;

public class TextViewSetUtil {
	
	 private static String TAG = "TextViewSetUtil";
public static TextView doSetTextView(TextView evaluaterTv,BeanForText textsettings,Context ctx,int thismark){
	
	
	String text="";
	// The counter cycles over len+3 steps, and steps len+1 and len+2 are clamped to len, so the
	// full text stays for three ticks; for example, with "abcde" the ticks 13 to 15 show all five
	// characters and tick 16 shows nothing.
	int markpositon=thismark%(textsettings.mText.length()+3);
	if(markpositon==textsettings.mText.length()+1||markpositon==textsettings.mText.length()+2){
		markpositon=textsettings.mText.length();
	}
	String substrings = textsettings.mText.substring(0,markpositon);
	int length = substrings.length();
	// Rounds the line count up; for example, 7 characters at 3 per line give "abc\ndef\ng". A
	// countPerLine of 0 would throw ArithmeticException.
	int countLine =length/textsettings.countPerLine;
	int mod =length%textsettings.countPerLine;


	if (mod != 0)
		countLine+=1;
		
	for (int j = 0; j < countLine; j++) {
		if (j != countLine - 1) {
			text=text+substrings.substring(j * textsettings.countPerLine, (j + 1)* textsettings.countPerLine)+"\n";
		}else{
			text=text+substrings.substring(j * textsettings.countPerLine,substrings.length());
		}
	}

	Log.i(TAG, "setText===>" + text);
	evaluaterTv.setText(text);

	evaluaterTv.setTextSize(textsettings.textSize);
	// A line_space of 0 leaves the view's existing spacing unchanged.
	if(textsettings.line_space!=0){
		evaluaterTv.setLineSpacing(textsettings.line_space, 1.0f);
	}
	evaluaterTv
			.setTextColor(textsettings.textColor);
	Typeface tp;
	// Codes 1 to 4 load font files from assets on every call, and any other code falls back to the
	// default typeface.
	switch (textsettings.typeFace) {
	case 0:
		tp = Typeface.DEFAULT;
		break;
	case 1:
		tp = Typeface.createFromAsset(ctx.getAssets(), "fonts/heiti.ttf");
		break;
	case 2:
		tp = Typeface.createFromAsset(ctx.getAssets(), "fonts/songti.ttf");
		break;
	case 3:
		tp = Typeface.createFromAsset(ctx.getAssets(), "fonts/kaiti.ttf");
		break;
	case 4:
		tp = Typeface.createFromAsset(ctx.getAssets(), "fonts/lishu.ttf");
		break;
	default:
		tp = Typeface.DEFAULT;
		break;
	}
	evaluaterTv
	.setTypeface(tp);
	// Bold is only ever switched on here, and a false value leaves the paint's current fake-bold
	// setting as it is.
	if(textsettings.isBold){
		Paint pt = evaluaterTv.getPaint();
		pt.setFakeBoldText(true);
	}
	evaluaterTv.setBackgroundColor(textsettings.backgroundColor);
	// The padding is 3dp top and bottom and 6dp on the left and right.
	int pad = DipUtil.dip2px(ctx, 3);
	evaluaterTv.setPadding(2 * pad, pad, 2 * pad, pad);
	if (textsettings.isCenter) {
		evaluaterTv.setGravity(Gravity.CENTER);
	} else {
		evaluaterTv.setGravity(Gravity.LEFT);
	}
	Log.i(TAG, "getText===>" + evaluaterTv.getText());
	return evaluaterTv;
}
}
