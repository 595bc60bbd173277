/*
 * Required wizard step that collects an input class and type, a reuse relation, and an output
 * class and type. Both class combos list SMRuleMainPanel.SUPPORTED_CLASS, and choosing a class
 * reloads the matching type combo through getTypeList. getTypeList asks the session's type service
 * for displayable type names. The relation list is filled once from the relation types of the
 * first supported class. getInputType and getOutputType resolve the shown names to
 * IMANComponentType objects on every call. checkAndUpdateButtons uses them to enable Next and
 * unlock the next visible step.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReuseParametersPanel extends AbstractControlWizardStepPanel implements Renewable
{
	private Frame parentFrame;
	private IMANSession session;
	
	private JLabel infoLabel;

	private JLabel reuseRelationLabel;
	
	private JLabel inputTypeLabel;
	private JLabel outputTypeLabel;

	private JPanel inputObjectDetailsPanel;
	private JPanel outputObjectDetailsPanel;

	private JComboBox reuseRelationComboBox;
	private JComboBox inputClassComboBox;
	private JComboBox inputTypeComboBox;
	private JComboBox outputClassComboBox;
	private JComboBox outputTypeComboBox;
	
	private JPanel reuseRuleDetailsPanel;
	
	private ButtonGroup inputRelationRoleGroup;
	private ButtonGroup outputRelationRoleGroup;
	
	private JLabel inputClassLabel;

	private JLabel outputClassLabel;
	
	private Registry registry;

	public ReuseParametersPanel(Registry registry,Frame parentFrame,IMANSession session, SMRuleMainPanel controlWizardPanel)
	{
		super(controlWizardPanel);
		this.parentFrame = parentFrame;
		this.session	 = session;
		this.registry	 = registry;
		initPanel();
	}

	public void initPanel()
	{
		infoLabel = new JLabel(registry.getString("SMReuseParametersInfo.LABEL"),registry.getImageIcon("info.ICON"),JLabel.LEFT);
		infoLabel.setForeground(Color.BLUE);
		
		inputClassLabel = new JLabel("Class");
		inputClassComboBox = new JComboBox();
		// Index 0 of SUPPORTED_CLASS is also used below for the initial type lists and for the
		// relation list.
		inputClassComboBox.setModel(new DefaultComboBoxModel(SMRuleMainPanel.SUPPORTED_CLASS));
		// Runs before the listener is attached and before inputTypeComboBox exists; with the
		// listener attached first, this selection would reach a null type combo.
		inputClassComboBox.setSelectedIndex(0);
	    inputClassComboBox.addActionListener (new ActionListener () 
	    {
	        public void actionPerformed(ActionEvent e) 
	        {
	            String  selectedClass = (String)inputClassComboBox.getSelectedItem(); 
	            ArrayList typeList	  = getTypeList(selectedClass);
	            // An empty list, for example after a failed lookup, leaves the old type model in
	            // place, so the type shown may then belong to the previously chosen class.
	            if(typeList.size() > 0)
	            {
	            	inputTypeComboBox.setModel(new DefaultComboBoxModel(typeList.toArray()));
	            	inputTypeComboBox.setSelectedIndex(0);
	            }
	        }
	     });

	    
		inputTypeLabel = new JLabel("Types");
		inputTypeComboBox = new JComboBox();
		
		inputObjectDetailsPanel = new JPanel(new PropertyLayout(10,10));
		inputObjectDetailsPanel.setBorder(
				BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Input Object Details"),
			           BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		inputObjectDetailsPanel.add("1.1.right.top",inputClassLabel);
		inputObjectDetailsPanel.add("1.2.center.center",inputClassComboBox);
		inputObjectDetailsPanel.add("1.3.right.top",inputTypeLabel);
		inputObjectDetailsPanel.add("1.4.center.center",inputTypeComboBox);
				
		
		outputClassLabel = new JLabel("Class");
		outputClassComboBox = new JComboBox();
		outputClassComboBox.setModel(new DefaultComboBoxModel(SMRuleMainPanel.SUPPORTED_CLASS));
		outputClassComboBox.setSelectedIndex(0);
		outputClassComboBox.addActionListener (new ActionListener () 
	    {
	        public void actionPerformed(ActionEvent e) 
	        {
	            String  selectedClass = (String)outputClassComboBox.getSelectedItem(); 
	            ArrayList typeList	  = getTypeList(selectedClass);
	            if(typeList.size() > 0)
	            {
	            	outputTypeComboBox.setModel(new DefaultComboBoxModel(typeList.toArray()));
	            	outputTypeComboBox.setSelectedIndex(0);
	            }
	        }
	     });
		outputTypeLabel = new JLabel("Types");
		outputTypeComboBox = new JComboBox();
		
		outputObjectDetailsPanel = new JPanel(new PropertyLayout(10,10));
		outputObjectDetailsPanel.setBorder(
				BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Output Object Details"),
			           BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		outputObjectDetailsPanel.add("1.1.right.top",outputClassLabel);
		outputObjectDetailsPanel.add("1.2.center.center",outputClassComboBox);
		outputObjectDetailsPanel.add("1.3.right.top",outputTypeLabel);
		outputObjectDetailsPanel.add("1.4.center.center",outputTypeComboBox);
		
		// Fills both type combos by hand for the first class, because its selection happened
		// before the listeners were attached and so never loaded types.
		ArrayList typeList	  = getTypeList(SMRuleMainPanel.SUPPORTED_CLASS[0]);
        if(typeList.size() > 0)
        {
        	inputTypeComboBox.setModel(new DefaultComboBoxModel(typeList.toArray()));
        	outputTypeComboBox.setModel(new DefaultComboBoxModel(typeList.toArray()));
        	inputTypeComboBox.setSelectedIndex(0);
        	outputTypeComboBox.setSelectedIndex(0);
        }
		
		reuseRelationLabel = new JLabel("Reuse Relation");
		reuseRelationComboBox = new JComboBox();
		// Filled once here; changing either class does not reload the relations.
		loadRelationshipList();
		
		JPanel reuseRelationDetailsPanel = new JPanel(new PropertyLayout(10,10));
		reuseRelationDetailsPanel.add("1.1.center.center",reuseRelationLabel);
		reuseRelationDetailsPanel.add("1.2.center.center",reuseRelationComboBox);
		
		// Stacks the input details, the relation row and the output details vertically, centred.
		reuseRuleDetailsPanel = new JPanel(new VerticalLayout(10,2,2,2,0));
		reuseRuleDetailsPanel.add("top.bind.center.top",inputObjectDetailsPanel);
		reuseRuleDetailsPanel.add("top.bind.center.top",reuseRelationDetailsPanel);
		reuseRuleDetailsPanel.add("top.bind.center.top",outputObjectDetailsPanel);
		
		
		setLayout(new VerticalLayout(5,7,7,2,2));
		add("top.bind.top.left",infoLabel);
		add("top.bind.top.left",new Separator());
		add("top.bind.top.left",reuseRuleDetailsPanel);
	}
	
	private void loadRelationshipList() 
	{
		IMANComponentType[] relationTypes	= null;
		ArrayList relationList = new ArrayList();
		try 
		{
			// Relation names come from each type's toString; on IMANException the combo gets
			// whatever was collected, possibly nothing.
			relationTypes = session.getTypeService().getTypeComponent(SMRuleMainPanel.SUPPORTED_CLASS[0]).getRelationTypes();
			for(int i=0;i<relationTypes.length;i++)
			{
				relationList.add(relationTypes[i].toString());
			}
		} 
		catch (IMANException e) 
		{
			e.printStackTrace();
		} 
		reuseRelationComboBox.setModel(new DefaultComboBoxModel(relationList.toArray()));
	}

	/**
	 * Returns the displayable type names for a class name; any exception is printed and yields the
	 * names gathered so far, and callers treat an empty list as "keep the current model".
	 */
	private ArrayList getTypeList(String selectedClass) 
	{
		ArrayList typeList = new ArrayList();
		String[] classTypeList = null;
		try 
		{
			classTypeList = session.getTypeService().getTypeComponent(selectedClass).getDisplayableTypeNames(selectedClass, true);
			for(int j=0;j<classTypeList.length;j++)
				typeList.add(classTypeList[j]);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return typeList;
	}

	public void setPanelDisplay(boolean toDisplay)
	{
		if(toDisplay)
		{
			setButtons();
		}
	}
		
	@Override
	public String getControlName() 
	{
		return registry.getString("SMReuseParametersStep.NAME");
	}
	
	@Override
	public String getToolTip() 
	{
		return registry.getString("SMReuseParametersStep.TOOLTIP");
	}
	
	@Override
	public boolean isRequired()
	{
		// Marks the step mandatory, so the wizard cannot skip it.
		return true;
	}
	
	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
	    checkAndUpdateButtons();
	}
	
	private void checkAndUpdateButtons()
	{
		// Each getter call runs a type-service lookup. When any value is missing, the method
		// returns without touching Next, so Next keeps its previous state.
		if( 
				getRelationshipType() == null
				|| getInputType()     == null
				|| getOutputType()	  == null
		  )
		{
			return;
		}
		
		controlWizardPanel.getNextButton().setEnabled(true);
		
		//If next buttons are disabled then enable those
		for(int i=((SMRuleMainPanel)controlWizardPanel).getReuseSearchParameterStep()+1;
    		i<((SMRuleMainPanel)controlWizardPanel).getTotalStep();i++)
		{
			if(controlWizardPanel.getControlLabel(i).isVisible())
			{
				controlWizardPanel.getControlLabel(i).setEnabled(true);
				break;
			}
		}
		
	}

	public IMANComponentType getInputType()
	{
		IMANComponentType  type = null;
		try 
		{
			// Resolves the type by its displayed name each time it is called. It returns null when
			// no type is selected or the lookup throws IMANException.
			if (inputTypeComboBox.getSelectedItem() != null)
				type = session.getTypeService().getTypeComponent(inputTypeComboBox.getSelectedItem().toString());
		} catch (IMANException e) 
		{
			e.printStackTrace();
		}
		
		return type;
	}
	
	public IMANComponentType getOutputType()
	{
		IMANComponentType type = null;
		try 
		{
			// Mirrors getInputType: it yields null when nothing is selected or the lookup throws.
			if (outputTypeComboBox.getSelectedItem() != null)
				type = session.getTypeService().getTypeComponent(outputTypeComboBox.getSelectedItem().toString());
		} 
		catch (IMANException e) 
		{
			e.printStackTrace();
		}
		
		return type;
	}
	
	public String getRelationshipType()
	{
		Object selectedRelation = reuseRelationComboBox.getSelectedItem();
		// Yields null when the relation list is empty, which makes checkAndUpdateButtons leave
		// Next alone.
		return selectedRelation == null ? null : selectedRelation.toString();
	}
	
	@Override
	public void renewUI() 
	{
		// Class combos are not reset, so each type combo returns to the first type of whichever
		// class is currently selected.
		reuseRelationComboBox.setSelectedIndex(0);
		inputTypeComboBox.setSelectedIndex(0);
		outputTypeComboBox.setSelectedIndex(0);
	}
}
