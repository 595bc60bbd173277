/*
 * Makes a command whose runnable is a StructMapExecDialog for the given frame, application and BOM
 * line.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.StructMapExecDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;

import java.awt.Frame;

/**
 * This command will instantiate the StructMap Executor Dialog.
 */
public class StructMapExecCommand extends AbstractAIFCommand{

    private Frame parentFrame;
    private CAESEApplication application;
    private StructMapExecDialog structMapExecDialog;

    public StructMapExecCommand(Frame Parent, CAESEApplication app, IMANComponentBOMLine bomline)
    {
        application = app;
        parentFrame = Parent;
        // The dialog is built straight from the constructor arguments and kept in
        // structMapExecDialog, which is also the runnable.
        structMapExecDialog = new StructMapExecDialog(Parent, app, bomline);
        setRunnable(structMapExecDialog);
    }
}
