/*
 * Alipay payment plugin. It builds the signed order string from server response fields, runs
 * PayTask.pay on a worker thread, and posts the raw result to a Handler that maps the status to a
 * result code. The codes are 0 for success, -4 for cancel, -2 for pending and -1 for failure.
 * startPay sets needSendBroadcast, so its outcome is reported once through sendBroadcast. The
 * aliCallBack path returned by onPayedCallback reports through onPayed. The lifecycle hooks do
 * nothing for this method.
 */
package com.ct108.sdk.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ct108.sdk.pay.PayArgumentInfo;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.pay.PayMethod;
import com.ct108.sdk.user.MCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;

public class AlipayMethod extends PayMethod
{

	/**
	 * Message what-codes: this one marks a payment result, and the next marks an account check
	 * result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Cleared after one broadcast, so later callback-driven payments report through onPayed.
	 */
	private boolean needSendBroadcast = false;
	
	private MCallBack aliCallBack = new MCallBack() {
		
		@Override
		public void onCompleted(int code, String msg, HashMap<String, Object> appdata) {
			// A non-zero code is reported as -1 with the given message. Code 0 passes appdata to
			// createOrder, which reads res_client_content, res_client_sign, res_client_sign_type
			// and order_no from it.
			if (code!=0)
				onPayed(-1, msg, appdata);
			else 
				createOrder(appdata);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SDK_PAY_FLAG:
					HashMap<String, Object> mapData = (HashMap<String, Object>) msg.obj;
					
					// Each branch below reports either by broadcast or through onPayed, never
					// both, and clears the flag after a broadcast.
					PayResult payResult = new PayResult((String) mapData.get("result"));
					/**
					 * 对于支付结果，请商户依赖服务器端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000"))
					{
						// 该笔订单是否真实支付成功，需要依赖服务器端的异步通知。
						if (needSendBroadcast)
						{
							sendBroadcast(0, "支付成功", mapData);
							needSendBroadcast = false;
						}
						else 
							onPayed(0, "", mapData);
					}
					else if (TextUtils.equals(resultStatus, "6001"))
					{
						// 用户中途取消
						if (needSendBroadcast)
						{
							sendBroadcast(-4, "支付取消", mapData);
							needSendBroadcast = false;
						}
						else 
							onPayed(-4, "支付取消", mapData);
					}
					else if (TextUtils.equals(resultStatus, "8000"))
					{
						// 支付结果确认中
						if (needSendBroadcast)
						{
							sendBroadcast(-2, "支付结果确认中", mapData);
							needSendBroadcast = false;
						}
						else 
						{
							Log.e("Alipay", "支付结果确认中");
							onPayed(-2, "支付结果确认中", mapData);
						}
					}
					else
					{
						// 其他失败
						if (needSendBroadcast)
						{	
							sendBroadcast(-1, "支付失败", mapData);
							needSendBroadcast = false;
						}
						else
						{
							Log.e("Alipay", "支付失败");
							onPayed(-1, "支付失败", mapData);
						}								
					}
					break;
				case SDK_CHECK_FLAG:
					// The account check result is only logged here.
					Log.d("Alipay", "检查结果是 : " + msg.obj);
					break;
				default:
					break;
			}
		};
	};
	
	public AlipayMethod(Context context, PayCenter.PayResponse callback)
	{
		super(context, callback);
	}

	
	@Override
	public PayArgumentInfo getPayArgumentInfo(Hashtable<String, String> dict)
	{
		// Adds the configured plugin version as version_no, the same value that getReturnParam
		// returns.
		PayArgumentInfo args = new PayArgumentInfo(context,this.getWayOpName(),dict);
		args.AddExtArg("version_no",getPayInfo().version);
		return args;
	}


	@Override
	public String getReturnParam()
	{
		return "version_no=" + getPayInfo().version;
	}

	
	@Override
	public MCallBack onPayedCallback()
	{
		return aliCallBack;
	}

	@Override
	public String getWayOpName()
	{
		return "way_wap_alipay_secure";
	}


	//检查是否有支付宝
	public void check()
	{
		Runnable checkRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// PayTask needs an Activity, so context must be one. The check runs on its own
				// thread and reports back through mHandler.
				PayTask payTask = new PayTask((Activity) context);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	@Override
	public void startPay(HashMap<String, Object> args)
	{
		needSendBroadcast = true;
		createOrder(args);
	}
	
	private void createOrder(HashMap<String, Object> args)
	{
		String s = (String) args.get("res_client_content");
		String res_client_content;
		try
		{
			// The content arrives URL-encoded. Failure to decode is reported as -1 through the
			// same broadcast or onPayed choice.
			res_client_content = URLDecoder.decode(s, "utf-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			if (needSendBroadcast)
			{
				sendBroadcast(-1, "安全验证失败", args);
				needSendBroadcast = false;
			}
			else 
				onPayed(-1, "安全验证失败", args);
			return;
		}
		String res_client_sign_type = (String) args.get("res_client_sign_type");
		
		String res_client_sign = (String) args.get("res_client_sign");
		
		// For example, content a=1, sign S and type T give a=1&sign="S"&sign_type="T".
		String orderInfo = res_client_content + "&sign=\"" + res_client_sign + "\"&sign_type=\"" + res_client_sign_type
				+ "\"";
		
		// order_no must be present, because toString on a missing value throws.
		String order_no = args.get("order_no").toString();

		Runnable payRunnable = new AliPayRunnable(orderInfo,order_no);

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private final class AliPayRunnable implements Runnable
	{
		private final String orderInfo;
		private final String orderNo;
		

		private AliPayRunnable(String orderInfo, String orderNo)
		{
			this.orderInfo = orderInfo;
			this.orderNo = orderNo;
		}

		@Override
		public void run()
		{
			PayTask aliPayTask = new PayTask((Activity) context);
			// pay blocks until the Alipay flow ends, which is why it runs on a worker thread. The
			// order number travels with the result so the handler can report it.
			String result = aliPayTask.pay(orderInfo);
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			mapData.put("order_no", orderNo);
			mapData.put("result", result);
			Message msg = new Message();
			msg.obj = mapData;
			msg.what = SDK_PAY_FLAG;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void InitInActivity(Context context)
	{
		
	}


	@Override
	public void InitInApplication(Context context)
	{
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
	}


	@Override
	public void onStart()
	{
		
	}


	@Override
	public void onResume()
	{
		
	}


	@Override
	public void onRestart()
	{
		
	}


	@Override
	public void onPause()
	{
		
	}


	@Override
	public void onStop()
	{
		
	}


	@Override
	public void onDestroy()
	{
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

}
