/*
 * Holds the settings for a shadowed background: callers fill a Builder with chained setters and
 * pass the Builder itself to ShadowHelper.setShadowBgForView, which reads its fields.
 */
package com.dorvazo.cailgou.views.shadow;

/**
 * 阴影背景的参数，用 Builder 链式设置后交给 ShadowHelper.setShadowBgForView
 */
public class ShadowConfig {

    private ShadowConfig() {
    }

    /**
     * Fields are package-private so ShadowHelper reads them directly; unset ones stay 0, which as
     * a color int means fully transparent.
     */
    public static class Builder {

        // 内容背景色
        int color;
        // 阴影颜色
        int shadowColor;
        // 圆角（px）
        int radius;
        // 阴影水平、垂直偏移（px）
        int offsetX;
        int offsetY;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }
    }
}
