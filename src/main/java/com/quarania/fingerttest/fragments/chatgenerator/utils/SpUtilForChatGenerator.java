/*
 * Keeps one draft of the chat being built in SharedPreferences, stored as a JSON string under a
 * single key, with "-1" meaning no draft. doSaveToDraft stores the adapter's left and right role
 * ids, leftSelected and each message. getDraftBean rebuilds the messages, looks each role id up
 * through DbUtilForChatGenerator.getRole, and falls back to generated starting beans when the
 * stored list is empty.
 */
package com.quarania.fingerttest.fragments.chatgenerator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.AdapterForChatGenerator;
import com.quarania.fingerttest.fragments.chatgenerator.ChatBeanGeneratUtil;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.DraftBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//SharedPreferencesUtilsForChatGeneratorFragment
public class SpUtilForChatGenerator {
    /**
     * The preferences file name and the single key that holds the draft, shared by the save and
     * load methods.
     */
    private static String spName = "SpUtilForChatGenerator";
    private static String draftKey = "draftKey";

    /**
     * Every item in data is cast to ChatBean. commit() writes the value synchronously before
     * returning.
     */
    public static void doSaveToDraft(Context context, List<MultiItemEntity> data, AdapterForChatGenerator adapter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, 0);
        if (data.size() <= 0) {
            // An empty list stores the "-1" marker, so getDraftBean then reports no draft.
            sharedPreferences.edit().putString(draftKey, "-1").commit();
            return;
        }

        JSONObject biggerOBJ = new JSONObject();

        try {
            // A missing actor leaves out its key, so on load optString returns "" and that actor
            // is left unset.
            if (adapter.leftActor != null) biggerOBJ.put("leftId", adapter.leftActor.roleId);
            if (adapter.rightActor != null) biggerOBJ.put("rightId", adapter.rightActor.roleId);
            biggerOBJ.put("leftSelected", adapter.leftSelected);

            JSONArray arrayForMessage = new JSONArray();

            for (int i = 0; i < data.size(); i++) {
                JSONObject messageOB = new JSONObject();
                ChatBean messageBean = (ChatBean) data.get(i);
                try {
                    if (messageBean.role != null) {
                        // Messages without a role get no roleID key, and on load they also come
                        // back without a role.
                        messageOB.put("roleID", messageBean.role.roleId);
                    }
                    messageOB.put("messageTime", messageBean.messageTime);
                    messageOB.put("imagePath", messageBean.imagePath);
                    messageOB.put("content", messageBean.content);
                    messageOB.put("chatBeanType", messageBean.getItemType());
                    arrayForMessage.put(messageOB);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            biggerOBJ.put("dataArray", arrayForMessage);
            // The whole draft replaces the previous value under the same key.
            sharedPreferences.edit().putString(draftKey, biggerOBJ.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns haveDraft false when only the "-1" marker or no value is stored. Otherwise it
     * rebuilds the actors, the leftSelected flag and the message list from the saved JSON.
     */
    public static DraftBean getDraftBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, 0);
        String draft = sharedPreferences.getString(draftKey, "-1");
        DraftBean draftBean = new DraftBean();
        if ("-1".equals(draft)) {
            draftBean.haveDraft = false;
            return draftBean;
        }


        try {
            JSONObject jsonBeans = new JSONObject(draft);
            {
                // optString renders the stored int as text, for example 7 becomes "7", which
                // getRole binds as its query argument.
                String leftId = jsonBeans.optString("leftId");
                if (!TextUtils.isEmpty(leftId)) {
                    draftBean.leftActor = DbUtilForChatGenerator.getRole(leftId);
                }

            }

            {
                String rightId = jsonBeans.optString("rightId");
                if (!TextUtils.isEmpty(rightId)) {

                    draftBean.rightActor = DbUtilForChatGenerator.getRole(rightId);
                }

            }

            {
                boolean leftSelected = jsonBeans.optBoolean("leftSelected", false);
                draftBean.leftSelected = leftSelected;
            }
            JSONArray dataArray = jsonBeans.optJSONArray("dataArray");

            List<MultiItemEntity> message = new ArrayList<>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    ChatBean oneMessage = new ChatBean();
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String roleId = jsonObject.optString("roleID");
                    if (!TextUtils.isEmpty(roleId)) oneMessage.role = DbUtilForChatGenerator.getRole(roleId);
                    // A missing chatBeanType is read as 0 by optInt before it is mapped.
                    oneMessage.chatBeanType = ChatBean.IntToType(jsonObject.optInt("chatBeanType"));
                    oneMessage.content = jsonObject.optString("content");
                    oneMessage.messageTime = jsonObject.optLong("messageTime");
                    oneMessage.imagePath = jsonObject.optString("imagePath");
                    message.add(oneMessage);
                }
            }
            draftBean.haveDraft = true;

            draftBean.dataArray = message;
            // A stored but empty message array still counts as a draft and is filled with the
            // generated starting beans.
            if (draftBean.dataArray.size() <=0 ) draftBean.dataArray = ChatBeanGeneratUtil.generateInitialChatBeans();
            return draftBean;

        } catch (JSONException e) {
            // With malformed JSON the error is printed, and the bean is returned as filled so far,
            // without haveDraft being set to true.
            e.printStackTrace();
        }

        return draftBean;
    }
}
