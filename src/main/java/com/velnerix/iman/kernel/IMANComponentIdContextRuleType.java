package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRule;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
The <B>IMANComponentIdContextRuleType</B> represents the interface for
the state management and factory methods for IdContextRule objects.
IdContextRuleType  functionality is to create IdContextRule objects
and perform queries on IdContextRules.

@see com.velnerix.iman.kernel.IMANComponentType
@see com.velnerix.iman.kernel.IMANComponentTypeFactory
@see com.velnerix.iman.kernel.IMANComponentIdContextRule

<b>Code samples for IMANComponentIdContextRuleType class:</b>
<pre>

 IMANComponentIdContextRuleType ruleClassType = (IMANComponentIdContextRuleType)
  session.getTypeService().getIMANComponentType("IdContextRule");
</pre>
The <code>getAlternateTypes</code> method has the following parameters:
<o>
     <li> <i>IMANComponentType</i>   		  the IdentifiableType object
   	                      				  for which to get alternates
   	 <li> <i>IMANComponentIdContext</i>   the IdContext object
   	                      				    for which to get alternates
</o>

 The following code sample returns the Alternate Contexts of the 'Item' IdentifiableType:
<pre>

   IMANComponentType iType = session.getTypeService().getIMANComponentType("Item");
   IMANComponentIdContext[] altContexts = ruleClassType.getAlternateContexts(iType);

</pre>

 The following code sample returns the Alternate Identifier Types for a Type and Context:

<pre>

   IMANComponentType iType =
   session.getTypeService().getIMANComponentType("Item");
   IMANComponentIdentifierType[] altIds =
   ruleClassType.getAlternateTypes(iType, altContexts[0]);

</pre>

 The following two methods are used together to get a list of Contexts
 having a defined ALIAS relationship and a corresponding list of the Types:
<pre>

   IMANComponentIdContext[] aContexts = ruleClassType.getAliasContexts();

   IMANComponentIdentifierType[] aliasTypes =
   ruleClassType.getAliasTypes(aContexts[0]);

</pre>

 The method to get all alternate contexts is used just as
 getAlternateContexts() except that all contexts are returned
 regardless of whether there are ALT_ID rules associated.
<pre>

 	IMANComponentIdContext[] allContexts = ruleClassType.getAllAlternateContexts();
</pre>

*/
public class IMANComponentIdContextRuleType extends IMANComponentType {
    
	/**
	 * Caches the preference giving IMAN type names used to filter
	 * the deep copy alternates.
	 */
	private static String[] identifierPrefValues = null;
	
	/**
	 * Name of the preference giving IMAN type names used to filter
	 * the deep copy alternates
	 */
	private static final String IDENTIFIER_DEEP_COPY_PREFERENCE = "IDENTIFIER_deepcopy_types";

		
/**
 * Creates an IdContextRule object with the given grammar string.
 *
 * @param grammar	String that defines the grammar 
<pre>

Example grammar: "CTX:eng::TYPE:ENMANUFACTURER::STRCTN:PART_NUMBER"
</pre>
@return ruleObject  	the created IdContextRule Object
@throws IMANException
*/
public IMANComponentIdContextRule ruleCreate(String grammar) throws
			IMANException {
			if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentIdContextRuleType.ruleCreate");
			Journal.parameterIn(grammar);
			Journal.endParameter();
		}
		
		IMANComponentIdContextRule ruleObject = null;
		byteSeq_tHolder ruleOtName = new byteSeq_tHolder();
		byteSeq_tHolder ruleUid = new byteSeq_tHolder();
		
		// getStub() must return an ICCTIdContextRule for this type, or this cast throws
		// ClassCastException.
		ICCTIdContextRule idContextRuleObject =
		(ICCTIdContextRule) getStub();
				
		try {
			stringValue_u	gString = new stringValue_u();
			// A null grammar leaves the union unset, and the server call is still made with it.
			// The grammar is encoded in the server encoding. An unsupported encoding name also
			// ends in the catch below.
			if (grammar != null)
			   gString.string_value(grammar.getBytes(getServerEncodingName()));
									
			idContextRuleObject.ruleCreate(gString,
									  		ruleOtName,
											ruleUid );
								
		} catch (Exception excp) {
			// Every failure, checked or runtime, is wrapped in one IMANException, so callers
			// handle a single type. The stack trace is journaled only when journaling is on.
			IMANException mee = new IMANException(excp);
			if ( Journal.assertActive() ) {
				Journal.printStackTrace(mee);
			}
			throw mee;
		}
		
