/*
 * Checks the selection for an audit request, then dispatches by the action name given at
 * construction to one of two command paths. run reads the target components into the comps field
 * and resolves the first one into the comp field. Only then does it call auditRun or
 * viewAuditFileRun, which both read those fields, so they depend on run having set them first. The
 * audit manager path also accepts an empty selection and then works from the session; the file and
 * HTML report paths need one component with audit information.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class AuditAction extends AbstractAIFAction {
   	/**
   	 * Holds the object the commands act on: the line object of a GDE line, the item revision of a
   	 * BOM line, or the selected component itself. It stays null when nothing is selected.
   	 */
   	private IMANComponent comp = null;
   	private InterfaceAIFComponent[] comps;
   	private AbstractAIFUIApplication currentApplication;
	private String actionName;
   
	public AuditAction(AbstractAIFUIApplication targetApplication, String name) {
		super(targetApplication, name);
		currentApplication = targetApplication;
		actionName = name;
	}

	public AuditAction(AbstractAIFUIApplication targetApplication, Frame parent, String name) {
		super(targetApplication, parent, name);
		currentApplication = targetApplication;
		actionName = name;
	}

	public void run() {
		comps = application.getTargetComponents();
		boolean doCommand = false;
        
		// preconditions for selected objects
		if(actionName.equals("auditManagerAction")) {
			if(comps == null)
				doCommand = true;
			if(!doCommand) {
				if(comps.length == 1) 
					doCommand = true;
			}
		} else {
			 if(comps != null) {			 	
				if(comps.length == 1)
					doCommand = true;
			}			
		}
       
		if(!doCommand) {
			MessageBox mb = new MessageBox(registry.getString("selectOneObjectMessage"), 
					                       registry.getString("actionWarning.TITLE"), 
										   MessageBox.WARNING);
			mb.setModal(true);
			mb.setVisible(true);
			return;
        }  
		if(comps != null) {
			IMANComponent icomp = (IMANComponent)comps[0];
			try {				
				// A GDE line is resolved through its bl_line_object relation and a BOM line to its
				// item revision, so the commands get that object rather than the structure line.
				if(icomp instanceof IMANComponentGDELine) {
					comp = ((IMANComponentGDELine)icomp).getRelatedComponent("bl_line_object");
				} else if( icomp instanceof IMANComponentBOMLine) {
					comp = ((IMANComponentBOMLine)icomp).getItemRevision();
				} else {
					comp = icomp;					
				} 
			}catch (Exception ex) {
				MessageBox.post(parent, ex);
				return;
			}           
		}			
		
		// Any other action name falls through both branches, and nothing more happens.
		if(actionName.equals("auditManagerAction"))     
			auditRun();
		else if(actionName.equals("auditFileAction") || actionName.equals("viewHTMLReportAction"))
			viewAuditFileRun();              
	}

	private void auditRun() {
      
    // The command instance to be invoked upon completing the validation
    // checks.
		AbstractAIFCommand command = null;

		try {
			String key = getCommandKey();
			// With no selection, the command is built from the session instead of a component
			// array.
			if(comps == null) {
				IMANSession session = (IMANSession)currentApplication.getSession();
				command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{session, parent, currentApplication});  
			} else {
				// The resolved comp, not the raw selection, is wrapped in a one-element array for
				// the command.
				IMANComponent[] _comps = new IMANComponent[1];
				_comps[0] = comp;
				command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{_comps, parent, currentApplication});  				
			}           
			if(command == null) {
				MessageBox mb = new MessageBox(registry.getString("noPerformCommandMessage"), 
						                       registry.getString("actionWarning.TITLE"), 
											   MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;	
			}          
			command.executeModal();
		} catch (Exception ex) {
			MessageBox.post(parent, ex);
		}
	}
   
	private void viewAuditFileRun() {
      
		// The command instance to be invoked upon completing the validation
		// checks.
		AbstractAIFCommand command = null;

		try {
			String key = getCommandKey();      
			String filePath = comp.getAuditInfo(true);
			// A null or empty path from getAuditInfo stops here with a warning. The warning names
			// the selected object as given by comps[0], not the resolved comp.
			if(filePath == null || filePath.length() == 0) {
				MessageBox mb = new MessageBox(registry.getString("selectedObjectsIsNotProcessMessage") + " : " + comps[0].toString(), 
											   registry.getString("actionWarning.TITLE"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}             
			command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[]{parent, comp});          
			if(command == null) {
				MessageBox mb = new MessageBox(registry.getString("noPerformCommandMessage"), 
                                               registry.getString("actionWarning.TITLE"), 
											   MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			command.executeModal();
		} catch( IMANException e ) {
			new MessageBox(e).setVisible(true);
		} catch (Exception ex) {
			new MessageBox(ex).setVisible(true);        
		}
	}
}
