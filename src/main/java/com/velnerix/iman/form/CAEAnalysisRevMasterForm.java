/*
 * Shows a form's properties as a Swing panel of labelled combo boxes and text fields, and lets the
 * user edit them. The constructor builds the widgets, then loadForm reads each form property,
 * fills the matching widget and records the pair in propertyAndUIComp. saveForm, setValues and
 * setFormAttributes work only through that map, so a property never matched in loadForm is never
 * shown or written. The four combo boxes form a chain: each is enabled only while the one above it
 * holds a non-blank choice, and blanking one clears and disables everything below it.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class CAEAnalysisRevMasterForm extends AbstractIMANForm implements
		SwingConstants
{

	private JLabel solverLabel;

	private JLabel analTypeLabel;

	private JLabel solutionTypeLabel;

	private JLabel solutionStepLabel;

	private JLabel versionNameLabel;

	private JLabel pIdLabel;

	private JLabel pvIdLabel;

	private JLabel sNoLabel;

	private JLabel commLabel;

	private JLabel ud1Label;

	private JLabel ud2Label;

	private JLabel ud3Label;

	public JComboBox solverType; // Solver List Of Values

	private JComboBox analysisType; // Analysis Type List Of Values

	private JComboBox solutionType; // Solution Type List Of Values

	private JComboBox solutionStep; // Solution Step List Of Values

	private JTextField versionName;

	private JTextField pIdField;

	private JTextField pvIdField;

	private JTextField sNoField;

	private JTextArea commArea;

	private JTextField ud1Field;

	private JTextField ud2Field;

	private JTextField ud3Field;

	private JScrollPane commScrollPane;

	public JPanel irmfPanel;

	public Vector listValues;

	private IMANSession session;

	/**
	 * Holds every property of the form from the latest loadForm, including those that got no
	 * widget.
	 */
	public IMANFormProperty[] formProperties;

	/**
	 * Maps each loaded IMANFormProperty to the widget that edits it. Only loadForm fills it, and
	 * the save and fill methods read it.
	 */
	public Hashtable propertyAndUIComp;

	/**
	 * Preference key whose value, rather than the stored property value, is put in the Version
	 * field when the form loads.
	 */
	public static final String SOLVER_VERSIONNAME = "NX_CAE_solver_version";

	/**
	 * The widgets must exist before loadForm, because it swaps their models and registers them in
	 * the map created just above. An IMANException from loading leaves the constructor.
	 */
	public CAEAnalysisRevMasterForm(
			IMANComponentForm irmFormComponent)			throws Exception
	{
		super(irmFormComponent);
		session = (IMANSession) irmFormComponent.getSession();
		propertyAndUIComp = new Hashtable();
		initializeUI();
		loadForm();

	}

	private void initializeUI()
	{

		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		irmfPanel = new JPanel(new PropertyLayout(5, 8));
		solverLabel = new JLabel("Solver:", RIGHT);
		analTypeLabel = new JLabel("Analysis Type:", RIGHT);
		solutionTypeLabel = new JLabel("Solution Type:", RIGHT);
		solutionStepLabel = new JLabel("Solution Step:", RIGHT);
		versionNameLabel = new JLabel("Version:", RIGHT);
		pIdLabel = new JLabel("Project ID:", RIGHT);
		pvIdLabel = new JLabel("Previous Version ID:", RIGHT);
		sNoLabel = new JLabel("Serial Number:", RIGHT);
		commLabel = new JLabel("Item Comment:", RIGHT);
		ud1Label = new JLabel("User Data 1:", RIGHT);
		ud2Label = new JLabel("User Data 2:", RIGHT);
		ud3Label = new JLabel("User Data 3:", RIGHT);

		solverType = new JComboBox();
		analysisType = new JComboBox();
		solutionType = new JComboBox();
		solutionStep = new JComboBox();
		versionName = new JTextField(10);
		pIdField = new JTextField(20);
		pvIdField = new JTextField(20);
		sNoField = new JTextField(20);
		commArea = new JTextArea(3, 30);
		commArea.setLineWrap(true);
		commArea.setWrapStyleWord(true);
		commScrollPane = new JScrollPane(commArea);
		ud1Field = new JTextField(20);
		ud2Field = new JTextField(20);
		ud3Field = new JTextField(20);
		listValues = new Vector();

		// Disabling Analysis Type, Solution Type and Solution Step
		// Initially
		analysisType.setEnabled(false);
		solutionType.setEnabled(false);
		solutionStep.setEnabled(false);

		// Enables analysisType once a non-blank solver is picked. Picking the blank entry disables
		// the three lower combos and moves each to index 0, the blank entry that LOV puts first,
		// and those changes fire the lower listeners in turn. The empty catch absorbs the
		// IllegalArgumentException that setSelectedIndex(0) throws for a lower combo whose model
		// loadForm never replaced and so is still empty.
		solverType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				String item = (String) solverType.getSelectedItem();
				if (item.equalsIgnoreCase(""))
				{
					try
					{
						analysisType.setEnabled(false);
						solutionType.setEnabled(false);
						solutionStep.setEnabled(false);
						analysisType.setSelectedIndex(0);
						solutionType.setSelectedIndex(0);
						solutionStep.setSelectedIndex(0);
					} catch (Exception ex)
					{
					}

				} else
				{
					analysisType.setEnabled(true);
				}

			}
		});
		// Same rule one level down: a blank analysis type resets solution type and step, and a
		// non-blank one enables only solution type.
		analysisType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				String item = (String) analysisType.getSelectedItem();
				if (item.equalsIgnoreCase(""))
				{
					try
					{
						solutionType.setEnabled(false);
						solutionStep.setEnabled(false);
						solutionType.setSelectedIndex(0);
						solutionStep.setSelectedIndex(0);
					} catch (Exception ex)
					{
					}

				} else
				{
					solutionType.setEnabled(true);
				}

			}
		});
		// Last link of the chain: solution step follows the solution type selection.
		solutionType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				String item = (String) solutionType.getSelectedItem();
				if (item.equalsIgnoreCase(""))
				{
					try
					{
						solutionStep.setEnabled(false);
						solutionStep.setSelectedIndex(0);
					} catch (Exception ex)
					{
					}

				} else
				{
					solutionStep.setEnabled(true);
				}

			}
		});

		// Each label is added with the same leading number as its widget, the label with a second
		// part of 1 and the widget with 2, giving twelve pairs numbered 1 to 12.
		irmfPanel.add("1.1.center.right.resizable.resizable", solverLabel);
		irmfPanel.add("1.2.center.left.resizable.resizable", solverType);
		irmfPanel.add("2.1.center.right.resizable.resizable", analTypeLabel);
		irmfPanel.add("2.2.center.left.resizable.resizable", analysisType);
		irmfPanel
				.add("3.1.center.right.resizable.resizable", solutionTypeLabel);
		irmfPanel.add("3.2.center.left.resizable.resizable", solutionType);
		irmfPanel
				.add("4.1.center.right.resizable.resizable", solutionStepLabel);
		irmfPanel.add("4.2.center.left.resizable.resizable", solutionStep);
		irmfPanel.add("5.1.center.right.resizable.resizable", versionNameLabel);
		irmfPanel.add("5.2.center.left.resizable.resizable", versionName);
		irmfPanel.add("6.1.center.right.resizable.resizable", pIdLabel);
		irmfPanel.add("6.2.center.left.resizable.resizable", pIdField);
		irmfPanel.add("7.1.center.right.resizable.resizable", pvIdLabel);
		irmfPanel.add("7.2.center.left.resizable.resizable", pvIdField);
		irmfPanel.add("8.1.center.right.resizable.resizable", sNoLabel);
		irmfPanel.add("8.2.center.left.resizable.resizable", sNoField);
		irmfPanel.add("9.1.center.right.resizable.resizable", commLabel);
		irmfPanel.add("9.2.center.left.resizable.resizable", commScrollPane);
		irmfPanel.add("10.1.center.right.resizable.resizable", ud1Label);
		irmfPanel.add("10.2.center.left.resizable.resizable", ud1Field);
		irmfPanel.add("11.1.center.right.resizable.resizable", ud2Label);
		irmfPanel.add("11.2.center.left.resizable.resizable", ud2Field);
		irmfPanel.add("12.1.center.right.resizable.resizable", ud3Label);
		irmfPanel.add("12.2.center.left.resizable.resizable", ud3Field);
		add("top.bind.center.center", irmfPanel);

	}

	/**
	 * Walks each property of the form once. A property that has a list of values is matched only
	 * against the four combo names, and one without a list only against the text names, so a name
	 * that arrives with the other kind stays unregistered. An IMANException is printed and
	 * rethrown, and the map keeps the pairs registered before the failure.
	 */
	public void loadForm() throws IMANException
	{
		try
		{
			//getting all the form properties
			formProperties = this.getFormComponent().getAllFormProperties();
			for (int i = 0; i < formProperties.length; i++)
			{

				String propName = formProperties[i].getPropertyName();
				String value = formProperties[i].getUIFValue();
				IMANComponentListOfValues iComp = formProperties[i].getLOV();
				if (iComp != null)
				{
					/*
					 * if the corresponding property is list of values the
					 * corresponding list of values will be displayed in a
					 * combobox
					 */
					String lov[] = iComp.getListOfValues()
							.getStringListOfValues();
					if (propName.equals("solver_name"))
					{
						// The new LOV model starts with the blank entry selected. setSelectedItem
						// then fires the item listener, which enables the next combo down when the
						// stored value is in the list.
						solverType.setModel(new LOV(lov));
						// A combo is registered even when the stored value is null, so the
						// user's pick is saved. A value missing from the list leaves the blank
						// selected, because a non-editable JComboBox ignores items outside its
						// model.
						if (value != null)
						{
							solverType.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i],
								solverType);
					} else if (propName.equals("analysis_type"))
					{
						// Properties may come in any order. A stored analysis type therefore
						// enables solutionType even when no solver is stored, while analysisType
						// itself stays disabled.
						analysisType.setModel(new LOV(lov));
						if (value != null)
						{
							analysisType.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i],
								analysisType);
					} else if (propName.equals("solution_type"))
					{
						solutionType.setModel(new LOV(lov));
						if (value != null)
						{
							solutionType.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i],
								solutionType);
					} else if (propName.equals("solution_step"))
					{
						solutionStep.setModel(new LOV(lov));
						if (value != null)
						{
							solutionStep.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i],
								solutionStep);
					}
				} else
				{
					if (propName.equals("version_name"))
					{
						// The Version field starts from this preference and not from the stored
						// value, so a save writes the preference value unless the user edits it.
						String version = session.getPreferenceService()
								.getString(IMANPreferenceService.IMAN_preference_all,
										SOLVER_VERSIONNAME);
						versionName.setText(version);
						propertyAndUIComp.put(formProperties[i], versionName);
					}
					// This is a plain if rather than else-if, but version_name matches none of the
					// names below, so each property still lands in at most one branch.
					if (propName.equals("item_comment"))
					{
						commArea.setText(value);
						propertyAndUIComp.put(formProperties[i], commArea);
					} else if (propName.equals("previous_version_id"))
					{
						pvIdField.setText(value);
						propertyAndUIComp.put(formProperties[i], pvIdField);
					} else if (propName.equals("project_id"))
					{
						pIdField.setText(value);
						propertyAndUIComp.put(formProperties[i], pIdField);
					} else if (propName.equals("serial_number"))
					{
						sNoField.setText(value);
						propertyAndUIComp.put(formProperties[i], sNoField);
					} else if (propName.equals("user_data_1"))
					{
						ud1Field.setText(value);
						propertyAndUIComp.put(formProperties[i], ud1Field);
					} else if (propName.equals("user_data_2"))
					{
						ud2Field.setText(value);
						propertyAndUIComp.put(formProperties[i], ud2Field);
					} else if (propName.equals("user_data_3"))
					{
						ud3Field.setText(value);
						propertyAndUIComp.put(formProperties[i], ud3Field);
					}
				}
			}

		} catch (IMANException ex)
		{
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * Writes each registered widget's current text or selection into its property through the
	 * inherited setStringToPropertyValue, then hands the whole array to the form in one call. A
	 * failure there is shown in a message box and not thrown.
	 */
	public void saveForm()
	{
		// keys() and elements() of an unchanged Hashtable walk the table in the same order, so the
		// n-th key belongs with the n-th widget.
		Enumeration propEnum = propertyAndUIComp.keys();
		Enumeration compEnum = propertyAndUIComp.elements();
		// Every registered widget is a combo, a text area or a text field, so each slot of this
		// array receives a property. A combo left on the blank entry is written as an empty
		// string.
		IMANFormProperty properties[] = new IMANFormProperty[propertyAndUIComp
				.size()];
		int i = 0;
		while (propEnum.hasMoreElements())
		{
			IMANFormProperty tempProp = (IMANFormProperty) propEnum
					.nextElement();
			JComponent tempComp = (JComponent) compEnum.nextElement();

			if (tempComp instanceof JComboBox)
			{
				setStringToPropertyValue(tempProp, (String) ((JComboBox) tempComp)
						.getSelectedItem());
			} else if (tempComp instanceof JTextArea)
			{
				setStringToPropertyValue(tempProp, ((JTextArea) tempComp).getText());
			} else if (tempComp instanceof JTextField)
			{
				setStringToPropertyValue(tempProp, ((JTextField) tempComp)
						.getText());
			}
			properties[i] = tempProp;
			i++;
		}
		try
		{
			getFormComponent().setIMANProperties(properties);
		} catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * Fills the empty widgets with the values handed in for their properties (on Revise, the base
	 * revision's), as the automatic form does; saveForm then writes them.
	 */
	public void setValues(String[] keywords, Object[] values)
	{
		Enumeration propEnum = propertyAndUIComp.keys();
		while (propEnum.hasMoreElements())
		{
			IMANFormProperty tempProp = (IMANFormProperty) propEnum
					.nextElement();
			JComponent tempComp = (JComponent) propertyAndUIComp.get(tempProp);

			// values must be at least as long as keywords, since values[i] is read for each
			// keyword index. Non-String values are skipped.
			for (int i = 0; i < keywords.length; i++)
			{
				if (!tempProp.getPropertyName().equals(keywords[i])
						|| !(values[i] instanceof String))
					continue;
				// A combo counts as empty while it shows the blank entry, and a value missing from
				// its list leaves it blank. A text widget is filled only when its text has length
				// 0, so anything already there wins. Example: keywords {"project_id"} and values
				// {"P7"} set an empty Project ID field to P7, while a field holding "P3" keeps P3.
				if (tempComp instanceof JComboBox)
				{
					if ("".equals(((JComboBox) tempComp).getSelectedItem()))
						((JComboBox) tempComp).setSelectedItem(values[i]);
				} else if (((JTextComponent) tempComp).getText().length() == 0)
				{
					((JTextComponent) tempComp).setText((String) values[i]);
				}
			}
		}
	}

	/**
	 * Unlike setValues, overwrites each registered widget with the matching property's value
	 * whatever it already shows, including the Version field that loadForm filled from the
	 * preference. When the array names a property twice, the later entry wins, and properties with
	 * no registered widget are ignored.
	 */
	public void setFormAttributes(IMANFormProperty properties[])
	{
		Enumeration propEnum = propertyAndUIComp.keys();
		Enumeration compEnum = propertyAndUIComp.elements();
		while (propEnum.hasMoreElements())
		{
			IMANFormProperty tempProp = (IMANFormProperty) propEnum
					.nextElement();
			JComponent tempComp = (JComponent) compEnum.nextElement();

			for (int i = 0; i < properties.length; i++)
			{
				if (tempProp.getPropertyName().equals(
						properties[i].getPropertyName()))
				{
					// Prints the name and value only while the "NewCAEItem" debug switch is on.
					if (Debug.isOn("NewCAEItem"))
					{
						System.out.println("propName="
								+ properties[i].getPropertyName() + " value="
								+ properties[i].getUIFValue());
					}

					// A JTextField is neither a combo nor a text area, so the separate if never
					// sets one widget twice.
					if (tempComp instanceof JTextField)
					{
						((JTextField) tempComp).setText(properties[i]
								.getUIFValue());
					}
					// The combos are not editable, so a value outside the list leaves the current
					// selection unchanged.
					if (tempComp instanceof JComboBox)
					{
						((JComboBox) tempComp).setSelectedItem(properties[i]
								.getUIFValue());
					} else if (tempComp instanceof JTextArea)
					{
						((JTextArea) tempComp)
								.setText(properties[i].getUIFValue());
					}
				}
			}
		}
	}

	/**
	 * Returns the selection as text, or null only when the combo has no selection. Once loadForm
	 * has installed an LOV model, the blank entry comes back as an empty string rather than null.
	 */
	public String getSolver()
	{
		if (solverType.getSelectedItem() != null)
			return solverType.getSelectedItem().toString();
		else
			return null;
	}

	public String getAnalysisType()
	{
		if (analysisType.getSelectedItem() != null)
			return analysisType.getSelectedItem().toString();
		else
			return null;
	}

	public String getSolutionType()
	{
		if (solutionType.getSelectedItem() != null)
			return solutionType.getSelectedItem().toString();
		else
			return null;
	}

	public String getSolutionStep()
	{
		if (solutionStep.getSelectedItem() != null)
			return solutionStep.getSelectedItem().toString();
		else
			return null;
	}

	/**
	 * List model whose first entry is an empty string, followed by the given values in order with
	 * duplicates kept. DefaultComboBoxModel selects the first element added when nothing is
	 * selected, so a new model starts on the blank entry, which the listeners and setValues treat
	 * as no choice. Example: {"A","B"} gives "", "A", "B" with "" selected.
	 */
	class LOV extends DefaultComboBoxModel
	{
		public LOV(String items[])
		{
			this.addElement("");
			int size = items.length;
			for (int i = 0; i < size; i++)
				this.addElement(items[i]);
		}
	}
}
