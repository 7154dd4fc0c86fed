/*
 * ButterKnife binding for SummerSettingActivity. The constructor finds the two radio buttons and
 * the group by id under the source view and assigns them to the activity's fields, and unbind
 * clears those fields.
 */
package com.quarania.fingerttest.summer.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarania.fingerttest.R;

public class SummerSettingActivity_ViewBinding implements Unbinder {
  private SummerSettingActivity target;

  public SummerSettingActivity_ViewBinding(SummerSettingActivity target) {
    // The window's decor view is the search root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SummerSettingActivity_ViewBinding(SummerSettingActivity target, View source) {
    this.target = target;

    target.rb_to_town = Utils.findRequiredViewAsType(source, R.id.rb_to_town, "field 'rb_to_town'", RadioButton.class);
    target.rb_circle = Utils.findRequiredViewAsType(source, R.id.rb_circle, "field 'rb_circle'", RadioButton.class);
    target.rg_life_back_model = Utils.findRequiredViewAsType(source, R.id.rg_life_back_model, "field 'rg_life_back_model'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SummerSettingActivity target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_to_town = null;
    target.rb_circle = null;
    target.rg_life_back_model = null;
  }
}
