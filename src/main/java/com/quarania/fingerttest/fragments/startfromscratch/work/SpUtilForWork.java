/*
 * Keeps the state of the start-from-scratch mode game and the score histories of the finger games
 * in SharedPreferences. The "WORK" file holds money, debt, time and work counters, the in-progress
 * and first-entry flags, the current mode, the house level and the inventory. The inventory is
 * stored as a JSON array string. Each other file holds one JSON array of score records: save
 * methods append a record stamped with the current time, and get methods parse the array into
 * beans and reverse it so the newest record comes first. The stored mode sets the debt growth rate
 * in addDebt and the starting debt in doReSet.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RTPerformanceBean;
import com.quarania.fingerttest.fragments.finger.yule.beans.CpsPerformanceBean;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseBeanForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.ClicksReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainconfig.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtilForWork {
    /**
     * Name of the preferences file shared by every start-from-scratch value; the public key
     * constants below are stored in this file, except the CPS, RT, TT and SH ones.
     */
    public static final String SPNAME = "WORK";
    public static final String Money = "Money";
    public static final String Debt = "Debt";
    public static final String TimeCount = "TimeCount";
    public static final String WorkCount = "WORKCOUNT";
    /**
     * Private keys for flags, the mode history array and the current mode, all stored in the
     * SPNAME file.
     */
    private static String isInProgress = "isInProgress";//是否进行中
    private static String isFirstIn = "isFirstIn";//是否第一次进入模式游戏
    private static String performance = "performance";//每次进入模式游戏的成绩
    private static String startFromScratchModel = "startFromScratchModel";//当前从零白手起家的模式

    /**
     * Each game history below has its own preferences file and key, so clearing or reading one
     * history never touches another.
     */
    public static final String SPNAME_CPS = "SPNAME_CPS";
    private static String performance_CPS = "performance_CPS";//每次cps游戏的成绩

    public static final String SPNAME_CPS_Jingji = "SPNAME_CPS_Jingji";
    private static String performance_CPS_Jingji = "performance_CPS_Jingji";//每次cps_jingji游戏的成绩

    public static final String SPNAME_RT = "SPNAME_RT";
    private static String performance_RT = "performance_RT";//每次reaction游戏的成绩

    public static final String SPNAME_TT = "SPNAME_TT";
    private static String performance_TT = "performance_TT";//每次tab游戏的成绩

    public static final String SPNAME_SH = "SPNAME_SH";
    private static String performance_SH = "performance_SH";//每次shandian游戏的成绩

    private static String houseLevel = "houseLevel";//住房等级

    /**
     * Keys of each inventory entry in the productJson array: the product name, how many units are
     * held, and the last trade price stored as cost.
     */
    public static String productJson = "productJson";//商品
    public static String name = "name";//商品名称
    public static String productCount = "productCount";//商品数量
    public static String chengben= "chengben";

    /**
     * 等级有晋升时弹Toast提示，并消费该晋升记录。
     */
    private static void notifyRankUpgradeIfAny(FragmentActivity activity) {
        // consumeUpgrade returns the level reached by a pending upgrade, or a value of 0 or less
        // when there is none. Any exception, including from the Toast, is swallowed so a score
        // save is never interrupted.
        try {
            int upTo = ClickRank.consumeUpgrade(activity);
            if (upTo > 0) {
                Toast.makeText(activity.getApplicationContext(),
                        "段位晋升：" + ClickRank.labelOf(upTo),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 until addWorkCount or doReSet has written the key.
     */
    public static int getWorkCount(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(WorkCount,0);
    }

    /**
     * addNum may be negative; doTrade passes minus the trade value, so buying lowers money and
     * selling raises it. Money starts from 0 if never set.
     */
    public static void addMoney(Context context,long addNum){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        long moneyCount = sharedPreferences.getLong(Money,0);
        moneyCount = moneyCount + addNum;
        // commit writes synchronously; its result is not acted on.
        boolean b = sharedPreferences.edit().putLong(Money,moneyCount).commit();
    }
    public static long getAllMoney(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(Money,0);
    }
    public static void addWorkCount(FragmentActivity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        int workCount = sharedPreferences.getInt(WorkCount,0);
        workCount ++;
        boolean b = sharedPreferences.edit().putInt(WorkCount,workCount).commit();
    }
    /**
     * Sets both money and debt to 1000 in one commit, without touching counters, inventory or the
     * house level.
     */
    public static void initMoneyAndDebt(FragmentActivity activity){
        activity.getSharedPreferences(SPNAME,0).edit()
                .putLong(Debt,1000)
                .putLong(Money,1000)
                .commit();
    }
    /**
     * Reads true until setIsFirstIn has stored false.
     */
    public static boolean isFirstIn(FragmentActivity activity){
        return activity.getSharedPreferences(SPNAME,0).getBoolean(isFirstIn,true);
    }
    public static void setIsFirstIn(Context context){
        context.getSharedPreferences(SPNAME,0).edit().putBoolean(isFirstIn,false).commit();
    }
    /**
     * Multiplies the stored debt by a rate chosen by the current mode and stores the truncated
     * result.
     */
    public static void addDebt(FragmentActivity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        long debt = sharedPreferences.getLong(Debt,0);
        // Mode 1 grows 4.5%, mode 2 grows 5.5%, mode 3 and any other mode grow 6.5%. For example,
        // a debt of 1000 in mode 2 becomes 1055.
        double addNum = 1.065;
        //按当前模式决定债务增长倍率
        if(getCurrentStartFromScratchModel(activity) == 1){
            addNum = 1.045;
        }else if(getCurrentStartFromScratchModel(activity) == 2){
            addNum = 1.055;
        }else if(getCurrentStartFromScratchModel(activity) == 3){
            addNum = 1.065;
        }
        double newDebt = Double.valueOf(debt) * addNum;
        // longValue truncates toward zero, so 1055 in mode 2 becomes 1113.025, which is stored as
        // 1113. A debt of 0 stays 0.
        long debtLong = Double.valueOf(newDebt).longValue();
        boolean b = sharedPreferences.edit().putLong(Debt,debtLong).commit();
    }
    /**
     * Adds a fixed amount to the debt; a negative addNum pays it down.
     */
    public static void addDebt2(Context context,long addNum){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        long debt = sharedPreferences.getLong(Debt,0);
        debt = debt + addNum;
        boolean b = sharedPreferences.edit().putLong(Debt,debt).commit();
    }
    public static long getAllDebt(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(Debt,0);
    }
    public static int getTimeCount(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(TimeCount,0);
    }
    /**
     * Increments the time counter by one per call. Only doReSet sets it back to 0.
     */
    public static void addTimeCount(FragmentActivity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        int newTimeCount = sharedPreferences.getInt(TimeCount,0);
        newTimeCount = newTimeCount + 1;
        boolean b = sharedPreferences.edit().putInt(TimeCount,newTimeCount).commit();
    }
    public static boolean isInProgress(Context context){
        return context.getSharedPreferences(SPNAME,0).getBoolean(isInProgress,false);
    }
    public static void setIsInProgress(Context context,boolean isInProgressPara){
        context.getSharedPreferences(SPNAME,0).edit().putBoolean(isInProgress,isInProgressPara).commit();
    }

    /**
     * Appends one record of a finished run to the SPNAME history, with money, debt, text fields,
     * house, the mode as an int and the save time in milliseconds.
     */
    public static void saveOnePerformance(long money,long debt,String chengjiu,String maintext,String house,int model,FragmentActivity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // "[]" is the default, so the first save starts a new array.
        String performanceStr = sharedPreferences.getString(performance,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("money",money);
            jsonObject.put("debt",debt);
            jsonObject.put("chengjiu",chengjiu);
            jsonObject.put("mainText",maintext);
            jsonObject.put("house",house);
            jsonObject.put("model",model);
            jsonObject.put("time",System.currentTimeMillis());
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance,jsonArray.toString()).commit();
        } catch (JSONException e) {
            // If the stored string is not a valid JSON array, nothing is written and the old value
            // stays.
            e.printStackTrace();
        }
    }
    //保存cps游戏的成绩
    public static void saveOnePerformanceOfCpsNormal(double cps,int counts,String levelDesc,String btnString,FragmentActivity activity){
        // 段位累积点击数
        ClickRank.addClicks(activity, counts);
        // 若累积后等级有晋升，用 Toast 提示
        notifyRankUpgradeIfAny(activity);
        // 累积待上报的点击数
        ClicksReporter.addPending(activity, counts);
        // The click counts above are applied before the history is read, so they count even when
        // the history JSON fails to parse.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_CPS, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_CPS,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cps",cps);
            jsonObject.put("levelDesc",levelDesc);
            jsonObject.put("counts",counts);
            // mainText is computed from cps at save time and stored, so readers use the saved text
            // as it stands.
            jsonObject.put("mainText", Guanqia.getMainText(cps));
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("model",btnString);
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance_CPS,jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Same steps as the normal CPS save, but the record goes to the separate Jingji file and key.
     */
    public static void saveOnePerformanceOfCpsJingji(double cps,int counts,String levelDesc,String btnString,FragmentActivity activity){
        // 段位累积点击数
        ClickRank.addClicks(activity, counts);
        notifyRankUpgradeIfAny(activity);
        // 累积待上报的点击数
        ClicksReporter.addPending(activity, counts);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_CPS_Jingji, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_CPS_Jingji,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cps",cps);
            jsonObject.put("levelDesc",levelDesc);
            jsonObject.put("counts",counts);
            jsonObject.put("mainText", Guanqia.getMainText(cps));
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("model",btnString);
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance_CPS_Jingji,jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds CpsPerformanceBean rows from the CPS history. Missing fields fall back to the opt*
     * defaults: NaN for cps, an empty string for text fields and 0 for numbers.
     */
    public static List<MultiItemEntity> getPerformance_CPS(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_CPS, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_CPS,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CpsPerformanceBean performanceBean = new CpsPerformanceBean();
                performanceBean.cps = jsonObject.optDouble("cps");
                performanceBean.levelDesc = jsonObject.optString("levelDesc");
                performanceBean.time = jsonObject.optLong("time");
                performanceBean.model = jsonObject.optString("model");
                performanceBean.counts = jsonObject.optInt("counts");
                performanceBean.mainText = jsonObject.optString("mainText");
                result.add(performanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Records are appended on save, so reversing puts the latest first. If parsing fails
        // partway, the rows read so far are still returned, reversed.
        Collections.reverse(result);
        return result;
    }

    /**
     * Same parsing as getPerformance_CPS, but it reads the Jingji history.
     */
    public static List<MultiItemEntity> getPerformance_CPS_Jingji(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_CPS_Jingji, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_CPS_Jingji,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CpsPerformanceBean bean = new CpsPerformanceBean();
                bean.cps = jsonObject.optDouble("cps");
                bean.levelDesc = jsonObject.optString("levelDesc");
                bean.time = jsonObject.optLong("time");
                bean.model = jsonObject.optString("model");
                bean.counts = jsonObject.optInt("counts");
                bean.mainText = jsonObject.optString("mainText");
                result.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(result);
        return result;
    }

    //保存tab游戏的成绩
    public static void saveOnePerformanceOfTTNormal(List<Integer> scoreList,double average,double minScore,String rankName,String rankNameSimple,String btnName,FragmentActivity activity){
        // Stores average, minScore, the two rank names, the button name as model, and the time.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_TT, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_TT,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("average",average);
            jsonObject.put("minScore",minScore);
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("rankName",rankName);
            jsonObject.put("rankNameSimple",rankNameSimple);
            jsonObject.put("model",btnName);
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance_TT,jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //保存sh游戏的成绩
    public static void saveOnePerformanceOfSHNormal(List<Integer> scoreList,double average,double minScore,String rankName,String rankNameSimple,String btnName,FragmentActivity activity){
        // Same record layout as the TT save, but it is written to the SH file.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_SH, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_SH,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("average",average);
            jsonObject.put("minScore",minScore);
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("rankName",rankName);
            jsonObject.put("rankNameSimple",rankNameSimple);
            jsonObject.put("model",btnName);
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance_SH,jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TT records are read into RTPerformanceBean, the same bean used for the RT and SH histories,
     * since they share one layout.
     */
    public static List<MultiItemEntity> getPerformance_TT(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_TT, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_TT,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RTPerformanceBean performanceBean = new RTPerformanceBean();
                performanceBean.average = jsonObject.optDouble("average");
                performanceBean.minScore = jsonObject.optDouble("minScore");
                performanceBean.time = jsonObject.optLong("time");
                performanceBean.rankName = jsonObject.optString("rankName");
                performanceBean.rankNameSimple = jsonObject.optString("rankNameSimple");
                performanceBean.model = jsonObject.optString("model");
                result.add(performanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(result);
        return result;
    }
    /**
     * Same as getPerformance_TT, but it reads the SH history.
     */
    public static List<MultiItemEntity> getPerformance_SH(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_SH, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_SH,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RTPerformanceBean performanceBean = new RTPerformanceBean();
                performanceBean.average = jsonObject.optDouble("average");
                performanceBean.minScore = jsonObject.optDouble("minScore");
                performanceBean.time = jsonObject.optLong("time");
                performanceBean.rankName = jsonObject.optString("rankName");
                performanceBean.rankNameSimple = jsonObject.optString("rankNameSimple");
                performanceBean.model = jsonObject.optString("model");
                result.add(performanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(result);
        return result;
    }

    //保存RT游戏的成绩
    public static void saveOnePerformanceOfRTNormal(List<Double> f1_timeList,double average,double minScore,String rankName,String rankNameSimple,String btnName,FragmentActivity activity){
        // Same record layout as the TT and SH saves, but it is written to the RT file.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_RT, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_RT,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("average",average);
            jsonObject.put("minScore",minScore);
            jsonObject.put("time",System.currentTimeMillis());
            jsonObject.put("rankName",rankName);
            jsonObject.put("rankNameSimple",rankNameSimple);
            jsonObject.put("model",btnName);
            jsonArray.put(jsonObject);
            sharedPreferences.edit().putString(performance_RT,jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the RT history newest first, as in getPerformance_TT.
     */
    public static List<MultiItemEntity> getPerformance_RT(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME_RT, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance_RT,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RTPerformanceBean performanceBean = new RTPerformanceBean();
                performanceBean.average = jsonObject.optDouble("average");
                performanceBean.minScore = jsonObject.optDouble("minScore");
                performanceBean.time = jsonObject.optLong("time");
                performanceBean.rankName = jsonObject.optString("rankName");
                performanceBean.rankNameSimple = jsonObject.optString("rankNameSimple");
                performanceBean.model = jsonObject.optString("model");
                result.add(performanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Reads the start-from-scratch run history into PerformanceBean rows, newest first.
     */
    public static List<MultiItemEntity> getPerformance(FragmentActivity activity){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        String performanceStr = sharedPreferences.getString(performance,"[]");
        try {
            JSONArray jsonArray = new JSONArray(performanceStr);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PerformanceBean performanceBean = new PerformanceBean();
                // getString throws when chengjiu is missing, which ends the loop; only the rows
                // parsed before it are returned.
                performanceBean.chengjiu = jsonObject.getString("chengjiu");
                performanceBean.money = jsonObject.optLong("money");
                performanceBean.debt = jsonObject.optLong("debt");
                performanceBean.time = jsonObject.optLong("time");
                performanceBean.house = jsonObject.optString("house");
                performanceBean.model = jsonObject.optInt("model");
                performanceBean.mainText = jsonObject.optString("mainText");
                result.add(performanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(result);
        return result;
    }
    //重置游戏
    public static void doReSet(FragmentActivity activity){
        // Starting debt depends on the mode: 1000 for mode 1, 2000 for mode 2, and 3000 for any
        // other mode.
        int Debet = 0;
        if(getCurrentStartFromScratchModel(activity) == 1){
            Debet = 1000;
        }else if(getCurrentStartFromScratchModel(activity) == 2){
            Debet = 2000;
        }else{
            Debet = 3000;
        }
        // Marks the game in progress in its own commit. The batch below writes the same flag
        // again.
        setIsInProgress(activity,true);
        // One commit resets money to 1000, zeroes the time and work counters and the house level,
        // and empties the inventory array. The first-entry flag, the mode and the run history are
        // kept.
        boolean commit = activity.getSharedPreferences(SPNAME, 0).edit()
                .putInt(TimeCount, 0)
                .putLong(Debt, Debet)
                .putLong(Money, 1000)
                .putInt(WorkCount, 0)
                .putInt(TimeCount,0)
                .putBoolean(isInProgress,true)
                .putString(SpUtilForWork.productJson,"[]")
                .putInt(houseLevel,0)
                .commit();
    }
    /**
     * Free storage is the space of the house at the stored level minus the total units held.
     */
    public static int getLeftSpace(Context context){
        HouseBeanForStartFromScratch houseBean = HouseUtil.getOneHouse(context,getHouseLevel(context));
        List<MultiItemEntity> listOfProduct = getKucuns(context);
        int ProductCountAll = 0;
        for(int index = 0; index < listOfProduct.size(); index++){
            // Every row, including the title row added by getKucuns, is cast to Product, and its
            // productCount is summed.
            Product oneProduct = (Product) listOfProduct.get(index);
            ProductCountAll = ProductCountAll + oneProduct.productCount;
        }
        // For example, with a space of 100 and stocks of 30 and 20, this returns 50. The result
        // goes negative if stock exceeds space.
        return houseBean.space - ProductCountAll;
    }
    /**
     * Applies a trade of count units: a positive count buys and a negative count sells. It updates
     * the inventory JSON and then money.
     */
    public static void doTrade(long count,Product product, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        String productJsonStr = sharedPreferences.getString(productJson,"[]");
        try {
            JSONArray productJsonArray = new JSONArray(productJsonStr);
            //先加入购物车
            boolean hasThisProduct = false;
            for(int index = 0; index < productJsonArray.length(); index++){
                JSONObject jsonObject = productJsonArray.getJSONObject(index);
                String name = jsonObject.optString(SpUtilForWork.name);
                // Entries are matched by name. Only the first match is updated, because of the
                // break.
                if(TextUtils.equals(product.name,name)){
                    long productCountLong = jsonObject.getLong(SpUtilForWork.productCount);
                    productCountLong = productCountLong + count;
                    jsonObject.put(SpUtilForWork.productCount,productCountLong);
                    // Each trade on an existing entry replaces the stored cost with the current
                    // price, for sells as well as buys.
                    jsonObject.put(SpUtilForWork.chengben,product.price);//append new chengben
                    hasThisProduct = true;
                    break;
                }
            }
            // An unseen product gets a new entry even when count is negative.
            if(!hasThisProduct){
                JSONObject newObject = new JSONObject();
                newObject.put(SpUtilForWork.name,product.name);
                newObject.put(SpUtilForWork.productCount,count);
                newObject.put(SpUtilForWork.chengben,product.price);
                productJsonArray.put(newObject);
            }
            //再把购物车count为0的删除
            JSONArray productJsonArrayNew = new JSONArray();
            // Entries whose count reaches exactly 0 are dropped. For example, holding 5 and
            // selling 5 removes the entry, while holding 5 and selling 7 keeps an entry of -2.
            for(int index = 0; index < productJsonArray.length(); index++){
                JSONObject jsonObject = productJsonArray.getJSONObject(index);
                int productCountInWhile = jsonObject.getInt(SpUtilForWork.productCount);
                if(productCountInWhile != 0){
                    productJsonArrayNew.put(jsonObject);
                }
            }
            sharedPreferences.edit().putString(productJson,productJsonArrayNew.toString()).commit();
            // Money changes by minus count times price. Buying 3 at price 10 costs 30, and selling
            // 3 adds 30. The stored cost plays no part.
            addMoney(context,-count * product.price);//don't care about chengben
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the inventory list for display: one Product per stored entry, marked as not in the
     * list, with the stored cost as buyPrice.
     */
    public static List<MultiItemEntity> getKucuns(Context context){
        List<MultiItemEntity> result = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        String productJsonStr = sharedPreferences.getString(productJson,"[]");
        try {
            JSONArray productJsonArray = new JSONArray(productJsonStr);
            for(int index = 0; index < productJsonArray.length(); index++){
                JSONObject jsonObject = productJsonArray.getJSONObject(index);
                Product oneProduct = new Product();
                oneProduct.name = jsonObject.getString(SpUtilForWork.name);
                oneProduct.productCount = jsonObject.getInt(SpUtilForWork.productCount);
                // optInt gives 0 when an entry has no cost.
                oneProduct.buyPrice = jsonObject.optInt(chengben);
                oneProduct.isInList = false;
                result.add(oneProduct);
            }
            // The header row of type 1 is inserted at index 0 only when the whole array parses, so
            // on a parse failure the list has no header.
            Product title = new Product();
            title.type = 1;
            result.add(0,title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }
    public static int getHouseLevel(Context context){
        return context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE).getInt(houseLevel,0);
    }
    /**
     * Increments the house level by one. getLeftSpace then uses the space of the house at the new
     * level.
     */
    public static void addHouseLevel(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        int HouseLevel = sharedPreferences.getInt(houseLevel,0);
        HouseLevel++;
        sharedPreferences.edit().putInt(houseLevel,HouseLevel).commit();
    }
    /**
     * Sums the stored cost (chengben) times count over every entry getKucuns returns, including
     * the title row.
     */
    public static long getProductMoney(Context context){
        List<MultiItemEntity> listOfProduct = getKucuns(context);
        long moneyCountAll = 0;
        for(int index = 0; index < listOfProduct.size(); index++){
            Product oneProduct = (Product) listOfProduct.get(index);
            // For example, a cost of 3 with 10 units held adds 30.
            moneyCountAll = moneyCountAll + oneProduct.buyPrice * oneProduct.productCount;
        }
        return moneyCountAll;
    }
    //当前从零白手起家的模式，默认为1
    public static int getCurrentStartFromScratchModel(Context context){
        // A null context falls back to the application instance, so callers without an activity
        // can still read the mode.
        if(null == context)context = MyApp.getInstance();
        // Mode 1 is returned until saveCurrentStartFromScratchModel has stored a value.
        return context.getSharedPreferences(SPNAME,0).getInt(startFromScratchModel,1);
    }
    public static void saveCurrentStartFromScratchModel(Context context,int modelPara){
        context.getSharedPreferences(SPNAME,0).edit().putInt(startFromScratchModel,modelPara).commit();
    }
}
