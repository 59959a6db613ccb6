/* Stand-in for RxEasyHttp's IProgressDialog (com.zhouyou.http.subsciber), not served here: hands the
 * dialog that a ProgressDialogCallBack shows while its request runs. */
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
