/*
 * Binds each Track to a playlist_item row, showing its name in upper case and its description in
 * lower case with a capital first letter. Both texts are first resolved through string resources.
 * The duration comes from the track asset's media metadata and is shown as mm:ss. A tap on a row
 * sends the row position back through PlayListAdapterOnClick, and MainActivity uses that position
 * to pick the audio to play.
 */
package com.renvavex.canto_de_jilgueros.app.adapters

import android.annotation.SuppressLint
import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvavex.canto_de_jilgueros.app.R
import com.renvavex.canto_de_jilgueros.app.activities.MainActivity
import com.renvavex.canto_de_jilgueros.app.models.Track

class PlayListAdapter(private val context: MainActivity, private val playListList: ArrayList<Track>,
                       val playListAdapterOnClick: PlayListAdapterOnClick) :
    RecyclerView.Adapter<PlayListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayListAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = playListList.size

    /**
     * Each bind opens the asset again to read its duration, so rows that scroll back into view
     * repeat that work.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.trackName?.text =
            getStringResourceByName(playListList[position].name)?.toUpperCase()
        holder.trackDescription?.text =
            getStringResourceByName(playListList[position].description)?.toLowerCase()?.capitalize()
        holder.trackDuration?.text = toTimeSongString(playListList[position].assetName)

        // The listener captures the position the row had when it was bound.
        holder.itemView.setOnClickListener {
            playListAdapterOnClick.trackOnClick(position)
        }
    }

    /**
     * Same lookup as in MainActivity: an identifier of 0 or an empty value falls back to the raw
     * text.
     */
    private fun getStringResourceByName(stringNonTranslated: String): String {
        val packageName = context.packageName
        val resId = context.resources.getIdentifier(stringNonTranslated, "string", packageName)
        val result = if (resId != 0) context.getString(resId) else ""
        return if (result.isNotEmpty()) result else stringNonTranslated
    }

    @SuppressLint("DefaultLocale")
    fun toTimeSongString(assetName: String): String {
        var duration = 0L
        var seconds = 0L
        var minutes = 0L

        val mmr = MediaMetadataRetriever()
        // openFd works only for assets stored uncompressed in the package.
        val afd: AssetFileDescriptor = context.assets.openFd(assetName)
        // Offset and length limit the retriever to this asset's bytes inside the package file.
        mmr.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        // Duration metadata is in milliseconds
        duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        mmr.release()
        afd.close()
        // Integer division drops the leftover milliseconds.
        duration /= 1000

        minutes = duration / 60
        seconds = duration % 60

        return "${if (minutes < 10) "0" else ""}$minutes:${if (seconds < 10) "0" else ""}$seconds"
    }

    /**
     * findViewById may return null here, and the safe calls in onBindViewHolder then skip setting
     * that text.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val trackName: TextView? = v.findViewById(R.id.tvTrackName)
        val trackDescription: TextView? = v.findViewById(R.id.tvTrackDescription)
        val trackDuration: TextView? = v.findViewById(R.id.tvTrackDuration)
    }
}
