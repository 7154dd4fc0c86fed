/*
 * Builds the text-input screen for making text emotions. It binds the input views and collects the
 * text, boldness, centering, colour, typeface and size settings into one BeanForText, then sends
 * that bean to the preview activity. On the first visit it copies bundled asset images into the
 * emotion image directory and shows a usage hint. The radio-group listeners and the colour picker
 * write into the bean as the user acts. The numeric fields are read only when preview is pressed:
 * doPreview validates them and then calls doPrepare to fill in the rest.
 */
package com.quarania.fingerttest.fragments.textemotion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.fragments.textemotion.beans.BeanForText;
import com.quarania.fingerttest.fragments.textemotion.beans.TypeFaceBean;
import com.quarania.fingerttest.fragments.textemotion.colorpicker.picker.ColorPicker;
import com.quarania.fingerttest.fragments.textemotion.colorpicker.util.ConvertUtils;
import com.quarania.fingerttest.fragments.textemotion.utils.NumberUtil;
import com.quarania.fingerttest.fragments.textemotion.utils.SputilEmotion;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字输入edittext
 * 在这里获取到相关的设置，提交到预览界面去
 */
public class TextFragment extends Fragment {

    private String TAG = "TextFragment";
    private EditText et_main;
    private TextView tv_hex;
    private EditText et_count_per_line;
    private ImageView iv_choose_color;
    private TextView mButtonDoPreview;

    private EditText et_textsize;
    private EditText et_line_space;

    private RadioGroup rg_gravity;
    private RadioGroup rg_main;
    private RadioButton rb_not_center;
    private RadioButton radioButton_not_bold;
    private LinearLayout ll_choose_color;
    private AppCompatSpinner mSpinner;
    private List<String> mSpinerItems;

    /**
     * Spinner labels. The selected position, not the label, is stored in bean.typeFace, so
     * whatever reads that index depends on this order.
     */
    public String[] typefaces = {"系统默认", "黑体", "宋体", "楷体", "隶书"};
    private List<TypeFaceBean> mTypeFaceBeans;

    /**
     * Single settings object changed by the listeners, the colour picker and doPrepare, then
     * passed whole to the preview. It is reused across previews, so earlier choices persist.
     */
    private BeanForText bean = new BeanForText();

    /**
     * Progress dialog for the asset copy, dismissed on both the success path and the exception
     * path.
     */
    ProgressDialog dialog;

    /**
     * Each name serves both as the path under the textemotions asset folder and as the target file
     * name in the emotion image directory.
     */
    private String[] fileNames = {"imagefour.png", "imageone_static.gif", "imagethree.png", "imagetwo.png", "imagezerodynamic.gif"};

