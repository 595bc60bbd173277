package com.velnerix.iman.pse.dialogs.reposition;

// undo class for general moves
// m[i] is the transformation in a mat4 to apply to viewable[i]

abstract class UndoableMove extends UndoableViewableMod {
    /**
     * Starts from a copy of the newest viewable modification's matrices, so this move builds on
     * earlier positions without changing that entry; if none is found, m stays null here.
     */
    UndoableMove(NewBOMxformMatrixDialog bmd) {
        super(bmd);
        // scan back for previous xformMatrix and copy it
        for (int i = bmd.undoStack.size() - 1; i >= 0; i--) {
            Undoable pu = (Undoable)bmd.undoStack.get(i);
            if (pu instanceof UndoableViewableMod) {
                m = ((UndoableViewableMod)pu).copyM();
                break;
            }
        }
    }


    // Undoing a move requires that you reposition the coord sys
    // to the desired position for this undo
    // even if it happened earlier.  E.g. user can
    // move part, move coord sys, move part again,
    // move coord sys again and then jump back to undo second part move
    // This is easily handled by going back to the most recent
    // position of the coord sys, then stepping forward to 
    // 'this' undoable
    public void undo() {
        // Key-ins are replayed after the positions are restored.
        undoPosition();// back to desired pos
        bmd.replayKeyIns();
    }


    private void undoPosition() {
        // Only the newest UndoableViewableMod is applied; in align-tab mode, or when that entry is
        // an align entry, nothing is applied, but the search still stops there.
        for (int i = bmd.undoStack.size() - 1; i >= 0; i--) {
            Undoable pu = (Undoable)bmd.undoStack.get(i);
            if (pu instanceof UndoableViewableMod) {
                if (!bmd.isAlignTabMode && !(pu instanceof AlignTab.UndoableAlign))
                    ((UndoableViewableMod)pu).setViewerPositions();
                return;
            }
        }
    }


}// UndoableMove
