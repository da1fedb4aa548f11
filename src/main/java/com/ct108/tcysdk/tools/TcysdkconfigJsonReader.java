/*
 * Reads a bundled JSON config once and exposes two chat feature flags derived from it. The first
 * getInstance call builds the single instance, whose constructor parses the file. Any failure
 * there is printed and leaves both flags false. Each lookup re-parses its input text and returns
 * an empty string when parsing fails or the key is absent, so a missing section or key simply
 * turns a flag off.
 */
package com.ct108.tcysdk.tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TcysdkconfigJsonReader {

    private static TcysdkconfigJsonReader tcysdkJsonReader = null;
    /**
     * If the resource is absent, the stream is null and reader construction throws; the flags keep
     * their default false.
     */
    private TcysdkconfigJsonReader() {
        try{
            this.init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the file is read once, and
     * later changes are not seen.
     */
    public synchronized static TcysdkconfigJsonReader getInstance(){
        if(tcysdkJsonReader == null)
            tcysdkJsonReader = new TcysdkconfigJsonReader();
        return tcysdkJsonReader;
    }

    public boolean isChatImage() {
        return chatImage;
    }

    public boolean isChatVoice() {
        return chatVoice;
    }

    private boolean chatImage;
    private boolean chatVoice;

    private void init() throws Exception {
        InputStream in = TcysdkconfigJsonReader.class.getResourceAsStream("/assets/tcysdkconfig.json");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
        String str = null;
        StringBuffer sb = new StringBuffer();
        while((str = reader.readLine()) != null){
            sb.append(str).append("\n");
        }
        reader.close();
        // A flag is on when the "chat" section sets it to "1" or the top level sets it to "true"
        String chat = getJSONString(sb.toString(),"chat");
        // With {"chat":{"chatImage":1}}, the nested value's toString is "1", so the flag is true.
        // A top-level "chatImage":true gives "true". Without "chat", parsing "" fails and yields
        // "".
        if(getJSONString(chat,"chatImage").equals("1")||getJSONString(sb.toString(),"chatImage").toLowerCase().equals("true")){
            chatImage = true;
        }else{
            chatImage = false;
        }
        if(getJSONString(chat,"chatVoice").equals("1")||getJSONString(sb.toString(),"chatVoice").toLowerCase().equals("true")){
            chatVoice = true;
        }else{
            chatVoice = false;
        }
    }

    /**
     * Values are compared as toString text, so the number 1 and the string "1" both match "1".
     */
    private String getJSONString(String str,String key) {
        String result = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            result = "";
        } else if (!jsonObject.has(key)) {
            result = "";
        } else {
            try {
                result = jsonObject.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
