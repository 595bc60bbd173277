/*
 * Wraps one row of plain text property values as a component with no children, keyed by its row
 * number. The constructor pairs each non-null name with the value at the same index in a lookup
 * table, and getProperty and getProperties read that table, while setProperty adds or replaces an
 * entry. getObjectString asks the session for a string on first use and keeps it.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Hashtable;

public class IMANPffComponent implements InterfaceAIFComponent
{
    protected int rowNum = 0;
    private IMANSession session;
    protected String objectString = (String)null;
    protected String[] propValues = (String[])null;
    protected String[] propNames = (String[])null;
    private Hashtable propTable = (Hashtable)null;

    /**
     * Requires propertyValues to have at least as many entries as propertyNames, since each value
     * is read at its name's index.
     */
    public IMANPffComponent(int row, IMANSession aSession, String[] propertyNames, 
							String[]propertyValues)
    {
        rowNum = row;
        session = aSession;
        propNames = new String[propertyNames.length];
        propNames = propertyNames;
        propValues = new String[propertyValues.length];
        propValues = propertyValues;
        propTable= new Hashtable(31);
        
        for(int i = 0; i < propertyNames.length; i++)
        {
            // Nameless columns are dropped; a null value at a named index would make Hashtable.put
            // throw NullPointerException.
            if(propertyNames[i] != null)
                propTable.put(propertyNames[i], propValues[i]);
        }
    }

    public void setProperty(String propertyName, String propertyValue)
    {
        propTable.put(propertyName, propertyValue);
    }

    public Object getKey()
    {
        // The key is the row number, so components built for the same row give equal keys.
        return new Integer(rowNum);
    }

    public String getType()
    {
        return "text";
    }

    public String getProperty(String propertyName) throws IMANException
    {
        // A null name and a name that was never stored both give null.
        Object value = propertyName == null ? null : propTable.get(propertyName);
        return value == null ? null : value.toString();
    }

    public String[] getProperties(String[] propertyNames) throws IMANException
    {
        // The result is positional: values[i] answers propertyNames[i], with null for unknown
        // names.
        String[] values = new String[propertyNames.length];
        for(int i = 0; i < propertyNames.length; i++)
            values[i] = getProperty(propertyNames[i]);
        return values;
    }

    public Hashtable getProperties() throws IMANException
    {
        return null;
    }

    public void setCacheMode(int mode)
    {
    }

    public String getObjectString()
    {
        // When the session call fails the exception is dropped and objectString stays null, so the
        // next call tries again.
        if (objectString == null)
        {
            try
            {
                objectString = session.componentToString( this );
            }
            catch( IMANException ex ) {}
        }
        return objectString;
    }

    public String toString()
    {
        String pn = null;
        String ret = "";
        if( pn != null )
        {
            try
            {
                ret = getProperty( pn );
            }
            catch( IMANException ex ) {}
        }
        return ret;
    }

    public AbstractAIFSession getSession()
    {
        return session;
    }

    public String getWebURL() throws Exception
    {
        return getSession().createComponentURL(this);
    }

	public AIFComponentContext[] getChildren() throws IMANException
	{
		return new AIFComponentContext[0];
	}

	public int getChildrenCount() throws IMANException
	{
		return 0;
	}

}
