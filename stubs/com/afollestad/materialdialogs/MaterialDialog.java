// Stand-in for the material-dialogs library's MaterialDialog (its Builder, the button callback and
// the multi-choice callback), called by Bead16, BaseActivity and GameOnline. Each built dialog is
// a framework AlertDialog showing what the caller gave.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a framework AlertDialog in place of the library's own dialog views, styling the title,
 * content and items with spans, colouring check marks as list rows are added, and colouring the
 * buttons after show(). The positive button's listener is replaced after show(), so the dialog no
 * longer closes by itself. That button first hands the multi-choice callback the ticked indexes
 * and texts in ascending order, then calls onPositive, and closes only when there is no
 * multi-choice callback or that callback returned true. The negative button calls onNegative and
 * always closes. Ticks live in one array shared by the list and the positive button, seeded from
 * the selected indexes.
 */
public class MaterialDialog {

    /** Called with the dialog and the button pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** Called on the positive button with the ticked indexes and their texts; true closes the dialog. */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText;
        CharSequence[] items;
        Integer[] selected;
        Drawable icon;
        boolean cancelable = true;
        Typeface titleFont, contentFont;
        Integer titleColor, contentColor, itemColor, positiveColor, negativeColor, widgetColor;
        ListCallbackMultiChoice multiChoice;
        SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder positiveText(CharSequence positiveText) { this.positiveText = positiveText; return this; }
        public Builder negativeText(CharSequence negativeText) { this.negativeText = negativeText; return this; }
        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder icon(Drawable icon) { this.icon = icon; return this; }
        public Builder iconRes(int iconRes) { return icon(context.getDrawable(iconRes)); }
        /** Keeps the icon at the default size, which the framework dialog's title already does. */
        public Builder limitIconToDefaultSize() { return this; }
        public Builder typeface(Typeface titleFont, Typeface contentFont) { this.titleFont = titleFont; this.contentFont = contentFont; return this; }
        public Builder titleColor(int titleColor) { this.titleColor = titleColor; return this; }
        public Builder titleColorRes(int titleColorRes) { return titleColor(context.getColor(titleColorRes)); }
        public Builder contentColor(int contentColor) { this.contentColor = contentColor; return this; }
        public Builder contentColorRes(int contentColorRes) { return contentColor(context.getColor(contentColorRes)); }
        public Builder itemsColorRes(int itemColorRes) { itemColor = context.getColor(itemColorRes); return this; }
        public Builder positiveColor(int positiveColor) { this.positiveColor = positiveColor; return this; }
        public Builder negativeColor(int negativeColor) { this.negativeColor = negativeColor; return this; }
        public Builder widgetColor(int widgetColor) { this.widgetColor = widgetColor; return this; }
        public Builder items(int itemsArrayRes) { items = context.getResources().getTextArray(itemsArrayRes); return this; }
        public Builder itemsCallbackMultiChoice(Integer[] selected, ListCallbackMultiChoice callback) { this.selected = selected; multiChoice = callback; return this; }
        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }
        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            return new MaterialDialog(this);
        }
    }

    MaterialDialog(final Builder builder) {
        final boolean[] ticked = new boolean[builder.items == null ? 0 : builder.items.length];
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(styled(builder.title, builder.titleFont, builder.titleColor))
                .setIcon(builder.icon).setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveText, null);
        if (builder.content != null) {
            alert.setMessage(styled(builder.content, builder.contentFont, builder.contentColor));
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        if (builder.items != null) {
            CharSequence[] shown = new CharSequence[ticked.length];
            for (int i = 0; i < ticked.length; i++) {
                shown[i] = styled(builder.items[i], builder.contentFont, builder.itemColor);
            }
            if (builder.selected != null) {
                for (Integer index : builder.selected) {
                    ticked[index] = true;
                }
            }
            alert.setMultiChoiceItems(shown, ticked, (d, which, isChecked) -> ticked[which] = isChecked);
        }
        final AlertDialog dialog = alert.create();
        if (builder.widgetColor != null && builder.items != null) {
            dialog.getListView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    ((CheckedTextView) child).setCheckMarkTintList(ColorStateList.valueOf(builder.widgetColor));
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        dialog.show();
        if (builder.positiveColor != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        }
        if (builder.negativeColor != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            boolean close = true;
            if (builder.multiChoice != null) {
                List<Integer> which = new ArrayList<>();
                List<CharSequence> text = new ArrayList<>();
                for (int i = 0; i < ticked.length; i++) {
                    if (ticked[i]) {
                        which.add(i);
                        text.add(builder.items[i]);
                    }
                }
                close = builder.multiChoice.onSelection(this, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, DialogAction.POSITIVE);
            }
            if (close) {
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (builder.onNegative != null) {
                builder.onNegative.onClick(this, DialogAction.NEGATIVE);
            }
            dialog.dismiss();
        });
    }

    private static CharSequence styled(CharSequence text, Typeface font, Integer color) {
        SpannableString styled = new SpannableString(text);
        if (font != null) {
            styled.setSpan(new TypefaceSpan(font), 0, styled.length(), 0);
        }
        if (color != null) {
            styled.setSpan(new ForegroundColorSpan(color), 0, styled.length(), 0);
        }
        return styled;
    }
}
