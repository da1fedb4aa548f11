package com.hyphenate.chat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Hyphenate chat SDK (not its code): a voice body, its file and length in seconds. */
public class EMVoiceMessageBody extends EMFileMessageBody {
	private final int length;

	public EMVoiceMessageBody(File file, int length) {
		super(file);
		this.length = length;
	}

	EMVoiceMessageBody(int length) {
		this(null, length);
	}

	public int getLength() {
		return length;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		super.write(json);
		json.put("length", length);
	}
}
