/*
 * Base for the SDK's dialogs and a helper for finding views by resource name. show opens a new
 * dialog on top, stacks it and may hide the one below; onBack either closes just this dialog or
 * closes all of them through the manager. Clicks on views are routed by resource ID name to the
 * annotated methods of this object or its superclasses. numSDKDialog counts the dialogs that are
 * open, raised in show and lowered in dismiss.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.presenter.DialogManangerPresenter;
import com.ct108.tcysdk.presenter.DialogManangerPresenterImpl;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

/**
 * SDK的弹框：由Tools.createAlertDialog显示，打开的弹框按顺序记在GlobalData.dialogBaseList中，
 * 回退、关闭由DialogManangerPresenter管理。无参构造什么都不做，供只借用按名取View等方法的子类使用。
 */
public class DialogBase implements View.OnClickListener {
	protected Context context;
	protected View mainView;
	private Dialog dialog;
	private Dialog loadingDialog;
	private DialogManangerPresenter dialogManangerPresenter;

	/**
	 * Leaves context and the manager null, so getContext falls back to the top context. show,
	 * onBack and onClose need the other constructor.
	 */
	public DialogBase() {
	}

	public DialogBase(String dialogstring) {
		this.context = Tcysdk.getInstance().getTopContext();
		this.dialogManangerPresenter = new DialogManangerPresenterImpl();
	}

	/**
	 * Returns the stored context when one is set, otherwise the current top context.
	 */
	private Context getContext() {
		return context != null ? context : Tcysdk.getInstance().getTopContext();
	}

	protected View findLayoutByName(String layoutname) {
		return ViewOperator.findLayoutByName(getContext(), layoutname);
	}

	protected View findViewByName(View parent, String idname) {
		return ViewOperator.findViewByName(parent, idname);
	}

	/**
	 * Returns the view that was found, so callers can keep it, as ChatItem does for bubble and
	 * resend.
	 */
	protected View setOnClickListener(View parent, String idname, View.OnClickListener listener) {
		View view = findViewByName(parent, idname);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * 点击交给本弹框中以@InjectHandlerEvent标记的方法
	 */
	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	/**
	 * 调用target中以@InjectHandlerEvent(name = 被点击View的id名)标记的方法
	 */
	public void onExcuteClick(Object target, int viewId) {
		// Turns the clicked view's numeric ID into its entry name; a view with the ID "bubble"
		// yields "bubble".
		String name = getContext().getResources().getResourceEntryName(viewId);
		// Starts at the concrete class and walks up, so a subclass handler wins over a superclass
		// one with the same name. The first match is invoked and the search stops. With no match
		// the click does nothing.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				InjectHandlerEvent event = method.getAnnotation(InjectHandlerEvent.class);
				if (event != null && event.name().equals(name)) {
					try {
						// Needed because the handlers are private.
						method.setAccessible(true);
						method.invoke(target);
					} catch (InvocationTargetException e) {
						// Unwraps the handler's own exception so it is rethrown rather than the
						// reflection wrapper.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}

	/**
	 * 显示在所有弹框之上；同样的弹框已打开时，回到那个弹框
	 */
	public void show(boolean isfromleft) {
		// When the manager says no new dialog is needed, nothing is created or counted.
		if (!dialogManangerPresenter.isNeedNewDialog(this)) {
			return;
		}
		List<DialogBase> dialogs = GlobalData.getInstance().dialogBaseList;
		// The top of the list, read before this dialog is registered below, so it refers to the
		// dialog that was previously on top.
		DialogBase last = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
		dialog = Tools.createAlertDialog(context, mainView);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					onBack();
				}
				// Consumes the back key on both down and up, so the system never closes the dialog
				// itself; onBack runs once, on key up.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		dialogManangerPresenter.openNewDialog(this);
		// Raised once per show that gets this far; dismiss lowers it only when a Dialog exists, so
		// the count stays paired.
		GlobalData.getInstance().numSDKDialog++;
		dialog.show();
		// The floating entry stays hidden while SDK dialogs are open; onClose(true) shows it
		// again.
		FloatingWindow.getInstance().hideFloatingWindow();
		// The previous dialog is hidden, not dismissed, so showDialog can bring it back later.
		if (last != null && dialogManangerPresenter.canDialoghide(last)) {
			last.dialog.hide();
		}
	}

	/**
	 * Shows the existing Dialog again without registering it or changing the count; does nothing
	 * if it was never shown or was dismissed.
	 */
	public void showDialog(boolean isfromleft) {
		if (dialog != null) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * 回到下面的弹框；只剩这一个时关闭
	 */
	public void onBack() {
		// When the manager allows only this dialog to close, it is dismissed, removed from the
		// manager and the listener is told. Otherwise everything is closed.
		if (dialogManangerPresenter.canCloseDialog(this)) {
			dismiss();
			dialogManangerPresenter.closeDialog(this);
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.BACK_TO_LAST_DILOG, null, null);
		} else {
			onClose();
		}
	}

	/**
	 * 关闭所有弹框
	 */
	public void onClose() {
		dialogManangerPresenter.closeAllDialog();
	}

	/**
	 * isLast marks the last dialog closing: the floating window is shown again if the SDK needs
	 * it, and TCYDIALOG_ALL_CLOSED is sent.
	 */
	public void onClose(boolean isLast) {
		dismiss();
		if (isLast) {
			if (Tcysdk.getInstance().isNeedFloatingWindow()) {
				FloatingWindow.getInstance().showFloatingWindow();
			}
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.TCYDIALOG_ALL_CLOSED, null, null);
		}
	}

	/**
	 * Clearing the field makes repeated calls harmless, so numSDKDialog is lowered only once.
	 */
	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			GlobalData.getInstance().numSDKDialog--;
		}
	}

	public void onPause() {
	}

	public void refreshUI() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onEvent(int resultCode, String msg, Hashtable<String, Object> data) {
	}

	public void showLoading() {
		if (loadingDialog == null) {
			// Built once from the tcy_progressbar layout and reused for later calls.
			loadingDialog = Tools.createAlertDialog(context, findLayoutByName("tcy_progressbar"), true);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
