/*
 * Builds the wizard step that shows the master form for a new item and sets its default values.
 * loadFormPanel gets the form object in one of three ways. It can reuse or copy the master form of
 * a pasted item revision of the same type. It can take the form of a component that the
 * controlling NewItemPanel has already created. Otherwise it creates a form of the master type
 * mapped to the item type. It then picks either a stylesheet rendering or a form panel, fills in
 * default values unless the form belongs to an existing item, and adds the result to the scroll
 * area. saveForm and isPerformable work on whichever of formPanel and stylesheetPanel is non-null,
 * so they have nothing to act on until a load has succeeded.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ItemMasterFormPanel extends AbstractControlWizardStepPanel
{
	public IMANSession session;
	public Frame parentFrame;
	public JLabel infoLabel;
	public JScrollPane scrollPane;
	public JPanel propPanel;

	public IMANComponentForm itemMasterForm = null;
	public AbstractIMANForm formPanel = null;
	public AbstractRendering stylesheetPanel = null;
	/**
	 * One flag per entry of the property array used in loadFormPanel, at the same index, filled in
	 * by propRule.getRequired.
	 */
	public boolean[] requiredArray = null;

	public PropertyRulesHelper propRule;
	/**
	 * Set only by isRequired(String); while it is true, isRequired() returns true whatever
	 * requiredArray holds.
	 */
	public boolean isRequiredFlag = false;

	/**
	 * The panel and propPanel start transparent; loadFormPanel makes them opaque only when it
	 * shows a form panel.
	 */
	public ItemMasterFormPanel(Frame parentFrame, IMANSession session,
			NewItemPanel controlWizardPanel)
	{
		super(controlWizardPanel);

		setOpaque(false);

		this.parentFrame = parentFrame;
		this.session = session;

		Registry r = Registry.getRegistry(this);

		infoLabel = new JLabel(r.getString("itemMasterForm.LABEL"), r
				.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);

		propPanel = new JPanel(new VerticalLayout(2, 10, 10, 10, 10));
		propPanel.setOpaque(false);

		scrollPane = new JScrollPane(propPanel);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		setLayout(new VerticalLayout(5, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", scrollPane);

		// initialize properties rule helper
		propRule = new PropertyRulesHelper(this.session);
	}

	/**
	 * Only a null argument clears the panels. A non-null form is simply stored, and that makes the
	 * next loadFormPanel call return at once, because it treats a set form as already loaded.
	 */
	public void setItemMasterForm(IMANComponentForm itemMasterForm)
	{
		this.itemMasterForm = itemMasterForm;

		if (this.itemMasterForm == null)
		{
			this.formPanel = null;
			this.stylesheetPanel = null;
		}
	}

	public void loadFormPanel()
	{
		// The form field marks the panel as loaded, so the panel is built at most once until the
		// field is cleared.
		if (itemMasterForm != null)
			return;

		if (Debug.isOn("NewItem"))
			System.out.println("ItemMasterFormPanel::loadFormPanel()");

		// Clears what an earlier load added, so a reload does not stack a second panel.
		propPanel.removeAll();
		NewItemPanel controllingPanel = (NewItemPanel) this.controlWizardPanel;
		String itemId = controllingPanel.getItemId();
		String itemType = controllingPanel.getItemType();
		String formType;
		Registry r = Registry.getRegistry(this);
		IMANProperty[] props = null;
		String[] propNameArray = null;
		String[] propValueArray = null;
		Object[] valueArray = null;
		boolean[] editableArray = null;
		// true when the form of an already existing item is shown
		boolean isExistingItemMaster = false;

		try
		{
			IMANComponentItemType imanItemType;
			IMANComponentItem item;

			// Cleared so that the null checks below show whether any branch found or created a
			// form.
			itemMasterForm = null;

			InterfaceAIFComponent[] targets = controllingPanel.dialog.pasteTargets;
			if ((targets != null)
					&& (targets[0] instanceof IMANComponentItemRevision))
			{
				if (((IMANComponentItemRevision) targets[0]).getItem().getType()
						.equals(controllingPanel.dialog.getItemType()))
				{
					// Paste target of the same item type, clone the item
					item = ((IMANComponentItemRevision) targets[0]).getItem();
					if (item != null)
					{
						// Look for an existing item with the new item ID
						if (item.getProperty("item_id").compareToIgnoreCase(
								itemId) != 0)
						{
							// Reached only when the new ID differs from the source item's ID,
							// compared without regard to case; an item of the target type that
							// already has the new ID supplies its own master form, shown
							// unchanged.
							imanItemType = (IMANComponentItemType) session
									.getTypeService().getTypeComponent(itemType);
							IMANComponentItem existingItem = null;
							existingItem = imanItemType.find(itemId);
							if (existingItem != null)
							{
								itemMasterForm = null;
								itemMasterForm = (IMANComponentForm) existingItem
										.getRelatedComponent("IMAN_master_form");
								if (itemMasterForm != null)
								{
									props = itemMasterForm
											.getFormIMANProperties();
									isExistingItemMaster = true;
								}
							}
						}
						// Also reached when the IDs match, or when no item or master form was
						// found for the new ID.
						if (isExistingItemMaster == false)
						{
							IMANComponentForm sourceForm = (IMANComponentForm) item
									.getRelatedComponent("IMAN_master_form");
							if (sourceForm != null)
							{
								imanItemType = (IMANComponentItemType) session
										.getTypeService().getTypeComponent(
												itemType);
								// With no item yet under the new ID, a new form of the source
								// form's type is created and named after the new ID, but props
								// stay those of the source form, so the values filled in later are
								// copied from it.
								if (imanItemType.find(itemId) == null)
								{
									itemMasterForm = ((IMANComponentFormType) sourceForm
											.getTypeComponent()).create(itemId,
											"", sourceForm.getType(),
											false);
									props = sourceForm
											.getFormIMANProperties();
								}
								else
								{
									// An item with the new ID exists, so the source form itself is
									// shown as an existing master, without defaults.
									itemMasterForm = sourceForm;
									props = itemMasterForm
											.getFormIMANProperties();
									isExistingItemMaster = true;
								}
							}
						}
					}
				}
			}
			if (itemMasterForm == null)
			{
				// An earlier wizard step already created the item or revision, so its related
				// IAN_master_form is reused instead of creating another form.
				if (controllingPanel.newComponent != null)
				{
					if (controllingPanel.newComponent instanceof IMANComponentItem)
					{
						itemMasterForm = (IMANComponentForm) ((IMANComponentItem) controllingPanel.newComponent)
								.getRelatedComponent("IMAN_master_form");
					}
					else if (controllingPanel.newComponent instanceof IMANComponentItemRevision)
					{
						itemMasterForm = (IMANComponentForm) ((IMANComponentItemRevision) controllingPanel.newComponent)
								.getItem().getRelatedComponent(
										"IMAN_master_form");
					}
				}
				else
				{
					// Item Master Types
					formType = ((IMANComponentFormType) session.getTypeService()
							.getTypeComponent("Item Master"))
							.getFormItemMasterType(itemType);
					// The form type comes from the "Item Master" type's mapping for this item
					// type, and the new form is named with the item ID.
					IMANComponentFormType imanFormType = (IMANComponentFormType) session
							.getTypeService().getTypeComponent(formType);

					// Create a instance of form type
					itemMasterForm = imanFormType.create(itemId, "", formType,
							false);
				}
			}
			// Any branch can leave the form null, for example when the relation is empty; the user
			// is warned and the panel stays empty.
			if (itemMasterForm == null)
			{
				MessageBox.post(parentFrame, r.getString("failFindItemMaster"),
						r.getString("error.TITLE"), MessageBox.WARNING);
				return;
			}
			// props is already set only on the paste path; every other path reads the properties
			// of the chosen form.
			if (props == null)
			{
				props = itemMasterForm.getFormIMANProperties();
			}

			// Both results are indexed like props and are used later to fill valueArray.
			requiredArray = propRule.getRequired(itemMasterForm, props);
			propValueArray = propRule.getDefaultValues(itemMasterForm, props);

			// All properties start editable; the array is passed only to a form definition built
			// by reflection.
			editableArray = new boolean[props.length];
			for (int i = 0; i < props.length; i++)
			{
				editableArray[i] = true;
			}

			// Select the Form based on the property rules.
			if (propRule.getReqCustomAttrFlag() == false)
			{
				// Try to load RGX first
				stylesheetPanel = RenderingLoader.load(itemMasterForm,
						Boolean.TRUE, controllingPanel.dialog);
				// Loading a form panel is tried only when RenderingLoader returns the automatic
				// fallback.
				stylesheetPanel.setRefreshAfterSaveFlag(false);
				if (stylesheetPanel instanceof AutomaticRendering)
				{
					// Since there wasn't a RGX, try to load a Form now.
					formPanel = FormLoader.load(itemMasterForm);
					// A specific form replaces the automatic rendering. If FormLoader also returns
					// only the automatic form, the automatic rendering is kept, so one of the two
					// panels is left set.
					if (formPanel instanceof AutomaticIMANForm)
						formPanel = null;
					else
						stylesheetPanel = null;
				}
			}
			else
			{
				// Required custom attributes: use the registered form
				// definition
				formType = itemMasterForm.getType();
				// The class name is read from the registry key formType + ".FORMDEFINITION" and
				// falls back to the AutomaticIMANForm definition. Its constructor gets the form,
				// the required flags and the editable flags.
				formPanel = (AbstractIMANForm) Instancer
						.newInstanceEx(
								r.getString(formType + ".FORMDEFINITION", r
										.getString("AutomaticIMANForm.FORMDEFINITION")),
								new Object[]
								{ itemMasterForm, requiredArray, editableArray });
			}
		}
		catch (Exception e)
		{
			// Reflection failures from Instancer (a missing class or constructor, or a constructor
			// that threw) fall back to AutomaticIMANForm with the same arrays. Any other exception
			// is reported and loading stops.
			if (e instanceof NoSuchMethodException
					|| e instanceof ClassNotFoundException
					|| e instanceof InvocationTargetException)
			{
				try
				{
					// If building the fallback fails too, the error is only shown and the method
					// goes on with formPanel unchanged.
					formPanel = new AutomaticIMANForm(itemMasterForm,
							requiredArray, editableArray);
				}
				catch (Exception ep)
				{
					MessageBox.post(parentFrame, ep);
				}
			}
			else
			{
				// Clearing the form lets a later loadFormPanel call try again instead of returning
				// early.
				setItemMasterForm(null);
				MessageBox.post(parentFrame, e);
				return;
			}
		}

		// Only a form panel makes the step opaque; a rendering leaves it transparent.
		if (formPanel != null)
		{
			propPanel.setOpaque(true);
			setOpaque(true);
		}

		// A form that belongs to an existing item keeps its stored values; no defaults are pushed
		// into it.
		if (!isExistingItemMaster)
		{
			valueArray = new Object[props.length];
			for (int i = 0; i < props.length; i++)
			{
				valueArray[i] = propValueArray[i];
			}

			for (int i = 0; i < props.length; i++)
			{
				// An empty or null rule default is replaced by the property's current value. A
				// single value uses getUIFValue; an array property is read by its descriptor type.
				// Types not listed, or an IMANException, leave the rule default in place.
				if (valueArray[i] == null || valueArray[i].equals(""))
					try
					{
						if (props[i].isNotArray())
							valueArray[i] = props[i].getUIFValue();
						else
						{
							switch (props[i].getDescriptor().getType())
							{
								case IMANProperty.PROP_char:
									valueArray[i] = props[i]
											.getCharValueArray();
									break;
								case IMANProperty.PROP_date:
									valueArray[i] = props[i]
											.getDateValueArray();
									break;
								case IMANProperty.PROP_double:
									valueArray[i] = props[i]
											.getDoubleValueArray();
									break;
								case IMANProperty.PROP_float:
									valueArray[i] = props[i]
											.getFloatValueArray();
									break;
								case IMANProperty.PROP_int:
									valueArray[i] = props[i]
											.getIntValueArray();
									break;
								case IMANProperty.PROP_logical:
									valueArray[i] = props[i]
											.getLogicalValueArray();
									break;
								case IMANProperty.PROP_short:
									valueArray[i] = props[i]
											.getShortValueArray();
									break;
								case IMANProperty.PROP_string:
									valueArray[i] = props[i]
											.getStringValueArray();
									break;
								case IMANProperty.PROP_typed_reference:
								case IMANProperty.PROP_untyped_reference:
								case IMANProperty.PROP_external_reference:
								case IMANProperty.PROP_typed_relation:
								case IMANProperty.PROP_untyped_relation:
									valueArray[i] = props[i]
											.getReferenceValueArray();
									break;
								case IMANProperty.PROP_note:
									valueArray[i] = props[i]
											.getNoteValueArray();
									break;
							}
						}
					}
					catch (IMANException e)
					{
					}
			}

			// Names are kept at the same index as valueArray so that setValues can pair each name
			// with its value.
			propNameArray = new String[props.length];
			for (int i = 0; i < props.length; i++)
				propNameArray[i] = props[i].getPropertyName();
		}
		// A form panel takes precedence over a rendering; postLoad gets the controlling wizard
		// panel before the component is added.
		if (formPanel != null)
		{
			if (!isExistingItemMaster)
				formPanel.setValues(propNameArray, valueArray);
			formPanel.postLoadForm(controllingPanel);
			propPanel.add("unbound.bind", formPanel);
		}
		else if (stylesheetPanel != null)
		{
			if (!isExistingItemMaster)
				stylesheetPanel.setValues(propNameArray, valueArray);
			stylesheetPanel.postLoadRendering(controllingPanel);
			propPanel.add("unbound.bind", stylesheetPanel);
		}
	}

	/**
	 * Exceptions from saving reach the caller; when neither panel is loaded nothing is saved.
	 */
	public void saveForm() throws Exception
	{
		if (formPanel != null)
			formPanel.saveForm();
		else if (stylesheetPanel != null)
			stylesheetPanel.saveRendering();
	}

	public void addNotify()
	{
		super.addNotify();

		// Runs each time the panel joins a displayed hierarchy, so Back and Home are enabled
		// whenever this step appears.
		setButtons();
	}

	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
	}

	/**
	 * A rendering decides for itself. Otherwise the step can proceed when nothing is required, or
	 * when a loaded form with non-empty required flags reports it can be saved. For example, with
	 * isRequiredFlag true and requiredArray null the result is false.
	 */
	public boolean isPerformable()
	{
		boolean isFlag = false;

		if (stylesheetPanel != null)
			isFlag = stylesheetPanel.isObjectPerformable();
		else
		{
			if (!isRequired())
			{
				isFlag = true;
			}
			else
			{
				isFlag = true;
				if (formPanel != null && requiredArray != null
						&& requiredArray.length != 0)
				{
					isFlag = formPanel.isFormSavable(false);
				}
				else
					isFlag = false;
			}
		}

		// Next is updated only while the wizard is on this step; a controller other than
		// NewItemPanel leaves step at -1, which matches only if the wizard's step is -1.
		int step = -1;
		if (controlWizardPanel instanceof NewItemPanel)
			step = ((NewItemPanel) controlWizardPanel).getItemMasterFormStep();
		if (controlWizardPanel.step == step)
			controlWizardPanel.getNextButton().setEnabled(isFlag);
		return isFlag;
	}

	public boolean isRequired()
	{
		if (isRequiredFlag)
			return true;
		// Null or empty flags mean nothing is required unless isRequiredFlag was set.
		if (requiredArray == null || requiredArray.length == 0)
			return false;
		for (int i = 0; i < requiredArray.length; i++)
			if (requiredArray[i] == true)
				return true;
		return false;
	}

	public boolean isRequired(String itemType)
	{
		// The result stays cached in isRequiredFlag until the next call; resetItemMasterFormPanel
		// does not clear it.
		isRequiredFlag = propRule.isRequired(itemType, "IM");
		return isRequiredFlag;
	}

	public void setPanelDisplay(boolean isFlag)
	{
	}

	public String getControlName()
	{
		return Registry.getRegistry(this).getString("itemMasterFormStep.NAME");
	}

	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("itemMasterFormStep.TOOLTIP");
	}

	/**
	 * Clears the form and both panels, so the next loadFormPanel builds them again; propPanel
	 * keeps its children until that load removes them.
	 */
	public void resetItemMasterFormPanel()
	{
		requiredArray = null;
		itemMasterForm = null;
		stylesheetPanel = null;
		formPanel = null;
	}
}
