package com.velnerix.iman.common.acl;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class creates a popup button for editing the ACL. When the button is 
 * pushed, a window will pop up. The location of the pop window can be set by 
 * giving the coordinates of the absolute origin, the left-top corner of the 
 * popup window. By specifying the button of mouse, you can choose where the 
 * window will appear relative to the button. If there are no location 
 * specifications, the default location of the pop up window is exactly 
 * beneath the region of the pushed button.
 */
public class ACLPopupButton extends AbstractPopupButton
{
	// the comp for which the rights will be modified
	protected IMANComponent component = null;
	// the previous comp
	protected IMANComponent oldComp = null;
	/**
	 * This holds either an ACLPanel or the shared errorPanel, so it must be type-checked before
	 * casting.
	 */
	protected JPanel aclPanel;
	protected JPanel errorPanel;
	/**
	 *	Constructor with component, text and icon.
	 *	@param comp IMANComponent .
	 *	@param text String text to appear in the button.
	 *	@param icon ImageIcon to appear in the button.
	 */
	public ACLPopupButton(IMANComponent comp, String text, ImageIcon icon)
	{
		super(text,icon);
		component = comp;
		iniButton();
	}

	/**
	 *	Constructor with component and text.
	 *	@param comp IMANComponent .
	 *	@param text String text to appear in the button.
	 */
	public ACLPopupButton(IMANComponent comp, String text) {
		super(text);
		component = comp;
		iniButton();
	}

	/**
	 *	Constructor with component and icon.
	 *	@param comp IMANComponent .
	 *	@param icon ImageIcon to appear in the button.
	 */
	public ACLPopupButton(IMANComponent comp, ImageIcon icon) {
		super(icon);
		component = comp;
		iniButton();
	}

	/**
	 *	initial the button and window.
	 */
	private void iniButton()
	{
		Registry r = Registry.getRegistry(this);
		// init errorPanel
		errorPanel = new JPanel(new HorizontalLayout());
		errorPanel.add("left.nobind.center.center",
				new JLabel(r.getString("notValidSelection")));
	}
	/**
	 *	Initialize and layout the pop window. It is invoked only the first time 
	 *	the popup button is pushed.
	 */
	public void initPopupWindow() 
	{
		Registry r = Registry.getRegistry(this);
		
		if(component==null)
		{
			aclPanel = errorPanel;
		}
		else
		{	
			// The fixed 595x70 viewport applies only to this first panel. Panels rebuilt in postUp
			// keep the default size.
			aclPanel = new ACLPanel(this.component);
			((ACLPanel)aclPanel).setTableViewportSize(595, 70);
		}		
			
		getPanel().add(BorderLayout.CENTER,aclPanel);
		oldComp = component;
		// title
		setPopupTitle(r.getString("aclButton"));
	}

	/**
	 *	Set the component to be operated on.
	 *	@param comp IMANComponent.
	 */
	public void setComponent(IMANComponent comp) 
	{
		// This only stores the component. The panel is rebuilt on the next postUp.
		component = comp;
	}
	
	/**
	 *	This function will be called before the popup window shows up.
	 *	Excpet for the first time popup call, nothing will be done by this 
	 *	user-defined method. But for the later popup calls, this method will 
	 *	detect whether the component is changed or not. If it is changed, 
	 *	then it will create the new panel for the changed component to popup  
	 *	the corresponding information.
	 */
	public void postUp()
	{
		super.postUp();

		// Identity comparison. oldComp is set when the first panel is built, so the panel is
		// rebuilt only when the component changes. A null component while oldComp is still null keeps the current
		// panel.
		if(oldComp != component) 
		{
			JPanel panel = getPanel();
			panel.remove(aclPanel);
			if(component != null)
				aclPanel = new ACLPanel(component);
			else
				aclPanel = errorPanel; 
			panel.add(BorderLayout.CENTER,aclPanel);
			oldComp = component;
		}
	}
	
	public void setReadWriteFlag(boolean isRead)
	{
		// Has no effect while the error panel is shown. Panels rebuilt in postUp do not keep an
		// earlier read-write setting.
		if(aclPanel instanceof ACLPanel)
			((ACLPanel)aclPanel).setReadWrite(isRead);
	}
}
