/*
 * Keeps a history of reaction-time results as one JSON array string in the "reactionTime"
 * SharedPreferences file, plus a first-visit flag. addReactionTime parses the stored array,
 * appends an object built from a FinalResultBean and writes the whole string back. getReactionTime
 * parses it again and rebuilds one bean per object, oldest first. Both methods must use the same
 * JSON key names, including "distinguishReactionTime", which maps to the bean's
 * distinguishReactionAverageTime field. clearHistory replaces the array with an empty one.
 */
package com.quarania.fingerttest.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.finger.reactiontime.FinalResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtilForReactionTime {
    /**
     * Private key for the first-visit flag, used only by the two methods at the end.
     */
    private static String IS_FIRST_REACTION_TIME = "IS_FIRST_REACTION_TIME";
    public static String spName = "reactionTime";

    public static String reactionTimeBeans = "reactionTimeBeans";

    public static void addReactionTime(Context context, FinalResultBean finalResultBean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // A missing key yields "[]", so the first record starts a new array.
        String string = sharedPreferences.getString(reactionTimeBeans, "[]");


        try {
            // Throws JSONException if the stored text is not a JSON array; the catch then logs it
            // and nothing is stored.
            JSONArray jsonArray = new JSONArray(string);
            JSONObject jsonObject = new JSONObject();
            // org.json rejects NaN or infinite doubles with JSONException, so one such value drops
            // the whole record.
            jsonObject.put("simpleResultAverageTime", finalResultBean.simpleResultAverageTime);
            jsonObject.put("chooseResultAverageTime", finalResultBean.chooseResultAverageTime);
            jsonObject.put("distinguishReactionTime", finalResultBean.distinguishReactionAverageTime);
            jsonObject.put("distingGuishTime", finalResultBean.distingGuishTime);
            jsonObject.put("chooseTime", finalResultBean.chooseTime);

            jsonObject.put("aheadActionCount", finalResultBean.aheadActionCount);
            jsonObject.put("chooseWrongCount", finalResultBean.chooseWrongCount);
            jsonObject.put("chooseMultiCount", finalResultBean.chooseMultiCount);
            jsonObject.put("distinguishWrongCount", finalResultBean.distinguishWrongCount);

            jsonObject.put("score1", finalResultBean.score1);

            jsonObject.put("score2", finalResultBean.score2);

            jsonObject.put("score3", finalResultBean.score3);


            jsonObject.put("happenTime", finalResultBean.happenTime);

            jsonArray.put(jsonObject);

            // Rewrites the full array on each call, so the stored string grows by one object per
            // call until clearHistory.
            sharedPreferences.edit().putString(reactionTimeBeans, jsonArray.toString()).commit();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<MultiItemEntity> getReactionTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        String string = sharedPreferences.getString(reactionTimeBeans, "[]");
        List<MultiItemEntity> list = new ArrayList<>();

        try {
            // getDouble, getInt and getLong throw when a key is missing or not numeric, which ends
            // the loop; the list keeps the records parsed before that point, e.g. three stored
            // records with the second broken return one bean.
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                FinalResultBean finalResultBean = new FinalResultBean();
                finalResultBean.score1 = jsonObject1.getDouble("score1");
                finalResultBean.score2 = jsonObject1.getDouble("score2");
                finalResultBean.score3 = jsonObject1.getDouble("score3");
                finalResultBean.simpleResultAverageTime = jsonObject1.getDouble("simpleResultAverageTime");
                finalResultBean.chooseResultAverageTime = jsonObject1.getDouble("chooseResultAverageTime");
                finalResultBean.distinguishReactionAverageTime = jsonObject1.getDouble("distinguishReactionTime");
                finalResultBean.distingGuishTime = jsonObject1.getDouble("distingGuishTime");
                finalResultBean.chooseTime = jsonObject1.getDouble("chooseTime");

                finalResultBean.aheadActionCount = jsonObject1.getInt("aheadActionCount");
                finalResultBean.chooseWrongCount = jsonObject1.getInt("chooseWrongCount");
                finalResultBean.chooseMultiCount = jsonObject1.getInt("chooseMultiCount");
                finalResultBean.distinguishWrongCount = jsonObject1.getInt("distinguishWrongCount");

                finalResultBean.happenTime = jsonObject1.getLong("happenTime");

                list.add(finalResultBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Never null: the list is empty when nothing is stored or the array itself fails to parse.
        return list;
    }

    public static void clearHistory(FragmentActivity fragmentActivity) {
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences(spName, MODE_PRIVATE);
        // Writes "[]" instead of removing the key, matching the default both readers use.
        sharedPreferences.edit().putString(reactionTimeBeans, "[]").commit();
    }

    public static boolean isFirstInReactionTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_FIRST_REACTION_TIME, true);
    }

    /**
     * Returns the result of commit(), true when the false flag was written.
     */
    public static boolean setisFirstInReactionTIme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.edit().putBoolean(IS_FIRST_REACTION_TIME, false).commit();
    }
}
