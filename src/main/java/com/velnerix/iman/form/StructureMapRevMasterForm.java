/*
 * Edits a structure map revision's properties in a right-aligned label column beside a domain
 * combo box and length-limited text fields. The constructor runs initializeUI before loadForm,
 * because loadForm writes into the components that initializeUI creates. loadForm fills each
 * component from the property with the matching name and records the pair in propertyAndUIComp.
 * saveForm walks those pairs, copies each component's text back and sends all the properties in
 * one setIMANProperties call. setFormAttributes pushes values from another property array into the
 * same mapped components, matching by name.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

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

/**
 * Master form for structure map revisions.
 */
public class StructureMapRevMasterForm extends AbstractIMANForm implements SwingConstants
{
	private JLabel domainLabel;
	private JLabel pIdLabel;
	private JLabel pvIdLabel;
	private JLabel sNoLabel;
	private JLabel commLabel;
	private JLabel ud1Label;
	private JLabel ud2Label;
	private JLabel ud3Label;

	public JComboBox domainType;

	private iTextField pIdField;
	private iTextField pvIdField;
	private iTextField sNoField;
	private iTextArea commArea;
	private iTextField ud1Field;
	private iTextField ud2Field;
	private iTextField ud3Field;

	private JScrollPane commScrollPane;

	public JPanel irmfPanel;
	public Vector listValues;
	public IMANFormProperty[] formProperties;
	/**
	 * Maps each loaded property object to the component that shows it. saveForm and
	 * setFormAttributes visit only these pairs, so a property left out here is neither saved nor
	 * refreshed.
	 */
	public Hashtable propertyAndUIComp= new Hashtable();


	/**
	 * Constructor Method
	 * @param componentForm IMANComponentForm object
	 */
	public StructureMapRevMasterForm(IMANComponentForm componentForm)
		throws Exception
	{		
		super(componentForm);
		initializeUI();
		loadForm();
	}

	/**
	 * This method sets up the panel and add fields to it
	 */
	private void  initializeUI()
	{
		setLayout( new VerticalLayout(5,2,2,2,2));

		irmfPanel = new JPanel(new PropertyLayout(5,8));

		// RIGHT comes from SwingConstants, which the class implements.
		domainLabel = new JLabel("Domain:",RIGHT);
		pIdLabel = new JLabel("Project ID:",RIGHT);
		pvIdLabel = new JLabel("Previous Version ID:",RIGHT);
		sNoLabel = new JLabel("Serial Number:",RIGHT);
		commLabel = new JLabel("Item Comment:",RIGHT);
		ud1Label = new JLabel("User Data 1:",RIGHT);
		ud2Label = new JLabel("User Data 2:",RIGHT);
		ud3Label = new JLabel("User Data 3:",RIGHT);

		domainType = new JComboBox();

		// Each field's setLengthLimit value differs: 16 for the project ID and user data 2, 32 for
		// the other text fields, and 240 for the comment area.
		pIdField = new iTextField(20);
		pIdField.setLengthLimit(16);
		pvIdField = new iTextField(20);
		pvIdField.setLengthLimit(32);
		sNoField = new iTextField(20);
		sNoField.setLengthLimit(32);
		commArea = new iTextArea(3,30);
		commArea.setLengthLimit(240);
		commArea.setLineWrap(true);
		commArea.setWrapStyleWord(true);
		commScrollPane = new JScrollPane(commArea);

		ud1Field= new iTextField(20);
		ud2Field = new iTextField(20);
		ud3Field= new iTextField(20);

		ud1Field.setLengthLimit(32);
		ud2Field.setLengthLimit(16);
		ud3Field.setLengthLimit(32);

		listValues = new Vector();

		//add components to the panel
		irmfPanel.add("1.1.right.top",domainLabel);
		// Rows 1 to 8 put each label at .1 and its component at .2. The comment row adds the
		// scroll pane rather than the text area itself.
		irmfPanel.add("1.2",domainType);
		irmfPanel.add("2.1.right.top",pIdLabel);
		irmfPanel.add("2.2",pIdField);
		irmfPanel.add("3.1.right.top",pvIdLabel);
		irmfPanel.add("3.2",pvIdField);
		irmfPanel.add("4.1.right.top",sNoLabel);
		irmfPanel.add("4.2",sNoField);
		irmfPanel.add("5.1.right.top",commLabel);
		irmfPanel.add("5.2",commScrollPane);
		irmfPanel.add("6.1.right.top",ud1Label);
		irmfPanel.add("6.2",ud1Field);
		irmfPanel.add("7.1.right.top",ud2Label);
		irmfPanel.add("7.2",ud2Field);
		irmfPanel.add("8.1.right.top",ud3Label);
		irmfPanel.add("8.2",ud3Field);
		
		//finally add the panel to the form
		add("top.bind.center.center",irmfPanel);
	}

