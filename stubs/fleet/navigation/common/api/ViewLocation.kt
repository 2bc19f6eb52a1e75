// Stand-in for the host's view locations.
package fleet.navigation.common.api

data class ViewLocation(val viewId: String, val location: Any)
