package com.velnerix.aif.portalbrowser;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Definition of an abstract web browser for a portal
* server web address.
* <p>
* Web browsers must extend and implement this class.
*/
public abstract class AbstractPortalBrowser extends JPanel {
    
    /**
     * The application these browser panels belong to. It is kept for subclasses, as is the desktop
     * read from it in the constructor.
     */
    protected AbstractAIFUIApplication webApp;
    protected AIFDesktop desktop;
    /**
     * This is the address given at construction. It stays null when the one-argument constructor
     * was used.
     */
    protected String url;
    
    /** Constructor for {@code AbstractPortalBrowser}.
    * @param application an {@link AbstractAIFUIApplication}
    */
    public AbstractPortalBrowser(AbstractAIFUIApplication application) {
        
        // call the component base class constructor
        super(new BorderLayout());
        // The application must be non-null, because its desktop is read straight away and kept in
        // desktop.
        this.webApp = application;
        this.desktop = this.webApp.getDesktop();

    }
    
    /** Constructor for {@code AbstractPortalBrowser}.
    * @param application an {@link AbstractAIFUIApplication}
    * @param url the default URL
    */
    public AbstractPortalBrowser(AbstractAIFUIApplication application, String url) {
        // The one-argument constructor runs first, so desktop is already set before url is stored.
        this(application);
        // The url may be null. PortalBrowserApplicationPanel passes a null url when it was built
        // without one.
        this.url = url;
    }
    
    /** Web browsers must implement this method to 
    * return to a previous loaded web page within the
    * web browser.
    */
    public abstract void goBack();
    
    /** Web browsers must implement this method to
    * advance to the next loaded web page within the
    * web browser.
    */
    public abstract void goForward();
    
    /** Web browsers must implement this method to
    * re-load the current loaded web page within the
    * web browser.
    */
    public abstract void reload();
    
    /** Web browsers must implement this method to print
    * the current loaded web page within the web browser.
    */
    public abstract void print();
    
    /** Web browsers must implement this method to
    * load an URL address.
    * @param url the address to load
    */
    public abstract void setURL(String url);

    /** Web browsers must implement this method to
    * return a web browser name.
    * @return the browser name
    */
    public abstract String getBrowserName();
    
    /** 
     * This method is provided to allow web browsers to
     * close and cleanup any resources it created/used.
     */
    public void close() {
        // to be implemented (if required) by the extending
        // browser class
    }

    /**
     * This method is called once the browser has been constructed
     * and placed in the application panel, allowing the browser
     * to complete its initialization.
     */
    public void initBrowserAfterConstruct() {
        // to be implemented by the extending browser class
    }
}
