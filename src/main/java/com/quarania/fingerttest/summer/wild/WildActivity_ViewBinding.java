/*
 * Binds the fourteen view fields of WildActivity from its view hierarchy. unbind clears them all
 * again and refuses a second call.
 */
package com.quarania.fingerttest.summer.wild;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarania.fingerttest.R;

public class WildActivity_ViewBinding implements Unbinder {
  private WildActivity target;

  /**
   * Uses the activity window's decor view as the search root.
   */
  @UiThread
  public WildActivity_ViewBinding(WildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WildActivity_ViewBinding(WildActivity target, View source) {
    this.target = target;

    target.rb_wild = Utils.findRequiredViewAsType(source, R.id.rb_wild, "field 'rb_wild'", RadioButton.class);
    target.rg_bottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rg_bottom'", RadioGroup.class);
    target.rv_option = Utils.findRequiredViewAsType(source, R.id.rv_option, "field 'rv_option'", RecyclerView.class);
    target.ll_wild_data = Utils.findRequiredViewAsType(source, R.id.ll_wild_data, "field 'll_wild_data'", LinearLayout.class);
    target.ll_base_data = Utils.findRequiredViewAsType(source, R.id.ll_base_data, "field 'll_base_data'", LinearLayout.class);
    target.tv_user_level_top = Utils.findRequiredViewAsType(source, R.id.tv_user_level_top, "field 'tv_user_level_top'", TextView.class);
    target.tv_screen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tv_screen'", TextView.class);
    target.tv_monster_name = Utils.findRequiredViewAsType(source, R.id.tv_monster_name, "field 'tv_monster_name'", TextView.class);
    target.ll_fight_data = Utils.findRequiredViewAsType(source, R.id.ll_fight_data, "field 'll_fight_data'", LinearLayout.class);
    target.ll_user_status = Utils.findRequiredViewAsType(source, R.id.ll_user_status, "field 'll_user_status'", LinearLayout.class);
    target.tv_user_status_blood = Utils.findRequiredViewAsType(source, R.id.tv_user_status_blood, "field 'tv_user_status_blood'", TextView.class);
    target.tv_name_user = Utils.findRequiredViewAsType(source, R.id.tv_name_user, "field 'tv_name_user'", TextView.class);
    target.tv_user_blood = Utils.findRequiredViewAsType(source, R.id.tv_user_blood, "field 'tv_user_blood'", TextView.class);
    target.tv_monster_blood = Utils.findRequiredViewAsType(source, R.id.tv_monster_blood, "field 'tv_monster_blood'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local, then nulls the field first, so any later call throws instead
    // of clearing twice.
    WildActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view, so the activity no longer holds views after unbinding.
    target.rb_wild = null;
    target.rg_bottom = null;
    target.rv_option = null;
    target.ll_wild_data = null;
    target.ll_base_data = null;
    target.tv_user_level_top = null;
    target.tv_screen = null;
    target.tv_monster_name = null;
    target.ll_fight_data = null;
    target.ll_user_status = null;
    target.tv_user_status_blood = null;
    target.tv_name_user = null;
    target.tv_user_blood = null;
    target.tv_monster_blood = null;
  }
}
