package com.velnerix.iman.classification.ics;

/**
 * ICSProperty representing attribute property column from classification schema.
 * 
 * <p>ICSProperty is described by property ID and property String value (or String array, because property value can have several 
 * String values). Default ICSProperty constructor creates empty InstanceProperty. 
 */
public class ICSProperty
{
    /**
     * Attribute ID.
     */
    private int m_id;
    
    /**
     * Property values.
     */
    private String[] m_values;
    
    /**
     * Constructs empty InstanceProperty. 
     */
    public ICSProperty()
    {
    }

    /**
     * Constructs InstanceProperty with id and empty value.
     * @param id - propertyId
     */
    public ICSProperty(int id)
    {
        m_id = id;
        m_values = null;
    }

    /**
     * Constructs InstanceProperty and sets the property String value on first (<i>index=1</i>) property position.
     * @param id - propertyId
     * @param value - property String value
     */
    public ICSProperty(int id, String value)
    {
        m_id = id;
        m_values = new String[1];
        // A null value is stored as it is here. The array constructor instead turns null elements
        // into "".
        m_values[0] = value;
    }

    /**
     * Constructs InstanceProperty and sets the property value.
     * @param id - property id
     * @param values - property value String array
     */
    public ICSProperty(int id, String[] values)
    {
        m_id = id;

        // A null or empty array leaves no values, so length() is 0. Null elements become "".
        if (values == null || values.length == 0)
            m_values = null;
        else
        {
            m_values = new String[values.length];
            for (int i = 0; i < m_values.length; i++)
            {
                m_values[i] = values[i] != null ? values[i] : "";
            }
        }
    }

    /**
     * Constructs InstanceProperty from given InstanceProperty.
     */
    public ICSProperty(ICSProperty prop)
    {
        m_id = prop.m_id;
        // The array is copied, so a later setValue on either object does not affect the other.
        // When prop has no values, m_values stays null.
        if (prop.m_values != null)
        {
            m_values = new String[prop.m_values.length];
            for (int i = 0; i < m_values.length; i++)
            {
                m_values[i] = prop.m_values[i];
            }
        }
    }

    /**
     * Number of posible property values. If 0 property has default property value.
     * @return length
     */
    public int length()
    {
        if (m_values == null)
            return 0;
        return m_values.length;
    }

    /**
     * Property ID.
     * @return id
     */
    public int getId()
    {
        return m_id;
    }

    /**
     * First property String value, default empty String "". 
     * @return value
     */
    public String getValue()
    {
        String value = "";
        if (m_values != null && m_values.length > 0)
            value = m_values[0];
        return value;
    }

    /**
     * Property value on given 1-based position.
     * @return value
     */
    public String getValue(int index)
    {
        String value = "";
        // Positions are 1-based: index 1 reads m_values[0]. Example: with 3 values, getValue(3)
        // gives the third and getValue(4) gives "".
        if (m_values != null && index <= m_values.length)
        {
            value = m_values[index - 1];
        }
        return value;
    }

    /**
     * Sets first property String value (index=1).
     * @param value - value
     */
    public void setValue(String value)
    {
        // null clears all values, not just the first.
        if (value == null)
            m_values = null;
        else
        {
            if (m_values == null)
            {
                m_values = new String[1];
            }
            m_values[0] = value;
        }
    }

    /**
     * Sets the property value on specific position.
     * @param value - value
     * @param index - index
     */
    public void setValue(int index, String value)
    {
        // The array grows to exactly index slots. Existing values are copied, and new slots in
        // between stay null. Example: with 2 values, setValue(5, "x") gives length 5, with
        // positions 3 and 4 null.
        if (m_values == null)
        {
            m_values = new String[index];
        } else if (index >= m_values.length)
        {
            String[] newValues = new String[index];
            for (int i = 0; i < m_values.length; i++)
            {
                newValues[i] = m_values[i];
            }
            m_values = newValues;
        }
        m_values[index - 1] = value;
    }

    /**
     * Returns property values.
     * @return values
     */
    public String[] getValues()
    {
        // Returns the internal array, not a copy, and it may be null.
        return m_values;
    }

    /**
     * Sets the property values.
     * @param values - values
     */
    public void setValues(String[] values)
    {
        // The array is stored as given, without a copy and without turning null elements into "".
        m_values = values;
    }
    
    /**
     * Prints class contetnt
     */
    public String toString()
    {
        String ret = "" + m_id + " ";
        if (m_values == null)
            ret = ret + "null";
        else
        {
            ret = ret + "(" + m_values.length + ") ";
            for (int i = 0; i < m_values.length; i++)
                ret = ret + "[" + m_values[i] + "]";
        }
        return ret;
    }
}
