/*
 * Checks small app-wide rules under Robolectric with a plain Application in place of the app's
 * own, so the helpers are called without the app's start-up running.
 */
package com.pribevel.utils

import android.graphics.Bitmap
import android.view.View
import com.pribevel.enums.EIabProduct
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.billing.BillingProducts
import com.pribevel.utils.extensions.setDebouncedClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilsRulesTest {
    @Test
    fun versionBelowComparesWithTheAppVersion() {
        // The app is version 2.1.1.
        assertTrue(AppUtils.isVersionBelow("2.2"))
        assertTrue(AppUtils.isVersionBelow("2.1.10"))
        // An equal version is not below, so the comparison is strict.
        assertFalse(AppUtils.isVersionBelow("2.1.1"))
        assertFalse(AppUtils.isVersionBelow("2.0.9"))
    }

    @Test
    fun debugGateStaysClosedAndCountsFollowTheLanguages() {
        assertFalse(AccessManager.isDebugAccess())
        assertFalse(AccessManager.isPremiumAllowed())
        assertFalse(AccessManager.hasAccess())
        assertFalse(AccessManager.isAllowed())
        assertFalse(AccessManager.isTestMode())
        // With every gate closed, both counts still equal the number of configured database
        // languages; three languages would give 3.
        assertEquals(AppConfig.dbLanguages.size, AccessManager.accessCount())
        assertEquals(AppConfig.dbLanguages.size, AccessManager.dbTypesCount())
    }

    @Test
    fun billingAsksForEveryProduct() {
        // List equality goes element by element, so the ids must also come in the enum's
        // declaration order.
        assertEquals(EIabProduct.values().map { it.productId }, BillingProducts.getProductIds())
    }

    @Test
    fun scaleDownLimitsTheLongerSideAndKeepsTheRatio() {
        // The longer side 2048 is capped at 1024, a factor of one half, so the height becomes 1024
        // / 2 = 512.
        val scaled = BitmapUtils.scaleDown(Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888), 1024)
        assertEquals(1024, scaled.width)
        assertEquals(512, scaled.height)
        val small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        // A bitmap already within the limit comes back as the same object, not a copy.
        assertSame(small, BitmapUtils.scaleDown(small, 1024))
    }

    @Test
    fun debouncedClickDropsAQuickSecondClick() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setDebouncedClickListener { clicks++ }
        // Both clicks fall at the same clock time, so the second is inside the debounce window and
        // is dropped.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Robolectric's clock moves only when advanced; after 600 ms the window has passed and the
        // third click counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        view.performClick()
        assertEquals(2, clicks)
    }
}
