/*
 * Encrypts request text with AES in CBC mode and PKCS5 padding. Cipher.getInstance runs on every
 * call, so no cipher state is shared between calls. The same text, key and IV always give the same
 * output.
 */
package kr.welmeto.sdk.core.common.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtil {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val ALGORITHM = "AES"

    /**
     * Encrypts [text] with AES/CBC/PKCS5Padding and returns it as Base64 without line breaks.
     * The key and IV are the UTF-8 bytes of [key] (32 characters for AES-256) and [iv]
     * (16 characters).
     *
     * android.util.Base64 gives the same text as java.util.Base64's basic encoder, and unlike it
     * exists below API 26 (the SDK's minSdk is 23).
     */
    fun aesEncode(text: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The key must come to 16, 24 or 32 UTF-8 bytes and the IV to 16 bytes; other lengths make
        // init throw to the caller. A non-ASCII character takes more than one byte.
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), ALGORITHM),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        )
        val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }
}
