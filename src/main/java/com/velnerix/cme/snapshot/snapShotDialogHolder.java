/*
 * Keeps a snapshot dialog and its toolbar button in step with a BOM tree table and its viewer.
 * Tree selection, expansion and viewer showing events each rerun checks on the root line and the
 * selection, which enable or disable the button and the dialog's buttons. A changed or invalid
 * root closes the dialog. Hiding the viewer puts the dialog to sleep, and showing the viewer again
 * wakes it. closePanels detaches every listener the constructor added and removes the toolbar
 * button.
 */
package com.velnerix.cme.snapshot;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.JTViewerToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class snapShotDialogHolder extends Object implements ActionListener,
  HierarchyListener, TreeExpansionListener, TreeSelectionListener {

  private BOMTreeTable bomTreeTable=null;
  private AbstractBOMLineViewerApplication theApp=null;
  private JTViewerToolBar jtToolBar=null;
  private BOMLineViewer bomLineViewer=null;
  private IMANComponentBOMLine rootElement=null;
  private boolean dialogSleepingFromViewerInvisibility=false;
  private snapShotTabbedDialog ssDialog=null;

  public snapShotDialogHolder(AbstractBOMLineViewerApplication anApp,
      BOMLineViewer viewer, JTViewerToolBar toolbar) {
    super();
    jtToolBar=toolbar;
    theApp=anApp;
    bomLineViewer=viewer;
    bomTreeTable=theApp.getViewableTreeTable();
    // Without a tree table no listeners are attached, so this holder never reacts to events.
    if (bomTreeTable==null) {
      return;
    }

    // Listen for selection, expansion and viewer visibility changes
    bomTreeTable.addTreeSelectionListener(this);
    bomTreeTable.addTreeExpansionListener(this);
    bomLineViewer.addPanelHierarchyListener(this);
    // Runs the same checks that events trigger, so the button starts in the right state.
    checkInitialBOMWindowConditions();
  }

  /**
   * True enables the snapshot button and false disables it. After closePanels the toolbar is null
   * and this does nothing.
   */
  private void dimTheIcon(boolean toewhat) {
    if (jtToolBar!=null) jtToolBar.enableSnapshotDialogButton(toewhat);
  }

  private void dimOrNot(boolean setTo) {
    dimTheIcon(setTo);
    // A sleeping dialog stays hidden, so only an awake dialog is shown or hidden along with the
    // button.
    if (ssDialog!=null&&ssDialog.isSleeping()==false) {
      ssDialog.setVisible(setTo);
    }
  }

  public void closePanels() {
    closeDialog();

    //Remove Listeners
    if (bomTreeTable!=null) {
      bomTreeTable.removeTreeSelectionListener(this);
      bomTreeTable.removeTreeExpansionListener(this);
    }
    if (bomLineViewer!=null) {
      bomLineViewer.removePanelHierarchyListener(this);
    }

    //Remove snapshot toolbar buttons
    if (jtToolBar!=null) {
      jtToolBar.removeSnapshotDialogButton(this);
      // Nulling the toolbar keeps later dimming calls from touching a button that was removed.
      jtToolBar=null;
    }
  } // closePanels()

  //*****************
  public void closeDialog() {
    if (ssDialog!=null) {
      ssDialog.setVisible(false);
      ssDialog.closeSignaled();
      ssDialog=null;
      // Clearing the flag stops a later viewer show event from recreating a dialog that was
      // closed.
      dialogSleepingFromViewerInvisibility=false;
    }

  }

  private void putTheDialogToSleep() {
    if (ssDialog!=null) {
      if (ssDialog.isSleeping()==false) {
        ssDialog.putToSleep();
        // The flag records that the sleep came from the viewer hiding, so hierarchyChanged wakes
        // the dialog when the viewer shows again.
        dialogSleepingFromViewerInvisibility=true;
      }
    }
  }

  public void wakenTheDialog() {
    if (ssDialog==null) {

      // Errors are reported in a modal box. If the constructor throws, ssDialog stays null and the
      // next button action tries again.
      try {
        ssDialog=new snapShotTabbedDialog(theApp);
        ssDialog.run();
        dialogSleepingFromViewerInvisibility=false;
      } catch(snapShotException ex) {
        Registry reg=Registry.getRegistry(this);
        MessageBox msg=new MessageBox(ex.toString(),
            reg.getString("snapShotErrorTitle"),MessageBox.ERROR);
        msg.setModal(true);
        msg.setVisible(true);
      } catch(Exception exc) {
        Registry reg=Registry.getRegistry(this);
        Debug.println(exc.toString());
        Debug.printStackTrace(exc);
        MessageBox msg=new MessageBox(
            reg.getString("snapShotPane.generalDialogCreateError"),
            reg.getString("snapShotErrorTitle"),MessageBox.ERROR);
        msg.setModal(true);
        msg.setVisible(true);
      }
    } else {
      if ((ssDialog!=null)) {
        ssDialog.wakeUp();
        // A new tab opens only for a wake with a selection that wasn't caused by the viewer
        // showing again; that kind of wake keeps the existing tabs.
        if (getNumberOfSelectedElement()>0&&
            dialogSleepingFromViewerInvisibility==false) {
          ssDialog.createNewTab();
        }
        dialogSleepingFromViewerInvisibility=false;
      }
    }
  } // wakenTheDialog()

  // *****************
  public void checkBOMWindowForDimmingConditions(boolean selectionExists) {
    boolean tog=false;
    // No selection disables both the toolbar button and the dialog's buttons, and leaves the
    // dialog's visibility as it is.
    if (selectionExists==false) {
      dimTheIcon(tog=false);
      if (ssDialog!=null)
        ssDialog.enableButtonsWhenBomLineElSelected(tog=false);
      return;
    }

    if (selectionExists) {
      if (ssDialog!=null)
        ssDialog.enableButtonsWhenBomLineElSelected(tog=true);
      // Enables the button and shows the dialog unless it is asleep.
      dimOrNot(tog=true);
    } else {
      if (ssDialog!=null)
        ssDialog.enableButtonsWhenBomLineElSelected(tog=true);
      dimOrNot(tog=true);
    }
  } // checkBOMWindowForDimmingConditions()

  // *****************
  public void checkInitialBOMWindowConditions() {
    // if the root is not a legitimate class to have itself in the viewer
    if (!checkRootElement()) {
      dimOrNot(false);
    } else {
      // For example, a valid root with two selected lines enables the button, while a valid root
      // with none leaves it disabled.
      if (getNumberOfSelectedElement()<=0) {
        checkBOMWindowForDimmingConditions(false);
      } else {
        checkBOMWindowForDimmingConditions(true);
      }
    }
  } // checkInitialBOMWindowConditions()

  // *****************
  public boolean checkRootElement() {
    IMANComponentBOMLine tempElement;
    boolean toReturn=true;
    tempElement=getRootElement();
    // A missing root or an application-group BOP line closes the dialog and makes this return
    // false.
    if ((tempElement==null)||(tempElement instanceof IMANComponentAppGroupBOPLine)) {
      toReturn=false;
      killTheDialog();
    } else if (tempElement==rootElement) {

    } else if (rootElement==null) {
      // The first root seen is only remembered. A later, different root closes the dialog before
      // the new root is remembered.
      rootElement=tempElement;
    } else {
      killTheDialog();
      rootElement=tempElement;
    }
    // The dialog is already gone here, so this only disables the button.
    if (toReturn==false) dimOrNot(toReturn);
    return toReturn;
  } // checkRootElement()

  // *****************
  private int getNumberOfSelectedElement() {
    int toReturn=0;
    try {
      // Any failure counts as no selection and returns 0.
      if (bomTreeTable!=null)
        toReturn=(bomTreeTable.getSelectedBOMLines(true)).length;
    } catch(Exception e) {
      Debug.println(e.toString());
      Debug.printStackTrace(e);
    }
    return toReturn;
  } // getNumberOfSelectedElement

  // *****************
  private IMANComponentBOMLine getRootElement() {
    IMANComponentBOMLine toReturn=null;
    try {
      if (bomTreeTable!=null) toReturn=bomTreeTable
          .getRoot();
    } catch(Exception e) {
      Debug.println(e.toString());
      Debug.printStackTrace(e);
    }
    return toReturn;
  }


  // Closes and drops the dialog if one is open.
  public void killTheDialog() {
    if (ssDialog!=null) {
      closeDialog();
      ssDialog=null;
    }
  } // killTheDialog

  // *****************

  public void valueChanged(TreeSelectionEvent e) {
    boolean toReturn=true;
    if (checkRootElement()) {

      TreePath tempPath;
      tempPath=e.getNewLeadSelectionPath();
      // A selection exists only if there is a lead path and at least one selected BOM line.
      if (tempPath==null) toReturn=false;
      else if (getNumberOfSelectedElement()<=0) toReturn=false;
      checkBOMWindowForDimmingConditions(toReturn);
    }
  } // valueChanged()


  // *****************
  public void treeExpanded(TreeExpansionEvent e) {
    // Reruns the full root and selection check.
    checkInitialBOMWindowConditions();
  }

  // *****************
  public void treeCollapsed(TreeExpansionEvent e) {

    checkInitialBOMWindowConditions();
  }

  // *****************
  public void actionPerformed(ActionEvent e) {
    // Each button action wakes the dialog, creating it if none exists.
    wakenTheDialog();
  }

  // *****************
  public void hierarchyChanged(HierarchyEvent e) {
    // Only changes to the showing state matter; other hierarchy changes are ignored.
    if ((e.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED)!=0) {
      if (bomLineViewer.isShowing()) {
        // Only a dialog put to sleep by hiding is woken, so a dialog that was closed stays closed.
        if (dialogSleepingFromViewerInvisibility) wakenTheDialog();
      } else {
        //ssDialog==null can exist
        putTheDialogToSleep();
      }
    }
  }


} // class snapShotDialogHolder
