// Stand-in for the host's location rebasing: with no edits between, a location stays as it is.
package fleet.common.util

import fleet.api.Location

fun rebase(location: Location): Location = location
