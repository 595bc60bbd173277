package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.MessageBox;

/**
 * Action to XML Import Classes/Fields
 */
public class ICAImportAction extends AbstractG4MAction
{
    /**
     * Constructor.
     *
     * @param context
     * @param label   label
     * @param id      id
     */
    public ICAImportAction(AbstractG4MContext context, String label, String id)
    {
        super(context, label, id);
    }

    /**
     * Overrides the method in parent class.
     */
    public void run()
    {
        try
        {
            // The command is built once, when the action is created, and reused on every run. Any
            // exception is shown to the user rather than thrown out of run.
            m_command.executeModal();
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }

    //Import XML menu item
    private ICAdminXmlImportCommand m_command = new ICAdminXmlImportCommand(m_context);

}
