/*
 * Empty marker class whose annotation records the plugin entry point class name with priority 6.
 */
package com.teldafen.mobile.entrypoint.compiler;

import com.yy.mobile.entrypoint.annotation.LibEntryPointIndexer;

@LibEntryPointIndexer(className = "com.yy.mobile.plugin.pluginauthverify.PluginEntryPoint", priority = 6)
public final class com$yy$mobile$plugin$pluginauthverify$PluginEntryPoint$$Indexer {

}
