/*
 * Hosts one ChatGenerateFragment in fl_container and hands it the "bean" extra from the launching
 * intent. Back presses, the back key and new intents are all forwarded to the fragment, which
 * decides what happens.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

public class ChatGeneratorActivity extends BaseActivity {
    FrameLayout frameLayout;

    ChatGenerateFragment chatGenerateFragment = new ChatGenerateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);

        // If the intent has no "bean" extra, this is null, and null is stored in the arguments.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("bean");
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", parcelableExtra);
        chatGenerateFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, chatGenerateFragment).commit();
    }

    /**
     * super is not called here, so closing the screen is left to the fragment.
     */
    @Override
    public void onBackPressed() {
        chatGenerateFragment.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system's back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            chatGenerateFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (chatGenerateFragment != null) chatGenerateFragment.onNewIntent();
    }
}
