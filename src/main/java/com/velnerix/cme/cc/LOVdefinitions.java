package com.velnerix.cme.cc;

import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

/**
 * The object types the search criteria choose from, kept as lists of values on the server: the
 * referencer types ("GetReferencers") and the workflow process types ("EPMproc").
 */
public class LOVdefinitions
{
    /**
     * The values of the list of values with the given name, or null when the server has no such
     * list or cannot read it.
     */
    public static Vector getLOVObjectTypes(IMANSession session, String lovName)
    {
        IMANComponentListOfValues lov = IMANComponentListOfValuesType.findLOVByName(session, lovName);
        if (lov == null)
            return null;
        String[] values;
        try
        {
            values = lov.getListOfValues().getStringListOfValues();
        }
        catch (IMANException e)
        {
            return null;
        }
        Vector types = new Vector();
        for (int i = 0; values != null && i < values.length; i++)
            types.add(values[i]);
        return types;
    }
}
