/*
 * Hosts a Swing dialog that repositions BOM lines in a viewer, built either as an exploded-view
 * editor or as a BOM editor depending on dialogType. The constructor builds the tabs and button
 * panel for that type. The caller must call okToInitialize first, which stores the viewer, and
 * then initializeDialog, which creates the two coordinate systems, a fresh undo stack, the
 * coordinate system manager and the selection listener. closeSignaled removes the listeners and
 * deletes the coordinate systems again. The undo stack holds Undoable records, and its most recent
 * UndoableSelect supplies the viewables being moved. The matrix helpers transpose every matrix
 * that passes between the viewer's arrays and Matrix4d.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewSelectionEvent;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

public class NewBOMxformMatrixDialog
  extends AbstractAIFDialog
  implements InterfaceSignalOnClose
{
  /**
   * Selects the dialog layout: EXPLODE_TYPE adds the Scale and Reset tabs and an
   * ExplodedButtonPanel, while BOMEDIT_TYPE adds the arrangements checkbox and a
   * BomEditButtonPanel.
   */
  public static final int EXPLODE_TYPE   = 0;
  public static final int BOMEDIT_TYPE   = 1;

/**
 * Colorize reads this array by index, so the index passed to it must be 0, 1 or 2.
 */
static Color color[] =  {Color.red, Color.green, Color.blue};
   JTabbedPane tabbedPane;
   public ButtonPanel buttons;
  /**
   * Set in initializeDialog and cleared in closeSignaled, so a second close signal does nothing.
   * Check_Mode alignment events are recorded only while this is true.
   */
  boolean isDialogOpen;

 //------------ Flags and Values ---------
  boolean manipulate = false;
  boolean manipulateCS = false;   // manipulate another coordinate system
  boolean radialMove = false;
  int dialogType;
  BOMLineViewer viewer;
  CoordinateSystemManager csManager;
  TabChangeListener tcl;          //Tie in with tab panel change event
  AbstractBOMLineViewerApplication bomApp;
  ResetTab reset;
  /**
   * Cleared by SelectionListener on any viewer selection change, and set again by initializeDialog
   * and setSelectionToMoveables.
   */
  boolean selectionMatchesMoveable;
  SelectionListener selectionListener;
  /**
   * Zero means no coordinate system exists yet. initializeDialog creates one only when the value
   * is zero, and closeSignaled deletes it and stores zero again.
   */
  long activeCS = 0;    // the active coordinate system
  long alignCS  = 0;    // coordinate system for alignment
  TestPanel test;
  /**
   * Replaced with an empty list on every initializeDialog. In closeSignaled, a size above one
   * counts as pending edits.
   */
  ArrayList undoStack;
  Registry reg;
  private PropertyChangeSupport propertySupport;
  private ViewerAlignmentOKListener viewerAlignmentOKListener = null;
  private AlignTab alignTab = null;
  public boolean isAlignTabMode = true;
  JCheckBox arrangementsChkBox;
  /**
   * Mode values accepted by handleAligmentToolbarEvent.
   */
  public final int Enable_Mode = 0;
  public final int Check_Mode = 1;
  boolean isSelChanged = false;

  public NewBOMxformMatrixDialog
      (AbstractBOMLineViewerApplication app, Frame aFrame, int dialogType)
  {
    super(aFrame);
    bomApp = app;
    this.dialogType = dialogType;
    reg = Registry.getRegistry(this);
    // The debug panel is added to the layout but hidden further down.
    test = new TestPanel(this);
    test.addComponent(new Test(this));
    if( dialogType == EXPLODE_TYPE) {
      setTitle(prop("explodedTitle"));
    } else {
      setTitle(prop("bomEditTitle"));
    }
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    tabbedPane = new JTabbedPane();
    TranslateTab translateTab;
    // The translate tab is kept so it can be handed to TabChangeListener.
    addTab(translateTab = new TranslateTab(this));
    addTab(new RotateTab(this));
    if( dialogType == EXPLODE_TYPE) {
      addTab(new ScaleTab(this));
    }
    addTab(new ActiveCSTab(this));
    alignTab = new AlignTab(this);
    addTab(alignTab);
    // Created for both dialog types, because okToInitialize uses it to reset an exploded view
    // before a BOM edit, even though the tab is only shown for EXPLODE_TYPE.
    reset = new ResetTab(this);
    propertySupport = new PropertyChangeSupport(this);
    if( dialogType == EXPLODE_TYPE) {
      addTab(reset);
    }
    tabbedPane.addChangeListener(tcl= new TabChangeListener(tabbedPane, translateTab));
    mainPanel.add(tabbedPane);
    if( dialogType == BOMEDIT_TYPE) {
      // The checkbox label comes from a separate registry. The checkbox starts disabled and exists
      // only in BOMEDIT_TYPE dialogs, so setAllArrangementsEnabledAndSelected is meant for that
      // type alone.
      Registry bmdReg = Registry.getRegistry("com.velnerix.iman.pse.dialogs.dialogs");
      JPanel arrangementsPanel = new JPanel();
      arrangementsChkBox = new JCheckBox(bmdReg.getString("bomxformMatrix.reposition_all_arrangements"));
      arrangementsChkBox.setEnabled(false);
      JSeparator separator = new JSeparator();
      arrangementsPanel.add(arrangementsChkBox, BorderLayout.WEST);
      mainPanel.add(arrangementsPanel);
      mainPanel.add(separator);
   }
    if( dialogType == EXPLODE_TYPE) {
      mainPanel.add(buttons = new ExplodedButtonPanel(this));
    } else {
      mainPanel.add(buttons = new BomEditButtonPanel(this));
    }
    mainPanel.add(test);
    test.setVisible(false);
    getContentPane().add(mainPanel);
  }

  /**
   * Each tab is titled by its own panelName.
   */
  private void addTab(TabPanel tp)
  {  tabbedPane.addTab(tp.panelName(), tp);  }

  /**
   * Called when the dialog is closed. Cancels or confirms pending edits,
   * detaches listeners and deletes the dialog's coordinate systems.
   */
  public void closeSignaled()
  {
    // Returns early when the dialog was never initialized or is already closed.
    if( !isDialogOpen) return;
    if(viewer != null){
        viewer.disableToolbars();
        viewer.refresh();
    }
    isDialogOpen = false;
    // After an explicit Cancel with pending edits, the edits are reverted without asking.
    // Otherwise pending edits prompt a confirmation: YES reverts them, and NO keeps them and marks
    // the viewer as exploded.
    if( buttons.isCancelCliked && (undoStack != null) && (undoStack.size() > 1) ) {
      buttons.isCancelCliked = false;
      buttons.cancel();
    } else if( (undoStack != null) && (undoStack.size() > 1) ) {
      if( confirm()) {
        buttons.cancel();
      } else {
        viewer.setBOMLineViewerExplodeState(true);
      }
    }
    // The manager saves its preference list before closing, and getCSManager returns null until
    // the next initializeDialog.
    csManager.setUserPreferenceList();
    csManager.close();
    csManager = null;
    // Removes the listener from the selection model at the same table index where initializeDialog
    // registered it.
    int index = viewer.getTableIndex();
    viewer.getViewerSelectionModel()[index].removeViewerSelectionListener(selectionListener);
    selectionListener = null;
    if (null != viewerAlignmentOKListener) {
      viewer.removePropertyChangeListener(viewerAlignmentOKListener);
    }
    buttons.restoreUserSelections();
    tcl.closeSignaled();
    bomApp.setBOMXformDlgState(false);
    viewer.enableManipulator();

    // Deleting the coordinate systems and storing zero makes the next initializeDialog create
    // fresh ones.
    if( activeCS > 0) {
        viewer.deleteCoordinateSystem(activeCS);
        activeCS = 0;
    }
    if( alignCS > 0 ){
        viewer.deleteCoordinateSystem(alignCS);
        alignCS = 0;
    }
  }
  boolean confirm()
  {
    return ConfirmationDialog.post(prop("confirmTitle"), prop("confirmMsg")) == ConfirmationDialog.YES;
  }
  CoordinateSystemManager getCSManager(){ return csManager; }
  /**
   * Stores the viewer even when the result is false. EXPLODE_TYPE always returns true.
   * BOMEDIT_TYPE on an exploded viewer returns false if the user declines the reset, and otherwise
   * resets every explosion before returning true.
   */
  public boolean okToInitialize(BOMLineViewer targetViewer)
  {
    viewer = targetViewer;
    boolean ans = true;
    if(dialogType == BOMEDIT_TYPE){
      // an exploded view must be reset before editing the BOM
      if(viewer.getBOMLineViewerExplodeState()){
        ans = reset.confirm();
        if(ans) {
          reset.resetAll();
        }
      }
    }
    return ans;
  }
  /**
   * Must follow okToInitialize, because every viewer step here relies on the viewer stored there.
   */
  public void initializeDialog(){
    test.textArea.setText("");
    if (null != alignTab) {
      alignTab.resetAlignmentBotton();
    }
    isDialogOpen = true;

    if(viewer != null){
      viewer.enableManipulator();
      if(activeCS == 0)
      {
        activeCS = viewer.createCoordinateSystem();
        viewer.showCoordinateSystem(activeCS, false);
      }
      // Registers the viewer as a property change listener on itself.
      viewer.addPropertyChangeListener(viewer);
      if(alignCS == 0)
      {
        alignCS = viewer.createCoordinateSystem();
        viewer.showCoordinateSystem(alignCS, false);
      }
      viewer.refresh();

    }
    bomApp.setBOMXformDlgState(true);
    // A new, empty stack for each session, so the previous session's undo history is discarded.
    undoStack = new ArrayList();
    csManager = new CoordinateSystemManager(viewer, (IMANSession)bomApp.getSession() );
    selectionMatchesMoveable = true;
    if(viewer != null){
        int index = viewer.getTableIndex();
        viewer.getViewerSelectionModel()[index].addViewerSelectionListener(
            selectionListener = new SelectionListener());
    }
    tcl.initializeDialog();

    // add alignmentOKListener to the viewer.
    addAlignmentOKListener(viewer);

    // Runs last, once the undo stack, coordinate system manager and selection listener are in
    // place.
    buttons.select();
  }
  void setAllArrangementsEnabledAndSelected(boolean enabled, boolean selected)
  {
    arrangementsChkBox.setEnabled(enabled);
    arrangementsChkBox.setSelected(selected);
  }
  /**
   * Scans from the top of the stack and returns the viewables of the most recent UndoableSelect,
   * or null if there is none. For example, with the stack [Select A, Move, Select B, Move], the
   * result is B's viewables.
   */
  Viewable[] getViewables()
  {
    for(int i=undoStack.size()-1; i>=0; --i){
      Undoable u = (Undoable) undoStack.get(i);
      if(u instanceof UndoableSelect){
        return ((UndoableSelect) u).viewables;
      }
    }
    return null;
  }
  public void update()
  {
    tcl.update();
    buttons.update();
  }
  /**
   * Prefixes every key with "bmd.", so prop("confirmTitle") looks up "bmd.confirmTitle".
   */
  String prop(String key)
  {
    return reg.getString("bmd." + key);
  }
  /**
   * Uses exact double equality, so only 0.0254 and 0.001 are recognized and any other value, such
   * as 0.01, yields the "unknown" label.
   */
  String lengthUnits()
  {
      double theasmeUnits = viewer.getAssemblyUnits();
      if( theasmeUnits == 0.0254) // inches
      {
          return prop("inch");
      }
      else if( theasmeUnits == 0.001) // millimetres
      {
          return prop("mm");
      }
      else
          return prop("unknown");
  }
 /**
  * Recurses through nested containers, so a whole panel tree is enabled or disabled in one call.
  */
 static void setContainerEnabled(Container c, boolean enabled) {
    Component[] components = c.getComponents();
    c.setEnabled(enabled);
    for(int i=0; i< components.length; i++) {
      components[i].setEnabled(enabled);
      if(components[i] instanceof Container) {
        setContainerEnabled((Container) components[i], enabled);
      }
    }
  }
    /**
     * Converts a float array into a double array
     */
    private static double[] floatToDoubleArray( float[] f ) {
        if (null == f) {
            return null;
        } else {
            double[] fa = new double[f.length];
            for (int i = 0; i< f.length; i++) {
                fa[i] = f[i];
            }
            return fa;
        }
    }
  /**
   * The viewer's array order is the transpose of Matrix4d's, so each read is transposed, and each
   * write in setMatrix and setCSMatrix is transposed back.
   */
  Matrix4d getCSMatrix(long csId)
  {
    double mat[] = viewer.getCoordinateSystemMatrix(csId);
    Matrix4d ans = new Matrix4d(mat);
    ans.transpose();
    return ans;
  }
  Matrix4d getMatrix(Viewable view)
  {
    double mat[] = floatToDoubleArray(viewer.getMatrix(view));
    if( mat == null) {return null;}
    Matrix4d ans = new Matrix4d(mat);
    ans.transpose();
    return ans;
  }
 void setMatrix(Viewable view, Matrix4d mtx)
  {
    // Transposes a copy, so the caller's matrix is left unchanged.
    Matrix4d newMtx = new Matrix4d(mtx);
    newMtx.transpose();
    double dmtx[] = new double[16];
    newMtx.get(dmtx);
    viewer.setMatrix(view, dmtx);
  }
 void setCSMatrix(long cs, Matrix4d mtx)
  {
    Matrix4d newMtx = new Matrix4d(mtx);
    newMtx.transpose();
    double dmtx[] = new double[16];
    newMtx.get(dmtx);
    viewer.setCoordinateSystemMatrix(cs, dmtx);
  }
  /**
   * Ignores the zero id. Otherwise it records the coordinate system's current matrix and
   * visibility as an undo entry and refreshes the tabs and buttons.
   */
  void updateCoordinateSystemUndoStack(long cs, boolean visible)
  {
    if( cs == 0) return;
    double mat[] = viewer.getCoordinateSystemMatrix(cs);
    Matrix4d ans = new Matrix4d(mat);
    ans.transpose();
    undoStack.add( new UndoableCS(this, cs, ans, visible));
    update();
  }
  /**
   * Ignores null. Otherwise it records the predefined system's id, matrix, visibility and name.
   */
  void updatePredefinedCoordinateSystemUndoStack(CoordinateSystem coordSys)
  {
    if( coordSys == null ) return;
    undoStack.add( new UndoableCS
          (this, coordSys.getID(), coordSys.getMatrix()
            , coordSys.isVisible(), coordSys.toString()) );
    update();
  }

  /**
   * Applies the colour for the index and makes the font bold and two points larger, so 12-point
   * text becomes 14-point bold.
   */
  static void Colorize(JComponent c, int index)
  {
    c.setForeground(color[index]);
    Font labelFont = c.getFont();
    c.setFont(new Font( labelFont.getName()
      , Font.BOLD, labelFont.getSize()+2));
  }
  /**
   * Acts only after the selection has changed since the last restore. It replaces the viewer
   * selection with the viewables of the latest UndoableSelect.
   */
  void setSelectionToMoveables()
  {
    if (! selectionMatchesMoveable){
      // Restore the viewer selection to the moveable viewables.
      Viewable viewables[] = getViewables();
      int index = viewer.getTableIndex();
      viewer.getViewerSelectionModel()[index].clearSelection();
      for(int i=0; i<viewables.length; i++){
        viewer.getViewerSelectionModel()[index].add(viewables[i]);
      }
      selectionMatchesMoveable = true;
    }
  }
  /**
   * Resets the key-in fields of every axis panel on each tab that is a MovePanel.
   */
  void clearKeyIns()
  {
    for( int i=tabbedPane.getTabCount()-1; i>=0; --i){
      if( tabbedPane.getComponent(i) instanceof MovePanel){
        MovePanel mover = (MovePanel) tabbedPane.getComponent(i);
          for( int j=0; j<mover.axisPanel.length; j++){
            mover.axisPanel[j].initKeyIn();
          }
      }
    }
  }
  /**
   * Walks back to the most recent UndoableViewableMod whose zerosKeyIns is true, clears all
   * key-ins, then replays updateKeyIn from that entry up to the top. For example, in a five-entry
   * stack where entry 2 zeros the key-ins, entries 2, 3 and 4 are replayed.
   */
  void replayKeyIns()
  {
    int i = undoStack.size()-1;
    Undoable u;
    for( ; i>=0; --i){
      u = (Undoable) undoStack.get(i);
      if( u instanceof UndoableViewableMod){
        if(((UndoableViewableMod) u).zerosKeyIns()) break;
      }
    }
    clearKeyIns();
    for(; i< undoStack.size(); i++) {
      u = (Undoable) undoStack.get(i);
      if( u instanceof UndoableViewableMod) {
        ((UndoableViewableMod) u).updateKeyIn();
      }
    }
  }
  /**
   * These listeners are registered on the dialog's own propertySupport, not on the viewer.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }

  /**
   * Registers the alignment listener on the dialog's viewer.
   */
  public void addAlignmentOKListener(AbstractBOMTreeViewPanel viewer) {
    if( (null != this.viewer) && (this.viewer instanceof BOMLineViewer)) {
      if (null == viewerAlignmentOKListener) {
          viewerAlignmentOKListener = new ViewerAlignmentOKListener();
      }
      if( viewer.equals(this.viewer)) {
          this.viewer.addPropertyChangeListener(viewerAlignmentOKListener);
      } else if (Debug.isOn("NewBOMxformMatrixDialog")) {
        System.out.println("Pass Wrong viewer");
      }
    } else if (Debug.isOn("NewBOMxformMatrixDialog")) {
      System.out.println("No Viewer available!");
    }
  }
  /**
   * handleAligmentToolbarEvent
   *
   *  modes = [Enable_Mode, Check_Mode]
   */
  public void handleAligmentToolbarEvent(int mode) {
    ButtonPanel fPanel = null;
    UndoableAlign undoableAlign = new UndoableAlign(this);
    if( mode == Enable_Mode) {
        undoStack.add(undoableAlign);
    } else if( (mode == Check_Mode)&& isDialogOpen)
    {
      fPanel = buttons;
      if( buttons instanceof ExplodedButtonPanel) {
          ((ExplodedButtonPanel)fPanel).select();
          undoableAlign.m = ((ExplodedButtonPanel)fPanel).createMatrices(getViewables());
      } else if ( buttons instanceof BomEditButtonPanel) {
          ((BomEditButtonPanel)fPanel).select();
          undoableAlign.m = ((BomEditButtonPanel)fPanel).createManipulatorMatrices(getViewables());
      }
      undoStack.add(undoableAlign);
    }
    update();
  }
  /**
   * Supplies the name that UndoableAlign reports.
   */
  String panelName()
  {
    return prop("alignName");
  }
  /**
  * UndoableAlign extends UndoableMove
  */
  class UndoableAlign extends UndoableMove
    {
        UndoableAlign(NewBOMxformMatrixDialog bld) { super(bld); }
        public String name() { return NewBOMxformMatrixDialog.this.panelName(); }
    }
