/*
 * Model for the elements sub panel and the listener for its table's row selection. valueChanged
 * reads the selected rows and finds the main panel's selected tab. It passes the selection to that
 * tab's sub panel model, or, for indices past the model array, straight to the attachments or time
 * tab panel. processMainPanelSelectionChange refreshes the elements panel only when a different
 * BOP line is selected.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.util.MessageBox;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PADElementsSubPanelModel extends AbstractPADSubPanelModel implements ListSelectionListener
{
	/**
	 * The last BOP line shown; a repeat selection of the same object skips the refresh.
	 */
	private InterfaceAIFComponent mCurrentSelection = null;
	
	// ---------------------------------------------------------------
	public PADElementsSubPanelModel(AbstractCMEApplication app)
	// ---------------------------------------------------------------
	{
		super(app);
	}
	
	// ---------------------------------------------------------------
	public void valueChanged( ListSelectionEvent event )
	// ---------------------------------------------------------------
	{
		IMANTable bomTreeTable = ((PADElementsSubPanel)(mSubPanel)).getPADElementTable();
		// The selection is read on every event but is used only once the selection has stopped
		// adjusting.
		AIFComponentContext[] selection = bomTreeTable.getSelectedContextObjects();
		if( !event.getValueIsAdjusting() )
		{
			PADMainPanel padMainPanel = ((PADElementsSubPanel)(mSubPanel)).getPADMainPanel();
			
			int selectedTab = padMainPanel.getIndexOfSelectedTab();
			
			// A negative index means no tab is selected, so nothing is forwarded.
			if (selectedTab < 0)
				return;
			
			AbstractPADSubPanelModel[] subTabModel  = padMainPanel.getSubTabsModels();
			// Tab indices past the end of the model array belong to the attachments and time tabs,
			// which are reached through their panels; any other such index is ignored.
			if (selectedTab >= subTabModel.length) {
									
				AbstractSubPanel tabPAnel = null;
				if (padMainPanel.getIndexOfAttachmentsSubTab() == selectedTab) 
				{
					tabPAnel = padMainPanel.getAttachmentsSubTab();
				}
				else if (padMainPanel.getIndexOfTimeSubTab() == selectedTab)
				{
					tabPAnel = padMainPanel.getTimeSubTab();
				}
				
				if (tabPAnel != null) {
					// show or hide the tab's children depending on the selection
					changeVisibility(selection, tabPAnel); 

					// pass the selection on to the tab
					tabPAnel.processMainPanelSelectionChange(selection);
				}
				
			} else {				
				// A null model at the selected index is skipped.
				if (subTabModel[selectedTab] != null)
					subTabModel[selectedTab].processMainPanelSelectionChange(selection);
			}
		}
	}
   
	// ---------------------------------------------------------------    
	public void processMainPanelSelectionChange(AIFComponentContext[]	context)
	// ---------------------------------------------------------------
	{
		try
		{
			// context[0] needs a non-empty array; a null or empty array throws, and the catch
			// below reports that in a message box.
			InterfaceAIFComponent component = getSubjectComponent(context[0]);

			// The comparison is by identity, so reselecting the same object does nothing.
			if (mCurrentSelection == component)
				return;
			
			// Selections that are not BOP lines neither refresh the panel nor replace
			// mCurrentSelection.
			if( component instanceof IMANComponentBOPLine )
			{
				PADEvent anEvent = new PADEvent(component);
				mSubPanel.refreshAll(anEvent);
				mCurrentSelection = component;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post( mSession.getCurrentApplication().getDesktop(), e );
		}
	}
		
	/**
	 * Visibility depends only on whether the selection array is null, so an empty array still
	 * shows every child.
	 */
	protected void changeVisibility(AIFComponentContext[] selection, JPanel tabPanel )
	{
		for( int i=0; i < tabPanel.getComponentCount(); i++)
		{
			Component child = tabPanel.getComponent(i);
			child.setVisible(selection != null);
		}
	}

}
