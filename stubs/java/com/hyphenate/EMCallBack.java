package com.hyphenate;

/** Stand-in for the Hyphenate chat SDK (not its code): the result of a call. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
