/*
 * Logs the app user into the Easemob SDK under the account name "ct" followed by the numeric user
 * id. Saved credentials in the default SharedPreferences are reused when their user name matches;
 * otherwise ActionGetAccount fetches an account and onGetAccountComplete continues the login. On
 * success, conversations are loaded, delete actions and read state are applied, quick
 * conversations are refreshed on a pool thread, credentials are saved, the caller is told and the
 * login is reported. On failure the saved password is cleared, and the error is reported and
 * forwarded. The caller's callback is kept in a field because the account lookup answers through a
 * listener method, not a return value.
 */
package com.beldaro.easemobchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.UserDeleteActionOperator;
import com.beldaro.action.ActionGetAccount;
import com.beldaro.action.ActionReportData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.BeldaRoUser;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.listener.OnGetAccountListener;
import com.beldaro.chat.listener.OnReportDataListener;
import com.beldaro.chat.model.SnsUser;
import com.beldaro.tools.CachedThreadPool;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.List;

public class EaseMobUser extends BeldaRoUser implements OnGetAccountListener,OnReportDataListener {
    /**
     * Preference keys for the cached account name and password. saveUserInfo writes both,
     * deleteUserInfo removes both, and a failed login blanks only the password.
     */
    private static final String SNS_USERNAME = "username";
    private static final String SNS_PWD = "pwd";
    /**
     * Callback from the latest login call, used by the SDK login result and by
     * onGetAccountComplete.
     */
    private ChatCallBack callBack;


    /**
     * A user id of zero or less fails at once with code 10001. When BeldaRoManager.appContext is
     * null, nothing happens and callBack is never called.
     */
    @Override
    public void login(ChatCallBack callBack) {
        this.callBack = callBack;
        if (getUserId()<=0)
        {
            callBack.onError(10001,"用户ID错误");
            return;
        }
        // User id 1024 gives the account "ct1024", which must equal the saved name for the saved
        // password to be reused.
        String currentUserName = "ct"+getUserId();
        if (BeldaRoManager.appContext!=null)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BeldaRoManager.appContext);
            String savedUserName = preferences.getString(SNS_USERNAME,"");
            String savedPwd = preferences.getString(SNS_PWD,"");
            // An empty saved password, which a failed login writes, forces a fresh account fetch.
            if (currentUserName.equals(savedUserName)&& savedPwd!=null &&!savedPwd.equals(""))
            {
                login(savedUserName,savedPwd);
            }
            else
            {
                getAccountAndLogin();
            }
        }
    }

    @Override
    public String getCurrentUserId() {
        // Drops the first two characters whenever the SDK's current user name contains "ct", so
        // "ct1024" gives "1024"; a null current user gives null.
        return EMClient.getInstance().getCurrentUser()!=null&&EMClient.getInstance().getCurrentUser().contains("ct")?EMClient.getInstance().getCurrentUser().substring(2):EMClient.getInstance().getCurrentUser();
    }



    private void getAccountAndLogin()
    {
        // The result arrives in onGetAccountComplete, which this class implements.
        new ActionGetAccount(this).getAccount(getUserId());
    }

    private void login(final String userName,final String passWord)
    {
        final long timebefore = System.currentTimeMillis();
        EMClient.getInstance().login(userName, passWord, new EMCallBack() {
            @Override
            public void onSuccess() {

                // Conversations are loaded before dealUserAction and dealQuickConversation, both
                // of which read conversations back from BeldaRoManager.
                BeldaRoManager.getInstance().loadAllConversations();
                dealUserAction();
                dealQuickConversation();
                saveUserInfo(userName,passWord);
                long time = System.currentTimeMillis() - timebefore;
                callBack.onSuccess();
                // Reports the login with an empty message; the failure path reports the SDK error
                // text instead.
                new ActionReportData(EaseMobUser.this).reportData(getUserId(),0,"");
                Log.d("TCYSDK","环信登陆时间:"+time);
            }


            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                new ActionReportData(EaseMobUser.this).reportData(getUserId(),0,error);
                // For error code 200 the manager logs out before the password is cleared and the
                // error is passed on.
                if (code==200)
                {
                    BeldaRoManager.getInstance().logOut();
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BeldaRoManager.appContext);
                SharedPreferences.Editor editor = preferences.edit();
                // Blanking the password makes the next login fetch an account instead of retrying
                // these credentials.
                editor.putString(SNS_PWD,"");
                editor.commit();
                callBack.onError(code,error);
            }
        });
    }

    private void dealQuickConversation()
    {
        // Runs on the shared cached thread pool, so quick conversations may still be written after
        // callBack.onSuccess has returned.
        CachedThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<BeldaRoConversation> list = BeldaRoManager.getInstance().getAllConversation();
                if (list!=null)
                {
                    for (BeldaRoConversation beldaRoConversation:list)
                    {
                        CtSnsGlobalDataOperator.addQuickMessage(beldaRoConversation, new DatabaseWriteListener() {
                            @Override
                            public void onDatabaseWriteSuccess() {

                            }
                        });
                    }
                }
            }
        });

    }

    private void dealUserAction()
    {
        UserDeleteActionOperator.getInstance().deleteActionStart();
        makeMessageasRead();
    }


    private void makeMessageasRead()
    {
        List<BeldaRoConversation> beldaRoConversationList = CtSnsGlobalDataOperator.getAllQuickConversation();
        if (beldaRoConversationList!=null && beldaRoConversationList.size()!=0)
        {
            for (BeldaRoConversation beldaRoConversation:beldaRoConversationList)
            {
                // For each stored quick conversation with no unread messages, the matching manager
                // conversation gets an app-set unread count one below its reported count. If that
                // is an EaseMobConversation reporting 3, it stores 2, and because the larger value
                // is reported it still shows 3.
                if (beldaRoConversation.getUnreadMsgCount() == 0)
                {
                    BeldaRoConversation sdkConversation = BeldaRoManager.getInstance().getConversation(beldaRoConversation.getConversationName());
                    sdkConversation.setUnreadMsgCount(sdkConversation.getUnreadMsgCount()-1);
                }
            }
        }
    }

    private void saveUserInfo(String userName,String passWord)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BeldaRoManager.appContext);
        // Each key is written and committed separately; commit writes to storage synchronously.
        preferences.edit().putString(SNS_USERNAME,userName).commit();
        preferences.edit().putString(SNS_PWD,passWord).commit();
    }

    /**
     * Static, so it clears both cached credentials without a user instance; the next login then
     * has to fetch an account.
     */
    public static void deleteUserInfo()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BeldaRoManager.appContext);
        preferences.edit().remove(SNS_USERNAME).commit();
        preferences.edit().remove(SNS_PWD).commit();
    }

    @Override
    public void onReportDataComplete(int result, String msg, HashMap<String, Object> map)
    {

    }

    @Override
    public void onGetAccountComplete(int result, String msg, HashMap<String, Object> map) {
        if (callBack!=null)
        {
            // Result 0 means the lookup succeeded, and the SnsUser stored under the key "SnsUser"
            // supplies the account and password for the SDK login. Any other result goes to the
            // caller with the lookup's message, and nothing happens if no login callback was
            // stored.
            if (result == 0)
            {
                SnsUser snsUser =(SnsUser) map.get("SnsUser");
                login(snsUser.getAccount(),snsUser.getPassword());
            }
            else
            {
                callBack.onError(result,msg);
            }
        }
    }
}
