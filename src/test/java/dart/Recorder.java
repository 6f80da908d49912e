package dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bb.d_2;
import bb.k_2;

/** Plays a receiver on the Dart side: records the replies or events that reach it, in order. */
public class Recorder implements k_2.d_2, d_2.b_2 {
    public final List<Object> received = new ArrayList<>();

    @Override
    public void success(Object value) {
        received.add(value);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        received.add("error " + errorCode);
    }

    @Override
    public void notImplemented() {
        received.add("not implemented");
    }

    @Override
    public void a() {
        received.add("end of stream");
    }

    /** The values of the one-entry map events under that key. */
    public List<Object> values(String key) {
        List<Object> values = new ArrayList<>();
        for (Object event : received) {
            if (event instanceof Map && ((Map<?, ?>) event).containsKey(key)) values.add(((Map<?, ?>) event).get(key));
        }
        return values;
    }
}
