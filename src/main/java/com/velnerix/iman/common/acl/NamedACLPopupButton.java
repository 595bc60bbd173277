/*
 * A popup button shows a NamedACLPanel for managing named ACLs, created when initPopupWindow runs.
 * The read-write flag is stored so it can be applied to the panel at creation. setReadWrite also
 * forwards the flag at once if the panel already exists. The workflow flag from the constructor
 * goes to every panel built.
 */
package com.velnerix.iman.common.acl;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

/**
 * NamedACLPopupButton is a AbstractPopupButton with NamedACLPanel. It is used to manager ACL
 */
public class NamedACLPopupButton extends AbstractPopupButton 
{
	private Registry registry;
	private NamedACLPanel popupPanel;
	private IMANSession session;
	private boolean readWritable = true;
	private boolean bWorkflowACL = false;
	
	public NamedACLPopupButton( IMANSession newSession)
	{
		session = newSession;
		registry = Registry.getRegistry(this);
		setHorizontalTextPosition(AbstractButton.LEFT);
		setHorizontalAlignment   (AbstractButton.RIGHT);
		setIcon                  (registry.getImageIcon("nameACL.ICON"));
		setSuggestedVerticalAlignment(SwingConstants.TOP);
		setSuggestedHorizontalAlignment(1);		
		setToolTipText           (registry.getString("nameACLPopupButton.TIP"));
	}
	public NamedACLPopupButton( IMANSession newSession, boolean bWorkflow)
	{
		session = newSession;
		bWorkflowACL = bWorkflow;
		registry = Registry.getRegistry(this);
		setHorizontalTextPosition(AbstractButton.LEFT);
		setHorizontalAlignment   (AbstractButton.RIGHT);
		setIcon                  (registry.getImageIcon("nameACL.ICON"));
		setSuggestedVerticalAlignment(SwingConstants.TOP);
		setSuggestedHorizontalAlignment(1);		
		setToolTipText           (registry.getString("nameACLPopupButton.TIP"));
	}
  	/**
  	 * This can be called before the popup exists, because the value is kept in readWritable and
  	 * applied in initPopupWindow.
  	 */
  	public void setReadWrite(boolean newReadWrite)
  	{
  		readWritable = newReadWrite;
  		if(popupPanel != null)
  			popupPanel.setReadWrite(newReadWrite);
  	}
	public void initPopupWindow()
	{
	    // Each call builds a new panel using the stored session, workflow flag and read-write
	    // flag, then adds it to the popup's panel.
	    popupPanel = new NamedACLPanel(session,bWorkflowACL);
		popupPanel.setReadWrite  (readWritable);
		popupPanel.setTableViewportSize(560,70);
		getPanel().add(popupPanel);
		setPopupTitle(registry.getString("nameACL.TITLE"),true,false);
		
	}
	
}
