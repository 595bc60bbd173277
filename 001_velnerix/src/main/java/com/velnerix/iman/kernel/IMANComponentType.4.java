package com.velnerix.iman.kernel;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.propertyData_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used to set and get properties of an object in Vendor.
 *
 */
 public class IMANComponentType extends IMANComponent
{
	/**
	 * Maps a property name to its IMANPropertyDescriptor; every descriptor lookup in this class
	 * goes through this table.
	 */
	private Hashtable propertyDescriptors;

    void setProperties( IMANComponent component, String[] attributes,
                        String[] values ) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.setProperties");
            Journal.parameterIn( component );
            Journal.parameterArrayIn( attributes );
            Journal.parameterArrayIn( values );
            Journal.endParameter();
        }

        ICCT pProxy = (ICCT) getStub();
        try {
		    /**
		     * Set the property value for Vendor object.
		     */
		    stringValueSeq_tHolder stringValues = new stringValueSeq_tHolder();
		    // Values are encoded with the server encoding, the same one used for the uid and the
		    // attribute names.
		    SequenceHelper.setStringArray( stringValues, values, getServerEncodingName() );
            pProxy.setProperties( component.getUid().getBytes( getServerEncodingName() ),
                SequenceHelper.toByteSequenceArray( attributes, getServerEncodingName() ),
                stringValues.value );
        }
        catch( Exception e ) {
            if( Journal.assertActive() ) {
                Journal.printStackTrace( e );
            }
            throw new IMANException( e );
        }

        // Walks attributes by index and reads values[i], so values must be at least as long as
        // attributes.
        if ( Debug.isOn() )
          for ( int i = 0, n = attributes.length; i < n ; i++ )
            if ( Debug.isOn(getDebugTokens(component, attributes[i], "property,setproperty")) )
            {
                Debug.println( 2, "property [" + attributes[i] + "] value is set to ["
                             + (values[i] == null ? "null" : values[i])
                             + "] for " + component.getClass().getName()
                             + " object " + component.uid);
            }

        // The local cache is updated and listeners are notified only after the server call
        // returned; a failed call throws above and leaves both untouched.
        component.updateProperties( attributes, values );
        component.firePropertyChangeEvent( attributes );

        if( Journal.assertActive() ) {
            Journal.endMethod();
        }
    }

   void setProperty( IMANComponent component, String attribute, String value)
    throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.setProperty");
            Journal.parameterIn( component );
            Journal.parameterIn( attribute );
            Journal.parameterIn( value );
            Journal.endParameter();
        }
        ICCT pProxy = (ICCT) getStub();
        try {
		    /**
		     * Set the property value for Vendor object.
		     */

            stringValue_u actual_value = new stringValue_u();
            // A null value fails here with an exception, reported as IMANException before the
            // cache is touched.
            actual_value.string_value( value.getBytes( getServerEncodingName() ) );
		    pProxy.setProperty( component.uid.getBytes( getServerEncodingName() ),
                    attribute.getBytes( getServerEncodingName() ),
                    actual_value );
        }
        catch( Exception e ) {
            if( Journal.assertActive() ) {
                Journal.printStackTrace( e );
            }
    		throw new IMANException( e );
        }

        if ( Debug.isOn() && Debug.isOn(getDebugTokens(component, attribute, "property,setproperty")) )
        {
                Debug.println( 2, "property [" + attribute + "] value is set to ["
                             + (value == null ? "null" : value)
                             + "] for " + component.getClass().getName()
                             + " object " + component.uid);
        }

        component.updateProperty( attribute, value );
        component.firePropertyChangeEvent( attribute );

        if( Journal.assertActive() ) {
            Journal.endMethod();
        }
    }

    public static void setPropertiesSet(IMANComponent[] targets, IMANProperty[][]
        literals) throws IMANException
    {
        // Refreshes every target afterwards, whether the call succeeds or fails.
        setPropertiesSetWithRefresh( targets, literals, true);
    }


    public static void setPropertiesSetWithRefresh(IMANComponent[] targets, IMANProperty[][]
        literals, boolean refresh) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.setPropertiesSet");
            Journal.parameterArrayIn(targets);
            Journal.parameterArrayIn(literals);
            Journal.endParameter();
        }

       	// A null or empty target list makes no server call.
       	if( targets == null || targets.length <= 0)
		return;

	    try {
			// All targets are sent through the stub and encoding of the first target's type
			// component, so every target must belong to the same session and server.
			IMANComponentType typeComponent = targets[0].getTypeComponent();
			ICCT pProxy = typeComponent.getStub();
			String encode = typeComponent.getServerEncodingName();

	        String[] attributeList = new String[targets.length];
	        byte[][][] propertyNameList = new byte[targets.length][][];
	        propertyData_u [][] dataList = new propertyData_u[targets.length][];

			for( int i =0; i < targets.length; i++)
	        {
	            attributeList[i] = targets[i].getUid();

	            // literals must be parallel to targets: literals[i] holds the properties for
	            // targets[i], and a shorter or null entry fails with an exception.
	            IMANProperty[] properties = literals[i];
	            String[] names = new String[properties.length];

	            for( int j =0; j < properties.length; j++)
		                names[j] = properties[j].getPropertyName();

	            propertyNameList[i] = SequenceHelper.toByteSequenceArray(names,encode);
	            dataList[i] = buildPropertyData(properties, encode);

	        }
	        // Set the property value for Vendor object.
	        pProxy.setPropertiesSet(SequenceHelper.toByteSequenceArray(attributeList, encode),
	            propertyNameList, dataList);
			if(refresh)
	        {
				for(int i=0 ; i <  targets.length ; i++)
	       			targets[i].refresh();

	        }
    	}
        catch(Exception e) {

			// Targets are refreshed on failure as well as on success, so their local state is
			// reloaded from the server even when only part of the batch may have been applied.
			if(refresh)
	    	{
				for(int i=0 ; i <  targets.length ; i++)
		    		targets[i].refresh();
	    	}

	        IMANException ae =  new IMANException(e);

            if( Journal.assertActive() )
                Journal.printStackTrace(ae);

            throw ae;
		}

        if( Journal.assertActive() ) {
            Journal.endMethod();
        }
    }


	/**
	 * Builds one union per property, in the same order as the names built by the caller, so names
	 * and values stay paired by index.
	 */
	private static propertyData_u[] buildPropertyData(IMANProperty[] properties, String encode)
	    throws Exception
	{
		propertyData_u[] datas = new propertyData_u[properties.length];

        stringValue_u actual_value = null;
		for(int i=0; i<properties.length;i++)
        {
        	propertyData_u data = new propertyData_u();
	        // Every entry starts from the default union, so cases that set nothing still send a
	        // defined value.
	        data.__default();
            String value = null;
	        switch(properties[i].getPropertyType())
	        {
	            case 1: // char
					data.char_value( properties[i].getCharValue() );
					break;
				case 2: // date
					// Date data must be a String; any other type fails with ClassCastException and
					// aborts the whole batch.
					Object ob = (String)(properties[i].getPropertyData());
					actual_value = new stringValue_u();
		            actual_value.__default();
					if( ob != null )
					{
						String sValue = ob.toString();
						// A null or empty date leaves the string union at its default instead of
						// sending zero bytes.
						if( sValue!= null && sValue.length() > 0)
						{	byte [] bytes = sValue.getBytes(encode);
							actual_value.string_value( bytes );
						}
					}

					data.date_value( actual_value);
		            break;
				case 3: // double
					data.double_value( properties[i].getDoubleValue() );
					break;
				case 4: // float
					data.float_value( properties[i].getFloatValue() );
					break;
				case 5: // integer
					data.long_value( properties[i].getIntValue() );
					break;
				case 6: // logical
					data.boolean_value( properties[i].getLogicalValue() );
					break;
				case 8:
				case 15: // string values
		            actual_value = new stringValue_u();
		            actual_value.__default();
	                value = (properties[i].getStringValue());
	                // Empty and null strings are treated alike: neither sets string_value, so both
	                // reach the server as the default union.
	                if(value != null && value.length() > 0 )
	                {
	            		byte [] bytes  = value.getBytes(encode);
						actual_value.string_value( bytes );
	                }
					data.string_value( actual_value );
					break;
				case 7: // short
					data.short_value( properties[i].getShortValue() );
					break;
				case 9: // typed reference
					 IMANComponent ref = properties[i].getReferenceValue();
					 // A null reference leaves the union at its default, so the server receives an
					 // unset value rather than a uid.
					 if( ref != null )
						data.typedRef_value( SequenceHelper.toUidValue(ref.getUid(),
	    					ref.getIMANSession().getServerEncodingName())
	    					);
					break;

				case 10: // untyped reference
					 ref = properties[i].getReferenceValue();
					 if( ref != null )
	     		  	 	data.untypedRef_value( SequenceHelper.toUidValue(ref.getUid(),
	     					ref.getIMANSession().getServerEncodingName())
	     					);
					 break;

				case 11: // external reference
					ref = properties[i].getReferenceValue();
					if( ref != null )
						data.externalRef_value( SequenceHelper.toUidValue(ref.getUid(),
							ref.getIMANSession().getServerEncodingName()));
					break;

				case 12: // note
					actual_value = new stringValue_u();
					actual_value.__default();
	                value = (properties[i].getNoteValue());
	                if(value != null && value.length() > 0 )
	                {
	            		actual_value.string_value( value.getBytes(encode) );
	                }
	                data.note_value( actual_value );
					break;

				case 13: // typed relation
					 ref = properties[i].getReferenceValue();
			  	 	 if( ref != null )
			  	 	 	data.typedRelation_value( SequenceHelper.toUidValue(ref.getUid(),
			  	 			ref.getIMANSession().getServerEncodingName())
			  	 			);
			  	 	 break;

				case 14: // untyped relation
					 ref = properties[i].getReferenceValue();
					 if( ref != null)
			  	 		data.untypedRelation_value( SequenceHelper.toUidValue(ref.getUid(),
			  	 			ref.getIMANSession().getServerEncodingName())
			  	 			);
			  	 	 break;


	            // An unknown type code is sent as a default-initialised union, without any error.
	            default:
	    			break;
	        }

	    	datas[i] = data;
        }

		return datas;
	}

	IMANProperty getIMANProperty( IMANComponent component,
	    String propertyName ) throws IMANException
	{
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.getIMANProperty");
            Journal.parameterIn( component );
            Journal.parameterIn( propertyName );
            Journal.endParameter();
        }

        IMANProperty property = null;
		BooleanHolder isNullProperty = new BooleanHolder();

        ICCT pProxy = (ICCT) getStub();
		//Get the Literal Properties of Variable type
        try {
    		// An unknown property name throws here, before any server call, and is recorded as a
    		// failure by the catch below.
    		IMANPropertyDescriptor pd = getPropertyDescriptor(propertyName);
    		if(!pd.isArray()) {
    			stringValue_uHolder displayValue = new stringValue_uHolder();
    			propertyData_uHolder propertyDataHolder = new propertyData_uHolder();

    			pProxy.getIMANProperty( component.getUid().getBytes( getServerEncodingName() ),
                    propertyName.getBytes( getServerEncodingName() ),
                    displayValue, propertyDataHolder, isNullProperty);
    			property = new IMANProperty(getIMANComponentManager(), component,
    						pd, displayValue.value, propertyDataHolder.value, isNullProperty.value);
    			component.updateIMANProperty(propertyName, pd,
    				property.getUIFValue(),	propertyDataHolder.value, Boolean.valueOf(isNullProperty.value));
    		}
    		else {
				String displayValue = null;
    			stringValue_uHolder stringValueHolder = new stringValue_uHolder();
    			//Get the Literal Properties of Array type
    			switch( pd.getType() ){
    			// Types 1, 8, 12 and 15 are all fetched as string sequences, so char and note
    			// arrays arrive as strings too.
    			case 1:
    			case 8:
    			case 12:
    			case 15:
    			{
    				stringValueSeq_tHolder holder = new stringValueSeq_tHolder();
                    pProxy.getIMANPropertyStringArray( component.getUid().getBytes(
                                                       getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()), holder,
                            isNullProperty, stringValueHolder);
                    // The display value stays null unless the server's union holds a string value.
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component, pd, displayValue,
    											    holder, isNullProperty.value);
    				component.updateIMANProperty(	propertyName, pd,
    											    property.getUIFValue(),	holder, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			case 2:
    			{
    				stringValueSeq_tHolder stringValueSeqHolder = new stringValueSeq_tHolder();
    				pProxy.getIMANPropertyDateArray( component.getUid().getBytes( getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()),
    					stringValueSeqHolder, isNullProperty, stringValueHolder);

    				// Each date string is decoded once; the Date[] goes to the IMANProperty and
    				// the same dates, as a Vector, go to the component cache.
    				stringValue_u[] dateValues = stringValueSeqHolder.value;
    				int length_date = dateValues.length;
    				Date[] dateArray = new Date[length_date];
    				Vector vectorDate = new Vector();
                    for( int i = 0; i < length_date; i++ ){
    					dateArray[i] = IMANDateEncoder.getDate( SequenceHelper.toString(
    						dateValues[i].string_value(),getServerEncodingName() ));
                        vectorDate.addElement(dateArray[i]);
                    }
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component,
    											pd, displayValue, dateArray, isNullProperty.value);
    				component.updateIMANProperty(propertyName, pd,
    							property.getUIFValue(), vectorDate, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			case 3: {
    				doubleValueSeq_tHolder doubleValues = new doubleValueSeq_tHolder();
    				pProxy.getIMANPropertyDoubleArray( component.getUid().getBytes( getServerEncodingName()),
                            propertyName.getBytes( getServerEncodingName()),
                            doubleValues, isNullProperty, stringValueHolder);
    				displayValue = null;
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component, pd, displayValue,
    									 doubleValues, isNullProperty.value);
    				component.updateIMANProperty(propertyName, pd,
    							property.getUIFValue(), doubleValues, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			case 4:
    			{
    				floatValueSeq_tHolder floatValues = new floatValueSeq_tHolder();
    				pProxy.getIMANPropertyFloatArray( component.getUid().getBytes( getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()),
    					floatValues, isNullProperty, stringValueHolder);
    				displayValue = null;
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component, pd, displayValue,
    									floatValues, isNullProperty.value);
    				component.updateIMANProperty(propertyName, pd,
    							property.getUIFValue(), floatValues, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			// Types 5 and 7 are both fetched as a long sequence, so short arrays share the
    			// integer representation.
    			case 5:
    			case 7:
    			{
    				longValueSeq_tHolder intValues = new longValueSeq_tHolder();
    				pProxy.getIMANPropertyIntArray( component.getUid().getBytes( getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()), intValues,
    					isNullProperty, stringValueHolder);
    				displayValue = null;
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component, pd, displayValue,
    									intValues, isNullProperty.value);
    				component.updateIMANProperty(propertyName, pd,
    							property.getUIFValue(), intValues, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			case 6:
    			{
    				booleanValueSeq_tHolder logicalValues =  new booleanValueSeq_tHolder();
    				pProxy.getIMANPropertyLogicalArray( component.getUid().getBytes( getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()), logicalValues,
    					isNullProperty, stringValueHolder);

    				displayValue = null;
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component, pd, displayValue,
    									logicalValues, isNullProperty.value);
    				component.updateIMANProperty(propertyName, pd,
    							property.getUIFValue(), logicalValues, Boolean.valueOf(isNullProperty.value));
    				break;
    			}
    			case 9:
    			case 10:
    			case 11:
    			case 13:
    			case 14:
    			{
    			    uidValueSeq_tHolder uid_u_values = new uidValueSeq_tHolder();
    			    uidValueSeq_tHolder untyped_uid_u_values = new uidValueSeq_tHolder();

    				pProxy.getIMANPropertyUidArray( component.getUid().getBytes( getServerEncodingName()),
                        propertyName.getBytes( getServerEncodingName()), uid_u_values,
    					untyped_uid_u_values,
    					isNullProperty, stringValueHolder);
    				displayValue = null;
                    if( stringValueHolder.value.is_string_value() )
                        displayValue = new String( stringValueHolder.value.string_value(),
                                                   getServerEncodingName() );
    				property = new IMANProperty(getIMANComponentManager(), component,
                        pd, displayValue, uid_u_values, untyped_uid_u_values, isNullProperty.value);
    				// Uid-based arrays are cached as a two-element Vector: index 0 holds the typed
    				// uids, index 1 the untyped uids.
    				Vector values = new Vector();
    				values.addElement(uid_u_values);
    				values.addElement(untyped_uid_u_values);
    				component.updateIMANProperty(propertyName, pd,
    					property.getUIFValue(), values,
    					Boolean.valueOf(isNullProperty.value));
    				break;
    			}

    			// An array type with no matching case is stored as an error and thrown; the catch
    			// below records the same exception again before rethrowing it.
    			default:
    				IMANException e = new IMANException( getSession().getRegistry().getString("invalidPropertyType") );
    				component.updateIMANProperty(propertyName, e);
    				throw e;
    			}
    		}
        }
        catch( Exception e ) {
            // Every failure is recorded in the component's cache under this property name before
            // it is rethrown, so later reads see the error rather than a stale value.
            if( e instanceof IMANException )
            {
                if( Journal.assertActive() ) {
                    Journal.printStackTrace( e );
                }
	            component.updateIMANProperty(propertyName, e);
                throw (IMANException) e;
            }
            else
            {
                if( Journal.assertActive() ) {
                    Journal.printStackTrace( e );
                }
                IMANException ie = new IMANException( e );
                component.updateIMANProperty(propertyName, ie);
		        throw ie;
            }
        }

        if( Debug.isOn() && Debug.isOn(getDebugTokens(component, propertyName, "property,getproperty")) )
            property.dump();

        if( Journal.assertActive() ) {
            Journal.returnValue( "IMANProperty", property );
            Journal.endMethod();
        }

        return property;
    }

    public IMANPropertyDescriptor[] getPropertyDescriptors()
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.getPropertyDescriptors");
            Journal.endParameter();
        }

        IMANPropertyDescriptor[] pde =
            new IMANPropertyDescriptor[ propertyDescriptors.size() ];
        int i = 0;
		// Order follows Hashtable enumeration, which is not the insertion order and may differ
		// between calls.
		for (Enumeration e = propertyDescriptors.elements() ; e.hasMoreElements() ;)
        {
            pde[ i++ ] = (IMANPropertyDescriptor) e.nextElement();
		}

        if( Journal.assertActive() ) {
            Journal.returnValueArray( "PropertyDescriptors", pde );
            Journal.endMethod();
        }

		return pde;
    }

    public IMANPropertyDescriptor[] getPropertyDescriptors(String[] name)
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.getPropertyDescriptors");
            Journal.parameterArrayIn( name );
            Journal.endParameter();
        }

        int pdCount=0;

        // The first pass only counts known names so the result array can be sized exactly; unknown
        // names are skipped, not returned as null.
        for( int i=0; i < name.length; i++)
        {
            // Hashtable rejects null keys, so a null entry in name throws NullPointerException.
            if(propertyDescriptors.containsKey(name[i])) pdCount++;
        }

        IMANPropertyDescriptor[] pde = new IMANPropertyDescriptor[ pdCount ];
        int count=0;
		// Output keeps the order of the input, and a repeated name appears once per occurrence;
		// for example {"a","x","b"} with "x" unknown yields the descriptors for a and b.
		for (int i=0; i < name.length ; i++)
        {
			if(propertyDescriptors.containsKey(name[i]))
			{
				pde[count++] = (IMANPropertyDescriptor) propertyDescriptors.get(name[i]);
			}
			else
			{
	            if( Debug.isOn() && Debug.isOn(getDebugTokens(this, name[i], "property,getproperty")) )
	            {
                    Debug.println( "INVALID PROPERTY [" + name[i] + "] for component " + getUid() );
	            }
			}
		}

        if( Journal.assertActive() ) {
            Journal.returnValueArray( "PropertyDescriptors", pde );
            Journal.endMethod();
        }

		return pde;
    }

    public IMANPropertyDescriptor getPropertyDescriptor( String name )
        throws IMANException
    {
        IMANPropertyDescriptor pde = null;
        // A name with no descriptor throws IMANException with the registry message followed by the
        // name; a null name throws NullPointerException from Hashtable.
        if(propertyDescriptors.containsKey(name))
        {
            pde = (IMANPropertyDescriptor)propertyDescriptors.get( name );
        }
        else
        {
            String msg =  getSession().getRegistry().getString("invalidPropertyName")+ " " + name;
            IMANException ie = new IMANException( msg );
            throw ie;
        }

        return pde;
    }

    
    public IMANPropertyDescriptor[] getDisplayablePropertyDescriptors()
    {
    	int pdCount = 0;
		for (Enumeration e = propertyDescriptors.elements() ; e.hasMoreElements() ;)
        {
            IMANPropertyDescriptor pde = (IMANPropertyDescriptor) e.nextElement();
            if(pde.isDisplayable())
            	pdCount++;
		}
		
		IMANPropertyDescriptor[] pde = new IMANPropertyDescriptor[ pdCount ];
        int i = 0;
		// The second pass relies on the table not changing since the count; an added displayable
		// entry would overflow the array.
		for (Enumeration e = propertyDescriptors.elements() ; e.hasMoreElements() ;)
        {
            IMANPropertyDescriptor temp = (IMANPropertyDescriptor) e.nextElement();
            if(temp.isDisplayable())
            	pde[ i++ ] = temp;
		}

		return pde;
    }
    
    IMANProperty[] getAllIMANProperties( IMANComponent component ) throws IMANException
    { 
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentType.getAllIMANProperties");
            Journal.parameterIn( component );
            Journal.endParameter();
        }

		// Fetches every name from getPropertyNames in a single getIMANProperties call.
		IMANProperty[] property =
			getIMANProperties(component, getPropertyNames());

        if( Journal.assertActive() ) {
            Journal.returnValueArray( "IMANProperties", property );
            Journal.endMethod();
        }

        return property;
    }
}
