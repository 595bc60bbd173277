package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newitem.NewItemCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This is the command that will be registered with the Desktop.
 * It will be referenced when the new item operation is executed by
 * a user.  This command will be responsible for launching the
 * NewPSSignalDialog which is a UI that allows someone to enter the
 * basic elements of a Component to be added to the database.
 */

public class NewPSSignalCommand extends NewItemCommand
{

	/**
	 * Constructs a new NewPSSignalCommand with the specified desktop
	 * and application.  The AbstractAIFCommand constructor will load
	 * the Registry for this command assuming this class is used.
	 *
	 * @param parentFrame		the frame that will be the parent of any
	 *							dialogs created by this command
	 * @param application		the application this command is running in
	 */
	public NewPSSignalCommand(Frame parentFrame, AbstractAIFApplication application)
	{
		super(parentFrame, application);
	}

	/**
	 * Constructs a NewPSSignalCommand with the given targets.
	 *
	 * @param	parentFrame	the frame that will be the parent of any
	 *						dialogs created by this command
	 * @param	targets		the objects to be sent to the appropriate
	 *						application after the Item is created
	 */
	public NewPSSignalCommand(Frame parentFrame, InterfaceAIFComponent[] targets)
	{
		super(parentFrame, targets);

	}

	/**
	 * Every creation value is supplied by the caller and handed to NewItemCommand unchanged. No
	 * dialog input is involved.
	 */
	public NewPSSignalCommand( IMANSession session, String itemTypeName, String itemId,
		String revId, String name, String description, IMANComponent uom,
		InterfaceAIFComponent[] targets)
	{
		super(session, itemTypeName, itemId, revId, name, description, uom, targets);
	}
}
