package plugin.audio.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

import bb.c_2;
import dart.Recorder;
import za.co.velravex.silentnite.MainActivity;

/** The audio plugin as the app attaches it: through the registrant, when the activity creates the engine. */
@RunWith(RobolectricTestRunner.class)
public class AudioPluginTest {
    private static final String METHODS = "com.ryanheise.just_audio.methods";
    private static final String SONG = "file:///sdcard/siren.mp3";
    private ActivityController<MainActivity> controller;
    private c_2 dart;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().I().j().l();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(SONG)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    private List<Object> call(String channel, String method, Object arguments) {
        Recorder reply = new Recorder();
        dart.send(channel, method, arguments, reply);
        return reply.received;
    }

    private List<Object> init(String id) {
        return call(METHODS, "init", Collections.singletonMap("id", id));
    }

    @Test
    public void initLoadPlayAndPauseSendTheirStates() {
        assertEquals(Collections.singletonList(null), init("p1"));
        Recorder events = new Recorder();
        dart.listen("com.ryanheise.just_audio.events.p1", null, events);

        Map<String, Object> audioSource = Collections.singletonMap("audioSource", Collections.singletonMap("uri", SONG));
        assertEquals(Collections.singletonList(Collections.singletonMap("duration", 5_000_000L)),
                call(METHODS + ".p1", "load", audioSource));
        call(METHODS + ".p1", "play", null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        call(METHODS + ".p1", "pause", null);

        assertEquals(3, events.received.size());
        for (Object event : events.received) assertEquals(3, ((Map<?, ?>) event).get("processingState"));
        assertEquals(1_000_000L, ((Map<?, ?>) events.received.get(2)).get("updatePosition"));
    }

    @Test
    public void disposeReleasesOnePlayerOrAll() {
        init("p1");
        init("p2");
        Recorder events = new Recorder();
        dart.listen("com.ryanheise.just_audio.events.p1", null, events);
        assertEquals(Collections.singletonList(new HashMap<>()), call(METHODS, "disposePlayer", Collections.singletonMap("id", "p1")));
        assertEquals("end of stream", events.received.get(events.received.size() - 1));
        assertEquals(Collections.singletonList("not implemented"), call(METHODS + ".p1", "play", null));
        assertEquals(Collections.singletonList("not implemented"), call(METHODS + ".p2", "seek", null));

        call(METHODS, "disposeAllPlayers", null);
        assertEquals(Collections.singletonList("not implemented"), call(METHODS + ".p2", "play", null));
    }

    @Test
    public void engineRestartDisposesThePlayers() {
        init("p1");
        controller.get().I().restart();
        assertEquals(Collections.singletonList("not implemented"), call(METHODS + ".p1", "play", null));
        assertEquals(Collections.singletonList(null), init("p1"));
    }

    @Test
    public void destroyingTheActivityDetachesThePlugin() {
        init("p1");
        controller.destroy();
        assertEquals(Collections.singletonList("not implemented"), init("p2"));
        assertEquals(Collections.singletonList("not implemented"), call(METHODS + ".p1", "play", null));
    }

    @Test
    public void unknownMethodAndRepeatedIdAreRefused() {
        assertEquals(Collections.singletonList("not implemented"), call(METHODS, "setLogLevel", null));
        init("p1");
        List<Object> again = init("p1");
        assertTrue(((String) again.get(0)).startsWith("error "));
    }
}
