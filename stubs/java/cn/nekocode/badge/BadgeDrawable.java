// Stands in for cn.nekocode.badge.BadgeDrawable of the nekocode Badge library, which no package
// registry serves: a Drawable that draws one or two short texts in a coloured rounded badge.
// TYPE_ONLY_ONE_TEXT: text1 in white on the badge colour. TYPE_WITH_TWO_TEXT_COMPLEMENTARY (8):
// text1 white on the badge colour, then text2 in the badge colour on white, the whole outlined by
// strokeWidth.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * The builder's values are fixed at build time, with null texts read as empty, and they set the
 * intrinsic size: the left and right padding plus the width of text1 (and, for the two-text type,
 * twice paddingCenter plus the width of text2), and the top and bottom padding plus the font
 * height, each rounded up. draw fills the bounds as a rounded badge and writes text1 in white. Any
 * type other than TYPE_WITH_TWO_TEXT_COMPLEMENTARY stops there. Otherwise a white panel, inset by
 * strokeWidth and rounded on the right only, holds text2 in the badge colour. Paddings scale with
 * the ratio of the bounds width to the intrinsic width; text size does not, so bounds twice as
 * wide double the gaps but leave the text the same size.
 */
public class BadgeDrawable extends Drawable {

    public static final int TYPE_ONLY_ONE_TEXT = 1 << 1;
    public static final int TYPE_WITH_TWO_TEXT_COMPLEMENTARY = 1 << 3;

    private final int type;
    private final int badgeColor;
    private final String text1;
    private final String text2;
    private final float paddingLeft;
    private final float paddingTop;
    private final float paddingRight;
    private final float paddingBottom;
    private final float paddingCenter;
    private final float strokeWidth;
    private final float cornerRadius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    private BadgeDrawable(Builder builder) {
        type = builder.type;
        badgeColor = builder.badgeColor;
        text1 = builder.text1 == null ? "" : builder.text1;
        text2 = builder.text2 == null ? "" : builder.text2;
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        paddingCenter = builder.paddingCenter;
        strokeWidth = builder.strokeWidth;
        cornerRadius = builder.cornerRadius;
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(builder.textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float textWidth = textPaint.measureText(text1);
        if (hasTwoTexts()) {
            textWidth += paddingCenter * 2 + textPaint.measureText(text2);
        }
        width = (int) Math.ceil(paddingLeft + textWidth + paddingRight);
        height = (int) Math.ceil(paddingTop + textHeight + paddingBottom);
    }

    private boolean hasTwoTexts() {
        return type == TYPE_WITH_TWO_TEXT_COMPLEMENTARY;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        RectF badge = new RectF(bounds);
        float radius = Math.min(cornerRadius, Math.min(badge.width(), badge.height()) / 2f);
        float scaleX = badge.width() / Math.max(width, 1);

        fillPaint.setColor(badgeColor);
        canvas.drawRoundRect(badge, radius, radius, fillPaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = badge.centerY() - (metrics.ascent + metrics.descent) / 2f;
        float x = badge.left + paddingLeft * scaleX;
        float text1Width = textPaint.measureText(text1);

        textPaint.setColor(Color.WHITE);
        canvas.drawText(text1, x, baseline, textPaint);
        if (!hasTwoTexts()) {
            return;
        }
        float split = x + text1Width + paddingCenter * scaleX;
        // White right part inside the badge-coloured outline, rounded on the right only.
        RectF inner = new RectF(split, badge.top + strokeWidth, badge.right - strokeWidth,
                badge.bottom - strokeWidth);
        float innerRadius = Math.max(0f, radius - strokeWidth);
        Path path = new Path();
        path.addRoundRect(inner, new float[] {0, 0, innerRadius, innerRadius, innerRadius,
                innerRadius, 0, 0}, Path.Direction.CW);
        fillPaint.setColor(Color.WHITE);
        canvas.drawPath(path, fillPaint);
        textPaint.setColor(badgeColor);
        canvas.drawText(text2, split + paddingCenter * scaleX, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int type = TYPE_ONLY_ONE_TEXT;
        private int badgeColor = 0xFFCC3333;
        private String text1 = "";
        private String text2 = "";
        private float textSize = sp(11);
        private float cornerRadius = dp(2);
        private float paddingLeft = dp(2);
        private float paddingTop = dp(2);
        private float paddingRight = dp(2);
        private float paddingBottom = dp(2);
        private float paddingCenter = dp(3);
        private float strokeWidth = dp(1);

        public Builder() {
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder badgeColor(int color) {
            this.badgeColor = color;
            return this;
        }

        public Builder text1(String text) {
            this.text1 = text;
            return this;
        }

        public Builder text2(String text) {
            this.text2 = text;
            return this;
        }

        /** Pixels around the text: left, top, right, bottom, and on each side of the middle split. */
        public Builder padding(float left, float top, float right, float bottom, float center) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            this.paddingCenter = center;
            return this;
        }

        /** Pixel width of the outline of the complementary two-text badge. */
        public Builder strokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }

        private static float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    Resources.getSystem().getDisplayMetrics());
        }

        private static float sp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                    Resources.getSystem().getDisplayMetrics());
        }
    }
}