    ViewGroup bannerContainer;
    View mView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void doShowHint() {
        DialogUtil.doShowNormalHintDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
            @Override
            public void firstIn() {

            }
        }, "说明", "这是一个制作文字表情的小工具," +
                "\n1.在创作页面输入表情文字,以及每行字数，字号等等配置" +
                "\n2.点击预览可以查看效果" +
                "\n3.在预览页有表情、图片、gif动图三种模式可选" +
                "\n4.点击预览页的'生成'会生成相应的作品" +
                "\n5.生成的作品可在'作品'中查看", "确定");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view when it already exists, so views are not bound again and
        // listeners are not added twice; setup therefore runs once per fragment instance.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.layout_text_fragment, container, false);

        //第一次进来复制文件到本地
        if (SputilEmotion.isFirstInEmotion(getActivity())) {
            //复制图片到本地
            copyBigDataToSD();
            // copyBigDataToSD catches its own exceptions, so the flag is set and the hint shown
            // whether or not every file was copied.
            SputilEmotion.setFirstInEmotion(getActivity());
            doShowHint();
        }
        mView.findViewById(R.id.tv_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowHint();
            }
        });

        //输入界面控件初始化
        et_main = (EditText) mView.findViewById(R.id.et_main);
        tv_hex = (TextView) mView.findViewById(R.id.tv_hex);
        et_count_per_line = (EditText) mView.findViewById(R.id.et_count_per_line);
        et_textsize = (EditText) mView.findViewById(R.id.et_textsize);
        mButtonDoPreview = (TextView) mView.findViewById(R.id.btn_preview);
        et_line_space = (EditText) mView.findViewById(R.id.et_line_space);
        iv_choose_color = (ImageView) mView.findViewById(R.id.iv_choose_color);
        ll_choose_color = (LinearLayout) mView.findViewById(R.id.ll_choose_color);
        radioButton_not_bold = (RadioButton) mView.findViewById(R.id.rb_not_bold);
        rg_gravity = (RadioGroup) mView.findViewById(R.id.rg_gravity);
        rg_main = (RadioGroup) mView.findViewById(R.id.rg_main);
        rb_not_center = (RadioButton) mView.findViewById(R.id.rb_not_center);

        //设置默认为不居中
        rb_not_center.setChecked(true);

        //设置默认值为不粗体
        radioButton_not_bold.setChecked(true);
        // Assumes the host activity is a TextEmotionMainTabActivity; any other host throws
        // ClassCastException on click.
        mView.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextEmotionMainTabActivity) getActivity()).onBackPressed();
            }
        });

        // The defaults were checked before these listeners are attached, so no callback fires for
        // them; bean starts with isBold and isCenter false, which matches those defaults.
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_bold:
                        bean.isBold = true;
                        break;
                    case R.id.rb_not_bold:

                        bean.isBold = false;
                        break;
                }

            }
        });
        rg_gravity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_center:
                        bean.isCenter = true;
                        break;
                    case R.id.rb_not_center:
                        bean.isCenter = false;
                        break;
                }
            }
        });

        ll_choose_color.setClickable(true);
        ll_choose_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChooseTextColor();
            }
        });
        mButtonDoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPreview();
            }
        });
        //选择字体部分
        mSpinerItems = new ArrayList<>();
        mSpinner = mView.findViewById(R.id.compatSpinner);

        // Rows come straight from typefaces: getCount gives 5 rows and getView inflates a fresh
        // item_spinner row labelled typefaces[position]. getItem and getItemId return
        // placeholders, and doPrepare reads only the selected position.
        mSpinner.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return typefaces.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_spinner, parent, false);
                TextView tv_spiner_item = (TextView) view.findViewById(R.id.tv_spiner_item);
                tv_spiner_item.setText(typefaces[position]);
                return view;
            }
        });
        return mView;
    }

    private void copyBigDataToSD() {

        try {
            dialog = new ProgressDialog(getActivity());
            dialog.show();

            // Creates the target directory tree if it is missing. Each target file is then opened
            // with FileOutputStream, which truncates it and overwrites it in full.
            File file = new File(FilePathUtil.getEmotionFaceImageDir(getActivity().getApplicationContext()));
            if (!file.exists()) {
                file.mkdirs();
            }
            for (int j = 0; j < fileNames.length; j++) {
                File file2 = new File(file, fileNames[j]);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                OutputStream myOutput = new FileOutputStream(file2);
                InputStream myInput = getActivity().getAssets().open("textemotions" + "/" + fileNames[j]);

                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset; a
                // 2500-byte asset goes through writes of 1024, 1024 and 452 bytes.
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
                myInput.close();
                myOutput.close();
            }
            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            // Any failure, such as a missing asset, ends the loop, so later files are skipped
            // while files already written stay; the dialog is still dismissed.
            e.printStackTrace();
            Log.i(TAG, "拷贝失败" + e.getMessage() + "====>");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void doChooseTextColor() {
        ColorPicker picker = new ColorPicker(getActivity());
        // Initial colour shown in the picker; the bean keeps its own textColor until a colour is
        // actually picked.
        picker.setInitColor(0xFFDD00DD);
        picker.setOnColorPickListener(new ColorPicker.OnColorPickListener() {
            @Override
            public void onColorPicked(int pickedColor) {
                int colorValue = pickedColor;
                // Round-trips the picked int through its hex string. Color.parseColor accepts only
                // 6 or 8 hex digits after '#', so toColorString must yield one of those or this
                // throws IllegalArgumentException.
                int parseColor = Color.parseColor("#" + ConvertUtils.toColorString(colorValue));
                iv_choose_color.setBackground(new ColorDrawable(parseColor));
                bean.textColor = parseColor;

                //最后转化为真实可用的 0xfff000
                tv_hex.setText("0x" + ConvertUtils.toColorString(pickedColor));

            }
        });

        picker.show();
    }

    private void doPreview() {
        // Blank or whitespace-only text stops the preview, focuses the input and raises the
        // keyboard.
        if (TextUtils.isEmpty(et_main.getText().toString().trim())) {
            ToastUtils.showCustomToast(getActivity(), "请输入表情文字");
            et_main.requestFocus();
            showInput();
            return;
        }

        // An empty per-line count is allowed and later becomes 7 in doPrepare, but a non-empty one
        // must parse to a positive int. For example, 'abc' and '99999999999' (beyond int range)
        // fail parsing, '0' and '-3' fail the check, and '5' passes.
        if (!TextUtils.isEmpty(et_count_per_line.getText().toString().trim())) {
            int count;
            try {
                count = Integer.valueOf(et_count_per_line.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.show(getActivity(), "请输入有效的每行字数");
                return;
            }
            if (count <= 0) {
                ToastUtils.show(getActivity(), "每行字数要大于0!");
                return;
            }
        }
        // doPrepare must run before the bean goes into the Intent, since the extra is written from
        // the bean's current fields.
        doPrepare();
        Intent intent = new Intent(getActivity(), TextEmotionPreviewActivity.class);
        intent.putExtra("mBeanForText", bean);
        // Started from the activity, so the result for request code 201 goes to the host
        // activity's onActivityResult, not to this fragment's.
        getActivity().
                startActivityForResult(intent, 201);

    }

    private void doPrepare() {

        // A -1 from NumberUtil.getIntValue is treated as no value and replaced by a default: 7
        // characters per line, text size 20, line spacing 0. The size therefore always overwrites
        // the bean's own default of 18.
        int countperLine = NumberUtil.getIntValue(et_count_per_line.getText().toString().trim()) == -1 ? 7 : NumberUtil.getIntValue(et_count_per_line.getText().toString().trim());

        int textSize = NumberUtil.getIntValue(et_textsize.getText().toString().trim()) == -1 ? 20 : NumberUtil.getIntValue(et_textsize.getText().toString().trim());

        int line_space = NumberUtil.getIntValue(et_line_space.getText().toString().trim()) == -1 ? 0 : NumberUtil.getIntValue(et_line_space.getText().toString().trim());

        // Stores the spinner's position as the typeface index, 0 for the first label in typefaces.
        bean.typeFace = mSpinner.getSelectedItemPosition();
        bean.countPerLine = countperLine;
        // text_space and backgroundColor are not set here, so the bean's current values for them
        // are sent unchanged.
        bean.mText = et_main.getText().toString().trim();
        bean.textSize = textSize;
        bean.line_space = line_space;
    }

    private void showInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard for et_main, which doPreview focused just before.
        inputMethodManager.showSoftInput(et_main, 2);
    }

}
