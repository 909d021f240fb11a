// Stand-in for the JcPlayer library (not served here): a title and the asset that it plays.
package com.example.jean.jcplayer.model

class JcAudio(val title: String, val assetName: String) {
    companion object {
        fun createFromAssets(title: String, assetName: String) = JcAudio(title, assetName)
    }
}
