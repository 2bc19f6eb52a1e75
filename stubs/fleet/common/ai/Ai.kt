// Stand-in for the host's AI presence: present, and the sign-in answers logged out.
package fleet.common.ai

fun aiPresent(): Boolean = true

fun aiIsLoggedIn(): Boolean = false
