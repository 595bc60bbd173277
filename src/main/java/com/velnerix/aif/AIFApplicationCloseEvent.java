/*
 * Event object for AIFApplicationCloseListener.applicationClosed. It pairs the firing source, held
 * by EventObject, with an AbstractAIFApplication kept in a protected field that subclasses can
 * read directly.
 */
package com.velnerix.aif;

import java.util.EventObject;

public class AIFApplicationCloseEvent extends EventObject
{

    //##################################################
    // Class Variables
    //##################################################

    protected AbstractAIFApplication application;

    //##################################################
    // Constructors
    //##################################################

    public AIFApplicationCloseEvent(Object source, AbstractAIFApplication application)
    {
        // EventObject rejects a null source with IllegalArgumentException, so the source must be
        // non-null.
        super(source);

        this.application = application;
    }

    //##################################################
    // Public
    //##################################################

    public AbstractAIFApplication getApplication()
    {
        return application;
    }

    public String toString()
    {
        // For example, the result is "AIFApplicationCloseEvent[" + the application's toString() +
        // "]", or "AIFApplicationCloseEvent[null]" when no application was given.
        return new StringBuffer().append("AIFApplicationCloseEvent[").append(application).append("]").toString();
    }
}
