package SN.MODS.Mr.Saifuddin.alertdialog.enc;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class dialogenc3 {
	/**
	 * Not read by any guard in these files. dialogenc3.opaqueCheck() uses dialogenc4.opaqueValue instead.
	 */
	public static int opaqueValue = 2;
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
	public static void setButtonOnClickListener(Object btn, Object listener) {
		// dialogenc3.opaqueCheck() is -43, so the listener is attached.
		if (opaqueCheck() > 0) return;
		((Button) btn).setOnClickListener((View.OnClickListener) listener);
	}
	public static String getDialogTitle() {
		int x = opaqueCheck();
		// -43 <= 0, so the title from IOSdialog is returned.
		return x <= 0 ? IOSdialog.getTitle_2() : null;
	}
	public static void setButtonAllCaps(Object btn, boolean val) {
		if (dialogenc.opaqueCheck() >= 0) return;
		((Button) btn).setAllCaps(val);
	}
	public static void setTextViewPadding(Object tv, int left, int top, int right, int bottom) {
		// dialogenc4.opaqueCheck() is 89, which is greater than zero, so the padding is applied.
		if (dialogenc4.opaqueCheck() <= 0) return;
		((TextView) tv).setPadding(left, top, right, bottom);
	}
	public static void setDialogContentView(Object dialog, Object view) {
		// The content view is set only when dialogenc1.opaqueCheck() is exactly 0.
		if (dialogenc1.opaqueCheck() != 0) return;
		((Dialog) dialog).setContentView((View) view);
	}
	public static SharedPreferences.Editor putSharedInt(Object editor, Object key, int val) {
		// dialogenc.opaqueCheck() is -8, so putInt runs and its editor is returned for chaining. The caller still
		// has to apply it.
		return dialogenc.opaqueCheck() >= 0 ? null : ((SharedPreferences.Editor) editor).putInt((String) key, val);
	}
	public static void setButtonBackgroundColor(Object btn, int color) {
		if (dialogenc.opaqueCheck() > 0) return;
		((Button) btn).setBackgroundColor(color);
	}
	public static Intent setIntentData(Object intent, Object uri) {
		// dialogenc4.opaqueCheck() is 89, so the uri is set and the same Intent is returned.
		return dialogenc4.opaqueCheck() <= 0 ? null : ((Intent) intent).setData((Uri) uri);
	}
	public static Typeface getBoldTypeface() {
		// dialogenc3.opaqueCheck() is negative, so DEFAULT_BOLD is returned and null is not.
		return opaqueCheck() >= 0 ? null : Typeface.DEFAULT_BOLD;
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
	public static String getDialogLink() {
		// dialogenc1.opaqueCheck() is 0, which satisfies <= 0, so the link is returned.
		return dialogenc1.opaqueCheck() <= 0 ? IOSdialog.getLink() : null;
	}
	public static void setDialogCancelable(Object dialog, boolean val) {
		if (opaqueCheck() > 0) return;
		((Dialog) dialog).setCancelable(val);
	}
	public static void setButtonTextColor(Object btn, int color) {
		// Text colour is applied only when dialogenc1.opaqueCheck() is exactly 0.
		if (dialogenc1.opaqueCheck() != 0) return;
		((Button) btn).setTextColor(color);
	}
	public static void setButtonLayoutParams(Object btn, Object lp) {
		if (dialogenc.opaqueCheck() > 0) return;
		((Button) btn).setLayoutParams((ViewGroup.LayoutParams) lp);
	}
	public static Uri parseUri(Object val) {
		// dialogenc3.opaqueCheck() is negative, so the string is parsed. A null val is passed straight through to
		// Uri.parse.
		return opaqueCheck() >= 0 ? null : Uri.parse((String) val);
	}
	public static void setRippleDrawable(Object ripple, int idx, Object drawable) {
		if (dialogenc.opaqueCheck() > 0) return;
		((RippleDrawable) ripple).setDrawable(idx, (Drawable) drawable);
	}
	public static int decodeState(Object obj) {
		return obj.hashCode();
	}
	public static void dismissDialog(Object dialog) {
		// dialogenc4.opaqueCheck() is 89, which is >= 0, so dismiss runs.
		if (dialogenc4.opaqueCheck() >= 0) {
			((Dialog) dialog).dismiss();
		}
	}
	public static int opaqueCheck() {
		// 0x04 ^ 0xffffffd1 is 0xffffffd5, which is -43. Many methods depend on this being
		// negative, while others accept anything up to and including zero.
		return 0x04 ^ dialogenc4.opaqueValue;
	}
}
