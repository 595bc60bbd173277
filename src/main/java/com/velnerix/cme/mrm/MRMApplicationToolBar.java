package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.cme.util.NoSelectionButtonGroup;
import com.velnerix.util.InterfaceSignalOnClose;

import javax.swing.AbstractButton;

/**
 * The MRMApplicationToolBar class extends the AbstractCMEApplicationToolBar
 * with buttons specific to the Resource Manager.  The constructor creates the
 * button bar and adds the functional buttons in groups.
 */
public class MRMApplicationToolBar
  extends AbstractCMEApplicationToolBar
  implements InterfaceCustomActionCollection, InterfaceSignalOnClose
{
  /** The application this toolbar is associated with. */
  MRMApplication theApp;

  /**
   * Create the button bar and add the button groups.
   *
   * @param app The application instance for which this button
   * bar is being created.
   */
  public MRMApplicationToolBar(AbstractAIFUIApplication app)
  {
    // Groups are added in this order, which sets their order on the toolbar.
    super( app);
    // Fails with a ClassCastException for any application other than MRMApplication.
    theApp = ( MRMApplication) app;

    addFileGroup();
    addEditGroup();
    addNotesGroup();
    addExpandGroup();
  }

  /**
   * Make the pane expand buttons a nonselection button group.
   */
  private void addExpandGroup()
  {
    // The two toggles match the panel, where expanding one pane first restores the other.
    AbstractButton treeButton
      = addToolBarButton("Toggle", "expandTreePane", true);
    AbstractButton dataButton
      = addToolBarButton("Toggle", "expandDataPane", true);

    // The group is not stored; it acts only through what it does to the two buttons.
    new NoSelectionButtonGroup(new AbstractButton[] { treeButton, dataButton });
  }

  /**
   * Adds the new, edit, save, delete and cancel buttons
   * on the ApplicationToolBar.
   */
  private void addFileGroup()
  {
    addToolBarButton( "FileActionGrp","newMRMAction",false);
    addToolBarButton( "FileActionGrp","editMRMAction",false);
    addToolBarButton( "FileActionGrp","saveMRMAction",false);
    addToolBarButton( "FileActionGrp","deleteMRMAction",false);
    addToolBarButton( "FileActionGrp", "cancelMRMAction",false);
  }
  
  public void initializeInteropButtons()
	 {
	   int i;
	   // rawNames and isNeeded are parallel arrays: isNeeded must be at least as long as rawNames
	   // or the loop throws.
	   String rawNames[] = ((AbstractCMEApplication) application).getInteropMenuHelper().getActionNames();

	   boolean isNeeded[] = ((AbstractCMEApplication) application)
			   .getInteropMenuHelper().getActionsNeeded();

	    // An empty name list adds no buttons; this method is not called from the constructor.
	    for (i = 0; i < rawNames.length; i++)
	   {
	     if (isNeeded[i])
	     {
	      addToolBarButton( "externalToolsGrp", rawNames[i],false);
	    }
	    }
	  }

  /**
   * Adds the paste, copy, cut, PSP, add component, remove
   * and open buttons on the ApplicationToolBar.
   */
  private void addEditGroup()
  {
    addToolBarButton( "CutCopyPasteGrp","MRMPasteAction",false);
    addToolBarButton( "CutCopyPasteGrp","MRMCopyAction",false);
    addToolBarButton( "CutCopyPasteGrp","cutAction",false);
    addToolBarButton( "CutCopyPasteGrp","PSPAction",false);
    addToolBarButton( "CutCopyPasteGrp","addComponentAction",false);
    addToolBarButton( "CutCopyPasteGrp","removeAction",false);
    addToolBarButton( "CutCopyPasteGrp","openAction",false);
  }

  /** Adds the notes and create PF member buttons on the ApplicationToolBar. */
  private void addNotesGroup()
  {
    addToolBarButton( "NotesGrp","notesAction",false);
    addToolBarButton( "NotesGrp","createPFMember",false);
  }

  /**
   * Nothing to release on close.
   */
  public void closeSignaled()
  {
  }
}
