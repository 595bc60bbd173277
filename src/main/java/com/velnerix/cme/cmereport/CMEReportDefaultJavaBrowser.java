package com.velnerix.cme.cmereport;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.net.URL;

import javax.swing.JEditorPane;

/**
 * Abstraction of the web browser that allows TC to be somewhat
 * indepedent of any particular browser.  This implementation shows
 * pages in a plain Swing editor pane.
 */
public class CMEReportDefaultJavaBrowser extends CMEReportAbstractBrowser
{
    public JEditorPane browser;

    /** Creates the instance for the specified application, displaying
     * the specified url.
     */
    public CMEReportDefaultJavaBrowser( AbstractAIFUIApplication app,
                                        String url )
    {
        super( app );
        // Any creation or load failure is ignored and the pane is still added. It simply shows no
        // page.
        try
        {
            browser = new JEditorPane();
            // setPage may replace this content type with the one reported for the loaded page.
            browser.setContentType("text/html");
            browser.setEditable(false);
            browser.setPage( url );
        }
        catch (Exception e) {}
        add( "Center", browser );
    }

    public CMEReportDefaultJavaBrowser( AbstractAIFUIApplication app,
                                 URL url )
    {
        super( app );
        try
        {
            browser = new JEditorPane();
            browser.setContentType("text/html");
            browser.setEditable(false);
            browser.setPage( url );
        }
        catch (Exception e) {}
        add( "Center", browser );
    }

    /** Not supported by this browser; does nothing */
    public void goBack() {}

    /** Not supported by this browser; does nothing */
    public void goForward() {}

    /** Not supported by this browser; does nothing */
    public void home() {}

    /** Sets the specified url as the current url */
    public void setURL( String url )
    {
        try
        {
            // Load errors are ignored, and the pane keeps whatever it showed before.
            browser.setPage( url );
        }
        catch (Exception e) {}
    }

   /** Sets the specified url as the current url */
    public void setURL( URL url )
    {
        try
        {
            browser.setPage( url );
        }
        catch (Exception e) {}
    }

    /** Does nothing for this browser */
    public void setVisible( boolean bState ) {}

    /** Set the displayed browser contents from a string HTML */
    public void setText(String htmlText)
    {
        try
        {
            // The text is read with the pane's current content type, which is HTML unless a loaded
            // page changed it.
            browser.setText(htmlText);
        }
        catch (Exception e) {}
    }

    /** Not supported by this browser; does nothing */
    public void print() {}

    /** Gets the name of this browser */
    public String getBrowserName()
    {
        return("Default Java Browser");
    }

    public void StatusTextChange( String text ) {}

    public void close() {}
}
