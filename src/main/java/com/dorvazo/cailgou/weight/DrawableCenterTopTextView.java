package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose top compound drawable and text are centred together as one block, as the
 * list empty views show an icon with a hint below it.
 */
public class DrawableCenterTopTextView extends AppCompatTextView {

    public DrawableCenterTopTextView(Context context) {
        super(context);
        init();
    }

    public DrawableCenterTopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableCenterTopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The text is laid out from the top, right under the drawable; onDraw moves both down.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable topDrawable = getCompoundDrawables()[1];
        Layout layout = getLayout();
        if (topDrawable != null && layout != null) {
            int contentH = topDrawable.getBounds().height() + getCompoundDrawablePadding()
                    + layout.getHeight();
            int spaceH = getHeight() - getPaddingTop() - getPaddingBottom();
            float offsetY = (spaceH - contentH) / 2f;
            if (offsetY > 0) {
                canvas.save();
                canvas.translate(0, offsetY);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
