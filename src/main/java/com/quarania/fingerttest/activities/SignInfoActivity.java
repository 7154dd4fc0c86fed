package com.quarania.fingerttest.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.UsageDayTracker;

/**
 * Sign-in page: opening it marks today as a used day (UsageDayTracker, SP rank_stats, once per
 * day) and shows the total and consecutive day counts. Started without extras from
 * KnowledgeFragment.
 */
public class SignInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("签到");
        SharedPreferences prefs = ClickRank.prefs(this);
        UsageDayTracker.touch(prefs);
        String info = "今日已签到"
                + "\n\n累计签到：" + UsageDayTracker.totalDays(prefs) + " 天"
                + "\n\n连续签到：" + UsageDayTracker.streakDays(prefs) + " 天";
        setContentView(PersonalInfoActivity.infoPage(this, info));
    }
}
