/*
 * Shows a vertical list of MineData rows, loaded from MineUtil.getKnowledgeOfAtlantis, through
 * MineFragmentAdapter, and routes clicks on child views by each row's desc label. The root view is
 * inflated and initialised once, then reused on later onCreateView calls after being detached from
 * any previous parent. Depending on the label, a click opens another activity, the feedback helper
 * or a dialog, or adds a "type" extra to a plain intent; a label with no matching case does
 * nothing.
 */
package com.quarania.fingerttest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.activities.PersonalInfoActivity;
import com.quarania.fingerttest.activities.SignInfoActivity;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.MineData;
import com.quarania.fingerttest.fragments.mine.MineFragmentAdapter;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.FeedbackHelper;
import com.quarania.fingerttest.utils.MineUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends BaseFragment implements OnItemChildClickListener {
    private View root;
    MineFragmentAdapter adapter;
    RecyclerView rv_main;
    private List<MultiItemEntity> mDatas = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_about, null, false);
            initView();
        }
        // The cached root may still be attached to the container from an earlier call, so it is
        // removed before being returned again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }
    private void initView() {
        // The adapter starts on the initial empty list and then receives the loaded one; mDatas is
        // reassigned to that same list so click positions index what the adapter shows.
        adapter = new MineFragmentAdapter(mDatas);
        rv_main = (RecyclerView) root.findViewById(R.id.rv_strategy);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_main.setAdapter(adapter);
        mDatas = MineUtil.getKnowledgeOfAtlantis();
        adapter.setNewData(mDatas);
        adapter.setOnItemChildClickListener(this);
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row at a clicked position must be a MineData, or the cast throws.
        MineData mineData = (MineData) mDatas.get(position);
        // This plain intent is used only by the data-source labels; the other cases build their
        // own intent or call helpers.
        Intent intent = new Intent();
        switch (mineData.desc) {
            // Two labels lead to the same version screen.
            case "广告专区":
                JumpUtil.toAboutVersionActivity(getActivity());
                break;
            case "当前版本":
                JumpUtil.toAboutVersionActivity(getActivity());
                break;
            case "版本更新":
                // The two ActivityForOther launches differ only in the "position" extra, 209 or
                // 208.
                intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 209);
                startActivity(intent);
                break;
            case "客服反馈":
                FeedbackHelper.show(getActivity());
                break;
            case "关于":
                intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 208);
                startActivity(intent);
                break;
            case "用户协议及隐私":
                showPrivateDialog();
                break;
            case "个人信息":
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case "签到":
                startActivity(new Intent(getActivity(), SignInfoActivity.class));
                break;
            case "证券之星数据":
                // Each data-source label puts a distinct "type" value, "1" to "7", on the plain
                // intent and starts it through the host activity.
                intent.putExtra("type", "1");
                getActivity().startActivity(intent);
                break;
            case "新浪数据":
                intent.putExtra("type", "2");
                getActivity().startActivity(intent);
                break;
            case "搜狐数据":
                intent.putExtra("type", "3");
                getActivity().startActivity(intent);
                break;
            case "腾讯数据":
                intent.putExtra("type", "4");
                getActivity().startActivity(intent);
                break;
            case "网易数据":
                intent.putExtra("type", "5");
                getActivity().startActivity(intent);
                break;
            case "东方财富数据":
                intent.putExtra("type", "6");
                getActivity().startActivity(intent);
                break;
            case "雪球数据":
                intent.putExtra("type", "7");
                getActivity().startActivity(intent);
                break;
        }
    }
}
