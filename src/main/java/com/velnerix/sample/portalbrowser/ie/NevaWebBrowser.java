/*
 * Embeds a web browser ActiveX control in a Swing panel and exposes back, forward, reload,
 * navigate and print by forwarding them to an IWebBrowser2 wrapper around the control's embedded
 * object. The constructor builds the inner IE container with the given URL or the registry home
 * page, adds it to the panel, wraps its embedded object and registers for desktop display events.
 * The container loads its start page in OnLoad. Status text goes to the desktop message, a
 * finished navigation updates the URL text of a portal browser panel, and display events show or
 * hide the container depending on which application is displayed.
 */
package com.velnerix.sample.portalbrowser.ie;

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
import com.velnerix.aif.DefaultAIFUIApplication;
import com.velnerix.aif.DefaultAIFUIApplicationPanel;
import com.velnerix.aif.portalbrowser.AbstractPortalBrowser;
import com.velnerix.aif.portalbrowser.PortalBrowserApplication;
import com.velnerix.aif.portalbrowser.PortalBrowserApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import javax.swing.JPanel;

/**
 * This class describes a web browser that uses a ActiveX component to browse a web site.
 *
 */
public class NevaWebBrowser extends AbstractPortalBrowser
        implements DWebBrowserEvents2_If, AIFDisplayApplicationListener {


  public IE ie;
  public IWebBrowser2 browser;


  /**
   * Constructor.
   *
   * @param   app AbstractAIFUIApplication
   * @param   url String
   */
  public NevaWebBrowser(AbstractAIFUIApplication app, String url) {

    super(app, url);

    this.setLayout(new VerticalLayout());

    // The registry is looked up even when a URL is given, but it is read only for the home page
    // fallback.
    Registry registry = Registry.getRegistry("com.velnerix.aif.portalbrowser.portalbrowser");
    if (url != null) {
      ie = new IE(this, this.url);
    } else {
      // With no URL the start page is the PortalBrowser.HOME string; if that is null or empty,
      // IE.OnLoad navigates nowhere.
      ie = new IE(this, registry.getString("PortalBrowser.HOME"));
    }
    // The constraint string is the one the VerticalLayout set above understands; it places the
    // control in the center.
    this.add("unbound.bind.center.center", ie);

    // The navigation and print methods all go through this wrapper, so it must be built before any
    // of them is called.
    browser = new IWebBrowser2(ie.GetEmbeddedObject());

    // Display events then reach AIFDisplayApplicationRequested, which controls the visibility of
    // the container.
    this.desktop.addDisplayApplicationListener(this);

  }


  /**
   * Constructor.
   *
   * @param   app AbstractAIFUIApplication
   */
  public NevaWebBrowser(AbstractAIFUIApplication app) {
    // A null URL makes the other constructor fall back to the registry home page.
    this(app, null);
  }


  /**
   * Navigates backward one item in the history list.
   */
  public void goBack() {
    // Any exception from the control is swallowed here and in the other commands, so callers get
    // no sign of failure.
    try {
      browser.GoBack();
    } catch (Exception ex) {
    }
  }


  /**
   * Navigates forward one item in the history list.
   */
  public void goForward() {
    try {
      browser.GoForward();
    } catch (Exception ex) {
    }
  }


  /**
   * Reloads the current web page.
   */
  public void reload() {
    try {
      browser.Refresh();
    } catch (Exception ex) {
    }
  }


  /**
   * Sets the current url.
   */
  public void setURL(String url) {
    try {
      browser.Navigate(url);
    } catch (Exception ex) {
    }
  }


  /**
   * Prints the current web page.
   */
  public void print() {
    try {
      // Printing goes through the document's command target, not through the browser wrapper
      // itself.
      COMIDispatch doc = browser.GetDocument();

      COMIOleCommandTarget target = new COMIOleCommandTarget();

      // Only when the document supports the command target interface is the print command issued;
      // otherwise nothing happens.
      if (doc.QueryInterface(target).success()) {
        int[] sta = new int[1];
        target.QueryStatus(null, OLECMDID.OLECMDID_PRINT, sta);

        // OLECMDEXECOPT_DODEFAULT lets the control pick its default print behaviour.
        target.Exec(null, OLECMDID.OLECMDID_PRINT,
                    COMIOleCommandTarget.OLECMDEXECOPT_DODEFAULT,
                    null, null);
      }
    } catch (Exception ex) {
    }
  }


  /**
   * Returns the name of the browser.
   *
   * @return A string that corresponds to the name of the browser.
   */
  public String getBrowserName() {
    return "IE V5.0";
  }


  // DWebBrowserEvents2_If Members
  public void StatusTextChange(String text) {
    // Status text from the control is shown as the desktop message.
    this.desktop.setMessage(text);
  }


  /**
   * Events with empty bodies are accepted and ignored; they exist to fulfil DWebBrowserEvents2_If.
   */
  public void ProgressChange(int progress,
                             int progressMax) {
  }


  public void CommandStateChange(int command,
                                 boolean enable) {
  }


  public void DownloadBegin() {
  }


  public void DownloadComplete() {
  }


  public void TitleChange(String text) {
  }


  public void PropertyChange(String text) {
  }


  public void BeforeNavigate2(COMIDispatch dispatch,
                              COMVariant url,
                              COMVariant flags,
                              COMVariant targetFrame,
                              COMVariant postData,
                              COMVariant headers,
                              boolean[] cancel) {
  }


  public void NewWindow2(COMIDispatch[] disp,
                         boolean[] cancel) {
  }


  public void NavigateComplete2(COMIDispatch dispatch,
                                COMVariant url) {
    // Only a PortalBrowserApplicationPanel has a URL field to update; any other panel is left
    // unchanged.
    JPanel panel = webApp.getApplicationPanel();
    if (panel instanceof PortalBrowserApplicationPanel) {
      PortalBrowserApplicationPanel browserPanel = (PortalBrowserApplicationPanel) panel;
      browserPanel.setURLText(url.asString());
    }
  }


  public void DocumentComplete(COMIDispatch dispatch,
                               COMVariant url) {
  }


  public void OnQuit() {
    System.out.println("quit");
  }


  public void OnVisible(boolean visible) {
  }


  public void OnToolBar(boolean toolBar) {
  }


  public void OnMenuBar(boolean menuBar) {
  }


  public void OnStatusBar(boolean statusBar) {
  }


  public void OnFullScreen(boolean fullScreen) {
  }


  public void OnTheaterMode(boolean theaterMode) {
  }


  public void ClientToHostWindow(int[] cx, int[] cy) {
  }


  public void WindowSetTop(int top) {
  }


  public void WindowSetLeft(int left) {
  }


  public void WindowSetWidth(int width) {
  }


  public void WindowSetHeight(int height) {
  }


  public void FileDownload(boolean[] cancel) {
  }


  public void SetSecureLockIcon(int securityLevel) {
  }


  public void WindowClosing(boolean isChildWindow, boolean[] cancelDefault) {
  }


  public void WindowSetResizable(boolean resizable) {
  }


  /**
   * Closes Browser Session
   */
  public void close() {
    // The container is only hidden; the control and its page stay in place.
    ie.setVisible(false);
  }


  /**
   * An AIFDisplayApplicationEvent was fired; shows or hides the browser
   * depending on the application that is displayed.
   */
  public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent evt) {
    // Example: a PortalBrowserApplication shows the control; a DefaultAIFUIApplication shows it
    // only if its panel has a browser panel and hides it otherwise; any other source hides it.
    Object source = evt.getSource();
    if (source instanceof PortalBrowserApplication) {
      ie.setVisible(true);
    } else if (source instanceof DefaultAIFUIApplication) {
      DefaultAIFUIApplication defApp = (DefaultAIFUIApplication) source;
      DefaultAIFUIApplicationPanel panel = (DefaultAIFUIApplicationPanel) defApp.getApplicationPanel();
      if (panel.getBrowserPanel() != null) {
        if (!ie.isVisible()) {
          ie.setVisible(true);
        }
      } else {
        ie.setVisible(false);
      }

    } else {
      ie.setVisible(false);
    }


  }


  //============================================================================
  // IE
  //============================================================================

  /**
   * This class describes a ActiveX frame.
   *
   */
  class IE extends AXContainer {


    /**
     * A null or empty value means no start page is loaded.
     */
    String initURL = "";


    /**
     * Constructor
     *
     * @param   parent Object
     * @param   url    String
     */
    public IE(Object parent, String url) {
      // The parent passed in is the NevaWebBrowser, which implements the event interface.
      super("Shell.Explorer.1", new DWebBrowserEvents2(), parent);
      this.initURL = url;
    }


    @Override
    protected void OnLoad() {
      // The start page is loaded once the control has loaded, using a fresh wrapper around the
      // embedded object.
      if (initURL != null && initURL.length() != 0) {
        IWebBrowser2 browser = new IWebBrowser2(GetEmbeddedObject());
        try {
          browser.Navigate(initURL);
        } catch (Exception ex) {

        }
      }
    }


  }
}
