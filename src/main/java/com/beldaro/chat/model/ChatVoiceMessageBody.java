/*
 * Voice message body that wraps an EMVoiceMessageBody, forwarding file, URL and secret accessors
 * and adding the clip length. Like the image body, it serializes to a JSON string keyed by the
 * ChatMessageBody constants and is rebuilt from that string by the String constructor through
 * parseMessageContent. If that parse fails, the wrapped body stays null and later accessors throw
 * NullPointerException.
 */
package com.beldaro.chat.model;

import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVoiceMessageBody extends ChatFileMessageBody {
    private EMVoiceMessageBody emVoiceMessageBody;


    public ChatVoiceMessageBody(File file, int length) {
        emVoiceMessageBody = new EMVoiceMessageBody(file, length);
    }

    private ChatVoiceMessageBody() {

    }

    public ChatVoiceMessageBody(String messageContent) {
        parseMessageContent(messageContent);
    }

    private EMVoiceMessageBody getEmVoiceMessageBody() {
        return emVoiceMessageBody;
    }

    private void setEmVoiceMessageBody(EMVoiceMessageBody emVoiceMessageBody) {
        this.emVoiceMessageBody = emVoiceMessageBody;
    }

    public int getLength() {
        return emVoiceMessageBody.getLength();
    }

    /**
     * Builds a new wrapped body from the file and length, so values set earlier through
     * setRemoteUrl, setSecret or setFileName are not carried over.
     */
    public void setLength(File file, int length) {
        emVoiceMessageBody = new EMVoiceMessageBody(file, length);
    }

    @Override
    public String getFileName() {
        return emVoiceMessageBody.getFileName();
    }

    @Override
    public void setFileName(String fileName) {
        emVoiceMessageBody.setFileName(fileName);
    }

    @Override
    public String getLocalUrl() {
        return emVoiceMessageBody.getLocalUrl();
    }

    @Override
    public void setLocalUrl(String localUrl) {
        emVoiceMessageBody.setLocalUrl(localUrl);
    }

    @Override
    public String getRemoteUrl() {
        return emVoiceMessageBody.getRemoteUrl();
    }

    @Override
    public void setRemoteUrl(String remoteUrl) {
        emVoiceMessageBody.setRemoteUrl(remoteUrl);

    }

    @Override
    public String getSecret() {
        return emVoiceMessageBody.getSecret();
    }

    @Override
    public void setSecret(String secret) {
        emVoiceMessageBody.setSecret(secret);

    }
    @Override
    public String getMessageBodyDepict() {
        return "[语音]";
    }

    /**
     * The length is stored as a decimal string, for example 12 becomes "12", which
     * parseMessageContent reads back with optInt.
     */
    @Override
    public String getMessageContent() {
        HashMap<String,String> map=new HashMap<>();
        map.put(VOICELENGTH,getLength()+"");
        map.put(REMOTEURL,getRemoteUrl());
        map.put(FILENAME,getFileName());
        map.put(LOCALURL,getLocalUrl());
        map.put(SECRET,getSecret());
        JSONObject jo=new JSONObject(map);
        return jo.toString();
    }

    @Override
    public int getMessageBodyType() {
        return VOICE;
    }

    @Override
    public void parseMessageContent(String messageContent) {
        try {
            JSONObject jsob=new JSONObject(messageContent);
            String localurl=jsob.optString(LOCALURL);
            // optInt yields 0 when the key is missing or not numeric, so a content string without
            // a length restores a zero-length clip.
            int length = jsob.optInt(VOICELENGTH);
            File file=new File(localurl);
            emVoiceMessageBody = new EMVoiceMessageBody(file, length);
            // Sets the local URL explicitly from the same key that was used to build the file.
            emVoiceMessageBody.setLocalUrl(jsob.optString(LOCALURL));
            emVoiceMessageBody.setRemoteUrl(jsob.optString(REMOTEURL));
            emVoiceMessageBody.setFileName(jsob.optString(FILENAME));
            emVoiceMessageBody.setSecret(jsob.optString(SECRET));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
