/*
 * Installs this plugin's secondary-login verification. When the plugin manager calls initialize,
 * it sets a factory on VerifyHandlerFactory, and each later verify request then builds a
 * NextVerifyHandler around the given activity. Opening and terminating the plugin do nothing.
 */
package com.yy.mobile.plugin.pluginauthverify

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.duowan.mobile.jsannotation.PluginInit
import com.teldafen.mobile.magnet.core.verify.VerifyHandlerFactory
import com.yy.android.small.pluginbase.IPluginEntryPoint
import com.yy.android.small.pluginbase.IPluginManager
import com.yy.android.sniper.annotation.sneak.DartsInitialize
import com.yy.mobile.entrypoint.annotation.LibEntryPoint
import com.yy.mobile.plugin.pluginauthverify.verify.NextVerifyHandler
import com.yy.mobile.util.log.MLog

@PluginInit
@LibEntryPoint(priority = 6)
internal enum class PluginEntryPoint : IPluginEntryPoint {

    /**
     * This is the only constant, so the entry point is a singleton.
     */
    INSTANCE;

    private val TAG = "VerifyPluginEntryPoint"

    override fun mainEntry(intent: Intent, activity: Activity?, parentView: ViewGroup?) {
    }

    override fun initialize(manager: IPluginManager) {
        MLog.info(TAG, "initialize be called")
        dartsInitialize()
    }

    override fun terminate(manager: IPluginManager) {
    }

    /**
     * This does not run automatically: initialize calls it. A repeated call just reassigns the
     * same lambda.
     */
    @DartsInitialize(automatic = false)
    private fun dartsInitialize() {
        VerifyHandlerFactory.create = { activity -> NextVerifyHandler(activity) }
    }
}
