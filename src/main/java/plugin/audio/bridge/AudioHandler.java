package plugin.audio.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import bb.c_2;
import bb.j_2;
import bb.k_2;

/** Handles the plugin's method channel: creates and releases the players, one per id. */
public class AudioHandler implements k_2.c_2 {
    private final Context context;
    private final c_2 messenger;
    private final Map<String, AudioPlayer> players = new HashMap<>();

    public AudioHandler(Context context, c_2 messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(j_2 call, k_2.d_2 result) {
        String id = (String) call.a("id");
        switch (call.a) {
            case "init":
                if (players.containsKey(id)) {
                    result.error("Platform player " + id + " already exists", null, null);
                    return;
                }
                players.put(id, new AudioPlayer(context, messenger, id));
                result.success(null);
                break;
            case "disposePlayer":
                AudioPlayer player = players.remove(id);
                if (player != null) player.dispose();
                result.success(new HashMap<String, Object>());
                break;
            case "disposeAllPlayers":
                dispose();
                result.success(new HashMap<String, Object>());
                break;
            default:
                result.notImplemented();
        }
    }

    /** Releases every player. */
    void dispose() {
        for (AudioPlayer player : players.values()) player.dispose();
        players.clear();
    }
}
