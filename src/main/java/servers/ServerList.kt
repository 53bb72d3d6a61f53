/*
 * Server pairs a name with a JSON config built by config. ServerList holds a fixed list of two
 * servers, and VpnManager keeps the chosen server and reads the connected flag from V2rayManager.
 */
package servers

import androidx.lifecycle.MutableLiveData
import com.mivanor.maxxvpn.R
import v2ray.V2rayManager

class Server(val name: String, val serverConfig: String) {
    /**
     * Needs V2rayManager.application to be set first, which BaseActivity.onCreate does.
     */
    val icon get() = V2rayManager.application.getDrawable(R.mipmap.ic_server)
}

fun config(host: String) = """{"outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"$host.example","port":443,"users":[{"id":"00000000-0000-0000-0000-000000000000"}]}]}}]}"""

object ServerList {
    val servers = MutableLiveData(listOf(Server("Frankfurt", config("de")), Server("New York", config("us"))))
}

object VpnManager {
    var currentServer: Server? = null
    /**
     * A null state counts as not connected.
     */
    fun isConnected() = V2rayManager.stateLiveData.value == true
}
