/*
 * Gives typed access to the four properties of an external attribute component: name, table name,
 * datatype and length. Name and table name are read and written as strings through getProperty and
 * setProperty, and their setters store an empty string in place of null. Datatype and length are
 * integers handled through IMANProperty objects looked up by name. A setter skips its write when
 * the property object is missing, but a getter calls getIntValue without that test. Each method is
 * wrapped in journal tracing when assertActive is true.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentExternalAttribute extends IMANComponent
{
    /**
     * These four names are the keys passed to the property calls below; changing one alters which
     * server property is read or written.
     */
    public static final String PROP_ATTR_NAME  = "attr_name";
    public static final String PROP_TABLE_NAME = "table_name";
    public static final String PROP_ATTR_TYPE  = "attr_type";
    public static final String PROP_ATTR_LEN   = "attr_len";

    /**
     * sets object name.
     *
     * @param  name  name of the object.
     */
    public void setName(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.setName");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        // A null name is stored as "", so the property is cleared rather than given null.
        setProperty(PROP_ATTR_NAME, ((name == null) ? "" : name));

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * returns object name.
     *
     * @return  object name.
     */
    public String getName() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.getName");
            Journal.endParameter();
        }

        String name = getProperty(PROP_ATTR_NAME);

        if (Journal.assertActive())
        {
            Journal.returnValue("name", name);
            Journal.endMethod();
        }

        return (name);
    }

    /**
     * returns the full object tag.
     *
     * @return  integer representing the full object tag.
     */
    public static int getObjectTag(IMANComponent component)
    {
        // Static and valid for any IMANComponent, not only external attributes; it returns that
        // component's getTag value unchanged.
        return (component.getTag());
    }

    /**
     * Set Table name.
     *
     * @param  tableName  Set the table name.
     */
    public void setTableName(String tableName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.setTableName");
            Journal.parameterIn(tableName);
            Journal.endParameter();
        }

        // As in setName, a null table name is written as "".
        setProperty(PROP_TABLE_NAME, ((tableName == null) ? "" : tableName));

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Get the Table Name.
     *
     * @return  table name.
     */
    public String getTableName() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.getTableName");
            Journal.endParameter();
        }

        String tableName = getProperty(PROP_TABLE_NAME);

        if (Journal.assertActive())
        {
            Journal.returnValue("tableName", tableName);
            Journal.endMethod();
        }

        return (tableName);
    }

    /**
     * Set the datatype of the External Attribute.
     *
     * @param  datatype  Property Type. (String, Integer, Float, ...)
     */
    public void setDatatype(int datatype) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.setDatatype");
            Journal.parameterIn(datatype);
            Journal.endParameter();
        }

        IMANProperty datatype_property = getIMANProperty(PROP_ATTR_TYPE);

        // If the component has no attr_type property, the call returns without writing anything
        // and without raising an error.
        if (datatype_property != null)
        {
            datatype_property.setIntValue(datatype);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Get the datatype of the External Attribute.
     *
     * @return  type (String, Integer, Float, ...)
     */
    public int getDatatype() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.getDatatype");
            Journal.endParameter();
        }

        IMANProperty datatype_property = getIMANProperty(PROP_ATTR_TYPE);
        // This getter does not test for a missing property the way setDatatype does, so the
        // attr_type property must exist.
        int          datatype = datatype_property.getIntValue();

        if (Journal.assertActive())
        {
            Journal.returnValue("Datatype", datatype);
            Journal.endMethod();
        }

        return datatype;
    }

    /**
     * Sets the length of External Attribute.
     *
     * @param  len  Length
     */
    public void setLength(int len) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.setLength");
            Journal.parameterIn(len);
            Journal.endParameter();
        }

        IMANProperty length_property = getIMANProperty(PROP_ATTR_LEN);

        // A missing attr_len property makes this setter do nothing.
        if (length_property != null)
        {
            length_property.setIntValue(len);
        }

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Get the length of the External Attribute.
     *
     * @return  length
     */
    public int getLength() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentExternalAttribute.getLength");
            Journal.endParameter();
        }

        IMANProperty length_property = getIMANProperty(PROP_ATTR_LEN);
        // As in getDatatype, the attr_len property must exist before getIntValue is called.
        int          length = length_property.getIntValue();

        if (Journal.assertActive())
        {
            Journal.returnValue("length", length);
            Journal.endMethod();
        }

        return length;
    }
}
