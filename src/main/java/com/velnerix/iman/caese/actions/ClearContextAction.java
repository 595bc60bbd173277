/*
 * Calls the application's clearContext directly, with no selection check and no error handling, so
 * any exception reaches the caller.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;

public class ClearContextAction extends AbstractAIFAction
{
    private CAESEApplication theApp;

    public ClearContextAction(CAESEApplication app, String name)
    {
        super(app, name);
        theApp = app;
    }

    public void run()
    {
         theApp.clearContext();
    }
}
