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
	public static final String bm = "UTF-8";

	private static final String HEX = "0123456789ABCDEF";

	private static byte[] decrypt(byte[] bArr, byte[] bArr2)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec kS = new SecretKeySpec(bArr, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, kS);
		return cipher.doFinal(bArr2);
	}

	private static byte[] encrypt(byte[] bArr, byte[] bArr2)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (bArr == null || bArr2 == null)
			return null;
		SecretKeySpec kS = new SecretKeySpec(bArr, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, kS);
		return cipher.doFinal(bArr2);
	}

	private static void appendHex(StringBuffer paramStringBuffer, byte paramByte) {
		paramStringBuffer.append(HEX.charAt(0xF & paramByte >> 4)).append(
				HEX.charAt(paramByte & 0xF));
	}

	public static String decrypt(String str, String str2) {
		if (str == null)
			str = AES_KEY;
		try {
			byte[] bArr0 = str.getBytes(bm);
			byte[] raw = AESEncryptor.getRawKey(bArr0);

			byte[] bArr2 = toByte(str2);

			byte[] bArr3 = decrypt(raw, bArr2);

			return new String(bArr3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String msgKey, String msg) {
		if (msgKey == null) {
			msgKey = AES_KEY;
		}

		String retStr = null;
		try {
			byte[] bArr0 = msgKey.getBytes(bm);
			byte[] raw = getRawKey(bArr0);
			byte[] bArr2 = msg.getBytes(bm);
			byte[] bArr3 = encrypt(raw, bArr2);

			return toHex(bArr3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public static String fromHex(String paramString) {
		return new String(toByte(paramString));
	}

	private static byte[] getRawKey(byte[] paramArrayOfByte)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		KeyGenerator kGen = KeyGenerator.getInstance("AES");
		SecureRandom sR = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			sR = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sR = SecureRandom.getInstance("SHA1PRNG");
		}
		sR.setSeed(paramArrayOfByte);

		kGen.init(128, sR);

		SecretKey sKey = kGen.generateKey();
		return sKey.getEncoded();
	}

	public static byte[] toByte(String hexString) {
		if (hexString == null || "".equals(hexString))
			return null;
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		return result;
	}

	public static String toHex(String paramString)
			throws UnsupportedEncodingException {
		return toHex(paramString.getBytes(bm));
	}

	public static String toHex(byte[] paramArrayOfByte) {
		if (paramArrayOfByte == null)
			return "";
		StringBuffer stringBuffer = new StringBuffer(2 * paramArrayOfByte.length);
		for (int i = 0;; i++) {
			if (i >= paramArrayOfByte.length)
				return stringBuffer.toString();
			appendHex(stringBuffer, paramArrayOfByte[i]);
		}
	}
}
