/*
 * Returns the local host's filesystem, or null when localHost() returns null.
 */
package fleet.frontend.ui.themeSelection

import fleet.common.topology.Filesystem
import fleet.frontend.localHost

internal object LocalFilesystemProvider : () -> Filesystem? {
    override fun invoke(): Filesystem? {
        return localHost()?.fs
    }
}
