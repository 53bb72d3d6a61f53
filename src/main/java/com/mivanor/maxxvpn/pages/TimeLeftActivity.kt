/*
 * Shows the current server's name with a tap-to-disconnect title. A tap queues a disconnect in
 * AppState and closes the screen.
 */
package com.mivanor.maxxvpn.pages

import common.AppState
import common.BaseActivity
import common.ConnectAction
import databinding.ActivityListBinding
import servers.VpnManager
import utils.onClick

class TimeLeftActivity : BaseActivity<ActivityListBinding>(ActivityListBinding::inflate) {
    override fun initView() {
        // Else MainActivity's onShow, still connected with nothing pending, opens this screen again.
        MainActivity.canNavigate = false
        // With no current server the title reads "null: tap to disconnect".
        binding.tvTitle.text = "${VpnManager.currentServer?.name}: tap to disconnect"
        binding.tvTitle.onClick {
            AppState.action = ConnectAction.Dis
            finish()
        }
    }
}
