package com.sun.schulte.library

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric never loads classes under "com.sun." into its sandbox, which would leave the app's
 * own package outside it; this runner takes that package in.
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
}
