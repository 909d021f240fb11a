/*
 * Robolectric tests that start MainActivity with the real audio assets and check its playlist
 * rows, banner, player and notification. launch registers each WAV file's measured length with the
 * shadow retriever and player before the activity is built, so row durations and
 * MediaPlayer.getDuration follow the files. rows, tap and playing read the laid-out RecyclerView
 * children and the first posted notification. The nested Start class reuses them to print the list
 * and save a screenshot.
 */
package com.renvavex.canto_de_jilgueros.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.media.*;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renvavex.canto_de_jilgueros.app.activities.MainActivity;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Registers each audio asset's real length, as a device would, and starts the app. */
    static ActivityController<MainActivity> launch() throws Exception {
        // Keys each data source by its start offset alone, so the source built here matches the
        // one built from a later openFd of the same asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (File file : new File("src/main/assets").listFiles((dir, name) -> name.endsWith(".wav"))) {
            var format = javax.sound.sampled.AudioSystem.getAudioFileFormat(file);
            // Frame count over frames per second, in milliseconds and truncated: 308700 frames at
            // 44100 Hz gives 7000.
            int ms = (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            var afd = RuntimeEnvironment.getApplication().getAssets().openFd(file.getName());
            var source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            // A preparation delay of zero, so prepare completes at once.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvPlayList);
        var rows = new StringBuilder();
        // Only attached children are read, so rows scrolled off screen are missing. The first
        // three children of each row must be TextViews.
        for (int i = 0; i < list.getChildCount(); i++) {
            var row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                rows.append(((TextView) row.getChildAt(j)).getText()).append(j < 2 ? " | " : "\n");
            }
        }
        return rows.toString();
    }

    static void tap(Activity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.rvPlayList)).getChildAt(row).performClick();
    }

    static String playing(Activity activity) {
        // Null when nothing is posted, else the title of the first notification.
        var posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The start (see the README); mvn test leaves it out by its name. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            var activity = launch().get();
            System.out.print(rows(activity));
            // An optional row index given as a system property. A non-numeric value throws
            // NumberFormatException.
            String track = System.getProperty("track");
            if (track != null) {
                tap(activity, Integer.parseInt(track));
                System.out.println("Playing: " + playing(activity));
            }
            var window = activity.getWindow().getDecorView();
            var shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private MediaPlayer player;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Set before launch so a player created during startup is caught too. Each new MediaPlayer
        // replaces the last one, so player is always the most recent.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        controller = launch();
        activity = controller.get();
    }

    @Test
    public void rowsShowTheShippedTracksInOrder() {
        assertEquals("CANTO DEL ALBA | Al amanecer | 00:07\nLLAMADA | En vuelo | 00:23\n"
                + "CANTO LARGO | Estrofa de un macho | 01:12\n", rows(activity));
    }

    @Test
    public void bannerShowsTheLoadedRequest() {
        assertTrue(activity.findViewById(R.id.ads).getHeight() > 0);
    }

    @Test
    public void notificationNamesTheFirstTrackAtStart() {
        assertEquals("Canto del alba", playing(activity));
    }

    @Test
    public void tappingTheSecondRowPlaysTheSecondTrack() {
        tap(activity, 1);
        assertTrue(player.isPlaying());
        // The length registered for the second asset in launch, the same 23 seconds its row shows
        // as 00:23.
        assertEquals(23000, player.getDuration());
        assertEquals("Llamada", playing(activity));
    }

    @Test
    public void destroyReleasesThePlayerAndRemovesTheNotification() {
        tap(activity, 0);
        controller.destroy();
        // END is the state that release leaves a MediaPlayer in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(playing(activity));
    }
}
