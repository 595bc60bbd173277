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
 *		- Create a new Architectural Breakdown Element on a selected Breakdown Item Element.
 *
 */
public class NewArchitectureBreakdownElementCommand extends NewArchitectureCommand implements PropertyChangeListener
{
	/**
	 * 	Default Constructor
	 *
	 * 	@param owner Frame parent Frame
	 * 	@param imanExe IMAN Executable Application
	 */
	public NewArchitectureBreakdownElementCommand(Frame owner, AbstractAIFApplication imanExe)
	{
		// First flag true, second false. NewArchitectureBreakdownCommand passes false for both,
		// and that is the only difference between the two commands.
		super(owner, imanExe, true, false);
	}

	/**
	 * 	Default Constructor
	 *
	 * 	@param owner Frame parent frame
	 * 	@param objects InterfaceAIFComponent[]
	 */
	public NewArchitectureBreakdownElementCommand(Frame owner, InterfaceAIFComponent[] objects)
	{
		super(owner, objects, true, false);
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
	public NewArchitectureBreakdownElementCommand(IMANSession session, String objectType,
													String sourceID, String sourceRevId,
													String childID, String childRevId,
													IMANComponent bomlineComp, InterfaceAIFComponent[] components)
	{
		// Forwards every argument to NewArchitectureCommand unchanged; no flags are passed on this
		// path.
		super(session, objectType, sourceID, sourceRevId, childID, childRevId, bomlineComp, components);
	}
}
