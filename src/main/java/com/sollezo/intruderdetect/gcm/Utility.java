package com.sollezo.intruderdetect.gcm;

import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for the registration form: the password is kept and sent only as its SHA-1 hash.
 */
public class Utility {

    /** The SHA-1 hash of text (UTF-8), as 40 lower-case hex digits. */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when email has the form of an e-mail address. */
    public static boolean validate(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when plain hashes to storedSha1. */
    public static boolean compareSha1(String plain, String storedSha1) {
        return sha1(plain).equalsIgnoreCase(storedSha1);
    }
}
