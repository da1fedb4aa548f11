package com.ct108.sdk.pay;

import java.util.HashMap;

/**
 * Stand-in for the platform billing's PayCenter: only its PayResponse, the listener that a payment
 * reports to (code 0 paid, -4 cancelled, anything else not paid).
 */
public class PayCenter {

	public interface PayResponse {
		void onPayed(int code, String msg, HashMap<String, Object> map);
	}
}
