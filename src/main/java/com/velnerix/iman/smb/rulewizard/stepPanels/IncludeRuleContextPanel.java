/*
 * Optional wizard step where the user picks an include focus (IN or OUT), a relation (CHILD or
 * SIBLING) and one Item found through a modal search dialog. The panel passes itself to the search
 * command as its selection callback, so the chosen result arrives in updateSelectedIRsList. That
 * method stores the item, shows it in the read-only id field and re-evaluates the wizard buttons.
 * Showing the panel runs setPanelDisplay, then setButtons, then checkAndUpdateButtons. That last
 * call enables Next only once an item id is shown and unlocks the next visible step. renewUI
 * returns the controls to their defaults.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.iman.smb.search.SMBSearchCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IncludeRuleContextPanel extends AbstractControlWizardStepPanel implements CAESearchDlgSelection, Renewable
{
	private Frame parentFrame;
	private IMANSession session;

	private JLabel infoLabel;
	
	private JPanel contextCriteriaPanel;
	private JLabel includeItemFocusLabel;
	private JLabel includeRelationshipLabel;
	private JComboBox includeItemFocusComboBox;
	private JComboBox includeRelationshipComboBox;
	
	private JPanel itemDetailsPanel;
	private JLabel 		idLabel;
	private JLabel 		nameLabel;
	private iTextField idTextField;
	private iTextField nameTextField;
	private JButton searchButton;
	
	
	/**
	 * Fixed choices for the two combo boxes; index 0 of each ("IN", "CHILD") is the default that
	 * renewUI restores.
	 */
	private String[] focusValues = { "IN","OUT" };
	private String[] relationValues = { "CHILD","SIBLING" };

	/**
	 * Set only when the search returns an IMANComponentItem; callers read it through
	 * getIncludedObject.
	 */
	private IMANComponentItem includedObject;
	
	private Registry registry;
	
	public IncludeRuleContextPanel(Registry registry,Frame parentFrame,IMANSession session
			, SMRuleMainPanel controlWizardPanel)
	{
		super(controlWizardPanel);
		this.parentFrame = parentFrame;
		this.session	= session;
		this.registry = registry;
		initPanel();
	}

	public void initPanel()
	{
		infoLabel = new JLabel(registry.getString("SMIncludeRuleContextInfo.LABEL"),registry.getImageIcon("info.ICON"),JLabel.LEFT);
		infoLabel.setForeground(Color.BLUE);
		includeItemFocusLabel = new JLabel("Include Item Focus");
		includeRelationshipLabel = new JLabel("Relation with conditional item");
		
		includeItemFocusComboBox = new JComboBox(focusValues);
		includeRelationshipComboBox = new JComboBox(relationValues);
		
		contextCriteriaPanel = new JPanel(new PropertyLayout(10,10));
		contextCriteriaPanel.add("1.1.right.top",includeItemFocusLabel);
		contextCriteriaPanel.add("1.2.center.center",includeItemFocusComboBox);
		contextCriteriaPanel.add("2.1.right.top",includeRelationshipLabel);
		contextCriteriaPanel.add("2.2.center.center",includeRelationshipComboBox);
		
		idLabel = new JLabel("Item Id");
		idTextField = new iTextField(20,32,false);
		// Read-only, so the id can come only from the search dialog and always matches a search
		// result.
		idTextField.setEditable(false);
		searchButton = new iButton("Search");
		// This JButton with the icon replaces the iButton made on the line above, and it is the
		// one wired to the listener and laid out.
		searchButton = new JButton("Search",registry.getImageIcon("findInDisplay.ICON"));
		searchButton.setMargin(new Insets(0,2,0,2));
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				try 
				{
					// Limits the search to the "Item" type with single selection and passes this
					// panel as the callback, so the result is delivered to updateSelectedIRsList.
					SMBSearchCommand smbSearchCommand = new SMBSearchCommand(
							parentFrame,
							session,
							"Item",
							"Item",
							CAENavigatorPanelAdapter.SINGLE_SELECTION,
							IncludeRuleContextPanel.this
						);
					// Blocks until the dialog closes; any exception is only printed, which leaves
					// the panel's state unchanged.
					smbSearchCommand.executeModal();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
		itemDetailsPanel = new JPanel(new PropertyLayout(10,10));
		itemDetailsPanel.add("1.1.right.top",idLabel);
		itemDetailsPanel.add("1.2.center.center",idTextField);
		itemDetailsPanel.add("1.3.center.center",searchButton);
		

		// Stacks the info label, the criteria and the item row from the top, with separators
		// between them.
		setLayout(new VerticalLayout(5,7,7,2,2));
		add("top.bind.top.left",infoLabel);
		add("top.bind.top.left",new Separator());
		add("top.bind.top.left",contextCriteriaPanel);
		add("top.bind.top.left",new Separator());
		add("top.bind.top.left",itemDetailsPanel);
		
	}
	
	public void setPanelDisplay(boolean toDisplay)
	{
		// Hiding the panel does nothing; button state is refreshed only when the step is shown.
		if(toDisplay)
		{
			setButtons();
		}
	}
		
	@Override
	public String getControlName() 
	{
		return registry.getString("SMIncludeRuleContextStep.NAME");
	}
	
	@Override
	public String getToolTip() 
	{
		return registry.getString("SMIncludeRuleContextStep.TOOLTIP");
	}
	
	@Override
	public boolean isRequired()
	{
		// Marks the step optional, so the wizard can move past it without an included item.
		return false;
	}
	
	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
		checkAndUpdateButtons();
	}
	
	public String getIncludeItemFocus()
	{
		return includeItemFocusComboBox.getSelectedItem().toString();
	}
	
	public String getIncludeItemRelation()
	{
		return includeRelationshipComboBox.getSelectedItem().toString();
	}
	
	private void checkAndUpdateButtons()
	{
		// Next stays disabled until the read-only id field holds non-blank text, which only a
		// valid search result supplies; after renewUI clears the field, the next check disables
		// Next again.
		if( 
				getIncludeItemFocus() == null 
				|| getIncludeItemRelation() == null
				|| idTextField.getText() == null
				|| idTextField.getText().trim().equals("")
		)
				
		{
			controlWizardPanel.getNextButton().setEnabled(false);
			return;
		}
		
		controlWizardPanel.getNextButton().setEnabled(true);
		
		//If next buttons are disabled then enable those
		for(int i=((SMRuleMainPanel)controlWizardPanel).getIncludeContextStep()+1;
    		i<((SMRuleMainPanel)controlWizardPanel).getTotalStep();i++)
		{
			if(controlWizardPanel.getControlLabel(i).isVisible())
			{
				controlWizardPanel.getControlLabel(i).setEnabled(true);
				break;
			}
		}
	}

	public IMANComponentItem getIncludedObject()
	{
		return this.includedObject;
	}

	@Override
	public void updateSelectedIRsList(DefaultListModel defaultListModel) 
	{

		// Reads only the first entry, which matches the single-selection mode requested from the
		// search.
		InterfaceAIFComponent selectedObject = (InterfaceAIFComponent)defaultListModel.getElementAt(0);
		if(selectedObject instanceof IMANComponentItem)
		{
			idTextField.setText(selectedObject.toString());
			includedObject = (IMANComponentItem)selectedObject;
			checkAndUpdateButtons();
		}
		else
		{
			// Any other component type is rejected with an error dialog, and the earlier selection
			// and button state are kept.
			MessageBox.post(parentFrame,
					registry.getString("invalidIncludeSelection.ERROR"),
					registry.getString("invalidIncludeSelection.ERRORTITLE"),
					MessageBox.ERROR);
		}
		
	}
	
	@Override
	public void renewUI() 
	{
		// Resets the controls to their first entries and empties the id field, so Next is blocked
		// again on the next check.
		idTextField.setText(null);
		includeItemFocusComboBox.setSelectedIndex(0);
		includeRelationshipComboBox.setSelectedIndex(0);	
	}
}
