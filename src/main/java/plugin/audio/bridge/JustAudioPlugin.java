/*
 * Creates an AudioHandler from the binding's context and messenger and hands it to a channel
 * object built with a fixed name. The handler is disposed when the engine callback b() fires, or
 * on detach, where the field is also nulled and the channel is given null.
 */
package plugin.audio.bridge;

import android.content.Context;

import bb.c_2;
import bb.k_2;

import ta.a_2;

public class JustAudioPlugin implements a_2 {
    private k_2 channel;
    private AudioHandler handler;

    @Override
    public void onAttachedToEngine(final a_2.b_2 binding) {
        final Context context = binding.a();
        final c_2 messenger = binding.b();
        handler = new AudioHandler(context, messenger);
        channel = new k_2(messenger, "com.ryanheise.just_audio.methods");
        channel.e(handler);
        binding.d().e(new io.flutter.embedding.engine.a_2.b_2() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                handler.dispose();
            }
        });
    }

    @Override
    public void onDetachedFromEngine(a_2.b_2 binding) {
        handler.dispose();
        handler = null;
        channel.e(null);
    }
}
