// Stand-in for the host's usages targets.
package fleet.api.codeinsight

import fleet.api.Location

/** A symbol that a usages search is about: its name, where it is defined and its icon's id. */
data class UsagesTargetPresentation(val displayName: String, val definitionLocation: Location, val icon: String?)
