/*
 * Sets an OpenItemDialog as the runnable and passes it both this command and the application. Both
 * public fields are assigned before the dialog is constructed, so they are already set when the
 * dialog receives the command.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.dialogs.OpenItemDialog;

import java.awt.Frame;

public class OpenItemCommand extends AbstractAIFCommand
{

    public Frame parentFrame;
    public SMBApplication application;

    public OpenItemCommand(Frame parentFrame, SMBApplication application)
    {
        this.application = application;
        this.parentFrame = parentFrame;
        setRunnable(new OpenItemDialog(this, this.application));
    }
    
}
