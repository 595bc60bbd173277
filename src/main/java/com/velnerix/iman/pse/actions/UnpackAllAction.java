/*
 * Collects every BOM line node in the PSE application's BOM panel tree table and converts each one
 * to its BOM line. The resulting array is passed to a command built from the registry and run
 * modally. An empty tree does nothing. The node class is resolved by name once and cached in a
 * static field.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class UnpackAllAction extends AbstractAIFAction {

    /**
     * Holds the constructor argument as a PSEApplication so getBOMPanel is reachable without
     * casting the inherited application field.
     */
    PSEApplication myapp = null;
    public UnpackAllAction(PSEApplication application, String name) {
        super(application, name);
        myapp = application;

    }

    public void run() {
        try {
            TreeTableNode[] nodes = myapp.getBOMPanel().getTreeTable().getAllNodes(boMLineNodeClass == null ? (boMLineNodeClass = classForName("com.velnerix.iman.pse.common.BOMLineNode")) : boMLineNodeClass);
            // No nodes means no command and no message.
            if (nodes.length == 0) return;

            IMANComponentBOMLine[] blines = new IMANComponentBOMLine[nodes.length];
            try {
                // The loop runs from the end, but each index is filled from the same index, so
                // blines keeps the order of getAllNodes; a node that is not a BOMLineNode triggers
                // the notABOMLine message.
                for (int i = (nodes.length - 1); i >= 0; i--) {
                    blines[i] = ((BOMLineNode)nodes[i]).getBOMLine();
                }
            } catch (ClassCastException e) {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("notABOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            // registry here is the inherited field, because the local one exists only inside the
            // catch block.
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[] { blines });
            command.executeModal();
        } catch (Exception e) {
            MessageBox.post(e);
        }

    }

    static Class boMLineNodeClass;

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            // NoClassDefFoundError is an Error, so the catch of Exception in run does not catch
            // it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }
}
