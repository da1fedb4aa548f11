package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK (not its code): a message's body, written to and read from
 * the JSON that the stand-in server carries.
 */
public abstract class EMMessageBody {

	abstract void write(JSONObject json) throws JSONException;

	static EMMessageBody read(EMMessage.Type type, JSONObject json) {
		switch (type) {
		case TXT:
			return new EMTextMessageBody(json.optString("text"));
		case CMD:
			return new EMCmdMessageBody(json.optString("action"));
		case VOICE:
			EMVoiceMessageBody voice = new EMVoiceMessageBody(json.optInt("length"));
			voice.readFile(json);
			return voice;
		case IMAGE:
			EMImageMessageBody image = new EMImageMessageBody(json.optInt("width"), json.optInt("height"));
			image.readFile(json);
			image.setThumbnailUrl(json.optString("thumbnailUrl", null));
			image.setThumbnailSecret(json.optString("thumbnailSecret", null));
			return image;
		default:
			return null;
		}
	}
}
