/*
 * Queues a GenerateNodeXMLOperation for the application on its session during construction; the
 * command sets no runnable.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.operations.GenerateNodeXMLOperation;
import com.velnerix.util.MessageBox;

/**
 * This class will execute the GenerateNodeXMLOperation
 */
public class GenerateNodeXMLCommand  extends AbstractAIFCommand
{
    public GenerateNodeXMLCommand (CAESEApplication application)
    {
        try
        {
            GenerateNodeXMLOperation Operation = new GenerateNodeXMLOperation(application);
            application.getSession().queueOperation(Operation);
        }
        catch (Exception exp)
        {
            // A null application or a failed queue call is posted here, and no operation is
            // scheduled.
            MessageBox.post(exp);
        }
    }
}
