// Stand-in for the host's plug-in loader: marks a plug-in's entry point.
package com.duowan.mobile.jsannotation

annotation class PluginInit
