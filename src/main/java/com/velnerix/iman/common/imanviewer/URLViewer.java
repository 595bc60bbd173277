/*
 * Shows the web page named by a form's "url" property in an embedded Internet Explorer ActiveX
 * control inside a Swing panel. setComponent queues a load operation on the session, but only when
 * the "useCOROJDK" registry setting is true. That operation reads the URL, builds a panel with an
 * address field, print and reload buttons and the browser, and installs it as the viewer's view
 * panel. If the build fails, it falls back to the generic view panel. Afterwards, session
 * property-change events and the browser's NavigateComplete2 callback keep the browser and address
 * field current. A component listener on this panel and every ancestor shows or hides the native
 * control, and closeSignaled tears everything down.
 */
package com.velnerix.iman.common.imanviewer;

import Shdocvw.DWebBrowserEvents2;
import Shdocvw.DWebBrowserEvents2_If;
import Shdocvw.IWebBrowser2;
import Shdocvw.OLECMDID;

import com.neva.AXContainer;
import com.neva.COMIDispatch;
import com.neva.COMIOleCommandTarget;
import com.neva.COMVariant;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class URLViewer extends AbstractViewPanel implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener
{
	/**
	 * Stays null until loadPortalBrowserPanel runs, so every handler that touches it checks for
	 * null first.
	 */
	protected NevaBrowser browserPanel = null;
	protected JTextField urlTextField;
	/**
	 * Assigned as a side effect of constructing NevaBrowser; removeNotify and
	 * NevaBrowser.setVisible test it before touching the native control.
	 */
	protected IE ie;
        /**
         * Used to queue the load, set status text and receive component events; it comes from the
         * viewer's application or, failing that, from the current desktop frame.
         */
        protected AbstractAIFSession session = null;

	/**
	 * Set by setComponent; getURL reads its "url" property and processComponentEvents matches
	 * events against it by identity.
	 */
	private IMANComponentForm formComponent = null;
	private Registry registry = null;

	public URLViewer(ViewerPanel viewer)
	{
		super(viewer);
                setLayout(new BorderLayout());
		registry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
                // An IMANViewerPanel supplies its application's session directly; any other viewer
                // takes the session of the current application on the desktop frame.
                if(viewer instanceof IMANViewerPanel)
                        session = ((IMANViewerPanel)viewer).getApplication().getSession();
                else
                {
                        Frame frame = Utilities.getCurrentFrame();
                        if(frame instanceof AIFDesktop)
                                session = ((AIFDesktop)frame).getCurrentApplication().getSession();
                }
                // Registers for session component events so that processComponentEvents can follow
                // URL edits; closeSignaled removes this registration.
                session.addAIFComponentEventListener(this);
	}

	public void setComponent(Object component)
	{
		// When the setting is anything other than "true", nothing is loaded and the viewer is left
		// as it was.
		if(isCOROJDKInstalled())
		{
			formComponent = (IMANComponentForm) component;
			URLViewerLoadOperation operation = new URLViewerLoadOperation(formComponent);
			// The work runs later in executeOperation, when the session runs its queued operation,
			// not on this call.
			session.queueOperation(operation);
		}
	}

	public class URLViewerLoadOperation extends AbstractAIFOperation
	{
		public URLViewerLoadOperation(IMANComponentForm form)
		{
		}

		public void executeOperation()
		{
                        // Only when this flag is true does a failure also open the URL in a
                        // separate shell browser before the generic panel is shown.
                        boolean isExpertFlag                 = false;
                        if (com.velnerix.util.ExpressPreferenceCheck.getInstance().isExpressUser())
                            isExpertFlag = true;

			session.setStatus(registry.getString("downloadingViewData"));

			try
			{
				getViewer().setLoadingDisplay();
				String url = getURL();
				// Building the panel also creates the ActiveX control, so a failure anywhere from
				// here on lands in one of the catch blocks below.
				JPanel portalBrowserPanel = loadPortalBrowserPanel(url);
				add("Center", portalBrowserPanel);
				getViewer().setViewPanel(URLViewer.this);
			}
			catch(Exception ex)
			{
				if(isExpertFlag)
					openInBrowserWindow(getURL());
				getViewer().setGenericViewPanel();
			}
                        catch(UnsatisfiedLinkError ul)
                        {
				// UnsatisfiedLinkError and NoClassDefFoundError are Errors, so catch(Exception)
				// does not take them; these blocks repeat the same fallback when a native library
				// or class the control needs is missing.
				if(isExpertFlag)
					openInBrowserWindow(getURL());
				getViewer().setGenericViewPanel();
                        }catch(NoClassDefFoundError ncdf)
                        {
				if(isExpertFlag)
					openInBrowserWindow(getURL());
				getViewer().setGenericViewPanel();
                        }
			// Runs after the success path and after each handled failure, clearing the status set
			// at the start.
			session.setStatus(null);
		}
	}

	protected String getURL()
	{
		// Returns the empty string when the form has no "url" property or reading it throws
		// IMANException; IE.OnLoad then skips navigation.
		String retValue = "";
		try
		{
			IMANProperty prop = formComponent.getFormIMANProperty("url");
			if(prop != null)
			{
				retValue = prop.getStringValue();
					}
		}
		catch(IMANException ex)
		{
			retValue = "";
		}
		return retValue;
	}


	private JPanel loadPortalBrowserPanel(String url)
	{
		// Constructing NevaBrowser also assigns the outer ie field.
		browserPanel = new NevaBrowser(this, url);
		// Icons and tooltips come from the portal browser's registry, not this viewer's registry.
		Registry reg = Registry.getRegistry("com.velnerix.aif.portalbrowser.portalbrowser");
		JPanel south = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
		urlTextField = new JTextField(40);
											  
		JButton reload = new JButton(reg.getImageIcon("reload.ICON"));
		reload.setMargin(new Insets(0,0,0,0));
					reload.setToolTipText(reg.getString("reload.TIP"));
		reload.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browserPanel.reload();
			}
		});

		JButton print = new JButton(reg.getImageIcon("print.ICON"));
		print.setMargin(new Insets(0,0,0,0));
		print.setToolTipText(reg.getString("print.TIP"));
		print.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				browserPanel.print();
			}
		});

		// The address field sits on the left, while print and reload are pinned right without
		// stretching.
		south.add("left", urlTextField);
		south.add("right.nobind", print);
		south.add("right.nobind", reload);
		JPanel everything = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		everything.add("top.bind.left.center", south);
		everything.add("top.bind.center.center", new Separator());
		everything.add("unbound.bind.left.top", browserPanel);
		urlTextField.setText(url);
		// The field only displays the address; setURLText updates it after navigations and URL
		// edits.
		urlTextField.setEnabled(false);
		return everything;
	}

	public void setURLText(String text)
	{
		// May be called before loadPortalBrowserPanel has built the field, for example from
		// processComponentEvents, so it returns quietly then.
		if(urlTextField == null)
			return;

        urlTextField.setText(text);
	}

	public void addNotify()
	{
		super.addNotify();
		// Each time the panel joins a hierarchy, the browser is resized and listeners are
		// attached; removeNotify detaches them, keeping the pair balanced.
		resizeViewer();
		addListeners();
	}

	/**
	 * Hides the browser once the IE control exists. The listeners are detached here and added
	 * again by addNotify.
	 */
	public void removeNotify()
	{
		if(ie != null)
			browserPanel.setVisible(false);
		// Runs before super.removeNotify, while getParent still returns the old parent, because
		// removeListeners walks that parent chain.
		removeListeners();
		super.removeNotify();
	}

	/**
	 * One shared handler is registered on this panel and every ancestor, so a show or hide
	 * anywhere up the chain reaches the browser.
	 */
	ComponentAdapter componentEventHandler = new ComponentAdapter()
	{
		public void componentShown(ComponentEvent e)
		{
			if (browserPanel == null)
				return;
			try
			{
				// The browser is visible only when the parent is showing and this URLViewer is
				// still the viewer's current view panel; any exception, such as a null parent,
				// hides it.
				if(URLViewer.this.getParent().isShowing() &&
				   getViewer().getViewPanel() instanceof URLViewer)
					browserPanel.setVisible(true);
				else
					browserPanel.setVisible(false);
			}
			catch (Exception exception)
			{
				browserPanel.setVisible(false);
			}
		}

		public void componentHidden(ComponentEvent e)
		{
			if (browserPanel == null)
				return;
			browserPanel.setVisible(false);
		}
	};

	private void resizeViewer()
	{
		if (browserPanel != null)
		{
			// Copies this panel's preferred size to the browser, then matches its visibility to
			// whether the parent is showing.
			browserPanel.setPreferredSize(getPreferredSize());
			if(getParent().isShowing())
				browserPanel.setVisible(true);
			else
				browserPanel.setVisible(false);
		}
	}

	/**
		* Adds the listener to the component for the event handling of browser
		*/
	private void addListeners()
	{
		addComponentListener(componentEventHandler);

		Container parent = getParent();
		// Walks up to the top-level container, adding the same handler at each level.
		while (parent != null)
		{
			parent.addComponentListener(componentEventHandler);
			parent = parent.getParent();
		}
	}

	/**
		* Removes the listener from the component
		*/
	private void removeListeners()
	{
		Container parent = getParent();
		// With no parent, nothing is removed, not even the handler on this panel itself.
		if (parent != null)
		{
			removeComponentListener(componentEventHandler);

			while (parent != null)
			{
				parent.removeComponentListener(componentEventHandler);
				parent = parent.getParent();
			}
		}
	}

	private boolean isCOROJDKInstalled()
	{
		boolean installedJDK = false;

		Registry regAIFCOM = Registry.getRegistry("com.velnerix.aif.aif");
		// A missing key counts as "false", and the comparison below ignores case.
		String useCOROJDK = regAIFCOM.getString("useCOROJDK","false");

		if( useCOROJDK.equalsIgnoreCase("true") )
		{
			installedJDK = true;
		}

		return(installedJDK);
	}

	private void openInBrowserWindow(String url)
	{
		// Hands the URL to the shell as text/html with an .html extension, then pauses the calling
		// operation thread for two seconds.
		AIFShell browser = new AIFShell("text/html", url);
		browser.setFileExtension(".html");
		browser.start();
		try
		{
			Thread.sleep(2000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void closeSignaled()
	{
		// Guarded so that closing before any load succeeded only unregisters from the session.
		if (browserPanel != null)
		{
			browserPanel.setVisible(false);
			removeListeners();
			browserPanel.close();
		}
		if(session != null)
			session.removeAIFComponentEventListener(this);
	}

	/**
	 * Example: a batch holding a property-change event for the form, which is also the viewer's
	 * target, listing "url" as changed, sets urlChanged; however many such events arrive, the
	 * browser navigates only once, after the loop.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		int loop = 0;
		boolean urlChanged = false;
		
		for(loop = 0; loop < events.length; loop++)
		{
			// The cast happens before the event-type test, so every event's component must be an
			// IMANComponent.
			IMANComponent component = (IMANComponent)events[loop].getComponent();
			
			if (!(events[loop] instanceof AIFComponentPropertyChangeEvent))
				continue;
				
			AIFComponentPropertyChangeEvent event = (AIFComponentPropertyChangeEvent)events[loop];
			
			// Events for other components, or for this form once the viewer targets something
			// else, are skipped.
			if(!((component == formComponent) && (getViewer().getTargetComponent() == component)))
				continue;
				
			String[] properties = event.getChangedProperties();
			
			if(properties == null || properties.length <= 0)
				continue;
			
			for(int iLoop = 0; iLoop < properties.length; iLoop++)
			{
				if(!properties[iLoop].equals("url"))
					continue;
					
				if(event.isChangedProperty(properties[iLoop]))
				{
					urlChanged = true;
					// Leaves only the inner loop. Later events are still checked but cannot clear
					// urlChanged.
					break;
				}
			}
		}
		
		if(urlChanged)
		{
			// The URL is re-read from the form instead of being taken from the event.
			String url = getURL();
			setURLText(url);
			if (browserPanel != null)
				browserPanel.setURL(url);
		}
	}

	/**
	 * Hosts the IE control and receives its DWebBrowserEvents2 callbacks, driving it through an
	 * IWebBrowser2 wrapper.
	 */
	private class NevaBrowser extends JPanel implements DWebBrowserEvents2_If
	{
		public IWebBrowser2 browser;
		public AIFDesktop desktop = null;

		public AbstractViewPanel vPanel = null;
		public NevaBrowser(AbstractViewPanel vPanel, String url)
		{
			super(new VerticalLayout());
			this.vPanel = vPanel;
			ie = new IE(this, url);
			add("unbound.bind.center.center", ie);
			// The wrapper is built from the control's embedded object right after the control is
			// added.
			browser = new IWebBrowser2(ie.GetEmbeddedObject());
		}

		public void reload()
		{
			try
			{
				browser.Refresh();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		public void setURL(String url)
		{
			 try
			 {
				 browser.Navigate(url);
			 }
			 catch(Exception e)
			 {
				 // Navigation errors are printed only when the "nevaieviewer" debug flag is on;
				 // otherwise they are silent.
				 if(Debug.isOn("nevaieviewer"))
				 {
				   e.printStackTrace();
				 }
			 }
		 }

		public void print()
		{
			try
			{
				// The print command is sent only when the document answers the IOleCommandTarget
				// query; otherwise nothing happens.
				COMIDispatch cd = browser.GetDocument();
				COMIOleCommandTarget target = new COMIOleCommandTarget();
				//checks if it support the command
				if(cd.QueryInterface(target).success())
				{
					int[] pcmdf = new int[1];
					target.QueryStatus(null, OLECMDID.OLECMDID_PRINT, pcmdf);
					//"prints"
					target.Exec(null, OLECMDID.OLECMDID_PRINT, COMIOleCommandTarget.OLECMDEXECOPT_DODEFAULT, null, null);
				}
			}
			catch (Exception e)
			{
				if(Debug.isOn("nevaieviewer"))
				{
				  e.printStackTrace();
				}
			}
		}

		public String getBrowserName()
		{
			return "IE V5.0";
		}

		public void close()
		{
			setVisible(false);
		}

		public void setVisible(boolean flag)
		{
			// Hiding or showing this panel also toggles the native control, so every visibility
			// path in the outer class reaches it.
			super.setVisible(flag);
			if(ie != null)
				ie.setVisible(flag);
		}

		// DWebBrowserEvents2_If callbacks for messages, status, progress, ...
		public void DownloadBegin()
		{
		}

		public void DownloadComplete()
		{
		}

		public void TitleChange(String title)
		{
		}

		public void StatusTextChange(String text)
		{
				if(desktop != null)
					desktop.setMessage(text);
		}

		public void ProgressChange(int progress, int progressMax)
		{
		}

		public void CommandStateChange(int command, boolean enable)
		{
		}

		public void PropertyChange(String property)
		{
		}

		public void BeforeNavigate2(COMIDispatch cd, COMVariant url, COMVariant flags, COMVariant targetFrameName, COMVariant postData, COMVariant headers, boolean[] cancel)
		{
		}

		public void NewWindow2(COMIDispatch[] ppDisp, boolean[] cancel)
		{
		}

		/**
		 * Keeps the address field in step when links are followed inside the browser; vPanel is
		 * always the URLViewer that created this panel.
		 */
		public void NavigateComplete2(COMIDispatch dispatch, COMVariant url)
		{
			((URLViewer)vPanel).setURLText(url.asString());
		}

		public void DocumentComplete(COMIDispatch cd, COMVariant url)
		{
		}

		public void OnQuit()
		{
		}

		public void OnVisible(boolean visible)
		{
		}

		public void OnToolBar(boolean toolbar)
		{
		}

		public void OnMenuBar(boolean menubar)
		{
		}

		public void OnStatusBar(boolean statusbar)
		{
		}

		public void OnFullScreen(boolean fullscreen)
		{
		}

		public void OnTheaterMode(boolean theatermode)
		{
		}

		public void ClientToHostWindow(int[] cx, int[] cy)
		{
		}

		public void WindowSetTop(int top)
		{
		}

		public void WindowSetLeft(int left)
		{
		}

		public void WindowSetWidth(int width)
		{
		}

		public void WindowSetHeight(int height)
		{
		}

		public void FileDownload(boolean[] cancel)
		{
		}

		public void SetSecureLockIcon(int iconType)
		{
		}

		public void WindowClosing(boolean children, boolean[] cancel)
		{
		}

		public void WindowSetResizable(boolean resizable)
		{
		}
	}

	private class IE extends AXContainer
	{
		String initURL = "";

		public IE(Object parent, String initURL)
		{
			// Hosts the "Shell.Explorer.1" ActiveX control with a DWebBrowserEvents2 sink.
			super("Shell.Explorer.1", new DWebBrowserEvents2(), parent);
			this.initURL = initURL;
		}

		protected void OnLoad()
		{
			// Once the control loads, it navigates to the initial URL, skipping null or empty
			// values and ignoring navigation errors.
			if(initURL == null || initURL.length() == 0)
				return;
			IWebBrowser2 browser = new IWebBrowser2(GetEmbeddedObject());
			try
			{
				browser.Navigate(initURL);
			}
			catch(Exception e)
			{
				// suppress errors for bad initURL
			}
		}
	}
}
