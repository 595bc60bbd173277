/*
 * Opens the new-architecture flow for a generic breakdown element. The dialog constructors fix
 * both isBreakDownElement and isGeneric true, which gives the genericbreakdownelementdialog.TITLE
 * title and makes the dialog's startCommandOperation build a NewGenericObjectOperation. The
 * constructor taking item fields passes them on unchanged and uses no dialog.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeListener;

public class NewGenericBreakdownElementCommand extends NewArchitectureCommand
									implements PropertyChangeListener
{

	public NewGenericBreakdownElementCommand(Frame parentFrame, AbstractAIFApplication targetApplication){
		super(parentFrame,targetApplication, true, true);
	}

	/**
	 * A null or empty target array results in no dialog.
	 */
	public NewGenericBreakdownElementCommand(Frame parentFrame, InterfaceAIFComponent[] targetArray){
		super(parentFrame,targetArray, true, true);
	}

	public NewGenericBreakdownElementCommand(IMANSession session,
                            String itemName,
		                         String itemId,
		                         String itemRevId,
		                         String itemDesc,
								 String itemType,
								 IMANComponent uomComp,
		                         InterfaceAIFComponent[] targetArray
	                             ){
	                             	super(session,itemName,itemId,itemRevId, itemDesc,itemType,uomComp,targetArray);
	                             }


}
