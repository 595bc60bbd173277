/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

/**
 * Four settings keep their value: autoDrawPolicy, faceNormalMode, fieldOfView and
 * partObserverNotificationPolicy each return what their setter last stored, starting at 0, false,
 * 0.0f and 0. Every other query answers with no data: findPart and getPartKeyAtPoint give part key
 * 0, drawBox and both drawPolyline overloads give shape id 0, and matrices come back as
 * zero-length float arrays. Methods that take caller arrays to fill, such as getCameraPosition,
 * getPartBBox, getViewerBBox and getViewFrustum, leave them untouched. createAssemblyNode and
 * importPartSetParentSetMatrix declare KeyException but never throw it.
 */
public class Viewer3D extends PrimaryViewer {

    private int autoDrawPolicy;
    private boolean faceNormalMode;
    private float fieldOfView;
    private String file;
    private long partObserverNotificationPolicy;

    public Viewer3D() {
    }

    public void SetListenForResize(boolean flag) {
    }

    public void addClearanceResultLoadListener(ClearanceResultLoadListener clearanceResultLoadListener) {
    }

    public static void addDefaultFeatures() {
    }

    public void addExportImageListener(ExportImageListener exportImageListener) {
    }

    public void addExportProductViewListener(ExportProductViewListener exportProductViewListener) {
    }

    public void addFaceNormalListener(FaceNormalListener faceNormalListener) {
    }

    public void addFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public void addLayer3DChangeListener(Layer3DChangeListener layer3DChangeListener) {
    }

    public void addMetaData(int value1, String text, PSMDValue pSMDValue, int value2) {
    }

    public void addMouseLButtonDoubleClickListener(MouseLButtonDoubleClickListener mouseLButtonDoubleClickListener) {
    }

    public void addPartContextListener(PartContextListener partContextListener) {
    }

    public void addPartObserverListener(PartObserverListener partObserverListener) {
    }

    public void addPartsSelectedListener(PartsSelectedListener partsSelectedListener) {
    }

