package com.velnerix.iman.kernel;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.availableRelInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.availableRelInfo_s;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValue_u;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcTypeObject;
import com.velnerix.util.VectorHelper;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The metadata associated to IMANComponent instances, which allows for object typeof(), extent,
 * and property management.
 */
public class IMANComponentType extends IMANComponent {
	/**
	 * The kernel stub of this type.
	 */
	protected ICCT componentTypeStub;

	/**
	 * Cached Tc Type object information.
	 *
	 */
	protected TcTypeObject typeObjectInfo;

	/**
	 * The unique key object, which may be compared to other IMANComponentType instances.
	 */
	private String typeName;

	/**
	 * Record whether the type is runtime type or not.
	 */
	private Boolean runtimeType;

	/**
	 * The encoding name for the object type hierarchy
	 */
	private String encodingName;

	/**
	 * The cached runtime class hierarchy
	 */
	private String[] classNameHierarchy;

	/** The exception raised while reading the class hierarchy, if any. */
	private Exception classNameException;

	/**
	 * Cached booleans. Maps type names to booleans.
	 */
	private Hashtable typeOf = new Hashtable();

	/**
	 * The property to use as the toString value.
	 */
	private static final String PROP_TYPE_NAME = "type_name";

	/**
	 * A Boolean flag to force the update of the property descriptions
	 */
	private static final String UPDATE_DESCRIPTORS = "__PROPDESC__";
	
	/**
	    A table containing the accessible properties of this type.
	*/
	private Hashtable propertyDescriptors;

	/**
	 * Filled on first use by getCreateProperties and kept for the life of this object.
	 */
	private IMANCreateInfo createInfo;
	
	/**
	 * Filled on first use by getViewerProperties and kept for the life of this object.
	 */
	private IMANCreateInfo viewerInfo;
	/**
	 * Create an empty default type. These default implementations
	 * depend on valid session information in order to operate
	 * properly.
	 */
	public IMANComponentType() {
		// toString shows the type_name property of this type.
		this.setToStringProperty(PROP_TYPE_NAME );
	}

	/**
	 * Resolve the name for this type. 
	 * <p>
	 * @return  a String representing the type name.
	 */
	public String getTypeName() {
		if (Journal.assertActive()) {
			Journal.startMethod( "IMANComponentType.getTypeName" );
			Journal.endParameter();
			Journal.returnValue( "TypeName", this.typeName );
			Journal.endMethod();
		}
		return this.typeName;
	}

