package common

// The remote config service is not part of this app, so its switches keep their defaults.
class RemoteConfig(val x_process: Int = 1) {
    companion object {
        var current = RemoteConfig()
    }
}
