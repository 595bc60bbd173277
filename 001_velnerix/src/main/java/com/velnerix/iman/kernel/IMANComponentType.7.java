package com.velnerix.iman.kernel;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcTypeObject;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * Client-side object for one server type. Its operations on components of this type go through the
 * type's ICCT stub. Strings and uids travel as byte arrays in the server encoding, and every
 * failure is rethrown as IMANException. Each journaled method pairs startMethod/endParameter with
 * endMethod on the normal return; on an exception it prints the stack trace instead.
 */
public class IMANComponentType extends IMANComponent
{
    /**
     * Type Object info stub.
     */
    protected ICCT componentTypeStub;

    /**
     * Type Object info structure.
     */
    protected TcTypeObject typeObjectInfo;

    /** This is the type object string for IMANComponents of this type. */
    private String typeName;
    /**
     * Cache for isRuntimeType. Null means the server has not been asked yet. After the first
     * successful answer the stub is never asked again; a failed call leaves it null, so the next
     * call retries.
     */
    private Boolean runtimeType = null;
    /**
     * Replaced with a fresh table each time clearCache meets the "__PROPDESC__" marker.
     */
    private Hashtable propertyDescriptors;

    void add(IMANComponent component, String relationType, IMANComponent[] components, int position) throws IMANException
    {
    	if (Journal.assertActive())
    	{
    		Journal.startMethod("IMANComponentType.add");
    		Journal.parameterIn(component);
    		Journal.parameterIn(relationType);
    		Journal.parameterArrayIn(components);
    		Journal.parameterIn(position);
    		Journal.endParameter();
    	}
    	
        insertRelated(component, relationType, components, position);
        
        if (Journal.assertActive()) Journal.endMethod();
    }

    AIFComponentContext[] whereReferenced(IMANComponent component) throws IMANException
    {
        // Shortcut that always asks for references through any relation.
        return whereReferenced(component, true);
    }

