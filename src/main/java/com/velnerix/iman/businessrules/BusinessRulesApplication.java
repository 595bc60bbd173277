package com.velnerix.iman.businessrules;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

/**
 * Application class for the Business Rules Application.
 */
public class BusinessRulesApplication extends AbstractIMANAdminApplication {

protected BusinessRulesApplicationPanel appPanel;

	/**
	 * Creates a new BusinessRulesApplication with given desktop
	 * @param	desktop Instance of AIFDesktop.
	 * @exception	Exception Thrown on error
	 */
	public BusinessRulesApplication(AIFDesktop desktop) throws Exception {
		super(desktop);
		appPanel = (BusinessRulesApplicationPanel) getApplicationPanel();

		// Editing is allowed only with DBA privilege; this is checked again on every session
		// change.
		appPanel.setReadOnlyFlag(!isDBAPrivileged());
	}

	/** 
	 *  Opening a component is not handled by this application.
	 * 
	 * 	@return always true.
	 **/
	public boolean open(InterfaceAIFComponent target) {
		// Returns true without opening anything; the target is ignored.
		return (true);
	}

	/** 
	 *  Get the valid Contexts for the application.
	 *
	 *  @return null indicating this application has no valid contexts.
	 **/
	public AIFComponentContext[] getTargetContexts() {
		return null;
	}

	/** 
	 *  Closes the application and all data related to it.  Alerts the panel so
	 * 	it can clean up.
	 * 
	 * 	@return true if close is successful, false if unable to close;
	 **/
	public boolean close() throws Exception {
		// The panel is closed before the superclass, even if super.close() then returns false.
		appPanel.close();
		return (super.close());
	}

	/**
	 *	Overrides expand, because this does not use multiLevel views - it is
		a flat, all-inclusive view.
	 */
	public void expand() {
	}

	/**
	 *	Overrides expandBelow, because this does not use multiLevel views - it is
		a flat, all-inclusive view.
	 */
	public	void	expandBelow() {
	}

   /** 
    *  Refresh is not handled at the application level.
    **/
   public void refresh() {
   }

	/** 
	 *  Calls the Panels initializeDisplay() method.
	 **/
	public void		initializeDisplay() {
		appPanel.initializeDisplay();
	}
	
	   /** 
    *  Initializes the panel without a target component.
    **/
   public void initialize() {
      // Passes null, so the panel must accept a missing target.
      appPanel.initialize(null);
   }

	public void initialize(InterfaceAIFComponent target) {
		appPanel.initialize(target);
	}

   /**
    *  Method print
    *
    *  @param print 
    */
   public void print(boolean print) {
   }

   /**
    *  Method is PrintSupported
    *
    *  @returns boolean
    */
   public boolean isPrintSupported() {
      return false;
   }

	/** 
	 *  Session changed on the desktop. Notify the panel to limit editing ability.
	 * 
	 * @param sce Session Changed Event
	 **/
	public void	sessionChanged(SessionChangedEvent sce) {
		// The read-only state is recomputed after the superclass has handled the change.
		super.sessionChanged(sce);
		appPanel.setReadOnlyFlag(!isDBAPrivileged());
	}
}
