/*
 * Opens a TcProjProtoDialog for the given session as soon as the command is constructed, using the
 * parent frame as its owner.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class TcProjProtoCommand extends AbstractAIFCommand {

	
	public TcProjProtoCommand (Frame parent, IMANSession session)
	{
		TcProjProtoDialog dialog = new TcProjProtoDialog (parent, session);
		dialog.show ();
	}

}
