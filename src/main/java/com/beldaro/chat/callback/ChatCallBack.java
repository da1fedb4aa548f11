/*
 * Reports an operation's outcome: success, progress with status text, or error code.
 */
package com.beldaro.chat.callback;

public interface ChatCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
