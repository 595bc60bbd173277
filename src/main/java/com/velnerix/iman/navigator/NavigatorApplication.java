package com.velnerix.iman.navigator;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;

/**
 * The navigator application provides mappings to the navigator panel.
 */
public class NavigatorApplication extends AbstractIMANApplication {
	protected NavigatorApplicationPanel appPanel;

	/**
	 * Instantiates a new navigator application.
	 * 
	 * @param desktop
	 *            the desktop
	 * @exception Exception
	 *                the exception
	 */
	public NavigatorApplication(AIFDesktop desktop) throws Exception {
		super(desktop);

		// The cast assumes the base class created a NavigatorApplicationPanel; the panel is kept
		// for all delegating calls below.
		appPanel = (NavigatorApplicationPanel) getApplicationPanel();
	}

	public boolean open(InterfaceAIFComponent target) {
		// Always reports success, whatever the panel does with the target.
		appPanel.open(target);
		return true;
	}
	
	public AIFComponentContext[] getTargetContexts() {
		return appPanel.getTargetContexts();
	}

	public boolean close() throws Exception {
		// The panel is closed before the base application closes.
		appPanel.close();
		return super.close();
	}

	public void expand() {
		appPanel.expand();
	}

	public void expandBelow() {
		appPanel.expandBelow();
	}

	public void refresh() {
		appPanel.refresh();
	}

	public void initializeDisplay() {
		appPanel.initializeDisplay();
	}

	public void initialize() {
		// The no-argument form is the same as initializing with a null target.
		appPanel.initialize(null);
	}

	public void initialize(InterfaceAIFComponent target) {
		appPanel.initialize(target);
	}

	/**
	 * Indicates that printing is supported.
	 * 
	 * @see com.velnerix.iman.common.AbstractIMANApplication#isPrintSupported()
	 */
	public boolean isPrintSupported() {
		return true;
	}

	/**
	 * Prints the contents of the panel.
	 * 
	 * @param showPageSetup
	 *            Display page setup dialog
	 * @see com.velnerix.iman.common.AbstractIMANApplication#print(boolean)
	 */
	public void print(boolean showPageSetup) {
		// The application's desktop is passed along with the page-setup flag.
		appPanel.print(showPageSetup, getDesktop());
	}
	
	public void selectComponents(InterfaceAIFComponent[] comps)throws Exception
	{
		appPanel.selectComponents(comps);
	}
}
