/*
 * A wizard step that reads the creation properties of an identifier's type, leaving out the four
 * names in excludePropNames, and shows them in a scrolling property renderer. loadPanel builds
 * that renderer once, guarded by loadedFlag, and setLoadedFlag(false) drops it so the next
 * loadPanel builds it again. isThereAdditionalIdInfo and loadPanel both fill requiredArray, which
 * isRequired and isPerformable read to decide whether the step can go on and whether Next is
 * enabled. saveAdditionalProperty writes the entries through the renderer or, when none was built,
 * sets the enabled properties straight on the identifier.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.revise.RevisePanel;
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

public class AdditionalIdInfoPanel extends AbstractControlWizardStepPanel
{
	public Frame parentFrame;
	public IMANSession session;
	public PropertyPanelRenderer myPropPanel = null;
	public IMANProperty[] propArray = null;
	/**
	 * Per-property required flags, written by loadPanel and by isThereAdditionalIdInfo; null or
	 * empty means nothing is required.
	 */
	public boolean[]	requiredArray = null;
	/**
	 * Per-property enabled flags, written by loadPanel and getAdditionalProperty;
	 * saveAdditionalProperty uses them only when their length equals the property count.
	 */
	public boolean[] enabledArray = null;
	/**
	 * Set after every loadPanel attempt, failed ones included, so later loadPanel calls do nothing
	 * until setLoadedFlag(false).
	 */
	public boolean loadedFlag = false;
	public JLabel		infoLabel;
	public JScrollPane	propScrollPane;
	/**
	 * The same exclusion list is passed to every create-info lookup, so display, required flags
	 * and saving see the same set of names.
	 */
	public final static String[] excludePropNames = { "idfr_id", "object_name", "object_desc", "idcontext" };

	public AdditionalIdInfoPanel(Frame parentFrame, IMANSession session, AbstractControlWizardPanel wizardPanel)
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
		infoLabel = new JLabel(registry.getString("additionalIdInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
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
		// An already loaded step keeps its existing renderer and whatever was typed into it.
		if (loadedFlag)
		{
			return;
		}

		try
		{
			String tc_type = oldId.getType();
			IMANCreateInfo createInfo = session.getTypeComponent(tc_type).getCreateProperties();
			// Properties, required flags and enabled flags come from one create info with the same
			// exclusions and flag, and all three go to the renderer.
			propArray = createInfo.getProperties(oldId, excludePropNames, false);
			requiredArray = createInfo.getRequired(excludePropNames, false);
			enabledArray = createInfo.getEnabled(excludePropNames, false);
			// With no properties no renderer is made, so isPerformable returns false if any
			// required flag is set, and saving takes the direct path.
			if (propArray.length == 0)
			{
				myPropPanel = null;

				loadedFlag = true;
				return;
			}

			myPropPanel = new PropertyPanelRenderer(propArray, requiredArray, enabledArray);
			myPropPanel.setShowMoreLessFlag(false);
			
			// The new renderer replaces the scroll pane's view; layout, validate and repaint make
			// the change show on a panel that may already be on screen.
			propScrollPane.setViewportView(myPropPanel);
			propScrollPane.doLayout();
			propScrollPane.validate();
			propScrollPane.repaint();
			
		}
		catch (IMANException exception)
		{
			// The error is shown to the user, and the stack trace is printed only under the
			// AlternateId debug switch; the flag below is still set, so no retry happens until it
			// is cleared.
			MessageBox.post(parentFrame, exception);
			if(Debug.isOn("AlternateId"))
			{
				exception.printStackTrace();
			}
		}
		loadedFlag = true;
	} //end loadPanel

	/**
	 * check if there is additional ID info for the new alternate id type
	 */
	public boolean isThereAdditionalIdInfo(String idType) throws IMANException
	{
		// A type of exactly one space, compared ignoring case, returns false without any type
		// lookup.
		if(idType.equalsIgnoreCase(" "))
		{
			return false;
		}
		IMANCreateInfo createInfo = session.getTypeComponent(idType).getCreateProperties();
		// Only descriptor names are needed to test for properties, so no identifier is required
		// here.
		String propArray[] = createInfo.getPropertyDescriptorNames(excludePropNames, false);

		boolean isAdditionalIDflag = true;
		if (propArray == null || propArray.length == 0)
		{
			isAdditionalIDflag = false;
		}

		// requiredArray is refreshed as a side effect, so isPerformable sees this type's required
		// flags even if loadPanel has not run.
		requiredArray = createInfo.getRequired(excludePropNames, false);
		return isAdditionalIDflag;
	}

	/**
	 * Get the IMANProperty array
	 */
	public IMANProperty[] getAdditionalProperty(IMANComponentIdentifier oldId) throws IMANException
	{
		// The local shadows the field, so the field is left alone. An IMANException goes to the
		// caller, so a failed save is not taken for a success.
		String tc_type = oldId.getType();
		IMANCreateInfo createInfo = session.getTypeComponent(tc_type).getCreateProperties();
		IMANProperty[] propArray = createInfo.getProperties(oldId, excludePropNames, false);
		// enabledArray is overwritten here; saveAdditionalProperty checks its length right after
		// this call.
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
		// A built renderer holds the user's entries, so saving goes through it.
		if (myPropPanel != null)
		{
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
			// Enabled flags count only when there is one per property; otherwise nothing is kept
			// and an empty array is set on the identifier.
			if (enabledArray != null && enabledArray.length == propArray.length)
			{
				enFlag = true;
			}
			ArrayList itemProp = new ArrayList();
			for (int i = 0; i < propArray.length; i++)
			{
				if (enFlag && enabledArray[i])
				{
					// Each enabled property gets setNullVerdict(true) and is kept, and disabled
					// ones are dropped. Example: flags {true, false, true} keep properties 0 and
					// 2.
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
		// Clearing the flag also drops the renderer, so the next loadPanel rebuilds it for the
		// identifier it is given.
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
		// The buttons are reset each time the step is added to a displayed hierarchy.
		setButtons();
	}

	/**
	 * update the wizard buttons
	 */
	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);

		if(controlWizardPanel instanceof NewAlternateIdPanel)
		{
			// The alias command keeps Next off on this step; every other command and every other
			// wizard turns it on.
			if(((NewAlternateIdPanel)controlWizardPanel).getCommand().equals(NewAlternateIdCommand.NEW_ALIAS))
			{
				controlWizardPanel.getNextButton().setEnabled(false);
			}
			else
			{
				controlWizardPanel.getNextButton().setEnabled(true);
			}
		}
		else
		{
			controlWizardPanel.getNextButton().setEnabled(true);
		}
	}

	/**
	 * whether the step is performable
	 */
	public boolean isPerformable()
	{
		boolean performable = true;
		int additionalSteps = -1;
		String command = "";

		// Fields are checked only when some flag is required; with none required, performable
		// stays true.
		if(requiredArray != null && requiredArray.length != 0)
		{
			if(isRequired())
			{
				performable = true;
				// With a required flag but no loaded step or no renderer, nothing can be filled
				// in, so the step is not performable.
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
								// A required, enabled field counts as empty when its value is null
								// or its text has length zero, and the first such field ends the
								// scan. Example: values {"A", ""} in two required fields give
								// false at the second field.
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

		// In the revise wizard with its revise-id flag set, true is returned whatever the checks
		// above found.
		if((controlWizardPanel instanceof RevisePanel) && ((RevisePanel)controlWizardPanel).getIsReviseIdFlag())
		{
			performable = true;
		}

		// Each wizard type reports which step number this panel holds; for any other wizard
		// additionalSteps stays -1.
		if(controlWizardPanel instanceof NewAlternateIdPanel)
		{
			additionalSteps = ((NewAlternateIdPanel) controlWizardPanel).getAdditionalIdInfoStep();
			command = ((NewAlternateIdPanel) controlWizardPanel).getCommand();
		}
		else if(controlWizardPanel instanceof NewItemPanel)
		{
			additionalSteps = ((NewItemPanel) controlWizardPanel).getAdditionalAltIdInfoStep();
			
			// In the new item wizard, an alternate id that is not required makes the step
			// performable even with empty fields.
			if(!((NewItemPanel) controlWizardPanel).getIsAltIdRequired())
				performable = true;
		}

		// Next is changed only while the wizard sits on this step, and the alias command keeps it
		// off; command stays empty outside NewAlternateIdPanel.
		if(controlWizardPanel.step == additionalSteps)
		{
			if(command.equals(NewAlternateIdCommand.NEW_ALIAS))
			{
				controlWizardPanel.getNextButton().setEnabled(false);
			}
			else
			{
				controlWizardPanel.getNextButton().setEnabled(performable);
			}
		}

		return performable;
	}

	/**
	 * Returns true as soon as one entry of requiredArray is set, and false for a null or empty
	 * array.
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
		// The step name and tooltip are read from this class's registry.
		return Registry.getRegistry(this).getString("additionalIdInfoStep.NAME");
	}

	/**
	 *  Gets the tooltip for the step
	 */
	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("additionalIdInfoStep.TOOLTIP");
	}

}
