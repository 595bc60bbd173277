package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
*
* IMANComponentListOfValues provides access to list of values.
* The LOV may be hierarchical and it may be classified.
* The list of values object is able to contain sub-lists and those sub-lists can in
* turn contain sub-lists.  The whole list of values will consist of a virtual
* top node with sub-lists as children, each sub-list a filter. Hence each value
* in a LOV is a filter which determines the availability of the child list
* in a hierarchical LOV.
*<BR>
*<BR>
* It is possible to have an interdependent LOVs.  In this case, interdependent
* properties are all attached to the same LOV and LOV values are ordered (1->2->3->4..)
* according to their interdependent relative positions. It also supports parenting
* so that a value may belong to a parent (e.g. countries belonging to continent)
*<BR>
* @see ListOfValuesInfo
*/

public class IMANComponentListOfValues extends IMANComponent
{
    /**
     * Cached info, loaded on first use and reset to null by every mutator so the next read reloads
     * it.
     */
    private ListOfValuesInfo listOfValuesInfo = null;

    // flatLists contains properties and attributes' cached flat lists
    private Vector flatLists = null;
    /**
     * Search value last used at each attach order. It is indexed like flatLists and decides
     * whether a classified top search can reuse the cache.
     */
    private Object[] searchedValues = null;
    /**
     * Null until setAttachedProperties runs. Afterwards it lists the types whose descriptor cache
     * has already been reloaded.
     */
    private Vector interdependentsUpdate = null;

    /** LOV property value indicating properties with interger values, constant value is 5. */
    public static final short LOV_integer_c         = 5;
    /** LOV property value indicating properties with double values, constant value is 3. */
    public static final short LOV_double_c          = 3;
    /** LOV property value indicating properties with character values, constant valur is 1. */
    public static final short LOV_char_c            = 1;
    /** LOV property value indicating properties with string(string_c) values, constant value is 8. */
    public static final short LOV_string_c          = 8;
    /** LOV property value indicating properties with date values, constant value is 2. */
    public static final short LOV_date_c            = 2;
    /** LOV property value indicating properties that are tag values, constant value is 10. */
    public static final short LOV_tag_c             = 10;
    /** LOV property value indicating properties that are uid values, constant value is 10. */
    public static final short LOV_uid_c             = 10;

    /** LOV property value indicating that the LOV includes all possible values, constant value is 1.
        @see #getListOfValuesUsage */
    public static final short LOV_Exhaustive_c      = 1;
    /** LOV property value indicating that the LOV includes suggested or suggestion values, constant value is 2.
        @see #getListOfValuesUsage */
    public static final short LOV_Suggestions_c     = 2;
    /** LOV property value indicating that the LOV is ranged LOV, constant value is 3.
        @see #getListOfValuesUsage */
    public static final short LOV_Ranges_c          = 3;

    public static final String PROP_LOV_NAME                   = "lov_name";
    public static final String PROP_LOV_VALUE_DESCS            = "lov_values_descs";
    public static final String PROP_LOV_ATTACHED_TYPES         = "lov_attached_types";
    public static final String PROP_LOV_ATTACHED_PROPS         = "lov_attached_properties";
    public static final String PROP_LOV_ATTACHED_SPECIFIERS    = "lov_attached_specifiers";

    public static final String PROP_LOV_VALUE_FILTERS_INDEXES  = "value_filters_indexes";
    public static final String PROP_LOV_VALUE_FILTERS          = "value_filters";
    public static final String PROP_LOV_VALUE_CLASSIFICATIONS  = "value_classifications";

    public static final String PROP_LOV_BASED_ON_LOV           = "based_on_lov";
    public static final String PROP_LOV_SHOWN_INDEXES          = "shown_value_indexes";
    public static final String PROP_LOV_ALL_SHOWN              = "shown_base_all";

    public static final String PROP_REF_FILTERS                = "referencing_filters";

    /**
     * Bit layout of an attachment specifier, built by getSpecifier and read back by the
     * ask...FromSpecifier methods.
     */
    private static final int LOV_DESC_ATTACH_LOGICAL = 1;
    private static final int LOV_DEPENDENT_ATTACH = 2;
    private static final int LOV_PARENT_SHIFT = 2;
    private static final int LOV_ORDER_SHIFT = 8;
    /**
     * Parent number stored in place of any negative parent number. It decodes back to -1.
     */
    private static final int LOV_PARENT_MAXIUM = 32;
    /**
     * Six-bit mask (0..63) for the parent field that starts at bit LOV_PARENT_SHIFT.
     */
    private static final int LOV_PARENT_BITS = 63;

    /**
    * This constructor is intended to be used only for internal implementation.
    *
    */
    public IMANComponentListOfValues()
    {
        // Makes lov_name the string form used by toString(), which isDescriptionShown matches
        // against its preference list.
        setToStringProperty(PROP_LOV_NAME);
    }

    /**
    * Returns the list of values top specification, which is an inner top class
    * data object of the form:
    *       IMANComponentListOfValues.ListOfValuesInfo.
    *<BR>
    * The first level of values (or sub-lists).
    *
    * @return      the list of values information
    * @exception   IMANException  list of values property invalid exception.
    */

