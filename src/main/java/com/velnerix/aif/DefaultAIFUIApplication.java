/*
 * Application that adds a check item to its header popup and to the desktop menu, toggling the
 * embedded browser's control panel, but only when its panel holds a browser panel.
 * setBrowserControl keeps both check items in step. Closing closes the panel first and then the
 * base application.
 */
package com.velnerix.aif;

import com.velnerix.aif.portalbrowser.PortalBrowserApplicationPanel;
import com.velnerix.util.iPopupMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

@SuppressWarnings("serial")
public class DefaultAIFUIApplication extends AbstractAIFUIApplication
{
    protected iPopupMenu popupMenu;
    protected JCheckBoxMenuItem browserControlMenuItem;

	public DefaultAIFUIApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
		
		// With no browser panel, neither the popup nor the menu item is created, so popupMenu and
		// browserControlMenuItem stay null.
		if (((DefaultAIFUIApplicationPanel)getApplicationPanel()).
			getBrowserPanel()!=null)
		{
			final AIFUIApplicationHeader header=getApplicationHeader();
			popupMenu=new iPopupMenu();
			browserControlMenuItem=new JCheckBoxMenuItem(getRegistry().getString("showBrowserControlAction.NAME"));
			browserControlMenuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event)
					{
						setBrowserControl();
					}
				});
			popupMenu.add(browserControlMenuItem);
			header.addMouseListener(new MouseAdapter(){
					// Any mouse press on the header shows the menu at the press point, not just
					// the popup trigger.
					public void mousePressed(MouseEvent me)
					{
						Point p = me.getPoint();
						int x=p.x;
						int y=p.y;	
						popupMenu.show(header,x,y);
					}
				});
			
			((DefaultAIFUIApplicationMenuBar)getApplicationMenuBar()).
				manipulateDesktopMenu();
		}
	}

	public JCheckBoxMenuItem getBrowserControlMenuItem()
	{
		return browserControlMenuItem;
	}

	public void setBrowserControl()
	{
		DefaultAIFUIApplicationPanel defaultPanel=(DefaultAIFUIApplicationPanel)getApplicationPanel();
		DefaultAIFUIApplicationMenuBar menubar=(DefaultAIFUIApplicationMenuBar)getApplicationMenuBar();
		PortalBrowserApplicationPanel browserAppPanel=defaultPanel.getBrowserPanel();
		if (browserAppPanel!=null)
		{
			// The new state is the inverse of the current visibility, so a hidden panel is shown
			// and both check items are set to true.
			boolean control=!browserAppPanel.isControlPanelVisible();
			browserAppPanel.setControlPanelVisible(control);
			getBrowserControlMenuItem().setState(control);
			menubar.setBrowserControlMenuItem(control);
		}
	}

	public boolean close() throws Exception
	{
		((DefaultAIFUIApplicationPanel)getApplicationPanel()).close();
		return super.close();
	}
}
