/*
 * Picks the single line targeted in the ESE application and opens RemoveSignalRelationDialog on
 * it. run accepts either a GDE line whose line object has type "pvariable" or a plain line whose
 * item is a PSSignal. A plain line is refused when this action is the pvariable-removal action.
 * Each rejection shows a modal error and leaves targetSignalLine null. The dialog opens only after
 * every check has passed.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.mechatronics.dialogs.RemoveSignalRelationDialog;
import com.velnerix.mechatronics.ese.ESEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class RemoveSignalRelationAction extends AbstractAIFAction
{

private ESEApplication eseApp;
/**
 * Holds the line that passed validation in the current run; the dialog is opened only when it is
 * non-null.
 */
private IMANComponentBOMLine targetSignalLine;
private Registry reg = Registry.getRegistry(this);
/**
 * ESE registry used to compare this action's display name with the pvariable-removal action's
 * name.
 */
private Registry eseReg;
/**
 * Used as the key prefix "<actionName>.NAME" when looking up this action's name in the ESE
 * registry.
 */
private String actionName;


public RemoveSignalRelationAction(ESEApplication eseApp,
								  String actionName) 
{ 
	super(eseApp,eseApp.getDesktop(),actionName);
	this.eseApp = eseApp;
	eseReg = Registry.getRegistry("com.velnerix.mechatronics.ese.ese");
	this.actionName = actionName;
}

public void run ()
{
	InterfaceAIFComponent[] targetLines = null;
	// Cleared on each run so that a line accepted in an earlier run cannot reach the dialog after
	// this run fails or throws.
	targetSignalLine = null;

	try
	{
		if (eseApp != null)
		{
			targetLines = eseApp.getTargetComponents();
		}

		if (targetLines == null)
		{
			MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
													  reg.getString("noLineSelected"),
													  reg.getString("error.TITLE"),
													  MessageBox.ERROR);
			myMessageBox.setModal( true );
			myMessageBox.setVisible( true );
			return;
		}
		else if (targetLines.length > 1)
		{
			MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
													  reg.getString("MultipleTargetLineSelected"),
													  reg.getString("error.TITLE"),
													  MessageBox.ERROR);
			myMessageBox.setModal( true );
			myMessageBox.setVisible( true );
			return;
		}

		IMANComponentBOMLine lBomLine = null;
		IMANComponentItem signalItem = null;

		// A target that is not a BOM line makes this cast throw, and the catch below reports it.
		lBomLine = (IMANComponentBOMLine)targetLines[0] ;

		if (lBomLine != null  && lBomLine instanceof  IMANComponentGDELine)
		{
			// For a GDE line, the type of the referenced "bl_line_object" decides the case; only
			// "pvariable" is accepted.
			String typeOFRelation = lBomLine.getReferenceProperty("bl_line_object").getType();
			if (typeOFRelation.compareTo("pvariable")!=0)
			{
				MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
														  reg.getString("noPVLineSelected"),
														  reg.getString("error.TITLE"),
														  MessageBox.ERROR);
				myMessageBox.setModal( true );
				myMessageBox.setVisible( true );
				return;				
			}
			
			targetSignalLine = lBomLine;
		}
		else if (lBomLine != null)
		{
			String removePVariableRelation = eseReg.getString("removePVariableRelationAction.NAME");

			// the pvariable removal needs a GDE line, not a signal line
			if(eseReg.getString(actionName + ".NAME").compareTo(removePVariableRelation) == 0)
			{
				MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
														  reg.getString("noPVLineSelected"),
														  reg.getString("error.TITLE"),
														  MessageBox.ERROR);
				myMessageBox.setModal( true );
				myMessageBox.setVisible( true );
				return;
			}

			signalItem  = lBomLine.getItem() ;
			// Plain lines must carry a PSSignal item; a missing item or any other item type is
			// rejected.
			if (signalItem == null || !(signalItem instanceof IMANComponentPSSignal))
			{
				MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
														  reg.getString("noSignalLineSelected"),
														  reg.getString("error.TITLE"),
														  MessageBox.ERROR);
				myMessageBox.setModal( true );
				myMessageBox.setVisible( true );
				return;
			}
			targetSignalLine = lBomLine;
		}

	}
	catch(Exception ex)
	{
		// After an exception targetSignalLine is still null, so the check below returns without
		// opening the dialog.
		MessageBox myMessageBox = new MessageBox( eseApp.getDesktop(),
												  ex );
		myMessageBox.setModal( true );
		myMessageBox.setVisible( true );
	}

	if (targetSignalLine == null)
	{
		return;
	}

	RemoveSignalRelationDialog removeDialog = new RemoveSignalRelationDialog(eseApp,
																			targetSignalLine);
	removeDialog.run();
}
}
