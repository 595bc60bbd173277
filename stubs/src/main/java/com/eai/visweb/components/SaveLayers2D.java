/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class SaveLayers2D {

    public static final String OPEN_FILE = "OPEN_FILE";
    public static final String SAVE_LAYERS = "SAVE_LAYERS";

    public SaveLayers2D() {
    }

    public void addStateChangeListener(StateChangeListener stateChangeListener) {
    }

    public boolean isToolbarButtonEnabled(String text) {
        return false;
    }

    public void removeStateChangeListener(StateChangeListener stateChangeListener) {
    }

    public void setPrimaryViewer(PrimaryViewer primaryViewer) {
    }

    public void setToolbarButtonPressed(String text, boolean flag) {
    }

    public void shutdown() {
    }
}
