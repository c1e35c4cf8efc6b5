/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5 using the stored key, an IV from the salt
 * argument, or the default salt when empty, and Base64 ciphertext. A round trip needs the same
 * salt. Any exception yields an empty string, indistinguishable from empty output.
 */
package com.studio.utils

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesSecurity {
    private var CIPHER_NAME = "AES/CBC/PKCS5PADDING"
    private var encyptKey = "REPLACE_WITH_32_BYTE_AES_KEY_000";
    private var salt: String = "1111111111111111"
    fun performEncrypt(data: String, salt: String):String {
        return try {
            val encryptSalt = if (salt.isEmpty()) this.salt else salt
            // CBC needs a 16-byte IV, so a salt of another UTF-8 length makes init throw,
            // returning an empty string.
            val iv = IvParameterSpec(encryptSalt.toByteArray(charset("UTF-8")))
            val cipher = Cipher.getInstance(CIPHER_NAME)
            val key = SecretKeySpec(encyptKey.toByteArray(charset("UTF-8")), "AES")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            val encrypt = cipher.doFinal(data.toByteArray(charset("UTF-8")))
            Base64.encodeToString(encrypt, Base64.DEFAULT)
        } catch (e : Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun performDecrypt(data: String, salt: String):String {
        return try {
            val encryptSalt = if (salt.isEmpty()) this.salt else salt
            val iv = IvParameterSpec(encryptSalt.toByteArray(charset("UTF-8")))
            val cipher = Cipher.getInstance(CIPHER_NAME)
            val key = SecretKeySpec(encyptKey.toByteArray(charset("UTF-8")), "AES")
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            val encrypt = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
            String(encrypt, Charsets.UTF_8)
        } catch (e : Exception) {
            e.printStackTrace()
            ""
        }
    }
}
