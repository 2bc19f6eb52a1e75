// Stand-in for the host's noria overlay hosts.
package noria.ui.layout

interface OverlayHostKey
