package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.log.Debug;

/**
 * Create a pft member
 */
public class G4MCreatePFMemberCommand extends AbstractAIFCommand
{
    /**
     * The context
     **/
    private AbstractG4MContext m_context;

    /**
     * Creates a new G4MCreatePFMemberCommand for the given G4MContext.
     *
     * @param context
     */
    public G4MCreatePFMemberCommand(final AbstractG4MContext context)
    {
        m_context = context;
    }

    /**
     * Returns the G4MContext this command is working on.
     *
     * @return the G4MContext
     */
    public AbstractG4MContext getContext()
    {
        return m_context;
    }

    /**
     * Create a PFT member ...
     *
     */
    public void executeCommand()
    {
        Debug.println("G4M", "G4MCreatePFMemberCommand start ...");

        // first make sure we have PFT Mappings ...
        if (m_context.getICSApplicationObject().mustAskServerAboutPFTMappings() == true)
        {
            // ask the PFT server in a Operation
            UIOperation operation = new UIOperation(m_context.getApplication(), m_context.getApplication().getDesktop());
            // The mappings are fetched in a UIOperation. After a successful fetch executeCommand
            // runs again, so if askMappings leaves mustAskServerAboutPFTMappings true, another
            // fetch starts.
            operation.setOperation(new AbstractAIFOperation()
            {
                public void executeOperation() throws Exception
                {
                    // get the Mappings
                    m_context.getICSApplicationObject().askMappings();
                }
            });

            // Stat message, and what to do after this work has been done
            operation.setOperationParameters(m_context.getRegistry().getString(
                    "G4MCreateGraphics.askServerAboutMappings.STATUS_MESSAGE",
                    "!!!G4MCreateGraphics.askServerAboutMappings.STATUS_MESSAGE"), new Runnable()
            {
                // what should be done after this Operation...
                public void run()
                {
                    // After a failed fetch nothing more happens, and no dialog or message is shown
                    // here.
                    if (operation.successful())
                    {
                        executeCommand();
                    }
                }
            });
            operation.start();
        }
        else
        {
            // has the ics Node TCL Evaluation ...
            try
            {
                // The message appears only when neither PF mappings nor Tcl script evaluation is
                // available. Either one is enough to open the dialog.
                if (m_context.getICSApplicationObject().hasPFMappings() == false
                        && m_context.getICSApplicationObject().isTclScriptEvaluationEnabled() == false)
                {
                    // Message texts come from this class's registry, not the context's registry.
                    Registry registry = Registry.getRegistry(this);
                    MessageBox.post(m_context.getApplication().getDesktop(),
                            registry.getString("G4MCreateGraphics.noMappingsDefined.MESSAGE",
                                    "!!!G4MCreateGraphics.noMappingsDefined.MESSAGE"),
                            registry.getString("G4MCreateGraphics.createPFTMember.MESSAGE_TITLE",
                                    "!!!G4MCreateGraphics.createPFTMember.MESSAGE_TITLE"), MessageBox.INFORMATION);
                }
                else
                {
                    // show the PFT create dialog ...
                    G4MCreatePFMemberDialog dialog = new G4MCreatePFMemberDialog(m_context.getApplication(), m_context
                            .getICSApplicationObject());
                    // The dialog is packed before centering so its final size is known.
                    dialog.pack();
                    UIUtilities.centerToScreen(dialog);
                    dialog.show();
                }
            }
            catch (IMANException e)
            {
                MessageBox.post(m_context.getApplication().getDesktop(), e.getMessage(),
                        Registry.getRegistry(this).getString("G4MCreateGraphics.createPFTMember.MESSAGE_TITLE",
                                "!!!G4MCreateGraphics.createPFTMember.MESSAGE_TITLE"), MessageBox.ERROR);
            }
        }
        // In the fetch branch this is logged before the asynchronous fetch and the rerun have
        // finished.
        Debug.println("G4M", "G4MCreatePFMemberCommand done");
    }
}
