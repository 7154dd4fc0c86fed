/*
 * Reads and writes app-wide flags, counters and settings kept in one private SharedPreferences
 * file named by spName, each value under its own String key field. Every accessor reopens the file
 * through the given Context and saves with commit(), which writes synchronously on the calling
 * thread; the boolean it returns is ignored. Some first-run flags use keys built from a prefix
 * plus AppVersionUtil.getVersionCode(), so they read as true again once the version code changes.
 * The success, failure and streak counters are linked: addSuccess and addFail each update a total
 * and then the streak, and setZero clears all three.
 */
package com.quarania.fingerttest.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

public class SharedPreferenceUtil {
    /**
     * File name used by every method here; SpForPatientUtil declares the same value, so both
     * classes read and write one file.
     */
    public static String spName = "spName";
    public static String isFirstLogin = "isFirstLogin";
    public static String isAdOpen = "isAdOpen";
    public static String isGexinhuaOpen = "isGexinhuaOpen";
    public static String isShareOpen = "isShareOpen";


    /**
     * Returns true until setFirstLogin runs for the current versioned key, and true again after
     * revokePrivacyConsent.
     */
    public static boolean isFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(getFirstLoginKey(), true);
    }

    public static boolean isFirstLoadAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(getFirstAdLoginKey(), true);
    }

    /**
     * Versioned key: a new version code gives a new key, so the stored false is no longer found
     * and isFirstInJinji falls back to its default of true.
     */
    private static String getFirstJingjiKey() {
        return isFirstInJinji + AppVersionUtil.getVersionCode();
    }

    /**
     * The fixed suffix keeps this key apart from the ad key below; changing the suffix makes every
     * install read the flag as true again.
     */
    private static String getFirstLoginKey() {
        return isFirstLogin + AppVersionUtil.getVersionCode() + "20260603";
    }

    /**
     * Shares the isFirstLogin prefix but ends in "AD", so the ad flag and the login flag are
     * stored and reset separately.
     */
    private static String getFirstAdLoginKey() {
        return isFirstLogin + AppVersionUtil.getVersionCode() + "AD";
    }

    /**
     * Marks the versioned login flag false; after the version code changes the key differs and
     * isFirst returns true again.
     */
    public static void setFirstLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(getFirstLoginKey(), false).commit();
    }

    /**
     * 撤回用户协议弹窗的已同意状态。
     */
    public static void revokePrivacyConsent(Context context) {
        // Writes true instead of removing the key, so isFirst reports true for this version key,
        // the same as before any consent.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(getFirstLoginKey(), true).commit();
    }

    /**
     * Clears the ad flag read by isFirstLoadAd, under the same versioned scheme as the login flag.
     */
    public static void setFirstADLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(getFirstAdLoginKey(), false).commit();
    }

    /**
     * Keys for the totals updated by addSuccess and addFail and cleared by setZero.
     */
    public static String numberSuccess = "numberSuccess";
    public static String numberFail = "numberFail";
    public static String leftEggCount = "leftEggCount";

    /**
     * Stores the value as given, with no range check; SpForPatientUtil.setLeftEggCount writes the
     * same key in the same file.
     */
    public static void setLeftEggCount(Context context, int left) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(leftEggCount, left).commit();
    }

    public static int getLeftEggCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // Defaults to 10000 when nothing has been stored yet.
        return sharedPreferences.getInt(leftEggCount, 10000);
    }

    public static String currentStickColorLevel = "currentStickColorLevel";
    public static String currentStickColorReachedLevel = "currentStickColorReachedLevel";

    /**
     * Current level, default 0; kept separately from the highest level held by
     * setLipStickColorReachedLevel.
     */
    public static int getLipStickColorLevel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(currentStickColorLevel, 0);
    }

    public static void setLipStickColorCurrentLevel(Context context, int level) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(currentStickColorLevel, level).commit();
    }

    /**
     * 设置到达的过的最大颜色等级
     *
     * @param context
     * @param level
     */
    public static void setLipStickColorReachedLevel(Context context, int level) {
        // Only raises the stored maximum: with 5 stored, level 3 writes nothing and level 7 stores
        // 7; because the default is 0, a level of 0 or below is never written.
        if (level > getLipStickColorReachedLevel(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
            sharedPreferences.edit().putInt(currentStickColorReachedLevel, level).commit();

        }
    }

    public static int getLipStickColorReachedLevel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(currentStickColorReachedLevel, 0);
    }

    /**
     * Increments the success total, then the streak, e.g. success 4 and streak 2 become 5 and 3.
     */
    public static void addSuccess(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(numberSuccess, getSuccess(context) + 1).commit();

        setLianShen(context);
    }

    /**
     * Increments the failure total and resets the streak, e.g. fail 1 and streak 3 become 2 and 0.
     */
    public static void addFail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(numberFail, getFail(context) + 1).commit();

        setLianShenZero(context);
    }

    public static int getSuccess(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(numberSuccess, 0);
    }

    /**
     * Key for the consecutive-success count kept by setLianShen and setLianShenZero.
     */
    public static String lianSheng = "lianSheng";

    public static int getLianShen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(lianSheng, 0);
    }

    /**
     * Reads the streak, adds one and writes it back; addSuccess calls it after updating the
     * success total.
     */
    public static void setLianShen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(lianSheng, getLianShen(context) + 1).commit();

    }

    public static void setLianShenZero(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(lianSheng, 0).commit();

    }

    public static int getFail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(numberFail, 0);
    }

    /**
     * Clears the general success, failure and streak counters through three separate commits; the
     * jump-well counters and the dogFall count keep their values.
     */
    public static void setZero(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(numberFail, 0).commit();
        sharedPreferences.edit().putInt(numberSuccess, 0).commit();
        setLianShenZero(context);
    }


    public static String wellPosition = "wellPosition";

    /**
     * 获取按手机的哪个位置
     *
     * @param context
     * @return
     */
    public static int getWellPosition(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // Defaults to 3 when no position has been saved.
        return sharedPreferences.getInt(wellPosition, 3);
    }

    public static void setWellPosition(Context context, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(wellPosition, position).commit();

    }

    public static String whiteOrBlack = "whiteOrBlack";

    /**
     * 获取模拟废宅的方式，黑与白
     *
     * @param context
     * @return
     */
    public static int getWhiteOrBlack(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // Returns the stored int, 0 when unset; setWhiteOrBlack stores whatever int it is given,
        // with no range check.
        return sharedPreferences.getInt(whiteOrBlack, 0);
    }

    public static void setWhiteOrBlack(Context context, int isWhite) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(whiteOrBlack, isWhite).commit();

    }


    public static String wellSuccess = "wellSuccess";
    public static String wellFail = "wellFail";

    /**
     * Jump-well counters use their own keys, so they are independent of addSuccess and addFail and
     * are not cleared by setZero.
     */
    public static void addSuccessForJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(wellSuccess, getSuccessForJumpWell(context) + 1).commit();

    }

    public static void addFailForJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(wellFail, getFailForJumpWell(context) + 1).commit();

    }

    public static int getSuccessForJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(wellSuccess, 0);
    }

    public static int getFailForJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(wellFail, 0);
    }

    public static String dogFall = "dogFall";

    /**
     * 累计失手次数
     * @param context
     */
    public static void addDogFallForJumpWell(Context context) {
        // Read-then-write increment of the dogFall key, starting from 0 when unset.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(dogFall, getDogFallForJumpWell(context) + 1).commit();
    }

    public static int getDogFallForJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(dogFall, 0);
    }


    /**
     * Unlike isFirstInJinji, this flag uses a fixed key, so once setFirstInTodo has run it stays
     * false across version changes.
     */
    public static final String isFirstInTodo = "isFirstInTodo";
    public static final String isFirstInJinji = "isFirstInJinji";

    public static boolean isFirstInTodo(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isFirstInTodo, true);
    }

    public static boolean isFirstInJinji(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // Reads through the versioned key from getFirstJingjiKey; true until setIsFirstInJinji
        // runs for the current version code.
        return sharedPreferences.getBoolean(getFirstJingjiKey(), true);
    }

    public static void setIsFirstInJinji(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(getFirstJingjiKey(), false).commit();
    }

    public static void setFirstInTodo(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isFirstInTodo, false).commit();
    }


    /**
     * Share switch defaults to false until setShare stores a value.
     */
    public static boolean getIsShareOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isShareOpen, false);

    }

    public static void setShare(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isShareOpen, isOpen).commit();
    }

    /**
     * Ad switch also defaults to false; setAdOpen writes the same isAdOpen key.
     */
    public static boolean getIsAddOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isAdOpen, false);

    }

    /**
     * Defaults to true, unlike the share and ad switches.
     */
    public static boolean getGeXinhuaOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isGexinhuaOpen, true);

    }

    public static void setGexinhuaOpen(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isGexinhuaOpen, isOpen).commit();
    }

    public static void setAdOpen(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isAdOpen, isOpen).commit();
    }

    /**
     * Four independent int settings: apmModel and apmModel2 default to 1, apmModel3 and apmModel4
     * to 2.
     */
    public static String apmModel = "apmModel";

    public static int getApmModel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(apmModel, 1);
    }

    public static void setApmModel(Context context, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(apmModel, i).commit();
    }

    public static String apmModel2 = "apmModel2";

    public static int getApmModel2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(apmModel2, 1);
    }

    public static void setApmModel2(Context context, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(apmModel2, i).commit();
    }

    public static String apmModel4 = "apmModel4";

    public static String apmModel3 = "apmModel3";

    public static int getApmModel3(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(apmModel3, 2);
    }

    public static int getApmModel4(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(apmModel4, 2);
    }

    public static void setApmModel4(Context context, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(apmModel4, i).commit();
    }

    public static void setApmModel3(Context context, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(apmModel3, i).commit();
    }

    public static String haveShowAPMDialog = "haveShowAPMDialog";

    //强制每次都弹
    public static void sethaveShowApmDialog(FragmentActivity fragmentActivity) {
    }

    /**
     * Returns false while nothing is stored under haveShowAPMDialog.
     */
    public static boolean ishaveShowApmDialog(FragmentActivity fragmentActivity) {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(haveShowAPMDialog, false);
    }

    public static String current_channel = "current_channel";


    /**
     * Returns an empty string when no channel has been stored; setChannel overwrites any earlier
     * value.
     */
    public static String getChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getString(current_channel, "");
    }

    public static void setChannel(Context context, String channel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putString(current_channel, channel).commit();
    }
}
