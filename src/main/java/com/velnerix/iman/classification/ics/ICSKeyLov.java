package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;

public class ICSKeyLov
{
    public static ICSKeyLov getICSKeyLov(int listOfValuesId)
    {
        return getICSKeyLov(listOfValuesId, false);
    }

    /**
     * Cached lists are shared by every caller for the same id. A failed load is not cached, so the
     * next call tries the service again. The updateCache flag is not read here.
     */
    public static ICSKeyLov getICSKeyLov(int listOfValuesId, boolean updateCache)
    {
        Integer id = new Integer(listOfValuesId);
        // The cache is keyed by the boxed id. It holds one instance per list until
        // updateCacheEntry drops it.
        ICSKeyLov result = (ICSKeyLov) m_cache.get(id);
        if (result == null)
        {
            try
            {
                result = new ICSKeyLov(listOfValuesId);
                m_cache.put(id, result);
            }
            catch (IMANException e)
            {
                Debug.println("Excption while creating ICSKeyLov( " + listOfValuesId + " )");
                // Callers get null when the service throws, and must handle it.
                result = null;
            }
        }
        return result;
    }

    /**
     * Creates an empty list that is never cached, and has no entries and a zero count.
     */
    public ICSKeyLov()
    {
        m_id = 0;
        m_name = "Empty";
        m_hasSubMenus = false;
        m_hideKeys = false;
        m_lov = new KeyLov[0];
        m_realValueCount = 0;
    }

    /**
     * m_name stays null on this path, so getName returns the id as text, for example "42".
     */
    private ICSKeyLov(int listOfValuId) throws IMANException
    {
        m_realValueCount = 0;

        m_id = listOfValuId;

        load();
    }

    private void load() throws IMANException
    {
        // keys[0] holds the keys and keys[1] the values, in parallel. Both rows are assumed to
        // have the same length.
        String [][] keys = m_icService.getKeyLov(m_id);
        int len = keys[0].length;

        int i = 0;
        m_hideKeys = false;
        // A leading "$HIDEKEYS" entry is a flag, not a list entry. Its value "true" hides keys. i
        // = 1 skips it, so 4 rows with the flag give 3 entries.
        if(len > 0 && "$HIDEKEYS".equals(keys[0][0]))
        {
            if("true".equals(keys[1][0]))
            {
                m_hideKeys = true;
            }
            i = 1;
        }

        // m_hideKeys must be final before any KeyLov is built, because each KeyLov fixes its
        // display value from it in its constructor.
        m_lov = new KeyLov[len - i];

        for (int j = i; j < len; j++)
        {
            m_lov[j - i] = new KeyLov(keys[0][j], keys[1][j]);
            Debug.println("-->KeyLov( " + m_lov[j - i].getKey() + ", " + m_lov[j - i].getValue() + ") "
                                                                                                 + m_lov[j - i].isRealValue());

            // Keys starting with "#" are markers, not real values. getKeys, getValues and
            // getEntries size their results from this count, so it must match the real entries
            // exactly.
            if (m_lov[j - i].isRealValue())
            {
                m_realValueCount++;
            }

            // Any "#>" marker makes the list a submenu list.
            if (ICSKeyLovValue.SUBMENU_START_STRING.equals(m_lov[j - i].getKey()))
            {
                m_hasSubMenus = true;
            }
        }

        if (Debug.isOn("ICS"))
        {
            dump("ICSKeyLov.load");
        }
    }

    public void dump(String title)
    {
        Debug.println("------------ICSKeyLOV(" + title + ")------------");
        Debug.println("ID       = " + m_id);
        Debug.println("Name     = " + m_name);
        Debug.println("hide Key = " + m_hideKeys);
        Debug.println("count    = " + m_lov.length + " / " + m_realValueCount);

        for (int i = 0; i < m_lov.length; i++)
        {
            m_lov[i].dump("  [" + i + "]");
        }
        Debug.println("------------ICSKeyLOV------------");
    }

