/*
 * Shows a preview of the edited items passed in the launching intent, lets the user pick a
 * playback speed and whether the result goes to the album, then renders and finishes. Startup
 * waits for the first layout pass before starting the preview and its timer, because the preview
 * needs its measured size. The stored speed and album status set the controls first. A speed
 * change restarts the timer at once, but the speed is written back to storage only when a save
 * runs. doSave renders off the main thread and reports success to the caller with result code 222.
 */
package com.quarania.fingerttest.fragments.shake;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.fragments.textemotion.utils.SputilEmotion;

import java.util.ArrayList;
import java.util.List;

public class ShakePreViewActivity extends BaseActivity {
    private PreViewView pv_main;
    private RadioGroup rg_main;// 速度选择的RadioGroup
    private RadioButton radioButton1, radioButton2, radioButton5,
            radioButton10, radioButton20, radioButton50;// 六个速度
    private RadioGroup rg_bottom;// 保存相册RadioGroup
    private RadioButton rb_yes, rb_no;// 是否保存到相册
    /**
     * Items to preview and save; onCreate replaces this list with the parcelable list stored under
     * the intent key "data".
     */
    List<SelectView.EditItem> editItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_preview);
        pv_main = (PreViewView) findViewById(R.id.pv_main);
        editItems = getIntent().getParcelableArrayListExtra("data");
        for (int i = 0; i < editItems.size(); i++) {
            SelectView.EditItem string = editItems.get(i);
        }
        // An optional resource file name; when the extra is missing or empty, setResouce is not
        // called.
        String fileName = getIntent().getStringExtra("file");
        if (!TextUtils.isEmpty(fileName)) {
            pv_main.setResouce(fileName);
        }
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        radioButton20 = (RadioButton) findViewById(R.id.radioButton20);
        radioButton50 = (RadioButton) findViewById(R.id.radioButton50);
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        // 预览控件
        pv_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Waits until pv_main is laid out so the preview starts with its real size. The
            // listener removes itself after the first pass, so later layout passes leave the
            // preview and the timer alone.
            @Override
            public void onGlobalLayout() {
                pv_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 设置预览控件默认速度
                pv_main.setSpeed(SputilEmotion.getSpeed(ShakePreViewActivity.this));
                // The preview's test flag chooses which start method runs, and the timer is
                // started in both cases.
                if (pv_main.test) {
                    pv_main.doStartPreviewWithOutOffSet(editItems);
                } else {
                    pv_main.doStartPreview(editItems);
                }
                pv_main.doStartTimer();
            }
        });
        findViewById(R.id.btn_back_shake_previcew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置主要选择的
        int speed = SputilEmotion.getSpeed(this);
        switch (speed) {
            case 1:
                radioButton1.setChecked(true);
                break;
            case 2:
                radioButton2.setChecked(true);
                break;
            case 5:
                radioButton5.setChecked(true);
                break;
            case 10:
                radioButton10.setChecked(true);
                break;
            case 20:
                radioButton20.setChecked(true);
                break;
            case 50:
                radioButton50.setChecked(true);
                break;
        }
        // 监听选择的速度
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to a speed and pushed to the preview. doStartTimer
                // is called again so the new speed takes effect at once; the value is not saved
                // here.
                int speed = getSpeed();
                pv_main.setSpeed(speed);
                pv_main.doStartTimer();
            }
        });
        // 设置保存相册
        boolean isSavePhoto = SputilEmotion.getAlbumStatus(this);
        if (isSavePhoto) {
            rb_yes.setChecked(true);
            pv_main.setToAlbum(true);
        } else {
            rb_no.setChecked(true);
            pv_main.setToAlbum(false);
        }
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two album buttons change the flag; any other id leaves it as it was.
                switch (checkedId) {
                    case R.id.rb_no:
                        pv_main.setToAlbum(false);
                        break;
                    case R.id.rb_yes:
                        pv_main.setToAlbum(true);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes a View, the signature an XML onClick attribute needs. The dialog stays up while a
     * worker thread renders, so the main thread is not blocked. Dismissing the dialog, the toast,
     * setResult and finish all go through runOnUiThread because they touch the UI.
     */
    public void doSave(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在生成,请稍候......");
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {

                pv_main.doSave(editItems, "");
                int speed = getSpeed();
                // Because this comes after the render, the chosen speed is stored only when a save
                // has run.
                SputilEmotion.setSpeed(ShakePreViewActivity.this, speed);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.show(ShakePreViewActivity.this, "生成图片成功");
                        // 222 is the result code the caller receives after a save, and the
                        // activity closes right after.
                        setResult(222);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * 判定速度大小
     */
    private int getSpeed() {
        // Maps the checked button id to its speed: 1, 2, 5, 10, 20 or 50. getCheckedRadioButtonId
        // returns -1 when no button is checked, which falls to default and yields 1.
        switch (rg_main.getCheckedRadioButtonId()) {
            case R.id.radioButton1:
                radioButton1.setChecked(true);
                return 1;

            case R.id.radioButton2:
                radioButton2.setChecked(true);
                return 2;

            case R.id.radioButton5:
                radioButton5.setChecked(true);
                return 5;

            case R.id.radioButton10:
                radioButton10.setChecked(true);
                return 10;

            case R.id.radioButton20:
                radioButton20.setChecked(true);
                return 20;

            case R.id.radioButton50:
                radioButton50.setChecked(true);
                return 50;

            default:
                return 1;

        }
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped and released before super.onDestroy, so its work ends together
        // with the activity.
        pv_main.stopPreview();
        pv_main.destroy();
        super.onDestroy();
    }
}
