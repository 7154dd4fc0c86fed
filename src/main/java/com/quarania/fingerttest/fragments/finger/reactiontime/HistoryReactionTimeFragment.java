/*
 * Shows the stored reaction-time results as a list and lets the user wipe them, share one, or open
 * one in detail. onCreateView inflates the layout once and runs doMainLogic, which loads the list
 * from SpUtilForReactionTime, binds it to an adapter, and wires the back, reset and per-item child
 * clicks. A share click stores the row index in currentPosition, and generateTitle and
 * generateDesc then read that same row from performanceBeanList, so the index must still fall
 * inside that list when they run.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.SpUtilForReactionTime;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryReactionTimeFragment extends BaseFragment {

    private ImageView iv_back_all;
    private RecyclerView rv_main;
    private View view;
    List<MultiItemEntity> performanceBeanList = new ArrayList<>();
    private Button btn_reset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and kept in the field; when the fragment is shown again the
        // cached view may still be attached to its old parent, and Android refuses to add a view
        // that already has a parent, so the old parent is emptied first.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_reaction_time, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        btn_reset = view.findViewById(R.id.btn_reset);
        iv_back_all = view.findViewById(R.id.iv_back_all);
        iv_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rv_main = view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_main.setLayoutManager(manager);
        // Replaces the empty list set at declaration; the item click handler below reads rows from
        // this field by adapter position.
        performanceBeanList = SpUtilForReactionTime.getReactionTime(getActivity());
        AdapterForHistoryReactionTimeReport adapterForHistoryReport = new AdapterForHistoryReactionTimeReport(performanceBeanList);
        adapterForHistoryReport.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapterForHistoryReport);

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The title warns that the history will be deleted; the negative button only
                // closes the dialog and leaves stored data alone.
                builder.setTitle("将会删除历史记录");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After clearing storage the list is read back and a fresh adapter is
                        // installed, so the screen shows the emptied history right away.
                        SpUtilForReactionTime.clearHistory(getActivity());
                        List<MultiItemEntity> performanceBeanList = SpUtilForReactionTime.getReactionTime(getActivity());
                        AdapterForHistoryReactionTimeReport adapterForHistoryReport = new AdapterForHistoryReactionTimeReport(performanceBeanList);
                        adapterForHistoryReport.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
                        rv_main.setAdapter(adapterForHistoryReport);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        adapterForHistoryReport.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on the share button goes to the share flow; any other child click opens
                // ActivityForOther with position code 244 and passes the tapped row as a
                // Parcelable, which requires that row to implement Parcelable.
                if (view.getId() == R.id.btn_share) {
                    currentPosition = position;
                    doShowShareWithAd("");
                } else {
                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position", 244);
                    intent.putExtra("bean", (Parcelable) performanceBeanList.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Row index used by the title and description builders; it starts at 0 and changes only on a
     * share click.
     */
    public int currentPosition = 0;

    @Override
    public String generateTitle() {
        // The row is cast to FinalResultBean and its three scores are summed before formatting;
        // for scores 30, 40 and 25 the sum 95 goes through NumberFormatUtil and into the sentence.
        FinalResultBean bean = (FinalResultBean) performanceBeanList.get(currentPosition);
        String score = "" + NumberFormatUtil.formatNubmer(bean.score1+bean.score2+bean.score3);
        return "我在反应时测试中达到了" + score + "分";
    }

    @Override
    public String generateDesc() {
        FinalResultBean bean = (FinalResultBean) performanceBeanList.get(currentPosition);
        String score = "" + NumberFormatUtil.formatNubmer(bean.score1+bean.score2+bean.score3);
        return "我在反应时测试中达到了" + score + "分";
    }

    @Override
    protected CharSequence getFirstDesc() {
        return getResources().getString(R.string.cancel);
    }
}
