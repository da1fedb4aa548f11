/*
 * Image message body that wraps the SDK's EMImageMessageBody and forwards file, URL, secret and
 * thumbnail accessors to it. It also turns itself into a JSON string with getMessageContent and
 * back again with parseMessageContent, which the String constructor calls. Most accessors
 * dereference the wrapped body without a check, so a body built by the private no-arg constructor,
 * or from JSON that fails to parse, throws NullPointerException on first use.
 */
package com.beldaro.chat.model;

import com.beldaro.chat.ctchatenum.CTDownloadStatus;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageMessageBody extends ChatFileMessageBody {

    /**
     * The only state; set by each public constructor or by parseMessageContent and left null
     * otherwise.
     */
    private EMImageMessageBody emImageMessageBody;

    public ChatImageMessageBody(File file) {
        emImageMessageBody = new EMImageMessageBody(file);
    }

    public ChatImageMessageBody(File file, File thumbnailFile) {
        emImageMessageBody = new EMImageMessageBody(file, thumbnailFile);
    }

    /**
     * Rebuilds the body from text made by getMessageContent; on malformed JSON the wrapped body
     * stays null.
     */
    public ChatImageMessageBody(String messageContent) {
        parseMessageContent(messageContent);
    }

    private ChatImageMessageBody() {

    }

    private EMImageMessageBody getEmImageMessageBody() {
        return emImageMessageBody;
    }

    private void setEmImageMessageBody(EMImageMessageBody emImageMessageBody) {
        this.emImageMessageBody = emImageMessageBody;
    }

    public String getThumbnailUrl() {
        return emImageMessageBody.getThumbnailUrl();
    }

    public String thumbnailLocalPath() {
        return emImageMessageBody.thumbnailLocalPath();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        emImageMessageBody.setThumbnailUrl(thumbnailUrl);
    }

    public String getThumbnailSecret() {
        return emImageMessageBody.getThumbnailSecret();
    }

    public void setThumbnailSecret(String thumbnailSecret) {
        emImageMessageBody.setThumbnailSecret(thumbnailSecret);
    }

    public int getWidth() {
        return emImageMessageBody.getWidth();
    }

    public int getHeight() {
        return emImageMessageBody.getHeight();
    }

    @Override
    public String getFileName() {
        return emImageMessageBody.getFileName();
    }

    @Override
    public void setFileName(String fileName) {
        emImageMessageBody.setFileName(fileName);
    }

    @Override
    public String getLocalUrl() {
        return emImageMessageBody.getLocalUrl();
    }

    @Override
    public void setLocalUrl(String localUrl) {
        emImageMessageBody.setLocalUrl(localUrl);
    }

    @Override
    public String getRemoteUrl() {
        return emImageMessageBody.getRemoteUrl();
    }

    @Override
    public void setRemoteUrl(String remoteUrl) {
        emImageMessageBody.setRemoteUrl(remoteUrl);
    }

    @Override
    public String getSecret() {
        return emImageMessageBody.getSecret();
    }

    @Override
    public void setSecret(String secret) {
        emImageMessageBody.setSecret(secret);

    }

    /**
     * Maps the SDK thumbnail status onto CTDownloadStatus one value at a time; it returns null
     * when there is no wrapped body or the status matches none of the four cases.
     */
    public CTDownloadStatus thumbnailDownloadStatus() {
        CTDownloadStatus status = null;
        if (emImageMessageBody != null) {
            if (emImageMessageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                status = CTDownloadStatus.DOWNLOADING;
            } else if (emImageMessageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                status = CTDownloadStatus.SUCCESSED;
            } else if (emImageMessageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                status = CTDownloadStatus.FAILED;
            } else if (emImageMessageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                status = CTDownloadStatus.PENDING;
            }
        }
        return status;
    }

    @Override
    public String getMessageBodyDepict() {
        return "[图片]";
    }

    /**
     * Width and height are stored as decimal strings, for example 640 becomes "640", under the
     * shared keys from ChatMessageBody.
     */
    @Override
    public String getMessageContent() {
        HashMap<String,String> map=new HashMap<>();
        map.put(THUMBNAILURL,getThumbnailUrl());
        map.put(THUMBNAILLOCALPATH,thumbnailLocalPath());
        map.put(THUMBNAILSECRET,getThumbnailSecret());
        map.put(REMOTEURL,getRemoteUrl());
        map.put(IMAGEHEIGHT,getHeight()+"");
        map.put(IMAGEWIDTH,getWidth()+"");
        map.put(FILENAME,getFileName());
        map.put(LOCALURL,getLocalUrl());
        map.put(SECRET,getSecret());
        JSONObject jo=new JSONObject(map);
        return jo.toString();
    }

    @Override
    public int getMessageBodyType() {
        return IMAGE;
    }

    /**
     * Restores URLs, secrets and file name, but not the imageWidth or imageHeight values that
     * getMessageContent writes.
     */
    @Override
    public void parseMessageContent(String messageContent) {
        try {
            JSONObject jsob=new JSONObject(messageContent);
            String localUrl = jsob.optString(LOCALURL);
            String thumbnailurl= jsob.optString(THUMBNAILURL);
            // With no thumbnailLocalPath key, the main local path is reused as the thumbnail file.
            emImageMessageBody = new EMImageMessageBody(new File(localUrl), new File(jsob.optString(THUMBNAILLOCALPATH, localUrl)));
            emImageMessageBody.setThumbnailUrl(thumbnailurl);
            emImageMessageBody.setRemoteUrl(jsob.optString(REMOTEURL));
            emImageMessageBody.setThumbnailSecret(jsob.optString(THUMBNAILSECRET));
            emImageMessageBody.setSecret(jsob.optString(SECRET));
            emImageMessageBody.setFileName(jsob.optString(FILENAME));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