/**
  * ViewerAlignmentOKListener
  */
class ViewerAlignmentOKListener implements PropertyChangeListener {
    /**
     * ALIGNMENT_OK maps to Check_Mode and ALIGNMENT_ENABLE maps to Enable_Mode, and other property
     * names are ignored. The viewer comparison only prints debug messages and does not remove the
     * listener.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String action = e.getPropertyName();
        final BOMLineViewer _viewer = (BOMLineViewer)e.getSource();
        if (action.equals("ALIGNMENT_OK")) {
            handleAligmentToolbarEvent(Check_Mode);
            if (_viewer.equals(viewer)) {
                if (Debug.isOn("NewBOMxformMatrixDialog")) {
                    System.out.println("removePropertyChangeListener");
                }
            } else {
                if (Debug.isOn("NewBOMxformMatrixDialog")) {
                    System.out.println("Can not remove listener- wrong viewer");
                }
            }
        } else if( action.equals("ALIGNMENT_ENABLE")){
            handleAligmentToolbarEvent(Enable_Mode);
        }
    }
}
 /*
  *  Debug buttons shown in the test panel
  */
  class Test
      extends JPanel
  {
    /**
     * Debug buttons that write to the hidden test panel.
     */
    NewBOMxformMatrixDialog bmd;
    Test( NewBOMxformMatrixDialog bmd)
    {
      this.bmd = bmd;
      addButton ( new JButton("Clear"), new Clear());
      addButton ( new JButton("State"), new State());
      addButton ( new JButton("UStack"), new Undo());
      addButton ( new JButton("Update"), new UpdateA());
    }
    void addButton(JButton button, ActionListener al)
    {
      add(button);
      button.addActionListener(al);
    }
    class UpdateA implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      { bmd.update(); }
    }
    class Clear implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      { test.textArea.setText(""); }
    }
    class Undo implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
          // Prints each undo entry with its index, so the stack can be inspected bottom to top.
          test.println("*********** Undo Stack **********");
          for(int i=0; i <undoStack.size() ; i++){
            test.println("*** stackPos " + i + " "
              + undoStack.get(i).toString());
          }
          test.println("*********** (end) **********");
      }
    }
    class State implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        test.println("dialogType " + dialogType);
        test.println("manipulate " + manipulate);
        test.println("radialMove " + radialMove);
        test.println("selMatch   " + selectionMatchesMoveable);
        test.println("undoStack  " + undoStack.size());
      }
    }
  }
  class SelectionListener
    implements ViewerSelectionListener
  {
    public void selectionChanged(ViewSelectionEvent e)
    {
      // Any selection change marks the selection as differing from the moveables, and group start
      // and end events are ignored.
      selectionMatchesMoveable = false;
    }
    public void groupSelectionStart(){}
    public void groupSelectionEnd(){}
  }

}
