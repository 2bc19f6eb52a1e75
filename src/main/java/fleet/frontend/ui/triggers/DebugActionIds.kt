/*
 * Gives each debugger-related action a constant that holds its action id, built directly from the
 * string passed to the constructor.
 */
package fleet.frontend.ui.triggers

import noria.model.ActionId

/**
 * The id strings are not derived from the constant names and use several prefixes, such as debug/,
 * debugger/, go-to-panel/ and goto/, so a constant's id cannot be inferred from its name, and
 * editing a string changes which action the constant refers to.
 */
enum class DebugActionIds(id: String) {
  NewDebugView("debug/new-tool"),
  JumpToDebugView("debug/jump-to-tool"),
  AttachToProcess("debugger/attach-to-process"),
  ToggleBreakpoint("debug/toggle-breakpoint"),
  ToggleBreakpointEnabled("debug/toggle-enabled-breakpoint"),
  Resume("debug/resume"),
  Pause("debug/pause"),
  Stop("debug/stop"),
  StepOver("debug/step-over"),
  StepInto("debug/step-into"),
  ForceStepInto("debug/force-step-into"),
  StepOut("debug/step-out"),
  QuickEvaluateExpression("debug/quick-evaluate-expression"),
  NewDebugConsole("debug/console/new-tool"),
  JumpToDebugConsole("debug/console/jump-to-tool"),
  OpenBreakpointsSettings("debug/breakpoints/jump-to-tool"),
  OpenBreakpointSettings("debug/open-breakpoint-settings"),
  DebugInContext("debug/debug-in-context"),
  AddBreakpoint("go-to-panel/add-exception-breakpoint/open"),
  DeleteBreakpoint("debug/remove-breakpoint"),
  DropFrame("debug/drop-frame"),
  ToggleHiddenFrames("debug/toggle-hidden-frames"),
  ContextMenu("debug/stack-frame-context-menu/open"),
  CancelProvider("goto/close"),
  ;

  val id: ActionId = ActionId(id)
}
