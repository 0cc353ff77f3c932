package constant;

/**
 * Zone (adz) codes the ad adapters treat apart.
 */
public class AdCodeConstants {
    /**
     * The interstitial zone whose ad shows under the touch-to-close overlay.
     */
    public static final String ADS_CODE_INTERSTITAL5 = "INTERSTITAL5";
}
