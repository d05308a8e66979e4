package circle.game.font;

/**
 * Ad unit, test devices and the promoted app's package.
 */
public class AdConfig {

    // Google's published test interstitial unit.
    public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String hashIdA = "TEST_DEVICE_A";
    public static final String hashIdB = "TEST_DEVICE_B";
    public static final String promoAppPackage = "com.examplestudio.promo";
}
