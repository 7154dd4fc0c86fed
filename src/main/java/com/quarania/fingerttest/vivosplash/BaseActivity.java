/*
 * Base for activities built from a layout that may contain btn_load and btn_show buttons. onCreate
 * sets the layout when getLayoutRes is non-zero, runs initView to attach this activity as listener
 * to whichever buttons exist, and then runs initAdParams. Clicks route to loadAd and showAd, which
 * subclasses override.
 */
package com.quarania.fingerttest.vivosplash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quarania.fingerttest.R;

/**
 * 抽象BaseActivity，子类继承此类，实现抽象方法。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning 0 skips setContentView; initView then finds no buttons and attaches no
        // listeners.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
        }
        initView();
        // Runs after initView, so subclasses can use the views initView found.
        initAdParams();
    }

    protected abstract int getLayoutRes();

    protected abstract void initAdParams();

    protected void startActivity(Class<? extends Activity> target) {
        startActivity(new Intent(this, target));
    }

    protected void loadAd() {
    }

    protected void showAd() {
    }

    protected void showTip(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void initView() {
        Button loadButton = (Button) findViewById(R.id.btn_load);
        Button showButton = (Button) findViewById(R.id.btn_show);
        // findViewById returns null when the layout lacks the id, so each button is wired only if
        // present.
        if (loadButton != null) {
            loadButton.setOnClickListener(this);
        }

        if (showButton != null) {
            showButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load:
                loadAd();
                break;
            case R.id.btn_show:
                showAd();
                break;
            default:
                break;
        }
    }
}
