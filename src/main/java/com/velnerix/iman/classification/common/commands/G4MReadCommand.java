/*
 * Reads the object at a given cursor position into the context's application object and then
 * notifies listeners. It fires a view change only when the form view ID differs before and after
 * the read, puts the context in mode 2, and reports whether the loaded object has a
 * classified-object UID. The position should be set with setPosition before executeCommand runs;
 * it defaults to 0.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class G4MReadCommand extends AbstractG4MCommand
{
    private int m_position = 0;     
    
    public G4MReadCommand(AbstractG4MContext context, String name)
    {
        super(context, name);
    }

    public void setPosition(int position)
    {
        m_position = position;
    }
    
    public void executeCommand()
    {
        Debug.println("G4M", "G4MReadCommand Position = " + m_position + " start ...");

        String oldViewId = null;
        ICSApplicationObject icsApplicationObject = m_context.getICSApplicationObject();
        try
        {
            // Without a form view the old ID stays null, so any view found after the read counts
            // as changed.
            oldViewId = icsApplicationObject.getView("Form").getViewID();
        }
        catch (Exception exception)
        {
        }

        try
        {
            // The Create view mode reads with no option bits; every other mode passes 16384.
            int ico_options = (m_context.getViewMode().equals("Create")
                               ? 0
                               : 16384);
            icsApplicationObject.read(m_position, ico_options);
        }
        catch(IMANException exception)
        {
            // A failed read is only reported; the view check and the events below still run.
            MessageBox.post(""+exception, "Read", MessageBox.ERROR);
        }

        try
        {
            String newViewId = icsApplicationObject.getView("Form").getViewID();
            if (!newViewId.equals(oldViewId))
            {
                m_context.fireViewChanged(newViewId);
            }
        }
        catch (Exception exception)
        {
        }

        if (m_context.getMode() != 2)
            m_context.setMode(2);

        String objectUid = m_context.getICSApplicationObject().getClassifiedObjectUid();
        // Listeners are told an instance is present only when the classified-object UID is
        // non-null and non-empty.
        m_context.fireInstanceChanged(objectUid != null && objectUid.length() > 0);
        m_context.fireCursorChanged();
        Debug.println("G4M", "G4MReadCommand done");
    }
}
