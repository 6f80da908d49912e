/*
 * Relays events, errors and the a() call to whichever sink the listen callback last supplied, and
 * drops them silently while no listener is attached.
 */
package plugin.audio.bridge;

import bb.c_2;
import bb.d_2;

// Forwards events to the current stream listener, if there is one.
public class EventStreamHandler implements d_2.b_2 {
    /**
     * Set by onListen and cleared by onCancel; each forwarding method checks it for null first.
     */
    private d_2.b_2 sink;

    public EventStreamHandler(c_2 messenger, String name) {
        d_2 eventChannel = new d_2(messenger, name);
        eventChannel.d(new d_2.d_3() {
            @Override
            public void onListen(Object arguments, d_2.b_2 eventSink) {
                // A later listen replaces the earlier sink.
                sink = eventSink;
            }

            @Override
            public void onCancel(Object arguments) {
                sink = null;
            }
        });
    }

    @Override
    public void a() {
        if (sink != null) sink.a();
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        if (sink != null) {
            sink.error(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void success(final Object event) {
        if (sink != null) {
            sink.success(event);
        }
    }
}
