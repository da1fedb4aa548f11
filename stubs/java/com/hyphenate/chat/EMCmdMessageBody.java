package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Hyphenate chat SDK (not its code): a command body, an action name. */
public class EMCmdMessageBody extends EMMessageBody {
	private final String action;

	public EMCmdMessageBody(String action) {
		this.action = action;
	}

	public String action() {
		return action;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		json.put("action", action);
	}
}