		// The new rule is resolved from the type name and uid the server returned. It is not added
		// to the static rule caches, so the query methods keep returning the earlier lists until
		// resetIdContextRules is called.
		ruleObject = (IMANComponentIdContextRule) getIMANComponentManager().getIMANComponent(ruleOtName,ruleUid);
		// Notify listeners
		ruleObject.fireComponentCreateEvent();
		
		if ( Journal.assertActive() ) {
			Journal.returnValue("idcontextrule ",ruleObject);
			Journal.endMethod();
		}
		
		return ruleObject;
}


    
    /**
   	 * This method obtains alternate Id Contexts for a given Identifiable Type identifier.
   	 * @param identifiableType the IMANComponentType for which to get alternates
       * @return Id Contexts that are alternates.
       * @throws IMANException
   	 */
	public IMANComponentIdContext[] getAlternateContexts(IMANComponentType identifiableType) throws IMANException {
	
		if ( Journal.assertActive() ) {
		  String ln = "IMANComponentIdContextRuleType.getAlternateContexts";
		  Journal.startMethod(ln);
		  Journal.parameterIn(identifiableType);
		  Journal.endParameter(); 
	 	}

		// The cache is static, so it is loaded once and shared by every instance until
		// resetIdContextRules clears the flag.
		if (!displaybleAltidInitialized)
			getUIAltidRules();
		// The three altid arrays are parallel: entry inx of each describes one rule. The bound
		// comes from the identifiable-type array, and the others are indexed with the same inx, so
		// they must be at least as long.
		int count = displaybleAltidIdentifiableType.length;
		ArrayList al = new ArrayList();
		for (int inx=0; inx<count; inx++) {
			// Matching is by reference (==), not equals. identifiableType must be the very object
			// held in the cache.
			if (identifiableType == displaybleAltidIdentifiableType[inx]) {
				// contains uses equals, so each context appears once, in the order of its first
				// matching rule. Each check is linear, so the loop is quadratic in the number of
				// rules.
				if (al.contains(displayableAltidIdcontext[inx])) {
					;
				} else {
					al.add(displayableAltidIdcontext[inx]);
				}
			}
		}

		IMANComponentIdContext[] idContexts = 
		(IMANComponentIdContext[]) al.toArray(new IMANComponentIdContext[al.size()]);

		if ( Journal.assertActive() ) {
			Journal.returnValue("idcontexts ", idContexts);
			Journal.endMethod();
		}
	
		return idContexts;
	}
    

    /**
   	 * This is same as {@link #getAlternateContexts}, except it excludes alternates whose
   	 * identifier type name plus "Rev" is listed in the deep copy preference.
   	 * 
   	 * @param identifiableType the IMANComponentType for which to get alternates
       * @return Id Contexts that are deep copy-able and belonging to alternates
       * @throws IMANException
   	 */    
	public IMANComponentIdContext[] getDeepCopyAlternateContexts(IMANComponentType identifiableType) throws IMANException {
		
		if ( Journal.assertActive() ) {
		  String ln = "IMANComponentIdContextRuleType.getAlternateContexts";
		  Journal.startMethod(ln);
		  Journal.parameterIn(identifiableType);
		  Journal.endParameter();
	 	}

		if (!displaybleAltidInitialized)
			getUIAltidRules();
		
		int count = displaybleAltidIdentifiableType.length;
		ArrayList al = new ArrayList();
		for (int inx=0; inx<count; inx++) {
			if (identifiableType == displaybleAltidIdentifiableType[inx]) {				
				//check if revision ID attribute type should be included
				boolean excludeTypeAlt = false;
				// A null preference excludes nothing, and the result then equals
				// getAlternateContexts.
				if(identifierPrefValues != null)
				{					
					for(int counter = 0; counter < identifierPrefValues.length; counter++)
					{
						// Example: identifier type "PartNo" is compared as "PartNoRev", ignoring
						// case. A preference entry "partnorev" excludes that rule.
						if(identifierPrefValues[counter].equalsIgnoreCase(displayableAltidIdentifierType[inx].getTypeName() + "Rev"))
						{
							excludeTypeAlt = true;
							break;
						}
					}
				}
				
				// A context is kept if any one of its rules passes the filter. An excluded rule
				// does not block a later rule that has the same context.
				if(al.contains(displayableAltidIdcontext[inx]))
				{
					//do nothing					
				}
				else
				{
					if(!excludeTypeAlt)
					{
						al.add(displayableAltidIdcontext[inx]);
					}
				}

			}
		}

		IMANComponentIdContext[] idContexts = 
		(IMANComponentIdContext[]) al.toArray(new IMANComponentIdContext[al.size()]);

		if ( Journal.assertActive() ) {
			Journal.returnValue("idcontexts ", idContexts);
			Journal.endMethod();
		}
	
		return idContexts;
	}    
    
	/**
	 * This method obtains alternate Id Attribute Types for a given Type, Context.
	 * @param identifiableType the IMANComponentType for which to get alternates
	 * @param context the IMANComponentIdContext for which to get alternates
     * @return Id Attribute Types that are alternates.
     * @throws IMANException
    */  
	public IMANComponentIdentifierType[] getAlternateTypes(IMANComponentType identifiableType, IMANComponentIdContext context) throws IMANException {
	
		if ( Journal.assertActive() ) {
			String ln = "IMANComponentIdContextRuleType.getAlternateTypes";
			Journal.startMethod(ln);
			Journal.parameterIn(identifiableType);
			Journal.parameterIn(context);
			Journal.endParameter();
		}

	    if (!displaybleAltidInitialized)
			getUIAltidRules();
			
	    int count = displaybleAltidIdentifiableType.length;
		ArrayList al = new ArrayList();	
	    for (int inx=0; inx<count; inx++) {
	    	// Both the type and the context must be the same cached instances (==). Duplicates are
	    	// then dropped by equals.
	    	if (identifiableType == displaybleAltidIdentifiableType[inx] &&
	    		context == displayableAltidIdcontext[inx]) {
					if (al.contains(displayableAltidIdentifierType[inx])) {
						;
					} else {
						al.add(displayableAltidIdentifierType[inx]);
					}
			}
		}
		IMANComponentIdentifierType[] altidTypes =
			(IMANComponentIdentifierType[]) al.toArray(
				new IMANComponentIdentifierType[al.size()]);
		if ( Journal.assertActive() ) {
			Journal.returnValue("identifierTypes ", altidTypes);
			Journal.endMethod();
		}
	
		return altidTypes;
	}

	/**
	 * This is same as {@link #getAlternateTypes}, except it excludes identifier types
	 * whose name plus "Rev" is listed in the deep copy preference.
	 *
	 * @param identifiableType the IMANComponentType for which to get alternates
	 * @param context the IMANComponentIdContext for which to get alternates
     * @return Id Attribute Types that are alternates.
     * @throws IMANException
	 */	
	public IMANComponentIdentifierType[] getDeepCopyAlternateTypes(IMANComponentType identifiableType, IMANComponentIdContext context) throws IMANException {
	
		if ( Journal.assertActive() ) {
			String ln = "IMANComponentIdContextRuleType.getAlternateTypes";
			Journal.startMethod(ln);
			Journal.parameterIn(identifiableType);
			Journal.parameterIn(context);
			Journal.endParameter();
		}

	    if (!displaybleAltidInitialized)
			getUIAltidRules();
			
	    int count = displaybleAltidIdentifiableType.length;
		ArrayList al = new ArrayList();	
	    for (int inx=0; inx<count; inx++) {
	    	if (identifiableType == displaybleAltidIdentifiableType[inx] &&
	    		context == displayableAltidIdcontext[inx]) {
					
					//check if revision ID attribute type should be included
					boolean excludeTypeAlt = false;
					// Here the filter drops the identifier type itself. A type named X is left out
					// whenever the preference lists XRev, ignoring case.
					if(identifierPrefValues != null)
					{					
						for(int counter = 0; counter < identifierPrefValues.length; counter++)
						{
							if(identifierPrefValues[counter].equalsIgnoreCase(displayableAltidIdentifierType[inx].getTypeName() + "Rev"))
							{
								excludeTypeAlt = true;
								break;
							}
						}
					}
					
					if(al.contains(displayableAltidIdentifierType[inx]))
					{
						//do nothing					
					}
					else
					{
						if(!excludeTypeAlt)
						{
							al.add(displayableAltidIdentifierType[inx]);
						}
					}					
					
			}
		}
		IMANComponentIdentifierType[] altidTypes =
			(IMANComponentIdentifierType[]) al.toArray(
				new IMANComponentIdentifierType[al.size()]);
				
		if ( Journal.assertActive() ) {
			Journal.returnValue("identifierTypes ", altidTypes);
			Journal.endMethod();
		}
	
		return altidTypes;
	}	
	

