/*
 * Chooses where an action button shows its name and shortcut.
 */
package fleet.frontend.ui.components

/**
 * Where an action button shows its action's name and shortcut: in a tooltip, or on the button.
 */
enum class ShortcutHintPosition {
  Tooltip,
  Inline
}
