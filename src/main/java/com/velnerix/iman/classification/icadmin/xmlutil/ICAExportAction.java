package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.util.MessageBox;

/**
 * Action to XML Export Classes and/or Descriptive Fields, etc
 */
public class ICAExportAction extends AbstractG4MAction
{
    /**
     * Constructor.
     *
     * @param context
     * @param label   label
     * @param id      id
     */
    public ICAExportAction(AbstractG4MContext context, String label, String id)
    {
        super(context, label, id);
    }

    /**
     * Overrides the method in parent class.
     */
    public void run()
    {
        // Only an ICAdminContext can build the export command. For any other context the field is
        // cleared, so a command left from an earlier run is never reused and run does nothing.
        if (m_context instanceof ICAdminContext)
        {
            m_command = new ICAdminXmlExportCommand((ICAdminContext) m_context);
        }
        else
        {
            m_command = null;
        }

        if (m_command != null)
        {
            try
            {
                // Any failure from the modal export is shown in a message box and does not escape
                // run.
                m_command.executeModal();
            }
            catch (Exception ex)
            {
                MessageBox.post(parent, ex);
            }
        }

        return;
    }

    //Export XML menu item
    private ICAdminXmlExportCommand m_command = null;

}
