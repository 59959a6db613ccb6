/*
 * Shows a bottom-aligned privacy consent prompt whose text links to the policy page. Agreeing
 * stores the first-run flag as false, notifies the listener and closes. Refusing opens a second
 * prompt that cannot be dismissed by touching outside; it offers to read the policy or go to the
 * home screen, and this dialog stays open behind it. Touches outside this dialog are ignored too,
 * so one of its buttons must be used.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.ui_public.AgreementActivity;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.SharedUtils;

public class DialogPolicy extends Dialog {
    private LinearLayout parentLayout;
    private BaseActivity context;
    private LayoutInflater inflater;
    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DialogPolicy(BaseActivity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setCustomView();
    }

    public void setCustomView() {
        View mView = inflater.inflate(R.layout.dialog_splash_policy, null);

        parentLayout = mView.findViewById(R.id.dialogSplashPolicy_parentView);
        TextView contentText = mView.findViewById(R.id.dialogSplashPolicy_contentText);
        TextView refuseBtn = mView.findViewById(R.id.dialogSplashPolicy_refuseBtn);
        TextView agreeBtn = mView.findViewById(R.id.dialogSplashPolicy_agreeBtn);

        SpannableStringBuilder spannable = new SpannableStringBuilder(getContentText());

        // LinkMovementMethod lets taps reach the ClickableSpan; without it the link text would not
        // respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The clickable span runs from the first 《 through the first 》 inclusive, and the two
        // color spans cover the text before and after it. The text must contain both marks in that
        // order, or indexOf returns -1 and setSpan rejects the bounds.
        spannable.setSpan(new TextClick(), getContentText().indexOf("《"), getContentText().indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_333)), 0, getContentText().indexOf("《"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_333)), getContentText().indexOf("》") + 1, getContentText().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(spannable);

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener runs, so the flag is already false when the caller
                // reacts.
                SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_FIRST, false);
                if (null != onConfirmClickListener) {
                    onConfirmClickListener.onClick();
                }
                dismiss();
            }
        });
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy dialog is not dismissed here; it remains open behind this second
                // prompt.
                new ConfirmDialog(context)
                        .setTitleText("您需同意隐私政策才可继续使用")
                        .setDescribeText("若您不同意隐私政策，我们将无法为您提供服务")
                        .setCancelText("退出应用")
                        .setConfirmText("查看协议")
                        .setDescribeTextColor(R.color.color_666)
                        .setConfirmTextColor(R.color.themeColor)
                        .setTitleTextBold()
                        .setNotCanceledOnOutside()
                        .setOnDialogClickListener(new ConfirmDialog.DialogClickListener() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(DialogPolicy.this.context, AgreementActivity.class);
                                intent.putExtra("type", 2);
                                DialogPolicy.this.context.startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                // Runs the listener's inherited cancel, then starts the
                                // home-screen intent (ACTION_MAIN with CATEGORY_HOME). No activity
                                // of this app is finished on this path.
                                super.cancel();

                                Intent home = new Intent(Intent.ACTION_MAIN);
                                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                home.addCategory(Intent.CATEGORY_HOME);
                                DialogPolicy.this.context.startActivity(home);
                            }
                        })
                        .show();
            }
        });

        setCanceledOnTouchOutside(false);
        super.setContentView(mView);
    }

    /**
     * Rebuilt on each call; setCustomView calls it several times and relies on every call
     * returning the same text, so the span indices line up.
     */
    private String getContentText() {
        String content = "为了更好的保护您的个人信息，我们根据最新的法律法规及相关政策的要求，对隐私条款进行了更新，" +
                "请您仔细阅读并确认《隐私政策》（以下简称本政策）。\n\n" +
                "1、我们会严格按照本政策的约定收集、使用、储存您在使用本软件过程中涉及的个人信息；\n\n" +
                "2、基于您的授权，我们可能会获取您的位置（为您提供附近商户服务以及添加收货地址等）、相机/麦克风权限（提供商品扫码以及商家对话等服务）等信息，您有权拒绝或取消授权；\n\n" +
                "3、未经您同意，我们不会向第三方提供、共享或交易您的个人信息。\n";

        return content;
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);

        // The height wraps the content unless the content is taller than 70% of the screen height,
        // in which case it is capped. On a 2000 px screen, 1600 px of content gets 1400, while
        // 1200 px stays wrap-content. The width always fills the screen.
        int dialogH = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (DensityUtils.getViewHeight(parentLayout) > DensityUtils.getScreenH(context) * 0.7) {
            dialogH = (int) (DensityUtils.getScreenH(context) * 0.7);
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogH);
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(context, AgreementActivity.class);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The link text is blue with no underline. The rest of the text keeps color_333 from
            // the surrounding spans.
            ds.setColor(ContextCompat.getColor(context, R.color.colorBlue));
            ds.setUnderlineText(false);
        }
    }

}
