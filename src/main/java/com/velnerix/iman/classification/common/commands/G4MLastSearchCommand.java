/*
 * Restores the most recent classification search into the context: it clears the current object,
 * switches the context to mode 1 and puts the saved search's properties back into the form. When
 * the saved search belongs to a different class than the current view, it runs a set-view command
 * that opens that class's form with the properties. It then copies one property value of the
 * search into the data pane's drag icon type.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MLastSearch;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

public class G4MLastSearchCommand extends AbstractAIFCommand
{
    private AbstractG4MContext m_context;
    private int                m_number;

    public G4MLastSearchCommand(AbstractG4MContext context, int number)
    {
        m_context = context;
        m_number  = number;
    }

    /**
     * An IMANException from lastSearch is caught and dropped, so the command ends without any
     * message.
     */
    public void executeCommand()
    {
        try
        {
            lastSearch(m_number);
        }
        catch (IMANException exception)
        {
        }
    }
    
    private void setObjectType(G4MLastSearch theSearch)
    {
        ICSProperty[] props = theSearch.getICSProperties(); 
        for (int i = 0; i < props.length; i++)
        {
            // Only the property with id -570 is used, and only when a data pane exists; each
            // matching property overwrites the drag icon type.
            if (props[i].getId() == -570 && m_context.getDataPane() != null)
            {
                m_context.getDataPane().getDragIcon().setType(props[i].getValue());
            }
        }
    }
    
    public void lastSearch(int number) throws IMANException
    {
        // The number argument is only written to this log line; the search itself always comes
        // from getLastSearch.
        Debug.println("G4M", "AbstractG4MContext::lastSearch(" + number + ")");

        // In modes 4 and 8 the call returns before anything is cleared, so the current state stays
        // as it is.
        if (m_context.getMode() == 4 || 
            m_context.getMode() == 8)
            return;

        m_context.getICSApplicationObject().clear();

        if (m_context.getDataPane() != null)
            m_context.getDataPane().setPropertiesActive();

        m_context.fireCursorChanged();
        m_context.fireInstanceChanged(false);

        m_context.setSaveRequired(false);
        m_context.setMode(1);
        
        G4MLastSearch theSearch = m_context.getLastSearch();
        if (theSearch != null)
        {
            // Same class as the current view: the properties go straight into the main form
            // without rebuilding the view.
            if (m_context.getICSApplicationObject().getView().equals(theSearch.getClassId()))
            {
                if (m_context.getDataPane() != null)
                    m_context.getDataPane().getMainForm().setProperties(theSearch.getICSProperties());
            }
            else
            {
                G4MSetViewCommand setViewCommand = new G4MSetViewCommand(m_context);
                try
                {
                    setViewCommand.setViewType("Form");
                    setViewCommand.setViewName(theSearch.getClassId());
                    setViewCommand.setProperties(theSearch.getICSProperties());
                    setViewCommand.executeCommand();
                }
                catch (Exception exception)
                {
                    // Any failure of the view switch is wrapped, so callers only deal with
                    // IMANException.
                    throw new IMANException(exception);
                }
            }
            setObjectType(theSearch);
        }
    }
}
