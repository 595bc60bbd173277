/*
 * Base Swing toolbar for an application. Buttons are built from registry keys (the button id plus
 * ".ICON", ".TIP" and ".NAME") or copied from menu bar items. Each button passes its action
 * command to the owning application and registers for selection updates. One mouse listener, on
 * the bar and on every button, opens a popup menu whose class name comes from the registry. A
 * refresh-notify button is made by the first toolbar whose session has notification enabled,
 * placed in the desktop status area, and then changes its icon or visibility from session property
 * events.
 */
package com.velnerix.aif;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.iToolBar;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

abstract public class AbstractAIFUIApplicationToolBar extends iToolBar
{
	protected AbstractAIFUIApplication application=null;
	protected Registry registry=null;
	protected ToolBarMouseListener listener=null;
	/**
	 * Static, so the status-area button is made once for all toolbars; while it stays null, each
	 * later constructor tries again.
	 */
	static private JButton refreshNotifyButton=null;

	public AbstractAIFUIApplicationToolBar(AbstractAIFUIApplication app)
	{
		application=app;
		registry=app.getRegistry();
		// One listener instance is shared by the bar and every button added later, so a popup
		// trigger anywhere on the bar reaches displayPopup.
		listener=new ToolBarMouseListener();
		addMouseListener(listener);

		if (refreshNotifyButton==null) {
			refreshNotifyButton=addRefreshNotifyButton();
		}
	}

	public boolean getToolBarCustomizable()
	{
		return true;
	}

	public JButton addToolBarButton(String button_id)
	{
		// A missing registry icon falls back to the bundled default image; for example, the id
		// saveAction reads the key saveAction.ICON.
		ImageIcon icon=registry.getImageIcon(button_id+"."+"ICON");
		if(icon==null)
			icon=AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");
   		iButton button=new iButton(icon);
		add(button);
		// initializeButton runs after add, so when the authenticator refuses the id the button
		// stays on the bar without a command, tooltip or listeners.
		initializeButton(button_id, button);
		return button;
	}






	/**
	 * Works like the String version of addToolBarButton but builds a toggle button.
	 */
	protected JToggleButton addToolBarToggleButton(String button_id)
	{
		ImageIcon icon=registry.getImageIcon(button_id+"."+"ICON");
		if(icon==null)
			icon=AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");
   		iToggleButton button=new iToggleButton(icon);
		add(button);
		initializeButton(button_id, button);
		return button;
	}






