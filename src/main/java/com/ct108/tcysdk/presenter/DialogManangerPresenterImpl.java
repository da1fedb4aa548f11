package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.LogTcy;

import java.util.List;

/**
 * Manages a stack of dialogs kept in GlobalData.dialogBaseList, with the newest dialog last.
 * Opening and closing go through GlobalDataOperator. After a close, the new last dialog is shown
 * again; when none remain, the floating window is shown if the SDK needs it. The other methods
 * answer whether a dialog may hide or close, and whether a dialog already in the list needs a new
 * instance.
 */
public class DialogManangerPresenterImpl implements DialogManangerPresenter {
    @Override
    public void openNewDialog(DialogBase newDialog) {
        GlobalDataOperator.openNewDialog(newDialog);
    }

    @Override
    public boolean canDialoghide(DialogBase dialog) {
        List<DialogBase> dialogBaseList = GlobalData.getInstance().dialogBaseList;
        for (int i = 0; i < dialogBaseList.size(); i++) {
            if (dialogBaseList.get(i) == dialog) {
                // Hiding is allowed only when a dialog sits directly above this one and is
                // showing: with list [A, B] and B showing, A may hide, while B, being last, may
                // not.
                if (dialogBaseList.size() - i > 1 && dialogBaseList.get(i + 1).isShowing()) {
                    // 找到当前dialog的后一个dialog, 且正在显示;
                    return true;
                }
            }
        }
        LogTcy.LogD("canDialoghide:false");
        return false;
    }

    @Override
    public boolean canCloseDialog(DialogBase dialog) {
        boolean isCanDialogClose = false;
        List<DialogBase> dialogBaseList = GlobalData.getInstance().dialogBaseList;

        // Closing is allowed whenever at least two dialogs are open; the dialog argument itself is
        // not consulted.
        if (dialogBaseList.size() > 1) {
            isCanDialogClose = true;
        }
        return isCanDialogClose;
    }

    @Override
    public void closeDialog(DialogBase dialog) {
        GlobalDataOperator.closeDialog(dialog);
        // Must run after closeDialog so that the last list entry is the dialog that was beneath
        // the closed one.
        openPreDialog();
    }

    private void openPreDialog() {
        List<DialogBase> dialogBaseList = GlobalData.getInstance().dialogBaseList;
        LogTcy.LogD("openPreDialog：" + dialogBaseList.size());
        if (dialogBaseList.size() > 0) {
            DialogBase dialog = dialogBaseList.get(dialogBaseList.size() - 1);
            dialog.showDialog(true);
        } else {
            if (Tcysdk.getInstance().isNeedFloatingWindow()) {
                FloatingWindow.getInstance().showFloatingWindow();
            }
        }
    }

    @Override
    public void closeAllDialog() {
        List<DialogBase> dialogBaseList = GlobalData.getInstance().dialogBaseList;
        int dialogSize = dialogBaseList.size();
        for (int i = 0; i < dialogSize; i++) {
            // 只有最后一个dialog关闭时传true
            if (i == dialogSize - 1) {
                dialogBaseList.get(i).onClose(true);
            } else {
                dialogBaseList.get(i).onClose(false);
            }
        }
        // Every dialog is told to close first; only then is the list cleared by
        // GlobalDataOperator.
        GlobalDataOperator.closeAllDialog();
    }

    /**
     * 若dialog已在列表中则无需新建，并让其后面的dialog执行onBack
     */
    @Override
    public synchronized boolean isNeedNewDialog(DialogBase dialog) {
        List<DialogBase> dialogBaseList = GlobalData.getInstance().dialogBaseList;

        boolean isPreDismiss = false;
        boolean isNeedNewDialog = true;
        int dialogBaseListSize = dialogBaseList.size();
        int preDialogIndex = -1;
        for (int i = 0; i < dialogBaseListSize; i++) {
            // Uses equals rather than the identity check in canDialoghide, and only the first
            // match counts.
            if (!isPreDismiss && dialog.equals(dialogBaseList.get(i))) {
                isPreDismiss = true;
                isNeedNewDialog = false;
                preDialogIndex = i + 1;
            } else if (isPreDismiss) {
                dialogBaseList.get(preDialogIndex).onBack();
            }
        }
        // False means the dialog is already in the list and the existing one should be reused.
        return isNeedNewDialog;
    }

}
