/*
 * Stand-in for the runtime helper of an old IDE, which no registry serves: it keeps the applet
 * that is running, for the helper classes that ask for it.
 */
package symantec.itools.lang;

import java.applet.Applet;

public class Context {

    private static Applet applet;

    private Context() {
    }

    public static void setApplet(Applet running) {
        applet = running;
    }
}
