/*
 * Runs the list-of-values administration application by handing display setup, initialization and
 * refresh to its ListOfValuesApplicationPanel, which each call obtains by casting
 * getApplicationPanel(). A session change reruns initialization.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

public class ListOfValuesApplication extends AbstractIMANAdminApplication{
	
	public ListOfValuesApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.AbstractIMANAdminApplication#initializeDisplay()
	 */
	public void initializeDisplay() {
		((ListOfValuesApplicationPanel) getApplicationPanel()).initializeDisplay();
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.AbstractIMANAdminApplication#initialize()
	 */
	public void initialize(){
		((ListOfValuesApplicationPanel) getApplicationPanel()).startInitializeOperation();
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.AbstractIMANAdminApplication#refresh()
	 */
	public void refresh(){
		((ListOfValuesApplicationPanel) getApplicationPanel()).refresh();
	}
	
	/**
	 * The superclass handles the session change first, so the panel's initialization runs after
	 * it.
	 */
	public void sessionChanged(SessionChangedEvent sce) {
		super.sessionChanged(sce);
		initialize();
	}
}
