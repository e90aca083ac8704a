/*
 * Loads RSA keys from PEM-style text streams, Base64 strings, raw encoded bytes or decimal number
 * strings, and encrypts and decrypts with them. The stream loaders strip header lines with
 * readKeyBody and pass the body to the Base64 string parsers, which rethrow checked failures as a
 * plain Exception with a Chinese message. encryptByPrivateKey and decryptByPublicKey form a pair:
 * the first splits text into 117-byte chunks and Base64-encodes the joined cipher blocks, and the
 * second cuts that back into modulus-sized blocks. The encrypt and decrypt helpers return null on
 * failure instead of throwing.
 */
package com.lantevan.pgyersdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Utility for loading RSA keys and for encrypting and decrypting with them. Every cipher shares
 * the single transformation string below.
 */
public final class RsaUtils {
    /**
     * The Cipher transformation; KeyFactory and KeyPairGenerator take the algorithm name "RSA".
     */
    private static String transformation = "RSA/ECB/PKCS1Padding";


    /**
     * Reads a PEM-style text stream and parses its body as a Base64 X.509 public key. A null
     * stream raises NullPointerException when the reader is built, and it is rethrown with the
     * "input stream is empty" message.
     */
    public static PublicKey loadPublicKey(InputStream in) throws  Exception{
        try {
            return parsePublicKey(readKeyBody(in));
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * Decodes Base64 text to X.509 SubjectPublicKeyInfo bytes and builds the key. A malformed
     * encoding raises InvalidKeySpecException, which is rethrown with the "public key invalid"
     * message.
     */
    public static PublicKey parsePublicKey(String keyStr) throws Exception {
        try {
            byte[] buffer = Base64Decoder.decode(keyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * Same flow as loadPublicKey, but the body must be a Base64 PKCS#8 private key. Read errors
     * and a null stream each map to their own message.
     */
    public static PrivateKey loadPrivateKey(InputStream in) throws  Exception{
        try {
            return parsePrivateKey(readKeyBody(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    /**
     * Expects Base64 of a PKCS#8 key.
     */
    public static PrivateKey parsePrivateKey(String keyStr) throws Exception {
        try {
            byte[] buffer = Base64Decoder.decode(keyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    //读取密钥文本，跳过以'-'开头的行
    private static String readKeyBody(InputStream in) throws IOException{
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        // The reader uses the platform default charset. Each kept line is followed by a carriage
        // return, so a header, the body lines "AAA" and "BBB" and a footer yield "AAA\rBBB\r".
        while ((line = br.readLine()) != null) {
            // Empty lines, such as a trailing blank line, are skipped like the header lines.
            if (line.isEmpty() || line.charAt(0) == '-') {
                continue;
            } else {
                sb.append(line);
                sb.append('\r');
            }
        }
        return sb.toString();
    }

    //生成1024位的钥匙对
    public static KeyPair generateKeyPair() {
        return generateKeyPair(1024);
    }
    //生成钥匙对
    public static KeyPair generateKeyPair(int bit) {
        // Returns null when no RSA generator is available, so callers must check the result. A bit
        // size the provider rejects makes initialize throw InvalidParameterException, which is not
        // caught here.
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(bit);
            return kpg.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    //用钥匙对的公钥对字节流加密
    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) {
        // A new Cipher is made per call because a Cipher holds its mode and buffered state. The
        // data is encrypted as one block, so it must fit PKCS#1 padding: at most the modulus size
        // minus 11 bytes, which is 117 bytes for a 1024-bit key. Larger input fails and null is
        // returned.
        try {
            Cipher cipher = Cipher.getInstance(RsaUtils.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //用钥匙对的私钥对字节流解密
    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey) {
        // Inverse of encryptByPublicKey. Any failure, such as a wrong key or broken padding,
        // returns null and prints nothing.
        try {
            Cipher cipher = Cipher.getInstance(RsaUtils.transformation);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes already-decoded X.509 bytes and lets the checked exceptions reach the caller, unlike
     * the String overload.
     */
    public static PublicKey parsePublicKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(publicKeySpec);
    }

    /**
     * Takes already-decoded PKCS#8 bytes, and checked exceptions propagate unchanged.
     */
    public static PrivateKey parsePrivateKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }


    //base64编码的私钥加密
    public static String encryptByPrivateKey(String privateKey, String value) {
        // Encrypts the text in chunks, each passed to its own doFinal call, because PKCS#1 padding
        // limits one block to the modulus size minus 11 bytes. With a 1024-bit key, 300 input
        // bytes give chunks of 117, 117 and 66 bytes and 3 × 128 = 384 output bytes before Base64.
        // The text is converted to bytes with the platform default charset.
        try {
            Cipher cipher = Cipher.getInstance(RsaUtils.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, RsaUtils.parsePrivateKeyBase64(privateKey));
            InputStream input = new ByteArrayInputStream(value.getBytes());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 117 is the limit for a 1024-bit key. A larger key still accepts chunks of this size
            // but gives larger blocks, and decryptByPublicKey reads the block size from the key.
            int bufSize = 117;
            byte[] buffer = new byte[bufSize];
            while (true) {
                int len = input.read(buffer);
                if (len == -1) {
                    break;
                }
                // ByteArrayInputStream fills the buffer completely until the data ends, so only
                // the last chunk can be shorter. That chunk is copied into an array of exact
                // length so that stale bytes from the previous read are not encrypted.
                if (bufSize == len) {
                    out.write(cipher.doFinal(buffer));
                } else {
                    byte[] bytes = new byte[len];
                    for (int i = 0; i < len; i++) {
                        bytes[i] = buffer[i];
                    }
                    out.write(cipher.doFinal(bytes));
                }
            }
            return Base64Codec.encode(out.toByteArray());
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the key cannot be parsed or any chunk fails; the stack trace is printed.
        return null;
    }

    //base64编码的公钥解密
    public static String decryptByPublicKey(String publicKey, String value) {
        // Reverses encryptByPrivateKey: it Base64-decodes the value, decrypts each modulus-sized
        // block and joins the plaintext chunks. For the 384-byte example, three 128-byte blocks
        // give back 117 + 117 + 66 bytes.
        try {
            Cipher cipher = Cipher.getInstance(RsaUtils.transformation);
            PublicKey key = RsaUtils.parsePublicKeyBase64(publicKey);
            cipher.init(Cipher.DECRYPT_MODE, key);
            InputStream input = new ByteArrayInputStream(Base64Codec.decode(value));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block is the key's modulus size in bytes: 128 for 1024-bit keys, 256 for 2048.
            int blockSize = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
            byte[] buffer = new byte[blockSize];
            while (true) {
                int len = input.read(buffer);
                if (len == -1) {
                    break;
                }
                if (blockSize == len) {
                    out.write(cipher.doFinal(buffer));
                } else {
                    byte[] bytes = new byte[len];
                    for (int i = 0; i < len; i++) {
                        bytes[i] = buffer[i];
                    }
                    out.write(cipher.doFinal(bytes));
                }
            }
            // Bytes are decoded with the platform default charset, which has to match the charset
            // used on the encrypting side.
            return new String(out.toByteArray());
        } catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an X.509 public key from Base64 text. Checked failures propagate as they are instead
     * of being rewrapped.
     */
    public static PublicKey parsePublicKeyBase64(String keyStr) throws Exception{
        byte[] buffer = Base64Codec.decode(keyStr);
        // Unlike the other parsers, this uses a different Base64 codec.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * PKCS#8 counterpart of parsePublicKeyBase64, with the same exception behaviour.
     */
    public static PrivateKey parsePrivateKeyBase64(String keyStr) throws Exception{
        byte[] buffer = Base64Codec.decode(keyStr);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return keyFactory.generatePrivate(keySpec);
    }


    /**
     * BigInteger reads both strings as base-10 digits, so hex input throws NumberFormatException.
     * Numbers that the provider rejects as a key raise InvalidKeySpecException.
     */
    public static PublicKey parsePublicKey(String modulus, String publicExponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPublicExponent = new BigInteger(publicExponent);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntPublicExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Builds a private key from the decimal modulus and private exponent.
     */
    public static PrivateKey buildPrivateKey(String modulus, String privateExponent)throws NoSuchAlgorithmException,InvalidKeySpecException{
        // Uses the same decimal parsing as the public-key overload, and non-decimal text throws
        // NumberFormatException.
        BigInteger bigIntModulus=new BigInteger(modulus);
        BigInteger bigIntPrivateExponent=new BigInteger(privateExponent);
        RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bigIntModulus, bigIntPrivateExponent);
        KeyFactory keyFactory=KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }
}
