package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.IMANClassHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides a Java binding to the POM_class IMAN Class. IMAN classes
 * are name-tagged POM_class instances that define properties and relationships
 * of IMAN objects. Applications can use the methods of this interface to create
 * new sub-classes on the client.
 * <p>
 * Methods available within this interface should be used when dealing with two
 * types of IMANClasses: POM_class and POM Classes.
 * <p>
 * POM_class IMAN Classes represents a single POM class, one instance of which
 * defines the POM class properties of every POM class in the database. The IMAN
 * Class name for this class is the string 'POM_class', and rather than having
 * as its type the class itself, the type is defined by instances of the
 * POM_class. We cannot refer to this instance of IMANClass by known constant.
 * Instead this IMANClass instance is maintained as a singular attribute of the
 * 'POM_system' class.
 * <p>
 * POM Class IMAN Classes defines the properties of a single POM or IMAN class.
 * There is one instance for every POM or IMAN class defined in IMAN. The IMAN
 * Class name for this IMANClass is the string identical to the name of the POM
 * Class it contains. The type is always 'POM_class' and the class is always the
 * POM_class IMAN Class. All instances of an IMAN Class which represent a POM or
 * IMAN class must be of a sub-class of IMANClass.
 * <p>
 * In the context of POM_class IMAN Class, the sub-class refers to POM sub-class.
 * In the context of POM Class IMAN Classes, the sub-class refers to the IMAN
 * sub-classing.
 */
public class IMANClass implements Comparable {

    /**
     * It is used to cache the types returned (IMANComponentType[]) by the
     * getTypes() method, with the classname as key.
     */
    Hashtable typesCache = null;

    public static final int POM_char = 2001;
    public static final int POM_date = 2002;
    public static final int POM_double = 2003;
    public static final int POM_float = 2004;
    public static final int POM_int = 2005;
    public static final int POM_logical = 2006;
    public static final int POM_short = 2007;
    public static final int POM_string = 2008;
    public static final int POM_typed_reference = 2009;
    public static final int POM_untyped_reference = 2010;
    public static final int POM_external_reference = 2011;
    public static final int POM_note = 2012;
    public static final int POM_long_string = 2013;

    public static final int POM_has_initial_value = 0x00000001;
    public static final int POM_has_lowerbound = 0x0000002;
    public static final int POM_has_upperbound = 0x0000004;
    public static final int POM_is_classvariable = 0x0000008;
    public static final int POM_is_unique = 0x0000020;
    public static final int POM_null_is_valid = 0x0000040;
    public static final int POM_cannot_be_frozen = 0x0000080;
    public static final int POM_public_read = 0x0000100;
    public static final int POM_public_write = 0x0000200;
    public static final int POM_transient = 0x0000400;
    public static final int POM_attr_is_candidate_key = 0x0000800;
    public static final int POM_attr_follow_on_export = 0x0001000;
    public static final int POM_attr_export_as_string = 0x0002000;
    public static final int POM_attr_ignore_export_errors = 0x0004000;
    public static final int POM_attr_may_not_be_stubbed = 0x0008000;
    public static final int POM_attr_no_pom_backpointer = 0x0010000;

    /**
     * These are bit flags combined with OR. Read and write together give 0x100 | 0x200 = 0x300.
     */
    public static final int POM_public = POM_public_read | POM_public_write;

    public static final int POM_array_attr = -1;
    public static final int POM_singular_attr = 1;

    /**
     * This is the shared marker for a superclass that has been looked up and found absent. The
     * getters translate it back to null, and isDescendant stops its walk when it reaches it.
     */
    protected static final IMANClass EMPTY_CLASS = new com.velnerix.iman.kernel.IMANClass(null, "");

    private com.velnerix.iman.kernel.icctstubs.IMANClass classStub = null;
    protected IMANSession session  = null;
    protected String classUid = null;
    protected String className  = null;
    protected String classDisplayName = null;
    protected Hashtable attributes = null;
    protected IMANClass[] subclasses = null;
    protected IMANClass superclass = null;
    protected IMANClassManager classManager = null;

    /** Creates an empty class object with no uid, name, display name,
     *  superclass or subclasses.
     */
    public IMANClass() {
        //
        // Just nullifying the default values in this Constructor.
        classUid  = null;
        className = null;
        classDisplayName = null;
        superclass = null;
        subclasses = null;
    }

    /** Constructor to create a temporary place-holder object - used internally in
     *  IMANClassManager.
     *  @param  classUid - Uid string of the object which represents the class.
     *  @param  className - Name of the class as defined in Iman database.
     *  @param  displayName - Display name of a class
     */
    protected IMANClass(String classUid, String className, String displayName) {
        this(classUid, className, displayName, null, null);
    }

    /** Constructor to create a temporary place-holder object - used internally in
     *  IMANClassManager.
     *  @param  classUid - Uid string of the object which represents the class.
     *  @param  className - Name of the class as defined in Iman database.
     *  @param  displayName - Display name of a class
     *  @param  superclass IMANClass - Super class reference for this class
     *  @param  subclasses IMANClass[] - List of subclasses of this class
     */
    protected IMANClass(String classUid, String className, String displayName,
                        IMANClass superclass, IMANClass[] subclasses) {
        //
        // Initializing the default values in this Constructor.
        this.classUid  = classUid;
        this.className = className;
        classDisplayName = displayName;
        setRelationalClasses(superclass, subclasses);
    }

    /** Constructor to create a temporary place-holder object - used internally.
     *  @param  classUid - The string uid representing a POM Class instance.
     *  @param  className - Name of the class as defined in Iman database.
     */
    protected IMANClass(String classUid, String className) {
        this(classUid, className, null, null);
    }

    /** Constructor to create a temporary place-holder object - used internally.
     *  @param  classUid - The string uid representing a POM Class instance.
     *  @param  className - Name of the class as defined in Iman database.
     *  @param  superclass IMANClass - Super class reference for this class
     *  @param  subclasses IMANClass[] - List of subclasses of this class
     */
    protected IMANClass(String classUid, String className,
                        IMANClass superclass, IMANClass[] subclasses) {
        this(classUid, className, null, superclass, subclasses);
    }

    protected void setRelationalClasses(IMANClass superclass,
                                        IMANClass[] subclasses) {
        this.superclass = superclass;
        // A null subclass array leaves the current field as it is, so null keeps meaning "not yet
        // fetched".
        if (subclasses != null) {
            this.subclasses = subclasses;
        }
    }

    /** Set the displayable name for the class used in menus, lists etc.
     *  @param  displayName String - String to be set as class Display Name.
     */
    public void setDisplayName(String displayName) {
        classDisplayName = displayName;
    }

