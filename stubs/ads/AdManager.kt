// Stand-in for the ad network: no ad ever fills, so a full-screen ad closes at once.
package ads

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle

enum class AdPlace { NHome, Enter }

class AdSlot {
    fun load() {}
    fun show(place: AdPlace, container: ViewGroup, lifecycle: Lifecycle) {}
    fun show(activity: Activity, place: AdPlace, onClose: () -> Unit) = onClose()
}

object AdManager {
    val nativeAd = AdSlot()
    val interstitialAd = AdSlot()
    val openAd = AdSlot()
    val resultNativeAd = AdSlot()
}
