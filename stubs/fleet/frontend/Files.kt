// Stand-in for the host's file status: VCS status (always unchanged here) and whether an address is local.
package fleet.frontend

import androidx.compose.ui.graphics.Color
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey

enum class VcsStatus { Unchanged, Modified }

fun FileAddress.getVcsStatus(): VcsStatus = VcsStatus.Unchanged

fun VcsStatus.statusColor(): ThemeKey<Color> = ThemeKey("vcs.${name.lowercase()}", if (this == VcsStatus.Unchanged) Color(0xFFDFE1E5) else Color(0xFF6897BB))

fun isLocalFileAddress(address: FileAddress): Boolean = address.hostId == localHostId
