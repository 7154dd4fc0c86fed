/*
 * Base for ad screens. onCreate sets the layout from getLayoutRes when it is non-zero, then calls
 * initView and then initAdParams, so ad setup can use the views already looked up. Clicks on the
 * optional load and show buttons are routed to loadAd and showAd for subclasses to override.
 */
package mainconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarania.fingerttest.R;

public abstract class VivoBaseActivity extends Activity implements View.OnClickListener {

    /* 获取当前页面布局的ID */
    protected abstract int getLayoutRes();

    /* 初始化广告的位置ID和其他一些广告请求参数 */
    protected abstract void initAdParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 skips setContentView, so the button lookups in initView find
        // nothing and no listeners are set.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
        }
        initView();
        initAdParams();
    }

    protected void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void showTip(String msg) {
    }

    protected void loadAd() {
    }

    protected void showAd() {
    }

    /* 初始化界面布局 */
    protected void initView() {
        /* 加载广告Button */
        Button btnLoadAd = findViewById(R.id.btn_load);
        /* 展示广告Button */
        Button btnShowAd = findViewById(R.id.btn_show);
        if (btnLoadAd != null) {
            btnLoadAd.setOnClickListener(this);
        }
        if (btnShowAd != null) {
            btnShowAd.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_load) {
            loadAd();
        } else if (id == R.id.btn_show) {
            showAd();
        }
    }

    protected void doLoadAd() {
    }
}
