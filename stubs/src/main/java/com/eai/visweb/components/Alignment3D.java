/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Alignment3D extends JToolbarBase {

    public static final String TIP_ACCEPT = "TIP_ACCEPT";
    public static final String TIP_ON_OFF = "TIP_ON_OFF";

    public Alignment3D() {
    }

    public boolean isToolbarButtonPressed(String text) {
        return false;
    }

    public void pressButton(String text) {
    }
}
