/*
 * Builds and sends the SDK's account requests: logins, registration, password changes, mobile
 * binding, profile edits, captcha images and third-party account links. Many methods add the same
 * device block of Wi-Fi, system, IMEI, IMSI and SIM serial values, signed by Utility.makeSignData
 * before it is nested. Several also sign the outer body once it is complete. A method reports back
 * only through the MCallBack it is given, either directly on a local failure or through the
 * JsonCallBack wrapper it passes to HttpUtils. The only outside state read is the ConfigReader
 * singleton's download group. The two captcha methods return a key that later login or verify
 * calls take back in their maps.
 */
package com.ct108.sdk.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.ct108.sdk.Utils;
import com.ct108.sdk.common.ActionUrl;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the account service. Each builds a JSON body from a caller-supplied map,
 * then posts it through HttpUtils to an address under ActionUrl.BaseUrlAddress. A JsonParseUtils
 * method turns the reply into an MCallBack result. In Android's org.json, putting a null value
 * removes the key, so map entries that are missing or null never reach the request body.
 */
public class UserTask {
	
	/**
	 * Value of sendSmsCode's type argument that selects the endpoint for callers who are not
	 * logged in. Any other int selects User/SendSmsCode.
	 */
	public final static int SENDSMS_NOLOGIN = 0;
	/**
	 * sendSmsCode never compares against this constant, so it only names the logged-in case for
	 * callers; any non-zero value behaves the same.
	 */
	public final static int SENDSMS_LOGIN = 1;
	
	
    /*
     * 判断是否是手机号
     */
    private static boolean isMobile(String mobile) {
    	// Only the length and the first two characters are checked, so the other nine characters
    	// need not be digits. Example: an 11-character string starting with 15 returns true, while
    	// one of the same length starting with 16, or a 10-character string starting with 13,
    	// returns false. A null argument throws NullPointerException.
    	boolean isMobile = false;
    	if (mobile.length() == 11) {
    		// Safe because the length was just checked to be 11, so the two-character prefix
    		// always exists.
    		String mobiletype = mobile.substring(0, 2);
            if (mobiletype.equals("13") ||
                mobiletype.equals("15") ||
                mobiletype.equals("18") ||
                mobiletype.equals("14") ||
                mobiletype.equals("17")) {
                isMobile = true;
            }
    	}
    	return isMobile;
    }
	
