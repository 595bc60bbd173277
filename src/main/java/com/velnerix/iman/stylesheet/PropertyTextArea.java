package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextArea;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;

/**
 * This class is an <code>iTextArea</code> that implements the
 * <code>InterfacePropertyComponent</code> and
 * <code>InterfaceBufferedPropertyComponent</code> interfaces. It is a text
 * box that allows the user to edit any (iMAN) property.
 *
 * @see com.velnerix.iman.stylesheet.InterfacePropertyComponent
 * @see com.velnerix.iman.stylesheet.InterfaceBufferedPropertyComponent
 */
public class PropertyTextArea 
    extends iTextArea
    implements InterfacePropertyComponent, InterfaceBufferedPropertyComponent
{
    /**
     * The name of the property which this field is associated with.
     */
    protected String property = null;
    protected boolean mandatory = false;
    protected boolean modifiable = true;

    /**
     * Contains the attributes which describe this component. This
     * object must be filled in by the <code>load</code> method.
     */
    protected IMANPropertyDescriptor  descriptor;
    /**
     * Set as a side effect of getPropertyToSave and isPropertyModified, and read by save and
     * saveProperty right after that call.
     */
    private boolean savable;
    
    /**
     * Constructs a new <code>PropertyTextArea</code>. The default number of rows are 3, and the default
     * number of columns are 30.
     */
    public PropertyTextArea()
    {
        // Three rows by thirty columns. Long text wraps at word boundaries instead of scrolling
        // sideways.
        super(3, 30);
        setBorder(BorderFactory.createLineBorder(Color.gray));
        setOpaque(false);
        // Starts as an empty name rather than null, so the null guards in load and
        // getPropertyToSave do not skip an unnamed text area.
        property = new String();
        // Replace the default document with a FilterDocument.
        setDocument(new FilterDocument());
        setLineWrap(true);
        setWrapStyleWord(true);
    }
    
    public void paint(Graphics g) {
        super.paint(g);
        // The required marker is drawn after the text so it sits on top, and only while mandatory
        // is true.
        if (mandatory) Painter.paintIsRequired(this, g);
    }
    
    /**
     * Returns whether a <code>PropertyTextArea</code> is required or not.
     *
     * @return a <code>boolean</code> value, true if it is is required, false if not
     */
    public boolean isMandatory()
    {
        return mandatory;
    }

    /**
     * Returns whether a <code>PropertyTextArea</code> is required or not.
     *
     * @return a <code>boolean</code> value, true if it is is required, false if not
     */
    public boolean getMandatory()
    {
        return mandatory;
    }

    /**
     * Sets the <code>PropertyTextArea</code> to be mandatory or not.
     *
     * @param mandatory  a <code>boolean</code> value, true if the field is required
     */
    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }
    
    /**
     * Sets the property name associated with this component.
     * 
     * @param prop string containing the property name 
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
     * Determines whether the component may be modified by the user
     * 
     * @param modifiable <code>boolean</code> value, true if the component can be modified by user,
     * false if not
     */
    public void setModifiable( boolean modifiable )
    {
        this.modifiable = modifiable;
        // Uses setEditable rather than setEnabled, so an unmodifiable text area stays enabled and
        // its text can still be selected.
        setEditable( this.modifiable );
    }
    
    /**
     * Returns whether the component can be modified or not.
     * 
     * @return <code>boolean</code> a <code>boolean</code> value, false if it cannot be modified by user,
     * true if it can
     */
    public boolean getModifiable()
    {
        return modifiable;
    }
    
    /**
     * Arranges for the <code>PropertyTextArea</code> to be shown, or hidden, according to the
     * <code>aFlag</code> parameter supplied.
     *
     * @param aFlag  if true, <code>PropertyTextArea</code> displayed, if false, hidden
     */
    public void setVisible( boolean aFlag )
    {
        super.setVisible( aFlag );
    }
    
    /**
     * Returns the current value of the text box as a <code>String</code> object.
     *
     * @return the current value an <code>Object</code> containing the value
     */
    public Object getEditableValue()
    {
        return getText();
    }
    
    /**
     * Sets the current value of the text box according to the <code>Object</code>
     * parameter given. The object's string representation is used to set it.
     * null will clear the text box.
     *
     * @param o  an <code>Object</code> containing the value which
     * will be set.
     */
    public void setUIFValue( Object o )
    {
        // null clears the text. Any other object is shown through its toString().
        if ( o != null ) {
            setText( o.toString() );
        }
        else 
            setText( "" );
    }
    
    /**
     * Fills in the descriptor.
     *
     * @param type  an <code>IMANComponentType</code> containing property settings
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
     * Fills in the descriptor.
     *
     * @param desc an <code>IMANPropertyDescriptor</code> contains the property descriptor
     * @exception Exception
     */
    public void load( IMANPropertyDescriptor desc ) throws Exception
    {
        descriptor = desc;
        // Editability combines the descriptor's enabled flag with modifiable. Enablement itself is
        // changed only by load(IMANProperty).
        setEditable( desc.isEnabled() && modifiable );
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
     * @exception Exception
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
     * @param prop  an <code>IMANProperty</code> containing the property
     * @exception Exception
     */
    public void load( IMANProperty prop ) throws Exception
    {
        // The property's own name replaces the one from setProperty. A null name returns before
        // any document or text is changed.
        IMANComponent component = prop.getIMANComponent();
        property = prop.getPropertyName();
                
        int t;
 
        if ( property == null ) return;

        // The descriptor must be set before getMaxStringLength below. A descriptor from an earlier
        // load is reused.
        if ( descriptor == null )
            load(component.getTypeComponent().getPropertyDescriptor(this.property));
        
        // Runs after the descriptor is applied, so a disabled property can only disable the area,
        // never enable it.
        if ( isEnabled() && !prop.isEnabled() ) {
           setEnabled( false );
        }
        
        t = prop.getPropertyType();
        // A length of zero or less falls back to 0x20, so the documents for codes 8 and 12 then
        // accept at most 32 characters.
        int length = descriptor.getMaxStringLength();
        if ( length <= 0 )
            length = 0x20;
            
        if (Debug.isOn("stylesheet,form,property,properties")) {
            Debug.println("PropertyTextArea:load propName="+property+" propValue="+prop.toString()+" type="+t+" maxLen="+length);
        }
            
        // Each load installs a fresh document, discarding earlier text. This must come before
        // setText below, or the loaded text would be lost.
        switch ( t ) {
        	case 1: {
				FilterDocument doc = new FilterDocument();
            	// Only one character fits, matching save, which keeps just the first character.
            	doc.setLength( 1 );
            	setDocument( doc );
            	break;
			}
        	case 3: {
            	FilterDocument doc = new FilterDocument();
            	// Digits, the decimal point and an exponent marker are accepted, with a leading
            	// minus, so "-1.5e3" can be typed. The value is still parsed on save.
            	doc.setAcceptedChars( "0123456789.eE" );
            	doc.setNegativeAccepted( true );
            	setDocument( doc );
            	break;
        	}
        	case 4: {
            	FilterDocument doc = new FilterDocument();
            	doc.setAcceptedChars( "0123456789.eE" );
            	doc.setNegativeAccepted( true );
            	setDocument( doc );
            	break;
        	}
        	case 5:
        	case 7: {
            	FilterDocument doc = new FilterDocument();
            	// Digits with an optional minus sign only. The range is checked on save, not while
            	// typing.
            	doc.setAcceptedChars( "0123456789" );
            	doc.setNegativeAccepted( true );
            	setDocument( doc );
            	break;
        	}
        	case 8:
			case 12: {
            	FilterDocument doc = new FilterDocument();
            	doc.setLength( length );
            	setDocument( doc );
            	break;
			}
			// Codes without a branch, including 2 and 6, which save writes as a date and a
			// logical, get an unfiltered document.
			default: {
            	FilterDocument doc = new FilterDocument();
            	setDocument( doc );
            	break;
			}
		}

        // A null value shows as empty. save compares the shown text with prop.toString() to decide
        // whether anything changed.
        if ( prop.getNullVerdict() ) 
			setText( "" );
        else if ( t == 2 ) {
        	Date dt;
            dt = prop.getDateValue();            
            // The date is shown in the session's default format, which is the same format save
            // parses it with.
            IMANDateFormat idf = new IMANDateFormat( component.getIMANSession() );
    		DateFormat mdf = idf.askDefaultDateFormat();

			if ( dt != null )
            	setText( mdf.format( dt ) );				
        	else 
        		setText( "" );
        }
		else
            setText( prop.toString() );   
    }
    
    /**
     * Saves the value of the text box as the property.
     *
     * @param component the component owning the property
     * @exception IMANException
     */
    public void save( IMANComponent component ) throws Exception
    {
        IMANProperty prop = getPropertyToSave( component );
        
        if ( savable )
            component.setIMANProperty( prop );
    }
    
    /**
     * Saves the <code>PropertyTextArea</code> to the property.
     *
     * @param prop an <code>IMANProperty</code> to save
     * @exception IMANException
     */
    public void save( IMANProperty prop ) throws Exception
    {
        IMANProperty propToSave = getPropertyToSave( prop );
        
        if ( savable && propToSave != null )
            propToSave.getIMANComponent().setIMANProperty( prop );
    }
    
    /**
     * Saves the value of the text box as the property. Buffered interface.
     *
     * @param component  an <code>IMANComponent</code> containing the property
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modified
     * @exception IMANException
     */
    public IMANProperty saveProperty( IMANComponent component ) throws Exception
    {
        IMANProperty prop = getPropertyToSave( component );
        
        if ( savable )
            return prop;
        return null;
    }
    
    /**
     * Saves the value of the text box as the property. Buffered interface.
     *
     * @param prop an <code>IMANProperty</code> to save
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modified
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
     * Writes the value of the text box into the property.
     *
     * @param component the component owning the property
     * @exception IMANException
     */
    public IMANProperty getPropertyToSave( IMANComponent component ) throws Exception
    {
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
     * Writes the value of the text box into the property. Buffered interface.
     *
     * @param prop  an <code>IMANProperty</code> to save
     * @return prop an <code>IMANProperty</code> containing the property, null if
     * not modifiable
     * @exception IMANException
     */
    public IMANProperty getPropertyToSave( IMANProperty prop ) throws Exception
    {
        // Cleared first, so null, non-editable, unchanged or unhandled-code properties are never
        // reported savable.
        savable = false;
        
        if ( prop == null ) return null;
                
        String userInput = getText();
        Registry reg = null;
        // The failure exception is built before any parsing so it can carry the property name with
        // the registry message. Its single error severity is 2.
        reg = Registry.getRegistry( "com.velnerix.iman.stylesheet.stylesheet" );
        String exceptionTxt = getProperty() + " " + reg.getString( "cannotSaveUserInput" );
        IMANException stylesheetIMANException = new IMANException( exceptionTxt );
        int[] errorSeverities = { 2 };
        stylesheetIMANException.errorSeverities = errorSeverities;
        
        try {
		
        	// if prop is uneditable, don't save
        	if ( !( prop.isEnabled() ) || !modifiable ) {
            	if (Debug.isOn("stylesheet,form,property,properties"))
               		Debug.println("PropertyTextArea: save propName="+property+" not modifiable, skip.");
               
                return null;
            }

         	// Text equal to prop.toString() counts as unchanged, and nothing is written.
         	if ( userInput.equals( prop.toString() ) ) {
            	if (Debug.isOn("stylesheet,form,property,properties"))
               		Debug.println("PropertyTextArea: save propName="+property+" value not changed, skip.");

            	return prop;
        	}
                                                
        	switch ( prop.getPropertyType() ) {
        		case 1: {
            		savable = true;

            		// Only the first character is kept, e.g. "abc" stores 'a'. Empty input sets
            		// the null verdict instead.
            		if ( userInput.length() > 0 ) {
            			char chItem = userInput.charAt(0);
                		prop.setCharValueData( chItem );
						if (Debug.isOn("stylesheet,form,property,properties"))
                        	Debug.println("PropertyTextArea: save propName="+property+",set char = "+chItem);
			        }
            		else {
                		prop.setNullVerdict( true );
						if (Debug.isOn("stylesheet,form,property,properties"))
                        	Debug.println("PropertyTextArea:save propName="+property+",set char to null");
            		}

					break;
				}
				case 2: {
					savable = true;

            		if (userInput.length() > 0) {
                		IMANDateFormat dtFormat = new IMANDateFormat( prop.getIMANComponent().getIMANSession() );
                		DateFormat fmt = dtFormat.askDefaultDateFormat();
                		// Text the session format cannot parse throws ParseException, which is
                		// rethrown below as the prepared exception.
                		Date userDt = fmt.parse( userInput );

                		prop.setDateValueData( userDt );
						if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set date = "+userInput);
            		}
            		else {
                		prop.setNullVerdict(true);
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set date to null");
            		}

					break;
				}
				case 3: {
					savable = true;

            		if ( userInput.length() > 0 ) {
                		// Empty input never reaches the parse, so it becomes the null verdict
                		// rather than an error.
                		prop.setDoubleValueData( new Double( userInput ).doubleValue() );
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set double = "+userInput);
            		}
            		else {
                		prop.setNullVerdict( true );
						if (Debug.isOn("stylesheet,form,property,properties"))
                        	Debug.println("PropertyTextArea:save propName="+property+",set double to null");
            		}

					break;
				}
				case 4: {
					savable = true;

            		if ( userInput.length() > 0 ) {
                		prop.setFloatValueData( new Float(userInput).floatValue() );
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set float = "+userInput);
            		}
            		else {
                		prop.setNullVerdict(true);
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set float to null");
            		}

					break;
				}
				case 5: {
					savable = true;

            		if ( userInput.length() > 0 ) {
                		prop.setIntValueData( new Integer(userInput).intValue() );
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set int = "+userInput);
            		}
            		else {
                		prop.setNullVerdict(true);
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set int to null");
            		}

            		break;
				}
				case 6: {
					Registry booleanReg = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
            		// Input matching any registry entry, ignoring case, stores true. Anything
            		// else, including empty text or a missing list, stores false.
            		String boolList[] = booleanReg.getStringArray("booleanCharacter.YES");
            		boolean yesValue = false;
					if (boolList != null && boolList.length > 0) {
                		for (int i = 0; i < boolList.length; i++) {
                    		if (userInput.equalsIgnoreCase(boolList[i])) {
                        		yesValue = true;
                        		break;
                    		}
                		}
					}

            		prop.setLogicalValueData(yesValue);
					if (Debug.isOn("stylesheet,form,property,properties"))
                    	Debug.println("PropertyTextArea:save propName="+property+",set logical = "+yesValue);

					savable = true;
                	
					break;
				}
				case 7: {
					savable = true;

            		if ( userInput.length() > 0 ) {
                		// Values beyond the short range fail rather than wrap, e.g. "40000" throws
                		// and is reported as the prepared exception.
                		prop.setShortValueData( new Short( userInput ).shortValue() );
                		if (Debug.isOn("stylesheet,form,property,properties"))
                    		Debug.println("PropertyTextArea:save propName="+property+",set short = "+userInput);
            		}
            		else {
                		prop.setNullVerdict( true );
						if (Debug.isOn("stylesheet,form,property,properties"))
                        	Debug.println("PropertyTextArea:save propName="+property+",set short to null");
            		}

            		break;
				}
				case 8: {
            		// Empty input is stored as an empty string. Codes 8 and 12 never set the null
            		// verdict.
            		prop.setStringValueData( userInput );
            		savable = true;
            		if (Debug.isOn("stylesheet,form,property,properties"))
                		Debug.println("PropertyTextArea:save propName="+property+",set string = "+userInput);

					break;
				}
				case 12: {
        			prop.setNoteValueData( userInput );
        			savable = true;
        			if (Debug.isOn("stylesheet,form,property,properties"))
            			Debug.println("PropertyTextArea:save propName="+property+",set note = "+userInput);

					break;
				}
			}
        }
		catch( NumberFormatException nfEx ) {
        	if (Debug.isOn("stylesheet,form,property,properties"))
            	Debug.printStackTrace( nfEx );

        	// Parse failures surface as the prepared exception naming the property. The failing
        	// branch has written no value before throwing.
        	throw stylesheetIMANException;
        }
        catch( ParseException e ) {
        	if (Debug.isOn("stylesheet,form,property,properties"))
            	Debug.printStackTrace( e );

        	throw stylesheetIMANException;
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
        // Also updates savable. The text counts as unchanged when it equals prop.toString().
        savable = false;
        
        String userInput = getText();
                       
       	// if prop is uneditable, don't save
        if ( ( prop.isEnabled() ) && modifiable )
        {
     		if ( !( userInput.equals( prop.toString() ) ) )
     			savable = true;

			return savable;
        }
        else {
			return false;
        }

	}

}
