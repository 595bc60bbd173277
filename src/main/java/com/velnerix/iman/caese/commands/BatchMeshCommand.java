/*
 * Makes a command whose runnable is a BatchMeshDialog, which is handed both this command and the
 * application.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.BatchMeshDialog;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class BatchMeshCommand extends AbstractAIFCommand
{
    public Frame parentFrame;
    public CAESEApplication application;
    public BatchMeshCommand(Frame Parent, CAESEApplication app) {
        Registry reg = Registry.getRegistry(this);
        application = app;
        parentFrame = Parent;
        // Both fields are assigned first, so they already hold the frame and application when the
        // dialog receives this command.
        setRunnable(new BatchMeshDialog(this,application));
    }
}
