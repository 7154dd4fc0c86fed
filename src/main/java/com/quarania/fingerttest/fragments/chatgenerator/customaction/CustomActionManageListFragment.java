/*
 * Shows the actions stored in the database as a vertical list and opens ActivityForOther either to
 * edit a tapped entry or to add a new one. Both launches use request code 201. When that screen
 * returns result 200, the list is reloaded from the database and the same code is set as this
 * fragment's own activity result. The root view is cached as in the editor fragment, so setup runs
 * once.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.List;

public class CustomActionManageListFragment extends BaseFragment{
    View view;
    private RecyclerView rv_main;
    AdapterForActions adapterForCustomBottomAction;
    /**
     * Always the same list object the adapter displays, so a position from a click indexes the
     * item on screen.
     */
    List<MultiItemEntity> customActionList=new ArrayList<>();
    private LinearLayout ll_add_action;
    ActorBean actorBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            //第一次初始化
            view = inflater.inflate(R.layout.layout_fragmment_custom_action_manage_list, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }
    private void doMainLogic() {
        rv_main=view.findViewById(R.id.rv_main);
        customActionList=DbUtilForChatGenerator.getAllActions();
        adapterForCustomBottomAction=new AdapterForActions(customActionList);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        rv_main.setAdapter(adapterForCustomBottomAction);
        // Only child-view clicks open the editor. The item is cast to CustomAction, which relies
        // on every stored action having that type.
        adapterForCustomBottomAction.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(getActivity(), ActivityForOther.class);
                // Value 250 plus the attached bean is how the edit launch differs from the add
                // button, which sends 249 and no bean.
                intent.putExtra("position",250);
                intent.putExtra("bean",(CustomAction)customActionList.get(position));
                startActivityForResult(intent,201);
            }
        });


        ll_add_action=view.findViewById(R.id.ll_add_action);
        ll_add_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position",249);
                startActivityForResult(intent,201);
            }
        });
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==201&&resultCode==200){
            // The list field is replaced before setNewData, so the click handler keeps indexing
            // the list now shown.
            customActionList=DbUtilForChatGenerator.getAllActions();
            adapterForCustomBottomAction.setNewData(customActionList);
            // Passes the success code on, so this screen's own caller also sees that the actions
            // changed.
            getActivity().setResult(200);
        }
    }
}
