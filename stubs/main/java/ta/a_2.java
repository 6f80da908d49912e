package ta;

import android.content.Context;

import bb.c_2;

/** Stand-in for Flutter's plugin interface and its binding to an engine. */
public interface a_2 {
    void onAttachedToEngine(b_2 binding);

    void onDetachedFromEngine(b_2 binding);

    class b_2 {
        private final Context context;
        private final c_2 messenger;
        private final io.flutter.embedding.engine.a_2 engine;

        public b_2(Context context, c_2 messenger, io.flutter.embedding.engine.a_2 engine) {
            this.context = context;
            this.messenger = messenger;
            this.engine = engine;
        }

        /** The application context. */
        public Context a() {
            return context;
        }

        /** The messenger. */
        public c_2 b() {
            return messenger;
        }

        /** The engine. */
        public io.flutter.embedding.engine.a_2 d() {
            return engine;
        }
    }
}
