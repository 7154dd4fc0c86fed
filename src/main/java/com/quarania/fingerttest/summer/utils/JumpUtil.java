/*
 * Static launchers that build explicit Intents and start screens from a caller's Context or
 * Activity, and nothing here keeps state. Most methods open ActivityForOther and differ only in
 * the int put under the "position" extra. No two of them share a value, so that number alone must
 * tell the receiving screen which content to show. A few also add a bean or an int under a second
 * key. Two start for a result, with request codes 200 and 201. toSplash picks its target at call
 * time from Config's status and channel, through getTargetClass and getChannelClass.
 */
package com.quarania.fingerttest.summer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryRecordBean;
import com.quarania.fingerttest.fragments.finger.realtime.RealTimeModelHistoryFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.PerformanceBean;
import com.quarania.fingerttest.summer.beans.ToTownIntentBean;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.summer.herolist.HeroListActivity;
import com.quarania.fingerttest.summer.main.SummerActivity;
import com.quarania.fingerttest.summer.settings.SummerSettingActivity;
import com.quarania.fingerttest.summer.waittobirth.WaitToBirth;
import com.quarania.fingerttest.summer.wild.WildActivity;

import mainconfig.CSJSplashActivity;
import mainconfig.Config;
import mainconfig.PrivacyDialogActivity;
import mainconfig.TabActivity;
import mainconfig.VivoSplashActivity;

public class JumpUtil {

    /**
     * Hands the WildBean to WildActivity under WildBean.deliverKey. The context is used as given
     * and no intent flags are added, so the caller decides which task the screen joins.
     */
    public static void toWild(Context context, WildBean wildBean){
        Intent intent = new Intent(context, WildActivity.class);
        intent.putExtra(WildBean.deliverKey,wildBean);
        context.startActivity(intent);
    }

    /**
     * Delegates with an empty string, so the bean's intentDescToScreen is never null when this
     * overload is used.
     */
    public static void toTownInitial(Context context){
        toTownInitial(context,"");
    }
    /**
     * Every launch from here marks the bean with action_Refresh and only the screen text varies.
     * The text is passed through unchecked, so a null from a direct caller reaches SummerActivity
     * as null.
     */
    public static void toTownInitial(Context context, String intentDescToScreen){
        Intent intent = new Intent(context, SummerActivity.class);
        ToTownIntentBean bean = new ToTownIntentBean();
        bean.type = ToTownIntentBean.action_Refresh;
        bean.intentDescToScreen = intentDescToScreen;
        intent.putExtra(ToTownIntentBean.deliverKey,bean);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 201, so the answer comes back to currentActivity's
     * onActivityResult and must be matched against 201 there.
     */
    public static void toWaitoBirth(Activity currentActivity){
        Intent intent = new Intent(currentActivity, WaitToBirth.class);
        currentActivity.startActivityForResult(intent, 201);
    }
    /**
     * Request code 200 differs from the 201 used by toWaitoBirth, which lets one onActivityResult
     * tell the two returns apart.
     */
    public static void toSummerSettings(Activity activity){
        Intent intent = new Intent(activity, SummerSettingActivity.class);
        activity.startActivityForResult(intent, 200);
    }


    /**
     * Position 256. The ActivityForOther launchers below follow this same shape, changing only the
     * position value and, in a few, adding a payload under a second key.
     */
    public static void toFingerLevelTable(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",256);
        fragmentActivity.startActivity(intent);
    }
    public static void toCpsDesc(FragmentActivity fragmentActivity) {
        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",257);
        fragmentActivity.startActivity(intent);
    }
    public static void toFingerCPSHistory(FragmentActivity fragmentActivity) {

        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",258);
        fragmentActivity.startActivity(intent);
    }

    public static void toRTDesc(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",259);
        fragmentActivity.startActivity(intent);
    }
    public static void toRTLevelTable(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",260);
        fragmentActivity.startActivity(intent);
    }

    public static void toRTHistory(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity, ActivityForOther.class);
        intent.putExtra("position",261);
        fragmentActivity.startActivity(intent);
    }

