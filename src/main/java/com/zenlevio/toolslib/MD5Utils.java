/*
 * Turns strings or byte arrays into MD5 digests written as 32 lowercase hex characters. The three
 * methods differ in input and in how they fail. md5Password encodes the string with the platform
 * default charset and returns an empty string if MD5 is unavailable. getMD5 hashes raw bytes and
 * rethrows that failure unchecked. md5 encodes text as UTF-8 and returns null for null or empty
 * text or on any exception. PictureScale uses md5 to build cache file names.
 */
package com.zenlevio.toolslib;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5Password(String password) {
        try {
            // 创建加密对象
            MessageDigest digest = MessageDigest.getInstance("md5");
            // 调用加密对象的方法，加密的动作已经完成
            byte[] bs = digest.digest(password.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bs) {
                // 第一步，将数据全部转换成正数：
                String s = Integer.toHexString(b & 0xff);
                // 第二步，将所有的短的数据，补0，补齐成两位
                if (s.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(s);
            }
            // Each of the 16 digest bytes adds exactly two characters, so the result is 32
            // characters long.
            return stringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers get an empty string rather than null.
        return "";
    }

    public static String getMD5(byte[] keyBitmap) {
        byte[] keys;
        try {
            keys = MessageDigest.getInstance("MD5").digest(keyBitmap);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder sb = new StringBuilder(2 * keys.length);
        for (byte b : keys) {
            // Masking maps a byte such as -16 to 240, written f0; 0x0a becomes 10, which is below
            // 0x10 and is padded to 0a.
            int i = b & 0xff;
            if (i < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };   // 用来将字节转换成 16 进制表示的字符

        try {
            if (!TextUtils.isEmpty(text)) {
                byte[] strTemp = text.getBytes("UTF-8");
                MessageDigest mdTemp = MessageDigest.getInstance("MD5");
                mdTemp.update(strTemp);
                byte[] md = mdTemp.digest();  // MD5的计算结果是一个 128 位的长整数
                // 用字节表示就是 16 个字节
                char[] str = new char[md.length * 2];   // 每个字节用 16 进制表示的话，使用两个字符
                // 所以表示成 16 进制需要 32 个字符
                int k = 0;   // 表示转换结果中对应的字符位置

                // For the byte -89 (0xA7), >>> 4 on the sign-extended int gives 0x0FFFFFFA, and &
                // 0xf keeps 10, so the output is 'a' then '7'.
                for (byte byte0 : md) {    // 从第一个字节开始，对 MD5 的每一个字节
                    // 转换成 16 进制字符的转换
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];    // 取字节中高 4 位的数字转换
                    str[k++] = hexDigits[byte0 & 0xf];   // 取字节中低 4 位的数字转换
                }
                return new String(str);
            } else {
                // Null or empty text gives null, so callers that build names from it must handle
                // null.
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
