package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JPanel;

/**
 * This class is an abstract class for implementing Browser objects
 * used by the CMEReport. 
 */
public abstract class CMEReportAbstractBrowser extends JPanel
{
    /** The application */
    protected AbstractAIFUIApplication application;

    /** The desktop */
    protected AIFDesktop desktop;

    /**
     * Creates an instance of CMEReportAbstractBrowser for the
     * specified browser application.
     *
     * @param application The application.
     */
    public CMEReportAbstractBrowser(AbstractAIFUIApplication application)
    {
        // The BorderLayout lets a subclass add its view to one region and have it fill the panel.
        super(new BorderLayout());

        this.application = application;
        // The application must not be null. The desktop is read once here and is not refreshed
        // later.
        desktop = this.application.getDesktop();
    }

    /**
     * Goes back one page in the current browser.
     */
    public abstract void goBack();

    /**
     * Goes forward one page in the current browser.
     */
    public abstract void goForward();

    /**
     * Go to home page.
     */
    public abstract void home();

    /**
     * Prints the content of the current browser.
     */
    public abstract void print();

    /**
     * Sets the specified URL to be viewed using the browser.
     *
     * @param url The URL.
     */
    public abstract void setURL(String url);

    /**
     * Sets the specified URL to be viewed using the Browser.
     *
     * @param url The url.
     */
    public abstract void setURL(URL url);

    /**
     * Display/hide the panel.
     *
     * @param visible <CODE>true</CODE> display the panel.<br/>
     * 			   <CODE>false</CODE> hide the panel.
     */
    public abstract void setVisible(boolean visible);

    /**
     * Gets the browser name.
     *
     * @return Browser name.
     */
    public abstract String getBrowserName();

    /**
     * Closes/exits the current instance of 'AbstractBrowser'.
     */
    public void close()
    {
    }
}
