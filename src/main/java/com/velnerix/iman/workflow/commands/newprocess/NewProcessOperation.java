package com.velnerix.iman.workflow.commands.newprocess;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Creates a workflow process from a template, with the given components attached to it under the
 * given attachment types.
 */
public class NewProcessOperation extends AbstractAIFOperation
{
    private IMANSession session;
    private AIFDesktop desktop;
    private String processName;
    private String processDesc;
    private IMANComponentTaskTemplate template;
    private IMANComponent[] attachments;
    private int[] attachmentTypes;
    private IMANComponent newProcess;
    private boolean successFlag = false;

    public NewProcessOperation(IMANSession session, AIFDesktop desktop, String processName,
            String processDesc, IMANComponentTaskTemplate template, IMANComponent[] attachments,
            int[] attachmentTypes)
    {
        this.session = session;
        this.desktop = desktop;
        this.processName = processName;
        this.processDesc = processDesc;
        this.template = template;
        this.attachments = attachments;
        this.attachmentTypes = attachmentTypes;
    }

    public void executeOperation()
    {
        session.setStatus(Registry.getRegistry(this).getString("creatingProcess") + " " + processName);
        try
        {
            IMANComponentProcessType processType = (IMANComponentProcessType) session.getTypeComponent("EPMJob");
            newProcess = processType.create(processName, processDesc, template, attachments, attachmentTypes);
            successFlag = true;
        }
        catch (IMANException e)
        {
            MessageBox.post(desktop, e);
        }
        session.setReadyStatus();
    }

    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    public IMANComponent getNewProcess()
    {
        return newProcess;
    }
}
