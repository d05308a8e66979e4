/*
 * Launches the menu activity and searches every dialog Robolectric recorded as shown for the one
 * whose views include a text equal to IOSdialog's second title. It then checks four things: the
 * window has no title bar, the background is a rounded gradient card, the message is present, and
 * the two buttons act. Clicking the positive button must start a view intent for IOSdialog's link,
 * and clicking the negative button must close the dialog.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import circle.game.bead16.Bead16;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IosDialogTest {

    @Test
    public void menuStartShowsTheCardWhosePositiveButtonOpensTheLinkAndNegativeDismisses() {
        Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().get();
        Dialog dialog = null;
        List<TextView> texts = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            List<TextView> found = new ArrayList<>();
            collect(shown.getWindow().getDecorView(), found);
            // When more than one shown dialog matches, the last one in the list is kept, together
            // with its text views.
            if (textOf(found, IOSdialog.getTitle_2()) != null) {
                dialog = shown;
                texts = found;
            }
        }
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // A corner radius above zero is what marks the background as a rounded card.
        GradientDrawable card = (GradientDrawable) dialog.getWindow().getDecorView().getBackground();
        assertTrue(card.getCornerRadius() > 0);
        assertTrue(textOf(texts, IOSdialog.getMessage()) != null);

        Button positive = (Button) textOf(texts, IOSdialog.getPositiveBtn());
        Button negative = (Button) textOf(texts, IOSdialog.getNegativeBtn());
        positive.performClick();
        Intent opened = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(IOSdialog.getLink()), opened.getData());

        negative.performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first walk that keeps children in index order; a TextView is collected and not
     * descended into, and since Button extends TextView the buttons are found too.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView textOf(List<TextView> views, String text) {
        for (TextView view : views) {
            // contentEquals compares characters, so a styled CharSequence with the same text
            // matches; the first match wins, and null means no view carries the text.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
