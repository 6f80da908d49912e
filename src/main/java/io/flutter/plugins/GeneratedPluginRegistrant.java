package io.flutter.plugins;

import io.flutter.embedding.engine.a_2;

import plugin.audio.bridge.JustAudioPlugin;

/** Registers the app's plugins with the engine. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(a_2 engine) {
        engine.add(new JustAudioPlugin());
    }
}
