// Stand-in for the JcPlayer library's view (not served here): plays with MediaPlayer, shows the
// title and posts a notification.
package com.example.jean.jcplayer.view

import android.app.*
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.*
import com.example.jean.jcplayer.model.JcAudio

class JcPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val titleView = TextView(context)
    private val notificationManager = context.getSystemService(NotificationManager::class.java)
    private var playlist = listOf<JcAudio>()
    private var playing: JcAudio? = null
    private var mediaPlayer: MediaPlayer? = null

    init {
        setBackgroundColor(Color.LTGRAY)
        addView(titleView)
    }

    /**
     * The listener argument is ignored in this stub, whereas JcPlayer keeps it to report playback
     * events.
     */
    fun initPlaylist(playlist: List<JcAudio>, listener: Any?) {
        this.playlist = playlist
    }

    fun playAudio(audio: JcAudio) {
        mediaPlayer?.release()
        val afd = context.assets.openFd(audio.assetName)
        mediaPlayer = MediaPlayer().apply {
            setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            prepare()
            start()
        }
        playing = audio
        titleView.text = audio.title
        createNotification()
    }

    fun createNotification() {
        val audio = playing ?: playlist.firstOrNull() ?: return
        notificationManager.createNotificationChannel(
            NotificationChannel("jcplayer", "Player", NotificationManager.IMPORTANCE_LOW))
        notificationManager.notify(1, Notification.Builder(context, "jcplayer")
            .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(audio.title).build())
    }

    fun kill() {
        mediaPlayer?.release()
        mediaPlayer = null
        notificationManager.cancel(1)
    }
}
