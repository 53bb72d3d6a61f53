// Stand-in for the V2Ray library's VPN service: no V2Ray core, no tunnel; it reports and brings the app back.
package com.vl.vlibrary.service

import android.content.Intent
import android.net.VpnService
import v2ray.V2rayManager

class V2RayVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.hasExtra("config") == true) report(true)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        report(false)
    }

    fun report(up: Boolean) {
        V2rayManager.stateLiveData.value = up
        val intent = packageManager.getLaunchIntentForPackage(packageName)!!
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
