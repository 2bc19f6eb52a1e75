// Stand-in for the host's topology: the filesystems of the hosts, here the one local disk.
package fleet.common.topology

import fleet.api.Os

class Filesystem(val hostId: String, val os: Os) {
  companion object {
    val all = mutableListOf<Filesystem>()

    fun lookup(hostId: String): Filesystem? = all.firstOrNull { it.hostId == hostId }
  }
}
