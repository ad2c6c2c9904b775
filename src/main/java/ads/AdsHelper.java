package ads;

import android.app.Activity;

import com.norlano.ui.ads.AdsHelperDummy;
import com.norlano.ui.ads.AdsHelperInterface;

/**
 * The app's ads helper. No ad network is here, so it is the library's AdsHelperDummy: it shows no
 * ads and gives no rewards.
 */
public class AdsHelper extends AdsHelperDummy {

    /**
     * Both arguments are ignored; the superclass's no-argument constructor runs.
     */
    public AdsHelper(final Activity activity, final AdsHelperInterface.AdScreen adScreen) {
    }
}
