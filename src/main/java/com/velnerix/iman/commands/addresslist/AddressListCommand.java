package com.velnerix.iman.commands.addresslist;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * A command for launching the address list dialog.
 *
 * @see AddressListDialog
 */
public class AddressListCommand extends AbstractAIFCommand
{
    /**
     * Without a parent frame the dialog is built from the session alone.
     */
    public AddressListCommand(IMANSession session, Frame window)
    {
		if (window != null)
			setRunnable(new AddressListDialog(session, window));
		else
			setRunnable(new AddressListDialog(session));
    }
}
