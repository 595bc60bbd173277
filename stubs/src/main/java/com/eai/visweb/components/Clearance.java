/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves (a renderer, not rebuilt here).
 * It lets the program run without the viewer: nothing is drawn or loaded, queries answer with no
 * picture and no data (false, 0, null, empty), and no viewer event is ever fired.
 */
package com.eai.visweb.components;

public class Clearance extends JToolbarBase {

    public static final String CMD_MATRIX_CLEARANCE = "CMD_MATRIX_CLEARANCE";
    public static final String CMD_SCOPE_COMPLETE_DATABASE = "CMD_SCOPE_COMPLETE_DATABASE";
    public static final String CMD_SELECTED_CLEARANCE = "CMD_SELECTED_CLEARANCE";
    public static final String PREF_CALCULATOR_SETTINGS = "PREF_CALCULATOR_SETTINGS";

    public Clearance() {
    }

    public void addColumn(String text, int value) {
    }

    public String[] getAvailableColumns() {
        return new String[0];
    }

    public String[] getDisplayedColumns() {
        return new String[0];
    }

    public int getNumAvailableColumns() {
        return 0;
    }

    public int getNumDisplayedColumns() {
        return 0;
    }

    public void invokePreferencesDialog(String text) {
    }

    public void invokeRequirementComponents() {
    }

    public void invokeResultComponents() {
    }

    public boolean isResultsWindowVisible() {
        return false;
    }

    public void moveColumn(String text, int value) {
    }

    public void removeColumn(String text) {
    }

    public void toggleResultsWindowVisible() {
    }

    public void updateColumnData() {
    }
}
