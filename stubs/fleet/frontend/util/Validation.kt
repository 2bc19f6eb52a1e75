// Stand-in for the host's validation errors.
package fleet.frontend.util

class ValidationError(val message: String)

/** A file error as the user reads it. */
fun fileError(error: fleet.api.IOError): String = error.message
