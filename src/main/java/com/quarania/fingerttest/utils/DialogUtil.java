/*
 * Builds and shows the app's modal dialogs through static helpers. Most of them inflate a layout,
 * wire a close icon and a confirm button, and show a platform Dialog. They then give its window a
 * transparent background and the full screen width. Results flow back through callback objects the
 * caller passes in, called from the button handlers after the dialog has read its radio buttons,
 * switches, seek bars or text fields. Several helpers read current values from preference and
 * game-state utilities to preset their controls, and some write the user's choice back before
 * calling back. The privacy dialogs chain: refusing the first opens a second, and refusing that
 * finishes the activity.
 */
package com.quarania.fingerttest.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.WebViewActivity;
import com.quarania.fingerttest.fragments.digcoal.DigBean;
import com.quarania.fingerttest.fragments.digcoal.HouseAdapter;
import com.quarania.fingerttest.fragments.digcoal.HouseBean;
import com.quarania.fingerttest.fragments.digcoal.SpUtilForDigCoal;
import com.quarania.fingerttest.fragments.emotioncircle.CallBackForAddRole;
import com.quarania.fingerttest.fragments.emotioncircle.DateUtil;
import com.quarania.fingerttest.fragments.emotioncircle.Role;
import com.quarania.fingerttest.fragments.emotioncircle.SpForEmotionCircle;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseAdapterForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseBeanForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForBuy;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForSell;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;
import com.quarania.fingerttest.fragments.startfromscratch.work.CallBackForWork;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.beans.SummerRole;
import com.quarania.fingerttest.summer.main.role.RoleInfoAdapter;
import com.quarania.fingerttest.summer.main.spirits.SpiritsAdapter;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.RoleInfoUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.Calendar;
import java.util.List;

/**
 * Holds static helpers plus the two alert callback interfaces at the end. The single field is the
 * log tag, so separate calls share nothing except what they store through preference utilities.
 */
public class DialogUtil {
    /**
     * Tag for the Log.i calls in the APM and shake settings dialogs, which log the stored second
     * mode when they open.
     */
    private static final String TAG = "DialogUtil";

