/*
 * An immutable value with three strings (name, description, asset name) whose equality compares
 * all three.
 */
package com.renvavex.canto_de_jilgueros.app.models

data class Track(
    val name: String,
    val description: String,
    val assetName: String) {
}
