package com.velnerix.aif.portalbrowser;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * The application panel for the PortalBrowser.
 * <p>
 *
 * @see PortalBrowserApplication
 */
public class PortalBrowserApplicationPanel extends JPanel {

	private AbstractAIFUIApplication application;
    private String url;
    private AbstractPortalBrowser browserPanel = null;
    /**
     * errorLabel is set whenever no browser was configured or its creation failed. Every button
     * handler checks errorLabel == null before using browserPanel.
     */
    private JLabel errorLabel = null;  
    
	protected JPanel controlPanel;
    protected Separator separator;
    private JTextField urlTextField;
    private JButton backButton, forwardButton;
	
    /**
    * Constructs a new <code>PortalBrowserApplicationPanel</code>
    * for the given <code>AIFUIApplication</code>.
    * The browser is initialized to the home address from the registry.
    * @param application an <code>AbstractAIFUIApplication</code> reference
    * for which this application panel belongs.
    */
    public PortalBrowserApplicationPanel(AbstractAIFUIApplication application) {
        
        // A null url makes initPanel show the registry's PortalBrowser.HOME address in the text
        // field.
        this(application, null);
    }

	/*******************************************************
    * Constructs a new <code>PortalBrowserApplicationPanel</code>
    * for the given <code>AIFUIApplication</code> and URL.
    * @param application an <code>AIFUIApplication</code> reference
    * for which this application panel belongs.
	* @param url the Url the browser will be initialized to
    */
    public PortalBrowserApplicationPanel(AbstractAIFUIApplication application, String url) {        
        super(new BorderLayout());
        this.application = application;
        this.url = url;
        // initPanel runs from the constructor, so application and url must already be assigned
        // here.
        initPanel();
    }
	
