/*
 * Connects SummerActivity's annotated fields to views found by id and sends clicks on bt_hero and
 * bt_world to its onClick. The constructors must run before the activity uses any bound field.
 * unbind reverses the work: it nulls every bound field and removes both click listeners. The
 * target field marks whether bindings are active, so a second unbind is rejected.
 */
package com.quarania.fingerttest.summer.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarania.fingerttest.R;

public class SummerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; unbind sets it to null.
   */
  private SummerActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the bt_hero view.
   */
  private View view7f0800f9;

  /**
   * Kept only so that unbind can remove the click listener from the bt_world view.
   */
  private View view7f080100;

  public SummerActivity_ViewBinding(SummerActivity target) {
    // Looks up all views under the window's decor view, which holds the content set from
    // getLayoutId.
    this(target, target.getWindow().getDecorView());
  }

  public SummerActivity_ViewBinding(final SummerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted field name is used in that error message.
    target.rg_bottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rg_bottom'", RadioGroup.class);
    target.rv_option = Utils.findRequiredViewAsType(source, R.id.rv_option, "field 'rv_option'", RecyclerView.class);
    target.tv_screen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tv_screen'", TextView.class);
    target.ll_base_data = Utils.findRequiredViewAsType(source, R.id.ll_base_data, "field 'll_base_data'", LinearLayout.class);
    target.bt_city = Utils.findRequiredViewAsType(source, R.id.bt_city, "field 'bt_city'", RadioButton.class);
    target.tv_exp = Utils.findRequiredViewAsType(source, R.id.tv_exp, "field 'tv_exp'", TextView.class);
    target.tv_user_level_top = Utils.findRequiredViewAsType(source, R.id.tv_user_level_top, "field 'tv_user_level_top'", TextView.class);
    target.tv_user_status_blood = Utils.findRequiredViewAsType(source, R.id.tv_user_status_blood, "field 'tv_user_status_blood'", TextView.class);
    target.rv_sub_option = Utils.findRequiredViewAsType(source, R.id.rv_sub_option, "field 'rv_sub_option'", RecyclerView.class);
    target.ll_sub_action = Utils.findRequiredViewAsType(source, R.id.ll_sub_action, "field 'll_sub_action'", LinearLayout.class);
    target.bt_wild = Utils.findRequiredViewAsType(source, R.id.bt_wild, "field 'bt_wild'", RadioButton.class);
    // The lookup for a click target only checks that the view exists, because its type is not
    // needed to attach a listener.
    view = Utils.findRequiredView(source, R.id.bt_hero, "method 'onClick'");
    view7f0800f9 = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding a click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_world, "method 'onClick'");
    view7f080100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SummerActivity target = this.target;
    // Reading target into a local and clearing the field first makes any second unbind call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once bindings are cleared.
    target.rg_bottom = null;
    target.rv_option = null;
    target.tv_screen = null;
    target.ll_base_data = null;
    target.bt_city = null;
    target.tv_exp = null;
    target.tv_user_level_top = null;
    target.tv_user_status_blood = null;
    target.rv_sub_option = null;
    target.ll_sub_action = null;
    target.bt_wild = null;

    // Removing the listeners stops the views from holding the activity through the forwarding
    // listeners.
    view7f0800f9.setOnClickListener(null);
    view7f0800f9 = null;
    view7f080100.setOnClickListener(null);
    view7f080100 = null;
  }
}
