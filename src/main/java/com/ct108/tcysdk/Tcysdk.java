package com.ct108.tcysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.action.ActionGetSensitiveWord;
import com.ct108.tcysdk.action.ActionStartLocation;
import com.ct108.tcysdk.broadcastReceiver.NetBroadcastReceiver;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.WindowDialogAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.ct108.tcysdk.tools.TestClipBoard;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.CtSnsGlobalData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.tools.CachedThreadPool;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.PositionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point. init must run first, since login and the lifecycle hooks use the
 * context it stores.
 */
public class Tcysdk
{
    private Context applicationContext;
    private Context topContext;
    private static Tcysdk instance;
    private int appidWithoutUI = -1;
    private boolean isNeedFloatingWindow = true;
    private boolean isInited = false;

    private Tcysdk()
    {

    }

    public static Tcysdk getInstance()
    {
        if (instance == null)
        {
            instance = new Tcysdk();
        }
        return instance;
    }

    /**
     * @param context
     * @param isdebug
     * @param data
     * @Deprecated 废弃"isdebug"参数
     */
    @Deprecated
    public synchronized void init(final Context context, final boolean isdebug,
            HashMap<String, Object> data)
    {
        init(context, data);
    }

    public synchronized void init(final Context context,
            HashMap<String, Object> data)
    {
        // Repeat calls do nothing, so a later call's data map is ignored.
        if (!isInited)
        {

            long timebefore = System.currentTimeMillis();
            // The application context is kept so the singleton does not hold on to an activity.
            applicationContext = context.getApplicationContext();
            // onDestroy disables the receiver, which stays disabled across runs: enable it again
            applicationContext.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(applicationContext, NetBroadcastReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
            initTcysdkinGame(data);
            SnsBase.getInstance().initSns(context);

            // These libraries start on a pool thread, so init returns before they are ready and
            // the logged time leaves them out.
            CachedThreadPool.getInstance().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    CtImageLoader.getInstance().init(context);
                    SensitiveWord.getInstance().InitializationWork(context);
                    CtShareSDK.init(context);
                    LBS.getInstance().init(context, AppDataCenter.getInstance().isDebug());
                }
            });
            long timeafter = System.currentTimeMillis();
            LogTcy.LogD("初始化时间:" + (timeafter - timebefore));
            // Set only after every step above has run, so an exception thrown earlier leaves the
            // flag false and the next call retries.
            isInited = true;
        }
    }

    public void initTcysdkinGame(HashMap<String, Object> data)
    {
        // 数据初始化
        if (data != null)
        {
            if (data.containsKey("RecommendInfoPath"))
            {
                GlobalData.getInstance().recommendInfoPath = data
                        .get("RecommendInfoPath").toString();
                LogTcy.LogI(GlobalData.getInstance().recommendInfoPath);
            }
            try
            {
                // Without this key the method returns before the final log. Invalid JSON is caught
                // and leaves the previous configTcysdkinGame in place.
                if (!data.containsKey("configTcysdkinGame"))
                {
                    return;
                }
                String configTcysdkinGame = data.get("configTcysdkinGame")
                        .toString();
                GlobalData.getInstance().configTcysdkinGame = new JSONObject(
                        configTcysdkinGame);
                LogTcy.LogI(configTcysdkinGame);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            LogTcy.LogI(GlobalData.getInstance().recommendInfoPath);

        }
    }

    /**
     * @Deprecated 废弃"userName" 和 "sex"参数
     */
    @Deprecated
    public void login(int userid, String username, int appid,
            String accesstoken, int sex)
    {
        login(null, userid, username, appid, accesstoken, sex, null, true);
    }

    /**
     * @Deprecated 废弃"userName" 和 "sex"参数
     */
    @Deprecated
    public void login(int userid, String username, int appid,
            String accesstoken, int sex, boolean isNeedFloatingWindow)
    {
        login(null, userid, username, appid, accesstoken, sex, null,
                isNeedFloatingWindow);
    }

    /**
     * 由login(final TcysdkListener _listener,boolean isNeedFloatingWindow)
     * 代替
     * 
     * @param context
     * @param userid
     * @param username
     * @param appid
     * @param accesstoken
     * @param sex
     * @param _listener
     * @param isNeedFloatingWindow
     */
    @Deprecated
    public void login(final Context context, final int userid,
            final String username, final int appid, final String accesstoken,
            final int sex, final TcysdkListener _listener,
            final boolean isNeedFloatingWindow)
    {
        LogTcy.LogD("userid=" + userid + ",appid=" + appid + ",token="
                + accesstoken);
        login(_listener, isNeedFloatingWindow);
    }

    /**
     * 传入的参数：登录监听，是否需要显示浮窗（如果电盟SDK界面可以继承到自己的界面中
     * 就不用显示浮窗，否则就需要显示浮窗）
     * 
     * @param _listener
     * @param isNeedFloatingWindow
     */
    public void login(final TcysdkListener _listener,
            boolean isNeedFloatingWindow)
    {
        this.isNeedFloatingWindow = isNeedFloatingWindow;
        CtSnsGlobalData.getInstance().init(applicationContext);
        if (_listener != null)
        {
            TcysdkListenerWrapper.getInstance().addListener(_listener);
        }
        GlobalData.getInstance().islogined = true;
        GlobalData.getInstance().initData(applicationContext);

        // 启动定位
        new ActionStartLocation().startLocation();
        new ActionGetSensitiveWord().getSensitiveWord();
        if (isNeedFloatingWindow)
        {
            // 显示浮窗
            FloatingWindow.getInstance().showFloatingWindow();
        }

        // The red dot is requested whenever invites are pending at login, even if no floating
        // window was asked for.
        if (GlobalData.getInstance().getUnreadedInviteList().size() > 0)
        {
            FloatingWindow.showRedCircle();
        }
    }

    public boolean isNeedFloatingWindow()
    {
        return isNeedFloatingWindow;
    }

    @Deprecated
    public String getAllUnreadMsgInfo()
    {
        List<BeldaRoConversation> list = SnsBase.getInstance()
                .getAllConversation();

        try
        {
            // If filtering throws NullPointerException, the list is dropped and the total reported
            // is 0.
            list = Tools.deleteIsNotFriendConversation(list, 1);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            list = null;
        }

        int total = 0;
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                total += list.get(i).getUnreadMsgCount();
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Both counts are written as strings, for example
        // {"unReadMessagesCount":"3","unReadInviteCount":"0"}.
        map.put("unReadMessagesCount", total + "");
        map.put("unReadInviteCount", GlobalData.getInstance()
                .getUnreadedInviteList().size() + "");

        JSONObject ob = new JSONObject(map);
        return ob.toString();
    }

    /**
     * 返回当前好友未读消息数
     * 
     * @return
     */
    public int getUnreadMsgCount()
    {
        int total = 0;

        List<BeldaRoConversation> list = SnsBase.getInstance()
                .getAllConversation();
        ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;

        try
        {
            list = Tools.deleteIsNotFriendConversation(list, 1);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            list = null;
        }

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                total += list.get(i).getUnreadMsgCount();
            }
        }

        return total;
    }

    /**
     * 返回当前好友未读邀请数
     * 
     * @return
     */
    public int getUnreadInviteCount()
    {
        return GlobalData.getInstance().getUnreadedInviteList().size();
    }

    /**
     * @param context
     * @param userid
     * @param appid
     * @param accesstoken
     * @param _listener
     */
    @Deprecated
    public void login(final Context context, final int userid, final int appid,
            final String accesstoken, final TcysdkListener _listener)
    {
        LogTcy.LogD("userid=" + userid + ",appid=" + appid + ",token="
                + accesstoken);
        login(_listener);
    }

    /**
     * 无浮窗无UI的登录
     * 
     * @param _listener
     */
    public void login(final TcysdkListener _listener)
    {
        CtSnsGlobalData.getInstance().init(applicationContext);
        TcysdkListenerWrapper.getInstance().addListener(_listener);
        GlobalData.getInstance().islogined = true;
        GlobalData.getInstance().isloadsnsconversation = false;
        // Throws NumberFormatException if the app ID is not numeric, and that happens before the
        // login state is fully initialised.
        appidWithoutUI = Integer.parseInt(AppDataCenter.getInstance()
                .getAppID());
        // Login without UI always turns the floating window off, whatever an earlier login asked
        // for.
        isNeedFloatingWindow = false;

        GlobalData.getInstance().initData(applicationContext);
        // 启动定位
        new ActionStartLocation().startLocation();
        new ActionGetSensitiveWord().getSensitiveWord();
    }

    public void showChatDialogMain()
    {
        DialogMain dialog = new DialogMain(0);
        dialog.show(true);
    }

    public boolean needUI()
    {
        // -1 means the no-UI login was never used. UI is suppressed only when the current user's
        // app ID equals the one recorded by that login.
        if (appidWithoutUI != -1)
        {
            int appid = GlobalData.getInstance().getUserBasicInfo().getAppID();
            if (appid == appidWithoutUI)
                return false;
        }
        return true;
    }

    /**
     * @param username
     */
    @Deprecated
    public void setUserName(String username)
    {
        GlobalData.getInstance().getUserBasicInfo().setUserName(username);
    }

    /**
     * @param sex
     */
    @Deprecated
    public void setUserSex(int sex)
    {
        GlobalData.getInstance().getUserBasicInfo().setSex(sex);
    }

    public boolean getDebug()
    {
        return AppDataCenter.getInstance().isDebug();
    }

    public Context getContext()
    {
        return applicationContext;
    }

    public Context getTopContext()
    {
        return topContext;
    }

    /**
     * 添加好友
     * 
     * @param receviceid
     * @param source
     */
    public void addFriend(final int receviceid, final String source)
    {
        // 关闭之前好友申请的窗口，弹出新的
        if (WindowDialogAddFriend.getInstance() != null
                && WindowDialogAddFriend.getInstance()
                        .isWindowDialogAddFriendShowing())
        {
            WindowDialogAddFriend.getInstance().onClose();
        }
        WindowDialogAddFriend dialog = new WindowDialogAddFriend(receviceid,
                source);

        dialog.show();
    }

    /**
     * 判断自己的好友中是否有用户ID为userid的好友
     * 
     * @param userid
     * @return
     */
    public boolean isFriend(int userid)
    {
        ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;
        if (friendlist == null || friendlist.size() == 0)
            return false;
        for (int i = 0; i < friendlist.size(); i++)
        {
            // FriendId is parsed on every comparison, so a non-numeric id throws
            // NumberFormatException.
            if (Integer.parseInt(friendlist.get(i).FriendId) == userid)
                return true;
        }
        return false;
    }

    /**
     * userid 是否在删除列列表中
     * @param userid
     * @return
     */
    public boolean isDeleteFriend(int userid)
    {
        ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;
        // An empty list or an unknown user counts as deleted. Otherwise the isDeleted flag of the
        // first matching entry is returned.
        if (friendlist == null || friendlist.size() == 0)
            return true;
        for (int i = 0; i < friendlist.size(); i++)
        {
            if (Integer.parseInt(friendlist.get(i).FriendId) == userid)
                return friendlist.get(i).isDeleted;
        }
        return true;
    }

    /**
     * 获取userid的备注信息
     * 
     * @param userid
     * @return
     */
    public String getRemark(int userid)
    {
        // Returns "" when the list is empty or the user is not found.
        ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;
        if (friendlist == null || friendlist.size() == 0)
            return "";
        for (int i = 0; i < friendlist.size(); i++)
        {
            if (Integer.parseInt(friendlist.get(i).FriendId) == userid)
                return friendlist.get(i).Remark;
        }
        return "";
    }

    /**
     * 游戏在OnResume中调用
     * 
     * @param context
     */
    public void onResume(Context context)
    {
        if (GlobalData.getInstance().islogined && needUI())
        {
            // Clipboard failures are swallowed so they never break the game's onResume.
            try
            {
                new TestClipBoard(context).showAddCopyFriend();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (GlobalData.getInstance().issnslogined
                && !BeldaRoManager.getInstance().isConnected())
        {
            // The flag is cleared before reconnecting so the login is not treated as already done.
            GlobalData.getInstance().issnslogined = false;
            SnsBase.getInstance().SnsLogin();
        }

        // This is set after the checks above, so topContext always names the most recently resumed
        // activity. onDestroy and runOnUiThread rely on that.
        topContext = context;

    }

    /**
     * 游戏在OnPause中调用
     * 
     * @param context
     */
    public void onPause(Context context)
    {
    }

    /**
     * 游戏在OnDestroy中调用
     * 
     * @param context
     */
    public void onDestroy(Context context)
    {
        FloatingWindow.onDestroy(context);
        // Only the activity that was resumed last triggers the full shutdown; destroying any other
        // activity just cleans up the floating window. The receiver is disabled persistently here,
        // and init enables it again.
        if (topContext == context)
        {
            LogTcy.LogI("exit app");
            SnsBase.getInstance().logOut();
            GlobalData.getInstance().cancelTimer();
            GlobalData.getInstance().closeDB();
            CtSnsGlobalData.getInstance().closeDB();

            PackageManager pm = context.getPackageManager();
            ComponentName compName = new ComponentName(
                    context.getApplicationContext(),
                    NetBroadcastReceiver.class);
            pm.setComponentEnabledSetting(compName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 游戏在OnActivityResult中调用
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        // Hashtable rejects null values, so the "Intent" key is present only when an Intent was
        // passed.
        if (data != null)
            ht.put("Intent", data);
        ht.put("requestCode", requestCode);
        ht.put("resultCode", resultCode);
        TcysdkListenerWrapper.getInstance().onCallback(
                TcysdkListener.ON_ACTIVITY_RESULT, "onActivityResule", ht);
    }

    public void getPortraitInfo(MCallBack callback)
    {
        new ActionGetPortraitInfo().getPortraitInfo(callback);
    }

    public void getPortraitInfoByUserID(int[] userIDs, MCallBack callback)
    {
        new ActionGetPortraitInfo().getPortraitInfoByUserID(userIDs, callback);
    }

    public PositionData getPositionInfo()
    {
        return GlobalData.getInstance().getMyPositionData();
    }

    public void showFriendListDialog()
    {
        DialogMain dialog = new DialogMain(1);
        dialog.show(true);
    }

    public boolean isTcysdkOpen()
    {

        // The SDK counts as open while at least one of its dialogs is counted.
        return GlobalData.getInstance().numSDKDialog > 0;
    }

    public void runOnUiThread(Runnable run)
    {
        if (getTopContext() != null)
        {
            // The cast assumes the last resumed context is an Activity. Before any onResume the
            // runnable is silently dropped.
            Activity activity = (Activity) getTopContext();
            activity.runOnUiThread(run);
        }

    }

    public void retrySnsLogin()
    {
        try
        {
            SnsBase.getInstance().SnsLogin();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures are reported to listeners as SNSLOGIN_FAILED with null data instead of
            // being thrown.
            TcysdkListenerWrapper.getInstance().onCallback(
                    TcysdkListener.SNSLOGIN_FAILED, "retry login exception",
                    null);
        }
    }

}
