/*
 * Persists the emotion-circle state in one private SharedPreferences file: a JSON array of roles,
 * the currently checked role as a single JSON object, and two integers. Every method opens the
 * file by the same name, so they all share one store. Role lists are read through getRoleArray and
 * written through doRolesToSp. setRole and deleteRole each read the whole list, change it in
 * memory, then rewrite the whole array. JSON errors are printed and swallowed, never thrown to
 * callers.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpForEmotionCircle {
    /**
     * Every method reads this field on each call, so all stored values live in the one file it
     * names.
     */
    public static String spName = "spName";
    public static String roleArray = "roleArry";
    public static String currentValuetype = "currentValuetype";
    public static String currentCheckedRole = "currentCheckedRole";
    public static String currentCheckFragment = "currentCheckFragment";

    public static List<Role> getRoleArray(Context pContext) {

        SharedPreferences  pref = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);

        List<Role> roleList = new ArrayList<>();

        // A missing entry falls back to an empty array, so nothing stored yields an empty list
        // rather than an error.
        String roleJsonString = pref.getString(roleArray, "[]");
        try {
            JSONArray jsonArray = new JSONArray(roleJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Role role = new Role();
                // Each element needs both name and birthTime. If one is missing, the exception
                // ends the loop and the roles parsed before it are still returned.
                role.name = jsonObject.getString("name");
                role.birthTime = jsonObject.getLong("birthTime");
                roleList.add(role);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleList;

    }

    public static Role getCurrenCheckedRole(Context pContext){
        SharedPreferences  pref = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // With nothing stored, the default empty object has no name, so getString throws and the
        // Role comes back with its constructor defaults.
        String roleJsonString = pref.getString(currentCheckedRole, "{}");
        Role currenRole = new Role();
        try {
            JSONObject jsonObject = new JSONObject(roleJsonString);
            // If name parses but birthTime does not, the returned Role keeps the name and its
            // default birthTime.
            currenRole.name = jsonObject.getString("name");
            currenRole.birthTime = jsonObject.getLong("birthTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currenRole;
    }

    public static void setCurrenCheckedRole(Role role, Context pContext){
        SharedPreferences  pref = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String roleJsonString = pref.getString(currentCheckedRole, "{}");
        JSONObject jsonObject = new JSONObject()  ;
        try {
            jsonObject.put("name", role.name);
            jsonObject.put("birthTime", role.birthTime);
            // commit writes synchronously on the calling thread and replaces the previous checked
            // role entirely.
            pref.edit().putString(currentCheckedRole, jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static  void setRole(Context pContext, Role role) {
        List<Role> roleList = getRoleArray(pContext);


        // contains compares with Role.equals, so whether a role counts as already present depends
        // on how Role defines equality. When it is present, nothing is written.
        if (!roleList.contains(role)) {
            roleList.add(role);
            doRolesToSp(pContext, roleList);
        }

    }

    public static void deleteRole(Context pContext, Role role) {

        List<Role> roleList = getRoleArray(pContext);

        List<Role> roleListA = new ArrayList<>();
        for (int i = 0; i < roleList.size(); i++) {
            Role roleA = roleList.get(i);
            // Every entry equal to role is dropped, duplicates included, and the list is rewritten
            // even when nothing matched.
            if (!roleA.equals(role)) {
                roleListA.add(roleA);
            }
        }

        doRolesToSp(pContext, roleListA);


    }

    private static void doRolesToSp(Context pContext, List<Role> roleList ) {
        SharedPreferences   pref = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);

        // The given list replaces the stored array as a whole, so callers must pass the complete
        // list. If a put fails, only the roles added before it are written.
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < roleList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", roleList.get(i).name);
                jsonObject.put("birthTime", roleList.get(i).birthTime);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String roleJsonString = jsonArray.toString();


        pref.edit().putString(roleArray, roleJsonString).commit();

    }

    public static int getCurrentValueType(Context pContext) {

        SharedPreferences   pref = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);

        // Returns 0 when nothing has been stored under this key.
        int valueType = pref.getInt(currentValuetype, 0);

        return  valueType;

    }

    public static void setCurrentCheckFragment(int position, FragmentActivity activity){
        SharedPreferences   pref = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);

        // Stored synchronously; getCurrentCheckFragment returns 0 until this has been called.
        pref.edit().putInt(currentCheckFragment, position).commit();
    }

    public static int getCurrentCheckFragment(FragmentActivity activity){
        SharedPreferences   pref = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);

        return  pref.getInt(currentCheckFragment, 0);
    }


}
