package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;

//
// m[] stores the transformations to the viewables
// with size m.length = number of viewables, each sized mat4
// when applied, m[i] is applied to viewables in the viewer
// to achieve the desired transformation

abstract class UndoableViewableMod implements Undoable {
    /**
     * m[i] belongs to the i-th entry of bmd.getViewables() and is stored row-major.
     */
    Matrix4d[] m;       // position of this viewable set 
    Matrix4d acsM;      // position of activeCS for this set
    NewBOMxformMatrixDialog bmd;
    int id;             // for debugging
    static int nid = 0; // for debugging: generates id's

    UndoableViewableMod(NewBOMxformMatrixDialog ibmd) {
        bmd = ibmd;
        id = nid++;
        // position the coord sys
        long cs = bmd.activeCS;// if there is no active coord sys
        // An active coordinate system always exists after construction: one is created hidden and
        // made active when activeCS is 0.
        if (cs == 0) {// then create one
            cs = bmd.viewer.createCoordinateSystem();
            bmd.viewer.showCoordinateSystem(cs, false);
            bmd.activeCS = cs;
            acsM = bmd.getCSMatrix(cs);
        } else
            acsM = bmd.getCSMatrix(cs);
        // zerosKeyIns returns true here, so constructing any entry clears key-ins unless a
        // subclass overrides it.
        if (zerosKeyIns())
            bmd.clearKeyIns();
    }

    // puts the viewable back to this position    
    void setViewerPositions() {
        // The active system is placed back before the viewables, so both match this entry.
        bmd.setCSMatrix(bmd.activeCS, acsM);
        // scratch matrix for the conversion
        Matrix4d mm = new Matrix4d();
        // m.length should be same as viewables.length
        Viewable[] viewables = bmd.getViewables();
        // convert the mat4 matrices to a 4x4
        double[][] xform = new double[viewables.length][16];
        // The loop runs over the current viewables, so m must have at least that many entries.
        for (int i = 0; i < viewables.length; i++) {
            mm.set(m[i]);
            // Undoable matrices are derived from the UI
            // representation and are stored as row major
            // transpose it back to column major for viewer
            mm.transpose();
            // Each matrix becomes a flat array of 16 elements.
            mm.get(xform[i]);// convert mat4 to 4x4
        }
        // push out to viewer
        bmd.viewer.setMatrices(viewables, xform);
        // clear the keyin stack if necessary
        if (zerosKeyIns())
            bmd.clearKeyIns();
    }// setViewerPositions


    boolean zerosKeyIns() {
        return true;
    }

    void updateKeyIn() {
        // Any key-in update leaves radial mode off.
        bmd.radialMove = false;
    }

    // utils
    Matrix4d[] copyM() {
        // Deep copy, so later mulM calls on the copy leave this entry unchanged.
        Matrix4d[] mcopy = new Matrix4d[m.length];
        for (int i = 0; i < m.length; i++)
            mcopy[i] = new Matrix4d(m[i]);
        return mcopy;
    }

    void mulM(Matrix4d mm) {
        // Left-multiplies, m[i] = mm·m[i], composing mm onto each stored matrix; mulAcs does the
        // same for acsM.
        for (int i = 0; i < m.length; i++)
            m[i].mul(mm, m[i]);
    }

    void mulAcs(Matrix4d mm) {
        acsM.mul(mm, acsM);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name() + " " + id + "\n");
        for (int i = 0; i < m.length; i++)
            sb.append(i + "\n" + TestPanel.matrix(m[i]));
        sb.append("acsS\n" + TestPanel.matrix(acsM));
        sb.append("\nzeroKeyIns " + zerosKeyIns());
        return sb.toString();
    }
}// UndoableViewableMod
