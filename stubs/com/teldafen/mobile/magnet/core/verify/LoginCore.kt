// Stand-in for the host's login core (a sign-in service, not rebuilt here): the types that it
// hands to the plug-in when a login needs a second verification, and the hook through which the
// plug-in gives it a VerifyHandler.
package com.teldafen.mobile.magnet.core.verify

import android.support.v4.app.FragmentActivity
import io.reactivex.Observable

enum class VerifyStrategy { PICCODE, SMSCODE, SMS_UP, MOBTOKEN, HWTOKEN, SLIDE }

/** One verification step the server asks for; promptContent is its step-specific data. */
data class NextVerify(val strategy: VerifyStrategy, val promptContent: String?)

interface VerifyHandler {
    fun handle(verify: List<NextVerify>, callback: FinishVerifyCallback)
}

/** How the login core hears the outcome of a step. */
interface FinishVerifyCallback {
    fun continueLogin(strategy: VerifyStrategy, token: String)
    fun abortLogin(reason: String)
    fun requestSmsCode(): Observable<Boolean>
    fun smsCodeLogin(): Observable<Boolean>
    /** A new picture code, in the same form as the PICCODE step's promptContent. */
    fun requestPicCode(): Observable<String>
}

/** The login core makes its VerifyHandler for an activity through the factory a plug-in sets. */
object VerifyHandlerFactory {
    var create: ((FragmentActivity) -> VerifyHandler)? = null
}
