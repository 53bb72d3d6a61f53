/*
 * Lists the servers from ServerList by name. Tapping one makes it the current server, queues a
 * connect action in AppState and closes the screen, so the screen that opened it can act on the
 * choice.
 */
package com.mivanor.maxxvpn.pages

import android.widget.ArrayAdapter
import common.AppState
import common.BaseActivity
import common.ConnectAction
import databinding.ActivityListBinding
import servers.ServerList
import servers.VpnManager

class ServerActivity : BaseActivity<ActivityListBinding>(ActivityListBinding::inflate) {
    override fun initView() {
        // The same list backs both the adapter and the tap handler, so a tapped position indexes
        // the right server; a null value gives an empty list.
        val servers = ServerList.servers.value.orEmpty()
        binding.tvTitle.text = "Servers"
        binding.listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, servers.map { it.name })
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            VpnManager.currentServer = servers[position]
            AppState.action = ConnectAction.Con
            finish()
        }
    }
}
