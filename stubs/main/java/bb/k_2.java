package bb;

/** Stand-in for Flutter's method channel (see {@link bb.c_2}). */
public class k_2 {
    /** The platform's handler of incoming method calls. */
    public interface c_2 {
        void onMethodCall(j_2 call, d_2 result);
    }

    /** The reply to one method call. */
    public interface d_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final bb.c_2 messenger;
    private final String name;

    public k_2(bb.c_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Invokes a method on the Dart side, expecting no reply. */
    public void c(String method, Object arguments) {
        messenger.invokeOnDart(name, method, arguments);
    }

    /** Sets the handler of this channel; null clears it. */
    public void e(c_2 handler) {
        messenger.setMethodHandler(name, handler);
    }
}
