/*
 * A tap-counting challenge: each tap on the egg image counts down from 10000 remaining taps,
 * persisted through SharedPreferenceUtil so it survives restarts. The hits made, 10000 minus the
 * remaining count, drive the hint text and the number of milestone entries from
 * WillingPowTextUtil.getDatas; when that number grows, a share dialog is offered. doMainLogic
 * loads the stored count and wires the buttons, and reset re-runs it after storing 10000. A
 * rewarded ad can take 1000 taps off through doShowReward and doReward, and the history button
 * opens ActivityForEggHistory.
 */
package com.quarania.fingerttest.fragments.willingpower;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForEggHistory;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.summer.utils.ToastUtils;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.utils.WillingPowTextUtil;

import mainconfig.utils.RewardAdManager;

public class WillingPowerFragment extends BaseFragment{
    View     view;
    private ImageView iv_egg;
    private TextView  tv_hint;
    private TextView  tv_left_count;
    private String    text = "坚持不懈，您就能砸开这颗金蛋";
    /**
     * Remaining taps; the initializer is overwritten from preferences in doMainLogic.
     */
    private int            hitLeft           = 10000;
    private String         TAG               = "WillingPowerFragment";
    /**
     * Milestone-entry count last seen, so the share dialog is offered only when a new entry
     * appears.
     */
    private int         currentHintTextCount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_willing_power, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        hitLeft = SharedPreferenceUtil.getLeftEggCount(getActivity());
        // Baseline taken at load so milestones reached in earlier sessions do not offer the dialog
        // again.
        currentHintTextCount = WillingPowTextUtil.getDatas(10000 - hitLeft).size();
        iv_egg = (ImageView) view.findViewById(R.id.iv_egg);
        iv_egg.setEnabled(true);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_left_count = (TextView) view.findViewById(R.id.tv_left_count);
        int leftEgghitCount = SharedPreferenceUtil.getLeftEggCount(getActivity());
        tv_left_count.setText("" + leftEgghitCount);
        tv_hint.setText(WillingPowTextUtil.getTextOfWillingPow(10000 - hitLeft));
        view.findViewById(R.id.iv_egg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing left, a tap only disables the egg and shows reset.
                if (hitLeft <= 0) {
                    doFinish();
                    return;
                }
                hitLeft = hitLeft - 1;
                // Each tap is persisted at once, so leaving the screen loses none.
                SharedPreferenceUtil.setLeftEggCount(getActivity(), hitLeft);
                tv_hint.setText(WillingPowTextUtil.getTextOfWillingPow(10000 - hitLeft));
                int leftEgghitCount = SharedPreferenceUtil.getLeftEggCount(getActivity());
                tv_left_count.setText("" + leftEgghitCount);
                int thisHitCount = WillingPowTextUtil.getDatas(10000 - hitLeft).size();
                // E.g. if the entry count was 2 and this tap makes it 3, the baseline becomes 3
                // and the unforced dialog shows, since 3 is not below 2.
                if (thisHitCount > currentHintTextCount){
                    currentHintTextCount = thisHitCount;
                    doMayShare(false);
                }
            }
        });
        view.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHistoryDialog();

            }
        });
        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing 10000 then re-running doMainLogic reloads hitLeft and the baseline,
                // re-enables the egg and registers the listeners again.
                SharedPreferenceUtil.setLeftEggCount(getActivity(), 10000);
                doMainLogic();
            }
        });

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doMayShare(true);
            }
        });
        // If the stored count is already 0, the egg is disabled, reset is shown, and the method
        // returns before the one-thousand button gets its listener.
        if (hitLeft <= 0) {
            doFinish();
            return;
        }
        view.findViewById(R.id.btn_one_thousand).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("展示广告减一千次,将会展示广告(有的广告有声音)");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                doShowReward();
                            }
                        });
                        builder.create().show();
                    }
                }
        );

    }

    private void doShowReward() {
        // Both outcomes are posted to the UI thread because they update views and show toasts.
        RewardAdManager.getInstance().fetchAndShow(getActivity(),"YOUR_REWARD_AD_ID",new RewardAdManager.RewardCallback() {
            @Override
            public void onRewardArrived(boolean rewardValid, int rewardType, Bundle extra) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rewardValid is true only when the reward was granted. Otherwise the count is
                        // left unchanged.
                        if (rewardValid){
                            doReward();
                        }  else {
                            ToastUtils.showLong(getActivity(),"观看失败，未能减去1000次");
                        }

                    }
                });
            }

            @Override
            public void onFail(String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getActivity(),"广告加载失败: "+message);
                    }
                });
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }
        });
    }

    /**
     * Under two milestone entries the dialog appears only when forced by the share button. Items 0
     * and 1 call doShare with false and true; the third just closes the dialog.
     */
    private void doMayShare(boolean forceToShow){
        if (currentHintTextCount < 2){
            if (!forceToShow){
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tv_hint.getText().toString().trim());
        builder.setItems(new String[]{"分享到朋友圈","分享到微信群","继续"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        doShare(null,false);
                        break;
                    case 1:
                        doShare(null,true);

                        break;
                    case 2:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Appends the current time in milliseconds to type, or returns the time alone when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Stops further taps and reveals the reset button.
     */
    private void doFinish() {
        view.findViewById(R.id.iv_egg).setEnabled(false);

        view.findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
    }

    private void showHistoryDialog() {
        Intent intent = new Intent(getActivity(), ActivityForEggHistory.class);
        getActivity().startActivity(intent);

    }


    @Override
    public String generateDesc() {
        // E.g. hitLeft 9000 puts 1000 into the text.
        return "试试你能坚持到多少下!我到了第" + (10000 - hitLeft) + "次!";
    }

    @Override
    public String generateTitle() {
        return "试试你能坚持到多少下!我到了第" + (10000 - hitLeft) + "次!";
    }

    /**
     * Subtracts 1000 clamped at zero, e.g. hitLeft 700 becomes 0, a hit count of 10000, then
     * refreshes views and checks milestones as a tap does. Reaching 0 here does not disable the
     * egg; the next tap does that.
     */
    @Override
    public void doReward() {
        Log.i(TAG, "onReward");
        hitLeft = hitLeft - 1000;
        if (hitLeft < 0){
            hitLeft = 0;
        }
        SharedPreferenceUtil.setLeftEggCount(getActivity(), hitLeft);
        tv_hint.setText(WillingPowTextUtil.getTextOfWillingPow(10000 - hitLeft));
        int leftEgghitCount = SharedPreferenceUtil.getLeftEggCount(getActivity());
        tv_left_count.setText("" + leftEgghitCount);
        int thisHitCount = WillingPowTextUtil.getDatas(10000 - hitLeft).size();
        if (thisHitCount > currentHintTextCount){
            currentHintTextCount = thisHitCount;
            doMayShare(false);
        }
    }


}
