package com.ct108.tcysdk;

import java.util.Hashtable;

/**
 * Event codes 1 to 19 are distinct and all arrive through onCallback. The interface exposes every
 * one of them as a constant.
 */
public interface TcysdkListener
{
    // 登陆成功
    public final static int SNSLOGIN_SUCCEED = 1;
    // 登陆失败
    public final static int SNSLOGIN_FAILED = 2;
    // 载入最近聊天的人完成
    public final static int SNSLOGIN_LOADCONVERSATIONS_SUCCEED = 3;
    // 聊天连接成功
    public final static int SNS_CONNECTED = 4;
    // 聊天连接失败
    public final static int SNS_DISCONNECTED = 5;
    // 有新消息
    public final static int SNS_NEWMESSAGE = 6;
    // 被删除好友
    public final static int SNS_DELETEDBYFRIEND = 7;
    // 加好友成功
    public final static int SNS_ADDFRIEND_SUCCEED = 8;
    // 收到好友申请
    public final static int SNS_FRIENDAPPLY_RECEIVED = 9;
    // lbs定位成功
    public final static int LBS_LOCATION_SUCCEED = 10;
    // 获取好友列表成功
    public final static int GET_FRIENDLIST_SUCCEED = 11;
    // 获取邀请列表成功
    public final static int GET_INVITELIST_SUCCEED = 12;
    // 获取我的头像信息列表成功
    public final static int GET_MYPORTRAITINFO_SUCCEED = 13;
    // 获取好友状态列表成功
    public final static int GET_FRIENDSTATE_SUCCEED = 14;
    // 离线消息列表成功
    public final static int SNS_OFFLINE_MESSAGE = 15;
    // 所有tcysdk生成的DIALOG完全关闭
    public final static int TCYDIALOG_ALL_CLOSED = 16;
    // 回到之前弹出的DIALOG
    public final static int BACK_TO_LAST_DILOG = 17;
    // 电盟sdk OnActivityRusult回调，游戏只需要把OnActivityResult回调传给电盟sdk，
    // 游戏中不需要做其他的处理
    public final static int ON_ACTIVITY_RESULT = 18;
    // “xxx”被xxx删除好友的请求
    final static int SNS_DELETEDFRIEND = 19;

    /**
     * _data may be null, as retrySnsLogin shows. For ON_ACTIVITY_RESULT it holds requestCode,
     * resultCode and, when present, Intent.
     */
    public void onCallback(int code, String msg, Hashtable<String, Object> _data);
}
