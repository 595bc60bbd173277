package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract class that implements basic functionality needed on all PADTabSubPanes
 * 
 */
public abstract class AbstractPADElementPartsResourcesPanel extends AbstractPADTabSubPanel
{

  protected AbstractPADSubPanelModel mModel = null;
  protected JPanel mAssignButtonsPanel = null;
  private Vector  mSelectedAvailableComponents = null;
  private Vector  mSelectedAssignedComponents = null;
  /**
   * Filled only by the assigned-table listener; removeSelectedRows needs that listener to have run
   * at least once.
   */
  private int[] mSelectedRowsIds;
  protected PADTable mAvailableTable;
  protected PADTable mAssignedTable;
  protected PADElementPartsResourcesAssignmentComponent mAssignmentComponent = null;
  protected String mDefaultAssignmentOccurrenceType = null;

  
  /**
   * @param app the application
   * @param name name
   * @param bomWindow the BOM window
   */
  public AbstractPADElementPartsResourcesPanel(AbstractBOMLineViewerApplication app, String name, IMANComponentBOMWindow bomWindow)
  {
    super(app, name, bomWindow);
    mSelectedAvailableComponents = new Vector();
    mSelectedAssignedComponents = new Vector();
    // Every constructor creates the assignment component with this panel as its owner, because the
    // listeners enable and disable its groups.
    mAssignmentComponent  = new PADElementPartsResourcesAssignmentComponent(this);
  }
  
  /**
   * @param app the application
   * @param viewTable the tree table
   * @param name name
   * @param bomWindow the BOM window
   */
  public AbstractPADElementPartsResourcesPanel(AbstractBOMLineViewerApplication app, BOMTreeTable viewTable, String name, IMANComponentBOMWindow bomWindow)
  {
    super(app, name, bomWindow);
    mSelectedAvailableComponents = new Vector();
    mSelectedAssignedComponents = new Vector();
    mAssignmentComponent  = new PADElementPartsResourcesAssignmentComponent(this);
  }
  
