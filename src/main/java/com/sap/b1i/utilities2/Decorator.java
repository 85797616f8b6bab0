package com.sap.b1i.utilities2;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values such as passwords with AES and gives back their clear text.
 * An encrypted value is the mark followed by the Base64 of the initialization vector and the cipher text.
 * The key is taken from the key file, if one is set, else from the default key.
 */
public class Decorator {

    private static final String MARK = "{B1iAES}";

    private static final String DEFAULT_KEY = "B1i DBLayer default decorator key";

    private static final int IV_LENGTH = 12;

    private static String encKeyFilePath = null;

    /**
     * Names the key file whose content is the key from now on.
     * @param path the key file's path, or null for the default key
     */
    public static void setEncKeyFilePath(String path) {
        encKeyFilePath = path;
    }

    /**
     * Encrypts a clear text.
     * @param clear the clear text
     * @return the mark followed by the Base64 encoded encryption
     * @throws Exception if the key file cannot be read or the cipher fails
     */
    public String handle(String clear) throws Exception {
        byte iv[] = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte enc[] = getCipher(Cipher.ENCRYPT_MODE, iv).doFinal(clear.getBytes("UTF-8"));
        byte all[] = new byte[IV_LENGTH + enc.length];
        System.arraycopy(iv, 0, all, 0, IV_LENGTH);
        System.arraycopy(enc, 0, all, IV_LENGTH, enc.length);
        return MARK + Base64.getEncoder().encodeToString(all);
    }

    /**
     * Gives the clear text of a value made by handle().
     * @param value a value made by handle(), or any other value
     * @return the clear text, or the value itself if it was not made by handle()
     * @throws Exception if the value cannot be decrypted with the current key
     */
    public String check(String value) throws Exception {
        if (!value.startsWith(MARK))
            return value;
        byte all[] = Base64.getDecoder().decode(value.substring(MARK.length()));
        byte iv[] = new byte[IV_LENGTH];
        System.arraycopy(all, 0, iv, 0, IV_LENGTH);
        byte clear[] = getCipher(Cipher.DECRYPT_MODE, iv).doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(clear, "UTF-8");
    }

    private static Cipher getCipher(int mode, byte iv[]) throws Exception {
        byte key[] = DEFAULT_KEY.getBytes("UTF-8");
        if (encKeyFilePath != null)
            key = Files.readAllBytes(new File(encKeyFilePath).toPath());
        byte aesKey[] = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
