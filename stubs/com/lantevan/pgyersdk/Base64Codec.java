// Stand-in for the update SDK's Base64 codec (the SDK is served by no registry), used by RsaUtils:
// Base64 encoding (one line, no breaks) and decoding of cipher text and keys.
package com.lantevan.pgyersdk;

import android.util.Base64;

public final class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
