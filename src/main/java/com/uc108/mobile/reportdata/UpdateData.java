/*
 * Builds a JSON report from caller fields and AppDataCenter hardware identifiers and posts it,
 * tagged with a one-off mark, to an endpoint. jsonDataUtil reports success only when the reply's
 * Data echoes that mark. The mark sits in a static field shared by the sender and the handler. A
 * second report started before the first reply arrives therefore replaces the mark that the first
 * reply is checked against.
 */
package com.uc108.mobile.reportdata;

import android.util.Log;

import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.reportdata.tools.ActionUrl;
import com.uc108.mobile.reportdata.tools.HttpUtils;
import com.uc108.mobile.reportdata.tools.JsonCallBack;
import com.uc108.mobile.reportdata.tools.MCallBack;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateData {
    //上报标识符
    private static String updateDataMark;

    /**
     * postData must hold an Integer under "UserID". A missing value fails on unboxing and a wrong
     * type fails on the cast, and neither is caught by the JSONException handler.
     */
    public static void UpdateUserData(Map<String, Object> postData, final MCallBack mCallBack) {

        JSONObject json = new JSONObject();
        try {
            int userID = (Integer) postData.get("UserID");
            // Adds the id to the millisecond clock as numbers and does not join them as text:
            // userID 5 with time 100 gives "105".
            updateDataMark = "" + (userID + System.currentTimeMillis());
            json.put("UserID", userID);
            json.put("UserIP", postData.get("UserIP"));

            JSONObject hardInfo = new JSONObject();
            hardInfo.put("WifiID", AppDataCenter.getInstance().getHardInfo().getWifiID());
            hardInfo.put("SystemID", AppDataCenter.getInstance().getHardInfo().getSystemId());
            hardInfo.put("ImeiID", AppDataCenter.getInstance().getHardInfo().getImei());
            hardInfo.put("ImsiID", AppDataCenter.getInstance().getHardInfo().getImsi());
            hardInfo.put("SimSerialNO", AppDataCenter.getInstance().getHardInfo().getSimSerialNumber());

            json.put("MobileHardInfo", hardInfo);
            json.put("AgentGroupID", postData.get("AgentGroupID"));
            json.put("AppID", postData.get("AppID"));
            json.put("RecommenderID", postData.get("RecommenderID"));
            json.put("ChannelID", postData.get("ChannelID"));
            // HardID carries the same IMSI value as ImsiID.
            json.put("HardID", AppDataCenter.getInstance().getHardInfo().getImsi());
            json.put("FromAppId", postData.get("FromAppId"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Execution continues afterwards, so the request is still sent with whichever fields
            // were already set.
            mCallBack.onCompleted(-3, "数据解析异常", null);
        }
        JsonCallBack callBack = new JsonCallBack() {
            @Override
            public void onFinish(int responseCode, String message, JSONObject data) {
                jsonDataUtil(data, mCallBack);
            }
        };
        // The mark is appended as the last path segment, and the reply is expected to return it in
        // Data.
        String url = ActionUrl.UpdateDataBaseUrlAddress + "api/Login/TcyAppLoginMsg/" + updateDataMark;
        HttpUtils.postJsonResult(url, json, callBack);
    }

    /**
     * 上报数据 回调处理
     * */
    private static void jsonDataUtil(JSONObject data, MCallBack mCallBack) {
        // Stays -1 unless StatusCode is 0 and Data equals the stored mark.
        int result = -1;

        try {
            HashMap<String, Object> mapData = new HashMap<String, Object>();

            // A missing key throws JSONException, and a null reply throws NullPointerException.
            // Both end in callback code -3.
            int statusCode = data.getInt("StatusCode");
            String msg = data.getString("Message");
            if (statusCode == 0) {
                //成功
                mapData.put("StatusCode", statusCode);
                mapData.put("Message", msg);

                String mark = data.getString("Data");
                if (updateDataMark.equals(mark)) {
                    result = 0;
                    Log.d("updateDataSDK", "上报数据成功");
                } else {
                    Log.d("updateDataSDK", "上报数据被篡改");
                }

                mapData.put("result", result);

                mCallBack.onCompleted(result, msg, mapData);
            } else {
                //失败
                Log.d("updateDataSDK", "上报数据失败");
                // On a non-zero status, mapData is passed empty.
                mCallBack.onCompleted(result, "网络请求失败", mapData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析失败", null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析为空", null);
        }
    }

    /**
     * 添加签名验证（通过反射调用com.ct108.sdk.common.Utility.makeSignData）
     */
    private static void makeSign(JSONObject jsonObject) {
        // Looks up the class by name at runtime and invokes makeSignData on the given object. Any
        // failure, such as the class not being present, is only printed.
        try {
            Class<?> clazz = Class.forName("com.ct108.sdk.common.Utility");
            Method makeSignData = clazz.getDeclaredMethod("makeSignData", JSONObject.class);
            makeSignData.invoke(clazz, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
