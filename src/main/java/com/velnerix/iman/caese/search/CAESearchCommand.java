/*
 * Command that creates the CAE search dialog through the registry entry openSearchDialog and sets
 * it as the command's runnable. The two constructors differ only in the argument array passed to
 * that entry. The six-element array lines up with CAESearchDialog's constructor, carrying type,
 * search string and selection mode.
 */
package com.velnerix.iman.caese.search;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CAESearchCommand extends AbstractAIFCommand
{
    public CAESearchCommand(Frame _parent,IMANSession _session, CAESearchDlgSelection localSearchDlgSel) {

        setRunnable((AbstractAIFDialog)Registry.getRegistry(this).newInstanceFor("openSearchDialog",
                                                                                 new Object[] {_parent,_session, localSearchDlgSel}));
    }

	public CAESearchCommand(Frame parent,IMANSession session, String type, 
			String searchString, Integer selection, CAESearchDlgSelection localSearchDlgSel) {
        setRunnable((AbstractAIFDialog)Registry.getRegistry(this).newInstanceFor("openSearchDialog",
			new Object[] {parent, session, type, searchString, selection, localSearchDlgSel}));
    }
}
