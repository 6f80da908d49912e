package bb;

/** Stand-in for Flutter's event channel (see {@link bb.c_2}). */
public class d_2 {
    /** The platform's handler of a stream's listen and cancel. */
    public interface d_3 {
        void onListen(Object arguments, b_2 events);

        void onCancel(Object arguments);
    }

    /** The event sink: events, errors, and a() for the end of the stream. */
    public interface b_2 {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void a();
    }

    private final c_2 messenger;
    private final String name;

    public d_2(c_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the stream handler of this channel. */
    public void d(d_3 handler) {
        messenger.setStreamHandler(name, handler);
    }
}
