/*
 * Builds a dialog by hand and shows it at once. showDialog stacks a title, a message, a one-pixel
 * divider and a row of two buttons in a vertical card, sets that card as the content and gives the
 * window a rounded white background. The helpers text and button give the labels and buttons their
 * shared styling, and each property is set through the dialogenc helper classes rather than on the
 * views directly.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc1;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc3;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc4;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The mod's dialog: a rounded card without a title bar, with IOSdialog's title and message above
 * a line and two buttons. The positive button opens IOSdialog's link, the negative one dismisses.
 */
class IosDialog {

    /**
     * Each call makes a new Dialog, and the negative button's listener is given this same
     * instance.
     */
    static void showDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialogenc4.requestWindowFeature(dialog, Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used both as text padding and as corner radius; at density 2.0 it is 32
        // px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout card = new LinearLayout(context);
        dialogenc.setLinearOrientation(card, LinearLayout.VERTICAL);
        // The title gets no bottom padding, so the message sits right under it, while the message
        // keeps full padding below as the gap above the divider.
        TextView title = text(context, dialogenc3.getDialogTitle(), 18, padding, 0);
        dialogenc.setTextViewTypeface(title, dialogenc3.getBoldTypeface());
        dialogenc4.addLinearView(card, title);
        dialogenc4.addLinearView(card, text(context, dialogenc1.getDialogMessage(), 14, padding, padding));

        View line = new View(context);
        dialogenc1.setViewBackgroundColor(line, Color.LTGRAY);
        // Full width and exactly one pixel high, whatever the density.
        dialogenc1.setViewLayoutParams(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        dialogenc4.addLinearView(card, line);

        LinearLayout buttons = new LinearLayout(context);
        dialogenc.setLinearOrientation(buttons, LinearLayout.HORIZONTAL);
        Button negative = button(context, dialogenc4.getNegativeText());
        Button positive = button(context, dialogenc1.getPositiveText());
        dialogenc3.setButtonOnClickListener(negative, new DismissDialogListener(dialog));
        dialogenc3.setButtonOnClickListener(positive, new OpenLinkListener(context));
        dialogenc4.addLinearView(buttons, negative);
        dialogenc4.addLinearView(buttons, positive);
        dialogenc4.addLinearView(card, buttons);

        GradientDrawable background = new GradientDrawable();
        dialogenc4.setGradientColor(background, Color.WHITE);
        dialogenc.setGradientCornerRadius(background, padding);
        dialogenc3.setDialogContentView(dialog, card);
        // The window's own background is replaced by the rounded drawable, so the card's corners
        // follow its radius.
        dialogenc4.setWindowBackground(dialogenc1.getDialogWindow(dialog), background);
        dialogenc1.showDialog(dialog);
    }

    /**
     * Makes a centred black label; the top and side padding share one value, and paddingBottom is
     * given on its own.
     */
    private static TextView text(Context context, String text, float size, int padding, int paddingBottom) {
        TextView view = new TextView(context);
        dialogenc4.setTextViewText(view, text);
        dialogenc.setTextViewTextSize(view, size);
        dialogenc.setTextViewGravity(view, Gravity.CENTER);
        dialogenc4.setTextViewColor(view, Color.BLACK);
        dialogenc3.setTextViewPadding(view, padding, padding, padding, paddingBottom);
        return view;
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        dialogenc4.setButtonText(button, text);
        dialogenc3.setButtonAllCaps(button, false);
        dialogenc3.setButtonTextColor(button, dialogenc1.parseColorString("#007AFF"));
        dialogenc3.setButtonBackgroundColor(button, Color.TRANSPARENT);
        // Width 0 with weight 1 gives each of the two buttons half of the row.
        dialogenc3.setButtonLayoutParams(button,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