/**
 * This method obtains a unique set of defined Alias Id Contexts.
 * @return an array of IMANComponentIdContext objects
 * @throws IMANException
 */
	public IMANComponentIdContext[] getAliasContexts() throws IMANException {
	
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentIdContextRuleType.getAliasContexts");
			Journal.endParameter();
		}

		// The alias cache has its own flag and arrays. Loading the altid cache does not fill it,
		// and loading it does not fill the altid cache.
		if (!displaybleAliasInitialized)
			getUIAliasidRules();
		int count = displayableAliasIdcontext.length;
		ArrayList al = new ArrayList();
		for (int inx=0; inx<count; inx++) {
			// Each context is kept once, in the order it first appears.
			if(al.contains(displayableAliasIdcontext[inx])) {
					;
		 	} else {
				al.add(displayableAliasIdcontext[inx]);
			}
		}

		IMANComponentIdContext[] retIdContexts =

		 (IMANComponentIdContext[]) al.toArray(

			new IMANComponentIdContext[al.size()]);

		if (Journal.assertActive()) {
				Journal.returnValue("idcontexts ", retIdContexts);
				Journal.endMethod();
		}
	
		return retIdContexts;
	}

	
/**
 * This method obtains the defined Alias Id Attribute Types
 * associated with
 * a given Alias Id Context.
 * @param	aliasContext a currently defined Alias Id Context.
 * @return an array of IMANComponentIdentifierType objects
 * @throws IMANException
 */
	public IMANComponentIdentifierType[] getAliasTypes(IMANComponentIdContext aliasContext) throws IMANException {
	
		if ( Journal.assertActive() ) {
			String ln = "IMANComponentIdContextRuleType.getAliasTypes";
			Journal.startMethod(ln);
			Journal.parameterIn(aliasContext);
			Journal.endParameter();
		}

		if (!displaybleAliasInitialized)
			getUIAliasidRules();
		
		// uiAliasIdentifierType is indexed in parallel with displayableAliasIdcontext and must be
		// at least as long.
		int count = displayableAliasIdcontext.length;

		ArrayList al = new ArrayList();
		
		for (int inx=0; inx<count; inx++) {
			// Unlike the other queries, matches are not deduplicated. An identifier type listed
			// under this context by two rules is returned twice.
			if (aliasContext == displayableAliasIdcontext[inx]) {
				al.add(uiAliasIdentifierType[inx]);
			}
		}
		IMANComponentIdentifierType[] idTypes =
			(IMANComponentIdentifierType[]) al.toArray(
				new IMANComponentIdentifierType[al.size()]);
		if ( Journal.assertActive() ) {
			Journal.returnValue("identifierTypes ", idTypes);
			Journal.endMethod();
		}
	
		return idTypes;
	}


	// Re-fetches the type stub from the component factory
	
	void reinitialize() throws IMANException {
		// Replaces componentTypeStub with a fresh stub looked up by this type's uid, which is
		// encoded in the server encoding. If any step throws, the old stub stays in place and the
		// failure is wrapped without journaling.
		if(Debug.isOn("session_suspension")) {
								Debug.println("Reinitializing ICCTIdContextRule Stub");
		}
			try {
					ICCTIdContextRuleHolder ruleHolder = new ICCTIdContextRuleHolder();

					ICCTIdContextRuleFactory ruleFactory =
							(ICCTIdContextRuleFactory)((IMANComponentTypeFactory)
							session.getComponentFactory(uid)).getFactoryStub2(
							session.getSessionStub());

					ruleFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ruleHolder);
					componentTypeStub = ruleHolder.value;
		} catch (Exception excp) {
		    throw new IMANException(excp);
		}	
	}


	/*
		PRIVATE METHODS
	*/


	private void getUIAltidRules() throws IMANException {
	
		// Fills the three parallel altid arrays from one server call. The deep copy preference is
		// reread on every load, so a reset also picks up preference changes.
		if ( Journal.assertActive() ) {
			String ln = "IMANComponentIdContextRuleType.getUIAltidRules";
			Journal.startMethod(ln);
			Journal.endParameter();
		}

		//get preference of IMAN Identifier types used to filter
		//the deep copy alternates
		identifierPrefValues = session.getPreferenceService().
			getStringArray(IMANPreferenceService.IMAN_preference_site, IDENTIFIER_DEEP_COPY_PREFERENCE ) ;			
	
		uidValueSeq_tHolder idcontextuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder idcontextversionuids = new uidValueSeq_tHolder();
	
		uidValueSeq_tHolder identifiableTypeuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder identifiableTypeversionuids = new uidValueSeq_tHolder();
	
		uidValueSeq_tHolder identifiertypeuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder identifiertypeversionuids = new uidValueSeq_tHolder();
	
		ICCTIdContextRule idContextRuleObject = (ICCTIdContextRule) getStub();
	
		// A failed server call throws before any cache array is touched, so earlier contents and
		// the flag stay as they were.
		try {
			idContextRuleObject.
				getUIAltidRules( idcontextuids, idcontextversionuids, identifiableTypeuids,
					identifiableTypeversionuids, identifiertypeuids, identifiertypeversionuids );
		} catch (Exception excp) {
			IMANException mee = new IMANException(excp);
			if ( Journal.assertActive() ) {
				Journal.printStackTrace(mee);
			}
			throw mee;
		}
			
		try {	
			// IdContext
			IMANComponent[] idContextobjects =
			   getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(idcontextuids, getServerEncodingName()),
			   SequenceHelper.toUidArray(idcontextversionuids, getServerEncodingName()));
		  	// Each IMANComponent is stored into a typed array. A component of another class makes
		  	// arraycopy throw ArrayStoreException.
		  	displayableAltidIdcontext = new IMANComponentIdContext[idContextobjects.length];
		  	System.arraycopy(idContextobjects, 0, displayableAltidIdcontext, 0, idContextobjects.length );
	
			// Identifiable type
			IMANComponent[] identifiableTypeobjects =
			  	 getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(identifiableTypeuids, getServerEncodingName()),
			 	 SequenceHelper.toUidArray(identifiableTypeversionuids, getServerEncodingName()));
			displaybleAltidIdentifiableType = new IMANComponentType[identifiableTypeobjects.length];
			System.arraycopy(identifiableTypeobjects, 0, displaybleAltidIdentifiableType, 0, identifiableTypeobjects.length );	
	
			// Identifier Type
			IMANComponent[] identifiertypeobjects =
			  	getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(identifiertypeuids, getServerEncodingName()),
			  	SequenceHelper.toUidArray(identifiertypeversionuids, getServerEncodingName()));
			displayableAltidIdentifierType = new IMANComponentIdentifierType[identifiertypeobjects.length];
			System.arraycopy(identifiertypeobjects, 0, displayableAltidIdentifierType, 0, identifiertypeobjects.length );
		
			// The flag is set only after all three arrays are filled. A failure partway leaves it
			// false, and the next query reloads everything.
			displaybleAltidInitialized = true;
		} catch ( UnsupportedEncodingException e ){
			throw new IMANException(e);
		}
	
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	
	}

	
	/**
	 * Same pattern as the altid load: two parallel arrays from one server call, with the flag set
	 * last.
	 */
	private void getUIAliasidRules() throws IMANException {
	
		if ( Journal.assertActive() )
		{
			String ln = "IMANComponentIdContextRuleType.getUIAliasidRules";
			Journal.startMethod(ln);
			Journal.endParameter();
		}

		uidValueSeq_tHolder idcontextuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder idcontextversionuids = new uidValueSeq_tHolder();
	
		uidValueSeq_tHolder identifiertypeuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder identifiertypeversionuids = new uidValueSeq_tHolder();
	
		ICCTIdContextRule idContextRuleObject = (ICCTIdContextRule) getStub();
	
		try {
			idContextRuleObject.
				getUIAliasidRules( idcontextuids, idcontextversionuids,
					identifiertypeuids, identifiertypeversionuids );
		} catch (Exception excp) {
			IMANException mee = new IMANException(excp);
			if ( Journal.assertActive() ) {
				Journal.printStackTrace(mee);
			}
			throw mee;
		}
			
		try {
			// IdContext
			IMANComponent[] idContextobjects =
			   getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(idcontextuids, getServerEncodingName()),
			   SequenceHelper.toUidArray(idcontextversionuids, getServerEncodingName()));
		  	displayableAliasIdcontext = new IMANComponentIdContext[idContextobjects.length];
		  	System.arraycopy(idContextobjects, 0, displayableAliasIdcontext, 0, idContextobjects.length );
	
			// Identifier Type
			IMANComponent[] identifiertypeobjects =
			  	getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(identifiertypeuids, getServerEncodingName()),
			  	SequenceHelper.toUidArray(identifiertypeversionuids, getServerEncodingName()));
			uiAliasIdentifierType = new IMANComponentIdentifierType[identifiertypeobjects.length];
			System.arraycopy(identifiertypeobjects, 0, uiAliasIdentifierType, 0, identifiertypeobjects.length );
		
			// Set last, so a failed load is retried on the next alias query.
			displaybleAliasInitialized = true;
		} catch ( UnsupportedEncodingException e ){
			throw new IMANException(e);
		}
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	
	}

    	
	    /*
		PRIVATE STATIC VARIABLES
		*/


    	private static boolean 	displaybleAltidInitialized = false;
	
		/**
		 * These caches are static and so are shared by all instances. Nothing is synchronized, so
		 * concurrent first calls may each load and overwrite them.
		 */
		private static IMANComponentIdContext[] displayableAltidIdcontext = null;
	
		private static IMANComponentType[] displaybleAltidIdentifiableType = null;
	
		private static IMANComponentIdentifierType[] displayableAltidIdentifierType = null;
	
		private static boolean 	displaybleAliasInitialized = false;
	
		private static IMANComponentIdContext[] displayableAliasIdcontext = null;

		private static IMANComponentIdentifierType[] uiAliasIdentifierType = null;
		
		/**
		 * Only the flags are cleared. The old arrays stay referenced until the next query reloads
		 * them. Call this after rules, contexts or the deep copy preference change, or queries
		 * keep returning the old lists.
		 */
		public static void resetIdContextRules()
	    {
	        displaybleAltidInitialized = false;
	        displaybleAliasInitialized = false;
	        allAltidInitialized = false;
	    }

    	/**
    	 * Separate cache of every altid context, whether or not any rule refers to it. It is
    	 * loaded by getAllAltidContexts.
    	 */
    	private static IMANComponentIdContext[] allAltidIdcontext = null;
    	private static boolean 	allAltidInitialized = false;

