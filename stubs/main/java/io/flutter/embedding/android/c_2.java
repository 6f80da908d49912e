package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Stand-in for Flutter's activity: it creates the engine in onCreate, registers the app's
 * plugins with it as Flutter's embedding does, and destroys it in onDestroy. It draws nothing.
 */
public class c_2 extends Activity {
    private a_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new a_2(getApplicationContext());
        GeneratedPluginRegistrant.registerWith(engine);
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    /** The engine. */
    public a_2 I() {
        return engine;
    }
}
