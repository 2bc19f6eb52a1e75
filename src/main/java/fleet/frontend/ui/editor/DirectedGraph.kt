/*
 * Stores a directed graph as an adjacency map and returns its nodes in topological order using
 * depth-first search. Each node appears once, and cycles are not detected.
 */
package fleet.frontend.ui.editor

internal class DirectedGraph<T> {
  private val adjacencyList: MutableMap<T, MutableSet<T>> = mutableMapOf()

  fun addNode(node: T) {
    if (!adjacencyList.containsKey(node)) {
      adjacencyList[node] = mutableSetOf()
    }
  }

  fun addEdge(from: T, to: T) {
    addNode(from)
    addNode(to)
    adjacencyList[from]?.add(to)
  }

  fun topologicalSort(): List<T> {
    val visited = mutableSetOf<T>()
    val stack = mutableListOf<T>()

    for (node in adjacencyList.keys) {
      if (node !in visited) {
        dfs(visited, stack, node)
      }
    }

    return stack
  }

  private fun dfs(visited: MutableSet<T>, stack: MutableList<T>, node: T) {
    visited.add(node)
    adjacencyList[node]?.forEach { neighbor ->
      if (neighbor !in visited) {
        dfs(visited, stack, neighbor)
      }
    }
    // A node is prepended only after all its successors finish, so edges a→b and b→c give [a, b,
    // c].
    stack.add(0, node) // Add the node to the front of the stack
  }
}
