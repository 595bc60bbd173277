/*
 * An undo record for a viewer selection: it keeps the selected viewables and, from
 * bmd.buttons.createMatrices, a matrix for them. Undo scans the undo stack from the top. The
 * newest move record restores positions, and the nearest selection record restores the selection,
 * after which key-ins are replayed.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;

/**
 * Stores and restores viewable selections.
 */
class UndoableSelect extends UndoableViewableMod {
    Viewable[] viewables;// selected viewables
    UndoableSelect(NewBOMxformMatrixDialog bmd) {
        super(bmd);
        viewables = bmd.viewer.getSelected();
        // Sets the explored state only when dialogType is 0.
        if(bmd.dialogType == 0)
            bmd.viewer.setViewablesExploredState(viewables);
        m = bmd.buttons.createMatrices(viewables);
        // instantiate, in a mat4, a transform to apply to each selected obj
        bmd.selectionMatchesMoveable = true;
    }

    /**
     * The int only tells this overload apart; the record starts with no viewables and no matrices.
     */
    UndoableSelect(NewBOMxformMatrixDialog bmd, int dummy) {
        super(bmd);
        viewables = new Viewable[0]; m = new Matrix4d[0];
        bmd.selectionMatchesMoveable = true;
    }

    void setViewerSelections() {
        // change viewer selection to match movable stack
        int dw = bmd.viewer.getTableIndex();
        bmd.viewer.getViewerSelectionModel()[dw].clearSelection();// deselect all
        for (int i = 0; i < viewables.length; i++)
            bmd.viewer.getViewerSelectionModel()[dw].add(viewables[i]);
        bmd.selectionMatchesMoveable = true;
    }

    public void undo() {
        // Marks positions as already restored, so any older move records below are skipped.
        boolean red = false;
        for (int i = bmd.undoStack.size() - 1; i >= 0; i--) {
            Undoable pu = (Undoable)bmd.undoStack.get(i);
            if (!red && pu instanceof UndoableMove) {
                ((UndoableMove)pu).setViewerPositions();
                red = true;
            } else if (pu instanceof UndoableSelect) {
                ((UndoableSelect)pu).setViewerSelections();
                // The scan stops at the first selection record; if there is none, it runs to the
                // bottom of the stack.
                break;
            }
        }
        bmd.replayKeyIns();
    }

    public String name() {
        return "Selection";
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Adds the name, id and matrices from the base class, then each selected viewable's name
        // by index.
        sb.append(super.toString() + "\n");
        for (int i = 0; i < viewables.length; i++)
            sb.append(i + " " + viewables[i].getName() + "\n");
        return sb.toString();
    }
}// UndoableSelect