    public void addPrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void addVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
    }

    public void captureImage(String text, int value) {
    }

    public void captureImage(String fileName, int type, int width, int height) {
    }

    public void createAssemblyNode(String text) throws java.security.KeyException {
    }

    public void createGeomAsset(String text, boolean flag, int value) {
    }

    public void createNewLayer(String text) {
    }

    public void deletePart(int value) {
    }

    public void deletePart(String text) {
    }

    public void disableSelection() {
    }

    public void draw(boolean flag) {
    }

    public long drawBox(float[] amounts, java.awt.Color color, float amount, boolean flag, String text) {
        return 0;
    }

    public long drawPolyline(int count, float[] points, java.awt.Color color, float width, float transparency) {
        return 0;
    }

    public long drawPolyline(int count, float[] points, java.awt.Color color, float width, float transparency, String name) {
        return 0;
    }

    public void enableSelection() {
    }

    public void exportFile() {
    }

    public void exportProductView(String text) {
    }

    public int findPart(String text) {
        return 0;
    }

    public String findPartName(int value) {
        return null;
    }

    public void fitAll() {
    }

    public void flyToSelected() {
    }

    public void forceRedraw() {
    }

    public String getActiveLayer() {
        return null;
    }

    public int[] getAllParts() {
        return new int[0];
    }

    public int getAutoDrawPolicy() {
        return autoDrawPolicy;
    }

    public void getCameraPosition(float[] up, float[] look, float[] position) {
    }

    public int[] getChildren(int value) {
        return new int[0];
    }

    public boolean getDirtyLayer(int value) {
        return false;
    }

    public boolean getFaceNormalMode() {
        return faceNormalMode;
    }

    public float getFieldOfView() {
        return fieldOfView;
    }

    public String getFile() {
        return file;
    }

    public boolean getFlyToState() {
        return false;
    }

    public float[] getGlobalMatrix(int value) {
        return new float[0];
    }

    public float[] getGlobalMatrix(String text) {
        return new float[0];
    }

    public int getLayerIndex(String text) {
        return 0;
    }

    public String getLayerName(int value) {
        return null;
    }

    public boolean getLayerVisibility(int value) {
        return false;
    }

    public int getModelUnits() {
        return 0;
    }

    public int getNumChildren(int value) {
        return 0;
    }

    public int getNumberOfLayers() {
        return 0;
    }

    public String getParent(String text) {
        return null;
    }

    public String getPartAtPoint(int x, int y) {
        return null;
    }

    public void getPartBBox(int partKey, float[] min, float[] max) {
    }

    public void getPartBBox(String part, float[] min, float[] max) {
    }

    public int getPartKeyAtPoint(int x, int y) {
        return 0;
    }

    public long getPartObserverNotificationPolicy() {
        return partObserverNotificationPolicy;
    }

    public int getPartUnits(int value) {
        return 0;
    }

    public float[] getRelativeMatrix(int value) {
        return new float[0];
    }

    public float[] getRelativeMatrix(String text) {
        return new float[0];
    }

    public int[] getSelectedPartKeys() {
        return new int[0];
    }

    public float getTransparency(int value) {
        return 0;
    }

    public void getViewFrustum(float[][] amounts) {
    }

    public void getViewerBBox(float[] min, float[] max) {
    }

    public void importFile(String text) {
    }

    public void importPartSetMatrix(String assignTo, String fileName, float[] matrix) {
    }

    public void importPartSetParentSetMatrix(String partName, String fileName, String groupName, float[] matrix)
            throws java.security.KeyException {
    }

    public boolean isContextMenuModeEnabled() {
        return false;
    }

    public boolean isHighlighted(String text) {
        return false;
    }

    public boolean isViewerContextMenuModeEnabled() {
        return false;
    }

    public boolean isVisible(int value) {
        return false;
    }

    public boolean isVisible(String text) {
        return false;
    }

    public void loadAll() {
    }

    public void loadLayerFile3D(String text) {
    }

    public void lockDocUnits(int value) {
    }

    public void mergeProductView(String text) {
    }

    public void outputSceneGraph(String text) {
    }

    public void performAction(java.awt.event.ActionEvent actionEvent) {
    }

    public void performActionCommand(String text) {
    }

    public void printCurrentView() {
    }

    public void removeActiveLayer() {
    }

    public void removeAllJtShapes() {
    }

    public void removeClearanceResultLoadListener(ClearanceResultLoadListener clearanceResultLoadListener) {
    }

    public void removeExportImageListener(ExportImageListener exportImageListener) {
    }

    public void removeExportProductViewListener(ExportProductViewListener exportProductViewListener) {
    }

    public void removeFaceNormalListener(FaceNormalListener faceNormalListener) {
    }

    public void removeFileLoadListener(FileLoadListener fileLoadListener) {
    }

    public void removeJtShape(long id) {
    }

    public void removeLayer(int value) {
    }

    public void removeLayer3DChangeListener(Layer3DChangeListener layer3DChangeListener) {
    }

    public void removeMouseLButtonDoubleClickListener(MouseLButtonDoubleClickListener mouseLButtonDoubleClickListener) {
    }

    public void removePartContextListener(PartContextListener partContextListener) {
    }

    public void removePartObserverListener(PartObserverListener partObserverListener) {
    }

    public void removePartsSelectedListener(PartsSelectedListener partsSelectedListener) {
    }

    public void removePrimaryViewerReadyListener(PrimaryViewerReadyListener primaryViewerReadyListener) {
    }

    public void removeVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
    }

    public void saveAllLayers() {
    }

    public void saveLayer(int value, String text) {
    }

    public void setActiveLayer(int value) {
    }

    public void setAutoDrawPolicy(int value) {
        this.autoDrawPolicy = value;
    }

    public void setBroadcastProductObserverEvents(boolean flag) {
    }

    public void setCameraPosition(float[] up, float[] look, float[] position) {
    }

    public void setColor(int value, java.awt.Color color) {
    }

    public void setColor(String text, java.awt.Color color) {
    }

    public void setContextMenuMode(boolean flag) {
    }

    public void setDelayedLoading(boolean flag) {
    }

    public void setFaceNormalMode(boolean faceNormalMode) {
        this.faceNormalMode = faceNormalMode;
    }

    public void setFieldOfView(float amount) {
        this.fieldOfView = amount;
    }

    /** Nothing is loaded; a file that is not there is reported as such. */
    public void setFile(String text) throws java.io.FileNotFoundException {
        // A null path throws as well, and the throw comes before the store, so getFile keeps the
        // last accepted path, or null if none was accepted; any existing path passes, a directory
        // included, since only java.io.File.exists is checked.
        if (text == null || !new java.io.File(text).exists()) {
            throw new java.io.FileNotFoundException(text);
        }
        this.file = text;
    }

    public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
    }

    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
    }

    public void setFocus() {
    }

    public void setHighlightColor(java.awt.Color color) {
    }

    public void setHighlighted(String text, boolean flag) {
    }

    public void setHighlighted(int value, boolean flag) {
    }

    public void setJtPropName(String part, String propertyName) {
    }

    public void setJtPropName(int value, String text) {
    }

    public void setJtShapeMatrix(long id, float[] amounts) {
    }

    public void setJtShapeVisible(long id, boolean flag) {
    }

    public void setLayerName(int value, String text) {
    }

    public void setLayerVisibility(int value, boolean flag) {
    }

    public void setMatrix(int value, float[] amounts) {
    }

    public void setMatrix(String text, float[] amounts) {
    }

    public void setParent(String name, String parentName) {
    }

    public void setPartObserverNotificationPolicy(long id) {
        this.partObserverNotificationPolicy = id;
    }

    public void setPersistLayers(boolean flag) {
    }

    public void setRotation(boolean flag) {
    }

    public void setSelected(int value, boolean flag) {
    }

    public void setSelected(String text, boolean flag) {
    }

    public void setSelectionNotificationPolicy(int value) {
    }

    public void setTransparency(int value, float amount) {
    }

    public void setViewerContextMenuMode(boolean flag) {
    }

    public void setVisible(String text, boolean flag) {
    }

    public void setVisible(int value, boolean flag) {
    }

    public void showPerformanceDialog() {
    }

    public void showPropertiesDialog() {
    }

    public void shutdown() {
    }

    public void suppressAutomaticSelectionHierarchy(boolean flag) {
    }

    public void unloadAll() {
    }

    public void unlockDocUnits() {
    }
}
