package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;

public class IMANComponentType extends com.velnerix.iman.kernel.IMANComponent {

	/** 
	*  A <code>IMANComponentType</code> instance handles the type-level server calls
	*  for the components of its type.
	*/


 /*-------------------------
  *  Component Type Stub
  *
  * Cached stub for the type-level calls; dropped again by clearStub().
  *-------------------------*/
	protected ICCT componentTypeStub;

	private String getDebugTokens(IMANComponent comp,
		                            String pFolderType,
		                            String previousTokens ) {

		String tokens = "";
		if (Debug.isOn()) {
			if (comp == null) {
				// Returns previousTokens unchanged for a null component, but only while debugging
				// is on. With debugging off the result is always "", even when previousTokens is
				// given.
				return previousTokens;
			}
			String classType = comp.getClass().getName();
			String[] nameParts = classType.split("\\.");
			String shortClassName;
			if (nameParts != null) {
				// Keeps the last dot-separated part of the class name; a name with no package is
				// kept whole. For example, class a.b.IMANComponentItem of type Item with uid U and
				// pseudo-folder type F gives
				// "IMANComponentItem.ALLPROPS,U,Item.ALLPROPS,Item.*,IMANComponentItem.F,Item.F,PseudoFolder.F".
				shortClassName = nameParts[nameParts.length-1];
			}
			else {
				shortClassName = classType;
			}
			String objectType = comp.getType();

			// When previousTokens is given, the new tokens are appended after a comma.
			tokens = (previousTokens == null ? "" : previousTokens+",") + shortClassName + ".ALLPROPS," +
							   comp.getUid() + "," +
						     objectType    + ".ALLPROPS," +
							   objectType    + ".*";

			// Extra tokens for the given pseudo-folder type
			if (pFolderType != null && pFolderType.length()>0) {
				tokens = tokens + "," + shortClassName + "." + pFolderType + "," + objectType + "." + pFolderType + ",PseudoFolder." +pFolderType;
			}
		}
		return tokens;
	}

	private String getDebugTokens(IMANComponent comp, String pFolderType) {
		return getDebugTokens( comp, pFolderType, null );
	}

/*
  Gets the incremental changes of the given component, for the given stream (optional)
  since the given date. The changes are returned as Change Element Components.
*/

	public IMANComponentIncrementalChangeElement[] getIncrementalChanges( IMANComponent comp, 
	                                                                     IMANComponent stream, 
	                                                                     String sinceDate ) 
																																			 throws com.velnerix.iman.kernel.IMANException {
	  String UID = comp.getUid();
	  uidValue_u strmUID = new uidValue_u();
  	try{
			// With no stream, strmUID is sent with no uid value set.
			if(stream != null) {
				strmUID.uid_value( stream.getUid().getBytes( getServerEncodingName() ));
			}  
  	}catch(java.io.UnsupportedEncodingException ioe){
			com.velnerix.iman.kernel.IMANException ie = new com.velnerix.iman.kernel.IMANException(ioe);
			if (Journal.assertActive()){
				Journal.printStackTrace(ie);
			}
			throw ie;
  	}
  	uidSeq_tHolder elemsTokenLst = new uidSeq_tHolder();	
  	uidSeq_tHolder chgsTokenLst = new uidSeq_tHolder();	
	
		ICCT stub = getStub();
 
		try {
			stub.getIncrementalChanges( 
			                            UID.getBytes(getServerEncodingName()), 
				    												  strmUID,
					    											  sinceDate.getBytes(getServerEncodingName()), 
					    											  elemsTokenLst, 
					    											  chgsTokenLst );
		} 
		catch( Exception e ) {
			throw new com.velnerix.iman.kernel.IMANException( e );
		}

		IMANComponent[] comps = componentArray(elemsTokenLst, chgsTokenLst);
		IMANComponentIncrementalChangeElement retComps[] = 
		                   new IMANComponentIncrementalChangeElement[ comps.length ];
		for (int i=0; i<comps.length; i++) {
			// Every component built from the two token lists must be a change element, otherwise
			// this cast throws.
			retComps[i] = (IMANComponentIncrementalChangeElement)comps[i];
		}								
	
		return retComps;
	}

