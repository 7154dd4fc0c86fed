/*
 * Binds WaitToBirth's three text views from the view hierarchy and routes btn_back clicks to the
 * activity's onClick. unbind reverses the binding: it clears the fields, detaches the click
 * listener, and refuses a second call.
 */
package com.quarania.fingerttest.summer.waittobirth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarania.fingerttest.R;

public class WaitToBirth_ViewBinding implements Unbinder {
  private WaitToBirth target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View btnBackView;

  @UiThread
  public WaitToBirth_ViewBinding(WaitToBirth target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitToBirth_ViewBinding(final WaitToBirth target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description if the id is missing or has another
    // type.
    target.tv_status_desc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'tv_status_desc'", TextView.class);
    View view;
    // Looks up the view once, then uses it both for the field cast and for the listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", TextView.class);
    btnBackView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_status_info = Utils.findRequiredViewAsType(source, R.id.tv_status_info, "field 'tv_status_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitToBirth target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_status_desc = null;
    target.btn_back = null;
    target.tv_status_info = null;

    // Detaching the listener drops its reference to the activity along with the cleared fields.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
