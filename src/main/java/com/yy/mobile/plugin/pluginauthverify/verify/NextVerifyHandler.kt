/*
 * Chooses and starts one secondary verification. The offered verifications are ordered by a fixed
 * priority, and the first one the factory can build an executor for runs on the bound activity.
 * The callback is handed to that executor, so the executor decides whether login continues or
 * aborts.
 */
package com.yy.mobile.plugin.pluginauthverify.verify

import android.os.Build
import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.teldafen.mobile.magnet.core.verify.VerifyHandler
import com.teldafen.mobile.magnet.core.verify.VerifyStrategy

internal class NextVerifyHandler(private val context: FragmentActivity) : VerifyHandler {

    override fun handle(verify: List<NextVerify>, callback: FinishVerifyCallback) {
        // Returns without calling the callback when the activity is finishing. On API 17 and
        // later, where isDestroyed exists, it also returns when the activity is destroyed.
        if (context.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed)) return
        // A lower number goes first. For example, [SLIDE, PICCODE] sorts to [PICCODE(1),
        // SLIDE(6)], so the picture-code executor runs and handle returns.
        val sortedVerify = verify.sortedBy { priority(it) }
        sortedVerify.forEach { selectedVerify ->
            NextVerifyFactory.create(sortedVerify, selectedVerify.strategy)?.run {
                run(context, selectedVerify, callback)
                return
            }
        }
        // This is reached only when no entry yields an executor, for example when the list is
        // empty.
        callback.abortLogin("需要二次验证！")
    }

    /**
     * This ranks each strategy with no else branch, so every strategy value must appear here for
     * the code to compile.
     */
    private fun priority(verify: NextVerify): Int {
        return when (verify.strategy) {
            VerifyStrategy.PICCODE -> 1
            VerifyStrategy.SMSCODE -> 2
            VerifyStrategy.SMS_UP -> 3
            VerifyStrategy.MOBTOKEN -> 4
            VerifyStrategy.HWTOKEN -> 5
            VerifyStrategy.SLIDE -> 6
        }
    }
}
