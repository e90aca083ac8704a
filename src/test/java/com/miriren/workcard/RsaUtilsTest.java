package com.miriren.workcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lantevan.pgyersdk.RsaUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RsaUtils: keys parsed from PEM text, Base64 and decimal numbers, encryption round trips both ways. */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    // ends with a blank line, as key files often do
    private static ByteArrayInputStream pem(String type, byte[] der) {
        // 64-character lines with "\n" between them, as PEM bodies are laid out.
        String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der);
        return new ByteArrayInputStream(("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n\n").getBytes());
    }

    @Test
    public void parsesKeysAndRoundTrips() throws Exception {
        KeyPair pair = RsaUtils.generateKeyPair();
        PublicKey pub = RsaUtils.loadPublicKey(pem("PUBLIC KEY", pair.getPublic().getEncoded()));
        PrivateKey priv = RsaUtils.loadPrivateKey(pem("PRIVATE KEY", pair.getPrivate().getEncoded()));
        // Key equality compares the key material, so a parsed key equals the generated one.
        assertEquals(pair.getPublic(), pub);
        assertEquals(pair.getPrivate(), priv);

        // Six bytes in UTF-8, well within one block.
        byte[] data = "工牌".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, RsaUtils.decryptByPrivateKey(RsaUtils.encryptByPublicKey(data, pub), priv));
        // a private key built from the decimal modulus and private exponent
        RSAPrivateKey rsa = (RSAPrivateKey) pair.getPrivate();
        // Decimal strings, as BigInteger.toString() gives them.
        PrivateKey built = RsaUtils.buildPrivateKey(rsa.getModulus().toString(), rsa.getPrivateExponent().toString());
        assertArrayEquals(data, RsaUtils.decryptByPrivateKey(RsaUtils.encryptByPublicKey(data, pub), built));

        // longer than one block: encrypted in 117-byte pieces with the private key
        StringBuilder text = new StringBuilder();
        // "card-0" to "card-9" are 6 characters each, "card-10" to "card-29" 7 each: 60 + 140 =
        // 200 bytes, so two 117-byte pieces.
        for (int i = 0; i < 30; i++) text.append("card-").append(i);
        // Keys are passed as Base64 of their encoded form; private-key encryption is undone with
        // the public key.
        String cipher = RsaUtils.encryptByPrivateKey(Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()), text.toString());
        assertEquals(text.toString(), RsaUtils.decryptByPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), cipher));
        // a 2048-bit key: 256-byte blocks
        KeyPair big = RsaUtils.generateKeyPair(2048);
        // The same 200 bytes under a key of another size, so the block size must follow the key
        // and not be fixed.
        cipher = RsaUtils.encryptByPrivateKey(Base64.getEncoder().encodeToString(big.getPrivate().getEncoded()), text.toString());
        assertEquals(text.toString(), RsaUtils.decryptByPublicKey(Base64.getEncoder().encodeToString(big.getPublic().getEncoded()), cipher));
    }
}
