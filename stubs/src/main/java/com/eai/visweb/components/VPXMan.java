/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class VPXMan extends javax.swing.JPanel {

    private boolean scaleFlag;

    public VPXMan() {
    }

    public void addActionListener(java.awt.event.ActionListener actionListener) {
    }

    public static void addDefaultFeatures() {
    }

    public void addManipulator() {
    }

    public void enableManipulator() {
    }

    public java.awt.event.ActionEvent getActionEvent() {
        return null;
    }

    public boolean getScaleFlag() {
        return scaleFlag;
    }

    public void removeActionListener(java.awt.event.ActionListener actionListener) {
    }

    public void removeManipulator() {
    }

    public void resetManipulatorCenter() {
    }

    public void resetManipulatorPosition() {
    }

    public void setPrimaryViewer(Viewer3D viewer3D) {
    }

    public void setScaleFlag(boolean scaleFlag) {
        this.scaleFlag = scaleFlag;
    }

    public void shutdown() {
    }
}
