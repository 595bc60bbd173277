/*
 * Base for dataset popup commands: a subclass receives its popup menu through Init and does its
 * work in actionPerformed, as ExpressCommandOpenDatasetNRForms does.
 */
package com.velnerix.express.datsetProperties;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.popupmenu.IMANComponentDatasetPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ExpressImanAbstractCommand extends AbstractAIFCommand
    implements ActionListener
{

    public ExpressImanAbstractCommand()
    {
    }

    public abstract void Init(IMANComponentDatasetPopupMenu imancomponentdatasetpopupmenu);

    public abstract void actionPerformed(ActionEvent actionevent);
}
