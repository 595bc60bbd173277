package com.velnerix.iman.pse.dialogs.reposition;

// undo class for 3D manipulator moves

class UndoableManip extends UndoableMove {
    UndoableManip(NewBOMxformMatrixDialog bmd) {
        super(bmd);
    }

    /**
     * The manipulator is removed before the normal move undo repositions the viewables.
     */
    public void undo() {
        if (bmd.manipulate) {// turn off 3D manipulator
            bmd.manipulate = false;
            bmd.viewer.removeManipulator();
        }
        super.undo();
    }

    public String name() {
        return bmd.reg.getString("move.manipulate");
    }
}// UndoableManip
