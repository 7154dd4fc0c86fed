/*
 * Shows a previously saved combined reaction-time report. The FinalResultBean is read from the
 * fragment arguments under "bean" and laid out in the same text as the live final-result page,
 * with its saved timestamp appended. The view is built once and reused on later onCreateView
 * calls. The back arrow closes the hosting activity.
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

public class ReactionTimeFinalResultOfItemShowFragment extends BaseFragment {


    private TextView tv_title;
    private TextView tv_result;
    private TextView tv_average_time;
    private TextView tv_detail;
    private TextView tv_score;
    private Button btn_next;


    private View view;

    ReactionTimeBean reactionTimeBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_item_detail_final_result, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {

        // Unlike the live report, which hides this arrow, here it stays visible and finishes the
        // activity.
        view.findViewById(R.id.iv_back_all)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });


        tv_score = view.findViewById(R.id.tv_score);
        tv_result = view.findViewById(R.id.tv_result);


        String resultToShow = "";

        // The caller must set arguments that hold a parcelled FinalResultBean under the key
        // "bean". Otherwise getArguments or the cast fails while the view is being built.
        final FinalResultBean finalResultBean = (FinalResultBean) getArguments().getParcelable("bean");


        // The lines mirror those built by ReactionTimeFinalResultFragment, so a label change there
        // should be made here too. The extra last line formats happenTime to seconds.
        resultToShow = "平均简单反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.simpleResultAverageTime)
                + "\n" + "平均选择反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.chooseResultAverageTime)
                + "\n" + "平均辨别反应时:" + NumberFormatUtil.formatNubmer3(finalResultBean.distinguishReactionAverageTime)
                + "\n\n" + "选择心理过程耗时:" + NumberFormatUtil.formatNubmer3(finalResultBean.chooseTime)
                + "\n" + "辨别心理过程耗时:" + NumberFormatUtil.formatNubmer3(finalResultBean.distingGuishTime)
                + "\n\n\n\n" + "提前反应次数(简单反应时):" + finalResultBean.aheadActionCount
                + "\n" + "错误反应次数(选择反应时):" + finalResultBean.chooseWrongCount
                + "\n" + "多按按钮次数(选择反应时):" + finalResultBean.chooseMultiCount
                + "\n" + "错误反应次数(辨别反应时):" + finalResultBean.distinguishWrongCount
                + "\n\n" + DateFormatUtil.getDateFormatWithSeconds(finalResultBean.happenTime);


        // The total is recomputed from the three stored scores, not read from a stored total.
        tv_score.setText("" + NumberFormatUtil.formatNubmer3(finalResultBean.score1 + finalResultBean.score2 + finalResultBean.score3));
        tv_result.setText(resultToShow);

    }
}
