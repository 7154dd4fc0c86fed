/*
 * Runs a timed lipstick colour-matching game for one brand at a time. onCreateView builds the
 * layout once through doMainLogic. The start button leads to doReReSet, then doOneFullTime, which
 * draws a random grid in doGeneratePic and starts a 10 s countdown in doStartOneTime. Each correct
 * tap raises currentSubLevel and calls doOneFullTime again until 11 picks finish the brand, which
 * saves the next level to SharedPreferences. The countdown reaching zero calls doFail, and an ad
 * reward calls doReward to skip ahead. The methods share currentLipStickLevel, currentSubLevel,
 * isOnGoing, timer, values and lipColorBeanExample.
 */
package com.quarania.fingerttest.fragments.lipstick;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.adapter.LipStickAdapter;
import com.quarania.fingerttest.fragments.beans.LipColorBean;
import com.quarania.fingerttest.fragments.beans.LipColorBeanParent;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LipStickColorTestFragment extends BaseFragment {

    /**
     * Cached root view, so the layout and its listeners are built only once, even when the
     * fragment's view is requested again.
     */
    private View view;
    private Button btn_do_reset;
    private TextView tv_left_seconds;
    /**
     * Index of the current brand in LipStickUtil.listStickParentBeans, loaded from
     * SharedPreferences; doOneFullTime can save it one past the last brand.
     */
    private int currentLipStickLevel = 0;
    /**
     * Number of correct picks in the current run; 11 finishes the brand, and the value also sets
     * the grid size in doGetSubWidth.
     */
    private int currentSubLevel = 0;
    private Button btn_share;
    /**
     * Raised by the share button and lowered each time doShowDialog builds a dialog.
     */
    private int shareUseCount = 0;
    private String currentFirstText = "继续";
    private TextView tv_hit_hint;
    private Button btn_click;
    private Button btn_unlock;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so a reused view is detached from its old container
        // before being returned; adding it again while attached would throw IllegalStateException.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_lipstickcolor, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) (view.getParent());
                viewGroup.removeAllViews();
            }
        }
        return view;
    }


    /**
     * Brand being played; its listStickBeans are the candidates that doGeneratePic draws from.
     */
    LipColorBeanParent currentlipColorBeanParentBean;

    public void doShowChaPing() {
        doClickAd();
    }

    /**
     * On the Google Play build, a rewarded ad falls back to an interstitial on error, and neither
     * callback changes progress; on other builds, a reward from either ad calls doReward to unlock
     * the next brand.
     */
    private void doClickAd() {
        if (Constants.isGooglePlay) {
            AdUtil.loadGoogleJili(getActivity(), "ca-app-pub-0000000000000000/0000000000", new CallBackForAd() {
                @Override
                public void reward() {
                    //激励
                }

                @Override
                public void error() {
                    //插屏
                    AdUtil.loadGoogleChaPing(getActivity(), "AD_UNIT_ID_PLACEHOLDER", new CallBackForAd() {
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
            AdUtil.loadJiliAd(getActivity(), "APP_ID_PLACEHOLDER", "AD_ID_PLACEHOLDER", new CallBackForAd() {


                @Override
                public void reward() {
                    doReward();
                }

                @Override
                public void error() {
                    AdUtil.loadChaPing(getActivity(), "APP_ID_PLACEHOLDER_2", "AD_ID_PLACEHOLDER_2", new CallBackForAd() {
                        @Override
                        public void reward() {
                            doReward();
                        }

                        @Override
                        public void error() {
                        }
                    });
                }
            });
        }
    }


    private TextView tv_current_brand;

    private TextView tv_real_color;
    private TextView tv_level;
    LipStickAdapter lipStickAdapter;

    private LinearLayout ll_controller;
    private LinearLayout ll_color;
    private RecyclerView rv_main;
    private ImageView iv_example;

    /**
     * Target colour of the current grid; each tapped bean is compared with it using equals.
     */
    LipColorBean lipColorBeanExample = new LipColorBean();
    /**
     * Beans shown in the current grid; indexes match adapter positions once doGeneratePic hands
     * this list to the adapter.
     */
    List<MultiItemEntity> values = new ArrayList<>();


    /**
     * Called once per inflated view: it finds views, restores the saved brand level and wires
     * every listener.
     */
    private void doMainLogic() {

        tv_real_color = view.findViewById(R.id.tv_real_color);

        btn_unlock = view.findViewById(R.id.btn_unlock);
        // Confirming shows an ad only off Google Play; on that build the button is hidden below
        // anyway.
        btn_unlock.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("展示广告解锁至下一品类");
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
                                doNothing();
                            } else {
                                doShowChaPing();
                            }
                        }
                    });
                    builder.create().show();
                }
        );
        if (Constants.isGooglePlay) {
            btn_unlock.setVisibility(View.GONE);
        }

        currentLipStickLevel = SharedPreferenceUtil.getLipStickColorLevel(getActivity());

        // The saved level can equal the list size after the last brand is finished, so it is
        // clamped to the last index before get(); for example, size 6 and saved 6 become 5, and
        // that value is saved back.
        if (currentLipStickLevel >= LipStickUtil.listStickParentBeans.size()) {
            currentLipStickLevel = LipStickUtil.listStickParentBeans.size() - 1;
            SharedPreferenceUtil.setLipStickColorCurrentLevel(getActivity(), LipStickUtil.listStickParentBeans.size() - 1);
        }
        currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(currentLipStickLevel);

        ll_controller = view.findViewById(R.id.ll_controller);

        btn_do_reset = view.findViewById(R.id.btn_do_reset);
        // Returns to the pre-round view (start button visible, grid hidden) without starting a
        // timer.
        btn_do_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextCircleView();
            }
        });
        btn_share = view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is blocked while a countdown is running.
                if (isOnGoing) {
                    ToastUtils.show(getActivity(), "正在测试,不能操作");
                    return;
                }
                shareUseCount++;

                doShowDialog("发现一个好玩的测试软件，你来试试吧！", "发现一个好玩的测试软件，你来试试吧！", true);
            }
        });

        tv_left_seconds = view.findViewById(R.id.tv_left_seconds);
        tv_hit_hint = view.findViewById(R.id.tv_hit_hint);
        tv_level = view.findViewById(R.id.tv_level);

        ll_color = view.findViewById(R.id.ll_color);

        tv_current_brand = view.findViewById(R.id.tv_current_brand);

        //初始化UI
        tv_current_brand.setText((currentLipStickLevel + 1) + "." + LipStickUtil.getBrandName(currentLipStickLevel));

        iv_example = view.findViewById(R.id.iv_example);

        // The adapter starts with the full bean list; doGeneratePic later swaps its data for
        // values.
        lipStickAdapter = new LipStickAdapter(LipStickUtil.listStickBeans);
        lipStickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps count only while a round is running, so after doFail or a finished brand
                // the grid ignores input.
                if (isOnGoing) {
                    switch (view.getId()) {
                        case R.id.iv_lipstick_color:
                            // A match raises currentSubLevel and calls doOneFullTime, which either
                            // finishes the brand or draws a new grid with a fresh 10 s timer; a
                            // miss on brand 0 only shows a message, while on later brands it costs
                            // one second.
                            if (values.get(position).equals(lipColorBeanExample)) {
                                //正确
                                tv_hit_hint.setTextColor(Color.BLUE);
                                tv_hit_hint.setText("正确");
                                currentSubLevel++;
                                doOneFullTime();
                            } else {
                                tv_hit_hint.setTextColor(Color.RED);
                                tv_hit_hint.setText("错误");
                                if (currentLipStickLevel >= 1) {
                                    tv_hit_hint.setText("错误,时间减1");
                                    doTimeMinus();
                                }
                            }
                            break;
                    }
                }
            }
        });

        rv_main = view.findViewById(R.id.rv_main);
        // Temporary two-column layout; doGeneratePic replaces it with one sized to the grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rv_main.setLayoutManager(manager);
        rv_main.setAdapter(lipStickAdapter);

        view.findViewById(R.id.btn_all_lip_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 205);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 206);
                startActivity(intent);
            }
        });


        btn_click = view.findViewById(R.id.btn_click);
        if (currentLipStickLevel >= LipStickUtil.listStickParentBeans.size()) {
            btn_click.setText("重新开始");
        }

        view.findViewById(R.id.btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doReReSet();

            }
        });
    }

    private void doNothing() {
    }

    /**
     * Stops any running countdown first. Past the last brand, it offers a restart whose confirm
     * resets the saved level to 0 and updates the brand text without starting a round. Otherwise
     * it starts a run at sub level 0.
     */
    private void doReReSet() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (currentLipStickLevel >= LipStickUtil.listStickParentBeans.size()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("您已通关，是否重新开始？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferenceUtil.setLipStickColorCurrentLevel(getActivity(), 0);
                    currentLipStickLevel = 0;
                    currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(0);
                    tv_current_brand.setText(currentlipColorBeanParentBean.brand);
                }
            });
            builder.create().show();
        } else {
            ll_color.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_click).setVisibility(View.GONE);
            currentSubLevel = 0;
            // Reloading from SharedPreferences picks up a level just saved by doOneFullTime or
            // doReward.
            currentLipStickLevel = SharedPreferenceUtil.getLipStickColorLevel(getActivity());
            tv_hit_hint.setText("");
            tv_current_brand.setText(currentlipColorBeanParentBean.brand);
            // tv_level shows the number of correct picks so far.
            tv_level.setText(currentSubLevel + "");

            doOneFullTime();
        }
    }

    private void doNewCircle() {
    }


    /**
     * Round length in ms; tickTime is the requested tick interval in ms.
     */
    private long millUtil = 10000;
    private long tickTime = 10;
    /**
     * When 0, each tick shows the remaining seconds; any other value leaves only the "s" suffix.
     */
    private int dotime = 0;
    /**
     * Penalty seconds for wrong taps, cleared at every round start in doStartOneTime.
     */
    private long currentTimeMinus = 0;
    private boolean isOnGoing = false;

    /**
     * Each penalty takes 1000 ms off the remaining time that onTick computes.
     */
    private void doTimeMinus() {
        currentTimeMinus += 1;
    }

    /**
     * Shows the start button and hides the grid and controls, so the next round begins through
     * btn_click and then doReReSet.
     */
    private void doNextCircleView() {
        btn_click.setVisibility(View.VISIBLE);
        ll_color.setVisibility(View.INVISIBLE);
        ll_controller.setVisibility(View.GONE);
        tv_current_brand.setText(currentlipColorBeanParentBean.brand);
    }

    private void doNextCircle() {
        if (isOnGoing) {
            ToastUtils.show(getActivity(), "正在测试,不能操作");
            return;
        }
        if (currentLipStickLevel >= 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("您已通过所有品牌口红颜色测试，是否重新开始？");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doReSet();
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            doNewCircle();
        }
    }

    private void doReSet() {
    }

    /**
     * Runs at the start of a run and after every correct pick. With picks counted from 0, the 11th
     * correct tap makes currentSubLevel 11 and takes the completion branch.
     */
    private void doOneFullTime() {
        if (currentSubLevel >= 11) {
            //搞定
            currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(currentLipStickLevel);
            currentLipStickLevel++;
            int reached = SharedPreferenceUtil.getLipStickColorReachedLevel(getActivity());
            SharedPreferenceUtil.setLipStickColorCurrentLevel(getActivity(), currentLipStickLevel);
            // Levels 1 to 4 reached for the first time (reached < new level) show an unlock
            // dialog, record the new reached level and switch to the next brand.
            if (currentLipStickLevel <= 4 && reached < currentLipStickLevel) {
                doShowDialog("恭喜您解锁了口红品牌：" + LipStickUtil.getBrandName(currentLipStickLevel), "我解锁了口红品牌：" + LipStickUtil.getBrandName(currentLipStickLevel) + "你也来试试吧", false);
                SharedPreferenceUtil.setLipStickColorReachedLevel(getActivity(), currentLipStickLevel);
                currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(currentLipStickLevel);

                btn_do_reset.setText("下一轮");
                tv_current_brand.setText(currentlipColorBeanParentBean.brand);
            } else {

                if (currentLipStickLevel <= 4) {
                    doShowDialog("恭喜完成：" + LipStickUtil.getBrandName(currentLipStickLevel) + "挑战", "我已完成口红品牌：" + LipStickUtil.getBrandName(currentLipStickLevel) + "你也来试试吧", false);
                    SharedPreferenceUtil.setLipStickColorReachedLevel(getActivity(), currentLipStickLevel);
                    currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(currentLipStickLevel);
                    btn_do_reset.setText("下一轮");
                    tv_current_brand.setText(currentlipColorBeanParentBean.brand);
                } else if (currentLipStickLevel >= 5) {
                    SharedPreferenceUtil.setLipStickColorReachedLevel(getActivity(), currentLipStickLevel);
                    doShowDialog("恭喜您已通过全部品牌：" + LipStickUtil.getBrandName(currentLipStickLevel), "我已分辨出全部口红品牌颜色：" + LipStickUtil.getBrandName(currentLipStickLevel) + "你也来试试吧", false);
                    SharedPreferenceUtil.setLipStickColorReachedLevel(getActivity(), currentLipStickLevel);
                }
            }
            ll_controller.setVisibility(View.VISIBLE);

            // The timer was started by the previous doOneFullTime call, which is how a tap reaches
            // this branch while isOnGoing is true.
            isOnGoing = false;
            timer.cancel();
            timer = null;
        } else {
            // Setting isOnGoing enables taps and blocks sharing; the colour name stays hidden
            // until doGeneratePic decides whether to show it.
            isOnGoing = true;
            tv_real_color.setVisibility(View.INVISIBLE);
            doGeneratePic();
            doStartOneTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets onTick skip doFail once the fragment is gone.
        isDestroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    boolean isDestroyed = false;

    /**
     * Builds the dialog 100 ms later on tv_hit_hint's message queue. The first item reads "暂不分享"
     * when fail is true and "下一轮" otherwise, because the later assignments override the earlier
     * ones. Dismissal resets currentSubLevel to 0, and the dialog can't be cancelled, so the user
     * must pick an item. Only a non-fail choice of the first item acts, by calling
     * doNextCircleView.
     */
    private void doShowDialog(String title, String shareText, boolean fail) {
        tv_hit_hint.postDelayed(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        currentSubLevel = 0;

                    }
                });
                if (currentLipStickLevel <= 4) {
                    currentFirstText = "继续";
                } else {
                    currentFirstText = "再来一次";
                }

                if (shareUseCount >= 0) {
                    shareUseCount--;
                    currentFirstText = "暂不分享";
                }

                if (fail) {
                    currentFirstText = "暂不分享";
                } else {
                    currentFirstText = "下一轮";

                }
                builder.setItems(new CharSequence[]{currentFirstText, "分享到朋友圈", "分享到微信群"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (fail) {
                            } else {
                                doNextCircleView();
                            }
                        }

                    }
                });
                builder.setCancelable(false);
                builder.create().show();

            }
        }, 100);
    }

    /**
     * Fills values with sublevel² distinct random beans from the brand, capped at the brand's
     * size, and picks one of them as the target. For example, a 3-wide grid gives 9 cells, and a
     * brand with 7 beans gives 7.
     */
    private void doGeneratePic() {
        //获得随机值
        List<MultiItemEntity> listStickBeans = currentlipColorBeanParentBean.listStickBeans;
        Random random = new Random();

        int sublevel = doGetSubWidth();
        // A four-column grid gets 30 dp of side padding; other grids get none.
        if (sublevel == 4) {
            rv_main.setPadding(DipUtil.dip2px(getActivity(), 30), rv_main.getPaddingTop(), DipUtil.dip2px(getActivity(), 30), rv_main.getPaddingBottom());
        } else {
            rv_main.setPadding(DipUtil.dip2px(getActivity(), 0), rv_main.getPaddingTop(), DipUtil.dip2px(getActivity(), 0), rv_main.getPaddingBottom());
        }

        values = new ArrayList<>();
        int lengthUtil = sublevel * sublevel;
        if (lengthUtil > listStickBeans.size()) {
            lengthUtil = listStickBeans.size();
        }
        for (int i = 0; i < lengthUtil; i++) {
            // Rejection sampling: a duplicate repeats the same slot through i--. The loop ends
            // because the cap keeps the count within the list size, provided the list's beans are
            // unequal to one another.
            LipColorBean position = (LipColorBean) listStickBeans.get(random.nextInt(listStickBeans.size()));
            if (!values.contains(position)) {
                if (sublevel == 2) {
                    // itemType is set on the shared bean objects and marks the cell layout: 0, 1
                    // and 2 for 2-, 3- and 4-wide grids.
                    position.itemType = 0;
                } else if (sublevel == 3) {
                    position.itemType = 1;
                } else {
                    position.itemType = 2;
                }
                values.add(position);

            } else {
                i--;
            }
        }


        //获得样本颜色
        int level = random.nextInt(values.size());
        lipColorBeanExample = (LipColorBean) values.get(level);


        //显示样本
        iv_example.setBackgroundColor(0);
        iv_example.setImageDrawable(new ColorDrawable(0));


        if (lipColorBeanExample.color == 0) {
            iv_example.setImageResource(lipColorBeanExample.imageRes);
        } else {
            iv_example.setBackgroundColor(lipColorBeanExample.color);
        }
        tv_level.setText(currentSubLevel + "");
        // Label falls back from desc2 to desc3 to desc1, skipping empty values.
        String text = lipColorBeanExample.desc2;

        if (TextUtils.isEmpty(text)) {
            text = lipColorBeanExample.desc3;
        }
        if (TextUtils.isEmpty(text)) {
            text = lipColorBeanExample.desc1;
        }

        tv_real_color.setText(text);
        tv_current_brand.setText((currentlipColorBeanParentBean.position + 1) + "." + currentlipColorBeanParentBean.brand);

        tv_real_color.setVisibility(View.INVISIBLE);
        iv_example.setVisibility(View.VISIBLE);

        // Brands 0 and 1 show only the swatch. Brand 2 shows the swatch for sub levels 0 to 4 and
        // then the name only. Brand 3 and later show the name only.
        if (currentLipStickLevel == 2) {
            //前5个显示颜色图片，之后显示色号
            if (currentSubLevel <= 4) {
                tv_real_color.setVisibility(View.INVISIBLE);
                iv_example.setVisibility(View.VISIBLE);
            } else {

                tv_real_color.setVisibility(View.VISIBLE);
                iv_example.setVisibility(View.GONE);
            }

        } else if (currentLipStickLevel >= 3) {
            tv_real_color.setVisibility(View.VISIBLE);
            iv_example.setVisibility(View.GONE);
        }

        // Column count equals the grid side, so the sublevel² cells form a square.
        GridLayoutManager manager = new GridLayoutManager(getContext(), sublevel);
        rv_main.setLayoutManager(manager);
        // The adapter is already created in doMainLogic, so normally only its width and data are
        // updated here.
        if (lipStickAdapter == null) {
            lipStickAdapter = new LipStickAdapter(values);
            lipStickAdapter.setWidth(sublevel, currentLipStickLevel);
        } else {
            lipStickAdapter.setWidth(sublevel, currentLipStickLevel);
            lipStickAdapter.setNewData(values);
        }

    }


    /**
     * Grid side grows with progress. Brands 0 and 2: sub levels 0–4 give 2, 5–7 give 3, 8 and up
     * give 4. Brands 1 and 3: 0–1, 2–4, 5 and up. Later brands: 0, 1–3, 4 and up.
     */
    private int doGetSubWidth() {
        int sublevel = 2;
        if (currentLipStickLevel == 0) {
            if (currentSubLevel < 5) {
                sublevel = 2;
            } else if (currentSubLevel >= 5 && currentSubLevel <= 7) {
                sublevel = 3;
            } else {
                sublevel = 4;
            }
        } else if (currentLipStickLevel == 1) {
            if (currentSubLevel < 2) {
                sublevel = 2;
            } else if (currentSubLevel >= 2 && currentSubLevel <= 4) {
                sublevel = 3;
            } else {
                sublevel = 4;
            }

        } else if (currentLipStickLevel == 2) {
            if (currentSubLevel < 5) {
                sublevel = 2;
            } else if (currentSubLevel >= 5 && currentSubLevel <= 7) {
                sublevel = 3;
            } else {
                sublevel = 4;
            }
        } else if (currentLipStickLevel == 3) {
            if (currentSubLevel < 2) {
                sublevel = 2;
            } else if (currentSubLevel >= 2 && currentSubLevel <= 4) {
                sublevel = 3;
            } else {
                sublevel = 4;
            }
        } else {

            if (currentSubLevel < 1) {
                sublevel = 2;
            } else if (currentSubLevel >= 1 && currentSubLevel <= 3) {
                sublevel = 3;
            } else {
                sublevel = 4;
            }
        }
        return sublevel;
    }

    /**
     * Shared countdown; each path cancels it and sets it to null before replacing it or leaving a
     * round.
     */
    CountDownTimer timer;

    /**
     * Cancels any earlier timer and clears penalties before starting a fresh 10 s countdown.
     */
    private void doStartOneTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        currentTimeMinus = 0;
        timer = new CountDownTimer(millUtil, tickTime) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // Remaining time after penalties. For example, 7200 ms left with 2 penalties gives
                // 5200, shown as "5.20s"; it never goes below 0.
                long l = millisUntilFinished - currentTimeMinus * 1000;
                if (l < 0) {
                    l = 0;
                }
                String formatString = "";
                if (dotime == 0) {
                    formatString = decimalFormat.format(l / 1000f);
                }
                tv_left_seconds.setText(formatString + "s");

                // Penalties can empty the clock before the real end, so the tick cancels the timer
                // itself and fails early, unless the activity is finishing or the fragment is
                // destroyed.
                if (l <= 0) {
                    if (getActivity() != null && !getActivity().isFinishing() && !isDestroyed) {
                        if (timer != null) {

                            timer.cancel();
                            timer = null;

                        }
                        doFail();
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // Reached only if the timer wasn't cancelled earlier; it shows zero and fails the
                // round.
                tv_left_seconds.setText( "0s");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    doFail();
                }
            }
        };
        timer.start();
    }

    /**
     * Ends the round: taps stop counting, the colour name is revealed, and the controls return
     * with a reset label. The dialog reports the brand level as 1-based.
     */
    private void doFail() {
        tv_hit_hint.setText("挑战结束");

        rv_main.setEnabled(false);

        tv_real_color.setVisibility(View.VISIBLE);

        btn_do_reset.setText("重置");
        isOnGoing = false;
        if (ll_controller != null) {
            ll_controller.setVisibility(View.VISIBLE);
        }
        String brand = currentlipColorBeanParentBean.brand;

        doShowDialog("您挑战到了第" + (currentLipStickLevel + 1) + "层:" + brand + "，分享给朋友们看看吧!", "我挑战到了第" + (currentLipStickLevel + 1) + "层:" + brand + ",你也来试试吧！", true);


    }


    /**
     * Appends the current time in ms to type, or uses the time alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void doReward() {
        SharedPreferenceUtil.setLipStickColorCurrentLevel(getActivity(), currentLipStickLevel + 1);
        SharedPreferenceUtil.setLipStickColorReachedLevel(getActivity(), currentLipStickLevel + 1);
        currentLipStickLevel++;
        if (currentLipStickLevel >= 5) {

            doReReSet();

        } else {
            currentlipColorBeanParentBean = (LipColorBeanParent) LipStickUtil.listStickParentBeans.get(currentLipStickLevel);

            doNextCircleView();
        }
    }
}
