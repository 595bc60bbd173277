package com.velnerix.iman.commands.delete;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Sets a DeleteDialog as the command's runnable only when the targets pass checkInput; otherwise
 * no runnable is set.
 */
public class DeleteCommand extends AbstractAIFCommand
{

    private Frame parent = null;


    /**
     * Creates a {@link DeleteCommand} that will delete all target components
     * specified by the input {@link AIFComponentContext}[].
     * 
     * @param targets
     *        The target {@link AIFComponentContext}s on which the command is
     *        to operate.
     */
    public DeleteCommand(AIFComponentContext targets[], Frame parent)
    {
        this.parent = parent;

        // perform basic checks
        targets = checkInput(parent, targets);
        // Null means a message has already been posted or nothing is left to delete, so no dialog
        // is created.
        if (targets != null)
        {
            DeleteDialog dialog = new DeleteDialog(targets, this.parent);
            setRunnable(dialog);
        }
    }


    /**
     * Creates a {@link DeleteCommand} that will delete all target components
     * specified by the input {@link AIFComponentContext}[].
     * 
     * @param targets
     *        The target {@link AIFComponentContext}s on which the command is
     *        to operate.
     */
    public DeleteCommand(AIFComponentContext targets[])
    {
        // perform basic checks
        targets = checkInput(null, targets);
        if (targets != null)
        {
            DeleteDialog dialog = new DeleteDialog(targets);
            setRunnable(dialog);
        }
    }


    /**
     * Creates a {@link DeleteCommand} that will delete the target component
     * specified by the input {@link AIFComponentContext}.
     * 
     * @param context
     *        The target {@link AIFComponentContext} to delete.
     */
    public DeleteCommand(AIFComponentContext context, Frame parent)
    {
        this.parent = parent;

        // create and array to house the single context for consistency sake
        AIFComponentContext[] targets =
        {
            context
        };

        // perform basic checks
        targets = checkInput(parent, targets);
        if (targets != null)
        {
            DeleteDialog dialog = new DeleteDialog(targets, this.parent);
            setRunnable(dialog);
        }

    }


    /**
     * Creates a {@link DeleteCommand} that will delete the target component
     * specified by the input {@link AIFComponentContext}.
     * 
     * @param context
     *        The target {@link AIFComponentContext} to delete.
     */
    public DeleteCommand(AIFComponentContext context)
    {
        // create and array to house the single context for consistency sake
        AIFComponentContext[] targets =
        {
            context
        };

        // perform basic checks
        targets = checkInput(null, targets);
        if (targets != null)
        {
            DeleteDialog dialog = new DeleteDialog(targets, parent);
            setRunnable(dialog);
        }
    }


    /**
     * Performs basic validity checks on the target
     * {@link AIFComponentContext}s. Currently the checks verify that: - Must
     * have a selected target - Must not be a task - Must not be a
     * pseudo-folder - Must not be a BOM view attached to an item
     * 
     * @param targets
     *        The array of targets to operate upon.
     * 
     * @return The targets left to delete, or null if the checks failed.
     */
    private AIFComponentContext[] checkInput(Frame parent, AIFComponentContext[] targets)
    {
        Registry r = Registry.getRegistry(this);
        // A null or empty selection posts "noSelection" and returns null.
        if (targets != null && targets.length != 0)
        {
            int len = targets.length;
            // The first target that fails a check refuses the whole selection; no single target is
            // dropped while the rest go on.
            for (int i = 0; i < len; i++)
            {
                InterfaceAIFComponent target = targets[i].getComponent();
                InterfaceAIFComponent parent_comp = targets[i].getParentComponent();

                if (target == null)
                {
                    MessageBox.post(parent, r.getString("invalidSelection") + ".", r.getString("error.TITLE"),
                            MessageBox.ERROR);
                    return null;
                }
                else if (target instanceof IMANComponentTask || target instanceof IMANComponentPseudoFolder)
                {
                    MessageBox.post(parent, Utilities.trimString(r.getString("invalidSelection"), ".") + " -- "
                            + target + ".", r.getString("command.TITLE"), MessageBox.WARNING);
                    return null;
                }
                else if (target instanceof IMANComponentBOMView && parent_comp != null
                        && parent_comp instanceof IMANComponentItem && targets[i].getContext() != null
                        && targets[i].getContext().toString().equals("bom_view_tags"))
                {
                    // A BOM view is refused only when its parent is an item and its context name
                    // is "bom_view_tags"; a BOM view reached any other way passes.
                    MessageBox.post(parent, r.getString("invalidSelectionBOMView"), r.getString("error.TITLE"),
                            MessageBox.WARNING);
                    return null;
                }
            }

            // The publication check runs only after every target has passed the type checks, so
            // the confirmation is never asked for a selection that is refused anyway.
            targets = checkPublicationRecord(parent, targets);
            return targets;
        }
        else
        {
            MessageBox.post(parent, r.getString("noSelection"), r.getString("error.TITLE"), MessageBox.WARNING);
            return null;
        }
    }


