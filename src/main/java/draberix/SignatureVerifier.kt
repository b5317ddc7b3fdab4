package draberix

import com.galrivia.certificatetransparency.internal.loglist.a_2
import com.galrivia.certificatetransparency.internal.loglist.h_2
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

/**
 * The key defaults to a_2.a() when none is given.
 */
class SignatureVerifier(@JvmField val publicKey: PublicKey = a_2.a()) {
    /**
     * Returns an h_2 result for every outcome instead of throwing. A signature mismatch is not an
     * exception.
     */
    fun verify(message: ByteArray, signature: ByteArray): h_2 {
        return try {
            // A new Signature is made on every call, so no verify state carries over between
            // calls.
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(this.publicKey)
            sig.update(message)
            if (sig.verify(signature)) {
                h_2.b_2
            } else {
                h_2.a_2.c_2
            }
        } catch (ex: SignatureException) {
            h_2.a_2.d_2(ex)
        } catch (ex: InvalidKeyException) {
            h_2.a_2.b_2(ex)
        } catch (ex: NoSuchAlgorithmException) {
            h_2.a_2.a_3(ex)
        }
    }
}
