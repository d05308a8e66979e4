package SN.MODS.Mr.Saifuddin.alertdialog.enc;

import SN.MODS.Mr.Saifuddin.alertdialog.IOSdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class dialogenc1 {
	/**
	 * -73 is 0xffffffb7. dialogenc.opaqueCheck(), dialogenc1.opaqueCheck(), dialogenc4.opaqueCheck() and dialogenc2.opaqueCheck() all XOR against this value, so editing
	 * it changes the result of every guard at once.
	 */
	public static int opaqueValue = -73;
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
	public static int getSharedInt(Object prefs, Object key, int def) {
		// dialogenc.opaqueCheck() is -8, so the stored int is read. The 0 branch is never reached with the current
		// keys.
		return dialogenc.opaqueCheck() < 0 ? ((SharedPreferences) prefs).getInt((String) key, def) : 0;
	}
	public static Window getDialogWindow(Object dialog) {
		// dialogenc4.opaqueCheck() is 89, so the dialog's window is returned and null is never produced.
		return dialogenc4.opaqueCheck() <= 0 ? null : ((Dialog) dialog).getWindow();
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
	public static String getDialogMessage() {
		return dialogenc3.opaqueCheck() < 0 ? IOSdialog.getMessage() : null;
	}
	public static void setViewLayoutParams(Object view, Object lp) {
		if (dialogenc3.opaqueCheck() > 0) return;
		((View) view).setLayoutParams((ViewGroup.LayoutParams) lp);
	}
	public static boolean getShowAlways() {
		return dialogenc3.opaqueCheck() > 0 ? false : IOSdialog.showAlways();
	}
	public static SharedPreferences.Editor editPrefs(Object prefs) {
		// The method requires dialogenc1.opaqueCheck() to be exactly 0. Any other key value makes it return null,
		// and callers would then fail on the editor.
		if (opaqueCheck() != 0) return null;
		return ((SharedPreferences) prefs).edit();
	}
	public static void startContextActivity(Object ctx, Object intent) {
		if (opaqueCheck() > 0) return;
		((Context) ctx).startActivity((Intent) intent);
	}
	public static int decodeState(Object obj) {
		return obj.hashCode();
	}
	public static void showDialog(Object dialog) {
		// The dialog is shown only when dialogenc3.opaqueCheck() is negative. That holds with dialogenc4.opaqueValue at 0xffffffd1,
		// where dialogenc3.opaqueCheck() is -43.
		if (dialogenc3.opaqueCheck() < 0) {
			((Dialog) dialog).show();
		}
	}
	public static int parseColorString(Object val) {
		// dialogenc4.opaqueCheck() is 89, so the string is parsed. Color.parseColor throws on a string it cannot
		// parse.
		return dialogenc4.opaqueCheck() <= 0 ? 0 : Color.parseColor((String) val);
	}
	public static void setViewBackgroundColor(Object view, int color) {
		if (dialogenc.opaqueCheck() >= 0) return;
		((View) view).setBackgroundColor(color);
	}
	public static void applyEditor(Object editor) {
		if (dialogenc3.opaqueCheck() > 0) return;
		((SharedPreferences.Editor) editor).apply();
	}
	public static int opaqueCheck() {
		// The constant equals dialogenc1.opaqueValue, so XORing the two gives 0. Several methods test for exactly 0,
		// so keep the two values in step.
		return 0xffffffb7 ^ opaqueValue;
	}
	public static String getPositiveText() {
		int x = opaqueCheck();
		// A result of 0 satisfies >= 0, so the positive button text is returned.
		return x >= 0 ? IOSdialog.getPositiveBtn() : null;
	}
}
