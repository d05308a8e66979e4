package circle.game.bead16;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command, not a test: `mvn -q test -Dtest=AppLauncher` (or RunApp's main). It starts the
 * stand-in game server, launches the menu (Bead16) under Robolectric, prints the texts on the menu
 * and writes target/screenshots/menu.png. Its name matches no test pattern, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Any free port, so that a test run elsewhere on 18089 does not clash; the app reads the
        // address from this property (ServerUrls).
        GameServer server = GameServer.start(0);
        System.setProperty("gameserver.url", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().visible().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Started " + menu.getClass().getName() + " (game server on port "
                    + server.getPort() + "). Texts on the menu:");
            View root = menu.getWindow().getDecorView();
            printTexts(root);
            File png = new File("target/screenshots/menu.png");
            png.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
