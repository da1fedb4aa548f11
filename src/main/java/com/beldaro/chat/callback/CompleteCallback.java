/*
 * Signals that an operation has finished, with no result or error.
 */
package com.beldaro.chat.callback;

public interface CompleteCallback {
	void onComplete();
}
