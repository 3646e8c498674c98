/*
 * Builds the SMS-down check page: newFragment creates an SMSDownVerificationFragment and gives it
 * the whole allVerify list and the finish callback, and getFragmentTag supplies the fragment's tag
 * string.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.smsdown

import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.mobtoken.FragmentVerifyExecutor

class SMSDownVerify(private val allVerify: List<NextVerify>) : FragmentVerifyExecutor() {

    override fun getFragmentTag() = "SMSDownVerificationFragment"

    override fun newFragment(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback): SMSDownVerificationFragment {
        return SMSDownVerificationFragment().apply {
            allVerify = this@SMSDownVerify.allVerify
            this.callback = callback
        }
    }

}
