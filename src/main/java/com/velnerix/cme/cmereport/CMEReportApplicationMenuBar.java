/*
 * Report application menu bar that adds nothing, just passing the application to its superclass.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

public class CMEReportApplicationMenuBar extends AIFUIApplicationMenuBar
{
    public CMEReportApplicationMenuBar( AbstractAIFUIApplication app )
    {
        super(app);
    }
}
