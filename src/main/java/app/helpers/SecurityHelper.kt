/*
 * Builds an app-integrity value and hides views from accessibility services. signatureHash hashes
 * the first signing certificate and Base64-encodes the digest. buildEncryptedSignature encrypts
 * that string with AES/CBC, using the logged-in user's id as the key, and returns the result as
 * hex. enableAccessibilityDelegate gives a view a delegate that drops events, reports every action
 * as handled and answers node queries with an empty node.
 */
package app.helpers

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import androidx.core.view.ViewCompat
import app.prefs.AppPreferences
import com.lordenor.base.BaseApplication
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SecurityHelper {
    private val IV_VALUE = "ABCDEFGHIJKLMNOP"
    private val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * byte 배열 string 형태로 변환
     */
    private fun toHex(buf: ByteArray): String {
        // Each byte becomes two lowercase hex digits, and bytes under 0x10 get a leading zero,
        // e.g. 0x0a gives "0a". The output is therefore always twice as long as the input.
        val strBuf = StringBuffer(buf.size * 2)
        var i = 0
        while (i < buf.size) {
            if (((buf[i].toInt() and 0xff) < 0x10)) strBuf.append("0")
            strBuf.append((buf[i].toInt() and 0xff).toString(16))
            i++
        }
        return strBuf.toString()
    }

    /**
     * 암호화
     */
    @SuppressLint("TrulyRandom")
    @Throws(Exception::class)
    private fun encryptAes(value: String?, key: String): String {
        try {
            // The key is the UTF-8 bytes of the given string, so it must be 16, 24 or 32 bytes for
            // AES. Any other length makes init throw, and buildEncryptedSignature turns that into
            // null.
            var keyBytes: ByteArray? = key.toByteArray(Charset.forName("UTF-8"))
            val keySpec: SecretKeySpec = SecretKeySpec(keyBytes, "AES")
            // keyBytes is reused here for the IV bytes, and later for the cipher output.
            keyBytes = IV_VALUE.toByteArray(Charset.forName("UTF-8"))
            val iv: IvParameterSpec = IvParameterSpec(keyBytes)
            val cipher: Cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
            var inputBytes: ByteArray?
            inputBytes = if (value == null) null else value.toByteArray(Charset.forName("UTF-8"))
            keyBytes = cipher.doFinal(inputBytes)
            return toHex(keyBytes)
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * getting signature value
     */
    val signatureHash: String?
        get() {
            var result: String? = null

            // 패키지 정보 가져오기
            var pkgInfo: PackageInfo? = null
            try {
                pkgInfo = BaseApplication.context.getPackageManager().getPackageInfo(
                    BaseApplication.context.getPackageName(),
                    PackageManager.GET_SIGNATURES
                )

                // Only the first signature is hashed. An empty array leaves result null.
                val signatures: Array<Signature> = pkgInfo!!.signatures

                // 서명이 존재하는 경우 처리
                if (signatures.size > 0) {
                    // 서명값 byte 배열로 변환
                    var bytes: ByteArray? = signatures.get(0).toByteArray()

                    // 서명 hash 데이터 SHA 값 생성
                    var md: MessageDigest? = MessageDigest.getInstance("SHA")
                    // "SHA" names SHA-1 in the standard providers, so the digest is 20 bytes.
                    md!!.update(bytes)
                    bytes = md.digest()

                    // 서명 값 hash 데이터는 Base64로 변환
                    result = Base64.encodeToString(bytes, Base64.DEFAULT)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // If any lookup or hashing step throws, the trace is printed and null is returned.
            return result
        }

    /**
     * 유효성검증을 위한 signature 생성
     */
    fun buildEncryptedSignature(): String? {
        var result: String? = null
        try {
            // The user id is the AES key. With no logged-in user the method returns null before
            // any hashing.
            var token: String? = AppPreferences.getUser()?.userId

            if (token == null) {
                return null
            }

            var signHash: String? = signatureHash

            // Any exception, including one from a key of the wrong length, is swallowed and leaves
            // result null.
            result = encryptAes(signHash, token)

        } catch (e: Exception) {
            // 실패 시 null 반환
        }
        return result
    }

    // 접근성 서비스에 뷰 내용이 노출되지 않도록 빈 노드 정보를 제공
    fun enableAccessibilityDelegate(view: View) {
        // Events are dropped and every action reports success without doing anything, so an
        // accessibility service reads nothing and sees no failure.
        val delegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                // no-op
            }

            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                // no-op
            }

            override fun getAccessibilityNodeProvider(host: View): AccessibilityNodeProvider {
                return EmptyNodeProvider()
            }

            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                // no-op
                return true
            }
        }
        view.setAccessibilityDelegate(delegate)
        // NO_HIDE_DESCENDANTS keeps the view's children out of the accessibility tree as well.
        ViewCompat.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
    }

    private class EmptyNodeProvider : AccessibilityNodeProvider() {
        override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo {
            // Every virtual id gets a new node with empty package and class names, so no view
            // content is exposed.
            val emptyNode = AccessibilityNodeInfo.obtain()
            emptyNode.setPackageName("")
            emptyNode.setClassName("")
            return emptyNode
        }

        override fun findAccessibilityNodeInfosByText(
            text: String,
            virtualViewId: Int
        ): List<AccessibilityNodeInfo?> {
            // Text searches never find a match.
            return emptyList<AccessibilityNodeInfo?>()
        }

        override fun performAction(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?
        ): Boolean {
            // no-op
            return true
        }
    }
}