	/*
	  The arguments are used for below functionality :
	  comp : the component whose incremental changes are removed
	  stream: the stream the incremental changes belong to. This is optional argument.
	  sinceDate: Represents the date since which the incremental changes has to 
	             be removed.This is optional argument.
	  elementArray: the change elements to remove. Nothing is done when it is null or empty.
	*/
	public void removeIncrementalChanges(IMANComponent comp, 
	                                    IMANComponent stream, 
	                                    String sinceDate, 
	                                    IMANComponentIncrementalChangeElement[] elementArray ) 
												throws com.velnerix.iman.kernel.IMANException  {
		
		if (elementArray==null || elementArray.length==0)
			return;
	
		String UID = comp.getUid();
		
		uidValue_u streamUID = new uidValue_u();
  	try{
			if(stream != null) {
				streamUID.uid_value( stream.getUid().getBytes( getServerEncodingName() ));
			}  
  	}catch(java.io.UnsupportedEncodingException ioe) {
			com.velnerix.iman.kernel.IMANException ie = new com.velnerix.iman.kernel.IMANException(ioe);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ie);
			}
			throw ie;
  	}


  	// Element uids are sent as a byte sequence array; collection stops at the first null element.
  	String[] listOfStrings = new String[elementArray.length];
  	
  	for (int i=0; i<listOfStrings.length; i++){
  		if (elementArray[i]==null)
  			break;
  		listOfStrings[i] = elementArray[i].getUid();
  	}
  	
			ICCT stub = getStub();
 
  	try {
  		byte[] DATE;
  		// A null sinceDate is sent as a zero-length byte array rather than null.
  		if (sinceDate!=null) {
  			byte[] BS = new byte[sinceDate.length()];
  			DATE = sinceDate.getBytes (getServerEncodingName());
  		} else {
  			DATE = new byte[0];
  		}
  		stub.removeIncrementalChanges(UID.getBytes(getServerEncodingName()),
  				    										streamUID,
  				    										DATE,
  				    										SequenceHelper.toByteSequenceArray(listOfStrings, elementArray[0].getServerEncodingName()) );
  	} catch (Exception e) {
			throw new com.velnerix.iman.kernel.IMANException(e);
  	}
		return;
	}



	/** 
 	 * <p>
 	 * This method calls lower level, <code>IMANComponentContextList</code> Constructor
 	 * You can use this method to get the valid children list for an <code>IMANComponent
 	 * <i>comp</i></code>(the argument) under a <code>IMANComponent <i>context</i></code> (the second argument).
  	 *  </p>
  	 * @param comp
  	 *          the <code>IMANComponent</code> for which you would like to determine 
  	 *          the valid children.
  	 * @param context
  	 * 					The context in which this <code>IMANComponent</code> would be placed.
  	 * @return <code>IMANComponentContextList</code> List of valid children.
	 	 */
	public IMANComponentContextList getValidChildren( IMANComponent comp, IMANComponent context ) 
																													  throws com.velnerix.iman.kernel.IMANException {
		ICCT stub = getStub();


  	uidValue_u contextValue = new uidValue_u();
  	
  	try{
		// A null context is sent as a uid value with nothing set.
		if(context != null) {
			contextValue.uid_value( context.getUid().getBytes( getServerEncodingName() ));
		}
  	}catch(java.io.UnsupportedEncodingException ioe){
		com.velnerix.iman.kernel.IMANException ie = new com.velnerix.iman.kernel.IMANException(ioe);
		if (Journal.assertActive()){
			Journal.printStackTrace(ie);
		}
		throw ie;
  	}

		uidValueSeq_tHolder validTypesListHolder       	= new uidValueSeq_tHolder();
		uidValueSeq_tHolder contextValueListHolder     	= new uidValueSeq_tHolder();
		stringValueSeq_tHolder seqIndexOfValueListHolder  = new stringValueSeq_tHolder();


  	try{
			stub.getValidChildrenInfo(comp.uid.getBytes(session.getServerEncodingName()),
			                          contextValue,
			                          validTypesListHolder,
			                          contextValueListHolder,
			                          seqIndexOfValueListHolder);
		}catch(Exception e){
			throw new com.velnerix.iman.kernel.IMANException(e);
		}
		// Failures while building the list, including decoding the index strings, are wrapped as
		// IMANException as well.
		try {
		return new IMANComponentContextList(getIMANComponentManager(),
	                                        comp,
	                                        validTypesListHolder,
		                                      contextValueListHolder,
		                                      SequenceHelper.toStringArray(seqIndexOfValueListHolder, getServerEncodingName()) );
		}
		catch (Exception e) {
			throw new com.velnerix.iman.kernel.IMANException(e);
		}
	}

	/**
	 * <p>
   * Returns the value of the property named by <code>getToStringProperty()</code>,
   * or an empty string when no such property is set or it cannot be read.
	 */
	public String toString() {
		String tok1 = getToStringProperty();
		String res = "";
		if (tok1 != null) {
			try {
				// A failed read is only logged, and toString returns "" instead of throwing.
				res = getProperty(tok1);
			}
			catch (IMANException e) {
				Debug.printStackTrace("tostring,property,kernel",e);
			}
		}
		else {
			if (Debug.isOn("tostring")) {
				Debug.println("WARNING: private variable [toStringProperty] not set for IMANComponentType "	+
								      getUid() + ", type [" + getType() + "]");
			}
		}
		return res;
	}

	
	/******
	 * <p>
	 * This method fetches audit information of the given component.
	 * @param comp
	 * @param useDate
	 * @return String 
	 *         audit information.
	 * exception com.velnerix.iman.kernel.IMANException
	 *  		   If the operation fails.
	 *******/
	public String getAuditInfo(IMANComponent comp, boolean useDate) throws com.velnerix.iman.kernel.IMANException{
		String result = null;
		if (Journal.assertActive()){
			Journal.startMethod( "IMANComponentType.getAuditInfo");
			Journal.parameterIn(comp);
			Journal.parameterIn(useDate);
			Journal.endParameter();
		}
		
		ICCT stub = getStub();
  	
		stringValue_uHolder auditInfo = new stringValue_uHolder();
		try{
			stub.getAuditInfo(comp.getUid().getBytes(session.getServerEncodingName()), useDate, auditInfo);
	  	// result stays null when the server value holds no string.
	  	if ( auditInfo.value.is_string_value()){
				result = new String(auditInfo.value.string_value(), getServerEncodingName());
	  	}	
		}
		catch(Exception e){
			com.velnerix.iman.kernel.IMANException ie =
				new com.velnerix.iman.kernel.IMANException(e);
			
			// The journal method is closed on the failure path too, so every startMethod is
			// matched before the exception leaves.
			if (Journal.assertActive()){
				Journal.endMethod();
			}
			throw ie;
		}
		
		if (Journal.assertActive()){
			Journal.returnValue("Audit Info", result);
			Journal.endMethod();
	  }
	  
		return result;
	}
 /********************************************************************
  * @param comps
  * @return boolean[]
  * This method takes the batch of components as input and returns the list of 
  * refresh flags. Each flag is set to "false" if the corresponding component need no refresh.
  * Else it returns true.
  ********************************************************************/

	public static boolean[] isRefreshNeeded( IMANComponent[] comps ) throws IMANException {
	  if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.isRefreshNeeded");
			Journal.parameterIn(comps);
			Journal.endParameter();
		}

	  // The one-argument form always passes true, so pseudo folders are always reported as needing
	  // a refresh.
	  boolean[] refreshFlags = isRefreshNeeded (comps, true);

	  if (Journal.assertActive()){
  	 	Journal.returnValue("Verdicts", refreshFlags);
			Journal.endMethod();
  	}

  	return refreshFlags;
	}

 /********************************************************************
  * @param comps
  * @param isHoldSpecialFalse when true, pseudo folders are always flagged for refresh
  * @return boolean[]
  * This method takes the batch of components as input and returns the list of 
  * refresh flags. Each flag is set to "false" if the corresponding component need no refresh.
  * Else it returns true.
  ********************************************************************/
	public static boolean[] isRefreshNeeded( IMANComponent[] comps, boolean isHoldSpecialFalse ) throws IMANException {
	  if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.isRefreshNeeded");
			Journal.parameterIn(comps);
			Journal.parameterIn(isHoldSpecialFalse);
			Journal.endParameter();
		}

		// The stub comes from the first component's type and is used for the whole batch, so every
		// entry is checked through that one type's stub. An empty array fails here with an index
		// error before any server call.
		ICCT stub = comps[0].getTypeComponent().getStub();

	  int uidCount = comps.length;
  	String[] uids = new String[uidCount];
  	booleanSeq_tHolder result = new booleanSeq_tHolder();
  	for (int i = 0; i < uidCount; ++i) {
  		uids[i] = comps[i].getUid();
  	}

  	try {
			stub.isRefreshNeeded( SequenceHelper.toByteSequenceArray(uids, comps[0].getServerEncodingName()), 
				                   result);

	  	// Set refresh flag of each pseudofolder element to always true
	  	boolean[] verdicts = result.value;
	  
	  	// This runs after the server verdicts are read, so it overrides whatever the server said
	  	// for pseudo folders. It relies on verdicts[i] belonging to comps[i], so the server must
	  	// answer in request order.
	  	if (isHoldSpecialFalse==true) {
	  		for (int i = 0; i < verdicts.length; ++i){
	  		 	if (comps[i] instanceof IMANComponentPseudoFolder) {
	  				verdicts[i] = true;
	  			}
	  		}
	  	}

	  	if (Journal.assertActive()){
	  	 	Journal.returnValue("Verdicts", verdicts);
				Journal.endMethod();
	  	}

	  	return verdicts;
  	}
  	catch( Exception e ) {
			if (Journal.assertActive()){
      	Journal.printStackTrace(e);
      }
      throw new IMANException(e);
  	}
}



 /********************************************************************
  * @param comps
  * This method forces a refresh of the list of components, whether needed or not.
  ********************************************************************/
	public static void refreshThese( IMANComponent[] comps ) throws IMANException {
	  if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.refreshThese");
			Journal.parameterIn(comps);
			Journal.endParameter();
		}
		if (comps != null && comps.length>0) {
			// A fresh int array starts all zero, so every component whose entry is still zero
			// after the server call is cleared and notified. An empty or null array skips the
			// server call entirely.
			refreshThese(comps, new int[comps.length]);
		}
		if (Journal.assertActive()){
    	Journal.endMethod();
  	}
	}


 /********************************************************************
  * @param comps
  * @param toClear
  * This method forces a refresh of the list of components, whether needed or not.
  ********************************************************************/
	public static void refreshThese( IMANComponent[] comps, int[] toClear ) throws IMANException {
	  if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.refreshThese");
			Journal.parameterIn(comps);
			Journal.parameterIn(toClear);
			Journal.endParameter();
		}

		// As in isRefreshNeeded, the first component's type stub serves the whole batch, and comps
		// must not be empty.
		ICCT stub = comps[0].getTypeComponent().getStub();

	  int uidCount = comps.length;
  	String[] uids = new String[uidCount];
  	for (int i = 0; i < uidCount; ++i) {
  		uids[i] = comps[i].getUid();
  	}

  	try {
			stub.refreshThese( SequenceHelper.toByteSequenceArray(uids, comps[0].getServerEncodingName()), 
				                   toClear);
  	
	  	// Components whose entry in toClear is 0 get their cache cleared
	  	for (int i = 0; i<toClear.length; ++i) {
	  		if (toClear[i]==0) {
	  			// The cache is cleared before the event fires, so listeners that read the
	  			// component in response see fresh values rather than cached ones.
	  			comps[i].clearCache();
	  			
	  			// Inform the GUI of the change
	  			comps[i].fireComponentChangeEvent();
	  		}	
	  	}
	  	
	  	if (Journal.assertActive()){
	    	Journal.endMethod();
	  	}
  	}
  	catch( Exception e ) {
			if (Journal.assertActive()){
      	Journal.printStackTrace(e);
      }
      throw new IMANException(e);
  	}
	}


 /*******************************************************************************
  * Drops the cached component type stub.
  *******************************************************************************/

	void clearStub(){
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.clearStub");
			Journal.endParameter();
		}	  

		// Setting the field to null drops the cached stub; this class does not rebuild it.
		componentTypeStub = null;	  
 	  
		if (Journal.assertActive()){
			Journal.endMethod();
		}
	}
	

 /*******************************************************************************
  * Fills propNames and data with the name and the wire value of each property
  * in the table.
  *******************************************************************************/
  
	public void breakIMANProperties(IMANProperty[] table, String[] propNames, propertyData_u[] data) throws com.velnerix.iman.kernel.IMANException {
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.breakIMANProperties");
			Journal.parameterArrayIn(table);
			Journal.endParameter();
		}
		
		// propNames and data are filled by index, so the caller must size both to at least
		// table.length.
		if (table == null || table.length <= 0){
			if (Journal.assertActive()){
				Journal.endMethod();
			}
			return;
		}

		int numProps = table.length;
		propertyData_u propData = null;
		IMANProperty currentProp = null;
		java.lang.Object objectValue = null;

		IMANPropertyDescriptor[] propDescs = new IMANPropertyDescriptor[numProps];

		// The first property that fails aborts the whole batch. Entries already written to
		// propNames and data before the failure stay in place.
		try{

			for(int i = 0; i < numProps; ++i){
				currentProp = table[i];
				propNames[i] = currentProp.getPropertyName();
				propData = new propertyData_u();
				propData.__default();
				
				propDescs[i] = currentProp.getPropertyDescriptor();
				
				// check what the type of the property is
				switch (propDescs[i].getType()){
					case 6: // logical
						if (propDescs[i].isArray()){
							propData.boolean_value_array(currentProp.getLogicalValueArrayHolder().value);
						}else{
							propData.boolean_value(currentProp.getLogicalValue());
						}
						break;

					case 7: // short
						if (propDescs[i].isArray()){
					  	propData.short_value_array(currentProp.getIntValueArrayHolder().value);
						}else{
							propData.short_value(currentProp.getShortValue());
						}
						break;
					case 1: // char
						if (propDescs[i].isArray()){
							stringValue_u[] cValRawArray = currentProp.getStringValueArrayHolder().value;
							charValue_u[] cValArray = new charValue_u[cValRawArray.length];
							
							String attrValStr;
							char attrVal_Ch;
							String encName = getServerEncodingName();
							for (int ii = 0; ii<cValRawArray.length; ii++) {
								// Each element becomes the first character of its decoded string.
								// An element that does not hold a string value becomes char 0.
								if (cValRawArray[ii].is_string_value()) {
									attrValStr = new String(cValRawArray[ii].string_value(), encName );
									attrVal_Ch = attrValStr.toCharArray()[0];
								}
								else {
									attrVal_Ch = 0;
								}
								cValArray[ii] = new charValue_u();
								cValArray[ii].char_value(attrVal_Ch);
							}
							propData.char_value_array(cValArray);
							
						}else{
							propData.char_value(currentProp.getCharValue());
						}
						break;

					case 5: // int
						if (propDescs[i].isArray()){
							propData.long_value_array(currentProp.getIntValueArrayHolder().value);
						}else{
							propData.long_value(currentProp.getIntValue());
						}
 						break;

					case 3: // double
						if (propDescs[i].isArray()){
							propData.double_value_array(currentProp.getDoubleValueArrayHolder().value);
						}else{
							propData.double_value(currentProp.getDoubleValue());
						}
						break;

					case 4: // float
						if (propDescs[i].isArray()){
							propData.float_value_array(currentProp.getFloatValueArrayHolder().value);
						}else{
							propData.float_value(currentProp.getFloatValue());
						}

						break;

					case 8: // string
					// Codes 8 and 15 are both sent as string values.
					case 15:
						if (propDescs[i].isArray()){
							propData.string_value_array(currentProp.getStringValueArrayHolder().value);
						}else{
							//does not need to be null, can be ""
							stringValue_u tempStr = new stringValue_u();
							tempStr.__default();
							String x = currentProp.getStringValue();			
							// Null and empty strings are both sent as the defaulted value, so the
							// server cannot tell them apart.
							if((x == null ) || (x.length() == 0)){
								//do nothing
							}else{		
								tempStr.string_value(x.getBytes(getServerEncodingName()));
							}
							propData.string_value(tempStr);
						}
						break;
			
					case 2: // date
						if (propDescs[i].isArray()){
							// Each Date is turned into text by IMANDateEncoder before it is
							// encoded in the server encoding.
							java.util.Date[] dateObjectArray = currentProp.getDateValueArray();
							int len2 = dateObjectArray.length;
							stringValue_u[] dateStringArray = new stringValue_u[len2];									
							for(int j = 0; j<len2; j++){
								String theDateString = com.velnerix.iman.kernel.IMANDateEncoder.getDateString( dateObjectArray[j] );
								dateStringArray[j] = new stringValue_u();							
								dateStringArray[j].string_value(theDateString.getBytes(getServerEncodingName()));
							}
							propData.date_value_array(dateStringArray);
						}else{
							objectValue = currentProp.getPropertyData();
							stringValue_u tempStr = new stringValue_u();
							tempStr.__default();
							// The scalar date must be held as a String here; any other type fails
							// the cast, and the failure is wrapped as an IMANException. Null and
							// "" are both sent as the defaulted value.
							if((objectValue == null) || (((String)objectValue).length() == 0)){
							  //do nothing
							}else{
								tempStr.string_value( objectValue.toString().getBytes(getServerEncodingName()));
							}
							propData.date_value(tempStr);
						}
						break;
		
					case 9: // typed reference
						if (propDescs[i].isArray()){
							propData.typedRef_value_array(currentProp.getReferenceValueArrayHolder().value);
						}else{
							IMANComponent tempComp = currentProp.getReferenceValue();
							uidValue_u tempUID = new uidValue_u();
							// A null reference is sent as a uidValue_u with no uid set. The
							// reference and relation cases below all do the same.
							if(tempComp == null){
								//do nothing
							}else{									
								tempUID.uid_value( tempComp.getUid().getBytes(getServerEncodingName()) );
							}
							propData.typedRef_value(tempUID);
						}
						break;
		
					case 10: // untyped reference
						if (propDescs[i].isArray()){
							propData.untypedRef_value_array(currentProp.getReferenceValueArrayHolder().value);
						}else{
							IMANComponent tempComp = currentProp.getReferenceValue();
							uidValue_u tempUID = new uidValue_u();
							if(tempComp == null){
								//do nothing
							}else{									
								tempUID.uid_value( tempComp.getUid().getBytes(getServerEncodingName()) );
							}
							propData.untypedRef_value(tempUID);
						}
						break;
				
					case 11: // external reference
						if (propDescs[i].isArray()){
							propData.externalRef_value_array(currentProp.getReferenceValueArrayHolder().value);
						}else{
							IMANComponent tempComp = currentProp.getReferenceValue();
							uidValue_u tempUID = new uidValue_u();
							if(tempComp == null){
								//do nothing
							}else{									
								tempUID.uid_value( tempComp.getUid().getBytes(getServerEncodingName()) );
							}
							propData.externalRef_value(tempUID);
						}
						break;

					case 13: // typed relation
						if (propDescs[i].isArray()){
							propData.typedRelation_value_array(currentProp.getReferenceValueArrayHolder().value);
						}else{
							IMANComponent tempComp = currentProp.getReferenceValue();
							uidValue_u tempUID = new uidValue_u();
							if(tempComp == null){
								// do nothing
							}else{									
								tempUID.uid_value( tempComp.getUid().getBytes(getServerEncodingName()) );
							}
							propData.typedRelation_value(tempUID);
						}
						break;

					case 14: // untyped relation
						if (propDescs[i].isArray()){
							propData.untypedRelation_value_array(currentProp.getReferenceValueArrayHolder().value);
						}else{
							IMANComponent tempComp = currentProp.getReferenceValue();
							uidValue_u tempUID = new uidValue_u();
							if(tempComp == null){
								// do nothing
							}else{									
								tempUID.uid_value( tempComp.getUid().getBytes(getServerEncodingName()) );
							}
							propData.untypedRelation_value(tempUID);
						}
						break;

					case 12: // note
						if (propDescs[i].isArray()){
							propData.note_value_array(currentProp.getNoteValueArrayHolder().value);
						}else{
							stringValue_u tempStr = new stringValue_u();
							tempStr.__default();
							String x = currentProp.getNoteValue();		
							// As with strings, a null or empty note is sent as the defaulted
							// value.
							if((x == null) || (x.length() == 0)){
								// do nothing
							}else{					
								tempStr.string_value( x.getBytes( getServerEncodingName()) );
							}
							propData.note_value(tempStr);
						}
						break;
		
				}
				data[i] = propData;
			}
		}
		catch(Exception e){
			com.velnerix.iman.kernel.IMANException ie = new com.velnerix.iman.kernel.IMANException(e);
			if (Journal.assertActive()){
				Journal.printStackTrace(ie);
			}
			throw ie;
		}
		
		
		if (Journal.assertActive()){
			Journal.endMethod();
		}
		return;
	}



 /*******************************************************************************
  * Returns true for items and item revisions.
  * @exception IMANException
  *******************************************************************************/

	public static boolean canHaveStructure( IMANComponent comp ) throws IMANException {
		if (Journal.assertActive()){
			Journal.startMethod("IMANComponentType.canHaveStructure");
	  	Journal.parameterIn(comp);
	  	Journal.endParameter();
		}

		boolean verdict = false;
		
		try {
			// instanceof is false for null, so a null component gives false instead of an error.
			if  (     (comp instanceof IMANComponentItem)
				     || (comp instanceof IMANComponentItemRevision) 
				  ) {
				verdict = true;
			}
		} catch( Exception e ) {
			if (Journal.assertActive()){
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}

		if (Journal.assertActive()){
			Journal.returnValue("verdict", verdict);
			Journal.endMethod();
		}

		return verdict;
	}



 /*******************************************************************************
  * Runnable that removes and destroys one child or a set of children,
  * keeping any failure for the caller.
  *******************************************************************************/
 		
	private class RemoveDestroyProcess implements Runnable{
		private IMANComponent parentComp 		 = null;
		private String 				context 				 = null;
		private IMANComponent childComp    	 = null;
		private IMANComponent[] childrenComps	 = null;
		private IMANException ie          	 = null;
		private Hashtable errorTable  			 = null;
		

		// constructors for removeAndDestroy
		public RemoveDestroyProcess(IMANComponent parent, String ctx, IMANComponent[] childs)	{
			parentComp	 		= parent;
			context 			  = ctx;
			childrenComps  	= childs;
		}

		public RemoveDestroyProcess(IMANComponent parent, String ctx, IMANComponent child)	{
			parentComp	 	  = parent;
			context 	  		= ctx;
			childComp  	   	= child;
		}

		public IMANException getDeleteException(){
			return ie;
		}
	
		public Hashtable getErrorTable() {
			return errorTable;
		}

			
		/**
		 * run() cannot throw IMANException, so the failure is kept in ie. A caller reads
		 * getDeleteException and getErrorTable only after run has finished.
		 */
		public void run(){
			try{
				// A non-empty children array takes precedence over childComp. errorTable is set
				// only on that path and stays null for a single child.
				if ( (childrenComps != null) && (childrenComps.length > 0) ) {
					errorTable = doRemoveAndDestroy(parentComp, context, childrenComps);
				}else {
					doRemoveAndDestroy(parentComp, context, childComp);
				}
			}catch(IMANException e){
				ie = e;
				if (Debug.isOn("exception,imanexception,traceback")){
					Debug.printStackTrace(e);
				}
			}
		}
 	
	}
	
 /**********************************************************************************
  * Runnable that deletes one component, keeping any failure for the caller.
  ***********************************************************************************/
 		
	private class DeleteProcess implements Runnable{
		private IMANComponent componentToBeDeleted = null;
		private IMANException ie          		   = null;		

		public DeleteProcess(IMANComponent value){
		  componentToBeDeleted = value;
		}

		public IMANException getDeleteException(){
		  return ie;
		}
		
		/**
		 * Any failure is kept in ie instead of being thrown, so a caller checks getDeleteException
		 * after run has finished.
		 */
		public void run(){
		  try{
		    doDelete(componentToBeDeleted);
		  }catch(IMANException e){
		    ie = e;
		    if (Debug.isOn("exception,imanexception,traceback")){
					Debug.printStackTrace(e);
		    }
		  }
		}
	}

}   // end of IMANComponentType class
