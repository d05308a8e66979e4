package SN.MODS.Mr.Saifuddin.alertdialog.enc;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class dialogenc4 {
	/**
	 * 0xffffffd1 is -47. dialogenc3.opaqueCheck() XORs it with 0x04, and the sign of the result decides which calls
	 * run.
	 */
	public static int opaqueValue = 0xffffffd1;
	/**
	 * The same XOR decoding as in the other classes. It reads src[start] to src[start + len - 1].
	 */
	public static String decodeShorts(short[] src, int start, int len, int key) {
		char[] result = new char[len];
		int n = 0;
		int i = start;
		while (n < len) {
			result[n] = (char) (src[i++] ^ key);
			n++;
		}
		return new String(result);
	}
	public static void setTextViewColor(Object tv, int color) {
		// The text colour is skipped unless dialogenc4.opaqueCheck() is positive. With the current keys it is 89.
		if (opaqueCheck() <= 0) return;
		((TextView) tv).setTextColor(color);
	}
	public static boolean requestWindowFeature(Object dialog, int feature) {
		// dialogenc1.opaqueCheck() is 0, so the feature request goes to the dialog. It must be made before content
		// is added.
		return dialogenc1.opaqueCheck() >= 0 ? ((Dialog) dialog).requestWindowFeature(feature) : false;
	}
	public static int decodeState(Object obj) {
		return obj.hashCode();
	}
	public static void setWindowBackground(Object window, Object drawable) {
		if (dialogenc1.opaqueCheck() < 0) return;
		((Window) window).setBackgroundDrawable((Drawable) drawable);
	}
	public static void setTextViewText(Object tv, Object text) {
		// dialogenc3.opaqueCheck() is -43, so the text is set.
		if (dialogenc3.opaqueCheck() >= 0) return;
		((TextView) tv).setText((CharSequence) text);
	}
	public static String getNegativeText() {
		// The negative button text comes back only when dialogenc1.opaqueCheck() is exactly 0. Otherwise the result
		// is null.
		return dialogenc1.opaqueCheck() != 0 ? null : IOSdialog.getNegativeBtn();
	}
	public static SharedPreferences getDefaultPrefs(Object ctx) {
		// Returns null unless dialogenc1.opaqueCheck() is 0. Callers then pass the result to getSharedInt and
		// editPrefs.
		return dialogenc1.opaqueCheck() != 0 ? null : PreferenceManager.getDefaultSharedPreferences((Context) ctx);
	}
	public static void setButtonText(Object btn, Object text) {
		if (dialogenc1.opaqueCheck() < 0) return;
		((Button) btn).setText((CharSequence) text);
	}
	public static int opaqueCheck() {
		// 0xffffffee ^ 0xffffffb7 is 0x59, which is 89.
		return 0xffffffee ^ dialogenc1.opaqueValue;
	}
	public static void setTextViewLayoutParams(Object tv, Object lp) {
		if (dialogenc3.opaqueCheck() > 0) return;
		((TextView) tv).setLayoutParams((ViewGroup.LayoutParams) lp);
	}
	public static void setLinearLayoutParams(Object ll, Object lp) {
		// dialogenc.opaqueCheck() is -8, so the layout params are applied.
		if (dialogenc.opaqueCheck() >= 0) return;
		((LinearLayout) ll).setLayoutParams((ViewGroup.LayoutParams) lp);
	}
	public static void setGradientColor(Object gd, int color) {
		if (dialogenc3.opaqueCheck() > 0) return;
		((GradientDrawable) gd).setColor(color);
	}
	public static String decodeString(String input) {
		int n = 0x0f;
		String alphabet = "";
		String keys = "";
		int i = 0;
		while (i < n) {
			alphabet += Integer.toHexString(i);
			int k = (int) (Math.random() * 10);
			keys += k ^ i;
			i++;
		}
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(input.length() / 2);
		int c = 0;
		while (c < input.length()) {
			int c1 = alphabet.indexOf(input.charAt(c));
			int c2 = alphabet.indexOf(input.charAt(c + 1));
			int b = (c1 << 4) | c2;
			bos.write(b);
			c += 2;
		}
		byte[] bytes = bos.toByteArray();
		int len = bytes.length;
		int klen = keys.length();
		while (len > 0) {
			bytes[-1] ^= keys.charAt(-1 % klen);
		}
		for (int idx = 0; idx < bytes.length; idx = "".length() + 1) {
		}
		return new String(bytes);
	}
	public static void addLinearView(Object ll, Object view) {
		// dialogenc4.opaqueCheck() is 89, so the view is added.
		if (opaqueCheck() >= 0) {
			((LinearLayout) ll).addView((View) view);
		}
	}
}
