/*
 * Connects a plugin protocol to an account SDK and a payment SDK. The init hooks pass the context
 * on to the pay SDK and register a callback with the user SDK. Login and account screens call
 * static user-SDK methods, passing the game id and extra info from the inherited plugin context.
 * User state is read from the shared UserData singleton. Payment results arrive asynchronously and
 * are turned into numeric codes sent to the shared listener wrapper, and exit asks the user
 * through a dialog.
 */
package com.ct108.sdk.tcy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.Utils;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.plugin.callback.OrderCreateCallback;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.pay.Ct108PaySdk;
import com.ct108.sdk.pay.PayCenter;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.sdk.usercnter.UserSdkCallback;

import java.util.HashMap;
import java.util.Hashtable;

public class TcySdkPlugin extends PluginProtocol {

    @Override
    public void InitInActivity(Context applicationcontext, ConfigInfo configinfo) {
        // An anonymous callback with no overrides is registered, so every user-SDK event gets the
        // callback type's own default behavior; it is set up before the pay SDK's activity init.
        Ct108UserSdk.init(new UserSdkCallback() {
        });
        Ct108PaySdk.InitInActivity(applicationcontext);
    }

    @Override
    public void InitInApplication(Context applicationcontext) {
        Ct108PaySdk.InitInApplication(applicationcontext);
    }

    @Override
    public void InitInStartActivity(final Activity context, final ConfigInfo configinfo) {
        // The no-argument Handler binds to the calling thread's Looper, so the switch to the game
        // activity runs on that thread about 100 ms later rather than inside this call.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                TcyPluginWrapper.SwitchToGameActivity(context);
            }
        };
        handler.postDelayed(runnable, 100);
    }

    @Override
    public String getUserId() {
        // String concatenation turns the id into text whatever its type; for example, an id of
        // 12345 becomes "12345".
        return UserData.getInstance().getUserId() + "";
    }

    @Override
    public String getUserName() {
        return UserData.getInstance().getUserName();
    }

    @Override
    public boolean isLogined() {
        // Login state depends only on a non-null, non-empty user name; the user id is not checked.
        String userName = UserData.getInstance().getUserName();
        return userName != null && !userName.equals("");
    }

    @Override
    public void login() {
        // pluginContext is inherited from PluginProtocol, and its game id and extra info are
        // passed unchanged to every login entry point below.
        Ct108UserSdk.AutoLogin(pluginContext.getGameId(), pluginContext.getExtInfo());
    }

    @Override
    public void logout() {
    }

    @Override
    public void accountSwitch() {
        // Switching accounts opens the user SDK's login dialog rather than logging in
        // automatically.
        Ct108UserSdk.ShowLoginDialog(pluginContext.getGameId(), pluginContext.getExtInfo());
    }

    @Override
    public void silentLogin() {
        Ct108UserSdk.silentLogin(pluginContext.getGameId(), pluginContext.getExtInfo());
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSessionID() {
        // The session id is the same text that getUserId returns.
        return UserData.getInstance().getUserId() + "";
    }

    @Override
    public boolean isMusicEnabled() {
        // The config value is treated as a flag, so any nonzero value means music is enabled.
        return ConfigReader.getInstance().isMusicEnabled() != 0;
    }

    @Override
    public void OnPayOrder(Hashtable<String, String> params) {
        // Login is checked before params, so a logged-out caller gets code 11 even when params is
        // null.
        if (!this.isLogined()) {
            TcyListenerWrapper.getInstance().onCallback(11, "用户未登录", params);
        } else {
            if (params != null) {
                // 创建订单
                Ct108PaySdk.StartPay(TcyPluginWrapper.getTopContext(), params, new PayCenter.PayResponse() {
                    @Override
                    public void onPayed(int i, String s, HashMap<String, Object> hashMap) {
                        // Result codes map as follows: 0 gives 8, -4 gives 12, and any other
                        // value, such as -1, gives 9. The message passes through unchanged and the
                        // result map is converted to a Hashtable.
                        if (i == 0) {
                            TcyListenerWrapper.getInstance().onCallback(8, s, Utils.ConvertToHashtable(hashMap));
                        } else if (i == -4) {
                            TcyListenerWrapper.getInstance().onCallback(12, s, Utils.ConvertToHashtable(hashMap));
                        } else {
                            TcyListenerWrapper.getInstance().onCallback(9, s, Utils.ConvertToHashtable(hashMap));
                        }
                    }
                });
            } else {
                // A null params table from a logged-in user yields code 10 with no extra data.
                TcyListenerWrapper.getInstance().onCallback(10, "支付信息提供不完全", null);
            }
        }
    }

    @Override
    public void enterPlatform() {
        Ct108UserSdk.ShowUserCenter();
    }

    @Override
    public void modifyName() {
        Ct108UserSdk.ShowModifyNameDialog();
    }

    @Override
    public void modifyPassword() {
        Ct108UserSdk.ShowModifyPasswordDialog();
    }

    @Override
    public void bindunbindPhone() {
        Ct108UserSdk.ShowBindUnbindPhoneDialog();
    }

    @Override
    public void unbindPhone() {
        Ct108UserSdk.ShowUnbindPhoneDialog();
    }

    @Override
    public void modifySex() {
        Ct108UserSdk.ShowModifySexDialog();
    }

    @Override
    public void moreGame() {
        // This method and the two after it only show a long toast on the top context.
        Toast.makeText(TcyPluginWrapper.getTopContext(), "调用更多游戏接口成功！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void realNameRegister(RealNameRegisterCallback callback) {
        Toast.makeText(TcyPluginWrapper.getTopContext(), "调用实名注册接口成功！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void antiAddictionQuery(AntiQueryCallback callback) {
        Toast.makeText(TcyPluginWrapper.getTopContext(), "调用防沉迷查询接口成功！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void waitingForExit(final LogoutCallback callback) {
        Log.d("waitingForExit", "退出");
        // The dialog is built on whatever activity is on top when exit is requested.
        Dialog alertDialog = new AlertDialog.Builder(TcyPluginWrapper.getTopContext())
                .setTitle("退出")
                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button click dismisses the dialog without cancelling it,
                        // so confirming never reaches the cancel listener and the callback hears
                        // only onConfirm.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cancelled, and the cancel listener below tells the callback.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel, the back key and a touch outside all end here.
                        callback.onCancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void openMobileLogin() {
        Ct108UserSdk.ShowOpenMobileLoginDialog();
    }

    @Override
    public void modifyMobileLogin() {
        Ct108UserSdk.ShowModifyMobileLoginDialog();
    }

    @Override
    public void verifybindLogin() {
        Ct108UserSdk.ShowVerifyHadBindDialog();
    }

    @Override
    public boolean isAccountInfoCompleted(){
        // Completeness is decided entirely by the user SDK.
        return Ct108UserSdk.isAccountInfoCompleted();
    }

    @Override
    public void completeAccountInfo(){
        Ct108UserSdk.completeAccountInfo();
    }

    @Override
    public void startPay(Hashtable<String, String> parameters, final OrderCreateCallback orderCreateCallback) {
        // Delegates unchanged to the base class implementation.
        super.startPay(parameters,orderCreateCallback);
    }
}
