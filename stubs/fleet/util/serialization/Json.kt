// Stand-in for the host's default JSON format.
package fleet.util.serialization

import kotlinx.serialization.json.Json

val defaultJson = Json()
