/*
 * Dialog for sending a friend request to one user id. show creates the alert window and publishes
 * this object as the static instance. onClose dismisses it and clears the instance only while it
 * still points here, so closing an older window cannot clear a newer one. Send posts the typed
 * message with the source and app id through Requests; the reply either closes the window with a
 * toast or toasts the server's message.
 */
package com.ct108.tcysdk.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

import java.util.HashMap;

/**
 * 加好友的窗口：填写验证信息，发送好友申请。同时只有一个，getInstance为当前的窗口
 */
public class WindowDialogAddFriend extends DialogBase implements MCallBack {
	/**
	 * Set in show, not in the constructor, so a dialog that was built but never shown cannot be
	 * reached through getInstance.
	 */
	private static WindowDialogAddFriend instance;
	private int receviceid;
	private String source;
	private Dialog window;
	private EditText inviteinfo;

	public static WindowDialogAddFriend getInstance() {
		return instance;
	}

	public WindowDialogAddFriend(int receviceid, String source) {
		this.receviceid = receviceid;
		this.source = source;
		context = Tcysdk.getInstance().getTopContext();
		mainView = findLayoutByName("tcy_addfriend_dialog");
		inviteinfo = (EditText) findViewByName(mainView, "inviteinfo");
		setOnClickListener(mainView, "send", this);
		setOnClickListener(mainView, "cancel", this);
	}

	public void show() {
		window = Tools.createAlertDialog(context, mainView);
		window.show();
		instance = this;
	}

	/**
	 * False before show and after the window is dismissed.
	 */
	public boolean isWindowDialogAddFriendShowing() {
		return window != null && window.isShowing();
	}

	@Override
	public void onClose() {
		if (window != null) {
			window.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
	}

	@InjectHandlerEvent(name = "send")
	private void onSendClicked() {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		// The key names, including "receviceid", are sent as written. FromAppId is turned into a
		// string by concatenating it with "".
		postData.put("receviceid", receviceid);
		postData.put("inviteinfo", inviteinfo.getText().toString());
		postData.put("Source", source);
		postData.put("FromAppId", "" + GlobalData.getInstance().getUserBasicInfo().getGameAppID());
		Requests.addFriend(postData, this);
	}

	@InjectHandlerEvent(name = "cancel")
	private void onCancelClicked() {
		onClose();
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		// Only result 0 counts as success. Any other result toasts msg and leaves the window open,
		// so the user can send again.
		if (result == 0) {
			Toast.makeText(context, "好友申请已发送", Toast.LENGTH_SHORT).show();
			onClose();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
