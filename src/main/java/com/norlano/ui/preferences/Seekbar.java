/*
 * Provides a dialog preference that picks an integer between a minimum and a maximum with a
 * slider, and a static helper that recolours a bitmap through a colour matrix. The constructors
 * read the minimum, maximum, default value and display flags from XML attributes, or use fixed
 * defaults when no attributes are given. Opening the dialog loads the persisted value into the
 * slider, whose progress is the value minus the minimum. Each slider change updates the text and,
 * in colour mode, a swatch taken from colorRange. The value is written only when the dialog closes
 * with a positive result.
 */
package com.norlano.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlano.ui.R;

/**
 * Registers itself as the slider's change listener in onCreateDialogView, so the dialog state and
 * the listener share the same fields.
 */
public class Seekbar extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Namespace under which getAttributes reads the raw defaultValue string.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.norlano.ui.preferences.Seekbar";
    private static final String ATTR_MIN_VALUE = "aui_minValue";
    private static final String ATTR_MAX_VALUE = "aui_maxValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    /**
     * These views are assigned in onCreateDialogView, and onProgressChanged writes to them, so
     * slider callbacks depend on the dialog view having been built first.
     */
    private SeekBar mSeekBar;
    private TextView mValueText;
    private ImageView mCurrentColorImage;
    Context mContext;

    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 100;
    private static final int DEFAULT_CURRENT_VALUE = 0;
    /**
     * mCurrentValue is kept in the minimum to maximum range, and the slider holds it as
     * mCurrentValue minus mMinValue.
     */
    private int mMaxValue, mMinValue, mDefaultValue, mCurrentValue;
    /**
     * In colour mode the message and the percent sign are hidden and the colour swatch is shown
     * instead.
     */
    private boolean mDisplayPercent, mDisplayColor;

    public static final String SHARED_PREFS_NAME = "com.norlano.livewallpaper.halloweenworldii";

    public Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before getAttributes, because that method uses mContext to resolve a default value
        // given as a resource reference.
        mContext = context;
        getAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Seekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        getAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Seekbar(Context context){
        super(context);
        mContext = context;
        getAttributes(null);
    }

    public Seekbar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        getAttributes(attrs);
    }

    /**
     * Returns a recoloured copy of inputBitmap: each source channel, ranked as largest, smallest
     * or middle within finalColor, is routed to the channel of the same rank in the target colour
     * and scaled by brightness, and saturation is applied afterwards.
     */
    public static Bitmap updateColor(Bitmap inputBitmap,int finalColor[],int maxIndex,int midIndex, float saturation, float brightness){

        int newColor =  colorRange[maxIndex];
        int newColorRGB[] = new int[3];
        int maxColor, minColor, midColor;
        int newMaxColor, newMinColor, newMidColor;
        int min,max, middle;
        int newMin, newMax, newMiddle;
        float mainColorMultiplier, minorColorMultiplier, midColorMultiplier;

        // Unpacks red, green and blue from the packed colour into indices 0, 1 and 2, dropping
        // alpha.
        newColorRGB[2] = (newColor)&0xff;
        newColorRGB[1] = (newColor&0xff00)>>8;
        newColorRGB[0] = (newColor&0xff0000)>>16;

        // With equal indices the target is finalColor itself, so both rankings match and the
        // multiplier is 1. The middle constant then equals midColor, and every channel is scaled
        // by brightness alone.
        if(maxIndex==midIndex){
            newColorRGB[0]=finalColor[0];
            newColorRGB[1]=finalColor[1];
            newColorRGB[2]=finalColor[2];
        }

        Bitmap outputBitmap;
        // Canvas needs a mutable bitmap, hence the mutable ARGB_8888 copy.
        outputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();

        // Finds the index of the smallest and largest channel. On ties the first index wins,
        // because the comparisons are strict; a grey with three equal channels takes 0 and 2.
        min = 0; max = 0;
        for(int i = 0; i<3; i++) {
            if(finalColor[min]>finalColor[i])min=i;
            if(finalColor[max]<finalColor[i])max=i;
        }
        if(min==max)max=2;

        // The indices sum to 0+1+2=3, so the remaining index is the middle channel.
        middle = 3-max-min;

        maxColor = finalColor[max];
        minColor = finalColor[min];
        midColor = finalColor[middle];

        // Ranks the target's channels the same way, so each source rank can be routed to the
        // target channel of equal rank.
        newMin = 0; newMax = 0;
        for(int i = 0; i<3; i++) {
            if(newColorRGB[newMin]>newColorRGB[i])newMin=i;
            if(newColorRGB[newMax]<newColorRGB[i])newMax=i;
        }
        if(newMin==newMax)newMax=2;

        newMiddle = 3-newMax-newMin;

        // Row-major 4x5 matrix: rows are output R, G, B, A, and columns are input R, G, B, A plus
        // an offset. Every entry starts at zero except the alpha-to-alpha 1, so alpha passes
        // through unchanged and colour comes only from the three entries set below.
        float mat[] ={0 ,0 ,0 ,0 ,0,
                      0 ,0 ,0 ,0 ,0,
                      0 ,0 ,0 ,0 ,0,
                      0 ,0 ,0 ,1 ,0};

        newMaxColor = newColorRGB[newMax];
        newMinColor = newColorRGB[newMin];
        // Ratio of the target's channel spread to the source's channel spread. Example: target
        // 200/100/50 and source 180/90/30 give 150/150=1. A grey source (max equal to min) divides
        // by zero here, and its middle channel then takes brightness alone below.
        float multiplier = ((float)(newMaxColor - newMinColor)/(maxColor - minColor));
        // Traced with the example above: multiplier 1 gives round(100/1 - (50/1 - 30)) = 80, so
        // the middle multiplier becomes brightness*80/90, and a source middle of 90 comes out as
        // 80 times brightness.
        float newMiddleConstant=Math.round(newColorRGB[newMiddle]/multiplier-(newMinColor/multiplier - minColor));

        mainColorMultiplier=brightness*1.0f;
        minorColorMultiplier=brightness*1.0f;
        // The extreme channels use brightness alone. The middle channel is scaled by
        // newMiddleConstant/midColor; a middle channel of 0 or a grey takes brightness alone.
        midColorMultiplier = (midColor == 0 || maxColor == minColor) ? brightness : brightness * (newMiddleConstant/midColor);

        // Both rankings yield three distinct indices, so each source channel feeds exactly one
        // output channel, and the matrix permutes and scales the channels.
        mat[(5 * newMax) + max ] = mainColorMultiplier;
        mat[(5 * newMin) + min ] = minorColorMultiplier;
        mat[(5 * newMiddle) + middle ] = midColorMultiplier;

        ColorMatrix cm = new ColorMatrix();
        ColorMatrix sm = new ColorMatrix();
        cm.set(mat);
        sm.setSaturation(saturation);
        // postConcat places the saturation matrix after the channel mapping, so desaturation acts
        // on the already remapped colours.
        cm.postConcat(sm);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        paint.setAntiAlias(false);

        // The layer covers the whole bitmap, where the recoloured bitmap is drawn, and is
        // composited onto the output when restored.
        canvas.saveLayer(0,0,outputBitmap.getWidth(),outputBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG);

        canvas.drawBitmap(inputBitmap,0,0,paint);
        canvas.restore();
        // The input is recycled here, so callers must not use it after this call. Exceptions from
        // recycling are ignored.
        try {
            inputBitmap.recycle();
        }catch (Exception e){

        }

        return outputBitmap;
    }

    /**
     * A null set applies getDefaultValues. Otherwise the default value and the styled attributes
     * are read in separate try blocks, so a failure in one leaves the other's fields as they were.
     */
    public void getAttributes(AttributeSet attrs){
        if(attrs==null){
            getDefaultValues();
            return;
        }
        try {
            String defValueString;
            defValueString=attrs.getAttributeValue(ANDROID_NS, ATTR_DEFAULT_VALUE);
            // A value starting with @ is taken as a string resource id, and that string is parsed.
            // Example: "25" gives 25. A missing attribute passes null to Integer.valueOf, which
            // throws, so mDefaultValue keeps its previous value.
            mDefaultValue=Integer.valueOf((defValueString != null && defValueString.substring(0, 1).equals("@")) ?
                    mContext.getString(Integer.valueOf(defValueString.substring(1))) : defValueString);
        } catch (Exception e) { }

        try {
            // Attributes that are absent fall back to 0 and 100, with percent display on and
            // colour display off. The array is recycled after reading.
            TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.com_norlano_ui_preferences_Seekbar);
            mMinValue = a.getInt(R.styleable.com_norlano_ui_preferences_Seekbar_aui_minValue, DEFAULT_MIN_VALUE);
            mMaxValue = a.getInt(R.styleable.com_norlano_ui_preferences_Seekbar_aui_maxValue, DEFAULT_MAX_VALUE);
            mDisplayPercent = a.getBoolean(R.styleable.com_norlano_ui_preferences_Seekbar_aui_displayPercent, true);
            mDisplayColor = a.getBoolean(R.styleable.com_norlano_ui_preferences_Seekbar_aui_displayColor, false);

            a.recycle();
        } catch (Exception e) { }
    }

    /**
     * Matches the styled fallbacks and sets the default value to 0.
     */
    public void getDefaultValues(){
        mMinValue = DEFAULT_MIN_VALUE;
        mMaxValue = DEFAULT_MAX_VALUE;
        mDisplayColor = false;
        mDisplayPercent = true;
        mDefaultValue = DEFAULT_CURRENT_VALUE;
    }

    @Override
    protected View onCreateDialogView() {
        // Reloaded each time the dialog is built, so a slider position from a cancelled dialog is
        // dropped.
        mCurrentValue=getPersistedInt(mDefaultValue);
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.aui_pref_dialog_slider, null);

        if(mDisplayColor){
            ((TextView) layout.findViewById(R.id.dialogMessage)).setVisibility(View.GONE);
        }else{
            ((TextView) layout.findViewById(R.id.dialogMessage)).setText(super.getDialogMessage());
        }

        mSeekBar = (SeekBar) layout.findViewById(R.id.seek_bar);
        // The slider is zero-based. Example: min 10 and max 50 give setMax(40), and a stored value
        // of 25 becomes progress 15.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setProgress(mCurrentValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        mValueText = (TextView)layout.findViewById(R.id.current_value);
        // The percent sign appears only when percent display is on and colour mode is off.
        if(mDisplayPercent && !mDisplayColor)
            mValueText.setText(Integer.toString(mCurrentValue)+"%");
        else
            mValueText.setText(Integer.toString(mCurrentValue));

        mCurrentColorImage = (ImageView)layout.findViewById(R.id.color_view);
        if(!mDisplayColor)
            mCurrentColorImage.setVisibility(View.GONE);
        else
            mCurrentColorImage.setBackgroundColor(colorRange[mCurrentValue - mMinValue]);

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult){
        super.onDialogClosed(positiveResult);

        // A cancelled dialog returns before anything is saved. notifyChanged runs on every
        // positive close, even when shouldPersist is false.
        if(!positiveResult)
            return;

        if(shouldPersist())
            persistInt(mCurrentValue);

        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch){
        // Adds the minimum back, reversing the offset applied in setProgress.
        mCurrentValue=mMinValue+progress;
        if(mDisplayColor){
            mValueText.setText(Integer.toString(mCurrentValue));
            // colorRange is indexed by progress, so its first entry corresponds to the minimum
            // value.
            mCurrentColorImage.setBackgroundColor(colorRange[progress]);
            return;
        }

        if(mDisplayPercent)
            mValueText.setText(Integer.toString(mCurrentValue)+"%");
        else
            mValueText.setText(Integer.toString(mCurrentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek){}

    @Override
    public void onStopTrackingTouch(SeekBar seek){}

    /**
     * Packed colours indexed by slider progress, used for the swatch and as recolouring targets in
     * updateColor.
     */
    public static final int[] colorRange = {
            -3973348, -3972068, -3970788, -3969508, -3968228, -3966948, -3965412,
            -3964132, -3962852, -3961572, -3960292, -3958756, -3957476, -3956196, -3954916, -3953636, -3952100,
            -3950820, -3949540, -3948260, -3947748, -4340964, -4668644, -4996324, -5324004, -5651684, -6044900,
            -6372580, -6700260, -7027940, -7355620, -7748836, -8076516, -8404196, -8731876, -9059556, -9452772,
            -9780452, -10108132, -10435812, -10763492, -11156708, -11484388, -11812068, -12139748, -12467428, -12860644,
            -13188324, -13516004, -13843684, -14171364, -14564580, -14892260, -14892260, -14892255, -14892250,
            -14892245, -14892240, -14892234, -14892229, -14892224, -14892219, -14892214, -14892209, -14892203,
            -14892198, -14892193, -14892188, -14892183, -14892177, -14892172, -14892167, -14892162, -14892157,
            -14892151, -14892146, -14892141, -14892136, -14892131, -14892125, -14892120, -14892115, -14892110,
            -14892105, -14892099, -14892094, -14892093, -14893629, -14894909, -14896189, -14897469, -14898749,
            -14900285, -14901565, -14902845, -14904125, -14905405, -14906941, -14908221, -14909501, -14910781,
            -14912061, -14913597, -14914877, -14916157, -14917437, -14918717, -14920253, -14921533, -14922813,
            -14924093, -14925373, -14926909, -14928189, -14929469, -14930749, -14932029, -14933565, -14934845,
            -14934845, -14607165, -14279485, -13951805, -13624125, -13230909, -12903229, -12575549, -12247869,
            -11920189, -11592509, -11199293, -10871613, -10543933, -10216253, -9888573, -9495357, -9167677, -8839997,
            -8512317, -8184637, -7791421, -7463741, -7136061, -6808381, -6480701, -6087485, -5759805, -5432125,
            -5104445, -4776765, -4383549, -4055869, -3990333, -3990339, -3990344, -3990349, -3990354, -3990359,
            -3990365, -3990370, -3990375, -3990380, -3990385, -3990391, -3990396, -3990401, -3990406, -3990411,
            -3990417, -3990422, -3990427, -3990432, -3990437, -3990443, -3990448, -3990453, -3990458, -3990463,
            -3990469, -3990474, -3990479, -3990484, -3990489, -3990495, -3990500, -3990500, -3989220, -3987940,
            -3986660, -3985380, -3983844, -3982564, -3981284, -3980004, -3978724, -3977444, -3975908, -3974628,
            -3973348, -3972068, -3970788, -3969252
    };
}
