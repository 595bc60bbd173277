/*
 * Embeds an ActiveX web browser control in this panel to show local HTML reports, and drives it
 * through an IWebBrowser2 wrapper. The constructor creates the IE container with a start address,
 * which IE navigates to once the control loads, wraps its embedded object as browser, and
 * registers this panel as a display-application listener on the desktop; close() hides the control
 * and removes that registration. The navigation, history and print methods call through browser
 * and swallow every exception, so a failed call leaves the view as it was without any message.
 * Status-text events from the control go to the desktop message line; the other DWebBrowserEvents2
 * callbacks do nothing.
 */
package com.velnerix.cme.cmereport;

import Shdocvw.DWebBrowserEvents2;
import Shdocvw.DWebBrowserEvents2_If;
import Shdocvw.IWebBrowser2;
import Shdocvw.OLECMDID;

import com.neva.AXContainer;
import com.neva.COMIDispatch;
import com.neva.COMIOleCommandTarget;
import com.neva.COMVariant;
import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.VerticalLayout;

import java.net.URL;

/**
* This class is the user interface to browse
* local html reports.
*/

public class CMEReportNevaWebBrowser extends CMEReportAbstractBrowser implements DWebBrowserEvents2_If, AIFDisplayApplicationListener
{
	public IE			ie;
	public IWebBrowser2	browser;

	public CMEReportNevaWebBrowser(AbstractAIFUIApplication application, String home)
	{
		super(application);
		setLayout(new VerticalLayout());
		ie = new IE(this, home);
		add("unbound.bind.center.center", ie);

		try
		{
			// If wrapping fails, browser stays null, and each later call on it throws a
			// NullPointerException that its own catch block swallows.
			browser = new IWebBrowser2(ie.GetEmbeddedObject());
		}
		catch (Exception ex)
		{
		}

		// Paired with the removal in close(); without that call the desktop keeps sending requests
		// to a closed browser.
		desktop.addDisplayApplicationListener(this);
	}

	public void goBack()
	{
		try
		{
			browser.GoBack();
		}
		catch (Exception ex)
		{
		}
	}

	public void goForward()
	{
		try
		{
			browser.GoForward();
		}
		catch (Exception ex)
		{
		}
	}

	public void home()
	{
		try
		{
			browser.GoHome();
		}
		catch (Exception ex)
		{
		}
	}

	public void setURL(String url)
	{
		try
		{
			browser.Navigate(url);
		}
		catch (Exception ex)
		{
		}
	}

	public void setURL(URL url)
	{
		try
		{
			// Only the path part of the URL is passed on, so the protocol, host and query are
			// dropped: file:/tmp/r/index.html becomes /tmp/r/index.html.
			setURL(url.getPath());
		}
		catch (Exception ex)
		{
		}
	}

	public void setVisible(boolean visible)
	{
			// Only the embedded control is shown or hidden; the panel's own visibility is not
			// changed here.
			ie.setVisible(visible);
	}

	public void print()
	{
		try
		{
			COMIDispatch idispatch = browser.GetDocument();
			COMIOleCommandTarget icommandtarget = new COMIOleCommandTarget();

			// The print command is sent only when the loaded document answers for
			// IOleCommandTarget; otherwise nothing is printed and no error is raised.
			if (idispatch.QueryInterface(icommandtarget).success())
			{
				int status[] = new int[1];
				icommandtarget.QueryStatus(null, OLECMDID.OLECMDID_PRINT, status);
				// Runs the print command with the default execution option, so the control decides
				// whether to show its print dialog.
				icommandtarget.Exec(null, OLECMDID.OLECMDID_PRINT, COMIOleCommandTarget.OLECMDEXECOPT_DODEFAULT, null, null);
			}
		}
		catch (Exception e)
		{
		}
	}

	public String getBrowserName()
	{
		return "IE V5.0";
	}

	/**
	* Display browser message status in desktop status bar
	*/
	public void StatusTextChange(String text)
	{
		// Called by the control whenever its status text changes.
		desktop.setMessage(text);
	}

	// DWebBrowserEvents2_If interface

	public void ProgressChange(int a, int b)
	{
	}

	public void CommandStateChange(int a, boolean b)
	{
	}

	public void DownloadBegin()
	{
	}

	public void DownloadComplete()
	{
	}

	public void TitleChange(String string)
	{
	}

	public void PropertyChange(String string)
	{
	}

	public void BeforeNavigate2(COMIDispatch idispatch, COMVariant variant, COMVariant variant1,
						COMVariant variant2, COMVariant variant3, COMVariant variant4, boolean[] vha)
	{
	}

	public void NewWindow2(COMIDispatch aidispatch[], boolean[] vha)
	{
	}

	public void NavigateComplete2(COMIDispatch idispatch, COMVariant variant)
	{
	}

	public void DocumentComplete(COMIDispatch idispatch, COMVariant variant)
	{
	}

	public void OnQuit()
	{
	}

	public void OnVisible(boolean flag)
	{
	}

	public void OnToolBar(boolean flag)
	{
	}

	public void OnMenuBar(boolean flag)
	{
	}

	public void OnStatusBar(boolean flag)
	{
	}

	public void OnFullScreen(boolean flag)
	{
	}

	public void OnTheaterMode(boolean flag)
	{
	}

	public void ClientToHostWindow(int aint[], int aint1[])
	{
	}

	public void WindowSetTop(int i)
	{
	}

	public void WindowSetLeft(int i)
	{
	}

	public void WindowSetWidth(int i)
	{
	}

	public void WindowSetHeight(int i)
	{
	}

	public void FileDownload(boolean[] vha)
	{
	}

	public void WindowClosing(boolean flag, boolean[] vha)
	{
	}

	public void WindowSetResizable(boolean flag)
	{
	}

	public void SetSecureLockIcon(int i)
	{
	}

	/**
	* Hide the browser and stop listening for display requests
	*/
	public void close()
	{
		ie.setVisible(false);
		desktop.removeDisplayApplicationListener(this);
	}

	/**
	* Event listener for display application
	* requests.
	*/
	public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent event)
	{
		Object sourceObject = event.getSource();
		String sourceClass = sourceObject.getClass().getName();
		// Requests are matched by class name, so any instance of the same application class counts
		// as a match.
		if (sourceClass.equals(application.getClass().getName()))
		{
			// do nothing for now
		}
	}

	/**
	* Inner class to create a browser instance
	*/
	class IE extends AXContainer
	{
		String initURL = "";
		public IE(Object parent, String url)
		{
			// Shell.Explorer.1 is the COM class of the Internet Explorer WebBrowser control; its
			// events go through a DWebBrowserEvents2 sink, with the outer browser, which
			// implements the matching callback interface, as parent.
			super("Shell.Explorer.1", new DWebBrowserEvents2(), parent);
			initURL = url;
		}

		protected void OnLoad()
		{
			// A null or empty start address leaves the control blank until setURL is called.
			if (initURL != null && initURL.length() != 0)
			{
				IWebBrowser2 iweb = new IWebBrowser2(GetEmbeddedObject());
				try
				{
					iweb.Navigate(initURL);
				}
				catch (Exception ex)
				{
				}
			}
		}
	}
}
