/*
 * Hosts the Shell.Explorer.1 ActiveX browser control and drives it through IWebBrowser2, opening
 * the given start page when OnLoad runs.
 */
package com.velnerix.iman.form.gdt;

import Shdocvw.IWebBrowser2;

import com.neva.AXContainer;
import com.neva.COMException;

public class IExplorer extends AXContainer {

	private boolean isLoaded = false;
	private long timeout = 3000;
	private String initURL = "about:blank";

	public IExplorer(String initURL) {
		super("Shell.Explorer.1");
		this.setErrorPrintStream(System.err);
		this.initURL = initURL;
	}
	
	protected void OnLoad() {   
		//navigate to the initial page; the browser counts as loaded even if this fails
		try {
            navigate(initURL);
		} catch(Exception e) { e.printStackTrace();
		} finally {
            isLoaded = true;
		}
	}
	
	/**
	 * Polls every 200 ms while the browser is busy and, once 3000 ms have passed, calls Stop on
	 * each poll, so a page stuck loading is cancelled before the new URL loads; errors are printed
	 * and swallowed.
	 */
	public synchronized void navigate(String url) {
		IWebBrowser2 m_Browser = new IWebBrowser2(this.GetEmbeddedObject());
		try {
			long start = System.currentTimeMillis();
			while(m_Browser.GetBusy()) {
				if( (System.currentTimeMillis() - start) > timeout )
					m_Browser.Stop();
				Thread.sleep(200);
			}
			m_Browser.Navigate(url);
		}
		catch(Exception ie) { ie.printStackTrace(); }
	}
    
	public boolean isBusy() throws COMException {
		// Reports busy until OnLoad has run, so the refresher does not navigate a control that has
		// not loaded.
		if(!this.isLoaded)
			return true;
		IWebBrowser2 m_Browser = new IWebBrowser2(this.GetEmbeddedObject());
		return m_Browser.GetBusy();
	}
			    	
}
