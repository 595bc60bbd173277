/*
 * A wizard step that reads the creation properties of a revision's type, leaving out the names in
 * excludePropNames, and shows them in a property renderer built once by loadPanel under the
 * loadedFlag guard. isThereAdditionalRevInfo tests a type for properties and refreshes
 * requiredArray, and isPerformable checks those flags against the values typed into the renderer.
 * setButtons manages only Back and Home, and Next is set by isPerformable while the wizard is on
 * this step. The alias command makes the step performable outright. saveAdditionalProperty writes
 * through the renderer when there is one, and otherwise sets the enabled properties on the
 * identifier directly.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class AdditionalRevInfoPanel extends AbstractControlWizardStepPanel
{
	public Frame parentFrame;
	public IMANSession session;
	public PropertyPanelRenderer myPropPanel = null;
    public IMANProperty[] propArray = null;
	/**
	 * Required flags per property, filled by loadPanel and isThereAdditionalRevInfo; null or empty
	 * means no field is required.
	 */
	public boolean[]	requiredArray = null;
	public boolean[] enabledArray = null;
    /**
     * Becomes true after every loadPanel attempt, even a failed one, and only setLoadedFlag(false)
     * lets loadPanel run again.
     */
    public boolean loadedFlag = false;
	public JLabel		infoLabel;
	public JScrollPane	propScrollPane;
	/**
	 * Every create-info lookup in this class passes this exclusion list, so what is shown and what
	 * is saved leave out the same names.
	 */
	public final static String[] excludePropNames = { "idfr_id", "object_name", "object_desc", "idcontext" };

	public AdditionalRevInfoPanel(Frame parentFrame, IMANSession session, AbstractControlWizardPanel wizardPanel)
	{
		super(wizardPanel);

		this.parentFrame = parentFrame;
		this.session = session;

		initPanel();
	}

	/**
	 * init the UI
	 */
	public void initPanel()
	{
		Registry registry = Registry.getRegistry(this);

		//Instantiate the components
		infoLabel = new JLabel(registry.getString("additionalRevInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);

		propScrollPane = new JScrollPane();

		//layout the panel
		setLayout(new VerticalLayout(5, 5, 5, 5, 5));
		add("top.bind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", propScrollPane);
	} //end initPanel

	/**
	 * load panel contents
	 */
	public void loadPanel(IMANComponentIdentifier oldId)
	{
		// Returning early keeps the current renderer and the values already entered in it.
		if (loadedFlag)
		{
			return;
		}

		try
		{
            String tc_type = oldId.getType();
            IMANCreateInfo createInfo = session.getTypeComponent(tc_type).getCreateProperties();
			// All three arrays come from the same create info with the same exclusions before they
			// are handed to the renderer together.
			propArray = createInfo.getProperties(oldId, excludePropNames, false);
            requiredArray = createInfo.getRequired(excludePropNames, false);
			enabledArray = createInfo.getEnabled(excludePropNames, false);
			// An empty property list leaves myPropPanel null; saving then takes the direct path,
			// and any required flag makes isPerformable return false.
			if (propArray.length == 0)
			{
				myPropPanel = null;
				
                loadedFlag = true;
				return;
			}

			myPropPanel = new PropertyPanelRenderer(propArray, requiredArray, enabledArray);
			myPropPanel.setShowMoreLessFlag(false);
			
			propScrollPane.setViewportView(myPropPanel);
			propScrollPane.doLayout();
			propScrollPane.validate();
			propScrollPane.repaint();
			
		}
		catch (IMANException exception)
		{
			// The user sees the error, and the stack trace is printed only when the AlternateId
			// debug switch is on; loadedFlag is still set afterwards.
			MessageBox.post(parentFrame, exception);
			if(Debug.isOn("AlternateId"))
			{
				exception.printStackTrace();
			}
		}
        loadedFlag = true;
	} //end loadPanel

	/**
	 * check if there is additional rev info for a new revision
	 */
	public boolean isThereAdditionalRevInfo(String revType) throws IMANException
	{   
		// A type equal to " Rev", ignoring case, returns false before any type lookup.
		if(revType.equalsIgnoreCase(" Rev"))
			return false;
		
		IMANCreateInfo createInfo = session.getTypeComponent(revType).getCreateProperties();
		String propArray[] = createInfo.getPropertyDescriptorNames(excludePropNames, false);
	
        boolean isAdditionalIDflag = true;
		if (propArray == null || propArray.length == 0)
		{
            isAdditionalIDflag = false;
		}

		// Refreshing requiredArray here lets isPerformable judge the new type even before
		// loadPanel runs.
		requiredArray = createInfo.getRequired(excludePropNames, false);
		return isAdditionalIDflag;
	}

	/**
	 * Get the IMANProperty array
	 */
	public IMANProperty[] getAdditionalProperty(IMANComponentIdentifier oldId) throws IMANException
	{
        // The local shadows the field. An IMANException goes to the caller, so a failed save is
        // not taken for a success.
        String tc_type = oldId.getType();
        IMANCreateInfo createInfo = session.getTypeComponent(tc_type).getCreateProperties();
		IMANProperty[] propArray = createInfo.getProperties(oldId, excludePropNames, false);
		// enabledArray is replaced on every call, and saveAdditionalProperty compares its length
		// with the returned array.
		enabledArray = createInfo.getEnabled(excludePropNames, false);

		return propArray;
	}

	/**
	 * Call the renderer to save additional propertys
	 * @param oldId
	 *            The old id selected.
	 * @throws Exception
	 */
	public void saveAdditionalProperty(IMANComponentIdentifier oldId) throws Exception
	{
        if (myPropPanel != null)
		{
			// When a renderer exists, saving goes through it, because it holds the user's entries.
			myPropPanel.setPropertyValuesAndNulls(true);
		}
		else
		{
			IMANProperty propArray[] = getAdditionalProperty(oldId);
			if (propArray == null || propArray.length == 0)
			{
				return;
			}
			boolean enFlag = false;
			// Without one flag per property, no property is kept, and the identifier receives an
			// empty array.
			if (enabledArray != null && enabledArray.length == propArray.length)
				enFlag = true;
			ArrayList itemProp = new ArrayList();
			for (int i = 0; i < propArray.length; i++)
			{
				if (enFlag && enabledArray[i])
				{
					// Each enabled property is marked with setNullVerdict(true) and collected.
					// Example: with three properties and flags {false, true, true}, properties 1
					// and 2 are set on the identifier.
					propArray[i].setNullVerdict(true);
					itemProp.add(propArray[i]);
				}
			}
			oldId.setIMANProperties((IMANProperty[])itemProp.toArray(new IMANProperty[itemProp.size()]));
		}
	}

	/**
	 * Get the property panel renderer
	 */
	public PropertyPanelRenderer getPropertyPanel()
	{
		return myPropPanel;
	}

	/**
	 * Get required flag array
	 */
    public boolean[] getRequiredArray()
	{
		return requiredArray;
	}

	/**
	 * Sets the loaded flag; clears the property panel when set to false
	 * 
	 * @param trueFalse
	 *            true if the panel is loaded
	 */
	public void setLoadedFlag(boolean trueFalse)
	{
        // Setting false also drops the renderer, so the next loadPanel builds a new one.
        loadedFlag = trueFalse;
        if(!loadedFlag)
		{
			myPropPanel = null;
		}
	}

	/**
	 * add notify
	 */
	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}

	/**
	 * enable the back and home buttons
	 */
	public void setButtons()
	{
		// Next is left alone here; isPerformable sets it while the wizard is on this step.
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
	}

	/**
	 * whether the step is performable
	 */
	public boolean isPerformable()
	{
		boolean performable = true;
		
		// Under the alias command the step returns true before any field check and without
		// touching Next.
		if(controlWizardPanel instanceof NewAlternateIdPanel)
			if(((NewAlternateIdPanel)controlWizardPanel).getCommand().equals(NewAlternateIdCommand.NEW_ALIAS))
				return true;
		
		if(requiredArray != null && requiredArray.length != 0)
		{
            if(isRequired())
			{
				performable = true;
				// Required fields with no loaded renderer cannot be filled, so the step is not
				// performable.
				if(!loadedFlag || myPropPanel == null)
				{
					performable = false;
				}
				else
				{
					PropertyRendererComponent[] propArray = myPropPanel.getPropertyRendererArray();
					if(propArray != null && propArray.length > 0)
					{
						for(int i = 0; i < propArray.length; i++)
						{
							if(propArray[i].isPropertyRequired() && propArray[i].isPropertyEnabled())
							{
								// A required, enabled field with a null value or empty text makes
								// the step not performable and stops the loop.
								Object value = propArray[i].getEditableValue(false);
								if(value == null || value.toString().length() == 0)
								{
									performable = false;
									break;
								}
							}
						}
					}
				}
			}
		}
		
		int additionalSteps = -1;
		
		// additionalSteps stays -1 unless the wizard is one of the two types that report this
		// step's number.
		if(controlWizardPanel instanceof NewAlternateIdPanel)
			additionalSteps = ((NewAlternateIdPanel) controlWizardPanel).getAdditionalRevInfoStep();
		else if(controlWizardPanel instanceof NewItemPanel)
		{
			additionalSteps = ((NewItemPanel) controlWizardPanel).getAdditionalAltRevInfoStep();
			
			// When the new item wizard does not require an alternate id, empty required fields do
			// not block the step.
			if(!((NewItemPanel) controlWizardPanel).getIsAltIdRequired())
				performable = true;
		}
		
		
        // Next follows the result only while the wizard's current step is this one.
        if(controlWizardPanel.step == additionalSteps)
        	controlWizardPanel.getNextButton().setEnabled(performable);        

		return performable;
	}

	/**
	 * Returns true if any required flag is set, and false when requiredArray is null or empty.
	 */
	public boolean isRequired()
	{
		boolean isReq = false;
		if (requiredArray != null && requiredArray.length != 0)
		{
			for(int i = 0; i < requiredArray.length; i++)
			{
				if(requiredArray[i])
				{
					isReq = true;
					break;
				}
			}
		}

		return isReq;
	}

	public void setPanelDisplay(boolean isPerformed)
	{
	}

	/**
	 * gets the control name
	 */
	public String getControlName()
	{
		return Registry.getRegistry(this).getString("additionalRevInfoStep.NAME");
	}

	/**
	 *  Gets the tooltip for the step
	 */
	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("additionalRevInfoStep.TOOLTIP");
	}

}
