/* Stand-in for RxEasyHttp's ProgressDialogCallBack (com.zhouyou.http.callback), not served here: shows
 * the IProgressDialog's dialog when the request starts and dismisses it when it ends, either way.
 * A null IProgressDialog shows nothing. */
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final IProgressDialog progressDialog;

    public ProgressDialogCallBack(IProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        Dialog dialog = progressDialog == null ? null : progressDialog.getDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    /** Called by the request after onError, which subclasses override without calling super. */
    public void dismissProgress() {
        Dialog dialog = progressDialog == null ? null : progressDialog.getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
