/*
 * Shows a dismissible image popup over the home activity and reports its visibility back to that
 * activity. The constructor builds the view. setImage loads the picture with Glide, and
 * setBannerData stores the banner ID and name. Tapping the image opens the banner details screen
 * with that ID and name. show and dismiss call the activity's setShowHome with true and false.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.ui_mc.BannerDetailsActivity;
import com.dorvazo.cailgou.ui_mc.HomeActivity;
import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * 首页图片弹窗
 */
public class DialogHomeAdvertisement extends Dialog {

    private ImageView delete, imageView;
    private OnConfirmClickListener clickListener;

    /**
     * Stays empty until setBannerData runs, and while it is empty, taps on the image do nothing.
     */
    private String bannerID = "";
    private String bannerName = "";

    private HomeActivity context;
    private LayoutInflater inflater;

    public DialogHomeAdvertisement setOnConfirmClickListener(OnConfirmClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public DialogHomeAdvertisement(@NonNull HomeActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    private void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_advertisement, null);

        imageView = mView.findViewById(R.id.advertisementImage);
        delete = mView.findViewById(R.id.advertisementDelete);

        // Touching outside the popup closes it, and the dismiss override still reports this to the
        // activity.
        setCanceledOnTouchOutside(true);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.setShowHome(false);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's isEmpty check to ignore taps when no banner ID was set.
                if(context.isEmpty(bannerID)) return;

                Intent intent = new Intent(context, BannerDetailsActivity.class);
                intent.putExtra("bannerID", bannerID);
                intent.putExtra("bannerName", bannerName);
                context.startActivity(intent);
            }
        });

        super.setContentView(mView);
    }

    public DialogHomeAdvertisement setImage(String imageUrl) {
        // With an empty URL no load starts, and the image view keeps whatever the layout gave it.
        if(context.notEmpty(imageUrl)) {
            Glide.with(context).load(AppConfig.qiUrl(imageUrl))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(imageView);
        }
        return this;
    }

    public DialogHomeAdvertisement setBannerData(String bannerID, String bannerName) {
        this.bannerID = bannerID;
        this.bannerName = bannerName;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        context.setShowHome(false);
    }

    @Override
    public void show() {
        super.show();
        context.setShowHome(true);
        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Height is the screen width minus 18dp on each side, times 4/3, in integer math; for
        // example, with a 1080px screen and 18dp equal to 54px, (1080 − 108) × 4 / 3 = 1296px.
        lp.height = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 18) * 2) * 4 / 3;
        dialogWindow.setAttributes(lp);
    }

    public static abstract class OnConfirmClickListener {
        public abstract void confirm(int start, int end);
    }

}
