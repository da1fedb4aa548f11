/*
 * Window for answering one received friend request. It shows the requester's portrait, name,
 * message and source, and sends accept or refuse through ActionExcuteAddFriend with itself as
 * listener. On success that request is marked read and the window closes; on failure the message
 * is toasted and the window stays open.
 */
package com.ct108.tcysdk.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;

import java.util.HashMap;

/**
 * 收到的好友申请：同意或拒绝
 */
public class WindowDialogExcuteAddFriend extends DialogBase implements OnActionGetListener {
	private InviteFriendData data;
	private Dialog window;

	public WindowDialogExcuteAddFriend(InviteFriendData data) {
		this.data = data;
		context = Tcysdk.getInstance().getTopContext();
		mainView = findLayoutByName("tcy_excuteaddfriend_dialog");
		// The portrait is always drawn as online, because the request record has no online state
		// to pass.
		PortraitHelper.showPortrait((ImageView) findViewByName(mainView, "head"), data.FriendId, data.Sex,
				data.PortraitUrl, data.PortraitStatus, FriendData.STATE_ONLINE);
		((TextView) findViewByName(mainView, "name")).setText(data.FriendName);
		((TextView) findViewByName(mainView, "inviteinfo")).setText(data.InviteInfo);
		((TextView) findViewByName(mainView, "source")).setText(data.SourceName);
		setOnClickListener(mainView, "accept", this);
		setOnClickListener(mainView, "refuse", this);
		setOnClickListener(mainView, "close", this);
	}

	public void show() {
		window = Tools.createAlertDialog(context, mainView);
		window.show();
	}

	@InjectHandlerEvent(name = "accept")
	private void onAcceptClicked() {
		// "1" accepts and "2" refuses; DialogMain shows a stored State of "1" as added and
		// anything but "0" or "1" as refused. FriendId must be numeric, or parseInt throws.
		new ActionExcuteAddFriend(this).excuteAddFriend(Integer.parseInt(data.FriendId), "1");
	}

	@InjectHandlerEvent(name = "refuse")
	private void onRefuseClicked() {
		new ActionExcuteAddFriend(this).excuteAddFriend(Integer.parseInt(data.FriendId), "2");
	}

	@InjectHandlerEvent(name = "close")
	private void onCloseClicked() {
		// Only dismisses the window: no decision is sent, and the request stays pending.
		window.dismiss();
	}

	@Override
	public void onActionGetCompleted(boolean isSuccess, String msg, HashMap<String, Object> result) {
		if (isSuccess) {
			// Only this requester's entry, found by FriendId, is marked read, and only then is the
			// window dismissed.
			GlobalDataOperator.makeSpecialInviteListRead(data.FriendId);
			window.dismiss();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
