/*
 * Adds classified components to the MRM structure. run checks the selection and opens a
 * classification dialog built once in the constructor. Later the dialog calls
 * inClassDialogInstanceSelected, which pastes the chosen instances under the targets that run
 * stored and then refreshes the application's tree. The stored targets are the only link between
 * the two steps, so run must come before the callback for each add.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

public class MRMAddComponentAction extends AbstractAIFAction implements InterfaceG4MInClassDialogListener
{
    /**
     * Targets saved by run for the dialog callback. They stay set between runs, so they are
     * replaced on each run.
     */
    AIFComponentContext m_targets[];
    G4MInClassDialog m_dialog;
    /**
     * The application cast to MRMApplication. The constructor fails on any other application type.
     */
    MRMApplication m_app;

    public MRMAddComponentAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, application.getDesktop(), actionName);
        m_targets = null;
        m_dialog = null;
        m_app = null;
        Debug.println("MRM", "MRMAddComponentAction... (Contructor)");
        m_app = (MRMApplication)application;
        // The dialog is created once here and reused on every run. This action is registered as
        // its listener.
        m_dialog = new G4MInClassDialog(application, 2);
        m_dialog.addG4MInClassDialogListener(this);
    }

    public void run()
    {
        Debug.println("MRM", "MRMAddComponentAction.run()");
        try
        {
            AIFComponentContext targetContexts[] = application.getTargetContexts();
            Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
            Registry mrmRegistry = Registry.getRegistry("com.velnerix.cme.mrm.mrm");
            // Only a null selection is caught. An empty array would fail at index 0 and reach the
            // outer catch.
            if(targetContexts == null)
            {
                MessageBox.post(registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            IMANComponentBOMLine line;
            try
            {
                // Only the first context is checked for being a BOM line. The others are pasted
                // into as they are.
                line = (IMANComponentBOMLine)targetContexts[0].getComponent();
            }
            catch(ClassCastException e)
            {
                MessageBox.post(registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            Debug.println("MRM", (new StringBuffer()).append("MRMAddComponentAction... for ").append(line.toString()).toString());
            // Selecting several lines only triggers a warning. The add still uses every selected
            // target.
            if(targetContexts.length > 1)
                MessageBox.post(mrmRegistry.getString("manyLinesSelectedWarning"), registry.getString("warning.TITLE"), MessageBox.WARNING);
            m_targets = targetContexts;
            m_dialog.run();
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }

    public void inClassDialogInstanceSelected(AIFComponentContext contexts[], G4MInClassDialog dialog)
    {
        Debug.println("MRM", "MRMAddComponentAction.inClassDialogInstanceSelected()");
        // A null selection from the dialog means nothing to add. The stored targets are kept as
        // they are.
        if(contexts == null)
            return;
        try
        {
            // The returned contexts are not used. The additions themselves happen inside
            // processPasteComponents, and the tree refresh shows them.
            processPasteComponents(m_targets, contexts);
            ((MRMApplicationPanel)m_app.getApplicationPanel()).getMainPanel().updateTree();
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * Handles every target and source pair. If the source is a BOM line and the target is not, it
     * records a context that pastes the source's item revision, or its item when no revision is
     * available, under the target. Otherwise it finds the topmost BOM line above the target and
     * records a context with that line as parent. An item or item revision is added under that top
     * line, with the original target as its predecessor when the two differ. It returns the
     * recorded contexts.
     */
    protected AIFComponentContext[] processPasteComponents(AIFComponentContext targetContext[], AIFComponentContext sourceContexts[])
        throws IMANException
    {
        Debug.println("MRM", "MRMAddComponentAction.processPasteComponents()");
        AIFComponentContext oldPasteContexts[] = null;
        if(sourceContexts == null)
            return null;
        // Each pair fills exactly one slot, so 2 targets and 3 sources give 6 slots, and all of
        // them are filled.
        AIFComponentContext newPasteContexts[] = new AIFComponentContext[targetContext.length * sourceContexts.length];
        int i = 0;
        for(int k = 0; k < targetContext.length; k++)
        {
            // The default paste relation is read once for each target and used for all its
            // sources.
            String pasteRelation = ((IMANComponent)targetContext[k].getComponent()).getDefaultPasteRelation();
            Debug.println("MRM", (new StringBuffer()).append("Pasting ").append(sourceContexts.length).append(" children to parent, uid ").append(targetContext[k].getComponent().getKey()).append(", name [").append(targetContext[k].getComponent().toString()).append("], type name [").append(targetContext[k].getComponent().getType()).append("], using default context [").append(pasteRelation).append("]").toString());
            for(int m = 0; m < sourceContexts.length; m++)
            {
                IMANComponent childComponent = (IMANComponent)sourceContexts[m].getComponent();
                if((childComponent instanceof IMANComponentBOMLine) && !(targetContext[k].getComponent() instanceof IMANComponentBOMLine))
                {
                    IMANComponentBOMLine sourceLine = (IMANComponentBOMLine)childComponent;
                    IMANComponent itemToAdd = null;
                    try
                    {
                        // A failure getting the revision is treated like a missing one, and the
                        // line's item is used instead.
                        itemToAdd = sourceLine.getItemRevision();
                    }
                    catch(IMANException e)
                    {
                        itemToAdd = null;
                    }
                    if(itemToAdd == null)
                        itemToAdd = sourceLine.getItem();
                    newPasteContexts[i++] = new AIFComponentContext(targetContext[k].getComponent(), itemToAdd, pasteRelation);
                } else
                {
                    IMANComponent targetComponent = (IMANComponent)targetContext[k].getComponent();
                    Object lastTargetBefore = targetComponent;
                    try
                    {
                        // Walks up the parent chain until it ends. For a target C under B under
                        // root A, lastTargetBefore ends as A.
                        for(IMANComponentBOMLine lparentLine = ((IMANComponentBOMLine)targetComponent).parent(); lparentLine != null; lparentLine = lparentLine.parent())
                            lastTargetBefore = lparentLine;

                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    newPasteContexts[i++] = new AIFComponentContext(((com.velnerix.aif.kernel.InterfaceAIFComponent) (lastTargetBefore)), childComponent, pasteRelation);
                    if(childComponent instanceof IMANComponentItem)
                    {
                        // The add happens under the top line, not under the selected target. The
                        // link back to the target is made by the predecessor call below.
                        IMANComponentBOMLine addedLine = ((IMANComponentBOMLine)lastTargetBefore).add((IMANComponentItem)childComponent, null, null, false);
                        IMANComponentBOMLine parentLine = (IMANComponentBOMLine)targetComponent;
                        // When the target is itself the top line, no predecessor is added, since
                        // the line would otherwise point to its own parent.
                        if(targetComponent != lastTargetBefore)
                            addedLine.addPredecessor(parentLine);
                    } else
                    if(childComponent instanceof IMANComponentItemRevision)
                    {
                        // A revision is added through its item, with the revision passed along so
                        // that this exact revision is used.
                        IMANComponentItem itemToAdd = ((IMANComponentItemRevision)childComponent).getItem();
                        IMANComponentBOMLine addedLine = ((IMANComponentBOMLine)lastTargetBefore).add(itemToAdd, (IMANComponentItemRevision)childComponent, null, false);
                        IMANComponentBOMLine parentLine = (IMANComponentBOMLine)targetComponent;
                        if(targetComponent != lastTargetBefore)
                            addedLine.addPredecessor(parentLine);
                    }
                }
                Debug.println("MRM", (new StringBuffer()).append("  Pasted children[").append(m).append("], uid ").append(childComponent.getKey()).append(", name [").append(childComponent.toString()).append("], type [").append(childComponent.getType()).append("]").toString());
            }

        }

        return newPasteContexts;
    }
}
