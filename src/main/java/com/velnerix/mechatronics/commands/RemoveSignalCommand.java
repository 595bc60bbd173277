/*
 * Removes associations of a signal line in the BOM viewer by relation type ("pvariable",
 * "redundant", "source", "target", "transmitter"). The constructor reads the viewer's target
 * components and records either a single signal line as the primary or the whole multi-line
 * selection. executeCommand then runs validateInput, which sorts a multi-line selection into one
 * primary signal and secondary non-signal lines. For a single signal, loadObjects asks the line
 * for its current associations, which are shown in a removal dialog or, for process variables,
 * removed after a yes/no confirmation. Multi-line removals and confirmed process-variable removals
 * go to a RemoveSignalOperation queued on the session.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.dialogs.RemoveSignalAssociationDialog;
import com.velnerix.mechatronics.operations.RemoveSignalOperation;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class RemoveSignalCommand extends AbstractAIFCommand {
    private AbstractBOMLineViewerApplication mApp;
    private String relationType;
    /**
     * reg resolves the selection and association messages, while r below supplies the command
     * texts and every error title.
     */
    private Registry reg = Registry.getRegistry("com.velnerix.mechatronics.actions.actions");    
    /**
     * Set only for a multi-line selection, and then it refers to the same array as targetLine.
     */
    private IMANComponentBOMLine[] selectedBLComps;
    /**
     * The one signal line whose associations are removed; set by the constructor for a single
     * signal target or by validateInput from a multi-line selection.
     */
    private IMANComponentBOMLine primaryBLComp;
    /**
     * Lines to disassociate: the non-signal lines of a multi-line selection after validateInput,
     * or for a single target the associations found by loadObjects.
     */
    private IMANComponent[] secondaryBLComps;
    InterfaceAIFComponent[] targetLine;
    Registry r = Registry.getRegistry("com.velnerix.mechatronics.commands.commands");    
    
    public RemoveSignalCommand(AbstractBOMLineViewerApplication app, String rlType)
    {
        mApp = app;
        relationType = rlType;
        // Nothing is recorded when getTargetComponents returns null or an empty array;
        // validateInput then reports that no line is selected.
        targetLine = mApp.getTargetComponents();
        if(targetLine!=null)
        {
            if(targetLine.length==1)
            {
                // A single BOM line becomes primary only if it wraps a PSSignal or PSSignalRev;
                // any other BOM line leaves primaryBLComp null so validateInput can report its
                // type.
                if((targetLine[0] instanceof IMANComponentBOMLine))
                {
                    try
                    {
                        if(((IMANComponentBOMLine) targetLine[0]).getUnderlyingComponent() instanceof IMANComponentPSSignal 
                            || ((IMANComponentBOMLine)targetLine[0]).getUnderlyingComponent() instanceof IMANComponentPSSignalRev)
                            primaryBLComp = (IMANComponentBOMLine)targetLine[0];
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(
                            mApp.getDesktop(),
                            e.toString(),
                            r.getString("genericError.TITLE"),
                            MessageBox.ERROR);
                    }
                }
                else
                {
                    MessageBox.post(
                        reg.getString("InvalidTargetLineSelected"),
                        r.getString("genericError.TITLE"),
                            MessageBox.ERROR);
                return;
                }
            }
            else if(targetLine.length > 1){
                // Each element is checked to be a BOM line; the first one that is not posts an
                // error and ends the constructor, while a fully valid selection leaves
                // selectedBLComps referring to the target array itself.
                for(int i =0; i < targetLine.length; i++){
                    if((targetLine[i] instanceof IMANComponentBOMLine))
                    {
                        selectedBLComps = (IMANComponentBOMLine[])targetLine;
                    }
                    else
                    {
                        MessageBox.post(
                                reg.getString("InvalidTargetLineSelected"),
                                r.getString("genericError.TITLE"),
                                    MessageBox.ERROR);
                            return;
                    }
                }
            }
        }
    }
    
    /**
     * Dispatches on the state validateInput leaves: a multi-line selection goes straight to a
     * RemoveSignalOperation (refused for process variables), a single signal with loaded
     * associations opens the removal dialog, and a single signal with relation "pvariable" asks
     * for confirmation first. relationType must not be null, since every branch calls compareTo on
     * it.
     */
    public void executeCommand()
    {
        if(!validateInput())
            return;        
        
        // For a single signal target validateInput leaves secondaryBLComps as an empty array, so
        // the associations are loaded here; null from loadObjects ends the command quietly because
        // no later branch matches, while an empty array reports that there is nothing to remove.
        if(selectedBLComps ==null && primaryBLComp!=null)
        {
            if(relationType.compareTo("pvariable")!= 0)
            {
                secondaryBLComps = loadObjects();
                if(secondaryBLComps!=null && secondaryBLComps.length==0)
                {
                    MessageBox.post(
                            reg.getString("noAssocToRemove"),
                            r.getString("genericError.TITLE"),
                            MessageBox.ERROR);
                    return;
                }
            }
        }
        
        // Example: a signal plus two other lines with relation "source" give the signal as
        // primaryBLComp and the two lines as secondaries, removed without a dialog.
        if(selectedBLComps!=null && selectedBLComps.length > 1)
        {
            if(relationType.compareTo("pvariable")==0)
            {
                MessageBox.post(
                        mApp.getDesktop(),
                        r.getString("moreThanOneLinesSelected"),
                        r.getString("genericError.TITLE"),
                        MessageBox.ERROR);
            }
            else
            {
                RemoveSignalOperation removeOp = new RemoveSignalOperation(primaryBLComp, secondaryBLComps, relationType);
                ((IMANSession) mApp.getSession()).queueOperation(removeOp);
            }
        }
        else if(secondaryBLComps!=null && secondaryBLComps.length>0 && relationType.compareTo("pvariable")!=0)
        {
            // The dialog class comes from the registry key removeSignalAssociationDialog and is
            // built from the viewer, the primary line, the loaded associations and the relation
            // type.
            RemoveSignalAssociationDialog rsad = (RemoveSignalAssociationDialog)reg.newInstanceFor("removeSignalAssociationDialog",new Object[]{mApp, primaryBLComp, secondaryBLComps, relationType});
            rsad.run();
        }
        else if(relationType.compareTo("pvariable")==0)
        {
            // The process variable is loaded only here; getAssociatedProcessVariable yields at
            // most one line, and its association is removed once the user answers YES, while a
            // null result does nothing.
            secondaryBLComps = loadObjects();
            if(secondaryBLComps!=null && secondaryBLComps.length>0)
            {
                //  check with user
                int choice = 0;
                String title = r.getString("removeConfirmationDialog.TITLE");
                String message = r.getString("removeAllProcessVariablesConfirmationDialog.TEXT");

                choice = ConfirmationDialog.post(title, message, false);

                if (choice != ConfirmationDialog.YES)
                {
                    return;
                }
                RemoveSignalOperation removeOp = new RemoveSignalOperation(primaryBLComp, secondaryBLComps, relationType);
                ((IMANSession) mApp.getSession()).queueOperation(removeOp);
            }
        }
    }
    
    /**
     * Checks the selection and fills primaryBLComp and secondaryBLComps for executeCommand; each
     * failure posts a message and returns false, and an unexpected exception is reported the same
     * way. On success secondaryBLComps is not null: it holds the non-signal lines of a multi-line
     * selection, or is empty otherwise.
     */
    private boolean validateInput()
    {
        IMANComponent underlyingComponent;
        try
        {
            // A single target must wrap a signal; a non-signal line is reported with its type.
            if(targetLine!=null && targetLine.length==1)
            {
                try
                {
                    underlyingComponent = ((IMANComponentBOMLine) targetLine[0]).getUnderlyingComponent();
                    if(!(underlyingComponent instanceof IMANComponentPSSignal) && !(underlyingComponent instanceof IMANComponentPSSignalRev))
                    {
                        primaryBLComp = (IMANComponentBOMLine)targetLine[0];
                        MessageBox.post(
                            mApp.getDesktop(),
                            reg.getString("invalidSelection")+" "
                                +targetLine[0].toString()+" "
                                +reg.getString("invalidSelectionOfType")+" "
                                +(underlyingComponent == null ? "" : underlyingComponent.getType())+" "
                                +reg.getString("isNotOfTypeSignal"),
                            r.getString("genericError.TITLE"),
                            MessageBox.ERROR);
                        return false;
                    }
                }
                catch (Exception e)
                {
                    MessageBox.post(
                        mApp.getDesktop(),
                        e.toString(),
                        r.getString("genericError.TITLE"),
                        MessageBox.ERROR);
                    return false;
                }
            }


            // Neither a single signal nor a multi-line selection was recorded, which covers a null
            // or empty target set.
            if(primaryBLComp==null && (selectedBLComps==null || selectedBLComps.length==0))
            {
                MessageBox mb = new MessageBox(
                    mApp.getDesktop(),
                    r.getString("noSelectedLine"),
                    r.getString("genericError.TITLE"),
                    MessageBox.ERROR);
                mb.setModal(true);
                mb.setVisible(true);
                return false;
            }

            Vector tempBLComps = new Vector();
            // Top-line checks compare by reference with the BOM window's top line, so including
            // the window's root line fails validation.
            IMANComponentBOMLine topLine = mApp.getBOMWindow().getTopBOMLine();
            if(primaryBLComp!=null)
            {
                try
                {
                    if(primaryBLComp == topLine)
                    {
                        MessageBox.post(
                                mApp.getDesktop(),
                                r.getString("topLineError"),
                                r.getString("topLineError.TITLE"),
                                MessageBox.ERROR);
                        return false;
                    }
                }
                catch (Exception e1)
                {
                    MessageBox.post(
                        mApp.getDesktop(),
                        r.getString("failedTopLine"),
                        e1.toString(),
                        r.getString("topLineError.TITLE"),
                        MessageBox.ERROR);
                    return false;
                }
            }

            if(selectedBLComps!=null && selectedBLComps.length>1)
            {
                /*
                 * the selected signal becomes the primary line and the other
                 * selected lines the secondary ones; more than one signal is an error
                 */
                    int signalCount = 0;
                    // Once a second signal is found the loop stops examining the rest, since the
                    // count already fails the check below. Example: lines [sig A, part B, sig C,
                    // part D] make A then C primary with a count of 2 and fail; [part B, sig A]
                    // make A the primary and B the only secondary.
                    for(int i=0; i<selectedBLComps.length; i++)
                    {
                        if(signalCount<=1)
                        {
                            try
                            {
                                if(selectedBLComps[i]== topLine)
                                {
                                    MessageBox.post(
                                    mApp.getDesktop(),
                                    r.getString("topLineError"),
                                    r.getString("topLineError.TITLE"),
                                    MessageBox.ERROR);

                                return false;
                                }
                            }
                            catch (Exception e)
                            {
                                MessageBox.post(
                                        mApp.getDesktop(),
                                        r.getString("failedTopLine"),
                                        e.toString(),
                                        r.getString("topLineError.TITLE"),
                                        MessageBox.ERROR);
                                return false;
                            }

                            underlyingComponent = selectedBLComps[i].getUnderlyingComponent();                            
                            if((underlyingComponent instanceof IMANComponentPSSignal) || (underlyingComponent instanceof IMANComponentPSSignalRev))
                            {
                                primaryBLComp = selectedBLComps[i];
                                signalCount++;
                            }
                            else
                            {
                                tempBLComps.add(selectedBLComps[i]);                                
                            }                            
                        }                        
                    }
                    if(signalCount>1)
                    {
                        MessageBox.post(
                            mApp.getDesktop(),
                            r.getString("moreThanOneSignalSelected"),
                            r.getString("genericError.TITLE"),
                            MessageBox.ERROR);
                        return false;
                    }
            }
            
            // A multi-line selection with no signal at all is reported using the type of its first
            // line.
            if(primaryBLComp==null && tempBLComps.size()>0)
            {
                underlyingComponent = ((IMANComponentBOMLine)tempBLComps.elementAt(0)).getUnderlyingComponent();
                MessageBox.post(
                mApp.getDesktop(),
                reg.getString("invalidSelection")+" "
                    +reg.getString("invalidSelectionOfType")+" "
                    +(underlyingComponent == null ? "" : underlyingComponent.getType())+" "
                    +reg.getString("isNotOfTypeSignal")
                    ,
                    r.getString("genericError.TITLE"),
                    MessageBox.ERROR);
                return false;
            }
        
            // The collected secondary lines are copied into an array; it stays empty for a single
            // target, whose associations executeCommand loads instead.
            secondaryBLComps = new IMANComponentBOMLine[tempBLComps.size()];
            for(int index = 0; index< tempBLComps.size(); index ++)
            {
                secondaryBLComps[index] = (IMANComponentBOMLine)tempBLComps.elementAt(index);
            }            
        }
        catch (Exception e)
        {
            MessageBox.post(
                    mApp.getDesktop(),
                    e.toString(),
                    r.getString("genericError.TITLE"),
                    MessageBox.ERROR);

            return false;
        }
        return true;
    }     
    
    
    /**
     * Loads the lines associated with the target line through the relation type.
     *
     * @return the associated lines, or null if none were found
     */
    public IMANComponentBOMLine[] loadObjects()
    {
        // A relation type other than the five handled names, or a failed lookup, leaves the result
        // null; each helper reads only targetLine[0], so the result describes the single target
        // line.
        IMANComponentBOMLine btls[] = null;
        try
        {
            if (relationType.compareTo("pvariable")==0)
            {
                btls = getAssociatedProcessVariable();  
            }
            else if(relationType.compareTo("redundant")==0)
            {
                btls = getRedundantSignalLines();
            }
            else if(relationType.compareTo("source")==0 || relationType.compareTo("target")==0 || relationType.compareTo("transmitter")==0)
                btls = getAssociatedSystems();
        }
        catch (Exception ex)
        {
            MessageBox m = new MessageBox(mApp.getDesktop(), ex);
            m.setModal(true);
            m.setVisible(true);
        }

        return btls;
    } 

    /**
     * Wraps the target's single process-variable line in a one-element array; null when the target
     * has none or the lookup fails, after the failure is posted.
     */
    private IMANComponentBOMLine[] getAssociatedProcessVariable()
    {
        IMANComponentBOMLine pvBomline=null;
        IMANComponentBOMLine btls[] = null;
        try{
            pvBomline = ((IMANComponentBOMLine)targetLine[0]).askSignalPvariable();
        }
        catch (Exception e){
            MessageBox.post(
            mApp.getDesktop(),
            e,
            reg.getString("signalRelation.TITLE"));
        }
        if(pvBomline!=null)
        {
            
            btls = new IMANComponentBOMLine[1];
            btls[0] = pvBomline;
        }

        return btls;
    }
    
    /**
     * Returns whatever askRedundantSignals yields for the target line, or null after posting a
     * lookup failure.
     */
    private IMANComponentBOMLine[] getRedundantSignalLines()
    {
        IMANComponentBOMLine btls[] = null;
        try
        {
            btls = ((IMANComponentBOMLine)targetLine[0]).askRedundantSignals();
        }
        catch (Exception e){
            MessageBox.post(
            mApp.getDesktop(),
            e,
            reg.getString("signalRelation.TITLE"));
        }
        
        return btls;
    }
    
    /**
     * Chooses the source, target or transmitter query of the target signal line by relationType;
     * any other value leaves the result null.
     */
    private IMANComponentBOMLine[] getAssociatedSystems()
    {
        IMANComponentBOMLine[] bomlines = null;
        try{
                IMANComponentBOMLine sigLine = ((IMANComponentBOMLine)targetLine[0]);
                if(relationType.compareTo("source")==0)
                {
                    bomlines = sigLine.askSourcesOfSignal();
                }
                else if(relationType.compareTo("target")==0)
                    bomlines = sigLine.askTargetsOfSignal();
                else if(relationType.compareTo("transmitter")==0)
                    bomlines = sigLine.askTransmittersOfSignal();
        }
        catch(Exception e)
        {
            MessageBox.post(
            mApp.getDesktop(),
            e,
            reg.getString("signalRelation.TITLE"));
        }
        
        return bomlines;
    }
}
