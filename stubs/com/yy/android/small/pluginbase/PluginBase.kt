// Stand-in for the host's plug-in loader: what a plug-in's entry point implements and is handed.
package com.yy.android.small.pluginbase

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup

interface IPluginManager

interface IPluginEntryPoint {
    fun mainEntry(intent: Intent, activity: Activity?, parentView: ViewGroup?)
    fun initialize(manager: IPluginManager)
    fun terminate(manager: IPluginManager)
}