    /**
     * Returns the ID of the KeyLOV.
     *
     * @return the ID of the KeyLOV.
     */
    public int getId()
    {
        return m_id;
    }

    /**
     * Returns the name of the KeyLOV.
     *
     * @return the name of the KeyLOV.
     */
    public String getName()
    {
        if (m_name == null)
        {
            return "" + m_id;
        }
        else
        {
            return m_name;
        }
    }

    /**
     * Returns the number of real values in the KeyLOV.
     *
     * @return The number of real values in the KeyLOV.
     */
    public int getValueCount()
    {
        return m_realValueCount;
    }

    public boolean isHideKeys()
    {
        return m_hideKeys;
    }

    public boolean hasSubMenus()
    {
        return m_hasSubMenus;
    }

    /**
     * Returns the real values of keys.
     *
     * @return an array of real keys, containing the length of getValueCount(). If there are no real values, an array
     *         of length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getKeys()
    {
        return getKeys(false);
    }

    /**
     * Returns the keys of the KeyLOV.
     *
     * @param all
     *        true to include the non-real entries as well.
     * @return an array of keys; without all, of the length of getValueCount(). If there are no matching entries, an
     *         array of length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getKeys(boolean all)
    {
        int posOut = 0;
        String result[];
        if (all)
        {
            result = new String[m_lov.length];
        }
        else
        {
            result = new String[m_realValueCount];
        }

        for (int j = 0; j < m_lov.length; j++)
        {
            if (all || m_lov[j].isRealValue())
            {
                result[posOut] = m_lov[j].getKey();
                posOut++;
            }
        }
        return result;
    }

    /**
     * Returns all values of the KeyLOV.
     *
     * @return an array of values, containing the length of getValueCount(). If there are no real values, an array of
     *         length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getValues()
    {
        return getValues(false);
    }

    /**
     * Returns the values of the KeyLOV.
     *
     * @param includeAll
     *        true to include the non-real entries as well.
     * @return an array of values; without includeAll, of the length of getValueCount(). If there are no matching
     *         entries, an array of length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getValues(boolean includeAll)
    {
        KeyLov[] src = getEntries(includeAll);
        String result[] = new String[src.length];

        for (int i = 0; i < src.length; i++)
        {
            result[i] = src[i].getValue();
        }
        return result;
    }

    /**
     * Returns a formatted string, containing the keys and values.
     *
     * @return a string array of formatted keys and values, containing the length of getValueCount(). If there are no
     *         real values, an array of length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getKeyValues()
    {
        return getKeyValues(false);
    }

    /**
     * Returns a formatted string, containing the keys and values.
     *
     * @param includeAll
     *        true to include the non-real entries as well.
     * @return a string array of formatted keys and values; without includeAll, of the length of getValueCount(). If
     *         there are no matching entries, an array of length 0 will be returned.
     * @see #getValueCount
     */
    public String[] getKeyValues(boolean includeAll)
    {
        KeyLov[] src = getEntries(includeAll);
        String result[] = new String[src.length];

        for (int i = 0; i < src.length; i++)
        {
            result[i] = src[i].getKeyValue();
        }
        return result;
    }

    /**
     * Returns the VALUE of a KEY.
     *
     * @return THE VALUE of provided key.
     *
     * @param lovKey
     *        The key of the entity in the LOV.
     */
    public String getValueOfKey(String lovKey)
    {
        String result = null;
        KeyLov key = getEntry(lovKey);
        if (key != null)
        {
            result = key.getValue();
        }
        return result;
    }

    /**
     * Returns the KEYLOV object of the KEY.
     *
     * @return THE KEYLOV object of provided key.
     *
     * @param lovKey
     *        The key of the entity in the LOV.
     */
    public KeyLov getKeyLovOfKey(String lovKey)
    {
        return getEntry(lovKey);
    }

