/*
 * Shows a preview of the text held in a BeanForText in one of three modes: static emotion,
 * picture, or animated GIF. It then renders the chosen mode to a file when the action bar button
 * is tapped. onCreate restores the saved mode, GIF speed and "save to album" choice from
 * SputilEmotion, and the radio listeners write changes back. The animated preview is a
 * CountDownTimer that redraws tv_show with a growing progress count. doGenerate renders
 * tv_generate into bitmaps, writes a GIF or PNG into the emotion image directory, and may insert
 * it into MediaStore; the click handler reads generateFailed to decide the outcome.
 */
package com.quarania.fingerttest.fragments.textemotion;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.fragments.shake.GifUtil;
import com.quarania.fingerttest.fragments.textemotion.beans.BeanForEveryTextEmotionPage;
import com.quarania.fingerttest.fragments.textemotion.beans.BeanForText;
import com.quarania.fingerttest.fragments.textemotion.utils.BitmapUtil;
import com.quarania.fingerttest.fragments.textemotion.utils.SputilEmotion;
import com.quarania.fingerttest.fragments.textemotion.utils.TextViewSetUtil;
import com.quarania.fingerttest.fragments.textemotion.utils.UtilForChooseImg;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览界面
 */

public class TextEmotionPreviewActivity extends AppCompatActivity {
    private String TAG = "PreviewActivity";
    /**
     * Set by doGenerate and read straight after it returns in the click handler; both run on the
     * UI thread, so the value always belongs to the latest attempt.
     */
    private boolean generateFailed;
    View mActionBarView;
    private CountDownTimer countDownTimer;
    private BeanForText mBeanForText;
    private RadioGroup rg_top;
    private TextView tv_show;
    private TextView tv_generate;
    private LinearLayout ll_speed;
    private RadioGroup rg_emotion_speed;
    private RadioButton rb_emotion;
    private RadioButton rb_picture;
    private RadioButton rb_gif_live;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton5;
    private RadioButton radioButton10;
    private RadioButton radioButton20;
    private RadioButton radioButton50;
    TextView tv_preview;
    TextView titleTextView;
    /**
     * Frames per second for the preview and the generated GIF; each tick or frame lasts 1000 /
     * currentSpeed ms, so the default 10 gives 100 ms and 50 gives 20 ms.
     */
    private int currentSpeed = 10;
    /**
     * Count passed to TextViewSetUtil on each preview tick; only onTick changes it.
     */
    private int progress = 0;
    private RadioGroup rg_bottom;
    private RadioButton rb_yes;
    private RadioButton rb_no;
    private ScrollView sv_main;
    private RecyclerView rv_show_everypage;
    /**
     * Starts with an empty list; doShowEveryPage replaces its data with one item per bitmap.
     */
    private ShowEveryPageAdapterForTextEmotion showEveryPageAdapterForTextEmotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_preview_text_emotion);
        rv_show_everypage = (RecyclerView) findViewById(R.id.rv_show_everypage);
        //设置给everypage
        rv_show_everypage.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        showEveryPageAdapterForTextEmotion = new ShowEveryPageAdapterForTextEmotion(new ArrayList<MultiItemEntity>());
        rv_show_everypage.setAdapter(showEveryPageAdapterForTextEmotion);

        // Read from the launching Intent; later code reads mText.length() with no null check, so
        // the caller must always supply this extra.
        mBeanForText = getIntent().getParcelableExtra("mBeanForText");
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        // The saved album choice is applied before the listener below is attached, so restoring it
        // does not write the preference back.
        boolean isAlbumOpen = SputilEmotion.getAlbumStatusOfTextEmotion(this);
        if (isAlbumOpen) {
            rb_yes.setChecked(true);
        } else {
            rb_no.setChecked(true);
        }
        // Persists the album choice at once; doGenerate later reads the group's checked id, not
        // the preference.
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_yes:
                        SputilEmotion.setAlbumStatusOfTextEmotion(TextEmotionPreviewActivity.this,true);
                        break;
                    case R.id.rb_no:
                        SputilEmotion.setAlbumStatusOfTextEmotion(TextEmotionPreviewActivity.this,false);
                        break;
                }
            }
        });

        sv_main = (ScrollView) findViewById(R.id.sv_main);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_generate = (TextView) findViewById(R.id.tv_generate);
        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        // Both views start with the full text length, so the first screen shows the whole text
        // whatever mode is restored.
        TextViewSetUtil.doSetTextView(tv_show, mBeanForText, this, mBeanForText.mText.length());
        TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, this, mBeanForText.mText.length());

        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        rg_emotion_speed = (RadioGroup) findViewById(R.id.rg_emotion_speed);
        rb_emotion = (RadioButton) findViewById(R.id.rb_emotion);
        rb_picture = (RadioButton) findViewById(R.id.rb_picture);
        rb_gif_live = (RadioButton) findViewById(R.id.rb_gif_live);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        radioButton20 = (RadioButton) findViewById(R.id.radioButton20);
        radioButton50 = (RadioButton) findViewById(R.id.radioButton50);

        // The stored values 0, 1 and 2 must stay in step with the restore branch below, which maps
        // them back to rb_emotion, rb_picture and rb_gif_live.
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_emotion:
                        SputilEmotion.setEmotionPrevieStatus(TextEmotionPreviewActivity.this, 0);
                        doStopGif();
                        TextViewSetUtil.doSetTextView(tv_show, mBeanForText, TextEmotionPreviewActivity.this, mBeanForText.mText.length());
                        ll_speed.setVisibility(View.GONE);
                        break;
                    case R.id.rb_gif_live:
                        SputilEmotion.setEmotionPrevieStatus(TextEmotionPreviewActivity.this, 2);
                        ll_speed.setVisibility(View.VISIBLE);
                        // ll_speed is made visible before doPlayGif, because the speed listener
                        // checks that visibility to decide whether to restart playback.
                        doPlayGif();
                        break;
                    case R.id.rb_picture:
                        SputilEmotion.setEmotionPrevieStatus(TextEmotionPreviewActivity.this, 1);
                        doStopGif();
                        TextViewSetUtil.doSetTextView(tv_show, mBeanForText, TextEmotionPreviewActivity.this, mBeanForText.mText.length());
                        ll_speed.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // This runs after the listener is attached, so checking a button here fires it. In GIF
        // mode the preview starts with the default speed of 10, because the stored speed is loaded
        // further down.
        int emotionPrevieStatus = SputilEmotion.getEmotionPrevieStatus(this);
        if (emotionPrevieStatus == 0) {
            rb_emotion.setChecked(true);
        } else if (emotionPrevieStatus == 1) {
            rb_picture.setChecked(true);
        } else if (emotionPrevieStatus == 2) {
            rb_gif_live.setChecked(true);
        }
        // currentSpeed is first set to 1, so an id not matched below falls back to one frame per
        // second instead of keeping the old value.
        rg_emotion_speed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                currentSpeed = 1;
                switch (i) {
                    case R.id.radioButton1:
                        currentSpeed = 1;
                        break;
                    case R.id.radioButton2:
                        currentSpeed = 2;
                        break;
                    case R.id.radioButton5:
                        currentSpeed = 5;
                        break;
                    case R.id.radioButton10:
                        currentSpeed = 10;
                        break;
                    case R.id.radioButton20:
                        currentSpeed = 20;
                        break;
                    case R.id.radioButton50:
                        currentSpeed = 50;
                        break;
                }
                SputilEmotion.setEmotionPrevieGifSpeed(TextEmotionPreviewActivity.this, currentSpeed);
                // Changing speed restarts the timer only while the GIF mode is showing; in the
                // other modes the value is just stored.
                if (ll_speed.getVisibility() == View.VISIBLE) {
                    doPlayGif();
                }
            }
        });

        //获得存储的speed
        currentSpeed = SputilEmotion.getEmotionPrevieGifSpeed(this);
        if (currentSpeed == 1) {
            radioButton1.setChecked(true);
        } else if (currentSpeed == 2) {
            radioButton2.setChecked(true);
        } else if (currentSpeed == 5) {
            radioButton5.setChecked(true);
        } else if (currentSpeed == 10) {
            radioButton10.setChecked(true);
        } else if (currentSpeed == 20) {
            radioButton20.setChecked(true);
        } else if (currentSpeed == 50) {
            radioButton50.setChecked(true);
        }
    }


    /**
     * Cancels and drops the timer so no later tick overwrites tv_show; calling it with no timer
     * running does nothing.
     */
    private void doStopGif() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Any running timer is cancelled first, so at most one timer ever drives tv_show, even when
     * speed changes restart playback.
     */
    private void doPlayGif() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 10000000000 ms is about 115 days, so the timer in effect ticks until it is cancelled;
        // the interval is 1000 / currentSpeed ms (speed 5 gives 200 ms).
        countDownTimer = new CountDownTimer(10000000000L, 1000 / currentSpeed) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress++;
                TextViewSetUtil.doSetTextView(tv_show, mBeanForText, TextEmotionPreviewActivity.this, progress);
                // Keeps the newest revealed text in view as tv_show grows inside the ScrollView.
                sv_main.fullScroll(View.FOCUS_DOWN);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from touching tv_show and sv_main after the activity is
        // destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mActionBarView = LayoutInflater.from(TextEmotionPreviewActivity.this).inflate(R.layout.actionbar_main_preview, null);
        titleTextView = (TextView) mActionBarView.findViewById(R.id.mainactivitytitletextView);
        titleTextView.setText("预览");
        tv_preview = (TextView) mActionBarView.findViewById(R.id.tv_do_generate);
        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doGenerate runs synchronously between show and dismiss, so the UI thread is
                // blocked for the whole render and file write.
                ProgressDialog progressDialog = new ProgressDialog(TextEmotionPreviewActivity.this);
                progressDialog.setTitle("正在生成,请稍候......");
                progressDialog.show();


                doGenerate();

                progressDialog.dismiss();
                // Stops before setResult and finish, so on failure the activity stays open for
                // another attempt.
                if (generateFailed) {
                    ToastUtils.show(TextEmotionPreviewActivity.this, "生成失败");
                    return;
                }
                ToastUtils.show(TextEmotionPreviewActivity.this, "生成成功");
                // Result code 222 is returned only when doGenerate reported no error.
                setResult(222);
                finish();
            }
        });
        actionBar.setCustomView(mActionBarView, layout);//设置自定义的标题布局
        //去除ActionBar默认的标题
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        return true;
    }


    /**
     * 生成图片
     */
    private void doGenerate() {
        // Cleared first so a failure from an earlier attempt does not carry over. The mode comes
        // from rg_top's checked id. If no mode is checked, file stays null and the album step
        // throws, which the catch records as a failure.
        generateFailed = false;
        try {
            File file = null;
            ArrayList<Bitmap> bitmapList;
            switch (rg_top.getCheckedRadioButtonId()) {
                case R.id.rb_emotion://静态表情
                    tv_generate = TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, TextEmotionPreviewActivity.this, mBeanForText.mText.length());
                    Bitmap bitmapByTextView = BitmapUtil.getBitmapByView(tv_generate);
                    bitmapList = new ArrayList<>();
                    bitmapList.add(bitmapByTextView);
                    // File names begin with the current time in milliseconds, so each generation
                    // gets its own file in the same directory.
                    file = new File(FilePathUtil.getEmotionFaceImageDir(TextEmotionPreviewActivity.this), System.currentTimeMillis() + "static.gif");
                    GifUtil.doGenerateStaticGif(bitmapList, file.getAbsolutePath());
                    ToastUtils.showCustomToast(this,"生成表情成功,您可在'作品'中查看");
                    break;
                case R.id.rb_gif_live://动态表情
                    //先停掉gif
                    doStopGif();
                    bitmapList = new ArrayList<>();

                    // Three counts beyond the text length. For "abc", length is 6, and the loop
                    // renders counts 0 through 5 after the first two frames, 8 frames in all.
                    int length = mBeanForText.mText.length() + 3;
                    TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, TextEmotionPreviewActivity.this, mBeanForText.mText.length());
                    // The first frame holds the full text and the second holds count 0, before the
                    // loop adds its frames.
                    Bitmap bitmapNoword = BitmapUtil.getBitmapByTextView(tv_generate);
                    bitmapList.add(bitmapNoword);
                    TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, TextEmotionPreviewActivity.this, 0);
                    Bitmap bitmapNowordTwo = BitmapUtil.getBitmapByTextView(tv_generate);
                    bitmapList.add(bitmapNowordTwo);

                    for (int i = 0; i < length; i++) {
                        TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, TextEmotionPreviewActivity.this, i);

                        //画到bitmap
                        String mStringShow = tv_generate.getText().toString().trim();
                        Bitmap bitmapByView = BitmapUtil.getBitmapByTextView(tv_generate);
                        bitmapList.add(bitmapByView);
                    }

                    file = new File(FilePathUtil.getEmotionFaceImageDir(this), System.currentTimeMillis() + "dynamic.gif");
                    // Frame delay uses the same 1000 / currentSpeed ms as the preview, so the GIF
                    // plays at the speed that was shown.
                    GifUtil.doGenerateSerialGif(bitmapList, file.getAbsolutePath(), 1000 / currentSpeed);
                    break;
                case R.id.rb_picture://图片
                    tv_generate = TextViewSetUtil.doSetTextView(tv_generate, mBeanForText, TextEmotionPreviewActivity.this, mBeanForText.mText.length());
                    Bitmap bitmapByTextView1 = BitmapUtil.getBitmapByView(tv_generate);
                    file = new File(FilePathUtil.getEmotionFaceImageDir(TextEmotionPreviewActivity.this), System.currentTimeMillis() + ".png");
                    UtilForChooseImg.saveBitmap(bitmapByTextView1, file.getAbsolutePath());
                    ToastUtils.showCustomToast(this,"生成图片成功,您可在'作品'中查看");
                    break;
            }
            //存入相册
            if(rg_bottom.getCheckedRadioButtonId() == R.id.rb_yes){
                // Only the file path is passed; the image is added to the device gallery under a
                // title with a millisecond timestamp.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "表情" + System.currentTimeMillis(), "自动生成的表情");
            }
        } catch (Exception e) {
            generateFailed = true;
            Log.i(TAG, "出错啦" + e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * 展示每一页
     * @param bitmapList
     */
    private void doShowEveryPage(List<Bitmap> bitmapList) {
        // Wraps each bitmap in a page bean holding its list position, then replaces the adapter's
        // whole data set.
        List<MultiItemEntity> listData = new ArrayList<>();
        for (int i = 0; i < bitmapList.size(); i++) {
            BeanForEveryTextEmotionPage beanForEveryTextEmotionPage = new BeanForEveryTextEmotionPage();
            beanForEveryTextEmotionPage.bitmap = bitmapList.get(i);
            beanForEveryTextEmotionPage.index = i;
            listData.add(beanForEveryTextEmotionPage);
        }

        showEveryPageAdapterForTextEmotion.setNewData(listData);
    }

    /**
     * 点击返回按钮
     */
    public void doFinish(View view){

        // The public (View) signature is the form Android uses for click handlers declared in
        // layout XML.
        finish();
    }
}
