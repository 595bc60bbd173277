/*
 * Builds a wizard step where the user picks a solver from a list of values named in preferences,
 * then creates and shows a parameter form for that solver. initPanel fills the combo box from that
 * list, and each selection event calls load. load gets a form type name from
 * getSolverParamFormTypeName, creates a form named after the item id and revision, loads it into a
 * form panel and copies the form's property values into it. saveForm later saves whatever panel
 * load left in formPanel. The fields solverName, solverForm and formPanel carry that state from
 * one load call to the next.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A Solver Parameter Panel that is used as a wizard step in creation of CAE Item.
 * 
 */
public class SolverParamPanel extends AbstractControlWizardStepPanel implements SwingConstants {

	public JLabel infoLabel;

	public Frame parentFrame;

	public IMANSession session;

	public Registry r;

	public NewCAEItemPanel itemPanel;

	public JLabel solverLabel;

	public JComboBox solverComboBox;

	public JPanel solverPanel;

	public JPanel paramPanel;

	public JPanel solverParamPanel;

	public JScrollPane scrollPane;

	public JScrollPane paramScrollPane;

	/**
	 * Solver whose form is currently shown; null until the first load and set back to null after a
	 * failed load, so picking the same solver again retries.
	 */
	public String solverName = null;

	/**
	 * Prefix for the list-of-values, form type and class names; empty means no solver version is
	 * configured, and both initPanel and getSolverParamFormTypeName re-read it from preferences.
	 */
	public String versionName = "";

	public String solverFormType = null;

	public PropertyRulesHelper propRule;

	/**
	 * Form created by the latest successful load; it is rebuilt on every change of solver.
	 */
	public IMANComponentForm solverForm = null;

	/**
	 * Panel built from solverForm; saveForm acts on it, and it stays null when nothing is loaded.
	 */
	public AbstractIMANForm formPanel = null;



	/**
	 * The fields are assigned before initPanel runs because initPanel reads session to query
	 * preferences.
	 */
	public SolverParamPanel(Frame theFrame, IMANSession theSession,
			NewCAEItemPanel theItemPanel) {

		super(theItemPanel);
		parentFrame = theFrame;
		session = theSession;
		itemPanel = theItemPanel;
		initPanel();

	}

	/**
	 * Initializes all the components of this panel.
	 * 
	 */
	public void initPanel() {

		r = Registry.getRegistry(this);

		infoLabel = new JLabel(r.getString("solverParamInfo.LABEL"), r
				.getImageIcon("info.ICON"), LEFT);
		infoLabel.setForeground(Color.BLUE);

		solverPanel = new JPanel(new PropertyLayout(5, 8));

		solverLabel = new JLabel(r.getString("solverParam.LABEL"), LEFT);
		solverComboBox = new JComboBox();
		// Blank entry shown when no list can be read; the LOV model set below also starts with a
		// blank entry.
		solverComboBox.addItem("");
		try {
			IMANPreferenceService prefService = session.getPreferenceService();
			versionName = prefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);
			// With no version configured, the combo is disabled and a notice label is placed in
			// paramPanel further down.
			if (!versionName.equalsIgnoreCase("")) {
				String theName = "";
				String theSuffix = prefService.getString(IMANPreferenceService.IMAN_preference_all,
						SOLVERTYPES_LOV_SUFFIX);
				if (theSuffix.equalsIgnoreCase(""))
					theSuffix = "SolverType";

				// For example, version "V1" with no suffix preference gives the list name
				// "V1SolverType".
				theName = versionName + theSuffix;
				IMANComponentListOfValuesType theLOVType = (IMANComponentListOfValuesType) session
						.getTypeComponent("ListOfValues");
				// Only the first match is used; if none is found the indexing throws and the empty
				// catch leaves only the blank entry.
				IMANComponentListOfValues theLOV = theLOVType.find(theName)[0];
				String[] theValues = theLOV.getListOfValues()
						.getStringListOfValues();
				solverComboBox.setEnabled(true);

				solverComboBox.setModel(new LOV(theValues));
			} else {
				solverComboBox.setEnabled(false);
			}
		} catch (Exception e) {
		}