	/**
	 * 用户名登录
	 * @param userInfo
	 * @param mCallBack
	 */
	public static void loginUserName(Map<String, Object> userInfo, final MCallBack mCallBack) {
		
		JSONObject info = new JSONObject();
		try {
			// Account is required: a missing or null entry throws NullPointerException out of this
			// method before any request is made, because only JSONException is caught. isMobile
			// then decides whether the server receives the account under Mobile or under UserName.
			String account = userInfo.get("Account").toString();
			if (isMobile(account)) {
				info.put("Mobile", account);
			} else {
				info.put("UserName", account);
			}
			// A non-null Password selects password login, which sends the picture captcha as
			// VerifyCode. Without a password the same map entry is treated as an SMS code.
			if (userInfo.get("Password") != null) {
				info.put("Password", userInfo.get("Password"));
				info.put("VerifyCode", userInfo.get("VerifyCode"));
			} else {
				// SMS login: the code from the VerifyCode entry is sent under SmsCode, and no
				// Password key reaches the body.
				info.put("SmsCode", userInfo.get("VerifyCode"));
			}
			info.put("AppId", userInfo.get("AppId"));
			// A configured download group of 0 is replaced by 6 before sending. Any other value,
			// negative ones included, is sent unchanged.
			int downloadGroup = ConfigReader.getInstance().getDownGroupId();
			if (downloadGroup == 0) downloadGroup = 6;
			info.put("DownloadGroup", downloadGroup);
			
			// The device block is filled and signed on its own before it is nested, so
			// makeSignData sees only these five fields here.
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
			
			// Runs after either branch. In the SMS branch the code therefore also lands under
			// VerifyCode, next to SmsCode. If the key is present but its value is null, the put
			// removes VerifyCode from the body.
			if (userInfo.containsKey("VerifyCode")) {
				info.put("VerifyCode", userInfo.get("VerifyCode"));
			}
			// CodeID is the captcha key that getLoginVerifyImage returns under the same name. It
			// is forwarded only when the caller's map holds it.
			if (userInfo.containsKey("CodeID")) {
				info.put("CodeID", userInfo.get("CodeID"));
			}
			info.put("Version", "20160303");
			if(userInfo.containsKey("StatExtInfo")) {
				// The entry's toString must be JSON object text. Invalid text throws
				// JSONException, which is reported as -3 with no request sent. A key that is
				// present with a null value throws NullPointerException to the caller instead.
				JSONObject extInfo = new JSONObject(userInfo.get("StatExtInfo").toString());
				info.put("StatExtInfo", extInfo);
			}
            // Signs the outer body last, once every field, including the already signed device
            // block, is in place. Fields put after this call would not be seen by it.
            Utility.makeSignData(info);
		} catch (JSONException e) {
			e.printStackTrace();
			// The return stops the method here, so a body that failed to build is never posted;
			// the caller hears only the -3 result.
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}
		 
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
                // The status, message and reply object go unchanged to
                // JsonParseUtils.getLoginInfo, which decides what mCallBack receives.
                // loginThirdUser uses the same parser and address.
                JsonParseUtils.getLoginInfo(mCallBack, status, msg,obj);

            }

        };
        // The same login address also serves loginThirdUser. The server receives either Mobile or
        // UserName credentials here, or OAuthInfo from that method.
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "login/authorizeandcurrentuser",info, callBack);
	}
	
	/**
	 * 扫码登录
	 * @param userInfo
	 * @param mCallBack
	 */
	public static void LoginByQRCode(Map<String, Object> userInfo, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// QR login sends the user ID, the scanned code and the signed device block. The outer
			// body is not passed to makeSignData, unlike loginUserName.
			info.put("UserID", userInfo.get("UserID"));
			info.put("QRCode", userInfo.get("QRCode"));
			
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				
				// Replies are interpreted by a QR-specific parser, not the one loginUserName uses,
				// although both handle login results.
				JsonParseUtils.getQRCodeLoginInfo(mCallBack, status, msg, obj);
			}

        };
        // Posted even after a build failure has been reported, because the catch block above has
        // no return.
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "login/GetLoginTokenByQRCode",info, callBack);
	}

	
	/**
	 * 注册帐号
	 * @param userInfo
	 * @param mCallBack
	 */
	public static void registerOneKey(Map<String, Object> userInfo, final MCallBack mCallBack) {
		
		JSONObject info = new JSONObject();
		try {
			// One-key registration sends no user name, mobile or password. The body holds only
			// registration metadata, optional stats and the device block.
			info.put("RegFrom", userInfo.get("RegFrom"));
			info.put("RegIP", userInfo.get("RegIP"));
			info.put("UserType", userInfo.get("UserType"));
			info.put("Sex", userInfo.get("Sex"));
			info.put("OSName", userInfo.get("OSName"));
			// DownloadGroup is taken from the map as given here, with no replacement of 0 by 6 as
			// in the login methods. A missing entry leaves the key out.
			info.put("DownloadGroup", userInfo.get("DownloadGroup"));
			if(userInfo.containsKey("StatExtInfo")) {
				JSONObject statInfo = new JSONObject(userInfo.get("StatExtInfo").toString());
				info.put("StatExtInfo", statInfo);
			}
			
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			// Only the nested device block is signed. The outer body goes out without a
			// makeSignData call, unlike registerUserInfo.
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// All three registration methods post to Register/Register and share this parser.
				// They differ only in the credentials they put into the body.
				JsonParseUtils.getRegisterInfo(mCallBack, status, msg, obj);
			}

        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/Register",info, callBack);
	}
	
	/**
	 * 注册帐号
	 * @param userInfo
	 * @param mCallBack
	 */
	public static void registerUserInfo(Map<String, Object> userInfo, final MCallBack mCallBack) {
		
		JSONObject info = new JSONObject();
		try {
			info.put("RegFrom", userInfo.get("RegFrom"));
			info.put("RegIP", userInfo.get("RegIP"));
			info.put("UserType", userInfo.get("UserType"));
			info.put("Sex", userInfo.get("Sex"));
			info.put("OSName", userInfo.get("OSName"));
			// Name-and-password registration: both credentials sit at the top level of the body,
			// beside the same metadata registerOneKey sends.
			info.put("UserName", userInfo.get("UserName"));
			info.put("Password", userInfo.get("Password"));
			info.put("DownloadGroup", userInfo.get("DownloadGroup"));
			if(userInfo.containsKey("StatExtInfo")) {
				JSONObject statInfo = new JSONObject(userInfo.get("StatExtInfo").toString());
				info.put("StatExtInfo", statInfo);
			}
			
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
			// Unlike the other two registration methods, this one signs the whole body after the
			// device block has been nested.
			Utility.makeSignData(info);
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getRegisterInfo(mCallBack, status, msg, obj);
			}


        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/Register",info, callBack);
	}


	public static void registerMobile(Map<String, Object> userInfo, final MCallBack mCallBack) {
		
		JSONObject info = new JSONObject();
		try {
			info.put("RegFrom", userInfo.get("RegFrom"));
			info.put("RegIP", userInfo.get("RegIP"));
			info.put("UserType", userInfo.get("UserType"));
			info.put("Sex", userInfo.get("Sex"));
			info.put("OSName", userInfo.get("OSName"));
			// Mobile registration pairs the number with the SMS code, which registerSendSmsCode or
			// SendLoginOrRegisterSmsCode requests.
			info.put("Mobile", userInfo.get("Mobile"));
			info.put("SmsCode", userInfo.get("SmsCode"));
			info.put("DownloadGroup", userInfo.get("DownloadGroup"));
			if(userInfo.containsKey("StatExtInfo")) {
				JSONObject statInfo = new JSONObject(userInfo.get("StatExtInfo").toString());
				info.put("StatExtInfo", statInfo);
			}
			// The password is optional here. A missing or null entry simply leaves the key out of
			// the body.
			info.put("Password", userInfo.get("Password"));
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
			return;
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getRegisterInfo(mCallBack, status, msg, obj);
			}
        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/Register",info, callBack);
	}
	
	/**
	 * 获取当前登录用户信息
	 * @param mCallBack
	 */
	public static void getCurrentUser(final MCallBack mCallBack) {
		// The body holds only the hardware block. The user is identified by whatever HttpUtils
		// sends along with the request.
		JSONObject info = new JSONObject();
		JSONObject hardInfo = new JSONObject();
		try {
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
		} catch (JSONException e) {
			// A failure is only printed, and the request below is still posted with whatever had
			// been added to info by then.
			e.printStackTrace();
		}
		
		JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// The parsed current-user record, or the error, reaches the caller through
				// getUserInfo.
				JsonParseUtils.getUserInfo(mCallBack, status, msg, obj);
			}
        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/CurrentUser", info, callBack);
	}
	
	
	/**
	 * 验证手机号是否存在
	 * @param map
	 * @param mCallBack
	 */
	public static void checkMobileExists(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Only the mobile number is sent, with no device block or signing. A null entry leaves
			// an empty body.
			info.put("Mobile", map.get("Mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// Shares its parser with checkUserNameExists, so both report existence in the same
				// result form.
				JsonParseUtils.getCheckResult(mCallBack, status, msg, obj);
			}
		};
		// Posted even when the catch above has already reported -3, since that branch does not
		// return.
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/CheckMobileExist", info, callBack);
	}
	
	/**
	 * 验证用户名是否存在
	 * @param map
	 * @param mCallBack
	 */
	public static void checkUserNameExists(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Only the name is sent, with no device block or signing.
			info.put("UserName", map.get("UserName"));
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getCheckResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/CheckUserNameExist", info, callBack);
	}
	
	/**
	 * 验证用户名合法性 
	 * @param map
	 * @param mCallBack
	 */
	public static void checkUserNameValid(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Same body as checkUserNameExists, but it goes to a validity check and its reply is
			// read by a different parser.
			info.put("UserName", map.get("UserName"));
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// getValidResult, not getCheckResult: the reply of this endpoint is read
				// differently from the two existence checks.
				JsonParseUtils.getValidResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/CheckUserNameIsVaild", info, callBack);
	}
	

	/**
	 * 根据硬件信息更新密码, 返回是否更新成功
	 */
	public static void updatePasswordByHardInfo(Map<String, Object> map, final MCallBack mCallBack) {

		JSONObject info = new JSONObject();
		try {
			// The key is spelled newPassword with a lower-case n in every password-update method
			// here, unlike the capitalised keys elsewhere.
			info.put("newPassword", map.get("newPassword"));
			info.put("AppId", map.get("AppId"));

			// 组装hardInfo
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);

			// 组装verify_data
			JSONObject verifyData = new JSONObject();
			// The user is identified by name, ID and IP together with the signed device block,
			// which sits inside verifyData under HardInfo rather than MobileHardInfo.
			verifyData.put("UserName", map.get("UserName"));
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("HardInfo", hardInfo);
			
			info.put("verifyData", verifyData);
			// verifyData is not signed on its own here; only the nested device block and then the
			// whole body are.
			Utility.makeSignData(info);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}

		// 包装JsonCallBack
		JsonCallBack callBack =  new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// getOpeationResult is the shared parser for the plain success-or-failure replies
				// of most update, bind and send-code methods in this class.
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};

		// User/UpdatePassword also serves the old-password, secure-password, email and no-verify
		// variants. Each one differs only in what it puts into verifyData.
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePassword",
				info, callBack);
	}

	
	/**
	 * 根据旧密码更新密码, 返回是否更新成功
	 */
	public static void updatePasswordByUserInfo(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			info.put("newPassword", map.get("newPassword"));
			info.put("AppId", map.get("AppId"));
			
			// 组装verify_data
			JSONObject verifyData = new JSONObject();
			// Proof of identity is the current password, placed in verifyData next to the user ID
			// and IP.
			verifyData.put("Password", map.get("Password"));
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			
			// verifyData is signed before it is nested, and the outer body is signed afterwards.
			// Each signing therefore covers the object as it stands at that moment.
			Utility.makeSignData(verifyData);
			
			info.put("verifyData", verifyData);
			Utility.makeSignData(info);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		
		// 包装JsonCallBack
		JsonCallBack callBack =  new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePassword", info, callBack);
	}

	/**
	 * 根据手机更新密码, 返回是否更新成功
	 */
	public static void updatePasswordByMobile(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			info.put("newPassword", map.get("newPassword"));
			info.put("AppId", map.get("AppId"));
			
			// 组装verify_data
			JSONObject verifyData = new JSONObject();
			// Proof of identity is the mobile number with the code sent by sendSmsCode.
			// VerifyCodeType is passed through as the caller gives it.
			verifyData.put("Mobile", map.get("Mobile"));
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("VerifyCode", map.get("VerifyCode"));
			verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
			
			info.put("verifyData", verifyData);
			// Only the outer body is signed; verifyData is nested unsigned here, unlike the
			// old-password variant.
			Utility.makeSignData(info);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		
		// 包装JsonCallBack
		JsonCallBack callBack =  new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePasswordByBindMobile", info, callBack);
	}

	/**
	 * 根据硬件信息重置密码, 返回是否更新成功
	 */
	public static void resetPasswordByHardInfo(Map<String, Object> map, final MCallBack mCallBack) {

		JSONObject info = new JSONObject();
		try {
			info.put("newPassword", map.get("newPassword"));
			info.put("AppId", map.get("AppId"));

			// 组装hardInfo
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);

			// 组装verify_data
			JSONObject verifyData = new JSONObject();
			verifyData.put("UserName", map.get("UserName"));
			// This variant reads the ID entry rather than UserID, so callers must supply the
			// identifier under that key.
			verifyData.put("ID", map.get("ID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("HardInfo", hardInfo);
			
			info.put("verifyData", verifyData);
			Utility.makeSignData(info);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}

		// 包装JsonCallBack
		JsonCallBack callBack =  new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};

		// Reset has its own endpoint, separate from User/UpdatePassword, although the body has the
		// same shape as updatePasswordByHardInfo.
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "/User/UpdatePasswordByMobileClient",
				info, callBack);
	}

	/**
	 * 更新用户名
	 */
	public static void updateUserName(Map<String, Object> userInfo, final MCallBack mCallBack) {
		
		JSONObject info = new JSONObject();
		try {
			// Sends the user ID with the old and new names, with no device block or signing.
			info.put("UserID", userInfo.get("UserID"));
			info.put("OldUserName", userInfo.get("OldUserName"));
			info.put("NewUserName", userInfo.get("NewUserName"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateUserName", info, callBack);
	}
	
	/**
	 * 更新用户性别
	 * @param map
	 * @param mCallBack
	 */
	public static void updateSex(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			info.put("UserID", map.get("UserID"));
			// Sex is sent exactly as the caller supplies it; no conversion or range check happens
			// in this method.
			info.put("Sex", map.get("Sex"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateSex", info, callBack);
	}
	
	/**
	 * 更新用户生日
	 * @param map
	 * @param mCallBack
	 */
	public static void updateBirthday(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			info.put("UserID", map.get("UserID"));
			// Birthday is forwarded unchanged, so its format is whatever the caller and the server
			// agree on.
			info.put("Birthday", map.get("Birthday"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateBirthday", info, callBack);
	}
	
	/**
	 * 获取手机注册验证码
	 * @param map
	 * @param mCallBack
	 */
	public static void registerSendSmsCode(Map<String, Object> map, final MCallBack mCallBack) {
		// Logs under the SENDCODE tag on each call, before the body is built.
		Log.d("SENDCODE", "registerSendSmsCode");
		JSONObject info = new JSONObject();
		try {
			// Only the registration source and the number are sent. The reply is read as a plain
			// operation result.
			info.put("RegFrom", map.get("RegFrom"));
			info.put("Mobile", map.get("Mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "Register/SendSmsCode", info, callBack);
	}
	
	/**
	 * 获取手机验证码
	 * @param type
	 * @param map
	 * @param mCallBack
	 */
	public static void sendSmsCode(int type, Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// The same four fields are sent to both send-code endpoints; only the address changes
			// with type.
			info.put("UserID", map.get("UserID"));
			info.put("AppId", map.get("AppId"));
			info.put("Mobile", map.get("Mobile"));
			info.put("VerifyCodeType", map.get("VerifyCodeType"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		String actionurl = "User/SendSmsCode";
		// Example: type 0 posts to User/SendSmsCodeNoLogin, while type 1, or any other value such
		// as 2, keeps User/SendSmsCode.
		if (type == SENDSMS_NOLOGIN) {
			actionurl = "User/SendSmsCodeNoLogin";
		}
		
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + actionurl, info, callBack);
	}
	
	/**
	 * 绑定手机
	 * @param map
	 * @param mCallBack
	 */
	public static void bindMobile(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// All fields go inside verifyData, and nothing sits at the top level. unBindMobile and
			// openMobileLogin build the identical shape and differ only in address.
			JSONObject verifyData = new JSONObject();
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("Mobile", map.get("Mobile"));
			verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
			verifyData.put("VerifyCode", map.get("VerifyCode"));
			info.put("verifyData", verifyData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "/User/BindMobile", info, callBack);
	}
	
	/**
	 * 解绑定手机
	 * @param map
	 * @param mCallBack
	 */
	public static void unBindMobile(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Same verifyData shape as bindMobile: user, IP, mobile and the code with its type.
			JSONObject verifyData = new JSONObject();
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("Mobile", map.get("Mobile"));
			verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
			verifyData.put("VerifyCode", map.get("VerifyCode"));
			info.put("verifyData", verifyData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "/User/UnBindMobile", info, callBack);
	}
	
	/**
	 * 查询手机绑定信息
	 * @param userid
	 * @param mCallBack
	 */
	public static void checkBindMobile(int userid, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// The int is boxed into the body directly, so 0 or a negative ID is sent as given, not
			// treated as missing.
			info.put("UserID", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// getBindResult reads the verification flags that User/GetVerifyFlags returns.
				JsonParseUtils.getBindResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/GetVerifyFlags", info, callBack);
	}
	
	/**
	 * 根据手机号判断是否有绑定手机登录权
	 * @param mobile
	 * @param mCallBack
	 */
	public static void IsOpenMobileLoginByMobile(String mobile, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// A null mobile removes the key, so the request goes out with an empty body.
			info.put("Mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// This reply has its own parser, which reads whether mobile login is open for this
				// number.
				JsonParseUtils.getIsOpenMobileLoginByMobileResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/IsOpenMobileLoginByMobile", info, callBack);
	}
	
	/**
	 * 使用短信验证码打开手机登录功能
	 * @param map
	 * @param mCallBack
	 */
	public static void openMobileLogin(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			JSONObject verifyData = new JSONObject();
			// Same verifyData as bindMobile. Only the address differs, and the server side decides
			// whether mobile login is switched on.
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("Mobile", map.get("Mobile"));
			verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
			verifyData.put("VerifyCode", map.get("VerifyCode"));
			info.put("verifyData", verifyData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/OpenMobileLogon", info, callBack);
	}
	
	/**
	 * 更换手机登录手机号
	 * @param map
	 * @param mCallBack
	 */
	public static void modifyMobileLogin(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// SmsToken sits at the top level, beside verifyData, unlike the other verifyData
			// methods. Both come from the caller's map.
			info.put("SmsToken", map.get("SmsToken"));
			
			JSONObject verifyData = new JSONObject();
			verifyData.put("UserID", map.get("UserID"));
			verifyData.put("UserIP", map.get("UserIP"));
			verifyData.put("Mobile", map.get("Mobile"));
			verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
			verifyData.put("VerifyCode", map.get("VerifyCode"));
			info.put("verifyData", verifyData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateMobileLogon", info, callBack);
	}
	
	/**
	 * 电话号码验证
	 * @param map
	 * @param mCallBack
	 */
	public static void VerifyHadBindMobile(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Sends the user ID and code only; the number itself is not included.
			info.put("UserID", map.get("UserID"));
			info.put("VerifyCode", map.get("VerifyCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// The reply is read by a parser specific to this check.
				JsonParseUtils.getVerifyHadBindMobileResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/VerifyHadBindMobile", info, callBack);
	}
	
	/**
	 * 关闭手机登录
	 * @param map
	 * @param mCallBack
	 */
	public static void CancelMobileLogon(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Flat body with no verifyData wrapper, although the fields resemble those of
			// openMobileLogin.
			info.put("UserID", map.get("UserID"));
			info.put("Mobile", map.get("Mobile"));
			info.put("VerifyCode", map.get("VerifyCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/CancelMobileLogon", info, callBack);
	}
	
	/**
	 * 是否可以开启手机免密登录
	 * @param map
	 * @param mCallBack
	 */
	public static void IsCanMobileOpenLogon(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// User ID and number only, with no code: this asks whether opening is possible before
			// any verification is done.
			info.put("UserID", map.get("UserID"));
			info.put("Mobile", map.get("Mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// A dedicated parser reads the yes-or-no answer from User/IsCanOpenMobileLogon.
				JsonParseUtils.getCanMobileOpenLogon(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/IsCanOpenMobileLogon", info, callBack);
	}
	
	/**
	 * 发送登录注册验证码
	 * @param map
	 * @param mCallBack
	 */
	public static void SendLoginOrRegisterSmsCode(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Same two fields as registerSendSmsCode, but sent to a User endpoint whose reply is
			// read by its own parser.
			info.put("RegFrom", map.get("RegFrom"));
			info.put("Mobile", map.get("Mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getSendLoginOrRegisterSmsCodeResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/SendLoginOrRegisterSmsCode", info, callBack);
	}
	

	/**
	 * 获取验证码图片及 verify_code_key
	 */
	public static void getVerifyImage(final MCallBack mCallBack) {
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// Any non-zero status becomes -1 with a fixed message and a null map. The server's
				// msg is not passed on.
				if (status != 0) {
					mCallBack.onCompleted(-1, "获取验证码失败", null);
					return;
				}
				HashMap<String, Object> info = new HashMap<String, Object>();
				
				try {
					// 获取返回数据
					JSONObject jsonData = new JSONObject();
					// Expects data.ext_info in the reply. A missing level or key throws
					// JSONException, handled below.
					jsonData = obj.getJSONObject("data").getJSONObject("ext_info");
					String verifyImageBase64 = jsonData.getString("verify_code_image");
					String verifyCodeKey = jsonData.getString("verify_code_key");
					
					// 解析base64图片
					byte[] byteimg = Base64.decode(URLDecoder.decode(verifyImageBase64, "utf-8"), Base64.DEFAULT);
				    BitmapFactory.Options opt = new BitmapFactory.Options();  
				    // Decodes at half width and half height; for example, a 120x48 image arrives
				    // as a 60x24 Bitmap.
				    opt.inSampleSize = 2; //图片大小,1为原始大小, 2为二分之一...
				    InputStream inputimage = new ByteArrayInputStream(byteimg);
				    // get is called immediately, and the map then holds a strong reference, so the
				    // soft reference does not release the image. decodeStream returns null for
				    // bytes that are not an image, which puts a null VerifyImage into the map.
				    SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputimage, null, opt));
					Bitmap verifyImage = softRef.get();
					
					
					// 返回图片信息和色值对照key
					info.put("VerifyImage", verifyImage);
					info.put("verify_code_key", verifyCodeKey);
					
					// Success passes the decoded image and the key that a later request must carry
					// along with the user's answer.
					mCallBack.onCompleted(0, null, info);
					
				} catch (JSONException e) {
					e.printStackTrace();
					// The map is still empty here, because both puts run only after all parsing
					// has succeeded.
					mCallBack.onCompleted(-3, "数据解析异常", info);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					mCallBack.onCompleted(-3, "图片解析失败", info);
				}
				
			}

			

		};
		HttpUtils.getVerifyImage(ActionUrl.VERIFY_IMAGE, callBack);
	}
	
	
	/**
	 * 通过用户名或手机号获取图片验证码
	 * */
	public static void getLoginVerifyImage(final MCallBack mCallBack) {
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				if (status != 0) {
					mCallBack.onCompleted(-1, "获取验证码失败", null);
					return;
				}
				HashMap<String, Object> info = new HashMap<String, Object>();
				
				try {
					// 获取返回数据
					JSONObject jsonData = new JSONObject();
					// This reply has a different shape from getVerifyImage: a top-level Data
					// object with VerifyCodeImage and CodeID, and no URL decoding before Base64.
					jsonData = obj.getJSONObject("Data");
					String verifyImageBase64 = jsonData.getString("VerifyCodeImage");
					String verifyCodeKey = jsonData.getString("CodeID");
					
					// 解析base64图片
					byte[] byteimg = Base64.decode(verifyImageBase64, Base64.DEFAULT);
				    BitmapFactory.Options opt = new BitmapFactory.Options();  
				    opt.inSampleSize = 2; //图片大小,1为原始大小, 2为二分之一...
				    InputStream inputimage = new ByteArrayInputStream(byteimg);
				    SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputimage, null, opt));
					Bitmap verifyImage = softRef.get();
					
					// 返回图片信息和色值对照key
					info.put("VerifyImage", verifyImage);
					// Returned under CodeID, the same key loginUserName reads from its map and
					// forwards to the server.
					info.put("CodeID", verifyCodeKey);
					
					mCallBack.onCompleted(0, null, info);
					
				} catch (JSONException e) {
					e.printStackTrace();
					mCallBack.onCompleted(-3, "数据解析异常", info);
				}
			}
		};
		HttpUtils.getVerifyImage(ActionUrl.LOGIN_VERIFY_IMAGE, callBack);
	}
	
	/**
	 * 是否绑定手机接口
	 * */
	
	public static void getUserinfoByUsername(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// The cast throws ClassCastException for a non-String value, and a null name throws
			// NullPointerException in isMobile. Neither is caught here.
			String userName = (String) map.get("UserName");
			// Same Mobile-or-UserName split as loginUserName, so a number-like name is looked up
			// as a mobile.
			if (isMobile(userName)) {
				info.put("Mobile", userName);
			} else {
				info.put("UserName", userName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		
		
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// The lookup result feeds the forgotten-account flow through
				// getForgotUserinfoResult.
				JsonParseUtils.getForgotUserinfoResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/IsBindMobile", info, callBack);
	}

	
	/**
	 * 验证用户名
	 * 
	 * */
	public static void checkUserinfoByUsername(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			String userName = (String) map.get("UserName");
			// Unlike getUserinfoByUsername, the value always goes under UserName, even when it
			// looks like a mobile number.
			info.put("UserName", userName);
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			hardInfo.put("ImsiID", Utils.getImsi());
			hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
			Utility.makeSignData(hardInfo);
			info.put("MobileHardInfo", hardInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getcheckUserinfoResult(mCallBack, status, msg, obj);
			}
		};
		// The reply is read by getcheckUserinfoResult, which shares none of its code path with the
		// existence checks above.
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/CheckUser2", info, callBack);
	}
	
	
	/**
	 * 修改用户名和密码
	 * */
	public static void updataUsernameAndPassword(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// The old name appears twice: at the top level as OldUserName, and inside verifyData
			// as UserName.
			info.put("UserID", map.get("UserID"));
			info.put("OldUserName", map.get("OldUserName"));
			info.put("NewUserName", map.get("NewUserName"));
			info.put("newPassword", map.get("newPassword"));
			JSONObject verifydata = new JSONObject();
			verifydata.put("UserName", map.get("OldUserName"));
			verifydata.put("UserIP", map.get("UserIP"));
			
			// This device block has only three of the five usual fields and is not signed. It goes
			// inside verifyData under HardInfo.
			JSONObject hardInfo = new JSONObject();
			hardInfo.put("WifiID", Utils.getWifiId());
			hardInfo.put("SystemID", Utils.getSystemId());
			hardInfo.put("ImeiID", Utils.getImei());
			verifydata.put("HardInfo", hardInfo);
			info.put("verifyData", verifydata);
			
			// AppId is added last, and no makeSignData call follows, so the body is sent unsigned.
			info.put("AppId", map.get("AppId"));
		} catch (JSONException e) {
			e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getModifyNameAndPasswordResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateUserNameAndPassword", info, callBack);
	}
	
	
	
	/**
	 * 更新用户所在地区
	 * @param map
	 * @param mCallBack
	 */
	public static void updateArea(Map<String, Object> map, final MCallBack mCallBack) {
		JSONObject info = new JSONObject();
		try {
			// Only the area is sent, with no user ID; any identification of the user happens
			// outside this body.
			info.put("Area", map.get("Area"));
		} catch (JSONException e) {
			e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析异常", null);
		}
		// 包装JsonCallBack
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdateArea", info, callBack);
	}
	

	/**
     * 三方登录接口
     */
    public static void loginThirdUser(Map<String, Object> map, final MCallBack mCallBack) {

        JSONObject info = new JSONObject();
        try {
            info.put("AppId", map.get("AppId"));
            // OAuthInfo is forwarded as whatever object the map holds, with no parsing here,
            // unlike StatExtInfo.
            info.put("OAuthInfo", map.get("OAuthInfo"));
            info.put("OSName", map.get("OSName"));

			// Same download-group default as loginUserName: a 0 from ConfigReader becomes 6.
			int downloadGroup = ConfigReader.getInstance().getDownGroupId();
			if (downloadGroup == 0) downloadGroup = 6;
			info.put("DownloadGroup", downloadGroup);
			
            JSONObject hardInfo = new JSONObject();
            hardInfo.put("WifiID", Utils.getWifiId());
            hardInfo.put("SystemID", Utils.getSystemId());
            hardInfo.put("ImeiID", Utils.getImei());
            hardInfo.put("ImsiID", Utils.getImsi());
            hardInfo.put("SimSerialNO", Utils.getSimSerialNumber());
            Utility.makeSignData(hardInfo);
            info.put("MobileHardInfo", hardInfo);
            
            if(map.containsKey("StatExtInfo")) {
				JSONObject statInfo = new JSONObject(map.get("StatExtInfo").toString());
				info.put("StatExtInfo", statInfo);
			}
            // Signed last, after the signed device block and the optional stats object are in
            // place.
            Utility.makeSignData(info);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析异常", null);
            return;
        }

        // 包装JsonCallBack
        JsonCallBack callBack = new JsonCallBack() {

            @Override
            public void onFinish(int status, String msg, JSONObject obj) {
                // Shares both the address and the reply parser with loginUserName, so callers
                // receive the same login result form.
                JsonParseUtils.getLoginInfo(mCallBack,status,msg,obj);
            }
        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "login/authorizeandcurrentuser", info, callBack);
    }
	
	/**
     * 三方登录接口2，通过Code获取第三方AccessToken
     */
    public static void getAccessTokenByCode(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
        try {
            // Reads the map entry AppID, with a capital D, but sends it as AppId. Callers must use
            // the capital-D key here.
            info.put("AppId", map.get("AppID"));
            info.put("OSName", map.get("OSName"));
            info.put("UserType", map.get("UserType"));
            info.put("Code", map.get("Code"));
            Utility.makeSignData(info);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onCompleted(-3, "数据解析异常", null);
        }
        // 包装JsonCallBack
        JsonCallBack callBack = new JsonCallBack() {

            @Override
            public void onFinish(int status, String msg, JSONObject obj) {
                // The third-party access token obtained from the code is extracted by
                // getThirdAccesstokenInfo.
                JsonParseUtils.getThirdAccesstokenInfo(mCallBack, status, msg, obj);
            }
        };
        HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "login/GetThirdAccessToken", info, callBack);
    }
    
    /**
     * 获取用户随机key
     */
    public static void getUserRandomKey(final MCallBack mCallBack) {
        JsonCallBack callBack = new JsonCallBack() {
            @Override
            public void onFinish(int status, String msg, JSONObject obj) {
            	JsonParseUtils.getUserRandomKey(mCallBack, status, msg, obj);
            }
        };
        // A GET through getResult with no body at all, unlike every other request here, which is
        // posted as JSON.
        HttpUtils.getResult(ActionUrl.BaseUrlAddress + "User/GetUserRandomKey", callBack);
    }

	/**
	 * 根据安全密码修改密码
	 * */
    public static void updatePasswordBySecurePwd(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	try {
    		info.put("newPassword", map.get("newPassword"));
    		info.put("AppId", map.get("AppId"));
    		
    		JSONObject verifyData = new JSONObject();
    		// Proof of identity is the secure password, and the body otherwise matches
    		// updatePasswordByUserInfo.
    		verifyData.put("SecurePwd", map.get("SecurePwd"));
    		verifyData.put("UserID", map.get("UserID"));
    		verifyData.put("UserIP", map.get("UserIP"));
    		
    		// Inner object first, then the outer body, in the same order as the old-password
    		// variant.
    		Utility.makeSignData(verifyData);
    		
    		info.put("verifyData", verifyData);
    		Utility.makeSignData(info);
    		
    	}catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
    	JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
    	};
    	HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePassword", info, callBack);
    }

	/**
	 * 发送邮箱验证码
	 * */
    public static void sendEmailVerifyCode(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	try {
    		info.put("UserID", map.get("UserID"));
    		info.put("VerifyCodeType", map.get("VerifyCodeType"));
    		// Both the map key and the body key are AppID with a capital D here, unlike the AppId
    		// used by most methods.
    		info.put("AppID", map.get("AppID"));
    		Utility.makeSignData(info);
    		
    	}catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
    	JsonCallBack callBack = new JsonCallBack() {	
			@Override
			public void onFinish(int status, String msg, JSONObject obj) {	
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
    	};	
    	HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/SendEmailCode", info, callBack);
    }

	/**
	* 使用邮箱验证码更改密码
	* */
    public static void updatePasswordByEmail(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	try {
    		info.put("newPassword", map.get("newPassword"));
    		info.put("AppId", map.get("AppId"));
    		
    		JSONObject verifyData = new JSONObject();
    		// The email address and the code from sendEmailVerifyCode prove identity.
    		// VerifyCodeType is passed through unchanged.
    		verifyData.put("Email", map.get("Email"));
    		verifyData.put("UserID", map.get("UserID"));
    		verifyData.put("UserIP", map.get("UserIP"));
    		verifyData.put("VerifyCode", map.get("VerifyCode"));
    		verifyData.put("VerifyCodeType", map.get("VerifyCodeType"));
    		Utility.makeSignData(verifyData);
    		
    		info.put("verifyData", verifyData);
    		Utility.makeSignData(info);
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status,String msg,JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);
			}
    		
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePassword", info, callBack);
    	
    }

	/**
	* 不经验证直接修改密码
	* */
    public static void updatePasswordWithoutVerify(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	try {
    		info.put("newPassword", map.get("newPassword"));
    		info.put("AppId", map.get("AppId"));
    		
    		JSONObject verifyData = new JSONObject();
    		// verifyData names only the user and the IP, with no password or code. Any check
    		// happens on the server side.
    		verifyData.put("UserID", map.get("UserID"));
    		verifyData.put("UserIP", map.get("UserIP"));
    		Utility.makeSignData(verifyData);
    		
    		info.put("verifyData", verifyData);
    		Utility.makeSignData(info);
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	
    	JsonCallBack callBack = new JsonCallBack() {
			@Override
			public void onFinish(int status,String msg,JSONObject obj) {
				JsonParseUtils.getOpeationResult(mCallBack, status, msg, obj);}
    	};
    	HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "User/UpdatePassword", info, callBack);
    }

    public static void bindThirdAccountInfo(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	try {
    		// Same three top-level fields as loginThirdUser, but with no device block or download
    		// group, and a different endpoint.
    		info.put("AppId", map.get("AppId"));
    		info.put("OAuthInfo", map.get("OAuthInfo"));
    		info.put("OSName", map.get("OSName"));

    		Utility.makeSignData(info);

    	} catch (JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	
    	JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				
				// The parser shares this method's name, and its result goes straight to mCallBack.
				JsonParseUtils.bindThirdAccountInfo(mCallBack,status,msg,obj);
			}
    		
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "user/AddThirdAccount", info, callBack);
    }

    public static void queryThirdAccountBindInfo(Map<String, Object> map, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	
    	try {
    		// Wraps one PartnerAppID and UserType pair in a one-element ThirdList.
    		// queryThirdAccountBindInfos sends several to the same address.
    		JSONObject thirdAccount = new JSONObject();
    		thirdAccount.put("PartnerAppID", map.get("PartnerAppID"));
    		thirdAccount.put("UserType", map.get("UserType"));
    		JSONArray thirdAccountList = new JSONArray();
    		thirdAccountList.put(thirdAccount);
    		info.put("ThirdList", thirdAccountList);
    		Utility.makeSignData(info);
    	} catch ( JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int status,String msg,JSONObject obj) {
				JsonParseUtils.queryThirdAccountBindInfo(mCallBack,status,msg,obj);
			}
		};
		HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "user/QueryThirdAccountBindInfo", info, callBack);
    }
    
    /**
     * 查证用户单个或者多个三方绑定信息
     * @param list
     * @param mCallBack
     */
    public static void  queryThirdAccountBindInfos(List<JSONObject> list, final MCallBack mCallBack) {
    	JSONObject info = new JSONObject();
    	JSONArray thirdAccountList = new JSONArray();
    	try {
    		// Each element must hold PartnerAppID and UserType. getString coerces numbers, so a
    		// UserType of 3 is sent as "3". An empty list sends an empty ThirdList, and a null
    		// list throws NullPointerException.
    		for (int i = 0; i < list.size(); i++) {
    			JSONObject thirdAccount = new JSONObject();
    			thirdAccount.put("PartnerAppID", list.get(i).getString("PartnerAppID"));
    			thirdAccount.put("UserType", list.get(i).getString("UserType"));
    			thirdAccountList.put(thirdAccount);
    		}
    		info.put("ThirdList", thirdAccountList);
    		Utility.makeSignData(info);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    		// A missing key in any element aborts the whole query, so no partial list is ever
    		// posted.
    		return;
    	}
    	JsonCallBack callBack = new JsonCallBack() {

			@Override
			public void onFinish(int status, String msg, JSONObject obj) {
				// This parser is separate from the single-entry one, although the endpoint is the
				// same.
				JsonParseUtils.queryThirdAccountBindInfos(mCallBack, status, msg, obj);
			}
    		
    	};
    	HttpUtils.postJsonResult(ActionUrl.BaseUrlAddress + "user/QueryThirdAccountBindInfo", info, callBack);
    }
    
    
}
