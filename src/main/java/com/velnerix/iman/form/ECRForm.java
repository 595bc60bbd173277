/*
 * Builds a Swing panel for an ECR form component, fills it from the form's stored properties and
 * writes the user's edits back. The constructor first builds five stacked sub-panels, whose labels
 * come from the properties' display names, and then loadForm fills the widgets. loadForm also
 * records each matched property with its widget in a shared table, and saveForm and isFormSavable
 * both walk that table. The number, requestor, phone, date and description fields are read from
 * the change revision reached through data_file and change_rev, and they are never written back.
 * initializeUI must run before loadForm, because loadForm writes into widgets that only the panel
 * builders create.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/** The Class ECRForm implements an ECR Form .
 * This class extends AbstractIMANForm class .
 */
public class ECRForm extends AbstractIMANForm 
{
	/**
	 * Shows the change item id and revision id joined by a slash; like the other greyed fields it
	 * is filled only by loadForm and never saved.
	 */
	private JTextField ecrnumbField;
	private JComboBox deptList;
	private JComboBox crtypeList;
	private JComboBox priorityList;
	private JTextField reqField;
	private JTextField phoneField;
	private JTextField dateOneField;
	private JComboBox fasttrackList;
	private JTextArea descriptionText;
	private JTextArea factorsText;
	private JTextField nonrecurcostField;
	private JTextField recurcostField;
	private JComboBox reviewresultList;
	private JComboBox techrevpriorList;
	private JTextArea	solutionText;	
	private Registry registry;
	/**
	 * Maps each IMANFormProperty to the widget that edits it; filled only by loadForm, so a widget
	 * counts for saving or validation only if its property name was matched there.
	 */
	private Hashtable propertyAndUIComp;
	
	private IMANComponentForm theForm = null;
	
	/**
	 * Label texts for the editable properties, each a display name plus ":". A field stays null if
	 * the form has no property of that name or reading the properties failed.
	 */
	private String cr_type_name;
	private String cr_prior_name;
    private String cr_dept_name;
    private String cr_fast_name;
    private String cr_impl_name;
    private String cr_nonrec_name;
    private String cr_rec_name;
    private String cr_trprior_name;
    private String cr_soln_name;
    private String cr_trres_name;
	/**Constructor of ECRForm class . It creates an ECR Form panel
	 * @param the associated IMANComponentForm object
	 */
	public ECRForm(IMANComponentForm iMANComp) throws Exception{
		// The order matters: the registry must exist before initializeUI reads label strings, and
		// initializeUI creates the widgets that loadForm then fills.
		super(iMANComp);
		registry = Registry.getRegistry(this);
    	propertyAndUIComp = new Hashtable();
		initializeUI();
		loadForm();
	}
	
	/** Saves the ECR Data .	 */
	public void saveForm() {
		// Both enumerations are advanced in step to pair each key with its widget, so they must
		// visit entries in the same order and the table must not change during the walk.
		Enumeration prop = propertyAndUIComp.keys();
		Enumeration comp = propertyAndUIComp.elements();
		// Sized to the table, and every loop pass fills one slot, so the array has no null gaps.
		IMANFormProperty[] ifps = new IMANFormProperty[propertyAndUIComp.size()];
		int i = 0;
		while(prop.hasMoreElements()) {
			IMANFormProperty property = (IMANFormProperty)prop.nextElement();
			JComponent uicomp = (JComponent)comp.nextElement();
			if(uicomp instanceof JComboBox) {
				// If the list's model is empty, nothing is selected and null is passed on.
				setStringToPropertyValue(property, ((String)((JComboBox)uicomp).getSelectedItem()));
			}
			else if(uicomp instanceof JTextArea) {
				setStringToPropertyValue(property, ((JTextArea)uicomp).getText());
			}
			else if(uicomp instanceof JTextField) {
				String value = ((JTextField)uicomp).getText();
				// An empty cost field is stored as "0.00", while any other empty text is stored as
				// an empty string.
				if((((JTextField)uicomp).equals(nonrecurcostField) || ((JTextField)uicomp).equals(recurcostField)) && value.length() == 0) {
					value = "0.00";
				}
				setStringToPropertyValue(property, value);
			}
			ifps[i] = property;
			i++;
		}
		try {
			// All collected properties are written in one call, and a failure is shown to the user
			// rather than thrown to the caller.
			getFormComponent().setIMANProperties(ifps);
		} catch (Exception e) {			
			MessageBox.post(e);
		} 
	}
	
