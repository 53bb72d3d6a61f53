/*
 * Main VPN screen: shows whether the V2Ray tunnel is up, starts or stops it, and loads and shows
 * ads around those steps. AppState.action holds a pending connect, disconnect or time action, and
 * handleConnectionState acts on it whenever onShow runs or a new intent arrives. Emissions from
 * V2rayManager.stateLiveData call updateUi, which stops the spinner that resetConnectButton starts
 * while a change is in progress and re-enables the buttons that setButtonsEnabled(false) locked.
 * skipNextStart, while true, makes the next onShow and onResume do nothing.
 */
package com.mivanor.maxxvpn.pages

import ads.AdManager
import ads.AdPlace
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.mivanor.maxxvpn.R
import com.vl.vlibrary.service.V2RayVpnService
import common.AppState
import common.BaseActivity
import common.ConnectAction
import common.RemoteConfig
import databinding.ActivityMainBinding
import servers.ServerList
import servers.VpnManager
import utils.DelayTask
import utils.onClick
import v2ray.V2rayManager

class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {
    companion object {
        /**
         * Kept in the companion, so it is shared by every instance. Any server-list or VPN-state
         * emission sets it false, and onPause sets it back to true. While it is false, the idle
         * branch of handleConnectionState does not open TimeLeftActivity.
         */
        var canNavigate = true
    }

