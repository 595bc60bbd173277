package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfo_s;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Type-level object that reads, saves and queries component properties and type names through the
 * ICCT stub. All strings cross the stub as bytes in the server encoding.
 */
public class IMANComponentType extends IMANComponent
{
	private Hashtable propertyDescriptors;

    /**
     *  Used to retrieve the property values for a component.
     *
     *  @return The properties of the Component
     *  @exception  IMANException Thrown if error occurs retrieving properties
     *  @see IMANProperty
     *  @undocumented
     */
    IMANProperty[] getIMANProperties(IMANComponent realComponent, String[] propertyNames)
        throws IMANException
    {
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getIMANProperties");
			Journal.parameterIn(realComponent);
			Journal.parameterArrayIn(propertyNames);
			Journal.endParameter();
		}

		// Null or empty input returns null rather than an empty array, and the server is never
		// called.
		if(propertyNames == null ||
		   propertyNames.length == 0)
		{
			if(Journal.assertActive())
			{
				Journal.returnValue("PropertyObjects", "None");
				Journal.endMethod();
			}
			return null;
		}
		ICCT imancct = getStub();
		IMANProperty[] properties = null;
        try
        {
       		// This local shadows the field of the same name. Its entries line up by index with
       		// propertyNames and with every sequence the server returns.
       		IMANPropertyDescriptor[] propertyDescriptors =
       			getPropertyDescriptors(propertyNames);
            Hashtable       tmpProperties = new Hashtable();
            stringValueSeq_tHolder propertyStringValues = new stringValueSeq_tHolder();
            propertyDataSeq_tHolder propertyDataArray = new propertyDataSeq_tHolder();
            booleanSeq_tHolder isArrayArray = new booleanSeq_tHolder();
            errorInfoValueSeq_tHolder errorArray = new errorInfoValueSeq_tHolder();

            // The server fills the four holders as out-parameters, one entry per requested name in
            // request order. The uid and the names travel as bytes in the server encoding.
            imancct.getIMANPropertiesWithErrors
                    (
                        realComponent.uid.getBytes(getServerEncodingName()),
						SequenceHelper.toByteSequenceArray(propertyNames, getServerEncodingName()),
                 		propertyStringValues,
                 		propertyDataArray,
                 		isArrayArray,
                 		errorArray
                    );
	    	// The loop is bounded by the requested names, not by the server arrays. Every
	    	// out-sequence must therefore have at least that many entries, or the index fails and
	    	// the outer catch wraps the failure.
	    	int count = propertyNames.length;
			IMANComponentManager compMan = getIMANComponentManager();
			IMANProperty property = null;
 	   		String encodingName = getServerEncodingName();
 	   		
            for(int i = 0; i < count; i++)
            {
            	// An entry counts as an error only if the error array exists, reaches index i,
            	// holds a non-null entry and its discriminator is true. Anything else is read as
            	// data. Errors become an IMANException stored under the property name, and nothing
            	// is added to tmpProperties for that name.
            	if(errorArray.value != null && 
            	   i < errorArray.value.length &&
            	   errorArray.value[i] != null &&
            	   errorArray.value[i].discriminator())
            	{
                    try
                    {
	            		errorInfo_s error = errorArray.value[i].errorvalues();
	            		int errSeverities [] = error.errorSeverities;
	            		int errCodes [] = error.errorCodes;
	            		String errMessages [] = SequenceHelper.toStringArray
	            			(
	            				error.errorStrings,
	            				getIMANSession().getServerEncodingName()
            				);
	            		IMANException e = new IMANException
	            			(
	            				errSeverities,
								errCodes,
								errMessages
							);
	            		updateIMANProperty(propertyNames[i], e);
                    }
                    catch(UnsupportedEncodingException e)
                    {
                    }
            	}
            	else
            	{
            		String propertyStringValue = null;
            		propertyData_u data = propertyDataArray.value[i];
            		// Scalar properties hand the server data to IMANProperty unchanged. The cache
            		// gets the UIF value the new property derives.
            		if(!propertyDescriptors[i].isArray())
            		{
            			property = new IMANProperty
					   					(
											compMan,
											realComponent,
											propertyDescriptors[i],
											propertyStringValues.value[i],
											propertyDataArray.value[i],
											isArrayArray.value[i]
										);
                		realComponent.updateIMANProperty
                							(
                								propertyNames[i],
                								propertyDescriptors[i],
                								property.getUIFValue(),
                								propertyDataArray.value[i],
                								Boolean.valueOf(isArrayArray.value[i])
            								);
            			
            		}
            		else
            		{
            			int type = propertyDescriptors[i].getType();
            			// The display string is decoded only when the union holds a string.
            			// Otherwise it stays null for the whole array branch.
            			if(propertyStringValues.value[i].is_string_value())
            			{
            				propertyStringValue = 
            					new String
            						(
            							propertyStringValues.value[i].string_value(),
            							encodingName
        							);
            			}

	    				switch(type)
	    				{
	    					case 8:  // string
	    					case 15:
	    					{
	    						stringValueSeq_tHolder stringArray = 
	    							new stringValueSeq_tHolder(data.string_value_array());
       							property = new IMANProperty(
											compMan,
											realComponent,
											propertyDescriptors[i],
											propertyStringValue,
											stringArray,
											isArrayArray.value[i]);
           						
           						realComponent.updateIMANProperty(
           							propertyNames[i],
           							propertyDescriptors[i],
           							propertyStringValue,
           							stringArray,
           							Boolean.valueOf(isArrayArray.value[i]));
	    						break;
	    					}
	    					
	    					case 6:  // boolean
	    					{
	    						booleanValueSeq_tHolder booleanArray =
	    							new booleanValueSeq_tHolder(data.boolean_value_array());
       							property =
       								new IMANProperty
       									(
											compMan, realComponent,
											propertyDescriptors[i],
											propertyStringValue,
											booleanArray,
											isArrayArray.value[i]
										);
           						realComponent.updateIMANProperty
           							(
           								propertyNames[i],
           								propertyDescriptors[i],
           								propertyStringValue,
           								booleanArray,
           								Boolean.valueOf(isArrayArray.value[i])
            						);
	    						break;
	    					}
	    					
	    					// Entries that hold no char become '\0' so the char array keeps the
	    					// server's length and positions. The chars are then repacked into a
	    					// string sequence.
	    					case 1:  // char
	    					{
	     						charValue_u [] charValues = data.char_value_array();
	     						int llen = charValues.length;
	     						char [] charArray = new char [llen];
	     						for(int k = 0; k < llen; k++)
	     						{
	     							if(charValues[k].is_char_value())
	     							{
	     								charArray[k] = charValues[k].char_value();
	     							}
	     							else
	     							{
	     								charArray[k] = '\0';
	     							}
	     						}
	     						stringValueSeq_tHolder stringArray =
	    							new stringValueSeq_tHolder();
	     						SequenceHelper.setCharArray(stringArray, charArray, encodingName);
       							property = new IMANProperty
       											(
       												compMan,
       												realComponent,
													propertyDescriptors[i],
													propertyStringValue,
													stringArray,
													isArrayArray.value[i]
												);
														
           						realComponent.updateIMANProperty
           							(
           								propertyNames[i],
           								propertyDescriptors[i],
           								propertyStringValue,
           								stringArray,
           								Boolean.valueOf(isArrayArray.value[i])
        							);
	    						break;
	    					}
	    					
	    					// Each date string is decoded without checking is_string_value. The
	    					// property gets the Date array, while the cache gets a Vector with the
	    					// same Dates.
	    					case 2:  // date
	    					{
	    						stringValue_u [] dateValues = data.date_value_array();
	    						int llen = dateValues.length;
	    						Date [] dateArray = new Date[llen];
	    						Vector dateList = new Vector();
	    						for(int k = 0; k < llen; k++)
	    						{
	    							dateArray[k] = IMANDateEncoder.getDate
	    							(
	    								SequenceHelper.toString
	    								(
	    									dateValues[k].string_value(),
	    									encodingName
	    								)
		    						);
	    							dateList.addElement(dateArray[k]);
	    						}
       							property = new IMANProperty
											(
												compMan,
												realComponent,
												propertyDescriptors[i],
												propertyStringValue,
												dateArray,
												isArrayArray.value[i]
											);
           						realComponent.updateIMANProperty
           							(
           								propertyNames[i],
           								propertyDescriptors[i],
           								propertyStringValue,
           								dateList,
           								Boolean.valueOf(isArrayArray.value[i])
        							);
    							break;
    						}
	    					
	    					case 4:  // float
	    					{
	    						floatValueSeq_tHolder floatArray =
	    							new floatValueSeq_tHolder(data.float_value_array());
       							property = new IMANProperty(
											compMan,
											realComponent,
											propertyDescriptors[i],
											propertyStringValue,
											floatArray,
											isArrayArray.value[i]);
	       						realComponent.updateIMANProperty(
	       							propertyNames[i],
	       							propertyDescriptors[i],
	       							propertyStringValue,
	       							floatArray,
	       							Boolean.valueOf(isArrayArray.value[i]));
    							break;
    						}
	    					
	    					case 3:  // double
	    					{
	    						doubleValueSeq_tHolder doubleArray =
	    							new doubleValueSeq_tHolder(data.double_value_array());
       							property = new IMANProperty(
											compMan,
											realComponent,
											propertyDescriptors[i],
											propertyStringValue,
											doubleArray,
											isArrayArray.value[i]);
	       						realComponent.updateIMANProperty(
	       							propertyNames[i],
	       							propertyDescriptors[i],
	       							propertyStringValue,
	       							doubleArray,
	       							Boolean.valueOf(isArrayArray.value[i]));
	       						break;
	       					}
	    					
	    					case 14:  // references and relations
	    					case 13:
	    					case 10:
	    					case 9:
	    					case 11:
	    					{
	    						uidValueSeq_tHolder uidsArray = null;
	    						uidValue_u []uids = null;
	    						// If the union does not hold the array kind matching the type
	    						// code, uids stays null and the holder wraps null.
	    						if(type == 9)
	    						{
	    							if(data.is_typedRef_value_array())
	    							{
	    								uids = data.typedRef_value_array();
	    							}
	    							uidsArray = new uidValueSeq_tHolder(uids);
	    						}
	    						else if(type == 10)
	    						{
	    							if(data.is_untypedRef_value_array())
	    							{
	    								uids = data.untypedRef_value_array();
	    							}
	    							uidsArray = new uidValueSeq_tHolder(uids);
	    						}
	    						else if(type == 11)
	    						{
	    							if(data.is_externalRef_value_array())
	    							{
	    								uids = data.externalRef_value_array();
	    							}
	    							uidsArray = new uidValueSeq_tHolder(uids);
	    						}
	    						else if(type == 13)
	    						{
	    							if(data.is_typedRelation_value_array())
	    							{
	    								uids = data.typedRelation_value_array();
	    							}
	    							uidsArray = new uidValueSeq_tHolder(uids);
	    						}
	    						else if(type == 14)
	    						{
	    							if(data.is_untypedRelation_value_array())
	    							{
	    								uids = data.untypedRelation_value_array();
	    							}
	    							uidsArray = new uidValueSeq_tHolder(uids);
	    						}
	    						// Reference properties carry a second sequence of reference names,
	    						// with one null name per uid. The cache receives a Vector holding
	    						// the uids first and the names second, in that order.
	    						uidValueSeq_tHolder dataReferenceArray = 
	    							new uidValueSeq_tHolder();
								//one null reference name per uid
	    						String [] tmpDataReferenceArray =
	    							SequenceHelper.toUidArray
	    							(
	    								uidsArray,
	    								getServerEncodingName()
	    							);
	    						String [] dataReferenceNames = 
	    							new String[tmpDataReferenceArray.length];
	    						for(int k = 0; k < tmpDataReferenceArray.length; k++)
	    						{
	    							dataReferenceNames[k] = null;
	    						}
	    						SequenceHelper.setUidArray(dataReferenceArray,
	    							dataReferenceNames,
	    							getServerEncodingName());	    							
	       						property = new IMANProperty
									(
										compMan,
										realComponent,
										propertyDescriptors[i],
										propertyStringValue,
										uidsArray,
										dataReferenceArray,
										isArrayArray.value[i]);
	       						Vector refs = new Vector();
	       						refs.addElement(uidsArray);
	       						refs.addElement(dataReferenceArray);

           						
           						realComponent.updateIMANProperty
           							(
           								propertyNames[i],
           								propertyDescriptors[i],
           								propertyStringValue,
           								refs,
           								Boolean.valueOf(isArrayArray.value[i]));
	    						break;
	    					}
	    					
	    					// Short values are carried in a long sequence holder, the same holder
	    					// type used for the long case.
	    					case 7:  // short
	    					{
	    						longValueSeq_tHolder longArray =
	    							new longValueSeq_tHolder(data.short_value_array());
       							property = new IMANProperty
       											(
       												compMan,
           											realComponent,
													propertyDescriptors[i],
													propertyStringValue,
													longArray,
													isArrayArray.value[i]
												);
	       						realComponent.updateIMANProperty
	       							(
	       								propertyNames[i],
	       								propertyDescriptors[i],
	       								propertyStringValue,
	       								longArray,
	       								Boolean.valueOf(isArrayArray.value[i])
        							);
	    						break;
    						}
	    					
	    					case 5:  // long
	    					{
	    						longValueSeq_tHolder longArray =
	    							new longValueSeq_tHolder(data.long_value_array());
       							property = new IMANProperty
       											(
       												compMan,
           											realComponent,
													propertyDescriptors[i],
													propertyStringValue,
													longArray,
							   						isArrayArray.value[i]
												);
	       						realComponent.updateIMANProperty
	       							(
	       								propertyNames[i],
	       								propertyDescriptors[i],
	       								propertyStringValue,
	       								longArray,
	       								Boolean.valueOf(isArrayArray.value[i])
        							);
	    						break;
    						}
	    					
	   						// An unlisted type code throws here. The outer catch then wraps that
	   						// exception in a new IMANException.
	   						default:
		    					throw new IMANException
		    						(
		    		            getSession().getRegistry().getString
		    		            ("invalidPropertyType")
		    					);
    					}
            		}
            		if(property != null)
            		{
            			tmpProperties.put(propertyNames[i], property);
            		}
            	}
            }
            // The result keeps the length and order of propertyNames. Names that failed on the
            // server get a null slot. A duplicated name fills every matching slot with the object
            // built last, because tmpProperties keys by name.
            properties = new IMANProperty[propertyNames.length];
            for(int i = 0; i < propertyNames.length; i++)
            {
            	if(tmpProperties.containsKey(propertyNames[i]))
				{
            		properties[i] = (IMANProperty)tmpProperties.get(propertyNames[i]);
				}
				else
				{
					properties[i] = null;
				}
				// Dumps only properties that exist, and only when debugging is on for this
				// component and property under the "property,getproperty" tokens.
				if(Debug.isOn() &&
				   properties[i] != null &&
				   Debug.isOn(getDebugTokens(realComponent, propertyDescriptors[i].getName(),"property,getproperty")))
				{
					properties[i].dump();
				}
            }
        }
        catch(Exception e)
        {
        	if(Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("IMANProperties", properties);
			Journal.endMethod();
		}
        return(properties);
    }