    /** This method will call the getWhereReferencedByTypeRelation Interface call. This method will return all the
     * components that are related using the requested type relations.
     *
     * @param component
     * @param primaryTypeRelation
     * @param secondaryTypeRelation
     * @throws IMANException
     * @return
     */
    AIFComponentContext[] whereReferencedByTypeRelation(IMANComponent component, String primaryTypeRelation[], String secondaryTypeRelation[]) throws IMANException 
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.whereReferencedByTypeRelation");
            Journal.parameterIn(component);
            Journal.parameterIn(primaryTypeRelation); 
            Journal.parameterIn(secondaryTypeRelation);
            Journal.endParameter();
        }
        stringSeqValue_u primaryTypeRelationSeq = new stringSeqValue_u();
        stringSeqValue_u secondaryTypeRelationSeq = new stringSeqValue_u();
        
        // A null filter array leaves the freshly created union without a sequence value and passes
        // it to the server as is.
        if(primaryTypeRelation != null)
        {
         try
			{
				primaryTypeRelationSeq.seqValue(SequenceHelper.toByteSequenceArray(primaryTypeRelation, getServerEncodingName()));
         	} catch(Exception e) { throw new IMANException(e);}
        }
        if(secondaryTypeRelation != null)
        {
         try
            {
                secondaryTypeRelationSeq.seqValue(SequenceHelper.toByteSequenceArray(secondaryTypeRelation, getServerEncodingName()));
            } catch(Exception e) { throw new IMANException(e);}
        }
        ICCT componentStub = getStub();
        uidSeqValue_uHolder parentUids = new com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder();
        uidSeqValue_uHolder relationUids = new com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder();
        stringSeqValue_uHolder relationTypes = new com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder();
        try
        {
            // The uid is encoded with the same server encoding that is used to decode the returned
            // sequences.
            componentStub.whereReferencedByTypeRelation(component.uid.getBytes(getServerEncodingName()), primaryTypeRelationSeq,
                                                        secondaryTypeRelationSeq, parentUids, relationUids, relationTypes);
            // The parent uids, relation uids and relation types come back as parallel arrays;
            // componentContextArray pairs them by index.
            AIFComponentContext contexts[] = componentContextArray(component, SequenceHelper.toUidArray(parentUids.value, getServerEncodingName()),
                                                      SequenceHelper.toUidArray(relationUids.value, getServerEncodingName()),
                                                      SequenceHelper.toStringArray(relationTypes, getServerEncodingName()));

            if (Journal.assertActive()) Journal.endMethod();
            return contexts;
        }
        catch(Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
    }
    
    AIFComponentContext[] whereReferenced(IMANComponent component, boolean anyRelation) throws IMANException
    {
    	if (Journal.assertActive())
    	{
    		Journal.startMethod("IMANComponentType.whereReferenced");
    		Journal.parameterIn(component);
    		Journal.parameterIn(anyRelation);
    		Journal.endParameter();
    	}

        ICCT componentStub = getStub();
        uidSeqValue_uHolder parentUids = new com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder();
        uidSeqValue_uHolder relationUids = new com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder();
        stringSeqValue_uHolder relationTypes = new com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder();
        try
        {
            // Same out-holder protocol as whereReferencedByTypeRelation, filtered only by the
            // anyRelation flag.
            componentStub.whereReferencedInfo(component.uid.getBytes(getServerEncodingName()), anyRelation, parentUids, relationUids, relationTypes);
            AIFComponentContext[] contexts = componentContextArray(component, SequenceHelper.toUidArray(parentUids.value, getServerEncodingName()),
                                                      SequenceHelper.toUidArray(relationUids.value, getServerEncodingName()),
                                                      SequenceHelper.toStringArray(relationTypes, getServerEncodingName()));

            if (Journal.assertActive()) Journal.endMethod();
            return contexts;
        }
        catch(Exception e)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
    }

	/** This call will return the count of where referenced components for a given component
	 * 
	 * @param component, component for which the where referenced count is required
	 * @return int, the no. of times the component were referenced
	 * @throws IMANException
	 */
    int getWhereReferencedCount(IMANComponent component) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod( "IMANComponentType.getWhereReferencedCount" );
			Journal.parameterIn( component );
			Journal.endParameter();
		}
		
		ICCT componentStub = getStub();
		
		IntHolder intWhereReferencedCount = new IntHolder();
		int whereReferencedCount = 0;
		
		try
		{
			// The count comes back through the IntHolder; the local starts at 0 but is always
			// overwritten before return.
			componentStub.getWhereReferencedCount( component.uid.getBytes( getServerEncodingName() ), intWhereReferencedCount );
			whereReferencedCount = intWhereReferencedCount.value;
			
			if ( Journal.assertActive()) Journal.endMethod();
			return whereReferencedCount;
		}
		catch (Exception e)
		{
			if ( Journal.assertActive() ) Journal.printStackTrace( e );
			throw new IMANException( e );
		}
	}

    /**
     * Gets the default paste relations of this type.
     */
    public String getDefaultPasteRelation() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.getDefaultPasteRelation");
            Journal.endParameter();
        }

        String defaultPasteRelation = null;
        ICCT componentStub = getStub();
        stringValue_uHolder holder = new stringValue_uHolder();
        try
        {
            componentStub.getDefaultPasteRelation(holder);

            stringValue_u stringValue = holder.value;

            // If the server returns a union without a string value, the method returns null.
            if (stringValue.is_string_value())
            {
                defaultPasteRelation = SequenceHelper.toString(stringValue.string_value(), getServerEncodingName());

                if (Debug.isOn() && Debug.isOn(getDebugTokens(this, "", "paste,action")))
                {
                    Debug.println("Default Paste Relation of type [" + typeName + "], class [" + this.getClass().getName() + "]  is ["
                                  + defaultPasteRelation + "]");
                }
            }
        }
        catch(Exception e)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
        
        if (Journal.assertActive()) Journal.endMethod();
        return defaultPasteRelation;
    }

	/**
	 *	Returns the preffered paste relation as present in database
	 * @param component, IMANComponent
	 * @exception IMANException
	 * @return java.lang.String, the first preffered paste relation name, or null if there is none
	 */
    
	public String getPreferredPasteRelation(IMANComponent component)throws IMANException 
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getPreferredPasteRelation");
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		// Wraps the single component in a one-element array to reuse the array call.
		IMANComponent Comp[] = new IMANComponent[1];
		Comp[0]=component;

		String defaultPasteRelations[] = null;
		try
		{
			defaultPasteRelations = getPreferredPasteRelation(Comp);
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}

		// Only the first returned relation is used; a null or empty result yields null.
		if(defaultPasteRelations != null && defaultPasteRelations.length != 0)
		{
			if (Journal.assertActive())
			{
				Journal.returnValue("Default Paste Relations",defaultPasteRelations[0]);
				Journal.endMethod();
			}
			return defaultPasteRelations[0];
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the preffered paste relations as present in database
	 * @param components, IMANComponent array
	 * @exception IMANException
	 * @return java.lang.String[], which contains the preffered paste relation names
	 */
    
	public String[] getPreferredPasteRelation(IMANComponent components[])throws IMANException 
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getPreferredPasteRelation");
			Journal.endParameter();
		}

		// uids stays index-aligned with components; a null component becomes a null uid rather
		// than being dropped. A null components array fails here with a NullPointerException.
		String uids[] = new String[components.length];

		for ( int i = 0; i < components.length; i ++ )
		{
			uids[i] = (components[i] == null ? null : components[i].getUid()) ;
		}

		ICCT componentStub = getStub();
		stringValueSeq_tHolder holder = new stringValueSeq_tHolder();
		String pasteRelations[] = null;

		try
		{
			// Component uids are sent as a uid value array and the relation names are decoded from
			// the string value sequence.
			componentStub.getPreferredPasteRelationOnArray(SequenceHelper.toUidValueArray(uids, getServerEncodingName()),holder);
			pasteRelations = SequenceHelper.toStringArray(holder, getServerEncodingName());

			// Logging only; one line per returned relation when the paste and action debug tokens
			// are on.
			if (Debug.isOn())
			{
				for (int i = 0 ; i < pasteRelations.length ; i++ )
				{
					if (Debug.isOn(getDebugTokens(this, "", "paste,action")))
					{
						Debug.println("Preferred Paste Relation of type [" + typeName + "], class [" 
								+ this.getClass().getName() + "]  is [" + pasteRelations[i] + "]");
					}
				}
			}
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}

		if (Journal.assertActive()) Journal.endMethod();
		return pasteRelations;
	}

    /**
     * Gets the paste relations of this type.
     */
    public IMANPropertyDescriptor[] getPasteRelations() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.getPasteRelations");
            Journal.endParameter();
        }

        ICCT componentStub = getStub();
        stringSeqValue_uHolder holder = new stringSeqValue_uHolder();
        
        try
        {
            componentStub.getPasteRelations(holder);

            // Relation names are decoded first, then resolved to descriptors through
            // getPropertyDescriptors.
            String pasteRelations[] = SequenceHelper.toStringArray(holder, getServerEncodingName());
            if (Journal.assertActive()) Journal.endMethod();
            return getPropertyDescriptors(pasteRelations);
        }
        catch(Exception e)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
    }

    /**
     * Gets the extended paste relations of this type for this component.
     *
     * @param component This is the component for which the paste relations are requested.
     * @param includeUnrelatedTypes Flag passed on to the server.
     */
    public IMANPropertyDescriptor[] getExtendedPasteRelations(IMANComponent component, int includeUnrelatedTypes) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.getExtendedPasteRelations");
            // Only the flag is journaled, not the component.
            Journal.parameterIn(includeUnrelatedTypes);
            Journal.endParameter();
        }

        ICCT componentStub = getStub();
        stringSeqValue_uHolder holder = new stringSeqValue_uHolder();
        try
        {
            componentStub.getExtendedPasteRelations(component.uid.getBytes(getServerEncodingName()), includeUnrelatedTypes, holder);
            String pasteRelations[] = SequenceHelper.toStringArray(holder, getServerEncodingName());
            if (Journal.assertActive()) Journal.endMethod();
            return getPropertyDescriptors(pasteRelations);
        }
        catch(Exception e)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
    }

	/**
	 * Prints the content of 'component' into a file named 'fileName'.
	 */
    void printToFile(IMANComponent component, String fileName) throws IMANException
    {
        // Sends the file name and suppresses the dialog. print(component) sends no file name and
        // asks for the dialog.
        print(component, fileName, false);
    }

	void print(IMANComponent component) throws IMANException
	{
		print(component, null, true);
	}
    
	/**
	 * Prints the content of 'component' through the server.
	 *
	 * @param fileName If this is not null, it is passed to the server as the print target file.
	 * @param showDialog Flag passed on to the server.
	 */
    void print(IMANComponent component, String fileName, boolean showDialog) throws IMANException
    {
    	if (Journal.assertActive())
    	{
    		Journal.startMethod("IMANComponentType.print");
    		Journal.endParameter();
    	}

        com.velnerix.iman.kernel.icctstubs.ICCT componentStub = getStub();

        try
        {
            stringValue_u stringValue = new stringValue_u();
            
            // With a null fileName the union is sent without a string value.
            if (fileName != null)
            {
                stringValue.string_value(fileName.getBytes(getServerEncodingName()));
            }

            componentStub.print(component.getUid().getBytes(getServerEncodingName()), stringValue, showDialog);
        }
        catch(Exception e)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(e);
        	}
            throw new IMANException(e);
        }
        
        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * Gets the current job of this component.
     */
    IMANComponentProcess getCurrentJob(IMANComponent component) throws Exception
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.getCurrentJob");
            Journal.endParameter();
        }

        ICCT componentStub = getStub();
        uidValue_uHolder jobUid = new uidValue_uHolder();
        uidValue_uHolder assignedWorkflowProcess = new uidValue_uHolder();

        // Without a component there is no job.
        if (component == null)
        {
            if (Journal.assertActive()) Journal.endMethod();
            return null;
        }

        // Ask the stub for the job.
        try
        {
            componentStub.getCurrentJob(component.getUid().getBytes(getServerEncodingName()), jobUid, assignedWorkflowProcess);
        }
        catch(Exception e)
        {
            // Unlike most methods here, the stub failure is rethrown without a journal stack
            // trace.
            throw new IMANException(e);
        }

        // If there is no job associated with this component, return null.
        if (!jobUid.value.discriminator())
        {
            if (Journal.assertActive()) Journal.endMethod();
            return null;
        }

        // A job is associated with the component, return it.
        IMANComponentProcess job = (IMANComponentProcess)getIMANComponentManager().getIMANComponent(jobUid, assignedWorkflowProcess);
        if (Journal.assertActive()) Journal.endMethod();
        return job;
    }

    public boolean isRuntimeType() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.isRuntimeType");
            Journal.endParameter();
        }

        // If the answer is already known, return it.
        boolean answer = false;

        if (runtimeType == null)
        {
            com.velnerix.iman.kernel.icctstubs.ICCT componentStub = getStub();

            try
            {
                answer = componentStub.isRuntimeType();
                // Autoboxed into the cache so later calls skip the server.
                runtimeType = answer;
            }
            catch(Exception ex)
            {
                if (Journal.assertActive())
                {
                    Journal.printStackTrace(ex);
                }
                throw new IMANException(ex);
            }
        }
        else
        {
            answer = runtimeType.booleanValue();
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("Verdict", answer);
            Journal.endMethod();
        }

        return answer;
    }

    public boolean okToModify(IMANComponent component) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.okToModify");
            Journal.parameterIn(component);
            Journal.endParameter();
        }

        boolean answer = false;
        com.velnerix.iman.kernel.icctstubs.ICCT componentStub = getStub();

        try
        {
            answer = componentStub.okToModify(component.getUid().getBytes(getServerEncodingName()));
            if (Journal.assertActive())
            {
                Journal.returnValue("Verdict", answer);
                Journal.endMethod();
            }
            return answer;
        }
        catch(Exception ex)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(ex);
        	}
            throw new IMANException(ex);
        }
    }

    public boolean isValidUid(IMANComponent component) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.isValidUid");
            Journal.parameterIn(component);
            Journal.endParameter();
        }

        boolean answer = false;

        // Get the component stub.
        com.velnerix.iman.kernel.icctstubs.ICCT componentStub = getStub();

        // Ask the stub if this uid is valid.
        try
        {
            // Encoded with the session's server encoding name.
            answer = componentStub.isValidUid(component.getUid().getBytes(session.getServerEncodingName()));
            if (Journal.assertActive())
            {
                Journal.returnValue("Verdict", answer);
                Journal.endMethod();
            }
            return answer;
        }
        catch(Exception ex)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(ex);
        	}
            throw new IMANException(ex);
        }
    }

    /**
     * Alias for isValidUid.
     */
    public boolean isValidTag(IMANComponent component) throws IMANException
    {
        return isValidUid(component);
    }

    public boolean isValid(IMANComponent component) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.isValid");
            Journal.parameterIn(component);
            Journal.endParameter();
        }

        boolean answer = false;

        // Get the component stub.
        com.velnerix.iman.kernel.icctstubs.ICCT componentStub = getStub();

        // Ask the stub if this component is valid.
        try
        {
            answer = componentStub.isValid(component.getUid().getBytes(session.getServerEncodingName()));
            if (Journal.assertActive())
            {
                Journal.returnValue("Verdict", answer);
                Journal.endMethod();
            }
            return answer;
        }
        catch(Exception ex)
        {
        	if (Journal.assertActive())
        	{
        		Journal.printStackTrace(ex);
        	}
            throw new IMANException(ex);
        }
    }
    
	 /**
	 * This method returns the types of events that can be attached to the component of this type
	 * @param String objectName
	 * @return java.util.Vector
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public Vector getAllEventTypesApplicable(String objectName) throws IMANException 
	{
		Vector out = new Vector(3);
		
		// A null objectName throws NullPointerException. An empty name returns an empty Vector,
		// not the three-element result, so callers must check its size before indexing.
		if (!objectName.equals("")) 
		{
			IMANTypeService its = session.getTypeService();
			// Resolves the name to its type component and queries by that type's uid.
			IMANComponentType type = its.getTypeComponent(objectName);
			out = getAllEventTypesApplicableGivenUid(type.getUid());
		}	
		
		return out;
	}
	
	public Vector getAllEventTypesApplicable( int tag ) throws IMANException
    {
		// Wraps the single tag so it can go through the session's array conversion.
		int[] tags = new int[1];
		tags[0] = tag;

		uidSeqValue_uHolder uidObjects = new uidSeqValue_uHolder();
		String[] uids = null;
		try
		{
			session.getSessionStub().convertTagsToUids( tags, uidObjects );
		
			uids = SequenceHelper.toUidArray(uidObjects.value, session.getServerEncodingName());
		}
		catch (ICCTException ex)
		{
			throw new IMANException(ex);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new IMANException(ex);
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}
		
		// Expects at least one uid back. An empty result throws ArrayIndexOutOfBoundsException
		// here, outside the try, so it is not wrapped.
		return getAllEventTypesApplicableGivenUid(uids[0]);
	}
	
	 /**
     * This method returns the types of events that can be attached to the component of this type.
     * It takes the uid of the IMANComponentType object to be passed to the kernel
     *
     * @param   String objectUid
     * @return  java.util.Vector  where the outVec[0] is Vector of the first returned flags,
     *                                   outVec[1] is Vector of the second returned flags,
     *                                   outVec[2] is Vector of the returned components
     * @exception com.velnerix.iman.kernel.IMANException
     */
    public Vector getAllEventTypesApplicableGivenUid(String objectUid) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getAllEventTypesApplicable");
			Journal.endParameter();
		}

        ICCT componentStub = getStub();
        Vector out = null;
        uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder uidHolder1 = new uidSeqValue_uHolder();
        booleanSeq_tHolder holder = new booleanSeq_tHolder();
        booleanSeq_tHolder holder1 = new booleanSeq_tHolder();
        try
        {
        	componentStub.getAllEventTypesApplicable(objectUid.getBytes(session.getServerEncodingName() ), uidHolder, uidHolder1, holder, holder1);
        	boolean firstFlags[] = holder.value;
        	boolean secondFlags[] = holder1.value;
        	// Components are built from both uid holders together.
        	IMANComponent[] eventDefinitionTypeObjectTobe = componentArray(uidHolder, uidHolder1);
        	// Result layout: element 0 holds the first flags and element 1 the second flags, both
        	// as Boolean. Element 2 holds the components in server order.
        	Vector outVec = new Vector(3);
        	Vector outvec_0 = new Vector(firstFlags.length);
        	Vector outvec_1 = new Vector(secondFlags.length);
        	Vector outvec_2 = new Vector(eventDefinitionTypeObjectTobe.length); 

        	outVec.addElement( outvec_0 );
        	outVec.addElement( outvec_1 );
        	outVec.addElement( outvec_2 );
        	
        	for( int i=0; i < firstFlags.length; i++ )
            {
                Boolean theChoiceObject = Boolean.valueOf(firstFlags[i]);
                outvec_0.addElement(theChoiceObject);
            }
			for(int i = 0;i < secondFlags.length;i++)
			{
				Boolean theChoiceBooleanObject = Boolean.valueOf( secondFlags[i]);
				outvec_1.addElement(theChoiceBooleanObject);
			}
			for(int i = 0;i < eventDefinitionTypeObjectTobe.length;i++)
			{
				IMANComponent IMANcomp = null;
				// Null components are kept as null entries so element 2 stays index-aligned with
				// what the server returned.
				if( eventDefinitionTypeObjectTobe[i] == null )
				{
					IMANcomp = null;
				}
				else
				{
					IMANcomp = (IMANComponent)(eventDefinitionTypeObjectTobe[i]);
				}
				outvec_2.addElement(IMANcomp);
			}
            out=    outVec;
        	if ( Journal.assertActive() ) Journal.returnValue( "vector", outVec );
			if ( Journal.assertActive() ) Journal.endMethod();
            
        }
        catch (Exception e)
        {
            // The exception is printed to Debug, and the wrapping IMANException is printed to the
            // journal without checking Journal.assertActive.
            Debug.printStackTrace(e);
            IMANException exc = new IMANException(e);
            Journal.printStackTrace(exc);
            throw exc;
        }
        
        return out;
             
 	}
 	
    
    public void clearCache(String types[])
    {
        // The scan stops at the first null entry, so entries after a null are never examined. Only
        // the first "__PROPDESC__" entry is handled because of the break below.
        for(int i = 0; i < types.length && (types[i] != null); i++)
        {
          if(types[i].equals("__PROPDESC__"))
          {
          	// Nulls the marker in the caller's own array before super.clearCache sees it. The
          	// caller observes the change.
          	types[i] = null; // Clear property descriptors.

            if (Debug.isOn("propertyDescriptor,cache,kernel"))
            {
                Debug.println("Cleared property descriptor cache of IMANComponentType " + getKey() + " [" + getTypeName() + "]");
                Debug.println("Update property descriptors");
            }

            stringSeq_tHolder names = new stringSeq_tHolder();
            stringValueSeq_tHolder descriptors = new stringValueSeq_tHolder();

            try
            {
                // Reads componentTypeStub directly rather than through getStub, so no stub is
                // fetched here. Any failure in this block is only logged under debug tokens, and
                // super.clearCache still runs.
                componentTypeStub.getPropertyDescriptions(names, descriptors);
                // Swapped in before the loop fills it. If an exception occurs after this point,
                // the table keeps only the descriptors added so far.
                propertyDescriptors = new Hashtable();
                String theNames[] = SequenceHelper.toStringArray(names.value, getServerEncodingName());
                String theDescriptors[] = SequenceHelper.toStringArray(descriptors.value, getServerEncodingName());

                if (Debug.isOn("propertyDescriptor"))
                {
                    Debug.println("Got " + theNames.length + " prop descriptors for uid " + getUid() + ", name [" + this + "], type [" + getType() + "]");
                }

                // typeObjectInfo is optional; without it only the local table is refreshed.
                if (typeObjectInfo != null)
                {
                    // Sized from theNames, and the loop indexes theDescriptors with the same
                    // index. The server must return at least as many descriptors as names, in
                    // matching order. Setting the reload flag tells the TcTypeObject holder that
                    // pds was rebuilt.
                    typeObjectInfo.pds = new IMANPropertyDescriptor[theNames.length];
                    typeObjectInfo.reloadPropertyDescriptors = true;
                }

                for(int i1 = 0; i1 < theNames.length; i1++)
                {
                    IMANPropertyDescriptor pd = new IMANPropertyDescriptor(this, theNames[i1], theDescriptors[i1]);
                    propertyDescriptors.put(theNames[i1], pd);

                    if (typeObjectInfo != null)
                    {
                        typeObjectInfo.pds[i1] = pd;
                    }

                    if (Debug.isOn("propertyDescriptor"))
                    {
                        Debug.print(" [" + theNames[i1] + "]");
                        Debug.println("");
                    }
                }
            }
            catch(Exception ex2)
            {
                if (Debug.isOn("exception,imanexception,traceback"))
                {
                    Debug.println("Caught exception while updating property descriptor cache of type " + getUid() + " [" + this + "]");

                    if (Debug.isOn("traceback"))
                    {
                        Debug.printStackTrace(ex2);
                    }
                }
            }


            break;
          }
        }
        // Runs whether or not the property descriptor refresh succeeded.
        super.clearCache(types);
    }

	/**
	 * Returns the Type Component Object Stub of this type. 
	 *
	 * @return Type Component Object Stub of this type.
	 */
	protected ICCT getStub() throws IMANException
	{
		// Relies on getComponentStub having set componentTypeStub. Later calls return the stored
		// stub without asking again.
		if (componentTypeStub == null)
		{
			getComponentStub();
		}

		return componentTypeStub;
	}

    

	/**
	 * Returns the Type Component Object Stub.
	 */
	protected ICCT narrow(org.omg.CORBA.Object obj)throws IMANException
	{
		try
		{
			// For a reference of the wrong type, a CORBA helper's narrow raises BAD_PARAM, which
			// is a SystemException. It is rethrown here as a checked IMANException.
			return ICCTHelper.narrow(obj);
		}
		catch (SystemException sse)
		{
			throw new IMANException(sse);
		}
	}
    
	void insertRelated(IMANComponent component,
										String relation,
										IMANComponent[] relatedComponents,
										int position) throws IMANException
	{
		// Passes true as the fifth argument of the five-argument insertRelated.
		insertRelated(
			component,
			relation,
			relatedComponents,
			position,
			true);
	}
}
