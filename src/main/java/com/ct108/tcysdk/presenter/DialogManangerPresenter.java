/*
 * The calls DialogBase makes to manage the dialog stack: whether to open a dialog, registering it,
 * whether the one below may hide, closing one, and closing all.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.dialog.base.DialogBase;

/**
 * 所有弹框的管理：打开、回退、关闭
 */
public interface DialogManangerPresenter {
    void openNewDialog(DialogBase newDialog);

    boolean canDialoghide(DialogBase dialog);

    boolean canCloseDialog(DialogBase dialog);

    void closeDialog(DialogBase dialog);

    void closeAllDialog();

    /**
     * Checked first by DialogBase.show; false means nothing is opened or counted.
     */
    boolean isNeedNewDialog(DialogBase dialog);
}
