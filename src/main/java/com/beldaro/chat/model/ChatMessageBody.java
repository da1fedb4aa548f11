/*
 * Base type for chat message bodies: each subtype gives a short display text, serializes itself to
 * a content string, reports an integer type code, and can rebuild itself from that content string.
 */
package com.beldaro.chat.model;

public abstract class ChatMessageBody {

    /**
     * Type codes returned by getMessageBodyType; the command body returns 0, which matches none of
     * them.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VOICE = 3;

    /**
     * JSON keys shared by the image and voice bodies for getMessageContent and
     * parseMessageContent, so both sides must use the same constant.
     */
    public static final String THUMBNAILURL = "thumbnailUrl";
    public static final String THUMBNAILLOCALPATH = "thumbnailLocalPath";
    public static final String THUMBNAILSECRET = "thumbnailSecret";
    public static final String REMOTEURL = "remoteUrl";
    public static final String IMAGEHEIGHT= "imageHeight";
    public static final String IMAGEWIDTH= "imageWidth";
    public static final String FILENAME = "fileName";
    public static final String LOCALURL = "localUrl";
    public static final String SECRET = "secret";
    public static final String VOICELENGTH = "VoiceLength";

    public abstract String getMessageBodyDepict();

    public abstract String getMessageContent();

    public abstract int getMessageBodyType();

    public abstract void parseMessageContent(String messageContent);
}
