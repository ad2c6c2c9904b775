package motion;

import android.content.Context;
import android.graphics.Color;

public class ColorResolver {

    /**
     * Reads a colour resource as rgb in 0..1, each channel multiplied by scale.
     */
    public static float[] resolve(Context context, int colorRes, float scale) {
        // getColor with a Theme argument needs API 23. Alpha is dropped.
        int color = context.getResources().getColor(colorRes, null);
        // Example: red 255 with scale 0.5 gives 0.5.
        return new float[]{
                Color.red(color) / 255f * scale,
                Color.green(color) / 255f * scale,
                Color.blue(color) / 255f * scale};
    }
}
