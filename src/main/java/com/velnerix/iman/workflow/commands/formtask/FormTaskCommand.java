/*
 * Makes a command whose runnable is a FormTaskDialog for the given component, which must be an
 * IMANComponentTask or the cast throws ClassCastException; the optional Frame becomes the dialog's
 * parent.
 */
package com.velnerix.iman.workflow.commands.formtask;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

public class FormTaskCommand extends AbstractAIFCommand {

    public FormTaskCommand(Frame parent, InterfaceAIFComponent component) throws Exception {
        setRunnable(new FormTaskDialog(parent, (IMANComponentTask) component));
    }

    public FormTaskCommand(InterfaceAIFComponent component) throws Exception {
        setRunnable(new FormTaskDialog((IMANComponentTask) component));
    }
}
