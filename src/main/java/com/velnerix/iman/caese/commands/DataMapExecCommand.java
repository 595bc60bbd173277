/*
 * Queues a DataMapExecOperation for the given BOM line on the application's session as soon as the
 * command is constructed, instead of setting a runnable.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.operations.DataMapExecOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class will execute the DataMapExecOperation
 */
public class DataMapExecCommand extends AbstractAIFCommand{

    private Frame parentFrame;
    private CAESEApplication application;


    public DataMapExecCommand(Frame Parent, CAESEApplication app, IMANComponentBOMLine bomline)
    {
        try
        {
            application = app;
            parentFrame = Parent;
            DataMapExecOperation Operation = new DataMapExecOperation(application, bomline);
            application.getSession().queueOperation(Operation);
        }
        catch (Exception exp)
        {
            // Any failure, including a NullPointerException from a null application, is posted and
            // nothing is queued.
            MessageBox.post(exp);
        }
    }
}
