/*
 * Explanation page for the reaction-time test: it fills two text blocks with fixed Chinese
 * descriptions and turns three text views into underlined links. Each link opens WebViewActivity
 * with the same bundled asset page and type "url", and the links differ only in the title extra.
 * The back icon finishes the hosting activity.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.WebViewActivity;
import com.quarania.fingerttest.base.BaseFragment;

public class ReactionTimeDescFragment extends BaseFragment {

    private View view;
    /**
     * Covers the three test kinds, simple, choice and discrimination, labeled A, B and C; the
     * leading spaces indent each paragraph.
     */
    private String desc = "       反应时是指刺激施于有机体之后到明显反应开始所需要的时间。\n" +
            "       1.简单反应时(A):简单反应时（simple reaction time）是指给被试呈现单一的刺激，同时要求他们只作单一的反应，这时刺激－反应之间的时间间隔就是反应时。\n" +
            "       2.选择反应时(B):选择反应时（choice reaction time）就是根据不同的刺激物，而在多种反应方式中选择符合要求的，并执行反应所需要的时间。\n" +
            "       3.辨别反应时(C):当呈现两个或以上的刺激时,要求被试对某一特定的刺激做出反应,对其他刺激不反应。被试在刺激呈现到做出辨别的时间就是辨别反应时。\n";
    private TextView tv_content;
    private TextView tv_history;
    private TextView tv_link1;
    private TextView tv_link2;
    private TextView tv_content2;
    /**
     * States that shorter reaction times go with better results in combat sports, racket sports
     * and e-sports.
     */
    private String desc2 = "       一般来说,反应时和散打、羽毛球、乒乓球、电子竞技等成绩呈正相关关系,反应时越短,成绩越好。";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire only once; a cached view still attached to an old parent is detached
        // first, because a view can belong to only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_desc, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }


        return view;
    }


    private void doMainLogic() {
        tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(desc);
        tv_content2 = view.findViewById(R.id.tv_content2);
        tv_content2.setText(desc2);
        tv_history = view.findViewById(R.id.tv_history);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags while adding an
        // underline, which marks the text as tappable.
        tv_history.getPaint().setFlags(tv_history.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToDetailDesc();
            }
        });
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_link1 = view.findViewById(R.id.tv_link1);
        tv_link1.getPaint().setFlags(tv_link1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToDetailDesc1();
            }
        });
        tv_link2 = view.findViewById(R.id.tv_link2);
        tv_link2.getPaint().setFlags(tv_link2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGoToDetailDesc2();
            }
        });
    }

    private void doGoToDetailDesc1() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // All three detail methods load this same local asset and differ only in the title extra,
        // here an article citation, so giving one link its own page means changing its url extra.
        intent.putExtra("url","file:///android_asset/reactiontime_history.html");
        intent.putExtra("type","url");
        intent.putExtra("title","不同水平散打运动员动作的视觉选择反应时研究 搏击(武术科学). 2014年08期 第64-66页");
        getActivity().startActivity(intent);
    }

    private void doGoToDetailDesc2() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url","file:///android_asset/reactiontime_history.html");
        intent.putExtra("type","url");
        intent.putExtra("title","视觉反应时对乒乓球运动成绩影响的研究   辽宁体育科技. 2012年05期 第59-60页");
        getActivity().startActivity(intent);
    }

    private void doGoToDetailDesc() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url","file:///android_asset/reactiontime_history.html");
        intent.putExtra("type","url");
        intent.putExtra("title","反应时历史");
        getActivity().startActivity(intent);
    }
}
