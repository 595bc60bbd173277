package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.util.Hashtable;

/**
 * This is a simple way of turing Strings into a component for use within caching and other processes.
 * It would be better not to use this class and instead implement the InterfaceAIFComponent into
 * your java beans to provide a more complete object representation.
 *
 */
public class StringArrayComponent implements InterfaceAIFComponent
{
    /**
     * Instances get ids from the shared counter: the first gets -1, the next -2, and so on.
     */
    private String name = null;
    private Hashtable hashedStrings = null;
    private AbstractAIFSession session = null;
    private int uniqueId = 0;
    private static int uniqueCounter = -1;


    /**
     * CTOR
     *
     * @param   session       the session
     * @param   keys          the list of key vales
     * @param   strings       the list of strings
     */
    public StringArrayComponent(AbstractAIFSession session,
        String[] keys,
        String[] strings)
    {
        // The id is taken before the counter moves, so each later instance gets the next lower
        // number.
        this.uniqueId = uniqueCounter;
        uniqueCounter --;

        this.session = session;
        this.name = "???";
        // Keys and strings pair by index, so strings must be at least as long as keys or this
        // throws. Hashtable rejects null keys or values, and a repeated key keeps its last string.
        int count = keys.length;
        this.hashedStrings = new Hashtable(count);
        for (int i=0; i<count; i++)
        {
            this.hashedStrings.put(keys[i], strings[i]);
        }

        // With no keys the name stays "???"; otherwise it is the first string.
        if (count > 0)
        {
            this.name = strings[0];
        }
    }

    public Object getKey()
    {
        // The key comes from the counter, not the strings, so two components built from the same
        // strings still have different keys.
        return new Integer(this.uniqueId);
    }

    public String getType()
    {
        return("StringArrayComponent");
    }

    public String getProperty(String name) throws Exception
    {
        return ((String)this.hashedStrings.get(name));
    }

    public String[] getProperties(String[] names) throws Exception
    {
        int count = names.length;
        String[] retStrings = new String[count];

        for (int i=0; i<count; i++)
        {
            retStrings[i] = (String)this.hashedStrings.get(names[i]);
        }

        return retStrings;
    }

    public Hashtable getProperties() throws Exception
    {
        // Returns the internal table itself, so changes made by a caller change this component.
        return this.hashedStrings;
    }

    public void setCacheMode(int arg0)
    {

    }

    public String getObjectString()
    {
        return this.name;

    }

    public AbstractAIFSession getSession()
    {
        return this.session;
    }

    public String getWebURL() throws Exception
    {
        return "";
    }

    public AIFComponentContext[] getChildren() throws Exception
    {
        return null;
    }

    public int getChildrenCount() throws Exception
    {
        return 0;
    }

}
