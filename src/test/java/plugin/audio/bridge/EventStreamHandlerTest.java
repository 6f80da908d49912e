package plugin.audio.bridge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import bb.c_2;
import dart.Recorder;

public class EventStreamHandlerTest {
    @Test
    public void forwardsToTheListenerAndDropsEventsWhenNoneListens() {
        c_2 messenger = new c_2();
        EventStreamHandler handler = new EventStreamHandler(messenger, "events");
        Recorder listener = new Recorder();
        handler.success("before");
        messenger.listen("events", null, listener);
        handler.success("state");
        handler.error("code", "message", null);
        handler.a();
        messenger.cancel("events", null);
        handler.success("after");
        assertEquals(Arrays.asList("state", "error code", "end of stream"), listener.received);
    }
}
