package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;

/**
 *  The Rotate subpanel for Set. allows the user to fine
 *  tune a rotation about a specified axis (about principal).
 */
class RotateTab extends MovePanel {  //{{{
      /**
       * Indexed by axis 0, 1, 2; any other axis value throws.
       */
      private final Vector3d[] axes = {
         new Vector3d(1,0,0), new Vector3d(0,1,0), new Vector3d(0,0,1)};

      private final Vector3d zero = new Vector3d(0,0,0);
      RotateTab(NewBOMxformMatrixDialog dialog) {
         super(dialog);
         setUnits(prop("rotUnits"));
         // This tab starts with the coordinate-system option selected.
         moveCS.setSelected(true);
      } //RotateTab::RotateTab(NewBOMxformMatrixDialog)

      /** Get the default slider scale for the units of this panel. */
      String sliderScaleDefault()
      { return prop("rotScale"); } //RotateTab::sliderScaleDefault()

      /** Get the name of the panel. */
      String panelName() {return prop("rotateName");} //RotateTab::panelName()

     /**
       * Calculate the 'S' matrix from user input: a rotation by the
       * input angle, in degrees, about the given axis.
       *
       *@param axis Indicates which axis the slide is acting on.
       *            Axis is one of 0, 1, 2 to indicate X, Y or Z.
       *@param input The value input by the user.
       *@param mat The matrix to compute.
       */
      void calcSMatrix(int axis, double input, Matrix4d mat)
      {
         Matrix3d m = new Matrix3d();
         // Degrees to radians, for example 90 → π/2.
         double angle = input * Math.PI / 180.;
         m.rotateAngleAroundAxis(axes[axis], angle);
         // A pure rotation with no translation and unit scale.
         mat.set(m, zero, 1.0);
      } //RotateTab::calcSMatrix(int, double, Matrix4d)

      /**
      * Fill the subclass part of the AxisPanel array with the name of each
      * of the axis panels to use.
      *@see MovePanel#AxisPanel
      */
      void fillAxisPanelArray()
      {
            axisPanel = new AxisPanel[3];
            axisPanel[0] = new AxisPanel(0, prop("X"));
            axisPanel[1] = new AxisPanel(1, prop("Y"));
            axisPanel[2] = new AxisPanel(2, prop("Z"));
      } //RotateTab::fillAxisPanelArray()
} //RotateTab
