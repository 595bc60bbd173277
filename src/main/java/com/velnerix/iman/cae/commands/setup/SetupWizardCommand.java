package com.velnerix.iman.cae.commands.setup;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

/**
 *  Command for the CAE setup wizard.
 */
public class SetupWizardCommand extends AbstractAIFCommand
{

    /**
     * Creates the command; does nothing.
     *
     * @param frame
     * @param application
     */
    public SetupWizardCommand(Frame frame, AbstractAIFApplication application)
    {

    }

    /**
     * Creates the command; does nothing.
     *
     * @param frame
     * @param type
     */
    public SetupWizardCommand(Frame frame, InterfaceAIFComponent[] type)
    {

    }
}
