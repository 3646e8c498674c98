/*
 * The contract the handler calls to start one verification step, given the activity, the chosen
 * verification and the login callback.
 */
package com.yy.mobile.plugin.pluginauthverify.verify

import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify

interface VerifyExecutor {
    fun run(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback)
}
