// Stand-in for the host's intervals of a document's markup.
package andel.intervals

data class Interval<K, T>(val id: K, val from: Long, val to: Long, val greedyLeft: Boolean, val greedyRight: Boolean, val data: T)
