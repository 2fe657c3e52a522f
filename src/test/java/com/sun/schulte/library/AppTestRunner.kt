package com.sun.schulte.library

import android.media.RingtoneManager
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.TestLifecycle
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.lang.reflect.Method

/**
 * Robolectric never loads classes under "com.sun." into its sandbox, which would leave the app's
 * own package outside it; this runner takes that package in. It also gives the host the default
 * notification sound that a phone has and that the games play on a wrong tap.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration {
        val base = InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        return object : InstrumentationConfiguration(base.classNameTranslations, base.interceptedMethods,
                base.instrumentedPackages, base.instrumentedClasses, base.classesToNotAcquire, base.packagesToNotAcquire,
                base.classesToNotInstrument, base.packagesToNotInstrument, base.classesToNotInstrumentRegex) {
            override fun shouldAcquire(name: String): Boolean {
                return name.startsWith("com.sun.schulte.") || super.shouldAcquire(name)
            }
        }
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = HostSoundLifecycle::class.java

    class HostSoundLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    ShadowMediaPlayer.MediaInfo(300, 0))
        }
    }
}