	/**
	 * Query whether this type is, or is derived from, the named type.
	 * @param otherTypeName the name of the type to test against.
	 * @return true if this type is of the named type.
	 */
	public boolean isTypeOf(String otherTypeName) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.isTypeOf" );
            Journal.parameterIn( otherTypeName );
            Journal.endParameter();
        }
		// otherTypeName must not be null, because a Hashtable rejects null keys. Both true and
		// false answers are cached, and nothing in this class ever clears the cache, so the first
		// answer for a name holds for the life of this object.
		if (typeOf.containsKey(otherTypeName)) {		
			boolean verdict = ((Boolean) typeOf.get(otherTypeName)).booleanValue();
			if (Journal.assertActive()) {
			    Journal.returnValue( "Verdict", verdict );
			    Journal.endMethod();
			}
			return verdict;
		}
		// "ExternalObject" is answered from the cached TcTypeObject without a server call, and the
		// answer is cached like any other. The ExternalObject check is made only when
		// typeObjectInfo is set; otherwise the name goes to the server with the others.
		if (typeObjectInfo!=null && otherTypeName.equals("ExternalObject")) {
			boolean verdict = typeObjectInfo.isExternalObject;
			if (Journal.assertActive()) {
                Journal.returnValue( "Verdict", verdict );
                Journal.endMethod();
            }
			typeOf.put(otherTypeName,verdict);
			return verdict;
		}
		
		// The array form does its own cache lookup and stores the server's answer, so a later call
		// for this name is served from typeOf.
		boolean verdict = isTypeOf(new String[] { otherTypeName });	
        if (Journal.assertActive()) {
            Journal.returnValue( "Verdict", verdict );
            Journal.endMethod();
        }
		return verdict;
	}
	
	/**
     * Get an object's available relation(s).
     * <p>
     * @return an array of AvailableRelationInfo that describe the object's target relations,
     * each with its real and display name.
     * @exception IMANException if the relation information cannot be retrieved.
     */
    public AvailableRelationInfo[] getAvailableRelation() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getAvailableRelation" );
            Journal.endParameter();
        }
       
        // Any failure, including decoding of a name, is wrapped in IMANException. An empty server
        // sequence gives an empty array.
        ICCT stub = getStub();
        availableRelInfoSeq_tHolder holder = new availableRelInfoSeq_tHolder();
        AvailableRelationInfo[] availableRelationInfo;
        try {
            stub.getAvailableRelationInfo(holder);
            availableRelInfo_s info[] = holder.value;
            int nitems = info.length;
            availableRelationInfo = new AvailableRelationInfo[nitems];
            for ( int i = 0; i < nitems; i++) {
                String name = SequenceHelper.toString( info[i].realName, this.getServerEncodingName() );
                String displayName = SequenceHelper.toString( info[i].displayName, this.getServerEncodingName() );
                availableRelationInfo[i] = new AvailableRelationInfo( name, displayName );

            }
        } catch (Exception e) {
            throw new IMANException(e);
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return availableRelationInfo;
    }
	
	/**
	 * query for the specified type(s)
	 * @param otherTypeNames an array of Strings, where each element identifies a possible type(ex: "UGMaster")
	 * @return true if this instance is an "instance of" or "derived from" any of the passed
	 * types.
	 */
	public boolean isTypeOf(String[] otherTypeNames) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.isTypeOf" );
            Journal.parameterArrayIn( otherTypeNames );
            Journal.endParameter();
        }
		boolean verdict = false;

		if (otherTypeNames == null) {
			verdict = false;	
			if (Journal.assertActive()) {
                Journal.returnValue( "Verdict", verdict );
                Journal.endMethod();
            }
			return verdict;
		}

		if (otherTypeNames.length == 0) {
			verdict = false;
			if (Journal.assertActive()) {
                Journal.returnValue( "Verdict", verdict );
                Journal.endMethod();
            }
			return verdict;
		}

		// look up the cached answers first
		Boolean tmpTok = null;
		int nFound = 0;
		for (int idx=0; idx<otherTypeNames.length; idx++) {
			if (typeOf.containsKey(otherTypeNames[idx])) {		
				nFound++;
				tmpTok = (Boolean)typeOf.get(otherTypeNames[idx]);
				if (tmpTok.booleanValue()) {
                    verdict = true;
                    if (Journal.assertActive()) {
                        Journal.returnValue( "Verdict", verdict );
                        Journal.endMethod();
                    }
                    return verdict;
                }
			} 
		}
		
		// nFound equals the length only when every name was cached. Every cached value seen was
		// false, since a true one returned early, so the answer is false without a server call. If
		// even one name is uncached, the whole array is sent to the server, cached names included.
		if (nFound == otherTypeNames.length && tmpTok != null) {
		    verdict = tmpTok.booleanValue();
		    if (Journal.assertActive()) {
                Journal.returnValue( "Verdict", verdict );
                Journal.endMethod();
            }
            return verdict;
		}
				
		// get the stub
		ICCT stub = getStub();
		// A missing stub gives false without caching it, so a later call with a stub still asks
		// the server.
		if (stub == null) {
			verdict = false;
			if (Journal.assertActive()) {
                Journal.returnValue( "Verdict", verdict );
                Journal.endMethod();
            }
			return verdict;
		}
		
		booleanSeq_tHolder isTypeOfHolder = new booleanSeq_tHolder();
		try {
			// A failed call throws and caches nothing. The result array is indexed like
			// otherTypeNames, so isTypeOfHolder.value[i] answers otherTypeNames[i].
			stub.isTypeOfOnArray( SequenceHelper.toByteSequenceArray( otherTypeNames, this.getServerEncodingName() ), isTypeOfHolder);
		} catch (Exception e) {
			if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}

		// The loop does not stop at the first true, so every uncached name in the request gets its
		// answer stored. Existing entries are left as they are.
		for (int idx=0; idx<otherTypeNames.length; idx++) {
			// somebody calls the method twice then don't put the key
			if (!typeOf.containsKey(otherTypeNames[idx])) {		
				typeOf.put(otherTypeNames[idx], isTypeOfHolder.value[idx]);
			}
			if (isTypeOfHolder.value[idx]) {
                verdict = true;
            }
		}

		if (Journal.assertActive()) {
            Journal.returnValue( "Verdict", verdict );
            Journal.endMethod();
        }
		return verdict;
	}

	/**
	 * Get this object type's class name hierarchy.
	 * <p>
	 * @return a String array of the runtime class hierarchy.
	 * @exception IMANException on underlying communications error.
	 */
	public String[] getClassNameHierarchy() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getClassNameHierarchy" );
            Journal.endParameter();
        }
		
		// Once the server call for the hierarchy has failed, every later call rethrows that same
		// exception without asking the server again. fillInStackTrace resets its trace to this
		// call.
		if (this.classNameException != null) {
			this.classNameException.fillInStackTrace();
			
			if (Journal.assertActive()) {
                Journal.printStackTrace(this.classNameException);
            }
			throw new IMANException(this.classNameException);
		}

		// Whichever source fills classNameHierarchy first, that array is returned from then on.
		// Changes to typeObjectInfo afterwards are not seen.
		if (this.classNameHierarchy == null) {

			// use the cached type typeObjectInfo.
			if (this.typeObjectInfo != null) {
				// This assigns typeObjectInfo's own array, not a copy.
				this.classNameHierarchy = this.typeObjectInfo.classNameHierarchy;
				return this.classNameHierarchy;
			}
			// use the slower mechanism.
			else {
				ICCT stub = getStub();
				stringSeq_tHolder stringSeqHolder = new stringSeq_tHolder();
				try {
					stub.getClassHierarchy( stringSeqHolder );
				} catch (Exception e) {
					this.classNameException = e;
					if (Journal.assertActive()) {
                        Journal.printStackTrace(e);
                    }
					throw new IMANException(e);
				}
				// A decoding failure is not recorded in classNameException, so the next call asks
				// the server again.
				try {
					this.classNameHierarchy = SequenceHelper.toStringArray( stringSeqHolder.value, this.getServerEncodingName());
				} catch (Exception e) {
					if (Journal.assertActive()) {
                        Journal.printStackTrace(e);
                    }
					throw new IMANException(e);
				}
			}
		}
		if (Journal.assertActive()) {
            Journal.returnValueArray( "StringArray", this.classNameHierarchy );
            Journal.endMethod();
        }
		return this.classNameHierarchy;
	}

	/**
	 * Get an IMANClass that corresponds to the IMANComponentType managed by this object table.
	 * <p>
	 * @return the IMANClass found for the first entry of the class hierarchy, or null if there
	 * is no class hierarchy.
	 * @exception IMANException throws whenever underlying calls through communications or
	 * reflection break down.
	 */
	public IMANClass getIMANClass() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getIMANClass" );
            Journal.endParameter();
        }
		
		try {
			
			// look up the first class of the hierarchy
			String[] classNameHierarchy = this.getClassNameHierarchy();
			// Only the first entry of the hierarchy is looked up. An empty array fails with an
			// index exception, which the catch below wraps in IMANException.
			if (classNameHierarchy != null) {
				IMANClass foundClass = this.session.getClassService().find(classNameHierarchy[0]);
				if (Journal.assertActive()) {
	                Journal.returnValue( "FoundClass", foundClass );
	                Journal.endMethod();
	            }
				return foundClass;
			}
		} catch (Exception e) {
			if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}
		
        if (Journal.assertActive()) {
            Journal.returnValue( "Found Class", "Class Not Found" );
            Journal.endMethod();
        }
		return null;

	}

	/**
	 * Get all IMANComponent instances of this type.
	 * <p>
     * @return  IMANComponent[] An array of all IMANComponent instances of this object type.
     * @exception IMANException if any exceptions occur
	 */
	public IMANComponent[] extent() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.extent" );
            Journal.endParameter();
        }
		// false means descendant types are included, as the parameter description of
		// extent(boolean) states.
		IMANComponent[] extent = extent( false );
		if (Journal.assertActive()) {
            Journal.returnValueArray( "Components", extent );
            Journal.endMethod();
        }
		return extent;
	}
    
    /**
     * Get all IMANComponent instances of this type.
     * @param exactFlag whether to limit the query to specifically to this type
     * or recursively through underlying descendants.
     * @return  IMANComponent[] An array of all IMANComponent instances of this object type.
     * @exception IMANException if any exceptions occur
     */
    public IMANComponent[] extent(boolean exactFlag) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.extent" );
            Journal.parameterIn( exactFlag );
            Journal.endParameter();
        }
        uidSeqValue_uHolder uidSeqValue_uHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder uidSeqValue_uHolder2 = new uidSeqValue_uHolder();

        IMANComponent[] extent;
        
        // get the stub to our kernel server
        ICCT stub = this.getStub();

        // get out an array of uids
        try {
            // The two holders are filled by the server and passed on together. Both are needed to
            // build the components.
            stub.extent( exactFlag, uidSeqValue_uHolder, uidSeqValue_uHolder2);
        } catch (Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        // create a series of corresponding IMANComponent objects
        try {
            // Only UnsupportedEncodingException is wrapped here. Anything else thrown by the
            // manager propagates unchanged.
            extent = this.getIMANComponentManager().getAccessibleComponents(
            SequenceHelper.toUidArray(uidSeqValue_uHolder.value, this.session.getServerEncodingName()),
                SequenceHelper.toUidArray(uidSeqValue_uHolder2.value, this.session.getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
		if (Journal.assertActive()) {
            Journal.returnValueArray( "Components", extent );
            Journal.endMethod();
        }
        return extent;
    }

    /**
     * Get all of the persistent instances of this type.
     * <p>
     * @return  IMANComponent[] An array of all persistent IMANComponent instances of this object type.
     * @exception IMANException if any exceptions occur
     */
    
    public IMANComponent[] extentPersistent() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.extentPersistent" );
            Journal.endParameter();
        }
        IMANComponent[] extentPersistent = extentPersistent( false );
        if (Journal.assertActive()) {
            Journal.returnValueArray( "Components", extentPersistent );
            Journal.endMethod();
        }
        return extentPersistent; 
    }
    
    public IMANComponent[] extentPersistent(boolean exactFlag) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.extentPersistent" );
            Journal.parameterIn( exactFlag );
            Journal.endParameter();
        }
        uidSeqValue_uHolder uidSeqValue_uHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder uidSeqValue_uHolder2 = new uidSeqValue_uHolder();

        IMANComponent[] extent;
        
        // get the stub to our kernel server
        ICCT stub = this.getStub();

        // get out an array of uids
        try {
            // This is the same two-holder pattern as extent(boolean), but it asks for persistent
            // instances only.
            stub.extentPersistent( exactFlag, uidSeqValue_uHolder, uidSeqValue_uHolder2);
        } catch (Exception e) {
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        // create a series of corresponding IMANComponent objects
        try {
            extent = this.getIMANComponentManager().getAccessibleComponents(
            SequenceHelper.toUidArray(uidSeqValue_uHolder.value, this.session.getServerEncodingName()),
                SequenceHelper.toUidArray(uidSeqValue_uHolder2.value, this.session.getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray( "Components", extent );
            Journal.endMethod();
        }
        return extent;        
    }
		
	/**
	 * Get the IMANComponentType instances represent those types of IMANComponents
	 * which are related to this IMANComponentType.
	 * <p>
     * @return an array of IMANComponentType that describe the object's target relations. 
     * @exception IMANException if an error occurs.
	 */
	public IMANComponentType[] getRelationTypes() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getRelationTypes" );
            Journal.endParameter();
        }

		uidSeqValue_uHolder uidSeqValue_uHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder uidSeqValue_uHolder2 = new uidSeqValue_uHolder();

		// get the stub to our kernel server
		ICCT stub = this.getStub();

		try {
			stub.getRelatedTypes(uidSeqValue_uHolder, uidSeqValue_uHolder2);
		} catch (Exception e) {
			if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}
		
		// Every related component is expected to be an IMANComponentType. Any other kind fails the
		// cast below with ClassCastException.
		IMANComponent[] relationTypeComponents = this.componentArray( uidSeqValue_uHolder, uidSeqValue_uHolder2);
		IMANComponentType[] relationTypes = new IMANComponentType[relationTypeComponents.length]; 
		
		for(int i = 0; i < relationTypeComponents.length; i++) {
			relationTypes[i] = (IMANComponentType)relationTypeComponents[i];
		}
		
        if (Journal.assertActive()) {
            Journal.returnValueArray( "RelationTypes", relationTypes );
            Journal.endMethod();
        }

		return relationTypes;
	}
	
    /**
     * Check whether a property name is a valid property for this IMANComponentType.
     * <p>
     * @param propertyName The name of the property to verify.
     * @return true if it is a property; false otherwise.
     */
    public boolean isValidPropertyName(String propertyName) {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.isValidPropertyName" );
            Journal.parameterIn( propertyName );
            Journal.endParameter();
        }

		// A null name gives false. This depends on propertyDescriptors having been filled, because
		// the field has no initializer in this class.
		boolean verdict =  (propertyName == null?false:propertyDescriptors.containsKey(propertyName));
		if (Journal.assertActive()) {
            Journal.returnValue( "Verdict", verdict );
            Journal.endMethod();
        }
        return verdict;

    }

    /**
     * Get the valid property names for this IMANComponentType.
     * @param propertyNames The array of property names to screen.
     * @return String[] The array of valid property names.
     */
    public String[] getValidPropertyNames(String[] propertyNames) {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getValidPropertyNames" );
            Journal.parameterArrayIn( propertyNames );
            Journal.endParameter();
        }

		Vector validNames = new Vector();
		// propertyNames itself must not be null. Null entries are skipped. The order and any
		// duplicates of the valid names are kept as given.
		for (int i = 0; i < propertyNames.length; i++) {
			if (propertyNames[i] != null && 
				propertyDescriptors.containsKey(propertyNames[i])) {
				validNames.addElement(propertyNames[i]);
			}
		}
		String[] vPropertyNames = VectorHelper.toStringArray(validNames);
		if (Journal.assertActive()) {
            Journal.returnValueArray( "PropertyNames", vPropertyNames );
            Journal.endMethod();
        }
		return vPropertyNames;
    }
	    /**
     * Get the property names for this IMANComponentType.
     * <p>
     * Returns all property names known to this type.
     * <p>
     * @see #getValidPropertyNames(String[])
     * @return String[] The array of property names.
     */
    public String[] getPropertyNames() {
      
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getPropertyNames" );
            Journal.endParameter();
        }
		// The array is sized before enumerating, so the table must not change between size() and
		// the end of the loop. Names come out in Hashtable order, which is unsorted.
		String[] propNames = new String[propertyDescriptors.size()];		

		// fill the request arrays
		Enumeration iter = propertyDescriptors.keys();	
		int nProps = 0;										
		while (iter.hasMoreElements()) {
			propNames[nProps++] = (String)iter.nextElement();			
		}
		if (Journal.assertActive()) {
            Journal.returnValueArray( "PropertyNames", propNames );
            Journal.endMethod();
        }
		return propNames;
    }
    
    /**
     * Copies an IMANComponent recursively.
     * @param fromComponent the source from which to copy the info
     * @param bomElement the BOM window of the copy
     * @param childBomElementType the type passed to the server for the copy
     * @param bomElementType optional type value, may be null
     * @param childBomElementTypeContext optional type context value, may be null
     * @return The IMANComponent created.
     * @throws IMANException if the copy fails
     */
     public IMANComponent copyRecursively(IMANComponent fromComponent, IMANComponentBOMWindow bomElement, String childBomElementType, String bomElementType, String childBomElementTypeContext) throws IMANException {
        // fromComponent, bomElement and childBomElementType are required. A null bomElement leaves
        // bomElementUid null, and the getBytes call below then ends in IMANException through the
        // catch of Exception.
        String fromUid = fromComponent.getUid();
        String bomElementUid = null; 
        if (bomElement != null) {
            bomElementUid = bomElement.getUid();
        }
        try {
            byteSeq_tHolder uidSeqValue_uHolder = new byteSeq_tHolder();
            // When bomElementType is null, the union is sent fresh, without string_value set. The
            // same applies to childBomElementTypeContext.
            stringValue_u bomElementTypeValue = new stringValue_u();
            if (bomElementType != null) { 
                bomElementTypeValue.string_value(bomElementType.getBytes(this.getServerEncodingName()));
            }
            stringValue_u childBomElementTypeContextValue = new stringValue_u();
            if (childBomElementTypeContext != null) {
                childBomElementTypeContextValue.string_value(childBomElementTypeContext.getBytes(this.getServerEncodingName()));
            }

            this.getStub().copyWSORecursively(fromUid.getBytes(this.getServerEncodingName()),
                    bomElementUid.getBytes(this.getServerEncodingName()),
                    childBomElementType.getBytes(this.getServerEncodingName()), 
                    bomElementTypeValue,
                    childBomElementTypeContextValue,
                    uidSeqValue_uHolder);
            
            // The server returns the new object's uid as bytes. It is decoded with the session's
            // encoding and resolved through the component manager.
            return this.getIMANComponentManager().getIMANComponent(SequenceHelper.toString(uidSeqValue_uHolder.value, this.getIMANSession().getServerEncodingName()));

        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }
     /**
      * Get an object's creation properties.
      * <p>
      * @return IMANCreateInfo that describes the object's creation default settings. 
      * @exception IMANException if an error occurs.
      */
     public IMANCreateInfo getCreateProperties() throws IMANException {
         if (Journal.assertActive()) {
             Journal.startMethod( "IMANComponentType.getCreateProperties" );
             Journal.endParameter();
         }
         // The result is cached after the first lookup that returns non-null. A null result is
         // fetched again on the next call.
         if (createInfo == null) {
             String theType = this.getTypeName();
             createInfo = this.session.getTypeService().getCreateProperties(this, theType);
         }
         
         if (Journal.assertActive()) {
             Journal.returnValue( "createInfo ", createInfo );
             Journal.endMethod();
         }
         return createInfo;
     }

     /**
     * Place a markpoint in the session, named after this type.
     * <p>
     * @return the markpoint placed.
     * @exception IMANException if the markpoint cannot be placed.
     */
     public int placeMarkpoint() throws IMANException {
        // The type name labels the markpoint. Exceptions from the session pass through unchanged.
        int tempInt = 0;
        try {
            tempInt = this.session.placeMarkpoint(this.getTypeName());    
        } catch (IMANException e) {
            throw e;
        }
        return tempInt;
    }
     
     /**
     * Forget the supplied markpoint in the session.
     * <p>
     * @param markpoint The markpoint to forget.
     * @exception IMANException if the markpoint cannot be forgotten.
     */
     public void forgetMarkpoint(int markpoint) throws IMANException {
        try {
            this.session.forgetMarkpoint(markpoint);    
        } catch (IMANException e) {
            throw e;
        }
    }
     
     /**
     * Rolls the session back to the supplied markpoint.
     * <p>
     * @param markpoint to roll to.
     * @exception IMANException if the session cannot roll to the markpoint.
     */
     public void rollToMarkpoint(int markpoint) throws IMANException {
         try {
             this.session.rollToMarkpoint(markpoint);    
         } catch (IMANException e) {
             throw e;
         }
     }
     
     /**
     * Get an object's viewer properties.
     * <p>
     * @return IMANCreateInfo that describes the object's viewer settings. 
     * @exception IMANException if an error occurs.
     */
     public IMANCreateInfo getViewerProperties() throws IMANException {
         if (Journal.assertActive()) {
             Journal.startMethod( "IMANComponentType.getViewerProperties" );
             Journal.endParameter();
         }
         // The result is cached the same way as createInfo. Only a non-null result stops later
         // lookups.
         if (viewerInfo == null) {
             String theType = this.getTypeName();
             viewerInfo = this.session.getTypeService().getViewerProperties(this, theType);
         }
         
         if (Journal.assertActive()) {
             Journal.returnValue( "viewerInfo ", viewerInfo );
             Journal.endMethod();
         }
         return viewerInfo;
     }
	    
	/**
	 * Get a named property for the supplied IMANComponent. 
	 * <p>
	 * @param component
	 * @param propertyName
	 * @return The String representation of the IMANProperty.
	 * @exception IMANException Thrown if the specified property cannot be read
	 */
	String getProperty(IMANComponent component, String propertyName) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getProperty" );
            Journal.parameterIn( component );
            Journal.parameterIn( propertyName );
            Journal.endParameter();
        }

		// The debug token is built only while Debug is on. Otherwise it stays null, and
		// Debug.isOn(null) decides the trace below.
		String debugToken = Debug.isOn()?getDebugTokens(component, propertyName, "property,getproperty"):null;
		String propertyValue = null;

		// get the stub
		ICCT stub = getStub();

		stringValue_uHolder stringValueHolder = new stringValue_uHolder();

		try {
			// component.uid and propertyName must not be null. The value stays null unless the
			// returned union holds a string, so null means the property has no string value, not
			// that the call failed.
			stub.getProperty(component.uid.getBytes( this.getServerEncodingName()),propertyName.getBytes(this.getServerEncodingName()),stringValueHolder);
			if (stringValueHolder.value.is_string_value())
				propertyValue = new String (stringValueHolder.value.string_value(),this.getServerEncodingName());
		} catch (Exception e) {
			if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}

		if (Debug.isOn(debugToken)) {
			Debug.println(2,
				"property ["+propertyName +"] value is ["+
				(propertyValue==null?"null":propertyValue)
				+ "] for " + component.getClass().getName() + " object " + component.uid);
		}

        if (Journal.assertActive()) {
            Journal.returnValue( "PropertyValue", propertyValue );
            Journal.endMethod();
        }
		return propertyValue;
	}
	
	/**
	 * Set a named logical property for the supplied IMANComponent
	 * @param component  The component whose property needs to be set.
	 * @param propertyName The property name. 
	 * @param propertyValue The property value.
	 * @exception IMANException Thrown if the specified property cannot be set
	 */
	void setLogicalProperty(IMANComponent component, String propertyName, Boolean propertyValue) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.setLogicalProperty" );
            Journal.parameterIn( component );
            Journal.parameterIn( propertyName );
            Journal.parameterIn( propertyValue );
            Journal.endParameter();
        }
        ICCT stub = this.getStub();
        // A null propertyValue sends the union without boolean_value set. The uid is encoded with
        // the session's encoding and the name with this type's encoding.
        booleanValue_u propertyValue1 = new booleanValue_u();
        if (propertyValue != null) {
            propertyValue1.boolean_value(propertyValue.booleanValue());
        }
        try {
            stub.setLogicalProperty(component.getUid().getBytes(this.session.getServerEncodingName()),propertyName.getBytes(this.getServerEncodingName()),propertyValue1);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
	}
		
	/**
	 * Get a all properties (String) known for this object
	 * as a hashtable, where <(String)property name,(String)property value>.
	 * <p>
	 * @param component The IMANComponent whose properties will be retrieved.
	 * @return A Hashtable of string representations of all properties for the supplied IMANComponent.
	 * @exception IMANException Thrown if the properties cannot be read
	 */
	Hashtable getProperties(IMANComponent component) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod( "IMANComponentType.getProperties" );
            Journal.parameterIn( component );
            Journal.endParameter();
        }
		Hashtable propertyTable = new Hashtable();

		// get the stub
		ICCT server = this.getStub();
		stringSeq_tHolder propertyNames = new stringSeq_tHolder();
		stringValueSeq_tHolder propertyValues = new stringValueSeq_tHolder();
		String[] propertyNamesArray = null;
		String[] propertyValuesArray = null;

		try {
			// Names and values come back as parallel sequences, so the value at index i belongs to
			// the name at index i.
			server.getAllProperties(component.uid.getBytes(this.getServerEncodingName()), propertyNames, propertyValues);	
			propertyNamesArray = SequenceHelper.toStringArray(propertyNames.value, this.getServerEncodingName());
			propertyValuesArray = SequenceHelper.toStringArray(propertyValues.value, this.getServerEncodingName());
			
			// debugString gains each property name in turn, so later names are tested against a
			// longer token than earlier ones.
			String debugString = Debug.isOn() ? getDebugTokens( component, "", "property,getproperty" ) : "";
			for (int propertyIndex=0; propertyIndex < propertyNames.value.length; propertyIndex++) {
				debugString = debugString + propertyNamesArray[propertyIndex];
				// only properties that have a value are stored
				if (propertyValues.value[propertyIndex].discriminator()) {
					propertyTable.put(propertyNamesArray[propertyIndex], propertyValuesArray[propertyIndex]);

					if (Debug.isOn(debugString + propertyNamesArray[propertyIndex])) {
						Debug.println(2,
							"property ["+propertyNamesArray[propertyIndex] +"] value is ["+
							propertyValuesArray[propertyIndex]
							+ "] for " + component.getClass().getName() + " object " + component.uid);
					}
			   } else {
			   		// report the property without a value
					if (Debug.isOn(debugString)) {
						Debug.println(2,
							"property ["+propertyNamesArray[propertyIndex] +"] value has no value for " +
							component.getClass().getName() + " object " + component.uid);
					}
			   }
			}

		} catch (Exception e) {
			if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
			// Any failure part way through discards the whole table. No partial result is
			// returned.
			throw new IMANException(e);
		}
		
        if (Journal.assertActive()) {
            Journal.returnValue( "PropertyTable", propertyTable.toString() );
            Journal.endMethod();
        }
		return propertyTable;
	}
    
	/**
     * Cache the property data for a set of objects.
     * <p>
     * @param components   The components whose properties are to be cached.
     * @return String[] The property names that were cached.
     */
    public static String[] cachePropertiesSet(Object[] components)  {
        // Passes null for the names, so the three-argument form decides which properties are
        // cached.
        return cachePropertiesSet(components, null);
    }
    
    /**
     * Cache the property data for a set of objects.
     * <p>
     * @param components   The components whose properties are to be cached.
     * @param cachePropNames  The list of property names to cache.
     * @return String[] The property names that were cached.
     */
    public static String[] cachePropertiesSet(Object[] components, String[] cachePropNames) {
        return cachePropertiesSet(components, cachePropNames, true);
    }

}
