package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newitem.NewItemCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * AIF command implementation for creating new PSConnection items.
 * Extends {@code NewItemCommand} and only forwards its constructors.
 *
 * @see NewPSConnectionDialog
 * @see NewItemCommand
 */
public class NewPSConnectionCommand extends NewItemCommand
{

	/**
	 * Constructs a command with the specified parent frame and applet.
	 *
	 * @param parentFrame the parent frame
	 * @param applet the applet instance
	 */
	public NewPSConnectionCommand(Frame parentFrame, AbstractAIFApplication applet)
	{
		// Only the superclass constructor runs; no PSConnection-specific state is set up in any
		// constructor of this class.
		super(parentFrame, applet);
	}

	/**
	 * Constructs a command with the specified parent frame and component array.
	 *
	 * @param parentFrame the parent frame
	 * @param theTargets array of target components
	 */
	public NewPSConnectionCommand(Frame parentFrame, InterfaceAIFComponent[] theTargets)
	{
		super(parentFrame, theTargets);
	}

	/**
	 * Constructs a command with the specified parameters.
	 *
	 * @param theSession the current IMAN session
	 * @param bvrType the BVR type
	 * @param newID the new item ID to use
	 * @param newRev the new revision to use
	 * @param newName the new item name
	 * @param newDescription the new item description
	 * @param associatedComp associated component for new object
	 * @param relatedComps related components
	 */
	public NewPSConnectionCommand(IMANSession theSession,
								  String bvrType,
								  String newID,
								  String newRev,
								  String newName,
								  String newDescription,
								  IMANComponent associatedComp,
								  InterfaceAIFComponent[] relatedComps)
	{
		// All eight arguments are passed through unchanged and in the same order, so the
		// superclass defines what each one means.
		super(theSession, bvrType, newID, newRev, newName,
			  newDescription, associatedComp, relatedComps);
	}
}
