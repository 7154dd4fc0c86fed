/*
 * Shows the result of the most recent reaction-time test, which is the last entry of the list
 * passed in. The entry's type picks one of three layouts, the title, the per-trial lines and the
 * summary lines. The button chains the tests through the parent ReactionTimeContainerFragment:
 * simple leads to choice, choice to distinguish, and distinguish to the final report. The same
 * list is passed along each time, so results build up across the pages. The view is built once and
 * reused.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ReactionTimeSimpleResultFragment extends BaseFragment {


    private TextView tv_title;
    private TextView tv_result;
    private TextView tv_average_time;
    private TextView tv_detail;
    private TextView tv_score;
    private Button btn_next;

    private View view;

    ReactionTimeBean reactionTimeBean;
    List<ReactionTimeBean> reactionTimeBeans;

    /**
     * The empty list this gives is the case that the check at the top of onCreateView returns null
     * for.
     */
    public ReactionTimeSimpleResultFragment() {
        this(new ArrayList<ReactionTimeBean>());
    }

    public ReactionTimeSimpleResultFragment(List<ReactionTimeBean> reactionTimeBeans) {
        this.reactionTimeBeans = reactionTimeBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page restored after the activity is recreated has no results; the activity replaces
        // it with a new test at once, so it shows nothing.
        if (reactionTimeBeans.isEmpty()) {
            return null;
        }
        if (view == null) {

            // The newest entry is at the end of the list, so that is the one shown. Every
            // candidate layout must hold all the ids looked up in doMainLogic.
            reactionTimeBean = reactionTimeBeans.get(reactionTimeBeans.size() - 1);
            if (reactionTimeBean.reactionTimeType == ReactionTimeType.SimpleReactionTime) {
                view = inflater.inflate(R.layout.layout_reactiontime_simple_result, container, false);
            } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.ChooseReactionType) {
                view = inflater.inflate(R.layout.layout_reactiontime_simple_result_choose, container, false);
            } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.DistinguishReactionTimeType) {
                view = inflater.inflate(R.layout.layout_reactiontime_simple_result_distinguish, container, false);
            }
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {

        // The back arrow is hidden so the user moves on only through the button.
        view.findViewById(R.id.iv_back_all).setVisibility(View.INVISIBLE);

        tv_score = view.findViewById(R.id.tv_score);
        tv_detail = view.findViewById(R.id.tv_detail);
        tv_result = view.findViewById(R.id.tv_result);
        tv_title = view.findViewById(R.id.tv_title_mine);
        btn_next = view.findViewById(R.id.btn_next);

        tv_average_time = view.findViewById(R.id.tv_average_time);

        // Averages are shown through formatNubmer3 with an "s" suffix; every other time on this
        // page uses the same format.
        tv_average_time.setText(NumberFormatUtil.formatNubmer3(reactionTimeBean.averageTime) + "s");

        String detailToShow = "";
        String resultToShow = "";

        if (reactionTimeBean.reactionTimeType == ReactionTimeType.SimpleReactionTime) {
            tv_title.setText("简单反应时");

            // Each line is one trial: its time, three spaces, then its timestamp, e.g. "0.312s   "
            // followed by the formatted happenTime.
            for (int i = 0; i < reactionTimeBean.reactionTimeDetailBeanList.size(); i++) {
                ReactionTimeDetailBean curReactionTimeDetailBean = reactionTimeBean.reactionTimeDetailBeanList.get(i);
                detailToShow += NumberFormatUtil.formatNubmer3(curReactionTimeDetailBean.reactionTime) + "s" + "   " +
                        DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime) + "\n";
            }
            resultToShow = "测试次数:" + reactionTimeBean.testCount + "\n"
                    + "提前反应次数:" + reactionTimeBean.aheadReactionCount + "\n"
                    + "最短时间:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.shortestTestTime) + "s" + "\n"
                    + "最长时间:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.longestTestTime) + "s" + "\n";

            btn_next.setText("继续");

            // The cast requires the parent to be a ReactionTimeContainerFragment. The whole list,
            // including this result, goes on to the choice test.
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReactionTimeContainerFragment) getParentFragment()).goToChooseReactionTimeFragment(reactionTimeBeans);
                }
            });

        } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.ChooseReactionType) {

            tv_title.setText("选择反应时");


            for (int i = 0; i < reactionTimeBean.reactionTimeDetailBeanList.size(); i++) {
                ReactionTimeDetailBean curReactionTimeDetailBean = reactionTimeBean.reactionTimeDetailBeanList.get(i);
                // Multi-press is checked first, so a trial flagged as both multi and wrong is
                // listed as a multi-press. Only clean trials print a time.
                if (curReactionTimeDetailBean.isMulti) {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    多按   " + "\n";
                } else if (curReactionTimeDetailBean.isWrong) {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    错按   " + "\n";
                } else {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    " + NumberFormatUtil.formatNubmer3(curReactionTimeDetailBean.reactionTime) + "s\n";
                }
            }
            resultToShow = "测试次数:" + reactionTimeBean.testCount + "\n"
                    + "正确次数:" + reactionTimeBean.rightCount + "\n"
                    + "错误次数:" + reactionTimeBean.wrongCount + "\n"
                    + "多按次数:" + reactionTimeBean.multiCount + "\n"
                    + "\n最短反应时:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.shortestTestTime) + "s" + "\n"
                    + "最长反应时:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.longestTestTime) + "s" + "\n";

            btn_next.setText("继续");

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReactionTimeContainerFragment) getParentFragment()).gotoDistinguishTimeFragment(reactionTimeBeans);
                }
            });

        } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.DistinguishReactionTimeType) {

            tv_title.setText("辨别反应时");


            for (int i = 0; i < reactionTimeBean.reactionTimeDetailBeanList.size(); i++) {
                ReactionTimeDetailBean curReactionTimeDetailBean = reactionTimeBean.reactionTimeDetailBeanList.get(i);
                // A wrong press is checked before no-action, so a trial with both flags is listed
                // as wrong.
                if (curReactionTimeDetailBean.isWrong) {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    错按   " + "\n";
                } else if (curReactionTimeDetailBean.isNoAction) {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    反干扰   " + "\n";
                } else {
                    detailToShow += DateFormatUtil.getDateFormatWithSeconds(curReactionTimeDetailBean.happenTime)
                            + ":" + "    " + NumberFormatUtil.formatNubmer3(curReactionTimeDetailBean.reactionTime) + "s\n";
                }
            }
            // Unlike the other two types, this summary repeats the average time at its end.
            resultToShow = "测试次数:" + reactionTimeBean.testCount + "\n"
                    + "正确次数:" + reactionTimeBean.rightCount + "\n"
                    + "错误次数:" + reactionTimeBean.wrongCount + "\n"
                    + "反干扰次数:" + reactionTimeBean.antiGanRaoCount + "\n"
                    + "\n最短反应时:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.shortestTestTime) + "s" + "\n"
                    + "最长反应时:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.longestTestTime) + "s" + "\n"
                    + "平均反应时:" + NumberFormatUtil.formatNubmer3(reactionTimeBean.averageTime) + "s" + "\n";

            btn_next.setText("查看综合报告");

            // This is the last test in the chain, so the button opens the combined report with all
            // collected results.
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReactionTimeContainerFragment) getParentFragment()).gotoFinalReactionTimeResultFragment(reactionTimeBeans);
                }
            });

        }

        // The score is this single test's score, unlike the summed total on the final report.
        tv_score.setText("" + NumberFormatUtil.formatNubmer3(reactionTimeBean.score));
        tv_result.setText(resultToShow);
        tv_detail.setText(detailToShow);

    }

}