	/**
	 * Copies a menu bar item. Checkbox and radio items become toggle buttons that start in the
	 * item's selected state, and all other items become plain buttons. If neither the item nor the
	 * fallback lookup gives an icon, the item's text becomes the label. The enabled state is
	 * copied at creation.
	 */
	@SuppressWarnings("deprecation")
	public AbstractButton addToolBarButton(final JMenuItem menubarItem)
    {
    	final JMenuItem menubarItemF=menubarItem;
    	final String button_id=menubarItem.getActionCommand();
		Icon icon=menubarItem.getIcon();
		if(icon==null)
			icon=AIFImageIcon.getImageIcon(this, null);

		AbstractButton button=null;
		String menuitem_name=null;
		menuitem_name=menubarItem.getText();

		if((menubarItem instanceof JCheckBoxMenuItem) || (menubarItem instanceof JRadioButtonMenuItem)) {
			if(icon!=null)
				button=new iToggleButton(icon);
			else
				button=new iToggleButton(menuitem_name);

			button.setSelected(menubarItem.isSelected());
		} else {
			if(icon!=null)
				button=new iButton(icon);
			else
				button=new iButton(menuitem_name);
		}

		add(button);
		button.setEnabled(menubarItem.isEnabled());

    	// A registry tip wins, and an empty or missing one falls back to the menu item's text.
    	String tooltip=registry.getString(button_id+"."+"TIP", "");
    	if(tooltip==null || tooltip.length()<=0)
    		tooltip=menubarItem.getText();
    	button.setToolTipText(tooltip);
    	button.setMargin(new Insets(2,2,2,2));
		button.setActionCommand(button_id);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Passes the click to the menu item, so the item's own listeners and toggle state
				// drive the action.
				menubarItemF.doClick();
			}
		});	  	
		button.addActionListener(application);
		button.addMouseListener(listener);
		application.registerSelectionListener(button_id, registry, button);
		return button;
    }





    /**
     * Sets up the button only when the desktop authenticator allows button_id, and otherwise
     * returns without changing it. Each click reaches both the anonymous listener, which calls
     * performAction with the button's command, and the application itself as a listener.
     */
    protected void initializeButton(final String button_id, AbstractButton button)
    {
		AIFDesktop desktop=application.getDesktop();
		boolean action_authorized=desktop.getAuthenticator().isActionAuthorized(button_id);
		if (!action_authorized)
			return;

    	String button_name=registry.getString(button_id+"."+"NAME");

    	button.setToolTipText(registry.getString(button_id+"."+"TIP", null));
    	button.setMargin(new Insets(2,2,2,2));
		button.setActionCommand(button_id);
		button.setName(button_name);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				AbstractButton button=(AbstractButton)e.getSource();
				application.performAction(button.getActionCommand());
			}
		});	  	
		button.addActionListener(application);
		button.addMouseListener(listener);
		application.registerSelectionListener(button_id, registry, button);
    }



    /**
     * Both press and release are checked because platforms raise the popup trigger on different
     * ones.
     */
    private class ToolBarMouseListener extends MouseAdapter
    {
    	public void mousePressed(MouseEvent e)
    	{
    		displayPopup(e);
    	}
    	public void mouseReleased(MouseEvent e)
    	{
    		displayPopup(e);
    	}
    	public void displayPopup(MouseEvent e)
    	{
			// An empty or missing toolbarPopupMenu key turns the popup off entirely.
			String popupMenuClassName=registry.getString("toolbarPopupMenu", "");
			if(popupMenuClassName==null || popupMenuClassName.length()==0)
				return;

    		if(e.isPopupTrigger())
    		{
    			try
    			{
    				// get current application
   					AbstractAIFUIApplication app=application.getDesktop().getCurrentApplication();

   					// check if customizable
   					if(((AbstractAIFUIApplicationToolBar)app.getApplicationToolBar()).getToolBarCustomizable()==false)
   						return;

   					Component panel=e.getComponent();

					try
					{
						// The popup class is built from its configured name with the current
						// application and the clicked component as arguments; any failure is
						// printed and no menu is shown.
						JPopupMenu pm=(JPopupMenu)Instancer.newInstanceEx(popupMenuClassName, new Object[] { app, panel });
						pm.show((Component)e.getSource(), e.getX(), e.getY());
					}
					catch (Exception ex) { ex.printStackTrace(); }
    			}
    			catch (Exception ex) { ex.printStackTrace(); }
    		}
    	}
    }

	/**
	 * Scans only the direct children for a button whose action command equals process_id, and
	 * returns null when none matches. A null process_id throws as soon as a button is reached.
	 */
	public AbstractButton findButton(String process_id)
	{
		AbstractButton ret=null;
		Component children[]=this.getComponents();
		for(int i=0; i<children.length; i++)
		{
			Component c=children[i];
			if(!(c instanceof AbstractButton))
				continue;
			AbstractButton b=(AbstractButton)c;
			String action_cmd=b.getActionCommand();
			if(process_id.equals(action_cmd))
				return b;
		}
		return ret;
	}

    /**
     * Does nothing unless the authenticator reports restricted mode.
     */
    public void reconfigureIfInRestrictedMode()
    {
		AIFDesktop desk=application.getDesktop();
		boolean in_restr_mode=desk.getAuthenticator().isRestrictedMode();

		if(in_restr_mode)
		{
			// make sure no two separators follow each other...
			// find first unnecessary separator and delete it, then
			// start all over until no change occurs anymore
			boolean changed;
			while(true)
			{
				changed=false;
				int comp_count=getComponentCount();
				for(int i=0; i<comp_count; i++)
				{
					// Example: button, separator, separator, separator, button needs two passes
					// that each remove one separator, plus a final pass that finds nothing.
					if(getComponent(i) instanceof JSeparator && (i+1<comp_count) && getComponent(i+1) instanceof JSeparator)
					{
						remove(getComponent(i+1));
						changed=true;
						// The loop stops here because the removal shifts indices and shrinks the
						// count, so the outer loop rescans from the start.
						break;
					}
				}
				if(!changed)
					break;	// while
			}
		}
    }


	/**
	 * Returns null without touching the UI when the session is absent, reports notification
	 * disabled, or throws. Otherwise it adds the three-icon button to the desktop status area
	 * rather than to this bar, subscribes it to the session's refresh events, and hides it when
	 * isRefreshNotifyEnabled(true) is false. Errors after the button is created are swallowed, and
	 * the button is still returned.
	 */
	public JButton addRefreshNotifyButton()
	{
		boolean notifyEnabled=false;
		AbstractAIFSession session=null;
		try{
			session=application.getSession();
			if(session!=null) 
				notifyEnabled=session.isRefreshNotifyEnabled(false);
		}catch(Exception e){
			notifyEnabled=false;
		}
		if(notifyEnabled==false)
			return null;

		Registry reg=application.getRegistry();
		ImageIcon notifyNone=reg.getImageIcon("refreshNotifyActionNoneEvents.ICON");
		if(notifyNone==null)
			notifyNone=AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");
		ImageIcon notifyNew=reg.getImageIcon("refreshNotifyActionNewEvents.ICON");
		if(notifyNew==null)
			notifyNew=AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");
		ImageIcon notifyWaiting=reg.getImageIcon("refreshNotifyActionWaitingEvents.ICON");
		if(notifyWaiting==null)
			notifyWaiting=AIFImageIcon.getImageIcon(this, "images/defaultaction.gif");
		// The button starts with the no-events icon.
		RefreshNotifyButton button =new RefreshNotifyButton(notifyNone, notifyNew, notifyWaiting);
		try{
			AIFDesktop desktop=application.getDesktop();
			if(desktop!=null) desktop.getStatusArea().add(button);
			// Goes through the same authorization and wiring path as registry buttons, under the
			// id refreshNotifyAction.
			initializeButton("refreshNotifyAction", button);	
			session.addRefreshNotifyListener((PropertyChangeListener)button);
			if(!session.isRefreshNotifyEnabled(true)) button.setVisible(false);
		}catch(Exception e){}
		return button;
	}

	/**
	 Status-area button whose icon and visibility follow the refresh notification events.
	*/
	class RefreshNotifyButton extends iButton implements PropertyChangeListener
	{
		Icon noneEventIcon;
		Icon newEventIcon;
		Icon waitingEventIcon;
		
		public RefreshNotifyButton(Icon noEventIcon, Icon newEvIcon, Icon waitEvIcon)
		{
			super(noEventIcon);
			noneEventIcon=noEventIcon;
			newEventIcon=newEvIcon;
			waitingEventIcon=waitEvIcon;
		}
		/**
		 * Only the five exact property names do anything; any other name, including null or empty,
		 * leaves the button as it is. Three names switch the icon and two show or hide the button.
		 */
		public void propertyChange(PropertyChangeEvent event)
		{
			String eventName=event.getPropertyName();
			if(eventName==null || eventName.length()<=0) return;
			if(eventName.equals("Refresh Notify None"))
				this.setIcon(noneEventIcon);
			else if(eventName.equals("Refresh Notify New"))
				this.setIcon(newEventIcon);
			else if(eventName.equals("Refresh Notify Remaining"))
				this.setIcon(waitingEventIcon);
			else if(eventName.equals("Refresh Notify Is On"))
				this.setVisible(true);
			else if(eventName.equals("Refresh Notify Is Off"))
				this.setVisible(false);
			return;
		}


	}

}//public class AbstractAIFUIApplicationToolBar extends iToolBar