    /**
     * Use this method to change the ownership of the component to another
     * user and group.
     * @param user User to assign the component to.
     * @param group Group to assign the component to.
     * @exception IMANException thrown if error occurs changing ownership
     * @undocumented
     */
    public void changeOwner
    		(
    			IMANComponent comp,
    			IMANComponentUser user,
    			IMANComponentGroup group
			) throws IMANException
    {
		// Any null argument fails inside the try and surfaces as an IMANException.
		ICCT imancct = getStub();
        try
        {
            // The old owner is read before the change so the event can report the previous value.
            String oldOwner = comp.getProperty("owning_user");
            imancct.changeOwner(
                comp.uid.getBytes(getServerEncodingName()),
                user.uid.getBytes(getServerEncodingName()),
                group.uid.getBytes(getServerEncodingName()));
            // The event fires only when the owner string actually changes. Reassigning to the same
            // user stays silent.
            if(!Utilities.isSame(oldOwner, user.toString()))
            {
		       	comp.firePropertyChangeEvent
       				(
       					"owning_user", oldOwner,
						user.toString()
					);
            }
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

	/**
	 * Use this method to generate a name for the component to be created.
	 * @return String containing the generated name.
	 * @exception IMANException thrown if error occurs generating name
	 */
	public String generateName(
			IMANComponent target,
			IMANComponent seed,
			String seedForm,
			String type,
			String infoObj,
			String objectName,
			String preferredName,
			String uniqueName)
			throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponent.generateName");
			Journal.parameterIn(target);
			Journal.parameterIn(seed);
			Journal.parameterIn(seedForm);
			Journal.parameterIn(type);
			Journal.parameterIn(infoObj);
			Journal.parameterIn(objectName);
			Journal.parameterIn(preferredName);
			Journal.parameterIn(uniqueName);
			Journal.endParameter();
		}
		String newName = null;
		stringValue_uHolder genName = new stringValue_uHolder();
		try
		{
			// Every argument is encoded, so a null one raises inside the try and is rethrown as an
			// IMANException.
			getStub().generateName(
				target.uid.getBytes(getServerEncodingName()),
				seed.uid.getBytes(getServerEncodingName()),
				seedForm.getBytes(getServerEncodingName()),
				type.getBytes(getServerEncodingName()),
				infoObj.getBytes(getServerEncodingName()),
				objectName.getBytes(getServerEncodingName()),
				preferredName.getBytes(getServerEncodingName()),
				uniqueName.getBytes(getServerEncodingName()),
				genName);
			// Returns null when the server's result union holds no string.
			if(genName.value.is_string_value())
			{
				newName = new String(genName.value.string_value(),
					getServerEncodingName());
			}
		}
		catch(Exception e)
		{
			IMANException ex = new IMANException(e);
			if(Journal.assertActive())
			{
				Journal.endMethod();
				Journal.printStackTrace(ex);
			}
			throw ex;
		}
		if(Journal.assertActive())
		{
			Journal.returnValue("generateName", newName);
			Journal.endMethod();
		}
		return newName;
	}

