/*
 * Shares the application and a connected flag that starts as false.
 */
package v2ray

import android.app.Application
import androidx.lifecycle.MutableLiveData

object V2rayManager {
    lateinit var application: Application
    val stateLiveData = MutableLiveData(false)
}
