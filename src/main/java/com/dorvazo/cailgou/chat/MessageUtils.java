/*
 * Builds one chat message from the fields set earlier and posts it. sendMessage checks the content
 * for the given type, puts it in a JSON object sent as Xtext, and adds the parties' fields as X*
 * form values. Text and product messages go through EasyHttp as plain params. A voice message goes
 * as a multipart body with the file, sent with OkHttp on an io thread. Both paths end in
 * handleResult or failed, which do nothing once the activity is finishing. Fields keep their
 * values after a send, so one instance can send several messages if only the content fields are
 * changed.
 */
package com.dorvazo.cailgou.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.http.RequestConfig;
import com.hyy.zxing.util.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 聊天消息发送工具
 * 先设置买家、卖家、店铺、分组信息，再按消息类型设置内容后调用 sendMessage：
 * W 文字/图片（isImage 为 true 时 textStr 是图片地址），F 语音（filePath、fileName、fileTime），
 * P 商品订单（textStr 是订单号，productNum、productGiftsNum）。
 * 消息发到 /sendmessage，页面靠轮询 /selectmessage 刷新显示。
 */
public class MessageUtils {

    /**
     * Each constant is sent unchanged as Xtype and selects a branch in sendMessage.
     */
    public static final String TYPE_TEXT = "W";
    public static final String TYPE_VOICE = "F";
    public static final String TYPE_PRODUCT = "P";

    /**
     * Supplies the session token, the user role, the toast and the finishing check for the whole
     * life of this instance.
     */
    private BaseActivity context;

    /**
     * The defaults are empty strings, so a party that was never set is sent as an empty value.
     */
    private String buyerID = "";
    private String buyerName = "";
    private String sellerID = "";
    private String sellerName = "";
    private String shopID = "";
    private String shopName = "";
    private String groupID = "";
    private String groupName = "";

    private boolean isImage = false;   //文字消息是否为图片
    private String textStr = "";       //文字内容 / 图片地址 / 订单号
    private String filePath = "";      //语音文件路径
    private String fileName = "";      //语音文件名
    private String fileTime = "";      //语音时长(秒)
    private int productNum = 0;        //订单商品数
    private int productGiftsNum = 0;   //订单赠品数

    public MessageUtils(BaseActivity context) {
        this.context = context;
    }

    /**
     * 发送消息，type 为 W、F、P；listener 可为空
     */
    public void sendMessage(String type, OnConfirmClickListener listener) {
        // A LinkedHashMap keeps insertion order, so Xtime comes first, then the fields in the
        // order written below; the log and the multipart body follow that order.
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject textObject = new JSONObject();
        // Set only in the voice branch; at the end it decides between the multipart upload and the
        // plain post.
        File voiceFile = null;

        if (TYPE_TEXT.equals(type)) {
            // TextUtils.isEmpty treats null like "". A failed check shows a toast and returns
            // before any request, and the listener is never called.
            if (TextUtils.isEmpty(textStr)) {
                failed(isImage ? "图片地址为空" : "消息内容不能为空");
                return;
            }
            if (isImage) {
                // For example, isImage with textStr "a.jpg" gives an Xtext with imagePath "a.jpg"
                // and the placeholder text as message.
                textObject.put("imagePath", textStr);
                textObject.put("message", "[图片]");
            } else {
                textObject.put("message", textStr);
            }
            params.put("Xtime", "0");
        } else if (TYPE_VOICE.equals(type)) {
            // isFile is false for a missing path and for a directory, so neither is uploaded.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
                failed("语音文件不存在");
                return;
            }
            voiceFile = new File(filePath);
            // Falls back to the file's own name. For example, path "/x/v1.amr" with no fileName
            // sends "v1.amr".
            String name = TextUtils.isEmpty(fileName) ? voiceFile.getName() : fileName;
            // 播放时按 message 里的文件名在本地语音目录查找
            textObject.put("message", name);
            // Through getSecond: " 12 " sends 12; "", "1.5" or null sends 0.
            params.put("Xtime", String.valueOf(getSecond(fileTime)));
        } else if (TYPE_PRODUCT.equals(type)) {
            if (TextUtils.isEmpty(textStr)) {
                failed("订单号为空");
                return;
            }
            textObject.put("message", textStr);
            // Both counts are written as JSON numbers and stay 0 when their setters were never
            // called.
            textObject.put("productNum", productNum);
            textObject.put("productGiftsNum", productGiftsNum);
            params.put("Xtime", "0");
        } else {
            // A null type also ends here, because each check calls equals on the constant.
            failed("不支持的消息类型");
            return;
        }

