/*
 * Shows activity lines in an attachments tree table whose columns default to the Activity
 * preferences. setSortingStatus restores the sort column and direction that
 * ActivityTreeTableModel.sortOrderChanged stores in user preferences. A property change on an
 * activity line refreshes the time properties of its parent and its successors.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.SortingTableColumnModel;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.util.MessageBox;

public class ActivityTreeTable extends AttachmentsTreeTable {
	
	/**
	 * Uses a new ActivityTreeTableModel and the CfgActivityLine tree name.
	 */
	public  ActivityTreeTable(IMANSession  aSession){
		super(aSession, new ActivityTreeTableModel(aSession), "CfgActivityLine");		
	}
	
	public  ActivityTreeTable(IMANSession  aSession, String treeNameForPrefs, String shownColWidthsPrefsForTableColumns){
		super(aSession, treeNameForPrefs, shownColWidthsPrefsForTableColumns);
	}		
	
  public  ActivityTreeTable(IMANSession aSession, TreeTableModel tableModel, String treeNameForPrefs, String shownColWidthsPrefsForTableColumns){
    super(aSession, tableModel, treeNameForPrefs, shownColWidthsPrefsForTableColumns);    
  }	
  
  /**
   * Sorts by the stored property (default al_activity_calc_start_time), ascending unless
   * ActivitySortedAscending is false. A preference error is shown in a message box.
   */
  public void setSortingStatus()
  {
    try
    {
      IMANPreferenceService  mppPreferenceService = session.getPreferenceService();

      if (mppPreferenceService != null)
      {
        String propertyString = mppPreferenceService.getString(
            IMANPreferenceService.IMAN_preference_user, "ActivitySortedString", "al_activity_calc_start_time");

        boolean    isAscending = true;
        if (mppPreferenceService.isFalse(IMANPreferenceService.IMAN_preference_user, "ActivitySortedAscending"))
        {
          isAscending = false;
        }
        SortingTableColumnModel  sortModel    = (SortingTableColumnModel)getColumnModel();
        int modelIndex = 0;
        // The last column matching the property wins, and column 0 is used when none matches. For
        // example, columns object_name and al_activity_calc_start_time give position 1; that
        // column-model position is turned into its model index for the sort.
        for (int i = 0; i < storedColumns.length; i++){
          if(storedColumns[i].compareTo(propertyString) == 0)
          {           
            modelIndex = i;
          }
        }
        sortModel.setSortOrder(sortModel.getColumn(modelIndex).getModelIndex(), isAscending);
      }

    }
    catch (IMANException imanException)
    {

      MessageBox.post("Cannot sorted activities", imanException, "Sorting failed", MessageBox.ERROR);
    }

  }
	
  /**
   * Null keys fall back to ActivityColumnsShownPref and ActivityShownColumnWidthsPref, with no
   * further fallback. After the columns are added, the model loads their custom display
   * properties. Any failure is printed, and the steps after it do not run.
   */
  protected void loadColumnPreferenceValue(String prefNameKey, String prefWidthKey)
  {
    try
    {
      IMANPreferenceService preferenceService = session.getPreferenceService();

      if(prefNameKey == null)
	this.prefNameKey = "ActivityColumnsShownPref";
      else
	this.prefNameKey = prefNameKey;

      if(prefWidthKey == null)
	this.prefWidthKey = "ActivityShownColumnWidthsPref";
      else
	this.prefWidthKey = prefWidthKey;

      storedColumns = preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
      storedColumnWidths =	preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);
      addColumns(storedColumns, storedColumnWidths);
      ((AttachmentTreeTableModel) getTreeTableModel()).initCustomDisplayProperties(reg, storedColumns);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }	

	protected void processPropertyChangeEvent(AIFComponentPropertyChangeEvent aifcomponentpropertychangeevent)
	{	  
	  super.processPropertyChangeEvent(aifcomponentpropertychangeevent); 
	  
	  AttachmentTreeTableModel attachmenttreetablemodel = (AttachmentTreeTableModel)getTreeTableModel();
    // Components not in the model are ignored. For an activity, its parent and successors refresh
    // their time properties so they reflect the change.
    AttachmentLineNode attachmentlinenode = (AttachmentLineNode)attachmenttreetablemodel.getNode((IMANComponent) aifcomponentpropertychangeevent.getComponent());
    if(attachmentlinenode != null)
    {
      IMANComponent underlyingComponent = attachmentlinenode.getUnderlyingComponent();
      if(underlyingComponent instanceof IMANComponentMEActivity)
      {
          ((IMANComponentMEActivity)underlyingComponent).refreshParentProperties("time");
          ((IMANComponentMEActivity)underlyingComponent).refreshSuccessorProperties("time");
      }            
    }
  }
}
