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
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import java.util.HashSet;
import com.velnerix.iman.kernel.icctstubs.booleanSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValue_u;
import com.velnerix.iman.kernel.icctstubs.errorInfo_s;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDataSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import java.util.Date;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_uHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDataSeq_tHolder;
import com.velnerix.util.Utilities;
import com.velnerix.aif.HeadCheck;
import javax.swing.SwingUtilities;
import com.velnerix.iman.kernel.icctstubs.ICCTHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import org.omg.CORBA.SystemException;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_uHolder;
import com.velnerix.util.Registry;
import com.velnerix.aif.kernel.AIFComponentManager;
import com.velnerix.iman.kernel.icctstubs.ICCTFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptorSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptor_s;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.TypeInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.TypeInfo_s;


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

	/**
	 *  Cache the property values of the given components and property names.
	 * 	A side effect of this method is to update the cache of property values
	 *  of all the given components.  It is equivalent to calling :
	 * 		IMANComponentType.getPropertiesSet(components, propertyNames)
	 *
	 * @param	components	An array or list of <u>AIFComponentContexts</u> and/or <u>IMANComponents</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @param	includeToStringProperty
	 * 					if TRUE, the property names string will be augmented
	 *					with the "toString" properties for each object in the components
	 *					preference list
	 * @return	the set of unique property names found in the components list.
	 *					The return list may be larger than the intput property names.
	 */
	public static String[] cachePropertiesSet(Object[] components, String[] propertyNames, boolean includeToStringProperty)
	{
		if (components == null || components.length < 1)
			return null;
		int componentCount = components.length;
		// Hash sets drop duplicate components and names, so each goes to the server once; the
		// returned names come in set order, not input order.
		HashSet<IMANComponent> componentSet = new HashSet<IMANComponent>();
		HashSet<String> propertyNameSet = new HashSet<String>();
		if (propertyNames != null)
			for (int indx = 0; indx < propertyNames.length; indx++)
				if (propertyNames[indx] != null && propertyNames[indx].trim().length() > 0)
					propertyNameSet.add(propertyNames[indx].trim());
		for (int i = 0; i < componentCount; i++)
		{
			IMANComponent component = null;
			// Elements that are neither IMANComponent nor AIFComponentContext are skipped without
			// notice.
			if (components[i] instanceof IMANComponent)
				component = (IMANComponent)components[i];
			else
			if (components[i] instanceof AIFComponentContext)
			{
				AIFComponentContext context = (AIFComponentContext)components[i];
				// The context's component must be an IMANComponent, or the cast throws
				// ClassCastException.
				component = (IMANComponent)context.getComponent();
			}
			if (component != null)
			{
				componentSet.add(component);
				/* If include_toString_property is on, then add this properties' toString property. */
				if (includeToStringProperty)
				{
					String toStringProperty = component.getToStringProperty();
					if (toStringProperty != null) toStringProperty = toStringProperty.trim();
					if (toStringProperty != null && toStringProperty.length() > 0)
						propertyNameSet.add(toStringProperty);
				}
			}
		}
		// With no usable component or no property name left, nothing is fetched and null is
		// returned.
		if (componentSet.isEmpty() || propertyNameSet.isEmpty())
			return null;
		//	Ok, we're all set to make a call to grab these beautiful properties for these wonderful
		//  components.
		IMANComponent[] queryComponents = componentSet.toArray(new IMANComponent[componentSet.size()]);
		String[] propertyNamesList = propertyNameSet.toArray(new String[propertyNameSet.size()]);
		try
		{
			// Failures are ignored here; the caller still gets the name list, even if some values
			// were not fetched.
			IMANComponentType.getPropertiesSet(queryComponents, propertyNamesList);
		}
		catch(Exception tce)
		{
			//	Note : Even though an exception has been returned, the component will
			//			updated its property cache of the components that actually have their
			//			property values fetched.
		}
		// The list can be longer than propertyNames because of the added toString properties.
		return propertyNamesList;
	}

	/**
	 *  Get the values of properties found in the component list.
	 *  The order of the property list passed into this method maps directly to
	 *  to the property list returned.
	 *
	 * @param	components	An array or list of classes deriving from <u>IMANComponent</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @return	A table of property values.  The first dimension of this table corresponds
	 * 			corresponds to the components list.
	 * @exception com.velnerix.iman.kernel.IMANException
	 * @see #getProperties
	 * @see #getIMANPropertiesSet
	 */
	public static String[][] getPropertiesSet(IMANComponent[] components, String[] propertyNames)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getPropertiesSet");
			Journal.parameterArrayIn(components);
			Journal.parameterArrayIn(propertyNames);
			Journal.endParameter();
		}
		// Null or empty input of either kind gives null, with no server call.
		if (components == null || components.length < 1 || propertyNames == null || propertyNames.length < 1)
		{
			if (Journal.assertActive())
				Journal.endMethod();
			return null;
		}
		
		if (Debug.isOn("property,getProperty"))
		{
			String properties = "";
			for (int j = 0; j < propertyNames.length; j++)
				properties += "[" + propertyNames[j] + "]";
			String uids = "";
			for (int i= 0; i < components.length; i++)
				uids += " " + components[i].uid;
			Debug.printlnUp("Getting properties set [" + properties + "] for IMANComponents [" + uids + "]");
		}

		//	This is a "bulk call" to get the property values for a set of IMANComponet objects. The primary
		//	advantage of this method is to minimize the number of server round trip hits.
		//	First, we have to match the proper types with the incoming array of Components.
		IMANComponentType typeComponent = components[0].getTypeComponent();
		// Stub, encoding and session come from the first component only, so every component in the
		// array goes through that one server stub and encoding.
		ICCT serverStub = typeComponent.getStub();
		String serverEncoding = typeComponent.getServerEncodingName();
		IMANSession session = components[0].getIMANSession();
		
		// Rows follow the order of components, and each row's columns follow the order of
		// propertyNames.
		String[][] properties = new String[components.length][];

		//	We also add a performance side effect to check for cached properties. If some or all
		//	of the properties are cached, we get increase the number of components that
		// 	llokup on the server.  If none of the properties are in cache then send the property
		//	list on in as it was passed, in (less duplicates);  otherwise send a subset of the list
		//	(since some objects have the requested properties cached).
		int cachedComponentCount = 0;
		try
		{
			/** Find which components have been requested and have properties in cache. */
			boolean doFetch[] = new boolean[components.length];
			for (int indx = 0; indx < components.length; indx++)
			{
				// The cache test uses only the names valid for this component's type, but the
				// cached read below still asks for the full propertyNames list.
				String[] query_properties = components[indx].getTypeComponent().getValidPropertyNames(propertyNames);
				if (components[indx].hasPropertiesCached(query_properties))
				{
					doFetch[indx] = false;
					properties[indx] = components[indx].getProperties(propertyNames);
				}
				else
				if (components[indx] instanceof IMANComponentICO)
				{
					doFetch[indx] = false;
				}
				else
				{
					doFetch[indx] = true;
					// cachedComponentCount counts the components that must be fetched from the
					// server, not the ones already cached; it sizes the uids array.
					cachedComponentCount++;
				}
			}
			String[][] fetchedProperties = (String[][])null;
			if (cachedComponentCount > 0)
			{
				// uids keeps only components with doFetch set, in array order; the server must
				// return one row per uid in that order. For example, with A, B, C and B cached,
				// uids is {A, C}, and rows 0 and 1 go back to A and C through fetch_indx.
				String uids[] = new String[cachedComponentCount];
				int uid_indx = 0;
				for (int indx = 0; indx < components.length; indx++)
					if (doFetch[indx])
						uids[uid_indx++] = components[indx].uid;
				stringValueSeqSeq_tHolder propertyValues = new stringValueSeqSeq_tHolder();
				serverStub.getPropertiesSet(
						SequenceHelper.toByteSequenceArray(uids, serverEncoding),
						SequenceHelper.toByteSequenceArray(propertyNames, serverEncoding),
						propertyValues);
				// The miss counter rises once per bulk call, however many components it fetched.
				if (Debug.isOn("cache_profile"))
					session.propertyCacheMissIncr();
				fetchedProperties = SequenceHelper.toArrayOfStringArray(propertyValues.value, "", serverEncoding);
			}
			int fetch_indx = 0;
			for (int indx = 0; indx < components.length; indx++)
			{
				if (doFetch[indx])
				{
					// fetchedProperties is null only when cachedComponentCount is 0, and then no
					// doFetch entry is true, so this line is never reached with a null table.
					properties[indx] = fetchedProperties[fetch_indx++];
					components[indx].updateProperties(propertyNames, properties[indx], false);
				}
				else
				if (properties[indx] == null)
				{
					// This makes one separate call per component that neither came from cache nor
					// went into the bulk call.
					properties[indx] = components[indx].getTypeComponent().getProperties(
							components[indx], propertyNames);
					if (Debug.isOn("cache_profile"))
						session.propertyCacheMissIncr();
					components[indx].updateProperties(propertyNames, properties[indx], false);
				}
			}
		}
		catch(Exception tce)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(tce);
			throw new IMANException(tce);
		}
		//	If we are using the debug property string then cycle thru all of the property values returned
		//	and show the output.  This is expensive. It chews up cycles and rips through the heap.
		if (Debug.isOn())
		{
			for (int i = 0; i < components.length; i++)
			{
				IMANComponent component = components[i];
				IMANComponentType indxTypeComponent = component.getTypeComponent();
				for (int indx = 0; indx < propertyNames.length; indx++)
				{
					// This reads properties[i][indx], so each row must hold at least
					// propertyNames.length values.
					if (Debug.isOn(indxTypeComponent.getDebugTokens(component, propertyNames[indx], "property,getproperty")))
						Debug.println(2,
							"property [" + propertyNames[indx] +
							"] value has value [" + (properties[i][indx] == null? "null" : properties[i][indx]) + "] for " +
							component.getClass().getName() + " object " + component.uid);
				}
			}
		}
		if (Journal.assertActive())
		{
			Journal.returnValueArray("PropertyValues", properties);
			Journal.endMethod();
		}
		return properties;
	}

	/**
	 *  Save the values of IMANPropertys specified in the component list.
	 *
	 * @param	components	An array or list of classes deriving from <u>IMANComponent</u>
	 * @param	propertys	The properties to save, one array per component
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public static void setIMANPropertiesSet(IMANComponent[] components,IMANProperty[][] propertys)
	throws IMANException
	{
    if (Journal.assertActive())
    {
        Journal.startMethod("IMANComponentType.setIMANPropertiesSet");
        Journal.parameterArrayIn(components);
        Journal.parameterArrayIn(propertys);
        Journal.endParameter();
    }
		// Null or empty components means no server call at all.
		if (components == null || components.length <= 0)
		{
			return;
		}

		//  Setting up parameters for server calls
    try
    {
        IMANComponentType typeComponent = components[0].getTypeComponent();
        ICCT serverStub = typeComponent.getStub();
        String serverEncoding = typeComponent.getServerEncodingName();
				String uids[] = new String[components.length];
				byte propertyNamesList[][][] = 
								new byte[components.length][][];
				propertyData_u[][] propertyValues = 
								new propertyData_u[components.length][];
				IMANProperty[] properties = null;
				String[] propertyNames = null;
				for (int i=0; i<components.length; i++)
				{
					uids[i] = components[i].getUid();
					// propertys needs one non-null row per component; propertys[i] pairs with
					// components[i].
					properties = propertys[i]; 
					propertyNames = new String[properties.length];
					for (int j=0; j<properties.length; j++)
					{
						propertyNames[j] = properties[j].getPropertyName();
					}
					propertyNamesList[i] = SequenceHelper.toByteSequenceArray(propertyNames,serverEncoding);
					// The built values are kept per component so the same data can be passed to
					// updateIMANProperties after the server call.
					propertyValues[i] = buildPropertyData(properties, serverEncoding);
				}
				stringValueSeqSeq_tHolder returnedProperties = new stringValueSeqSeq_tHolder();
				serverStub.setIMANPropertiesSet(
								SequenceHelper.toByteSequenceArray(uids, serverEncoding),
								propertyNamesList,
								propertyValues,
								returnedProperties);
				String[][] returnList = (String[][])null;
				returnList = SequenceHelper.toArrayOfStringArray(returnedProperties.value, "", serverEncoding);
				// A null or empty reply leaves every component's cache unchanged and fires no
				// change events.
				if (returnList == null || returnList.length == 0)
					return;
				
				//  Updating properties after server call done.
				for (int i=0; i<components.length; i++)
				{
					properties = propertys[i];
					// Names are rebuilt from the same propertys rows, so they match the order that
					// was sent.
					propertyNames = new String[properties.length];
					IMANPropertyDescriptor[] propertyDescriptors = 
									new IMANPropertyDescriptor[properties.length];
					for (int j=0; j<properties.length; j++)
					{
						propertyNames[j] = properties[j].getPropertyName();
						propertyDescriptors[j] = properties[j].getPropertyDescriptor();
					}
					// returnList[i] assumes the reply has one row per uid in request order. The
					// cache is updated before the event fires, so listeners read the new values.
					components[i].updateIMANProperties(propertyNames, propertyDescriptors, returnList[i], propertyValues[i]);
					components[i].firePropertyChangeEvent(propertyNames);
					
					//  Write to debug if property on
					if (Debug.isOn("property,getProperty"))
					{
							String properties_str = "";
							for (int j = 0; j < properties.length; j++)
								properties_str += "[" + propertyNames[j] + "]";
							String uids_str = "";
							uids_str += " " + components[i].uid;
							Debug.printlnUp("Getting properties set [" + properties_str + "] for IMANComponents [" + uids_str + "]");
					}
				}
    }catch(Exception tce)
    {
        if (Journal.assertActive())
            Journal.printStackTrace(tce);
        throw new IMANException(tce);
    }
    if (Journal.assertActive())
        Journal.endMethod();
	}
	
	/**
	 * 
	 * Cache the property values of the given IMANPropertys and property names.
	 * 	A side effect of this method is to update the cache of property values
	 *  of all the given components.  It is equivalent to calling :
	 * 		IMANComponentType.getIMANPropertiesSet(components, propertyNames)
	 *
	 * @param	components	An array or list of <u>AIFComponentContexts</u> and/or <u>IMANComponents</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @return	the set of unique property names found in the components list.
	 */
	public static String[] cacheIMANPropertiesSet(Object[] components, String[] propertyNames, boolean includeToStringProperty)
	{
		if (components == null || components.length < 1)
			return null;
		int componentCount = components.length;
		HashSet<IMANComponent> componentSet = new HashSet<IMANComponent>();
		HashSet<String> propertyNameSet = new HashSet<String>();
		if (propertyNames != null)
			for (int indx = 0; indx < propertyNames.length; indx++)
				if (propertyNames[indx] != null && propertyNames[indx].trim().length() > 0)
					propertyNameSet.add(propertyNames[indx].trim());
		for (int i = 0; i < componentCount; i++)
		{
			IMANComponent component = null;
			if (components[i] instanceof IMANComponent)
				component = (IMANComponent)components[i];
			else
			if (components[i] instanceof AIFComponentContext)
			{
				AIFComponentContext context = (AIFComponentContext)components[i];
				component = (IMANComponent)context.getComponent();
			}
			if (component != null)
			{
				componentSet.add(component);
				/* If include_toString_property is on, then add this properties' toString property. */
				if (includeToStringProperty)
				{
					String toStringProperty = component.getToStringProperty();
					if (toStringProperty != null) toStringProperty = toStringProperty.trim();
					if (toStringProperty != null && toStringProperty.length() > 0)
						propertyNameSet.add(toStringProperty);
				}
			}
		}
		if (componentSet.isEmpty() || propertyNameSet.isEmpty())
			return null;
		//	Ok, we're all set to make a call to grab these beautiful properties for these wonderful
		//  components.
		IMANComponent[] queryComponents = componentSet.toArray(new IMANComponent[componentSet.size()]);
		String[] propertyNamesList = propertyNameSet.toArray(new String[propertyNameSet.size()]);
		try
		{
			// Same as cachePropertiesSet except that this fetch goes through getIMANPropertiesSet;
			// its failures are likewise ignored.
			IMANComponentType.getIMANPropertiesSet(queryComponents, propertyNamesList);
		}
		catch(Exception tce)
		{
			//	Note : Even though an exception has been returned, the component will
			//			updated its property cache of the components that actually have their
			//			property values fetched.
		}
		return propertyNamesList;
	}

    /**
     * Gets the properties with the given names for each of the components.
     * @param components  the components.
     * @param names  the property names.
     */
    public static IMANProperty[][] getIMANPropertiesSet(IMANComponent[] components,
                                                        String[] names) 
                            throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentType.getIMANPropertiesSet");
            Journal.parameterArrayIn(components);
            Journal.parameterArrayIn(names);
            Journal.endParameter();
        }

        if ( Debug.isOn("property,getProperty") ) {
            String nameList = "";
            for ( int i = 0; i < names.length; ++i ) {
                nameList += "[" +  names[i] +  "]";
            }

            String t = "";
            for ( int i = 0; i < components.length; ++i ) {
                t += " " + components[i].uid;
            }

            Debug.printlnUp("Getting properties set ["+nameList+"] for IMANComponents ["+t+"]");
        }

        // The stub, encoding and component manager all come from the first component's type, so
        // components must hold at least one element. An empty array fails here, before the try
        // block, with an unwrapped index exception.
        IMANComponentType imComponentType = components[0].getTypeComponent();
        ICCT stub = imComponentType.getStub();
        String encoding = imComponentType.getServerEncodingName(); 

        IMANSession imanSession = components[0].getIMANSession();
        IMANProperty[][] imanPropertyArray = new IMANProperty[components.length][];
        
        int numberLoaded = 0;
 
        try  {

            // Browse through the list of components to determine which involve a complete
            // load and which don't.  Those that don't are taken from the cache.
            boolean[] needsLoading = new boolean[components.length];
            IMANPropertyDescriptor[][] imanPropertyDescriptorsArray =
                new IMANPropertyDescriptor[components.length][];
            IMANSession sess = null;

            for ( int i = 0; i < components.length; ++i ) {
                IMANComponentType imCompType =
                    components[i].getTypeComponent();

                if ( sess == null ) {
                    sess = components[i].getIMANSession();
                }

                String[] validNames =
                    imCompType.getValidPropertyNames(names);

                // The cache test uses only the names valid for this component's type, while the
                // cached read below and the server call both use the full names list.
                if (components[i].hasIMANPropertiesCached(validNames)) {
                    needsLoading[i] = false;
                    imanPropertyArray[i] =
                        components[i].getIMANProperties(names);

                    if ( Debug.isOn("cache_profile") ) {
                        // One hit is counted per fully cached component, while a batch load below
                        // counts a single miss however many components it covers.
                        imanSession.imanpropertyCacheHitIncr();
                    }
                }
                else {
                    // ICO components are not loaded here
                    if ( ! (components[i] instanceof IMANComponentICO) ) {
                        // numberLoaded sizes the UID array sent to the server, so it must be
                        // raised exactly where needsLoading is set to true.
                        ++numberLoaded;
                        needsLoading[i] = true;
                        imanPropertyDescriptorsArray[i] =
                            new IMANPropertyDescriptor[names.length];
                        for ( int j = 0; j < names.length; ++j ) {
                            try {
                                imanPropertyDescriptorsArray[i][j] =
                                    imCompType.getPropertyDescriptor(names[j]);
                            }
                            catch (Exception e) {
                                // a missing descriptor leaves the property null
                                imanPropertyDescriptorsArray[i][j] = null;
                            }
                        }
                    }
                    else {
                        // An ICO component keeps a null row here, so the last pass fills it one at
                        // a time through getIMANProperties.
                        needsLoading[i] = false;
                    }
                }
            }

            // These stay null when nothing needs loading; every read of them is guarded by
            // needsLoading, which is then false for every component.
            stringValue_u[][] stringValueAAS = (stringValue_u[][])null;
            propertyData_u[][] propertyDataAAS = (propertyData_u[][])null;
            errorInfoValue_u[][] errorInfoValueAAS = (errorInfoValue_u[][])null;
            boolean[][] modifiableAAB = (boolean[][])null;
            IMANComponentManager imComponentManager = null;

            if ( numberLoaded > 0 ) {
                // UIDs are packed in component order, skipping cached and ICO entries, and the
                // server's result rows follow this order. Example: with needsLoading {false, true,
                // true}, component 1 reads row 0 and component 2 reads row 1.
                String[] uidArray = new String[numberLoaded];
                int count = 0;
                for ( int i = 0; i < components.length; ++i ) {
                    if ( needsLoading[i] ) {
                        uidArray[count] = components[i].uid;
                        ++count;
                    }
                }

                stringValueSeqSeq_tHolder propertyValues = new stringValueSeqSeq_tHolder();
                propertyDataSeqSeq_tHolder propertyDatas = new propertyDataSeqSeq_tHolder();
                booleanSeqSeq_tHolder isModifiables = new booleanSeqSeq_tHolder();
                errorInfoValueSeqSeq_tHolder errorValues = new errorInfoValueSeqSeq_tHolder();

                // One round trip covers every component that missed the cache. Each is asked for
                // the full names list, and per-property failures come back in errorValues rather
                // than as a thrown exception.
                stub.getIMANPropertiesSetWithErrors( SequenceHelper.toByteSequenceArray(uidArray, encoding),
                                                   SequenceHelper.toByteSequenceArray(names, encoding),
                                                   propertyValues,
                                                   propertyDatas,
                                                   isModifiables,
                                                   errorValues);

                stringValueAAS = propertyValues.value;
                propertyDataAAS = propertyDatas.value;
                modifiableAAB = isModifiables.value;
                errorInfoValueAAS = errorValues.value;
                imComponentManager =  imComponentType.getIMANComponentManager();

                if ( Debug.isOn("cache_profile") ) {
                    imanSession.imanpropertyCacheMissIncr();
                }
            }

            // innerIndex counts loaded components only, mapping component index i to its row in
            // the packed server results.
            int innerIndex = 0;
            String serverEncoding = (sess == null) ? null :
                sess.getServerEncodingName();

            // for all reference and relation arrays, gather all the UIDs
            // and load the corresponding objects in a single call.

            Vector vc = new Vector();

            for ( int i = 0; i < components.length; ++i ) {

                if ( needsLoading[i] ) {

                    for ( int j = 0; j < names.length; ++j ) {

                        if (  (imanPropertyDescriptorsArray[i][j] != null) &&

                              // eliminate those properties where there is an error
                              (  (innerIndex >= errorInfoValueAAS.length) ||
                                 (j >= errorInfoValueAAS[innerIndex].length) ||
                                 (errorInfoValueAAS[innerIndex][j] == null) ||
                                 (!errorInfoValueAAS[innerIndex][j].discriminator()) ) &&

                              // only look at arrays
                              (imanPropertyDescriptorsArray[i][j].isArray())
                        ) {

                            int propertyType = imanPropertyDescriptorsArray[i][j].getType();

                            // Only the reference and relation array kinds carry UIDs; any other
                            // type adds nothing to the batch.
                            switch (propertyType) {

                                case IMANProperty.PROP_typed_reference:
                                case IMANProperty.PROP_untyped_reference:
                                case IMANProperty.PROP_external_reference:
                                case IMANProperty.PROP_typed_relation:
                                case IMANProperty.PROP_untyped_relation:
                                {
                                    uidValueSeq_tHolder uids = null;
                                    uidValue_u[] uidValues = null;

                                    if (propertyType == IMANProperty.PROP_typed_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].typedRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == IMANProperty.PROP_untyped_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].untypedRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == IMANProperty.PROP_external_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_externalRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].externalRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == IMANProperty.PROP_typed_relation) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRelation_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].typedRelation_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == IMANProperty.PROP_untyped_relation) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRelation_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].untypedRelation_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }

                                    String[] uidArrayInner = SequenceHelper.toUidArray(uids, encoding);
                                    for ( int k = 0; k < uidArrayInner.length; ++k ) {
                                        vc.add(uidArrayInner[k]);
                                    }
                                }
                                break;
                                default:
                                // do nothing.
                            }
                        }
                    }
                    // This must advance exactly once per loaded component, matching the packing of
                    // uidArray, or later rows would be read against the wrong component.
                    ++innerIndex;
                }
            }

            String[] uidArray = new String[vc.size()];
            vc.toArray(uidArray);

            // Every referenced object is requested in one call, ahead of the per-UID loadComponent
            // calls below. imComponentManager is set whenever any UID was gathered, because UIDs
            // come only from loaded components.
            if ( uidArray.length > 0 ) {
                imComponentManager.getAccessibleComponentsGivenUids(
                    uidArray, null);
            }

            // innerIndex restarts so this pass reads the same rows, in the same order, as the
            // gathering pass above.
            innerIndex = 0;
            for ( int i = 0; i < components.length; ++i ) {

                // all the properties have been loaded.
                // now we can create the IMANProperty object

                if ( needsLoading[i] ) {
                    imanPropertyArray[i] = new IMANProperty[names.length];

                    for ( int j = 0; j < names.length; ++j ) {

                        // A name whose descriptor lookup failed yields a null property, and the
                        // component's cache is not updated for it.
                        if ( imanPropertyDescriptorsArray[i][j] == null ) {
                            imanPropertyArray[i][j] = null;
                        }
                        else if (  (innerIndex < errorInfoValueAAS.length) &&
                                   (j < errorInfoValueAAS[innerIndex].length) &&
                                   (errorInfoValueAAS[innerIndex][j] != null) &&
                                   (errorInfoValueAAS[innerIndex][j].discriminator()) ) {
                            // A server-reported error leaves the result slot null and stores the
                            // decoded IMANException on the component under this name instead.
                            // Error strings are decoded with the session's server encoding; all
                            // other values use the type's encoding.
                            imanPropertyArray[i][j] = null;
                            errorInfo_s esa = null;
                            try {
                                esa = errorInfoValueAAS[innerIndex][j].errorvalues();
                                int[] severities = esa.errorSeverities;
                                int[] codes = esa.errorCodes;
                                String[] strings = SequenceHelper.toStringArray(esa.errorStrings, serverEncoding);
                                IMANException ie = new IMANException(severities, codes, strings);
                                components[i].updateIMANProperty(names[j], ie);
                            }
                            catch (UnsupportedEncodingException usee) {
                                // This IMANException is itself caught by the outer handler and
                                // wrapped once more.
                                throw new IMANException(usee);
                            }
                        }
                        else if ( !imanPropertyDescriptorsArray[i][j].isArray() ) {
                            // Scalar properties pass the raw string value and data union straight
                            // through, and only arrays are unpacked below.
                            imanPropertyArray[i][j] = new IMANProperty(
                                imComponentManager,
                                components[i],
                                imanPropertyDescriptorsArray[i][j],
                                stringValueAAS[innerIndex][j],
                                propertyDataAAS[innerIndex][j],
                                modifiableAAB[innerIndex][j]);

                            components[i].updateIMANProperty(
                                names[j],
                                imanPropertyArray[i][j],
                                Boolean.valueOf(modifiableAAB[innerIndex][j]));

                        }
                        else {
                            int arrayType =
                                imanPropertyDescriptorsArray[i][j].getType();

                            // The display value is decoded only when the server set one; otherwise
                            // an array property gets a null display value.
                            String displayValue = null;
                            if ( stringValueAAS[innerIndex][j].is_string_value() ) {
                                // is display value set ?
                                displayValue = new String(stringValueAAS[innerIndex][j].string_value(), encoding);
                            }

                            switch (arrayType) {
                                case IMANProperty.PROP_logical: // boolean
                                {
                                    booleanValueSeq_tHolder vals = new booleanValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].boolean_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            vals,
                                            modifiableAAB[innerIndex][j]);

                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_double:
                                {
                                    doubleValueSeq_tHolder dvseq =
                                        new doubleValueSeq_tHolder(propertyDataAAS[innerIndex][j].double_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            dvseq,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_int: // long
                                {
                                    longValueSeq_tHolder lvh = new longValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].long_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                // Short arrays go into a long holder, built the same way as case
                                // 5.
                                case IMANProperty.PROP_short:
                                {
                                    longValueSeq_tHolder lvh = new longValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].short_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_float:
                                {
                                    floatValueSeq_tHolder fvseq = new floatValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].float_value_array());
                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            fvseq,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_string:
                                // Type 15 is handled exactly like a string array.
                                case IMANProperty.PROP_long_string:
                                {
                                    stringValueSeq_tHolder lvh = new stringValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].string_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_char:
                                {
                                    charValue_u[] cs = propertyDataAAS[innerIndex][j].char_value_array();
                                    char[] ca = new char[cs.length];
                                    for ( int k = 0; k < ca.length; ++k ) {
                                        if ( cs[k].is_char_value() ) {
                                            ca[k] = cs[k].char_value();
                                        }
                                        else {
                                            // A missing character is stored as 0, so the array
                                            // keeps one slot per element returned.
                                            ca[k] = 0;
                                        }
                                    }
                                    stringValueSeq_tHolder svsh = new stringValueSeq_tHolder();
                                    SequenceHelper.setCharArray(svsh, ca, encoding);

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            svsh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case IMANProperty.PROP_date:
                                {
                                    stringValue_u[] sds = propertyDataAAS[innerIndex][j].date_value_array();
                                    Date[] da = new Date[sds.length];

                                    Vector vec = new Vector();

                                    for ( int k = 0; k < da.length; ++k ) {

                                        // Dates arrive as encoded strings, each decoded with the
                                        // type's encoding and then parsed by IMANDateEncoder.
                                        da[k] = IMANDateEncoder.getDate(
                                            SequenceHelper.toString(sds[k].string_value(), encoding));
                                        vec.addElement(da[k]);
                                    }

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            da,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;

                                case IMANProperty.PROP_typed_reference:
                                case IMANProperty.PROP_untyped_reference:
                                case IMANProperty.PROP_external_reference:
                                case IMANProperty.PROP_typed_relation:
                                case IMANProperty.PROP_untyped_relation:
                                {
                                    uidValueSeq_tHolder propertyDatauids = null;
                                    uidValue_u[] propertyDatauidValues = null;

                                    if (arrayType == IMANProperty.PROP_typed_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].typedRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == IMANProperty.PROP_untyped_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].untypedRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == IMANProperty.PROP_external_reference) {
                                        if (propertyDataAAS[innerIndex][j].is_externalRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].externalRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == IMANProperty.PROP_typed_relation) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRelation_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].typedRelation_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == IMANProperty.PROP_untyped_relation) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRelation_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].untypedRelation_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }

                                    // This holder carries, for each referenced object, the UID of
                                    // that object's type component, index-aligned with
                                    // propertyDatauids.
                                    uidValueSeq_tHolder modifiableUids = new uidValueSeq_tHolder();

                                    String[] propertyDatauidArray = SequenceHelper.toUidArray(propertyDatauids, encoding);

                                    // uids of the type components of the referenced objects
                                    String[] loadedUids = new String[propertyDatauidArray.length];
                                    for ( int k = 0; k < propertyDatauidArray.length; ++k ) {
                                        // Each referenced object is loaded again individually to
                                        // read its type component. The batch call above has
                                        // already requested these same UIDs.
                                        IMANComponent component2 = imComponentManager.loadComponent(propertyDatauidArray[k]);
                                        IMANComponentType imanctype2 = component2.getTypeComponent();
                                        loadedUids[k] = imanctype2.getUid();
                                    }

                                    SequenceHelper.setUidArray(modifiableUids, loadedUids, encoding);

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            propertyDatauids,
                                            modifiableUids,
                                            modifiableAAB[innerIndex][j]);

                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));
                                }
                                break;
                                default:
                                // do nothing.
                            }
                        }
                    }
                    // This is kept in step with the gathering pass: it advances after every loaded
                    // component, including one whose properties were all skipped.
                    ++innerIndex;
                }
                else if ( imanPropertyArray[i] == null) {
                    // Only ICO components reach this branch, because a cached component already
                    // had its row filled in the first pass.
                    imanPropertyArray[i] = components[i].getTypeComponent().getIMANProperties(
                        components[i], names);

                    // One miss is counted for each component fetched one at a time here.
                    if ( Debug.isOn("cache_profile") ) {
                        imanSession.imanpropertyCacheMissIncr();
                    }

                    for ( int j = 0; j < names.length; ++j ) {
                        if ( imanPropertyArray[i][j] != null )
                            components[i].updateIMANProperty(
                                names[j], imanPropertyArray[i][j]);
                    }
                }
            }

        }
        catch (Exception servusae) {
            // Every failure in the loading work, including an IMANException raised inside it, is
            // wrapped in a new IMANException.
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(servusae);
            }
            throw new IMANException(servusae);
        }

        if ( Debug.isOn() )
        {
            for ( int i = 0; i < components.length; ++i ) {
                IMANComponent component = components[i];

                for ( int j = 0; j < names.length; ++j ) {
                    if ( Debug.isOn( imComponentType.getDebugTokens(component, names[j], "property,getproperty") ) )  {

                        Debug.println(2, "property ["+names[j]+"] value has "+
                                      "value ["+ imanPropertyArray[i][j].getUIFValue() +"] for "+
                                      component.getClass().getName() +" object "+
                                      component.uid);
                    }
                }

            }
        }

        if ( Journal.assertActive() ) {
            Journal.returnValueArray("IMANPropertyValues", imanPropertyArray);
            Journal.endMethod();
        }

        return imanPropertyArray;
    }

    /**
     * Get string values of properties with the passed names of the specified object.
     * @param component  the Teamcenter component with the properties.
     * @param names  the string names of the properties.
     * @return an array of corresponding property values (Strings).
     * @exception IMANException if cannot get properties.
     */
    String[] getProperties(IMANComponent component, String[] names)
        throws IMANException {

        // This fetches display strings for the named properties in one call and writes them into
        // the component's cache. The result is index-aligned with names.
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentType.getProperties");
            Journal.parameterIn( component);
            Journal.parameterArrayIn(names);
            Journal.endParameter();
        }

        ICCT stub = getStub();

        String[] propertyValues = null;

        stringValueSeq_tHolder avalue = null;

        if ( Debug.isOn("*property") ) {
            if ( names != null ) {
                Debug.println(2, "Getting "+ names.length +" properties for "+
                              component.getClass().getName() +" object "+
                              component.getUid());
                for ( int i = 0; i < names.length; ++i )
                {
                    if ( Debug.isOn( getDebugTokens(component, names[i], "property,getproperty") ) )  {
                        if ( i == 0 ) {
                            Debug.println(2, names[i]);
                        }
                        else {
                            Debug.println(2, ", "+names[i]);
                        }
                    }
                }
            }
        }

        try  {
            avalue = new stringValueSeq_tHolder();

            // getBytes throws UnsupportedEncodingException for an unknown server encoding name.
            // That exception is caught separately but wrapped the same way as any other failure.
            stub.getProperties(component.uid.getBytes(getServerEncodingName()),
                               SequenceHelper.toByteSequenceArray(names, getServerEncodingName()),
                               avalue);

            propertyValues = SequenceHelper.toStringArray(avalue, getServerEncodingName());

            // The cache is updated only after the whole reply has decoded, so a failed decode
            // leaves the component's cache untouched.
            component.updateProperties( names, propertyValues, false);

        }
        catch (UnsupportedEncodingException usee) {
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(usee);
            }
            throw new IMANException(usee);
        }
        catch (Exception mnfe) {
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(mnfe);
            }
            throw new IMANException(mnfe);
        }

        if ( Debug.isOn() )
        {
            // This indexes names by the length of the returned values, so it assumes the server
            // returns exactly one value per requested name.
            for ( int i = 0; i < propertyValues.length; ++i ) {
                if ( Debug.isOn( getDebugTokens(component, names[i], "property,getproperty") ) )  {
                    Debug.println(2, "property ["+names[i]+"] value has "+
                                  "value ["+ (propertyValues[i] == null ? "null" : propertyValues[i]) +"] for "+
                                  component.getClass().getName() +" object "+
                                  component.uid);
                }
            }

        }

        if ( Journal.assertActive() ) {
            Journal.returnValueArray("PropertyValues", propertyValues);
            Journal.endMethod();
        }

        return propertyValues;
    }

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

        ICCT pProxy = getStub();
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
        ICCT pProxy = getStub();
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
	            case IMANProperty.PROP_char:
					data.char_value( properties[i].getCharValue() );
					break;
				case IMANProperty.PROP_date:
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
				case IMANProperty.PROP_double:
					data.double_value( properties[i].getDoubleValue() );
					break;
				case IMANProperty.PROP_float:
					data.float_value( properties[i].getFloatValue() );
					break;
				case IMANProperty.PROP_int:
					data.long_value( properties[i].getIntValue() );
					break;
				case IMANProperty.PROP_logical:
					data.boolean_value( properties[i].getLogicalValue() );
					break;
				case IMANProperty.PROP_string:
				case IMANProperty.PROP_long_string: // string values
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
				case IMANProperty.PROP_short:
					data.short_value( properties[i].getShortValue() );
					break;
				case IMANProperty.PROP_typed_reference:
					 IMANComponent ref = properties[i].getReferenceValue();
					 // A null reference leaves the union at its default, so the server receives an
					 // unset value rather than a uid.
					 if( ref != null )
						data.typedRef_value( SequenceHelper.toUidValue(ref.getUid(),
	    					ref.getIMANSession().getServerEncodingName())
	    					);
					break;

				case IMANProperty.PROP_untyped_reference:
					 ref = properties[i].getReferenceValue();
					 if( ref != null )
	     		  	 	data.untypedRef_value( SequenceHelper.toUidValue(ref.getUid(),
	     					ref.getIMANSession().getServerEncodingName())
	     					);
					 break;

				case IMANProperty.PROP_external_reference:
					ref = properties[i].getReferenceValue();
					if( ref != null )
						data.externalRef_value( SequenceHelper.toUidValue(ref.getUid(),
							ref.getIMANSession().getServerEncodingName()));
					break;

				case IMANProperty.PROP_note:
					actual_value = new stringValue_u();
					actual_value.__default();
	                value = (properties[i].getNoteValue());
	                if(value != null && value.length() > 0 )
	                {
	            		actual_value.string_value( value.getBytes(encode) );
	                }
	                data.note_value( actual_value );
					break;

				case IMANProperty.PROP_typed_relation:
					 ref = properties[i].getReferenceValue();
			  	 	 if( ref != null )
			  	 	 	data.typedRelation_value( SequenceHelper.toUidValue(ref.getUid(),
			  	 			ref.getIMANSession().getServerEncodingName())
			  	 			);
			  	 	 break;

				case IMANProperty.PROP_untyped_relation:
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

        ICCT pProxy = getStub();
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
    			case IMANProperty.PROP_char:
    			case IMANProperty.PROP_string:
    			case IMANProperty.PROP_note:
    			case IMANProperty.PROP_long_string:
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
    			case IMANProperty.PROP_date:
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
    			case IMANProperty.PROP_double: {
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
    			case IMANProperty.PROP_float:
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
    			case IMANProperty.PROP_int:
    			case IMANProperty.PROP_short:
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
    			case IMANProperty.PROP_logical:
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
    			case IMANProperty.PROP_typed_reference:
    			case IMANProperty.PROP_untyped_reference:
    			case IMANProperty.PROP_external_reference:
    			case IMANProperty.PROP_typed_relation:
    			case IMANProperty.PROP_untyped_relation:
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
            IMANPropertyDescriptor descriptor = (IMANPropertyDescriptor) e.nextElement();
            if(descriptor.isDisplayable())
            	pde[ i++ ] = descriptor;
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
       			new IMANPropertyDescriptor[propertyNames.length];
       		for (int i = 0; i < propertyNames.length; i++)
       			propertyDescriptors[i] = (IMANPropertyDescriptor) this.propertyDescriptors.get(propertyNames[i]);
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
            	// holds a non-null entry and its discriminator is true. Anything else with a known
            	// descriptor is read as data. Errors become an IMANException stored under the property name, and nothing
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
	            		realComponent.updateIMANProperty(propertyNames[i], e);
                    }
                    catch(UnsupportedEncodingException e)
                    {
                    }
            	}
            	else if(propertyDescriptors[i] != null)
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
	    					case IMANProperty.PROP_string:
	    					case IMANProperty.PROP_long_string:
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
	    					
	    					case IMANProperty.PROP_logical:  // boolean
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
	    					case IMANProperty.PROP_char:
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
	    					case IMANProperty.PROP_date:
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
	    					
	    					case IMANProperty.PROP_float:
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
	    					
	    					case IMANProperty.PROP_double:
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
	    					
	    					case IMANProperty.PROP_untyped_relation:  // references and relations
	    					case IMANProperty.PROP_typed_relation:
	    					case IMANProperty.PROP_untyped_reference:
	    					case IMANProperty.PROP_typed_reference:
	    					case IMANProperty.PROP_external_reference:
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
	    					case IMANProperty.PROP_short:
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
	    					
	    					case IMANProperty.PROP_int:  // long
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

    /**
     * Sends all given property values of comp to the server in one call, then updates comp from
     * the reply and fires change events.
     */
    void setIMANProperties(IMANComponent comp, IMANProperty[] props) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.setIMANProperties");
      Journal.parameterIn(comp);
      Journal.parameterArrayIn(props);
      Journal.endParameter();
    }
    // Null or empty input returns before the stub is used: nothing is sent and no event fires.
    if (props == null || props.length <= 0) {
      if (Journal.assertActive()) {
        Journal.endMethod();
      }
      return;
    }
    ICCT stub = getStub();
    int propCount = props.length;
    propertyData_u[] propValues = new propertyData_u[propCount];
    String propIds[] = new String[propCount];
    IMANPropertyDescriptor propDesc[] = new IMANPropertyDescriptor[propCount];
    IMANProperty prop = null;
    stringValueSeq_tHolder failedPropertyNamesHolder;

    try {
      // Build up the input arguments
      for (int i=0; i<propCount; i++) {
        prop = props[i];
        propIds[i] = prop.getPropertyName();
        propertyData_u pom_Value = new propertyData_u();
         // Start from the default state so that branches which set nothing, such as the default
         // case or null inputs, still send an initialised union.
         pom_Value.__default();
        propDesc[i] = prop.getPropertyDescriptor();
        // The descriptor type selects which union member carries the value, and isArray picks its
        // scalar or array form. Types 8 and 15 share the string path; 9, 10, 11, 13 and 14 share
        // the reference path and differ only in the member set. An unlisted type is sent in its
        // default state.
        switch(propDesc[i].getType()) {
          case IMANProperty.PROP_char:
            if (propDesc[i].isArray()) {
              stringValue_u[] s_stringValue = prop.getStringValueArrayHolder().value;
              charValue_u[] c_charValue = new charValue_u[s_stringValue.length];
              String encoding = comp.getServerEncodingName();
              for (int j=0; j<s_stringValue.length; j++) {
                char chr = 0;
                if (s_stringValue[j].is_string_value()) {
                  // Each string is decoded with the component's server encoding and only its first
                  // character is kept. An entry that holds no string value is sent as char 0.
                  char chars[] = (
                      new String(s_stringValue[j].string_value(),
                                 encoding)
                      ).toCharArray();
                  chr = chars[0];
                }
                c_charValue[j] = new charValue_u();
                c_charValue[j].char_value(chr);
              }
              pom_Value.char_value_array(c_charValue);
            } else {
              pom_Value.char_value(prop.getCharValue());
            }
            break;
          case IMANProperty.PROP_date:
            if (propDesc[i].isArray()) {
              Date dates[] = prop.getDateValueArray();
              int count = dates.length;
              stringValue_u[] strDates = new stringValue_u[count];
              for (int j=0; j<count; j++) {
                // Dates are sent as strings from IMANDateEncoder, encoded with the server
                // encoding.
                String dateString = IMANDateEncoder.getDateString(dates[j]);
                strDates[j] = new stringValue_u();
                strDates[j].string_value(dateString.getBytes(comp.getServerEncodingName()));
              }
              pom_Value.date_value_array(strDates);
            } else {
              Object v = prop.getPropertyData();
              stringValue_u dateValue = new stringValue_u();
              dateValue.__default();
              // A null or empty date leaves dateValue in its default state instead of carrying
              // zero bytes.
              if ((String) v != null && ((String) v).length() > 0) {
                dateValue.string_value(v.toString().getBytes(getServerEncodingName()));
              }
              pom_Value.date_value(dateValue);
            }
            break;
          case IMANProperty.PROP_double:
            if (propDesc[i].isArray()) {
              pom_Value.double_value_array(prop.getDoubleValueArrayHolder().value);
            } else {
              pom_Value.double_value(prop.getDoubleValue());
            }
            break;
          case IMANProperty.PROP_float:
            if (propDesc[i].isArray()) {
              pom_Value.float_value_array(prop.getFloatValueArrayHolder().value);
            } else {
              pom_Value.float_value(prop.getFloatValue());
            }
            break;
          case IMANProperty.PROP_int:
            if (propDesc[i].isArray()) {
              pom_Value.long_value_array(prop.getIntValueArrayHolder().value);
            } else {
              pom_Value.long_value(prop.getIntValue());
            }
            break;
          case IMANProperty.PROP_logical:
            if (propDesc[i].isArray()) {
              pom_Value.boolean_value_array(prop.getLogicalValueArrayHolder().value);
            } else {
              pom_Value.boolean_value(prop.getLogicalValue());
            }
            break;
          case IMANProperty.PROP_short:
            if (propDesc[i].isArray()) {
              pom_Value.short_value_array(prop.getIntValueArrayHolder().value);
            } else {
              pom_Value.short_value(prop.getShortValue());
            }
            break;
          case IMANProperty.PROP_string:
          case IMANProperty.PROP_long_string:
            if (propDesc[i].isArray()) {
              pom_Value.string_value_array(prop.getStringValueArrayHolder().value);
            } else {
              stringValue_u pomString = new stringValue_u();
              pomString.__default();
              String test = prop.getStringValue();
              // Null and empty strings both leave pomString in its default state, so the server
              // receives the same value for either.
              if (test != null && test.length() > 0) {
                pomString.string_value(test.getBytes(getServerEncodingName()));
              }
              pom_Value.string_value(pomString);
            }
            break;
          case IMANProperty.PROP_typed_reference:
            if (propDesc[i].isArray()) {
              pom_Value.typedRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              // A null reference is sent as a uidValue_u with no uid set; the other reference
              // types below handle null the same way.
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.typedRef_value(pomRef);
            }
            break;
          case IMANProperty.PROP_untyped_reference:
            if (propDesc[i].isArray()) {
              pom_Value.untypedRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.untypedRef_value(pomRef);
            }
            break;
          case IMANProperty.PROP_external_reference:
            if (propDesc[i].isArray()) {
              pom_Value.externalRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.externalRef_value(pomRef);
            }
            break;
          case IMANProperty.PROP_note:
            if (propDesc[i].isArray()) {
              pom_Value.note_value_array(prop.getNoteValueArrayHolder().value);
            } else {
              stringValue_u pomString = new stringValue_u();
              pomString.__default();
              String test = prop.getNoteValue();
              if (test != null && test.length() > 0) {
                pomString.string_value(test.getBytes(getServerEncodingName()));
              }
              pom_Value.note_value(pomString);
            }
            break;

          case IMANProperty.PROP_typed_relation:
            if (propDesc[i].isArray()) {
              pom_Value.typedRelation_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.typedRelation_value(pomRef);
            }
            break;
          case IMANProperty.PROP_untyped_relation:
            if (propDesc[i].isArray()) {
              pom_Value.untypedRelation_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.untypedRelation_value(pomRef);
            }
            break;
          default:
            break;
        }
        // propValues, propIds and propDesc are filled at the same index, and both loops below rely
        // on that alignment.
        propValues[i] = pom_Value;
      }

      failedPropertyNamesHolder = new stringValueSeq_tHolder();
      stub.setIMANProperties(comp.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(propIds,
                                                                    getServerEncodingName()),
                                 propValues,
                                 failedPropertyNamesHolder);
    } catch(Exception e) {

        IMANException ik = new IMANException(e);
        if (Journal.assertActive()) {
        Journal.printStackTrace(ik);
      }

      // Any failure while building or sending the request clears the cached value of every valid
      // property name before rethrowing, so no property keeps a cached value the server may not
      // have taken.
      for(int i=0;i<propCount;i++) {
        if (isValidPropertyName(props[i].getPropertyName()))
          comp.clearCache(props[i].getPropertyName());
      }
      throw ik;
    }
    // Apply the server's result for each property to the component
    for (int i=0; i<propCount; i++) {
      String failedPropName = null;
      IMANProperty tmpProp = props[i];
      if (isValidPropertyName(propIds[i])) {
        try {
          // The server's reply is read at the same index as the request, so it has to hold one
          // entry per property in the order sent. An entry without a string value leaves
          // failedPropName null. A decoding failure here is rethrown after earlier properties in
          // this loop have already been updated and their events fired.
          if (failedPropertyNamesHolder.value[i].is_string_value())
            failedPropName = SequenceHelper.toString(failedPropertyNamesHolder.value[i].string_value(),
                                                     comp.getServerEncodingName());
        } catch (Exception e) {
          IMANException ik = new IMANException(e);
          if (Journal.assertActive()) {
            Journal.printStackTrace(ik);
          }
          throw ik;
        }

        tmpProp.setUIFValue(failedPropName);
        // Array properties are updated from the property object itself; scalar ones from the value
        // actually sent, together with the failed name.
        if (propDesc[i].isArray()) {
          comp.updateIMANProperty(propIds[i], tmpProp);
        } else {
          comp.updateIMANProperty(propIds[i], propDesc[i], failedPropName, propValues[i]);
        }
        comp.firePropertyChangeEvent(propIds[i]);
      } else {

        // A name rejected by isValidPropertyName gets no per-property update, only a general
        // component change event.
        comp.fireComponentChangeEvent();
      }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Locking goes through refresh with flag 1; unlock uses 0 on the same path.
     */
    void lock(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.lock");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    refresh(comp, 1);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    void unlock(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.unlock");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    refresh(comp, 0);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Saves comp on the server by uid. The debug line is printed only after the call succeeds, and
     * any failure, encoding included, is wrapped in IMANException.
     */
    void save(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.save");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    ICCT stub = getStub();
    try {
      stub.save(comp.uid.getBytes(getServerEncodingName()));

      if (Debug.isOn("save,lock,unlock,refresh,IMANComponent,kernel")) {
        Debug.println("Saved component " + comp.getUid() +
                      "[" + comp.toString() + "] , Type [" + comp.getType() + "]");
      }

    } catch (Exception e) {
      if (Journal.assertActive()) {
        Journal.printStackTrace(e);
      }
      IMANException ik = new IMANException(e);
      throw ik;
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Removes one child from the typeName relation of comp on the server, then clears that
     * relation's cache and fires a child count event.
     */
    void remove(IMANComponent comp, String typeName, IMANComponent child) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.remove");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.endParameter();
    }

      // When linkCADtoPart returns true the method ends at once: no server removal, cache clear or
      // event happens here.
      if (IMANComponentPartProxy.linkCADtoPart(getSession(),comp,new IMANComponent[]{child},false)) {
          return;
      }

      ICCT stub = getStub();
      String uids[] = new String[1];
      uids[0] = child.uid;
      uidValue_u v = new uidValue_u();
      try {
          if(comp != null)
            v.uid_value(comp.getUid().getBytes(getServerEncodingName()));
      } catch (UnsupportedEncodingException ex) {
          IMANException ik = new IMANException(ex);
          throw ik;
      }
      try {

          stub.removeRelated(v, typeName.getBytes(getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(uids,
                                                                getServerEncodingName())
              );
      } catch (Exception e) {
          if (Journal.assertActive()) {
        Journal.printStackTrace(e);
      }
      IMANException ik = new IMANException(e);
      // wrap it inside an IMANException
      throw ik;
    }

    if (Debug.isOn()) {
        if (Debug.isOn(getDebugTokens(comp, typeName, "related,children"))) {
          Debug.println(2,"Removed " + child.getClass().getName() + " object " +
            child.uid + " [" + child.toString() +
            "], type [" + child.getType() + "]" +
            "\n   " +
            "from relationType [" + typeName + "] of " +
            comp.getClass().getName() + " object " + comp.uid);
        }
    }
    // The relation cache is cleared before the child count event, so listeners that read typeName
    // in response do not get the old list.
    comp.clearCache(typeName);
    comp.fireChildCountChange(typeName);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Moves children within comp to index through moveOp, then refreshes comp.
     */
    void move(IMANComponent comp, IMANComponent[] children, int index) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterArrayIn(children);
      Journal.parameterIn(index);
      Journal.endParameter();
    }

    IMANComponent targetComp = new IMANComponent();
    targetComp = comp;
    // The server move runs first, then comp is refreshed and a component change event fires, so
    // listeners are notified after the refresh.
    moveOp(comp, children, index);
    targetComp.refresh();
    targetComp.fireComponentChangeEvent();


    if (Journal.assertActive()) {
      Journal.endMethod();
    }

  }
    /**
     * Sends the uids of children to the server to be moved to index under comp; any failure is
     * wrapped in IMANException.
     */
    void moveOp(IMANComponent comp, IMANComponent[] children, int index) throws IMANException {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentType.insertRelated");
      }

      // The token string is built only while debugging is on; otherwise the empty string is passed
      // to Debug.isOn below.
      String debugTokens = Debug.isOn()?getDebugTokens(comp, "related,children"):"";

      ICCT stub = getStub();
      int count = children.length;
      String uids[] = new String[count];
      for (int i=0; i<count; i++) {
        // Collection stops at the first null child; the later slots of uids stay null and are
        // still sent.
        if (children[i] == null) {
          break;
        } else {
          uids[i] = children[i].uid;
        }
      }
      try {
        stub.moveOp(comp.uid.getBytes(getServerEncodingName()),
                   SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()),
                   index
                   );
      } catch (Exception e) {
        IMANException ik = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.endMethod();
          Journal.printStackTrace(ik);
        }
        // wrap it inside an IMANException
        throw ik;
      }
      if (Debug.isOn(debugTokens)) {
        for (int i=0; i<count; i++) {
          IMANComponent child = children[i];
          Debug.println(2,"Inserted " + child.getClass().getName() + " object " +
                        child.uid + " [" + child.toString() +
                        "], type [" + child.getType() + "]");
        }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
  /**
   * Removes several children from the typeName relation of comp and always fires the child count
   * event.
   */
  void remove(IMANComponent comp, String typeName, IMANComponent children[]) throws IMANException {
    remove (comp, typeName, children, true);
  }

  void remove(IMANComponent comp, String typeName, IMANComponent children[], boolean fireCCE) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.remove");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterArrayIn(children);
      Journal.endParameter();
    }

      // As in the single-child remove, a true result from linkCADtoPart ends the call before
      // anything is sent.
      if (IMANComponentPartProxy.linkCADtoPart(getSession(),comp,children,false)) {
          return;
      }
      ICCT stub = getStub();
      int count = children.length;
      String uids[] = new String[count];
      for (int i=0; i<count; i++) {
        uids[i] = children[i].uid;
      }
      try {
          uidValue_u v = new uidValue_u();
          // comp may be null here. The uid value is then left unset, the debug line prints empty
          // names, and the cache clear and event below are skipped.
          if (comp != null)
              v.uid_value(comp.getUid().getBytes(getServerEncodingName()));

          stub.removeRelated(v, typeName.getBytes(getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(uids, getServerEncodingName())
              );
      } catch(UnsupportedEncodingException ex) {
          if (Journal.assertActive()) {
              Journal.printStackTrace(ex);
          }
          IMANException ik = new IMANException(ex);
          throw ik;
      } catch (Exception e) {
          if (Journal.assertActive()) {
              Journal.printStackTrace(e);
          }
          IMANException ik = new IMANException(e);
          // wrap it in an IMANException
          throw ik;
      }
      if (Debug.isOn() && Debug.isOn(getDebugTokens(comp, typeName, "related,children"))) {
        for (int i=0; i<count; i++) {
          IMANComponent child = children[i];

          Debug.println(2,"Removed " + child.getClass().getName() + " object " +
                        child.uid + " [" + child.toString() +
                        "], type [" + child.getType() + "]");
        }
          Debug.println(2,"   " +
                        "from relationType [" + typeName + "] of " + (comp != null ? comp.getClass().getName() : "") + " object " +
                        ", uid "+ (comp != null ? comp.getUid() : ""));
      }
      if (comp != null) {
          comp.clearCache(typeName);
          // With fireCCE false the cache is still cleared, but listeners get no child count event.
          // The three-argument overload passes true.
          if (fireCCE)
              comp.fireChildCountChange(typeName);
      }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * This method removes the specified child component in the given relationType
   * and destroys the child component. Outside the event dispatch thread the
   * removal is run synchronously through
   * javax.swing.SwingUtilities#invokeAndWait(Runnable).
   * @param parentComp the parent component owning the child component.
   * @param relType the relation type of the child component.
   * @param childComp the child component to be removed and destroyed.
   * @throws IMANException in case of any error.
   */
  public void removeAndDestroy(final IMANComponent parentComp, final String relType,
                               final IMANComponent childComp)
      throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.removeAndDestroy");
      Journal.parameterIn(parentComp);
      Journal.parameterIn(relType);
      Journal.parameterIn(childComp);
      Journal.endParameter();
    }
    if (Debug.isOn("delete,imancomponent,cache,kernel")) {
      Debug.println("IMANComponentType.removeAndDestroy(parentComp [" + parentComp +
                    ", context [" + relType + "], childComp [" + childComp + "])");
    }

    if (HeadCheck.isHeadless()) {
        doRemoveAndDestroy(parentComp, relType, childComp);
    } else {
        // invokeAndWait throws an Error when called on the event dispatch thread, so work already
        // on that thread, or with no display at all, runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            doRemoveAndDestroy(parentComp, relType, childComp);
        } else {
            final RemoveDestroyProcess process = new RemoveDestroyProcess(parentComp,
                relType, childComp);
            try {
                // Blocks this thread until the process has run on the event dispatch thread.
                // InterruptedException and InvocationTargetException are wrapped in IMANException.
                SwingUtilities.invokeAndWait(process);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IMANException(ex);
            }
            // The removal's own failure is kept by the process and is checked only after
            // invokeAndWait returns.
            if (process.getDeleteException() != null) {
                throw new IMANException(process.getDeleteException());
            }
        }
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }

  }

  /**
   * This method removes the specified child components in the given relationType
   * and destroys the child components. Outside the event dispatch thread the
   * removal is run synchronously through
   * javax.swing.SwingUtilities#invokeAndWait(Runnable).
   * @param parentComp the parent component owning the child components.
   * @param relType the relation type of the child components.
   * @param childComp the array of child components to be removed and destroyed.
   * @return Hashtable the error table of the removal.
   * @throws IMANException in case of any error.
   */
  public Hashtable removeAndDestroy(final IMANComponent parentComp,
                                    final String relType, final IMANComponent[] childComp)
      throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.removeAndDestroy");
      Journal.parameterIn(parentComp);
      Journal.parameterIn(relType);
      Journal.parameterIn(childComp);
      Journal.endParameter();
    }
    if (Debug.isOn("delete,imancomponent,cache,kernel")) {
      Debug.println("IMANComponentType.removeAndDestroy(parentComp [" + parentComp +
                    ", context [" + relType + "], childComps size [" + childComp.length +
                    "])");
    }

    Hashtable table = null;
    if (HeadCheck.isHeadless()) {
        table = doRemoveAndDestroy(parentComp, relType, childComp);
    } else {
        if (SwingUtilities.isEventDispatchThread()) {
            table = doRemoveAndDestroy(parentComp, relType, childComp);
        } else {
            final RemoveDestroyProcess process = new RemoveDestroyProcess(parentComp,
                relType, childComp);
            try {
                SwingUtilities.invokeAndWait(process);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IMANException(ex);
            }
            if (process.getDeleteException() != null) {
                throw new IMANException(process.getDeleteException());
            }
            // The error table is read from the process only after it has finished. On the direct
            // paths it is whatever doRemoveAndDestroy returns.
            table = process.getErrorTable();
        }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
    return table;
  }


  /**
   * Adds one child through insertRelated with index -1, the same index the array overload uses.
   */
  void add(IMANComponent comp, String typeName, IMANComponent child) throws IMANException {
    add (comp, typeName, child, true);
  }

  /**
   * fireCCE is forwarded to insertRelated; the three-argument overload passes true.
   */
  void add(IMANComponent comp, String typeName, IMANComponent child, boolean fireCCE) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.endParameter();
    }
    IMANComponent children[] = new IMANComponent[1];
    children[0] = child;
      insertRelated(comp, typeName, children, -1, fireCCE);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  void add(IMANComponent comp, String typeName, IMANComponent children[]) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterArrayIn(children);
      Journal.endParameter();
    }
    insertRelated(comp, typeName, children, -1);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  void add(IMANComponent comp, String typeName, IMANComponent child, int index) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.parameterIn(index);
      Journal.endParameter();
    }
    // A null child is ignored here before anything is sent; the other add overloads pass it on.
    if (child == null)
      return;
    IMANComponent children[] = new IMANComponent[1];
    children[0] = child;
    insertRelated(comp, typeName, children, index);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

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
					IMANcomp = (eventDefinitionTypeObjectTobe[i]);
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
	/**
	 * Runs doDelete for delete() through SwingUtilities.invokeAndWait. Runnable.run cannot throw a
	 * checked exception, so an IMANException is kept here and rethrown by the caller once the
	 * event thread has finished.
	 */
	private class DeleteProcess implements Runnable {
		private IMANComponent componentToBeDeleted = null;
		private IMANException deleteException = null;
		public DeleteProcess(IMANComponent componentToBeDeleted) {
			this.componentToBeDeleted = componentToBeDeleted;
		}
		public IMANException getDeleteException() {
			return deleteException;
		}
		public void run() {
			try {
				doDelete(componentToBeDeleted);
			} catch (IMANException ce) {
				// Kept so delete() can rethrow it after invokeAndWait returns. It stays null when
				// the deletion succeeds.
				deleteException = ce;
				if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(ce);
			}
		}
	}

    /**
     * Inserts the members into the given relation of the object on the server
     * and, if related caching is enabled, updates the cached property.
     * @param object the component owning the relation
     * @param refName the relation name
     * @param members the components to insert
     * @param count passed on to the server
     * @param fireChildCountChangeEvent whether to fire a child count change
     * @throws IMANException if the relation name is invalid or the server call fails
     */
    void insertRelated(IMANComponent object, String refName, IMANComponent[] members,  int count, boolean fireChildCountChangeEvent) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.insertRelated");
            Journal.endParameter();
        }
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        if (!isValidPropertyName(refName))
        {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidRelationType");
            // a null relation name is reported as an insertion that is not allowed
            if (refName != null)
            {
                // For example, refName "abc" gives "[abc] - " followed by the registry text and
                // the object's toString().
                invalidPropertyNameMessage = "[" + refName + "] - " + invalidPropertyNameMessage + " " + object.toString();
            }
            else
            {
                String insertNotAllowedMessage = getSession().getRegistry().getString("insertNotAllow");
                invalidPropertyNameMessage = insertNotAllowedMessage + " " + object.toString();
            }        	
        	IMANException imanException = new IMANException(invalidPropertyNameMessage);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        ICCT proxy = getStub();
        String[] memberUids = new String[members.length];
        for (int index = 0; index < memberUids.length; index++)
        {
        	// Filling stops at the first null member. That slot and every later one stay null in
        	// memberUids, even if later members are set.
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
        }
        // Out parameters filled by the server call. Their values are read only after
        // proxy.insertRelated returns.
        uidSeqValue_uHolder unassignmentUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder unassignmentUniqueTypeUids = new uidSeqValue_uHolder();
        try
        {
            // Any failure here, including an unsupported encoding, reaches the caller as an
            // IMANException, and the cache is left untouched.
            proxy.insertRelated(object.uid.getBytes(session.getServerEncodingName()), 
                            refName.getBytes(getServerEncodingName()),
                            SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()),
                            count, unassignmentUids, unassignmentUniqueTypeUids);
        }
        catch (Exception exception)
        {
            IMANException imanException = new IMANException(exception);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        if (Debug.isOn(debugToken))
        {
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        // Read once from the registry, with "YES" as the default, and reused by the other relation
        // methods. Any other value, compared case-insensitively, leaves the cached property alone.
        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
	        // we will construct an IMANProperty from the data retrieved and update it into the parent
	        Vector oldProperties = new Vector();
			uidValueSeq_tHolder newMembers = null;
			uidValueSeq_tHolder oldMembers = null;
			try
			{
				// The cached property is rebuilt from what the server returned, not from the
				// members passed in.
				String[] newMemberUids = SequenceHelper.toUidArray(unassignmentUids.value, getServerEncodingName());
				String[] newMemberTypeUids = SequenceHelper.toUidArray(unassignmentUniqueTypeUids.value, getServerEncodingName());
	            newMembers = new uidValueSeq_tHolder();
	        	oldMembers = new uidValueSeq_tHolder();
	            SequenceHelper.setUidArray(newMembers, newMemberUids, getServerEncodingName());
	            SequenceHelper.setUidArray(oldMembers, newMemberTypeUids, getServerEncodingName());
			}
			catch (UnsupportedEncodingException unsupportedEncodingException)
			{
				throw new IMANException(unsupportedEncodingException);
			}
			
				// The property vector is a pair: element 0 holds the member uids and element 1
				// their type uids, as in setRelated and changeRelation.
				oldProperties.addElement(newMembers);
				oldProperties.addElement(oldMembers);
			object.updateIMANProperty(refName, oldProperties);
			// The count event comes only after the cached property has been updated, so listeners
			// read the new members.
			if( fireChildCountChangeEvent  )
			{
				object.fireChildCountChange(refName);
			}

        }        
        if (Journal.assertActive()) Journal.endMethod();
    }

    /*
     * Inserts the members into the relation, firing the child count change.
     */
    Hashtable insertRelatedChunk(IMANComponent object, String refName, IMANComponent[] members, int count)
    throws IMANException
    {
    	// The child count change is always fired from this overload.
    	return insertRelatedChunk(object, refName, members, count, true);
    }

    /*
     * Inserts the members into the relation. Returns the server-reported exceptions
     * keyed by object uid, or null if there are none or the CAD link handled the insertion.
     */
    Hashtable insertRelatedChunk(IMANComponent object, String refName, IMANComponent[] members,  int count, boolean fireChildCountChangeEvent) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.insertRelatedChunk");
            Journal.endParameter();
        }
        // Link the CAD part to the part; if that handled it, there is nothing more to do.
        if(IMANComponentPartProxy.linkCADtoPart(this.getSession(), object, members, true))
        {
        	// When linkCADtoPart handles the insertion, there is no refName check, no server
        	// insert, no cache update and no child count event, and the result is null.
        	return null;
        }
        
        Hashtable hashtable = null;
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        if (!isValidPropertyName(refName))
        {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidRelationType");
            // a null relation name is reported as an insertion that is not allowed
            if (refName != null)
            {
                invalidPropertyNameMessage = "[" + refName + "] - " + invalidPropertyNameMessage + " " + object.toString();
            }
            else
            {
                String insertNotAllowedMessage = getSession().getRegistry().getString("insertNotAllow");
                invalidPropertyNameMessage = insertNotAllowedMessage + " " + object.toString();
            }        	
        	IMANException imanException = new IMANException(invalidPropertyNameMessage);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        ICCT proxy = getStub();
        String[] memberUids = new String[members.length];
        for (int index = 0; index < memberUids.length; index++)
        {
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
        }
        uidSeqValue_uHolder unreliableAssignmentUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder unreliableAssignmentUniqueTypeUids = new uidSeqValue_uHolder();
        errorInfoSeqValue_uHolder errorInfo = new errorInfoSeqValue_uHolder();
        try
        {
            // The out parameters and errorInfo are filled by the server. Per-object failures come
            // back in errorInfo instead of being thrown.
            proxy.insertRelatedChunk(object.uid.getBytes(session.getServerEncodingName()), 
                        					refName.getBytes(getServerEncodingName()), 
                        					SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()), 
                        					count,
                        					unreliableAssignmentUids, unreliableAssignmentUniqueTypeUids, 
                        					errorInfo);
        }
        catch (Exception exception)
        {
            IMANException imanException = new IMANException(exception);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        if (Debug.isOn(debugToken))
        {
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
	        // we will construct an IMANProperty from the data retrieved and update it into the parent
	        Vector oldProperties = new Vector();
			uidValueSeq_tHolder newMembers = null;
			uidValueSeq_tHolder oldMembers = null;
			try
			{
				String[] newMemberUids = SequenceHelper.toUidArray(unreliableAssignmentUids.value, getServerEncodingName());
				String[] newMemberTypeUids = SequenceHelper.toUidArray(unreliableAssignmentUniqueTypeUids.value, getServerEncodingName());
	            newMembers = new uidValueSeq_tHolder();
	        	oldMembers = new uidValueSeq_tHolder();
	            SequenceHelper.setUidArray(newMembers, newMemberUids, getServerEncodingName());
	            SequenceHelper.setUidArray(oldMembers, newMemberTypeUids, getServerEncodingName());
			}
			catch (UnsupportedEncodingException unsupportedEncodingException)
			{
				throw new IMANException(unsupportedEncodingException);
			}
			
				oldProperties.addElement(newMembers);
				oldProperties.addElement(oldMembers);
			object.updateIMANProperty(refName, oldProperties);
			if( fireChildCountChangeEvent  )
			{
				object.fireChildCountChange(refName);
			}

        }        
      
        
        if (errorInfo != null)
        {
			// Construct and return the exceptions.
	     	errorInfoSeqValue_u seq_u = errorInfo.value;
	    	IMANException imanException = null;
	    	// When the discriminator is false, no error list came back and null is returned.
	    	if (seq_u.discriminator())
	    	{
	    		String objectKey = null;
	    		errorInfo_s[] errorInfo_sarr = seq_u.seqValue();
			  	for (int index = 0; index < errorInfo_sarr.length; index++)
			  	{
			  		try
			  		{
				  		objectKey = SequenceHelper.toString(errorInfo_sarr[index].objUid, getIMANSession().getServerEncodingName());
						int[] errorInfoSeverities = errorInfo_sarr[index].errorSeverities;
						int[] errorInfoCodes = errorInfo_sarr[index].errorCodes;
						String[] errorInfoStrings = SequenceHelper.toStringArray(errorInfo_sarr[index].errorStrings, getIMANSession().getServerEncodingName());
						imanException = new IMANException(errorInfoSeverities, errorInfoCodes, errorInfoStrings);
	
						// The table is created only on the first error, so a call with no errors
						// returns null. If two entries share a uid, the later exception replaces
						// the earlier one.
						if (hashtable == null) hashtable = new Hashtable();
						hashtable.put(objectKey, imanException);
			  		} catch (UnsupportedEncodingException e) {
			  			// An encoding failure here discards the exceptions gathered so far, even
			  			// though the insertion itself already went through.
			  			throw new IMANException(e);
					}
			  	}
	    	}
        }        
        if (Journal.assertActive()) Journal.endMethod();
        return hashtable;
    }

    /** setRelated() replaces the members of the given relation of the object on the server.
     *  @param object - the component owning the relation
     *  @param refName - the relation whose members are replaced
     *  @param members - the new members of the relation
     *  @throws IMANException if the relation name is invalid or the server call fails
     */
    void setRelated(IMANComponent object, String refName, IMANComponent[] members) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentType.setRelated");
            Journal.endParameter();
        }
        
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        // Checks for a valid refName
        if (!isValidPropertyName(refName)) {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidPropertyName");
            if (refName != null) {
            	invalidPropertyNameMessage = invalidPropertyNameMessage + "[" + refName + "]";
            }
        	// Throwing and catching here gives the journal a stack trace from this point. The
        	// caller gets a fresh exception with the same message.
        	try {
            	throw new IMANException(invalidPropertyNameMessage);
            } catch (Exception e) {
            	IMANException imanException = new IMANException(invalidPropertyNameMessage);
                if (Journal.assertActive()) Journal.printStackTrace(e);
                throw imanException;
            }
        }
        
        ICCT proxy = getStub();
        // Create the arrays to hold the members' uids and the uids of their type components
        String[] memberUids = new String[members.length];
        // Holds each member's type component uid, which is stored with the member uids in the
        // cached property.
        String[] memberCADIds = new String[members.length];

        //load in the uids from the members that will be related to the local object, and their type uids
        for (int index = 0; index < memberUids.length; index++) {
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
            // Each non-null member must have a type component, or this line fails before any
            // server call.
            memberCADIds[index] = members[index].getTypeComponent().getUid();
        }
        
        //set the new uids as the related componentes.
        try {
            proxy.setRelated(object.uid.getBytes(session.getServerEncodingName()),
							refName.getBytes(getServerEncodingName()),
							SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()));
        } catch (Exception exception) {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        
        if (Debug.isOn(debugToken))
        {
            Debug.println("Reset prop [" + refName + "] (count is " + members.length +
                            ") of component "+ object.getUid());
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        
        //if turned on in registry, set the component to its cached property(set everything to the new default)
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
			uidValueSeq_tHolder newMembers = new uidValueSeq_tHolder();
			uidValueSeq_tHolder ids = new uidValueSeq_tHolder();
            // Unlike the insert methods, the cache is built from the client's own uids and not
            // from a server reply.
            SequenceHelper.setUidArray(newMembers, memberUids, getServerEncodingName());
            SequenceHelper.setUidArray(ids, memberCADIds, getServerEncodingName());
            
            Vector prop = new Vector();
			prop.addElement(newMembers);
			prop.addElement(ids);
			
			object.updateIMANProperty(refName, prop);
			// setRelated always fires the child count change when caching is on; there is no flag
			// to turn it off.
			object.fireChildCountChange(refName);
        }        
        
        if (Journal.assertActive()) Journal.endMethod();
    }
    
    
    /** changeRelation() moves the given components from one relation of the object to another on the server.
     *  @param object - the component owning the relations
     *  @param oldRefName - relation the components are moved from
     *  @param newRefName - relation the components are moved to
     *  @param compsToBeInserted - the components to move
     *  @param fireChildCountChangeEvent - whether to fire child count changes for both relations
     *  @throws IMANException if the server call fails
     */
    public void changeRelation(IMANComponent object, String oldRefName,String newRefName, 
    		IMANComponent[] compsToBeInserted, boolean fireChildCountChangeEvent) throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentType.changeRelation");
            Journal.endParameter();
        }
        
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, oldRefName, "related,children") : "";
        
        // The relation names are not validated here. A null oldRefName or newRefName fails inside
        // the server call's try block and is reported as an IMANException.
        ICCT proxy = getStub();
        // Create the array to hold the uids of the components to move
        String[] memberUids = new String[compsToBeInserted.length];
        String encoding = getServerEncodingName();

        //load in the uids from the components to move
        for (int index = 0; index < memberUids.length; index++) {
        	if (compsToBeInserted[index] == null) break;
            memberUids[index] = compsToBeInserted[index].uid;
        }
        
        uidSeqValue_uHolder newUnreliableRemovedUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableRemovedUniqueTypeUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableAssignedUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableAssignedUniqueTypeUids = new uidSeqValue_uHolder();
        //set the new uids as the related componentes.
        try {
        	proxy.changeRelation(object.uid.getBytes(encoding), oldRefName.getBytes(getServerEncodingName()), 
        						newRefName.getBytes(getServerEncodingName()),
        						SequenceHelper.toByteSequenceArray(memberUids, encoding), newUnreliableRemovedUids,
        						newUnreliableRemovedUniqueTypeUids, newUnreliableAssignedUids, 
        						newUnreliableAssignedUniqueTypeUids);
        } catch (Exception exception) {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        
        if (Debug.isOn(debugToken))
        {
            Debug.println("Replace prop [" + oldRefName + "] (count is " + compsToBeInserted.length + ") of component "+ object.getUid());
	        for (int index = 0; index < compsToBeInserted.length; index++) {
	        	IMANComponent member = compsToBeInserted[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   to relationType [" + newRefName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       
        if (cacheRelated == null) {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        
        //if turned on in registry, set the component to its cached property(set everything to the new default)
        try {
            if (cacheRelated.equalsIgnoreCase("YES")){
				Vector prop = new Vector();
				uidValueSeq_tHolder newMembers = new uidValueSeq_tHolder();
				uidValueSeq_tHolder types = new uidValueSeq_tHolder();
				String[] uids = SequenceHelper.toUidArray(newUnreliableAssignedUids.value, encoding);
				String[] uTypeUids = SequenceHelper.toUidArray(newUnreliableAssignedUniqueTypeUids.value, encoding);
				SequenceHelper.setUidArray(newMembers, uids, encoding);
				SequenceHelper.setUidArray(types, uTypeUids, encoding);
				prop.addElement(newMembers);
				prop.addElement(types);
				// The new relation is cached from the assigned uids the server returned.
				object.updateIMANProperty(newRefName, prop);
				//update the old relation from the returned data, or clear its cache if none was returned
				if (newUnreliableRemovedUids.value != null && newUnreliableRemovedUids.value.discriminator()){
					String[] removedUids = SequenceHelper.toUidArray(newUnreliableRemovedUids.value, encoding);
					String[] removedUniqueTypeUids = SequenceHelper.toUidArray(newUnreliableRemovedUniqueTypeUids.value, encoding);
					uidValueSeq_tHolder newRemovedUids = new uidValueSeq_tHolder();
					uidValueSeq_tHolder newRemovedTypeUids = new uidValueSeq_tHolder();
					SequenceHelper.setUidArray(newRemovedUids, removedUids, encoding);
					SequenceHelper.setUidArray(newRemovedTypeUids, removedUniqueTypeUids, encoding);
					prop.removeAllElements();
					prop.addElement(newRemovedUids);
					prop.addElement(newRemovedTypeUids);
					object.updateIMANProperty(oldRefName, prop);
				}
				else{
					object.clearCache(oldRefName);
				}
				// Both relations change size, so both get a count event, the old one first.
				if(fireChildCountChangeEvent){
					object.fireChildCountChange(oldRefName);
					object.fireChildCountChange(newRefName);
				}
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
			throw new IMANException(unsupportedEncodingException);
		}
        if (Journal.assertActive()) Journal.endMethod();
    }
    
    /**
	 * Refreshes the component on the server.
     * @param component <p>The component object to refresh 
     * @param lock 1 when locking, 0 when unlocking; on unlock the cache is cleared and a change event fired
     * @throws IMANException if the server call fails
     */
    protected void	refresh(IMANComponent component, int lock) throws IMANException 
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.refresh");
            Journal.endParameter();
        }
        ICCT proxy = getStub();
        try
        {
            // lock is narrowed to short for the stub. 1 and 0 are the values this method logs and
            // handles.
            proxy.refresh(component.uid.getBytes(session.getServerEncodingName()), (short) lock);
        }
        catch (Exception exception)
        {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        if (Debug.isOn("kernel,imancomponent,refresh,lock,unlock"))
        {
        	if (lock == 1)
        	{
            	Debug.println(2, 
                "LOCKED " + component.getClass().getName() + " object " + component.uid);
        	}
        	else if (lock == 0)
        	{
                Debug.println(2, 
                "UNLOCKED " + component.getClass().getName() + " object " + component.uid);
        	}
       }
	   // Only an unlock clears the cached properties and tells listeners. Any other value leaves
	   // the cache as it was.
	   if (lock == 0)
	   {
	   		component.clearCache();
	   		component.fireComponentChangeEvent();
	   }
        if (Journal.assertActive()) Journal.endMethod();

	}
    
    /**
     * Destroys the component. Outside headless mode, the deletion runs on the
     * event dispatch thread.
 	 * @throws IMANException <p>that gets raised on server side
     */
	protected void delete(IMANComponent component) throws IMANException
	{
		if (HeadCheck.isHeadless())
		{
			doDelete(component);
		}
		else
		{			
			// SwingUtilities.invokeAndWait throws an Error when called from the event dispatch
			// thread, so on that thread the deletion runs directly.
			if (SwingUtilities.isEventDispatchThread())
			{
				doDelete(component);
			}
			else 
			{
				DeleteProcess deleteProcess = new DeleteProcess(component);
				try {
					// Blocks until doDelete has finished on the event thread. An interruption or
					// an unchecked failure inside run() ends up here and is wrapped.
					SwingUtilities.invokeAndWait(deleteProcess);
				} catch (Exception exception) {
					exception.printStackTrace();
					throw new IMANException(exception);
				}
				// A server failure inside run() is wrapped in a second IMANException, so the
				// caller sees the original as its cause.
				if (deleteProcess.getDeleteException() != null) {
					throw new IMANException(deleteProcess.getDeleteException());
				}
			}
		}
	}

	/**
     * <p>
	 * Destroys the component on the server and fires the delete event for the
	 * components the session reports as updated, or for the component itself.
     * </p>
     * @param component
	 * @throws IMANException <p>that gets raised at client calling level
     */
	private void doDelete(IMANComponent component)throws IMANException {
		if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh")){
			String className = component.getClass().getName();
			// The logged name is the class name from ".IMANComponent" on, without the leading dot.
			// For example, "com.velnerix.iman.kernel.IMANComponentItem" gives
			// "IMANComponentItem". Without that marker, indexOf returns -1, the start is 0, and
			// the whole name is printed.
			Debug.printlnUp("Deleting component, name [" + component.toString() + "], uid " + component.getUid() +
						 	", [" + className.substring(className.indexOf(".IMANComponent")+1) +"]");
	
			// used for collecting uids that are deleted so they can be tracked
			Debug.addToDeletedUids(component.getUid(), component.getType());
		}
        if (Journal.assertActive()) Journal.startMethod("IMANComponentProcessType.delete");
        ICCT proxy = getStub();

        try
        {
            // The component is destroyed on the server before any client-side cache removal or
            // event, so a failure here leaves the client untouched.
            proxy.destroy(component.uid.getBytes(session.getServerEncodingName()));
        }
        catch (Exception exception)
        {
            Debug.println("exception", "Caught exception in IMANComponentType.doDelete()");
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
		if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh"))
			Debug.printlnUp("Deleted component " + component.getUid());
        
        //Remove the components reported as updated from the cache and announce their deletion
        Vector v = ((IMANSession) getSession()).getUpdatedComponents(false);
        if (v != null && v.size() != 0)
		{
        	InterfaceAIFComponent[] modifiedComponents = (InterfaceAIFComponent[]) v.elementAt(0);
            if (modifiedComponents.length != 0)
            {
            	component.getComponentManager().removeComponents(modifiedComponents);
            	Debug.println("delete", "*****deleted components removed from cach.");
            	component.getComponentManager().fireAIFComponentDeleteEvent(modifiedComponents);			
            }
            else
            {
            	component.getComponentManager().fireAIFComponentDeleteEvent(component);	
            }
        }
        else
        {
        	component.getComponentManager().fireAIFComponentDeleteEvent(component);
        }
	}

    /**
     * Initialize a type component. IMANComponent.initialize is called first,
     * then the type stub and the property descriptors are set up.
     * 
     * @param stub Type CORBA stub of class IMANComponentType
     * @param componentManager The component manager for this component type.
     * @param uid UID of the type
     * @param origin Class name for the UID.
     * @throws IMANException on communication failure obtaining type.
     */
     void initialize( ObjectReference stub,
                      IMANComponentManager componentManager, 
                      String uid, 
                      String origin)
                throws IMANException
    {
        // Must run first, since the session, uid and server encoding used below all come from the
        // base initialization.
        super.initialize(componentManager, uid, origin);
        componentTypeStub = (ICCT) stub;
        IMANSession session = this.getIMANSession();
        
        // When the type service already caches this type, its name and descriptors are taken from
        // the cache and no server call is made.
        typeObjectInfo = session.getTypeService().getCachedTypeObjectByUid(uid);

        // The object id is read from the stub only when an ORB is present.
        if ((session.getORB() != null))
        {
        
            objectString = componentTypeStub.object_id();
        }

        propertyDescriptors = new Hashtable();

        if (typeObjectInfo != null)
        {
            this.typeName = typeObjectInfo.uif_name;

            IMANPropertyDescriptor [] pds = typeObjectInfo.pds;
            for (int count = 0;  count < pds.length; count++) 
            {
                // Cached descriptors are rebound to this type instance before being indexed by
                // name.
                pds[count].setComponentType(this);
                // Descriptors are keyed by name; a repeated name replaces the earlier entry.
                propertyDescriptors.put(pds[count].getName(), pds[count]);
            }
        }
        else
        {
            try {
      
                // Get the type name and the property names using the type stub
                stringValue_uHolder attributeValue = new stringValue_uHolder();
                stringSeq_tHolder rels = new stringSeq_tHolder();
                stringValueSeq_tHolder uids = new stringValueSeq_tHolder();

                // One call returns the "type_name" attribute together with parallel sequences of
                // property names and identifiers.
                componentTypeStub.getComponentPropertyInfo(this.getUid().getBytes(session.getServerEncodingName()), ("type_name").getBytes(getServerEncodingName()), attributeValue, rels, uids);
                // The type name is set only when the attribute holds a string value; otherwise it
                // stays null.
                if (attributeValue.value.is_string_value())
                    this.typeName = new String(attributeValue.value.string_value(), this.getServerEncodingName());

                String[] propNames = SequenceHelper.toStringArray(rels.value, this.getServerEncodingName());
                String[] identifiers = SequenceHelper.toStringArray(uids.value, this.getServerEncodingName());

                if (Debug.isOn("propertyDescriptor"))
                    Debug.println("Got " + propNames.length + " prop descriptors for uid " + this.getUid() + 
                              ", name [" + this.toString() + "], type [" + this.getType() + "]");

                // Names and identifiers are read pairwise by index.
                for (int count = 0;  count < propNames.length; count++) {
                     IMANPropertyDescriptor propertyDescriptor = new IMANPropertyDescriptor(this, propNames[count], identifiers[count]);
                     propertyDescriptors.put(propNames[count],propertyDescriptor);
                    if (Debug.isOn("propertyDescriptor"))
                        Debug.println(" propertyDescriptor[" + count + "] = [" + propNames[count] + "]");
                }
            }
            catch (Exception ex) { 
                // Any failure, including encoding errors, reaches the caller as IMANException.
                throw new IMANException(ex); 
            }
        }
    }

    /**
     * Removes one component from a relation of the parent and destroys it on the server. The
     * parent may be null, in which case the uid value sent stays unset.
     */
    private void doRemoveAndDestroy(IMANComponent parentComponent, 
                                    String relationType,
                                    IMANComponent targetComponent) throws IMANException
    {
        if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh") )
        {
            // If ".IMANComponent" is absent, indexOf gives -1 and substring(0) keeps the full
            // class name. For example, "com.velnerix.iman.kernel.IMANComponentItem" prints as
            // "IMANComponentItem".
            String className = targetComponent.getClass().getName();
            Debug.printlnUp("Deleting component, name [" + targetComponent.toString() +
                            "], tag " + targetComponent.getUid() + 
                            ", [" + className.substring(className.indexOf(".IMANComponent") + 1) + "]");
            Debug.addToDeletedUids(targetComponent.getUid(), targetComponent.getType());
        }
            
        ICCT c = this.getStub();
        String [] uids = new String[1];
        uids[0] = targetComponent.uid;

        uidValue_u uvu = new uidValue_u();
        try
        {
            if (parentComponent != null)
                uvu.uid_value(parentComponent.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException e) { throw new IMANException(e); }

        try { 

            // Any failure is written to the journal when active and then rethrown as
            // IMANException, so the events below fire only after a successful server call.
            c.removeAndDestroy(
                uvu,
            relationType.getBytes(this.getServerEncodingName()),
            SequenceHelper.toByteSequenceArray(uids,this.getServerEncodingName()));
        }
        catch (Exception e) { 
        
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Debug.isOn())
        {
            if (Debug.isOn(this.getDebugTokens(parentComponent, relationType, "related,children")))
            {
                if (parentComponent != null)
                {
                    Debug.println(2, "Removed " + targetComponent.getClass().getName() +
                                  " object " + targetComponent.getUid() + 
                                  " [" + targetComponent.toString() + "], type [" + targetComponent.getType() + "]" + "\n   " +
                                  "from relationType [" + relationType + "] of " + parentComponent.getClass().getName() + " object " +
                                  parentComponent.getUid());
                }
            }
        }
      
        // Check if there are additional components deleted as a result of deleting the component.
        // If there are additional components deleted, fire the delete event for deleted component and
        // all additional components deleted.
        Vector vDeletedComponents = ((IMANSession)this.getSession()).getUpdatedComponents(false);
        // The session reports extra deletions caused by this one as an array in its first element.
        // When that array is non-empty, only those components are dropped from the cache and
        // announced, and the method returns early. The parent's relation cache is then not cleared
        // and no child count change is fired.
        if(vDeletedComponents != null && vDeletedComponents.size() != 0)
        {
            InterfaceAIFComponent[] ifComp = (InterfaceAIFComponent[])vDeletedComponents.elementAt(0);
            if (ifComp.length != 0 )
            {
                targetComponent.getComponentManager().removeComponents(ifComp);
                Debug.println("delete", "*****deleted components removed from cach.");
              targetComponent.getComponentManager().fireAIFComponentDeleteEvent(ifComp);
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }
        }
        // This is the normal path: announce the target alone, then clear and recount the parent's
        // relation so views reload it.
        targetComponent.getComponentManager().fireAIFComponentDeleteEvent(targetComponent);
  
        if (parentComponent != null)
        {
            parentComponent.clearCache(relationType);
            parentComponent.fireChildCountChange(relationType);
        }
    }

    /**
     * Deletes several components in one server call and reports failures per object rather than by
     * exception. Returns a map from each failed uid to its IMANException, or null when the server
     * reported no errors.
     */
    private Hashtable doRemoveAndDestroy(IMANComponent parentComponent, 
                                    String relationType,
                                    IMANComponent[] targetComponents) throws IMANException
    {
        int n = targetComponents.length;

        
        
        if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh") )
        {
            for (int i = 0; i < n; i++) {
                String className = targetComponents[i].getClass().getName();
                Debug.printlnUp("Deleting component, name [" + targetComponents[i].toString() +
                                "], tag " + targetComponents[i].getUid() + 
                                ", [" + className.substring(className.indexOf(".IMANComponent") + 1) + "]");
                Debug.addToDeletedUids(targetComponents[i].getUid(), targetComponents[i].getType());
            }
        }
            
            // Related components are gathered before the delete, while the parent relations still
            // exist. They are refreshed after the delete so their local state matches the server.
            IMANComponent[] relComp = null;

            try
             {
             if(parentComponent != null)
                if(parentComponent instanceof IMANComponentTask  && relationType != null &&
                     relationType.trim().equals("parent_process") )
                {
                    relComp = ((IMANComponentTask)parentComponent).getAttachments(IMANAttachmentScope.GLOBAL, 1);
                }
                else if(parentComponent instanceof IMANComponentPseudoFolder)
                {
                    // A pseudo folder is replaced by its owning component. The server call, the
                    // debug output and the cache clear below all use the owner, not the folder.
                    parentComponent = ((IMANComponentPseudoFolder )parentComponent).getOwningComponent();
                }
                
                // For an item's altid_list relation, the item's revisions are collected so they
                // can be refreshed after the alternate IDs are removed.
                if(parentComponent != null && parentComponent instanceof IMANComponentItem && relationType != null &&
                   relationType.trim().equals("altid_list") )
                {
                    relComp = ((IMANComponentItem)parentComponent).getRelatedComponents("revision_list");
                }
                
          }catch(IMANException ie){
              throw ie;
          }

            
        ICCT c = this.getStub();
        String [] uids = new String[targetComponents.length];

            for (int i = 0; i < uids.length; i++)
                uids[i] = targetComponents[i].uid;

        uidValue_u uvu = new uidValue_u();
        try
        {
            if (parentComponent != null) uvu.uid_value(parentComponent.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException e) { throw new IMANException(e); }

        errorInfoSeqValue_uHolder errArray = new errorInfoSeqValue_uHolder();

        try { 
            // A partial failure arrives in errArray. Only a transport or conversion failure ends
            // up in the catch below.
            c.removeAndDestroyWithErrors(
                uvu,
            relationType.getBytes(this.getServerEncodingName()),
            SequenceHelper.toByteSequenceArray(uids, this.getServerEncodingName()),
            errArray);
        }
        catch (Exception e) { 
        
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
       

        if (Debug.isOn())
        {
            if (Debug.isOn(this.getDebugTokens(parentComponent, relationType, "related,children")))
            {
                for (int i = 0; i < n && parentComponent != null; i++)
                {
                    Debug.println(2, "Removed " + targetComponents[i].getClass().getName() +
                                  " object " + targetComponents[i].getUid() + 
                                  " [" + targetComponents[i].toString() + "], type [" + targetComponents[i].getType() + "]" + "\n   " +
                                  "from relationType [" + relationType + "] of " + parentComponent.getClass().getName() + " object " +
                                  parentComponent.getUid());
                }
            }
        }
      
       // update local related object
        if(relComp != null)
        {
            IMANComponent imanComp = null;
            for(int j = 0; relComp != null && j < relComp.length; j++)
            {
                imanComp = relComp[j];
                if(imanComp != null)
                {
                    imanComp.refresh();
                    imanComp.fireComponentChangeEvent();
                }
            
                // For altid_list, each revision's child pseudo folder whose display text matches
                // "Alternate IDs" (case-insensitive) is refreshed as well.
                if(relationType != null && 
                   relationType.trim().equals("altid_list"))
                {
                    AIFComponentContext[] children = imanComp.getChildren();
                    for(int i = 0; children != null && i < children.length; i++)
                    {
                        if (children[i].getComponent().toString().equalsIgnoreCase("Alternate IDs"))
                            ((IMANComponentPseudoFolder)children[i].getComponent()).refresh();
                    }
                }
            }
        }
        
    
        String[] strErrors = null;
        Hashtable deletedErrorHt = null;
        errorInfoSeqValue_u sv = null;

            if (errArray != null)
                sv = errArray.value;

        String objUid = null;
        IMANException imanE = null;
        // A true discriminator means the server returned a sequence of per-object errors. Each
        // entry becomes one IMANException keyed by the object's uid string.
        if (sv.discriminator())
        {
            errorInfo_s[] errs = sv.seqValue();
            for (int i = 0; i < errs.length; i++)
            {
                try
                {
                    objUid = SequenceHelper.toString(errs[i].objUid, this.getIMANSession().getServerEncodingName());
                    int[] severities = errs[i].errorSeverities;
                    int[] status = errs[i].errorCodes;
                    strErrors = SequenceHelper.toStringArray(errs[i].errorStrings,
                                                            this.getIMANSession().getServerEncodingName());
                    imanE = new IMANException(severities, status, strErrors);
                    if(deletedErrorHt == null)
                        deletedErrorHt = new Hashtable();
                    // Duplicate uids in the error sequence keep only the last exception.
                    deletedErrorHt.put(objUid, imanE);
                }
                catch (UnsupportedEncodingException x)
                {
                    throw new IMANException(x);
                }
            }
        }
       

 
        // Check if there are additional components deleted as a result of deleting the components.
        // If there are additional components deleted, fire the delete event for deleted component and
        // all additional components deleted.
        Vector vDeletedComponents = ((IMANSession)this.getSession()).getUpdatedComponents(false);
        // All targets are announced through the component manager of the first one. The array must
        // therefore hold at least one element.
        AIFComponentManager acm = targetComponents[0].getComponentManager();
        if(vDeletedComponents != null && vDeletedComponents.size() != 0)
        {
            InterfaceAIFComponent[] ifComp = (InterfaceAIFComponent[])vDeletedComponents.elementAt(0);
            if (ifComp.length != 0 )
            {
                acm.removeComponents(ifComp);
                Debug.println("delete", "*****deleted components removed from cach.");
                acm.fireAIFComponentDeleteEvent(ifComp);
                if (Journal.assertActive())
                    Journal.endMethod();
                // This early return still hands back the error map, but it skips the per-uid event
                // filtering and the parent cache refresh below.
                return deletedErrorHt;
            }
        }
        // With no reported errors, every target gets the delete event. Otherwise only targets
        // whose uid is absent from the error map are announced, so a failed delete stays visible.
        if(deletedErrorHt == null)
            acm.fireAIFComponentDeleteEvent(targetComponents);
        else // fire the delete event only for the components without errors
        {
            Vector delComp = new Vector();
            for(int i = 0; i < targetComponents.length; i++)
            {
                if(!deletedErrorHt.containsKey(targetComponents[i].uid))
                    delComp.add(targetComponents[i]);
            }
            // If every target failed, no delete event is fired at all.
            if(!delComp.isEmpty())
                acm.fireAIFComponentDeleteEvent((IMANComponent[])delComp.toArray(new IMANComponent[delComp.size()]));
        }
  
        if (parentComponent != null)
        {
            parentComponent.clearCache(relationType);
            parentComponent.fireChildCountChange(relationType);
        }
        // if there is a failure, deletedErrorHt maps each failed uid to its exception
        return deletedErrorHt;
    }

    protected void loadComponent(byteSeq_tHolder rootUid, byteSeq_tHolder relationType) throws IMANException
    {

        IMANComponentManager componentManager = this.getIMANComponentManager();

        try
        {
            // Both byte sequences are decoded with the session's server encoding before
            // delegating.
            componentManager.loadComponent(SequenceHelper.toString(rootUid, this.getIMANSession().getServerEncodingName()),
                                           SequenceHelper.toString(relationType, this.getIMANSession().getServerEncodingName()));
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }

    protected void loadComponent(String rootUid, String relationType) throws IMANException
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        componentManager.loadComponent(rootUid, relationType);
    }

 protected void loadComponents(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) throws IMANException
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        componentManager.loadComponents(rootUids, relationTypes);
    }

   /**
    * Returns an empty Vector when rootUids holds no sequence. Load and lookup failures are only
    * logged, so the result may have fewer elements than the input.
    */
   protected Vector componentVector(uidSeqValue_uHolder rootUids, uidSeqValue_uHolder relationTypes) 
    {
        Vector components = new Vector();

        if (rootUids.value.is_seqValue())
        {
            IMANComponentManager componentManager = this.getIMANComponentManager();

        String[] uidsAsStrings = null;
        String[] relationsAsStrings = null;
        try
        {
            uidsAsStrings = SequenceHelper.toUidArray(rootUids.value, this.getServerEncodingName());
            relationsAsStrings = SequenceHelper.toUidArray(relationTypes.value, this.getServerEncodingName());
            componentManager.loadComponents(uidsAsStrings, relationsAsStrings);
        }
            catch (UnsupportedEncodingException x) { if (Debug.isOn("exception,traceback")) Debug.printStackTrace(x); }
            catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
       

            for (int i = 0; i < uidsAsStrings.length; i++)
            {
            try
            {
                    IMANComponent component = componentManager.getIMANComponentGivenUid
                                                                    (uidsAsStrings[i], relationsAsStrings[i]);

                components.addElement(component);
            }
                catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
        }
        }

        return components;
    }

       protected Vector componentVector(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) 

    {
        Vector components = new Vector();

        IMANComponentManager componentManager = this.getIMANComponentManager();
    
        try
        {
             componentManager.loadComponents(
                SequenceHelper.toStringArray(rootUids.value, this.getServerEncodingName()),
                SequenceHelper.toStringArray(relationTypes.value, this.getServerEncodingName()));
        }
       catch (UnsupportedEncodingException x) { Debug.printStackTrace(x); }
 catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }

        // A uid that cannot be decoded or looked up is skipped and the rest are still processed.
        for(int i = 0; i < rootUids.value.length; i++)
            {
            try
            {
                    IMANComponent component = componentManager.getIMANComponentGivenUid(
                    SequenceHelper.toString(rootUids.value[i], this.getServerEncodingName()),
                    SequenceHelper.toString(relationTypes.value[i], this.getServerEncodingName()));

                components.addElement(component);
            }
            catch (UnsupportedEncodingException x) { Debug.printStackTrace(x); }
            catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
        }

        return components;
    }

  protected IMANComponent[] componentArray(uidValueSeq_tHolder altidUids, uidValueSeq_tHolder revisionUids) throws IMANException 

    {
        try {
            IMANComponentManager componentManager = this.getIMANComponentManager();
            return componentManager.getIMANComponents(SequenceHelper.toUidArray(altidUids, this.getServerEncodingName()),
                                                      SequenceHelper.toUidArray(revisionUids, this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }
   
   /**
    * The uid of this type is passed as the relation for every root uid.
    */
   protected IMANComponent[] componentArray(uidValueSeq_tHolder rootUids) throws IMANException 
    {
        try {
            IMANComponentManager componentManager = this.getIMANComponentManager();
            return componentManager.getIMANComponents(SequenceHelper.toUidArray(rootUids, this.getServerEncodingName()),
                                                     this.getUid());
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }

    protected IMANComponent[] componentArray(uidSeqValue_uHolder rootUids, uidSeqValue_uHolder relationTypes) throws IMANException 
    {
         

        IMANComponent[] imanComponents = new IMANComponent[0];

            // When rootUids holds no sequence, an empty array is returned rather than null.
            if (!rootUids.value.is_seqValue()) 
            return imanComponents;

        String[] uidsAsStrings = null;
        String[] relationsAsStrings = null;
        try
        {
            uidsAsStrings = SequenceHelper.toStringArray(rootUids.value.seqValue(), this.getServerEncodingName());
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }

        // Relations stay null when the holder carries no sequence.
        if (relationTypes.value.is_seqValue()) 
        {
            try
            {
                relationsAsStrings = SequenceHelper.toStringArray(relationTypes.value.seqValue(), this.getServerEncodingName());
            }
            catch (UnsupportedEncodingException x) { throw new IMANException(x); }
        }

        IMANComponentManager componentManager = this.getIMANComponentManager();

            try
            { 
                // A failed bulk load is only logged; the lookup below still runs and may raise its
                // own IMANException.
                componentManager.loadComponents(uidsAsStrings, relationsAsStrings);
            }
            catch (IMANException e) { Debug.printStackTrace(e); }
                    
            return componentManager.getIMANComponents(uidsAsStrings, relationsAsStrings);
    }

    protected IMANComponent[] componentArray(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) 
        throws IMANException 
    {
         

        IMANComponent[] imanComponents = new IMANComponent[0];

            // A null holder or an empty sequence yields an empty array.
            if (rootUids == null || rootUids.value.length == 0) 
            return imanComponents;

        IMANComponentManager componentManager = this.getIMANComponentManager();
    
        
            try
        { 
            componentManager.loadComponents(rootUids, relationTypes);
        }
            catch (IMANException e) { Debug.printStackTrace(e); }

            return componentManager.getIMANComponents(rootUids, relationTypes);
    }
    
    protected AIFComponentContext[] componentContextArray(IMANComponent parentComponent, 
                                                          String[] objects, String[] rels,String[] sequenceOrders)
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        IMANComponentContextList list = new IMANComponentContextList(componentManager, 
                                                                     parentComponent, objects, rels, sequenceOrders);

        return list.toArray();
    }


    protected AIFComponentContext[] componentContextArray(IMANComponent parentComponent, 
                                                          uidSeqValue_uHolder objects, 
                                                          uidSeqValue_uHolder rels,
                                                          stringValueSeq_tHolder sequenceOrders) throws IMANException
    
    {
        try
        {
            String[] sarraySequenceOrders = SequenceHelper.toStringArray(sequenceOrders, this.getServerEncodingName());
            IMANComponentManager componentManager = this.getIMANComponentManager();
            IMANComponentContextList list = new IMANComponentContextList(componentManager,
                                                                         parentComponent, objects, rels, sarraySequenceOrders);
            return list.toArray();
        }
        catch (Exception e)
        {
            // Any failure building the context list, including decoding the sequence orders, is
            // rethrown as IMANException.
            throw new IMANException(e);
        }
    }



    


    /**
     * Re-initialize the Cached Components after Session suspend/restore
     */
    void reinitialize() throws IMANException
    {
            // After a session suspend and restore, a fresh type stub is fetched from the factory
            // by this type's uid.
            com.velnerix.iman.kernel.icctstubs.ICCTFactory factoryStub;
        try {
            ICCTHolder factoryHolder = new ICCTHolder();
            factoryStub = (ICCTFactory)  
                    ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            factoryStub.getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), factoryHolder);
            
            // A null stub is treated as failure and the previous stub is kept.
            if (factoryHolder.value  == null)
            {
                if (Debug.isOn("session_suspension"))
            Debug.println("ERROR:Unable to obtain stub again.");
                throw new IMANException(new Exception("Can't get stub!"));
            }

            componentTypeStub = factoryHolder.value;

        } catch (Exception ex) {
            if (Debug.isOn("session_suspension"))
            {
                Debug.println("Caught Exception in IMANComponentType::reinitialize()");
            Debug.printStackTrace();
            }
            // This also catches the "Can't get stub!" exception thrown above and wraps it a second
            // time.
            throw new IMANException(ex);
        }
    }

    AIFComponentContext[] getChildren(IMANComponent parentComponent)
            throws IMANException
    {
        AIFComponentContext[] children = getChildrenList(parentComponent).toArray();

        return children;
    }
    
   /**
    * The argument is not used; every descriptor of the type is reloaded.
    */
   void loadPropertyDescriptorCache(IMANPropertyDescriptor pad) 
    {
        // loads the descriptors of all properties, not only the given one
        loadAllPropertyDescriptorsCache();
    }    



     /**
      * Does nothing when a cached type object exists and does not request a reload. Without cached
      * type info, the server is queried on every call.
      */
     void loadAllPropertyDescriptorsCache() 
    {
        if (this.typeObjectInfo != null)
        {
            if ((!this.typeObjectInfo.reloadPropertyDescriptors))
                return;
        }
        try {

            propertyDescriptorSeq_tHolder propertyDescriptions = new propertyDescriptorSeq_tHolder();
            componentTypeStub.getAllPropertyDescriptions(propertyDescriptions);

            propertyDescriptor_s[] propertyDescArray = propertyDescriptions.value;

            String encodingName = this.getServerEncodingName();
            if (this.typeObjectInfo != null)
                this.typeObjectInfo.pds = new IMANPropertyDescriptor[propertyDescArray.length];
            for (int i = 0; i < propertyDescArray.length; i++)
            {
                String propertyName = SequenceHelper.toString(propertyDescArray[i].propertyName, encodingName);

                    // The existing descriptor with this name is updated in place rather than
                    // replaced.
                    IMANPropertyDescriptor imanPropertyDesc = this.getPropertyDescriptor(propertyName);

                    String lovUid = null;
                    String[] interdependentProps = null;

                // The LOV uid and interdependent properties are set only when the LOV is a uid
                // value; otherwise both are passed as null.
                if (propertyDescArray[i].lov.is_uid_value())
                {
                    lovUid = SequenceHelper.toString(propertyDescArray[i].lov.uid_value(), encodingName);
                        interdependentProps = SequenceHelper.toStringArray(propertyDescArray[i].interdependentProps, encodingName);
                        if(Debug.isOn("lov"))
                                Debug.println("interdependentProps = " + ((interdependentProps != null) ? Integer.toString(interdependentProps.length) : "0" ));
                }

                    imanPropertyDesc.completeLoadingCache(propertyDescArray[i].propertyType,
                                                      propertyDescArray[i].array,
                                                      propertyDescArray[i].modifiable,
                                                      propertyDescArray[i].isDisplayable,
                                                      propertyDescArray[i].isEnabled,
                                                      propertyDescArray[i].isRequired,
                                                      lovUid,
                                                      propertyDescArray[i].attachedSpecifier,
                                                      interdependentProps,
                                                      propertyDescArray[i].maxStringLength);
                if (this.typeObjectInfo != null)
                    this.typeObjectInfo.pds  [i] = imanPropertyDesc;
            }
        } 
        catch (Exception e) { 
            // Failures are swallowed and only logged under debug tokens. Descriptors handled
            // before the failure keep their new state.
            if (Debug.isOn("exception,traceback,propertyDescriptor"))
            {
                Debug.println("Caught exception in IMANComponentType.loadAllPropertyDescriptorsCache()");
                if (Debug.isOn("traceback"))
                    Debug.printStackTrace("exception", e);
            }

        }

    }
	
	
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
	 * Same contract as getChildrenListCall; a failure while building the result list is traced
	 * and rethrown as IMANException.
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
			throw new IMANException(e);
		}
		
		if (Debug.isOn(propList)) {
			// A null or empty list is traced as zero objects.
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
		
		// Set by the constructor below; a failure there is rethrown.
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
			throw new IMANException(e);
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
			throw new IMANException(e);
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
			IMANComponentICO[] found = new IMANComponentICO[nicos];
			System.arraycopy(icos, 0, found, 0, nicos);
			icos = found;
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
					case IMANProperty.PROP_logical:
						if (propDescs[i].isArray()){
							propData.boolean_value_array(currentProp.getLogicalValueArrayHolder().value);
						}else{
							propData.boolean_value(currentProp.getLogicalValue());
						}
						break;

					case IMANProperty.PROP_short:
						if (propDescs[i].isArray()){
					  	propData.short_value_array(currentProp.getIntValueArrayHolder().value);
						}else{
							propData.short_value(currentProp.getShortValue());
						}
						break;
					case IMANProperty.PROP_char:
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

					case IMANProperty.PROP_int:
						if (propDescs[i].isArray()){
							propData.long_value_array(currentProp.getIntValueArrayHolder().value);
						}else{
							propData.long_value(currentProp.getIntValue());
						}
 						break;

					case IMANProperty.PROP_double:
						if (propDescs[i].isArray()){
							propData.double_value_array(currentProp.getDoubleValueArrayHolder().value);
						}else{
							propData.double_value(currentProp.getDoubleValue());
						}
						break;

					case IMANProperty.PROP_float:
						if (propDescs[i].isArray()){
							propData.float_value_array(currentProp.getFloatValueArrayHolder().value);
						}else{
							propData.float_value(currentProp.getFloatValue());
						}

						break;

					case IMANProperty.PROP_string:
					// Codes 8 and 15 are both sent as string values.
					case IMANProperty.PROP_long_string:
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
			
					case IMANProperty.PROP_date:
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
		
					case IMANProperty.PROP_typed_reference:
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
		
					case IMANProperty.PROP_untyped_reference:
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
				
					case IMANProperty.PROP_external_reference:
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

					case IMANProperty.PROP_typed_relation:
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

					case IMANProperty.PROP_untyped_relation:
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

					case IMANProperty.PROP_note:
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

}