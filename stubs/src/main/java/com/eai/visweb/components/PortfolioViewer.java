/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

/**
 * Every method body is empty except getPages, which returns a new zero-length array on each call,
 * and isModified, isOperationEnabled and isOperationPressed, which answer false for any argument.
 * Each listener passed to an add or register method is dropped at once, so the matching remove or
 * unregister call has nothing to take out.
 */
public class PortfolioViewer extends javax.swing.JPanel {

    public PortfolioViewer() {
    }

    public void AppIDRefClose(String text) {
    }

    public static void addDefaultFeatures() {
    }

    public void addFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public void addPage(int value, String text1, String text2) {
    }

    public void addViewerFocusListener(ViewerFocusListener viewerFocusListener) {
    }

    public void addPrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void closeDoc() {
    }

    public void createNewPortfolio() {
    }

    public void deletePage(String text) {
    }

    public void docOpened(String text, int value) {
    }

    public void embeddedPageEditDone(String text, boolean flag) {
    }

    public void embeddedPageEditSave(String text) {
    }

    public String[] getPages() {
        return new String[0];
    }

    public void invokeOperation(int value) {
    }

    public boolean isModified() {
        return false;
    }

    public boolean isOperationEnabled(int value) {
        return false;
    }

    public boolean isOperationPressed(int value) {
        return false;
    }

    public void openPortfolio(String text) {
    }

    public void print() {
    }

    public void printPreview() {
    }

    public void publishPortfolio(String text) {
    }

    public void registerEmbeddedPageLaunchListener(EmbeddedPageLaunchListener embeddedPageLaunchListener) {
    }

    public void registerPageLaunchListener(PageLaunchListener pageLaunchListener) {
    }

    public void registerPutFile(PutFileListener putFileListener) {
    }

    public void removeFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public void removePrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void savePortfolio(String text) {
    }

    public void setPutFileFinished(boolean flag) {
    }

    public void shutdown() {
    }

    public void unregisterEmbeddedPageLaunchListener(EmbeddedPageLaunchListener embeddedPageLaunchListener) {
    }

    public void unregisterPageLaunchListener(PageLaunchListener pageLaunchListener) {
    }

    public void unregisterPutFile(PutFileListener putFileListener) {
    }
}
