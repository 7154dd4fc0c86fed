/*
 * Shows a dialog where the user can re-roll a random emoji avatar and a random nickname, then save
 * them as their profile. If no profile has been initialized, a new uid is made for this opening of
 * the dialog and random values are drawn. Otherwise the stored uid, avatar and nickname are loaded
 * from SpUtilForNickname. Each re-roll spends one of a persisted count, and the stored profile
 * changes only when Save is tapped.
 */
package com.quarania.fingerttest.fragments.mine.utils;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.profile.ProfileDataUtil;
import com.quarania.fingerttest.summer.utils.ToastUtils;
import com.quarania.fingerttest.utils.ProfileConfigUtil;

public final class ProfileEditDialogUtil {

    private ProfileEditDialogUtil() {
    }

    /**
     * 为昵称文本应用 #XXXX 灰色缩小样式。
     */
    public static void setFormattedNickname(TextView tvNickname, String nickname) {
        // A null or empty nickname returns at once, leaving whatever text the view already shows.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        // Only the first '#' counts, and the styling runs from it to the end: for "Fox#1234",
        // hashIndex is 3, so "#1234" (indices 3 to 8) is shrunk to 0.7 size and recolored.
        int hashIndex = nickname.indexOf("#");
        if (hashIndex != -1) {
            SpannableString ss = new SpannableString(nickname);
            ss.setSpan(new RelativeSizeSpan(0.7f), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNickname.setText(ss);
        } else {
            tvNickname.setText(nickname);
        }
    }

    /**
     * 展示个人信息编辑弹窗。
     *
     * @param activity 当前 Activity（弹窗宿主）
     * @param onSaved  保存成功后的回调（可为 null）
     */
    public static void show(FragmentActivity activity, Runnable onSaved) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_random_profile, null);
        builder.setView(dialogView);
        // The dialog is created before the listeners are attached so the Save listener can capture
        // it and dismiss it.
        AlertDialog dialog = builder.create();

        // A transparent window background stops the default dialog frame from drawing behind the
        // inflated layout.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvDialogAvatar = dialogView.findViewById(R.id.tv_dialog_avatar);
        TextView tvDialogNickname = dialogView.findViewById(R.id.tv_dialog_nickname);
        Button btnRollAvatar = dialogView.findViewById(R.id.btn_roll_avatar);
        Button btnRollNickname = dialogView.findViewById(R.id.btn_roll_nickname);
        Button btnSaveProfile = dialogView.findViewById(R.id.btn_save_profile);

        // The uid is fixed for this opening only; if the user closes without saving, it is
        // discarded and the next opening makes another.
        String sessionUid;
        if (SpUtilForNickname.hasInitProfile(activity)) {
            sessionUid = SpUtilForNickname.getUid(activity);
        } else {
            sessionUid = ProfileConfigUtil.generateUniqueUid();
        }
        // The last four characters become the nickname suffix, so "100234567" gives "4567". A uid
        // shorter than four characters, including the stored default of "", gives "0000".
        String uidSuffix = sessionUid.length() >= 4 ? sessionUid.substring(sessionUid.length() - 4) : "0000";

        // One-element arrays let the anonymous listeners replace the current value while the
        // reference itself stays final.
        final String[] currentAvatar = {SpUtilForNickname.hasInitProfile(activity)
                ? SpUtilForNickname.getAvatar(activity)
                : ProfileConfigUtil.getRandomEmoji()};
        final String[] currentNickname = {SpUtilForNickname.hasInitProfile(activity)
                ? SpUtilForNickname.getNickname(activity)
                : ProfileConfigUtil.getRandomNickname(uidSuffix)};

        tvDialogAvatar.setText(currentAvatar[0]);
        setFormattedNickname(tvDialogNickname, currentNickname[0]);

        btnRollAvatar.setText("🎲 换头像 (剩: " + SpUtilForNickname.getAvatarRollCount(activity) + ")");
        btnRollNickname.setText("🎲 换昵称 (剩: " + SpUtilForNickname.getNicknameRollCount(activity) + ")");

        btnRollAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is checked before rolling and re-read after the decrement, so the
                // label shows the persisted remaining count.
                if (SpUtilForNickname.getAvatarRollCount(activity) > 0) {
                    currentAvatar[0] = ProfileConfigUtil.getRandomEmoji();
                    tvDialogAvatar.setText(currentAvatar[0]);
                    SpUtilForNickname.decreaseAvatarRollCount(activity);
                    btnRollAvatar.setText("🎲 换头像 (剩: " + SpUtilForNickname.getAvatarRollCount(activity) + ")");
                } else {
                    ToastUtils.show(activity, "头像随机次数已用尽！", 2000);
                }
            }
        });

        btnRollNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtilForNickname.getNicknameRollCount(activity) > 0) {
                    currentNickname[0] = ProfileConfigUtil.getRandomNickname(uidSuffix);
                    setFormattedNickname(tvDialogNickname, currentNickname[0]);
                    SpUtilForNickname.decreaseNicknameRollCount(activity);
                    btnRollNickname.setText("🎲 换昵称 (剩: " + SpUtilForNickname.getNicknameRollCount(activity) + ")");
                } else {
                    ToastUtils.show(activity, "昵称随机次数已用尽！");
                }
            }
        });

        btnSaveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid and init flag are written only on the first save, so later openings
                // reuse this uid and its nickname suffix.
                if (!SpUtilForNickname.hasInitProfile(activity)) {
                    SpUtilForNickname.setUid(activity, sessionUid);
                    SpUtilForNickname.setHasInitProfile(activity, true);
                    ProfileDataUtil.getProfileCreatedDate(activity); // 触发创建日期生成
                }
                SpUtilForNickname.setAvatar(activity, currentAvatar[0]);
                SpUtilForNickname.setNickname(activity, currentNickname[0]);
                // The dialog is dismissed before the optional callback runs, and the callback is
                // skipped when null.
                dialog.dismiss();
                if (onSaved != null) {
                    onSaved.run();
                }
                ToastUtils.show(activity, "身份保存成功！");
            }
        });

        dialog.show();
    }
}
