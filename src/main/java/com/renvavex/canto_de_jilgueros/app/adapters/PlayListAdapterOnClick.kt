/*
 * Declares a single callback, trackOnClick, that implementers receive with one Int argument.
 */
package com.renvavex.canto_de_jilgueros.app.adapters

interface PlayListAdapterOnClick {
    fun trackOnClick(item: Int)
}
