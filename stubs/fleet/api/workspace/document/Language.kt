// Stand-in for the host's language ids, and the languages that the host knows by file extension.
package fleet.api.workspace.document

data class LanguageId(val id: String)

/** The host's languages: id to display name. */
val knownLanguages: Map<String, String> = mapOf("text" to "Plain Text", "kotlin" to "Kotlin", "java" to "Java", "markdown" to "Markdown", "json" to "JSON")

fun languageOfExtension(extension: String): LanguageId? =
  mapOf("txt" to "text", "kt" to "kotlin", "java" to "java", "md" to "markdown", "json" to "json")[extension]?.let(::LanguageId)
