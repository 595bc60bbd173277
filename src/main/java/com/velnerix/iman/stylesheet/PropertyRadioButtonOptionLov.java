package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PropertyRadioButtonOptionLov extends JPanel implements
		InterfacePropertyComponent, InterfaceBufferedPropertyComponent {

	// Attributes that we need.
	protected String property = null;
	protected boolean mandatory;
	protected boolean modifiable = true;
	protected IMANPropertyDescriptor descriptor;
	private boolean savable;
	private ArrayList cbList;

	/**
	 * Create a new, empty radio button panel.
	 */
	public PropertyRadioButtonOptionLov() {
		super(new VerticalLayout(0, 0, 0, 0, 0));
		// The panel is not opaque so the parent's background shows through. load makes each button
		// non-opaque for the same reason.
		this.setOpaque(false);

		// This is an empty name rather than null, so the null checks in load, save and
		// isPropertyModified pass until setProperty(null) is called.
		property = new String();
		mandatory = false;
	}

	/**
	 * Sets the property to be displayed in this component.
	 * 
	 * @param prop
	 *            the new property value, null if empty.
	 * @see #load(IMANComponent)
	 * @see #load(IMANProperty)
	 * @see #save(IMANComponent)
	 * @see #save(IMANProperty)
	 * @see #getPropertyToSave(IMANComponent)
	 * @see #getPropertyToSave(IMANProperty)
	 * @see #isPropertyModified(IMANComponent)
	 * @see #isPropertyModified(IMANProperty)
	 */
	public void setProperty(String prop) {
		property = prop;
	}

	/**
	 * Get the property associated with this field.
	 * 
	 * @return a String naming the property for this field.
	 * @see #load(IMANComponent)
	 * @see #load(IMANProperty)
	 * @see #save(IMANComponent)
	 * @see #save(IMANProperty)
	 * @see #getPropertyToSave(IMANComponent)
	 * @see #getPropertyToSave(IMANProperty)
	 * @see #isPropertyModified(IMANComponent)
	 * @see #isPropertyModified(IMANProperty)
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * Checks whether the property is mandatory.
	 * 
	 * @return true if mandatory.
	 */
	public boolean getMandatory() {
		return mandatory;
	}

	/**
	 * Sets whether the property is mandatory or not.
	 * 
	 * @param mandatory
	 *            true if mandatory, otherwise false
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Checks whether the property is mandatory.
	 * 
	 * @return true if mandatory.
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Set whether the value is modifiable or just protected.
	 * 
	 * @param state
	 *            true if modifiable.
	 */
	public void setModifiable(boolean state) {
		modifiable = state;
		setEnabled(modifiable);
		// Only buttons that already exist are updated here. load reads modifiable when it builds
		// new ones.
		if (cbList != null && cbList.size() > 0) {
			for (int i = 0; i < cbList.size(); i++) {
				((JRadioButton) cbList.get(i)).setEnabled((descriptor == null || descriptor.isEnabled()) && state);
			}
		}
	}

	/**
	 * Get whether the value is modifiable or just protected.
	 * 
	 * @return true if modifiable.
	 */
	public boolean getModifiable() {
		return modifiable;
	}

	/**
	 * This only delegates. load calls it to hide properties the descriptor marks as not
	 * displayable.
	 */
	public void setVisible(boolean state) {
		super.setVisible(state);
	}

	/**
	 * Gets the editable object from the component's UI.
	 * 
	 * @return an object containing the value of this property, null if does not
	 *         have a current value.
	 */
	public Object getEditableValue() {
		// The selected button labels are LOV display values; the LOV maps them back to the real
		// values the property stores. The descriptor must already have been set by load.
		String[] selectedLabels = getSelectedRadioButton();
		// An empty array means buttons exist but none is selected; null means no buttons were
		// built.
		if (selectedLabels == null || selectedLabels.length == 0) {
			return null;
		}

		// Get the id value using LOV.
		try {
			IMANComponentListOfValues lov = descriptor.getLOV();
			if (lov == null)
				return null;

			ListOfValuesInfo lovInfo = lov.getListOfValues();
			Object realValue = null;
			Object[] realArray = new Object[selectedLabels.length];

			// A single-valued property has a ButtonGroup, so at most one button is selected and
			// only selectedLabels[0] is used.
			if (!descriptor.isArray()) {
				realValue = lovInfo.getRealValue(selectedLabels[0]);
				return realValue;
			}

			// Multi value.
			for (int i = 0; i < selectedLabels.length; i++) {
				realArray[i] = lovInfo.getRealValue(selectedLabels[i]);
			}
			return realArray;
		} catch (IMANException e) {
			// do nothing, will return null.
		}
		return null;
	}

	/**
	 * Sets the editable object in this control's UI component, usually used by
	 * subclasses.
	 * 
	 * @param value
	 *            the object to set on the UI.
	 */
	public void setUIFValue(Object value) {
		// do nothing.
	}

	/**
	 * Prepare the UI by loading the display descriptors, prepare for population
	 * by load(IMANProperty), etc.
	 * 
	 * @param itc
	 *            the IMANComponentType containing property descriptors that will
	 *            be used to complete the load.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void load(IMANComponentType itc) throws Exception {
		if (itc != null) {
			// The property name must be set before this call, because it selects the descriptor.
			load(itc.getPropertyDescriptor(property));
		}
	}

	/**
	 * Prepare the UI by loading the display descriptors, prepare for population
	 * by load(IMANProperty), etc.
	 * 
	 * @param pdesc
	 *            the descriptor containing information that will be used to
	 *            complete the load.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void load(IMANPropertyDescriptor pdesc) throws Exception {
		// Populate from the descriptor.
		descriptor = pdesc;

		// Create one radio button per LOV display value.
		IMANComponentListOfValues lov = descriptor.getLOV();
		// Without a LOV no buttons are built, and cbList keeps its previous value.
		if (lov != null) {
			ListOfValuesInfo lovInfo = lov.getListOfValues();
			String[] listOfObj = lovInfo.getLOVDisplayValues();
			// cbList is replaced on each call. Only buttons from the latest load are read,
			// selected or changed by setModifiable.
			cbList = new ArrayList();
			if (listOfObj != null && listOfObj.length > 0) {
				int nSize = listOfObj.length;
				for (int i = 0; i < nSize; i++) {
					JRadioButton rb = new JRadioButton(listOfObj[i]);
					rb.setOpaque(false);
					// A button is enabled only when both the descriptor and this control allow
					// editing, so setModifiable may be called before or after load.
					rb.setEnabled(pdesc.isEnabled() && modifiable);
					// Each button is added in LOV display order. That order is later used to read
					// the selection back.
					this.add("top.nobind.left.top", rb);
					cbList.add(rb);
				}
				// Single valued properties allow only one selection.
				if (!pdesc.isArray()) {
					ButtonGroup group= new ButtonGroup();
					for (int i = 0; i < nSize; i++)
						group.add((JRadioButton)cbList.get(i));
				}
			}
		}

		// Check whether it's mandatory or not.
		if (pdesc.isRequired()) {
			setMandatory(true);
		}

		// Hide when not displayable.
		if (!pdesc.isDisplayable()) {
			setVisible(false);
		}

	}

	/**
	 * Loads the UI from the property defined in the component.
	 * 
	 * @param comp
	 *            the IMANComponent that the property will be retrieved from and
	 *            to be loaded.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void load(IMANComponent comp) throws Exception {
		// With a null name nothing is loaded and the buttons keep their current state.
		if (property != null) {
			load(comp.getIMANProperty(property));
		}
	}

	/**
	 * Loads the UI from the property defined.
	 * 
	 * @param pro
	 *            the IMANProperty to be loaded.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void load(IMANProperty pro) throws Exception {
		IMANComponent ic = pro.getIMANComponent();

		// The name comes from the loaded property and replaces any name set earlier through
		// setProperty.
		property = pro.getPropertyName();
		if (property != null) {

			// Get descriptor.
			if (descriptor == null) {
				load(ic.getTypeComponent()
						.getPropertyDescriptor(property));
			}

			// See if it's LOV.
			IMANComponentListOfValues lov = descriptor.getLOV();
			// Without a LOV there are no labels to match, so the value is not shown.
			if (lov == null) {
				if (Debug
						.isOn("stylesheet,form,property,properties")) {
					Debug.println("PropertyRadioButtonOptionLov:load propName="
							+ property
							+ " no lov for this prop.");
				}
				return;
			}

			ListOfValuesInfo lovInfo = lov.getListOfValues();

			int type = pro.getPropertyType();
			boolean isNotArray = pro.isNotArray();
			if (Debug
					.isOn("stylesheet,form,property,properties")) {
				Debug.println("PropertyRadioButtonOptionLov:load propName="
						+ property + " propValue=" + pro.toString() + " type="
						+ type + " isNotArray=" + isNotArray);
			}

			Registry registry = Registry
					.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
			String errorMessage = getProperty() + " "
					+ registry.getString("cannotRead");
			IMANException ie = new IMANException(errorMessage);
			ie.errorSeverities = new int[] { 2 };

			// An array property's buttons are cleared first, so earlier selections are not merged in.
			if (!isNotArray && cbList != null) {
				for (int i = 0; i < cbList.size(); i++) {
					((JRadioButton) cbList.get(i)).setSelected(false);
				}
			}

			// Based on the type - get and render property.
			String displayValue = null;
			// Each case reads the value with the getter paired to its type code, then turns it
			// into the LOV display text used as a button label.
			if (isNotArray) {
				switch (type) {
				case 1:
					char c = pro.getCharValue();
					displayValue = lovInfo.getDisplayableValue(new Character(c));
					selectRadioButton(displayValue);
					break;

				case 2:
					Date d = pro.getDateValue();
					displayValue = lovInfo.getDisplayableValue(d);
					selectRadioButton(displayValue);
					break;

				case 3:
					double dbl = pro.getDoubleValue();
					displayValue = lovInfo.getDisplayableValue(new Double(dbl));
					selectRadioButton(displayValue);
					break;

				case 4:
					float f = pro.getFloatValue();
					displayValue = lovInfo.getDisplayableValue(new Float(f));
					selectRadioButton(displayValue);
					break;

				case 5:
					int i = pro.getIntValue();
					displayValue = lovInfo.getDisplayableValue(new Integer(i));
					selectRadioButton(displayValue);
					break;

				case 7:
					short s = pro.getShortValue();
					displayValue = lovInfo.getDisplayableValue(new Short(s));
					selectRadioButton(displayValue);
					break;

				case 8:
					String str = pro.getStringValue();
					displayValue = lovInfo.getDisplayableValue(str);
					selectRadioButton(displayValue);
					break;

				case 12:
					str = pro.getNoteValue();
					displayValue = lovInfo.getDisplayableValue(str);
					selectRadioButton(displayValue);
					break;

				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
					IMANComponent comp = pro.getReferenceValue();
					displayValue = lovInfo.getDisplayableValue(comp);
					selectRadioButton(displayValue);
					break;
				}
			} else {
				switch (type) {
				case 1:
					char[] carray = pro.getCharValueArray();
					// A null or empty array leaves the selection as it is.
					if (carray != null && carray.length > 0) {
						String[] displayarray = new String[carray.length];
						for (int i = 0; i < carray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(new Character(
											carray[i]));
						}
						selectRadioButton(displayarray);
					}
					break;

				case 2:
					Date[] darray = pro.getDateValueArray();
					if (darray != null && darray.length > 0) {
						String[] displayarray = new String[darray.length];
						for (int i = 0; i < darray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(darray[i]);
						}
						selectRadioButton(displayarray);
					}
					break;

				case 3:
					double[] dbarray = pro.getDoubleValueArray();
					if (dbarray != null && dbarray.length > 0) {
						String[] displayarray = new String[dbarray.length];
						for (int i = 0; i < dbarray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(new Double(dbarray[i]));
						}
						selectRadioButton(displayarray);
					}
					break;

				case 4:
					float[] farray = pro.getFloatValueArray();
					if (farray != null && farray.length > 0) {
						String[] displayarray = new String[farray.length];
						for (int i = 0; i < farray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(new Float(farray[i]));
						}
						selectRadioButton(displayarray);
					}
					break;

				case 5:
					int[] iarray = pro.getIntValueArray();
					if (iarray != null && iarray.length > 0) {
						String[] displayarray = new String[iarray.length];
						for (int i = 0; i < iarray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(new Integer(iarray[i]));
						}
						selectRadioButton(displayarray);
					}
					break;

				case 7:
					short[] sarray = pro.getShortValueArray();
					if (sarray != null && sarray.length > 0) {
						String[] displayarray = new String[sarray.length];
						for (int i = 0; i < sarray.length; i++) {
							displayarray[i] = lovInfo
									.getDisplayableValue(new Short(sarray[i]));
						}
						selectRadioButton(displayarray);
					}
					break;

				case 8:
					String[] strarray = pro.getStringValueArray();
					if (strarray != null && strarray.length > 0) {
						String[] tmpArray = new String[strarray.length];
						for (int i = 0; i < strarray.length; i++) {
							tmpArray[i] = lovInfo
									.getDisplayableValue(strarray[i]);
						}
						selectRadioButton(tmpArray);
					}
					break;

				case 12:
					strarray = pro.getNoteValueArray();
					if (strarray != null && strarray.length > 0) {
						String[] tmpArray = new String[strarray.length];
						for (int i = 0; i < strarray.length; i++) {
							tmpArray[i] = lovInfo
									.getDisplayableValue(strarray[i]);
						}
						selectRadioButton(tmpArray);
					}
					break;

				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
					IMANComponent[] refarray = pro.getReferenceValueArray();
					if (refarray != null && refarray.length > 0) {
						String[] tmpArray = new String[refarray.length];
						for (int i = 0; i < refarray.length; i++) {
							tmpArray[i] = lovInfo
									.getDisplayableValue(refarray[i]);
						}
						selectRadioButton(tmpArray);
					}
					break;
				default:
				}
			}
		}
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development.
	 * 
	 * @param comp
	 *            the IMANComponent to save the property to.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void save(IMANComponent comp) throws Exception {
		IMANProperty pro = getPropertyToSave(comp);
		// The savable flag read here is set by the getPropertyToSave call just above, so the two
		// must stay in this order. It is true only when the control's value differs from the
		// stored one, or when the selection was cleared to null.
		if (savable) {
			comp.setIMANProperty(pro);
		}
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development.
	 * 
	 * @param prop
	 *            the IMANProperty to save the new value to.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public void save(IMANProperty prop) throws Exception {
		IMANProperty pro = getPropertyToSave(prop);
		if (savable && pro != null) {
			// The component is taken from the returned property, which is the same object passed
			// in, so the edited value goes back to its own owner.
			IMANComponent ic = pro.getIMANComponent();
			ic.setIMANProperty(prop);
		}
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development, and returning the new property.
	 * 
	 * @param comp
	 *            the IMANComponent to save the new property data to. Note: this
	 *            does NOT save the new property to the component.
	 * @return the IMANProperty of the new property, null if nothing to save.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public IMANProperty saveProperty(IMANComponent comp) throws Exception {
		// Returns the edited property without storing it, so callers can collect several and save
		// them together. null means nothing changed.
		IMANProperty pro = getPropertyToSave(comp);
		if (savable)
			return pro;
		return null;
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development and returning the new property.
	 * 
	 * @param prop
	 *            the IMANProperty to save the new property data to. Note: this
	 *            does NOT save the new property to the component.
	 * @return the IMANProperty of the new property, null if nothing to save.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public IMANProperty saveProperty(IMANProperty prop) throws Exception {
		IMANProperty pro = getPropertyToSave(prop);
		if (savable)
			return pro;
		return null;
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development. Does not actually save to the component in case the user
	 * wants to batchify save operations.
	 * 
	 * @param comp
	 *            the IMANComponent to save the new property to.
	 * @return the new property, null if nothing to save.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public IMANProperty getPropertyToSave(IMANComponent comp) throws Exception {
		// With no property name there is nothing to compare, so savable is cleared and null
		// returned.
		if (property != null) {
			return getPropertyToSave(comp.getIMANProperty(property));
		}
		savable = false;
		return null;
	}

	/**
	 * Saves the current data and associate it with the component under
	 * development. Does not actually save to the component in case the user
	 * wants to batchify save operations.
	 * 
	 * @param pro
	 *            the IMANProperty to set the new value with.
	 * @return the new property, null if nothing to save.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public IMANProperty getPropertyToSave(IMANProperty pro) throws Exception {

		// Note, this does not reset the modified status, instead it edits
		// the new or original property and returns it.
		savable = false;

		// Set the data value from cointrol to the property if these are
		// two different value.
		if (pro != null) {
			// Is this enabled and modifiable.
			if (!pro.isEnabled() || !modifiable) {
				// A disabled property or a read-only control is never written. null tells the
				// caller to skip it.
				if (Debug
						.isOn("stylesheet,form,property,properties")) {
					Debug.println("PropertyRadioButtonOptionLov: save propName="
							+ property + " not modifiable, skip.");
				}
				return null;
			}

			// Get the data from interface.
			Object editableValue = getEditableValue();
			String[] sel = getSelectedRadioButton();
			// Selected buttons whose values cannot be resolved save nothing.
			if (editableValue == null && sel != null && sel.length > 0) {
				return null;
			}

			// getEditableValue gives null when no button is selected. Clearing every button
			// therefore saves the property as null rather than skipping it.
			if (editableValue == null) {
				if (Debug
						.isOn("stylesheet,form,property,properties")) {
					Debug.println("PropertyRadioButtonOptionLov: save propName="
							+ property + " to null.");
				}

				// Set to null.
				pro.setNullVerdict(true);
				savable = true;
				return pro;
			}

			Object uiObj = null;
			Object[] uiArray = null;
			int uiArrayLength = 0;
			// A multi-valued property yields an Object[] of LOV real values, and a single-valued
			// one yields a single real value. The class of each value must match the property type
			// for the casts below to succeed.
			if (editableValue instanceof Object[]) {
				uiArray = (Object[]) editableValue;
				uiArrayLength = uiArray.length;
			} else {
				uiObj = editableValue;
			}

			// Prepare the exception message.
			Registry registry = Registry
					.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
			String errorMessage = getProperty() + " "
					+ registry.getString("cannotSave");
			IMANException ie = new IMANException(errorMessage);
			ie.errorSeverities = new int[] { 2 };
			StringBuffer sb = new StringBuffer();
			// Only array values are joined here, because uiArrayLength stays 0 for a single value.
			// For example, selected values a, b and c give "a,b,c". The text is built only when
			// debug output is on.
			if (Debug
					.isOn("stylesheet,form,property,properties")) {
				for (int j = 0; j < uiArrayLength; j++) {
					if ((j == uiArrayLength - 1))
						sb.append(uiArray[j]);
					else
						sb.append(uiArray[j] + ",");
				}
			}

			// get data from the property, if not same compared to control's,
			// then set.
			// Compare based on the property type.
			boolean isNotArray = pro.isNotArray();

			// Based on the type - write property.
			switch (pro.getPropertyType()) {
			case 1:

				if (isNotArray) {
					char uiChar = ((Character) uiObj).charValue();
					char c = pro.getCharValue();

					if (uiChar != c) {
						pro.setCharValueData(uiChar);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
									+ property + ", set char=" + uiChar);
						}
					}
				} else {
					// The stored primitives are boxed so that Utilities.isSame can compare them
					// with the boxed UI values. On any difference the whole array is replaced,
					// never single elements; the other primitive types below follow the same
					// pattern.
					char[] carray = pro.getCharValueArray();

					// copy char[] to Character[].
					Character[] carrayObj = new Character[carray.length];
					for (int j = 0; j < carray.length; j++) {
						carrayObj[j] = new Character(carray[j]);
					}
					if (!Utilities.isSame(carrayObj, uiArray)) {
						savable = true;

						// Copy Character[] to char[] and set data.
						char[] newCharArray = new char[uiArrayLength];
						for (int j = 0; j < uiArrayLength; j++) {
							newCharArray[j] = ((Character) uiArray[j])
									.charValue();
						}
						pro.setCharValueArrayData(newCharArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set chars="
											+ sb.toString());
						}
					}
				}
				break;

			case 2:
				if (isNotArray) {
					Date uiDate = (Date) uiObj;
					if (!uiDate.equals(pro.getDateValue())) {
						pro.setDateValueData(uiDate);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
									+ property + ", set date=" + uiDate);
						}
					}
				} else {
					// Dates are already objects, so only the UI array is copied into a typed array
					// before comparing and storing.
					Date[] darray = pro.getDateValueArray();
					Date[] uiDateArray = new Date[uiArray.length];
					for (int j = 0; j < uiArray.length; j++) {
						uiDateArray[j] = (Date) uiArray[j];
					}
					if (!Utilities.isSame(darray, uiDateArray)) {
						savable = true;

						// Array property, only change all the value.
						pro.setDateValueArrayData(uiDateArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set dates="
											+ sb.toString());
						}
					}
				}
				break;

			case 3:
				if (isNotArray) {
					double uiDouble = ((Double) uiObj).doubleValue();
					double dbl = pro.getDoubleValue();

					if (uiDouble != dbl) {
						pro.setDoubleValueData(uiDouble);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
									+ property
									+ ", set double="
									+ uiDouble);
						}
					}
				} else {
					double[] dbarray = pro.getDoubleValueArray();

					// Copy double[] to Double[].
					Double[] dbarrayObj = new Double[dbarray.length];
					for (int j = 0; j < dbarray.length; j++) {
						dbarrayObj[j] = new Double(dbarray[j]);
					}

					// copmare.
					if (!Utilities.isSame(dbarrayObj, uiArray)) {
						savable = true;

						// Copy back to double[] and set all.
						double[] newDdbarray = new double[uiArrayLength];
						for (int j = 0; j < uiArray.length; j++) {
							newDdbarray[j] = ((Double) uiArray[j])
									.doubleValue();
						}
						pro.setDoubleValueArrayData(newDdbarray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set doubles="
											+ sb.toString());
						}
					}
				}
				break;

			case 4:
				if (isNotArray) {
					float uiFloat = ((Float) uiObj).floatValue();
					float f = pro.getFloatValue();

					if (uiFloat != f) {
						pro.setFloatValueData(uiFloat);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
									+ property
									+ ", set float="
									+ uiFloat);
						}
					}
				} else {
					float[] farray = pro.getFloatValueArray();

					// copy float[] to Float[].
					Float[] farrayObj = new Float[farray.length];
					for (int j = 0; j < farray.length; j++) {
						farrayObj[j] = new Float(farray[j]);
					}
					if (!Utilities.isSame(farrayObj, uiArray)) {
						savable = true;

						// Copy Float[] to float[] and set data.
						float[] newFloatArray = new float[uiArrayLength];
						for (int j = 0; j < uiArrayLength; j++) {
							newFloatArray[j] = ((Float) uiArray[j])
									.floatValue();
						}
						pro.setFloatValueArrayData(newFloatArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set floats="
											+ sb.toString());
						}
					}
				}
				break;

			case 5:
				if (isNotArray) {
					int uiInt = ((Integer) uiObj).intValue();
					int i = pro.getIntValue();
					if (uiInt != i) {
						pro.setIntValueData(uiInt);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
									+ property
									+ ", set int="
									+ uiInt);
						}
					}
				} else {
					int[] iarray = pro.getIntValueArray();
					// Copy int[] to Integer[]
					Integer[] iarrayObj = new Integer[iarray.length];
					for (int j = 0; j < iarray.length; j++) {
						iarrayObj[j] = new Integer(iarray[j]);
					}
					if (!Utilities.isSame(iarrayObj, uiArray)) {
						savable = true;

						// Copy Integer[] back to int[] and set all.
						int[] newIntArray = new int[uiArrayLength];
						for (int j = 0; j < uiArrayLength; j++) {
							newIntArray[j] = ((Integer) uiArray[j]).intValue();
						}
						pro.setIntValueArrayData(newIntArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set ints="
											+ sb.toString());
						}
					}
				}
				break;

			case 7:
				if (isNotArray) {
					short uiShort = ((Short) uiObj).shortValue();
					short s = pro.getShortValue();
					if (uiShort != s) {
						pro.setShortValueData(uiShort);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set short="
											+ uiShort);
						}
					}
				} else {
					short[] sarray = pro.getShortValueArray();

					// Copy short[] over.
					Short[] sarrayObj = new Short[sarray.length];
					for (int j = 0; j < sarray.length; j++) {
						sarrayObj[j] = new Short(sarray[j]);
					}
					if (!Utilities.isSame(sarrayObj, uiArray)) {
						savable = true;

						// Copy back to short[] and set.
						short[] newShortArray = new short[uiArrayLength];
						for (int j = 0; j < uiArrayLength; j++) {
							newShortArray[j] = ((Short) uiArray[j])
									.shortValue();
						}
						pro.setShortValueArrayData(newShortArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set shorts="
											+ sb.toString());
						}
					}
				}
				break;

			case 8:
				if (isNotArray) {
					String uiString = (String) uiObj;
					String sValue = pro.getStringValue();

					if (!uiString.equals(sValue)) {
						pro.setStringValueData(uiString);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set string="
											+ uiString);
						}
					}
				} else {
					// Strings need no boxing; the UI values are copied into a String[] so they can
					// be compared and stored as one array.
					String[] strarray = pro.getStringValueArray();
					String[] newStr = new String[uiArrayLength];
					for (int j = 0; j < uiArrayLength; j++) {
						newStr[j] = (String) uiArray[j];
					}

					if (!Utilities.isSame(strarray, newStr)) {
						savable = true;

						// set all.
						pro.setStringValueArrayData(newStr);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set strings="
											+ sb.toString());
						}
					}
				}
				break;

			case 12:
				if (isNotArray) {
					String uiNote = (String) uiObj;
					String note = pro.getNoteValue();
					if (!uiNote.equals(note)) {
						pro.setNoteValue(uiNote);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set note="
											+ uiNote);
						}
					}
				} else {
					String[] notearray = pro.getNoteValueArray();
					String[] newNoteArray = new String[uiArrayLength];
					for (int j = 0; j < uiArrayLength; j++) {
						newNoteArray[j] = (String) uiArray[j];
					}

					if (!Utilities.isSame(notearray, newNoteArray)) {
						savable = true;

						// Copy note over to array and set all.
						pro.setNoteValueArrayData(newNoteArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set notes="
											+ sb.toString());
						}
					}
				}
				break;

			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				if (isNotArray) {
					IMANComponent uicomp = (IMANComponent) uiObj;
					IMANComponent refcomp = pro.getReferenceValue();

					if (!uicomp.equals(refcomp)) {
						pro.setReferenceValue(uicomp);
						savable = true;
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug.println("PropertyRadioButtonOptionLov: save propName="
											+ property + ", set ref="
											+ uicomp);
						}
					}
				} else {
					IMANComponent[] refarray = pro.getReferenceValueArray();

					// Set Object[] over.
					IMANComponent[] uiRefArray = new IMANComponent[uiArrayLength];
					for (int j = 0; j < uiArrayLength; j++) {
						uiRefArray[j] = (IMANComponent) uiArray[j];
					}

					if (!Utilities.isSame(refarray, uiRefArray)) {
						savable = true;

						// Set all.
						pro.setReferenceValueArrayData(uiRefArray);
						if (Debug
								.isOn("stylesheet,form,property,properties")) {
							Debug
									.println("PropertyRadioButtonOptionLov: save propName="
											+ property
											+ ", set refs="
											+ sb.toString());
						}
					}
				}
				break;
			default:
			}
		}

		// The property is returned whether or not its value changed. Callers tell the two cases
		// apart by savable, which stays false when every compared value matched.
		return pro;
	}

	/**
	 * Checks if this property has been modified. If true, it will be saved when
	 * the component update operation is invoked.
	 * 
	 * @param comp
	 *            the IMANComponent to verify if the property has been modified.
	 * @return true if the property has been modified.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public boolean isPropertyModified(IMANComponent comp) throws Exception {
		// With no property name there is nothing to compare, so this reports no change.
		if (property != null) {
			return isPropertyModified(comp.getIMANProperty(property));
		}
		return false;
	}

	/**
	 * Checks if this property has been modified. If true, it will be saved when
	 * the component update operation is invoked.
	 * 
	 * @param pro
	 *            the IMANProperty to verify if the property has been modified.
	 * @return true if the property has been modified.
	 * @exception Exception
	 *                when an error has occured.
	 */
	public boolean isPropertyModified(IMANProperty pro) throws Exception {

		// The save methods share savable. This check overwrites whatever an earlier
		// getPropertyToSave left there, and each save path sets it again by calling
		// getPropertyToSave itself.
		savable = false;

		// Is this enabled.
		if (!pro.isEnabled()) {
			// Disabled or read-only controls never report a change, matching getPropertyToSave,
			// which writes nothing for them.
			return false;
		}
		if (!modifiable) {
			return false;
		}

		// Get the data from interface.
		Object editableValue = getEditableValue();
		// A null UI value counts as a change only when the property is not already null.
		if (editableValue == null) {
			return !pro.getNullVerdict();
		}

		Object uiObj = null;
		Object[] uiArray = null;
		if (editableValue instanceof Object[]) {
			uiArray = (Object[]) editableValue;
		} else {
			uiObj = editableValue;
		}

		// Compare the data from the property with the control's, based on
		// the property type.
		boolean isNotArray = pro.isNotArray();

		switch (pro.getPropertyType()) {
		case 1:

			if (isNotArray) {
				char uiChar = ((Character) uiObj).charValue();
				char c = pro.getCharValue();
				if (uiChar != c) {
					savable = true;
				}
			} else {
				char[] carray = pro.getCharValueArray();

				// copy char[] to Character[].
				Character[] carrayObj = new Character[carray.length];
				for (int i = 0; i < carray.length; i++) {
					carrayObj[i] = new Character(carray[i]);
				}
				if (!Utilities.isSame(carrayObj, uiArray)) {
					savable = true;
				}
			}
			break;

		case 2:
			if (isNotArray) {
				Date uiDate = (Date) uiObj;
				if (!uiDate.equals(pro.getDateValue())) {
					savable = true;
				}
			} else {
				Date[] darray = pro.getDateValueArray();
				Date[] uiDateArray = new Date[uiArray.length];
				for (int i = 0; i < uiArray.length; i++) {
					uiDateArray[i] = (Date) uiArray[i];
				}
				if (!Utilities.isSame(darray, uiDateArray)) {
					savable = true;
				}
			}
			break;

		case 3:
			if (isNotArray) {
				double uiDouble = ((Double) uiObj).doubleValue();
				double dbl = pro.getDoubleValue();

				if (uiDouble != dbl) {
					savable = true;
				}
			} else {
				double[] dbarray = pro.getDoubleValueArray();

				// Copy double[] to Double[].
				Double[] dbarrayObj = new Double[dbarray.length];
				for (int i = 0; i < dbarray.length; i++) {
					dbarrayObj[i] = new Double(dbarray[i]);
				}

				// copmare.
				if (!Utilities.isSame(dbarrayObj, uiArray)) {
					savable = true;
				}
			}
			break;

		case 4:
			if (isNotArray) {
				float uiFloat = ((Float) uiObj).floatValue();
				float f = pro.getFloatValue();

				if (uiFloat != f) {
					savable = true;
				}
			} else {
				float[] farray = pro.getFloatValueArray();

				// copy float[] to Float[].
				Float[] farrayObj = new Float[farray.length];
				for (int i = 0; i < farray.length; i++) {
					farrayObj[i] = new Float(farray[i]);
				}
				if (!Utilities.isSame(farrayObj, uiArray)) {
					savable = true;
				}
			}
			break;

		case 5:
			if (isNotArray) {
				int uiInt = ((Integer) uiObj).intValue();
				int i = pro.getIntValue();

				if (uiInt != i) {
					savable = true;
				}
			} else {
				int[] iarray = pro.getIntValueArray();
				// Copy int[] to Integer[]
				Integer[] iarrayObj = new Integer[iarray.length];
				for (int i = 0; i < iarray.length; i++) {
					iarrayObj[i] = new Integer(iarray[i]);
				}
				if (!Utilities.isSame(iarrayObj, uiArray)) {
					savable = true;
				}
			}
			break;

		case 7:
			if (isNotArray) {
				short uiShort = ((Short) uiObj).shortValue();
				short s = pro.getShortValue();

				if (uiShort != s) {
					savable = true;
				}
			} else {
				short[] sarray = pro.getShortValueArray();

				// Copy short[] over.
				Short[] sarrayObj = new Short[sarray.length];
				for (int i = 0; i < sarray.length; i++) {
					sarrayObj[i] = new Short(sarray[i]);
				}
				if (!Utilities.isSame(sarrayObj, uiArray)) {
					savable = true;
				}
			}
			break;

		case 8:
			if (isNotArray) {
				String uiString = (String) uiObj;
				String sValue = pro.getStringValue();

				if (!uiString.equals(sValue)) {
					savable = true;
				}
			} else {
				String[] strarray = pro.getStringValueArray();
				String[] newStr = new String[uiArray.length];
				for (int i = 0; i < uiArray.length; i++) {
					newStr[i] = (String) uiArray[i];
				}

				if (!Utilities.isSame(strarray, newStr)) {
					savable = true;
				}
			}
			break;

		case 12:
			if (isNotArray) {
				String uiNote = (String) uiObj;
				String note = pro.getNoteValue();

				// Note free text can be long so comparing it takes some
				// time.
				if (!uiNote.equals(note)) {
					savable = true;
				}
			} else {
				String[] notearray = pro.getNoteValueArray();
				String[] newNoteArray = new String[uiArray.length];
				for (int i = 0; i < uiArray.length; i++) {
					newNoteArray[i] = (String) uiArray[i];
				}

				if (!Utilities.isSame(notearray, newNoteArray)) {
					savable = true;
				}
			}
			break;

		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
			if (isNotArray) {
				IMANComponent uicomp = (IMANComponent) uiObj;
				IMANComponent refcomp = pro.getReferenceValue();
				if (!uicomp.equals(refcomp)) {
					savable = true;
				}
			} else {
				IMANComponent[] refarray = pro.getReferenceValueArray();

				// Set Object[] over.
				IMANComponent[] uiRefArray = new IMANComponent[uiArray.length];
				for (int i = 0; i < uiArray.length; i++) {
					uiRefArray[i] = (IMANComponent) uiArray[i];
				}
				if (!Utilities.isSame(refarray, uiRefArray)) {
					savable = true;
				}
			}
			break;
		default:
		}
		// savable stays set after this returns.
		return savable;
	}

	/**
	 * Matches by exact label text. The first button with that label is selected, and a value with
	 * no matching label selects nothing. Selecting only turns buttons on and never clears other
	 * buttons itself.
	 */
	private void selectRadioButton(String str) {
		if (cbList != null && cbList.size() > 0) {
			for (int i = 0; i < cbList.size(); i++) {
				if (((JRadioButton) cbList.get(i)).getText().equals(str)) {
					((JRadioButton) cbList.get(i)).setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * Each entry selects its own button. Array properties have no ButtonGroup; load clears their
	 * buttons first.
	 */
	private void selectRadioButton(String[] str) {
		if (cbList != null && cbList.size() > 0 && str != null
				&& str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				for (int j = 0; j < cbList.size(); j++) {
					if (((JRadioButton) cbList.get(j)).getText()
							.equals(str[i])) {
						((JRadioButton) cbList.get(j)).setSelected(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns the labels of the selected buttons in list order. It gives null when no buttons
	 * exist and an empty array when none is selected.
	 */
	private String[] getSelectedRadioButton() {
		if (cbList != null && cbList.size() > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < cbList.size(); i++) {
				if (((JRadioButton) cbList.get(i)).isSelected()) {
					list.add(((JRadioButton) cbList.get(i)).getText());
				}
			}
			return (String[]) list.toArray(new String[list.size()]);
		} else {
			return null;
		}
	}

	/**
	 * The required marker is drawn after the children so that it sits on top of the buttons.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// Check for any mandatory indicator.
		if (mandatory) {
			Painter.paintIsRequired(this, g);
		}
	}
}
