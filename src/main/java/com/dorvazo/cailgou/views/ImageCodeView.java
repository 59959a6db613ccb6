/*
 * Shows a server-generated image tied to a fresh session ID. getImageCode makes an ID of the form
 * "app_" plus a random UUID and returns it at once. getBitmap then POSTs to the verification-code
 * address on a new thread, sending the ID as a "sessionID" request header, and decodes a 200
 * response into a Bitmap. The bitmap is posted through the handler and shown only if its ID is
 * still the latest one, so older responses that arrive late are dropped. Only the one-argument
 * constructor fetches an image on creation; with the others, nothing is shown until getImageCode
 * is called.
 */
package com.dorvazo.cailgou.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvazo.cailgou.app.AppConfig;
import com.hyy.zxing.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageCodeView extends ImageView {
    private String imageSessionID = "";
    /**
     * Built during field initialisation, so it is bound to the Looper of the thread constructing
     * the view; results posted through it run on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap wxShareBitmap = (Bitmap) msg.obj;
                setImageBitmap(wxShareBitmap);
            }
            return false;
        }
    });

    public ImageCodeView(Context context) {
        super(context);
        getImageCode();
    }

    public ImageCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * 获取图片验证码
     * @return 当前的SessionID
     */
    public String getImageCode() {
        /**获得随机产生的唯一标示符作为sessionID**/
        String RandomUUID = UUID.randomUUID().toString();
        imageSessionID= "app_" + RandomUUID;
        // 获取验证码网络地址
        String url=AppConfig.BASE_NET_URL+"/base/user/getVerificationCode";
        // Returns before the download finishes; the ID is returned immediately and the image
        // appears later, if at all.
        getBitmap(url);
        return imageSessionID;
    }

    /**
     * 获取网络图片
     *
     * @param imgUrl 图片的网址
     */
    private void getBitmap(final String imgUrl) { //调用网络接口
        LogUtils.i("获取图片的sessionID：" + imageSessionID);
        // Captures the ID of this request so the posted check can compare it against whatever ID
        // is current when the image arrives.
        final String sessionID = imageSessionID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(imgUrl); //获取URL对象
                    //获取HttpURLConnection 对象
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    //设置请求方式   一般是Post/Get
                    httpURLConnection.setRequestMethod("POST");
                    /***********设置参数*************/
                     httpURLConnection.setRequestProperty("sessionID", sessionID);
                    /**********************************************/
                    httpURLConnection.setConnectTimeout(5 * 1000);  //设置请求过时的时间
                    // Both connecting and reading give up after 5 seconds; the timeout surfaces as
                    // an IOException below.
                    httpURLConnection.setReadTimeout(5 * 1000);   //设置读取过时的时间

                    int responseCode = httpURLConnection.getResponseCode(); //获取请求响应码
                    // Any other status leaves the current image unchanged and reports nothing.
                    if (responseCode == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();  //建立连接
                        // decodeStream returns null when the body cannot be decoded as an image.
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);  //讲图片流赋值给Bitmap
                        //创建消息将图片添加出去
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If getImageCode ran again meanwhile, imageSessionID has changed
                                // and this older bitmap is discarded.
                                if (sessionID.equals(imageSessionID)) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Network and timeout failures are only printed; the view keeps its previous
                    // image.
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

}
