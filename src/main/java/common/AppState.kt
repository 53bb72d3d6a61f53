/*
 * Holds the pending connect action shared between screens, plus a 1-means-on check.
 */
package common

enum class ConnectAction { Null, Con, Dis, Time }

object AppState {
    var action = ConnectAction.Null
    fun isOn(value: Int) = value == 1
}
