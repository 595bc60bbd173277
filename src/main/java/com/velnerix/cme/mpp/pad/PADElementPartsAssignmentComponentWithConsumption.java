/*
 * Handles the assign, assign-without-dialog and remove buttons of a parts assignment panel and
 * keeps its description table in step. When consumption is chosen, assign runs a
 * PasteAsCommandWithoutClipboard for each selected available item under the selected element,
 * while assign-without-dialog calls startPasteOperation. One item is then added as a row of the
 * description table, and remove deletes the selected rows. When the table ends up with exactly one
 * row, the item's Usage_VPPS value is copied to the element's master form in a queued session
 * operation.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.pasteas.PasteAsCommandWithoutClipboard;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class PADElementPartsAssignmentComponentWithConsumption extends PADElementPartsResourcesAssignmentComponent {
	
	
	public PADElementPartsAssignmentComponentWithConsumption(
		AbstractPADElementPartsResourcesPanel panel) {
		super(panel);
	}

	public void actionPerformed(ActionEvent event) {
		IMANComponent selectedComponent = mPartsResourcesPanel.getSelectedElement();
		IMANComponent selectedElement = selectedComponent;
		IMANComponent addedItem = null;

		if (event.getSource() == mAssign_btn) {
			Vector selectedItems = mPartsResourcesPanel.getSelectedAvailableComponents();
			int addedIndex = -1;

			// Without consumption chosen no paste runs and addedIndex stays -1, so no row is
			// added.
			if (mPartsResourcesPanel.isConsumptionWasChosen() == true) {
				AIFDesktop desktop = mPartsResourcesPanel.getApplication().getDesktop();
				if (validateSelection(selectedItems) == false ) {
					postErrorMessage();
					return;
				}
				Vector pasteItems;
				PasteAsCommandWithoutClipboard paste_cuommand;
				// Each item gets its own command with a one-item vector; addedIndex keeps the
				// first item whose command reports isOk, and only that item becomes a row.
				for (int i = 0; i < selectedItems.size(); i++){
					pasteItems = new Vector();
					pasteItems.add(selectedItems.get(i));
					paste_cuommand = new PasteAsCommandWithoutClipboard(selectedComponent, desktop, pasteItems);
					if(paste_cuommand.isOk() && addedIndex == -1) {
						addedIndex = i;
					}
				}
			}
			
			if(addedIndex != -1){
				IMANComponent availableItem = (IMANComponent)selectedItems.get(addedIndex);
				addedItem = availableItem;
				((PADElementPartsSubPanel)mPartsResourcesPanel).addRowToDescTabl(availableItem);
			}
			
		} else if (event.getSource() == mRemove_btn) {
			((PADElementPartsSubPanel)mPartsResourcesPanel).deleteSelectedRowsFromDescTabl();
			
		} else if (event.getSource() == mAssignWithoutDialog_btn) {

			Vector selectedItems = mPartsResourcesPanel.getSelectedAvailableComponents();
						
			if (mPartsResourcesPanel.isConsumptionWasChosen() == true) {

				if (validateSelection(selectedItems) == false ) {
					postErrorMessage();
					return;
				}

				startPasteOperation(selectedComponent, selectedItems);
			}

			// Here the first selected item is added as a row whether or not consumption was
			// chosen.
			IMANComponent availableItem = (IMANComponent)selectedItems.get(0);
			addedItem = availableItem;
			((PADElementPartsSubPanel)mPartsResourcesPanel).addRowToDescTabl(availableItem);

		}
		

		// A row count of one means the added row is the table's only row, so VPPS is copied only
		// when the first part goes in.
		if (((event.getSource() == mAssign_btn) || (event.getSource() == mAssignWithoutDialog_btn)) && 
				(((PADElementPartsSubPanel)mPartsResourcesPanel).getRowCount() == 1))
			populate_vpps(addedItem);
		
		
	}

	
	private void populate_vpps(final IMANComponent addedItem) {
		
		final IMANComponent pressedElement = mPartsResourcesPanel.getSelectedElement();
		AbstractAIFSession session = mPartsResourcesPanel.getApplication().getSession();
		// Runs on the session queue with the element and the added item taken when the button was
		// pressed.
		session.queueOperation(  new AbstractAIFOperation() {
			public void executeOperation() {
				
					// A null item, as when no paste reported success, writes nothing.
					if (addedItem != null ){
						try {
							// Failures here and in setPropertyOnForm are only printed, leaving the
							// form as it was.
							String vpps = addedItem.getProperty("Usage_VPPS");
							setPropertyOnForm(pressedElement.getUnderlyingComponent(), "vpps", vpps);
	            		} catch (Exception ex) {
	            			ex.printStackTrace();
	            		}
					}
			}}
		);
	} 	


	private void setPropertyOnForm(IMANComponent comp, String propertyName, String propertyValue) 
	{
		try 
		{
			// The form is the one related to the underlying component through
			// IMAN_master_form_rev; a missing form or a failed write is printed and ignored.
			IMANComponentForm form= (IMANComponentForm)comp.getRelatedComponent("IMAN_master_form_rev");					
			form.setProperty(propertyName, propertyValue);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Lays out the three buttons in one row: assign without dialog, assign, then remove.
	 */
	protected JPanel createAssignmentPanel() {
	    JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		panel.add(mAssignWithoutDialog_btn, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		panel.add(mAssign_btn, gbc);
		
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		// Only this constraint sets insets, so remove gets a 10-pixel left gap and the first two
		// buttons none.
		gbc.insets = new Insets( 0, 10, 0, 0 );
        panel.add(mRemove_btn, gbc);
        
		// The two assign buttons share one ButtonGroup, which allows at most one of them to be
		// selected; remove sits in a group of its own.
		mAssignmentGroup = new ButtonGroup();
		mAssignmentGroup.add(mAssignWithoutDialog_btn);
		mAssignmentGroup.add(mAssign_btn);
		mRemoveGroup = new ButtonGroup();
		mRemoveGroup.add(mRemove_btn);

        return panel;
	}
}
