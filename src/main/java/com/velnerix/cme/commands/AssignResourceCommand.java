/*
 * Offers a modal classification dialog for picking resource instances and attaches the picked
 * instances to the targets the command was built with. executeCommand checks the targets to choose
 * between an AssignOperation and a standard PasteOperation, shows the occurrence type choice only
 * for the assign path, and then runs the base command. The dialog reports a pick through
 * inClassDialogInstanceSelected, which performs the chosen operation and records the instances so
 * getAssignResource can return them afterwards. setPasteTarget can replace the targets before
 * executeCommand runs.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AssignResourceCommand extends AbstractAIFCommand 
implements InterfaceG4MInClassDialogListener
{
    /**
     * Contexts that the picked instances are assigned or pasted onto; set by the constructor or
     * setPasteTarget, read by executeCommand and the listener.
     */
    AIFComponentContext[] targets = null;
	/**
	 * Instances from the last successful assign or paste; null before any pick, after the reset in
	 * executeCommand, and after a failure.
	 */
	AIFComponentContext[] assignComps = null;
    AbstractAIFUIApplication theApp;
    G4MInClassDialog m_dialog = null;
    /**
     * Set by executeCommand: true selects AssignOperation, false selects PasteOperation.
     */
    boolean m_useAssignOp = true;

    public AssignResourceCommand(Frame parent, 
                                 AbstractAIFUIApplication app,
                                 AIFComponentContext[] selectedTargets)
    {
        targets = selectedTargets;
        theApp = app;

        // The field starts null, so this branch always builds a fresh dialog for each command.
        if (m_dialog == null)
        {
            m_dialog = new G4MInClassDialog(theApp, 2, true, true);
        }
        
        m_dialog.setModal(true);
        // Registers this command so that the dialog's selection reaches
        // inClassDialogInstanceSelected.
        m_dialog.addG4MInClassDialogListener(this);
        
        setRunnable(m_dialog);
    }

    
    
    /**
     * Uses m_dialog for the occurrence type; the dialog argument is not read.
     */
    public void inClassDialogInstanceSelected(AIFComponentContext[] instancesSelected, G4MInClassDialog dialog) 
    {
        // A null selection leaves assignComps unchanged, so after the reset in executeCommand
        // getAssignResource still returns null.
        if (instancesSelected == null) return;
        
		try 
		{
            if (m_useAssignOp)
            {
                String occurrenceType = m_dialog.getOccurrenceType();
                // The selected instances go in the first array position and the command's targets
                // in the second, together with the occurrence type picked in the dialog.
                new AssignOperation(theApp, instancesSelected, targets, occurrenceType, null).executeOperation();
            }
            else
            {
                //standard paste operation
                AIFComponentContext[] pasteContexts = processPasteComponents(targets, instancesSelected);
                
                new PasteOperation(theApp, pasteContexts).executeOperation();
            }

			assignComps = instancesSelected;
		} 
		catch (Exception e) 
		{
			MessageBox.post(e);
			// A failure in either operation is posted and clears the record, so callers get null
			// instead of the instances.
			assignComps = null;
		}
    }
    
    /**
     * Creates contexts for the specified paste components.
     * 
     * @param pasteTargets The targets to paste onto.
     * @param pasteSources The components to paste.
     * @return The contexts.
     * @throws IMANException If the components could not be determined.
     */
    protected AIFComponentContext[] processPasteComponents(AIFComponentContext[] pasteTargets, 
                                                           AIFComponentContext[] pasteSources)
        throws IMANException
    {
        // One context for each target and source pair, filled target by target and then source by
        // source. For example, 2 targets and 3 sources give 6 slots, and every branch below fills
        // exactly one, so no slot stays null.
        AIFComponentContext[] pasteContexts = new AIFComponentContext[pasteTargets.length * 
                                                                      pasteSources.length];
        String defaultRelation = null;
        IMANComponent sourceComponent = null;
        IMANComponent pasteTarget = null;
        int index = 0;

        // Loop through each target.
        for (int i = 0; i < pasteTargets.length; i++)
        {
            // Get the target component and the default relation.
            pasteTarget = (IMANComponent)pasteTargets[i].getComponent();
            // The relation comes from the target and is used for every source pasted onto it,
            // including when a pseudo folder is replaced by its owning component.
            defaultRelation = pasteTarget.getDefaultPasteRelation();

            // Loop through each source component.
            for (int j = 0; j < pasteSources.length; j++)
            {
                // Get the source component.
                sourceComponent = (IMANComponent)pasteSources[j].getComponent();
         
                // If pasting a BOMLine to the target
                if (sourceComponent instanceof IMANComponentBOMLine &&
                    !(pasteTarget instanceof IMANComponentBOMLine))
                {
                    // Get the IMANComponentBOMLine.
                    IMANComponentBOMLine aBOMLine = (IMANComponentBOMLine)sourceComponent;

                    // 1st try to obtain the item revision.
                    IMANComponent pasteComp = null;
                    
                    // A BOM line source is pasted as its item revision when one can be read,
                    // otherwise as its item; an IMANException from the revision lookup counts as
                    // no revision. This branch is checked before the pseudo folder case, so a BOM
                    // line pasted onto a pseudo folder keeps the folder itself as parent.
                    try
                    {
                        pasteComp = aBOMLine.getItemRevision();
                    }
                    catch (IMANException imanException)
                    {
                        pasteComp = null;
                    }

                    // If the item revision is null, get the item.
                    if (pasteComp == null)
                    {
                        pasteComp = aBOMLine.getItem();
                    }

                    // set the object to be pasted to the item or item revision.
                    sourceComponent = pasteComp;
                    
                    // Save the context.
                    pasteContexts[index++] = new AIFComponentContext(pasteTarget, 
    					sourceComponent,
    					defaultRelation );
                }
                // If the target is a pseudo folder, paste onto its owning component.
                else if (pasteTarget instanceof IMANComponentPseudoFolder)
                {
                    // Save the context.
                    pasteContexts[index++] = new AIFComponentContext(((IMANComponentPseudoFolder)pasteTarget).getOwningComponent(),
                                                                     sourceComponent,
                                                                     defaultRelation);
                }
                else
                {
                    // Save the context.
                    pasteContexts[index++] = new AIFComponentContext(pasteTarget,
                                                                     sourceComponent,
                                                                     defaultRelation);
                }
            }
        }
        
        return pasteContexts;
    }

    
    public void setPasteTarget(AIFComponentContext[] priTarget)
    {
        this.targets = priTarget;
    }    



    /**
     * The assign path needs every target to be a BOM line whose item is an MEOP, MEProcess or
     * MEWorkarea. The first target that fails switches to paste and ends the scan, and an empty
     * target array keeps the assign path.
     */
    public void executeCommand() throws IMANException
    {
        m_useAssignOp = true;
        
        for (int i = 0; i < targets.length; i++)
        {
            IMANComponent targetComp = (IMANComponent) targets[i].getComponent();
            
            if (!(targetComp instanceof IMANComponentBOMLine))
            {
                //not bom line, can't use assign op
                m_useAssignOp = false;
                break;
            }
            
            IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetComp;
 
            IMANComponentItem item = bomLine.getItem();
            if (!(item instanceof IMANComponentMEOP)
                && !(item instanceof IMANComponentMEProcess)
                && !(item instanceof IMANComponentMEWorkarea))
            {
                //not manufacturing object, can't use assign op
                m_useAssignOp = false;
                break;
            }

        }

        // The occurrence type is only passed to AssignOperation, so the choice is hidden when
        // pasting.
        m_dialog.setOccurrenceTypeSelectionVisible(m_useAssignOp);

        //initialize assignComps
        assignComps = null;
        
        // assignComps was reset just above, so if no instances are picked getAssignResource
        // returns null; exceptions from the base command are posted, not thrown.
        try {
            super.executeCommand();
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
	
	/**
	 * Returns the instances from the most recent successful pick, or null.
	 */
	public AIFComponentContext[] getAssignResource()
	{
		return assignComps;
	}    
}
