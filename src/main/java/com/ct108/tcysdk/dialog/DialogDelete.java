/*
 * Confirmation dialog on DialogBase. The constructor inflates the layout on the top context and
 * binds both buttons, and show wraps it in an alert dialog. Both handlers dismiss it, and only the
 * confirm handler calls the listener.
 */
package com.ct108.tcysdk.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

/**
 * 删除确认框：确定时回调listener
 */
public class DialogDelete extends DialogBase {
	private OnDeleteButtonClickedListener listener;
	private Dialog window;

	/**
	 * The text is set once here. The listener must be non-null, because confirming calls it
	 * without a check.
	 */
	public DialogDelete(OnDeleteButtonClickedListener listener, String text) {
		this.listener = listener;
		context = Tcysdk.getInstance().getTopContext();
		mainView = findLayoutByName("tcy_delete_friend_dialog");
		((TextView) findViewByName(mainView, "deleteinfo")).setText(text);
		setOnClickListener(mainView, "suredelete", this);
		setOnClickListener(mainView, "cancel", this);
	}

	/**
	 * Must run before either button can be used, because both handlers dismiss the window created
	 * here.
	 */
	public void show() {
		window = Tools.createAlertDialog(context, mainView);
		window.show();
	}

	/**
	 * The dialog is dismissed before the listener runs, so it is already gone whatever the
	 * listener does next.
	 */
	@InjectHandlerEvent(name = "suredelete")
	private void onSureDeleteClicked() {
		window.dismiss();
		listener.onDeleteButtonClicked();
	}

	@InjectHandlerEvent(name = "cancel")
	private void onCancelClicked() {
		window.dismiss();
	}
}
