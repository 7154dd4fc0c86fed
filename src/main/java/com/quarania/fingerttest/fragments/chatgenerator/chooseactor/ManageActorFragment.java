/*
 * Lists every stored actor and opens the add or edit screen for them, reloading the list when that
 * screen returns. Actors come from DbUtilForChatGenerator.getAllRoles into multiItemEntityList,
 * which the adapter displays and the item click handler indexes by position. The add button and an
 * item click both start ActivityForOther with request code 2001.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class ManageActorFragment extends BaseFragment{

    View view;
    private RecyclerView rv_main;
    private ChatRoleAdapter chatRoleAdapter;

    ActorBean actorBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached view after
        // detaching it from any old parent.
        if (view == null) {//第一次进入创建view
            view = inflater.inflate(R.layout.layout_fragmment_manage_actor, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {//已有父容器时先从中移除
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        multiItemEntityList=DbUtilForChatGenerator.getAllRoles();
        chatRoleAdapter=new ChatRoleAdapter(multiItemEntityList);
        rv_main.setAdapter(chatRoleAdapter);
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                // The add button sends only a "position" extra of 245 and no bean. An item click
                // instead sends the tapped actor as "bean" with a "position" of 247.
                intent.putExtra("position", 245);
                startActivityForResult(intent,2001);
            }
        });
        chatRoleAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the row's main layout open the editor. The position indexes
                // multiItemEntityList, and the cast expects every entry there to be an ActorBean.
                if (view.getId() == R.id.item_manage_role_ll_main) {
                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("bean", (ActorBean) multiItemEntityList.get(position));
                    intent.putExtra("position",247);
                    startActivityForResult(intent,2001);
                }
            }
        });
    }

    List<MultiItemEntity> multiItemEntityList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from the add or edit screen by any path,
        // including back, reloads the list.
        if (requestCode == 2001) {
            doReFreshData();
        }
    }

    private void doReFreshData() {
        // The fresh list is stored in the field and also handed to the adapter, so the position
        // lookup in the click handler uses the list being shown.
        multiItemEntityList = DbUtilForChatGenerator.getAllRoles();
        chatRoleAdapter.setNewData(multiItemEntityList);
    }
}
