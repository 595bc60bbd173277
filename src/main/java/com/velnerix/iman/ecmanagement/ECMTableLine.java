package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.ecmanagement.common.ColorData;
import com.velnerix.iman.ecmanagement.common.columnsProperties;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents one line of the table
 * 
 *
 */
public class ECMTableLine
{
    // Vector of ColorData elements to contain all column values for a row
    public Vector aRow;

    public static final String ECM_PROPERTY_NAMES = "ECM_property_names";
    IMANSession session = null;

    /**
     * Constructor to initialize the row data vector and the ColorData
     * objects for each column.
     */
    public ECMTableLine(IMANComponent comp, String[] columnsNames, Vector columnsToDisplay)  throws Exception
    {
        // aRow stays empty when comp or columnsNames is null. It can also be left partly filled if
        // loading throws, since the error is only shown in the message box below.
        aRow = new Vector();
        if(comp != null)
        {
            if(columnsNames == null)
                return;
            try
            {
                // The index i both selects the property and picks the m_ReadWrite flag from
                // columnsToDisplay, so the preference entries and the columns must be in the same
                // order.
                IMANProperty[] theColumnValues  = loadECMPropertyValues(comp,columnsNames);
                for(int i=0; i< theColumnValues.length; i++)
                {
                    if( theColumnValues[i] != null)
                    {
                        aRow.addElement(new ColorData(((columnsProperties)(columnsToDisplay.elementAt(i))).m_ReadWrite,theColumnValues[i]));
                    }
                    else
                    {
                        // A missing property becomes "" so that m_data is never null for the
                        // renderer's toString call.
                        aRow.addElement(new ColorData(((columnsProperties)(columnsToDisplay.elementAt(i))).m_ReadWrite,""));
                    }
                }
            }
            catch(Exception e)
            {
                MessageBox mb = new MessageBox(e);
                mb.setModal(true);
                mb.setVisible(true);
            }
        }
    }

    /**
     * Set cell value at specified column
     * @param column - The column number
     * @param value - The value of the cell
     */
    public void setValueLine(int column, String value)
    {
        // The cell's m_data must be an IMANProperty. Errors from setStringValueData are shown in a
        // message box, and a failed write leaves the old value.
        try
        {
            ((IMANProperty)((ColorData)aRow.elementAt(column)).m_data).setStringValueData(value);
        }
        catch(IMANException e)
        {
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }

    /**
     * Return ColorData value for the specified column for this line
     * @param column - The column
     * @return value - The ColorData value
     */
    public ColorData getECMProperty(int column)
    {
        // Throws ArrayIndexOutOfBoundsException when column is at or past the number of loaded
        // cells.
        return (ColorData) aRow.elementAt(column);
    }


    public IMANProperty[] loadECMPropertyValues(IMANComponent theIMANComponent, String[] names)
    {
        IMANProperty[] ecmProperties = null;

        if(theIMANComponent != null)
        {
            try
            {
                Vector sources = new Vector();

                // The array is sized by the column names, but it is filled from the
                // ECM_property_names preference by position. Slots past the preference's length
                // stay null.
                ecmProperties = new IMANProperty[names.length];

                // Gather all types of properties
                if(session == null)
                    session = (theIMANComponent.getIMANSession());
                // Each preference value has the form "Type.property" and is resolved by
                // extractProperty.
                String[] searchProps = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, ECMTableLine.ECM_PROPERTY_NAMES);

                // Add the component
                sources.addElement(theIMANComponent);

                // Add the revision master form
                sources.addElement(theIMANComponent.getRelatedComponent("IMAN_master_form_rev"));
                // Add the item
                IMANComponentItem theIMANComponentItem = ((IMANComponentItemRevision)theIMANComponent).getItem();
                sources.addElement(theIMANComponentItem);
                // Add the item form
                sources.addElement(theIMANComponentItem.getRelatedComponent("IMAN_master_form"));

                // Add all of the components forms
                AIFComponentContext[] children = theIMANComponent.getChildren();
                for (int i = 0; i < children.length; i++)
                {
                    if ((IMANComponent) children[i].getComponent() instanceof IMANComponentForm)
                    {
                       sources.addElement(children[i].getComponent());
                    }
                }

                // Load all IMANProperties associated to the component
                for(int i=0; i< searchProps.length && i< ecmProperties.length; i++)
                {
                    ecmProperties[i] = extractProperty(sources, searchProps[i]);
                }
            }
            catch(IMANException ex)
            {
                MessageBox mb = new MessageBox(ex);
                mb.setModal(true);
                mb.setVisible(true);
            }
        }
        return ecmProperties;
    }


    IMANProperty extractProperty(Vector sources, String name)
    {
        IMANProperty prop = null;

        //Parse the specified name to extract the source component object type
        StringTokenizer st = new StringTokenizer(name, ".");
        // "ItemRevision.object_name" gives srcType "ItemRevision" and propName "object_name". Any
        // third token is ignored, and a name with no dot leaves propName null.
        String srcType = (st.hasMoreTokens() ? st.nextToken() : null );
        String propName = (st.hasMoreTokens() ? st.nextToken() : null );

        // The loop stops at the first source that yields a property.
        for(int i=0; i< sources.size() && prop == null; i++)
        {
            if(srcType != null)
            {
                IMANComponent tmpComp = (IMANComponent)sources.elementAt(i);
                // The type must match exactly; the comparison is case-sensitive.
                if( srcType.equals(tmpComp.getType()) )
                {
                    // Forms are searched by property name among their form properties instead of
                    // with getIMANProperty.
                    if( tmpComp instanceof IMANComponentForm )
                    {
                        try
                        {
                            IMANProperty[] formProperties = ((IMANComponentForm)tmpComp).getFormIMANProperties();
                            if( formProperties != null )
                            {
                                // Loop through all the form properties
                                for(int f=0; f< formProperties.length; f++)
                                {
                                    //Check each form property for a match
                                    if( propName.equals(formProperties[f].getPropertyName()) )
                                    {
                                        // Match found
                                        prop = formProperties[f];
                                        break;
                                    }
                                }
                            }
                        }
                        catch(IMANException ex){}
                    }
                    else
                    {
                        // Get one of the component properties
                        try
                        {
                            prop = tmpComp.getIMANProperty(propName);
                        }
                        catch(IMANException ex){}
                    }
                }
            }
        }

        return prop;
    }
}
