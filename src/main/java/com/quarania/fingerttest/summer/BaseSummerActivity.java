/*
 * Base activity that calls the no-op refreshPage after every activity result so subclasses can
 * redraw. getScreen returns null unless overridden.
 */
package com.quarania.fingerttest.summer;

import android.content.Intent;
import android.widget.TextView;

import com.quarania.fingerttest.base.BaseActivity;

public class BaseSummerActivity extends BaseActivity {
    public BaseSummerActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refreshPage();
    }

    public void refreshPage() {
    }

    public TextView getScreen() {
        return null;
    }
}
