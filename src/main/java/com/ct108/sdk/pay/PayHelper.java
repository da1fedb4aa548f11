/*
 * Builds the list of usable payment ways and chooses which payment screen to open. Ways come from
 * the JSON array in ConfigReader. An entry is kept only if its "method" names a loadable class
 * that has a (Context, PayResponse) constructor and whose IsSupportPay(Context) returns true.
 * chooseDialog combines that list with the payway id remembered in PaySharedPreferences under
 * PAYWAY and returns one of the ID constants. getTextLength measures display width, counting
 * common CJK ideographs as double width.
 */
package com.ct108.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.ct108.sdk.Ct108Sdk;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.JSONHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper
{
	public static final int ERROR_PAY_ID = -1;
	/** 快捷支付方式ID */
	public static final int QUICK_PAY_ID = 0;

	/**
	 * Mutable static. chooseDialog overwrites it when exactly one way is available and the SDK
	 * name is not tcy.
	 */
	public static int CUEEENT_QUICK_QUICKPAY_ID = 1;
	public static final String PAYWAY = "PAYWAY";
	/** "之前已经选择支付方式"支付方式ID */
	public static final int PREVIOUS_PAY_ID = 6;
	
	/** 神州行支付ID */
	public static final int CARD_PAY_ID = 5;
	
	/** 显示普通支付方式列表ID */
	public static final int COMMON_PAY_ID = 7;
	
	public static final int MAX_TITLE_COUNT = 20;
	public static final int MAX_CONTENT_COUNT = 80;
	public static final int PAYWAY_CHANNEL = 100;

	public static int chooseDialog(int payId)
	{
		// The top context is cast to Activity, so it must be an Activity when this runs.
		Activity curActivity = (Activity) Ct108Sdk.getTopContext();

		// A positive payId skips the list. 5 returns CARD_PAY_ID and any other positive id returns
		// QUICK_PAY_ID, so for example 3 gives 0.
		if (payId > 0)
		{
			if (payId != PayHelper.CARD_PAY_ID)
			{
				return QUICK_PAY_ID;
			}
			else
			{
				return PayHelper.CARD_PAY_ID;
			}
		}
		else
		{
			ArrayList<PayWayInfo> payWaysInfo = getPayWaysInfo(curActivity);
			if (payWaysInfo.isEmpty())
			{
				// 支付数据为空
				return ERROR_PAY_ID;
			}
			else if (payWaysInfo.size() == 1)
			{
				int paywayId = payWaysInfo.get(0).getId();
				// With a single available way, the tcy configuration remembers its id and returns
				// PREVIOUS_PAY_ID (6). Any other configuration stores the id in
				// CUEEENT_QUICK_QUICKPAY_ID and returns QUICK_PAY_ID (0).
				if (ConfigReader.getInstance().getUsingSDKName()
						.equalsIgnoreCase("tcy"))
				{
					PaySharedPreferences.SetIntgerValue(curActivity, PAYWAY,
							paywayId);
					// 通过记录的paywayid,选择相应的支付插件
					return PREVIOUS_PAY_ID;
				}
				else
				{
					CUEEENT_QUICK_QUICKPAY_ID = paywayId;
					return QUICK_PAY_ID;
				}
			}
			else
			{
				// A stored id of 0 counts as no earlier choice. A remembered id is reused only if
				// that way is still in the supported list, otherwise the result is COMMON_PAY_ID
				// (7).
				int paywayId = PaySharedPreferences.GetIntgerValue(curActivity,
						PAYWAY);
				if (paywayId != 0 && isSupportPluginPayById(curActivity, paywayId))
				{
					// 通过记录的paywayid,选择相应的支付插件
					return PREVIOUS_PAY_ID;
				}
				else
				{
					// 支付方式大于1个，显示普通支付界面
					return COMMON_PAY_ID;
				}
			}
		}
	}

	public static int getTextLength(String str)
	{
		int valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		// Characters in U+4E00–U+9FA5 count 2 and all others count 1, so "支付ab" gives 2+2+1+1 = 6.
		// A null str throws.
		for (int i = 0; i < str.length(); i++)
		{
			// 截取一个字符
			String temp = str.substring(i, i + 1);
			// 判断是否为中文字符
			if (temp.matches(chinese))
			{
				// 中文字符长度为2
				valueLength += 2;
			}
			else
			{
				// 其他字符长度为1
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 根据支付方式Id获取相应获得的支付方式名称和方法名
	 * 
	 * @param paywayId
	 * 
	 */
	public static PayWayInfo getQuickPayWayInfo(Context activity, int paywayId)
	{
		// Rebuilds the whole list, including the reflection checks, on every call. Returns the
		// first way whose id matches, or null.
		ArrayList<PayWayInfo> payWaysInfo = getPayWaysInfo(activity);
		PayWayInfo payWayInfo = null;
		try
		{
			for (int i = 0; i < payWaysInfo.size(); i++)
			{
				payWayInfo = payWaysInfo.get(i);
				if (payWayInfo.getId() == paywayId)
				{
					return payWayInfo;
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * 获取支付方式数组 通过判断是否存在该插件，来判断是否需要添加到队列中
	 * 
	 * @param context
	 * 
	 */
	public static ArrayList<PayWayInfo> getPayWaysInfo(Context context)
	{
		ArrayList<PayWayInfo> payWaysInfo = new ArrayList<PayWayInfo>();
		JSONArray payways = ConfigReader.getInstance().getPayWays();
		if (payways != null)
		{
			// A one-entry array and a longer array parse the same fields. In the loop, a malformed
			// entry stops parsing but keeps the ways already added. For a single malformed entry
			// the result is empty. version defaults to "0".
			if (payways.length() != 1)
			{
				for (int i = 0; i < payways.length(); i++)
				{
					try
					{
						JSONObject o = payways.getJSONObject(i);
						String name = o.getString("name");
						String method = o.getString("method");
						int id = JSONHelper.getJSONInt(o, "id");
						if (isSupportPluginPay(context, method))
						{
							PayWayInfo info = new PayWayInfo();
							info.setName(name);
							info.setPayMethod(method);
							info.setVersion(JSONHelper.getJSONString(o,
									"version", "0"));
							info.setId(id);
							payWaysInfo.add(info);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						break;
					}
				}
			}
			else
			{
				try
				{
					JSONObject o = payways.getJSONObject(0);
					String name = o.getString("name");
					String method = o.getString("method");
					int id = JSONHelper.getJSONInt(o, "id");
					if (isSupportPluginPay(context, method))
					{
						PayWayInfo info = new PayWayInfo();
						info.setName(name);
						info.setPayMethod(method);
						info.setVersion(JSONHelper.getJSONString(o, "version",
								"0"));
						info.setId(id);
						payWaysInfo.add(info);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		return payWaysInfo;
	}

	/**
	 * 根据支付方式的类名判断插件是否添加到项目中
	 * 
	 * @param context
	 * @param payMethod
	 *            插件类名
	 */
	@SuppressWarnings("rawtypes")
	private static boolean isSupportPluginPay(Context context, String payMethod)
	{
		boolean isSupport = false;
		try
		{
			// Any failure returns false. That includes a missing class, constructor or
			// IsSupportPay method, or an exception thrown inside it. The plugin is built with a
			// null callback only to ask this question.
			Class clazzPlugin = Class.forName(payMethod);
			if (clazzPlugin != null)
			{
				Constructor cotr = clazzPlugin.getConstructor(new Class[]
				{ Context.class, PayCenter.PayResponse.class });
				if (cotr != null)
				{
					Method getMethod = clazzPlugin.getMethod("IsSupportPay",
							new Class[]
							{ Context.class });
					if (getMethod != null)
					{
						Object pm = cotr.newInstance(new Object[]
						{ context, null });
						isSupport = (Boolean) getMethod.invoke(pm,
								new Object[]
								{ context });
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSupport;
	}

	/**
	 * 根据ID判断插件是否存添加到项目中
	 * 
	 * @param context
	 * @param payWayId
	 */
	private static boolean isSupportPluginPayById(Context context, int payWayId)
	{
		boolean isSupport = false;
		// Calls getPayWaysInfo again, so the reflection checks run once more for every entry.
		ArrayList<PayWayInfo> payWaysInfo = getPayWaysInfo(context);
		for (int i = 0; i < payWaysInfo.size(); i++)
		{
			PayWayInfo payWayInfo = payWaysInfo.get(i);
			if (payWayId == payWayInfo.getId())
			{
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}
}
