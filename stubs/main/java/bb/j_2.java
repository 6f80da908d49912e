package bb;

import java.util.Map;

/** Stand-in for Flutter's incoming method call (see {@link bb.c_2}). */
public class j_2 {
    /** The method's name. */
    public final String a;
    private final Object arguments;

    public j_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument of that name, from a map of arguments; null when there are none. */
    public Object a(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
