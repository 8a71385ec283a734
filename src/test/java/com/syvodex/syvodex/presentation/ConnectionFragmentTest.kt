/*
 * Drives MainActivity's connection screen against the BackendStub with a signed-in user. open
 * seeds the game choice in shared preferences and navigates to the screen, and a collector records
 * every VpnState the screen's manager emits. Each test taps the connect button or calls the
 * manager directly. It then checks the recorded states, the requests and connection logs the stub
 * saw, the snackbars, and the status and ping text.
 */
package com.syvodex.syvodex.presentation

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.google.gson.JsonObject
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.presentation.connection.ConnectionFragment
import com.syvodex.syvodex.presentation.connection.VpnProtocol
import com.syvodex.syvodex.presentation.connection.VpnState
import com.syvodex.syvodex.presentation.services.AppMonitorService
import com.syvodex.syvodex.signIn
import com.syvodex.syvodex.snackbarText
import com.syvodex.syvodex.startBackend
import com.syvodex.syvodex.stopBackend
import com.syvodex.syvodex.utils.IcmpPingUtil.PingState
import com.syvodex.syvodex.waitFor
import com.syvodex.tunnel.PersistentConnectionProperties
import de.blinkt.openvpn.OpenVpnApi
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

/** Connecting, disconnecting and what the connection screen shows. */
@RunWith(RobolectricTestRunner::class)
class ConnectionFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var connection: ConnectionFragment
    /**
     * Every emitted state in order, repeats included; distinctUntilChangedList collapses runs
     * before whole sequences are compared.
     */
    private val states = mutableListOf<VpnState>()

    @Before
    fun setUp() {
        backend = startBackend()
        // Needs the backend already running, because the sign-in posts to it and stores the token
        // the screens then send.
        signIn(backend)
        // The user has given the VPN consent before, and no tunnel is left up by another test.
        ShadowVpnService.setPrepareResult(null)
        PersistentConnectionProperties.getInstance().wgBackend = null
        OpenVpnApi.stopVpn(RuntimeEnvironment.getApplication())
        // Runs whatever stopping the engine posted, before any screen is built.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = stopBackend(backend)

    /** Opens the connection screen with a game and the given server chosen (none: no game). */
    private fun open(serverId: Int?, type: String = "wireGuard") {
        // setup drives the activity through create, start and resume, so the nav host and its
        // start screen exist.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Preferences are written after the activity is up but before navigating, so the screen
        // finds them when it is created. With serverId null the keys stay unset.
        if (serverId != null) {
            activity.getSharedPreferences("my_prefs", 0).edit().putString("name", "Battle Arena")
                .putString("package_name", "[{\"name\":\"com.example.arena\"}]")
                .putString("serverName", "Server $serverId").putInt("id", serverId).putString("type", type).apply()
        }
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_connection)
        waitFor("the connection screen") { activity.currentScreen() is ConnectionFragment }
        connection = activity.currentScreen() as ConnectionFragment
        // Collected in the view's lifecycle scope, so the collection ends with the view while
        // states keeps what arrived.
        connection.viewLifecycleOwner.lifecycleScope.launch { connection.vpnManager.vpnState.collect { states.add(it) } }
        // Seeing Disconnected shows that the collector is attached and the screen has settled on
        // no tunnel before any tap.
        waitFor("the first state") { states.lastOrNull() == VpnState.Disconnected }
    }

    /** Connects and lets the start log answer; the config is asked for once. */
    private fun connectAndSettle(configPath: String) {
        click()
        // Connected alone is not enough: the start-connection log request must also have reached
        // the stub.
        waitFor("connected") { states.last() == VpnState.Connected && backend.requests.any { it.contains("start-connection") } }
        // Gives the log's answer real time to come back on OkHttp's thread; the idle then runs
        // what that answer posted to the main thread.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Counts exact matches of method and path, such as GET /api/v1/get-single-server/100, so a
        // second fetch would fail here.
        assertEquals(1, backend.requests.count { it == configPath })
    }

    private fun click() {
        // Clicks closer than the debounce interval are ignored.
        Thread.sleep(connection.clickDebounceMs + 50)
        connection.binding.connectButton.performClick()
    }

    private fun status() = connection.binding.statusText.text.toString()

    @Test
    fun wireGuardRoundTripLogsStartAndEnd() {
        open(100)
        // Battle Arena has an advertisement on the stand-in.
        waitFor("the advertisement") { connection.binding.adImage.visibility == android.view.View.VISIBLE }
        connectAndSettle("GET /api/v1/get-single-server/100")
        assertEquals("Connected", status())
        // Key 1 is the id of the start entry; the end request later names the same id,
        // end-connection/1.
        assertNotNull(backend.connectionLogs[1])
        assertTrue(backend.connectionLogs[1]!!["isConnected"].asBoolean)

        click()
        waitFor("disconnected") { states.last() == VpnState.Disconnected && backend.requests.any { it.contains("end-connection/1") } }
        assertEquals("Disconnected", status())
        // The full cycle with repeated emissions collapsed: each state appears once, in this
        // order.
        assertEquals(listOf(VpnState.Disconnected, VpnState.Connecting, VpnState.Connected, VpnState.Disconnecting, VpnState.Disconnected), states.distinctUntilChangedList())
        // The end request has set the same entry's isConnected to false.
        assertFalse(backend.connectionLogs[1]!!["isConnected"].asBoolean)
    }

    @Test
    fun withAVpnNetworkUpThePingMeasuresOverIt() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Registers a network with netId 7, VPN transport and internet capability with the shadow
        // ConnectivityManager. This happens before the screen opens, so the ping can find it.
        val network = ShadowNetwork.newInstance(7)
        shadowOf(manager).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, true))
        shadowOf(manager).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        open(100)
        connectAndSettle("GET /api/v1/get-single-server/100")
        // Five attempts, each bound to the VPN network, then a result ("-1 ms" with no listener on the port).
        waitFor("the ping over the VPN network") {
            shadowOf(network).boundSocketCount() == 5 && connection.binding.pingText.text.toString() != "Testing..."
        }
    }

    @Test
    fun onXiaomiTheMonitorServiceRunsWhileConnected() {
        // Sets the static Build.MANUFACTURER by reflection so that PowerManagementHelper's check
        // matches.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        val app = RuntimeEnvironment.getApplication()
        open(100)
        connectAndSettle("GET /api/v1/get-single-server/100")
        // nextStartedService takes the oldest recorded start intent, so the monitor service must
        // be the first service started.
        val started = shadowOf(app).nextStartedService
        assertEquals(AppMonitorService::class.java.name, started.component!!.className)
        // The service is built from that same intent and created, so its foreground notification
        // can be read.
        val service = Robolectric.buildService(AppMonitorService::class.java, started).create().get()
        // "android.text" is the key of Notification.EXTRA_TEXT, the notification's body text.
        assertEquals("VPN connection active", shadowOf(service).lastForegroundNotification.extras.getString("android.text"))

        click()
        waitFor("disconnected") { states.last() == VpnState.Disconnected }
        // Disconnecting stops that same service.
        assertEquals(AppMonitorService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun openVpnStatesComeThroughTheBroadcast() {
        val subscription = JsonObject().apply { addProperty("subscription_plan", "monthly") }
        // Giving the account a subscription lets it fetch the plus server's config.
        backend.giveSubscription("player@example.com", subscription)
        // Type udp takes the OpenVPN path, whose config comes from get-single-server-plus.
        open(101, "udp")
        connectAndSettle("GET /api/v1/get-single-server-plus/101")

        click()
        waitFor("disconnected") { states.last() == VpnState.Disconnected }
        assertEquals(listOf(VpnState.Disconnected, VpnState.Connecting, VpnState.Connected, VpnState.Disconnecting, VpnState.Disconnected), states.distinctUntilChangedList())
        // The engine's last message is now DISCONNECTED: a screen that opens reads it as no tunnel.
        connection.vpnManager.syncInitialState(VpnProtocol.OPENVPN_UDP)
        // 400 ms of looper time lets what syncInitialState posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(VpnState.Disconnected, states.last())
    }

    @Test
    fun anUnreadableWireGuardConfigEndsAsAnError() {
        open(100)
        // Called directly, skipping the button and the config request. The string is handed on as
        // the encoded config, and the test expects it to fail.
        connection.vpnManager.connect(VpnProtocol.WIREGUARD, "bm90IGEgY29uZmln", connection.connectionDetails)
        waitFor("the error") { snackbarText(connection.requireActivity()) != null }
        // After the error the state comes back to Disconnected rather than staying at Connecting.
        waitFor("disconnected") { states.last() == VpnState.Disconnected }
    }

    @Test
    fun withoutAGameNothingConnects() {
        open(null)
        click()
        waitFor("the message") { snackbarText(connection.requireActivity()) != null }
        assertEquals("Please select a game first.", snackbarText(connection.requireActivity()))
        // The missing game stops the sequence before the account's info is requested.
        assertFalse(backend.requests.contains("GET /api/v1/user/info"))
    }

    @Test
    fun aRefusedPlusConfigShowsItsMessageAndStaysDisconnected() {
        // Server 102 with no subscription given, so the stub refuses its plus config.
        open(102, "tcp")
        click()
        // Locked from the tap until the sequence answers, and given back by the failure.
        assertFalse(connection.binding.connectButton.isClickable)
        waitFor("the message") { snackbarText(connection.requireActivity()) != null }
        assertEquals("Subscribe to connect to this server.", snackbarText(connection.requireActivity()))
        assertEquals("Disconnected", status())
        assertTrue(connection.binding.connectButton.isClickable)
    }

    @Test
    fun aDisconnectNoBackendAnswersEndsAfterTheTimeout() {
        // Even an empty subscription object lets the plus config be fetched, as the connect below
        // succeeds.
        backend.giveSubscription("player@example.com", JsonObject())
        open(101, "udp")
        connectAndSettle("GET /api/v1/get-single-server-plus/101")
        // Stopped, the screen no longer hears the engine's broadcasts.
        controller.pause().stop()
        // With the screen stopped and hearing no broadcasts, only the timeout can end the
        // disconnect.
        connection.vpnManager.disconnect()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        // Still Disconnecting at 4.9 s and Disconnected at 5.1 s, so the timeout falls between the
        // two.
        assertEquals(VpnState.Disconnecting, states.last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(VpnState.Disconnected, states.last())
    }

    @Test
    fun pingShowsItsStatesAndColours() {
        open(100)
        val text = connection.binding.pingText
        connection.showPing(PingState.Measuring)
        assertEquals("Testing...", text.text.toString())
        connection.showPing(PingState.Result(110.9, 5, 0))
        // 110.9 shows as 110: the value is cut to whole milliseconds, not rounded.
        assertEquals("110ms", text.text.toString())
        assertEquals(connection.requireContext().getColor(R.color.yellow), text.currentTextColor)
        connection.showPing(PingState.Result(80.0, 5, 0))
        // The colours fix only these points: 80 ms is green, 110.9 ms is yellow, and 250 ms with
        // counts 3 and 2 is red. The exact limits between them are not pinned here.
        assertEquals(connection.requireContext().getColor(R.color.green), text.currentTextColor)
        connection.showPing(PingState.Result(250.0, 3, 2))
        assertEquals(connection.requireContext().getColor(R.color.red), text.currentTextColor)
        connection.showPing(PingState.Failed)
        assertEquals("-1 ms", text.text.toString())
    }

    /**
     * Keeps the first element and each one that differs from the one before it. For example,
     * [Disconnected, Disconnected, Connecting, Connected, Connected] gives [Disconnected,
     * Connecting, Connected].
     */
    private fun List<VpnState>.distinctUntilChangedList() = filterIndexed { i, s -> i == 0 || this[i - 1] != s }
}
