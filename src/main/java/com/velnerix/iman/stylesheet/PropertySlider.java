package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;
import com.velnerix.util.log.Debug;

import java.awt.Graphics;

import javax.swing.JSlider;

/**
 * This class is a <code>JSlider</code> that implements
 * <code>InterfacePropertyComponent</code> and
 * <code>InterfaceBufferedPropertyComponent</code>.  It is a small
 * component that displays and allows the user to set integer values.
 *
 * @see com.velnerix.iman.stylesheet.InterfacePropertyComponent
 * @see com.velnerix.iman.stylesheet.InterfaceBufferedPropertyComponent
 */
public class PropertySlider
    extends JSlider
    implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent
{
    
    /**
     * Name used to look up the property on a component. The constructor sets it to an empty
     * string, so it is null only after setProperty(null) or after a load whose property has no
     * name.
     */
    protected String property = null;
    protected boolean mandatory = false;
    /**
     * Value read by the last load. save and isPropertyModified treat the slider as changed only
     * when its current value differs from this.
     */
    protected int oldValue;
    protected boolean modifiable = true;
    /**
     * Contains the attributes which describe this component. This
     * object must be filled in by the <code>load</code> method.
     */
    protected IMANPropertyDescriptor  descriptor;
    
    /**
     * Set as a side effect of getPropertyToSave and isPropertyModified. save and saveProperty read
     * it right after that call, so it reflects only the most recent check.
     */
    private boolean savable;
    
    /**
     * Constructs a new <code>PropertySlider</code>.
     */
    public PropertySlider()
    {
        super();
        setOpaque(false);
        
        // Starts as an empty name rather than null, so the null guards in load and
        // getPropertyToSave do not skip an unnamed slider.
        property = new String();
        setPaintLabels(true);
        setPaintTicks(true);
    }
  
    /**
     * The required marker is drawn after the slider so it sits on top, and only while mandatory is
     * true.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (mandatory) Painter.paintIsRequired(this, g);
    }
    
    /**
     * Returns whether the <code>PropertySlider</code> is required or not.
     *
     * @return a <code>boolean</code> value, true if it is required, false if not
     */
    public boolean isMandatory()
    {
        return mandatory;
    }

