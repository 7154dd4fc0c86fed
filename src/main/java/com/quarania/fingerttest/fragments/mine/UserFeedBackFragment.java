/*
 * Shows the feedback page, whose copy button puts the support mailbox address on the clipboard as
 * plain text and confirms with a short toast. The layout is inflated once and cached. doMainLogic
 * wires the button and has to run after view is assigned.
 */
package com.quarania.fingerttest.fragments.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class UserFeedBackFragment extends BaseFragment {

    private  View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_userfeedback, container, false);
            doMainLogic();
        } else {
            // On a repeat call the old parent's children are all removed, which detaches the
            // cached view so it can be returned again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    /**
     * 主要的逻辑
     */
    public void doMainLogic() {
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("客服反馈邮箱", "feedback@mail.example");
                // Replaces whatever the clipboard held before.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "邮箱已复制", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
