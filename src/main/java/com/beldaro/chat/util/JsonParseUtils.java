/*
 * Turns the chat-account HTTP response into a single onCompleted call. When both the transport and
 * the server StatusCode report 0, it reads Data.SnsAccount and Data.SnsPassWord into an SnsUser
 * passed under the "SnsUser" key; every other outcome passes a null map.
 */
package com.beldaro.chat.util;

import com.beldaro.chat.callback.MCallBack;
import com.beldaro.chat.model.SnsUser;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonParseUtils {

    public static void getAccount(MCallBack mCallBack, int resultCode, String errorMsg, JSONObject response) {

        try {
            //http请求成功，并且获取服务端的状态码是成功并根据状态码获取服务端传后的值
            if (resultCode == 0 && response.getInt("StatusCode") == 0) {

                //获取data里的value
                JSONObject data = response.getJSONObject("Data");
                //获取上述内容里的value
                String snsAccount = data.getString("SnsAccount");
                String snsPassWord = data.getString("SnsPassWord");

                SnsUser snsUser = new SnsUser(snsAccount, snsPassWord);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("SnsUser", snsUser);
                mCallBack.onCompleted(0, errorMsg, hashMap);


                //http请求成功，服务端访问失败
            } else if (resultCode == 0 && response.getInt("StatusCode") != 0) {
                mCallBack.onCompleted(0, errorMsg, null);
                //http请求失败
            } else {
                mCallBack.onCompleted(0, "网络请求失败", null);
            }
        } catch (Exception e) {
            //未知错误
            mCallBack.onCompleted(10002, "从服务端获取聊天账号信息错误", null);
        }

    }
}
