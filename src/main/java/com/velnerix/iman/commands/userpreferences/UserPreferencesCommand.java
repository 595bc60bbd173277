/*
 * A command whose runnable is a UserPreferencesDialog for the given application, built with the
 * parent frame when one is supplied.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Frame;

public class UserPreferencesCommand extends AbstractAIFCommand
{
    /** Creates a new instance of UserPreferencesCommand */
    public UserPreferencesCommand(AbstractAIFUIApplication app, Frame parentFrame)
    {
        setRunnable(new UserPreferencesDialog(parentFrame, app));
    }

    public UserPreferencesCommand(AbstractAIFUIApplication app)
    {
        setRunnable(new UserPreferencesDialog(app));
    }
}
