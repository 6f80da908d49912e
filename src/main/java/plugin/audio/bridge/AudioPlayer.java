package plugin.audio.bridge;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import bb.c_2;
import bb.j_2;
import bb.k_2;

/**
 * One player: plays through Android's MediaPlayer, takes its calls on its own method channel
 * and sends its playback state on its event stream. Times cross in microseconds.
 */
class AudioPlayer implements k_2.c_2 {
    // Processing states, sent by their index.
    static final int IDLE = 0;
    static final int READY = 3;

    private final Context context;
    private final k_2 methodChannel;
    private final EventStreamHandler eventChannel;
    private MediaPlayer mediaPlayer;
    private int processingState = IDLE;

    AudioPlayer(Context context, c_2 messenger, String id) {
        this.context = context;
        methodChannel = new k_2(messenger, "com.ryanheise.just_audio.methods." + id);
        methodChannel.e(this);
        eventChannel = new EventStreamHandler(messenger, "com.ryanheise.just_audio.events." + id);
    }

    @Override
    public void onMethodCall(j_2 call, k_2.d_2 result) {
        try {
            switch (call.a) {
                case "load":
                    Map<?, ?> audioSource = (Map<?, ?>) call.a("audioSource");
                    release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, Uri.parse((String) audioSource.get("uri")));
                    mediaPlayer.prepare();
                    processingState = READY;
                    broadcastState();
                    Map<String, Object> loaded = new HashMap<>();
                    loaded.put("duration", mediaPlayer.getDuration() * 1000L);
                    result.success(loaded);
                    break;
                case "play":
                    mediaPlayer.start();
                    broadcastState();
                    result.success(new HashMap<String, Object>());
                    break;
                case "pause":
                    mediaPlayer.pause();
                    broadcastState();
                    result.success(new HashMap<String, Object>());
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            result.error("Error", e.toString(), null);
        }
    }

    private void broadcastState() {
        Map<String, Object> event = new HashMap<>();
        event.put("processingState", processingState);
        event.put("updatePosition", mediaPlayer.getCurrentPosition() * 1000L);
        eventChannel.success(event);
    }

    private void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        processingState = IDLE;
    }

    /** Releases the media player, clears the channel's handler and ends the event stream. */
    void dispose() {
        release();
        methodChannel.e(null);
        eventChannel.a();
    }
}
