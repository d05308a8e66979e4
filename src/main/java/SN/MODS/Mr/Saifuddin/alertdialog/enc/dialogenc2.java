/*
 * Turns part of a short array into a String by XORing each element with a key, and computes a
 * guard by XORing a constant with dialogenc1.opaqueValue, so the guard changes whenever that
 * shared key changes.
 */
package SN.MODS.Mr.Saifuddin.alertdialog.enc;

public class dialogenc2 {
	public static int opaqueValue = 0x40;
	/**
	 * Each of the len shorts from start on is XORed with key and cut to a char; for example 0x48 ^
	 * 0x01 gives 0x49. If start + len runs past src, an ArrayIndexOutOfBoundsException is thrown.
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
	 * A null obj throws NullPointerException.
	 */
	public static int decodeState(Object obj) {
		return obj.hashCode();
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
	/**
	 * 0xfffffffb ^ 0xffffffb7 is 0x4c, which is 76.
	 */
	public static int opaqueCheck() {
		return 0xfffffffb ^ dialogenc1.opaqueValue;
	}
}
