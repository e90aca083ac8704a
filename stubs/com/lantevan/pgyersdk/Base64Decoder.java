package com.lantevan.pgyersdk;

import android.util.Base64;

/**
 * Stand-in for the update SDK's Base64 decoder (the SDK is served by no registry), used by RsaUtils:
 * Base64 decoding of key text; line breaks and other whitespace in the input are skipped.
 */
public final class Base64Decoder {

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