    /**
     * Returns a formatted string of KEY and VALUE.
     *
     * @param lovKey
     *        The key of the entity in the LOV.
     *
     * @return the formatted key and value, a single blank for an empty key, or null if the key is not found.
     */
    public String getKeyValueOfKey(String lovKey)
    {
        String result = null;
        // An empty key returns a single blank without a lookup.
        if (lovKey.length() == 0)
        {
        		result = " ";
        }
        else
        {
            KeyLov key = getEntry(lovKey);
            if (key != null)
            {
                result = key.getKeyValue();
            }
        }
        return result;
    }

    public String getDisplayValue(String lovKey)
    {
        String result = null;
        KeyLov key = getEntry(lovKey);
        if (key != null)
        {
            result = key.getDisplayValue();
        }
        return result;
    }

    /**
     * Holds only real entries, in list order, with m_realValueCount elements.
     */
    public String[] getDisplayValues()
    {
        String result[] = new String[m_realValueCount];
        int posOut = 0;
        for (int i = 0; i < m_lov.length; i++)
        {
            if (m_lov[i].isRealValue())
            {
                result[posOut] = m_lov[i].getDisplayValue();
                posOut++;
            }
        }
        return result;
    }

    /**
     * Returns the real entry with the given key, or null if there is none.
     */
    private KeyLov getEntry(String key)
    {
        KeyLov result = null;

        for (int i = 0; result == null && i < m_lov.length; i++)
        {
            if (m_lov[i].isRealValue() && m_lov[i].getKey().equals(key))
            {
                result = m_lov[i];
            }
        }
        return result;
    }

    /**
     * Returns the KeyLov[] array of this KeyLov.
     */
    public KeyLov[] getEntries(boolean includeAll)
    {
        KeyLov[] result;
        if (includeAll)
        {
            result = new KeyLov[m_lov.length];
        }
        else
        {
            result = new KeyLov[m_realValueCount];
        }

        int posOut = 0;
        for (int j = 0; j < m_lov.length; j++)
        {
            if (includeAll || m_lov[j].isRealValue())
            {
                result[posOut] = m_lov[j];
                posOut++;
            }
        }
        return result;
    }

    /**
     * Only drops the cached instance. The next getICSKeyLov call reloads the list from the
     * service. Instances already handed out keep their old entries.
     */
    public static void updateCacheEntry(int listOfValuId)
    {
        m_cache.remove(new Integer(listOfValuId));
    }

    /**
     * Non-static, because setDisplayValue reads the enclosing list's m_hideKeys.
     */
    public class KeyLov
    {
        public KeyLov(String key, String value)
        {
            m_isRealValue = !key.startsWith("#");
            m_key = key;
            m_value = value;
            setDisplayValue();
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

        public String getKeyValue()
        {
            return m_key + "  " + m_value;
        }

        public String getDisplayValue()
        {
            return m_displayValue;
        }

        /**
         * With hidden keys the value is shown, or the key if the value is null or blank. Otherwise
         * key and value are joined with two spaces, as in getKeyValue.
         */
        private void setDisplayValue()
        {
            if (m_hideKeys)
            {
                m_displayValue = m_value;
                if (m_displayValue == null || m_displayValue.trim().length() == 0)
                {
                    m_displayValue = m_key;
                }
            }
            else
            {
                m_displayValue = m_key + "  " + m_value;
            }
        }

        public void dump(String title)
        {
            Debug.println(title + " \"" + m_key + "\", \"" + m_value + "\", \"" + m_displayValue + "\" "
                    + m_isRealValue);
        }

        private boolean m_isRealValue;
        private String m_key;
        private String m_value;
        private String m_displayValue;
    }

    /**
     * Shared by every list. It must be set before the first list is loaded, because load calls it
     * directly.
     */
    public static void setService(IMANClassificationService service)
    {
    		m_icService = service;
    }
    
    private static Hashtable m_cache = new Hashtable();
    private int m_id;
    private String m_name;
    private boolean m_hideKeys;
    private boolean m_hasSubMenus;
    private int m_realValueCount = 0;
    private KeyLov[] m_lov;
    private static IMANClassificationService m_icService = null;
}
