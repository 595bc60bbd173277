/*
 * Builds the wizard step that shows and saves the item-revision master form for a new CAE item.
 * loadFormPanel finds the form on the newly created item or revision, or creates one, then picks a
 * form class or stylesheet rendering by item type and by whether any property is required, and
 * adds the result to the scrollable property panel. saveForm and the display code use the first
 * non-null panel field in one fixed order, while isPerformable picks the panel by item type. For
 * analysis items, the solver and version values live in private fields fed by key releases,
 * session component events and updateFormSelectionAnalysis. The getters read those fields, and
 * setSolverName and setVersionName write them back into the form.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.form.StructureMapRevMasterForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.iman.stylesheet.InterfacePropertyComponent;
import com.velnerix.iman.stylesheet.PropertyBeanContainer;
import com.velnerix.iman.stylesheet.PropertyLOVUIComponent;
import com.velnerix.iman.stylesheet.PropertyTextField;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Listens to session component events, registered in the constructor, and to key events,
 * registered on the solver text field by loadFormPanel, so that it can follow solver edits made
 * inside a stylesheet rendering.
 */
public class CAEItemRevMasterFormPanel
	extends AbstractControlWizardStepPanel
	implements InterfaceAIFComponentEventListener, KeyListener
{
	public IMANSession session;
	public Frame parentFrame;

	public JLabel infoLabel;
	public JScrollPane scrollPane;
	public JPanel propPanel;

	// Begin ItemRevMaster form
	public IMANComponentForm itemRevMasterForm = null;

	public NewCAEItemPanel newItemPanel;

	/**
	 * Panel holders filled by loadFormPanel. Display and save test them in the order formPanel,
	 * formGeomPanel, formResultsPanel, formStructureMapPanel, formAnalysisPanel, stylesheetPanel,
	 * so a loaded form takes precedence over a stylesheet that exists alongside it.
	 */
	public AbstractIMANForm formPanel = null;
	public AbstractIMANForm formAnalysisPanel = null;
	public AbstractRendering stylesheetPanel = null;
	public CAEGeometryRevMasterForm formGeomPanel = null;
	public CAEResultRevMasterForm formResultsPanel = null;
	public StructureMapRevMasterForm formStructureMapPanel = null;
	/**
	 * One required flag per form property, parallel to the array from getFormIMANProperties, as
	 * returned by propRule.getRequired.
	 */
	public boolean requiredArray[] = null;

	public PropertyRulesHelper propRule;

	/**
	 * Set by isRequired(String); while true, isRequired() reports true whatever requiredArray
	 * holds.
	 */
	public boolean isRequiredFlag = false;
	/**
	 * Caches behind the getters below; a getter that throws, for example because its panel or form
	 * is null, returns the last value it cached.
	 */
	public String solverName = null;
	public String preProcessorName = null;
	public String resultSolverName = null;
	public String analysisTypeName = null;
	public String analysisType[] = null;
	public IMANComponentListOfValues lovlist = null;

	/**
	 * Preference key read once in the constructor to seed the default solver version.
	 */
	public static final String SOLVER_VERSIONNAME = "NX_CAE_solver_version";
	/**
	 * Starts from the preference value and is replaced by updateFormSelectionAnalysis; null makes
	 * setVersionName do nothing.
	 */
	private String analysisVersionValue = null;
	/**
	 * Fed from the solver parameter step in loadFormPanel, from keyReleased, from
	 * processComponentEvents and from updateFormSelectionAnalysis; null makes setSolverName do
	 * nothing.
	 */
	private String analysisSolverValue = null;
	/**
	 * True when the most recently observed solver value was non-empty; read through
	 * getSolverChangedStatus.
	 */
	private boolean solverChangedStatus = false;

	/**
	 * Lays out an info label, a separator and a scroll pane around propPanel, which loadFormPanel
	 * empties and refills.
	 */
	public CAEItemRevMasterFormPanel(
		Frame parentFrame,
		IMANSession session,
		NewCAEItemPanel controlWizardPanel)
	{
		super(controlWizardPanel);

		this.parentFrame = parentFrame;
		this.session = session;

		// The registry resolved for this class supplies the label text and icon, and later the
		// form class names and messages.
		Registry registry = Registry.getRegistry(this);
		infoLabel =
			new JLabel(
				registry.getString("itemRevMasterForm.LABEL"),
				registry.getImageIcon("info.ICON"),
				SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);
		propPanel = new JPanel(new VerticalLayout(2, 10, 10, 10, 10));
		scrollPane = new JScrollPane(propPanel);
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		setLayout(new VerticalLayout(5, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", scrollPane);

		propRule = new PropertyRulesHelper(this.session);
		// Registration lets processComponentEvents see input events from the stylesheet rendering.
		this.session.addAIFComponentEventListener(this);
		// A failed preference read leaves analysisVersionValue null, so no version is pushed into
		// the form until one is read from it.
		try
		{
			analysisVersionValue =
				this.session.getPreferenceService().getString(
					IMANPreferenceService.IMAN_preference_all,
					SOLVER_VERSIONNAME);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A non-null form is only stored. A null form also drops every panel, so saveForm does nothing
	 * and loadFormPanel will rebuild the panel.
	 */
	public void setItemRevMasterForm(IMANComponentForm itemRevMasterForm)
	{
		this.itemRevMasterForm = itemRevMasterForm;

		if (itemRevMasterForm == null)
		{
			formPanel = null;
			formGeomPanel = null;
			formResultsPanel = null;
			formStructureMapPanel = null;
			formAnalysisPanel = null;
			stylesheetPanel = null;
		}
	} // end setItemRevMasterForm

	/**
	 * Returns at once while a form is held, so repeated wizard visits keep the built panel.
	 * Otherwise it obtains the form, builds the panel and seeds it with values.
	 */
	public void loadFormPanel()
	{
		if (itemRevMasterForm != null)
			return;
		if (Debug.isOn("NewItem"))
			System.out.println("ItemRevMasterFormPanel::loadFormPanel()");
		// Drops any panel added by an earlier load, so the step never shows two forms.
		propPanel.removeAll();

		newItemPanel = (NewCAEItemPanel) controlWizardPanel;

		String itemId = newItemPanel.getItemId();
		String itemType = newItemPanel.getItemType();
		String itemRev = newItemPanel.getItemRev();
		// For item id "000123" and revision "A" the name is "000123/A"; it is used only when a new
		// form is created.
		String formName =
			new StringBuffer().append(itemId).append("/").append(
				itemRev).toString();

		Registry registry = Registry.getRegistry(this);
		IMANProperty[] propertys = null;
		String[] defaultValues = null;
		boolean[] writable = null;

		try
		{
			itemRevMasterForm = null;
			if (itemRevMasterForm == null)
			{
				//Get ItemRevMaster Form from the new component
				if (newItemPanel.newComponent != null)
				{
					if (newItemPanel.newComponent instanceof IMANComponentItem)
					{
						IMANComponentItem item =
							(IMANComponentItem) newItemPanel.newComponent;
						IMANComponentItemRevision rev =
							item.getLatestItemRevision();
						itemRevMasterForm =
							(IMANComponentForm) rev.getRelatedComponent(
								"IMAN_master_form_rev");
					}
					else
						if (newItemPanel.newComponent
							instanceof IMANComponentItemRevision)
					{
						IMANComponentItemRevision rev =
							(IMANComponentItemRevision) newItemPanel
								.newComponent;
						itemRevMasterForm =
							(IMANComponentForm) rev.getRelatedComponent(
								"IMAN_master_form_rev");
					}
					propertys = itemRevMasterForm.getFormIMANProperties();
				}
				else
				{
					//Create new Form
					String formItemRevMasterType =
						((IMANComponentFormType) session
							.getTypeService()
							.getTypeComponent("ItemRevision Master"))
							.getFormItemRevMasterType(itemType);
					itemRevMasterForm =
						((IMANComponentFormType) session
							.getTypeService()
							.getTypeComponent(formItemRevMasterType))
							.create(
							formName,
							"",
							formItemRevMasterType,
							false);
				}
			}
			// With no form, an error is shown and the panel stays empty.
			if (itemRevMasterForm == null)
			{
				MessageBox.post(
					parentFrame,
					registry.getString("failFindItemRevMaster"),
					registry.getString("error.TITLE"),
					MessageBox.ERROR);
				return;
			}
			if (propertys == null)
				propertys = itemRevMasterForm.getFormIMANProperties();
			// exists ends up true if at least one property is flagged required; a null or empty
			// array gives false.
			requiredArray = propRule.getRequired(itemRevMasterForm, propertys);
			boolean exists = false;
			if (requiredArray != null && requiredArray.length != 0)
			{
				for (int i = 0; i < requiredArray.length; i++)
				{
					if (requiredArray[i])
					{
						exists = true;
						break;
					}
				}
			}
			else
				exists = false;
			defaultValues =
				propRule.getDefaultValues(itemRevMasterForm, propertys);
			// Every property is passed as writable to the forms built reflectively below.
			writable = new boolean[propertys.length];
			for (int i = 0; i < propertys.length; i++)
				writable[i] = true;
			// Item types are compared case-insensitively. For these three types, a form with no
			// required property uses the dedicated form class. Otherwise the class named by the
			// registry key "<form type>.FORMDEFINITION" is built, falling back to the
			// AutomaticIMANForm entry, and is given the form, the required flags and the writable
			// flags.
			if (newItemPanel
				.selectedItemType
				.equalsIgnoreCase("CAEResult"))
			{
				if (!exists)
					formResultsPanel =
						new CAEResultRevMasterForm(itemRevMasterForm);
				else
					formResultsPanel =
						(CAEResultRevMasterForm) Instancer.newInstanceEx(
							registry.getString(
								itemRevMasterForm.getType()
									+ ".FORMDEFINITION",
								registry.getString(
									"AutomaticIMANForm.FORMDEFINITION")),
							new Object[] {
								itemRevMasterForm,
								requiredArray,
								writable });
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("StructureMap"))
			{
				if (!exists)
					formStructureMapPanel =
						new StructureMapRevMasterForm(itemRevMasterForm);
				else
					formStructureMapPanel =
						(StructureMapRevMasterForm) Instancer.newInstanceEx(
							registry.getString(
								itemRevMasterForm.getType()
									+ ".FORMDEFINITION",
								registry.getString(
									"AutomaticIMANForm.FORMDEFINITION")),
							new Object[] {
								itemRevMasterForm,
								requiredArray,
								writable });
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("CAEGeometry"))
			{
				if (!exists)
					formGeomPanel =
						new CAEGeometryRevMasterForm(itemRevMasterForm);
				else
					formGeomPanel =
						(CAEGeometryRevMasterForm) Instancer.newInstanceEx(
							registry.getString(
								itemRevMasterForm.getType()
									+ ".FORMDEFINITION",
								registry.getString(
									"AutomaticIMANForm.FORMDEFINITION")),
							new Object[] {
								itemRevMasterForm,
								requiredArray,
								writable });
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("CAEAnalysis"))
			{
				// Takes the solver chosen in the earlier solver parameter step, so that
				// setSolverName can write it into this form.
				setOpaque(false);
				if (newItemPanel.solverParamPanel != null)
					analysisSolverValue =
						newItemPanel.solverParamPanel.getSolver();
				// When the custom-attribute flag is off, a stylesheet rendering is loaded. For an
				// automatic rendering, a registered form class is also tried and kept only if it
				// is something other than AutomaticIMANForm, in which case it is shown in place of
				// the rendering.
				if (propRule.getReqCustomAttrFlag() == false)
				{
					stylesheetPanel =
						RenderingLoader.load(
							itemRevMasterForm,
							Boolean.TRUE,
							newItemPanel.dialog);
					stylesheetPanel.setRefreshAfterSaveFlag(false);
					if (stylesheetPanel instanceof AutomaticRendering)
					{
						formAnalysisPanel = FormLoader.load(itemRevMasterForm);
						if (formAnalysisPanel instanceof AutomaticIMANForm)
							formAnalysisPanel = null;
						PropertyBeanContainer container =
							((AutomaticRendering) stylesheetPanel)
								.getBeanContainer();
						// Only the first solver_name text field gets this panel as key listener;
						// keyReleased then tracks what the user types.
						ArrayList textBeans = new ArrayList();
						getTextPropertyBeanContainer(
							container,
							"solver_name",
							textBeans);
						if (!textBeans.isEmpty())
						{
							if (textBeans
								.get(0) instanceof PropertyTextField)
							{
								PropertyTextField solverField =
									(PropertyTextField) textBeans.get(0);
								solverField.addKeyListener(this);
							}
						}
						if (!textBeans.isEmpty())
							textBeans.clear();
						// The version field is made read-only, so its value comes only from
						// setVersionName.
						getTextPropertyBeanContainer(
							container,
							"version_name",
							textBeans);
						if (!textBeans.isEmpty())
						{
							if (textBeans
								.get(0) instanceof PropertyTextField)
							{
								PropertyTextField versionField =
									(PropertyTextField) textBeans.get(0);
								versionField.setEditable(false);
							}
						}
					}
				}
				else
				{
					// With the custom-attribute flag on, the form is built reflectively from the
					// registry, just as for the other types.
					formAnalysisPanel =
						(AbstractIMANForm) Instancer.newInstanceEx(
							registry.getString(
								itemRevMasterForm.getType()
									+ ".FORMDEFINITION",
								registry.getString(
									"AutomaticIMANForm.FORMDEFINITION")),
							new Object[] {
								itemRevMasterForm,
								requiredArray,
								writable });
				}
			}
			else
			{
				// Item types not handled above follow the analysis path without the solver and
				// version hooks.
				setOpaque(false);
				if (propRule.getReqCustomAttrFlag() == false)
				{
					//Create Dynamic Rendering
					stylesheetPanel =
						RenderingLoader.load(
							itemRevMasterForm,
							Boolean.TRUE,
							newItemPanel.dialog);
					stylesheetPanel.setRefreshAfterSaveFlag(false);
					if (stylesheetPanel instanceof AutomaticRendering)
					{
						formPanel = FormLoader.load(itemRevMasterForm);
						if (formPanel instanceof AutomaticIMANForm)
							formPanel = null;
					}
				}
				else
				{
					formPanel =
						(AbstractIMANForm) Instancer.newInstanceEx(
							registry.getString(
								itemRevMasterForm.getType()
									+ ".FORMDEFINITION",
								registry.getString(
									"AutomaticIMANForm.FORMDEFINITION")),
							new Object[] {
								itemRevMasterForm,
								requiredArray,
								writable });
				}
			}
		}
		catch (Exception e)
		{
			// Reflection failures, such as a missing class, a missing constructor or a constructor
			// that threw, fall back to AutomaticIMANForm only for CAEAnalysis and CAEModel, so
			// other types end up with no panel. Any other exception is shown in a message box.
			if (e instanceof NoSuchMethodException
				|| e instanceof ClassNotFoundException
				|| e instanceof InvocationTargetException)
			{
				try
				{
					if (newItemPanel
						.selectedItemType
						.equalsIgnoreCase("CAEAnalysis"))
						formAnalysisPanel =
							new AutomaticIMANForm(
								itemRevMasterForm,
								requiredArray,
								writable);
					else
						if (newItemPanel
							.selectedItemType
							.equalsIgnoreCase("CAEModel"))
						formPanel =
							new AutomaticIMANForm(
								itemRevMasterForm,
								requiredArray,
								writable);
				}
				catch (Exception shouldntHappen)
				{
					MessageBox.post(parentFrame, shouldntHappen);
				}
			}
			else
				MessageBox.post(parentFrame, e);
		}

		// Both arrays stay null when the form lookup failed or an exception was thrown before they
		// were filled, so nothing is added to the panel.
		if (propertys == null || defaultValues == null)
			return;
		// Starts from the rule default values; index i always refers to propertys[i].
		Object[] propValues = new Object[propertys.length];
		for (int i = 0; i < propertys.length; i++)
		{
			propValues[i] = defaultValues[i];
		}
		// Get property values of form components where no default value is set
		for (int i = 0; i < propertys.length; i++)
		{

			// Where no default is set, the current value is used. A scalar property gives its UI
			// string, and an array property gives a typed array chosen by its descriptor type.
			// Types not listed keep null, and an IMANException keeps the default.
			if (propValues[i] == null || propValues[i].equals(""))
			{
				try
				{

					if (propertys[i].isNotArray())
					{
						propValues[i] = propertys[i].getUIFValue();
						continue;
					}
					switch (propertys[i].getDescriptor().getType())
					{
						case IMANProperty.PROP_char :
							propValues[i] =
								propertys[i].getCharValueArray();
							break;
						case IMANProperty.PROP_date :
							propValues[i] =
								propertys[i].getDateValueArray();
							break;
						case IMANProperty.PROP_double :
							propValues[i] =
								propertys[i].getDoubleValueArray();
							break;
						case IMANProperty.PROP_float :
							propValues[i] =
								propertys[i].getFloatValueArray();
							break;
						case IMANProperty.PROP_int :
							propValues[i] =
								propertys[i].getIntValueArray();
							break;
						case IMANProperty.PROP_logical :
							propValues[i] =
								propertys[i].getLogicalValueArray();
							break;
						case IMANProperty.PROP_short :
							propValues[i] =
								propertys[i].getShortValueArray();
							break;
						case IMANProperty.PROP_string :
							propValues[i] =
								propertys[i].getStringValueArray();
							break;
						case IMANProperty.PROP_note :
							propValues[i] =
								propertys[i].getNoteValueArray();
							break;
						case IMANProperty.PROP_typed_reference :
						case IMANProperty.PROP_untyped_reference :
						case IMANProperty.PROP_external_reference :
						case IMANProperty.PROP_typed_relation :
						case IMANProperty.PROP_untyped_relation :
							propValues[i] =
								propertys[i].getReferenceValueArray();
							break;

					} //  end of switch
				} // end of try
				catch (IMANException e)
				{

				} // end of catch
			}
		} //end of for

		// Property names parallel to propValues, as setValues expects.
		String[] propNames = new String[propertys.length];
		for (int i = 0; i < propertys.length; i++)
		{
			propNames[i] = propertys[i].getPropertyName();
		}

		// Only the first non-null panel, in the fixed order, receives the values and is added; the
		// form and stylesheet panels are also given a white, opaque background.
		if (formPanel != null)
		{
			formPanel.setValues(propNames, propValues);
			formPanel.setOpaque(true);
			formPanel.setBackground(Color.WHITE);
			propPanel.add("unbound.bind", formPanel);
			propPanel.setOpaque(true);
			propPanel.setBackground(Color.WHITE);
		}
		else
			if (formGeomPanel != null)
		{
			formGeomPanel.setValues(propNames, propValues);
			propPanel.add("unbound.bind", formGeomPanel);
		}
		else
			if (formResultsPanel != null)
		{
			formResultsPanel.setValues(propNames, propValues);
			propPanel.add("unbound.bind", formResultsPanel);
		}
		else
			if (formStructureMapPanel != null)
		{
			formStructureMapPanel.setValues(propNames, propValues);
			propPanel.add("unbound.bind", formStructureMapPanel);
		}
		else
			if (formAnalysisPanel != null)
		{
			formAnalysisPanel.setValues(propNames, propValues);
			formAnalysisPanel.setOpaque(true);
			formAnalysisPanel.setBackground(Color.WHITE);
			propPanel.add("unbound.bind", formAnalysisPanel);
			propPanel.setOpaque(true);
			propPanel.setBackground(Color.WHITE);
		}
		else
			if (stylesheetPanel != null)
		{
			stylesheetPanel.setValues(propNames, propValues);
			stylesheetPanel.setOpaque(true);
			stylesheetPanel.setBackground(Color.WHITE);
			propPanel.add("unbound.bind", stylesheetPanel);
			propPanel.setOpaque(true);
			propPanel.setBackground(Color.WHITE);
		}
	}

	/**
	 * Saves the same panel that loadFormPanel displayed, using the same order; a stylesheet is
	 * saved through saveRendering. Exceptions reach the caller, and nothing is saved when no panel
	 * exists.
	 */
	public void saveForm() throws Exception
	{
		if (formPanel != null)
			formPanel.saveForm();
		else
			if (formGeomPanel != null)
			formGeomPanel.saveForm();
		else
			if (formResultsPanel != null)
			formResultsPanel.saveForm();
		else
			if (formStructureMapPanel != null)
			formStructureMapPanel.saveForm();
		else
			if (formAnalysisPanel != null)
			formAnalysisPanel.saveForm();
		else
			if (stylesheetPanel != null)
			stylesheetPanel.saveRendering();
	}

	/**
	 * Runs when the panel joins a displayed hierarchy, so the wizard buttons are reset each time
	 * this step appears.
	 */
	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}

	/**
	 * Enables Back and Home, and Next if it is not already enabled; isPerformable may disable Next
	 * again.
	 */
	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
		if (!controlWizardPanel.getNextButton().isEnabled())
			controlWizardPanel.getNextButton().setEnabled(true);

	}

	public boolean isPerformable()
	{
		if (stylesheetPanel != null
			&& (newItemPanel.selectedItemType.equalsIgnoreCase(
				"CAEAnalysis")
				|| newItemPanel.selectedItemType.equalsIgnoreCase(
					"CAEModel")))
			stylesheetPanel.isObjectPerformable();
		// With nothing required the step can go ahead. Otherwise the item type picks the panel to
		// ask through isFormSavable(false), and a missing panel or an empty required array blocks
		// it. Types not named here are checked against the geometry panel.
		boolean performable = false;
		if (!isRequired())
			performable = true;
		else
		{
			performable = true;
			if (newItemPanel
				.selectedItemType
				.equalsIgnoreCase("CAEResult"))
			{
				if (formResultsPanel == null
					|| requiredArray == null
					|| requiredArray.length == 0)
					performable = false;
				else
					performable = formResultsPanel.isFormSavable(false);
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("StructureMap"))
			{
				if (formStructureMapPanel == null
					|| requiredArray == null
					|| requiredArray.length == 0)
					performable = false;
				else
					performable = formStructureMapPanel.isFormSavable(false);
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("CAEAnalysis"))
			{
				if (formAnalysisPanel == null
					|| requiredArray == null
					|| requiredArray.length == 0)
					performable = false;
				else
					performable = formAnalysisPanel.isFormSavable(false);
			}
			else
				if (newItemPanel
					.selectedItemType
					.equalsIgnoreCase("CAEModel"))
			{
				if (formPanel == null
					|| requiredArray == null
					|| requiredArray.length == 0)
					performable = false;
				else
					performable = formPanel.isFormSavable(false);
			}
			else
			{
				if (formGeomPanel == null
					|| requiredArray == null
					|| requiredArray.length == 0)
					performable = false;
				else
					performable = formGeomPanel.isFormSavable(false);
			}
		}
		// The Next button follows the result only while the wizard's current step is the
		// master-form step, so calls made from other steps leave it alone.
		int itemRevMasterFormStep = -1;
		if (controlWizardPanel instanceof NewCAEItemPanel)
		{
			NewCAEItemPanel newItemPanel = (NewCAEItemPanel) controlWizardPanel;
			itemRevMasterFormStep = newItemPanel.getItemRevMasterFormStep();
		}
		if (controlWizardPanel.step == itemRevMasterFormStep)
			controlWizardPanel.getNextButton().setEnabled(performable);
		return performable;
	}

	/**
	 * True if isRequired(String) has set the flag or any property is flagged required; a null or
	 * empty array with the flag off gives false.
	 */
	public boolean isRequired()
	{
		if (isRequiredFlag)
			return true;
		if (requiredArray == null || requiredArray.length <= 0)
			return false;
		for (int i = 0; i < requiredArray.length; i++)
		{
			if (requiredArray[i])
				return true;
		}
		return false;
	}

	/**
	 * Asks the property rules whether propName is required under "IRM" and stores the answer, so a
	 * false answer also clears an earlier true.
	 */
	public boolean isRequired(String propName)
	{
		isRequiredFlag =
			propRule.isRequired(propName, "IRM");
		return isRequiredFlag;
	}

	public void setPanelDisplay(boolean revise)
	{
	}

	/**
	 * Step title shown by the wizard, read from the registry.
	 */
	public String getControlName()
	{
		return Registry
			.getRegistry(this)
			.getString("itemRevMasterFormStep.NAME");
	}

	/**
	 * Tooltip text for the step, read from the registry.
	 */
	public String getToolTip()
	{
		return Registry.getRegistry(this).getString(
			"itemRevMasterFormStep.TOOLTIP");
	}

	/**
	 * Scans the form properties for "solver_name", ignoring case. An empty UI value becomes null,
	 * and the last match wins. If the form is null the call fails and the previously cached name
	 * is returned.
	 */
	public String getSolverName()
	{
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
				if (propertys[index]
					.getDescriptor()
					.getName()
					.equalsIgnoreCase("solver_name"))
				{
					solverName = propertys[index].getUIFValue();
					if (solverName.equalsIgnoreCase(""))
						solverName = null;
				}
		}
		catch (Exception e)
		{
		}
		return solverName;
	}

	public String getSolverNameAnalysis()
	{
		return analysisSolverValue;
	}

	public String getSolverVersionAnalysis()
	{
		return analysisVersionValue;
	}

	/**
	 * Same scan for "analysis_type", but the result is a local, so a failure returns null rather
	 * than an older value.
	 */
	public String getAnalysisTypeAnalysis()
	{
		String analysisTypeNA = null;
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
				if (propertys[index]
					.getDescriptor()
					.getName()
					.equalsIgnoreCase("analysis_type"))
				{
					analysisTypeNA = propertys[index].getUIFValue();
					if (analysisTypeNA.equalsIgnoreCase(""))
						analysisTypeNA = null;
				}
		}
		catch (Exception e)
		{
		}
		return analysisTypeNA;
	}

	/**
	 * Same scan for "solution_type"; it returns null when the property is absent or empty or the
	 * lookup fails.
	 */
	public String getSolutionType()
	{
		String solutionType = null;
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
				if (propertys[index]
					.getDescriptor()
					.getName()
					.equalsIgnoreCase("solution_type"))
				{
					solutionType = propertys[index].getUIFValue();
					if (solutionType.equalsIgnoreCase(""))
						solutionType = null;
				}
		}
		catch (Exception e)
		{
		}
		return solutionType;
	}

	/**
	 * Same scan for "solution_step"; it returns null when the property is absent or empty or the
	 * lookup fails.
	 */
	public String getSolutionStep()
	{
		String solutionStep = null;
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
				if (propertys[index]
					.getDescriptor()
					.getName()
					.equalsIgnoreCase("solution_step"))
				{
					solutionStep = propertys[index].getUIFValue();
					if (solutionStep.equalsIgnoreCase(""))
						solutionStep = null;
				}
		}
		catch (Exception e)
		{
		}
		return solutionStep;
	}

	/**
	 * Copies the form's current solver_name and version_name values into the private fields, with
	 * empty values becoming null. A missing property keeps the earlier value, and the changed
	 * status then reflects whether a solver is set.
	 */
	public void updateFormSelectionAnalysis()
	{
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
			{
				String propName =
					propertys[index].getDescriptor().getName();
				if (propName.equalsIgnoreCase("solver_name"))
				{
					analysisSolverValue = propertys[index].getUIFValue();
					if (analysisSolverValue.equalsIgnoreCase(""))
						analysisSolverValue = null;
				}
				if (propName.equalsIgnoreCase("version_name"))
				{
					analysisVersionValue = propertys[index].getUIFValue();
					if (analysisVersionValue.equalsIgnoreCase(""))
						analysisVersionValue = null;
				}
			}
		}
		catch (Exception e)
		{
		}
		if (analysisSolverValue == null)
			solverChangedStatus = false;
		else if (analysisSolverValue.equalsIgnoreCase(""))
			solverChangedStatus = false;
		else
			solverChangedStatus = true;
	}

	/**
	 * Writes the cached analysisSolverValue into the solver_name property of the stylesheet or,
	 * failing that, of the analysis form. The property scan supplies the exact name the panel
	 * expects.
	 */
	public void setSolverName(String solverName)
	{
		IMANProperty[] propertys = null;
		if (analysisSolverValue == null)
			return;
		try
		{
			propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
			{
				String propName =
					propertys[index].getDescriptor().getName();
				if (propName.equalsIgnoreCase("solver_name"))
				{
					String[] propNames = { propName };
					Object[] propValues = { analysisSolverValue };
					if (stylesheetPanel != null)
						stylesheetPanel.setValues(propNames, propValues);
					else
						if (formAnalysisPanel != null)
						formAnalysisPanel.setValues(propNames, propValues);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes the cached version, for example the preference value read in the constructor, into
	 * version_name through the stylesheet or the analysis form.
	 */
	public void setVersionName()
	{
		IMANProperty[] propertys = null;
		if (analysisVersionValue == null)
			return;
		try
		{
			propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
			{
				String propName =
					propertys[index].getDescriptor().getName();
				if (propName.equalsIgnoreCase("version_name"))
				{
					String[] propNames = { propName };
					Object[] propValues = { analysisVersionValue };
					if (stylesheetPanel != null)
						stylesheetPanel.setValues(propNames, propValues);
					else
						if (formAnalysisPanel != null)
						formAnalysisPanel.setValues(propNames, propValues);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Reads the solver from the results form; an empty value becomes null, and a null form leaves
	 * the earlier cached value.
	 */
	public String getSolverNameResult()
	{
		try
		{
			resultSolverName = formResultsPanel.getSolver();
			if (resultSolverName.equalsIgnoreCase(""))
				resultSolverName = null;
		}
		catch (Exception e)
		{
		}
		return resultSolverName;
	}

	/**
	 * Reads the pre-processor from the geometry form; an empty value becomes null, and a failure
	 * leaves the cached value.
	 */
	public String getPreProcessorName()
	{
		try
		{
			preProcessorName = formGeomPanel.getPreProcessor();
			if (preProcessorName.equalsIgnoreCase(""))
				preProcessorName = null;
		}
		catch (Exception e)
		{
		}
		return preProcessorName;
	}

	/**
	 * Reads the analysis type from the results form, with the same empty-to-null and cache rules.
	 */
	public String getAnalysisTypeName()
	{
		try
		{
			analysisTypeName = formResultsPanel.getAnalysisType();
			if (analysisTypeName.equalsIgnoreCase(""))
				analysisTypeName = null;
		}
		catch (Exception e)
		{
		}
		return analysisTypeName;
	}

	/**
	 * Returns the string array of "analysis_types"; if the property is absent or the lookup fails,
	 * the previously cached array is returned.
	 */
	public String[] getAnalysisType()
	{
		try
		{
			IMANProperty[] propertys =
				itemRevMasterForm.getFormIMANProperties();
			for (int index = 0; index < propertys.length; ++index)
				if (propertys[index]
					.getDescriptor()
					.getName()
					.equalsIgnoreCase("analysis_types"))
				{
					analysisType = propertys[index].getStringValueArray();
				}
		}
		catch (Exception e)
		{
		}
		return analysisType;
	}
	/**
	 * Ignores events until a stylesheet exists. It acts only on input events whose component is
	 * the very object the stylesheet renders, compared by reference, and whose property is
	 * solver_name.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		if (stylesheetPanel == null)
			return;
		for (int i = 0; i < events.length; i++)
		{
			if ((IMANComponent) events[i].getComponent()
				== stylesheetPanel.getComponent())
			{
				if (events[i] instanceof AIFInputEvent)
				{
					AIFInputEvent ievent = (AIFInputEvent) events[i];
					if (ievent
						.getProperty()
						.toString()
						.equalsIgnoreCase("solver_name"))
					{
						String solverName = ievent.getInputValue().toString();

						if (solverName != null)
						{
							solverChangedStatus = true;
						}
						else
							solverChangedStatus = false;
						analysisSolverValue = solverName;
					}
				}
			}
		}
	}

	public void keyPressed(KeyEvent e)
	{
	}

	/**
	 * After each key release in a solver text field, stores the field text. An empty text clears
	 * the changed status but is kept as "" rather than null, so setSolverName would write the
	 * empty string.
	 */
	public void keyReleased(KeyEvent e)
	{
		Component com = e.getComponent();
		if (com instanceof PropertyTextField)
		{
			String solverName = ((PropertyTextField) com).getText();

			if (solverName.equalsIgnoreCase("")||solverName==null)
			{
				solverChangedStatus = false;
			}
			else
				solverChangedStatus = true;
			analysisSolverValue = solverName;
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Tells callers whether a non-empty solver was last seen through loadFormPanel's listener, an
	 * input event or updateFormSelectionAnalysis.
	 */
	public boolean getSolverChangedStatus()
	{
		return solverChangedStatus;
	}

	/**
	 * Walks the container tree depth-first and appends, in visiting order, each PropertyTextField
	 * whose property matches the name case-insensitively. Property components are never descended
	 * into, and callers use only the first match.
	 */
	public void getTextPropertyBeanContainer(
		Container beanContainer,
		String property,
		ArrayList textBeans)
	{
		for (int index = 0; index < beanContainer.getComponentCount();
			index++)
		{
			Component comp = beanContainer.getComponent(index);
			if (comp instanceof InterfacePropertyComponent)
			{
				InterfacePropertyComponent propertyComponent =
					(InterfacePropertyComponent) comp;
				if (propertyComponent instanceof PropertyTextField
					&& propertyComponent
						.getProperty()
						.equalsIgnoreCase(property))
					textBeans.add(propertyComponent);
			}
			else if (comp instanceof Container)
			{
				Container container = (Container) comp;
				getTextPropertyBeanContainer(container, property, textBeans);
			}
		}
	}
	/**
	 * Same depth-first walk as above, but it collects list-of-values components bound to the named
	 * property.
	 */
	public void getLOVPropertyBeanContainer(
		Container beanContainer,
		String property,
		ArrayList lovBeans)
	{
		for (int index = 0; index < beanContainer.getComponentCount();
			index++)
		{
			Component comp = beanContainer.getComponent(index);
			if (comp instanceof InterfacePropertyComponent)
			{
				InterfacePropertyComponent propertyComponent =
					(InterfacePropertyComponent) comp;
				if (propertyComponent instanceof PropertyLOVUIComponent
					&& propertyComponent
						.getProperty()
						.equalsIgnoreCase(property))
					lovBeans.add(propertyComponent);
			}
			else if (comp instanceof Container)
			{
				Container container = (Container) comp;
				getLOVPropertyBeanContainer(container, property, lovBeans);
			}
		}
	}
}
