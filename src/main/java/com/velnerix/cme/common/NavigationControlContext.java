/*
 * Builds the context for the navigation control by passing an application and an argument token
 * straight to G4MUserAppContext. The two constructors differ only in which application type they
 * accept, and neither adds state of its own.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.G4MUserAppContext;

/**
 *---------------------------------------------------------------------------------
 *
 *  NavigationControlContext - Context for the navigation control
 *
 *---------------------------------------------------------------------------------
 */
public class NavigationControlContext extends G4MUserAppContext
{
    /**
     *---------------------------------------------------------------------------------
     *  NavigationControlContext - Constructor with application and argument token
     *
     *---------------------------------------------------------------------------------
     */
    public NavigationControlContext(AbstractG4MApplication application, String token) throws Exception
    {
        // Any exception from the base context setup reaches the caller unchanged.
        super(application, token);
    }

    public NavigationControlContext(AbstractAIFUIApplication application, String token) throws Exception
    {
        super(application, token);
    }
}
