/*
 * Tests read tracking. A window drawn by the Host is invalidated only by database changes to what
 * its drawn lambdas read or listed, and the next show redraws it and clears the flag. A click
 * handler wrapped by WithCallbackInterceptorLambda runs against whatever database the shared
 * reference holds at click time, and moves the render database and the processed timestamp forward
 * to it.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import fleet.compose.theme.components.Button
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.multiplatform.shims.AtomicRef
import host.Host
import kotlinx.coroutines.flow.MutableStateFlow
import noria.Render
import noria.model.ActionContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ReadTrackingTest {
  @TempDir
  lateinit var home: File

  @Test
  fun `a change to an entity a drawn lambda read invalidates it and the next show draws the new state`() {
    val host = Host(home)
    host.run("chat Plan")
    // The first show draws the window and leaves it valid, which sets the baseline for the checks
    // that follow.
    host.show()
    assertFalse(host.window.invalidated)
    host.run("perform toggle-chats-panel")
    assertTrue(host.window.invalidated)
    // After a change, show must redraw the new history entry and reset invalidated to false.
    host.run("history Yesterday")
    assertTrue(host.show().contains("ChatsHistory \"Yesterday\""))
    assertFalse(host.window.invalidated)
  }

  @Test
  fun `a new entity in what a drawn lambda listed invalidates it, one of a type it never listed does not`() {
    val host = Host(home)
    host.show()
    // The drawn lambdas never listed WindowEntity, so adding one must not invalidate the window,
    // unlike the new tab below.
    change { new(WindowEntity) }
    assertFalse(host.window.invalidated)
    host.run("tab Alpha")
    assertTrue(host.window.invalidated)
    assertTrue(host.show().contains("Tab \"Alpha\""))
  }

  @Test
  fun `a click handler made in an older render acts on the newest database`() {
    // The WindowEntity is created only in newest, so old holds none, and the two clicks can tell
    // which database they ran on.
    val old = DB()
    val newest = DB()
    DB.current = newest
    change { new(WindowEntity) }
    DB.current = old
    val next = AtomicRef(DbWithSpans(old))
    val renderDb = MutableStateFlow(old)
    val timestamps = MutableStateFlow(ProcessedDbTimestamps(0))
    val seen = mutableListOf<Int>()
    val root = Render(ActionContext()).draw {
      WithCallbackInterceptorLambda({ it.Button("Count") { seen += WindowEntity.all().size } }, next, renderDb, ReadTrackingIndex(), timestamps)(this)
    }
    // The first click runs while next still holds old, so it counts 0 entities. After next
    // switches to newest, the same handler counts 1.
    root.find("Count")!!.onClick!!()
    next.set(DbWithSpans(newest))
    root.find("Count")!!.onClick!!()
    assertEquals(listOf(0, 1), seen)
    assertEquals(newest, renderDb.value)
    // The interceptor also pushes the newest database and its timestamp into the flows it was
    // given.
    assertEquals(newest.timestamp, timestamps.value.processed)
  }
}
