/*
 * Maps a verification strategy to the executor that performs it. The mobile-token and both SMS
 * executors receive the full list of offered verifications. The picture-code, hardware-token and
 * slide executors are built without it. Any other strategy yields null, which the handler skips as
 * unsupported.
 */
package com.yy.mobile.plugin.pluginauthverify.verify

import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy
import com.yy.mobile.plugin.pluginauthverify.verify.hwtoken.HardwareTokenVerify
import com.yy.mobile.plugin.pluginauthverify.verify.mobtoken.MobileTokenVerify
import com.yy.mobile.plugin.pluginauthverify.verify.piccode.PicCodeVerify
import com.yy.mobile.plugin.pluginauthverify.verify.slide.WebSlideVerify
import com.yy.mobile.plugin.pluginauthverify.verify.smsdown.SMSDownVerify
import com.yy.mobile.plugin.pluginauthverify.verify.smsup.SMSUpVerify

object NextVerifyFactory {

    fun create(allVerify: List<NextVerify>, strategy: VerifyStrategy): VerifyExecutor? {
        return when (strategy) {
            VerifyStrategy.PICCODE -> PicCodeVerify()
            VerifyStrategy.HWTOKEN -> HardwareTokenVerify()
            VerifyStrategy.SLIDE -> WebSlideVerify()
            // Only these three constructors get allVerify, which is the handler's priority-sorted
            // list.
            VerifyStrategy.MOBTOKEN -> MobileTokenVerify(allVerify)
            VerifyStrategy.SMSCODE -> SMSDownVerify(allVerify)
            VerifyStrategy.SMS_UP -> SMSUpVerify(allVerify)
            else -> null
        }
    }
}
