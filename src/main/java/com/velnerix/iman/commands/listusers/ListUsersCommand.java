package com.velnerix.iman.commands.listusers;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Frame;

/**
 * A command that displays the Iman users currently accessing an Iman database
 * in a table. Administrators can additionally clear dead sessions when prompted.
 */
public class ListUsersCommand extends AbstractAIFCommand
{

    public ListUsersCommand(AbstractAIFUIApplication app, Frame parent)
    {
        // Building the dialog already queues the first user-list load; running the command only
        // shows it.
        setRunnable(new ListUsersDialog(app, parent));
    }
}
