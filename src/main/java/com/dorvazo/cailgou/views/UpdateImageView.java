/*
 * Uploads a local image file to Qiniu storage and returns the stored key. Callers build it with a
 * BaseActivity, call setPath, optionally call setShowImage, then call upImage with a listener.
 * upImage first fetches an upload token from the server through the activity's HTTP helper when
 * none is held, then uploads; the token stays in the field for later uploads through the same
 * instance. On success, the dialog closes, the image is loaded into showImage if one was given,
 * and the listener gets the key; on failure, a toast is shown and the listener is not called.
 */
package com.dorvazo.cailgou.views;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.hyy.zxing.util.LogUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * @description: 上传图片类
 */
public class UpdateImageView {
      private BaseActivity context;
      private String token;
      private String filePath;
      private ImageView showImage;
      private ProgressDialog progressDialog;
    public UpdateImageView(BaseActivity context) {
        this.context=context;
    }
    public UpdateImageView setPath(String filePath){
        this.filePath=filePath;
        return this;
    }
    public UpdateImageView setShowImage(ImageView showImage){
        this.showImage=showImage;
        return this;
    }
    public void upImage(final OnSuccessClickListener onSuccessClickListener) {
        //如果token为空的话就调用接口获取token，如果不为空就直接调用方法上传图片
        if (context.isEmpty(token)){
            getToken(onSuccessClickListener);
        }else{
            updateImage(onSuccessClickListener);
        }
    }
    private void updateImage(final OnSuccessClickListener onSuccessClickListener){
        //初始化一个弹出框，用户提示用户当前正在上传中
        progressDialog=new ProgressDialog(context);
        progressDialog.setTitle("图片上传中,请耐心等待...");  //设置提示信息
        // Because the dialog cannot be cancelled, each completion branch below dismisses it.
        progressDialog.setCancelable(false);   //设置不允许返回弹出框消失
        progressDialog.setMax(1);       //设置最大的进度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  //设置浮层显示模式
        progressDialog.show();         //显示提示框
        // Uploads go to the fixed host AppConfig.QI_UP_HOST over plain HTTP.
        UploadManager uploadManager=new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{AppConfig.QI_UP_HOST})).useHttps(false).build());
        // setPath must have been called first; a null path makes the File constructor throw
        // NullPointerException.
        File file=new File(filePath);
        // The key is passed as null, so the stored name comes back in res. The last null means no
        // extra upload options are passed.
        uploadManager.put(file, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key
                try {
                    if (info.isOK()){
                        //上传成功
                        LogUtil.e("***上传图片成功***：" + res.getString("key")); //上传成功日志
                        String imgKey=res.getString("key");
                        progressDialog.dismiss();
                        //如果showImage不为空就显示获取到的图片
                        if (showImage!=null){
                            Glide.with(context).load(AppConfig.qiUrl(imgKey)).centerCrop().into(showImage);
                        }
                        //执行回调方法，传输数据
                        onSuccessClickListener.onClick(imgKey);
                    }else{
                        //上传失败
                        LogUtils.i("***************************上传失败info:" + info);
                        progressDialog.dismiss();
                        context.toast("上传失败,请重新上传");
                    }
                } catch (JSONException e) {
                    // Reached when res lacks a "key" field; the upload is treated as failed.
                    e.printStackTrace();
                    context.toast("上传失败,请重新上传");
                    progressDialog.dismiss();
                }
            }
        }, null);
    }
    private void getToken(final OnSuccessClickListener onSuccessClickListener){
        // Fetches the token with a GET request, showing the helper's loading indicator.
        context.httpUtils.get("/centerCore/qiNiu/getQiNiuToken").showLoading(true).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONObject resultObject=jsonObject.getJSONObject("resultObject");
                    token=resultObject.getString("token");
                    // An empty token stops here with a toast, and no upload is attempted.
                    if (TextUtils.isEmpty(token)){
                        context.toast("后台异常,图片库异常");
                        return;
                    }
                    updateImage(onSuccessClickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    context.toast("后台异常,图片库异常");
                }
            }
        });
    }
    /**
     * 定义回调接口,当上传成功后利用这个接口回调方法将值传回来
     */
    public interface OnSuccessClickListener{
        /**
         * Receives the key returned by the storage service for the uploaded file.
         */
        void onClick(String imageKey);
    }
}
