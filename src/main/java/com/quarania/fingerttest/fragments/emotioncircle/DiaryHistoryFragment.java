/*
 * Shows the saved diary entries of the currently selected role as a vertical list and opens a
 * detail screen when an entry row is tapped. onCreateView inflates the layout only once and keeps
 * it in a field, so doMainLogic runs a single time per fragment instance. doMainLogic loads the
 * entries from DbUtil for the role held in SpForEmotionCircle and hands them to
 * HistroyDiaryAdapter. Its child-click listener sends that role plus the entry's edit and chart
 * times to ActivityForOther.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.db.DbUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class DiaryHistoryFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    HistroyDiaryAdapter mHistroyDiaryAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_diary_history, container, false);
            doMainLogic();
        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        recyclerView = view.findViewById(R.id.rv_main);
        // The list is read once here; the adapter and the click listener both use this same list,
        // so positions in one match the other.
        List<DiaryBean> diaryBeans = (List) DbUtil.getDiaryBeans(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        mHistroyDiaryAdapter = new HistroyDiaryAdapter((List) diaryBeans);
        mHistroyDiaryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiaryBean diaryBean = diaryBeans.get(position);
                int viewId = view.getId();
                // Only taps on the ll_item_history child open the detail screen; clicks on any
                // other child view are ignored.
                if (viewId == R.id.ll_item_history) {
                    Intent intent = new Intent( getContext(), ActivityForOther.class);
                    intent.putExtra("role", SpForEmotionCircle.getCurrenCheckedRole(getContext()));
                    intent.putExtra("editTime", diaryBean.editTime);
                    intent.putExtra("chartTime", diaryBean.chartTime);
                    // ActivityForOther receives this fixed code under "position", alongside the
                    // entry's edit and chart times.
                    intent.putExtra("position", 219);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(mHistroyDiaryAdapter);

    }
}
