/*
 * Produces a text dump of all live threads.
 */
package fleet.frontend.ui.help.threadDumper

import java.lang.management.ManagementFactory

/**
 * Dumps the running threads with their states and stacks.
 */
object ThreadDumper {
  /**
   * Each thread gives a line with its quoted name, id and state, then one tab-indented line per
   * frame, then a blank line. Monitor and synchronizer details are requested but not printed.
   */
  fun dumpThreadsToString(): String =
    ManagementFactory.getThreadMXBean().dumpAllThreads(true, true).joinToString("") { info ->
      "\"${info.threadName}\" #${info.threadId} ${info.threadState}\n" +
      info.stackTrace.joinToString("") { "\tat $it\n" } + "\n"
    }
}
