/*
 * Encrypts a string into one self-contained Base64 string and decrypts it again. Each encrypt call
 * draws a fresh salt and IV and passes the salt to key(), so the same password and text give a
 * different output every time. decrypt reads the salt and IV back from fixed offsets at the head
 * of the decoded bytes and derives the key again with key(). Both directions must therefore share
 * the same lengths and iteration count.
 */
package com.elrenia.notepad;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based text encryption: AES-GCM under a key derived from the password with PBKDF2 and a
 * random salt. The result is Base64 of salt, IV and cipher text. GCM checks the text on decrypt, so
 * decrypting with another password throws.
 */
public class Crypto {
    /**
     * The salt and IV lengths are also the offsets decrypt splits on. Changing either one makes
     * strings written earlier unreadable.
     */
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    /**
     * The same count must be used on both sides. Another count derives another key for the same
     * password and salt, and GCM then rejects the text.
     */
    private static final int ITERATIONS = 1000;
    private final SecureRandom random = new SecureRandom();

    /**
     * The 256 passed to PBEKeySpec is the key length in bits, so the cipher uses AES-256.
     */
    private SecretKeySpec key(String password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    public String encrypt(String password, String text) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag adds 16 bytes to the cipher text. For example, "hello" (5 bytes) gives
        // 21 bytes, so 16 + 12 + 21 = 49 bytes, which is 68 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] cipherText = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + cipherText.length).put(salt).put(iv).put(cipherText).array());
    }

    public String decrypt(String password, String text) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Base64.getDecoder().decode(text));
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        // Reads back in the order encrypt wrote. Input shorter than 28 bytes throws
        // BufferUnderflowException here.
        data.get(salt).get(iv);
        // The rest of the bytes is the cipher text with its 16-byte tag at the end, which doFinal
        // checks.
        byte[] cipherText = new byte[data.remaining()];
        data.get(cipherText);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }
}
