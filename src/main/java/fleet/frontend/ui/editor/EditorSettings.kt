/*
 * Small editor helpers: one builds a Language from the host's table of known languages, and one
 * reads the distraction-free mode setting.
 */
package fleet.frontend.ui.editor

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.knownLanguages
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.queryFrontendSettings

/**
 * A language known to the host, by its id.
 */
data class Language(val id: LanguageId, val name: String)

/**
 * Throws for an id that no language has.
 */
fun getLanguage(languageId: LanguageId): Language =
  Language(languageId, knownLanguages[languageId.id] ?: throw NoSuchElementException("no language ${languageId.id}"))

/**
 * Queried from the frontend settings on every call; nothing is cached here.
 */
fun distractionFreeModeEnabled(): Boolean = queryFrontendSettings(FleetFrontendSettingsKeys.distractionFreeMode)
