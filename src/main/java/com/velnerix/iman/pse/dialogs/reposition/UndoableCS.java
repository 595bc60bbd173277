/*
 * An undo record for a coordinate-system change: it holds the system's handle, the matrix to
 * return to and its visibility. Undo first switches off the coordinate-system manipulator if it is
 * on. For a system that is neither the active nor the align one, it then brings back the
 * coordinate-system manager's entry, re-adding a deleted system or resetting its matrix. Finally
 * it pushes the matrix and visibility to the viewer, redraws, and refreshes the dialog.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix4d;

import java.util.Vector;

import javax.swing.event.TableModelEvent;

// undo class for coord sys moves
class UndoableCS implements Undoable {
    Matrix4d csM;       // coord sys matrix
    /**
     * Zero means there is no coordinate system, and setCSPosition then does nothing.
     */
    long csID;          // handle of cs
    NewBOMxformMatrixDialog bmd;
    /**
     * Set from the registry only for the active or align system. Otherwise it stays null unless
     * the second constructor supplies it. It is the key used to find the system in the manager's
     * lists.
     */
    String name;
    boolean isVisible = true;

    UndoableCS(NewBOMxformMatrixDialog ibmd, long icsID, Matrix4d icsM, boolean iisVisible) {
        bmd = ibmd;
        csID = icsID;
        csM = icsM;
        isVisible = iisVisible;
        // name describes the kind of modification: 
        // Active/Align Coordinate System
        if (csID == bmd.activeCS)
            name = bmd.reg.getString("cs.activeCS");
        else if (csID == bmd.alignCS)
            name = bmd.reg.getString("cs.alignCS");
    }

    UndoableCS(NewBOMxformMatrixDialog ibmd, long icsID, Matrix4d icsM, boolean iisVisible, String modName) {
        this(ibmd, icsID, icsM, iisVisible);
        // Replaces any registry name, so modName becomes the key that undoPreDefinedCSChange
        // searches by.
        name = modName;
    }

    // sets the cs in the viewer
    void setCSPosition() {
        if (csID == 0)  // no coord sys to position
            return;
        bmd.setCSMatrix(csID, csM);
        bmd.viewer.showCoordinateSystem(csID, isVisible);
        bmd.viewer.draw();
        bmd.update();
    }

    private boolean isSystemCoordinateSystem() {
        return (csID == bmd.activeCS || csID == bmd.alignCS);
    }

    public void undo() {
        if (bmd.manipulateCS) {// turn off 3D manipulator
            bmd.manipulateCS = false;
            bmd.viewer.manipulateCoordinateSystem(csID, false);
        }
        // The active and align systems need only the viewer update; user systems also need their
        // manager entry restored.
        if (!isSystemCoordinateSystem()) {
            undoPreDefinedCSChange();
        }
        setCSPosition();
    }

    private void undoPreDefinedCSChange() {
        CoordinateSystemManager csManager = bmd.csManager;

        CoordinateSystem coordinateSystem = csManager.findFromUserList(name);
        // Not in the user list means the system was deleted, so it is looked up in the deleted
        // list.
        if (coordinateSystem == null) {
            // restore a deleted coord sys
            CoordinateSystem deletedSystem = csManager.findFromDeleteList(name);
            if (deletedSystem == null) {
                // When neither list has the name, no manager entry is restored, but undo still
                // sets the position in the viewer.
                return;
            }
            CSTableModel tableModel = (CSTableModel) csManager.getTableModel();
            // The new table row holds three cells: an unchecked flag, the system and its owner.
            Vector row = new Vector(0);
            row.add(Boolean.FALSE);
            row.add(deletedSystem);
            row.add(deletedSystem.getOwner());

            tableModel.addRow(row);
            tableModel.fireTableChanged(new TableModelEvent(tableModel));
            // Moves the system out of the deleted cache and back into the manager, so a later
            // lookup by name finds it in the user list.
            csManager.removeFromDeletedCache(name);
            csManager.addCoordinateSystemBack(deletedSystem);
        } else {
            coordinateSystem.setMatrix(csM);
        }
    }

    public String name() {
        return name;
    }

    public String toString() {
        return "UndoableCS";
    }
}// UndoableCS
