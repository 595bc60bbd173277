package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.ItemMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

/**
 * Master-form step panel for {@code PSConnection} items.
 *
 * <p>Extends {@link ItemMasterFormPanel}.  The master form is obtained by
 * following the {@code "IMAN_master_form"} relation from the new connection
 * item, shown with all properties editable and pre-filled with the property
 * rule's default values.  {@link #isPerformable()} enables the wizard's next
 * button only when every required property has a value.
 */
public class NewPSConnectionMasterFormPanel extends ItemMasterFormPanel
{
  /**
   * Constructs the master form panel for PSConnection creation.
   * Passes all parameters directly to the superclass constructor.
   *
   * @param parentFrame  the parent {@code Frame}
   * @param session      the active IMAN session
   * @param controlPanel the parent {@code NewPSConnectionPanel}
   */
	public NewPSConnectionMasterFormPanel(Frame parentFrame, IMANSession session, NewPSConnectionPanel controlPanel)
	{
		super(parentFrame, session, controlPanel);
	}

  /**
   * Loads and displays the PSConnection master form for the new component,
   * unless a master form is already loaded.
   *
   * <p><strong>Form retrieval:</strong> the method checks the runtime type of
   * {@code controlWizardPanel.newComponent} to decide which accessor to use:
   * <ul>
   *   <li>If it is an item, the {@code "IMAN_master_form"} relation is
   *       followed directly.</li>
   *   <li>If it is an item revision, the item is unwrapped first via
   *       {@code getItem()} and then the {@code "IMAN_master_form"} relation
   *       is followed on the unwrapped item.</li>
   * </ul>
   * If no master form can be resolved, an error alert is shown and the method
   * returns without loading the form panel.
   *
   * <p><strong>Default values:</strong> each {@link PropertyRendererComponent}
   * is matched to its corresponding {@code defaultValues} string and
   * {@code setUIFValue} is called.  The length check guards against a
   * mismatch between the renderer array and the default-values array.
   */
	public void loadFormPanel()
	{
		// The form is loaded once per panel. A second call returns early while itemMasterForm is
		// still set.
		if (itemMasterForm != null)
		{
			return;
		}
		else
		{
			// Cleared before loading, so every failure path below leaves the property area empty.
			propPanel.removeAll();

			NewPSConnectionPanel newPSConnPanel = (NewPSConnectionPanel)controlWizardPanel;

			Registry registry = Registry.getRegistry(this);

			try
			{
				// An item that is not a PSConnection fails the cast that follows. The general
				// Exception catch then posts the error.
				if (newPSConnPanel.newComponent instanceof IMANComponentItem)
				{
					IMANComponentPSConnection newPSConnComp = (IMANComponentPSConnection) newPSConnPanel.newComponent;
					itemMasterForm = (IMANComponentForm)newPSConnComp.getRelatedComponent("IMAN_master_form");
				}
				else if (newPSConnPanel.newComponent instanceof IMANComponentItemRevision)
				{
					IMANComponentPSConnectionRev newPSConnRevComp = (IMANComponentPSConnectionRev) newPSConnPanel.newComponent;
					IMANComponentPSConnection newPSConnComp = (IMANComponentPSConnection) newPSConnRevComp.getItem();
					itemMasterForm = (IMANComponentForm)newPSConnComp.getRelatedComponent("IMAN_master_form");
				}

				// Reached with null when newComponent is neither an item nor a revision, or when
				// the relation yields nothing. Because the field stays null, the next call tries
				// again.
				if (itemMasterForm == null)
				{
					String alertTitle = registry.getString("error.TITLE");
					String alertMsg = registry.getString("failFindPSConnectionMaster");
					MessageBox.post(parentFrame, alertMsg, alertTitle, MessageBox.WARNING);

					return;
				}

				IMANProperty[] formProps = itemMasterForm.getFormIMANProperties();
				// Stored in a field because isPerformable reads it to decide whether the step is
				// complete.
				requiredArray = propRule.getRequired(itemMasterForm, formProps);

				String[] defaultValues = propRule.getDefaultValues(itemMasterForm, formProps);

				// Every property is editable, whatever the rule says.
				boolean[] editableArray = new boolean[formProps.length];

				for(int i = 0; i < formProps.length; i++)
				{
					editableArray[i] = true;
				}

				formPanel = new AutomaticIMANForm(itemMasterForm, requiredArray, editableArray);

				PropertyPanelRenderer propertyPanelRenderer = ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer();

				PropertyRendererComponent[] propRendererArray = propertyPanelRenderer.getPropertyRendererArray();

				// Defaults are applied only when the counts match exactly. With 5 renderers and 4
				// defaults, none is applied, rather than a shifted partial set.
				if(propRendererArray != null && propRendererArray.length == defaultValues.length)
				{
					for(int i = 0; i < propRendererArray.length; i++)
					{
						propRendererArray[i].setUIFValue(defaultValues[i]);
					}
				}

				// Added only after the form and its defaults are fully set up.
				propPanel.add("unbound.bind", formPanel);
			}
			catch (InvocationTargetException e)
			{
				setItemMasterForm(null);
				String alertTitle = registry.getString("error.TITLE");
				// Reports the wrapped cause rather than the reflection wrapper.
				String alertMsg = e.getTargetException().toString();
				MessageBox.post(parentFrame, alertMsg, alertTitle, MessageBox.ERROR);
			}
			catch (Exception e)
			{
				setItemMasterForm(null);
				MessageBox.post(parentFrame, e);
			}
		}
	}

