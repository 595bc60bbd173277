/*
 * Edits one property that has a list of values, shown as a column of check boxes with one box per
 * display value in the descriptor's list. Loading a descriptor builds the boxes. Loading an
 * IMANProperty then checks the boxes whose labels match the stored value or values. On save,
 * getEditableValue maps the checked labels back to real values, and getPropertyToSave compares
 * them with the stored data per property type code and writes them only when they differ. The
 * private savable flag carries that outcome from getPropertyToSave to the save and saveProperty
 * methods, which read it straight after the call. Boxes exist only after a descriptor with a list
 * of values has been loaded.
 */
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel that builds, fills and reads back the check boxes for a single named property; for a
 * single valued property the boxes are grouped so that at most one stays checked.
 */
public class PropertyCheckboxOptionLov extends JPanel 
											implements InterfacePropertyComponent, 
														InterfaceBufferedPropertyComponent
{

	/**
	 * Name used to look the property up on components and inside log and error text; setProperty
	 * sets it, and load(IMANProperty) replaces it with the property's own name.
	 */
	protected String 			property;
	protected boolean 			mandatory;
	protected boolean 			modifiable;
	/**
	 * Outcome of the last getPropertyToSave or isPropertyModified call; both reset it to false
	 * first and set it true only for a non-null property whose value should be written, so the
	 * save methods must read it right after that call.
	 */
	private boolean				savable;
	/**
	 * Descriptor given to the last load(IMANPropertyDescriptor); its list of values maps labels to
	 * real values, and its enabled flag limits which boxes can be enabled.
	 */
	protected IMANPropertyDescriptor descriptor;

	/**
	 * JCheckBox instances in the order of the list's display values; stays null until a descriptor
	 * with a list of values is loaded.
	 */
	private ArrayList cbList;

	/**
	 * constructor
	 */
	public PropertyCheckboxOptionLov()
	{
		// VerticalLayout stacks the boxes one under another, using the constraint string passed to
		// add in load.
		super(new VerticalLayout(0, 0, 0, 0, 0));
		modifiable = true;
		property = null;
		mandatory = false;
		// Not opaque, so the parent's background shows around the boxes.
		setOpaque(false);
		property = new String();
	}

	/**
	 * set the Property name
	 *
	 * @param p the property name
	 */
	public void setProperty(String p)
	{
		property = p;
	}

	/**
	 * return the property name
	 */
	public String getProperty()
	{
		return property;
	}

	public boolean getMandatory()
	{
		return mandatory;
	}
											
	public void setMandatory(boolean status)
	{
		mandatory = status;
	}
	
	public boolean isMandatory()
	{
		return mandatory;
	}												

	public void setModifiable(boolean status)
	{
		modifiable = status;
		// A box ends up enabled only when the descriptor is missing or enabled and status is true;
		// for example, a disabled descriptor with status true leaves every box disabled while the
		// panel itself is enabled.
		setEnabled(modifiable);
		if (cbList != null && cbList.size() > 0)
		{
			int count = cbList.size();
			for (int i = 0 ; i < count; i ++)
			{
				((JCheckBox) cbList.get(i)).setEnabled((descriptor == null || descriptor.isEnabled()) && status);
			}
			
		}
	}
											
	public boolean getModifiable()
	{
		return modifiable;
	}
											
	public void setVisible(boolean vb)
	{
		super.setVisible(vb);
	}

	/**
	 * Maps the checked labels back to real values through the descriptor's list of values. An
	 * array property gets an Object[] holding one real value per checked box, in box order. For
	 * example, with two of three boxes checked the result has length 2. A single valued property
	 * gets the real value of the first checked box. Returns null when nothing is checked, when
	 * there are no boxes, when there is no list of values, or on IMANException. getPropertyToSave
	 * treats null as "store a null value" only when no box is checked.
	 */
	public Object getEditableValue()
	{
		// Null means no boxes were built; an empty array means boxes exist but none is checked.
		String[] selected = getSelectedCheckBox();
		if (selected == null || selected.length == 0)
		{
			return null;
		}
		
		try {

			// descriptor is set here, because boxes exist only after load(IMANPropertyDescriptor)
			// has stored it.
			IMANComponentListOfValues ls = descriptor.getLOV();
			if (ls == null)	// lov is null for this property
			{
				return null;
			}
			ListOfValuesInfo info = ls.getListOfValues();
			int size = selected.length;
			Object value = null;
			// Sized to the number of checked boxes, so with boxes A, B and C and only A and C
			// checked, values holds the real values of A and C at indexes 0 and 1.
			Object[] values = new Object[size];
			if (descriptor.isArray())
			{
				for (int i = 0; i < size; i++)
				{
					values[i] = info.getRealValue(selected[i]);
				}
				return values;
			}
			// The ButtonGroup built in load keeps single valued properties at no more than one
			// checked box, so index 0 is the only candidate.
			return info.getRealValue(selected[0]);
			
		} catch (IMANException e) {
			return null;
		}
	}

	public void setUIFValue(Object obj)
	{
	}
	
	/**
   	 * load the GUI from the descriptor of the given type.
   	 * @exception Exception
   	 */  
  	public void load(IMANComponentType type) throws Exception
  	{
  		// A null type is ignored and leaves the panel unchanged.
  		if (type != null)
  		{
  			// Resolves the descriptor by the current property name, so setProperty must come
  			// before this call.
  			IMANPropertyDescriptor desc = type.getPropertyDescriptor(property);
  			load(desc);
  		}
  	}

	/**
	 * load the GUI: one check box per LOV value.
	 * @exception Exception
	 */  
	public void load(IMANPropertyDescriptor desc) throws Exception
	{
		// Kept for getEditableValue, setModifiable and the later load(IMANProperty) calls.
		descriptor = desc;
		IMANComponentListOfValues ls = desc.getLOV();
		if (ls != null)
		{
			// Box labels are the list's display values, and the same strings are later passed to
			// getRealValue and matched against getDisplayableValue results.
			String[] values = ls.getListOfValues().getLOVDisplayValues();
			// A new list per load, so getSelectedCheckBox and selectCheckBox see only the boxes
			// from this descriptor.
			cbList = new ArrayList();
			if (values != null && values.length > 0)
			{
				int len = values.length;
				JCheckBox cb = null;
				for (int i = 0; i < len; i++)
				{
					cb = new JCheckBox(values[i]);
					cb.setOpaque(false);
					// Uses the same rule as setModifiable, so the boxes start enabled only when
					// both the descriptor and this widget allow editing.
					cb.setEnabled(
									(desc.isEnabled() && modifiable));
					add("top.nobind.left.top", cb);
					cbList.add(cb);
				}
				// single valued property: only one box may be checked
				if (!desc.isArray())
				{
					// Grouping makes checking one box clear the others, which gives single choice
					// behaviour to check boxes; the ButtonGroup is not kept in a field.
					ButtonGroup group = new ButtonGroup();
					for (int i = 0; i < len; i++)
					{
						group.add((JCheckBox) cbList.get(i));
					} 
				}
			}
		}
		// Required sets the mandatory flag for paint, but a non-required descriptor does not clear
		// a flag set earlier.
		if (desc.isRequired())
		{
			setMandatory(true);
		}

		boolean isDisplayable = desc.isDisplayable();
		// A property that is not displayable hides the whole panel, while its boxes are still
		// built above.
		if ( ! isDisplayable)
		{		  
			  setVisible( false);
		}
	}

  	/**
  	 * load the GUI.
  	 * @param component an IMANComponent
  	 * @exception Exception
  	 */
  	public void load(IMANComponent component) throws Exception
  	{
  		// Looks up the named property on the component and passes it to load(IMANProperty), which
  		// fills the boxes.
  		if (property != null)
  		{
  			IMANProperty prop = component.getIMANProperty(property);
			load(prop);
  		}
  	}

  	/**
   	 * load the GUI.
   	 * @param prop an IMANProperty
     * @exception Exception
  	 */
  	public void load(IMANProperty prop) throws Exception
  	{
  		IMANComponent component = prop.getIMANComponent();
  		IMANComponentListOfValues ls = null;
  		// The property's own name replaces whatever setProperty set, so later saves look up this
  		// name.
  		property = prop.getPropertyName();
  		if (property != null)
  		{
  			// The descriptor is fetched from the component's type only on the first load, so
  			// repeated calls refresh which boxes are checked without building new boxes.
  			if (descriptor == null)
  			{
  				IMANPropertyDescriptor desc = component.getTypeComponent().getPropertyDescriptor(property);
				load(desc);
  			} 
			// Without a list of values there are no boxes to check, so the method logs and returns
			// early.
			ls = descriptor.getLOV();
			if (ls == null) // lov is null for this property
			{
				if (Debug.isOn("stylesheet,form,property,properties"))
				Debug.println("PropertyCheckboxOptionLov:load propName=" + property + " no lov for this prop.");
				return;
			}
			ListOfValuesInfo ls2 = ls.getListOfValues();
   			// Type code and array flag decide which getter reads the stored data and whether one
   			// box or several are checked.
   			int type = prop.getPropertyType();
   			boolean isNotArray = prop.isNotArray();
   			
   			if (Debug.isOn("stylesheet,form,property,properties"))
   			Debug.println("PropertyCheckboxOptionLov:load propName=" + property +  " propValue=" + prop.toString() +
   									" type=" + type + " isNotArray=" + isNotArray);

   			Registry bundle = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
   			String msg = getProperty() + " " + bundle.getString("cannotRead");
   			IMANException imanEx = new IMANException(msg);
			int[] severities = {2};
			imanEx.errorSeverities = severities;

			String displayableValue = null;
			// An array property's boxes are cleared first, so earlier checks are not merged in.
			if (!isNotArray && cbList != null)
			{
				for (int i = 0; i < cbList.size(); i++)
				{
					((JCheckBox) cbList.get(i)).setSelected(false);
				}
			}
   			// Each case converts the stored value or values to display labels and checks the
   			// matching boxes. Primitive values are boxed because getDisplayableValue takes
   			// objects. Type codes not listed here check nothing.
   			switch(type)
   			{
   				case 1:	// char
   				{
					if (isNotArray)
					{
   						char value = prop.getCharValue();
						displayableValue = ls2.getDisplayableValue(new Character(value));
						// selectCheckBox checks the first box whose label equals this display
						// string; a value that is not in the list matches no box, so nothing gets
						// checked.
						selectCheckBox(displayableValue);
						break;
					}
					char[] values = prop.getCharValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(new Character(values[i]));
						}
						// Each converted label checks its own box, so a stored array such as {1,
						// 3} checks the two boxes whose labels the list gives for 1 and 3.
						selectCheckBox(values2);
					}
   					break;
   				}
   				case 2:	// date
   				{
					if (isNotArray)
					{
   						Date value = prop.getDateValue();
						displayableValue = ls2.getDisplayableValue(value);
						selectCheckBox(displayableValue);
						break;
					}
					
					Date[] values = prop.getDateValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(values[i]);
						}
						selectCheckBox(values2);
					}
   					break;
   				}
   				case 3:	// double
   				{
					if (isNotArray)
					{
   						double value = prop.getDoubleValue();
						displayableValue = ls2.getDisplayableValue(new Double(value));
						selectCheckBox(displayableValue);
						break;
					}
					
					double[] values = prop.getDoubleValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(new Double(values[i]));
						}
						selectCheckBox(values2);
					}
   					break;
   				}
   				case 4:	// float
   				{
					if (isNotArray)
					{
   						float value = prop.getFloatValue();
						displayableValue = ls2.getDisplayableValue(new Float(value));
						selectCheckBox(displayableValue);
						break;
					}
					
					float[] values = prop.getFloatValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(new Float(values[i]));
						}
						selectCheckBox(values2);
					}
   					break;
   				}
				case 5:	// int
   				{
					if (isNotArray)
					{
   						int value = prop.getIntValue();
						displayableValue = ls2.getDisplayableValue(new Integer(value));
						selectCheckBox(displayableValue);
						break;
					}
					int[] values = prop.getIntValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(new Integer(values[i]));
						}
						selectCheckBox(values2);
					}
   					break;
   				}   
				case 7:	// short
   				{
					if (isNotArray)
					{
   						short value = prop.getShortValue();
						displayableValue = ls2.getDisplayableValue(new Short(value));
						selectCheckBox(displayableValue);
						break;
					}
					short[] values = prop.getShortValueArray();
					if (values != null && values.length > 0)
					{
						int len = values.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(new Short(values[i]));
						}
						selectCheckBox(values2);
					}
   					break;
   				}  
   				case 8:	// string
   				{
					if (isNotArray)
					{
   						String value = prop.getStringValue();
						displayableValue = ls2.getDisplayableValue(value);
						selectCheckBox(displayableValue);
						break;
					}
					String[] value = prop.getStringValueArray();
					if (value != null && value.length > 0)
					{
						int len = value.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(value[i]);
						}
						selectCheckBox(values2);
					}
   					break;
   				}   
				case 9:	// reference types
				case 10:
				case 11:
				case 13:
				case 14:
   				{
					if (isNotArray)
					{
						// The local component variable is reused to hold the referenced component,
						// whose display value is looked up directly.
						component = prop.getReferenceValue();
						// The referenced component itself is passed to the list to obtain its
						// display label.
						displayableValue = ls2.getDisplayableValue(component);
						selectCheckBox(displayableValue);
						break;
					}

					IMANComponent[] value = prop.getReferenceValueArray();
					String[] values2 = null;
					if (value != null && value.length > 0)
					{
						int len = value.length;
						values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(value[i]);
						}
						selectCheckBox(values2);
					}
   					break;
   				}   			
				case 12:	// note
   				{
					if (isNotArray)
					{
   						String value = prop.getNoteValue();
						displayableValue = ls2.getDisplayableValue(value);
						selectCheckBox(displayableValue);
						break;
					}
					String[] value = prop.getNoteValueArray();
					if (value != null && value.length > 0)
					{
						int len = value.length;
						String[] values2 = new String[len];
						for (int i = 0; i < len; i++)
						{
							values2[i] = ls2.getDisplayableValue(value[i]);
						}
						selectCheckBox(values2);
					}
   					break;
   				}   				
   			}
  		} 
  	}

  	/**
   	 * save the Entered value into the property.
   	 * @param component an IMANComponent, whose property value will be modified.
   	 * @exception Exception
   	 */
  	public void save(IMANComponent component) throws Exception
  	{
  		// getPropertyToSave also updates savable; savable becomes true only on paths that return a
  		// non-null property, so the write below never gets null.
  		IMANProperty prop = getPropertyToSave(component);
  		if (savable)
  		{
  			component.setIMANProperty(prop);
  		}
  	}

  	/**
   	 * save the Entered value into the property.
   	 * @param property an IMANProperty, whose value will be set.
   	 * @exception Exception
   	 */
  	public void save(IMANProperty property) throws Exception
  	{
  		IMANProperty prop = getPropertyToSave(property);
  		if (savable && prop != null)
  		{
  			// getPropertyToSave changes the same property object it is given, so writing the
  			// argument through its owning component stores the new value.
  			prop.getIMANComponent().setIMANProperty(property);
  		}
  	}

  	/**
   	 * prepares the property for a buffered save.
   	 * @return IMANProperty the property instance for modification, or null if nothing to save.
  	 */
  	public IMANProperty saveProperty(IMANComponent component)
  		throws Exception
  	{
  		// Buffered variant: the changed property is returned rather than written, and the caller
  		// commits it; null means there is nothing to save.
  		IMANProperty prop = getPropertyToSave(component); 	
  		if (savable)
  		{
  			return prop;
  		}
  		return null;
  	}

  	/**
   	 * prepares the property for a buffered save.
   	 * @return IMANProperty the property instance for modification, or null if nothing to save.
  	 */
  	public IMANProperty saveProperty(IMANProperty property)
  		throws Exception
  	{
  		IMANProperty prop = getPropertyToSave(property);
  		if (savable)
  		{
  			return prop;
  		}
  		return null;
  	}

  	/**
   	 * return the IMANProperty to be saved on save.
     * @return Property object modified.
     * @exception Exception
   	 */
  	public IMANProperty getPropertyToSave(IMANComponent component)
  		throws Exception
  	{
  		IMANProperty imanProp = null;
  		
  		// Without a name there is nothing to look up, so savable is cleared and null is returned.
  		if (property == null) 
   		{
			savable = false;
			return null;
		}
   
   		imanProp = component.getIMANProperty(property);
   		// The component is used only to find the property; all comparing and setting happens in
   		// the IMANProperty overload.
   		return getPropertyToSave(imanProp);
  	}

  	/**
   	 * return the IMANProperty to be saved on save.
   	 * @return the Property object modified.
   	 * @exception Exception
   	 */
  	public IMANProperty getPropertyToSave(IMANProperty imanProp)
  		throws Exception
  	{
  		// Reset first so that every early return leaves savable false.
  		savable = false;
		
  		if (imanProp == null) 
   		{
			return imanProp;
		}
   
   		// skip when the property is disabled or not modifiable in this widget
   		if (!imanProp.isEnabled() || !modifiable) 
   		{
			if (Debug.isOn("stylesheet,form,property,properties")) 
			{
				Debug.println("PropertyCheckboxOptionLov: save propName=" + property  + " not modifiable, skip.");
			}
			return null;
		}

		// value is null in two cases, no box checked or labels that could not be resolved, and the
		// selection check below tells them apart.
		Object value = getEditableValue();
		String[] selected = getSelectedCheckBox();
		// Boxes are checked but their values could not be resolved, so nothing is saved.
		if (value == null && selected != null && selected.length > 0)
		{
			return null;
		}
		// No box checked. The property is set to null and
		// marked savable even if it is already null.
		if (value == null) 
		{
			if (Debug.isOn("stylesheet,form,property,properties")) 
			{
				Debug.println("PropertyCheckboxOptionLov: save propName=" + property  + " to null.");
			}
			// Marks the property as holding no value instead of writing data; savable is set so
			// the save methods still write it.
			imanProp.setNullVerdict(true);
			savable = true;
			return imanProp;
		}
			
		boolean isNotArray = true;
		// to hold data
		Object dataObj = null;
		Object[] dataArray = null;
		int length = 0;
		// An Object[] comes only from a descriptor flagged as an array, and length stays 0 for a
		// single value, which skips the log loop below.
		if (value instanceof Object[])
		{
			dataArray = (Object[]) value;
			isNotArray = false;
			length = dataArray.length;
		}
		else
		{
			dataObj = value;
		}

		Registry bundle = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
		String msg = getProperty() + " " + bundle.getString("cannotSave");

		IMANException imanEx = new IMANException(msg);
		int[] severities = {2};
		imanEx.errorSeverities = severities;
		
		StringBuffer log = new StringBuffer();
		// Joins array entries with commas for the debug lines only, for example "a,b" for two
		// entries; single values are logged in their own case.
		if (Debug.isOn("stylesheet,form,property,properties"))
		{
			for (int i = 0; i < length; i++)
			{
				if (i == (length-1))
					log.append(dataArray[i]);
				else
					log.append(dataArray[i]).append(",");
			}
		}

		boolean isSame = true;
		int type = imanProp.getPropertyType();
		// The property's own array flag chooses the branch, and the casts below rely on it
		// agreeing with the descriptor flag that shaped value.
		isNotArray = imanProp.isNotArray();
		switch(type)
		{
			case 1:	// char
			{
				if (isNotArray)
				{
					// The list's real value for a char property is expected to be a Character; the
					// cast fails otherwise.
					char charValue = ((Character)dataObj).charValue();
					// Writes only when the checked value differs, so an unchanged single value
					// leaves savable false and the property untouched.
					if (charValue != imanProp.getCharValue())
					{
						imanProp.setCharValueData(charValue);
						savable = true;

						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    									+ ", set char=" + charValue);
					}
					break;
				}
				char charArray[] = imanProp.getCharValueArray();
				// Stored primitives are boxed so that Utilities.isSame can compare two object
				// arrays; stored {'a','b'} against checked {'a','b'} counts as the same, and
				// nothing is written.
				Character cA1[] = new Character[charArray.length];
				for (int i = 0; i < charArray.length; i++)
				{
					cA1[i] = new Character(charArray[i]);
				}
				isSame = Utilities.isSame(cA1, dataArray);
				if (!isSame)
				{
					savable = true;
					// The new array takes the length of the checked selection, so checking fewer
					// boxes shortens the stored array.
					charArray = new char[length];
					for (int i = 0 ; i < length; i ++)
					{
						charArray[i] = ((Character) dataArray[i]).charValue();
					}
					imanProp.setCharValueArrayData(charArray);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
					    		+ ", set chars=" + log.toString());
				}
				break;
			}
			case 2:	// date
			{
				if (isNotArray)
				{
					Date dateValue = (Date) dataObj;
					// Dates are compared with equals, so the same point in time held in a
					// different Date object is not treated as a change.
					if ( !dateValue.equals(imanProp.getDateValue()) )
					{
						imanProp.setDateValueData(dateValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set date=" + dateValue);
					}
					break;
				}
				Date[] values = imanProp.getDateValueArray();  
				Date dates[] = null;
				// Copies each real value into a typed array so it can be compared with the stored
				// array and stored as is.
				dates = new Date[dataArray.length];
				for (int i = 0; i < dataArray.length; i++)
				{
					dates[i] = (Date) dataArray[i];
				}
				isSame = Utilities.isSame(values, dates);
				if (!isSame)
				{
					savable = true;
					imanProp.setDateValueArrayData(dates);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
								+ ", set dates=" + log.toString());
				}
				break;
			}
			case 3:	// double
			{
				if (isNotArray)
				{
					double doubleValue = ((Double)dataObj).doubleValue();
					if (doubleValue != imanProp.getDoubleValue())
					{
						imanProp.setDoubleValueData(doubleValue);
						savable = true;

						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    									+ ", set double=" + doubleValue);
					}
					break;
				}
				double doubleArray[] = imanProp.getDoubleValueArray();
				Double dA1[] = new Double[doubleArray.length];
				for (int i = 0; i < doubleArray.length; i++)
				{
					dA1[i] = new Double(doubleArray[i]);
				}
				isSame = Utilities.isSame(dA1, dataArray);
				if (!isSame)
				{
					savable = true;
					doubleArray = new double[length];
					for (int i = 0 ; i < length; i ++)
					{
						doubleArray[i] = ((Double) dataArray[i]).doubleValue();
					}
					imanProp.setDoubleValueArrayData(doubleArray);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
				    		+ ", set doubles=" + log.toString());
				}
				break;
			}
			case 4:	// float
			{
				if (isNotArray)
				{
					float floatValue = ((Float)dataObj).floatValue();
					if (floatValue != imanProp.getFloatValue())
					{
						imanProp.setFloatValueData(floatValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set float=" + floatValue);
					}
					break;
				}
				float floatArray[] = imanProp.getFloatValueArray();
				Float fA1[] = new Float[floatArray.length];
				for (int i = 0; i < floatArray.length; i++)
				{
					fA1[i] = new Float(floatArray[i]);
				}
				isSame = Utilities.isSame(fA1, dataArray);
				if (!isSame)
				{
					savable = true;
					floatArray = new float[length];
					for (int i = 0 ; i < length; i ++)
					{
						floatArray[i] = ((Float) dataArray[i]).floatValue();
					}
					imanProp.setFloatValueArrayData(floatArray);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
							+ ", set floats=" + log.toString());
				}
				break;
			}
			case 5:	// int
			{
				if (isNotArray)
				{
					int intValue = ((Integer)dataObj).intValue();
					if (intValue != imanProp.getIntValue())
					{
						imanProp.setIntValueData(intValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set int=" + intValue);
					}
					break;
				}
				int intArray[] = imanProp.getIntValueArray();
				Integer iA1[] = new Integer[intArray.length];
				for (int i = 0; i < intArray.length; i++)
				{
					iA1[i] = new Integer(intArray[i]);
				}
				isSame = Utilities.isSame(iA1, dataArray);
				if (!isSame)
				{
					savable = true;
					intArray = new int[length];
					for (int i = 0 ; i < length; i ++)
					{
						intArray[i] = ((Integer) dataArray[i]).intValue();
					}
					imanProp.setIntValueArrayData(intArray);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
							+ ", set ints=" + log.toString());
				}
				break;
			}
			case 7:	// short
			{
				if (isNotArray)
				{
					short shortValue = ((Short)dataObj).shortValue();
					if (shortValue != imanProp.getShortValue())
					{
						imanProp.setShortValueData(shortValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set short=" + shortValue);
					}
					break;
				}
				short shortArray[] = imanProp.getShortValueArray();
				Short sA1[] = new Short[shortArray.length];
				for (int i = 0; i < shortArray.length; i++)
				{
					sA1[i] = new Short(shortArray[i]);
				}
				isSame = Utilities.isSame(sA1, dataArray);
				if (!isSame)
				{
					savable = true;
					shortArray = new short[length];
					for (int i = 0 ; i < length; i ++)
					{
						shortArray[i] = ((Short) dataArray[i]).shortValue();
					}
					imanProp.setShortValueArrayData(shortArray);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
							+ ", set shorts=" + log.toString());
				}
				break;
			}
			case 8:	// string
			{
				if (isNotArray)
				{
					String stringValue = (String)dataObj;
					// equals is called on the checked string, which getRealValue supplied, so a
					// null stored value counts as different.
					if ( !stringValue.equals(imanProp.getStringValue()) )
					{
						imanProp.setStringValueData(stringValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set string=" + stringValue);
					}
					break;
				}
				String strArray[] = imanProp.getStringValueArray();
				String strArray2[] = new String[dataArray.length];
				for (int i = 0; i < dataArray.length; i++)
				{
					strArray2[i] = (String) dataArray[i];
				}
				isSame = Utilities.isSame(strArray, strArray2);
				if (!isSame)
				{
					savable = true;
					imanProp.setStringValueArrayData(strArray2);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
				    		+ ", set strings=" + log.toString());
				}
				break;
			}
			case 9:	// reference types
			case 10:
			case 11:
			case 13:
			case 14:
			{
				if (isNotArray)
				{
					IMANComponent ref = (IMANComponent) dataObj; 
					// Reference equality here follows IMANComponent.equals, with the checked
					// reference as the receiver.
					if (!ref.equals(imanProp.getReferenceValue()))
					{
						imanProp.setReferenceValue(ref);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set ref=" + ref);
					}
					break;
				}
				IMANComponent refArray[] = imanProp.getReferenceValueArray();
				IMANComponent refArray2[] = new IMANComponent[dataArray.length];
				for (int i = 0; i < dataArray.length; i++)
				{
					refArray2[i] = (IMANComponent) dataArray[i];
				}
				isSame = Utilities.isSame(refArray, refArray2);
				if (!isSame)
				{
					savable = true;
					imanProp.setReferenceValueArrayData(refArray2);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
				    		+ ", set refs=" + log.toString());
				}
				break;
			}
			case 12:	// note
			{
				if (isNotArray)
				{
					String noteValue = (String) dataObj;
					if ( !noteValue.equals(imanProp.getNoteValue()) )
					{
						// Notes use setNoteValue rather than a setter ending in Data, unlike most
						// of the other single value cases.
						imanProp.setNoteValue(noteValue);
						savable = true;
						if (Debug.isOn("stylesheet,form,property,properties"))
	    					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
						    							+ ", set note=" + noteValue);
					}
					break;
				}
				String noteArray[] = imanProp.getNoteValueArray();
				String noteArray2[] = new String[dataArray.length];
				for (int i = 0; i < dataArray.length; i++)
				{
					noteArray2[i] = (String) dataArray[i];
				}
				isSame = Utilities.isSame(noteArray, noteArray2);
				if (!isSame)
				{
					savable = true;
					imanProp.setNoteValueArrayData(noteArray2);
					if (Debug.isOn("stylesheet,form,property,properties"))
					Debug.println("PropertyCheckboxOptionLov: save propName=" + property  
				    		+ ", set notes=" + log.toString());
				}
				break;
			}				
		}
   		// Returned even when nothing changed; callers rely on savable, not on a null result, to
   		// decide whether to write.
   		return imanProp;
  	}

  	/**
     * checks if value of this widget is changed from its original value 
   	 * @param component IMANComponent
	 * @return true if this widget's associated property value changed
	 * @exception Exception
  	 */
	public boolean isPropertyModified(IMANComponent component)
		throws Exception
	{
		// Without a property name nothing can be compared, so the widget reports no change.
		if (property != null)
		{
			IMANProperty prop = component.getIMANProperty(property);
			return isPropertyModified(prop);
		}
		return false;
	}

  	/**
     * checks if value of this widget is changed from its original value 
   	 * @param imanProp IMANProperty
	 * @return true if this widget's associated property value changed
	 * @exception Exception
  	 */
	public boolean isPropertyModified(IMANProperty imanProp)
		throws Exception
	{
		// Runs the same comparisons as getPropertyToSave without setting any values, and leaves
		// savable holding the result.
		savable = false;
		if (imanProp.isEnabled() && modifiable) 
   		{
			Object value = getEditableValue();
			if (value == null)
			{
				// No resolvable checked value counts as a change only when the property is not
				// already null; for example, with all boxes cleared and an empty stored value,
				// this returns false.
				return !imanProp.getNullVerdict();
			}

          	boolean isNotArray = true;
    		Object dataObj = null;

   			Object[] dataArray = null;
   		
   			// Same split as in getPropertyToSave, but no length is needed because nothing is
   			// logged or rebuilt here.
   			if (value instanceof Object[])
   			{
   				dataArray = (Object[]) value;
   				isNotArray = false;
   			}
   			else
   			{
   				dataObj = value;
   			}

      		boolean isSame = true;
      		int type = imanProp.getPropertyType();
      		// As in getPropertyToSave, the property's array flag, not the shape of value, picks
      		// each branch.
      		isNotArray = imanProp.isNotArray();
      		switch(type)
   			{
   				case 1:	// char
   				{
   					if (isNotArray)
   					{
						if (((Character)dataObj).charValue() != imanProp.getCharValue())
   							savable = true;
   						break;
   					}
					char charArray[] = imanProp.getCharValueArray();
					Character cA1[] = new Character[charArray.length];
					for (int i = 0; i < charArray.length; i++)
					{
						cA1[i] = new Character(charArray[i]);
					}
					// Boxed stored values are compared with the checked real values; any
					// difference in length, order or content sets savable.
					isSame = Utilities.isSame(cA1, dataArray);
					if (!isSame)
					{
						savable = true;
					}

   					break;
   				}
   				case 2:	// date
   				{
   					if (isNotArray)
   					{
						if ( ! ((Date)dataObj).equals(imanProp.getDateValue()))
							savable = true;
   						break;
   					}
					Date[] values = imanProp.getDateValueArray();
					Date dates[] = null;
					dates = new Date[dataArray.length];
					for (int i = 0; i < dataArray.length; i++)
					{
						dates[i] = (Date) dataArray[i];
					}
					isSame = Utilities.isSame(values, dates);
					if (!isSame)
						savable = true;
   					break;
   				}
   				case 3:	// double
   				{
   					if (isNotArray)
   					{
						if (((Double)dataObj).doubleValue() != imanProp.getDoubleValue())
   							savable = true;
   						break;
   					}
   					double doubleArray[] = imanProp.getDoubleValueArray();
					Double dA1[] = new Double[doubleArray.length];
					for (int i = 0; i < doubleArray.length; i++)
					{
						dA1[i] = new Double(doubleArray[i]);
					}
					isSame = Utilities.isSame(dA1, dataArray);
					if (!isSame)
						savable = true;

   					break;
   				}
   				case 4:	// float
   				{
   					if (isNotArray)
   					{
						if (((Float)dataObj).floatValue() != imanProp.getFloatValue())
   							savable = true;
   						break;
   					}
   					float floatArray[] = imanProp.getFloatValueArray();
					Float fA1[] = new Float[floatArray.length];
					for (int i = 0; i < floatArray.length; i++)
					{
						fA1[i] = new Float(floatArray[i]);
					}
					isSame = Utilities.isSame(fA1, dataArray);
					if (!isSame)
						savable = true;
   					break;
   				}
   				case 5:	// int
   				{
   					if (isNotArray)
   					{
						if (((Integer)dataObj).intValue() != imanProp.getIntValue())
   							savable = true;
   						break;
   					}
   					int intArray[] = imanProp.getIntValueArray();
					Integer iA1[] = new Integer[intArray.length];
					for (int i = 0; i < intArray.length; i++)
					{
						iA1[i] = new Integer(intArray[i]);
					}
					isSame = Utilities.isSame(iA1, dataArray);
					if (!isSame)
						savable = true;
   					break;
   				}
   				case 7:	// short
   				{
   					if (isNotArray)
   					{
						if (((Short)dataObj).shortValue() != imanProp.getShortValue())
   							savable = true;
   						break;
   					}
					short shortArray[] = imanProp.getShortValueArray();
					Short sA1[] = new Short[shortArray.length];
					for (int i = 0; i < shortArray.length; i++)
					{
						sA1[i] = new Short(shortArray[i]);
					}
					isSame = Utilities.isSame(sA1, dataArray);
					if (!isSame)
						savable = true;

					break;
   				}
   				case 8:	// string
   				{
   					if (isNotArray)
   					{
						if ( !((String)dataObj).equals(imanProp.getStringValue()) )
   							savable = true;
   						break;
   					}

					String strArray[] = imanProp.getStringValueArray();
					String strArray2[] = new String[dataArray.length];
					for (int i = 0; i < dataArray.length; i++)
					{
						strArray2[i] = (String) dataArray[i];
					}
					isSame = Utilities.isSame(strArray, strArray2);
					if (!isSame)
						savable = true;
					break;
   				}
   				case 9:	// reference types
				case 10:
				case 11:
				case 13:
				case 14:
   				{
					if (isNotArray)
					{
						if ( !((IMANComponent)dataObj).equals(imanProp.getReferenceValue()) )
   						{
   							savable = true;
   						}
						break;
   					}
					IMANComponent refArray[] = imanProp.getReferenceValueArray();
					IMANComponent refArray2[] = new IMANComponent[dataArray.length];
					for (int i = 0; i < dataArray.length; i++)
					{
						refArray2[i] = (IMANComponent) dataArray[i];
					}
					isSame = Utilities.isSame(refArray, refArray2);
					if (!isSame)
						savable = true;
					break;
   				}
				case 12:	// note
				{
					if (isNotArray)
					{
						if ( !((String)dataObj).equals(imanProp.getNoteValue()) )
   							savable = true;
						break;
					}
					String noteArray[] = imanProp.getNoteValueArray();
					String noteArray2[] = new String[dataArray.length];
					for (int i = 0; i < dataArray.length; i++)
					{
						noteArray2[i] = (String) dataArray[i];
					}
					isSame = Utilities.isSame(noteArray, noteArray2);
					if (!isSame)
						savable = true;
   					break;
   				}				
			}

			// savable is true exactly when one of the type cases found a difference; type codes
			// with no case report no change.
			return savable;
		}
		// Disabled or read-only: reported as unchanged, even if boxes are checked.
		return false;
	}
	
	/**
	 * Checks at most one box, the first whose label equals value; a null value matches no label,
	 * so nothing is checked.
	 */
	private void selectCheckBox(String value)
	{
		int i;
		if (cbList != null && cbList.size() > 0)
		{
			int len = cbList.size();
			for (i = 0; i < len; i++)
			{
				JCheckBox cb = (JCheckBox) cbList.get(i);
				if (cb.getText().equals(value))
				{
					// For single valued properties the ButtonGroup clears the box that was checked
					// before.
					cb.setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * For each value, checks the first box with an equal label; boxes Red, Green and Blue with
	 * values {"Red","Blue"} check the first and third box, and values with no matching label are
	 * skipped.
	 */
	private void selectCheckBox(String[] values)
	{
		if (cbList != null && cbList.size() > 0)
		{
			// A null or empty array leaves the current checks unchanged.
			if (values == null || values.length <= 0)
				return;
			int len = values.length;
			int len2 = cbList.size();
			for (int i = 0; i < len; i++)
			{
				for (int j = 0; j < len2; j++)
				{
					JCheckBox cb = (JCheckBox) cbList.get(j);
					if (cb.getText().equals(values[i]))
					{
						cb.setSelected(true);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Labels of the checked boxes in box order, the order that getEditableValue keeps when it
	 * builds its array.
	 */
	private String[] getSelectedCheckBox()
	{
		if (cbList != null && cbList.size() > 0)
		{
			ArrayList selList = new ArrayList();
			for (int i = 0; i < cbList.size(); i++)
			{
				JCheckBox cb = (JCheckBox) cbList.get(i);
				if (cb.isSelected())
				{
					selList.add(cb.getText());
				}
			}
			// Converting the list to a String[] gives callers a plain array, empty when no box is
			// checked.
			return (String[]) (selList.toArray(new String[selList.size()]));
		}
		return null;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		// The required marker is painted after the boxes, so it sits on top of them whenever
		// mandatory is set.
		if (mandatory)
		{
			Painter.paintIsRequired(this, g);
		}	   
	}
	
}
