/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class VPCoordinateSystem extends javax.swing.JPanel {

    public VPCoordinateSystem() {
    }

    public static void addDefaultFeatures() {
    }

    public long createCoordinateSystem() {
        return 0;
    }

    public void destroyCoordinateSystem(long id) {
    }

    public float[] getMatrix(long id) {
        return new float[0];
    }

    public void manipulate(long id, boolean flag) {
    }

    public void setActiveLocalCoordinateSystem(long id) {
    }

    public void setAssociatedPartAssemblyName(long id, String text) {
    }

    public void setMatrix(long id, float[] amounts) {
    }

    public void setPrimaryViewer(Viewer3D viewer3D) {
    }

    public void show(long id, boolean flag) {
    }

    public void shutdown() {
    }
}
