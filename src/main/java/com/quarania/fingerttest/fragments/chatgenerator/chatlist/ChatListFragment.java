/*
 * Shows the stored chats in a vertical list and opens screens to create or view them. The list is
 * loaded from DbUtilForChatGenerator when the view is first built and reloaded when a screen
 * started with request code 201 returns result code 200. Both paths end in hideLogic, so the add
 * button shows only while the list is empty. Every screen started here uses request code 201, so
 * any of them can trigger the reload by finishing with 200.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chatlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.ChatGeneratorActivity;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class ChatListFragment extends BaseFragment {
    private View view;
    private Button btn_add;
    private RecyclerView rv_main;
    private List<MultiItemEntity> chatBigBeanList;
    ChatBigBeanAdapter chatBigBeanAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so setup runs once per fragment instance; on
        // later calls the cached view is detached from its old parent before being returned, since
        // a view cannot have two parents.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_chat_list, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        btn_add = (Button) view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatGeneratorActivity.class);
                startActivityForResult(intent, 201);

            }
        });
        chatBigBeanList = DbUtilForChatGenerator.getAllBigChat();
        chatBigBeanAdapter = new ChatBigBeanAdapter(chatBigBeanList);
        rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_main.setLayoutManager(linearLayoutManager);
        rv_main.setAdapter(chatBigBeanAdapter);

        // tv_add starts the same screen as btn_add; unlike btn_add, hideLogic never changes its
        // visibility.
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatGeneratorActivity.class);
                startActivityForResult(intent, 201);

            }
        });

        chatBigBeanAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int viewId = view.getId();

                if (viewId == R.id.ll_chat_big_item) {
                    // position indexes chatBigBeanList, which onActivityResult keeps equal to the
                    // list handed to the adapter, so the tapped row and the bean match.
                    ChatBigBean bigBean = (ChatBigBean) chatBigBeanList.get(position);
                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position", 252);
                    // The bean travels in its Parcelable form, so the receiver gets no editType or
                    // chats.
                    intent.putExtra("bean", bigBean);
                    startActivityForResult(intent, 201);
                }

            }
        });
        hideLogic();
    }

    private void hideLogic() {
        // Example: zero stored chats shows btn_add; one or more hides it with GONE, so it takes no
        // layout space.
        if (chatBigBeanList.size() <= 0) {
            doShowAdd();
        } else {
            dohideAdd();
        }
    }

    private void dohideAdd() {
        btn_add.setVisibility(View.GONE);
    }
    private void doShowAdd() {
        btn_add.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as a back press giving Activity.RESULT_CANCELED (0), leave the
        // list untouched.
        if (requestCode == 201 && resultCode == 200) {
            chatBigBeanList = DbUtilForChatGenerator.getAllBigChat();
            chatBigBeanAdapter.setNewData(chatBigBeanList);
            hideLogic();
        }
    }
}
