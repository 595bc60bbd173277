package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.iman.commands.paste.PasteDialog;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANException;

import java.awt.Frame;
import java.util.Vector;

/**
 * Paste dialog that assigns instead of pastes when the target is a BOM line of an ME operation or
 * ME process revision. All other targets get a normal paste.
 */
public class PasteMPPDialog extends PasteDialog
{
    public PasteMPPDialog(AIFComponentContext[] targets, Frame parent, boolean opensrc)
    {
        super(targets, parent, opensrc);
    }
    
    public PasteMPPDialog(AIFComponentContext[] targets, boolean opensrc)
    {
        super(targets, opensrc);
    }

    /**
     * Builds and queues one operation for a single context. If it fails while the failback flag is
     * set, the component is recorded in the failback container.
     */
    protected void getOperations(AIFComponentContext compContext) 
    {
        AbstractAIFOperation pasteOp;

        if (useAssignOp(compContext))
            pasteOp = new AssignOperation(getApp(), 
                                          new AIFComponentContext[] {compContext});
        else
        {
             pasteOp = new PasteOperation(getApp(), compContext);
        }
        
        pasteOp.addOperationListener(new InterfaceAIFOperationExecutionListener()
        {
            // This routine is called when the operation starts
            public void startOperation(String s) {}
            
            // This routine is called when the operation finishes
            public void endOperation() {}
            
            // This routine is called when the operation throws an exception
            public void exceptionThrown(Exception e)
            {
                if (getFailBackFlag())
                {
                    InterfaceAIFComponent cmp = compContext.getComponent();
                    if (cmp != null)
                    {
                        // Append Failed BomLines and Component to Failback
                        Vector failbackContainer = getFailBackContainer();
                        // The contains check keeps a component that fails more than once from
                        // being listed twice.
                        if (!failbackContainer.contains(cmp))
                            failbackContainer.addElement(cmp);
                    }
                }
            }
        });
        addOperation(pasteOp);
    }

    /**
     * Builds and queues one operation for all contexts under targetComp. A null array queues
     * nothing. A non-null array must hold at least one context, because only the first one decides
     * between assign and paste and supplies the context name.
     */
    protected void getOperations(IMANComponent targetComp, 
                                 AIFComponentContext[] contexts) 
    {
        AbstractAIFOperation pasteOp;
        if (contexts == null) 
            return;
        // The children are copied into a final array so the failure listener can record every one
        // of them. Null children are skipped.
        final IMANComponent[] childCmps = new IMANComponent[contexts.length];
        for (int i=0; i<contexts.length; i++) 
            childCmps[i] = (IMANComponent)contexts[i].getComponent();
        
        if (useAssignOp(contexts[0])) 
        {
            pasteOp = new AssignOperation(getApp(), contexts);
        }
        else 
        {
            // The first context's object must be a String. It is passed to the paste as the
            // context name.
            String localCeName = (String)contexts[0].getContext();
            pasteOp = new PasteOperation(getApp(), targetComp, childCmps,
                                         localCeName);
        }
        
        pasteOp.addOperationListener(new InterfaceAIFOperationExecutionListener() 
        {
            // This routine is called when the operation starts
            public void  startOperation(String s)    {}
            
            // This routine is called when the operation finishes
            public void  endOperation()    {}
            
            // This routine is called when the operation throws an exception //
            public void  exceptionThrown(Exception e)
            {
                if (getFailBackFlag()) 
                {
                    for (int i=0; i<childCmps.length; i++) 
                    {
                        if (childCmps[i] != null) 
                        {
                            // Append Failed BomLines and Component to Failback
                            Vector failbackContainer = getFailBackContainer();
                            if (!failbackContainer.contains(childCmps[i])) 
                                failbackContainer.addElement(childCmps[i]);
                        }
                    }
                }
            }
        });
        addOperation(pasteOp);
    }
    
    
    // This method checks to see if the given BOMLine belongs to ME
    // Operation or Process and accordingly returns true or false.
    
    protected boolean useAssignOp(AIFComponentContext context)
    {
        // check if the parent of the context is a BomLine of MEProcess or
        // MEOperation.  If so, then we want to assign and not paste.
        
        Object parent = context.getParentComponent();
        // A parent that is not a BOM line, including null, gives a plain paste.
        if (!(parent instanceof IMANComponentBOMLine)) return false;
        IMANComponentBOMLine bomLine = (IMANComponentBOMLine)parent;
        
        Object assy;
        // If the item revision cannot be read, this falls back to a paste rather than failing.
        try 
        { assy = bomLine.getItemRevision(); }
        catch (IMANException e) 
        { return false; }
            
        if (assy instanceof IMANComponentMEOPRevision ||
                assy instanceof IMANComponentMEProcessRevision) 
            return true;
        return false;
    }
}
