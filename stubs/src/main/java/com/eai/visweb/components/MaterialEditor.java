/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class MaterialEditor extends javax.swing.JPanel {

    public static final String CMD_MATERIAL_EDITOR = "CMD_MATERIAL_EDITOR";

    public MaterialEditor() {
    }

    public void addActionListener(java.awt.event.ActionListener actionListener) {
    }

    public static void addDefaultFeatures() {
    }

    public java.awt.event.ActionEvent getActionEvent() {
        return null;
    }

    public java.awt.Color getAmbientColor(int value) {
        return null;
    }

    public java.awt.Color getDiffuseColor(int value) {
        return null;
    }

    public java.awt.Color getEmissionColor(int value) {
        return null;
    }

    public int getShininess(int value) {
        return 0;
    }

    public java.awt.Color getSpecularColor(int value) {
        return null;
    }

    public float getTransparency(int value) {
        return 0;
    }

    public void pressButton(String text) {
    }

    public void removeActionListener(java.awt.event.ActionListener actionListener) {
    }

    public void setAmbientColor(int value, java.awt.Color color) {
    }

    public void setDiffuseColor(int value, java.awt.Color color) {
    }

    public void setEmissionColor(int value, java.awt.Color color) {
    }

    public void setPrimaryViewer(Viewer3D viewer3D) {
    }

    public void setShininess(int partKey, int shininess) {
    }

    public void setSpecularColor(int value, java.awt.Color color) {
    }

    public void setTransparency(int value, float amount) {
    }

    public void shutdown() {
    }
}
