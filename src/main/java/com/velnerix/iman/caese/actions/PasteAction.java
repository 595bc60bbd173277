/*
 * Pastes clipboard contents onto the selected components by creating, through the registry, the
 * command named by this action's command key and running it modally. First, when the application
 * is the CAESE application and the model panel is active, it reads the clipboard's Vector payload.
 * BOM lines in it are unwrapped to their underlying components, and the paste is refused unless
 * every element is a CAE model item or revision. Warnings and errors appear as modal message boxes
 * over the parent frame.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

public class PasteAction extends AbstractAIFAction {
    public PasteAction( AbstractAIFApplication app, Frame parent, String key ) {
        super( app, parent, key );
    }

    public PasteAction( AbstractAIFUIApplication app, String key ) {
        super( app, key );
    }

    public PasteAction( AbstractAIFUIApplication app,Registry reg, String key ) {  
        super(app,reg,key);		  
    }

    public void run() {
        try {
            InterfaceAIFComponent[] target = application.getTargetComponents();

            // A null target list means nothing is selected, so the command is never created.
            if ( target == null ){
                MessageBox mb = new MessageBox( parent, registry.getString( "noObjectsSelected" ),registry.getString( "pasteNoSelection.TITLE" ), MessageBox.WARNING );
                mb.setModal( true );
                mb.setVisible( true );
                return;
            }            
        	// In the model panel only CAE model items or revisions may be pasted
        	if (application instanceof CAESEApplication &&
        			((CAESEApplication)application).getActivePanel() instanceof ModelPanel) {            			
    	    	AIFTransferable contents = (AIFTransferable)AIFPortal.getClipboard().getContents(this);
    	    	// isOK starts true and is only ever cleared, so one wrong element in the Vector
    	    	// blocks the paste.
    	    	boolean isOK = true;
    	    	try {
    	    		  Vector v = (Vector)contents.getTransferData(
    	    			        new DataFlavor(Class.forName("java.util.Vector"),"Vector"));
    	    		  for (int i=0;i<v.size();i++) {
    	    			  Object o = v.elementAt(i);
    	    			  if (o instanceof IMANComponentBOMLine) {
    	    				  o = ((IMANComponentBOMLine)o).getUnderlyingComponent();
    	    			  }
    	    			  if (!(o instanceof IMANComponentCAEModelItem) &&
    	    					!(o instanceof IMANComponentCAEModelItemRevision))
    	    				  isOK = false;    	    			  
    	    		  }
    	    	} catch (Exception e) {
    	    		// If the payload can't be read as a Vector, the trace is printed and isOK
    	    		// stays true, so the paste goes on to the command.
    	    		e.printStackTrace();
    	    	}
    	    	if (!isOK) {
    	    		MessageBox mb = new MessageBox( parent, registry.getString( "nonModelIRinClipBoard" ),registry.getString( "pasteNoSelection.TITLE" ), MessageBox.WARNING );
    	    		mb.setModal( true );
    	    		mb.setVisible( true );
    	    		return;
    	    	}		    			     
        	}
            String clsname = getCommandKey();
            // The command is built from the command key with the targets, the parent frame and
            // Boolean.FALSE as constructor arguments, in that order.
            Object pasteCommand = registry.newInstanceForEx( clsname, new Object[] {target,parent,Boolean.FALSE} );
            ((AbstractAIFCommand)pasteCommand).executeModal();
        } catch ( Exception e ){
        	MessageBox mb = new MessageBox( parent, e );
            mb.setModal( true );
            mb.setVisible( true );
        }
    }
}
