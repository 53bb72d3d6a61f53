/*
 * One second after start, stops the V2Ray VPN service on the main thread, but only if the given
 * lifecycle is still at least CREATED.
 */
package utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.vl.vlibrary.service.V2RayVpnService

class DelayTask(val context: Context) {
    fun start(lifecycle: Lifecycle) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                context.stopService(Intent(context, V2RayVpnService::class.java))
            }
        }, 1000)
    }
}
