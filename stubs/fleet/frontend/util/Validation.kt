// Stand-in for the host's validation errors.
package fleet.frontend.util

class ValidationError(val message: String)
