// Stand-in for the host's tracing: a span runs its block.
package fleet.reporting.shared.tracing

fun <T> span(name: String, block: () -> T): T = block()