        params.put("Xtype", type);
        // Serialized only here, after the branch has filled the object.
        params.put("Xtext", textObject.toJSONString());
        params.put("Xdirection", getDirection());
        params.put("Xseller", sellerID);
        params.put("Xsellername", sellerName);
        params.put("Xbuyer", buyerID);
        params.put("Xbuyername", buyerName);
        params.put("XshopId", shopID);
        params.put("Xshopname", shopName);
        params.put("Xgroupid", groupID);
        params.put("Xgroupname", groupName);
        LogUtils.i("****************发送消息：" + JSON.toJSONString(params));

        if (voiceFile != null) {
            postVoice(params, voiceFile, listener);
        } else {
            postMessage(params, listener);
        }
    }

    /**
     * 商户端(买家)发出的消息方向为 B，业务员端(卖家)为 A
     */
    private String getDirection() {
        return context.app.isMerchant() ? "B" : "A";
    }

    /**
     * Any exception, such as a null string or a non-integer, gives 0 seconds in place of failing
     * the send.
     */
    private int getSecond(String time) {
        try {
            return Integer.parseInt(time.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String getUrl() {
        // Both post paths use this same endpoint.
        return AppConfig.BASE_NET_URL + RequestConfig.chat_sendMessage;
    }

    private void postMessage(Map<String, String> params, final OnConfirmClickListener listener) {
        PostRequest request = EasyHttp.post(getUrl())
                .headers("sessionID", context.app.getToken())
                .params(params);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // The exception message is shown as a toast; failed uses a default text when the
                // message is empty.
                failed(e.getMessage());
            }

            @Override
            public void onSuccess(String data) {
                handleResult(data, listener);
            }
        });
    }

    /**
     * 语音文件随消息一起上传(Xblob)，接收方通过 /getMusic?id=消息id 下载
     */
    private void postVoice(Map<String, String> params, File file, final OnConfirmClickListener listener) {
        // FORM type, so the text fields and the voice file travel in one request.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes "", because OkHttp's form part builder takes no null.
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // Guessed from the file extension. An extension missing from the JDK's table gives null,
        // and the generic binary type is used.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        bodyBuilder.addFormDataPart("Xblob", file.getName(), RequestBody.create(file, MediaType.parse(mimeType)));

        // Null-guarded because OkHttp refuses a null header value.
        String token = context.app.getToken();
        final Request request = new Request.Builder()
                .url(getUrl())
                .header("sessionID", token == null ? "" : token)
                .post(bodyBuilder.build())
                .build();

        // The blocking call runs on an io thread, and the result comes back on the main thread. A
        // non-2xx status throws, so it reaches failed as for example "HTTP 500 Internal Server
        // Error". The body is read before try-with-resources closes the response.
        Observable.fromCallable(() -> {
            try (Response response = EasyHttp.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code() + " " + response.message());
                }
                return response.body() == null ? "" : response.body().string();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> handleResult(data, listener),
                        throwable -> failed(throwable.getMessage()));
    }

    /**
     * 返回体带 result 且小于 0 时按失败处理，其余视为发送成功
     */
    private void handleResult(String data, OnConfirmClickListener listener) {
        LogUtils.i("****************发送消息结果：" + data);
        // Once the activity is finishing, success and failure are dropped with no toast and no
        // callback.
        if (context.isFinishing()) {
            return;
        }
        // Only a body that looks like a JSON object is checked. For example,
        // {"result":-1,"message":"x"} shows a toast "x" and skips the listener. {"result":0}, a
        // body without result, plain text or an empty body all count as success. A parse error is
        // only logged, and the send still counts as success.
        if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
            try {
                JSONObject result = JSON.parseObject(data);
                if (result.containsKey("result") && result.getIntValue("result") < 0) {
                    failed(result.getString("message"));
                    return;
                }
            } catch (Exception e) {
                LogUtils.e("发送消息结果解析失败：" + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    private void failed(String message) {
        if (context.isFinishing()) {
            return;
        }
        // An empty or null message falls back to the generic failure text.
        context.toast(TextUtils.isEmpty(message) ? "消息发送失败" : message);
    }

    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public String getTextStr() {
        return textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setProductGiftsNum(int productGiftsNum) {
        this.productGiftsNum = productGiftsNum;
    }

    /**
     * 发送结果回调
     */
    public interface OnConfirmClickListener {
        /**
         * Receives the raw response body, which can be empty.
         */
        void onSuccess(String data);
    }
}
