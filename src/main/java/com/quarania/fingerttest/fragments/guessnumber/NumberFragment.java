/*
 * Runs a four-digit number guessing game inside a fragment view that is built once and then
 * reused. doMainLogic draws a secret of four distinct digits. It also wires a keypad grid whose
 * child clicks build a guess in tv_content, and each complete guess goes to doCalc. doCalc scores
 * the guess as A (right digit, right place) and B (right digit, wrong place), adds a line to the
 * tv_screen log, picks a hint from NumberText by score and counts down ten tries. Wins and losses
 * are recorded through SharedPreferenceUtil, and the end-of-round dialog calls either doReset or
 * tvContentInit.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.yuanli.YuanliData;
import com.quarania.fingerttest.fragments.yuanli.YuanliStageBean;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.utils.SpUtilForEarthHistory;
import com.quarania.fingerttest.utils.SpUtilForSeaTwentyOne;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumberFragment extends BaseFragment {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view and doMainLogic
     * runs only on first creation.
     */
    View view;
    private TextView tv_screen;
    private TextView tv_click;
    private TextView tv_main;
    private ScrollView sv_screen;
    private Typeface typeface;
    private boolean singleStep = true;
    private int currentStep = 0;
    private TextView tv_hit_hint;
    private TextView tv_left_count;
    private RecyclerView rv_main;
    NumberAdapter numberAdapter;
    private TextView tv_content;
    /**
     * Loaded from SpUtilForEarthHistory in doMainLogic and written back every 100 increments and
     * on destroy.
     */
    private int currentYuanli = 0;
    private Button btn_history;
    private int currentLock = 100;
    private int currentStage = 0;
    /**
     * Hint shown while input is valid; error messages temporarily replace it and it is put back on
     * the next accepted key.
     */
    private String currentTitleHint = "";
    private LinearLayout ll_main_click;
    private Button university_history;

    /**
     * Tries left in the current round; starts at 10, drops by one per non-winning guess, and is 0
     * when the round is over.
     */
    private int leftTryCount = 10;
    /**
     * One-based number of the guess within the round, used as the prefix of each log line; reset
     * to 0 by doReset.
     */
    private int numberIndex = 0;
    private LinearLayout adContainer;
    /**
     * Secret digits, used only to keep them distinct while drawing; scoring reads initialTexts
     * instead.
     */
    private List<Integer> initialText = new ArrayList<>();
    /**
     * The same secret as a string, e.g. "3701", compared character by character in doCalc and
     * shown in the failure dialog.
     */
    private String initialTexts = "";
    private Button btn_status;
    private Button btn_add_yuanli_value;
    private Button btn_add_yuanli_speed;
    /**
     * Whole guess log for the round, one line per guess, shown in tv_screen.
     */
    private String hintTextAll = "";

    public NumberFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to an old parent, so that parent
        // is emptied first; otherwise adding the view again would fail because it already has a
        // parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_number, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }


    /**
     * Persists only when the count reaches a multiple of 100 (e.g. 199 to 200 saves, 200 to 201
     * does not), so writes stay rare; onDestroy saves whatever is left in between.
     */
    public void doAddYuanli() {
        currentYuanli++;
        if (currentYuanli % 100 == 0) {
            SpUtilForEarthHistory.saveYuanli(getActivity(), currentYuanli);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doSaveYuanli();
    }

    private void doSaveYuanli() {
        SpUtilForEarthHistory.saveYuanli(getActivity(), currentYuanli);
    }


    private void doMainLogic() {
        // The secret is drawn before the keypad is wired, so the first guess always has an answer
        // to compare against.
        doGenerateNumber();

        tv_content = view.findViewById(R.id.tv_content);
        btn_history = view.findViewById(R.id.btn_history);
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                // Passes 214 as the "position" extra to ActivityForOther; btn_action below does
                // the same with 213.
                intent.putExtra("position", 214);
                startActivity(intent);
            }
        });
        tv_left_count = view.findViewById(R.id.tv_left_count);
        // Literal 10 matches the starting value of leftTryCount; doReset later writes the field
        // itself.
        tv_left_count.setText("剩余尝试次数：" + 10);
        tv_hit_hint = view.findViewById(R.id.tv_hit_hint);
        tv_hit_hint.setTextColor(getActivity().getResources().getColor(R.color.black_main));

        Random random2 = new Random();
        // nextInt(7) gives 0 to 6, which is the first band of seven hints in NumberText.
        int currentLevel = random2.nextInt(7);
        String text = NumberText.mStrings.get(currentLevel);
        currentTitleHint = text;
        tv_hit_hint.setText(text);

        rv_main = view.findViewById(R.id.rv_main);
        // Three columns, so the keypad cells are laid out in rows of three and addressed below by
        // adapter position.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rv_main.setLayoutManager(layoutManager);
        numberAdapter = new NumberAdapter(NumberData.numberBeans);
        numberAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a round ends, any key press only offers a restart. Choosing cancel calls
                // tvContentInit, which keeps the count at 0, so the prompt comes back on the next
                // press.
                if (leftTryCount == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("重新开始?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tvContentInit();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doReset();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }
                // Maps cell positions to digits: positions 0 to 8 become 1 to 9 and position 10
                // becomes 0. Position 9 is backspace and 11 is confirm.
                if (position >= 0 && position <= 8 || position == 10)//0~8 ,10
                {
                    if (position == 10) {
                        position = 0;
                    } else {
                        position++;//1~9
                    }

                    String s = tv_content.getText().toString().trim();
                    // Rejects a digit already typed, keeping the guess free of repeats. The
                    // current text is shorter than 4 here because reaching 4 digits submits at
                    // once.
                    if (s.contains("" + position) && s.length() < 4) {
                        tv_hit_hint.setTextColor(Color.RED);
                        String lastHint = tv_hit_hint.getText().toString().trim();
                        // Stores the previous hint in the view tag before it is replaced by the
                        // error text.
                        tv_hit_hint.setTag(lastHint);
                        tv_hit_hint.setText("输入的数字不能重复");
                    } else {
                        tv_hit_hint.setTextColor(getActivity().getResources().getColor(R.color.black_main));
                        tv_hit_hint.setText(currentTitleHint);

                        String result = tv_content.getText().toString().trim() + position;
                        // The fourth digit submits the guess right away, e.g. "712" plus 5 gives
                        // "7125", which goes to doCalc without pressing confirm.
                        if (result.length() >= 4) {
                            doCalc(result);
                        } else {
                            tv_content.setText(result);
                        }

                    }

                } else if (position == 11)//确定
                {
                    String s = tv_content.getText().toString().trim();
                    int length = s.length();
                    // Confirm with fewer than four digits only shows an error; nothing is scored
                    // and no try is used.
                    if (length <= 3) {
                        tv_hit_hint.setTextColor(Color.RED);
                        String lastHint = tv_hit_hint.getText().toString().trim();
                        tv_hit_hint.setTag(lastHint);
                        tv_hit_hint.setText("请输入四位数字");
                    } else {
                        doCalc(s);
                    }
                } else if (position == 9)//回退
                {
                    String s = tv_content.getText().toString().trim();
                    // Backspace on empty or one-character input leaves the field empty instead of
                    // calling substring on too short a string.
                    if (TextUtils.isEmpty(s) || s.length() <= 1) {
                        tv_content.setText("");
                    } else {
                        tv_content.setText(s.substring(0, s.length() - 1));
                    }
                }
            }
        });
        rv_main.setAdapter(numberAdapter);

        tv_main = view.findViewById(R.id.tv_main);

        currentStage = SpUtilForEarthHistory.getCurrentStage(getActivity());
        // Stage index comes from storage and must be a valid index into
        // YuanliData.seaTwentyOneData, or get throws.
        currentLock = YuanliData.seaTwentyOneData.get(currentStage).lockValue;
        currentYuanli = SpUtilForEarthHistory.getYuanli(getActivity());
        sv_screen = view.findViewById(R.id.sv_screen);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gkai00mp.ttf");

        // Shows the rule dialog only on the first entry, then stores the flag so later visits skip
        // it.
        boolean firstIn = SpUtilForEarthHistory.isFirstIn(getActivity());
        if (firstIn) {
            doShowRuleDialog();
            SpUtilForEarthHistory.setFirstIn(getActivity());
        }
        ll_main_click = view.findViewById(R.id.ll_main_click);

        university_history = view.findViewById(R.id.university_history);
        university_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_screen = view.findViewById(R.id.tv_screen);
        Button btn_action = view.findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 213);
                startActivity(intent);
            }
        });

        btn_add_yuanli_value = view.findViewById(R.id.btn_add_yuanli_value);
        btn_add_yuanli_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; on confirm, the build flag Constants.isGooglePlay
                // picks which ad path AdUtil uses.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("将会展示有趣的广告");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Constants.isGooglePlay) {
                            AdUtil.loadGoogleJili(getActivity(), "YOUR_GOOGLE_REWARDED_AD_UNIT_ID", new CallBackForAd() {
                                @Override
                                public void reward() {
                                }

                                @Override
                                public void error() {
                                    AdUtil.loadGoogleChaPing(getActivity(), "YOUR_GOOGLE_INTERSTITIAL_AD_ID", new CallBackForAd() {
                                        @Override
                                        public void reward() {
                                        }

                                        @Override
                                        public void error() {

                                        }
                                    });
                                }
                            });
                        } else {
                            AdUtil.loadJiliAd(getActivity(), "YOUR_REWARD_AD_APP_ID", "YOUR_REWARD_AD_POS_ID", new CallBackForAd() {
                                @Override
                                public void reward() {
                                }

                                @Override
                                public void error() {
                                    AdUtil.loadChaPing(getActivity(), "YOUR_INTERSTITIAL_AD_APP_ID", "YOUR_INTERSTITIAL_AD_POS_ID", new CallBackForAd() {
                                        @Override
                                        public void reward() {
                                        }

                                        @Override
                                        public void error() {

                                        }
                                    });
                                }
                            });
                        }

                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        tv_screen.setTypeface(typeface);

        adContainer = view.findViewById(R.id.adview_container);


    }

    private void tvContentInit() {
        // Sets no new secret and does not clear the log, so the finished round stays on screen
        // until a restart is accepted.
        leftTryCount = 0;
    }

    private void doShowRuleDialog() {
        DialogUtil.doShowNumberRuleDialog(getActivity(), getLayoutInflater());
    }

    private void doGenerateNumber() {
        initialText.clear();
        initialTexts = "";

        Random random = new Random();
        // Draws until four different digits are collected, skipping repeats. For example, draws 3,
        // 3, 7, 0, 1 give "3701"; a leading 0 is allowed.
        while (initialText.size() < 4) {
            int i = random.nextInt(10);
            if (!initialText.contains(i)) {
                initialText.add(i);
                initialTexts += i;
            }
        }
    }

    /**
     * Expects s to hold at least four digit characters, since charAt reads indexes 0 to 3.
     */
    private void doCalc(String s) {
        int aCount = 0;
        int bCount = 0;
        numberIndex++;
        for (int i = 0; i < 4; i++) {
            char c = s.charAt(i);
            String guessDigit = "" + c;
            char answerChar = initialTexts.charAt(i);
            String answerDigit = "" + answerChar;

            // A digit in the same place counts as A. Otherwise, a digit found anywhere in the
            // secret counts as B. Example: secret "1234", guess "1325" gives 1 at place 0 (A), 3
            // and 2 elsewhere (B, B), 5 absent, so 1A2B.
            if (TextUtils.equals(guessDigit, answerDigit)) {
                aCount++;
            } else {
                if (initialTexts.contains(guessDigit)) {
                    bCount++;
                }
            }
        }

        // Builds a log line such as "3. 1325    1A2B   ", keeping the guess next to its score.
        String xHint = numberIndex + ". " + s + "    " + aCount + "A" + bCount + "B   ";
        hintTextAll = hintTextAll + xHint + "\n";
        tv_screen.setText(hintTextAll);
        if (TextUtils.equals(xHint, "4A0B")) {
            numberIndex = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("恭喜您猜对了,是否进行下一轮?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tvContentInit();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doReset();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }

        Random random2 = new Random();
        // Random offset 0 to 6 inside a band of seven hints; the band is picked by aCount, at
        // offset 0, 7 or 14.
        int number = random2.nextInt(7);
        tv_hit_hint.setTextColor(getActivity().getResources().getColor(R.color.black_main));

        // Scores of 0A and 1A share the first band; 2A uses indexes 7 to 13 and 3A uses 14 to 20,
        // so every index stays inside the 21 hints.
        if (aCount == 0 || aCount == 1) {
            String text = NumberText.mStrings.get(number);
            currentTitleHint = text;
            tv_hit_hint.setText(text);
        } else if (aCount == 2) {
            String text = NumberText.mStrings.get(number + 7);
            currentTitleHint = text;
            tv_hit_hint.setText(text);
        } else if (aCount == 3) {
            String text = NumberText.mStrings.get(number + 14);
            currentTitleHint = text;
            tv_hit_hint.setText(text);
        } else {
            currentTitleHint = "恭喜过关！";
            tv_hit_hint.setText("恭喜过关！");
            doAddSuccess();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("挑战成功!是否再次挑战?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tvContentInit();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doReset();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return;
        }
        // Clears the input and scrolls the log so the newest guess line is visible.
        tv_content.setText("");
        sv_screen.fullScroll(View.FOCUS_DOWN);

        // Only guesses that did not win use up a try; confirm with short input never reaches here.
        leftTryCount = leftTryCount - 1;
        tv_left_count.setText("剩余尝试次数：" + leftTryCount);

        // The tenth wrong guess records a failure and shows the secret in the restart prompt.
        if (leftTryCount == 0) {
            doAddFail();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("失败!答案是：" + initialTexts + " 重新开始?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    tvContentInit();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doReset();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    private void doAddSuccess() {
        SharedPreferenceUtil.addSuccess(getActivity());
    }

    private void doAddFail() {
        SharedPreferenceUtil.addFail(getActivity());

    }

    /**
     * Starts a fresh round: ten tries, empty log and input, guess numbering from 1 again, a new
     * first-band hint and a new secret.
     */
    private void doReset() {
        leftTryCount = 10;
        hintTextAll = "";
        tv_screen.setText("");

        Random random = new Random();
        int i = random.nextInt(7);
        String text = NumberText.mStrings.get(i);
        currentTitleHint = text;
        numberIndex = 0;

        tv_content.setText("");
        tv_hit_hint.setText(text);
        doGenerateNumber();
        tv_left_count.setText("剩余尝试次数：" + leftTryCount);
    }

    /**
     * Posts the scroll to the Handler of the calling thread's looper so it runs after pending
     * layout, when measured heights are up to date.
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // 内层高度超过外层
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

    private void doShowInitialDialog() {
        // Marks first entry as done before the dialog shows, so it will not be shown again even if
        // it is dismissed.
        SpUtilForEarthHistory.setFirstIn(getActivity());
        List<String> hintContent = new ArrayList<>();
        hintContent.add("提示");
        hintContent.add("收集原力,构建你的宇宙吧！");
        DialogUtil.doShowDescDialog(getContext(), getLayoutInflater(), hintContent, new CallBackForDialogUtil() {
            @Override
            public void input(String string) {
                // Empty input opens the nickname dialog; a non-empty string is saved as the
                // current nickname.
                if (TextUtils.isEmpty(string)) {
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(), string);
                }
            }

            @Override
            public void close() {

            }

            @Override
            public void inputModel(int stepIndex) {

            }

            @Override
            public void inputModel(int stepIndex, int currrentStep) {

            }
        }, R.layout.dialog_yuanli_desc);
    }

    private void doNothing() {

    }

    private void doNextStep() {
        doRefreshData();
    }

    private void doRefreshData() {
        // Shows the description and action of the stage at currentStage; currentStage must already
        // be loaded from storage.
        YuanliStageBean yuanliStageBean = YuanliData.seaTwentyOneData.get(currentStage);
        tv_screen.setText(yuanliStageBean.stageDesc);
        tv_click.setText("" + yuanliStageBean.action);
    }

    private void doShowInputNickNameDialog() {
        List<String> hintContent = new ArrayList<>();
        hintContent.add("欢迎来到\"亚特兰蒂斯号\"时空穿梭机\n");
        hintContent.add("输入昵称开始您的时空穿梭之旅吧");
        hintContent.add("昵称");
        hintContent.add("昵称长度能超过10个字");
        DialogUtil.doShowEditDialogForEarthHistory(getContext(), getLayoutInflater(), hintContent, new CallBackForDialogUtil() {
            @Override
            public void input(String string) {
                // Empty input reopens this same dialog, so the user is asked again until a
                // non-empty nickname is saved.
                if (TextUtils.isEmpty(string)) {
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(), string);
                }
            }

            @Override
            public void close() {

            }

            @Override
            public void inputModel(int stepIndex) {

            }

            @Override
            public void inputModel(int stepIndex, int currrentStep) {

            }
        }, R.layout.dialog_input_word_earth_history);
    }

    private void doShare() {

    }
}
