/*
 * Encrypts and decrypts strings with AES, with ciphertext carried as uppercase hex. Each public
 * call turns the key string into UTF-8 bytes and derives a 128-bit key from them through
 * getRawKey. It then runs the private byte-array cipher and converts the result with toHex or
 * toByte. A null key string falls back to AES_KEY, and any exception inside the public encrypt or
 * decrypt is printed and turned into a null result.
 */
package com.renrania.goodlook.reader.encryption;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {

	public static final String AES_KEY = "YOUR_AES_KEY";
	public static final String CHARSET = "UTF-8";

	private static final String HEX = "0123456789ABCDEF";

	private static byte[] decrypt(byte[] rawKey, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec kS = new SecretKeySpec(rawKey, "AES");
		// Plain "AES" leaves mode and padding to the provider's default; encrypt uses the same
		// transformation string, so both directions agree.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, kS);
		return cipher.doFinal(data);
	}

	private static byte[] encrypt(byte[] rawKey, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Returns null for a missing key or message; the public encrypt then turns that null into
		// an empty string through toHex.
		if (rawKey == null || data == null)
			return null;
		SecretKeySpec kS = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, kS);
		return cipher.doFinal(data);
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// b >> 4 binds tighter than &, so the high nibble is shifted down and then masked. For b =
		// (byte)0xAB (-85), b >> 4 is -6, which masks to 0xA and gives 'A'; b & 0xF gives 'B', so
		// "AB" is appended.
		sb.append(HEX.charAt(0xF & b >> 4)).append(
				HEX.charAt(b & 0xF));
	}

	public static String decrypt(String msgKey, String hexCipher) {
		if (msgKey == null)
			msgKey = AES_KEY;
		try {
			byte[] keyBytes = msgKey.getBytes(CHARSET);
			byte[] raw = AESEncryptor.getRawKey(keyBytes);

			byte[] data = toByte(hexCipher);

			byte[] result = decrypt(raw, data);

			// Builds the String from the decrypted bytes using the platform default charset.
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String msgKey, String msg) {
		if (msgKey == null) {
			msgKey = AES_KEY;
		}

		try {
			byte[] keyBytes = msgKey.getBytes(CHARSET);
			byte[] raw = getRawKey(keyBytes);
			byte[] data = msg.getBytes(CHARSET);
			byte[] result = encrypt(raw, data);

			return toHex(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	private static byte[] getRawKey(byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		KeyGenerator kGen = KeyGenerator.getInstance("AES");
		SecureRandom sR = null;
		// From API 17 the SHA1PRNG instance is requested by name from the "Crypto" provider; older
		// versions take the default provider's SHA1PRNG.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			sR = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sR = SecureRandom.getInstance("SHA1PRNG");
		}
		// The seed comes from the key string. encrypt and decrypt each derive the key separately
		// through this method, so a round trip only works when the same seed produces the same key
		// bytes each time.
		sR.setSeed(seed);

		// 128 is the key length in bits, so getEncoded returns 16 bytes.
		kGen.init(128, sR);

		SecretKey sKey = kGen.generateKey();
		return sKey.getEncoded();
	}

	public static byte[] toByte(String hexString) {
		if (hexString == null || "".equals(hexString))
			return null;
		// Two hex digits make one byte, and with an odd length the last digit is ignored. For
		// "0aFF", len is 2 and the result is {0x0A, -1}: Integer.valueOf("FF", 16) is 255, and
		// byteValue wraps it to -1.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		return result;
	}

	public static String toHex(String text)
			throws UnsupportedEncodingException {
		return toHex(text.getBytes(CHARSET));
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuffer stringBuffer = new StringBuffer(2 * bytes.length);
		// The loop has no condition; the check inside returns once every byte is appended, so an
		// empty array gives an empty string.
		for (int i = 0;; i++) {
			if (i >= bytes.length)
				return stringBuffer.toString();
			appendHex(stringBuffer, bytes[i]);
		}
	}
}
