package circle.game.testsupport;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test-only: Robolectric's ShadowMediaPlayer knows no clip for a data source, so MediaPlayer.create
 * returns null. install() gives every source a 50 ms clip, so the app's sounds play and complete.
 * Robolectric resets the provider after each test: call install() in @Before.
 */
public final class TestMedia {
    private TestMedia() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }
}
