/*
 * Computes MD5 digests and formats them as hex text: a UTF-8 string's digest as 32 lowercase
 * digits, its 16 middle digits in uppercase, or a whole file's digest. Each method creates its own
 * MessageDigest, so calls share no state.
 */
package com.renrania.goodlook.reader.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具
 * 
 * 
 */
public class MD5Encoder {

    /**
     * 使用md5的算法计算摘要, 返回32位小写十六进制字符串
     */
    public static String EncoderByMd5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("utf-8"));
            StringBuffer buf = new StringBuffer();
            byte[] b = md.digest();
            for (int i = 0; i < b.length; i++) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; a byte of -1
                // becomes 255 and prints as "ff".
                int a = b[i];
                if (a < 0) {
                    a += 256;
                }
                // Values below 16 print as a single digit, so a 0 is prepended to keep two digits
                // per byte: 5 becomes "05", and the result stays at 32 characters.
                if (a < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(a));

            }
            return buf.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step throws, including a null plainText, so callers get an empty string
        // rather than null.
        return "";
    }

    /**
     * 使用md5的算法计算摘要, 返回中间16位大写十六进制字符串
     */
    public static String EncoderByMd5_16(String plainText) {
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            // Without MD5 the whole process ends here instead of returning.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If UTF-8 encoding failed, update was never called and this is the digest of empty input.
        byte[] encryption = algorithm.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < encryption.length; i++) {
            // 0xFF & widens the signed byte to 0..255 before formatting, and single-digit results
            // get a leading 0, the same padding as EncoderByMd5.
            if (Integer.toHexString(0xFF & encryption[i]).length() == 1)
                hexString.append("0").append(
                        Integer.toHexString(0xFF & encryption[i]));
            else
                hexString.append(Integer.toHexString(0xFF & encryption[i]));
        }
        // Characters 8 to 23 of the 32-digit string are the hex of digest bytes 4 through 11.
        return hexString.substring(8, 24).toString().toUpperCase();
    }

    /*******************************************************************************************/
    /**** 计算文件的MD5值 ****/
    /******************************************************************************************/
    public static String getFileMD5(File file) {
        String value = null;
        // Directories and missing paths skip hashing and return null.
        if (file.isFile()) {
            byte[] buffers = new byte[1024];
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                int len = -1;
                while ((len = in.read(buffers, 0, 1024)) != -1) {
                    digest.update(buffers, 0, len);
                }
                in.close();
                // Sign 1 makes the digest a positive number. BigInteger drops leading zero bytes,
                // and %032x pads them back, so the string always has 32 lowercase digits.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                value = String.format("%032x", bigInt);
            } catch (Exception e1) {
                e1.printStackTrace();
                // value is still null here, because it is only assigned after the digest succeeds.
                return value;
            }

        }
        return value;
    }

}