    /**
     * Sets whether the <code>PropertySlider</code> is mandatory or not.
     *
     * @param mandatory  a <code>boolean</code> value, true if it is required, false if not
     */ 
    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }
    
    /**
     * Returns whether the <code>PropertySlider</code> is required or not.
     * 
     * @return a <code>boolean</code> value, true if it is required, false if not
     */
    public boolean getMandatory()
    {
        return mandatory;
    }
    
    /**
     * Sets the property name associated with this component.
     * 
     * @param prop  string containing the property name 
     */
    public void setProperty(String prop)
    {
        property = prop;
    }
    
    /**
     *  Returns the associated property name.  This is an empty string
     *  if no property name has been assigned.
     *
     *  @return A <code>String</code> containing the property name.
     */
    public String getProperty()
    {
        return property;
    }
    
    /**
     * Sets whether or not the <code>PropertySlider</code> can be modified by the user
     * 
     * @param modifiable  a <code>boolean</code> value, true if it can be modified, false if not
     */
    public void setModifiable( boolean modifiable )
    {
        this.modifiable = modifiable;
        // Disabling is how the slider blocks user changes. load(IMANPropertyDescriptor) later
        // applies this flag again together with the descriptor.
        setEnabled( this.modifiable );
    }
    
    /**
     * Returns whether or not this <code>PropertySlider</code> can be modified by the user.
     * 
     * @return <code>boolean</code> a <code>boolean</code> value, true if it can be modified, false if not
     */
    public boolean getModifiable()
    {
        return modifiable;
    }
    
    /**
     * Arranges for the <code>PropertySlider</code> to be shown, or hidden, according to the
     * <code>aFlag</code> parameter supplied.
     *
     * @param aFlag  if true slider will be drawn, otherwise it will be hidden
     */
    public void setVisible( boolean aFlag )
    {
        super.setVisible( aFlag );
    }
    
    /**
     * Returns the current value of the <code>PropertySlider</code> as an <code>Integer</code> object.
     *
     * @return the current value as an <code>Integer</code> object
     */
    public Object getEditableValue()
    {
        int value = super.getValue();
        return new Integer( value );
    }
    
    /**
     * Sets the current value of the <code>PropertySlider</code> according to the <code>Object</code>
     * parameter given. The object's string representation should represent an 
     * <code>Integer</code> object <i>(i.e a whole number)</i>.
     *
     * @param o  an <code>Object</code> containing the value
     */
    public void setUIFValue( Object o )
    {
        // A null object leaves the slider value unchanged. So does one whose text is not a whole
        // number, such as "2.5" or "abc".
        if ( o != null ) {
            Integer intVal = null;
            if ( o instanceof Integer ) {
                intVal = ( Integer ) o;
            }
            else {
                try {
                    intVal = new Integer( o.toString() );
                }
                catch( NumberFormatException nfe ) {
                    intVal = null;
                }
            }
        
            if ( intVal != null )
                setValue( intVal.intValue() );
        }
    }
    
    /**
     * Loads and fills in the descriptor. From the 
     * <code>InterfacePropertyComponent</code> interface.
     *
     * @param type  an <code>IMANComponentType</code> containing properties settings
     * @exception Exception
     */
    public void load( IMANComponentType type ) throws Exception
    {
        // Looks up the descriptor by the current property name, so setProperty must come first. A
        // null type does nothing.
        if ( type != null ) {
            load( type.getPropertyDescriptor( property ) );
        }
    }  
    
    /**
     * Loads and fills in the descriptor. From the 
     * <code>InterfacePropertyComponent</code> interface.
     *
     * @param desc   an <code>IMANPropertyDescriptor</code> containing property info
     * @exception Exception
     */
    public void load( IMANPropertyDescriptor desc ) throws Exception
    {
        descriptor = desc;
        // The descriptor can only keep or remove enablement. A slider made unmodifiable stays
        // disabled whatever the descriptor says.
        setEnabled( desc.isEnabled() && modifiable );
        // This only ever turns mandatory on. An earlier setMandatory(true) is never cleared by a
        // descriptor.
        if( desc.isRequired() ) {
            setMandatory( true );
        }
        if ( !desc.isDisplayable() ) {
            setVisible( false );
        }
    }
    
    /**
     * Fetches the property from the component and fills in the component
     * per the property settings.  You must supply the property name via
     * the setProperty() method before calling this.
     *
     * @param source a component containing the property
     */
    public void load( IMANComponent source ) throws Exception
    {
        if ( property != null )
            load( source.getIMANProperty( property ) );
    }
    
    /**
     * Fetches the property and fills in the component per the property 
     * settings. From the <code>InterfacePropertyComponent</code> interface.
     *
     * @param prop an <code>IMANProperty</code> containing the property
     */
    public void load( IMANProperty prop ) throws Exception
    {
        // The property's own name replaces whatever setProperty assigned. A null name returns
        // below with the value and oldValue untouched.
        IMANComponent component = prop.getIMANComponent();
        property = prop.getPropertyName();
        
        int t;
 
        if ( property == null ) return;
        // Reset so that a type code with no branch below loads as 0.
        oldValue = 0;
        
        // A descriptor from an earlier load is kept. Only the first load pulls it from the type
        // component, which also sets the enabled, mandatory and visible state.
        if ( descriptor == null )
            load( component.getTypeComponent().getPropertyDescriptor( property ) );

        t = prop.getPropertyType(); 
                        
        // Runs after the descriptor is applied, so a disabled property can only further disable
        // the slider, never enable it.
        if ( isEnabled() && !prop.isEnabled() ) {
            setEnabled( false );
        }
             
        if (Debug.isOn("stylesheet,form,property,properties")) {
            Debug.println("PropertySlider:load propName="+property+" propValue="+prop.toString()+" type="+t);
        }
        
        switch ( t ) {
        case 1: {
            oldValue = prop.getCharValue();
            break;
        }
        case 7: {
            oldValue = prop.getShortValue();
            break;
        }
        case 3: {
            // The cast drops the fraction toward zero, e.g. 3.9 loads as 3 and -3.9 as -3.
            oldValue = (int)prop.getDoubleValue();
            break;
        }
        case 4: {
            oldValue = (int)prop.getFloatValue();
            break;
        }
        case 5: {
            oldValue = prop.getIntValue();
            break;
        }
        case 8: {
            String strValue = prop.getStringValue();
            try {
                // Text that is not a whole number, including null or " 5", loads as 0.
                oldValue = Integer.valueOf(strValue).intValue();
            } catch (Exception ex) { oldValue = 0; }
            break;
        }
        case 12: {
            String strValue = prop.getNoteValue();
            try {
                oldValue = Integer.valueOf(strValue).intValue();
            } catch (Exception ex) { oldValue = 0;}
            break;
        }
        default: { break; }
        }
    
        // JSlider clamps to its minimum and maximum, e.g. 150 on a 0 to 100 slider shows 100.
        // oldValue keeps 150, so the next save sees a change.
        setValue(oldValue);
    }
    
    /**
     * Saves the <code>PropertySlider</code> to the property.
     *
     * @param component the component owning the property
     * @exception IMANException
     */
    public void save( IMANComponent component ) throws Exception
    {
        // savable is valid only after this call. It stays false when the value is unchanged or the
        // property cannot be edited.
        IMANProperty prop = getPropertyToSave( component );
        
        if ( savable )
            component.setIMANProperty( prop );
    }
    
    /**
     * Saves the <code>PropertySlider</code> to the property.
     *
     * @param prop an <code>IMANProperty</code> to save
     * @exception IMANException
     * @see com.velnerix.iman.kernel.IMANProperty
     */
    public void save( IMANProperty prop ) throws Exception
    {
        IMANProperty propToSave = getPropertyToSave( prop );
        
        if ( savable && propToSave != null )
            propToSave.getIMANComponent().setIMANProperty( prop );
    }
    
    /**
     * Saves the <code>PropertySlider</code> to the property. Buffered interface.
     *
     * @param component  an <code>IMANComponent</code> owning the property
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modified
     * @exception IMANException
     * @see com.velnerix.iman.kernel.IMANProperty
     */
    public IMANProperty saveProperty( IMANComponent component ) throws Exception
    {
        // Returns null both when nothing changed and when the property cannot be edited, so a
        // caller can store every non-null result.
        IMANProperty prop = getPropertyToSave( component );

        if ( savable )
            return prop;
        return null;
    }
    
    /**
     * Saves the <code>PropertySlider</code> to the property. Buffered interface.
     *
     * @param prop an <code>IMANProperty</code> to save
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modified
     * @see com.velnerix.iman.kernel.IMANProperty
     * @exception IMANException
     */
    public IMANProperty saveProperty( IMANProperty prop ) throws Exception
    {
        IMANProperty propToSave = getPropertyToSave( prop );
        
        if ( savable )
            return propToSave;
        return null;
    }
    
    /**
     * Writes the value of the <code>PropertySlider</code> into the property.
     *
     * @param component the component owning the property
     * @exception IMANException
     */
    public IMANProperty getPropertyToSave( IMANComponent component ) throws Exception
    {
        // The property is fetched fresh from the component on each call. A null name clears
        // savable and yields null.
        IMANProperty prop;
        
        if ( property != null ) {
            prop = component.getIMANProperty( property );
            
            prop = getPropertyToSave( prop );
        }
        else {
            savable = false;
            prop = null;
        }
        
        return prop;
    }
    
    /**
     * Writes the value of the <code>PropertySlider</code> into the property. Buffered interface.
     *
     * @param prop  an <code>IMANProperty</code> to save
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modifiable
     * @exception IMANException
     * @see com.velnerix.iman.kernel.IMANProperty
     */
    public IMANProperty getPropertyToSave( IMANProperty prop ) throws Exception
    {
        // Cleared first, so a property that is not written below is never reported savable. That
        // covers unchanged, non-editable and unhandled type codes.
        savable = false;
        
        if ( prop != null ) {
        	int newValue = super.getValue();
        
        	// A non-editable property returns null. An unchanged value returns the property
        	// unwritten with savable false, so callers tell the two apart through savable, not the
        	// return value.
        	if ( ( prop.isEnabled() ) && modifiable ) {
        		if ( newValue != oldValue ) {
            		Integer intVal = new Integer( newValue );
            		int t = prop.getPropertyType();
				
            		switch( t ) {
	            			case 1: {
                        		// The int is cast to a char code unit, e.g. 65 is stored as 'A'.
                        		prop.setCharValueData((char)newValue);  
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set char = "+(char)newValue);
                        		break;
                    		}
                    		case 3: {
                        		prop.setDoubleValueData( intVal.doubleValue() );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set double = "+intVal.doubleValue());
                        		break;
                    		}
                    		case 4: {
                        		prop.setFloatValueData( intVal.floatValue() );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set float = "+intVal.floatValue());
                        		break;
                    		}
                   			case 5: {
                        		prop.setIntValueData( newValue );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set int = "+newValue);
                        		break;
                    		}
                    		case 7: {
                        		// Values outside the short range wrap, e.g. 70000 is stored as
                        		// 4464.
                        		prop.setShortValueData( intVal.shortValue() );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set short = "+intVal.shortValue());
                        		break;
                    		}
                    		case 8: {
                        		// Stored as decimal text, e.g. -7 becomes "-7", which load parses
                        		// back to the same number.
                        		prop.setStringValueData( intVal.toString() );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set str = "+intVal.toString());
                        		break;
                    		}
                    		case 12: {
                        		prop.setNoteValueData( intVal.toString() );
                        		savable = true;
                        		if (Debug.isOn("stylesheet,form,property,properties"))
                           	    	Debug.println("PropertySlider:save propName="+property+",set note = "+intVal.toString());
                        		break;
                    		}
                	}
            	}
				else {
            		if (Debug.isOn("stylesheet,form,property,properties"))
                   		Debug.println("PropertySlider: save propName="+property+" value not changed, skip.");
				}
        	}
        	else {            
            	if (Debug.isOn("stylesheet,form,property,properties"))
               		Debug.println("PropertySlider: save propName="+property+" not modifiable, skip.");

				return null;
        	}
        }

        return prop;
    }
    
    /**
     * Indicate if the property has been modified.
     *
     * @return <code>true</code> if property is modified, <code>false</code> otherwise
     * @exception IMANException
     * @see com.velnerix.iman.kernel.IMANException
     */
    public boolean isPropertyModified( IMANComponent component ) throws Exception
    {
        IMANProperty prop;
        if ( property != null ) {
            prop = component.getIMANProperty( property );

            return isPropertyModified( prop );
        }
        else 
            return false;
    }
    
    /**
     * Indicate if the property has been modified.
     *
     * @return <code>true</code> if property is modified, <code>false</code> otherwise
     * @param prop  an <code>IMANProperty</code> to save
     * @exception IMANException
     * @see com.velnerix.iman.kernel.IMANException
     */
    public boolean isPropertyModified( IMANProperty prop ) throws Exception
    {
        // Also updates savable, so a later read of savable reflects this check rather than the
        // last save.
        savable = false;
        int newValue;

		newValue = super.getValue();                
        
        // if prop is uneditable, don't save
        if ( ( prop.isEnabled() ) && modifiable )
        {
            if ( newValue != oldValue )
                savable = true;

            return savable;
        }
        else {
            return false;
        }
    }
    
}
