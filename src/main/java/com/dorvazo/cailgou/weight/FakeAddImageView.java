package com.dorvazo.cailgou.weight;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvazo.cailgou.utils.DensityUtils;

/**
 * The product image that flies to the cart in AddCartAnimation. The animator drives the
 * "mPointF" property, which places the view at that point.
 */
public class FakeAddImageView extends AppCompatImageView {

    public FakeAddImageView(Context context) {
        this(context, null);
    }

    public FakeAddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed size, so the loaded product image does not come in at full size.
        int size = DensityUtils.dip2px(context, 40);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
