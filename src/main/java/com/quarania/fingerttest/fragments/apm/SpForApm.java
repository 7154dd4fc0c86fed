/*
 * Keeps APM history as a JSON array string, and a checked role as a JSON object string, in the
 * private SharedPreferences file named by spName. getHistoryApmArray parses the array into
 * HistoryApmBean items. addHistory and deleteRole read the whole list, change it, and write all of
 * it back through doHistoryApmBeanToSp, while clearHistory overwrites the array directly. All
 * writes use commit, so they finish before the method returns.
 */
package com.quarania.fingerttest.fragments.apm;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.emotioncircle.Role;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpForApm {

    public static String spName = "spForAPM";

    public static String currentValuetype = "currentValuetype";
    public static String currentCheckedRole = "currentCheckedRole";
    public static String currentCheckFragment = "currentCheckFragment";

    /**
     * Key of the history array; each element is an object with apm, time, model1, model2 and
     * model3, the same keys doHistoryApmBeanToSp writes.
     */
    public static String historyBeansApmArray = "historyBeansApmArray";

    public static List<MultiItemEntity> getHistoryApmArray(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        List<MultiItemEntity> arr = new ArrayList<>();
        // The "[]" default makes a missing key parse to an empty list instead of failing.
        String historyApmArrayStr = "[]";
        historyApmArrayStr = sharedPreferences.getString(historyBeansApmArray,historyApmArrayStr);
        JSONArray array = null;
        try {
            array = new JSONArray(historyApmArrayStr);
            for(int i=0;i<array.length() ;i++){
                JSONObject jsonObject = array.getJSONObject(i);
                HistoryApmBean bean = new HistoryApmBean();
                bean.apm = jsonObject.getInt("apm");
                bean.time = jsonObject.getLong("time");

                bean.model1 = jsonObject.getInt("model1");
                bean.model2 = jsonObject.getInt("model2");
                bean.model3 = jsonObject.getInt("model3");

                arr.add(bean);
            }
            return arr;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * Always returns a Role object; with no stored value the "{}" default makes getString("name")
     * throw, so the role keeps whatever defaults its fields have.
     */
    public static Role getCurrenCheckedRole(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String json = "{}";
        json = sharedPreferences.getString(currentCheckedRole,json);
        Role role = new Role();
        try {
            JSONObject jsonObject = new JSONObject(json);
            role.name = jsonObject.getString("name");
            role.birthTime = jsonObject.getLong("birthTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return role;
    }

    public static void setCurrenCheckedRole(Role role, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String json = "{}";
        json = sharedPreferences.getString(currentCheckedRole,json);
        // A new object holding only name and birthTime replaces any earlier stored role.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",role.name);
            jsonObject.put("birthTime",role.birthTime);

            sharedPreferences.edit().putString(currentCheckedRole,jsonObject.toString()).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * New entries go to index 0, so the list is newest first; the skip test uses List.contains and
     * therefore the bean's equals.
     */
    public static void addHistory(Context context, HistoryApmBean bean){
        List<MultiItemEntity> history = getHistoryApmArray(context);
        if(history.contains(bean)){
            return;
        }
        history.add(0,bean);
        doHistoryApmBeanToSp(context, history);
    }

    /**
     * Keeps every stored entry whose equals(role) returns false, then writes the remaining entries
     * back in their old order.
     */
    public static void deleteRole(Context context,Role role){
        List<MultiItemEntity> all = getHistoryApmArray(context);
        List<MultiItemEntity> result = new ArrayList<>();
        for(int i =0;i<all.size();i++){
            if(!((HistoryApmBean)all.get(i)).equals(role)){
                result.add((HistoryApmBean)all.get(i));
            }
        }

        doHistoryApmBeanToSp(context,result);
    }

    /**
     * Writes the entries in list order. Each element must be a HistoryApmBean or the cast throws
     * ClassCastException. If a put throws, the objects added so far are still saved.
     */
    private static void doHistoryApmBeanToSp(Context context, List<MultiItemEntity> datas) {
        JSONArray arr = new JSONArray();
        try {
            for(int i= 0;i<datas.size();i++){
                JSONObject jsonObject = new JSONObject();
                HistoryApmBean bean = (HistoryApmBean)datas.get(i);
                jsonObject.put("apm",bean.apm);
                jsonObject.put("time",bean.time);

                jsonObject.put("model1",bean.model1);
                jsonObject.put("model2",bean.model2);
                jsonObject.put("model3",bean.model3);

                arr.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String arrStr = arr.toString();
        context.getSharedPreferences(spName,Context.MODE_PRIVATE).edit().putString(historyBeansApmArray,arrStr).commit();
    }

    /**
     * Stores "[]" rather than removing the key, so later reads get an empty list.
     */
    public static void clearHistory(FragmentActivity activity) {
        activity.getSharedPreferences(spName,Context.MODE_PRIVATE).edit().putString(historyBeansApmArray,"[]").commit();
    }
}
