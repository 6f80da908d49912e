package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import bb.c_2;

/**
 * Stand-in for Flutter's engine (no registry serves it): it holds the messenger, the plugins
 * added to it and the lifecycle listeners; Dart itself is not run.
 */
public class a_2 {
    /** Lifecycle listener: b() before an engine restart, a() before the engine is destroyed. */
    public interface b_2 {
        void a();

        void b();
    }

    private final Context context;
    private final c_2 messenger = new c_2();
    private final List<ta.a_2> plugins = new ArrayList<>();
    private final List<b_2> listeners = new ArrayList<>();

    public a_2(Context context) {
        this.context = context;
    }

    /** The Dart executor, whose l() gives the messenger. */
    public c_2 j() {
        return messenger;
    }

    public void e(b_2 listener) {
        listeners.add(listener);
    }

    /** Adds a plugin and attaches it to this engine. */
    public void add(ta.a_2 plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new ta.a_2.b_2(context, messenger, this));
    }

    /** A restart of the Dart side (hot restart): the listeners are told first. */
    public void restart() {
        for (b_2 listener : new ArrayList<>(listeners)) listener.b();
    }

    /** Tells the listeners, then detaches every plugin. */
    public void destroy() {
        for (b_2 listener : new ArrayList<>(listeners)) listener.a();
        for (ta.a_2 plugin : plugins) plugin.onDetachedFromEngine(new ta.a_2.b_2(context, messenger, this));
        plugins.clear();
        listeners.clear();
    }
}