    /** Retrieves the class name for this class.
     *  @return  String - A String is returned that represents the
     *                    class name for this instance.
     *  @exception IMANException - wraps the stub exception.
     */
    public String getClassName()
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getClassName");
            Journal.endParameter();
        }
        //
        if(className != null) {
            //
            if (Journal.assertActive()) {
                Journal.returnValue("ClassName", className);
                Journal.endMethod();
            }
            //
            return className;
        }

        try {
            byteSeq_tHolder cname_holder = new byteSeq_tHolder();
            getStub().getClassName(cname_holder);
            // The name is cached after the first fetch. It is decoded with the session's server
            // encoding, as are all byte sequences in this class.
            className = SequenceHelper.toString(cname_holder.value, session.getServerEncodingName());
        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("ClassName", className);
            Journal.endMethod();
        }

        return className;
    }

    /**
     * Retrieves the parent class of this class as an IMANClass instance.
     * Returns null if the class has no parent.
     */
    public IMANClass getSuperClass()
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getSuperClass");
            Journal.endParameter();
        }

        if (superclass != null) {
            if (Journal.assertActive()) {
                Journal.returnValue("SuperClass", superclass);
                Journal.endMethod();
            }

            if (Debug.isOn("class")) {
                Debug.println("Class: " + toString() +
                              " geting CACHED superclass: " +
                              (superclass == EMPTY_CLASS ?
                               "null" : superclass.toString()));
            }

            if(superclass == EMPTY_CLASS)
                return null;

            return superclass;
        }

        IMANClass imanClass = null;

        try {
            uidValue_uHolder uid_value_holder = new uidValue_uHolder();
            getStub().getSuperClass(uid_value_holder);
            // A false discriminator means the server reports no parent class.
            if (uid_value_holder.value.discriminator()) {
                imanClass = classManager.getIMANClass(uid_value_holder.value);
            }
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("SuperClass", imanClass);
            Journal.endMethod();
        }
        // EMPTY_CLASS is stored when the server reports no parent, so a null field keeps meaning
        // "not yet fetched". Later calls return null from the cache without asking the server
        // again.
        if(imanClass == null)
            superclass = EMPTY_CLASS;
        else
            superclass = imanClass;

        if (Debug.isOn("class")) {
            Debug.println("Class: " + toString() + " got superclass: " +
                          (superclass == EMPTY_CLASS ?
                           "null" : superclass.toString()));
        }

        return imanClass;
    }

    /**
     * Retrieves all the subclasses of this class as an array of IMANClass
     * instances. This method gets all children recursively i.e children of
     * children are also taken.
     * @return Array of Children including children of children, or null if
     * there are none.
     */
    public IMANClass[] getAllSubClasses() {
        // The walk goes depth first, and each node's whole child list is appended before
        // descending into it. For example, if A has children B and C, and B has child D, the
        // result is [B, C, D]. The class itself is never included.
        ArrayList list = new ArrayList();
        getAllSubClasses(this, list);
        if(!list.isEmpty())
            return (IMANClass[])list.toArray(new IMANClass[list.size()]);
        return null;
    }

    private void getAllSubClasses(IMANClass parent, ArrayList list) {
        IMANClass[] subClasses = null;
        try {
            // A class whose subclass lookup throws is treated as having no children, so one
            // failure does not end the walk.
            subClasses = parent != null ? parent.getSubClasses() : null;
        } catch (Exception e) {
        }
        if (subClasses != null) {
            Utilities.addElements(list, subClasses);
            if (subClasses != null) {
                for (int i = 0; i < subClasses.length; i++) {
                    getAllSubClasses(subClasses[i], list);
                }
            }
        }
    }

    /**
     * Retrieves all the subclasses of this class as an array of IMANClass
     * instances. The returned classes are sub-classes one level down.
     * For fetching all the descendants use <code>getAllSubClasses()</code> method.
     * But the consequence may be slow.
     * @return Array of immediate subclasses.
     */
    public IMANClass[] getSubClasses()
        throws IMANException {

        // A copy is returned so that callers cannot reorder or change the cached array.
        if (subclasses != null) {
            int size = subclasses.length;

            IMANClass[] imanClasses = new IMANClass[size];
            System.arraycopy(subclasses, 0, imanClasses, 0, size);

            if (Debug.isOn("class")) {
                Debug.println("Class: " + toString() +
                              " geting CACHED subclasses: " + size);
            }

            return imanClasses;
        }

        IMANClass[] result = null;
        uidSeqValue_uHolder uid_value_holder = new uidSeqValue_uHolder();
        try {
            getStub().getSubClasses(uid_value_holder);
            String[] uidStrings =
                SequenceHelper.toUidArray(uid_value_holder.value, session.getServerEncodingName());
            result = new IMANClass[uidStrings.length];

            for (int i=0; i<uidStrings.length; i++) {
                result[i] = classManager.getIMANClass(uidStrings[i]);
            }

        } catch (Exception e) {
            throw new IMANException(e);
        }

        if (result == null) {
            result = new IMANClass[0];
        }

        int size = result.length;
        // The cache keeps its own copy. Each child is also linked back to this class, unless that
        // child already has a superclass cached.
        subclasses = new IMANClass[size];
        System.arraycopy(result, 0, subclasses, 0, size);
        for (int i = 0; i < size; i++) {
            result[i].setSuperClass(this);
        }

        if (Debug.isOn("class")) {
            Debug.println("Class: " + toString() + " got subclasses: " + size);
        }

        return result;
    }

    /**
     * Gets all the IMAN types for this class.
     * If you want to include types from sub-classes, it is best to call
     * this method on members of the IMANClass[] returned from the
     * getAllSubClasses() method.
     * @return Array of IMAN types for this class
     */
    public IMANComponentType[] getTypes() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getTypes");
            Journal.endParameter();
        }

        if(className == null)
            className = getClassName();

        IMANComponentType[] types = null;

        // Try to get it from the cache first.
        if (typesCache != null && (typesCache.get(className) instanceof IMANComponentType[]))
            types = (IMANComponentType[])typesCache.get(className);

        if(types == null) {
            types = session.getTypeService().getTypes(className);
            // An empty array is cached when there are no types, so a class without types is not
            // looked up again.
            if(types == null) {
                types = new IMANComponentType[0];
            }
            if(typesCache == null) {
                typesCache = new Hashtable();
            }
            typesCache.put(className, types);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("types", types);
            Journal.endMethod();
        }

        return types;
    }

    /**
     * This method returns all the usable Iman types for the descendants of a
     * given class.
     * @param session - The Iman session instance
     * @param className - Name of the class or any superclass of the class.
     * @return All the usable types for the descendants of the class.
     */
    public static IMANComponentType[] getAllTypes(IMANSession session, String className) {

        if (session == null || className == null || className.trim().length() < 1)
            return null;

        IMANComponentType[] allTypes = null;
        try {
            // Only the descendants' types are collected, not the types of the named class. Any
            // failure ends the loop quietly and returns whatever has been combined so far, or null
            // if nothing was.
            IMANClass iClass = session.getClassService().find(className);
            IMANClass[] allClasses = iClass.getAllSubClasses();
            for (int index = 0; allClasses != null && index < allClasses.length; index++) {
                IMANComponentType[] currTypes = allClasses[index].getTypes();
                allTypes = (IMANComponentType[])Utilities.combineArray(currTypes, allTypes);
            }
        } catch(Exception ie) {
        }

        return allTypes;
    }

    /**
     * Retrieves the IMANAttribute instance reference corresponding to the argument
     * name of the attribute. The attribute name can be defined at this node or a
     * superclass of this node.
     */
    public IMANAttribute getIMANAttribute(String attributeName, boolean fetchAttribute)
        throws IMANException {
        //
        // We first try and see if the cached attributes list contains this
        // IMANAttribute. If yes, then just yield the same. Otherwise ask the
        // superClass of this class to find the IMANAttribute. If the answer is
        // still no, then proceed as before and get the attribute from the
        // kernel.
        IMANAttribute imanAttr = null;
        //If the attributes have not been cached, then get them and add.
        if (attributes == null) {
            // This fills the attributes table with the attributes this class defines itself. After
            // the call the table is non-null, so the containsKey test below cannot see a null
            // table.
            getIMANAttributes();
        }

        // If the attribute exists in this class, just return the same
        if (attributes.containsKey(attributeName)) {
            imanAttr = (IMANAttribute) attributes.get(attributeName);
            return imanAttr;
        }

        // The attribute does not exist here. So try and get it from the super class
        // (if any)
        IMANClass superClass = getSuperClass();
        // Names not defined here are resolved up the chain. Only the root class, which has no
        // superclass, ever goes to the kernel, and it caches what the kernel returns.
        if (superClass != null) {
            imanAttr = superClass.getIMANAttribute(attributeName, fetchAttribute);
            return imanAttr;
        }

        // The attribute does not exist here or in any of the hierarchy. So contact
        // the kernel and get the attribute. Cache, then return the same
        if (fetchAttribute) {
            String[] attributeNames = new String[1];
            attributeNames[0] = attributeName;
            IMANAttribute[] imanAttrs = getClassAttributesInfo(attributeNames);
            imanAttr = imanAttrs[0];
            return imanAttr;
        }

        return imanAttr;
    }

    /**
     * Retrieves the POMAttribute instance reference corresponding to the name of
     * the attribute. The attribute name can be defined at this node or a
     * superclass of this node. If the attribute is not found then fetches the
     * attribute from the Kernel.
     * @param attributeName Name of the attribute in the IMANClass level.
     * @exception IMANException Thrown from the method getIMANAttribute
     * @see com.velnerix.iman.kernel.IMANClass#getIMANAttribute(String, boolean)
     */
    public IMANAttribute getIMANAttribute(String attributeName)
    throws IMANException {
        return getIMANAttribute(attributeName, true);
    }

    /**
     * Retrieves the POMAttribute instance reference corresponding to the name of
     * the attribute. The attribute name can be defined at this node or a
     * superclass of this node. If the attribute is not found then null is
     * returned.
     * @param attributeName Name of the attribute in the IMANClass level.
     * @exception IMANException Thrown from the method getIMANAttribute
     * @see com.velnerix.iman.kernel.IMANClass#getIMANAttribute(String, boolean)
     */
    public IMANAttribute findIMANAttribute(String attributeName)
    throws IMANException {
        return getIMANAttribute(attributeName, false);
    }

    /**
     * Retrieves the IMANAttribute instances corresponding to the argument of
     * attribute names.
     * @param inputAttributes Array of attribute names
     * @return Array of attribute IMANAttribute instances corresponding to
     * "inputAttributes".
     */
    public IMANAttribute[] getIMANAttributes(String[] inputAttributes)
        throws IMANException {

        Object attribute = null;
        Vector returnAttrVec= new Vector();
        Vector remainingAttrVec = new Vector();

        //If the attributes have not been cached, then get them and add.
        if (attributes == null) {
            getIMANAttributes();
        }

        // The result lists the attributes found here first, then those resolved further up, so it
        // is not in input order. For example, input {a, b, c} with only b defined here returns b
        // followed by the attributes for a and c.
        for (int index=0; index<inputAttributes.length; index++) {
            if (attributes.containsKey(inputAttributes[index])) {
                attribute  = attributes.get(inputAttributes[index]);
                returnAttrVec.addElement(attribute);
            } else {
                remainingAttrVec.addElement(inputAttributes[index]);
            }
        }

        if (remainingAttrVec.size() == 0) {
            return convertToIMANAttributeArray(returnAttrVec);
        } else {
            IMANClass superClass = getSuperClass();
            IMANAttribute[] remainingIMANAttrs = null;
            IMANAttribute[] imanAttrs = null;

            if (superClass != null) {
                // Only the names not found here are passed up. The superclass repeats the same
                // split, and only the root asks the kernel.
                imanAttrs = superClass.getIMANAttributes(convertToStringArray(remainingAttrVec));

                for (int index=0; index<imanAttrs.length; index++) {
                    returnAttrVec.addElement(imanAttrs[index]);
                }
                return convertToIMANAttributeArray(returnAttrVec);
            } else  {
                //
                // The class does not have a super class. So contact
                // the kernel and get the required attributes
                // Cache, then add to returnAttrVec.
                remainingIMANAttrs = getClassAttributesInfo(convertToStringArray(remainingAttrVec));

                for (int index=0; index<remainingIMANAttrs.length; index++) {
                    returnAttrVec.addElement(remainingIMANAttrs[index]);
                }

                return convertToIMANAttributeArray(returnAttrVec);
            }
        }
    }

    /**
    * Retrieves all the DISPLAYABLE attributes (as instances of IMANAttribute)
    * defined in this class. The result is not cached.
    * @return Array of IMANAttribute instances.
    */
    public IMANAttribute[] getIMANDisplayableAttributes()
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getIMANDisplayabaleAttributes");
            Journal.endParameter();
        }

        IMANAttribute[] imanAttributes = null;

        stringSeq_tHolder names_holder = new stringSeq_tHolder();
        stringSeq_tHolder display_names_holder = new stringSeq_tHolder();
        longSeq_tHolder types_holder = new longSeq_tHolder();
        longSeq_tHolder properties_holder = new longSeq_tHolder();
        uidSeq_tHolder reference_classes_holder = new uidSeq_tHolder();
        uidSeq_tHolder second_reference_classes_holder = new uidSeq_tHolder();
        longSeq_tHolder flags_holder = new longSeq_tHolder();
        longSeq_tHolder more_flags_holder = new longSeq_tHolder();

        //
        // Finally get the DISPLAYABLE attributes array
        //
        try {
            // The result is built fresh on every call and never goes into the attributes table.
            getStub().getAllDisplayableClassAttributes(
                names_holder,
                display_names_holder,
                types_holder,
                properties_holder,
                reference_classes_holder,
                second_reference_classes_holder,
                flags_holder,
                more_flags_holder);

            //
            // We are in a position to allocate the IMANAttribute array
            //
            imanAttributes = new IMANAttribute[names_holder.value.length];

            //
            // We have the elements of the array. Construct the IMANAttribute
            // instance array.
            //
            for (int index=0; index<names_holder.value.length; index++) {
                String ref_poolcode = SequenceHelper.toString(reference_classes_holder.value[index], session.getServerEncodingName());
                IMANClass ref_class = null;

                // An empty uid means there is no reference class.
                if (ref_poolcode.length() > 0)
                    ref_class = classManager.getIMANClass(ref_poolcode);

                String second_ref_poolcode = SequenceHelper.toString(second_reference_classes_holder.value[index], session.getServerEncodingName());
                IMANClass second_ref_class = null;

                if (second_ref_poolcode.length() > 0)
                    second_ref_class = classManager.getIMANClass(second_ref_poolcode);

                imanAttributes[index] = new IMANAttribute(
                this,
                SequenceHelper.toString(names_holder.value[index], session.getServerEncodingName()),
                SequenceHelper.toString(display_names_holder.value[index], session.getServerEncodingName()),
                types_holder.value[index],
                properties_holder.value[index],
                ref_class,
                second_ref_class,
                flags_holder.value[index],
                more_flags_holder.value[index]);
            }
        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("IMANAttributes", imanAttributes);
            Journal.endMethod();
        }

        return imanAttributes;
    }

    /**
     * Retrieves all the attributes (as instances of IMANAttribute) defined in
     * this class, and arranges them when this method is called the first time.
     * All subsequent calls will take it from the cache.
     * @return Array of IMANAttribute instances.
     */
    public IMANAttribute[] getIMANAttributes()
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getIMANAttributes");
            Journal.endParameter();
        }

        IMANAttribute[] imanAttrs = null;

        if (attributes != null) {
            if (attributes.isEmpty())
                imanAttrs = new IMANAttribute[0];
            else {
                imanAttrs = new IMANAttribute[attributes.size()];
                attributes.values().toArray(imanAttrs);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("IMANAttributes", imanAttrs);
                Journal.endMethod();
            }

            return imanAttrs;
        }

        IMANAttribute[] imanAttributes = null;

        // The table is created before the server call. If the call fails, the table is reset to
        // null, so a later call fetches the attributes again.
        attributes = new Hashtable();

        stringSeq_tHolder names_holder = new stringSeq_tHolder();
        stringSeq_tHolder display_names_holder = new stringSeq_tHolder();
        longSeq_tHolder types_holder = new longSeq_tHolder();
        longSeq_tHolder properties_holder = new longSeq_tHolder();
        uidValueSeq_tHolder reference_classes_holder = new uidValueSeq_tHolder();
        uidValueSeq_tHolder second_reference_classes_holder = new uidValueSeq_tHolder();
        longSeq_tHolder flags_holder = new longSeq_tHolder();
        longSeq_tHolder more_flags_holder = new longSeq_tHolder();

        //
        // Get attribute information for the given class
        //
        try {
            getStub().getAllClassAttributesInfo(
                names_holder,
                display_names_holder,
                types_holder,
                properties_holder,
                reference_classes_holder,
                second_reference_classes_holder,
                flags_holder,
                more_flags_holder);
            //
            // We are in a position to allocate the IMANAttribute array
            //
            imanAttributes = new IMANAttribute[names_holder.value.length];

            //
            // We have the elements of the array. Construct the IMANAttribute
            // instance array.
            //
            for (int index=0; index<names_holder.value.length; index++) {

                String ref_poolcode = "";
                String second_ref_poolcode = "";
                IMANClass ref_class = null;
                IMANClass second_ref_class = null;

                // The discriminator is false when the attribute has no reference class. In that
                // case ref_class stays null and no class lookup is made.
                if(reference_classes_holder.value[index].discriminator()) {
                    ref_poolcode = SequenceHelper.toString(
                        reference_classes_holder.value[index].uid_value(), session.getServerEncodingName());
                    ref_class = classManager.getIMANClass(ref_poolcode);
                }

                if(second_reference_classes_holder.value[index].discriminator()) {
                    second_ref_poolcode = SequenceHelper.toString(
                        second_reference_classes_holder.value[index].uid_value(), session.getServerEncodingName());
                    second_ref_class = classManager.getIMANClass(second_ref_poolcode);
                }

                IMANAttribute imanAttr = new IMANAttribute(
                    this,
                    SequenceHelper.toString(names_holder.value[index], session.getServerEncodingName()),
                    SequenceHelper.toString(display_names_holder.value[index], session.getServerEncodingName()),
                    types_holder.value[index],
                    properties_holder.value[index],
                    ref_class,
                    second_ref_class,
                    flags_holder.value[index],
                    more_flags_holder.value[index]);

                // Each attribute is also cached by name. addIMANAttribute keeps the first entry
                // stored for a name, so an entry already present is not replaced.
                addIMANAttribute(imanAttr);
                imanAttributes[index] = imanAttr;
            }
        } catch(Exception e) {
            attributes = null;
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("IMANAttributes", imanAttributes);
            Journal.endMethod();
        }

        return imanAttributes;
    }

    /**
     * Retrieves all attributes (including inherited ones) as an array of
     * IMANAttribute instances defined by this class.
     *
     * @see IMANClass#getAllTypeAttributes(int)
     */
    public IMANAttribute[] getAllIMANAttributes() throws IMANException {

        // POM_array_attr is -1, which getAllTypeAttributes treats as "no type filter". It is not a
        // request for array attributes only.
        return getAllTypeAttributes(POM_array_attr);
    }

    /**
     * Returns the attributes (including inherited ones) of the given type as
     * an array of IMANAttribute instances defined by this class.
     * @param attrType integer which specifies what type of attributes to
     *                 return. All if zero or less.
     */
    public IMANAttribute[] getAllTypeAttributes(int attrType)
        throws IMANException {

        IMANClass superClass = getSuperClass();
        IMANAttribute[] myImanAttrs = getIMANAttributes();
        Vector vecAttrTag = new Vector();

        if (superClass != null) {
            // This has a super class, whose attributes come first.
            IMANAttribute[] superImanAttrs = superClass.getAllIMANAttributes();
            for (int index=0; index<superImanAttrs.length; index++) {
                // POM types run from 2001 to 2013, so modulo 2000 leaves 1 to 13, and a filter can
                // be given in either form. For example, POM_string is 2008 and 2008 % 2000 = 8, so
                // attrType 8 or 2008 both select string attributes. A filter of zero or less, such
                // as POM_array_attr (-1), keeps every attribute.
                if (attrType <= 0 || attrType % 2000 == superImanAttrs[index].getAttributeType() % 2000)
                    vecAttrTag.addElement(superImanAttrs[index]);
            }
        }

        // Add the attributes of this class so that they
        // come at the bottom of the hierarchy in relation to the
        // super class
        for (int index=0; index<myImanAttrs.length; index++) {
            if (attrType <= 0 || attrType % 2000 == myImanAttrs[index].getAttributeType() % 2000)
                vecAttrTag.addElement(myImanAttrs[index]);
        }

        return convertToIMANAttributeArray(vecAttrTag);
    }

    /**
     * To get the initial value for attribute; null if none.
     * @param attr_name  String to hold the name of the attribute.
     * @return the initial value of the attribute, or null if there is none
     */
    public String getAttributeInitialValue(String attr_name)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getAttributeInitialValue");
            Journal.parameterIn(attr_name);
            Journal.endParameter();
        }

        // The name is first resolved through the class hierarchy, which may go to the kernel. The
        // server is then asked using the resolved attribute's own name.
        IMANAttribute attr = getIMANAttribute(attr_name);
        stringValue_uHolder string_value_holder = new stringValue_uHolder();
        String initialValue = null;

        try {
            getStub().getAttributeInitialValue(
                attr.getAttributeName().getBytes(session.getServerEncodingName()), string_value_holder);
            if (string_value_holder.value.is_string_value())
                initialValue = SequenceHelper.toString(string_value_holder.value.string_value(), session.getServerEncodingName());
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("AttributeInitialValue", initialValue);
            Journal.endMethod();
        }

        return initialValue;
    }


    /**
     * To get the specified bounds for array attribute.
     * @param attr_name  String representing the name of the attribute.
     * @return String[] Array of two elements. The first element is the lowerBound,
     *         and the second element is the upper bound. It is possible for either
     *         or both to be null.
     * @throws IMANException
     */
    public String[] getAttributeBounds(String attr_name)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getAttributeBounds");
            Journal.parameterIn(attr_name);
            Journal.endParameter();
        }

        // Kernel service to get attributes based on their name
        //
        IMANAttribute attr = getIMANAttribute(attr_name);
        stringValue_uHolder string_value_holder_lower = new stringValue_uHolder();
        stringValue_uHolder string_value_holder_upper = new stringValue_uHolder();
        String[] bounds = new String[2];

        try {
            getStub().getAttributeBounds(attr.getAttributeName().getBytes(session.getServerEncodingName()), string_value_holder_lower, string_value_holder_upper);

            // A union with no string value leaves that bound as null in the returned pair.
            if(string_value_holder_lower.value.is_string_value())
                bounds[0] = SequenceHelper.toString(string_value_holder_lower.value.string_value(), session.getServerEncodingName());
            else
                bounds[0] = null;

            if(string_value_holder_upper.value.is_string_value())
                bounds[1] = SequenceHelper.toString(string_value_holder_upper.value.string_value(), session.getServerEncodingName());
            else
                bounds[1] = null;

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("AttributeBounds", bounds);
            Journal.endMethod();
        }

        return bounds;
    }

    /**
     * This is the sort key used by compareTo and by createSubClassWithAttrs. It never returns
     * null, and it falls back to "" when the class name cannot be fetched.
     */
    public String toString() {
        String strClassDisplayName = classDisplayName;
        // Fall back to the class name when no display name is set.
        if(strClassDisplayName == null || strClassDisplayName.trim().length() <= 0) {
            try {
                strClassDisplayName = getClassName();
            } catch (Exception e) {
                strClassDisplayName = "";
            }
        }
        //
        return strClassDisplayName;
    }

    /** Cache the IMANAttribute in this IMANClass instance
     * @param pomAttr POM Attribute
     */
    void addIMANAttribute(IMANAttribute pomAttr) {

        // Cache the identified attributes in this class instance
        //
        String key = pomAttr.getAttributeName();
        if (attributes == null)
            attributes = new Hashtable();
        // The first attribute stored under a name wins. Adding another with the same name leaves
        // the table unchanged.
        if (!attributes.containsKey(key))
            attributes.put(key, pomAttr);
    }

    /** Removes the cached IMANAttribute from this IMANClass instance
     * @param pomAttr POM Attribute
     */
    void removeIMANAttribute(IMANAttribute pomAttr) {

        // Remove the attribute from the cache of this class instance
        //
        String key = pomAttr.getAttributeName();
        if (attributes != null && attributes.containsKey(key))
            attributes.remove(key);
    }

    void clearStub() {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.clearStub");
            Journal.endParameter();
        }

        classStub = null;

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Defines behavioral properties and member data of this IMANClass.
     * @param session See IMANClassManager.
     * @param classStub Stub for the IMANClass.
     * @param classUid See IMANClassManager.
     * @param classManager See IMANClassManager.
     */
    void initialize(IMANSession session,
                    com.velnerix.iman.kernel.icctstubs.IMANClass classStub,
                    String classUid, IMANClassManager classManager) {
        this.session = session;
        this.classStub = classStub;
        this.classUid = classUid;
        this.classManager = classManager;
    }

    /** Returns the uid of the class.
     * @return String UID of this IMAN Class.
     */
    public String getUid() {
        return classUid;
    }

    /**
     * Returns the POM tag for this class.
     */
    public int getTag() {
        // If the conversion fails, the stack trace is printed and the untouched one-element array
        // yields 0. Only the first tag is returned, because exactly one uid is sent.
        int[] tagString = new int[1];
        String[] sourceString = new String[1];

        sourceString[0] = classUid;
        tagSeqValue_uHolder outTag =  new tagSeqValue_uHolder();

        try {
            byte[][] uidByteArray = SequenceHelper.toByteSequenceArray(sourceString, session.getServerEncodingName());
            session.getSessionStub().convertUidsToTags(uidByteArray, outTag);
            tagString = outTag.value.seqValue();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        return tagString[0];
    }

    IMANAttribute[] getClassAttributesInfo(String[] attrNames)
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.getClassAttributesInfo");
            Journal.parameterIn(attrNames);
            Journal.endParameter();
        }

        int numAttrs = 0;
        String[] myAttrNames = null;
        IMANAttribute[] imanAttributes = null;

        // The names are copied so that the caller's array is not passed on. One attribute is built
        // per requested name, in the order the names were given.
        if (attrNames != null && attrNames.length != 0) {
            // Get info on the set of IMANAttributes supplied
            numAttrs = attrNames.length;
            myAttrNames = new String[numAttrs];
            for (int index=0; index<numAttrs; index++) {
                myAttrNames[index] = attrNames[index];
            }

        } else {
            myAttrNames = new String[numAttrs + 1];
        }

        try {
            stringSeq_tHolder names_holder = new stringSeq_tHolder();
            stringSeq_tHolder display_names_holder = new stringSeq_tHolder();
            longSeq_tHolder types_holder = new longSeq_tHolder();
            longSeq_tHolder properties_holder = new longSeq_tHolder();
            uidValueSeq_tHolder reference_classes_holder = new uidValueSeq_tHolder();
            uidValueSeq_tHolder second_reference_classes_holder = new uidValueSeq_tHolder();
            longSeq_tHolder flags_holder = new longSeq_tHolder();
            longSeq_tHolder more_flags_holder = new longSeq_tHolder();

            getStub().getClassAttributesInfo(
                SequenceHelper.toByteSequenceArray(myAttrNames, session.getServerEncodingName()),
                names_holder,
                display_names_holder,
                types_holder,
                properties_holder,
                reference_classes_holder,
                second_reference_classes_holder,
                flags_holder,
                more_flags_holder);

            //
            // We are in a position to allocate the IMANAttribute array
            //
            imanAttributes = new IMANAttribute[numAttrs];

            //
            // We have the elements of the array. Construct the IMANAttribute
            // instance array.
            //
            for (int index=0; index<numAttrs; index++) {
                String ref_poolcode = "";
                String second_ref_poolcode = "";
                IMANClass ref_class = null;
                IMANClass second_ref_class = null;

                if(reference_classes_holder.value[index].discriminator()) {
                    ref_poolcode = SequenceHelper.toString(
                        reference_classes_holder.value[index].uid_value(), session.getServerEncodingName());
                    ref_class = classManager.getIMANClass(ref_poolcode);
                }

                if(second_reference_classes_holder.value[index].discriminator()) {
                    second_ref_poolcode = SequenceHelper.toString(
                        second_reference_classes_holder.value[index].uid_value(), session.getServerEncodingName());
                    second_ref_class = classManager.getIMANClass(second_ref_poolcode);
                }

                IMANAttribute imanAttr = new IMANAttribute(
                this,
                SequenceHelper.toString(names_holder.value[index], session.getServerEncodingName()),
                SequenceHelper.toString(display_names_holder.value[index], session.getServerEncodingName()),
                types_holder.value[index],
                properties_holder.value[index],
                ref_class,
                second_ref_class,
                flags_holder.value[index],
                more_flags_holder.value[index]);

                // Attributes fetched by name are cached in this class as well, so repeat lookups
                // of the same name are answered from the table.
                addIMANAttribute(imanAttr);

                imanAttributes[index] = imanAttr;
            }

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("ClassAttributesInfo", imanAttributes);
            Journal.endMethod();
        }

        return imanAttributes;
    }

    IMANAttribute[] convertToIMANAttributeArray(Vector inputVec) {

        IMANAttribute[] imanAttrs = new IMANAttribute[inputVec.size()];

        for (int index=0; index<inputVec.size(); index++) {
            imanAttrs[index] = (IMANAttribute)inputVec.elementAt(index);
        }

        return imanAttrs;
    }

    String[] convertToStringArray(Vector inputVec) {

        String[] inputStrings = new String[inputVec.size()];

        for (int index=0; index<inputVec.size(); index++) {
            inputStrings[index] = (String)inputVec.elementAt(index);
        }

        return inputStrings;
    }

    /** Creates a new IMANClass instance belonging to the current IMANClass
     * (super class).
     * @param classname String       Name of the class
     * @return IMANClass New class instance
     */
    public IMANClass createSubClass(String classname)
        throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.createSubClass");
            Journal.parameterIn(classname);
            Journal.endParameter();
        }

        String poolCode = null;
        IMANClass newClassComp = null;

        try {
            byteSeq_tHolder poolcode_holder = new byteSeq_tHolder();
            IMANClassHolder newICCT_holder = new IMANClassHolder();
            getStub().createSubClass(classname.getBytes(session.getServerEncodingName()), poolcode_holder, newICCT_holder);
            poolCode = SequenceHelper.toString(poolcode_holder.value, session.getServerEncodingName());

            // Ask the class manager for the class instance.
            newClassComp = classManager.getIMANClass(poolCode);

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("newClassComp", newClassComp);
            Journal.endMethod();
        }

        // The parent link is set before the create event fires, so listeners already see the new
        // class under this one.
        newClassComp.setSuperClass(this);
        // The new class is appended only when the subclass list is already cached. If it is not,
        // the next getSubClasses call fetches the full list from the server, which then includes
        // the new class.
        if(subclasses != null) {
            int length = subclasses.length;
            IMANClass[] newSubclasses = new IMANClass[length+1];
            if(length > 0)
                System.arraycopy(subclasses, 0, newSubclasses, 0, length);
            newSubclasses[length] = newClassComp;
            subclasses = newSubclasses;

            ArraySorter.sort(subclasses);
        }

        classManager.fireIMANClassEvent(newClassComp, IMANClassManager.IMANClassCreateEvent);

        return newClassComp;
    }

    /** Creates a new sub class (IMANClass instance), with the
     *    attributes defined, for the current class (super class).
     *
     *    @param  newclass_name          class name to be created.
     *    @param  attributeName          String - Array of names of new
     *                                   attributes to be created.
     *    @param  attributeTypes         int (PDB attribute types, not tags) -
     *                                   set of attribute types.
     *    @param  attributeProperties    int - Set of properties
     *                                   for corresponding attributes.
     *    @param  attributeReferences    - Set of reference classes for
     *                                   corresponding attributes.
     *    @param  flags                  int - Set of flags specific to
     *                                   corresponding attributes.
     *    @param  moreFlags              int - Set of more flags specific to
     *                                   corresponding attributes.
     *    @param  initialValue           String - Collection of initial values to be
     *                                   set for corresponding attributes as string.
     *    @param  lowerBound             String - Set of lower bounds for corresponding
     *                                   attributes, in string format.
     *    @param  upperBound             String - Set of upper bounds for
     *                                   corresponding attributes, in string format.
     *    @return IMANClass Reference to the newly created  sub-class.
     *
     */
    public IMANClass createSubClassWithAttrs(
    String newclass_name,
    String[] attributeName,
    int[] attributeTypes, // PDB attribute type
    int[] attributeProperties,
    IMANClass[] attributeReferences,
    int[] flags,
    int[] moreFlags,
    String[] initialValue,
    String[] lowerBound,
    String[] upperBound) throws IMANException {
        //
        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.createSubClassWithAttrs");
            Journal.parameterIn(newclass_name);
            Journal.parameterIn(attributeName);
            Journal.parameterIn(attributeTypes);
            Journal.parameterIn(attributeProperties);
            Journal.parameterIn(attributeReferences);
            Journal.parameterIn(flags);
            Journal.parameterIn(moreFlags);
            Journal.parameterIn(initialValue);
            Journal.parameterIn(lowerBound);
            Journal.parameterIn(upperBound);
            Journal.endParameter();
        }

        // This method is useful for constructing the
        // attributes of a class at a single shot
        //
        IMANClass newClassComp = null;
        String poolCode = null;

        //
        // The method in the kernel expects these parameters
        // as byte sequences and unions.
        //
        try {
            byteSeq_tHolder poolcode_holder = new byteSeq_tHolder();
            byte[][] attrNames = SequenceHelper.toByteSequenceArray(attributeName, session.getServerEncodingName());
            byte[][] initialValues = SequenceHelper.toByteSequenceArray(initialValue, session.getServerEncodingName());
            byte[][] lowerBounds = SequenceHelper.toByteSequenceArray(lowerBound, session.getServerEncodingName());
            byte[][] upperBounds = SequenceHelper.toByteSequenceArray(upperBound, session.getServerEncodingName());
            // One union is built per attribute name. attributeReferences may be null as a whole or
            // per element, and in both cases the union stays in its default, unset state.
            uidValue_u[] attrReferences = new uidValue_u[attributeName.length];

            for (int index=0; index<attributeName.length; index++) {
                // Check if a reference class is available for this instance
                // Keep it NULL otherwise
                attrReferences[index] = new uidValue_u();
                attrReferences[index].__default(); // Init the union
                if ((attributeReferences == null) || (attributeReferences[index] == null)) {
                    // No reference associated with this attribute
                } else {
                    byte[] uidByteSequence = attributeReferences[index].classUid.getBytes(session.getServerEncodingName());
                    attrReferences[index].uid_value(uidByteSequence);
                }
            }

            getStub().createSubClassWithAttrs(
                newclass_name.getBytes(session.getServerEncodingName()),
                attrNames,
                attributeTypes,
                attributeProperties,
                attrReferences,
                flags,
                moreFlags,
                initialValues,
                lowerBounds,
                upperBounds,
                poolcode_holder);
            poolCode = SequenceHelper.toString(poolcode_holder.value, session.getServerEncodingName());

            // Ask the class manager for the class instance.
            newClassComp = classManager.getIMANClass(poolCode);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        newClassComp.setSuperClass(this);
        if(subclasses != null) {
            int length = subclasses.length;
            IMANClass[] newSubclasses = new IMANClass[length+1];
            if(length > 0)
                System.arraycopy(subclasses, 0, newSubclasses, 0, length);
            newSubclasses[length] = newClassComp;
            subclasses = newSubclasses;

            // Subclasses are ordered by toString, which is the display name, falling back to the
            // class name.
            Arrays.sort(subclasses, new Comparator(){
                public int compare(Object obj1, Object obj2) {
                    IMANClass obj1Class = (IMANClass)obj1;
                    IMANClass obj2Class = (IMANClass)obj2;
                    if(obj1Class == null || obj2Class == null)
                        return -1;

                    return obj1Class.toString().compareTo(obj2Class.toString());
                }
            });
        }
        // The create event fires only after the server call and the class lookup have both
        // succeeded. Any failure throws before this line is reached.
        classManager.fireIMANClassEvent(newClassComp, IMANClassManager.IMANClassCreateEvent);

        if (Journal.assertActive()) {
            Journal.returnValue("newClassComp", newClassComp);
            Journal.endMethod();
        }

        return newClassComp;
    }

    /** Add a new attribute for this current class.
     *
     *    @param  attributeName     String - Attribute name to be created
     *    @param  attributeType     int - PDB attribute types
     *    @param  property          int - value of property
     *    @param  referenceClassTag IMANClass - reference class, may be null
     *    @param  flags             int - Set of flags specific to
     *                                    corresponding attributes
     *    @param  moreFlags         int - Set of more flags specific to
     *                                    corresponding attributes
     *    @return IMANAttribute New IMANAttribute corresponding to the
     *                         newly added attribute.
     */
    public IMANAttribute addAttribute(String attributeName,
                                    int attributeType,
                                    int property,
                                    IMANClass referenceClassTag,
                                    int flags,
                                    int moreFlags)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.addAttribute");
            Journal.parameterIn(attributeName);
            Journal.parameterIn(attributeType);
            Journal.parameterIn(property);
            Journal.parameterIn(referenceClassTag);
            Journal.parameterIn(flags);
            Journal.parameterIn(moreFlags);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObj = null;
        uidValue_u referenceClassTagValue = new uidValue_u();

        try {
            // Check if reference class is available. If yes, its uid is
            // passed to the add attribute function. If no, it is left unset.
            //
            if (referenceClassTag == null)
                // Do nothing, the attribute ref field will not be tagged then
                ;
            else {
                byte[] uidByteSequence = referenceClassTag.classUid.getBytes(session.getServerEncodingName());
                referenceClassTagValue.uid_value(uidByteSequence);
            }

            getStub().addAttribute(
                attributeName.getBytes(session.getServerEncodingName()),
                attributeType,
                property,
                referenceClassTagValue,
                flags,
                moreFlags);
            // The local copy uses the attribute name as its display name and has no second
            // reference class. It is cached only after the server accepts the new attribute.
            attrInfoObj = new IMANAttribute(this,
                attributeName, attributeName, attributeType, property,
                referenceClassTag, null, flags, moreFlags);
            addIMANAttribute(attrInfoObj);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("newAttributeTag", attrInfoObj);
            Journal.endMethod();
        }

        return attrInfoObj;
    }

    /** Drops the specified attribute from this class.
     *
     *    @param  attrInfo IMANAttribute A valid reference to the attribute to be removed
     *
     */
    public void removeAttribute(IMANAttribute attrInfo)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.removeAttribute");
            Journal.parameterIn(attrInfo);
            Journal.endParameter();
        }

        // Remove the attribute by name in the kernel, then from the cache
        //
        try {
            getStub().removeAttribute(attrInfo.getAttributeName().getBytes(session.getServerEncodingName()));
            removeIMANAttribute(attrInfo);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** Sets the initial value of an attribute of this class.
     *
     *    @param  attr - IMANAttribute - Attribute for which the initial value is to
     *                         be set
     *    @param  value - String value for the attribute.
     *
     */
    public void setAttributeInitialValue(IMANAttribute attr, String value)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.setAttributeInitialValue");
            Journal.parameterIn(attr);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObjNew = attr;
        stringValue_u stringValue = new stringValue_u();

        try {
            // Set the new initial value for this attribute
            //
            stringValue.string_value(value.getBytes(session.getServerEncodingName()));
            getStub().setAttributeInitialValue(
                attrInfoObjNew.getAttributeName().getBytes(session.getServerEncodingName()),
                stringValue);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** To set boundaries for array attributes.
     *
     *    @param  attr - reference to IMANAttribute to be set bounds.
     *    @param  lowerBoundValue - String representing the lower bound to be set
     *                           for attribute, if it is an array.
     *    @param  upperBoundValue - String representing the upper bound for the
     *                           elements of the array.
     *
     */
    public void setAttributeBounds(IMANAttribute attr,
                                String lowerBoundValue,
                                String upperBoundValue)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.setAttributeBounds");
            Journal.parameterIn(attr);
            Journal.parameterIn(lowerBoundValue);
            Journal.parameterIn(upperBoundValue);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObjNew = attr;
        stringValue_u stringValueLower = new stringValue_u();
        stringValue_u stringValueUpper = new stringValue_u();

        try {
            // Set the new bounds for this attribute
            //
            stringValueLower = new stringValue_u();
            stringValueLower.string_value(lowerBoundValue.getBytes(session.getServerEncodingName()));
            stringValueUpper = new stringValue_u();
            // Both bounds must be non-null. A null value fails inside getBytes, and that failure
            // is rethrown as an IMANException.
            stringValueUpper.string_value(upperBoundValue.getBytes(session.getServerEncodingName()));
            getStub().setAttributeBounds(
                attrInfoObjNew.getAttributeName().getBytes(session.getServerEncodingName()),
                stringValueLower, stringValueUpper);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Set the specified attribute property for the attribute specified.
     *
     *    @param  attr - reference to IMANAttribute.
     *    @param  prop - int value of the new property value
     *
     */
    public void setAttributeProperty(IMANAttribute attr,
                                     int prop)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.setAttributeProperty");
            Journal.parameterIn(attr);
            Journal.parameterIn(prop);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObjNew = attr;

        // Set the new property for this attribute
        //
        try {
            getStub().setAttributeProperty(
                attrInfoObjNew.getAttributeName().getBytes(session.getServerEncodingName()),
                prop);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** Reset the specified attribute property for the attribute specified.
     *
     *    @param attr - reference to IMANAttribute.
     *    @param  prop - int value of the property value to be reset.
     *
     */
    public void resetAttributeProperty(IMANAttribute attr,
                                  int prop)
    throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.resetAttributeProperty");
            Journal.parameterIn(attr);
            Journal.parameterIn(prop);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObjNew = attr;

        // Reset the property for this attribute
        //
        try {
            getStub().resetAttributeProperty(
                attrInfoObjNew.getAttributeName().getBytes(session.getServerEncodingName()),
                prop);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** Set the flattening option for the attribute specified.
     *
     *    @param  attr - reference to IMANAttribute.
     *    @param  flattening - integer flag for the flattening option.
     *
     */
    public void setAttributeFlattening(IMANAttribute attr,
                                     int flattening)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.setAttributeFlattening");
            Journal.parameterIn(attr);
            Journal.parameterIn(flattening);
            Journal.endParameter();
        }

        IMANAttribute attrInfoObjNew = attr;

        // Set the flattening option for this attribute
        //
        try {
            getStub().setAttributeFlattening(
                attrInfoObjNew.getAttributeName().getBytes(session.getServerEncodingName()),
                flattening);

        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** Save the definition that defines the class.
     */
    public void save()
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.save");
            Journal.endParameter();
        }

        try {
            getStub().save();
        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /** Remove the class. WARNING: Destroys this class definition, detaches
     * it from its superclass and removes it from the class manager.
     */
    public void remove()
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANClass.remove");
            Journal.endParameter();
        }

        // The order is: destroy on the server, then drop from the parent's cached list, then
        // remove from the class manager. The delete event fires only if all three succeed.
        try {
            getStub().destroy();
            // The superclass field is read directly, so this may be the EMPTY_CLASS marker. That
            // marker has no cached subclasses, so removeSubclass returns at once.
            if(superclass != null) {
                superclass.removeSubclass(this);
            }
            classManager.removeIMANClass(this);
        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }

            throw ie;
        }
        classManager.fireIMANClassEvent(this, IMANClassManager.IMANClassDeleteEvent);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    protected void removeSubclass(IMANClass subclass) {
        if(subclasses == null || subclasses.length <= 0)
            return;
        String subClassUid = subclass.getUid();
        IMANClass[] newSubclasses = new IMANClass[subclasses.length-1];
        boolean found = false;
        for(int i=0, j=0, x=subclasses.length; i<x; i++) {
            // Subclasses are matched by uid, not by reference or name.
            if(subclasses[i].getUid().equals(subClassUid)) {
                found = true;
                continue;
            }
            if (j < newSubclasses.length)
                newSubclasses[j] = subclasses[i];
            j++;
        }

        if (found)
            subclasses = newSubclasses;
        if (Debug.isOn("class") && !found) {
            Debug.println("WARNING: class: " + toString() +
                          " failed to remove its subclass: " + subclass.toString());
        }
    }

    protected void setSuperClass(IMANClass superclass) {
        // This only fills an empty slot. A superclass already cached, including the EMPTY_CLASS
        // marker, is never replaced.
        if(this.superclass == null) {
            this.superclass = superclass;
            if (Debug.isOn("class")) {
                Debug.println("Class: " + toString() + " seting superclass: " +
                              (this.superclass == EMPTY_CLASS ?
                               "null" : this.superclass.toString()));
            }
        }
    }

    protected com.velnerix.iman.kernel.icctstubs.IMANClass getStub()
        throws IMANException {

        // The stub is created lazily from the class uid. clearStub resets it so the next server
        // call gets a new one. Only the message of the original exception is kept.
        if (classStub == null) {
            try {
                classStub = classManager.getFactory().getClassStub(classUid);
            } catch (Exception e) {
                throw new IMANException(e.getMessage());
            }
        }

        return classStub;
    }

    public boolean equals(Object obj) {
        if (obj instanceof IMANClass) {
            return isEquals(obj);
        }
        return false;
    }

    public boolean isEquals(Object obj) {
        if(obj instanceof IMANClass) {
            IMANClass objClass = (IMANClass)obj;

            // Two classes are equal if they share a uid, or if both have the same non-blank class
            // name.
            if (    (classUid != null && objClass.classUid != null && objClass.classUid.equals(classUid)) ||
                    (className != null && className.trim().length() > 0 &&
                        objClass.className != null && className.equals(objClass.className)))
                return true;
        } else if (obj instanceof String) {

            String objClassName = (String)obj;

            return
                className != null &&
                objClassName.equals(className);

        } else if (obj instanceof Integer) {

            // Comparing with an Integer asks the server to convert this class's uid to a tag on
            // every call. A failed conversion compares as 0.
            Integer i = (Integer)obj;
            int objTag = i.intValue();

            return
                getTag() == objTag;
        }

        return false;
    }

    public boolean isSubclass(IMANClass subclass) {
        boolean b = false;
        IMANClass[] subclasses = null;
        try {
            subclasses = getSubClasses();
        } catch (Exception e) {
        }
        // This checks direct children only, through the cached or fetched subclass list. A failed
        // lookup counts as "not a subclass".
        b = subclasses == null ? false : Utilities.getIndex(subclasses, subclass) >= 0;
        if (Debug.isOn("class")) {
            Debug.println("Class: " + toString() + " return subclass: " +
                          subclass.toString() + " verdict: " +
                          (b ? "true" : "false"));
        }
        return b;
    }

    public boolean isDescendant(IMANClass superclass) {

        // A class with no cached superclass triggers a load of all classes under POM_object, so
        // that the parent chain below can be followed. A failure in that load is ignored.
        if (this.superclass == null) {
            //Check if the classes have already been loaded.
            //If not, load it.
            if (session != null) {
                if (Debug.isOn("class")) {
                    Debug.println("Class: " + toString() +
                                  " check isDescendant: " + superclass.toString() +
                                  " loading all classes");
                }
                try {
                    session.getClassService().loadAllClasses("POM_object");
                } catch (IMANException ie) {
                }
            }
        }

        boolean b = false;
        IMANClass currClass = this;
        // The walk goes up from this class. A match is either the argument instance itself or a
        // currClass for which isEquals with the argument holds. The walk stops at the EMPTY_CLASS
        // marker, which means the chain has no further parent.
        while (currClass != null && currClass != EMPTY_CLASS) {
            if (currClass == superclass || currClass.isEquals(superclass)) {
                b = true;
                break;
            }

            try {
                currClass = currClass.getSuperClass();
            } catch (IMANException ie) {
                currClass = null;
            }
        }

        if (Debug.isOn("class")) {
            Debug.println("Class: " + toString() + " check isDescendant: " +
                          superclass.toString() + " verdict: " +
                          (b ? "true" : "false"));
        }
        return b;
    }

    /**
     * Any object that is not an IMANClass compares as -1, so it always sorts before this class.
     */
    public int compareTo(Object obj) {
        if (obj instanceof IMANClass) {
            return toString().compareTo(obj.toString());
        }

        return -1;
    }
}
