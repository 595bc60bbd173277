/*
 * Opens another desktop that uses the current desktop's manager and registers it with that
 * manager. The base class's actionPerformed starts run on its own thread, and failures are shown
 * in a message box instead of being thrown.
 */
package com.velnerix.aif.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * AIFNewDesktopAction - Opens a new desktop
 */
public class AIFNewDesktopAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public AIFNewDesktopAction(AIFDesktop parent, String actionName)
	{
		super(parent, actionName);
	}

	/**
	 * Constructor
	 */
	public AIFNewDesktopAction(Registry registry, Frame parent, String actionName)
	{
		super(registry, parent, actionName);
	}


	/**
	 * Constructor
	 */
	public AIFNewDesktopAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

    /**
	 * Constructor
	 */
	public AIFNewDesktopAction(AbstractAIFUIApplication application, String actionName)
	{
		super(application, actionName);
	}

	/**
	 * Open a new Desktop
	 */
	public void run()
	{
    // A parent that is not an AIFDesktop has no manager to reach, so nothing happens.
    if(this.parent instanceof AIFDesktop)
		{
	        AIFDesktop desktop = (AIFDesktop)this.parent;
                try
                {
                    // The new desktop is built from the same manager and then added to it, so one
                    // manager tracks both desktops.
                    AIFDesktop aifCDK = new AIFDesktop(desktop.getDesktopManager());
                    desktop.getDesktopManager().addAIFDesktop(aifCDK);
                }
                catch (Exception e)
                {

                    String msg = "New Desktop Action ERROR";
                    // The generic text is used only when the exception has no message; a message
                    // "x" is shown as "Error: x".
                    if (e.getMessage() != null) msg = "Error: " + e.getMessage();
                    MessageBox messageBox = new MessageBox(parent, msg, "New Desktop Action", MessageBox.INFORMATION);
                    messageBox.setVisible(true);
                }
		}
	}
}
