/*
 * Holds only path constants relative to the app's assets, all inside the fonts folder; nothing
 * here loads a typeface, so a wrong path fails only where a caller loads it.
 */
package circle.game.font;

/**
 * Asset paths of the typefaces given to Typeface.createFromAsset.
 */
public class FontFiles {

    public static final String xcelsionFont = "fonts/xcelsion.ttf";
    public static final String chromeFont = "fonts/chrome.ttf";
    public static final String arapeyFont = "fonts/arapey.ttf";
    public static final String fireyeFont = "fonts/fireye.ttf";
    public static final String bengaliFont = "fonts/bengali.ttf";
    public static final String abrilFatFaceFont = "fonts/abril_fatface.ttf";
    public static final String abrilFatFaceAltFont = "fonts/abril_fatface_alt.ttf";
}
