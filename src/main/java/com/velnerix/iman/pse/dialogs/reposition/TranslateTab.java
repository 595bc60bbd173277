package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * translate tab panel has the following components:
 * <ol>
 * <li>magnification slider panel
 * <li>move panel
 * <li>move coordinate system panel
 * <li>manipulate geometry checkbox
 * </ol>
 */

class TranslateTab extends MovePanel {
    JCheckBox radial = new JCheckBox(prop("radial"));
    // vector to translate a point radially w.r.t. coord sys
    Vector3d[] radialVec;// for each viewable
    double radialMin;    // mag. of above vector

    TranslateTab(NewBOMxformMatrixDialog ibmd) { 
        super(ibmd);
        radial.addActionListener(new RadialMoveListener());
        togPanel.add(radial);
    }

    /**
     * doClick rather than setSelected(false), so RadialMoveListener still runs and resets the
     * radial flag and key-ins before the tab is left.
     */
    void leaving() {
        if (radial.isSelected())
            radial.doClick();
        super.leaving();
    }

    void update() {
        super.update();
        setUnits(bmd.lengthUnits());
        radial.setSelected(bmd.radialMove);
        // In radial mode the whole tab is enabled except the manipulate and move coordinate system
        // controls.
        if (radial.isSelected()) {
            NewBOMxformMatrixDialog.setContainerEnabled(this, true);
            manipulate.setEnabled(false);
            moveCS.setEnabled(false);
        }
    }

    String sliderScaleDefault() {
        return prop("transScale");
    }

    String panelName() {
        return prop("transName");
    }

    // utilities to compute the axis specific transformation matrix
    // index: axis x=0, y=1, z=2
    // d: scale
    // sm: storage for matrix
    void calcSMatrix(int index, double d, Matrix4d sm) {
        // Builds the vector with d in the axis slot and zeros elsewhere, e.g. index 1 and d 5 give
        // (0, 5, 0).
        double[] p = new double[3];// zeros
        p[index] = d;// scale the position array index entry
        sm.set(new Vector3d(p));// compute transformation matrix
    }

    void fillAxisPanelArray() {
        axisPanel = new AxisPanel[3];
        axisPanel[0] = new TranslateAxisPanel(0, prop("X"));
        axisPanel[1] = new TranslateAxisPanel(1, prop("Y"));
        axisPanel[2] = new TranslateAxisPanel(2, prop("Z"));
    }

    // radial move: every viewable moves along its own radial vector;
    // the move is bounded so no viewable gets pulled through the origin
    double moveAxis(int index, double d) {
        // Radial mode needs radialVec and radialMin from computeRadialVec, with one vector per
        // current viewable.
        if (!radial.isSelected())
            return super.moveAxis(index, d);
        UndoableAxisMove uam = axisPanel[index].uam;
        // Clamps inward moves so radialMin never goes below zero, e.g. radialMin 3 and d -5 give d
        // -3 and radialMin 0; the clamped d is returned.
        if (d < -radialMin)
            d = -radialMin;
        radialMin += d;
        Viewable[] viewables = bmd.getViewables();
        for (int i = 0; i < viewables.length; i++) {
            Vector3d v = new Vector3d(radialVec[i]);
            v.scale(d);
            // Accumulates onto the translation column of each stored matrix, so repeated calls add
            // up.
            uam.m[i].m03 += v.x;
            uam.m[i].m13 += v.y;
            uam.m[i].m23 += v.z;
        }
        uam.setViewerPositions();
        return d;
    }

    //----------------------------------------------------
    // RadialMoveListener starts/ends a radial move edit action
    // it invokes moveAxis() in TranslateTab
    class RadialMoveListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            // Events arriving after the dialog has closed are dropped.
            if (!bmd.isDialogOpen) // ignore late events
                return;            // viewer was modified from elsewhere
            bmd.radialMove = radial.isSelected();
            update();
            // scan back for appropriate keyin modes
            for (int i = bmd.undoStack.size() - 1; i >= 0; i--) {
                Undoable pu = (Undoable) bmd.undoStack.get(i);
                if (pu instanceof UndoRadial) {
                    if (bmd.radialMove)
                        bmd.replayKeyIns();
                    else
                        bmd.clearKeyIns();
                    break;
                }
                // UndoableMove is itself an UndoableViewableMod, so it must be tested before the
                // broader check below.
                if (pu instanceof UndoableMove) {
                    if (bmd.radialMove)
                        bmd.clearKeyIns();
                    else
                        bmd.replayKeyIns();
                    break;
                }
                if (pu instanceof UndoableViewableMod) {
                    bmd.clearKeyIns();
                    break;
                }
            }
        }
    }

    //----------------------------------------------------
    // TranslateAxisPanel is Panel axis controls
    class TranslateAxisPanel extends AxisPanel {
        TranslateAxisPanel(int axis, String restext) {
            super(axis, restext);
        }

        // distinguishes between normal and radial move
        void createUndoableAxisMove() {
            // The undo type is fixed when the entry is created, so toggling radial mode later does
            // not change an existing entry.
            if (radial.isSelected())
                uam = new UndoRadial(bmd, this);
            else
                uam = new UndoableAxisMove(bmd, this);
        }

        // same as super, except computes radial vec
        public void mouseDown() {
            // Computed before super, because the move that follows reads radialVec and radialMin.
            if (radial.isSelected())
                computeRadialVec();
            super.mouseDown();
        }

        // same as super, except computes radial vec
        public void keyIn(double dd) {
            if (radial.isSelected())
                computeRadialVec();
            super.keyIn(dd);
        }

        // compute the radial vector to translate along for each part

        // first compute for each viewable a line segment from a point on its
        // centroid to a point on the coord sys origin and perpendicular to
        // the sliding axis (that is, no component along the sliding axis)
        // then radialVec[i] = unit vector along that line segment pointing
        // away from the coord sys origin;
        // finally compute the radialMin as the smallest magnitude
        // of all the line segments.  This bounds the translation so no
        // viewable gets pulled through the origin
        void computeRadialVec() {
            // Centroids and the active coordinate system are read fresh on every call, so earlier
            // moves are taken into account.
            Viewable[] viewables = bmd.getViewables();
            radialVec = new Vector3d[viewables.length];
            // get active coord sys
            Matrix4d m = bmd.getCSMatrix(bmd.activeCS);
            Vector3d r = new Vector3d();// get origin r from m
            m.get(r);
            Matrix3d n = new Matrix3d();// get rot mat n from m
            m.get(n);
            Vector3d uv = new Vector3d();// get sliding axis
            n.getColumn(axis, uv);
            uv.normalize();
            // With no viewables radialMin stays at Double.MAX_VALUE and the clamp in moveAxis
            // never limits.
            radialMin = Double.MAX_VALUE;
            for (int i = 0; i < viewables.length; i++) {
                // get part centroid h from viewer
                float[] h = bmd.viewer.getPartCentroidPoint(viewables[i]);
                // compute line segment
                Vector3d aa = new Vector3d(h[0], h[1], h[2]);// to origin r
                aa.sub(r);
                radialVec[i] = new Vector3d(uv);// to centroid h
                // Removes the component along the sliding axis, aa - (uv·aa)uv, e.g. uv (0,0,1)
                // and aa (3,4,7) give (3,4,0) with length 5.
                radialVec[i].scaleAdd(-uv.dot(aa), aa);
                double ll = radialVec[i].length();// get perp. length
                if (radialMin > ll)
                    radialMin = ll;
                radialVec[i].normalize();// normalize seg. for radial direction
            }
        }// computeRadialVec
    }// TranslateAxisPanel
}// TranslateTab
