package com.velnerix.aif.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * AbstractAIFAction - an abstract class for applications actions
 *
 * The AbstractAIFAction is used to represent AIF Actions.  It is modeled after
 * Swing Actions but is not a Swing Action.
 *
 * Actions make it possible to perform GUI functions without needing to provide
 * any GUI code.
 *
 * Example registry Property File:
 *
 * # aifCloseAction is the key used to load an instance of AIFCloseAction
 *aifCloseAction.CLASS=com.velnerix.aif.common.actions.AIFCloseAction
 *
 * # The ACTIONNAME is passed to AIFCloseAction's constructer.  This name can
 * # be used by aifCloseAction to get addtional information from the registry
 * aifCloseAction.ACTIONNAME=aifCloseAction
 *
 * aifCloseAction.LABEL=Close
 *
 * aifCloseAction.COMMAND=com.velnerix.aif.common.commands.AIFCloseCommand
 * aifCloseAction.ICON=default.gif
 * aifCloseAction.SHORTDESCRIPTION=Close Application
 * aifCloseAction.LONGDESCRIPTION=Close Application
 */

public abstract class AbstractAIFAction implements Runnable, ActionListener
{
	/**
	 * Constants
	 */
	public static final String COMMAND	= "COMMAND";


	/**
	 * Parent frame for the firing commands
	 */
	protected Frame parent;

	/**
	 * Reference to the AIFApplication this action objects belongs too.
	 */
	protected AbstractAIFApplication application = null;

	/**
	 * Top level registry for resources
	 */
	protected Registry registry;

	/**
	 * Name of this action
	 */
	protected String actionName;

	/**
	 * Constructor
	 */
	public AbstractAIFAction(AIFDesktop parent, String actionName)
	{
		// The parent must not be null because it supplies the registry. Application stays null, so
		// subclasses that need it fail when built this way.
		this.parent = parent;
		this.actionName = actionName;
		this.registry = parent.getRegistry();
	}

	/**
	 * Constructor
	 *
	 * @todo this may be causing a circular reference between the aif,
	 * common classes and the aifui classes.
	 */
	public AbstractAIFAction(Registry registry, Frame parent, String actionName)
	{
		this.parent     = parent;
		this.actionName = actionName;
		this.registry   = registry;
	}

	/**
	 * Constructor
	 *@todo this may be causing a circular reference between the aif,
	 * common classes and the aifui classes.
	 */
	public AbstractAIFAction(AbstractAIFUIApplication application, Registry registry, String actionName)
	{
		this.application = application;
		// The frame is the application's desktop, but the registry comes from the argument rather
		// than the application.
		this.parent     = application.getDesktop();
		this.actionName = actionName;
		this.registry   = registry;
	}

	/**
	 * Constructor
	 */
	public AbstractAIFAction(Frame parent, String actionName)
	{
		this.parent = parent;
		this.actionName = actionName;
		// Without a registry, getCommandKey throws NullPointerException for actions built this
		// way.
		this.registry = null;
	}

	/**
	 * Constructor
	 *
	 */
	public AbstractAIFAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		this.application = application;
		this.parent      = parent;
		this.actionName  = actionName;
		// The registry comes from the application, so application must not be null.
		this.registry    = application.getRegistry();
	}

	/**
	 * Constructor
	 *
	 */
	public AbstractAIFAction(AbstractAIFUIApplication application, String actionName)
	{
		this.application = application;
		this.parent      = application.getDesktop();
		this.actionName  = actionName;
		this.registry    = application.getRegistry();
	}

	/**
	 * Execute the run method in a new thread
	 *
	 * @todo the constructor will not necessarily have a reference to an application.
	 * @todo we do not currently do anything with the Jbutton that this is called from.
	 *
	 */


	public void actionPerformed(ActionEvent actionEvent)
	{
		// Each event starts a new thread, so run executes off the AWT event thread, and repeated
		// clicks can run at the same time.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Get the class name of the action command class
	 *
	 * @todo oddness - in a framework constructor we may not have an application (running from the commandline)
	 * in which case we will need to use the desktop object.  The desktop is not currently passed to us nor stored here.
	 * I do not want to store the desktop as it will not allow us to identify which frame we are currently supposed to be
	 * using and I do not believe that in most processes we care.
	 */
	public  String getCommandKey() throws IllegalArgumentException
	{
          // For example, the action "aifCloseAction" reads the key "aifCloseAction.COMMAND".
          String className = registry.getString(actionName + "." + COMMAND, null);
          if(className == null)
          {
           // The message text is itself read from the registry with an English fallback, and the
           // action name is added after a space. This method never returns null.
           throw new IllegalArgumentException(registry.getString("noCommandEntryForAction",
           "No command is defined for") + " " + actionName);
          }

          return className;
	}


}
