/*
 * Tests the action-bound UI helpers: action buttons, menu items, the copy menu, the validation
 * popup, MDC scoping and remembered callbacks. Tests register actions in the global Actions and
 * Keymap tables, which setUp clears, then draw through Render and inspect the drawn nodes by kind,
 * text and attrs. register installs a presenter that adds the callback only when the action is
 * enabled, and that callback appends its context to performed. A disabled action therefore yields
 * no onClick.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import fleet.frontend.ui.assertCallsOnRememberedAndLogsFailures
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.foundation.PlaceholderFocusTarget
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.MenuElement
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.util.ValidationError
import fleet.util.logging.KLoggers
import noria.Render
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.CommonDataKeys
import noria.ui.components.Keymap
import noria.ui.core.ActionContextCollector
import noria.ui.core.actionContextCollector
import noria.ui.text.selection.SelectionActionIds
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ComponentsTest {
  private val open = ActionId("test/open")
  /**
   * Collects the contexts of every performed action. JUnit makes a new instance for each test, so
   * the list starts empty every time.
   */
  private val performed = mutableListOf<ActionContext>()

  @BeforeEach
  fun setUp() {
    // Both registries are global. Without clearing them, actions and key bindings from earlier
    // tests would leak into later ones.
    Actions.registered.clear()
    Keymap.bindings.clear()
  }

  private fun register(id: ActionId, name: String, enabled: Boolean = true, vararg keys: noria.model.DataKey<*>) {
    // The icon key is built as icon.<name>, so the drawn button's icon attr can be checked as
    // icon.Open.
    Actions.registered += Action(id, keys.toSet(), ActionPresentation(name, icon = ThemeKey("icon.$name", "")),
                                 presenterProvider = { b: ActionBuilder -> b.dynamic { if (enabled) callback { performed += context } } })
  }

  @Test
  fun `action button shows the first action, performs it and falls back to a placeholder or nothing`() {
    register(open, "Open")
    // Two actions share one id; the button must show the first one registered, Open, and not
    // Second.
    register(open, "Second")
    Keymap.bindings[open] = noria.ui.events.Input("Ctrl+O")
    val render = Render(ActionContext())
    val button = render.draw { actionButton(open, style = ghostButtonStyle()) }.all().single { it.kind == "Button" }
    assertEquals(listOf("Open", "icon.Open", "Ctrl+O"), listOf(button.text, button.attrs["icon"], button.attrs["shortcut"]))
    button.onClick!!()
    assertEquals(1, performed.size)

    // With the Tooltip hint position, the button shows the given text Run inside a Tooltip that
    // carries the action's name, Open.
    val tooltip = render.draw { actionButton(open, "Run", ghostButtonStyle(), ShortcutHintPosition.Tooltip) }.all().single { it.kind == "Tooltip" }
    assertEquals("Open", tooltip.text)
    assertEquals("Run", tooltip.children.single().text)

    Actions.registered.clear()
    register(open, "Disabled", enabled = false)
    val disabled = render.draw { actionButton(open, style = ghostButtonStyle()) }.all().single { it.kind == "Button" }
    assertEquals("true", disabled.attrs["disabled"])
    assertNull(disabled.onClick)

    val focus = FocusRequester()
    fun content(actions: List<Pair<Action, ActionPresentation>>?) = render.draw {
      // Calls ActionButtonContent directly: null actions must draw a placeholder focus target, and
      // an empty list must draw nothing.
      ActionButtonContent(actions, ShortcutHintPosition.Inline, null, open, null, true, null, focus, ghostButtonStyle(), ActionContextCollector())(this)
    }
    (content(null).children.single().modifiers.single() as PlaceholderFocusTarget).onFocus()
    // Focusing the placeholder must pass focus on to the given FocusRequester.
    assertTrue(focus.focused)
    assertTrue(content(emptyList()).children.isEmpty())
  }

  @Test
  fun `action menu item marks its context as invoked from a menu, and is null without an action`() {
    // The action declares the invokedFromMenu key, which the menu item must put into the context
    // it performs with.
    register(open, "Open", true, CommonDataKeys.invokedFromMenu)
    val collector = ActionContextCollector()
    Render(ActionContext()).draw {
      Box(Modifier.actionContextCollector(collector)) {
        actionMenuItem(open, collector, name = "Open File")!!.also { assertEquals("Open File", it.text) }.callback(ActionContext())
        // An id with no registered action yields no menu item.
        assertNull(actionMenuItem(ActionId("test/none"), actionContext))
      }
    }
    assertTrue(performed.single().has(CommonDataKeys.invokedFromMenu))
  }

  @Test
  fun `copy menu holds the Copy item without its shortcut`() {
    register(SelectionActionIds.Copy.id, "Copy")
    Keymap.bindings[SelectionActionIds.Copy.id] = noria.ui.events.Input("Ctrl+C")
    // copySelectedTextMenu adds exactly one MenuElement to the modifier.
    val menu = Modifier.copySelectedTextMenu().elements.single() as MenuElement
    val item = Render(ActionContext()).draw { menu.content(this, actionContext) }.all().single { it.kind == "MenuItem" }
    assertEquals("Copy", item.text)
    // Ctrl+C is bound to Copy, but the item must not show the shortcut.
    assertNull(item.attrs["shortcut"])
  }

  @Test
  fun `validation error shows in a non-focusable popup, and no error leaves the modifier`() {
    // A null error returns the very same Modifier instance, not a wrapped one.
    assertSame(Modifier, Modifier.validationErrorPopup(null))
    val popup = Render(ActionContext()).draw { Box(Modifier.validationErrorPopup(ValidationError("Name is taken"))) }.all().single { it.kind == "Popup" }
    assertEquals("NonFocusable", popup.attrs["focus"])
    assertEquals("Name is taken", popup.children.single().text)
  }

  @Test
  fun `mdc is set while the body, its lambdas and its callbacks run, and restored after, also on a throw`() {
    val mdc = mapOf("workspace" to "w1")
    val seen = mutableListOf<Map<String, String>?>()
    // Starting from a null context makes it observable whether the context is restored afterwards.
    KLoggers.loggingContext = null
    val root = Render(ActionContext()).draw {
      withMdc(mdc) {
        seen += KLoggers.loggingContext
        Box { seen += KLoggers.loggingContext }
        Button("Fail") { seen += KLoggers.loggingContext; error("click failed") }
      }
    }
    assertNull(KLoggers.loggingContext)
    // The click runs after drawing has finished, yet it must still see the map. Its exception
    // propagates to the caller.
    assertThrows<IllegalStateException> { root.find("Fail")!!.onClick!!() }
    // withMDC is called here directly, outside Render, and must restore the context even though
    // its body throws.
    assertThrows<IllegalStateException> { withMDC(mdc) { seen += KLoggers.loggingContext; error("body failed") } }
    // Four captures are expected: the withMdc body, the Box lambda, the click handler and the
    // direct withMDC body.
    assertEquals(List(4) { mdc }, seen)
    assertNull(KLoggers.loggingContext)
  }

  @Test
  fun `remembered callbacks call onRemembered and log a failure instead of throwing`() {
    // Each of the four factories is checked with both an observer and a non-observer argument.
    assertCallsOnRememberedAndLogsFailures(::RememberedCallback1, ::RememberedCallback2, ::RememberedCallback3, ::RememberedCallback4)
  }
}
