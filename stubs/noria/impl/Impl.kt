// Stand-in for the host's noria runtime helpers: plain pass-throughs.
package noria.impl

import noria.NoriaContext

fun NoriaContext.RTenterScope(id: Int) {}

fun NoriaContext.RTexitScope() {}

fun <T> RTclosure(captured: Array<Any?>, f: T): T = f
