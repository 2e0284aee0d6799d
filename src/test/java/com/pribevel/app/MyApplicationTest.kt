package com.pribevel.app

import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    /**
     * Job 1: the application Robolectric creates from the manifest builds its graph and gets every
     * @Inject field from the component's singletons.
     */
    @Test
    fun job1_applicationIsInjectedFromTheGraph() {
        // The cast fails if the manifest names another application class.
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val component = app.generatedComponent()
        assertTrue(component is DaggerAppComponent)

        // A second injection through the same component hands out the very same singletons.
        val other = MyApplication()
        (component as MyApplicationInjector).inject(other)
        // Each field must hold the very same instance, not just an equal one, which shows it is a
        // singleton of the component.
        assertSame(app.dataStoreManager, other.dataStoreManager)
        assertSame(app.dataSyncManager, other.dataSyncManager)
        assertSame(app.utilsManager, other.utilsManager)
        assertSame(app.preferencesManager, other.preferencesManager)
        assertSame(app.analyticsEventsManager, other.analyticsEventsManager)
        assertSame(app.remoteConfigManager, other.remoteConfigManager)
        assertSame(app.applicationScope, other.applicationScope)
        assertSame(app.soundManager, other.soundManager)
        assertSame(app.purchaseManager, other.purchaseManager)
    }
}
