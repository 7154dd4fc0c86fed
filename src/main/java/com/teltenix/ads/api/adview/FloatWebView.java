/*
 * Shows a web page in a float layer through an AdPlayerControl and removes the layer again. show
 * wires a back key handler on the web container and a click handler on the layer, marks the layer
 * shown and loads the URL into the container. dismiss stops the player and detaches the layer
 * once. Only a click on the layer also notifies the FloatWebListener.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.core.AdPlayerControl;
import com.teltenix.core.DeviceInfo;

public class FloatWebView extends RelativeLayout {

    public interface FloatWebListener {
        void onFloatClose();
        void onFloatClick();
    }

    private View webContainer;
    private AdPlayerControl webPlayer;
    private boolean shown;
    private FloatWebListener listener = null;
    private Context context;

    public FloatWebView(Context context) {
        super(context);
        this.context = context;
    }

    public FloatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FloatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webContainer = findViewById(R.id.mgmiwebviewcontainer);

        ViewGroup.LayoutParams lp = webContainer.getLayoutParams();
        // The container takes two fifths of the screen width, for example 432 px on a 1080 px
        // screen.
        lp.width = DeviceInfo.getScreenWidth(context) * 2 / 5;
    }

    public void show(AdPlayerControl adPlayer, String url) {
        // A null player or a null or empty URL leaves the view untouched.
        if (adPlayer == null || url == null || TextUtils.isEmpty(url)) {
            return;
        }
        webPlayer = adPlayer;
        webContainer.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
                // Back closes the page only while this layer is visible and returns true, so the
                // key goes no further; the listener is not notified here.
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getVisibility() == View.VISIBLE) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequested();
            }
        });

        shown = true;
        setVisibility(VISIBLE);
        adPlayer.loadUrl(R.id.mgmiwebviewcontainer, AdUtils.toWebUrl(url));
    }

    private void onCloseRequested() {
        dismiss();

        if (listener != null) {
            listener.onFloatClose();
        }
    }

    public void dismiss() {
        // The shown flag makes later calls return at once, so only the first stops the player and
        // removes the view from its parent.
        if (!shown || webContainer == null) {
            return;
        }

        shown = false;
        if (webPlayer != null) {
            webPlayer.stop();
        }
        ViewUtils.removeView((ViewGroup) getParent(), this);
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Closing from outside skips the onFloatClose notification that a click sends.
     */
    public void close() {
        dismiss();
    }

    public void setListener(FloatWebListener listener) {
        this.listener = listener;
    }


}