	/**
	 * This method loads form properties and populates the corresponding components.
	 * It also identifies LOV's defined and populates the components.
	 */
	public void loadForm()
		throws IMANException
	{
		try
		{
			//Get the Form property list
			formProperties = getFormComponent().getAllFormProperties();

			// The property array is used directly, with no null check.
			for (int i = 0; i < formProperties.length; i++)
			{
				String propName = formProperties[i].getPropertyName();
				String value = formProperties[i].getUIFValue();
				IMANComponentListOfValues lovCompo = formProperties[i].getLOV();

				// Among properties with an LOV, only the one named domain is handled, and LOV
				// properties with any other name are skipped. A domain property without an LOV
				// matches none of the names in the else branch.
				if (lovCompo != null)
				{
					String[] entryList = lovCompo.getListOfValues().getStringListOfValues();

					if ( propName.equals("domain") )
					{
						// The combo model is rebuilt from the LOV entries, in order, on each load.
						LOV lovList = new LOV(entryList);
						domainType.setModel(lovList);
						// The domain is mapped only when its value is non-null, so a null domain
						// is left out of saveForm.
						if(value!=null)
						{
							domainType.setSelectedItem(value);
							propertyAndUIComp.put(formProperties[i],domainType);
						}
					}
				}
				else
				{

					// Each name fills one field, and the property object becomes the map key so
					// that saveForm can later write that field's text back to it.
					if( propName.equals("item_comment") )
					{
						commArea.setText(value);
						propertyAndUIComp.put(formProperties[i],commArea);
					}
					else if( propName.equals("previous_version_id") )
					{
						pvIdField.setText(value);
						propertyAndUIComp.put(formProperties[i],pvIdField);
					}
					else if( propName.equals("project_id") )
					{
						pIdField.setText(value);
						propertyAndUIComp.put(formProperties[i],pIdField);
					}
					else if( propName.equals("serial_number") )
					{
						sNoField.setText(value);
						propertyAndUIComp.put(formProperties[i],sNoField);
					}
					else if( propName.equals("user_data_1") )
					{
						ud1Field.setText(value);
						propertyAndUIComp.put(formProperties[i],ud1Field);
					}
					else if( propName.equals("user_data_2") )
					{
						ud2Field.setText(value);
						propertyAndUIComp.put(formProperties[i],ud2Field);
					}
					else if( propName.equals("user_data_3") )
					{
						ud3Field.setText(value);
						propertyAndUIComp.put(formProperties[i],ud3Field);
					}
				}
			}
		}
		catch(IMANException e)
		{
			// A load error is printed and passed on to the caller.
			e.printStackTrace();
			// Rethrowing makes the constructor fail as well.
			throw e;
		}
	}

	/**
	 * This method saves the components information back to the corresponding form properties
	 */
	public void saveForm()
	{
		Enumeration form = propertyAndUIComp.keys();
		Enumeration uiComp = propertyAndUIComp.elements();
		// The array holds exactly one slot per mapped pair.
		IMANFormProperty [] properties = new IMANFormProperty[propertyAndUIComp.size()];

		int i=0;
		// The key and value enumerations are advanced in step, so each property is paired with the
		// component at the same position.
		while(form.hasMoreElements())
		{
			IMANFormProperty property = (IMANFormProperty)form.nextElement();
			JComponent uiCompo = (JComponent)uiComp.nextElement();

			// The type checks run combo box, text area, text field in that order. A component that
			// matches none of them still has its property placed in the array, with the value left
			// unchanged.
			if (uiCompo instanceof JComboBox)
			{
				String value = (String) ((JComboBox) uiCompo).getSelectedItem();
				setStringToPropertyValue(property, value);
			}
			else if (uiCompo instanceof JTextArea)
			{
				String value = ((JTextArea) uiCompo).getText();
				setStringToPropertyValue(property, value);
			}
			else if (uiCompo instanceof JTextField)
			{
				String value = ((JTextField) uiCompo).getText();
				setStringToPropertyValue(property, value);
			}

			properties[i] = property;
			i++;
		}

		try
		{
			// All mapped properties go in a single call. Any error is shown with MessageBox rather
			// than thrown, since saveForm declares no exceptions.
			getFormComponent().setIMANProperties(properties);
		}
		catch(Exception e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * This method sets attributes
	 */
	public void setFormAttributes(IMANFormProperty  properties[])
	{
		Enumeration form = propertyAndUIComp.keys();
		Enumeration uiComps = propertyAndUIComp.elements();

		while(form.hasMoreElements())
		{
			IMANFormProperty property = (IMANFormProperty)form.nextElement();
			JComponent uiCompo = (JComponent)uiComps.nextElement();

			// Each mapped property is compared by name against every entry, so when several
			// entries share a name, the last one is applied.
			for (int i = 0; i < properties.length; i++)
			{
				if(property.getPropertyName().equals(properties[i].getPropertyName()))
				{
					// The trace prints only when the NewCAEItem debug switch is on.
					if(Debug.isOn("NewCAEItem"))
					{
						System.out.println("propName="+properties[i].getPropertyName()+ " value="+properties[i].getUIFValue());
					}

					// The text-field test stands apart from the combo and text-area chain. A text
					// field fails both later tests, so each component is set only once.
					if (uiCompo instanceof JTextField)
						((JTextField) uiCompo).setText(properties[i].getUIFValue());
					if (uiCompo instanceof JComboBox)
						((JComboBox) uiCompo).setSelectedItem(properties[i].getUIFValue());
					else if (uiCompo instanceof JTextArea)
						((JTextArea) uiCompo).setText(properties[i].getUIFValue());
				}
			}
		}
	}

	/**
	 * Copies the given strings, in order, into a combo box model. An empty array gives an empty
	 * model.
	 */
	class LOV extends DefaultComboBoxModel
	{
		public LOV(String[] entryList)
		{
			for( int i=0 ; i<entryList.length ; i++ )
				addElement(entryList[i]);
		}
	}
}
