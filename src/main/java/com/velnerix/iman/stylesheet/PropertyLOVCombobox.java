/*
 * Binds one named property of a component to an LOV combo box, loading its stored value into the
 * selection and writing edits back. The load overloads form a chain: a type gives a descriptor,
 * and a component gives a property, which fetches its descriptor only if none is set yet. The
 * property load then narrows the enabled state, falls back to an LOV looked up by name, and
 * converts the stored value by type code. getPropertyToSave compares the selection with the stored
 * value, writes any difference into the property object and sets the shared savable flag. save and
 * saveProperty act only when that flag is set, so each must read it straight after that call;
 * isPropertyModified repeats the comparison without writing.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.lov.LOVComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.util.Date;

public
class	PropertyLOVCombobox
	extends	LOVComboBox
	implements
		InterfacePropertyComponent,
		InterfaceBufferedPropertyComponent

{
    /**
     * Name of the bound property. The constructor makes it an empty string, so it is null only
     * after an explicit setProperty(null); load(IMANProperty) overwrites it with the loaded
     * property's own name.
     */
    protected String property = null;
    /**
     * LOV name, used only when the descriptor has no LOV of its own and the component has a
     * session.
     */
    protected String lovName = null;
    /**
     * Combined with the descriptor and property enabled flags; when false, getPropertyToSave
     * returns null and nothing is saved.
     */
    protected boolean modifiable = true;

    /**
     * Kept across loads: load(IMANProperty) fetches a descriptor only while this is null, so the
     * first descriptor loaded stays for later properties.
     */
    protected IMANPropertyDescriptor descriptor;
	/**
	 * Result flag shared by getPropertyToSave and isPropertyModified, each of which first resets
	 * it to false; save and saveProperty read it right after calling getPropertyToSave.
	 */
	private boolean savable;

    /**
     * Default constructor.
     */
    public PropertyLOVCombobox() {
	super();
	// Empty strings rather than null, so the null guards in load(IMANComponent) and
	// getPropertyToSave pass and the empty name is looked up as is.
	property = new String();
	lovName = new String();
    }

    /**
     * Sets component's property name.
     */
    public void setProperty(String a_property) {
	this.property = a_property;
    }

    /**
     * @return java.lang.String
     */
    public String getProperty() {
	return this.property;
    }

    /**
     * Sets LOV name.
     */
    public void setLovName(String a_lovName) {
	lovName = a_lovName;
    }

    /**
     * @return java.lang.String
     */
    public String getLovName() {
	return this.lovName;
    }

    /**
     * Sets this component modifiable or not.
     */
    public void setModifiable(boolean a_modifiable) {
	this.modifiable = a_modifiable;
	// Takes effect at once; a later load(IMANPropertyDescriptor) enables the box only when both
	// the descriptor and this flag allow it.
	setEnabled(this.modifiable);
    }

    /**
     * @return boolean
     */
    public boolean getModifiable() {
	return modifiable;
    }

    public void setVisible(boolean a_visible) {

	super.setVisible(a_visible);
    }

	/**
	 * Prefers the selected list object and falls back to the selected string when no object is
	 * selected.
	 */
	public Object getEditableValue() {
        Object value = this.getSelectedObject();
		if (value == null) {
            value = this.getSelectedString();
		}

        return value;
    }

    /**
     * Writes through the text, so a null value shows as an empty string rather than clearing the
     * selection object.
     */
    public void setUIFValue(Object a_value) {
        if (a_value != null) {
            this.setText(a_value.toString());
		} else {
            this.setText("");
        }
    }

    public void load(IMANComponentType a_type) throws Exception {
        // A null type is ignored; otherwise the descriptor is looked up under the current property
        // name.
        if (a_type != null) {
            this.load(a_type.getPropertyDescriptor(this.property));
        }
    }

    /**
     * a_descriptor must not be null. Mandatory can only be switched on here and visibility only
     * switched off, so earlier settings of the other kind survive.
     */
    public void load(IMANPropertyDescriptor a_descriptor)
		throws Exception
	{
        this.descriptor = a_descriptor;
        this.setEnabled(a_descriptor.isEnabled() && this.modifiable);
        if (a_descriptor.isRequired()) {
            this.setMandatory(true);
        }
        if (a_descriptor.getLOV() != null) {
            this.setLOVComponent(a_descriptor.getLOV());
        }
        if (!a_descriptor.isDisplayable()) {
            this.setVisible(false);
        }
    }

    public void load(IMANComponent a_component) throws Exception {
        // Skips when the name is null; a_component itself must not be null.
        if (this.property != null) {
            this.load(a_component.getIMANProperty(this.property));
        }
    }

    /**
     * Order matters: the descriptor load may disable the box first, then the property's own flag
     * can only disable it further, then the LOV fallback runs, and last the value is selected.
     */
    public void load(IMANProperty a_property) throws Exception {
		IMANComponent comp = a_property.getIMANComponent();
		this.property = a_property.getPropertyName();
		if (this.property != null) {
			
			// If the property descriptor has not been set then we get it.
			if (this.descriptor == null) {
				this.load(comp.getTypeComponent().getPropertyDescriptor(
					this.property));
			}

			
			IMANSession session = comp.getIMANSession();

			// Only narrows: a box already disabled is never re-enabled by an enabled property.
			if (this.isEnabled()) {

				// Disable the component when the property itself is not enabled
				if (!a_property.isEnabled()) {
					this.setEnabled(false);
				}
			}
			
			if (Debug.isOn("stylesheet,form,property,properties")) {
				Debug.println(
					"PropertyLOVComboBox:load "
						+"propName="+this.property
						+" propValue="+a_property.toString()
						+" lovName = "+this.lovName
						+" getLOV()="+this.descriptor.getLOV()
						+" isNull="+a_property.getNullVerdict());
			}
			// Relies on the descriptor having been set above or by an earlier load; the named LOV
			// is attached only when the descriptor supplies none.
			if ((this.descriptor.getLOV() == null) &&
				(session != null) &&
				(this.lovName != null))
			{
				this.setLOVComponent(session, this.lovName);
			}

			// A null verdict clears the selection whatever the type code.
			if (a_property.getNullVerdict()) {
				this.setSelectedItem(null);
			} else {
				Object value = null;
				Boolean log = null;
				// An unlisted type code leaves value null, which also clears the selection.
				switch (a_property.getPropertyType()) {
					case 1:
						char aChar = a_property.getCharValue();
						// Values are boxed; on save, Integer, Double, Boolean and IMANComponent
						// selections are used directly, and other selections go through their
						// toString text.
						value = (Object)(new Character(aChar));
					break;

					case 5:
						int aInt =  a_property.getIntValue();
						value = (Object)(new Integer(aInt));
					break;

					case 7:
						short aShort =  a_property.getShortValue();
						// Widened to Integer, so at save time it is not a Short and the value is
						// re-parsed from text.
						value = (Object)(new Integer(aShort));
					break;

					case 4:
						float aFloat =  a_property.getFloatValue();
						// Widened to Double, so at save time it is not a Float and the value is
						// re-parsed from text.
						value = (Object)(new Double(aFloat));
					break;

					case 3:
						double aDouble =  a_property.getDoubleValue();
						value = (Object)(new Double(aDouble));
					break;

					case 2:
						// The date is shown as a String in the session's default format. On save,
						// that text reuses the stored Date when it still formats identically, so a
						// format that drops part of the date does not look like a change.
						Date aDate =  a_property.getDateValue();
						IMANDateFormat imanFormatter =
							new IMANDateFormat(comp.getIMANSession());
						DateFormat formatter =
							imanFormatter.askDefaultDateFormat();
						// A null date leaves value null, which clears the selection.
						if (aDate != null) {
							value = (Object)(formatter.format(aDate));
						}						
					break;

					case 0:
					case 9:
					case 10:
					case 11:
					case 13:
						// Codes 0, 9, 10, 11 and 13 all load the referenced component itself as
						// the selection.
						value = (Object)(a_property.getReferenceValue());
					break;

					case 6:
						log = a_property.getLogicalValue();
						value = (Object) log;
					break;

					case 8:
						value = (Object)(a_property.getStringValue());
					break;

					case 12:
						value = (Object)a_property.getNoteValue();
					break;
				}
				this.setSelectedItem(value);
			}
		}
    }

    public void save(IMANComponent a_component) throws Exception {

		// setIMANProperty is called whenever savable is true, with whatever property object
		// getPropertyToSave returned.
		IMANProperty prop = getPropertyToSave(a_component);

		if (savable) {
            a_component.setIMANProperty(prop);
        }
    }

    /**
     * The changed values are written into a_property in place, and that same object is written
     * back to its own component.
     */
    public void save(IMANProperty a_property) throws Exception {

		IMANProperty prop = getPropertyToSave(a_property);

		if ((savable) && (prop != null)) {
            prop.getIMANComponent().setIMANProperty(a_property);
        }
    }

    /**
     * Returns the updated property only when something changed, otherwise null; it never writes to
     * the component.
     */
    public IMANProperty saveProperty(IMANComponent a_component) throws Exception {

		IMANProperty prop = getPropertyToSave(a_component);

		if (savable) {
            return prop;
        } else return null;
    }

    public IMANProperty saveProperty(IMANProperty a_property) throws Exception {

		IMANProperty prop = getPropertyToSave(a_property);

		if (savable) {
            return prop;
        } else return null;
    }


    /**
     * A null property name marks nothing to save and returns null without touching the component.
     */
    public IMANProperty getPropertyToSave(IMANComponent a_component) throws Exception {

		IMANProperty returned = null;

		if (this.property != null) {
            returned = getPropertyToSave(a_component.getIMANProperty(this.property));
        } else {
			savable = false;
			returned = null;
		}

		return returned;
    }


    /**
     * Returns null for a null, disabled or unmodifiable property; otherwise it returns a_property,
     * changed or not, and savable tells the two apart.
     */
    public IMANProperty getPropertyToSave(IMANProperty a_property) throws Exception {

		savable = false;

		if (a_property != null) {

			if ((!a_property.isEnabled()) || (!modifiable)) {
				// We do not save the not modifiable property
				if (Debug.isOn("stylesheet,form,property,properties")) {
					Debug.println(
						"PropertyLOVCombobox: save propName="+this.property+" not modifiable, skip.");
				}
				return null;
			}

			Object selected = this.getSelectedObject();
			// Comparisons use this text; with no selection it is an empty string.
			String text = selected==null ? "" : selected.toString();

			boolean isNull = a_property.getNullVerdict();

			// The exception is built in advance but thrown only when parsing the text fails with
			// NumberFormatException; its message is the property name followed by the registry
			// text.
			Registry registry =
				Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
			String msg = this.getProperty() + " " +
				registry.getString("cannotSaveUserInput");
			IMANException e =
				new IMANException(msg);
			e.errorSeverities = new int[] { 2 };
			
			try {
				switch (a_property.getPropertyType()) {
					case 1:
					{
						// Only the first character is kept, e.g. "Yes" stores 'Y'. Empty text on a
						// non-null value sets the null verdict instead.
						if (text.length()>0) {
							char oldValue = text.charAt(0);
							if (oldValue != a_property.getCharValue()) {
								a_property.setCharValueData(oldValue);
								savable = true;
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox:save propName="+this.property+",set char = "+oldValue);
								}								
							} else {
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
								}
							}
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
					}
					break;

					case 5:
					{
						Integer oldValue = null;
						// e.g. text "42" parses to 42 and is saved if the stored int differs;
						// "4.2" throws NumberFormatException, which becomes the prepared
						// exception.
						if (selected instanceof Integer) {
							oldValue = (Integer)selected;
						} else if ((text != null) && (text.length()>0)) {
							oldValue = Integer.valueOf(text);
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
						if ((oldValue != null) && (oldValue.intValue() != a_property.getIntValue())) {
							a_property.setIntValue(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set int = "+oldValue);
							}	
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 7:
					{
						Short oldValue = null;
						// Load widens shorts to Integer, so this usually parses text; e.g. "70000"
						// is out of short range and throws NumberFormatException.
						if (selected instanceof Short) {
							oldValue = (Short)selected;
						} else if ((text != null) && (text.length()>0)) {
							oldValue = Short.valueOf(text);
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
						if ((oldValue != null) && (oldValue.shortValue() != a_property.getShortValue())) {
							a_property.setShortValue(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set short = "+oldValue);
							}	
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 4:
					{						Float oldValue = null;
						// Load widens floats to Double, so the text is usually parsed back with
						// Float.valueOf and compared as a float.
						if (selected instanceof Float) {
							oldValue = (Float)selected;
						} else if ((text != null) && (text.length()>0)) {
							oldValue = Float.valueOf(text);
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
						if ((oldValue != null) && (oldValue.floatValue() != a_property.getFloatValue())) {
							a_property.setFloatValue(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set float = "+oldValue);
							}								
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 3:
					{
						Double oldValue = null;
						if (selected instanceof Double) {
							oldValue = (Double)selected;
						} else if ((text != null) && (text.length()>0)) {
							oldValue = Double.valueOf(text);
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
						if ((oldValue != null) && (oldValue.doubleValue() != a_property.getDoubleValue())) {
							a_property.setDoubleValueData(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set double = "+oldValue);
							}							
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 2:
					{
						Date oldValue = null;
						if (selected instanceof Date) {
							oldValue = (Date)selected;
						} else if ((text != null) && (text.length()>0)) {
							IMANDateFormat imanFormatter =
								new IMANDateFormat(a_property.getIMANComponent().getIMANSession());
							DateFormat formatter =
								imanFormatter.askDefaultDateFormat();
							// If the text still matches the formatted stored date, the stored Date
							// is kept so no change is seen; otherwise the text is parsed, and a
							// ParseException is not caught here and propagates unchanged.
							Date stored = a_property.getDateValue();
							oldValue = ((stored != null) && text.equals(formatter.format(stored)))
								? stored : formatter.parse(text);
						} else if (!isNull) {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox: save propName="+this.property+", set to null.");
							}
							a_property.setNullVerdict(true);
							savable = true;
						}
						if ((oldValue != null) && (!oldValue.equals(a_property.getDateValue()))) {
							a_property.setDateValueData(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set date = "+oldValue);
							}	
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 0:
					case 9:
					case 10:
					case 11:
					case 13:
					{

						// References are compared by equals when the selection is a component.
						// Otherwise the text is compared with the stored reference's toString:
						// equal means unchanged, and different text only sets the null verdict,
						// never a new reference (e.g. stored "A", text "B" gives null).
						IMANComponent oldValue =
							a_property.getReferenceValue();
						String oldStrV = (oldValue==null)?"":oldValue.toString();
						if ((selected != null) && (selected instanceof IMANComponent)) {
							if(!(selected.equals(oldValue))) {
								a_property.setReferenceValueData((IMANComponent)selected);
								savable = true;
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox:save propName="+this.property+",set ref = "+selected);
								}
							} else {
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
								}
							}
						} else {
							if (text.equals(oldStrV)) {
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
								}
							} else if (!isNull) {
								if (Debug.isOn("stylesheet,form,property,properties")) {
									Debug.println(
										"PropertyLOVCombobox: save propName="+this.property+", set to null.");
								}
								a_property.setNullVerdict(true);
								savable = true;
							}
						}
					}
					break;

					case 6:
					{
						Boolean oldValue = null;
						if (selected instanceof Boolean) {
							oldValue = (Boolean) selected;
						} else {
							// Non-Boolean text goes through Boolean.valueOf, so only "true" in any
							// case gives true and an empty selection gives false; this branch
							// never sets the null verdict.
							oldValue = Boolean.valueOf(text);
						}
						if (oldValue.booleanValue() != a_property.getLogicalValue()) {
							a_property.setLogicalValue(oldValue);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set logical = "+oldValue);
							}	
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					}
					break;

					case 8:
						// An empty selection stores an empty string here rather than setting the
						// null verdict.
						if (!(text.equals(a_property.getStringValue()))) {
							a_property.setStringValueData(text);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set str = "+text);
							}	
						} else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					break;

					case 12:
						if (!(text.equals(a_property.getNoteValue()))) {
							a_property.setNoteValueData(text);
							savable = true;
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+",set note = "+text);
							}	
						}
						else {
							if (Debug.isOn("stylesheet,form,property,properties")) {
								Debug.println(
									"PropertyLOVCombobox:save propName="+this.property+", value not changed, skip");
							}
						}
					break;
				}
			} catch (NumberFormatException nfe) {
				if (Debug.isOn("stylesheet,form,property,properties")) {
					Debug.printStackTrace(nfe);
				}

				throw e;
			}
		}

		return a_property;
	}

    /**
     * Returns false when the property name is null; otherwise it checks the named property of
     * a_component.
     */
    public boolean isPropertyModified(IMANComponent a_component)
		throws Exception
	{
    	if (this.property != null) {
            return this.isPropertyModified(a_component.getIMANProperty(this.property));
        }
		return false;
    }

    /**
     * Mirrors getPropertyToSave branch by branch but writes nothing; it also sets savable, and a
     * NumberFormatException from parsing propagates as is rather than being converted. a_property
     * must not be null.
     */
    public boolean isPropertyModified(IMANProperty a_property)
		throws Exception
	{
    	savable = false;

		if ((!a_property.isEnabled()) || (!modifiable)) {
			// We do not save the not modifiable property
			return false;
		}

		Object selected = this.getSelectedObject();
		String text = selected==null ? "" : selected.toString();

		boolean isNull = a_property.getNullVerdict();

		switch (a_property.getPropertyType()) {
			case 1:
			{
				if (text.length()>0) {
					char oldValue = text.charAt(0);
					if (oldValue != a_property.getCharValue()) {
						savable = true;
					}
				} else if (!isNull) {
					savable = true;
				}
			}
			break;

			case 5:
			{
				Integer oldValue = null;
				if (selected instanceof Integer) {
					oldValue = (Integer)selected;
				} else if ((text != null) && (text.length()>0)) {
					oldValue = Integer.valueOf(text);
				} else if (!isNull) {
					savable = true;
				}
				if ((oldValue != null) && (oldValue.intValue() != a_property.getIntValue())) {
					savable = true;
				}
			}
			break;

			case 7:
			{
				Short oldValue = null;
				if (selected instanceof Short) {
					oldValue = (Short)selected;
				} else if ((text != null) && (text.length()>0)) {
					oldValue = Short.valueOf(text);
				} else if (!isNull) {
					savable = true;
				}
				if ((oldValue != null) && (oldValue.shortValue() != a_property.getShortValue())) {
					savable = true;
				}
			}
			break;

			case 4:
			{						Float oldValue = null;
				if (selected instanceof Float) {
					oldValue = (Float)selected;
				} else if ((text != null) && (text.length()>0)) {
					oldValue = Float.valueOf(text);
				} else if (!isNull) {
					savable = true;
				}
				if ((oldValue != null) && (oldValue.floatValue() != a_property.getFloatValue())) {
					savable = true;
				}
			}
			break;

			case 3:
			{
				Double oldValue = null;
				if (selected instanceof Double) {
					oldValue = (Double)selected;
				} else if ((text != null) && (text.length()>0)) {
					oldValue = Double.valueOf(text);
				} else if (!isNull) {
					savable = true;
				}
				if ((oldValue != null) && (oldValue.doubleValue() != a_property.getDoubleValue())) {
					savable = true;
				}
			}
			break;

			case 2:
			{
				Date oldValue = null;
				if (selected instanceof Date) {
					oldValue = (Date)selected;
				} else if ((text != null) && (text.length()>0)) {
					IMANDateFormat imanFormatter =
						new IMANDateFormat(a_property.getIMANComponent().getIMANSession());
					DateFormat formatter =
						imanFormatter.askDefaultDateFormat();
					Date stored = a_property.getDateValue();
					oldValue = ((stored != null) && text.equals(formatter.format(stored)))
						? stored : formatter.parse(text);
				} else if (!isNull) {
					savable = true;
				}
				if ((oldValue != null) && (!oldValue.equals(a_property.getDateValue()))) {
					savable = true;
				}
			}
			break;

			case 0:
			case 9:
			case 10:
			case 11:
			case 13:
			{

				IMANComponent oldValue = a_property.getReferenceValue();
				String oldStrV = (oldValue==null)?"":oldValue.toString();
				if ((selected != null) && (selected instanceof IMANComponent)) {
					if(!(selected.equals(oldValue))) {
						savable = true;
					}
				} else {
					// Equal text means no change, so savable stays false.
					if (text.equals(oldStrV)) {
					} else if (!isNull) {
						savable = true;
					}
				}
			}
			break;

			case 6:
			{
				Boolean oldValue = null;
				if (selected instanceof Boolean) {
					oldValue = (Boolean) selected;
				} else {
					oldValue = Boolean.valueOf(text);
				}
				if (oldValue.booleanValue() != a_property.getLogicalValue()) {
					savable = true;
				}
			}
			break;

			case 8:
				if (!(text.equals(a_property.getStringValue()))) {
					savable = true;
				}
			break;

			case 12:
				if (!(text.equals(a_property.getNoteValue()))) {
					savable = true;
				}
			break;
		}

		return savable;
    }
}
