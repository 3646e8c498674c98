/*
 * Performs hardware-token verification by showing a dynamic-token dialog on the activity through
 * DialogLinkManager. Confirming sends the entered token to continueLogin, and cancelling logs and
 * aborts login. run returns right after showing the dialog, so the outcome arrives later through
 * the listener.
 */
package com.yy.mobile.plugin.pluginauthverify.verify.hwtoken

import android.support.v4.app.FragmentActivity
import com.teldafen.mobile.magnet.core.verify.FinishVerifyCallback
import com.teldafen.mobile.magnet.core.verify.NextVerify
import com.yy.mobile.plugin.pluginauthverify.verify.VerifyExecutor
import com.yy.mobile.ui.utils.dialog.DialogLinkManager
import com.yy.mobile.util.log.MLog

class HardwareTokenVerify : VerifyExecutor {

    override fun run(context: FragmentActivity, verify: NextVerify, callback: FinishVerifyCallback) {
        MLog.info(TAG, "onDynamicToken verify $verify")
        DialogLinkManager(context).showDialog(
                DynamicTokenLoginDialog(false, false, true,
                        object : DynamicTokenLoginDialog.DynamicTokenLoginDialogListener {

                            // Forwards the entered token unchanged, paired with this
                            // verification's strategy.
                            override fun onOK(token: String) {
                                callback.continueLogin(verify.strategy, token)
                            }

                            // This is the only path in this class that aborts login.
                            override fun onCancel() {
                                MLog.info(TAG, "cancel onDynamicToken")
                                callback.abortLogin("用户取消")
                            }
                        }))
    }

    companion object {

        private const val TAG = "HWTokenVerify"
    }
}
