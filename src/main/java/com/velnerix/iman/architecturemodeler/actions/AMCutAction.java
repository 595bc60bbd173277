package com.velnerix.iman.architecturemodeler.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.actions.CutAction;

import java.awt.Frame;

/**
 * The AMCutAction invokes an action which, if the application is the
 * Architecture Modeler application, cuts the selection through
 * ArchitectureModelerApplication.cut().
 * 
 */
public class AMCutAction extends CutAction
{
	/**
	 * Constructs an AMCutAction with the given parent, "frame", and name.
	 *
	 * @param	app 		the associated application
	 * @param	frame 	the parent frame.
	 * @param	name 		the name of the action.
	 */
	public AMCutAction( AbstractAIFApplication app, Frame frame, String name )
	{
		super( app, frame, name );
	}

	/**
	 * Constructs an action with the given application and and name. 
	 * 
	 * @param	app		the application to which this action applies.
	 * @param	name 	the name of the action.
	 */
	public AMCutAction ( AbstractAIFUIApplication app, String name )
	{
		super ( app, name );
	}
	
	/**
	 * Replaces the inherited cut entirely; the base CutAction's run is never called.
	 */
	@Override
	public void run()
	{		
		// Any other application is ignored without feedback, so nothing happens unless the owner
		// is the Architecture Modeler.
		if ( application instanceof ArchitectureModelerApplication )
		{
			( (ArchitectureModelerApplication)application ).cut();		
		}
	}
}