    /**
     * 输入文字的弹出窗
     */
    public static void doShowEditDialog(final Context context, LayoutInflater inflater, List<String> options, final CallBackForDialogUtil callBackForDialogUtil,int layoutId) {
        // Text-entry dialog. options is read by index: 0 and 1 fill the two title views, 2 becomes
        // the input hint, and an optional 3 presets the text. Fewer than three entries throws
        // IndexOutOfBoundsException. The confirm button reports through input() and the close icon
        // through close(); with a null callback either button just dismisses.
        final Dialog dialogInput = new Dialog(context);

        View view;
        // A layoutId of 0 selects the default input layout. Any other layout must contain the same
        // ids (iv_close, tv_title1, tv_title2, et_input, bt_finish), otherwise findViewById
        // returns null and the calls that follow throw NullPointerException.
        if (layoutId == 0) {
            view = inflater.inflate(R.layout.dialog_input_word, null);
        } else {
            view = inflater.inflate(layoutId, null);
        }
        dialogInput.setContentView(view);


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                // Closing is reported through close() rather than input(), so the caller can tell
                // a cancel from a submitted empty string.
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });


        ((TextView) view.findViewById(R.id.tv_title1)).setText(options.get(0));
        ((TextView) view.findViewById(R.id.tv_title2)).setText(options.get(1));
        final EditText et_content = (((EditText) view.findViewById(R.id.et_input)));
        et_content.setHint(options.get(2));
        // A fourth option prefills the field. For example, ["Title", "Sub", "hint", "old"] opens
        // with "old" ready to edit, and the hint shows once that text is cleared.
        if (options.size() >= 4) {
            et_content.setText(options.get(3));
        }

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no validation here: "  abc " is passed as "abc", and blank input is
                // passed as an empty string.
                String content = et_content.getText().toString().trim();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.input(content);
                }
                // input() runs before dismiss(), while the dialog is still on screen.
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The dialog is not cancelable: the back key does not close it, so the close icon and
        // confirm handlers wired above are the ways out.
        dialogInput.setCancelable(false);
        dialogInput.show();
        // The window is styled after show(), once it exists. ColorDrawable(0) is fully
        // transparent, so the inflated layout's own background is drawn instead of the default
        // dialog frame.
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        // MATCH_PARENT stretches the dialog window to the screen width, and the height keeps its
        // existing value. The same show-then-resize sequence ends most dialogs below.
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 情绪说明的弹出窗
     */
    public static void doShowDescForEmotionDialog(final Context context, LayoutInflater inflater, final CallBackForAddRole callBackForAddRole) {
        // Explanation dialog for the emotion feature. Its one wired button, bt_create_role,
        // dismisses it and then asks the caller to add a role through addRole(). The dialog is not
        // cancelable and has no close handler here, so that button is the exit this code provides.
        final Dialog dialogInput = new Dialog(context);

        View view = inflater.inflate(R.layout.dialog_emotion, null);
        dialogInput.setContentView(view);


        view.findViewById(R.id.bt_create_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForAddRole != null) {
                    callBackForAddRole.addRole();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 描述性弹出框
     */
    public static void doShowDescDialog(final Context context, LayoutInflater inflater, List<String> options, final CallBackForDialogUtil callBackForDialogUtil,int layoutId) {
        // Read-only description dialog. options index 0 and 1 fill tv_title and tv_title1, so the
        // list needs two entries. The close icon and the confirm button both just dismiss.
        final Dialog dialogInput = new Dialog(context);
        View view;
        // 0 selects the default description layout. A custom layoutId must provide tv_title,
        // tv_title1, iv_close and bt_finish.
        if (layoutId == 0) {
            view = inflater.inflate(R.layout.dialog_yuanli_desc, null);
        } else {
            view = inflater.inflate(layoutId, null);
        }

        dialogInput.setContentView(view);

        ((TextView) view.findViewById(R.id.tv_title)).setText(
                options.get(0));
        ((TextView) view.findViewById(R.id.tv_title1)).setText(
                options.get(1));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 输入地球历史的弹出窗
     */
    public static void doShowEditDialogForEarthHistory(final Context context, LayoutInflater inflater, List<String> options, final CallBackForDialogUtil callBackForDialogUtil,int layoutId) {
        // Name-entry dialog with three title lines. options must hold four entries: indices 0 to 2
        // fill tv_title, tv_title1 and tv_title2, and index 3 is the hint. The dialog stays open
        // until a non-blank name is given.
        final Dialog dialogInput = new Dialog(context);
        View view;
        if (layoutId == 0) {
            view = inflater.inflate(R.layout.dialog_input_word, null);
        } else {
            view = inflater.inflate(layoutId, null);
        }

        dialogInput.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(
                options.get(0));

        ((TextView) view.findViewById(R.id.tv_title1)).setText(
                options.get(1));
        ((TextView) view.findViewById(R.id.tv_title2)).setText(
                options.get(2));
        final EditText et_content = (EditText) view.findViewById(R.id.et_input);
        et_content.setHint(options.get(3));


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon checks the text too. Blank input shows the nickname toast and
                // keeps the dialog open. Non-blank input dismisses without calling back, so the
                // typed text is not reported.
                String content1 = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content1)) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {

                    dialogInput.dismiss();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content1 = et_content.getText().toString().trim();
                // Confirm requires both a callback and non-blank text. For example, "  " trims to
                // "" and only toasts, while " Gaia " passes "Gaia" to input() and then dismisses.
                if (callBackForDialogUtil == null || TextUtils.isEmpty(content1)) {

                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    callBackForDialogUtil.input(content1);
                    dialogInput.dismiss();


                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }


    /**
     * 选择测试时长的弹出窗
     */
    public static void doShowEditSeconds(long model, final Context context, LayoutInflater inflater,  final CallBackForDialogUtil callBackForDialogUtil) {
        // Duration picker. The current model in seconds preselects a radio button: 5→rb_00,
        // 10→rb_04, 20→rb_01, 30→rb_02, 60→rb_03. Any other value leaves the layout's own checked
        // state. Confirm reports the chosen seconds through inputModel(), and close reports
        // through close().
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_fingertest_model, null);
        dialogInput.setContentView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);

        if (model == 10) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        } else if (model == 5) {
            ((RadioButton) view.findViewById(R.id.rb_00)).setChecked(true);
        } else if (model == 20) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 30) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 60) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                // This local shadows the method's model parameter, so the reported value comes
                // from the checked button alone. 10 is the fallback when the id matches no case,
                // such as -1 when nothing is checked.
                int model = 10;
                switch (i) {

                    case R.id.rb_00:
                        model = 5;
                        break;
                    case R.id.rb_01:
                        model = 20;
                        break;
                    case R.id.rb_02:
                        model = 30;
                        break;
                    case R.id.rb_03:
                        model = 60;
                        break;
                    case R.id.rb_04:
                        model = 10;
                        break;
                }
                // inputModel() is called before dismiss(), and only when a callback was passed;
                // without one the choice is discarded.
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 选择测试时长的弹出窗，含无尽模式（-1）
     */
    public static void doShowEditSecondsWithEndless(long model, final Context context, LayoutInflater inflater,  final CallBackForDialogUtil callBackForDialogUtil) {
        // Same duration picker with an extra endless option. -1 maps to rb_05 in both directions,
        // so inputModel() can deliver -1 besides 5, 10, 20, 30 and 60.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_fingertest_model_endless, null);
        dialogInput.setContentView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);

        if (model == 10) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        } else if (model == 5) {
            ((RadioButton) view.findViewById(R.id.rb_00)).setChecked(true);
        } else if (model == 20) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 30) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 60) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        } else if (model == -1) {
            ((RadioButton) view.findViewById(R.id.rb_05)).setChecked(true);
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                int model = 10;
                switch (i) {

                    case R.id.rb_00:
                        model = 5;
                        break;
                    case R.id.rb_01:
                        model = 20;
                        break;
                    case R.id.rb_02:
                        model = 30;
                        break;
                    case R.id.rb_03:
                        model = 60;
                        break;
                    case R.id.rb_05:
                        // -1 is the endless value the caller receives, and it is the one
                        // non-positive result this picker reports.
                        model = -1;
                        break;
                    case R.id.rb_04:
                        model = 10;
                        break;
                }
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 选择卡点模式的弹出窗
     */
    public static void doShowEditKadian(long model, final Context context, LayoutInflater inflater,  final CallBackForDialogUtil callBackForDialogUtil) {
        // Three-way mode picker. Model 1, 2 or 3 checks rb_1, rb_2 or rb_3, and any other value
        // falls back to rb_1, so a button is checked when the dialog opens.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_kadian_model, null);
        dialogInput.setContentView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_1)).setChecked(true);
        } else if (model == 2) {
            ((RadioButton) view.findViewById(R.id.rb_2)).setChecked(true);
        } else if (model == 3) {
            ((RadioButton) view.findViewById(R.id.rb_3)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.rb_1)).setChecked(true);
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                // 10 is reported only if the checked id is none of rb_1 to rb_3. With the
                // preselection above, the usual results are 1, 2 and 3.
                int model = 10;
                switch (i) {

                    case R.id.rb_1:
                        model = 1;
                        break;
                    case R.id.rb_2:
                        model = 2;
                        break;
                    case R.id.rb_3:
                        model = 3;
                        break;

                }
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 选择温控模式的弹出窗
     */
    public static void doShowEditWenKong(long model, final Context context, LayoutInflater inflater,  final CallBackForDialogUtil callBackForDialogUtil) {
        // Uses the same three-way picker and fallbacks as the dialog above, with the
        // temperature-control layout. The two differ only in the layout they inflate.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_wenkong_model, null);
        dialogInput.setContentView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_1)).setChecked(true);
        } else if (model == 2) {
            ((RadioButton) view.findViewById(R.id.rb_2)).setChecked(true);
        } else if (model == 3) {
            ((RadioButton) view.findViewById(R.id.rb_3)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.rb_1)).setChecked(true);
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                int model = 10;
                switch (i) {

                    case R.id.rb_1:
                        model = 1;
                        break;
                    case R.id.rb_2:
                        model = 2;
                        break;
                    case R.id.rb_3:
                        model = 3;
                        break;

                }
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 选择反应时模式的弹出窗
     */
    public static void doShowEditReactionTimeModel(long model, final Context context, LayoutInflater inflater,  final CallBackForDialogUtil callBackForDialogUtil) {
        // Reaction-time picker that combines a special option with the durations. Model 1 checks
        // rb_zero, and 5, 10, 20, 30 and 60 check the duration buttons as in the plain duration
        // picker.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_reaction_time_model, null);
        dialogInput.setContentView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);

        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_zero)).setChecked(true);
        }
        // This is a separate if chain. Model 1 matches none of its branches, so the rb_zero check
        // above is kept. For example, model 30 skips the first test and checks rb_02.
        if (model == 10) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        } else if (model == 5) {
            ((RadioButton) view.findViewById(R.id.rb_00)).setChecked(true);
        } else if (model == 20) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 30) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 60) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                int model = 10;
                switch (i) {

                    case R.id.rb_00:
                        model = 5;
                        break;
                    case R.id.rb_01:
                        model = 20;
                        break;
                    case R.id.rb_02:
                        model = 30;
                        break;
                    case R.id.rb_03:
                        model = 60;
                        break;
                    case R.id.rb_04:
                        model = 10;
                        break;
                    case R.id.rb_zero:
                        // rb_zero reports 1, which does not collide with the durations 5 to 60.
                        model = 1;
                        break;
                }
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 数字规则
     */
    public static void doShowNumberRuleDialog(final Context context, LayoutInflater inflater){
        // Static rules dialog: nothing is read or returned, and both the close icon and the
        // confirm button just dismiss.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_rule, null);
        dialogInput.setContentView(view);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 跳井规则
     */
    public static void doShowJumpWellRuleDialog(final Context context, LayoutInflater inflater){
        // Rules dialog for the well game. It is built like the number rules dialog, with its own
        // layout and no callback.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_rule_jumpwell, null);
        dialogInput.setContentView(view);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 待办规则
     */
    public static void doShowTodoRuleDialog(final Context context, LayoutInflater inflater){
        // Rules dialog for the to-do feature, with the same shape as the other rules dialogs: no
        // input, and both buttons dismiss.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_rule_todo, null);
        dialogInput.setContentView(view);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 跳井设置的弹出窗
     */
    public static void doShowEditSettingForJumpWell(final Context context, LayoutInflater inflater, final CallBackForDialogUtil callBackForDialogUtil) {
        // Two-part settings dialog for the well game. One group picks a position from 1 to 4; the
        // other picks black (0) or white (1). Both start from stored values. Confirm stores each
        // choice and reports both through inputModel(model, blackOrWhite).
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_edit_jump_well, null);
        dialogInput.setContentView(view);
        int wellPosition=SharedPreferenceUtil.getWellPosition(context);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        final RadioGroup radioGroup02 = (RadioGroup) view.findViewById(R.id.rg_main_02);
        // Stored positions outside 1 to 4 leave this group as the layout defines it. The same
        // holds below for colour values other than 0 and 1.
        if (wellPosition == 1) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (wellPosition == 2) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (wellPosition == 3) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        } else if (wellPosition == 4) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        }

        int whiteOrBlack=SharedPreferenceUtil.getWhiteOrBlack(context);
        if (whiteOrBlack==0){
            ((RadioButton) view.findViewById(R.id.rb_black)).setChecked(true);
        }else if (whiteOrBlack==1){
            ((RadioButton) view.findViewById(R.id.rb_white)).setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                // 1 is reported when no position button is checked. In that case nothing is
                // stored, since the setter calls sit inside the matching cases.
                int model = 1;
                switch (i) {

                    case R.id.rb_01:
                        // Each case writes the position to preferences before the callback runs,
                        // so a caller reading SharedPreferenceUtil inside inputModel() already
                        // sees the new value.
                        SharedPreferenceUtil.setWellPosition(context, 1);
                        model = 1;
                        break;
                    case R.id.rb_02:
                        SharedPreferenceUtil.setWellPosition(context, 2);
                        model = 2;
                        break;
                    case R.id.rb_03:
                        SharedPreferenceUtil.setWellPosition(context, 3);
                        model = 3;
                        break;
                    case R.id.rb_04:
                        SharedPreferenceUtil.setWellPosition(context, 4);
                        model = 4;
                        break;

                }

                int i02=radioGroup02.getCheckedRadioButtonId();
                // Colour defaults to 0 (black) when neither button is checked, again without
                // storing anything. For example, rb_white stores 1 and reports (position, 1).
                int blackOrWhite=0;
                switch (i02){
                    case R.id.rb_black:
                        SharedPreferenceUtil.setWhiteOrBlack(context,0);
                        blackOrWhite=0;
                        break;
                    case R.id.rb_white:
                        SharedPreferenceUtil.setWhiteOrBlack(context,1);
                        blackOrWhite=1;
                        break;
                }

                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model,blackOrWhite);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 输入昵称的弹出窗
     */
    public static void doAddRoleDialog(final Context context, LayoutInflater inflater, final CallBackForAddRole callBackForAddRole) {
        // Adds an emotion-circle role from a nickname and a birthday picked in a date dialog.
        // Confirm validates both, stores the new role, and marks it as the checked role through
        // SpForEmotionCircle. It then dismisses and calls addRole().
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_add_role, null);
        final TextView tvInputDate = (TextView) view.findViewById(R.id.tv_input_date);
        final EditText et_input_date = (EditText) view.findViewById(R.id.et_input_date);
        final EditText et_input_nickname = (EditText) view.findViewById(R.id.et_input_nickname);
        // Holds the picked birthday. It starts at the moment the dialog was built, and only the
        // date picker callback changes it. The confirm handler reads it when building the Role.
        final Calendar calendarReturn = Calendar.getInstance();

        dialogInput.setContentView(view);


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content1 = et_input_nickname.getText().toString().trim();
                // The nickname is checked first, then the date text. Each failure shows a long
                // toast and returns, leaving the dialog open.
                if (TextUtils.isEmpty(content1)) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_LONG).show();

                    return;
                }
                String dateStr=et_input_date.getText().toString().trim();
                // Whether a birthday was given is judged by the date field's text, which the
                // picker callback fills.
                if (TextUtils.isEmpty(dateStr)){
                    Toast.makeText(context,"请输入生日",Toast.LENGTH_LONG).show();
                    return;
                }

                Role role = new Role();
                // birthTime is calendarReturn in epoch milliseconds: the picked day at the time of
                // day set by the picker callback.
                role.birthTime = calendarReturn.getTimeInMillis();
                role.name = et_input_nickname.getText().toString().trim();
                // The role is saved first and then made the current one, both before dismissal, so
                // both writes are done by the time addRole() runs.
                SpForEmotionCircle.setRole(context, role);
                SpForEmotionCircle.setCurrenCheckedRole(role, context);
                dialogInput.dismiss();
                if (callBackForAddRole != null) {
                    callBackForAddRole.addRole();
                }
            }
        });

        // View.findViewById returns the view itself when its own id matches, so this registers the
        // click on tvInputDate.
        tvInputDate.findViewById(R.id.tv_input_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 1 January 2000 on every tap. Calendar months are 0-based, so
                // MONTH 0 is January.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 2000);
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                // A holo light theme is requested. The initial date comes from the calendar set
                // just above, not from the last choice.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // The field shows DateUtil's formatting of the date, while the numeric
                        // value is kept in calendarReturn for confirm to use.
                        et_input_date.setText(DateUtil.getDateString(year, month, dayOfMonth));
                        calendarReturn.set(Calendar.YEAR, year);
                        calendarReturn.set(Calendar.MONTH, month);
                        calendarReturn.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The time is set to 00:00:01, while milliseconds keep the value from when
                        // calendarReturn was created. For example, picking 15 March 1990 yields
                        // that day at 00:00:01 local time plus those milliseconds.
                        calendarReturn.set(Calendar.HOUR_OF_DAY, 0);
                        calendarReturn.set(Calendar.MINUTE, 0);
                        calendarReturn.set(Calendar.SECOND, 1);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 白手起家结束的弹框
     */
    public static void doShowStartFromScratchEndDialog(final Context context, LayoutInflater inflater, String desc, String title, long allValue,
                                                       final CallBackForWork callBackForWork) {
        // End-of-round summary for the start-from-scratch game. desc fills the subtitle, title is
        // shown with a full-width exclamation mark appended, and allValue appears as its decimal
        // text.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_start_from_scratch_end, null);

        dialogInput.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_title1)).setText(desc);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title+"！");
        ((TextView) view.findViewById(R.id.tv_allvalue)).setText(allValue + "");

        // Confirm calls finish() before dismissing; the close icon just dismisses and skips the
        // callback.
        Button button = (Button) view.findViewById(R.id.bt_finish);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForWork != null) {
                    callBackForWork.finish();
                }
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }



    /**
     * 白手起家开始的弹框
     */
    public static void doShowStartFromScratchStartDialog(final Context context, LayoutInflater inflater, final CallBackFirstIn callBackFirstIn) {
        // Opening dialog for the start-from-scratch game. Mode 3 from SpUtilForWork swaps the
        // subtitle for a fixed story text; other modes keep the layout's text.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_start_from_scratch_start, null);
        dialogInput.setContentView(view);
        int model= SpUtilForWork.getCurrentStartFromScratchModel(context);
        if (model== 3){
            ((TextView)view.findViewById(R.id.tv_title1))
                    .setText("    大学刚毕业的你,带着从高利贷那里借来的一千元，独自一人开始闯荡上海这座陌生的城市。在一年的时间里,你能否出人头地,做出一番事业来呢?");
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before firstIn(), so the callback runs after the dialog is gone.
                dialogInput.dismiss();
                if (callBackFirstIn != null) {
                    callBackFirstIn.firstIn();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 还债的弹框
     */
    public static void doShowHuanZhaiDialog(final Context context, LayoutInflater inflater, final CallBackFirstIn callBackFirstIn) {
        // Debt repayment dialog. Cash and debt are read once when it opens, and preset buttons
        // fill the amount field. Confirm checks the amount against both, takes it from cash and
        // debt in SpUtilForWork, and calls firstIn().
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_huanzhai, null);
        dialogInput.setContentView(view);
        long debt=SpUtilForWork.getAllDebt(context);
        // property is final because the preset handlers capture it, and debt is captured too as an
        // effectively final local. Both stay at their opening values while the dialog is up.
        final long property=SpUtilForWork.getAllMoney(context);
        ((TextView)view.findViewById(R.id.tv_property)).setText(""+property);
        ((TextView)view.findViewById(R.id.tv_debt)).setText(""+debt);
        final EditText et_main=view.findViewById(R.id.et_huanzhai);
        final Button button=view.findViewById(R.id.btn_one_third);
        final Button button1=view.findViewById(R.id.btn_two_third);
        final Button button2=view.findViewById(R.id.btn_all);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // One third of cash by integer division, capped at the debt. For example, cash 1000
               // and debt 500 give 333.
               long money=property/3;
               if (money> debt)money= debt;
               et_main.setText(""+money);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two thirds, multiplying before dividing to keep precision. Cash 1000 gives
                // 2000/3 = 666, which a debt of 500 caps to 500.
                long money=property*2/3;
                if (money> debt)money= debt;
                et_main.setText(""+money);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All cash, capped at the debt: cash 1000 with debt 500 gives 500, and cash 300
                // with debt 500 gives 300.
                long money=property;
                if (money> debt)money= debt;
                et_main.setText(""+money);
            }
        });


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected by swapping the hint for an error message and clearing
                // the field, which leaves the dialog open.
                if (TextUtils.isEmpty(et_main.getText().toString().trim())){
                    et_main.setHint("还债数量不能为空,重新输入吧！");
                    et_main.setText("");
                }else {
                    // The trimmed text is parsed as a whole number of money before it is compared
                    // with cash and debt. Digits beyond the long range are more than any cash.
                    long current;
                    try {
                        current=Long.parseLong(et_main.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        current=Long.MAX_VALUE;
                    }
                    // Cash is checked before debt, so an amount larger than both shows the cash
                    // message. For example, cash 300, debt 500 and input 400 fail the cash test.
                    if (current>property){
                        et_main.setHint("你没有那么多现金,重新输入吧！");
                        et_main.setText("");
                    }else if (current>debt){
                        et_main.setHint("你没有那么多债务,重新输入吧！");
                        et_main.setText("");
                    }else {
                        // Money and debt are both lowered by the same amount: cash 1000, debt 500
                        // and input 300 leave 700 and 200. The callback runs before dismiss().
                        SpUtilForWork.addMoney(context,-current);
                        SpUtilForWork.addDebt2(context,-current);
                        if (callBackFirstIn != null) {
                            callBackFirstIn.firstIn();
                        }
                        dialogInput.dismiss();

                    }
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 交易所买的弹框
     */
    public static void doShowBuyDialog(final Context context, LayoutInflater inflater, final MultiItemEntity itemEntity, final CallBackForBuy callBackForBuy) {
        // Purchase dialog for a trade item; the entity must be a Product or the cast throws
        // ClassCastException. A seek bar chooses the quantity, bounded by what cash can pay for
        // and by free space. The buy button passes the quantity and product to doBuyProduct().
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_show_buy, null);
        dialogInput.setContentView(view);
        final Product product=(Product)itemEntity;
        ((TextView)view.findViewById(R.id.tv_title)).setText(product.name);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });
        // The affordable count is cash divided by unit price, rounded down, so price must be
        // non-zero. For example, cash 1000 at price 30 gives 33.
        long allCount=SpUtilForWork.getAllMoney(context)/product.price;
        long leftSpace=SpUtilForWork.getLeftSpace(context);
        // The count is capped by free space: with 33 affordable and 20 left, the maximum becomes
        // 20.
        if (allCount>leftSpace){
            allCount=leftSpace;
        }
        final long finalCount=allCount;
        final TextView tv_count=((TextView)view.findViewById(R.id.tv_count));
        final SeekBar seekBar=(SeekBar)view.findViewById(R.id.seekbar);
        // intValue keeps the low 32 bits of the long, so counts within int range pass unchanged.
        seekBar.setMax(new Long(finalCount).intValue());
        // The bar starts at two fifths of the maximum, truncated. Max 20 gives 8, and max 33 gives
        // 13.2, shown as 13.
        double mainCount=(double)finalCount*2/(double)5;
        long current=new Double(mainCount).longValue();
        seekBar.setProgress(new Long(current).intValue());
        tv_count.setText(current+"/"+finalCount+"个");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates as the progress moves; this label leaves out the unit suffix used in the
                // initial text.
                tv_count.setText(progress+"/"+finalCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForBuy!=null){
                    // The quantity is the bar's current progress, from 0 to the maximum. 0 is
                    // passed as is, and the callback decides what to do with it.
                    callBackForBuy.doBuyProduct(seekBar.getProgress(),product);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Unlike most dialogs here, the back key and, with the next call, an outside touch close
        // this one, which skips doBuyProduct().
        dialogInput.setCancelable(true);
        dialogInput.show();
        dialogInput.setCanceledOnTouchOutside(true);
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 交易所卖的弹框
     */
    public static void doShowSellDialog(final Context context, LayoutInflater inflater, final MultiItemEntity itemEntity, final CallBackForSell callBackForSell) {
        // Sale dialog. The bar runs from 0 to the product's held count and starts full, so
        // confirming at once sells everything. The item's buy price is also shown.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_show_sell, null);
        dialogInput.setContentView(view);
        final Product product=(Product)itemEntity;
        final long finalCount=product.productCount;
        ((TextView)view.findViewById(R.id.tv_title)).setText(product.name);
        ((TextView)view.findViewById(R.id.tv_chengben)).setText(""+product.buyPrice);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        final TextView tv_count=((TextView)view.findViewById(R.id.tv_count));
        tv_count.setText(finalCount+"/"+finalCount+"个");
        final SeekBar seekBar=(SeekBar)view.findViewById(R.id.seekbar);
        // The cast keeps the low 32 bits of productCount, while the label keeps the full long.
        seekBar.setMax((int)finalCount);
        seekBar.setProgress((int)finalCount);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_count.setText(progress+"/"+finalCount);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The button id is shared with the purchase layout. Here it passes the chosen quantity to
        // doSellProduct() before dismissing.
        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForSell!=null){
                    callBackForSell.doSellProduct(seekBar.getProgress(),product);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Cancelable by back key and outside touch, like the purchase dialog; in that case nothing
        // is sold.
        dialogInput.setCancelable(true);
        dialogInput.show();
        dialogInput.setCanceledOnTouchOutside(true);
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 提示
     */
    public static void doShowHint(FragmentActivity activity, LayoutInflater inflater, String desc,
                                  final CallBackForHint callBackForHint,boolean showcolor) {
        // Message dialog. desc fills tv_hint, and confirm calls confirm() before dismissing. The
        // close icon dismisses without a callback.
        final Dialog dialogInput = new Dialog(activity);
        View view = inflater.inflate(R.layout.dialog_hint, null);
        dialogInput.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });
        // When showcolor is false, the close icon is hidden with INVISIBLE, which keeps its layout
        // space. Confirm is then the wired way out of this non-cancelable dialog.
        if (!showcolor) {
            view.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
                dialogInput.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_hint)).setText(desc);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     *购买房屋
     */
    public static void doShowBuyHouse(final FragmentActivity context, LayoutInflater inflater, String desc,
                                  final CallBackForHint callBackForHint) {
        // Upgrade list for the coal-digging houses. Each row's upgrade control opens a hint dialog
        // on top of this one. Confirming an upgrade spends coal, raises the house level, and
        // closes the list before notifying the caller. The bottom confirm button also notifies the
        // caller.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_buyhouse, null);
        dialogInput.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
                dialogInput.dismiss();
            }
        });

        RecyclerView recyclerView=view.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayout.VERTICAL,false));
        // The same list instance feeds the adapter and the click handler, so a click position
        // indexes the bean shown in that row.
        final List<HouseBean> houseBeans= (List) DigBean.getAllHouse(context);
        HouseAdapter houseAdapter=new HouseAdapter((List) houseBeans);
        houseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               final HouseBean houseBean=houseBeans.get(position);
               // Child clicks with any id other than ll_upgrade are ignored.
               if (view.getId()==R.id.ll_upgrade){
                   if (houseBean.showUpGrade){
                       // Coal is compared at click time, not when the list opened. For example, 80
                       // coal against price 100 gives the shortage hint.
                       if (SpUtilForDigCoal.getMeitan(context).coal<houseBean.price){
                           doShowHint(context, inflater, "煤数量不足,无法升级", new CallBackForHint() {
                               @Override
                               public void confirm() {

                               }
                           }, true);
                       }else {
                           doShowHint(context, inflater, "升级将会花费"+houseBean.price+"个煤", new CallBackForHint() {
                               @Override
                               public void confirm() {
                                   // The level goes up first, then coal is spent: with 120 coal
                                   // and price 100, 20 remains. The list is dismissed before the
                                   // caller's confirm() runs.
                                   SpUtilForDigCoal.addHouseInt(context);
                                   SpUtilForDigCoal.addCoal(context,-houseBean.price);
                                   dialogInput.dismiss();
                                   callBackForHint.confirm();
                               }
                           }, true);
                       }
                   }else {
                       // When showUpGrade is false, the already-upgraded hint is shown, and its
                       // confirm does nothing.
                       doShowHint(context, inflater, "已经升级过了", new CallBackForHint() {
                           @Override
                           public void confirm() {

                           }
                       }, true);
                   }
               }
            }
        });
        recyclerView.setAdapter(houseAdapter);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     *购买房屋
     */
    public static void doShowBuyHouseForStartFromScratch(final FragmentActivity context, LayoutInflater inflater, String desc,
                                      final CallBackForHint callBackForHint) {
        // Upgrade list for the start-from-scratch houses, paid in cash from SpUtilForWork. An
        // upgrade charges the clicked house's price and refunds the price of the entry after it in
        // the list.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_buyhouse, null);
        dialogInput.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });


        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
                dialogInput.dismiss();
            }
        });

        RecyclerView recyclerView=view.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayout.VERTICAL,false));
        final List<HouseBeanForStartFromScratch> houseBeans= (List) HouseUtil.getAllHouse(context);
        HouseAdapterForStartFromScratch houseAdapter=new HouseAdapterForStartFromScratch((List) houseBeans);
        houseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final HouseBeanForStartFromScratch houseBean=houseBeans.get(position);
                if (view.getId()==R.id.ll_upgrade){
                    if (houseBean.showUpGrade){
                        // Cash is compared with the full price before the refund is counted. For
                        // example, cash 4000, price 5000 and refund 2000 still give the shortage
                        // hint.
                        if (SpUtilForWork.getAllMoney(context)<houseBean.price){
                            doShowHint(context, inflater, "现金不足,无法升级", new CallBackForHint() {
                                @Override
                                public void confirm() {

                                }
                            }, true);
                        }else {
                            // The entry after the clicked one supplies the refund, so the clicked
                            // position must have a successor or get() throws
                            // IndexOutOfBoundsException.
                            final HouseBeanForStartFromScratch nowHouse= houseBeans.get(position+1);
                            doShowHint(context, inflater, "升级将会花费"+houseBean.price+"现金,返还上套住房"+nowHouse.price+"现金", new CallBackForHint() {
                                @Override
                                public void confirm() {
                                    SpUtilForWork.addHouseLevel(context);
                                    // The net cash change is refund minus price: price 5000 and
                                    // refund 2000 take 3000. When showUpGrade is false, this
                                    // handler shows nothing.
                                    SpUtilForWork.addMoney(context,-houseBean.price+nowHouse.price);
                                    dialogInput.dismiss();
                                    callBackForHint.confirm();
                                }
                            }, true);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(houseAdapter);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 提示转模式
     */
    public static void doShowChangeModel(FragmentActivity activity, LayoutInflater inflater, String desc,
                                  final CallBackForHint callBackForHint) {
        // Mode-change prompt on the hint layout. Unlike doShowHint, the close icon stays visible,
        // and confirm calls confirm() before dismissing.
        final Dialog dialogInput = new Dialog(activity);
        View view = inflater.inflate(R.layout.dialog_hint, null);
        dialogInput.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
                dialogInput.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_hint)).setText(desc);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    public static void doShowEditStartFromScratchModel(final Context context, LayoutInflater inflater, final CallBackForDialogUtil callBackForDialogUtil) {
        // Chooses the start-from-scratch mode. The stored mode (1 to 3) is preselected, and the
        // chosen one goes to inputModel(). Nothing is written back here; storing the mode is left
        // to the callback.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_start_from_scratch, null);
        dialogInput.setContentView(view);
        int model = SpUtilForWork.getCurrentStartFromScratchModel(context);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 2) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 3) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                // 1 is the fallback when no listed button is checked; for example, rb_03 reports
                // 3.
                int model = 1;
                switch (i) {

                    case R.id.rb_01:
                        model = 1;
                        break;
                    case R.id.rb_02:
                        model = 2;
                        break;
                    case R.id.rb_03:
                        model = 3;
                        break;


                }
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.inputModel(model);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * Settings dialog for the APM test with four stored values: a four-way mode (1 to 4), a
     * two-way mode (1 or 2), and two switches kept as 2 for on and 1 for off. Confirm stores all
     * four and reports the first two.
     */
    public static void doShowEditApmModel(final Context context, LayoutInflater inflater, final CallBackForDialogUtil callBackForDialogUtil) {

        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_input_apm_model, null);
        dialogInput.setContentView(view);
        int model = SharedPreferenceUtil.getApmModel(context);
        int model2=SharedPreferenceUtil.getApmModel2(context);
        int model3=SharedPreferenceUtil.getApmModel3(context);
        int model4=SharedPreferenceUtil.getApmModel4(context);
        Log.i(TAG, "model2==>" + model2);


        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 2) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 3) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        } else if (model == 4) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        }

        final RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.rg_main_2);
        if (model2 == 1) {
            ((RadioButton) view.findViewById(R.id.rb_05)).setChecked(true);
        } else if (model2 == 2) {
            ((RadioButton) view.findViewById(R.id.rb_06)).setChecked(true);
        }

        final SwitchCompat switch_main=(SwitchCompat)view.findViewById(R.id.sw_main);
        // Switch state is encoded as 2 for on; any other stored value, including 1, shows the
        // switch off.
        if (model3 == 2) {
            switch_main.setChecked(true);
        } else {
            switch_main.setChecked(false);
        }

        final SwitchCompat sw_toast=(SwitchCompat)view.findViewById(R.id.sw_toast);
        if (model4 == 2) {
            sw_toast.setChecked(true);
        } else {
            sw_toast.setChecked(false);
        }


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                int checkedModel;
                switch (i) {

                    case R.id.rb_02:
                        checkedModel = 2;
                        break;
                    case R.id.rb_03:
                        checkedModel = 3;
                        break;
                    case R.id.rb_04:
                        checkedModel = 4;
                        break;
                    // Unlisted ids, including rb_01 and -1 for nothing checked, map to 1. The same
                    // default applies to the second group below.
                    default:
                        checkedModel = 1;
                        break;
                }

                int i2 = radioGroup2.getCheckedRadioButtonId();
                int checkedModel2;
                switch (i2) {

                    case R.id.rb_06:
                        checkedModel2 = 2;
                        break;
                    default:
                        checkedModel2 = 1;
                        break;
                }

                int checkedModel3;
                // The switches map back to the stored encoding: on gives 2, off gives 1.
                if (switch_main.isChecked()){
                    checkedModel3=2;
                }else {
                    checkedModel3=1;
                }

                int checkedModel4;
                if (sw_toast.isChecked()){
                    checkedModel4=2;
                }else {
                    checkedModel4=1;
                }

                // The four values are stored only when a callback exists; with a null callback,
                // confirm just dismisses and the stored settings are left unchanged. The switch
                // values are stored but not passed to inputModel().
                if (callBackForDialogUtil != null) {
                    SharedPreferenceUtil.setApmModel(context, checkedModel);
                    SharedPreferenceUtil.setApmModel2(context, checkedModel2);
                    SharedPreferenceUtil.setApmModel3(context, checkedModel3);
                    SharedPreferenceUtil.setApmModel4(context, checkedModel4);
                    callBackForDialogUtil.inputModel(checkedModel, checkedModel2);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * Shake settings dialog that reads and writes the same four APM preference values with the
     * same encoding, so a change saved here also shows in the APM settings dialog. The inflated
     * layout is the difference between them.
     */
    public static void doShowEditShake(final Context context, LayoutInflater inflater, final CallBackForDialogUtil callBackForDialogUtil) {
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_edit_shake, null);
        dialogInput.setContentView(view);
        int model = SharedPreferenceUtil.getApmModel(context);
        int model2 = SharedPreferenceUtil.getApmModel2(context);
        int model3 = SharedPreferenceUtil.getApmModel3(context);
        int model4 = SharedPreferenceUtil.getApmModel4(context);
        Log.i(TAG, "model2==>" + model2);


        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_main);
        if (model == 1) {
            ((RadioButton) view.findViewById(R.id.rb_01)).setChecked(true);
        } else if (model == 2) {
            ((RadioButton) view.findViewById(R.id.rb_02)).setChecked(true);
        } else if (model == 3) {
            ((RadioButton) view.findViewById(R.id.rb_03)).setChecked(true);
        } else if (model == 4) {
            ((RadioButton) view.findViewById(R.id.rb_04)).setChecked(true);
        }

        final RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.rg_main_2);
        if (model2 == 1) {
            ((RadioButton) view.findViewById(R.id.rb_05)).setChecked(true);
        } else if (model2 == 2) {
            ((RadioButton) view.findViewById(R.id.rb_06)).setChecked(true);
        }

        final SwitchCompat switch_main = (SwitchCompat) view.findViewById(R.id.sw_main);
        if (model3 == 2) {
            switch_main.setChecked(true);
        } else {
            switch_main.setChecked(false);
        }

        final SwitchCompat sw_toast = (SwitchCompat) view.findViewById(R.id.sw_toast);
        if (model4 == 2) {
            sw_toast.setChecked(true);
        } else {
            sw_toast.setChecked(false);
        }


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackForDialogUtil != null) {
                    callBackForDialogUtil.close();
                }
            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = radioGroup.getCheckedRadioButtonId();
                int checkedModel;
                switch (i) {

                    case R.id.rb_02:
                        checkedModel = 2;
                        break;
                    case R.id.rb_03:
                        checkedModel = 3;
                        break;
                    case R.id.rb_04:
                        checkedModel = 4;
                        break;
                    default:
                        checkedModel = 1;
                        break;
                }

                int i2 = radioGroup2.getCheckedRadioButtonId();
                int checkedModel2;
                switch (i2) {

                    case R.id.rb_06:
                        checkedModel2 = 2;
                        break;
                    default:
                        checkedModel2 = 1;
                        break;
                }

                int checkedModel3;
                if (switch_main.isChecked()) {
                    checkedModel3 = 2;
                } else {
                    checkedModel3 = 1;
                }

                int checkedModel4;
                if (sw_toast.isChecked()) {
                    checkedModel4 = 2;
                } else {
                    checkedModel4 = 1;
                }

                // As in the APM dialog, saving happens only with a non-null callback, which then
                // receives the two radio values.
                if (callBackForDialogUtil != null) {
                    SharedPreferenceUtil.setApmModel(context, checkedModel);
                    SharedPreferenceUtil.setApmModel2(context, checkedModel2);
                    SharedPreferenceUtil.setApmModel3(context, checkedModel3);
                    SharedPreferenceUtil.setApmModel4(context, checkedModel4);
                    callBackForDialogUtil.inputModel(checkedModel, checkedModel2);
                }
                dialogInput.dismiss();
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * 通用提示弹框
     */
    public static void doShowNormalHintDialog(Context context, LayoutInflater inflater, final CallBackFirstIn callBackFirstIn
            , String title,String subTitle,String buttonText) {
        // General two-line prompt on the start-from-scratch opening layout, using the caller's
        // title, subtitle and button label. Confirm dismisses before firstIn(), and the close icon
        // just dismisses.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_start_from_scratch_start, null);

        dialogInput.setContentView(view);
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_title1)).setText(subTitle);
       view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        Button button=(Button) view.findViewById(R.id.bt_finish);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackFirstIn != null) {
                    callBackFirstIn.firstIn();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * 反应时的弹窗
     */
    public static void doShowReactionTimeDialog(Context context, LayoutInflater inflater, final CallBackFirstIn callBackFirstIn
            , String title,String buttonText) {
        // Explains the three reaction-time kinds (simple, choice and discrimination) in fixed text
        // under the caller's title. The button label and firstIn() callback work as in the general
        // prompt.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_reaction_time_desc, null);

        dialogInput.setContentView(view);
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_title1))
                .setText("       反应时是指刺激施于有机体之后到明显反应开始所需要的时间。\n"
                        + "       1.简单反应时(A):简单反应时（simple reaction time）是指给被试呈现单一的刺激，同时要求他们只作单一的反应，这时刺激－反应之间的时间间隔就是反应时。\n"
                        + "       2.选择反应时(B):选择反应时（choice reaction time）就是根据不同的刺激物，而在多种反应方式中选择符合要求的，并执行反应所需要的时间。\n"
                        + "       3.辨别反应时(C):当呈现两个或以上的刺激时,要求被试对某一特定的刺激做出反应,对其他刺激不反应。被试在刺激呈现到做出辨别的时间就是辨别反应时。\n");
       view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
            }
        });

        Button button=(Button) view.findViewById(R.id.bt_finish);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();
                if (callBackFirstIn != null) {
                    callBackFirstIn.firstIn();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);

    }

    /**
     * First privacy consent dialog. Accepting records the first-login flag and calls confirm().
     * The two underlined links open the bundled agreement pages in WebViewActivity. Refusing
     * closes it and opens the second consent dialog.
     */
    public static void showPrivateDialog(final Activity activity, final CallBackForHint callBackForHint) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_private, null);
        Button bt_confirm = (Button) layout.findViewById(R.id.bt_confirm);
        Button bt_nagitive = (Button) layout.findViewById(R.id.bt_nagitive);
        // Not cancelable, so the back key does not skip the consent step; the window width is left
        // at its default.
        dialog.setCancelable(false);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the callback, so code in confirm() already sees it
                // set.
                SharedPreferenceUtil.setFirstLogin(activity);
                dialog.dismiss();

                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
            }
        });

        TextView tv_user_agreement_detail=(TextView)layout.findViewById(R.id.tv_user_agreement_detail);
        tv_user_agreement_detail.setClickable(true);
        // OR-ing UNDERLINE_TEXT_FLAG into the paint's current flags underlines the text while
        // keeping the flags already set.
        tv_user_agreement_detail.getPaint().setFlags(tv_user_agreement_detail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_user_agreement_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the local asset URL, a type of "url" and the page title
                // as string extras.
                Intent intent=new Intent(activity, WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/fingerttest_user_agreement.html");
                intent.putExtra("type","url");
                intent.putExtra("title","《测手速用户协议》");
                activity.startActivity(intent);
            }
        });

        TextView tv_privacy=(TextView)layout.findViewById(R.id.tv_privicy_detail);
        tv_privacy.setClickable(true);
        tv_privacy.getPaint().setFlags(tv_privacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/fingerttest_privace.html");
                intent.putExtra("type","url");
                intent.putExtra("title","《测手速隐私政策》");
                activity.startActivity(intent);
            }
        });

        dialog.setContentView(layout);
        dialog.show();

        // The transparent background is set after show(), once the window exists.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Refusal dismisses this dialog and hands the same callback to the second dialog.
        bt_nagitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShowSecondPrivateDialog(activity, callBackForHint);
            }
        });
    }

    /**
     * Second consent dialog, the same as the first except for its layout and its refusal.
     * Accepting stores the first-login flag and calls confirm(); refusing finishes the activity.
     */
    private static void doShowSecondPrivateDialog(final Activity activity, final CallBackForHint callBackForHint) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_private_second, null);
        Button bt_confirm = (Button) layout.findViewById(R.id.bt_confirm);
        Button bt_nagitive = (Button) layout.findViewById(R.id.bt_nagitive);
        dialog.setCancelable(false);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.setFirstLogin(activity);
                dialog.dismiss();

                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
            }
        });

        TextView tv_user_agreement_detail=(TextView)layout.findViewById(R.id.tv_user_agreement_detail);
        tv_user_agreement_detail.setClickable(true);
        tv_user_agreement_detail.getPaint().setFlags(tv_user_agreement_detail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_user_agreement_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/fingerttest_user_agreement.html");
                intent.putExtra("type","url");
                intent.putExtra("title","《测手速用户协议》");
                activity.startActivity(intent);
            }
        });

        TextView tv_privacy=(TextView)layout.findViewById(R.id.tv_privicy_detail);
        tv_privacy.setClickable(true);
        tv_privacy.getPaint().setFlags(tv_privacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/fingerttest_privace.html");
                intent.putExtra("type","url");
                intent.putExtra("title","《测手速隐私政策》");
                activity.startActivity(intent);
            }
        });

        dialog.setContentView(layout);
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        bt_nagitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Refusing here dismisses and finishes the hosting activity without any callback.
                activity.finish();
            }
        });
    }

    /**
     * Renders the full content of a WebView into a Bitmap by drawing its captured Picture onto a
     * canvas backed by the new bitmap.
     */
    private static Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();

        // RGB_565 uses 2 bytes per pixel and no alpha, so a 1080 by 5000 picture needs about 10.8
        // MB. A picture with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    public static void showAlertOneButton(final Activity activity, String content, final AlertConfirm alertConfirm) {
        // Supplies a fixed confirm label for the common case; the rest happens in the method
        // below.
        showAlertOneButtonWithConfirmText(activity, content, alertConfirm, "确定");
    }

    public static void showAlertOneButtonWithConfirmText(final Activity activity, String content, final AlertConfirm confirmCallBack, String confirmText) {
        // Plain one-button AlertDialog that is not cancelable; the button dismisses and then calls
        // confirm().
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);

        builder.setMessage(content);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmCallBack != null) {
                    confirmCallBack.confirm();
                }
            }
        });
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams mAttrPram = dialogWindow.getAttributes();
        // 95% of the display width, truncated: a display 1080 pixels wide gives 1026. This is set
        // after show() so the window exists.
        mAttrPram.width = (int) (display.getWidth() * 0.95);
        mAttrPram.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(mAttrPram);
    }

    /**
     * Two-button alert that the back key does not close. The left (negative) button calls cancel()
     * only when the callback also implements AlertWithCancel; the right (positive) one calls
     * confirm(). Both dismiss first.
     */
    public static void showAlert(final Activity activity, String content, String titleLeft, String titleRight,String title, final AlertConfirm confirmCallBack) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);

        builder.setMessage(content);
        builder.setNegativeButton(titleLeft, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An object that implements only AlertConfirm gets no notice when the left button
                // is pressed.
                if (confirmCallBack != null && confirmCallBack instanceof AlertWithCancel) {
                    ((AlertWithCancel) confirmCallBack).cancel();
                }
            }
        });
        builder.setPositiveButton(titleRight, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmCallBack != null) {
                    confirmCallBack.confirm();
                }
            }
        });
        builder.setTitle(title);

        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams mAttrPram = dialogWindow.getAttributes();
        mAttrPram.width = (int) (display.getWidth() * 0.95);
        mAttrPram.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(mAttrPram);
    }

    public static void showNewRoleDialog() {
    }

    /**
     * Role info dialog with two tabs that switch between an info panel and an equipment panel. The
     * context must be an Activity, because the layout inflater is taken from it.
     */
    public static void showUserInfo(final Context context) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_role_info, null);
        dialog.setContentView(layout);
        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final LinearLayout ll_equip=(LinearLayout)layout.findViewById(R.id.ll_equip);
        final LinearLayout ll_role_info=(LinearLayout)layout.findViewById(R.id.ll_role_info);

        RadioGroup radioGroup=layout.findViewById(R.id.rg_role_info);
        // The listener is attached before rb_info is checked, so if that check changes the
        // selection, the listener sets the initial panel visibility.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_info:
                        // INVISIBLE rather than GONE keeps the hidden panel's layout space.
                        ll_equip.setVisibility(View.INVISIBLE);
                        ll_role_info.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_equip:
                        ll_equip.setVisibility(View.VISIBLE);
                        ll_role_info.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((RadioButton)layout.findViewById(R.id.rb_info)).setChecked(true);

        RecyclerView recyclerView=layout.findViewById(R.id.rv_role_info);
        // Two-column grid of the current role's info entries from RoleInfoUtil.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        RoleInfoAdapter roleInfoAdapter=new RoleInfoAdapter(RoleInfoUtil.getCurrentRoleInfoBeans());
        recyclerView.setAdapter(roleInfoAdapter);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Cancelable, so the back key can close it as well as the close icon.
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(mParams);

    }

    /**
     * Lists the stored spirits from SputilForSummer vertically. The context must be an Activity,
     * and the back key or close icon dismisses the dialog.
     */
    public static void showSpiritOfBrave(final Context context) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_spirits, null);
        dialog.setContentView(layout);
        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView=layout.findViewById(R.id.rv_spirits);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayout.VERTICAL,false));
        SpiritsAdapter spiritsAdapter=new SpiritsAdapter(SputilForSummer.getSpirits());
        recyclerView.setAdapter(spiritsAdapter);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(mParams);

    }

    /**
     * 输入昵称的弹出窗
     */
    public static void doAddSummerRoleDialog(final Context context, LayoutInflater inflater, final CallBackForAddRole callBackForAddRole) {
        // Creates a new summer role from a name, with the hint taken from the current role bean.
        // Confirm validates the name, stores the new role with its cycle start time, and notifies
        // the caller. It then updates the hosting BaseSummerActivity's screen and moves it to the
        // rebirth wait.
        final Dialog dialogInput = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_add_role_summer, null);
        final EditText et_input_nickname = (EditText) view.findViewById(R.id.et_input_nickname);
        et_input_nickname.setHint(SputilForSummer.getCurrentRoleBean().nickHint());

        dialogInput.setContentView(view);


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInput.dismiss();

            }
        });

        view.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content1 = et_input_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(content1)) {
                    Toast.makeText(context, "请输入角色名称", Toast.LENGTH_LONG).show();

                    return;
                }

                int circle= SputilForSummer.getCurrentRoleBean().circle;
                // The rebirth description is read before newRole() runs, so it comes from the role
                // bean current at that moment. The name in the screen message is read after
                // newRole().
                String birthDesc=SputilForSummer.getCurrentRoleBean().reBirthNeedTimeDesc();
                SummerRole summerRole=new SummerRole();
                // The cycle starts now, in epoch milliseconds.
                summerRole.circleStartTime= Calendar.getInstance().getTimeInMillis();
                summerRole.name=et_input_nickname.getText().toString().trim();
                SputilForSummer.newRole(summerRole);
                dialogInput.dismiss();
                if (callBackForAddRole != null) {
                    callBackForAddRole.addRole();
                }
                // A view's context is the one it was inflated with, so the inflater must come from
                // a BaseSummerActivity or these casts throw ClassCastException.
                ScreenAddUtil.clearScreen(((BaseSummerActivity)v.getContext()).getScreen());
                ScreenAddUtil.addScreenWithNoTime(((BaseSummerActivity)v.getContext()).getScreen(),
                        SputilForSummer.getCurrentRoleBean().name+"将于"+birthDesc+"后重生");
                ((BaseSummerActivity)v.getContext()).refreshPage();
                // The screen message and refresh come first and the jump last, so the activity is
                // updated before it moves to the wait screen.
                JumpUtil.toWaitoBirth((BaseSummerActivity) v.getContext());
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        dialogInput.setCancelable(false);
        dialogInput.show();
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mParams = dialogInput.getWindow().getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogInput.getWindow().setAttributes(mParams);
    }

    /**
     * Ad-related consent dialog. Accepting stores the first-login flag and calls confirm(), and
     * the link opens the bundled privacy page. Refusing moves to the second consent dialog, whose
     * own refusal finishes the activity.
     */
    public static void showNoAd(final Activity activity, final CallBackForHint callBackForHint) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_no_ad, null);
        Button bt_confirm = (Button) layout.findViewById(R.id.bt_confirm);
        Button bt_nagitive = (Button) layout.findViewById(R.id.bt_nagitive);
        dialog.setCancelable(false);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.setFirstLogin(activity);
                dialog.dismiss();

                if (callBackForHint != null) {
                    callBackForHint.confirm();
                }
            }
        });

        TextView tv_detault_desc=(TextView)layout.findViewById(R.id.tv_detail);
        tv_detault_desc.setClickable(true);
        tv_detault_desc.getPaint().setFlags(tv_detault_desc.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_detault_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, WebViewActivity.class);
                intent.putExtra("url","file:///android_asset/fingerttest_privace.html");
                intent.putExtra("type","url");
                intent.putExtra("title","《测手速隐私政策》");
                activity.startActivity(intent);
            }
        });

        dialog.setContentView(layout);
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bt_nagitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShowSecondPrivateDialog(activity, callBackForHint);
            }
        });
    }

    /**
     * Optional extension of AlertConfirm: showAlert checks for it with instanceof before calling
     * cancel() from the left button.
     */
    public interface AlertWithCancel extends AlertConfirm {
        void cancel();
    }

    /**
     * Single-method callback for the alert helpers, called after the confirming button has
     * dismissed the dialog.
     */
    public interface AlertConfirm {
        void confirm();
    }


}
