/*
 * Background operation that creates one workflow template on the server with a given name, either
 * from the default process template type or by copying a given root template. executeOperation
 * wraps createNewProcessTemplate, shows any failure in an error box on the desktop (or prints it
 * to stderr when there is no desktop), and rethrows it. createNewProcessTemplate reports progress
 * through the session status line, checks the inherited abort flag once before contacting the
 * server, and skips creation, setting only a status message, when the name is null or empty.
 */
package com.velnerix.iman.workflow.commands.newprocesstemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class NewProcessTemplateOperation extends AbstractAIFOperation
{
    /**
     * Root template to copy from; null means the new template is created from the
     * "EPMProcessTemplate" type.
     */
    private IMANComponentTaskTemplate rootTaskToBaseOn;
    private String processTemplateName;
    private IMANSession session;
    private Registry registry;
    private AIFDesktop desktop = null;

    public static final String ABORT_REG_KEY = "abort";
    private static final String NEW_PROCESS_TEMPLATE_MSG_REG_KEY =
        "creatingNewProcessTemplateMessage";
    private static final String NO_NAME_MSG_REG_KEY = "noProcessTemplateNameMessage";

    public NewProcessTemplateOperation(IMANSession session,
               AIFDesktop desktop, String processTemplateName,
               IMANComponentTaskTemplate rootTaskToBaseOn)
    {
        this.session = session;
        this.registry = Registry.getRegistry(this);
        this.processTemplateName = processTemplateName;
        this.rootTaskToBaseOn = rootTaskToBaseOn;
        this.desktop = desktop;
    }

    public void executeOperation() throws Exception
    {
        try
        {
            createNewProcessTemplate();
        }
        catch (Exception exception)
        {
            // Builds a message such as "<failToCreate text> MyTemplate - <exception text>" from
            // the registry string, the requested name and the exception.
            String errMsg = new StringBuffer()
                    .append(registry.getString("failToCreate"))
                    .append(" ")
                    .append(processTemplateName)
                    .append(" - ")
                    .append(exception.toString()).toString();

            if (desktop != null)
            {
                MessageBox box = new MessageBox(desktop, errMsg, null,
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR, true);
                box.setVisible(true);
            }
            else
            {
                System.err.println(errMsg);
            }
            // Rethrown after reporting so that whoever runs the operation still sees it fail.
            throw exception;
        }
    }

    public void createNewProcessTemplate()
        throws IMANException
    {
        session.setStatus(new StringBuffer()
                .append(registry.getString(NEW_PROCESS_TEMPLATE_MSG_REG_KEY))
                .append(" ...").toString());

        // Abort is checked only here, after the status line is set and before any server call; a
        // later abort request has no effect.
        if (abortRequested)
        {
            session.setStatus(registry.getString(ABORT_REG_KEY));
            return;
        }
        // A missing name does not throw, so executeOperation reports no failure in that case; only
        // the status line shows the message.
        if ((processTemplateName == null) || (processTemplateName.length() == 0))
        {
            session.setStatus(registry.getString(NO_NAME_MSG_REG_KEY));
        }
        else
        {
            try
            {
                IMANComponentTaskTemplateType taskTemplateTypeCmp =
                    (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");

                if (rootTaskToBaseOn == null)
                    taskTemplateTypeCmp.create(null, processTemplateName, "", "EPMProcessTemplate");
                else
                    taskTemplateTypeCmp.create(null, processTemplateName, "", rootTaskToBaseOn);
                session.setReadyStatus();
            }
            catch (IMANException exception)
            {
                // The status line shows the error before it is rethrown, and executeOperation then
                // reports it again in its own message.
                session.setStatus(exception.toString());
                throw exception;
            }
        }
    }
}
