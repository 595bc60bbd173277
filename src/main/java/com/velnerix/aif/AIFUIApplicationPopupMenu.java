package com.velnerix.aif;

import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * AIFUIApplicationPopupMenu provides a popup menu for an AIFUIApplicationButton.
 */
public class AIFUIApplicationPopupMenu extends iPopupMenu
{
	/**
	 * A reference to the eApp this popup menu is attached to.
	 */
	private AIFUIApplicationButton application;

	/**
	 * Creates an AIFUIApplicationPopupMenu which manages the application's popup menu.
	 */
	public AIFUIApplicationPopupMenu(AIFUIApplicationButton application)
	{
	    // Assigned before initialize() because the listeners and getFrame() read it.
	    this.application = application;
        initialize();
	}

	/**
	 * Create the popup menu and attach the listeners for its actions.
	 */
	private void initialize()
	{
		// Initialize the remove menu option along with its listener.
		Registry registry = Registry.getRegistry(this);
		JMenuItem menuItem = new JMenuItem(registry.getString("remove.TITLE"));
	    menuItem.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
			    Registry registry = Registry.getRegistry(this);
				int option = ConfirmationDialog.post(registry.getString("removeConfirmation.TITLE"),
				          registry.getString("removeConfirmation.MSG1") + " " 
				          + application.getText() + " " + registry.getString("removeConfirmation.MSG2"));
				if (option == ConfirmationDialog.YES)
				{
					removeApplication();
				}
			}
	    });
	    this.add(menuItem);

		// Initialize the properties menu option along with its listener.
	    menuItem = new JMenuItem(registry.getString("properties.TITLE"));
	    menuItem.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
			    Frame frame = getFrame();
				AIFUIApplicationPropertyDialog property =
				    new AIFUIApplicationPropertyDialog(frame, application);
			    property.setVisible(true);
			}
	    });
	    this.add(menuItem);

		this.add(new JPopupMenu.Separator());

		// A value stored under "AdaptiveApplicationDisplay" in the "customer" cookie takes
		// precedence. Only without it is the registry consulted, with true passed as the fallback.
		JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(registry.getString("adaptiveApplicationDisplay.TITLE"));
		boolean isSelected = false;
        Cookie displayCookie = Cookie.getCookie("customer", true);
		if (displayCookie.isKeyDefined("AdaptiveApplicationDisplay") == true)
		{
			if (displayCookie.getBooleanTrue("AdaptiveApplicationDisplay", "true") == true)
			{
				isSelected = true;
			}
			else
			{
				isSelected = false;
			}
		}
		else
		{
			// Use default, if no cookie data found.
			isSelected = registry.getBoolean("AdaptiveApplicationDisplay", true);
		}
		checkBoxMenuItem.setSelected(isSelected);
		this.add(checkBoxMenuItem);

	    checkBoxMenuItem.addActionListener(new ActionListener()
	    {
			public void actionPerformed(ActionEvent e)
			{
			    try
			    {
	                final JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem)e.getSource();
		            Cookie displayCookie = Cookie.getCookie("customer", true);
                    if (checkBoxMenuItem.isSelected()==true)
                    {
                        // Stored as the strings "true" and "false", the form read back when the
                        // menu is built.
                        displayCookie.setString("AdaptiveApplicationDisplay", "true");
                    }
                    else
                    {
                        displayCookie.setString("AdaptiveApplicationDisplay", "false");
                    }
                    displayCookie.close();
			        // Copied to a final local so the operation below sees the state at click time.
			        final boolean turnedOn = checkBoxMenuItem.isSelected();
			        Frame desktop = getFrame();
			        if (desktop instanceof AIFDesktop)
			        {
	                    ((AIFDesktop)desktop).getCurrentApplication().getSession().performOperation(new AbstractAIFOperation()
	                    {
	                        public void executeOperation()
	                        {
	                            ((AIFDesktop)desktop).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                            AIFUIApplicationDispatcher applicationDispatcher = ((AIFDesktop)desktop).getApplicationDispatcher();
	                            if (applicationDispatcher != null)
	                                applicationDispatcher.toggleAdaptiveApplicationDisplay(turnedOn);
	                            ((AIFDesktop)desktop).setCursor(Cursor.getDefaultCursor());
	                        }
	                    });
			        }
			    }
			    catch(Exception exception)
			    {
			        Registry registry = Registry.getRegistry(AIFUIApplicationPopupMenu.this);
			        MessageBox.post(getFrame(), exception.toString(),
			            registry.getString("adaptiveApplicationDisplay.TITLE"), MessageBox.WARNING);
			    }
			}
	    });
	}

	/**
	 * Delete the menu item from its parent (application).
	 */
	private void removeApplication()
	{
		// The parent is read before removal; validate and repaint lay it out again without the
		// button.
		Container parent = application.getParent();
	    parent.remove(application);
	    parent.validate();
	    parent.repaint();
	    // The button's action command doubles as the application name in the property file.
	    updateData(application.getActionCommand());
	}

	/**
	 * Returns the containing Frame window, or null if not found.
	 *
	 * @return Frame Either the Frame for this component, or null if this component is not contained within a window.
	 */
	private Frame getFrame()
	{
		// Walks up the parents from the button. It returns null once the chain ends without a
		// Frame, which is also the case for a button already removed from its container.
		Frame frame = null;
	    boolean notFound = true;
	    Component component = application;

		while(notFound)
		{
		    if(component.getParent() instanceof Frame)
			{
				frame = (Frame)component.getParent();
			    notFound = false;
		    }
		    else
		    {
		        component = component.getParent();
	        }
	        if(component == null)
	        {
	            notFound = false;
	        }
		}

		return frame;
	}

	/**
	 * Updates the portal user.properties file by removing the specified
	 * application from its corresponding group. If this value is not found
	 * in the property file, no update is performed.
	 *
	 * @param acationCommand The name of the application to be removed.
	 */
	private void updateData(String acationCommand)
	{
	    String applicationName = acationCommand;
	    Registry registry = Registry.getRegistry(this);
	    String[] groups = registry.getStringArray("GROUPS");
		String[] applications = null;
		Vector tempContainer = new Vector();
		boolean applicationFound = false;
		String groupName = null;
		String[] applicationsNew = null;
	    String message = null;

		// Groups are scanned in GROUPS order, and the first one listing the application is
		// rewritten. tempContainer is cleared between groups, so it ends holding only that group's
		// list. Vector.remove drops only the first occurrence, so a duplicate name stays.
		for(int groupIndex = 0; groupIndex < groups.length; groupIndex++)
		{
			groupName = groups[groupIndex];
			applications = registry.getStringArray(groupName + "." + "APPLICATIONS");

			// Find out if the property file has the application that must be removed.
			// Retrieve current applications list.

			if(applications != null)
			{
				for(int index = 0; index < applications.length; index++)
				{
					tempContainer.addElement(applications[index]);
				}

				if(tempContainer.contains(applicationName))
				{
					applicationFound = true;
					tempContainer.remove(applicationName);
					break;
				}
				tempContainer.removeAllElements();
			}

			if(applicationFound)
			{
				break;
			}
		}

		// If application is the property file,
		// update the portal user.properties,
		// else, there is no need to write into the portal user.properties file.

		if(applicationFound)
		{
			// Copies the remaining names in their original order.
			applicationsNew = new String[tempContainer.size()];

			int index = 0;
			for(Enumeration e = tempContainer.elements(); e.hasMoreElements(); index++)
			{
				applicationsNew[index] = (String)e.nextElement();
			}

			String portalUserPropertyFileName = "portal_user.properties";
            File portalUserPropertyFile = AIFPortal.getPortalUserPropertyFile();

			// Lookup order: the file cached in AIFPortal, then portal_user.properties under the
			// IMAN_PORTAL_ROOT system property, then PropertyFile.checkExistence. Whatever is
			// found is cached back into AIFPortal.
			if (portalUserPropertyFile == null)
			{
                String imanPortalRoot = System.getProperty("IMAN_PORTAL_ROOT", "");
                if ((imanPortalRoot != null) && (imanPortalRoot.length()> 0))
                {
                    String portalUserPropertyFileFullName = imanPortalRoot + File.separator + portalUserPropertyFileName;
                    portalUserPropertyFile = new File(portalUserPropertyFileFullName);
                }

                if ((portalUserPropertyFile == null) || !portalUserPropertyFile.exists())
                {
                    portalUserPropertyFile = PropertyFile.checkExistence(portalUserPropertyFileName, true, getFrame());
                    if (portalUserPropertyFile == null)
                    {
                        message = registry.getString("propertyFileNotFound.MSG") + " " +
                                  portalUserPropertyFileName + ".";
                        MessageBox.post(getFrame(), message,
                        registry.getString("propertyFileNotFound.TITLE"), MessageBox.WARNING);
                        // With no file found, a message is shown and nothing is written, although
                        // the button is already gone from the display.
                        return;
                    }
                }
                AIFPortal.setPortalUserPropertyFile(portalUserPropertyFile);
            }

            PropertyFile propertyFile = new PropertyFile(portalUserPropertyFile.getAbsolutePath());
			// Replaces the whole list under the group's APPLICATIONS key.
			propertyFile.setStringArray(groupName + "." + "APPLICATIONS", applicationsNew);

		    try
		    {
				// A failure while closing is printed and reported to the user.
				propertyFile.close();
			}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		MessageBox.post(getFrame(), e.toString(), registry.getString("remove.TITLE"), MessageBox.WARNING);
        		return;
        	}
	    }
	}
}
