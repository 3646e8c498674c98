// Stand-in for the host's build-tool annotation: marks the method whose body that tool writes.
package com.yy.android.sniper.annotation.sneak

annotation class DartsInitialize(val automatic: Boolean)
