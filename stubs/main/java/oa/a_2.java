package oa;

/** Stand-in for Flutter's application class; the stand-in engine needs no set-up from it. */
public class a_2 extends android.app.Application {
}
