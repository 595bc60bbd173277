package com.velnerix.iman.commands.sendtoug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.ReferenceComponentNode;
import com.velnerix.iman.pse.operations.SaveBookmarkOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
  *  This class is the AIFCommand class for the Send To UG
  *  Menu Item.
  * 		In the constructor, this class interrogates the target and build a proper send target, and
 * 		execute the proper operation.
 *
  */
public class SendToUGCommand extends AbstractAIFCommand {

	private SendToUGOperation operation = null;
    private AbstractAIFSession session = null;
    private Registry r = null;

    /**
     *  Constructor
     */
    public SendToUGCommand(Vector targets) {
        // The session is only read when the operation exists, and the operation needs at least one
        // target, so it is always set by then.
        if (!targets.isEmpty()) {
            // The whole send runs in the session of the first selected component.
            session = ((InterfaceAIFComponent)targets.elementAt(0)).getSession();
        }
        r = Registry.getRegistry(this);
        Viewable[] sendTargets = buildViewableArray(targets);
        if (sendTargets != null && sendTargets.length > 0) {
        	operation = new SendToUGOperation(sendTargets);
        }
    }

	/* (non-Javadoc)
     * @see com.velnerix.aif.AbstractAIFCommand#executeCommand()
     */
    protected void executeCommand() throws Exception {
         // No send targets could be built, and any error has already been shown, so there is
         // nothing to run.
         if (operation == null)
         	return;
         session.performOperation(operation);
    }
    
    /**
     * This method builds a Viewable[] from the specified targets.
     * BOM lines become BOMLineNodes, item revisions and items (via their latest revision)
     * become ReferenceComponentNodes.
     * @param targets the selected components
     * @return the send targets, or null if there are none
     */ 
    private Viewable[] buildViewableArray(Vector targets)
    {
    	Vector referenceVector = new Vector();    	// Store ReferenceComponentNode
    	Vector bomLineVector   = new Vector();		// Store BOMLineNode
    	Viewable[] sendTargets = null;
    	IMANComponent imanComponent = null;
    	IMANComponentItem imanItem = null;
    	
    	if (targets.isEmpty())
    	{
    		new MessageBox(r.getString("noSendTarget"), null, r.getString("error.TITLE"),
			MessageBox.ERROR, true).setVisible(true);
    		return null;
    	}
    	
    	try
    	{
    		// Parse the targets and separate the BOMLines from IMANComponenItemRevisions
		 	// Also Items will be dealt as the child of ItemRevisions
    		for (int i = 0; i < targets.size(); i++)
    		{
    			imanComponent = (IMANComponent)targets.elementAt(i);
    			
    			// Null entries in the selection are skipped silently.
    			if (imanComponent == null)
    			{
    				continue;
    			}

	    		// GDE lines are kept out of this branch even when they are BOM lines, and go on to
	    		// the branches below.
	    		if (imanComponent instanceof IMANComponentBOMLine && !(imanComponent instanceof IMANComponentGDELine))
	    		{
	    			// For a packed line, every line it packs is sent, and then the packed line
	    			// itself is added as well.
	    			if (((IMANComponentBOMLine)imanComponent).isPacked())
	    			{
	    				IMANComponentBOMLine[] bomLines = ((IMANComponentBOMLine)imanComponent).getPackedLines();
	    				for (int j = 0; j < bomLines.length; j++)
	    				{
			    			BOMLineNode node = new BOMLineNode(bomLines[j]);
			    			bomLineVector.add(node);
	    				}
	    			}
	    			
    				BOMLineNode node = new BOMLineNode((IMANComponentBOMLine)imanComponent);
	    			bomLineVector.add(node);
	    		}
	    		else if (imanComponent instanceof IMANComponentItemRevision)
	    		{
	    			ReferenceComponentNode node = new ReferenceComponentNode(imanComponent);
	    			referenceVector.add(node);
	    		}
		 		else if (imanComponent instanceof IMANComponentItem)
		 		{
		 			imanItem = (IMANComponentItem)imanComponent;
		 			// An item is sent as its latest revision, so a selected item and its latest
		 			// revision give two equal entries.
		 			IMANComponentItemRevision latestRevision = imanItem.getLatestItemRevision();
		 			ReferenceComponentNode node = new ReferenceComponentNode(latestRevision);
		 			referenceVector.add(node);
		 		}
		        else 
		        {
		        	// An unsupported type only posts an error; the loop goes on with the remaining
		        	// targets.
		        	new MessageBox(r.getString("invalidSendTarget"),imanComponent.getType(),
		        			r.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
		        }
    		}
    		
    		if (bomLineVector.size() > 0)
    		{
	    		// Reference nodes come first in the result and BOM line nodes are appended after
	    		// them.
	    		Viewable[] array = (Viewable[])bomLineVector.toArray(new Viewable[bomLineVector.size()]);
	    		// Filter the children who is contained in other elements
	    		array = SaveBookmarkOperation.filterChildrenFromList(array);
	    		for (int i = 0; i < array.length; i++)
	    		{
	    			referenceVector.add(array[i]);
	    		}
    		}
    		
    		sendTargets = (Viewable[])referenceVector.toArray(new Viewable[referenceVector.size()]);
    	}
    	catch (IMANException imanexp)
    	{
    		// sendTargets is assigned only after the loop finishes, so any failure returns null
    		// and no operation is created, even for targets already parsed.
    		MessageBox.post(imanexp);
    	}
    	
    	return sendTargets;
    }

}
