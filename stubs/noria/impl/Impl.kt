// Stand-in for the host's noria runtime helpers: plain pass-throughs.
package noria.impl

import noria.NoriaContext
import noria.remember as rememberInRender

fun NoriaContext.RTenterScope(id: Int) {}

fun NoriaContext.RTexitScope() {}

fun <T> RTclosure(captured: Array<out Any?>, f: T): T = f

@JvmName("enterScope")
fun RTenterScope(context: NoriaContext, id: Int) {}

@JvmName("exitScope")
fun RTexitScope(context: NoriaContext) {}

fun <T> NoriaContext.remember(f: () -> T): T = rememberInRender(f)