  /**
   * Determines whether this step is complete and updates the wizard's Next
   * button accordingly.
   *
   * <p>If {@link #isRequired()} is {@code false}, the step is complete.
   * Otherwise it is incomplete when the form panel or a non-empty
   * {@code requiredArray} is missing, or when any renderer whose property is
   * required returns a {@code null} or empty value from
   * {@code getEditableValue(false)}.
   *
   * <p>The Next button is only updated when the wizard's current step is the
   * master form step reported by
   * {@link NewPSConnectionPanel#getItemMasterFormStep()}.
   *
   * @return {@code true} if the step is complete; {@code false} otherwise
   */
	public boolean isPerformable()
	{
		// Stays -1 unless the wizard is a NewPSConnectionPanel.
		int itemMasterFormStep = -1;

		boolean requiredFilled = true;

		if (isRequired())
		{
			// While the step is required, a form that is not yet loaded or an empty requiredArray
			// counts as incomplete.
			if (formPanel != null && requiredArray != null && requiredArray.length > 0)
			{
				PropertyPanelRenderer propertyPanelRenderer = ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer();
				PropertyRendererComponent[] propRendererArray = propertyPanelRenderer.getPropertyRendererArray();

				int j;

				// A null or empty renderer array leaves requiredFilled true.
				if (propRendererArray != null &&  propRendererArray.length > 0)
				{
					for(j = 0; j < propRendererArray.length; j++)
					{
						if(propRendererArray[j].isPropertyRequired())
						{
							Object obj = propRendererArray[j].getEditableValue(false);

							// Only null and zero-length values count as missing. A value of " "
							// counts as filled.
							if(obj == null || obj.toString().length() == 0)
							{
								requiredFilled = false;
								break;
							}
						}
					}
				}
			}
			else
			{
				requiredFilled = false;
			}
		}

		if (controlWizardPanel instanceof NewPSConnectionPanel)
		{
			itemMasterFormStep = ((NewPSConnectionPanel)controlWizardPanel).getItemMasterFormStep();
		}

		// The result is returned on every call, but the button is changed only on the master form
		// step, so calls made from other steps leave their button alone.
		if (controlWizardPanel.step == itemMasterFormStep)
		{
			controlWizardPanel.getNextButton().setEnabled(requiredFilled);
		}

		return requiredFilled;
	}
}
