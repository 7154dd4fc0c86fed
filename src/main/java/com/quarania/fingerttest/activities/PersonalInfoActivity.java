package com.quarania.fingerttest.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

/**
 * Plain info page of the user's profile (江湖身份, SP sp_user_profile): avatar, nickname and id.
 * Started without extras from KnowledgeFragment.
 */
public class PersonalInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息");
        String info;
        if (SpUtilForNickname.hasInitProfile(this)) {
            info = "头像：" + SpUtilForNickname.getAvatar(this)
                    + "\n\n昵称：" + SpUtilForNickname.getNickname(this)
                    + "\n\nID：" + SpUtilForNickname.getUid(this);
        } else {
            info = "您还未设置江湖身份\n\n请前往【我的】页面顶部设置身份";
        }
        setContentView(infoPage(this, info));
    }

    /** This page and SignInfoActivity show one text block in a scroll view; no layout file. */
    static ScrollView infoPage(AppCompatActivity activity, String text) {
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(activity);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(17);
        textView.setTextColor(0xFF212121);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        return scrollView;
    }
}