    /**
     * Get super/sub types for component
     * @return String [] array containing type names
     */
    public String [] getTypeNames()
    	throws IMANException
    {
    	// Returns null before any journaling when this component has no type name.
    	if(getTypeName() == null)
    	{
    		return(null);
    	}

		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getTypeNames");
			Journal.endParameter();
		}
        String[] types = null;
		try
        {
			// The one-argument overload already throws IMANException, and this catch wraps it once
			// more.
			types = getTypeNames(getTypeName());
        }
        catch(Exception e)
       	{
       		IMANException ex = new IMANException(e);
			if(Journal.assertActive())
			{
				Journal.endMethod();
				Journal.printStackTrace(ex);
			}
        	throw ex;
        }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("TypeNames", types);
			Journal.endMethod();
		}
        return(types);
    }

    /**
     * Get super/sub types for component
     * @param type String containing a component type.
     * @return String [] array containing type names
     */
    public String [] getTypeNames(String type)
    	throws IMANException
    {
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getTypeNames");
			Journal.parameterIn(type);
			Journal.endParameter();
		}
		ICCT imancct = getStub();
 	    String encodingName = getServerEncodingName();
       String [] typeNames = null;
	   try
       {
	       	stringValueSeq_tHolder typeCollection = new stringValueSeq_tHolder();
            imancct.getTypeNames(
            	type.getBytes(encodingName),
                typeCollection);
            typeNames = SequenceHelper.toStringArray(typeCollection, encodingName);
       }
       catch(Exception e)
       {
			if(Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
           	throw new IMANException(e);
       }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("TypeNames", typeNames);
			Journal.endMethod();
		}
       return(typeNames);
	}

    /**
     * Get displayable supertype names for component type
     * @param typeName String containing a component type.
     * @param rootFirst true if root should be first in array, false otherwise
     * @return String [] array containing type names
     */
    public String [] getDisplayableTypeNames(String typeName,
    	boolean rootFirst)
    	throws IMANException
    {
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getDisplayableTypeNames");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}
		ICCT imancct = getStub();
 	    String encodingName = getServerEncodingName();
       String [] typeNames = null;
	   try
       {
	       	stringValueSeq_tHolder typeCollection =
	       		new stringValueSeq_tHolder();
            imancct.getDisplayableTypeNames(
            	typeName.getBytes(encodingName),
            	rootFirst,
                typeCollection);
            typeNames = SequenceHelper.toStringArray(typeCollection, encodingName);
       }
       catch(Exception e)
       {
			if(Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
           	throw new IMANException(e);
       }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("DisplayableTypeNames", typeNames);
			Journal.endMethod();
		}
       return(typeNames);
	}

    /**
     * Get displayable supertype names for component type
     * @param rootFirst true if root should be first in array, false otherwise
     * @return String [] array containing type names
     */
    public String [] getDisplayableTypeNames(boolean rootFirst)
    	throws IMANException
    {
    	// Returns null before any journaling when this component has no type name.
    	if(getTypeName() == null)
    	{
    		return(null);
    	}

		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getDisplayableTypeNames");
			Journal.endParameter();
		}
        String[] types = null;
		try
        {
			// An IMANException from the overload is wrapped again here.
			types = getDisplayableTypeNames(getTypeName(), rootFirst);
        }
        catch(Exception e)
       	{
       		IMANException ex = new IMANException(e);
			if(Journal.assertActive())
			{
				Journal.endMethod();
				Journal.printStackTrace(ex);
			}
        	throw ex;
        }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("DisplayableTypeNames", types);
			Journal.endMethod();
		}
        return(types);
    }

    /**
     * Get super/sub types for each of the given types
     * @param types String [] array containing component types
     * @return String [][] array containing type names for each type
     */
    public String [][] getTypeNamesSet(String [] types)
    	throws IMANException
    {
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getTypeNamesSet");
			Journal.parameterArrayIn(types);
			Journal.endParameter();
		}
 		ICCT imancct = getStub();
 	    String encodingName = getServerEncodingName();
 	    String [][] typeNames = null;
	    try
        {
	        stringValueSeqSeq_tHolder typeCollection = new stringValueSeqSeq_tHolder();
            imancct.getTypeNamesSet(
            	SequenceHelper.toByteSequenceArray(types, encodingName),
                typeCollection);
            // Converts the nested server sequence into one string array per inner sequence.
            typeNames = SequenceHelper.toArrayOfStringArray(
               typeCollection.value,
                "",
                encodingName);
        }
        catch(Exception e)
        {
			if(Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
          	throw new IMANException(e);
        }
		if(Journal.assertActive())
		{
			Journal.returnValueArray("TypeNames", typeNames);
			Journal.endMethod();
		}
       return(typeNames);
	}

    void setIMANProperty(IMANComponent component, IMANProperty property) throws IMANException
    {
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.setIMANProperty");
			Journal.parameterIn(component);
			Journal.parameterIn(property);
			Journal.endParameter();
		}
    	// The exception is thrown inside a try only so the journal records its stack trace before
    	// it is rethrown.
    	if(component == null ||
    		property == null)
    	{
    		try
    		{
	       		throw(new IMANException
	       		(
	       			new StringBuffer().
	       				append("IMANComponent [").append(component).append("] ").
	       				append("or IMANProperty [").append(property).append("] ").
	       				append("is null").
	       				toString()
	       		));
    		}
    		catch(IMANException e)
    		{
				if(Journal.assertActive())
				{
					Journal.printStackTrace(e);
				}
    			throw e;
    		}
    	}

    	// Saving happens before the cache update and events. A failed save throws before the
    	// component's cached value or listeners are touched.
    	property.save(getStub(), component.uid);

		if(Debug.isOn() &&
		   Debug.isOn(getDebugTokens(component, property.getPropertyName(), "property,setproperty")))
		{
			property.dump();
		}
		// Recognised names update the cached value and fire a property event. Any other name fires
		// only a component-level change event.
		if(isValidPropertyName(property.getPropertyName()))
		{
	 		component.updateIMANProperty
			(
				property.getPropertyName(),
				property
			);
			component.firePropertyChangeEvent(property.getPropertyName());
		}
		else
		{
			component.fireComponentChangeEvent();
		}
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
	}
}
