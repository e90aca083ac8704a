// Stand-in for the update SDK's Base64 decoder (the SDK is served by no registry), used by RsaUtils:
// Base64 decoding of key text, as Base64Codec.decode; line breaks and other whitespace are skipped.
package com.lantevan.pgyersdk;

public final class Base64Decoder {

    public static byte[] decode(String s) {
        return Base64Codec.decode(s);
    }
}
