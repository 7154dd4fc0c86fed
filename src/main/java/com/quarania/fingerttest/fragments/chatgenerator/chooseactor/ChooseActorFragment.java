/*
 * Shows stored actors in a sideways-scrolling three-row grid and reports the tapped one to the
 * ChooseActorCallBack given at construction. The list comes from
 * DbUtilForChatGenerator.getAllRoles when the view is first built and is reloaded when the
 * add-actor screen, started with request code 201, returns. Cancel and selection go only through
 * the callback, so with the no-argument constructor they do nothing.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;

import java.util.ArrayList;
import java.util.List;

public class ChooseActorFragment extends BaseFragment {
    View view;
    private View btn_cancel;
    private View btn_add_actor;
    private View btn_manage_role;
    ChooseActorAdapter chooseActorAdapter;
    List<MultiItemEntity> actorBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Null when built with the no-argument constructor, as happens when the system recreates the
     * fragment; each use checks for null first.
     */
    ChooseActorCallBack chooseActorCallBack;

    public ChooseActorFragment(ChooseActorCallBack chooseActorCallBack) {
        this.chooseActorCallBack = chooseActorCallBack;
    }

    public ChooseActorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_choose_actor, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_add_actor = view.findViewById(R.id.btn_add_actor);
        btn_manage_role = view.findViewById(R.id.btn_manage_role);
        actorBeanList = DbUtilForChatGenerator.getAllRoles();
        chooseActorAdapter = new ChooseActorAdapter(actorBeanList);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);

        // With HORIZONTAL orientation, the span count 3 sets rows, not columns: items fill three
        // rows and the grid scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(chooseActorAdapter);

        chooseActorAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int viewId = view.getId();
                if (viewId == R.id.ll_choose_actor) {
                    if (chooseActorCallBack != null) {
                        // Reads from the field rather than the adapter; onActivityResult swaps
                        // both to the same new list, so positions stay aligned.
                        chooseActorCallBack.selectAvatar(actorBeanList.get(position));
                    }
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseActorCallBack != null) {
                    chooseActorCallBack.hide();
                }
            }
        });
        btn_add_actor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 245);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 201);
            }
        });
        btn_manage_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 246);
                // Started through the activity with startActivity, so no result is delivered and
                // this fragment's onActivityResult does not run for it.
                getActivity().startActivity(intent);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on request code 201 whatever the result code, so even a cancelled add-actor
        // screen triggers a fresh query.
        if (requestCode == 201) {
            actorBeanList = DbUtilForChatGenerator.getAllRoles();

            chooseActorAdapter.setNewData(actorBeanList);
        }
    }
}
