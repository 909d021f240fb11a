/*
 * Reads a JSON list of tracks from the app's assets when the screen is created and turns each
 * track's asset into a JcAudio. It hands those to the jcplayer view as one playlist with a
 * notification and shows the same tracks in a RecyclerView. Row taps come back through
 * trackOnClick as positions that pick the JcAudio to play. A banner ad is requested at start, and
 * the player is killed in onDestroy.
 */
package com.renvavex.canto_de_jilgueros.app.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.jean.jcplayer.model.JcAudio
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvavex.canto_de_jilgueros.app.R
import com.renvavex.canto_de_jilgueros.app.adapters.PlayListAdapter
import com.renvavex.canto_de_jilgueros.app.adapters.PlayListAdapterOnClick
import com.renvavex.canto_de_jilgueros.app.models.Track
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Row clicks from PlayListAdapter arrive here as adapter positions, which are used directly as
 * indices into jcAudios.
 */
class MainActivity : AppCompatActivity(), PlayListAdapterOnClick {

    // Asset file read once in onCreate; it must hold a JSON array that Gson can map to Track
    // objects.
    private val configJson = "jilgueros.json"
    // Handed to PlayListAdapter, so each entry here becomes one row in rvPlayList.
    private val playListList = ArrayList<Track>()
    private var layoutManager: RecyclerView.LayoutManager =
        LinearLayoutManager(this)
    private var tracks = mutableListOf<Track>()
    // trackOnClick indexes this list directly with adapter row positions.
    private val jcAudios = ArrayList<JcAudio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The initialization callback is empty, and the ad request is loaded straight after
        // without waiting for it.
        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        ads.loadAd(adRequest)

        // The stream is closed right after its contents are read into jsonString.
        val inputStream: InputStream = resources.assets.open(configJson)
        var jsonString = inputStreamToString(inputStream)
        inputStream.close()

        // The anonymous TypeToken subclass keeps the generic type ArrayList<Track>, so Gson builds
        // Track elements rather than generic maps.
        val trackListType =
            object : TypeToken<ArrayList<Track>>() {}.type

        val loadedTracks: ArrayList<Track> = Gson().fromJson(jsonString, trackListType)

        for (track in loadedTracks) {
            tracks.add(track)
            // The track name is resolved through string resources and falls back to the raw name;
            // the result becomes the JcAudio title.
            val strName: String = getStringResourceByName(track.name)
            if (strName != null) {
                JcAudio.createFromAssets(strName, track.assetName)?.let { jcAudios.add(it) }
            }
            playListList.add(track)
        }

        jcplayer.initPlaylist(jcAudios, null)
        jcplayer.createNotification()

        rvPlayList.layoutManager = layoutManager
        rvPlayList.adapter =
            PlayListAdapter(this, playListList, this)
    }

    // item is the tapped row's position, so tapping the third row plays jcAudios[2].
    override fun trackOnClick(item: Int) {
        jcplayer.playAudio(jcAudios[item])
    }

    // Sizes the buffer from available(), reads once and decodes with the platform default charset;
    // on IOException it returns Log.e's result as text.
    private fun inputStreamToString(inputStream: InputStream): String {
        try {
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes, 0, bytes.size)
            return String(bytes)
        } catch (e: IOException) {
            return Log.e(localClassName, e.printStackTrace().toString()).toString()
        }
    }

    /**
     * The text is used as a string resource name, and getIdentifier returns 0 when no resource has
     * that name. The text itself is returned when that is 0 or the resource's value is empty.
     */
    private fun getStringResourceByName(stringNonTranslated: String): String {
        val resId = resources.getIdentifier(stringNonTranslated, "string", packageName)
        val result = if (resId != 0) getString(resId) else ""
        return if (result.isNotEmpty()) result else stringNonTranslated
    }

    // The player set up in onCreate is killed here.
    override fun onDestroy() {
        super.onDestroy()
        jcplayer.kill()
    }
}
