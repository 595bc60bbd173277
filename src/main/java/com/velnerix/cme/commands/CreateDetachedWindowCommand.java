package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.publish.common.ComponentDisplayWindow;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;

/**
* This class is a command to create a detached window for a sub panel
* of a tabbed pane and show it.
*
*/
public class CreateDetachedWindowCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>CreateDetachedWindowCommand</code> object.
    *
    * @param   p_app              The application invoking this command.
    * @param   p_tabbedPane       The tabbed pane invoking this command.
    * @param   p_selection        The sub panel to show in the detached window.
    * @param   p_parentSelections The parent selections passed to the window.
    */
    public CreateDetachedWindowCommand
    (
        AbstractCMEApplication      p_app,
        CMETabbedPane               p_tabbedPane,
        InterfaceCMESubPanel        p_selection,
        AIFComponentContext[]       p_parentSelections
    )
    {
        Registry reg = Registry.getRegistry(this);
        LoadDialogOperation opr = new LoadDialogOperation
        (
            reg.getString("creatingDetachedWindow"),
            p_tabbedPane,
            p_selection,
            p_parentSelections
        );

        try
        {
            // The lines below rely on this having run LoadDialogOperation.executeOperation, which
            // is what assigns dialog.
            p_app.getSession().performOperation(opr);
            // Swing windows are shown on the event dispatch thread: run the window directly when
            // already on it, otherwise post it there.
            if (SwingUtilities.isEventDispatchThread())
            {
                dialog.run();
            }
            else
            {
                SwingUtilities.invokeLater(dialog);
            }
        }
        catch (Exception e)
        {
            // Any failure while creating or showing the window is reported on the current desktop
            // instead of being thrown from the constructor.
            MessageBox.post(p_app.getSession().getCurrentDestkop(), e);
        }
    }

    /**
     * Builds the detached window inside a session operation and stores it in the outer field
     * dialog.
     */
    private class LoadDialogOperation extends AbstractAIFOperation
    {
        private CMETabbedPane       tabbedPane;
        private InterfaceCMESubPanel subPanel;
        private AIFComponentContext[] parentSelections;

        public LoadDialogOperation
        (
            String                  p_operationDesc,
            CMETabbedPane           p_tabbedPane,
            InterfaceCMESubPanel    p_subPanel,
                         AIFComponentContext[]       p_parentSelections
        )
        {
            super(p_operationDesc);
            tabbedPane = p_tabbedPane;

            subPanel =   p_subPanel;
            parentSelections = p_parentSelections;
        }
        public void executeOperation() throws IMANException
        {
            dialog = tabbedPane.createDetachedWindow(subPanel, parentSelections);
        }
    }
    /**
     * Assigned only by LoadDialogOperation.executeOperation.
     */
    private ComponentDisplayWindow      dialog;
}
