/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Advanced3D extends JToolbarBase {

    public static final String ADVANCED_VIEW_CONTROL = "ADVANCED_VIEW_CONTROL";

    public Advanced3D() {
    }

    public java.util.Vector GetViewNames() {
        return new java.util.Vector();
    }

    public void pressButton(String text) {
    }

    public void showView(String text) {
    }
}
