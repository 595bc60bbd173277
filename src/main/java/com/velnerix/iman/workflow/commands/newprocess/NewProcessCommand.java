/*
 * Builds the command that starts a new workflow process. Each constructor takes the session from
 * the application, filters the chosen components into targetArray through checkComponents, then
 * asks the registry for the "newProcessDialog" and installs it as the runnable. The command passes
 * itself to the dialog, so every field is assigned before the dialog is created. If filtering
 * throws, the error is posted and no runnable is set; if no dialog is returned, a failFindDialog
 * error is shown instead.
 */
package com.velnerix.iman.workflow.commands.newprocess;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Vector;

/**
 * NewProcessCommand.java
 * 
 */
public class NewProcessCommand extends AbstractAIFCommand
{
    public AbstractAIFApplication application;
    public IMANSession session;
    public Frame parentFrame;
    /**
     * Stays null when the selection is null or when nothing survives filtering.
     */
    public InterfaceAIFComponent[] targetArray = null;

    /**
     * The class constructor.
     */
    public NewProcessCommand(Frame parentFrame, AbstractAIFApplication application)
    {
        super();
        this.parentFrame = parentFrame;
        this.application = application;

        session = (IMANSession)application.getSession();

        try
        {
            // Filters the application's current targets; the other constructor filters an array
            // given by the caller.
            targetArray = checkComponents(application.getTargetComponents());
        } catch(Exception ex)
        {
            MessageBox.post(parentFrame, ex);
            // Returning here skips the dialog lookup, so the command is left without a runnable.
            return;
        }

        Registry reg = Registry.getRegistry(this);
        // The registry builds the dialog by key, with this command as its only constructor
        // argument; a null result means no dialog could be made.
        AbstractIMANCommandDialog dialog = (AbstractIMANCommandDialog) reg.newInstanceFor("newProcessDialog", new Object[]{this});
        if(dialog != null)
        {
            setRunnable(dialog);
        } else
        {
            MessageBox.post(parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Same steps as the first constructor, but the components to filter come from the caller
     * instead of the application's targets.
     */
    public NewProcessCommand(Frame parentFrame, AbstractAIFApplication application, InterfaceAIFComponent[] components)
    {
        super();
        this.parentFrame = parentFrame;
        this.application = application;

        session = (IMANSession)application.getSession();

        try
        {
            targetArray = checkComponents(components);
        }
        catch(Exception ex)
        {
            MessageBox.post(parentFrame, ex);
            return;
        }

        Registry reg = Registry.getRegistry(this);
        AbstractIMANCommandDialog dialog = (AbstractIMANCommandDialog)reg.newInstanceFor("newProcessDialog", new Object[] {this} );
        if (dialog != null)
        {
            setRunnable(dialog);
        }
        else
        {
            MessageBox.post(parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Filter out any inappropriate components from the selection based on business logic.
     */
    public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] components) throws Exception
    {
        // A null selection yields null, not an empty array.
        if(components == null)
            return null;
        IMANComponentUser imanuser = ((IMANSession)application.getSession()).getUser();
        Vector vec = new Vector();
        // the user's home, newstuff and mailbox folders are never targets
        if(vec.isEmpty())
        {
            // The vector was just created, so the isEmpty test always passes and these three
            // folders are always loaded for the contains check below.
            vec.addElement(imanuser.getHomeFolder());
            vec.addElement(imanuser.getNewStuffFolder());
            vec.addElement(imanuser.getMailBox());
        }
        // The HashSet drops duplicates, so two BOM lines over equal item revisions give one
        // target; the order of the selection is not kept.
        HashSet targetset = new HashSet();
        // Skips nulls, tasks, processes, pseudo folders, task inboxes, users, anything whose type
        // is User_Inbox in any letter case, and the three excluded folders.
        for(int index = 0; index < components.length; index++)
            if(components[index] != null && !(components[index] instanceof IMANComponentTask) &&
                !(components[index] instanceof IMANComponentProcess) &&
                !(components[index] instanceof IMANComponentPseudoFolder) &&
                !(components[index] instanceof IMANComponentTaskInBox) &&
                !(components[index] instanceof IMANComponentUser) &&
                    !components[index].getType().equalsIgnoreCase("User_Inbox") && components[index] != null && !vec.contains(components[index]))
            {
                // Line objects are replaced by what they point at: a GDE line by its
                // bl_line_object, a BOM line by its item revision, and a configured attachment
                // line by its underlying component. A line whose object is null adds nothing.
                if(components[index] instanceof IMANComponentGDELine)
                {
                    IMANComponent comp = ((IMANComponentGDELine)components[index]).getRelatedComponent("bl_line_object");
                    if(comp != null)
                        targetset.add(comp);
                } else
                if(components[index] instanceof IMANComponentBOMLine)
                {
                    IMANComponentItemRevision rev = ((IMANComponentBOMLine)components[index]).getItemRevision();
                    if(rev != null)
                        targetset.add(rev);
                } else
                if(components[index] instanceof IMANComponentCfgAttachmentLine)
                {
                    IMANComponent comp = ((IMANComponentCfgAttachmentLine)components[index]).getUnderlyingComponent();
                    if(comp != null)
                        targetset.add(comp);
                } else
                {
                    targetset.add(components[index]);
                }
            }

        // An empty set returns null rather than a zero-length array, so targetArray must be tested
        // for null.
        InterfaceAIFComponent targetComps[] = null;
        if(targetset.size() > 0)
        {
            targetComps = new InterfaceAIFComponent[targetset.size()];
            targetset.toArray(targetComps);
        }
        return targetComps;
    }
}
