/*
 * A two-method contract over byte arrays: encrypt turns plaintext into data, and decrypt turns
 * that data back into plaintext.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** Encrypts and decrypts bytes with a key of the device (AesGcmCipher). */
public interface CryptoService {
    /**
     * Every JCE failure reaches the caller as one of these checked exceptions. Each caller
     * therefore handles key, padding, algorithm and block-size errors itself.
     */
    byte[] encrypt(byte[] plaintext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * Declares the same exception list as encrypt, so one handler can serve both calls.
     */
    byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