		// A change of selection fires a deselect and a select event, both seeing the new item, so
		// the second load call returns early through its same-solver check.
		solverComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				load();
			}
		});

		// Holds either the loaded form panel or the missing-version notice.
		paramPanel = new JPanel(new VerticalLayout(2, 10, 10, 10, 10));

		solverPanel.add("1.1.center.right.resizable.resizable", solverLabel);
		solverPanel.add("1.2.center.right.resizable.resizable", solverComboBox);

		solverParamPanel = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
		solverParamPanel.add("top.bind.center.center", solverPanel);
	
		solverParamPanel.add("unbound.bind", paramPanel);


		scrollPane = new JScrollPane(solverParamPanel);
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		setLayout(new VerticalLayout(5, 10, 10, 10, 10));
		add("top.bind.center.center", infoLabel);
		add("top.bin", new Separator());
		add("unbound", scrollPane);

		// Same empty-version test as above, so the user sees why the combo is disabled.
		if(versionName.equalsIgnoreCase("")){
			JLabel theLabel = new JLabel(r.getString("versionAbsent"));
			theLabel.setForeground(Color.BLUE);		
			paramPanel.add(theLabel , "unbound.bind.center.center");
			this.validate();
			this.repaint();
		}

	}

	public String getControlName() {
		return Registry.getRegistry(this).getString("solverParamStep.NAME");
	}

	public String getToolTip() {
		return Registry.getRegistry(this).getString("solverParamStep.TOOLTIP");
	}

	/**
	 * Left empty, so this step changes nothing when the wizard updates its display.
	 */
	public void setPanelDisplay(boolean nextEnabled) {
	}

	/**
	 * Getter method to return SolverName
	 */
	public String getSolver() {

		// Returns null both for the blank entry and when reading the selection throws, for example
		// when nothing is selected; load treats null as "clear the form".
		String theName = null;
		try {
			theName = solverComboBox.getSelectedItem().toString();
			if (theName.equalsIgnoreCase("")) {
				theName = null;
			}
		} catch (Exception e) {			
		}
		return theName;
	}

	/**
	 * Method to create form type name from the LOV value along with the
	 * configured form suffix
	 */
	public String getSolverParamFormTypeName(String theSolverName) {

		String theName = "";
		String theSuffix = "";
		IMANTypeService typeService = null;

		try {
			IMANPreferenceService prefService = session.getPreferenceService();
			versionName = prefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVER_VERSIONNAME);
			theSuffix = prefService.getString(IMANPreferenceService.IMAN_preference_all, SOLVERPARAM_FORM_SUFFIX);

		} catch (Exception e) {			
		}

		if (versionName.equalsIgnoreCase("")) {
			MessageBox.post(parentFrame, r.getString("versionAbsent"), r
					.getString("warning.TITLE"), MessageBox.WARNING);
			return "";

		} else {

			// Default used when the suffix preference is empty.
			if (theSuffix.equalsIgnoreCase(""))
				theSuffix = "SolverParam Form";

			try {
				typeService = session.getTypeService();

				// For example, "V1" + "Nastran" + "SolverParam Form" gives "V1NastranSolverParam
				// Form".
				theName = versionName + theSolverName + theSuffix;

				try {
					// A type with exactly the composed name wins; a failed lookup falls through to
					// the class search.
					if (typeService.getTypeComponent(theName) != null)

						return theName;
				} catch (Exception e) {
					// ignore
				}

				// find the CAE solver class for this solver
				IMANClassService theCAEClassService = session
						.getClassService();

				IMANClass theCAESolverManagerStore = theCAEClassService
						.find("CAESolverManagerStore");

				IMANClass[] theSolverClasses = theCAESolverManagerStore
						.getAllSubClasses();

				String theClassName;
				IMANClass theSolverClass = null;
				// Picks the first subclass of CAESolverManagerStore whose class name starts with
				// the version and whose "solver_name" initial value matches the solver, ignoring
				// case.
				for (int j = 0, n = theSolverClasses.length; j < n; j++) {
					theClassName = theSolverClasses[j].getClassName();
					if (theClassName.startsWith(versionName)
							&& theSolverClasses[j].getAttributeInitialValue(
									"solver_name").equalsIgnoreCase(theSolverName)) {
						theSolverClass = theSolverClasses[j];
						break;
					}
				}

				String dispName = "";

				// Get all Form type display names
				String[] displayableTypeNames = IMANUtilities
						.getDisplayableTypeNames(session, "Form");

				// Picks the first displayable form type whose defining class is that solver class
				// and whose name starts with the version and ends with the suffix. If no solver
				// class was found, the call on a null reference throws and the outer catch returns
				// the composed name.
				for (int i = 0, m = displayableTypeNames.length; i < m; i++) {

					IMANComponentType type1 = typeService
							.getTypeComponent(displayableTypeNames[i]);
					if (type1 instanceof IMANComponentFormType) {
						IMANComponentFormType formType1 = (IMANComponentFormType) type1;
						String defCls = formType1.getDefClassName(formType1);

						if (theSolverClass.getClassName().equals(defCls)
								&& displayableTypeNames[i]
										.startsWith(versionName)) {
							if (displayableTypeNames[i].endsWith(theSuffix)) {
								dispName = displayableTypeNames[i];
								break;
							}
						}
					}
				}
				// With no match, the composed name from above is returned unchanged.
				if (dispName.length() > 0) {
					theName = dispName;
				}

			} catch (Exception e) {				
			}
		}

		return theName;

	}

	/**
	 * To load the screen.
	 */
	public void load() {

		IMANProperty[] imanProperties = null;
		Object[] values = null;
		String[] propNames = null;
		int iType = 0;

		/* Check if the same solver is already loaded then directly return */
		try {
			// On the first call solverName is null, so the comparison throws, the catch swallows
			// it and loading goes ahead. Both branches return, so the same solver is never loaded
			// twice in a row.
			if (solverName.equalsIgnoreCase(solverComboBox
					.getSelectedItem().toString())) {
				if (solverForm == null) {
					return;
				} else {
					return;
				}

			}
		} catch (Exception e) {			
		}

		// Cleared before any outcome, so a failed load leaves the parameter area empty.
		paramPanel.removeAll();

		solverName = getSolver();

		// A blank selection resets the form state; adding the null panel is wrapped in a try so
		// any failure there is ignored.
		if (solverName == null) {
			solverForm = null;
			formPanel = null;
			try {
				paramPanel.add("top.nobind.center.center", formPanel);
			} catch (Exception e) {		
			}
			this.validate();
			this.repaint();
			return;
		}

		// get property names and values from the solver form
		try {
			// Reset here, so the following test always passes and a fresh form is created for each
			// newly chosen solver.
			solverForm = null;

			if (solverForm == null) {

				solverFormType = getSolverParamFormTypeName(solverComboBox
						.getSelectedItem().toString());

				// For example, item "000123" at revision "A" gives "000123/A-SolverParamForm".
				String theName = itemPanel.getItemId() + "/"
						+ itemPanel.getItemRev() + "-" + "SolverParamForm";

				// Try to find the component which as type as the
				// String
				try {
					IMANTypeService typeService = session.getTypeService();

					IMANComponentFormType theForm = (IMANComponentFormType) typeService
							.getTypeComponent(solverFormType);

					solverForm = theForm.create(theName, "",
							solverFormType, false);

				} catch (Exception e) {
					// solverName is reset so that choosing this solver again retries rather than
					// hitting the early return.
					solverName = null;
					String theMsg = r.getString("failFindSolverForm");
					MessageBox.post(parentFrame, theMsg, r
							.getString("error.TITLE"), MessageBox.WARNING);
					return;
				}
			}

			if (solverForm == null) {
				solverName = null;
				String theMsg = r.getString("failFindSolverForm");
				MessageBox.post(parentFrame, theMsg,
						r.getString("error.TITLE"), MessageBox.WARNING);
				return;
			}

			// Always true at this point, since imanProperties starts out null in this method.
			if (imanProperties == null) {
				imanProperties = solverForm.getFormIMANProperties();
			}

			formPanel = FormLoader.load(solverForm);

		} catch (Exception e) {			
			solverName = null;
			formPanel = null;
			MessageBox.post(parentFrame, r.getString("failFindSolverForm"), r
					.getString("error.TITLE"), MessageBox.WARNING);
			this.validate();
			this.repaint();
			return;
		}

		// iType is set to 0 at the top and never changed, so this block and the setValues call
		// below always run.
		if (iType == 0) {
			try {
				values = new Object[imanProperties.length];
				for (int i = 0; i < imanProperties.length; i++) {
					// values is newly allocated, so every slot is null and is filled here. Scalar
					// properties use their UIF value, and arrays are read by descriptor type;
					// array types not listed in the switch stay null.
					if (values[i] == null || values[i].equals("")) {
						if (imanProperties[i].isNotArray())
							values[i] = imanProperties[i].getUIFValue();
						else {
							switch (imanProperties[i].getDescriptor().getType()) {
							case IMANProperty.PROP_short:
								values[i] = imanProperties[i].getShortValueArray();
								break;
							case IMANProperty.PROP_int:
								values[i] = imanProperties[i].getIntValueArray();
								break;
							case IMANProperty.PROP_date:
								values[i] = imanProperties[i].getDateValueArray();
								break;
							case IMANProperty.PROP_float:
								values[i] = imanProperties[i].getFloatValueArray();
								break;
							case IMANProperty.PROP_double:
								values[i] = imanProperties[i].getDoubleValueArray();
								break;
							case IMANProperty.PROP_char:
								values[i] = imanProperties[i].getCharValueArray();
								break;
							case IMANProperty.PROP_logical:
								values[i] = imanProperties[i].getLogicalValueArray();
								break;
							case IMANProperty.PROP_string:
								values[i] = imanProperties[i].getStringValueArray();
								break;
							// reference and relation property types
							case IMANProperty.PROP_typed_reference:
							case IMANProperty.PROP_untyped_reference:
							case IMANProperty.PROP_external_reference:
							case IMANProperty.PROP_typed_relation:
							case IMANProperty.PROP_untyped_relation:
								values[i] = imanProperties[i].getReferenceValueArray();
								break;
							case IMANProperty.PROP_note:
								values[i] = imanProperties[i].getNoteValueArray();
								break;
							}
						}
					}
				}

				// Names are kept in the same order as values, so index i pairs a name with its
				// value in setValues.
				propNames = new String[imanProperties.length];
				for (int i = 0; i < imanProperties.length; i++) {
					propNames[i] = imanProperties[i].getPropertyName();
				}
			} catch (Exception e) {				
				
			}
		}

		if (formPanel != null) {
			if (iType == 0) {
				formPanel.setValues(propNames, values);
			}
			paramPanel.add("top.nobind.center.center", formPanel);
			this.validate();
			this.repaint();

		}

		// Runs on the path with no form panel as well, so the cleared area is redrawn.
		this.validate();
		this.repaint();
	}

	/**
	 * Saves the loaded solver parameter form, if any.
	 */
	public void saveForm() throws Exception {

		// Does nothing when no form is loaded; errors from the form's own save go to the caller.
		if (formPanel != null) {
			formPanel.saveForm();
		}

	}


	/**
	 * To create combo box with given values.
	 * 
	 */
	class LOV extends DefaultComboBoxModel {
		/**
		 * The leading blank entry lets the user choose no solver, which getSolver turns into null.
		 */
		public LOV(String[] items) {
			addElement("");
			for (int i = 0; i < items.length; i++) {
				addElement(items[i]);				
			}
		}
	}

	/*
	 * SolverParamForm property, It stores the Solver parameters form Name
	 * suffix to be used for the Solver Parameter Form.
	 */
	public static final String SOLVERPARAM_FORM_SUFFIX = "CAE_solverparam_form_suffix";
	/*
	 * SolverTypes_LOV property, It stores the LOV Name suffix to be used for
	 * Solver types list.
	 */
	public static final String SOLVERTYPES_LOV_SUFFIX = "CAE_solvertypes_listofvalues_suffix";

	/*
	 * Solver_Version property, It stores the Version Name to be used for Solver
	 * types list.
	 */
	public static final String SOLVER_VERSIONNAME = "NX_CAE_solver_version";

}