  /**
   * @param layoutManager the layoutManager
   */
  public AbstractPADElementPartsResourcesPanel(LayoutManager layoutManager)
  {
    super(layoutManager);
    mSelectedAvailableComponents = new Vector();
    mSelectedAssignedComponents = new Vector();  
    mAssignmentComponent  = new PADElementPartsResourcesAssignmentComponent(this);

  }


/**
 * Method to populate Available Table after selection in the tree table
 * @param newSelection the selected PAD component from the table 
 */
protected abstract void refreshAvailableTable(IMANComponent newSelection);

/**
 * Method to populate Assigned Table after selection in the tree table
 * @param newSelection the selected element component from the table 
 */
protected abstract void refreshAssignedTable(IMANComponent newSelection);

/**
 * Method to populate description table each time there is a selection change
 * @param newSelection the selected element component
 */
protected abstract void refreshDescriptionTable(IMANComponent newSelection);

/**
 * Called by refreshAll before the available table is refreshed when a PAD revision is selected.
 */
protected abstract void initUpsFnaComboBox(IMANComponent newSelection);

/**
 * @return the Occurrence Type for assigned object
 */
public String getDefaultAssignmentOccurrenceType()
{
    return this.mDefaultAssignmentOccurrenceType;
}


/**
 * Determines the user choice for consumption or disassembly
 * @return a boolean that is true if the user chose Consumption and false if the user chose Disassembly
 */
protected boolean isConsumptionWasChosen()
{
  //The implementation of this method is supposed to be overriden in the child classes
    return true;
}


/**
 * @return the mSelectedAvailableComponents
 */
public Vector getSelectedAvailableComponents()
{
    // Returns the live vector, so a caller sees the listener's later clears and additions.
    return mSelectedAvailableComponents;
} //end getSelectedAvailableComponents()

/**
 * @return the mSelectedAssignedComponents
 */
public Vector getSelectedAssignedComponents()
{
    return mSelectedAssignedComponents;
} //end getSelectedAssignedComponents()

public void removeSelectedRows()
{
	// Walks the stored indices from last to first, so if removing a row renumbers the rows after
	// it, the indices still to be processed point at the intended rows.
	for(int i = mSelectedRowsIds.length-1; i > -1; i--)
	{
		mAssignedTable.remove(mSelectedRowsIds[i]);
	}
}


public AbstractBOMLineViewerApplication getApplication()
{
    return theApp;
}

public Registry getRegistry()
{
    return Registry.getRegistry(this);
}

/**
 * Adds the selected BOMLines of the given contexts 
 * to the vector of selected available components.
 *
 */
public void accumulateSelectedAvailableComponets(AIFComponentContext[] selectedContext)
{
  // Contexts whose subject is not a BOM line are skipped. Duplicates are kept, and earlier
  // contents remain unless the caller clears them first.
  for (int i = 0; i < selectedContext.length; i++)
  {
      InterfaceAIFComponent sc = getSubjectComponent(selectedContext[i]);
      if( ! ( sc instanceof IMANComponentBOMLine) ) continue;
      
      mSelectedAvailableComponents.add(sc);
  } //end for  
} //end accumulateSelectedAvailableComponets()

/**
 * Adds the selected BOMLines of the given contexts 
 * to the vector of selected assigned components.
 * 
 */
public void accumulateSelectedAssignedComponets(AIFComponentContext[] selectedContext)
{
    for (int i = 0; i < selectedContext.length; i++)
    {
        InterfaceAIFComponent sc = getSubjectComponent(selectedContext[i]);
        if (!(sc instanceof IMANComponentBOMLine)) continue;
      
            mSelectedAssignedComponents.add(sc);
        
            } //end for  
} //end accumulateSelectedAssignedComponets()

protected void addRowsToAssignedTable()
{
    try
    {
        // Copies the available table's current selection into the assigned table; any failure is
        // reported to the user, not thrown.
        AIFComponentContext[] selectedContext = mAvailableTable.getSelectedContextObjects();
     
        mAssignedTable.addRows(selectedContext);
    } 
    catch (Exception e)
    {
        e.printStackTrace();
        MessageBox.post(theApp.getDesktop(), e);
    }       
 } //end addRowsToAssignedTable()

protected void clearSelectedAvailableComponents()
{
    mSelectedAvailableComponents.clear();
}

protected void clearSelectedAssignedComponents()
{
    mSelectedAssignedComponents.clear();
}

public void processMainPanelRootChange(AIFComponentContext rootline)
{
    
}

/**
 * No action in this subPane
 */
public void processMainPanelSelectionChange(AIFComponentContext[] treeSelection)
{

}

public void updateOnVisibilityChange(AIFComponentContext rootLine, AIFComponentContext[] selection, boolean isVisible)
{

}

/**
 * Refreshes the tables depending on whether the event component is a PAD or a PAD element.
 */
public void refreshAll(PADEvent padEvent)
{
  
	// Only BOP lines are handled. A PAD revision refreshes the combo box and available table; an
	// element revision refreshes the assigned and description tables. A null item revision or any
	// other type does nothing.
	try
  {
      //- get where in the tree we are now
      IMANComponent component = padEvent.getComponent();
     if (component instanceof IMANComponentBOPLine)
     {
        IMANComponent item = ((IMANComponentBOPLine)component).getItemRevision();
      boolean isPAD = false;
        
      if ( item == null) return;
          
      //we need the item revision
      isPAD = item.isTypeOf("MEPADRevision");
      
      if ( isPAD )
      {
           initUpsFnaComboBox(component);
         this.refreshAvailableTable(component);
        return;
      }  
      else
      {
          if ( item.isTypeOf("MEPADElementRevision") )
          {
            refreshAssignedTable(component); 
            refreshDescriptionTable(component);
          }
      }
     }
  } 
  catch (IMANException e)
  {
      e.printStackTrace();
      MessageBox.post(theApp.getDesktop(), e);
  } //end try
  
} //end refreshAll()  

/**
 * Populates a table data
 * @param rootForDataLoad - the root for the data load           
 * @param pTable - the table with the modified data
 * 
 */

protected void populateTableData(IMANComponent rootForDataLoad, PADTable pTable )
{
    try
    {
        // The root is set first, then the table is cleared and refilled, so no rows from the
        // previous root remain.
        pTable.setRootForDataLoad(rootForDataLoad);
        pTable.clear();
        pTable.addRows(pTable.getTableData());      
    } 
    catch (Exception  ex)
    {
      ex.printStackTrace();
      MessageBox.post(theApp.getDesktop(), ex);
    } //end try
} //end populateTableData()



/**
 * Clears the table data
 *
 */
public void clear()
{
	mAvailableTable.clear();
	mAssignedTable.clear();
} //end clear()


public class PADElementPartsResourcesSubPanelAvailableListerner implements ListSelectionListener
{   
    /**
     * The vector is cleared before the adjusting check, so during a drag it stays empty until the
     * final event refills it.
     */
    public void valueChanged(ListSelectionEvent e)
    {
      try
      {
          //clear the previously selected elements
          clearSelectedAvailableComponents();
          
          if (!e.getValueIsAdjusting())
          {
              AIFComponentContext[]  selectedContext = mAvailableTable.getSelectedContextObjects(); 
              // An empty or null selection disables the assignment buttons and the subclass's
              // extra buttons.
              if ( selectedContext == null || selectedContext.length < 1)
              {
                  mAssignmentComponent.disableAssignmentGroup();
                  disableAdditionalButtonsGroup();
              }
              else
              {
                  mAssignmentComponent.enableAssignmentGroup();
                  enableAdditionalButtonsGroup();
                  //and update the list of the selected objects
                  accumulateSelectedAvailableComponets(selectedContext);
              }
          } //end if
      } //end try
      catch (Exception ex)
      {
          ex.printStackTrace();
          MessageBox.post(theApp.getDesktop(), ex);
      } //end try
    } //end valueChanged()
} //end class PADElementPartsResourcesSubPanelAvailableListerner


public class PADElementPartsResourcesSubPanelAssignedListerner implements ListSelectionListener
{   
    public void valueChanged(ListSelectionEvent e)
    {
      try
      {
          //clear the previously selected elements
          clearSelectedAssignedComponents();
          
          if (!e.getValueIsAdjusting())
          {
              AIFComponentContext[]  selectedContext = mAssignedTable.getSelectedContextObjects();
              // Row indices are saved alongside the contexts for removeSelectedRows.
              mSelectedRowsIds = mAssignedTable.getSelectedRows();
              
              if ( selectedContext == null || selectedContext.length < 1)
              {
                  mAssignmentComponent.disableRemoveGroup();
              }
              else
              {
                  mAssignmentComponent.enableRemoveGroup();
                  //and update the list of the selected objects
                  accumulateSelectedAssignedComponets(selectedContext);
              }
          } //end if
      } //end try
      catch (Exception ex)
      {
          ex.printStackTrace();
          MessageBox.post(theApp.getDesktop(), ex);
      } //end try
    } //end valueChanged()
} //end class PADElementPartsResourcesSubPanelAssignedListerner

/**
 *  Hook called when available components are selected
 */
protected void enableAdditionalButtonsGroup()
{
 // Subclasses may override
} //end enableAdditionalButtonsGroup()

/**
 *  Hook called when no available components are selected
 */
protected void disableAdditionalButtonsGroup()
{
 // Subclasses may override
} //end disableAdditionalButtonsGroup()


/**
 * @return the currently selected element component in the main panel tree
 */
abstract protected IMANComponent getSelectedElement();

} //end class AbstractPADElementPartsResourcesPanel
