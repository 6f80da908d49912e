package bb;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Flutter's binary messenger (Flutter's engine is not served by any registry).
 * Messages cross as the Java objects themselves, where Flutter would encode them. The platform
 * side registers its channel handlers here; the Dart side, played by the start and the tests,
 * calls methods, listens to event streams and receives what the platform calls on Dart.
 */
public class c_2 {
    private final Map<String, k_2.c_2> methodHandlers = new HashMap<>();
    private final Map<String, d_2.d_3> streamHandlers = new HashMap<>();
    private final Map<String, Consumer<j_2>> dartHandlers = new HashMap<>();

    /** The executor's messenger: here the executor and the messenger are one object. */
    public c_2 l() {
        return this;
    }

    void setMethodHandler(String channel, k_2.c_2 handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, d_2.d_3 handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    void invokeOnDart(String channel, String method, Object arguments) {
        Consumer<j_2> handler = dartHandlers.get(channel);
        if (handler != null) handler.accept(new j_2(method, arguments));
    }

    /** Dart side: calls a platform method; a channel with no handler answers notImplemented. */
    public void send(String channel, String method, Object arguments, k_2.d_2 reply) {
        k_2.c_2 handler = methodHandlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new j_2(method, arguments), reply);
    }

    /** Dart side: starts listening to an event stream. */
    public void listen(String channel, Object arguments, d_2.b_2 sink) {
        streamHandlers.get(channel).onListen(arguments, sink);
    }

    /** Dart side: stops listening to an event stream. */
    public void cancel(String channel, Object arguments) {
        streamHandlers.get(channel).onCancel(arguments);
    }

    /** Dart side: receives the methods that the platform invokes on this channel. */
    public void setDartHandler(String channel, Consumer<j_2> handler) {
        dartHandlers.put(channel, handler);
    }
}