	/*******************************************************
    * Creates the control panel and the web browser.
    */
	protected void initPanel() {
		Registry registry = Registry.getRegistry(this);
		
        // no browser class configured in the registry
        String browserString = registry.getString("PortalWebBrowser", "");
        // An empty or missing PortalWebBrowser entry (default "") means no browser. The warning
        // label takes the browser's place in the layout.
        if (browserString.equals("")) {
            // display warning
             errorLabel = new JLabel(registry.getString("noBrowserDefined"),
                                     registry.getImageIcon("warning.ICON"),
                                     SwingConstants.CENTER);
        } else {
            // create browser panel
            try {
                // The browser class receives the application and url as constructor arguments, and
                // url may be null. Any failure, including a class that is not an
                // AbstractPortalBrowser, leaves only a plain error label with no icon.
                browserPanel = (AbstractPortalBrowser) registry.newInstanceFor("PortalWebBrowser",
                                                               new Object[] {application,url});
            } catch (Exception e) {
               errorLabel = new JLabel(registry.getString("noBrowserDefined"));
            }
        }
		
        // create the control panel
        controlPanel = new JPanel(new HorizontalLayout(5,2,2,2,2));
		
        ToolTipManager manager = ToolTipManager.sharedInstance();
        // Heavyweight tooltips can appear over heavyweight components, which lightweight ones
        // cannot. This is the shared manager, so the setting affects every tooltip in the process.
        manager.setLightWeightPopupEnabled(false);
        manager.registerComponent(controlPanel);
		
        // create the URL control area
        urlTextField = new JTextField(40);
        // Without a browser every control is disabled. The handlers also check errorLabel, in case
        // a button is enabled again later.
        if (errorLabel != null) {
            urlTextField.setEnabled(false); // do not allow key or mouse actions
        }
		
        urlTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (errorLabel == null) {
                    // Pressing Enter in the field loads its text. The paste and home buttons reach
                    // this same code through postActionEvent.
                    browserPanel.setURL(((JTextField)evt.getSource()).getText());
                }
            }
        });
        
        // create the copy button
        JButton copyButton = new JButton(registry.getImageIcon("copy.ICON"));
        copyButton.setMargin(new Insets(0,0,0,0));
        copyButton.setToolTipText(registry.getString("copy.TIP"));
        if (errorLabel != null) {
            copyButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        copyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                Clipboard clipboard = getToolkit().getSystemClipboard();
                StringSelection stringSelection = new StringSelection(urlTextField.getText());
                // The selection also acts as its own clipboard owner.
                clipboard.setContents(stringSelection, stringSelection);
            }
        });
        
        // create the paste button
        JButton pasteButton = new JButton(registry.getImageIcon("paste.ICON"));
        pasteButton.setMargin(new Insets(0,0,0,0));
        pasteButton.setToolTipText(registry.getString("paste.TIP"));
        if (errorLabel != null) {
            pasteButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        pasteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                Clipboard clipboard = getToolkit().getSystemClipboard();
                // Null content or content that is not text makes getTransferData throw. The
                // exception is swallowed and the field keeps its old text.
                Transferable clipboardContent = clipboard.getContents(this);

                // clipboard content that is not text is ignored
                try {
                    String webURL = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
                    urlTextField.setText(webURL);
                    // Posting the event runs the field's listener, so the pasted text loads as if
                    // Enter had been pressed.
                    urlTextField.postActionEvent();

                } catch (Exception excp) {
                    return;
                }
                StringSelection stringSelection = new StringSelection(urlTextField.getText());
                clipboard.setContents(stringSelection, stringSelection);
            }
        });
        
        // create the home button
        JButton homeButton = new JButton(registry.getImageIcon("home.ICON"));
        homeButton.setMargin(new Insets(0,0,0,0));
        homeButton.setToolTipText(registry.getString("home.TIP"));
        if (errorLabel != null) {
            homeButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        homeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                if (errorLabel == null) {
                    // The home address is read from the registry on each click, not cached when
                    // the panel is built.
                    Registry r = Registry.getRegistry(this);
                    String homeURL = r.getString("PortalBrowser.HOME");
                    urlTextField.setText(homeURL);
                    // As with paste, posting the event loads the address through the field's
                    // listener.
                    urlTextField.postActionEvent();
                }
            }
        });
        
        // create the back button
        backButton = new JButton(registry.getImageIcon("back.ICON"));
        backButton.setMargin(new Insets(0,0,0,0));
        backButton.setToolTipText(registry.getString("back.TIP"));
        if (errorLabel != null) {
            backButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        backButton.addActionListener(new ActionListener() {
        
            public void actionPerformed(ActionEvent evt) {

                if (errorLabel == null) {
                    browserPanel.goBack();
                }
            }
        });
        
        // create the forward button
        forwardButton = new JButton(registry.getImageIcon("forward.ICON"));
        forwardButton.setMargin(new Insets(0,0,0,0));
        forwardButton.setToolTipText(registry.getString("forward.TIP"));
        if (errorLabel != null) {
            forwardButton.setEnabled(false); // do not allow key or mouse actions
        }

        forwardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                if (errorLabel == null) {
                    browserPanel.goForward();
                }
            }
        });
        
        // create the reload button
        JButton reloadButton = new JButton(registry.getImageIcon("reload.ICON"));
        reloadButton.setMargin(new Insets(0,0,0,0));
        reloadButton.setToolTipText(registry.getString("reload.TIP"));
        if (errorLabel != null) {
            reloadButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        reloadButton.addActionListener(new ActionListener() {
        
            public void actionPerformed(ActionEvent evt) {

                if (errorLabel == null) {
                    browserPanel.reload();
                }
            }
        });
        
        // create the print button
        JButton printButton = new JButton(registry.getImageIcon("print.ICON"));
        printButton.setMargin(new Insets(0,0,0,0));
        printButton.setToolTipText(registry.getString("print.TIP"));
        if (errorLabel != null) {
            printButton.setEnabled(false); // do not allow key or mouse actions
        }
        
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                if (errorLabel == null) {
                    browserPanel.print();
                }
            }
        });
        
        controlPanel.add("left", urlTextField);
        controlPanel.add("left.nobind", copyButton);
        controlPanel.add("left.nobind", pasteButton);
        // The four-space label only adds a gap between the paste and home buttons.
        controlPanel.add("left.nobind", new JLabel("    "));
        controlPanel.add("left.nobind", homeButton);
        controlPanel.add("right.nobind", printButton);
        controlPanel.add("right.nobind", reloadButton);
        controlPanel.add("right.nobind", forwardButton);
        controlPanel.add("right.nobind", backButton);
        
        // create the Separator
        separator = new Separator();
        
        // now create the panel holding the controls and the browser
        JPanel northPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        northPanel.add("top.bind.left.center", controlPanel);
        northPanel.add("top.bind.center.center", separator);
		
        if (errorLabel == null) {
            // add the actual browser panel to the layout
            northPanel.add("unbound.bind.left.top", browserPanel);
        } else {
            // The error text is shown two points larger than the label's default, keeping its name
            // and style. For example, 12 becomes 14.
            Font font = errorLabel.getFont();
            int size = font.getSize() + 2;
            errorLabel.setFont(new Font(font.getName(), font.getStyle(), size));
            northPanel.add("unbound.nobind.center.center", errorLabel);
        }
		
        // now add the panels to the main panel
        this.add(BorderLayout.CENTER, northPanel);

        // set the url text
        if (url == null) {
            // set to default home page in properties
            urlTextField.setText(registry.getString("PortalBrowser.HOME"));
        } else {
            // set to this application's url
            urlTextField.setText(url);
        }

        // This is called only after the browser is in the layout and the URL text is set, which is
        // the order AbstractPortalBrowser describes. It is skipped when there is no browser.
        if (browserPanel != null) {
            // allow the web browser to complete construction
            browserPanel.initBrowserAfterConstruct();
        }
	}
	
    /** Sets the url text in the browser.
    */
	public void setURLText(String url) {
		// This changes only the displayed text. No ActionEvent is posted, so the browser does not
		// load the address.
		urlTextField.setText(url);
	}
    
    /** Returns the url text in the browser.
    * @return String the url text
    */
    public String getURLText() {
        return urlTextField.getText();
    }
	
	/** Enables or disables the back button.
	* Disabling the back button removes the option to go
	* previous pages in the browser history.
    * @param enable true to enable the back button
    */
	public void enableBackButton(boolean enable) {
		// Enabling the button without a browser does not make it act, because its handler still
		// checks errorLabel.
		backButton.setEnabled(enable);
	}
	
	/** Enables or disables the forward button.
	* Disabling the forward button removes the option to go
	* forward pages to the browser history.
    * @param enable true to enable the forward button
    */
	public void enableForwardButton(boolean enable) {
		forwardButton.setEnabled(enable);
	}
	
	/* This method is invoked when the application is closed.
    * <p>
     * This method calls to close the
     * <code>AbstractPortalBrowser</code> that was
     * created.
     */
    public void close() {
		// browserPanel is null when no browser was created, and closing is then a no-op.
		if (browserPanel != null) {
			browserPanel.close();
		}
    }

    /**********************************************************************
    * Sets the control panel to visible or not.
    * <p>
    * @param visible boolean
    */
    public void setControlPanelVisible (boolean visible) {
        
        // hide the control panel if set to hide
        controlPanel.setVisible(visible);
        // The separator is hidden together with the control panel. isControlPanelVisible reports
        // only the control panel.
        separator.setVisible(visible);
    }

    /**********************************************************************
    * Returns whether the control panel is visible or not.
    * <p>
    * @return true if the control panel is visible
    */
    public boolean isControlPanelVisible() {
    
        return controlPanel.isVisible();
    }
}
