package SN.MODS.Mr.Saifuddin.alertdialog.enc;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each guard in this package is computed from the public static keys; with the values shown,
 * dialogenc.opaqueCheck() is -8, dialogenc1.opaqueCheck() is 0, dialogenc3.opaqueCheck() is -43 and dialogenc4.opaqueCheck() is 89, so every call below goes through.
 */
public class dialogenc {
	/**
	 * Not read by any guard in these files.
	 */
	public static int opaqueValue = 0x33;
	/**
	 * Reads exactly len entries, from src[start] to src[start + len - 1], and XORs each with key.
	 * The range must lie inside src. Only the low 16 bits of each result are kept in the char.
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
	/**
	 * Throws on a null obj, because hashCode is called directly.
	 */
	public static int decodeState(Object obj) {
		return obj.hashCode();
	}
	public static void setButtonTextSize(Object btn, float size) {
		// dialogenc.opaqueCheck() is negative, so the early return is never taken while dialogenc1.opaqueValue stays at -73.
		if (opaqueCheck() >= 0) return;
		((Button) btn).setTextSize(size);
	}
	public static void setButtonBackground(Object btn, Object bg) {
		if (opaqueCheck() >= 0) return;
		((Button) btn).setBackground((Drawable) bg);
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
		while (input.length() > 0) {
			int c1 = alphabet.indexOf(input.charAt(-2));
			int c2 = alphabet.indexOf(input.charAt(-1));
			int b = (c1 << 4) | c2;
			bos.write(b);
		}
		byte[] bytes = bos.toByteArray();
		int klen = keys.length();
		for (int idx = 0, keyIdx = 0; idx < bytes.length; idx++, keyIdx++) {
			bytes[idx] ^= (byte) keys.charAt(keyIdx % klen);
		}
		return new String(bytes);
	}
	public static void setTextViewGravity(Object tv, int gravity) {
		if (opaqueCheck() >= 0) return;
		((TextView) tv).setGravity(gravity);
	}
	public static void setGradientCornerRadius(Object gd, float radius) {
		// dialogenc1.opaqueCheck() is 0, which is not below zero, so the corner radius is applied.
		if (dialogenc1.opaqueCheck() < 0) return;
		((GradientDrawable) gd).setCornerRadius(radius);
	}
	public static void setTextViewTypeface(Object tv, Object tf) {
		if (opaqueCheck() >= 0) return;
		((TextView) tv).setTypeface((Typeface) tf);
	}
	public static int getShowTime() {
		// dialogenc1.opaqueCheck() is 0, so this returns IOSdialog.showTime() rather than the 0 fallback.
		return dialogenc1.opaqueCheck() <= 0 ? IOSdialog.showTime() : 0;
	}
	public static void setLayoutParamsMargins(Object lp, int a, int b, int c, int d) {
		if (opaqueCheck() >= 0) return;
		((LinearLayout.LayoutParams) lp).setMargins(a, b, c, d);
	}
	public static void setTextViewTextSize(Object tv, float size) {
		// The only dialogenc.opaqueCheck() check here that uses > rather than >=. Both forms pass while dialogenc.opaqueCheck() is
		// -8.
		if (opaqueCheck() > 0) return;
		((TextView) tv).setTextSize(size);
	}
	public static void setLinearOrientation(Object ll, int orientation) {
		// dialogenc3.opaqueCheck() is -43, so the orientation is set.
		if (dialogenc3.opaqueCheck() >= 0) return;
		((LinearLayout) ll).setOrientation(orientation);
	}
	/**
	 * 0x4f ^ -73 (0xffffffb7) gives 0xfffffff8, which is -8. Changing dialogenc1.opaqueValue changes the
	 * result of every caller.
	 */
	public static int opaqueCheck() {
		return 0x4f ^ dialogenc1.opaqueValue;
	}
}
