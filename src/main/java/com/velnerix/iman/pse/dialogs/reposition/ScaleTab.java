package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
/**
 * Scale panel.
 */
 class ScaleTab extends MovePanel {

	/** Uses {@link DefaultTableModel} but does not allow editing. */
	class NonEditableDefaultTableModel extends DefaultTableModel {
	  /**
	   * @param dataVector The data vector.
	   * @param columnIdentifiers The column names vector.
	   */
	  NonEditableDefaultTableModel(Vector dataVector, Vector columnIdentifiers) {
	    super(dataVector, columnIdentifiers);
	  }
	
	  /**
	   * Every cell is read-only; values change only through the slider or key-in.
	   */
	  public boolean isCellEditable(int row, int column) {
	    return false;
	  }
	}

  /** The scale table. */
  private JTable scaleTable;

  ScaleTab(NewBOMxformMatrixDialog bmd) {
    super(bmd);
    resetUIValue = false;
    moveCS.setVisible(false);
    scaleTable = new JTable();
    scaleTable.setShowVerticalLines(false);
    scaleTable.setShowHorizontalLines(false);
    scaleTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    scaleTable.setBackground(Color.white);
    scaleTable.setRowSelectionAllowed(false);

    JScrollPane scrollPane = new JScrollPane(scaleTable);
    scrollPane.setPreferredSize(new Dimension(300, 100));
    scrollPane.getViewport().setBackground(scaleTable.getBackground());
    scrollPane.setBackground(scaleTable.getBackground());

    add(scrollPane);
  }

  void updateSliderScale() {
    super.updateSliderScale();
    // A non-positive slider scale puts the default text back and runs again. The recursion ends
    // only once super.updateSliderScale yields a positive value.
    if (axisPanel[0].sliderScale <= 0) {
      scale.setText(sliderScaleDefault());
      //Scale won't have been set by updateSliderSCale();
      updateSliderScale();
    }
    else {
      double val = axisPanel[0].dp.getDouble();
      axisPanel[0].updateSliderState(val);
      axisPanel[0].updateSliderLable(val);
    }
  }

  String sliderScaleDefault() {
    return prop("scaleScale");
  }

  String panelName() {
    return (prop("scaleName"));
  }

  /**
   * Sets bodies and assemblies to an abolute scale value.  Used for key in.
   */
  double moveAxisAbsolute(int axis, double dist) {
    UndoableAxisMove uam = axisPanel[axis].uam;
    Viewable[] vs = bmd.getViewables();
    Matrix4d[] m = uam.m;

    //uam.m should be assembly units.

    if (vs == null || m == null) {
      return dist;
    }

    // The loop indexes vs with the bound of m, so both arrays are expected to line up. An
    // exception skips only the remaining steps for that matrix, and the loop goes on to the next
    // one.
    for (int i = 0; i < uam.m.length; i++) {
      try {
        reScaleMatrix4d(vs[i], m[i], true);
        scaleAroundPoint(axis, dist, m[i],false);
        reScaleMatrix4d(vs[i], m[i], false);
      }
      catch (Exception e) {
      }
    }
    uam.setViewerPositions();

    generateTable();

    return dist;
  }

  double moveAxis(int axis, double dist) {
    UndoableAxisMove uam = axisPanel[axis].uam;
    Viewable[] vs = bmd.getViewables();
    Matrix4d[] m = uam.m;

    //uam.m should be assembly units.

    if (vs == null || m == null) {
      return dist;
    }

    for (int i = 0; i < uam.m.length; i++) {
      try {
        reScaleMatrix4d(vs[i], m[i], true);
        scaleAroundPoint(axis, dist, m[i],true);
        reScaleMatrix4d(vs[i], m[i], false);
      }
      catch (Exception e) {
      }
    }
    uam.setViewerPositions();

    generateTable();

    return dist;
  }

  /**
   * Updates both slider and key in table cell display fields.
   * Should be used only if values have changed in the model and commit is not desired.
   */
  void update() {
    super.update();
    if (!bmd.isDialogOpen) {
      return;
    }
    // This stays 1 when the selection changed but there is no matrix or viewable to read.
    double val=1;


    /*
    Computed here to update screen.  Must manually do text fields because
    normal DP to gui mechanism is disabled.
    */

    if (bmd.isSelChanged) {
      // The flag is cleared so the next update shows the key-in field instead of recomputing from
      // the selection.
      bmd.isSelChanged = false;
      //Only the scale factor of the first Viewable is displayed.
      Viewable[] vs = bmd.getViewables();
      Matrix4d[] matrices = bmd.buttons.createMatrices(vs);
      //matrices in Assembly units.

      if (matrices != null && matrices.length > 0 &&
          vs != null && vs.length > 0) {
        reScaleMatrix4d(vs[0], matrices[0], true);
        val = matrices[0].getScale();
      }
    }
    else {
      val = axisPanel[0].dp.getDouble();
    }
    axisPanel[0].dp.text.setText(axisPanel[0].nf.format(val));
    if (axisPanel[0].updateSliderState(val)) {
      scale.setText(axisPanel[0].nf.format(val));
    }
    axisPanel[0].updateSliderLable(val);
    generateTable();
  }

  void fillAxisPanelArray() {
    axisPanel = new AxisPanel[1];
    axisPanel[0] = new ScaleAxisPanel();
  }

  /**
   * Only the diagonal is written, uniformly; axis is ignored and the off-diagonal entries keep
   * their values.
   */
  void calcSMatrix(int axis, double dist, Matrix4d sm) {
    double scale = ( (ScaleAxisPanel) axisPanel[0]).scale(dist);
    sm.m00 = scale;
    sm.m11 = scale;
    sm.m22 = scale;
    sm.m33 = 1;
  }

 void scaleAroundPoint(int axis, double dist, Matrix4d m, boolean relative) {
	  // Every matrix is scaled about the centroid of all viewables, not about its own centre.
	  Vector3d tempPoint = (new CentroidProcessor(bmd.getViewables(),bmd.viewer)).center;
      double currentScale = m.getScale();
      double calculateScale = currentScale;

      // The current scale is stripped before the new one is applied, so a result of 1 leaves m
      // unscaled. Factors within 0.0001 of 1 skip the inversion.
      if (Math.abs(currentScale - 1) > 0.0001) {
    	  reversScaleMatrixToAPoint(m, currentScale, tempPoint);
      }

	  // With the current scale at 2 and dist at 0.5, relative mode gives 2.5 and absolute mode
	  // gives 0.5.
	  if(relative) calculateScale += ((ScaleAxisPanel) axisPanel[0]).scale(dist);
	  else calculateScale = dist;

	  scaleMatrixToAPoint(m, calculateScale, tempPoint);

	  return;
 }

 /**
  * Undoes a uniform scale of the given factor about point by premultiplying m with the inverse of
  * T(point)·S(scale)·T(-point). It is the exact inverse of scaleMatrixToAPoint for the same factor
  * and point.
  */
 private void reversScaleMatrixToAPoint(Matrix4d m, double scale, Vector3d point)
  {
      Matrix4d toOrigin = new Matrix4d();
      Matrix4d fromOrigin = new Matrix4d();

      Matrix4d scaleAboutPoint = new Matrix4d();

      scaleAboutPoint.setIdentity();
      toOrigin.setIdentity();
      fromOrigin.setIdentity();

      fromOrigin.set(point);

      toOrigin.set(new Vector3d(point.x * ((double)-1), point.y * ((double)-1), point.z * ((double)-1)));



      scaleAboutPoint.setScale(scale);



      // scaleAboutPoint becomes T(point)·S; the next product appends T(-point). The operand order
      // sets which transform applies first, so it must not be swapped.
      scaleAboutPoint.mul(fromOrigin, scaleAboutPoint);

      scaleAboutPoint.mul(scaleAboutPoint, toOrigin);

      scaleAboutPoint.invert();

      m.mul(scaleAboutPoint, m);

      return;
  }

 /**
  * Premultiplies m by T(point)·S(scale)·T(-point), scaling about point rather than the origin. For
  * example, a factor of 2 about (1,0,0) moves (3,0,0) to (5,0,0).
  */
 private void scaleMatrixToAPoint(Matrix4d m, double scale, Vector3d point)
 {
     Matrix4d toOrigin = new Matrix4d();
     Matrix4d fromOrigin = new Matrix4d();

     Matrix4d scaleAboutPoint = new Matrix4d();

     scaleAboutPoint.setIdentity();
     toOrigin.setIdentity();
     fromOrigin.setIdentity();

     fromOrigin.set(point);

     toOrigin.set(new Vector3d(point.x * ((double)-1), point.y * ((double)-1), point.z * ((double)-1)));



     scaleAboutPoint.setScale(scale);



     scaleAboutPoint.mul(fromOrigin, scaleAboutPoint);

     scaleAboutPoint.mul(scaleAboutPoint, toOrigin);

     m.mul(scaleAboutPoint, m);

     return;
 }


  //Key in always updates the model with an absolute value.
  class ScaleAxisPanel extends AxisPanel {

    ScaleAxisPanel() {
      super(0, "", false);
      dp.setLabelText(prop("scaleName"));
      dp.setUnits("");

      slider.setMajorTickSpacing(VAL_TO_IND);
      slider.setPaintLabels(true);
    }

    /**
     * Should be used only if values have changed in the model and commit IS desired.
     */
    public void keyIn(double val) {
      bmd.setSelectionToMoveables();
      createUndoableAxisMove();
      // Zero and negative factors are rejected here, so a key-in never scales a body to nothing or
      // mirrors it.
      if (val <= 0) {
        //Bogus value.  Update display with current value.  Don't add Undoable.
        uam.updateKeyIn();
      }
      else {
    	// The model is moved before keyIn is stored and the undo entry is pushed, so the entry
    	// holds the value already applied.
    	moveAxisAbsolute(axis,val);
        uam.keyIn = val;
        uam.updateKeyIn();
        bmd.undoStack.add(uam);
        bmd.update();
        if (axisPanel[0].updateSliderState(val)) {
          scale.setText(nf.format(val));
        }
        axisPanel[0].updateSliderLable(val);
      }
    }

    /**
     * Updates both slider and key in table cell display fields.
     * Should be used only if values have changed in the model and commit is not desired.
     */
    void updateKeyIn() {
      //keyIn in the UAM is model rel absolute scale factor.
      //scale(uam.keyIn) converts to user scale
      double val = scale(uam.keyIn);
      dp.text.setText(nf.format(val));
      if (axisPanel[0].updateSliderState(val)) {
        scale.setText(nf.format(val));
      }
      axisPanel[0].updateSliderLable(val);
    }

    void initKeyIn() {
      dp.text.setText("1");
    }

    /**
     * Model and display scale are the same number, so this conversion is the identity.
     */
    double scale(double val) {
      return val;
    }

    /**
     * Need to instantiate a different UAM.
     */
    void createUndoableAxisMove() {
      uam = new UndoableScale(bmd, this);
    }
  }

  class UndoableScale extends UndoableAxisMove {
    UndoableScale(NewBOMxformMatrixDialog bmd, AxisPanel axisPanel) {
      super(bmd, axisPanel);
    }

    void updateKeyIn() {
      double val = ( (ScaleAxisPanel) axisPanel).scale(keyIn);
      axisPanel.dp.text.setText(axisPanel.nf.format(val));
      if (axisPanel.updateSliderState(val)) {
        scale.setText(axisPanel.nf.format(val));
      }
      axisPanel.updateSliderLable(val);
    }
  }

  /**
   * Fills table with current scale values.
   */
  void generateTable() {
    Vector data = new Vector(0);
    Viewable[] vs = bmd.getViewables();
    Matrix4d[] matrices = bmd.buttons.createMatrices(vs);

    /* Set the print precision. */
    NumberFormat nf = NumberFormat.getInstance();
    ( (DecimalFormat) nf).setMaximumFractionDigits(3);

    //matrices in Assembly units.

    for (int i = 0; i < matrices.length; i++) {
      Vector rec = new Vector(2);
      reScaleMatrix4d(vs[i], matrices[i], true);
      rec.add(nf.format(matrices[i].getScale()));
        rec.add(vs[i].getName());
      data.add(rec);
    }

    Vector header = new Vector(0);
    header.add(prop("scaleHeader"));
    header.add(prop("nameHeader"));

    NonEditableDefaultTableModel model = new NonEditableDefaultTableModel(data,
        header);
    scaleTable.setModel(model);
    // Column 1 holds the viewable names.
    scaleTable.getColumnModel().getColumn(1).setPreferredWidth(300);
  }

  /**
   * Corrects matrix m by putting it into proper assembly or component units.
   * @param v
   * The identifier of the assembly or part.
   * @param m
   * The move component matrix.
   * @param toAsm
   * If true, put the component move matrix in assembly units.
   * If false, put the move matrix into component units.
   */
  private void reScaleMatrix4d(Viewable v, Matrix4d m, boolean toAsm) {
    // With assembly units of 1000 and part units of 1, toAsm multiplies the scale by 1000 and the
    // other direction divides by it. Callers pair a true call with a false call around each
    // change, so the matrix returns to component units.
    double asmU = bmd.viewer.getAssemblyUnits();
    double pU = bmd.viewer.getPartUnits(v);
    if (asmU == pU) {
      return;
    }
    //Correct the distance depending on the assembly units and part units.
    if (toAsm) {
      m.setScale(m.getScale()*asmU / pU);
    }
    else {
      m.setScale(m.getScale()*pU / asmU);
    }
    return;
  }

  class TestPanel
      extends JPanel {

    TestPanel() {
      add(new MoveAxisTestButton(0, 0.5, "50%"));
      add(new MoveAxisTestButton(0, 2, "100%"));
    }

  }

}
