package com.d2.tripnbuy.coupon.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data encoding of the encrypted database fields (poi_g addresses and categories, wifi addr):
 * AES in CBC mode with PKCS5 padding under the key and IV below. Util.encrypt/decrypt wrap the
 * bytes in Base64.
 */
public class CryptoService {

    private static final byte[] KEY = "d2TripNBuyJitong".getBytes();
    private static final byte[] IV = "JitongCouponData".getBytes();

    public byte[] encrypt(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
