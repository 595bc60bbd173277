package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.TypeInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.TypeInfo_s;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;
import java.util.Hashtable;

/**
 * Type object for components. It holds the server stub, the type name, a cached server encoding
 * and a table of property descriptors. It answers children, related, primary and secondary
 * related, classification and type info queries for a target component.
 */
public class IMANComponentType extends IMANComponent  
{
	protected ICCT componentTypeStub;
	private String typeName;
	private String encodingName;
	private Hashtable propertyDescriptors;
	
	
	/**
	 * Descriptors are cached only once the table exists; while it is null the call does nothing.
	 * Entries are keyed by name, so a second descriptor with the same name replaces the first.
	 */
	void cachePropertyDescriptor(IMANPropertyDescriptor pd) 
	{
		if (propertyDescriptors != null)
			propertyDescriptors.put(pd.getName(), pd);
	}
	
	
	AIFComponentContext[] getChildren(IMANComponent self, String relationTypeName) throws IMANException
	{
		IMANComponentContextList cl = getChildrenList(self, relationTypeName);
		return cl.toArray();
	}
	
	
	AIFComponentContext[] getChildren(IMANComponent self, String[] relationTypeNames) throws IMANException
	{
		IMANComponentContextList cl = getChildrenList(self, relationTypeNames);
		
		return cl.toArray();
	}
	
	/**
	* Data Management Children
	*/
	IMANComponentContextList getChildrenList(IMANComponent target) throws IMANException 
	{
		return getChildrenListCall(target, null);
	}
	
	IMANComponentContextList getChildrenList(IMANComponent target,	String relationType) throws IMANException 
	{
		// A null relation type becomes a null array. That leaves the server request without a
		// relation list, the same as the one-argument overload.
		String[] relationTypeNames = null;
		if (relationType != null) 
		{
			relationTypeNames = new String[1];
			relationTypeNames[0] = relationType;
		}
		return getChildrenListCall(target, relationTypeNames);
	}
	
	IMANComponentContextList getChildrenList(IMANComponent target,	String[] relationTypeNames) throws IMANException 
	{
		return getChildrenListCall(target, relationTypeNames);
	}
    
