/*
 * A dialog preference that lets the user pick a hue on a color wheel and stores it as a float
 * position around the wheel rather than as a color. The inner ColorPickerView turns the touch
 * angle into a position and, through interpColor, into a color; it writes the position to mUnit
 * while dragging and the color to color on release. onDialogClosed persists mUnit when OK was
 * pressed and a color was picked. On bind, setPreviewColor puts an ImageView in the row's widget
 * frame, and changePreferenceColorImage paints it with the stored color, which the wheel also
 * draws behind its center.
 */
package com.norlano.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ColorDialog extends DialogPreference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final boolean DEBUG = false;
    ImageView mImageView;
    ImageView mPreviewImageView;
    View mView;
    /**
     * Stays 0 until a touch is released on the wheel; every wheel color has full alpha, so a
     * picked color is never 0.
     */
    private int color = 0;
    /**
     * The persisted color, refreshed by changePreferenceColorImage and drawn by the picker as its
     * outer circle.
     */
    private int lastColor = 0;
    float mDefaultValue;
    /**
     * The wheel position from the latest touch; this, not the color, is the value that gets
     * persisted.
     */
    private float mUnit = 0.0f;
    private OnColorChangedListener dialogColorChangedListener = null;
    /**
     * Red, yellow, green, cyan, blue, magenta and red again, so the sweep closes on itself at 0
     * and 1.
     */
    private final int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private class ColorPickerView extends View {
        private int BOTTOM_MARGIN = 50;
        private int CENTER_RADIUS = 64;
        private int CENTER_X = 200;
        private int CENTER_Y = 200;
        private Paint centerPaint = null;
        private Paint paint = null;
        private boolean trackingCenter = false;

        ColorPickerView(Context c, OnColorChangedListener l, int color) {
            super(c);
            // Sizes are in dp, so the wheel scales with screen density: the center sits 128dp from
            // the top and left, the inner circle has a 32dp radius, and the margin and ring stroke
            // are 24dp.
            this.CENTER_Y = (int) ColorDialog.dipToPixels(getContext(), 128.0f);
            this.CENTER_X = this.CENTER_Y;
            this.CENTER_RADIUS = (int) ColorDialog.dipToPixels(getContext(), 32.0f);
            this.BOTTOM_MARGIN = (int) ColorDialog.dipToPixels(getContext(), 24.0f);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The gradient is centered at the origin because onDraw translates the canvas to the
            // wheel's center before drawing.
            this.paint.setShader(new SweepGradient(0.0f, 0.0f, ColorDialog.this.colors, null));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((int) ColorDialog.dipToPixels(getContext(), 24.0f));
            this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.centerPaint.setColor(color);
            this.centerPaint.setStrokeWidth(5.0f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int padding_horizontal = (getRootView().getWidth() / 2) - ((int) (this.paint.getStrokeWidth() / 2.0f));
            // The ring radius is CENTER_X minus the stroke width, so the stroke, centered on that
            // radius, stays within CENTER_X of the center.
            float r = this.CENTER_X - this.paint.getStrokeWidth();
            canvas.translate(padding_horizontal, this.CENTER_Y + this.BOTTOM_MARGIN / 2);
            canvas.drawOval(new RectF(-r, -r, r, r), this.paint);
            // The outer circle, 1.5 times the center radius, shows the stored color. The center
            // paint's color is saved and restored around it so that the picked color is drawn on
            // top.
            int currentCenterColor = this.centerPaint.getColor();
            this.centerPaint.setColor(ColorDialog.this.lastColor);
            canvas.drawCircle(0.0f, 0.0f, this.CENTER_RADIUS * 1.5f, this.centerPaint);
            this.centerPaint.setColor(currentCenterColor);
            canvas.drawCircle(0.0f, 0.0f, this.CENTER_RADIUS, this.centerPaint);
            if (this.trackingCenter) {
                int color = this.centerPaint.getColor();
                this.centerPaint.setStyle(Paint.Style.STROKE);
                this.centerPaint.setAlpha(128);
                canvas.drawCircle(0.0f, 0.0f, this.CENTER_RADIUS + this.centerPaint.getStrokeWidth(), this.centerPaint);
                this.centerPaint.setStyle(Paint.Style.FILL);
                this.centerPaint.setColor(color);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = this.CENTER_X * 2;
            int height = this.CENTER_Y * 2;
            int rootWidth = getRootView().getWidth();
            // Before layout the root width is 0, so the width falls back to the wheel's diameter
            // plus a margin on each side.
            if (rootWidth == 0) {
                rootWidth = (this.BOTTOM_MARGIN * 2) + width;
            }
            setMeasuredDimension(rootWidth, this.BOTTOM_MARGIN + height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are taken relative to the wheel center: the horizontal middle of the
            // root view and CENTER_Y down.
            float x = event.getX() - getRootView().getWidth() / 2;
            float y = event.getY() - this.CENTER_Y;
            switch (event.getAction()) {
                // Both choose a color from the touch angle.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float angle = (float) Math.atan2(y, x);
                    // Map the angle to a position in [0, 1) around the color wheel
                    float unit = (float) (angle / (2 * Math.PI));
                    // atan2 returns a value in (-π, π], so the quotient lies in (-0.5, 0.5].
                    // Screen y grows downward, so a touch straight below the center gives unit
                    // 0.25, and one straight above gives -0.25, which wraps to 0.75.
                    if (unit < 0.0f) {
                        unit += 1.0f;
                    }
                    ColorDialog.this.mUnit = unit;
                    this.centerPaint.setColor(ColorDialog.interpColor(ColorDialog.this.colors, unit));
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a release commits the color, which lets onDialogClosed tell a pick
                    // apart from no touch at all.
                    ColorDialog.this.color = this.centerPaint.getColor();
                    return true;
                default:
                    return true;
            }
        }
    }

    public interface OnColorChangedListener {
        void colorChanged(int i);
    }

    /**
     * Linear blend from s to d by fraction p, rounded: ave(0, 255, 0.5) is 0 + round(127.5) = 128.
     */
    private static int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int interpColor(int[] colors, float unit) {
        // A unit at or beyond either end clamps to the first or last color.
        if (unit <= 0.0f) {
            return colors[0];
        }
        if (unit >= 1.0f) {
            return colors[colors.length - 1];
        }
        // s is the segment index and p the fraction within it. With 7 colors and unit 0.25, 6 ×
        // 0.25 = 1.5, so s = 1 (yellow) and p = 0.5. Blending yellow and green channel by channel
        // gives argb(255, 128, 255, 0).
        int s = (int) ((colors.length - 1) * unit);
        float p = (unit * (colors.length - 1)) - s;
        int c0 = colors[s];
        int c1 = colors[s + 1];
        return Color.argb(ave(Color.alpha(c0), Color.alpha(c1), p), ave(Color.red(c0), Color.red(c1), p), ave(Color.green(c0), Color.green(c1), p), ave(Color.blue(c0), Color.blue(c1), p));
    }

    public ColorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:defaultValue is first read as a float; if that throws, it is treated as a string
        // resource id whose text is parsed as a float.
        try {
            this.mDefaultValue = attrs.getAttributeFloatValue(ANDROID_NS, "defaultValue", 0.0f);
        } catch (Exception e) {
            this.mDefaultValue = Float.parseFloat(context.getString(attrs.getAttributeResourceValue(ANDROID_NS, "defaultValue", 0)));
        }
    }

    private void setPreviewColor() {
        if (this.mView != null) {
            // A new ImageView is made on each bind and replaces whatever the widget frame held, so
            // rebinding never stacks previews.
            this.mPreviewImageView = new ImageView(getContext());
            LinearLayout widgetFrameView = (LinearLayout) this.mView.findViewById(android.R.id.widget_frame);
            if (widgetFrameView != null) {
                widgetFrameView.setVisibility(View.VISIBLE);
                int dimen = (int) dipToPixels(getContext(), 48.0f);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dimen, dimen);
                this.mPreviewImageView.setLayoutParams(params);
                int countChildren = widgetFrameView.getChildCount();
                if (countChildren > 0) {
                    widgetFrameView.removeViews(0, countChildren);
                }
                widgetFrameView.addView(this.mPreviewImageView);
                widgetFrameView.setMinimumWidth(0);
            }
        }
    }

    void changePreferenceColorImage() {
        // The stored unit, or the XML default when none is stored, sets both the preview color and
        // lastColor.
        float unit = getSharedPreferences().getFloat(getKey(), this.mDefaultValue);
        this.lastColor = interpColor(this.colors, unit);
        // The swatch is a 128-pixel bitmap with rounded corners, shown in the 48dp ImageView.
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        paint.setColor(this.lastColor);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, 128.0f, 128.0f), 8.0f, 8.0f, paint);
        if (!isEnabled()) {
            // A disabled preference gets a mostly opaque white overlay on its swatch.
            this.mPreviewImageView.setColorFilter(Color.parseColor("#DDFFFFFF"), PorterDuff.Mode.SRC_OVER);
        }
        this.mPreviewImageView.setImageBitmap(b);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.mView = view;
        // setPreviewColor must run first, because changePreferenceColorImage draws into the
        // ImageView that it creates.
        setPreviewColor();
        changePreferenceColorImage();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancel, or OK with nothing picked, leaves the stored value alone; after a save the
        // preview is repainted from the new value.
        if (positiveResult && this.color != 0) {
            persistFloat(this.mUnit);
            changePreferenceColorImage();
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        this.dialogColorChangedListener = new OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                ColorDialog.this.color = color;
                ColorDialog.this.changePreferenceColorImage();
            }
        };
        // The picker opens with the stored color in its center.
        float unit = getSharedPreferences().getFloat(getKey(), this.mDefaultValue);
        builder.setView(new ColorPickerView(getContext(), this.dialogColorChangedListener, interpColor(this.colors, unit)));
        super.onPrepareDialogBuilder(builder);
    }
}
