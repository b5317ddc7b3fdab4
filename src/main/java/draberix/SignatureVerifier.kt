// The published log-list key is internal to the served certificate-transparency library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package draberix

import com.appmattus.certificatetransparency.internal.loglist.GoogleLogListPublicKey
import com.appmattus.certificatetransparency.loglist.LogServerSignatureResult
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

/**
 * The key defaults to the published log list key when none is given.
 */
class SignatureVerifier(@JvmField val publicKey: PublicKey = GoogleLogListPublicKey) {
    /**
     * Returns a LogServerSignatureResult for every outcome instead of throwing. A signature mismatch is not an
     * exception.
     */
    fun verify(message: ByteArray, signature: ByteArray): LogServerSignatureResult {
        return try {
            // A new Signature is made on every call, so no verify state carries over between
            // calls.
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(this.publicKey)
            sig.update(message)
            if (sig.verify(signature)) {
                LogServerSignatureResult.Valid
            } else {
                LogServerSignatureResult.Invalid.SignatureFailed
            }
        } catch (ex: SignatureException) {
            LogServerSignatureResult.Invalid.SignatureNotValid(ex)
        } catch (ex: InvalidKeyException) {
            LogServerSignatureResult.Invalid.PublicKeyNotValid(ex)
        } catch (ex: NoSuchAlgorithmException) {
            LogServerSignatureResult.Invalid.NoSuchAlgorithm(ex)
        }
    }
}
