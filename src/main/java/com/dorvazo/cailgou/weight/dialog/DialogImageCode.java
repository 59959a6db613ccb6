/*
 * Asks for an image captcha and checks the typed answer against the server. getImageCode makes a
 * fresh session ID and fetches the image on a background thread with a POST carrying that ID as a
 * header. The result goes back through a Handler, which shows the image only if its ID still
 * matches the current one. Confirm sends the typed code under the same session ID. On error it
 * fetches a new image; on success it dismisses the dialog and passes the session ID to the
 * listener.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.hyy.zxing.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 图片验证码弹窗
 */
public class DialogImageCode extends Dialog {

    private ImageView dismissImage, codeImage;
    private EditText codeEdit;
    private TextView confirmBtn;

    private ConfirmClickListener clickListener;

    /**
     * Holds the ID of the newest image request; both the image check and the verification request
     * read it.
     */
    private String imageSessionID = "";

    /**
     * Built with the looper of the thread that creates the dialog, so the image and loading-dialog
     * updates run there. Message 0 carries a bitmap tagged with its session ID, and message 1 ends
     * loading.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops stale images; if the user taps for a new code before the first response
            // returns, the first bitmap still has the old ID and is ignored.
            if(msg.what == 0 && imageSessionID.equals(msg.getData().getString("sessionID"))) {
                Bitmap wxShareBitmap = (Bitmap) msg.obj;
                codeImage.setImageBitmap(wxShareBitmap);
            }
            if(msg.what == 1) {
                if(context.loadingDialog.isShowing()) {
                    context.loadingDialog.dismiss();
                }
            }
            return false;
        }
    });

    public DialogImageCode setOnConfirmClickListener(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private BaseActivity context;
    private LayoutInflater inflater;

    /**
     * Builds the view but does not fetch an image; the caller must call getImageCode to load the
     * first one.
     */
    public DialogImageCode(@NonNull BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    public DialogImageCode setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_image_code, null);

        dismissImage = mView.findViewById(R.id.dialogImageCode_dismissImage);
        codeImage = mView.findViewById(R.id.dialogImageCode_codeImage);
        codeEdit = mView.findViewById(R.id.dialogImageCode_codeEdit);
        confirmBtn = mView.findViewById(R.id.dialogImageCode_confirmBtn);

        setCanceledOnTouchOutside(false);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so input with only whitespace is rejected the same way as
                // empty input.
                String imageCode = codeEdit.getText().toString().trim();
                if(imageCode.equals("")) {
                    Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                verificationCode(imageCode);


            }
        });

        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });

        super.setContentView(mView);
        return this;
    }

    public DialogImageCode getImageCode() {
        context.loadingDialog.show();
        // A new ID is made on each fetch, which makes earlier images stale and ties the next
        // verification to this image.
        imageSessionID = "app_" + UUID.randomUUID().toString();
        getBitmap(AppConfig.BASE_NET_URL + "/base/user/getVerificationCode");
        return this;
    }

    /**
     * 获取网络图片
     * @param imgUrl 图片网址
     */
    private void getBitmap(String imgUrl) {
        LogUtils.i("获取图片的sessionID：" + imageSessionID);
        // The ID is captured now, so the thread tags its request and reply with the ID of this
        // call even if another fetch replaces the field.
        final String sessionID = imageSessionID;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(imgUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("sessionID", sessionID); //设置请求头
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // Responses other than 200 send no image message; if the body can't be
                    // decoded, decodeStream returns null and the image view is cleared.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = connection.getInputStream();

                        Bitmap shareBitmap = BitmapFactory.decodeStream(inputStream);

                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = shareBitmap;
                        message.getData().putString("sessionID", sessionID);
                        handler.sendMessage(message);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(connection != null) {
                        connection.disconnect();
                        // Sent only when a connection was opened, whether the request worked or
                        // failed, so the loading dialog closes after each such attempt.
                        handler.sendEmptyMessage(1);
                    }
                }

            }
        }).start();

    }

    private void verificationCode(String imageCode) {
        JSONObject object = new JSONObject();
        object.put("code", imageCode);

        // Sets the app's token to an empty string before the verification request.
        context.app.setToken("");
        context.httpUtils.post("/base/user/VerificationCode").setHeaders("sessionID", imageSessionID).setPostData(object.toString()).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onError(String error) {
                super.onError(error);
                // A failed check fetches a new image with a new session ID, so the user retries
                // against a fresh code.
                getImageCode();
            }

            @Override
            public void onSucceed(String data) {
                dismiss();
                // The listener gets the session ID the code was verified under, and it must be set
                // before the user confirms.
                clickListener.confirm(imageSessionID);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080px-wide screen gives a dialog 756px wide.
        lp.width = (int)(d.widthPixels * 0.7); // 宽度设置为屏幕宽度的70%
        dialogWindow.setAttributes(lp);
    }

    public static abstract class ConfirmClickListener {
        public abstract void confirm(String sessionID);
    }

}
