/*
 * Creates a Form of the selected type, pastes it under the targets through a PasteCommand built
 * from the registry, and then, unless an abort was requested, opens it with PADQualityOpenCommand.
 * The extra dialog it stores, the alternative parent window, is used only to hand to that open
 * command. The operation is suspended on the session while the paste runs modally and resumed
 * afterwards.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newform.NewFormOperation;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class PADQualityNewFormOperation extends NewFormOperation {
	/**
	 * Dialog handed to the open command; null when the operation is built by the command's
	 * runnable.
	 */
	private AbstractAIFDialog mAlternativeParentWindow = null;
	public PADQualityNewFormOperation(IMANSession session,
			AIFDesktop desktop, AbstractAIFDialog alternativeParentWindow,String newFormName,
            String newFormDescription, String relationType, boolean openOnCreate, InterfaceAIFComponent[] pasteTargets) {
		
		super(session, desktop, newFormName, newFormDescription,
				relationType, openOnCreate, pasteTargets);
		mAlternativeParentWindow = alternativeParentWindow;
	}
	
	public PADQualityNewFormOperation(IMANSession session,
			AIFDesktop desktop, AbstractAIFDialog alternativeParentWindow, String newFormName,
            String newFormDescription, String relationType, boolean openOnCreate, InterfaceAIFComponent[] pasteTargets,
            String relation) {
        super(session, desktop, newFormName, newFormDescription, relationType, openOnCreate, pasteTargets, relation);
        mAlternativeParentWindow = alternativeParentWindow;
    }
	
	public void executeOperation()
	        throws Exception
	    {
	        // The registry is bound to this class, so status texts and the paste command class
	        // come from its resources.
	        registry = Registry.getRegistry(this);
	        session.setStatus(registry.getString("creatingNewForm") + " " + formName + "  ...");
	        try
	        {
	        	IMANComponentFormType formTypeComponent = (IMANComponentFormType) session.getTypeComponent("Form");
	            newForm = formTypeComponent.create(formName, formDescription, formType);
	        }
	        catch(IMANException e)
	        {
	            // On failure the message goes to a box when a desktop exists, otherwise to
	            // standard output. successFlag is cleared and the exception is rethrown, so no
	            // paste or open follows.
	            String msg = registry.getString("failToCreate") + " " + formName + " - " + e.toString();
	            if(desktop != null)
	            {
	                MessageBox mb = new MessageBox(desktop, msg, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
	                mb.setVisible(true);
	            } else
	            {
	                System.out.println(msg);
	            }
	            successFlag = false;
	            throw e;
	        }
	        IMANComponent newFormHead[] = {
	            newForm
	        };
	        PasteCommand pastecm;
	        // When a relation is set, it is inserted as an extra argument between the targets and
	        // the desktop.
	        if(relation == null)
	        {
	            pastecm = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[] {
	                newFormHead, pasteTargets, desktop
	            });
	        } else
	        {
	            pastecm = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[] {
	                newFormHead, pasteTargets, relation, desktop
	            });
	        }
	        pastecm.setFailBackFlag(true);
	        pastecm.addPropertyChangeListener(this);
	        // The operation is suspended around the modal paste and resumed right after it.
	        session.suspendOperation(this);
	        pastecm.executeModal();
	        session.resumeOperation(this);
	        // If an abort was requested, only the abort status is shown, and the created form is
	        // not opened.
	        if(abortRequested)
	        {
	            session.setStatus(registry.getString("abort"));
	        } else
	        if(openOnCreateFlag)
	        {
	        	// The open command gets the alternative parent window together with the desktop.
	        	PADQualityOpenCommand opencm = new PADQualityOpenCommand(desktop, mAlternativeParentWindow, newForm);
	            
	            opencm.executeModeless();
	        } else
	        {
	            session.setReadyStatus();
	        }
	    }
}
