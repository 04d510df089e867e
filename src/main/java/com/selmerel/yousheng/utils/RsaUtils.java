/*
 * Generates RSA key pairs, parses Base64 keys and encrypts and decrypts in chunks with
 * RSA/ECB/PKCS1Padding. Public keys are parsed as X.509 and private keys as PKCS#8, after
 * Base64Utils decodes the text. encryptRsa encrypts the message bytes block by block and returns
 * upper-case hex. decryptRsa turns the hex back into bytes, decrypts block by block and reads the
 * result as UTF-8. generateAndStoreKeys fills the static publicKey and privateKey strings that the
 * getters return.
 */
package com.selmerel.yousheng.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具类。提供加密，解密，生成密钥对等方法。
 */
public class RsaUtils {

    /**
     * Both hold Base64 text and stay null until generateAndStoreKeys succeeds.
     */
    public static String privateKey;
    public static String publicKey;

    /**
     * 生成密钥对。注意这里是生成密钥对KeyPair，再由密钥对获取公私钥
     *
     * @return
     * @throws Exception
     */
    public static KeyPair generateKeyPair() throws Exception {
        SecureRandom sr = new SecureRandom();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // The 1024-bit size must match the KEYBIT constants in encryptBytes and decryptBytes,
        // which derive their block sizes from it.
        final int KEY_SIZE = 1024;
        kpg.initialize(KEY_SIZE, sr);
        KeyPair kp = kpg.generateKeyPair();
        return kp;
    }

    /**
     * 还原私钥，PKCS8EncodedKeySpec 用于构建私钥的规范
     *
     * @param keyBytes
     * @return
     * @throws Exception
     *
     */
    private static PrivateKey parsePrivateKey(String keyBytes) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] bs = Base64Utils.decode(keyBytes);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bs);
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /**
     * 还原公钥，X509EncodedKeySpec 用于构建公钥的规范
     *
     * @param keyBytes
     * @return
     * @throws Exception
     */
    private static PublicKey parsePublicKey(String keyBytes) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] bs = Base64Utils.decode(keyBytes);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bs);
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * 加密
     *
     * @param msg
     * @param publicKey
     * @return
     * @throws Exception
     */
    public static String encryptRsa(String msg, String publicKey) throws Exception {

        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // UTF-8 decoding in decryptRsa.
        return toHex(encryptBytes(msg.getBytes(), publicKey));
    }

    /**
     * 加密
     *
     * @param msg
     * @param publicKey
     * @return
     * @throws Exception
     */
    public static byte[] encryptBytes(byte[] msg, String publicKey) throws Exception {
        final int KEYBIT = 1024;
        final int RESERVEBYTES = 11;
        PublicKey key = parsePublicKey(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cache;
        byte[] plaintext = msg;
        // PKCS#1 v1.5 padding takes 11 bytes, so each plaintext block holds at most 1024/8 - 11 =
        // 117 bytes; 300 input bytes split into blocks of 117, 117 and 66 at offsets 0, 117 and
        // 234, each giving 128 ciphertext bytes, 384 in all.
        final int offSet = KEYBIT / 8 - RESERVEBYTES;
        int inputLen = plaintext.length;
        int offSet2 = 0;
        int i = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Empty input skips the loop and yields an empty array.
        while (inputLen - offSet2 > 0) {
            if (inputLen - offSet2 > offSet) {
                // 每块最大字节长度为密钥字节长度减去填充所需的11字节
                cache = cipher.doFinal(plaintext, offSet2, offSet);
            } else {
                cache = cipher.doFinal(plaintext, offSet2, inputLen - offSet2);
            }
            bout.write(cache, 0, cache.length);
            i++;
            // The next offset is derived from the block count, i times the block size.
            offSet2 = i * offSet;
        }
        byte[] fileEncr = bout.toByteArray();
        bout.close();

        // 加密后的数据
        return fileEncr;
    }

    /**
     * 解密
     *
     * @param cipherText
     * @param privateKey
     * @return
     * @throws Exception
     */

    public static String decryptRsa(String cipherText, String privateKey) throws Exception {

        byte[] str = hexToBytes(cipherText);
        str = decryptBytes(str, privateKey);
        return new String(str, StandardCharsets.UTF_8);
    }

    /**
     * 解密
     *
     * @param cipherText
     * @param privateKey
     * @return
     * @throws Exception
     */

    public static byte[] decryptBytes(byte[] cipherText, String privateKey) throws Exception {
        final int KEYBIT = 1024;
        final int RESERVEBYTES = 11;
        PrivateKey key = parsePrivateKey(privateKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] cache;
        byte[] plaintext = cipherText;
        // Each ciphertext block is the full 128-byte key length, so the 384 bytes from the example
        // above decrypt as blocks at offsets 0, 128 and 256; the input is expected in multiples of
        // 128, as encryptBytes produces.
        final int offSet = KEYBIT / 8;
        int inputLen = plaintext.length;
        int offSet2 = 0;
        int i = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while (inputLen - offSet2 > 0) {
            if (inputLen - offSet2 > offSet) {
                // 每块密文长度等于密钥字节长度
                cache = cipher.doFinal(plaintext, offSet2, offSet);
            } else {
                cache = cipher.doFinal(plaintext, offSet2, inputLen - offSet2);
            }
            bout.write(cache, 0, cache.length);
            i++;
            offSet2 = i * offSet;
        }
        byte[] bts = bout.toByteArray();
        bout.close();

        // 解密后的数据
        return bts;
    }

    /**
     * 字节数组转换十六进制字符串
     */
    private static String toHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, so byte -1 prints as "ff" rather
            // than a sign-extended value; a one-digit result gets a leading zero, so each byte
            // always yields two characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
        }
        return result.toUpperCase();
    }

    /**
     * 十六进制字符串转换字节数组
     */
    private static byte[] hexToBytes(String str) {
        byte[] result = null;
        if (str != null) {
            int result_length = str.length();
            // Null or odd-length input yields null instead of a byte array.
            if (result_length % 2 != 1) {
                result = new byte[result_length / 2];
                for (int i = 0; i != result_length / 2; i++) {
                    result[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
                }
            }
        }
        return result;
    }

    /**
     * Any exception is printed and swallowed, leaving the previous key strings in place, which are
     * null if no earlier call succeeded.
     */
    public static void generateAndStoreKeys() {
        try {
            KeyPair localKeyPair = generateKeyPair();
            privateKey =Base64Utils.encode(localKeyPair.getPrivate().getEncoded());
            publicKey = Base64Utils.encode(localKeyPair.getPublic().getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPublicKey(){
        return publicKey;
    }

    public static String getPrivateKey(){
        return privateKey;
    }
}