    /**
     * overridePendingTransition(0,0) runs right after startActivity so the switch shows no
     * animation. finish then removes this activity, so Back from the dialog does not return here.
     */
    public static void toPrivateDialog(Activity activity){
        Intent intent = new Intent(activity, PrivacyDialogActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
        activity.finish();
    }

    /**
     * Any exception from building or starting the intent, such as no matching activity, is printed
     * and swallowed, so the caller gets no sign that the launch failed.
     */
    public static void toHome(Activity activity){

        try {
            Intent intent = new Intent(activity, TabActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * finish sits after startActivity inside the try, so if the launch throws, the current
     * activity stays open instead of closing with nothing new shown.
     */
    public static void toHomeFinish(Activity activity){

        try {
            Intent intent = new Intent(activity, TabActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike most launchers here it accepts any Context and passes no extras.
     */
    public static void toHeroList(Context context) {
        Intent intent = new Intent(context, HeroListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller is not finished here, unlike in toPrivateDialog and toVivoSplash, so it stays
     * beneath the chosen screen.
     */
    public static void toSplash(Activity activity){
        Class<?> targetClass =getTargetClass();

        Intent intent = new Intent(activity, targetClass);
        activity.startActivity(intent);
    }

    /**
     * default is grouped with develope and debug, so any status not named falls to TabActivity,
     * and only product and adbug consult the channel. For example, debug gives TabActivity
     * whatever the channel.
     */
    private static Class<?> getTargetClass() {
        Class<?> targetClass;
        switch (Config.currentStatus){
            default:
            case develope:
            case debug :  targetClass = TabActivity.class;break;
            case product :
            case adbug:   targetClass = getChannelClass();break;
        }
        return targetClass;
    }

    /**
     * The six named channels go straight to TabActivity and every other channel gets
     * CSJSplashActivity. For example, product with vivo gives TabActivity, while product with any
     * unlisted channel gives CSJSplashActivity.
     */
    private static Class<?> getChannelClass() {
        Class<?> targetClass;
        switch (Config.currentChannel){
            case oppo:case huawei:case honor:case lenovo:case vivo:case xiaomi: targetClass = TabActivity.class;break;
            default: targetClass = CSJSplashActivity.class;break;
        }
        return targetClass;
    }

    /**
     * Takes a plain Activity rather than a FragmentActivity, so any activity can open this
     * position-262 screen.
     */
    public static void toAboutVersionActivity(Activity activity){
        Intent intent = new Intent(activity, ActivityForOther.class);
        intent.putExtra("position",262);
        activity.startActivity(intent);
    }

    public static void toTTDesc(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",263);
        fragmentActivity.startActivity(intent);
    }
    public static void toTTHistory(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",264);
        fragmentActivity.startActivity(intent);
    }
    public static void toTTLevelTable(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",265);
        fragmentActivity.startActivity(intent);
    }

    public static void toSHDesc(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",266);
        fragmentActivity.startActivity(intent);
    }
    public static void toSHLevelTable(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",267);
        fragmentActivity.startActivity(intent);
    }
    public static void toSHHistory(FragmentActivity fragmentActivity){
        Intent intent = new Intent(fragmentActivity,ActivityForOther.class);
        intent.putExtra("position",268);
        fragmentActivity.startActivity(intent);
    }

    /**
     * Sends position 269 plus the PerformanceBean under the literal key "PerformanceBean", which
     * the receiver must read back by that exact key.
     */
    public static void toBsqjDetail(Activity activity, PerformanceBean releaseWeargearShaohaoBean) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",269);
        intent.putExtra("PerformanceBean",releaseWeargearShaohaoBean);
        activity.startActivity(intent);

    }

    public static void toJinjiDesc(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",270);
        activity.startActivity(intent);
    }
    public static void toFingerCPSHistoryjingji(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",271);
        activity.startActivity(intent);
    }

    public static void toShareClickData(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",272);
        activity.startActivity(intent);
    }

    /**
     * Same launch-then-finish pattern as toPrivateDialog: no transition animation, and the current
     * activity is closed.
     */
    public static void toVivoSplash(Activity activity){
        Intent intent = new Intent(activity,VivoSplashActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
        activity.finish();
    }

    public static void toCpsPhb(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",274);
        activity.startActivity(intent);
    }

    public static void toCpsPhb_jingji(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",275);
        activity.startActivity(intent);
    }

    public static void toRtPhb(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",276);
        activity.startActivity(intent);
    }

    public static void toDualHistory(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",277);
        activity.startActivity(intent);
    }

    public static void toRealTimeClickHistory(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",278);
        activity.startActivity(intent);
    }

    /**
     * Carries the chosen history row under "clickedItem" next to position 279. The order of the
     * two putExtra calls does not matter.
     */
    public static void toRealTimeHistoryDetail(FragmentActivity activity, RealTimeModelHistoryFragment.RealTimeHistoryBean realTimeHistoryBean) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("clickedItem",realTimeHistoryBean);
        intent.putExtra("position",279);
        activity.startActivity(intent);
    }

    public static void toRTDescRelease(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",280);
        activity.startActivity(intent);
    }

    public static void toRTHistoryTaishou(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",281);
        activity.startActivity(intent);
    }

    public static void toRtphbTaiShou(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",282);
        activity.startActivity(intent);
    }

    public static void toRTDescAudio(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",283);
        activity.startActivity(intent);
    }

    public static void toRTAudioHistory(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",284);
        activity.startActivity(intent);
    }

    public static void toRtAudioPhb(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",285);
        activity.startActivity(intent);
    }

    public static void toProfileDetail(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",286);
        activity.startActivity(intent);
    }

    /**
     * Position 294, with the caller's type forwarded unchanged under "initial_page". No range
     * check happens here, so the receiver must cope with any int.
     */
    public static void toClicksPhb(FragmentActivity activity, int type) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",294);
        intent.putExtra("initial_page",type);
        activity.startActivity(intent);
    }

    public static void toflash(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",287);
        activity.startActivity(intent);
    }

    public static void toGuijiHistory(FragmentActivity activity) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",288);
        activity.startActivity(intent);
    }

    /**
     * Position 289, with the trajectory record under the key "TrajectoryRecordBean", which the
     * receiving screen must use to read it back.
     */
    public static void toGuijiHistoryDetail(FragmentActivity activity, TrajectoryRecordBean trajectoryHistoryItem) {
        Intent intent = new Intent(activity,ActivityForOther.class);
        intent.putExtra("position",289);
        intent.putExtra("TrajectoryRecordBean",trajectoryHistoryItem);
        activity.startActivity(intent);
    }
}
