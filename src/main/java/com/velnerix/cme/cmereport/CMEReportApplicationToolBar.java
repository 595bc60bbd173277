/*
 * Application toolbar that passes the application to the base toolbar and keeps its own reference
 * to it in theApp.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

public class CMEReportApplicationToolBar extends AbstractAIFUIApplicationToolBar {

    AbstractAIFUIApplication theApp;
    /**
      * Constructor for CMEReportApplicationToolBar
      *
      * @param <code>theApp</code>
      */
    public CMEReportApplicationToolBar (AbstractAIFUIApplication theApp) {
        super(theApp);
        this.theApp = theApp;
    }       // end constructor

}
