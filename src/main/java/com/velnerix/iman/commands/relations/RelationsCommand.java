/*
 * Opens a RelationsDialog for the first selected target, provided it is an IMANComponent. The
 * constructor validates the targets through checkInterfaceAIFComponent. A null or empty selection
 * posts a warning, and a first target of another type is ignored silently; in both cases no
 * runnable is set. Targets after the first are never examined.
 */
package com.velnerix.iman.commands.relations;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class RelationsCommand extends AbstractAIFCommand {

    private Frame parent;

    public RelationsCommand(Frame frame,
                                InterfaceAIFComponent[] targets) {
        // This is assigned before the check, because the check uses it as the parent frame of the
        // warning box.
        this.parent = frame;
        IMANComponent comp = checkInterfaceAIFComponent(targets);
        if ( comp == null ) {
                return;
            }
        RelationsDialog dialog =
                new RelationsDialog(frame, comp);
        // The dialog becomes the command's runnable instead of being shown here.
        setRunnable(dialog);
    }

    private IMANComponent checkInterfaceAIFComponent(
                               InterfaceAIFComponent[] targets) {
        Registry registry = Registry.getRegistry(this);

        if (targets == null || targets.length == 0) {
            MessageBox.post(
                    parent,
                    registry.getString("noSelection"),
                    registry.getString("relations"),
                    MessageBox.WARNING);
            return null;
        }
        InterfaceAIFComponent target = targets[0];
        if (target == null || !(target instanceof IMANComponent)) {
            return null;
        }
        return (IMANComponent) target;
    }

}
