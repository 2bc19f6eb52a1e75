// Stand-in for the host's typed keys of open maps.
package fleet.util.openmap

interface Key<V, in M>
