package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeListener;

/**
 *
 *	This command performs the following operations:
 *		- Create new Architectural Breakdown on a 
 *		  selected Architecture (part Item number)
 *
 */
public class NewArchitectureBreakdownCommand extends NewArchitectureCommand implements PropertyChangeListener
{
	/**
	 * 	Default Constructor
	 *
	 * 	@param parentFrame NewArchitectureCommand parent Frame
	 * 	@param imanExe IMAN Executable Application
	 */
	public NewArchitectureBreakdownCommand(Frame parentFrame, AbstractAIFApplication imanExe)
	{
		// Passes false for both trailing flags; NewArchitectureBreakdownElementCommand differs
		// only by passing true for the first.
		super(parentFrame, imanExe, false, false);
	}

	/**
	 * 	Default Constructor
	 *
	 * 	@param parentFrame NewArchitectureCommand parent Frame
	 * 	@param object InterfaceAIFComponent[]
	 */
	public NewArchitectureBreakdownCommand(Frame parentFrame, InterfaceAIFComponent[] object)
	{
		super(parentFrame, object, false, false);
	}

	/**
	 * 	Constructs the command from the given session, identifiers and components.
	 * 
	 * 	@param session IMANSession
	 * 	@param objectType String
	 * 	@param sourceID String
	 * 	@param sourceRevId String
	 * 	@param childID String
	 * 	@param childRevId String
	 * 	@param bomlineComp IMANComponent
	 * 	@param components InterfaceAIFComponent[]
	 */
	public NewArchitectureBreakdownCommand(IMANSession session, String objectType,
											String sourceID, String sourceRevId,
											String childID, String childRevId,
											IMANComponent bomlineComp, InterfaceAIFComponent[] components)
	{
		// Forwards every argument to NewArchitectureCommand unchanged; this constructor passes no
		// flags.
		super(session, objectType, sourceID, sourceRevId, childID, childRevId, bomlineComp, components);
	}
}