    /**
     * A null or empty relationTypeNames asks for the default children, as the trace below reports.
     * Every server or conversion failure is rethrown as IMANException.
     */
    private IMANComponentContextList getChildrenListCall(IMANComponent target, String[] relationTypeNames) throws IMANException
	{
		ICCT stub = getStub();
		
		stringSeqValue_u seqValue_u = new stringSeqValue_u();
		
		// With no names, seqValue_u is sent without a value set. Only a non-null array is encoded
		// with the server encoding.
		if (relationTypeNames != null) 
		{
			try
			{
				byte[][] marray = SequenceHelper
		                .toByteSequenceArray(relationTypeNames,
		                        getServerEncodingName());
				
				seqValue_u.seqValue(marray);
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		
		uidValueSeq_tHolder related_objects_uid = new uidValueSeq_tHolder();
		uidValueSeq_tHolder other_234_objects_uid = new uidValueSeq_tHolder();
		stringValueSeq_tHolder prop_names_234_objects = new stringValueSeq_tHolder();
		
		String propList = null;
		// The debug tokens are built only while debugging is on; otherwise propList stays null.
		// Building them walks every property descriptor, so the cost is paid only when tracing.
		if (Debug.isOn()) {
			// If relationTypeNames is non-null and non-zero, use that
			if ((relationTypeNames != null) && (relationTypeNames.length != 0)) {
				propList = getDebugTokens(target, relationTypeNames, "related,children");
			} else {
				// With no explicit relation types, tokens are made for every property name of this
				// type. A filter on any one property can then select this trace.
				IMANPropertyDescriptor[] propdescs = getPropertyDescriptors();
				String[] allNames = new String[propdescs.length];
				for (int i = 0; i < propdescs.length; i++) {
					allNames[i] = propdescs[i].getName();
				}
				propList = getDebugTokens(target, allNames, "related,children");
			}
		}
			
		if (Debug.isOn(propList)) {
			Debug.println(2, "getChildrenList: Getting children objects "
			+ "for component " + target.getUid() + " [" + 
				target.toString() + "] , Type [" + target.getType() + "]");
			// Output the list of relation types we will be using
			if ((relationTypeNames != null) && (relationTypeNames.length != 0)) {
				// The list keeps a trailing comma, e.g. {"a","b"} prints as "a,b,".
				String propList2 = relationTypeNames[0] + ",";
				for (int i = 1; i < relationTypeNames.length; i++) {
					propList2 += relationTypeNames[i] + ",";
				}
				Debug.println("==> use relation types: " + propList2);
			} else {
				Debug.println("==> getting default children...");
			}
		}

		try
		{
			stub.getChildrenInfo(target.uid.getBytes(session
                    .getServerEncodingName()), seqValue_u, related_objects_uid,
                    other_234_objects_uid, prop_names_234_objects);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		
		IMANComponentContextList ccl = null;
		try
		{
			// Here the uid holders are handed over as they are. Only the property names are
			// decoded with the server encoding.
			ccl = new IMANComponentContextList(getIMANComponentManager(), target,
                    related_objects_uid, other_234_objects_uid, SequenceHelper
                            .toStringArray(prop_names_234_objects,
                                    getServerEncodingName()));
			if (Debug.isOn(propList)) {
				if ((ccl == null) || (ccl.getListCount() < 1)) {
					Debug.println(2, "getChildrenList returns no objects "
							+ "for component " + target.getUid() + " ["
							+ target.toString() + "] , IMAN Type [" + target.getType()
							+ "]");
				}
				else {
					IMANComponent[] targets = ccl.toIMANComponentArray();
					Debug.println(2, "getChildrenList returns " + targets.length + " objects "
							+ "for component " + target.getUid() + " ["
							+ target.toString() + "] , IMAN Type ["
							+ target.getType() + "]");
					for (int i = 0; i < targets.length; i++) {
						Debug.println(2, 
								"[" + i + "] uid " + targets[i].getUid()
								+ " [" + targets[i].toString() + "], IMAN type ["
								+ targets[i].getType() + "]");
					}
				}
			}
		}
		catch (Exception e)
		{
			// Failures while building or tracing the list also end up here, so the caller never
			// gets a partial list from this method.
			throw new IMANException(e);
		}
		
		return ccl;
    }
	
	//////////////////////////////////////////////////////////////
	//	Related Objects APIs
	//////////////////////////////////////////////////////////////
	AIFComponentContext[] getRelated(IMANComponent self) throws IMANException 
	{
        IMANComponentContextList related = getRelatedList(self);
		return related.toArray();
	}
	
	AIFComponentContext[] getRelated(IMANComponent self, String relationTypeName) throws IMANException 
	{
        IMANComponentContextList related = getRelatedList(self, relationTypeName);
        return related.toArray();
	}
	
	AIFComponentContext[] getRelated(IMANComponent self, String[] relationTypeNames) throws IMANException 
	{
        IMANComponentContextList related = getRelatedList(self, relationTypeNames);
        return related.toArray();
	}
	
    IMANComponentContextList getRelatedList(IMANComponent target)  
        throws IMANException 
    {        
        return getRelatedListCall(target, null);
    }
   	
    IMANComponentContextList getRelatedList(IMANComponent target, String relationTypeName) 
        throws IMANException 
    {                
            String[] typeNames = null;
            if (relationTypeName != null) {
                typeNames = new String[1];
                typeNames[0] = relationTypeName;
            }
			return getRelatedListCall(target, typeNames);
	}
    
    IMANComponentContextList getRelatedList(IMANComponent target, String[] relationTypeNames) 
        throws IMANException 
    {
            return getRelatedListCall(target, relationTypeNames);
    }
	
	/**
	 * Same contract as getChildrenListCall, but unlike there a failure while building the result
	 * list is only traced. In that case this returns null.
	 */
	private IMANComponentContextList getRelatedListCall(IMANComponent target, String[] relationTypeNames) 
        throws IMANException 
    {
        ICCT stub = getStub();
        
		stringSeqValue_u seqValue_u = new stringSeqValue_u();
				
		if (relationTypeNames != null) 
		{
			try
			{
				byte[][] marray = SequenceHelper
		                .toByteSequenceArray(relationTypeNames,
		                        getServerEncodingName());
				seqValue_u.seqValue(marray);
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		
		uidSeqValue_uHolder related_objects_uid = new uidSeqValue_uHolder();
		
		uidSeqValue_uHolder other_234_objects_uid = new uidSeqValue_uHolder();

		stringSeqValue_uHolder prop_names_234_objects = new stringSeqValue_uHolder();
				
		// Starts as "" rather than null because it is concatenated into the exception token string
		// below.
		String propList = "";
		if (Debug.isOn()) {
			// If relationTypeNames is non-null and non-zero, use that
			if ((relationTypeNames != null) && (relationTypeNames.length != 0)) {
				propList = getDebugTokens(target, relationTypeNames, "related,children");
			} else {
				IMANPropertyDescriptor[] propdescs = getPropertyDescriptors();
				String[] allNames = new String[propdescs.length];
				for (int i = 0; i < propdescs.length; i++) {
					allNames[i] = propdescs[i].getName();
				}
				propList = getDebugTokens(target, allNames, "related,children");
			}
		}
			
		if (Debug.isOn(propList)) {
			Debug.print("Getting related objects for component " + target.getUid()
				+ ", Type [" + target.getType() + "] using " +
				((relationTypeNames != null) ? relationTypeNames.length : 0) +
				" relTypes:");
			if (relationTypeNames != null) {
				for (int i = 0; i < relationTypeNames.length; i++) {
					Debug.print(" [" + relationTypeNames[i] + "]");
				}
			}
			Debug.println("");
		}

		IMANComponentContextList ccl = null;
		try
		{
			stub.getRelatedInfo(target.uid.getBytes(session
                    .getServerEncodingName()), seqValue_u, related_objects_uid,
                    other_234_objects_uid, prop_names_234_objects);
		}
		catch (Exception anyEx) 
		{
			// Prefixing "exception," lets exception tracing print this failure even when none of
			// the component tokens is switched on.
			if (Debug.isOn("exception," + propList)) {
				Debug.println(2, "Exception thrown by stub.getRelatedInfo() "
					+ "for IMANComponent " + target.getUid() 
					+ ", name [" + target.toString()
		    		+ "], Type [" + target.getType() + "]");
				Debug.printStackTrace("exception", anyEx);
			}
			throw new IMANException(anyEx);
		}
		
		try
		{
		    // Both uid sequences and the relation names are decoded with the server encoding
		    // before the list is built.
		    ccl = new IMANComponentContextList(getIMANComponentManager(), target,
		            SequenceHelper.toUidArray(related_objects_uid.value,
		                    getServerEncodingName()), SequenceHelper
		                    .toUidArray(other_234_objects_uid.value,
		                            getServerEncodingName()), SequenceHelper
		                    .toStringArray(prop_names_234_objects,
		                            getServerEncodingName()));
		}
		catch (Exception e)
		{
			if (Debug.isOn("exception," + propList)) {
				Debug.println(2, "Caught exception in IMANComponentType.getRelatedListCall()\n"
					+ "    new IMANComponentContextList() failed");
				Debug.printStackTrace("exception", e);
			}
		}
		
		if (Debug.isOn(propList)) {
			// ccl is null here when construction failed above, so that case is traced as zero
			// objects.
			if ((ccl == null) || (ccl.getListCount() < 1)) {
				Debug.println(2, "getRelatedListCall returns 0 objects "
					+ "for component " + target.getUid() 
					+ ", IMAN Type [" + target.getType() + "]");
			}
			else {
			    IMANComponent[] targets = ccl.toIMANComponentArray();
			    if (targets != null) {
					Debug.println(2, "getRelatedListCall returns " + targets.length + " objects "
						+ "for component " + target.getUid()
						+ ", IMAN Type [" + target.getType() + "]");
					for (int i = 0; i < targets.length; i++) {
						Debug.println(2, "[" + i + "] uid " + targets[i].getUid()
							+ " [" + targets[i].toString() + "], IMAN type ["
							+ targets[i].getType() + "]");
					}
				}
			}
		}

		return ccl;
    }
    
	AIFComponentContext[] getPrimaryRelated(IMANComponent target) 
        throws IMANException 
	{    	
        IMANComponentContextList primaryRelated = getPrimRelatedListCall(target);
        return primaryRelated.toArray();
	}
	
	/**
	* Get IMANComponents related to target as primary objects.
	* 
	* @param target	the IMANComponent from which to get primary objects
	* @return the list of primary objects for the target IMANComponent
	*/
	private IMANComponentContextList getPrimRelatedListCall(IMANComponent target) 
        throws IMANException 
    {
        ICCT stub = getStub();
        
		uidSeqValue_uHolder primary_objects_uid = new uidSeqValue_uHolder();
		uidSeqValue_uHolder prim_objects_rel_uid = new uidSeqValue_uHolder();
		stringSeqValue_uHolder rel_type_names = new stringSeqValue_uHolder();
		
		try
		{
			stub.getPrimaryRelatedInfo(target.uid.getBytes(session
                    .getServerEncodingName()), primary_objects_uid,
                    prim_objects_rel_uid, rel_type_names);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		
		// Stays null if the constructor below throws. That null is what gets returned.
		IMANComponentContextList ccl = null;
		try
		{
		    ccl = new IMANComponentContextList(getIMANComponentManager(),
		            target, SequenceHelper.toUidArray(primary_objects_uid.value,
		                    getServerEncodingName()), SequenceHelper
		                    .toUidArray(prim_objects_rel_uid.value,
		                            getServerEncodingName()), SequenceHelper
		                    .toStringArray(rel_type_names,
		                            getServerEncodingName()));
		}
		catch (Exception e)
		{
			if (Debug.isOn("exception,imanexception,traceback")) {
			    Debug.printStackTrace(e);			    
			}
		}               
        return ccl;
    }
    
	AIFComponentContext[] getSecondaryRelated(IMANComponent target) 
        throws IMANException
    {
    
        IMANComponentContextList secondaryRelated = getSecRelatedListCall(target);
        return secondaryRelated.toArray();
    }
	
	/**
	* @param target	the IMANComponent from which to get secondary objects
	* @return the list of secondary objects for the target IMANComponent
	*/
	private IMANComponentContextList getSecRelatedListCall(IMANComponent target) 
        throws IMANException 
    {
        ICCT stub = getStub();

		uidSeqValue_uHolder secondary_objects_uid = new uidSeqValue_uHolder();
		uidSeqValue_uHolder sec_objects_rel_uid = new uidSeqValue_uHolder();
		stringSeqValue_uHolder rel_type_names = new stringSeqValue_uHolder();
		
		try
		{
			stub.getSecondaryRelatedInfo(target.uid.getBytes(session
                    .getServerEncodingName()), secondary_objects_uid,
                    sec_objects_rel_uid, rel_type_names);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		
		IMANComponentContextList ccl = null;
		try
		{
		    ccl = new IMANComponentContextList(getIMANComponentManager(),
		            target, SequenceHelper.toUidArray(secondary_objects_uid.value,
		                    getServerEncodingName()), SequenceHelper
		                    .toUidArray(sec_objects_rel_uid.value,
		                            getServerEncodingName()), SequenceHelper
		                    .toStringArray(rel_type_names,
		                            getServerEncodingName()));		    
		}
		catch (Exception e)
		{
			if (Debug.isOn("exception,imanexception,traceback")) {
			    Debug.printStackTrace(e);			    
			}
		}               
        return ccl;
    }
    
	/**
	 * Get the class name for a particular component
	 * @param target		target component for the query
	 * @return String		the classification class name
	 */
	
	String getClassificationClass(IMANComponent target) throws IMANException {
		
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.getClassificationClass");
			Journal.parameterIn(target); 
			Journal.endParameter();
		}
      
		String className = null;
		
		ICCT stub = getStub();
		stringValue_uHolder classVal = new stringValue_uHolder();
		stringValue_uHolder subClassVal = new stringValue_uHolder();
		
		try
		{
			// Class and subclass come back from one server call; only the class is used here. If
			// the returned value is not a string, the result stays null.
			stub.getClassificationClassAndSubclass(target.uid.getBytes(session
                    .getServerEncodingName()), classVal, subClassVal);
			if (classVal.value.is_string_value())
			{
			    className = new String(classVal.value.string_value(), 
			            getServerEncodingName());
			}
		}
		catch (Exception e)
		{
			if (Journal.assertActive()) {
				Journal.printStackTrace(e);
			}
		    throw new IMANException(e);
		}
		
		if (Journal.assertActive()){
			Journal.returnValue("className", className);
			Journal.endMethod();
		}
     
		return className;
	}
	
	
	/**
	 * Get the type info for a single logical type name
	 * @param typeLogicalName	type to get the type information for
	 * @param exclusiveFlag		flag passed on to the server with the name
	 * @return TypeInfo		the type information, or null if none was returned
	 */
	
	public TypeInfo getImanTypes(String typeLogicalName, boolean exclusiveFlag) throws IMANException {
		
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.getImanTypes");
			Journal.parameterIn(typeLogicalName);
			Journal.parameterIn(exclusiveFlag); 
			Journal.endParameter();
		}

		// A single name is wrapped in one-element arrays so that the set call can be reused. The
		// array made here is replaced by its result.
		String[] logicalNames = new String[1];
		boolean[] exclusiveFlags = new boolean[1];
		TypeInfo[] types = new TypeInfo[1];
		
		logicalNames[0] = typeLogicalName;
		exclusiveFlags[0] = exclusiveFlag;
		
		try
		{
			types = getImanTypesSet(logicalNames, exclusiveFlags);
		}
		catch (Exception e)
		{
			if (Journal.assertActive()){
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}

      // An empty server result gives null rather than a TypeInfo.
      if (types.length == 0) return null;
      
		if (Journal.assertActive()){
			Journal.returnValueArray("The Type Names", types[0].typeNames);
			Journal.returnValueArray("the type uids", types[0].typeUids);
			Journal.returnValueArray("the type uids", types[0].typeTypeuids);
			Journal.endMethod();
		}

		return types[0];		
	}

	
	/**
	 * Get the type info for a number of components
	 * @param logicalNames	types to get the type information for
	 * @return typeInfo		an array of the type information
	 */
	public TypeInfo[] getImanTypesSet(String[] logicalNames, boolean[] exclusiveFlags) throws IMANException {
		
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.getImanTypesSet");
			Journal.parameterArrayIn(logicalNames);
			Journal.parameterArrayIn(exclusiveFlags); 
			Journal.endParameter();
		}
		
		// Empty input returns null, not an empty array, and no server call is made.
		if (logicalNames.length == 0) 
            return null;
		
		ICCT stub = getStub();
		TypeInfo_s[] infos = new TypeInfo_s[1];
		String encodingName = getServerEncodingName();
		
		TypeInfo[] results = null;

		try
		{
     		TypeInfoSeq_tHolder myHolder = new TypeInfoSeq_tHolder();
      	// Names are encoded with the server encoding, and the flags are sent index for index with
      	// the names.
      	stub.getImanTypesSet(SequenceHelper.toByteSequenceArray(logicalNames, encodingName), exclusiveFlags, myHolder);

			infos = myHolder.value;
			
			// The result has one entry per TypeInfo_s returned by the server, in its order. Its
			// length comes from the reply, not from the number of names asked for.
			int len = infos.length;
			results = new TypeInfo[len];
            
            for (int j = 0; j < len; j++) {
                IMANComponentManager icm = (IMANComponentManager)getComponentManager();
                String[] typeNames = SequenceHelper.toStringArray(infos[j].typeNames, encodingName);
                
                // Both uid sequences are decoded into String uids, parallel to typeNames.
                String[] typeUids = SequenceHelper.toUidArray(infos[j].types, getServerEncodingName());            
                String[] typeTypeuids = SequenceHelper.toUidArray(infos[j].typeTypes, getServerEncodingName());

                results[j] = new TypeInfo(icm, typeNames, typeUids, typeTypeuids);
            }    
		}
		catch (Exception e)
		{
			if (Journal.assertActive()){
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}
		
		if (Journal.assertActive()){
			for (int i = 0; i < results.length; i++) {
				Journal.returnValueArray("The Type Names", results[i].typeNames);
				Journal.returnValueArray("the type Uids", results[i].typeUids);
				Journal.returnValueArray("the type type Uids", results[i].typeTypeuids);
			}
			Journal.endMethod();
		}

		return results;		
	}
	
	
	/**
	 * Get the subclass name for a particular component
	 * @param target		target component for the query
	 * @return String		the classification subclass name
	 */
	String getClassificationSubclass(IMANComponent target) throws IMANException {

		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.getClassificationSubclass");
			Journal.parameterIn(target); 
			Journal.endParameter();
		}
		
		String subClassName = null;
		
		ICCT stub = getStub();
		stringValue_uHolder classVal = new stringValue_uHolder();
		stringValue_uHolder subClassVal = new stringValue_uHolder();
		
		try
		{
			stub.getClassificationClassAndSubclass(target.uid.getBytes(session
                    .getServerEncodingName()), classVal, subClassVal);
			// Same server call as getClassificationClass; only the subclass part is read. If the
			// value is not a string, the result stays null.
			if (subClassVal.value.is_string_value())
			{
				subClassName = new String(subClassVal.value
                        .string_value(), getServerEncodingName());
			}
		}
		catch (Exception e)
		{
			if (Journal.assertActive()){
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);			
		}
		
		if (Journal.assertActive()){
			Journal.returnValue("subclassName", subClassName);
			Journal.endMethod();
		}
		
		return subClassName;
	}
	
	/**
	 * Get the attributes for a particular component
	 * @param target			target component for the query
	 * @return Hashtable		the table of the attribute names and values
	 */
	
	Hashtable getClassificationAttributes(IMANComponent target) throws IMANException {

		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.getClassificationAttributes");
			Journal.parameterIn(target);
			Journal.endParameter();
		}
			
		Hashtable attributes = new Hashtable();
		
		ICCT stub = getStub();
		stringSeq_tHolder names = new stringSeq_tHolder();
		stringValueSeq_tHolder values = new stringValueSeq_tHolder();
		String attributeName = null;
		String attributeValue = null;
		
		try
		{
			stub.getClassificationAttributes(target.uid.getBytes(session
                    .getServerEncodingName()), names, values);

			// Names and values are decoded as two parallel arrays, so index i pairs a name with
			// its value.
			String[] tempNames = SequenceHelper.toStringArray(names.value,
                    getServerEncodingName());
			String[] tempValues = SequenceHelper.toStringArray(
                    values.value, getServerEncodingName());
			
			for (int i = 0; i < names.value.length; i++) 
			{
				// Only values whose discriminator is true are stored; the other names are left
				// out. A repeated name keeps the last stored value.
				if (values.value[i].discriminator()) 
				{
					attributes.put(tempNames[i], tempValues[i]);
				}
			}
		}
			
		catch (Exception e)
		{
			if (Journal.assertActive()) {
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);						
		}
      
		if (Journal.assertActive()){
         Journal.returnValue("attributeTable", attributes.toString());
			Journal.endMethod();
		}
			
		return attributes;
	}
	
	
	
	/**
	* This method returns the ICO components relating to the input component.
	*
	* The Java class returned will be com.velnerix.iman.kernel.IMANComponentICO.
	*/
	
	public IMANComponentICO[] getClassificationObjects(IMANComponent target)
		throws IMANException {

		String[] names;
		IMANComponentManager icm;
		IMANComponent imanComp;
		IMANSession session;
		IMANComponentICO[] icos;
		int nicos;
		boolean isICO;
		
		// This local shadows the inherited session field used by the other methods.
		session = (IMANSession)this.getSession();
		
		names = session.getClassificationService().getClassificationObjectUids(target);
			
		nicos = 0;
		// Sized for the worst case, where every uid is an ICO. Components that are not
		// IMANComponentICO are skipped.
		icos = new IMANComponentICO[names.length];
		
		if (names.length > 0) {
			icm = this.getIMANComponentManager();
			for (int j = 0; j < names.length; j++) {
				imanComp = icm.getIMANComponent(names[j]);
			    isICO = (imanComp instanceof IMANComponentICO);
				if (isICO) {
				    icos[nicos++] = (IMANComponentICO) imanComp;
                }				
			}
		}
				
		// Trims to the ICOs found. For example, 3 uids of which 2 are ICOs give an array of length
		// 2. No uids gives an empty array, never null.
		if (nicos < names.length) {
			IMANComponentICO[] temp = new IMANComponentICO[nicos];
			System.arraycopy(icos, 0, temp, 0, nicos);
			icos = temp;
		}
		
		return icos;			
	}
	
	private boolean getComponentStub() throws IMANException {
		
		// The stub is rebuilt only for a component with a non-empty uid and no stub yet. The
		// result says whether a stub exists afterwards.
		if (uid != NULLUID && uid.length() > 0 && componentTypeStub == null) {
			try
			{
				reinitialize();
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}			
		}
			
		return componentTypeStub != null;
	}
	
	/**
	 * The encoding is read from the session once and then reused for the life of this object.
	 */
	public String getServerEncodingName() throws IMANException
	{
		// Once cached, later changes to the session encoding are not seen here.
		if(encodingName!=null)
			return encodingName;
		try
		{
			encodingName = getIMANSession().getServerEncodingName();
					
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		return encodingName;
	}
	
	/**
	 * Sets the type name kept for this local object.
	 *
	* @param typeName the String representing the name of the new type.
	 */
	 
	 public void setTypeName(String typeName) {
		
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentType.setTypeName");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}
		
		// A null typeName throws NullPointerException from the String constructor before anything
		// is stored.
		this.typeName = new String(typeName);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
		
	 }
	
	/**
	 * Builds a comma-separated list of debug tokens for a component: the
	 * token label (if any), the short class name and the type name with
	 * ".ALLPROPS", the component uid, the type name with ".*", and for each
	 * given property name the class, type and PseudoFolder qualified forms.
	 *
	 * @param param the component needing debug support
	 * @param defType the property names to add tokens for, may be null
	 * @param tokenLabel the label put in front of the list, may be null
	 *
	 * @return the debug tokens, or an empty string when debugging is off.
	 */
	
	private String getDebugTokens(IMANComponent param, String[] defType, String tokenLabel)
	{
		if(Debug.isOn())
		{
			if(param == null) 
				return tokenLabel;
			else
			{
				String componentName = param.getClass().getName();
				
				// The dot is escaped because split takes a regular expression, where a bare "."
				// matches any character. A name without dots gives a one-element array holding the
				// whole name.
				String[] splitString = componentName.split("\\."); // special characters preparation for regex
				
				// In case we have no dots in the string!!!
				if(splitString == null)
					splitString = new String[] {componentName};
				
				// For example, "com.velnerix.iman.kernel.IMANComponentType" gives
				// "IMANComponentType".
				String shortName = splitString[splitString.length-1]; 
	
				String imanType = param.getType();
								
				// With label L, short name S, uid U and type T this gives
				// "L,S.ALLPROPS,U,T.ALLPROPS,T.*". Without a label, the "L," part is left out.
				String tokens =  (tokenLabel == null ? "" : tokenLabel + ",") +
								shortName + ".ALLPROPS" + "," +
								param.getUid() + ","+
								imanType + ".ALLPROPS" + "," + 
								imanType + ".*";
				
				
				// In case we have a user specified list
				if(defType != null)
				{
					// Stops at the first null name, so any names after it get no tokens. Each name
					// p adds ",S.p,T.p,PseudoFolder.p".
					for(int i = 0; (i < defType.length) && (defType[i] != null) ; i++)
						tokens += "," + shortName + "." + defType[i] + "," + 
							   imanType + "." + defType[i] + "," + 
							   "PseudoFolder." + defType[i];
				}
				
				return tokens;
			}
		}
		else
			return(""); // empty string
	}
	
	/**
	 * Builds the debug tokens for a component without a token label.
	 *
	 * @param param the component needing debug support
	 * @param defType the property names to add tokens for, may be null
	 *
	 * @return the debug tokens, or an empty string when debugging is off.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentType#getDebugTokens(IMANComponent, String[], String)
	 */
	protected String getDebugTokens(IMANComponent param, String[] defType)
	{
		// Same tokens as the three-argument form with no label in front.
		return(getDebugTokens(param, defType, null));
	}
}
