/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Viewer2D extends PrimaryViewer {

    private String file;

    public Viewer2D() {
    }

    public static void addDefaultFeatures() {
    }

    public void addPrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void displayLoaderPrefsDialog() {
    }

    public void draw(boolean flag) {
    }

    public boolean getDirtyLayer(int value) {
        return false;
    }

    public String getFile() {
        return file;
    }

    public String getLayerName(int value) {
        return null;
    }

    public int getNumberOfLayers() {
        return 0;
    }

    public void importFile(String text) {
    }

    public void performAction(java.awt.event.ActionEvent actionEvent) {
    }

    public void performActionCommand(String text) {
    }

    public void printCurrentView() {
    }

    public void removeLayer(int value) {
    }

    public void removePrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void saveLayer(int value, String text) {
    }

    public void saveLayersAll() {
    }

    public void setFile(String text) {
        this.file = text;
    }

    public void setFocus() {
    }

    public void shutdown() {
    }

    public void unloadAll() {
    }
}
