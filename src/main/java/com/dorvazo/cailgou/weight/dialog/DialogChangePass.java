/*
 * Asks the user to change their password and offers a change route and a cancel route. The change
 * button checks the mobile number given through setMobile and opens PersonalChangePassActivity
 * with it. The cancel button sends a GET with the session from setSession, then calls the cancel
 * listener and closes. The close icon just dismisses. setMobile and setSession need to be called
 * before the user presses a button, because the handlers read the fields at click time.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.ui_mc.PersonalChangePassActivity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

public class DialogChangePass extends Dialog {

    private BaseActivity context;
    private LayoutInflater inflater;
    private ImageView dismissImage;
    private TextView changePassBtn, cancelBtn;
    /**
     * Both start empty. An empty mobile makes the change button stop with a toast, while an empty
     * session is still sent as the header value.
     */
    private String userMobile = "", loginSession = "";
    private CancelClickListener clickListener;

    public abstract static class CancelClickListener{
        public abstract void cancel();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DialogChangePass setOnCacncelClickListener(CancelClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogChangePass(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    /**
     * The constructor already calls this. A second call inflates a fresh layout, rebinds the
     * fields to the new views and replaces the content view.
     */
    public DialogChangePass setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_change_pass, null);
        dismissImage = mView.findViewById(R.id.dialogChangePass_dismiss);
        changePassBtn = mView.findViewById(R.id.dialogChangePass_confirmBtn);
        cancelBtn = mView.findViewById(R.id.dialogChangePass_cancelBtn);

        setCanceledOnTouchOutside(false);
        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses: no request is sent and the cancel listener is not
                // called.
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelChangePass();
            }
        });
        changePassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check happens at click time, so setMobile may be called at any point before
                // the press.
                if (context.isEmpty(userMobile)) {
                    context.toast("用户电话获取失败");
                    return;
                }
                // The number travels to the next screen under the "phone" extra, and the dialog
                // closes after the activity is started.
                Intent intent = new Intent(context, PersonalChangePassActivity.class);
                intent.putExtra("phone", userMobile);
                context.startActivity(intent);
                dismiss();
            }
        });

        super.setContentView(mView);
        return this;
    }

    public void setMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setSession(String session) {
        this.loginSession = session;
    }

    /**
     * The dialog stays open until the request finishes. Success and error are handled the same way
     * and the response body is ignored, so the listener's cancel() runs whatever the server
     * answers.
     */
    private void cancelChangePass() {
        GetRequest getRequest = EasyHttp.get(AppConfig.BASE_NET_URL+"/base/user/updateIsUdatepass")
                .headers("sessionID", loginSession);
        // execute() runs asynchronously, and the callback later closes the dialog.
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                if (clickListener!=null) {
                    clickListener.cancel();
                }
                dismiss();
            }

            @Override
            public void onSuccess(String s) {
                if (clickListener!=null) {
                    clickListener.cancel();
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is 80% of the screen width, truncated; a 720 px wide screen gives 576 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

}