/**
 * This method obtains all alternate Id Contexts, regardless of whether
 * ALT_ID rules are associated.
 * @return Id Contexts that are alternates.
 * @throws IMANException
 */
	public IMANComponentIdContext[] getAllAlternateContexts() throws IMANException {
	
		if ( Journal.assertActive() ) {
		  String ln = "IMANComponentIdContextRuleType.getAllAlternateContexts";
		  Journal.startMethod(ln);
		  Journal.endParameter();
	 	}
		if (!allAltidInitialized)
			getAllAltidContexts();
		int count = allAltidIdcontext.length;
		java.util.ArrayList al = new java.util.ArrayList();
		for (int inx=0; inx<count; inx++) {
			// Each context is kept once, in the order it first appears.
			if (al.contains(allAltidIdcontext[inx])) {
					;
		 	} else {
				al.add(allAltidIdcontext[inx]);
			}
		}
		IMANComponentIdContext[] idContexts = 
		(IMANComponentIdContext[]) al.toArray(new IMANComponentIdContext[al.size()]);

		if ( Journal.assertActive() ) {
			Journal.returnValue("idcontexts ", idContexts);
			Journal.endMethod();
		}
	
		return idContexts;
	}

private void getAllAltidContexts() throws IMANException {
	
		if ( Journal.assertActive() ) {
			String ln = "IMANComponentIdContextRuleType.getAllAltidRules";
			Journal.startMethod(ln);
			Journal.endParameter();
		}

		uidValueSeq_tHolder idcontextuids = new uidValueSeq_tHolder();
		uidValueSeq_tHolder idcontextversionuids = new uidValueSeq_tHolder();
	
		ICCTIdContextRule idContextRuleObject = (ICCTIdContextRule) getStub();
	
		try {
			idContextRuleObject.getAltidContexts(idcontextuids, idcontextversionuids );
		} catch (Exception excp) {
			IMANException mee = new IMANException(excp);
			if ( Journal.assertActive() ) {
				Journal.printStackTrace(mee);
			}
			throw mee;
		}
			
		try {	
			// IdContext
			IMANComponent[] idContextobjects =
			   getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(idcontextuids, getServerEncodingName()),
			   SequenceHelper.toUidArray(idcontextversionuids, getServerEncodingName()));
		  	// The array is filled before the flag is set, so a failed encoding leaves the flag
		  	// false and the load is retried.
		  	allAltidIdcontext = new IMANComponentIdContext[idContextobjects.length];
		  	System.arraycopy(idContextobjects, 0, allAltidIdcontext, 0, idContextobjects.length );
		
			allAltidInitialized = true;
		} catch ( UnsupportedEncodingException e ){
			throw new IMANException(e);
		}
	
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	
	}

}
