package com.pribevel.sync

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataStoreManagerTest {
    @Test
    fun userIdIsMadeOnceAndKept() = runBlocking {
        val manager = DataStoreManager(RuntimeEnvironment.getApplication())
        val udid = manager.getUserUDID()
        assertTrue(udid.isNotEmpty())
        assertEquals(udid, manager.getUserUDID())
    }
}
