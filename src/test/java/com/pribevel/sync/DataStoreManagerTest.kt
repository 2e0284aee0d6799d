package com.pribevel.sync

import com.pribevel.app.MyApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreManagerTest {
    // Job 17 identifies the user by this id: made once, then the same on every read.
    @Test
    fun userIdIsMadeOnceAndKept() = runBlocking {
        val manager = (RuntimeEnvironment.getApplication() as MyApplication).dataStoreManager
        // Robolectric starts each test with a new application and empty files, so this read is the
        // one that makes the id.
        val udid = manager.getUserUDID()
        assertTrue(udid.isNotEmpty())
        assertEquals(udid, manager.getUserUDID())
    }
}
