// Stand-in for the host's topology: the hosts' filesystems (here the one local disk), services and endpoints.
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.IOError
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import java.io.File

/** A host of the topology. */
data class HostEntity(override val eid: EID) : Entity {
  companion object : EntityType<HostEntity>(HostEntity::class, ::HostEntity) {
    val hostIdAttr = requiredTransient<String>("hostId")
  }
}

class Filesystem(val hostId: String, val os: Os, val provider: HostEntity) {
  fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit> =
    if (File(path.toString()).apply { mkdirs() }.isDirectory) RpcResult.Success(Unit) else RpcResult.Failure(IOError.Other("cannot create $path"))

  companion object {
    val all = mutableListOf<Filesystem>()

    fun lookup(hostId: String): Filesystem? = all.firstOrNull { it.hostId == hostId }
  }
}

/** A service of some host, by the key of its API. */
class Service<T>(val id: String, val hostId: String, val api: T)

open class ServiceKey<T>

object Services {
  val all = mutableListOf<Pair<ServiceKey<*>, Service<*>>>()
}

@Suppress("UNCHECKED_CAST")
fun <T> all(key: ServiceKey<T>): List<Service<T>> = Services.all.filter { it.first == key }.map { it.second as Service<T> }

data class TopologyEndpointEntity(override val eid: EID) : Entity {
  companion object : EntityType<TopologyEndpointEntity>(TopologyEndpointEntity::class, ::TopologyEndpointEntity) {
    val presentableNameAttr = requiredTransient<String>("presentableName")
  }

  val presentableName by presentableNameAttr
}
