/*
 * Makes a command whose runnable is an OpenItemDialog for the application.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.OpenItemDialog;

import java.awt.Frame;

public class OpenItemCommand extends AbstractAIFCommand
{
    public Frame parentFrame;
    public CAESEApplication application;
    public OpenItemCommand(Frame Parent, CAESEApplication app)
    {
        super();
        application = app;
        parentFrame = Parent;
        // The public fields are filled before the dialog, which receives this command, is built.
        setRunnable(new OpenItemDialog(this,application));
    }
}
