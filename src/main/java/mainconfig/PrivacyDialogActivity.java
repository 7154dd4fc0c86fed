package mainconfig;

import android.app.Activity;
import android.os.Bundle;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.DialogUtil;

/**
 * The privacy consent as a screen of its own (RouterLogic sends a first install here). Accepting
 * goes on to the splash; declining twice closes the app (DialogUtil).
 */
public class PrivacyDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privace);
        DialogUtil.showPrivateDialog(this, new CallBackForHint() {
            @Override
            public void confirm() {
                JumpUtil.toSplash(PrivacyDialogActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }
}
