package com.ct108.sdk.pay;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Stand-in for the platform's billing (Ct108PaySdk): a payment is not made, so each answers unpaid
 * (-1, with the order's parameters); only a test's own call (answerNext) makes the next payment
 * answer paid (0) or cancelled (-4).
 */
public class Ct108PaySdk {
	/** The context the last initialisation gave. */
	public static Context context;
	private static int nextAnswer = -1;

	public static void InitInApplication(Context applicationcontext) {
		context = applicationcontext;
	}

	public static void InitInActivity(Context activitycontext) {
		context = activitycontext;
	}

	public static void StartPay(Context context, Hashtable<String, String> params, PayCenter.PayResponse response) {
		int code = nextAnswer;
		nextAnswer = -1;
		Log.d("Ct108PaySdk", "StartPay " + params + " -> " + code);
		response.onPayed(code, code == 0 ? "支付成功" : code == -4 ? "支付取消" : "支付失败",
				new HashMap<String, Object>(params));
	}

	/** A test's own call: the next payment answers this code (0 paid, -4 cancelled). */
	public static void answerNext(int code) {
		nextAnswer = code;
	}
}
