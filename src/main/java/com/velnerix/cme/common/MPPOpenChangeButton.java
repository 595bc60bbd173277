package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.genericselection.GenericSelectionButton;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
 * Selection button whose popup is an MPPOpenChangePanel. Both constructors share the same icon and
 * tooltip.
 */
public class MPPOpenChangeButton extends GenericSelectionButton
{
	private Registry registry = 
		Registry.getRegistry( "com.velnerix.cme.common.common" );
	
	/**
     * Constructs an Instance of the MPPOpenChangeButton.
     *
     * @param   app The application whose session is used by the panel.
	 */
	public MPPOpenChangeButton( AbstractAIFUIApplication app ) 
	{
		super(app, new MPPOpenChangePanel((IMANSession)app.getSession()));
		initializeButton();
	}
	
	public MPPOpenChangeButton( IMANSession session ) 
	{
		super(session, new MPPOpenChangePanel(session));
		initializeButton();
	}
    
	/**
	 * Sets up the default UI for the popup window.
	 */
    public void initPopupWindow() 
    {
    	super.initPopupWindow();
        
        // The title is set after the superclass has built the popup window.
        setPopupTitle( registry.getString("ChangeOpen.TITLE") );    
	}
	
	private void initializeButton()
	{
		setIcon( registry.getImageIcon("ChangeOpen.ICON") );
		setToolTipText( registry.getString("ChangeOpen.TOOLTIP") );
	}
}