    /**
     * Asks for confirmation before deleting published components.
     * 
     * @return The targets to delete, or null if none are left.
     */
    private AIFComponentContext[] checkPublicationRecord(Frame parent, AIFComponentContext[] targets)
    {
        // Splits the targets into published and unpublished ones and asks before keeping the
        // published ones.
        Registry r = Registry.getRegistry(this);
        Vector<AIFComponentContext> publishedContexts = new Vector<AIFComponentContext>();
        Vector<AIFComponentContext> unpublishedContexts = new Vector<AIFComponentContext>();

        AIFComponentContext[] newPublishedTargets = null;
        AIFComponentContext[] newUnpublishedTargets = null;

        int targetLength = targets.length;
        for (int i = 0; i < targetLength; i++)
        {
            // Assumes every target that passed checkInput is an IMANComponent.
            IMANComponent target = (IMANComponent) targets[i].getComponent();
            String pub_sites = null;
            try
            {
                pub_sites = target.getProperty("publication_sites");
            }
            catch (IMANException e)
            {
                Debug.printStackTrace("giman", e);
                // Status unknown: ask before deleting, as for a published target.
                publishedContexts.add(targets[i]);
                continue;
            }

            // Site names are split on commas and spaces; any token marks the target as published.
            // For example, "siteA, siteB" gives two tokens, while an empty string gives none.
            StringTokenizer st = new StringTokenizer(pub_sites, ", ");
            Vector<String> site_names_vector = new Vector<String>();

            while (st.hasMoreTokens())
            {
                site_names_vector.add(st.nextToken());
            }
            if (site_names_vector != null && site_names_vector.size() > 0)
            {
                publishedContexts.add(targets[i]);
            }
            else
            {
                unpublishedContexts.add(targets[i]);
            }
        }

        if (publishedContexts != null && publishedContexts.size() > 0)
        {

            newPublishedTargets = new AIFComponentContext[publishedContexts.size()];
            newPublishedTargets = publishedContexts.toArray(newPublishedTargets);
        }
        int deleteOption = -1;
        if (newPublishedTargets != null && newPublishedTargets.length > 0)
        {
            // The confirmation is shown only when at least one target is published. Otherwise
            // deleteOption stays -1.
            deleteOption = DeletePublishConfirmDialog.post((JFrame) parent, newPublishedTargets, r
                    .getString("confirmationText"), r.getString("confirmPublishDelText"), "DeletePublishedConfirm");
        }

        // Only answer 2 keeps the published targets. Any other answer deletes only the unpublished
        // ones.
        if (deleteOption == DeletePublishConfirmDialog.YES)
        {
            // Published targets are appended after the unpublished ones, so the returned order can
            // differ from the selection order.
            unpublishedContexts.addAll(publishedContexts);
        }
        if (unpublishedContexts != null && unpublishedContexts.size() > 0)
        {
            newUnpublishedTargets = new AIFComponentContext[unpublishedContexts.size()];
            newUnpublishedTargets = unpublishedContexts.toArray(newUnpublishedTargets);
        }
        // Null when nothing is left, for example when every target is published and the user does
        // not choose option 2.
        return newUnpublishedTargets;
    }
}
