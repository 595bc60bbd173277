/*
 * Menu bar that adds a browser-control check item to the desktop menu when the application panel
 * holds a browser panel.
 */
package com.velnerix.aif;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class DefaultAIFUIApplicationMenuBar extends AIFUIApplicationMenuBar
{
	protected JCheckBoxMenuItem browserMenuItem;

	public DefaultAIFUIApplicationMenuBar(AbstractAIFUIApplication app)
	{
		super(app);
	}

	/**
	 * Must run before setBrowserControlMenuItem, since browserMenuItem stays null if this is
	 * skipped or there is no browser panel. The mnemonic defaults to B.
	 */
	public void manipulateDesktopMenu()
	{
		if (((DefaultAIFUIApplicationPanel)application.getApplicationPanel()).getBrowserPanel()==null)
		{
			return;
		}
		else
		{
			JMenu desktopMenu=findMenu("desktopMenu");
			browserMenuItem=new JCheckBoxMenuItem(application.getRegistry().getString("showBrowserControlAction.NAME"));
			browserMenuItem.
				setMnemonic(registry.getChar("showBrowserControlAction.MNEMONIC",'B'));
			browserMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event)
				{
					((DefaultAIFUIApplication)application).setBrowserControl();
				}
			});
			desktopMenu.add(browserMenuItem);
		}
	}
	public void setBrowserControlMenuItem(boolean state)
	{
		browserMenuItem.setState(state);
	}
}
