package com.hyphenate;

/** Stand-in for the Hyphenate chat SDK (not its code): the result of a call that gives a value. */
public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
