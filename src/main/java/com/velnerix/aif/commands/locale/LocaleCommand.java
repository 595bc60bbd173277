package com.velnerix.aif.commands.locale;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;

import java.awt.Frame;

/**
 *
 * The LocaleCommand command is responsible for the creation of
 * a runnable dialog for changing the current user locale.
 *
 */
public class LocaleCommand extends AbstractAIFCommand
{
	/******************************************************************************
	 * Constructors
	 *************************************/
    /**
     * Constructor
     */
    public LocaleCommand( Frame frame, AbstractAIFSession session )
    {
        // The dialog is built here, and building it already queues the locale load before the
        // command runs.
        setRunnable( new LocaleDialog( frame, session ));
    }
}