    public ListOfValuesInfo getListOfValues() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfValues");
            Journal.endParameter();
        }
        // The first call loads and caches the info; later calls return the cache until a mutator
        // or clearCache resets it.
        if (listOfValuesInfo == null){
            listOfValuesInfo = ((IMANComponentListOfValuesType)componentType).getListOfValues(this);
        }
        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", listOfValuesInfo);
            Journal.endMethod();
        }
        return listOfValuesInfo;
    }

    /**
    * Returns the flatten display list of values specification if the flatten flag is set to
    * to true.
    * @param flatten, returnes a flatten or non-flatten LOV
    * @return      the list of values information
    * @exception   IMANException  list of values property invalid exception.
    */
    public ListOfValuesInfo getListOfValues(boolean flatten) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfValues");
            Journal.parameterIn(flatten);
            Journal.endParameter();
        }
        // The flatten flag only takes effect when nothing is cached. A cached info is returned
        // whatever flatten is.
        if (listOfValuesInfo == null){
            listOfValuesInfo = ((IMANComponentListOfValuesType)componentType).getListOfValues(this, flatten);
        }
        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", listOfValuesInfo);
            Journal.endMethod();
        }
        return listOfValuesInfo;
    }


    /**
    * Returns the Integer value of the list of value type of this LOV.  The Logical type value name
    * is corresponding to the attributes types.
    * @return      an integer value list of values type
    * @exception   IMANException  list of values property invalid exception.
    */
    public short getListOfValuesType() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfValuesType");
            Journal.endParameter();
        }
        short lovType = 0;
        // Fills the cache; the value is then read from the field.
        if (listOfValuesInfo == null){
            getListOfValues();
        }
        lovType = (short)listOfValuesInfo.getLOVType();
        if (Journal.assertActive()) {
            Journal.returnValue("lovType", lovType);
            Journal.endMethod();
        }
        return lovType;
    }

    /**
    * Returns the list of values usage.  The values are categorized into three types, constant:
    * LOV_Exhaustive_c,  LOV_Suggestions_c and LOV_Ranges_c.  It is an useful information for
    * widget creation.
    * @return      an integer value which the category
    * @exception   IMANException  list of values property invalid exception.
    */
    public short getListOfValuesUsage() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfValuesUsage");
            Journal.endParameter();
        }
        short lovUsage = 0;
        if (listOfValuesInfo == null){
            getListOfValues();
        }
        lovUsage = (short)listOfValuesInfo.getLOVUsage();
        if (Journal.assertActive()) {
            Journal.returnValue("lovUsage", lovUsage);
            Journal.endMethod();
        }
        return lovUsage;
    }

    /**
    * Attaches a property to this LOV object. A property type associated with the
    * specified property name is gotten and the corresponding iman property descriptor
    * is set with the LOV.
    * This list of values object will be lov-attached, ready to be used by a applet
    * or other applications.
    *
    * @param typeName the name of a type that includes the property
    * @param propName the name of property
    * @exception   IMANException  list of values property invalid exception.
    */

    public void attachProperty(String typeName, String propName) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.attachProperty");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propName);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).attachProperty(this, typeName, propName);

        // Now that it has been successfully attached, it is lov-attached
        // so put the new LOV in the type descriptor
        // (now, it needs to be loaded at least to get lovs of each properties in the
        // type descriptor for the objects of that type)
        IMANTypeService typeService = getIMANSession().getTypeService();

        IMANComponentType type = typeService.getTypeComponent(typeName);
        IMANPropertyDescriptor propertyDescriptor = null;
        propertyDescriptor = type.getPropertyDescriptor(propName);
        // A single direct attachment: order 0, no parent, no description flag.
        propertyDescriptor.setLOV(this, 0, 0, false);

        // Every type returned for "Form" must be an IMANComponentFormType. Their descriptor caches
        // are emptied so cached forms pick up the change.
        IMANComponentType []formTypes = typeService.getTypes("Form");
        for(IMANComponentType ft:formTypes){
        	((IMANComponentFormType)ft).emptyFormPropertyDescriptorCache();
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Use to detaches a property (or detach list of values) to this LOV object. A property type
    * associated with the specified property name is gotten and the corresponding
    * iman property descriptor is set with null of the LOV.
    * This list of values object will be no longer list of values attached, ready to be deleted.
    *
    * @param typeName the name of a type that includes the property
    * @param propName the name of property
    * @exception   IMANException  list of values property invalid exception.
    */

    public void detachProperty(String typeName, String propName) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.detachProperty");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propName);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).detachProperty(this, typeName, propName);

        // Now set the descriptor to lov-detached
        // (now, it needs to be loaded at least to get lovs of each properties in the
        // type descriptor for the objects of that type)
        IMANTypeService typeService = getIMANSession().getTypeService();
        IMANComponentType type = typeService.getTypeComponent(typeName);
        IMANPropertyDescriptor propertyDescriptor = null;
        propertyDescriptor = type.getPropertyDescriptor(propName);
        // Marks the client descriptor as having no LOV, matching the server detach above.
        propertyDescriptor.setLOV(null, 0, 0, false);

        // Removes the LOV from the FormPropertyDescriptor in the cached forms,
        // so that the form will use the LOV of the Property Descriptor.
        IMANComponentType []formTypes = typeService.getTypes("Form");
        for(IMANComponentType ft:formTypes){
        	((IMANComponentFormType)ft).emptyFormPropertyDescriptorCache();
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(Vector values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        // Drops the cached info so the next read reloads the new values. The same reset follows
        // every value change below.
        listOfValuesInfo = null;
        // Value positions may have shifted, so filters based on this LOV must refresh their shown
        // indexes.
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(double[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(int[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(char[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(String[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  If the LOV is invalid exception.
    */

    public void addValues(Date[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the whole LOV values.  This appends to the list of the current values.
    *
    * @param values a new array of values
    * @exception   IMANException  list of values property invalid exception.
    */

    public void addValues(IMANComponent[] values) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.addValues");
            Journal.parameterArrayIn(values);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).addValues(this, values);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(Vector value,int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(double[] value,int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(int[] value,int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value, true);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(char[] value,int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(String[] value,int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Adds a list of values  at the specified position. Shifts the value currently at that position.
    *
    * @param value the string value to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(Date[] value, int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Inserts a list of values at the specified position.
    * Shifts the value currently at that position.
    *
    * @param value the values to insert
    * @param index the position at which to insert the value
    * @exception   IMANException  invalid list of values exception.
    */

    public void insertValues(IMANComponent[] value, int index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.insertValues");
            Journal.parameterArrayIn(value);
            Journal.parameterIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).insertValues(this, value, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception  IMANException  invalid list of values exception.
    */

    public void removeValues(Vector index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(double[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(int[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(char[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(String[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(Date[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Removes one or more values at the specified position.
    *
    * @param index position of the value to remove
    * @exception   IMANException  invalid list of values exception.
    */

    public void removeValues(IMANComponent[] index) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValues");
            Journal.parameterArrayIn(index);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).removeValues(this, index);
        listOfValuesInfo = null;
        updateReferencingFilters();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(Object lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        // Range bounds reset only the cached info; unlike the value mutators, referencing filters
        // are not notified.
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(double lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(int lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(char lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(String lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(Date lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the lower boundary of values in this LOV the
    * of range type.
    *
    * @param lower  the value of the lower limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setLowerRange(IMANComponent lower) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLowerRange");
            Journal.parameterIn(lower);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLowerRange(this, lower);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(Object upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(double upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(int upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(char upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(String upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    *
    * This method returns the size of lov.           
    * @return      the size of the lov.
    * @exception   IMANException  iman lov property invalid exception.
    */
    public int getLOVSize()throws IMANException
    {
    	
    	// Reads the cached info, loading it first if needed; askLovLength asks the type on every
    	// call instead.
    	if(listOfValuesInfo == null){
    		getListOfValues();
    	}
    	return listOfValuesInfo.getLength();
    }
    
    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(Date upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Sets the value of the upper boundary of values in this LOV the
    * of range type.
    *
    * @param upper  the value of the upper limit of a range list of values
    * @exception  IMANException  list of values property invalid.
    */

    public void setUpperRange(IMANComponent upper) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUpperRange");
            Journal.parameterIn(upper);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUpperRange(this, upper);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Gets the list of attribute name and query name for the given LOV.
     * 
     *  @return MultiColInfo This will return multicolinfo.
     */
    public MultiColInfo getMappedAttrnamesandQuery() throws IMANException
    {
    	if (Journal.assertActive()) 
    	{
    		Journal.startMethod("IMANComponentListOfValues.getMappedAttrNames");
    		Journal.endParameter();
    	}
    	MultiColInfo multiColInfo = null;
    	
    		multiColInfo = ((IMANComponentListOfValuesType)componentType).getMappedAttrnamesandQuery(this);
    	
    	if(Journal.assertActive())
    	{
    		Journal.endMethod();
    	}
    	return multiColInfo;    
    	
    	
    }
    
    
    /**
    * Use to set a new property to a subset of the specific list of values type
    *
    * @param usage specific usage of the list of values, candidate as suggestions or subject to ranged (in integer types)
    * @exception  IMANException  list of values property invalid.
    */

    public void setUsage(int usage) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setUsage");
            Journal.parameterIn(usage, true);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setUsage(this, usage);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Use to set a new name for this list of values
    *
    * @param name  a new name to be assigned to this LOV
    * @exception  IMANException   invalid list of values
    */

    public void setName(String name) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setName(this, name);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Use to get the current length of the list of values, which indeed is the size
    * of the array from list of values specification
    * @return      the current length of the list of values
    * @exception   IMANException  invalid size exception.
    */
    public int askLovLength() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.askLovLength");
            Journal.endParameter();
        }
        int lovLength = 0;
        lovLength = ((IMANComponentListOfValuesType)componentType).askLovLength(this);
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return lovLength;
    }

    /**
    * Use to set the new description for this list of values
    *
    * @param desc the description assigned to the list of values
    * @exception   IMANException  invalid list of values.
    */
    public void setDescription(String desc) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setDescription");
            Journal.parameterIn(desc);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setDescription(this, desc);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Clears the cached information of this object, including the list of values
    * information and the cached flat lists.
    */

   public void clearCache()
   {
        // Drops the flat lists and searched values of every order.
        super.clearCache();
        listOfValuesInfo = null;
        clearCachedFlatLists(-1);
   }

   /**
    * Get the properties that are interdependent with the input property
    * ex: Country, State, City are all attached to the same LOV, the sequence in the LOV
    * indicates the order of these properties, Country is the parent, then the State,
    * lastly City. If Country is an input, then [State, City] are in the result array
    * if City is the input, then [Country, State] are in the result array.
    * @param prop property that is used to get the interdependent properties
    * @return array of properties if one exist, null if there is none
    */
   public IMANProperty [] getInterdependentProperties(IMANProperty prop) throws IMANException
   {
       if (Journal.assertActive()) {
           Journal.startMethod("IMANComponentListOfValues.getInterdependentProperties");
           Journal.parameterIn(prop);
           Journal.endParameter();
       }
       IMANProperty [] interdependentProperties = null;

       String propName = prop.getPropertyName();

       // Get the attached property and its property descriptor
       IMANComponent comp = prop.getIMANComponent();
       IMANComponentType type = comp.getTypeComponent();
       IMANPropertyDescriptor propDesc = type.getPropertyDescriptor(propName);
       // Runs only after setAttachedProperties has created the vector. Each type is reloaded once
       // and then recorded so it is not reloaded again.
       if(interdependentsUpdate != null && propDesc != null && interdependentsUpdate.indexOf(type)<0) {
    	   if(Debug.isOn("lov"))
    		Debug.println("getInterdependentProperties: updating property descriptor for "+type.toString());
    	   type.loadPropertyDescriptorCache(propDesc);
    	   interdependentsUpdate.add(type);
       }

       String [] interdependentPropertyNames = null;
       if(propDesc != null)
    	   interdependentPropertyNames = propDesc.getInterdependentPropertyNames();
       // Fewer than two names means there is no interdependency, and the method returns null.
       if (interdependentPropertyNames != null && (interdependentPropertyNames.length > 1))
       {
           int n_interdependentProps = interdependentPropertyNames.length;
           interdependentProperties = new IMANProperty[n_interdependentProps];
           for ( int index = 0; index < n_interdependentProps; ++index)
           {
               // Holds one entry per name the descriptor lists, in that order.
               interdependentProperties[index] = comp.getIMANProperty(interdependentPropertyNames[index]);
           }
           if(Debug.isOn("lov"))
        	   Debug.println("getInterdependentProperties: n_interdependentProps= "+Integer.toString(n_interdependentProps));
       }

       if (Journal.assertActive()) {
           Journal.returnValue("interdependentProperties", interdependentProperties);
           Journal.endMethod();
       }
       return interdependentProperties;
   }

   /**
   * This method permits to attach a 1D list of values to another 1D one with specific
   * relationship positioning where filtering is expected.
   * LOV filters are used to provide hierarchical LOVs. A LOV filter can be a 1D list of values in turn.
   * In general, a 1D list of values can contain values with filters that turn into 1D lists.
   *
   * @param indices -- indices of values that have filters
   * @param filters -- list of values type filters associated with the indices
   * @exception   IMANException  invalid list of values.
   */
    public void setLOVFilters(int[] indices, IMANComponentListOfValues[] filters) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setLOVFilters");
            Journal.parameterIn(indices);
            Journal.parameterIn(filters);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setLOVFilters(this, indices, filters);
        
        // calls getListOfValues() so that list of Values infor is cached and
        // replacing filters
        getListOfValues().setLOVFilters(indices,filters);

        // empties the cache for list of indices and filters... not refreshing if user access again until needed
        String [] cacheNames = new String []
        {
            PROP_LOV_VALUE_FILTERS_INDEXES,
            PROP_LOV_VALUE_FILTERS
        };
        // Only the two filter properties are cleared; they are re-read from the server when next
        // used.
        clearCache( cacheNames );
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Use to set a new property to the specific list of values
    *
    * @param typeNames A string array of the names of the types
    * @param propertyNames A string array of the names of the properties of the given types
    * where LOV entries will be written
    * @param orders an array of integers ordering the hierarchical discovery of properties and forming a tree
    * @param parentNumbers an array indicating the parent of a series of LOV entries
    * @param descriptionAttachments an array of boolean indicating whether the property attachment is of description type
    * @exception   IMANException  list of values property invalid.
	*/
    public void setAttachedProperties(String[] typeNames, String[] propertyNames, int[] orders, int[] parentNumbers, boolean [] descriptionAttachments)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setAttachedProperties");
            Journal.parameterIn(typeNames);
            Journal.parameterIn(propertyNames);
            Journal.parameterIn(orders);
            Journal.parameterIn(parentNumbers);
            Journal.parameterIn(descriptionAttachments);
            Journal.endParameter();
        }

        // First get the attachedTypes and property names of the types
        // associated with this LOV so that these can be removed later
        ListOfValuesInfo listOfValues = getListOfValues();
        String [] attachedTypes      = listOfValues.getAttachedTypes();
        String [] attachedProperties = listOfValues.getAttachedProperties();

        // replace the attached properties of this LOV on the server
        ((IMANComponentListOfValuesType)componentType).setAttachedProperties(this, typeNames,
                propertyNames, orders, parentNumbers, descriptionAttachments);

        IMANTypeService typeService = getIMANSession().getTypeService();
        // Now set the current property descriptors lov-detached
        if (attachedTypes != null && attachedTypes.length > 0) {
            for (int ii=0; ii< attachedTypes.length; ii++) {
                String typeName = attachedTypes[ii];
                if (typeName != null) {
                    // attachedProperties is indexed in step with attachedTypes and must be at
                    // least as long.
                    String propertyName = attachedProperties[ii];
                    // This local shadows the componentType field; the server call above uses the
                    // field.
                    IMANComponentType componentType  = null;
                    IMANPropertyDescriptor descriptor = null;

                    componentType = typeService.getTypeComponent(typeName);
                    descriptor = componentType.getPropertyDescriptor(propertyName);
                    if (descriptor != null) {
                        descriptor.setLOV(null, 0, 0, false);
                    }
               }
            }
        }

        // Empties the cache of the attached types, properties and specifiers
        String [] lovProps = new String []
        {
            PROP_LOV_ATTACHED_TYPES,
            PROP_LOV_ATTACHED_PROPS,
            PROP_LOV_ATTACHED_SPECIFIERS
        };
        // Drops the cached attachment properties so that getIMANProperties reads the new values
        // from the server.
        clearCache( lovProps );

        // Get the new types and property names from the database
        // and set them to the new typeDescirptor
        IMANProperty [] props = getIMANProperties(lovProps);
        // The three arrays are read as parallel; props and specifiers must be at least as long as
        // the types.
        String [] newAttachedTypes = props[0].getStringValueArray();
        String [] newAttachedProps = props[1].getStringValueArray();
        int [] attachedSpecifiers  = props[2].getIntValueArray();

        for (int ii=0; newAttachedTypes !=null && ii< newAttachedTypes.length; ii++) {
            String typeName = newAttachedTypes[ii];
            String propertyName = newAttachedProps[ii];
            IMANComponentType componentType  = null;
            IMANPropertyDescriptor descriptor = null;

            componentType = typeService.getTypeComponent(typeName);
            descriptor = componentType.getPropertyDescriptor(propertyName);
            // Each new descriptor gets the order, parent and description flag decoded from its
            // server specifier, not from the arguments passed in.
            int order = askOrderFromSpecifier(attachedSpecifiers[ii]);
            int parentNum = askParentNumFromSpecifier(attachedSpecifiers[ii]);
            boolean descAttachLog = askDescAttachFromSpecifier(attachedSpecifiers[ii]);
            descriptor.setLOV(this, order, parentNum, descAttachLog);
        }
        // Updates the cached info in place instead of dropping it.
        listOfValues.setAttachedProperties(newAttachedTypes, newAttachedProps, attachedSpecifiers);

        // Drops the flat lists of every order.
        clearCachedFlatLists(-1);
        // A non-null vector makes getInterdependentProperties reload each type's descriptor cache
        // once after this change.
        interdependentsUpdate = new Vector();

        if(Journal.assertActive()) {Journal.endMethod();}
        return;
    }

    /** set the attached properties.  Do not do any parenting
    */
    public void setAttachedProperties( String [] typeNames, String [] propertyNames,
        int [] attachedOrders, boolean [] descriptionLogicals) throws IMANException
    {
        // A null parentNumbers array means no parenting is set.
        setAttachedProperties(typeNames, propertyNames, attachedOrders, null, descriptionLogicals);
    }

    /** Detach the properties that are attached to this LOV but not deleting the LOV
    */
    public void detachProperties(String [] types, String [] props) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.detachProperties");
            Journal.parameterIn(types);
            Journal.parameterIn(props);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).detachProperties(this, types, props);

        IMANTypeService typeService = getIMANSession().getTypeService();
        // props is indexed in step with types and must be at least as long. Only the client
        // descriptors of the given pairs are detached.
        for(int i=0; i<types.length; i++) {
        	IMANComponentType componentType = typeService.getTypeComponent(types[i]);
        	IMANPropertyDescriptor descriptor = null;
        	descriptor = componentType.getPropertyDescriptor(props[i]);
        	if (descriptor != null) {
        		descriptor.setLOV(null, 0, 0, false);
            }
        }

        if(Journal.assertActive()) {Journal.endMethod();}
        return;
    }

    /**
   * Ask for the description flag of the specified List of Value for if it is to be
   * shown to the user or not
   */
   public boolean isDescriptionShown() {
   	boolean shown = false;
   	try {
   		// The LOV is matched by its toString(), the lov_name. If the preference cannot be read,
   		// the result is false.
   		String [] lovs = getIMANSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, "LOV_hide_desc");
   		shown = !Utilities.contains(toString(), lovs);
   	}
   	catch (IMANException e) {
   	}
   	return shown;
   }

   /**
    * Returns whether this LOV has LOV filters, i.e. is hierarchical.
    *
    * @return     true or false
    * @exception   IMANException  invalid lov attached error.
    */
    public boolean isHierarchicalLOV() throws IMANException
    {
   		if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.isHierarchicalLOV");
            Journal.endParameter();
        }
        boolean isHierarchical = false;
        IMANComponentListOfValues[] listOfFilter = getListOfValues().getLOVFilters();
        // A non-empty filter array is what makes an LOV hierarchical.
        if (listOfFilter != null && listOfFilter.length > 0) {
   			isHierarchical = true;
        }
   		if (Journal.assertActive()) {
            Journal.returnValue("isHierarchicalLOV", isHierarchical);
            Journal.endMethod();
        }
        return isHierarchical;
    }

    /**
    * Given a value belonging to this list of values, finds its index and return to the caller.
    * @param value an object that is a possible value in this list of values
    * @return     the index of the value, if not found, return -1
    * @exception   IMANException  no list of values and no values exceptions.
    */
    public int getValueIndex(Object value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getValueIndex");
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        int index = -1;
        index = getListOfValues().getValueIndex(value);
        if (Journal.assertActive()) {
            Journal.returnValue("index", index);
            Journal.endMethod();
        }
        return index;
    }

    /**
    * Given an index to a value in this list of values, returns a list of values
    * that is associated with this value, indeed a hierarchical filter using this value.
    * @param index of a value in the top list of values
    * @return     a list of values that is associated with this value (subset of the top list)
    * @exception   IMANException  no list of values and no values exceptions.
    */
    public IMANComponentListOfValues getListOfFilterAtIndex(int index) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfFilterAtIndex");
            Journal.parameterIn(index);
            Journal.endParameter();
        }
        IMANComponentListOfValues listOfFilter = null;
        listOfFilter = getListOfValues().getListOfFilterAtIndex(index);
        if (Journal.assertActive()) {
            Journal.returnValue("filter", listOfFilter);
            Journal.endMethod();
        }
        return listOfFilter;
    }

    /**
    * Given a value, return a list of values that is associated with this value,
    * indeed a hierarchical filter using this value.
    * @param value an object that is a value in this list of values
    * @return     a list of values that is associated with this value (subset of the top list)
    * @exception   IMANException  no list of values and no values exceptions.
    */
    public IMANComponentListOfValues getListOfFilterOfValue(Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfFilterOfValue");
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        IMANComponentListOfValues listOfFilter = null;

        int valIndex = getValueIndex(value);
        // A value not in the list gives null rather than an exception.
        if (valIndex >= 0) {
        	listOfFilter = getListOfValues().getListOfFilterAtIndex(valIndex);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("filter", listOfFilter);
            Journal.endMethod();
        }
        return listOfFilter;
    }

    /**
    * Given a list of values, return its index to the parent list of values.
    * @param filter an LOV type object
    * @return     the index of the filter in this list of values
    * @exception   IMANException  no list of values and no values exceptions.
    */
    protected int getListOfFilterIndex(IMANComponentListOfValues filter) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getListOfFilterIndex");
            Journal.parameterIn(filter);
            Journal.endParameter();
        }
        int index = -1;
        index = getListOfValues().getListOfFilterIndex(filter);
        if (Journal.assertActive()) {
            Journal.returnValue("index", index);
            Journal.endMethod();
        }
        return index;
    }

   /**
    * Sets the whole LOV descriptions.
    *
    * @param descriptions a new or revised array of value descriptions
    * @exception   IMANException  list of values value descriptions property invalid exception.
    */
    public void setValueDescriptions(String[] descriptions) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setValueDescriptions");
            Journal.parameterIn(descriptions);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setValueDescriptions(this, descriptions);
        listOfValuesInfo = null;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Given a path of values, returns a list of values
    * that is associated with this path, still indeed a hierarchical filter
    * using each value in the path.  The path alternates filters and values.
    * @param path of values
    * @return     a list of values
    * @exception   IMANException  Not found a list of values after downward to the next filter
    */
    public static IMANComponentListOfValues getLOVFilterOfPath(Object[] path) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues. getLOVFilterOfPath");
            Journal.parameterIn(path);
            Journal.endParameter();
        }
        IMANComponentListOfValues lovFilter = null;
        if (path != null) {
            IMANComponentListOfValues upperFilter = null;
            int valIndex = -1;
            int filterCount = 0;
            int valCount = 0;
            for (int ii=0; ii< path.length; ii++) {
                // The path alternates LOV and value: even positions must be LOVs and odd positions
                // values found in the LOV before them. For example, [continentLov, "Europe",
                // europeLov, "France"] returns europeLov's filter at the index of "France".
                if (ii%2 == 0) {
                    // Each LOV is taken as given; it is not checked against the filter of the
                    // preceding value.
                    if (path[ii] instanceof IMANComponentListOfValues) {
                        upperFilter = (IMANComponentListOfValues)path[ii];
                        filterCount++;
                    }
                    else {
                        throw new IMANException("unexpected filter object in path");
                    }
                }
                else {
                    if (upperFilter != null) {
                        valIndex = upperFilter.getValueIndex(path[ii]);
                    }
                    if (upperFilter != null && valIndex >= 0) {
                        valCount++;
                    }
                    else {
                        throw new IMANException("unable to find index for a value in path");
                    }
                }
            }
            // A path ending on an LOV (odd length) leaves filterCount above valCount and returns
            // null. A null or empty path also returns null.
            if (filterCount == valCount && upperFilter != null && valIndex >= 0) {
                lovFilter = upperFilter.getListOfFilterAtIndex(valIndex);
            }
        }
        if (Journal.assertActive()) {
            Journal.returnValue("getLOVFilterOfPath", lovFilter);
            Journal.endMethod();
        }
        return lovFilter;
    }

    protected void setListOfValuesInfo(ListOfValuesInfo lov)
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setListOfValues");
            Journal.parameterIn(lov);
            Journal.endParameter();
        }
        listOfValuesInfo = lov;
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Returns true or false if this LOV is of ranges usage type
    * @return     true if this lov is a ranged list of values, false otherwise
    */
    public boolean isRangeType() {
        boolean ranged = false;
        try {
            // Any failure to read the usage gives false.
            ranged = getListOfValuesUsage() == LOV_Ranges_c;
        }
        catch (Exception e) {
        }
        return ranged;
    }

    /**
    * Returns true or false if this LOV is of a filter type
    * @return     true if this lov is of type "ListOfValuesFilter", false otherwise
    */
    public boolean isFilterType() {
        boolean isFilter = false;
        try {
        	// Any failure to read lov_type gives false.
        	String type = getProperty("lov_type");
        	isFilter = type != null && type.equals("ListOfValuesFilter");
        }
        catch (Exception e) {
        }
        return isFilter;
    }

    /**
   * Sets the based-on LOV, the all-shown flag and the shown indexes of a mapping LOV.
   *
   * @param newBasedOnLov the list of values for which this mapping LOV is based on.
   * @param allShown whether all values of the based-on LOV are shown
   * @param indices the indices for which the values should be shown by default
   * @exception   IMANException  list of values property invalid exception.
   */

    public void setBasedOnLovShownIndexes(IMANComponentListOfValues newBasedOnLov,
        boolean allShown, int [] indices) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setBasedOnLovShownIndexes");
            Journal.parameterIn(newBasedOnLov);
            Journal.parameterIn(allShown);
            Journal.parameterIn(indices);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setBasedOnLovShownIndexes(
            this, newBasedOnLov, allShown, indices);

        // empties the cache for list of indices and filters... to be lightweight not refreshing if user access again until needed
        String [] cacheNames = new String []
        {
            PROP_LOV_BASED_ON_LOV,
            PROP_LOV_SHOWN_INDEXES,
            PROP_LOV_ALL_SHOWN
        };
        // The mapping properties are re-read from the server only when next used.
        clearCache( cacheNames );
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * gets the LOV on which this mapping LOV is based
    *
    * @exception   IMANException  invalid list of values property.
    */

    public IMANComponentListOfValues getBasedOnLov() throws IMANException
    {
        if (Journal.assertActive()) {
               Journal.startMethod("IMANComponentListOfValues.getBasedOnLov");
         }
        // get the LOV properties from the server
        String [] lovProps = new String []
        {
            PROP_LOV_BASED_ON_LOV,
            PROP_LOV_SHOWN_INDEXES,
            PROP_LOV_ALL_SHOWN
        };
        // Reads all three mapping properties in one request, though only the based-on reference is
        // used.
        IMANProperty [] props = getIMANProperties(lovProps);
        IMANComponent basedOn = null;
        if (props != null && props.length == 3) {
            if (props[0] != null) {
                basedOn = props[0].getReferenceValue();
            }
        }
       	if(Debug.isOn("lov"))
       		Debug.println("getBasedOnLov: "+toString()+" based-on-lov= "+(basedOn != null? basedOn.toString() : "null")); 

        if (Journal.assertActive()) {
               Journal.endMethod();
         }
        // The referenced component must be an LOV, or the cast throws.
        return (IMANComponentListOfValues)basedOn ;
    }

   /**
   * Gets an array of integer values for the shown indexes in mapping LOV
   *
   * @exception   IMANException  list of values property invalid exception.
   */

    public int [] getShownIndexes() throws IMANException
    {
        if (Journal.assertActive()) {
               Journal.startMethod("IMANComponentListOfValues.getShownIndexes");
         }
        int [] shownIndexes = null;
        IMANProperty shownIndexesProp = getIMANProperty(PROP_LOV_SHOWN_INDEXES);
        if (shownIndexesProp != null) {
            shownIndexes = shownIndexesProp.getIntValueArray();
        }
        else {
            // A missing property is reported as an empty array rather than null.
            shownIndexes = new int[0];
        }
       	if(Debug.isOn("lov"))
       		Debug.println("getShownIndexes: "+toString()+" length= "+Integer.toString(shownIndexes.length)); 

        if (Journal.assertActive()) {
               Journal.endMethod();
         }
        return shownIndexes ;
    }

   /**
   * Returns a boolean flag indicating if all the values from the base LOV are shown
   * @exception   IMANException  list of values property invalid exception.
   */

    public boolean getAllShownFlag() throws IMANException
    {
        if (Journal.assertActive()) {
               Journal.startMethod("IMANComponentListOfValues.getAllShownFlag");
         }
        boolean allShown = false;
        IMANProperty allShownProp = getIMANProperty(PROP_LOV_ALL_SHOWN);
        if (allShownProp != null) {
            allShown = allShownProp.getLogicalValue();
        }

        if (Journal.assertActive()) {
               Journal.endMethod();
         }
        return allShown ;
    }

   /** Returns the shown and the hidden values of the base LOV for a mapping LOV
   * @return an array whose first element holds the shown values and second the hidden values
   * @exception   IMANException  list of values property invalid exception.
   */

    public Object [] getShownHiddenValues() throws IMANException
    {
        if (Journal.assertActive()) {
               Journal.startMethod("IMANComponentListOfValues.getHiddenValues");
         }
        Object [] shownValues = null;
        Object [] hiddenValues = null;

        // A based-on LOV is expected; getBasedOnLov returns null when none is set.
        IMANComponentListOfValues baseLOV = getBasedOnLov();
        int [] shownIndexes = getShownIndexes();
        Object [] listOfValues = baseLOV.getListOfValues().getListOfValues();
        Vector hidden = new Vector();
        Vector shown = new Vector();

        // check to see which values from the base LOV are not shown in
        // the mapping LOV and then return it
        int nShownIndexes = shownIndexes == null || shownIndexes.length == 0? 0 : shownIndexes.length;
        for (int ii=0; ii< listOfValues.length; ii++) {

            boolean indexFoundFlag = nShownIndexes == 0;
            for (int idx=0; idx < nShownIndexes; idx++) {
                if (shownIndexes[idx] == ii) {
                    indexFoundFlag = true;
                    break;
                }
            }
            if (!indexFoundFlag) {
                hidden.addElement(listOfValues[ii]);
            }
            else {
                shown.addElement(listOfValues[ii]);
            }
        }
        hiddenValues = hidden.toArray(new Object[hidden.size()]);
        shownValues = shown.toArray();

       	if(Debug.isOn("lov")) {
       		Debug.println("getShownHiddenValues: "+toString()+" shown value length= "+Integer.toString(shownValues.length)); 
       		Debug.println("getShownHiddenValues: "+toString()+" hidden length= "+Integer.toString(hiddenValues.length)); 
       	}
        if (Journal.assertActive()) {
               Journal.endMethod();
         }
        return new Object [] {shownValues, hiddenValues};
    }

    public String[] getAttachedTypes() throws IMANException
    {
        return getListOfValues().getAttachedTypes();
    }

    public String[] getAttachedProperties() throws IMANException
    {
        return getListOfValues().getAttachedProperties();
    }

    public int[] getAttachedOrders() throws IMANException
    {
        return getListOfValues().getAttachedOrders();
    }

    public int[] getAttachedParentNumber() throws IMANException
    {
        return getListOfValues().getAttachedParentNumber();
    }

    public boolean[] getAttachedDescriptionLogicals() throws IMANException
    {
        return getListOfValues().getAttachedDescriptionLogicals();
    }

    public IMANComponentListOfValues[] getListOfFilters() throws IMANException
    {
        return getListOfValues().getListOfFilters();
    }

    /**
   * This method is not used by the end user.  It is used in conjunction with
   * setAttachedProperties to be able to encode attach order, is interdependent
   * flag, parent Number and description attach flag into a signle specifier.
   *
   * @param attachOrder  specify the attach order
   * @param parentNum    specify the parent number
   * @param descriptionLogical specify whether this lov is attached to the description of the
   * property the form
   */

    public static int getSpecifier(int attachOrder, int parentNum, boolean descriptionLogical)
    {
        // Packs the attachment into one int. Bit 0 is the description flag, bit 1 marks an
        // interdependent attachment (set for any order above 0), bits 2 to 7 hold the parent
        // number, and bits 8 and up hold the order. For example, order 3, parent 2 and description
        // true give 3<<8 = 768, then 768|1 = 769, then 769|2 = 771, then 771 + (2<<2) = 779.
        int specifier = attachOrder << LOV_ORDER_SHIFT;
        if (descriptionLogical) {
            specifier = specifier | LOV_DESC_ATTACH_LOGICAL;
        }
        if (attachOrder > 0) {
            specifier = specifier | LOV_DEPENDENT_ATTACH;
        }
        if (parentNum != 0) {
            int num = parentNum;
            // A negative parent number is stored as 32, and askParentNumFromSpecifier turns 32
            // back into -1. A real parent number of 32 therefore also decodes as -1.
            if (parentNum < 0) {
                num = LOV_PARENT_MAXIUM;
            }
            // The parent number is added rather than OR-ed. Only 6 bits are reserved, so a parent
            // number above 63 carries into the order bits and changes the decoded order.
            specifier = specifier + (num << LOV_PARENT_SHIFT);
        }
        return specifier;
    }

    public static int askOrderFromSpecifier(int specifier)
    {
        // Drops the flag and parent bits. For example, 779 >> 8 = 3.
        return specifier >> LOV_ORDER_SHIFT;
    }

    public static int askParentNumFromSpecifier(int specifier)
    {
        // Masks the 6 parent bits. For example, (779 >> 2) & 63 = 194 & 63 = 2.
        int parentNum = (specifier >> LOV_PARENT_SHIFT) & LOV_PARENT_BITS;
        if (parentNum == LOV_PARENT_MAXIUM) {
            parentNum = -1;
        }
        return parentNum;
    }

    public static boolean askDescAttachFromSpecifier(int specifier)
    {
        // For example, 779 & 1 = 1, so the description flag is true.
        return (specifier & LOV_DESC_ATTACH_LOGICAL) != 0;
    }

    public static boolean askIsInterdependentFromSpecifier(int specifier)
    {
        // This bit is set by getSpecifier whenever the order is above 0. For example, 779 & 2 = 2.
        return (specifier & LOV_DEPENDENT_ATTACH) != 0;
    }

   /**
    * Sets the value classifications of this list of values.
    *
    * @param classificationName the name of the classification
    * @param filters the LOV filters of the classification
    * @param indices the indices of the values associated with the filters
    * @exception   IMANException  list of values property invalid exception.
    */
    public void setValueClassifications(String classificationName,
        IMANComponentListOfValues[] filters, int[] indices) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setValueClassifications");
            Journal.parameterIn(classificationName);
            Journal.parameterArrayIn(filters);
            Journal.parameterArrayIn(indices);
            Journal.endParameter();
        }
        ((IMANComponentListOfValuesType)componentType).setValueClassifications(
            this, classificationName, filters, indices);

        // it is expected on client side to use the ListOfValuesInfo object
        // from the loaded component to set the classification names
        clearCache(PROP_LOV_VALUE_CLASSIFICATIONS);
        // The property is re-read after its cache is cleared, so the loaded info gets the new
        // classification names. When no info is loaded, the next load fetches them anyway.
        IMANProperty classificationsProp = getIMANProperty(PROP_LOV_VALUE_CLASSIFICATIONS);
        if (listOfValuesInfo != null) {
            listOfValuesInfo.setClassificationNames(classificationsProp.getStringValueArray());
        }
        
        // empty the flatlist cache
        clearCachedFlatLists(-1);

        // some of the LOV filters of this LOV will have different component so
        // empty their component's cache
        for(int i=0; i<filters.length; i++) {
        	filters[i].setListOfValuesInfo(null);
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Searches this list of values with the given value at the given attached order
    * and returns the list of values information.
    */

    public ListOfValuesInfo searchListOfValues(int currentOrder, Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchListOfValues");
            Journal.parameterIn(currentOrder);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        ListOfValuesInfo info;
        // searchListOfValues doesn't need to know the current value of this LOV
        // - give it uppervalue=null, lowervalue=0 since there is no interdependency
        if (value != null) {
            ((IMANComponentListOfValuesType)componentType).
                searchListOfValues(this, null, 0, null, currentOrder, value, false);
        }
        info = getListOfValues();

        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", info);
            Journal.endMethod();
        }
        return info;
    }

   /**
    * Get the flat list of a property based on a search criteria.
    * This is normally needed to flatten the list before applying flat list design UI.
    *
    * @param currentOrder The order value of the current attached property
    * @param value The search value
    * @return ListOfValuesInfo If the LOV is a flatten LOV then the listOfValueInfo of the array length(1) is
    * return.Else the list of flatten LOV found by the search.
    */

    public ListOfValuesInfo[] searchTopFlatList(int currentOrder, Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchTopFlatList");
            Journal.parameterIn(currentOrder);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        ListOfValuesInfo [] lovInfos = null;
        // Unclassified LOVs reuse whatever is cached for this order, whatever the search value.
        // Only order 0 or 1 falls back to the unflattened top list without a server search.
        if (isClassified() == false){
            lovInfos = getCachedFlatLists(currentOrder);
            if (lovInfos == null &&  currentOrder <= 1) {
                lovInfos = new ListOfValuesInfo[1];
                lovInfos[0] = getListOfValues(false);
                cacheFlatList(lovInfos[0], currentOrder);
            }
        } else if (flatLists!= null && flatLists.size() >= currentOrder+1 &&
            searchedValues != null && searchedValues.length > currentOrder && (searchedValues[currentOrder] == value || 
           (searchedValues[currentOrder] != null && value != null && searchedValues[currentOrder].equals(value)))) {
            lovInfos = getCachedFlatLists(currentOrder);
        }

        if (lovInfos == null || lovInfos.length == 0){
            // A new top search drops the caches of every order, because lower orders depend on the
            // top choice.
            clearCachedFlatLists(-1);
            ((IMANComponentListOfValuesType)componentType).
                searchListOfValues(this, null, 0, null, currentOrder, value, true);
            // Records the value so a later identical search at this order can be answered from the
            // cache.
            cacheSearchedValue(currentOrder, value);
            // The result is whatever the cache holds for this order after the search, or null if
            // nothing was cached.
            lovInfos = getCachedFlatLists(currentOrder);
        }
        if(Debug.isOn("lov"))
        Debug.println("searchTopFlatList: lovInfos= "+ (lovInfos != null? Integer.toString( lovInfos.length): "NULL"));

        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", lovInfos);
            Journal.endMethod();
        }
        return lovInfos;
    }

    /**
     * Appends info to the array cached for this attach order. Several infos can share one order,
     * and the same info added twice is kept twice.
     */
    protected void cacheFlatList(ListOfValuesInfo info, int currentOrder)
    {
        // Negative orders are never cached. searchFlatList passes -1 as the parent order when
        // there is no parent.
        if (currentOrder < 0) {
            return;
        }

       	if(Debug.isOn("lov"))
       		Debug.println("cacheFlatList: lov= "+info.askOwningLOV().toString()+" order="+Integer.toString(currentOrder));

        if (flatLists == null) {
            flatLists = new Vector();
        }
        if (flatLists.size() < currentOrder +1) {
            // Grows to 2*order+1 slots, not order+1. For example, a first call with order 3 gives
            // 7 slots, and the slots beyond it stay null.
            flatLists.setSize( currentOrder + currentOrder +1);
        }

        // insert into the order
        int length = 0;
        ListOfValuesInfo [] lovInfoArray = (ListOfValuesInfo [])flatLists.elementAt(currentOrder);
        if (lovInfoArray == null)
            lovInfoArray = new ListOfValuesInfo [1];
        else {
            length = lovInfoArray.length;
            ListOfValuesInfo [] newLovInfoArray = new ListOfValuesInfo[length + 1];
            System.arraycopy(lovInfoArray, 0, newLovInfoArray, 0, length);
            lovInfoArray = newLovInfoArray;
        }

        lovInfoArray[length] = info;
        flatLists.setElementAt(lovInfoArray, currentOrder);

       	if(Debug.isOn("lov")) {
       		for (int ii=0; lovInfoArray != null && ii < lovInfoArray.length; ii++) {
       			Debug.println("cacheFlatList2: lov= "+lovInfoArray[ii].askOwningLOV().toString());
       		}
	   	}
	}


	private void cacheSearchedValue(int currentOrder, Object value)
	{
		// Grows searchedValues to exactly currentOrder+1 entries and keeps the earlier entries.
		// For example, length 2 with order 4 becomes length 5 with entries 2 and 3 null.
		if (searchedValues == null || searchedValues.length < currentOrder+1) {
			Object [] newSearchedValues = new Object [currentOrder+1];
			for (int ii=0; ii <= currentOrder; ii++) {
				if (searchedValues == null || ii >= searchedValues.length ) {
					newSearchedValues[ii] = null;
				}
				else {
					newSearchedValues[ii] = searchedValues[ii];
				}
			}
			searchedValues = newSearchedValues;
		}

		searchedValues[currentOrder] = value;
       	if(Debug.isOn("lov")) {
       		for (int ii=0; searchedValues != null && ii < searchedValues.length; ii++) {
       			Debug.println("cacheSearchedValue: value= "+(searchedValues[ii] != null? searchedValues[ii].toString() : "NULL"));
       		}
	   	}
    }

    /**
     * Returns null when the order lies beyond the cache. The slot itself can also be null after a
     * partial clear.
     */
    private ListOfValuesInfo [] getCachedFlatLists(int currentOrder)
    {
        if (flatLists != null && flatLists.size() >= currentOrder+1) {
            ListOfValuesInfo [] lovInfoArray =
                (ListOfValuesInfo [])flatLists.elementAt(currentOrder);

           	if(Debug.isOn("lov")) {
           		Debug.println("getCachedFlatLists: order="+Integer.toString(currentOrder));
           		for (int ii=0; lovInfoArray != null && ii < lovInfoArray.length; ii++) {
           			Debug.println("getCachedFlatLists: lov= "+lovInfoArray[ii].askOwningLOV().toString());
           		}
		   	}
            return lovInfoArray;
        }
        return null;
    }

    /**
     * A negative start drops every flat list and searched value. Any other value nulls only that
     * one order's slot and its searched value; higher orders are kept.
     */
    private void clearCachedFlatLists(int startOrderClear)
    {
        if (startOrderClear < 0) {
            flatLists = null;
            searchedValues = null;
        }
        else if (flatLists != null && flatLists.size() >= startOrderClear+1) {
            flatLists.set(startOrderClear, null);

            if (searchedValues != null && searchedValues.length  >= startOrderClear+1) {
                searchedValues[startOrderClear] = null;
            }
        }
    }

   /**
   * Searches a property value with current order.  This supports flat list design UI.
   *
   * @param parentInfo the LOV info filter from parent  if applicable
   * @param parentOrder the Attached order of the parent
   * @param parent the parent value
   * @param currentOrder the Attached order of the current property
   * @param value the search value
   * @return ListOfValuesInfo If the LOV is a flatten LOV then the listOfValueInfo of the array length(1) is
   * return.Else the list of flatten LOV found by the search.
   *
   * @exception   IMANException  searching list of values property invalid exception.
   */

    public ListOfValuesInfo [] searchFlatList(ListOfValuesInfo parentInfo, int parentOrder, Object parent, int currentOrder, Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchFlatList");
            Journal.parameterIn(parentOrder);
            Journal.parameterIn(parentInfo);
            Journal.parameterIn(currentOrder);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        ListOfValuesInfo lovInfos[] = null;
        if (isClassified() == false){
	        // A direct child order (parent order + 1) with a parent info is answered locally from
	        // the filter of the chosen parent value, with no server search. The result is null
	        // when the parent value is not in the list or has no filter.
	        if (currentOrder - parentOrder == 1){
	            if (parentInfo != null){
		            int index = parentInfo.getValueIndex(parent);
		            if (index < 0){
		                return null;
		            }
		            IMANComponentListOfValues listOfValues = parentInfo.getListOfFilterAtIndex(index);
		            if (listOfValues == null){
		                return null;
		            } else {
		                lovInfos = new ListOfValuesInfo[1];
			            lovInfos[0] = listOfValues.getListOfValues(false);
			            cacheFlatList(lovInfos[0], currentOrder);
		            }
		        } else if (value==null){
		            return null;
		        }
	        } else if (currentOrder - parentOrder > 1 && value == null) {
	            return null;
	        }
        }
        if(lovInfos== null || lovInfos.length <= 0){
            IMANComponentListOfValues parentLov = null;
            if (parentInfo != null){
                // With a parent, only this order's slot is reset so the parent levels stay cached.
                // Without one, all levels are dropped.
                parentLov = parentInfo.askOwningLOV();
                clearCachedFlatLists(currentOrder);
            } else {
                clearCachedFlatLists(-1);
            }
            ((IMANComponentListOfValuesType)componentType)
               .searchListOfValues(this, parentLov, parentOrder, parent, currentOrder, value, true);
            cacheSearchedValue(currentOrder, value);
            lovInfos =  getCachedFlatLists(currentOrder);
        }
        if(Debug.isOn("lov"))
        Debug.println("searchFlatList: lovInfos= "+ (lovInfos != null? Integer.toString( lovInfos.length): "NULL"));
        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", lovInfos);
            Journal.endMethod();
        }
        return lovInfos;
    }

    public ListOfValuesInfo searchListOfValues(Object target, Object value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchListOfValues");
            Journal.parameterIn(target);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        ListOfValuesInfo info = null;
        int attachOrder = 0;
        if (target instanceof IMANProperty) {
            attachOrder = ((IMANProperty)target).getLOVAttachedOrder();
        }
        else if (target instanceof IMANQueryClause) {
            attachOrder = ((IMANQueryClause)target).getLOVAttachedOrder();
        }
        else {
            // Only properties and query clauses carry an attach order.
            throw new IMANException("unexpected attached target type");
        }
        info = searchListOfValues(attachOrder, value);
        if (Journal.assertActive()) {
            Journal.returnValue("listOfValuesInfo", info);
            Journal.endMethod();
        }
        return info;
    }

   /*
   * This method will call the searchTopFlatList with the attached order of the target.
   *
   * @param PropertyInfo target Property or Query clause Info
   * @param Object value Search value
   * @return ListOfValuesInfo[]  If the LOV is a flatten LOV then the listOfValueInfo of the array length(1) is
   * return.Else the list of flatten LOV found by the search.
   *
   * @exception   IMANException  searching list of values property invalid exception.
   */

    public ListOfValuesInfo[] searchTopFlatList(Object target, Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchTopFlatList");
            Journal.parameterIn(target);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        // Unlike searchListOfValues(Object, Object), an unknown target type is not rejected here;
        // it searches at order 1.
        int attachOrder = 1;
        if (target instanceof IMANProperty) {
            attachOrder = ((IMANProperty)target).getLOVAttachedOrder();
        }
        else if (target instanceof IMANQueryClause) {
            attachOrder = ((IMANQueryClause)target).getLOVAttachedOrder();
        }
        ListOfValuesInfo [] lovInfoArray = searchTopFlatList(attachOrder, value);
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return lovInfoArray;
    }


    /*
   * This method searches the flat list of the target property, at the top level or below its parent.
   *
   * @param ListOfValuesInfo parentInfo Parent LOV info filter
   * @param Object comnIdArray Parent Property or Query clause Info
   * @param Object targetParent Parent LOV set value
   * @param PropertyInfo targetProp Current Target property
   * @param Object value Search value
   * @return ListOfValuesInfo[]  If the LOV is a flatten LOV then the listOfValueInfo of the array length(1) is
   * return.Else the list of flatten LOV found by the search.
   *
   * @exception   IMANException  searching list of values property invalid exception.
   */

    public ListOfValuesInfo[] searchFlatList(ListOfValuesInfo parentInfo, Object comnIdArray, Object targetParent,
        Object targetProp, Object value) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.searchFlatList");
            Journal.parameterIn(comnIdArray);
            Journal.parameterIn(parentInfo);
            Journal.parameterIn(targetParent);
            Journal.parameterIn(targetProp);
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        // -1 marks "no parent target". currentOrder stays 1 only if the throw below is not
        // reached.
        int parentOrder = -1, currentOrder = 1;
        if (comnIdArray instanceof IMANProperty) {
            parentOrder = ((IMANProperty)comnIdArray).getLOVAttachedOrder();
        }
        else if (comnIdArray instanceof IMANQueryClause) {
            parentOrder = ((IMANQueryClause)comnIdArray).getLOVAttachedOrder();
        }

        boolean descAttach = false;
        if (targetProp instanceof IMANProperty) {
            currentOrder = ((IMANProperty)targetProp).getLOVAttachedOrder();
            descAttach = ((IMANProperty)targetProp).isDescriptionAttachment();
        }
        else if (targetProp instanceof IMANQueryClause) {
            currentOrder = ((IMANQueryClause)targetProp).getLOVAttachedOrder();
            descAttach = ((IMANQueryClause)targetProp).isDescriptionAttachment();
        }
        else {
            throw new IMANException("unexpected attached child target");
        }

        ListOfValuesInfo [] lovInfoArray = null;
        
        if(Debug.isOn("lov"))
        Debug.println("searchFlatList(): parentOrder="+Integer.toString(parentOrder) +" currentOrder="+Integer.toString(currentOrder));
        // Top-level orders need either no parent at all, or a description attachment that reuses
        // the parent's list as its own. Anything else is rejected.
        if (currentOrder <= 1) {
        	if (comnIdArray == null && parentInfo == null) {
                lovInfoArray = searchTopFlatList(currentOrder, value);
        	}
            else if (descAttach) {
            	lovInfoArray = new ListOfValuesInfo [1];
            	lovInfoArray[0] = parentInfo;
            }
            else {
            	throw new IMANException("Searching top flatlist but parent is not null");
            }
        }
        else {
        	lovInfoArray = searchFlatList(parentInfo, parentOrder, targetParent, currentOrder, value);
        }
        
        if(Debug.isOn("lov"))
        Debug.println("searchFlatList(): lovInfos count="+ (lovInfoArray != null? Integer.toString( lovInfoArray.length): "0"));

        if(Journal.assertActive()) {
            Journal.endMethod();
        }
        return lovInfoArray;
    }

   /*
   * This method obtains Parent Lov and the Parent value thro Cached flat lists
   * @param target Current Property or Query Clause.
   * @param ListOfValuesInfo info filter.
   * @return Object [].
   * Object[0] has the Parent's ListOfValues
   * Object[1] has the Parent's Selected value
   * @exception   IMANException  invalid list of values exception.
   */
    public Object [] getParentFlatList(Object target,ListOfValuesInfo info) throws IMANException
    {
        if (Journal.assertActive()){
            Journal.startMethod("IMANComponentListOfValues.getParentFlatList");
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        int currentOrder = 1;
        ListOfValuesInfo [] lovInfos=null;
        if (target instanceof IMANProperty) {
            currentOrder = ((IMANProperty)target).getLOVAttachedOrder();
        }
        else if (target instanceof IMANQueryClause) {
            currentOrder = ((IMANQueryClause)target).getLOVAttachedOrder();
        }
        else {
            throw new IMANException("child target is expected");
        }

        if(info == null) {
        	throw new IMANException("child valueInfo is expected");
        }

        // Looks in the cache at the child's own order for an info whose LOV holds the child's LOV
        // as a filter.
        lovInfos = getCachedFlatLists(currentOrder);
           if(Debug.isOn("lov"))
        Debug.println("getParentFlatList: order="+Integer.toString(currentOrder)+" lovInfos="+(lovInfos != null? "found":"null"));
        Object [] returnValue = null;
        if (lovInfos != null){
            IMANComponentListOfValues ownerLov;
            ownerLov = info.askOwningLOV();
           	if(Debug.isOn("lov"))
            Debug.println("getParentFlatList: childLOV="+ownerLov.toString());
            for (int i = 0; i < lovInfos.length; i++){
                IMANComponentListOfValues parentLov = lovInfos[i].askOwningLOV();
            	// The filter's index in the parent is used as the value index. Filters must
            	// therefore sit at the index of the value they belong to.
            	int valIndex = parentLov.getListOfFilterIndex(ownerLov);
            	   if(Debug.isOn("lov"))
                Debug.println("getParentFlatList: parentLOV="+parentLov.toString() + " filter index="+Integer.toString(valIndex));
                if(valIndex >= 0){
                    ListOfValuesInfo valuesInfo = lovInfos[i];
                    returnValue = new Object [2];
                    returnValue[0] = valuesInfo;
                    returnValue[1] = parentLov.getValueAtIndex(valIndex);
                    // Only the first matching parent is returned. The result stays null when
                    // nothing is cached or nothing matches.
                    break;
                }
            }
        }
        if (Journal.assertActive()){
            Journal.endMethod();
        }
        return returnValue;
    }
    
    /*
   * This method returns the flat list coordinated with the parent value, or the top flat list
   * if there is no parent.
   * Note : It will not search for any flatlist of values below the top level.
   *
   * @param ListOfValuesInfo parentInfo Parent LOV info filter
   * @param Object comnIdArray Parent Property or Query clause Info
   * @param Object value Parent LOV set values
   * @param PropertyInfo targetProp Current Target property
   * @return ListOfValuesInfo[]  If the LOV is a flatten LOV then the listOfValueInfo of the array length(1) is
   * return.
   *
   * @exception   IMANException  searching list of values property invalid exception.
   */
    public ListOfValuesInfo[] getCoordinatedFlatList(ListOfValuesInfo parentInfo, Object comnIdArray, Object value,
        Object targetProp) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getCoordinatedFlatList");
            Journal.parameterIn(comnIdArray);
            Journal.parameterIn(parentInfo);
            Journal.parameterIn(value);
            Journal.parameterIn(targetProp);
            Journal.endParameter();
        }
        // The parent order defaults to 0 here, not to -1 as in searchFlatList, so an order-1
        // target with no parent target counts as a direct child of it.
        int parentOrder = 0, currentOrder = 1;
        if (comnIdArray instanceof IMANProperty) {
            parentOrder = ((IMANProperty)comnIdArray).getLOVAttachedOrder();
        }
        else if (comnIdArray instanceof IMANQueryClause) {
            parentOrder = ((IMANQueryClause)comnIdArray).getLOVAttachedOrder();
        }

        boolean descAttach = false;
        if (targetProp instanceof IMANProperty) {
            currentOrder =  ((IMANProperty)targetProp).getLOVAttachedOrder();
            descAttach = ((IMANProperty)targetProp).isDescriptionAttachment();
        }
        else if (targetProp instanceof IMANQueryClause) {
            currentOrder =  ((IMANQueryClause)targetProp).getLOVAttachedOrder();
            descAttach = ((IMANQueryClause)targetProp).isDescriptionAttachment();
        }
        else {
            throw new IMANException("unexpected attached child target");
        }

        ListOfValuesInfo [] lovInfos = null;
        if (currentOrder <= 1) {
        	if (comnIdArray == null && parentInfo == null) {
                lovInfos = searchTopFlatList(currentOrder, null);
        	}
            else if (descAttach) {
            	lovInfos = new ListOfValuesInfo [1];
            	lovInfos[0] = parentInfo;
            }
            else {
            	throw new IMANException("Searching top flatlist but parent is not null");
            }
        }
        else if (currentOrder - parentOrder == 1 && parentInfo != null) {

            int idx = parentInfo.getValueIndex(value);
            if (idx >= 0) {
                IMANComponentListOfValues listOfFilter = parentInfo.getListOfFilterAtIndex(idx);
                if (listOfFilter != null) {
                    ListOfValuesInfo filterInfo = listOfFilter.getListOfValues(true);
                    lovInfos = new ListOfValuesInfo[1];
                    lovInfos[0] = filterInfo;
                }
            }
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return lovInfos;
    }


    /**
   * Returns the classification names of this list of values.
   *
   * @return the classification names
   * @exception   IMANException  list of values property invalid exception.
   */
    public String [] getClassificationNames() throws IMANException
    {
        return getListOfValues().getClassificationNames();
    }

    /**
   * Returns true if this list of values has at least one classification name.
   * @return     true or false
   * @exception   IMANException  list of values property invalid exception.
   */
    public boolean isClassified()  throws IMANException
    {
        // Requires a non-null classification array; an empty one means not classified.
        return getClassificationNames().length > 0;
    }

    /**
     * Depth of the filter tree counted from iLevel. An LOV without filters gives 1, and one layer
     * of filters gives 2. The filters must form a tree, since a cycle would recurse without end.
     */
    private int getNumOfLevels(int iLevel) throws IMANException {
        int retLevels = iLevel;
        IMANComponentListOfValues [] listOfValuesArray = getListOfValues().getLOVFilters();
        if (listOfValuesArray != null) {
            for(int i=0; i<listOfValuesArray.length; i++) {
                if (listOfValuesArray[i] != null) {
                    int thisLevels = listOfValuesArray[i].getNumOfLevels(iLevel+1);
                    if (retLevels < thisLevels)
                        retLevels = thisLevels;
                }
            }
        }
        return retLevels;
    }

    public int getNumOfLevels() throws IMANException {
        return getNumOfLevels(1);
    }

   /**
    * Checks if the listOfValueInfo is loaded.
    * This will return the true if the cache is loaded.
    */

    public boolean isListOfValueInfoLoaded()
   {
        if (listOfValuesInfo != null) {
            return true;
        } else {
            return false;
        }
   }

    /**
     * Walks the filter tree depth-first and puts each filter-type LOV's based-on LOV in its place.
     * It still descends into the filter itself. Entries already present by equals are skipped.
     */
    public void getLOVComponentsForClassification(Vector lovComponents) throws IMANException
    {
        IMANComponentListOfValues [] listOfValuesArray = getListOfValues().getLOVFilters();
        if (listOfValuesArray != null) {
            for(int i=0; i<listOfValuesArray.length; i++) {
                if (listOfValuesArray[i] != null) {
                    if(listOfValuesArray[i].getProperty("lov_type").equals("ListOfValuesFilter")) {
                        IMANComponentListOfValues basedOn = listOfValuesArray[i].getBasedOnLov();
                        if (basedOn != null && !lovComponents.contains(basedOn)) {
                            lovComponents.add(basedOn);
                        }
                    }
                    else if (!lovComponents.contains(listOfValuesArray[i])) {
                        lovComponents.add(listOfValuesArray[i]);
                    }
                    listOfValuesArray[i].getLOVComponentsForClassification(lovComponents);
                }
            }
        }

    }

   /*
   * This method gets the LOVComponents for classification.
   * @return returns the LOVComponents.
   * @exception   IMANException  invalid lOVComponents exceptions.
   */
    public IMANComponentListOfValues []getLOVComponentsForClassification() throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getLOVComponentsForClassification");
            Journal.endParameter();
        }

        Vector lovComponents = new Vector();
        // The root comes first: this LOV itself, or its based-on LOV if this is a filter type.
        if (!getProperty("lov_type").equals("ListOfValuesFilter") ) {
            lovComponents.add(this);
        }
        else {
            IMANComponentListOfValues basedOn = getBasedOnLov();
            if (basedOn != null) {
                lovComponents.add(basedOn);
            }
        }
        getLOVComponentsForClassification(lovComponents);
        IMANComponentListOfValues [] components = (IMANComponentListOfValues [])
            lovComponents.toArray(new IMANComponentListOfValues[lovComponents.size()]);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return components;
    }

    /**
     * Uses only infos already loaded on the client; nothing is fetched. If any needed filter is
     * unloaded, the result is null.
     */
    protected ListOfValuesInfo[] getListOfValuesAtLevel(ListOfValuesInfo  parentLovInfo, int parentLevel, int currentLevel) throws IMANException
    {
        Vector lovInfos = new Vector();
        int currLevel = currentLevel;
        int level = 1;
        
    	if(parentLovInfo != null) {
    		IMANComponentListOfValues parentLov = parentLovInfo.askOwningLOV();
            // When the parent info belongs to another LOV, the walk starts from that LOV with the
            // level relative to it. For example, current level 3 and parent level 1 collect infos
            // at level 2 below the parent, where the parent itself is level 1.
            if(!this.equals(parentLov)) {
            	parentLov.getListOfValuesAtLevel(currLevel-parentLevel, lovInfos, level);
            } else {
            	getListOfValuesAtLevel(currLevel,lovInfos, level);
            }
    	}
    	else {
            getListOfValuesAtLevel(currLevel,lovInfos, level);
        }
        
        if (lovInfos.size() > 0) {
            ListOfValuesInfo infos[] = new ListOfValuesInfo[lovInfos.size()];
            lovInfos.toArray(infos);
            return infos;
        }
        return null;
    }

    protected ListOfValuesInfo[] getListOfValuesAtLevel(int currentLevel) throws IMANException
    {
    	return getListOfValuesAtLevel(null, 0, currentLevel);
    }

    /**
     * Level counting starts at 1 for this LOV. substractLev 0 never matches a level, so the whole
     * tree is walked.
     */
    private boolean getListOfValuesAtLevel(int substractLev, Vector lovInfos, int currentLevel) throws IMANException {
       boolean bComplete = true;
       if (isListOfValueInfoLoaded()) {
            if (currentLevel == substractLev) {
                lovInfos.add(getListOfValues());
            }
            else {
                IMANComponentListOfValues [] listOfValuesArray = getListOfFilters();
                if (listOfValuesArray != null) {
                    for(int i=0; i<listOfValuesArray.length; i++) {
                        if(listOfValuesArray[i] != null) {
                            // One unloaded filter aborts the walk and empties the collected infos,
                            // so the caller returns null.
                            if(!listOfValuesArray[i].isListOfValueInfoLoaded()) {
                                bComplete = false;
                                lovInfos.setSize(0);
                                break;
                            }
                            bComplete = listOfValuesArray[i].getListOfValuesAtLevel(substractLev, lovInfos, currentLevel+1);
                            if(!bComplete)
                                break;
                        }
                    }
                }
                // In the level-0 walk, an LOV is added after its filters (post-order) when it has
                // fewer filters than values.
                if(bComplete && substractLev == 0) {
                	// getNumberOfLOVFilters and getLOVSize both read the cached info.
                	if(getNumberOfLOVFilters() < getLOVSize())
                         lovInfos.add(getListOfValues());
                }
            }
        }
        else {
            bComplete = false;
            lovInfos.setSize(0);
        }

        return bComplete;
    }
    
   /**
    * Removes the given value filter from this LOV, clears the cached filter
    * properties and fires a delete event on the filter.
    * 
    * @param filter -- IMANComponentListOfValues which is to be removed from the listOfFilter 
    * @exception   IMANException value property invalid exception.
    * 
    */
	public void removeValueFilter(IMANComponentListOfValues filter) throws IMANException {
		if(Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.removeValueFilter");
            Journal.parameterIn(filter);
            Journal.endParameter();
        }
		
        ((IMANComponentListOfValuesType) componentType).removeValueFilter(this,filter);
        // The cached info and the two filter property caches are dropped so the next read reflects
        // the removal.
        listOfValuesInfo = null;
        String[] cacheNames = new String[] { PROP_LOV_VALUE_FILTERS_INDEXES,
                PROP_LOV_VALUE_FILTERS };
        clearCache(cacheNames);
        //fire a delete event on the filter.
        getComponentManager().fireAIFComponentDeleteEvent(filter);

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
	
   /**
    * Returns the number of LOV Filters associated with this listOfValuesInfo.
    */
	public int getNumberOfLOVFilters() throws IMANException {

		if (listOfValuesInfo == null) {
			getListOfValues();
		}

		return listOfValuesInfo.getNumberOfLOVFilters();
	}

	/**
	* Deletes this list of values object of the underlying ListOfValues
	* on the server.
	* @exception IMANException if the deletion of the ListOfValues does not succeed
	*/
    public void delete() throws IMANException
    {
        String [] attachedTypes = null;
        String [] attachedProps = null;
        // Only attachments already in the cached info are detached on the client. If the info was
        // never loaded, no descriptor is touched. They are read before the server delete.
        if (listOfValuesInfo != null) {
            attachedTypes = listOfValuesInfo.getAttachedTypes();
            attachedProps = listOfValuesInfo.getAttachedProperties();
        }
        componentType.delete(this);

        if (attachedTypes != null && attachedTypes.length >0) {
                IMANTypeService typeService = getIMANSession().getTypeService();
                for (int ii=0; ii< attachedTypes.length; ii++) {
                    String typeName = attachedTypes[ii];
                    // Now set the current property descriptors lov-detached
                    if (typeName != null) {
                        IMANComponentType componentType  = null;
                        IMANPropertyDescriptor descriptor = null;
                        componentType = typeService.getTypeComponent(typeName);
                        descriptor = componentType.getPropertyDescriptor(attachedProps[ii]);
                        if (descriptor != null) {
                            descriptor.setLOV(null, 0, 0, false);
                        }
                    }
                }
        }
    }
    
    
    /** Gets the value at the specified index. This could be a single level LOV value
     * or a value from an attached LOV filter.
     * @param index index of a value
     * @return object Object representing the value at specified index
     */
    protected Object getValueAtIndex(int index) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.getValueAtIndex");
            Journal.parameterIn(index);
            Journal.endParameter();
        }
        Object value = getListOfValues().getValueAtIndex(index);

        if (Journal.assertActive()) {
            Journal.returnValue("value",value);
            Journal.endMethod();
        }
        return value;
    }

    /**
     * 
     * @return boolean true if the LOV is a coordinated LOV
     */
    public boolean isCoordinatedLOV() {
    	
    	boolean isCoordinated = false;

    	// Any failure while loading the info gives false.
    	try{
    		isCoordinated = (getListOfValues()).isCoordinatedLOV();
    	} catch(Exception e){
    		isCoordinated = false;
    	}
    	return isCoordinated;
    }
    
    /**
     * Clears the shown-value caches of the filters referencing this LOV
     * and notifies them of the change.
     */
	protected void updateReferencingFilters(){
		// Filters referencing this LOV keep shown indexes into its values. Their shown-value
		// caches are cleared and change events fired. Any failure is ignored.
		try {
			IMANProperty referencingFilter = getIMANProperty(PROP_REF_FILTERS);
			if (referencingFilter != null){
				IMANComponent comps[] = referencingFilter.getReferenceValueArray();
				if (comps != null){
					String properties[] = new String[]{
							PROP_LOV_SHOWN_INDEXES,
							PROP_LOV_ALL_SHOWN
					};
					for (int count = 0; count < comps.length; count++){
						if (Debug.isOn("lov")) Debug.println("updateReferencingFilters(): " + comps[count].toString());
						comps[count].clearCache(properties);
						comps[count].fireComponentChangeEvent();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Converts typed search text into the object type used for the target's property or attribute
	 * type. Type codes not listed, unknown targets, empty text for the character codes, and parse
	 * failures all give null.
	 */
	public static Object getSearchValueObject(Object target, String searchStr){
		Object searchObj = null;
		try {
			if (target instanceof IMANProperty) {
				IMANProperty prop = (IMANProperty) target;
				switch (prop.getPropertyType()) {
				case IMANProperty.PROP_char:
						searchObj = (Object) (new Character(searchStr.charAt(0)));
					break;

				case IMANProperty.PROP_date:
					// Parses with the default locale's default date format, so text in another
					// format gives null.
					searchObj = (Object)(DateFormat.getDateInstance().parse(searchStr));			
					
					break;

				case IMANProperty.PROP_double:
				case IMANProperty.PROP_float:
					searchObj = (Object) (new Double(Double.parseDouble(searchStr)));
					break;

				case IMANProperty.PROP_int:
				case IMANProperty.PROP_short:
						searchObj = (Object) (new Integer(Integer.parseInt(searchStr)));
					break;

				case IMANProperty.PROP_string:
				case IMANProperty.PROP_note:
				case IMANProperty.PROP_long_string:
					searchObj = (Object) searchStr;
					break;
				}
			} else if (target instanceof IMANQueryClause) {
				IMANQueryClause qryClause = (IMANQueryClause) target;
				switch (qryClause.getAttributeType()) {
				case 2001:

						searchObj = (Object) (new Character(searchStr.charAt(0)));
					break;

				case 2002:
					searchObj = (Object)(DateFormat.getDateInstance().parse(searchStr));
					break;

				case 2003:
				case 2004:
					searchObj = (Object) (new Double(Double.parseDouble(searchStr)));
					break;

				case 2005:
				case 2007:

						searchObj = (Object) (new Integer(Integer.parseInt(searchStr)));
					break;

				case 2008:
				case 2012:
				case 2013:
					searchObj = (Object) searchStr;
					break;
				}
			}
		} catch (Exception e) {
			searchObj = null;
		}
		return searchObj;
	}
}