	/** Load the ECR properties from database
	 * @throws IMANException 
	 */
	public void loadForm() throws IMANException {
		try {
			// Properties with a list of values go to combo boxes and the rest go to text widgets.
			// A property with a name not matched below gets no widget and is never saved.
			IMANFormProperty[] formProperties = getFormComponent().getAllFormProperties();
			for(int i=0; i<formProperties.length; i++) {
				String name = formProperties[i].getPropertyName();
				String value = formProperties[i].getUIFValue();
				IMANComponentListOfValues lov = formProperties[i].getLOV();
				if(lov != null) {
					String[] lovs = lov.getListOfValues().getStringListOfValues();
					if(name.equals("cr_priority")) {
						priorityList.setModel(new LOV(lovs));
						// On an uneditable JComboBox, a value that is not in the list leaves the
						// current selection, which is the first list entry added by LOV.
						if(value != null) {
							priorityList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], priorityList);
					}
					else if(name.equals("cr_type")) {
						crtypeList.setModel(new LOV(lovs));
						if(value != null) {
							crtypeList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], crtypeList); 
					}
					else if(name.equals("department")) {
						deptList.setModel(new LOV(lovs));
						if(value != null) {
							deptList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], deptList); 
					}
					else if(name.equals("fast_track")) {
						fasttrackList.setModel(new LOV(lovs));
						if(value != null) {
							fasttrackList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], fasttrackList); 
					}
					else if(name.equals("tr_priority")) {
						techrevpriorList.setModel(new LOV(lovs));
						if(value != null) {
							techrevpriorList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], techrevpriorList); 
					}
					else if(name.equals("tr_result")) {
						reviewresultList.setModel(new LOV(lovs));
						if(value != null) {
							reviewresultList.setSelectedItem(value);
						}
						propertyAndUIComp.put(formProperties[i], reviewresultList); 
					}
				}
				else {
					if(name.equals("impl_time")) {
						if(value != null) {
							factorsText.setText(value);
						}
						propertyAndUIComp.put(formProperties[i], factorsText); 
					}
					else if(name.equals("non_rec_cost")) {
						if(value != null) {
							// Cuts the stored text to two decimals without rounding, e.g.
							// "12.3456" shows as "12.34", so saving unchanged can shorten the
							// stored value.
							String truncated = truncateDecimalAt2(value);
							if(truncated != null) {
								nonrecurcostField.setText(truncated);
							}
						}
						propertyAndUIComp.put(formProperties[i], nonrecurcostField); 
					}
					else if(name.equals("prop_soln")) {
						if(value != null) {
							solutionText.setText(value);
						}
						propertyAndUIComp.put(formProperties[i], solutionText); 
					}
					else if(name.equals("rec_cost")) {
						if(value != null) {
							String truncated = truncateDecimalAt2(value);
							if(truncated != null) {
								recurcostField.setText(truncated);
							}
						}
						propertyAndUIComp.put(formProperties[i], recurcostField); 
					}
					
				}
			}
		} catch (IMANException e1) {
			// A failure here is only printed; the lookup of the change revision below still runs.
			e1.printStackTrace();
		}
		try {
			IMANComponentItemRevision changeRevision = null;
			// Follows data_file and then change_rev; any missing link leaves the read-only fields
			// blank.
			IMANComponent IMANComp = getFormComponent().getReferenceProperty("data_file");
			IMANComponent object = null;
			if(IMANComp != null) {
				object = IMANComp.getReferenceProperty("change_rev");
			}
			// The instanceof test also rejects null, so only an item revision reaches the field
			// setup.
			if((object != null) && (object instanceof IMANComponentItemRevision)) {
				changeRevision = (IMANComponentItemRevision)object;
			}
			if(changeRevision != null) {
				// Joins item_id and item_revision_id, e.g. item "ECR-100" at revision "B" shows
				// "ECR-100/B".
				ecrnumbField.setText(changeRevision.getItem().getProperty("item_id") + "/" + changeRevision.getProperty("item_revision_id"));
				descriptionText.setText(changeRevision.getProperty("object_desc"));
				Date d = changeRevision.getDateProperty("creation_date");
				// The date pattern comes from the registry key dateFormat.
				SimpleDateFormat sdf = new SimpleDateFormat(registry.getString("dateFormat"));
				String strDate = sdf.format(d);
				dateOneField.setText(strDate);
				IMANComp = changeRevision.getReferenceProperty("owning_user");
				// The owning user's person reference supplies both the requestor name and the
				// phone value read from property PA10.
				IMANComponentPerson person = (IMANComponentPerson)IMANComp.getReferenceProperty("person");
				reqField.setText(person.toString()); 
				phoneField.setText(person.getProperty("PA10"));
			}
		} catch (IMANException e) {
			MessageBox.post(e);
		}
	}
	
	/** Initialize the ECR Form UI	 */
	private void initializeUI() {
		// Sub-panels are stacked from top to bottom in the order they are added below.
		setLayout(new VerticalLayout(10, 5, 5, 5, 5));
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("form.TITLE")));
		theForm = getFormComponent();
		try {
			// Collects the label texts before the panels are built, because the panel builders
			// read them. A failure is swallowed and leaves those labels null.
			IMANFormProperty[] formProperties = theForm.getAllFormProperties();
			for(int i=0; i<formProperties.length; i++) {
				if(formProperties[i].getPropertyName().equals("cr_type")) {
			        cr_type_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("cr_priority")) {
			        cr_prior_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("department")) {
			        cr_dept_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("fast_track")) {
			        cr_fast_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("impl_time")) {
			        cr_impl_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("non_rec_cost")) {
			        cr_nonrec_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("rec_cost")) {
			        cr_rec_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("tr_priority")) {
			        cr_trprior_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("prop_soln")) {
			        cr_soln_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
				else if(formProperties[i].getPropertyName().equals("tr_result")) {
			        cr_trres_name = formProperties[i].getPropertyDisplayName() + ":";
			       }
			}
		} catch (IMANException e1) {
		}
		// Each builder creates its own widgets here, so these calls must come before loadForm uses
		// the fields.
		add ("top", getFirstPanel());
		add ("top", getSecondPanel());
		add ("top", getThirdPanel());
		add ("top", getFourthPanel());
		add ("top", getFifthPanel());		
	}
	
	/** Gets the first panel of ECR Form
	 * @return First Panel
	 */
	private JPanel getFirstPanel(){
		// Holds only the read-only fields, which are disabled and greyed because loadForm fills
		// them from the change revision and saveForm skips them.
		JPanel panel = new JPanel(new PropertyLayout(6,6,10,10,10,10));
		ecrnumbField = new JTextField(12);
		ecrnumbField.setEnabled(false);
		ecrnumbField.setBackground(Color.lightGray);
		panel.add("1.1.left", new JLabel(registry.getString("crnumb.LABEL")));
		panel.add("1.2.nobind", ecrnumbField);
		reqField = new JTextField(15);		
		reqField.setEnabled(false);
		reqField.setBackground(Color.lightGray);
		phoneField = new JTextField(10);
		phoneField.setEnabled(false);
		phoneField.setBackground(Color.lightGray);
		dateOneField = new JTextField(10);
		dateOneField.setEnabled(false);
		dateOneField.setBackground(Color.lightGray);;
		panel.add("2.1.left", new JLabel(registry.getString("requestor.LABEL")));
		panel.add("2.2.nobind", reqField);
		panel.add("2.3.right", new JLabel(registry.getString("phone.LABEL")));
		panel.add("2.4.nobind", phoneField);
		panel.add("2.5.right", new JLabel(registry.getString("date.LABEL")));
		panel.add("2.6.nobind", dateOneField);
		return panel;
	}
	
	/** Gets the second panel of ECR Form
	 * @return Second Panel
	 */
	private JPanel getSecondPanel() {
		// Places the four list-backed request fields in a bordered grid beside the description
		// area.
		JPanel panel = new JPanel(new HorizontalLayout(20, 5, 5, 5, 5));
		JPanel panelOne = new JPanel(new HorizontalLayout(20,5,5,5,5));
		JPanel panelTwo = new JPanel(new PropertyLayout(6,6,10,10,10,10));
		panelTwo.setBorder(new LineBorder(Color.black, 1));
		crtypeList =  new JComboBox();
		deptList = new JComboBox();
		panelTwo.add("1.1.left", new JLabel(cr_dept_name));
		panelTwo.add("1.2.nobind", deptList);
		panelTwo.add("2.1.left", new JLabel(cr_type_name));
		panelTwo.add("2.2.nobind", crtypeList);
		priorityList = new JComboBox();
		panelTwo.add("3.1.left", new JLabel(cr_prior_name));
		panelTwo.add("3.2.nobind", priorityList);
		fasttrackList = new JComboBox();
		
		panelTwo.add("4.1.left", new JLabel(cr_fast_name));
		panelTwo.add("4.2.nobind", fasttrackList);
		panelOne.add("left", panelTwo);
		descriptionText = new JTextArea(5, 40);
		// Filled from the revision's object_desc and not in the property table, so edits could
		// never be saved; it is disabled to match.
		descriptionText.setEnabled(false);
		descriptionText.setBackground(Color.lightGray);
		JScrollPane scr = new JScrollPane();
		scr.setBorder(new TitledBorder(new LineBorder(Color.black ,1), registry.getString("description.TITLE")));
		scr.getViewport().setView(descriptionText);
		panelOne.add("left", scr);
		panel.add("left", panelOne);
		return panel;
	}
	
	/** Gets the third panel of ECR Form
	 * @return Third Panel
	 */
	private JPanel getThirdPanel() {
		// Its single editable area is bound to impl_time by loadForm, and the area's title is that
		// property's display name.
		JPanel panel = new JPanel(new HorizontalLayout(20, 5, 5, 5, 5));
		JPanel panelOne = new JPanel(new HorizontalLayout(20,5,5,5,5));
		panelOne.setBorder(new TitledBorder(new LineBorder(Color.black, 1), cr_impl_name));
		// Left editable because loadForm maps impl_time to it and saveForm writes it back.
		factorsText = new JTextArea(4, 40);
		JScrollPane scr = new JScrollPane();
		scr.getViewport().setView(factorsText);
		panelOne.add("left", scr);
		panel.add("left", panelOne);
		return panel;
	}
	
	/** Gets the fourth panel of ECR Form
	 * @return Fourth Panel
	 */
	private JPanel getFourthPanel() {
		// Pairs the two cost fields, which default to "0.00" on save, with the two technical
		// review lists.
		JPanel panel = new JPanel(new HorizontalLayout(20, 5, 5, 5, 5));
		JPanel panelOne = new JPanel(new PropertyLayout(6,6,10,10,10,10));
		panelOne.setBorder(new TitledBorder(new LineBorder(Color.black, 1), registry.getString("cost_estimate.TITLE")));
		// Bound to non_rec_cost and rec_cost by loadForm; saveForm checks these two exact
		// instances for the empty-to-"0.00" rule.
		nonrecurcostField = new JTextField(5);
		recurcostField = new JTextField(5);
		panelOne.add("1.1.left", new JLabel(cr_nonrec_name));
		panelOne.add("1.2.left", nonrecurcostField);
		panelOne.add("2.1.left", new JLabel(cr_rec_name));
		panelOne.add("2.2.left", recurcostField);
		panel.add("left", panelOne);
		JPanel panelTwo = new JPanel(new PropertyLayout(6,6,10,10,10,10));
		panelTwo.setBorder(new TitledBorder(new LineBorder(Color.black, 1), registry.getString("tech_review.TITLE")));
		reviewresultList = new JComboBox();
		panelTwo.add("1.1.left", new JLabel(cr_trres_name));
		panelTwo.add("1.2.left", reviewresultList);
		techrevpriorList = new JComboBox();
		panelTwo.add("2.1.left", new JLabel(cr_trprior_name));
		panelTwo.add("2.2.left", techrevpriorList);
		panel.add("left", panelTwo);
		return panel;
	}
	
	/** Gets the fifth panel of ECR Form
	 * @return Fifth Panel
	 */
	private JPanel getFifthPanel() {
		// Its editable area is bound to prop_soln by loadForm and saved like the other mapped
		// widgets.
		JPanel panel = new JPanel(new HorizontalLayout(20, 5, 5, 5, 5));
		JPanel panelOne = new JPanel(new HorizontalLayout(20,5,5,5,5));
		panelOne.setBorder(new TitledBorder(new LineBorder(Color.black, 1), cr_soln_name));
		solutionText = new JTextArea(4, 40);
		JScrollPane scr = new JScrollPane();
		scr.getViewport().setView(solutionText);
		panelOne.add("left", scr);
		panel.add("left", panelOne);
		return panel;
	}
	
	/** Truncates the decimal Numbers to 2 decimal palces .
	 * Returns the number unchanged if it has no decimal point.
	 * @param number to be truncated*/
	private String truncateDecimalAt2(String value) {
		// Keeps at most two digits after the first '.', and Math.min stops the cut from running
		// past the end. For example, "5.5" stays "5.5", "7.891" becomes "7.89" and "100" is
		// returned as is.
		String resultStr = value;
		int index = value.indexOf('.');
		if(index != -1) {		
			resultStr = value.substring(0, Math.min(index+3, value.length()));
			
		}
		return resultStr;
	}
	
	/** Checks whether every required property on the form has a value.
	 * If not, a message listing the missing properties is posted.
	 * @param removeProp not used
	 */
	public boolean isFormSavable(boolean removeProp) {
		// Collects the display names of required properties whose widget is empty. Whitespace-only
		// text counts as filled, and unmapped widgets are never checked.
		Enumeration prop = propertyAndUIComp.keys();
		Enumeration comp = propertyAndUIComp.elements();
		ArrayList invalidProperties = new ArrayList();
		while(prop.hasMoreElements()) {		
			IMANFormProperty property = (IMANFormProperty)prop.nextElement();	
			JComponent uicomp = (JComponent)comp.nextElement();			
			if(uicomp instanceof JComboBox) {
				// A combo box with nothing selected returns null, which counts as missing.
				String selectedItem = (String)((JComboBox)uicomp).getSelectedItem();
				if(property.isRequired() && 
						(selectedItem == null || selectedItem.length() == 0)) {
					invalidProperties.add(property.getPropertyDisplayName());
				}
			}

			else if(uicomp instanceof JTextArea) {
				String resultStr = ((JTextArea)uicomp).getText();
				if(property.isRequired() && 
						(resultStr == null || resultStr.length() == 0 )) {
					invalidProperties.add(property.getPropertyDisplayName());
				}
			}
			else if(uicomp instanceof JTextField) {
				String resultStr = ((JTextField)uicomp).getText();
				if(property.isRequired() && 
						(resultStr == null || resultStr.length() == 0 )) {
					invalidProperties.add(property.getPropertyDisplayName());
				}
			}
		}
		if(!invalidProperties.isEmpty()) {
			// This local registry hides the field of the same name but is looked up for the same
			// object.
			Registry registry = Registry.getRegistry(this);
			String objType = null;
			try {
				// The object type only prefixes the message title, so a failure to read it is
				// ignored.
				objType = getFormComponent().getIMANProperty("object_type").getStringValue();
			} catch(Exception ex) {}
			// The missing names are joined with commas and the list ends with a period, e.g.
			// "Priority,Department.".
			MessageBox.post(Utilities.getParentFrame(this), 
					registry.getString("notValidInput.MSG") + 
					Utilities.getStringForArray(invalidProperties.toArray(), ",") + ".", 
					objType + ":" + registry.getString("notValidInput.TITLE"), 
					MessageBox.INFORMATION);
			// Returns false after posting the message, so callers can stop before saveForm runs.
			return false;
		} 
		return true;
	}
	
	/** Inner Class implements Default combo box model .
	 * extends DefaultComboBoxModel*/
	class LOV extends DefaultComboBoxModel 
	{
        /**
         * Adds values in array order. DefaultComboBoxModel selects the first added element, and an
         * empty array leaves an empty model with no selection.
         */
        public LOV(String[] values) {
            for (int i = 0; i < values.length; i++) {
                addElement(values[i]);  
            }
        }
	}
}
