package app.render;

import android.content.Context;

/**
 * What a renderer needs from the surface that hosts it; the wallpaper engine implements it.
 */
public interface RenderHost {

    Context getContext();

    int getWidth();

    int getHeight();

    /**
     * A wallpaper engine's own isPreview method has this same signature.
     */
    boolean isPreview();
}
