/*
 * Robolectric tests that drive MainActivity through connecting, disconnecting and its side
 * screens, playing the system's part by hand. Each test uses one set-up MainActivity. open checks
 * which screen MainActivity started, runs that screen from the started intent, then brings
 * MainActivity back. deliverStartedIntent gives the next started intent to MainActivity as a new
 * intent, as when the VPN service starts the launch intent after it reports its state.
 */
package com.mivanor.maxxvpn.pages

import android.app.Activity
import com.vl.vlibrary.service.V2RayVpnService
import common.AppState
import common.ConnectAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val main = controller.get()
    val app = shadowOf(main.application)

    // Plays the system's part: shows the screen that MainActivity started, then returns to it.
    fun <A : Activity> open(page: Class<A>, act: (A) -> Unit) {
        val intent = app.nextStartedActivity
        assertEquals(page.name, intent.component!!.className)
        controller.pause().stop()
        act(Robolectric.buildActivity(page, intent).setup().get())
        controller.restart().resume()
    }

    fun deliverStartedIntent() = controller.pause().newIntent(app.nextStartedActivity).resume()

    @Test
    fun connectsAndDisconnects() {
        assertEquals("Connect", main.binding.tvConnect.text)
        main.binding.btnCon.performClick()
        open(ServerActivity::class.java) { it.binding.listView.performItemClick(null, 1, 1) }

        // Cancelling the first request is expected to leave the button enabled and labelled
        // Connect. The request from the second click is then accepted.
        shadowOf(main).receiveResult(app.nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertTrue(main.binding.btnCon.isEnabled)
        assertEquals("Connect", main.binding.tvConnect.text)
        main.binding.btnCon.performClick()
        shadowOf(main).receiveResult(app.nextStartedActivity, Activity.RESULT_OK, null)

        // Starts the service with the intent MainActivity sent. Index 1 was tapped earlier, so New
        // York is expected.
        val service = Robolectric.buildService(V2RayVpnService::class.java, app.nextStartedService).create().startCommand(0, 1)
        assertEquals("Disconnect", main.binding.tvConnect.text)
        assertEquals("New York", main.binding.tvServerName.text)
        // Uses up the intent started by the service's report, so later checks of started
        // activities see the next one.
        deliverStartedIntent()

        main.binding.imgStatus.performClick()
        open(TimeLeftActivity::class.java) { it.binding.tvTitle.performClick() }
        // Moves the main looper one second ahead so the delayed stop request has run before the
        // check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(V2RayVpnService::class.java.name, app.nextStoppedService.component!!.className)
        // Destroying the service reports the connection down, so the label is expected to go back
        // to Connect.
        service.destroy()
        assertEquals("Connect", main.binding.tvConnect.text)
        deliverStartedIntent()
    }

    @Test
    fun opensTheTimeHintAndSettings() {
        // With a pending Time action, a status click is expected to open the time hint showing 15
        // minutes.
        AppState.action = ConnectAction.Time
        main.binding.imgStatus.performClick()
        open(TimeHintActivity::class.java) { assertEquals("15 minutes", it.binding.tvTitle.text) }
        main.binding.btnSetting.performClick()
        open(SettingsActivity::class.java) { assertEquals("Settings", it.binding.tvTitle.text) }
    }
}
