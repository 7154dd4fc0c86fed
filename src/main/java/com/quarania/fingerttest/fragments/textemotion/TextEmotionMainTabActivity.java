/*
 * Hosts the creation tab ("创作", TextFragment) and the works tab ("作品", ArtFragment) in a
 * FragmentTabHost. Each tab's label doubles as its tab id, which onTabChanged uses as the screen
 * title and to hide the top operation bar on the works tab. Back, whether from the header button
 * or the system, returns from the works tab to the creation tab and otherwise finishes. A result
 * for request 201 with result code 222 switches to the works tab.
 */
package com.quarania.fingerttest.fragments.textemotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

public class TextEmotionMainTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    private ImageView iv_back_all;
    private TextView tv_title_mine;
    private LinearLayout ll_top_operation;
    private FragmentTabHost mTabHost;
    /**
     * Parallel to fragmentsArray: index i gives tab i its label and its id.
     */
    private String[] mTextViewArray = {"创作", "作品"};
    private Class fragmentsArray[] = {TextFragment.class, ArtFragment.class};
    private String TAG = "TextEmotionMainTabActivity";
    public String[] permissions = null;

    /**
     * Must run after setContentView, because every view is looked up from the inflated layout.
     */
    private void initTheView() {
        ll_top_operation = (LinearLayout) findViewById(R.id.ll_top_operation);
        iv_back_all = (ImageView) findViewById(R.id.iv_back_all);
        iv_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        tv_title_mine = (TextView) findViewById(R.id.tv_title_mine);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0, length = fragmentsArray.length; i < length; i++) {
            TabHost.TabSpec mHost = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(mHost, fragmentsArray[i], null);
            // Tab indices follow array order, so 0 is creation and 1 is works, as doBack and
            // gotoWorks assume.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(android.R.color.white);
        }
        // The listener is attached after all tabs are added, so adding them does not call
        // onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }

    private void doBack() {
        // On the works tab, back switches to the creation tab instead of closing the activity.
        if (mTabHost.getCurrentTab() == 1) {
            mTabHost.setCurrentTab(0);
            return;
        }
        finish();
    }

    private View getTabItemView(int index) {
        View textIndicator = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        TextView mTextView = (TextView) textIndicator.findViewById(R.id.tabtextview);
        mTextView.setText(mTextViewArray[index]);
        return textIndicator;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_emotion_tab);
        doPermission();
    }

    private void doPermission() {
        permissions = new String[0];
        initTheView();
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tv_title_mine != null) {
            tv_title_mine.setText(tabId);
        }
        // The tab id is the label, so this comparison must match mTextViewArray[1].
        if ("作品".equals(tabId)) {
            hideTopOperation();
        } else {
            showTopOperation();
        }
    }

    private void hideTopOperation() {
        if (ll_top_operation != null) {
            // INVISIBLE keeps the bar's space in the layout, so the content does not shift between
            // tabs.
            ll_top_operation.setVisibility(View.INVISIBLE);
        }
    }

    private void showTopOperation() {
        if (ll_top_operation != null) {
            ll_top_operation.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the combination of 201 and 222 switches tabs; other results are ignored here.
        if (requestCode == 201 && resultCode == 222) {
            gotoWorks();
        }
    }

    private void gotoWorks() {
        mTabHost.setCurrentTab(1);
    }

    @Override
    public void onBackPressed() {
        doBack();
    }
}
