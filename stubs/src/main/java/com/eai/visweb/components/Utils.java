/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Utils {

    public static void cleanUpForApplicationExit() {
    }

    /** The toolkit's native part is not installed, as the callers expect to be told. */
    public static String getToolkitVersion() {
        throw new UnsatisfiedLinkError("the viewer toolkit is not installed");
    }
}
