/*
 * Connects UnionPay to the pay center. startPay and the callback both take the trade number and
 * order number from a map and start the UnionPay activity. The server mode is "00", or "01" when
 * AppDataCenter reports debug. onActivityResult turns the returned result into a code and a
 * message, and hands it to sendBroadcast or onPayed depending on needSendBroadcast. The static
 * unionOrderNo carries the order number from launch to result, and getPayArgumentInfo clears it.
 */
package com.ct108.sdk.pay.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.user.MCallBack;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Hashtable;

public class UnionPayMethod extends PayMethod {
	private boolean	needSendBroadcast = false;
	
	/**
	 * Static, so it is shared by every instance and holds the most recently launched order until
	 * getPayArgumentInfo resets it to "".
	 */
	public static String unionOrderNo = "";
	
	public UnionPayMethod(Context context, PayCenter.PayResponse response)
	{
		super(context, response);
	}
	
	@Override
	public void startPay(HashMap<String, Object> payArgs)
	{
		// While this flag is set, the next result is sent through sendBroadcast instead of onPayed,
		// and the flag is cleared. Only results after that reach onPayed.
		needSendBroadcast = true;
		
		String serverMode = "00";//生产服务器模式
		if(AppDataCenter.getInstance().isDebug())
		{
			//UAT
			serverMode = "01";
		}
		
		String tn = (String)payArgs.get("res_client_trade_no");
		// If the "order_no" key is missing, toString throws a NullPointerException before the
		// UnionPay activity is started.
		unionOrderNo = payArgs.get("order_no").toString();
		UPPayAssistEx.startPayByJAR((Activity)context, PayActivity.class, null, null, tn, serverMode);
	}

	@Override
	public String getWayOpName() 
	{
		return "way_wap_unionbank_secure";
	}
	
	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> userData) 
	{
		// After this reset, a result that arrives before the next launch reports an empty order
		// number.
		unionOrderNo = "";
		PayArgumentInfo info = new PayArgumentInfo(context, getWayOpName(), userData);
		return info;
	}
	
	@Override
	public void InitInApplication(Context context) 
	{
		
	}

	@Override
	public void InitInActivity(Context context) 
	{
		
	}

	@Override
	public void onResume() 
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onPause() 
	{
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every branch reports this same map, which holds only order_no.
		HashMap<String,Object> mapPayInfo = new HashMap<String,Object>();
		mapPayInfo.put("order_no", unionOrderNo);
		
		// A null Intent is reported as failure (-1), the same as an unknown result string.
		if(null == data)
		{
			if(needSendBroadcast)
			{
				sendBroadcast(-1, "支付失败", mapPayInfo);
				needSendBroadcast = false;
			}
			else
			{
				onPayed(-1, "支付失败", mapPayInfo);
			}
		}
		else
		{
			// The mapping ignores case: "success" gives 0, "cancel" gives -4, and any other value
			// gives -1.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) 
			{
				if(needSendBroadcast)
				{
					sendBroadcast(0, "支付成功", mapPayInfo);
					needSendBroadcast = false;
				}
				else
				{
					onPayed(0, "支付成功", mapPayInfo);
				}
			} 
			else 
			{ 
				if (str.equalsIgnoreCase("cancel")) 
				{
					if(needSendBroadcast)
					{
						sendBroadcast(-4, "支付取消", mapPayInfo);
						needSendBroadcast = false;
					}
					else
					{
						onPayed(-4, "支付取消", mapPayInfo);
					}
				}
				else
				{
					if(needSendBroadcast)
					{
						sendBroadcast(-1, "支付失败", mapPayInfo);
						needSendBroadcast = false;
					}
					else
					{
						onPayed(-1, "支付失败", mapPayInfo);
					}
				}
			}
		}
	}
	
	@Override
	public MCallBack onPayedCallback() 
	{
		return unionPayCallback;
	}

	/**
	 * It reads the same two keys as startPay but never changes needSendBroadcast.
	 */
	private MCallBack unionPayCallback = new MCallBack() {

		@Override
		public void onCompleted(int retCode, String msg, HashMap<String, Object> userData) 
		{
			String serverMode = "00";//生产服务器模式
			if(AppDataCenter.getInstance().isDebug())
			{
				//UAT
				serverMode = "01";
			}
			if(0 == retCode)
			{
				String tn = (String)userData.get("res_client_trade_no");
				unionOrderNo = userData.get("order_no").toString();
				UPPayAssistEx.startPayByJAR((Activity)context, PayActivity.class, null, null, tn, serverMode);
			}
			else
			{
				// A non-zero code is passed on as -1 with the callback's own userData, not the
				// order-number map.
				Log.e("UnionPayMsg",  msg);
				
				onPayed(-1, msg, userData);
			}
		}
	};
}
