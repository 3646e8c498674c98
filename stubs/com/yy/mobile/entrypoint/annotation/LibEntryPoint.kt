// Stand-in for the host's plug-in loader: the entry-point annotation and the indexer annotation
// that the host reads at run time to find the entry point by class name.
package com.yy.mobile.entrypoint.annotation

annotation class LibEntryPoint(val priority: Int)

@Retention(AnnotationRetention.RUNTIME)
annotation class LibEntryPointIndexer(val className: String, val priority: Int)
