/*
 * Holds one key/value entry of a key list of values, where a key starting with "#" marks a
 * non-real entry such as a menu marker. getType sorts each key into a submenu start, submenu end,
 * separator, leaf or unknown kind, and ICSKeyLov checks keys against SUBMENU_START_STRING to set
 * its submenu flag.
 */
package com.velnerix.iman.classification.ics;

public class ICSKeyLovValue
{
    public ICSKeyLovValue(String key, String value)
    {
        m_key = key;
        m_value = value;
        // The key must not be null, or startsWith throws a NullPointerException.
        m_isRealValue = !m_key.startsWith("#");
    }

    public ICSKeyLovValue(ICSKeyLovValue value)
    {
        m_key = value.m_key;
        m_value = value.m_value;
        // The flag is worked out again from the copied key, which gives the same result as the
        // source.
        m_isRealValue = !m_key.startsWith("#");
    }

    public boolean isRealValue()
    {
        return m_isRealValue;
    }

    public String getKey()
    {
        return m_key;
    }

    public String getValue()
    {
        return m_value;
    }

    public String toString()
    {
        // Uses the same two-space key/value join as KeyLov.getKeyValue in ICSKeyLov.
        return m_key + "  " + m_value;
    }

    public int getType()
    {
        // The three marker keys all start with "#", so they are checked first; any other "#" key
        // is UNKNOWN, e.g. "#x" gives 5 and "A1" gives LEAVE_NODE (4).
        if (m_key.equals(SUBMENU_START_STRING))
        {
            return SUBMENU_START;
        }
        else if (m_key.equals(SUBMENU_END_STRING))
        {
            return SUBMENU_END;
        }
        else if (m_key.equals(SEPARATOR_STRING))
        {
            return SEPARATOR;
        }
        else if (!m_key.startsWith("#"))
        {
            return LEAVE_NODE;
        }
        else
        {
            return UNKNOWN;
        }
    }

    private boolean m_isRealValue;
    private String m_key;
    private String m_value;

    public static final int SUBMENU_START   = 1;
    public static final int SUBMENU_END     = 2;
    public static final int SEPARATOR       = 3;
    public static final int LEAVE_NODE      = 4;
    public static final int UNKNOWN         = 5;

    public static final String SUBMENU_START_STRING   = "#>";
    public static final String SUBMENU_END_STRING     = "#<";
    public static final String SEPARATOR_STRING       = "#-";
}
