/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

/**
 * Only loadSheet checks its argument: a null path, or one for which java.io.File.exists is false,
 * throws FileNotFoundException, while any existing path, a directory included, returns with
 * nothing loaded and isSheetModified still false. setPageProperty keeps nothing, so
 * getPageProperty("x") gives null even right after setPageProperty("x", "y"); the same holds for
 * setTCEComponentID and getTCEComponentID. Shape queries give zero-length arrays and shape type 0,
 * and bindToObject, isShapeReady and IsOperationPermissible give false.
 */
public class TIViewer extends javax.swing.JPanel {

    public TIViewer() {
    }

    public boolean IsOperationPermissible(long id, int value) {
        return false;
    }

    public void PrimaryViewerReady(PrimaryViewerReadyEvent primaryViewerReadyEvent) {
    }

    public static void addDefaultFeatures() {
    }

    public void addFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public boolean bindToObject(long id, String text) {
        return false;
    }

    public void commitNewData(long id) {
    }

    public void commitOriginalData(long id) {
    }

    public void createPlaceholderAsset(int value) {
    }

    public void displayNewData(long id) {
    }

    public void displayOriginalData(long id) {
    }

    public String[] getAliases(long id) {
        return new String[0];
    }

    public long[] getAllShapes() {
        return new long[0];
    }

    public String getClosureRule(long id) {
        return null;
    }

    public String getPageProperty(String text) {
        return null;
    }

    public long[] getSelectedShapes() {
        return new long[0];
    }

    public int getShapeType(long id) {
        return 0;
    }

    public String getTCEComponentID(long id) {
        return null;
    }

    public void invokeOperation(int value) {
    }

    public boolean isOperationEnabled(int value) {
        return false;
    }

    public boolean isOperationPressed(int value) {
        return false;
    }

    public boolean isShapeReady(long id) {
        return false;
    }

    public boolean isSheetModified() {
        return false;
    }

    public void loadAliasFile(String aliasFile, boolean last, String localizationDirectory) {
    }

    /** Nothing is loaded; a sheet that is not there is reported as such. */
    public void loadSheet(String text) throws java.io.FileNotFoundException {
        if (text == null || !new java.io.File(text).exists()) {
            throw new java.io.FileNotFoundException(text);
        }
    }

    public void addViewerFocusListener(ViewerFocusListener viewerFocusListener) {
    }

    public void addPrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void removePrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void printCurrentView() {
    }

    public void printPreview() {
    }

    public void queryStencils(int value, java.util.Vector vector1, java.util.Vector vector2) {
    }

    public void registerLaunchGeometryAssetListener(LaunchGeometryAssetListener launchGeometryAssetListener) {
    }

    public void registerShapeSelectionListener(ShapeSelectionListener shapeSelectionListener) {
    }

    public void releaseShape(long id) {
    }

    public void removeFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public void saveSheet(String text) {
    }

    public void setPageProperty(String name, String value) {
    }

    public void setTCEComponentID(long id, String text) {
    }

    public void shutdown() {
    }

    public void unregisterLaunchGeometryAssetListener(LaunchGeometryAssetListener launchGeometryAssetListener) {
    }

    public void unregisterShapeSelectionListener(ShapeSelectionListener shapeSelectionListener) {
    }
}
