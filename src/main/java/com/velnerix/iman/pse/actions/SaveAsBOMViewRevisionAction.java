/*
 * Runs a Save As command on the BOM view revision of the single selected BOM line. The selection
 * is checked in order: something selected, exactly one object, not a GDE or GDE line, an
 * IMANComponentBOMLine, and a non-null bl_bomview_rev reference; each failure posts a message over
 * the parent window and returns. The command comes from the registry under the key returned by
 * getCommandKey, built with the parent, a one-element array holding the BOM view revision, and
 * Boolean.TRUE.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The <code>SaveAsBOMViewRevisionAction</code> saves the BOM view revision
 * of the selected BOM line under a new name.
 **/
public class SaveAsBOMViewRevisionAction
    extends AbstractAIFAction {
    /** SaveAsBOMViewRevisionAction constructor.
     * @param aifuiapplication <code>AbstractAIFUIApplication<code> to which this action belongs.
     * @param name name of the action.
     **/
    public SaveAsBOMViewRevisionAction(AbstractAIFUIApplication aifuiapplication, String name) {
        // Without a frame argument the parent window is left to the superclass constructor.
        super(aifuiapplication, name);
    }
    /** SaveAsBOMViewRevisionAction constructor
     * @param application <code>AbstractAIFApplication<code> to which this action belongs.
     * @param frame the parent window.
     * @param name name of the action.
     **/
    public SaveAsBOMViewRevisionAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }
    /** If exactly one BOM line with a BOM view revision is selected,
     * get the command key and execute the appropriate Save As command.
     **/
    public void run() {
        try {
            InterfaceAIFComponent components[] = null;
            InterfaceAIFComponent component = null;
            components = application.getTargetComponents();

            // Null and empty selections are reported with the same warning.
            if ( components == null || components.length == 0 ) {
                MessageBox.post(parent,
                                registry.getString("noObjectsSelected"),
                                registry.getString("saveAs.TITLE"),
                                MessageBox.WARNING);

                return;
            }
            // More than one selected object is rejected rather than saved one by one.
            if (components.length > 1) {
                MessageBox.post(parent,
                                registry.getString("tooManyObjects"),
                                registry.getString("saveAs.TITLE"),
                                MessageBox.WARNING);
                return;
            }
            component = components[0];
            // Checked before the BOM line test so GDE objects and lines get their own warning
            // message.
            if (component instanceof IMANComponentGDE || component instanceof IMANComponentGDELine) {
                MessageBox.post(parent,
                                registry.getString("saveGDELineAction.ERRORMSG"),
                                registry.getString("saveGDELineAction.ERROR"),
                                MessageBox.WARNING);

                return;
            }

            // The error text is the unknown.TYPE string, a space, then the component's type name.
            if (! (component instanceof IMANComponentBOMLine)) {
                MessageBox.post(parent,
                                registry.getString("unknown.TYPE")+" "+component.getType(),
                                registry.getString("saveAs.TITLE"),
                                MessageBox.ERROR);
                return;
            }
            IMANComponentBOMLine line = (IMANComponentBOMLine)component;
            // The command takes an array of components, so the single BOM view revision is wrapped
            // in a one-element array.
            InterfaceAIFComponent comps[] = new InterfaceAIFComponent[1];
            comps[0] = line.getReferenceProperty("bl_bomview_rev");

            // A null reference means the line has no BOM view revision, so there is nothing to
            // save.
            if (comps[0] == null) {
                    MessageBox.post(parent,
                                    registry.getString("itemRevisionHasNoBOMViewRevision"),
                                    registry.getString("saveAs.TITLE"),
                                    MessageBox.WARNING);
                return;
            }

            // A null key ends the action silently, with no message.
            String commandKey = getCommandKey();
            if (commandKey == null)
                return;
            // The third constructor argument is always Boolean.TRUE; registry here is the
            // inherited field, not a local lookup.
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(
                commandKey,
                new Object[] {
                    parent,
                    comps,
                    Boolean.TRUE
                });
            // A null instance from the registry is skipped without a message; otherwise the
            // command runs modally.
            if (command != null)
                command.executeModal();
        }
        catch(Exception ex) {
            // Any exception, including one thrown by the command itself, is shown over the parent
            // window.
            MessageBox.post(parent, ex);
            return;
        }
    }
}