    /**
     * Built lazily on first use, because binding is not ready when fields are initialised. It
     * spins imgConnect forever until updateUi stops it.
     */
    val buttonAnimator by lazy {
        ObjectAnimator.ofFloat(binding.imgConnect, "rotation", 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
    }
    val adDisconnectTask by lazy { DelayTask(this) }
    var skipNextStart = false
    val disconnectTask by lazy { DelayTask(this) }
    /**
     * Registered as a field initialiser because the Activity Result API needs registration before
     * the activity starts. If the user declines, updateUi re-enables the buttons that
     * requestVpnPermission disabled.
     */
    val vpnPermissionLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) startVpnService() else updateUi()
    }

    override fun initView() {
        super.initView()
        ServerList.servers.observe(this) { canNavigate = false }
        // Each state change redraws the screen, which ends any spinner started by a connect or
        // disconnect request.
        V2rayManager.stateLiveData.observe(this) { canNavigate = false; updateUi() }

        binding.btnServer.onClick { openActivity(ServerActivity::class.java, false) }
        binding.btnSetting.onClick { openActivity(SettingsActivity::class.java, false) }
        // If no server is selected yet, the main button opens the server list instead of
        // connecting.
        binding.btnCon.onClick { if (VpnManager.currentServer != null) handleConnectionState() else openActivity(ServerActivity::class.java, false) }
        binding.imgStatus.onClick { handleConnectionState() }
        binding.btnTime1.onClick { }
        binding.btnTime2.onClick { }
    }

    // Runs the action that was pending before the screen was left
    fun handleConnectionState() {
        // Con while already connected, or Dis while already disconnected, means the action is
        // done, so it is cleared to Null.
        when (AppState.action) {
            ConnectAction.Con -> {
                if (VpnManager.isConnected()) {
                    AppState.action = ConnectAction.Null
                } else {
                    requestVpnPermission()
                }
            }
            ConnectAction.Dis -> {
                if (VpnManager.isConnected()) {
                    disconnectVpn()
                } else {
                    AppState.action = ConnectAction.Null
                }
            }
            ConnectAction.Time -> TimeHintActivity.start(this, 15)
            else -> {
                // The else branch covers Null and any other action. It only navigates when
                // connected and no emission has happened since the last onPause.
                if (canNavigate && VpnManager.isConnected()) openActivity(TimeLeftActivity::class.java, false)
            }
        }
    }

    override fun onShow() {
        if (skipNextStart) {
            skipNextStart = false
            return
        }

        handleConnectionState()
        AdManager.nativeAd.load()
        AdManager.nativeAd.show(
            AdPlace.NHome,
            binding.frameAd,
            lifecycle
        )
        AdManager.interstitialAd.load()
    }

    fun resetConnectButton() {
        binding.tvConnect.text = ""
        binding.imgConnect.setImageResource(R.drawable.anim_bg)

        // In RelativeLayout, a rule value of 0 removes that rule and a non-zero value turns it on.
        // Assigning layoutParams back makes the view lay out again.
        val params = binding.imgConnect.layoutParams as RelativeLayout.LayoutParams
        params.rules[RelativeLayout.ALIGN_PARENT_LEFT] = 0
        params.rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 0
        params.rules[RelativeLayout.CENTER_IN_PARENT] = 1
        binding.imgConnect.layoutParams = params
        buttonAnimator.start()
    }

    fun disconnectVpn() {
        // The action is recorded first, so if the screen is shown again while the VPN is still
        // connected, handleConnectionState calls disconnectVpn again.
        AppState.action = ConnectAction.Dis
        setButtonsEnabled(false)
        resetConnectButton()
        AdManager.openAd.load()
        AdManager.nativeAd.load()
        AdManager.resultNativeAd.load()

        // With the x_process flag on, adDisconnectTask starts from the interstitial's callback.
        // Otherwise the interstitial is only preloaded and disconnectTask starts at once.
        if (AppState.isOn(RemoteConfig.current.x_process)) {
            AdManager.interstitialAd.show(this, AdPlace.Enter) {
                adDisconnectTask.start(lifecycle)
            }
        } else {
            AdManager.interstitialAd.load()
            disconnectTask.start(lifecycle)
        }
    }

    fun requestVpnPermission() {
        setButtonsEnabled(false)
        // prepare returns null when VPN permission is already granted. Otherwise it returns the
        // intent for the system consent dialog.
        VpnService.prepare(this).let {
            if (it == null) startVpnService() else vpnPermissionLauncher.launch(it)
        }
    }

    fun startVpnService() {
        AppState.action = ConnectAction.Con
        resetConnectButton()
        // With no current server, no service is started, and the buttons stay disabled until the
        // next state emission.
        VpnManager.currentServer?.let {
            val application = V2rayManager.application
            val intent = Intent(application.applicationContext, V2RayVpnService::class.java)
            intent.putExtra("config", it.serverConfig)
            // From Android O on, a service started this way must be a foreground service, so
            // startForegroundService is required there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.startForegroundService(intent)
            } else {
                application.startService(intent)
            }
        }
    }

    fun setButtonsEnabled(enabled: Boolean) {
        binding.imgStatus.isEnabled = enabled
        binding.btnServer.isEnabled = enabled
        binding.btnSetting.isEnabled = enabled
        binding.btnCon.isEnabled = enabled
        binding.btnTime1.isEnabled = enabled
        binding.btnTime2.isEnabled = enabled
    }

    fun updateUi() {
        buttonAnimator.cancel()
        buttonAnimator.end()
        setButtonsEnabled(true)
        binding.imgServer.setImageDrawable(VpnManager.currentServer?.icon)
        binding.tvServerName.text = VpnManager.currentServer?.name

        // Connected moves the button image to the right, and disconnected moves it to the left.
        if (VpnManager.isConnected()) {
            (binding.imgConnect.layoutParams as RelativeLayout.LayoutParams).apply {
                rules[RelativeLayout.ALIGN_PARENT_LEFT] = 0
                rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 1
                binding.imgConnect.layoutParams = this
            }
            binding.imgConnect.setImageResource(R.mipmap.ic_dis_item)
            binding.tvConnect.text = "Disconnect"
            binding.imgStatus.setImageResource(R.mipmap.ic_h_connect)
            binding.layoutTime.visibility = View.VISIBLE
        } else {
            (binding.imgConnect.layoutParams as RelativeLayout.LayoutParams).apply {
                rules[RelativeLayout.ALIGN_PARENT_LEFT] = 1
                rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 0
                binding.imgConnect.layoutParams = this
            }
            binding.imgConnect.setImageResource(R.mipmap.ic_con_item)
            binding.tvConnect.text = "Connect"
            binding.imgStatus.setImageResource(R.mipmap.ic_h_unconnect)
            binding.layoutTime.visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When an existing instance is brought back with a new intent, the pending action is
        // resolved again.
        handleConnectionState()
    }

    override fun onPause() {
        super.onPause()
        canNavigate = true
        // Clearing the flag here means a skip never outlasts one pause of the screen.
        skipNextStart = false
    }

    override fun onResume() {
        super.onResume()
        // Only the redraw is skipped here, and the flag stays set until onShow or onPause clears
        // it.
        if (skipNextStart) return
        updateUi()
    }
}
