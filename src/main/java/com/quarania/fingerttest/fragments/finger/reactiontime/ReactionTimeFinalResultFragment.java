/*
 * Builds the combined report shown after all three reaction-time tests. It walks the per-test
 * results passed to the constructor and copies each test's average time, error counts and score
 * into one FinalResultBean. It then derives two difference times, stamps the bean with the current
 * time, and shows the text together with the summed score. The view is inflated and filled only on
 * the first onCreateView. Pressing the button saves the bean through SpUtilForReactionTime and
 * closes the activity.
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
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.SpUtilForReactionTime;

import java.util.ArrayList;
import java.util.List;

public class ReactionTimeFinalResultFragment extends BaseFragment {


    private TextView tv_title;
    private TextView tv_result;
    private TextView tv_average_time;
    private TextView tv_detail;
    private TextView tv_score;
    private Button btn_next;

    private View view;

    ReactionTimeBean reactionTimeBean;
    List<ReactionTimeBean> reactionTimeBeans;


    public ReactionTimeFinalResultFragment() {
        // With the empty list the loop below copies nothing, so the bean keeps its initial field
        // values and the page shows those.
        this(new ArrayList<ReactionTimeBean>());
    }

    public ReactionTimeFinalResultFragment(List<ReactionTimeBean> reactionTimeBeans) {
        this.reactionTimeBeans = reactionTimeBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached so the list is read and the bean built only once. Later calls reuse
        // it, and the old parent's children are all removed so the cached view can be attached
        // again without an already-has-a-parent error.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_final_result, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {

        // INVISIBLE hides the back arrow but keeps its space in the layout, so the button is the
        // only way out of this page.
        view.findViewById(R.id.iv_back_all).setVisibility(View.INVISIBLE);

        tv_score = view.findViewById(R.id.tv_score);
        tv_result = view.findViewById(R.id.tv_result);

        btn_next = view.findViewById(R.id.btn_next);

        btn_next.setText("完成");

        String resultToShow = "";

        final FinalResultBean finalResultBean = new FinalResultBean();

        // Each entry is matched to a type. If a type appears more than once, the later entry
        // overwrites the earlier one, so the last result of each type wins.
        for (int i = 0; i < reactionTimeBeans.size(); i++) {

            ReactionTimeBean reactionTimeBean = reactionTimeBeans.get(i);

            if (reactionTimeBean.reactionTimeType == ReactionTimeType.SimpleReactionTime) {
                finalResultBean.simpleResultAverageTime = reactionTimeBean.averageTime;
                finalResultBean.aheadActionCount = reactionTimeBean.aheadReactionCount;
                finalResultBean.score1 = reactionTimeBean.score;

            } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.ChooseReactionType) {
                finalResultBean.chooseResultAverageTime = reactionTimeBean.averageTime;
                finalResultBean.chooseWrongCount = reactionTimeBean.wrongCount;
                finalResultBean.chooseMultiCount = reactionTimeBean.multiCount;
                finalResultBean.score2 = reactionTimeBean.score;

            } else if (reactionTimeBean.reactionTimeType == ReactionTimeType.DistinguishReactionTimeType) {
                finalResultBean.distinguishReactionAverageTime = reactionTimeBean.averageTime;
                finalResultBean.distinguishWrongCount = reactionTimeBean.wrongCount;
                finalResultBean.score3 = reactionTimeBean.score;

            }

        }

        // The distinguish average minus the simple average, e.g. 0.450 − 0.300 = 0.150. Nothing
        // clamps the difference, so it is negative when the distinguish test was faster.
        finalResultBean.distingGuishTime = finalResultBean.distinguishReactionAverageTime - finalResultBean.simpleResultAverageTime;
        // The choice average minus the distinguish average, e.g. 0.520 − 0.450 = 0.070. It is
        // computed after the loop, so the order of the list does not matter.
        finalResultBean.chooseTime = finalResultBean.chooseResultAverageTime - finalResultBean.distinguishReactionAverageTime;
        // The timestamp is taken when the report is built, not when the button is pressed, and it
        // is saved with the bean.
        finalResultBean.happenTime = System.currentTimeMillis();


        resultToShow = "平均简单反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.simpleResultAverageTime)
                + "\n" + "平均选择反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.chooseResultAverageTime)
                + "\n" + "平均辨别反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.distinguishReactionAverageTime)
                + "\n\n" + "选择心理过程耗时:" + NumberFormatUtil.formatNubmer3(finalResultBean.chooseTime)
                + "\n" + "辨别心理过程耗时:" + NumberFormatUtil.formatNubmer3(finalResultBean.distingGuishTime)
                + "\n\n\n\n" + "提前反应次数(简单反应时):" + finalResultBean.aheadActionCount
                + "\n" + "错误反应次数(选择反应时):" + finalResultBean.chooseWrongCount
                + "\n" + "多按按钮次数(选择反应时):" + finalResultBean.chooseMultiCount
                + "\n" + "错误反应次数(辨别反应时):" + finalResultBean.distinguishWrongCount;



        // The total is the three per-test scores added together, e.g. 30 + 25 + 20 = 75. A test
        // missing from the list adds its initial score value.
        tv_score.setText("" + NumberFormatUtil.formatNubmer3(finalResultBean.score1 + finalResultBean.score2 + finalResultBean.score3));
        tv_result.setText(resultToShow);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is saved before the activity is finished, so the stored entry exists
                // before the screen closes.
                SpUtilForReactionTime.addReactionTime(getActivity(), finalResultBean);
                getActivity().finish();
            }
        });

    }
}
