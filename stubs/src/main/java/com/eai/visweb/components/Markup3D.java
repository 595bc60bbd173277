/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Markup3D extends JToolbarBase {

    public Markup3D() {
    }

    public String[] getPartsWithAnchoredMarkups() {
        return new String[0];
    }

    public boolean replaceAnchoredName(String oldName, String newName) {
        return false;
    }
}
