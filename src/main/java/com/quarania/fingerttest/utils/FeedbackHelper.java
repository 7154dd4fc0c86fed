/*
 * Shows a feedback dialog with a text field and three buttons: send by mail, copy the support
 * address, or cancel. Sending builds a mailto intent with a fixed subject and the trimmed text.
 * When no app can handle that intent, it falls back to copying the address, so the user still gets
 * it.
 */
package com.quarania.fingerttest.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Feedback dialog of the About list: the typed text is sent by mail to the support address, or the
 * address is copied.
 */
public class FeedbackHelper {
    public static final String EMAIL = "feedback@mail.example";

    public static void show(final Activity activity) {
        // Created on each call and captured by the send listener, which reads its text only when
        // the button is pressed.
        final EditText et_content = new EditText(activity);
        et_content.setHint("请描述你遇到的问题或建议");
        et_content.setMinLines(3);
        new AlertDialog.Builder(activity)
                .setTitle("客服反馈")
                .setMessage("反馈邮箱：" + EMAIL)
                .setView(et_content)
                .setPositiveButton("发送邮件", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text may be empty; the mail app then opens with an empty
                        // body.
                        sendMail(activity, et_content.getText().toString().trim());
                    }
                })
                .setNeutralButton("复制邮箱", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyEmail(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void sendMail(Activity activity, String content) {
        // ACTION_SENDTO with a mailto URI limits the candidate apps to those that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "测手速反馈");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有邮件应用时改为复制邮箱地址
            copyEmail(activity);
        }
    }

    private static void copyEmail(Activity activity) {
        // The label names the clip for the system. The toast confirms the copy, which has no other
        // visible effect.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("客服反馈邮箱", EMAIL));
        Toast.makeText(activity, "邮箱已复制", Toast.LENGTH_SHORT).show();
    }
}
