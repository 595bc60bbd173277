/*
 * Opens a change snapshot from a single selected ECSnapshot dataset, mirroring
 * ECMSnapshotOpenAction. run requires exactly one target context whose component is an
 * IMANComponentDataset of type "ECSnapshot". It then creates the command registered under this
 * action's command key through the inherited registry, passing the parent, the session, the
 * dataset and Boolean.TRUE, and executes it modally. Each other rejected selection produces the
 * same "selectSingleSnapshot" warning, and exceptions are reported in a message box built from the
 * exception.
 */
package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 *  <code>ECMSnapshotOpenAsAction</code> is a <code>AbstractAIFAction</code> that
 *  runs the command registered under its command key on a single selected
 *  ECSnapshot dataset.
 */
public class ECMSnapshotOpenAsAction extends AbstractAIFAction {

    /**
     * Constructor when created with an application
     */
    public ECMSnapshotOpenAsAction( AbstractAIFUIApplication app, String name ) {
        super( app, name );
    }

    /**
     * Constructor when created with a frame
     */
    public ECMSnapshotOpenAsAction( AbstractAIFApplication app, Frame frame, String name ){
        super( app, frame, name );
    }

    /**
     * Implements the <code>ECMSnapshotOpenAsAction</code> as invoked from gui
     */
    public void run() {
        try {
            // A message registry for this class; the command itself comes from the inherited
            // registry field.
            Registry mg = Registry.getRegistry( this );
            // The context array is tested for null, then length, then component class and type, in
            // that order.
            AIFComponentContext[] currContexts = this.application.getTargetContexts();

            // if only one component selected
            if( currContexts != null )  {
                // Both an empty array and a multiple selection fall through to the same warning as
                // a null array.
                if( currContexts.length == 1 ) {
                    InterfaceAIFComponent comp = currContexts[0].getComponent();
                    // An item revision, as accepted by ECMSnapshotOpenAction, is rejected here
                    // because only datasets qualify.
                    if( comp instanceof IMANComponentDataset ) {
                        // check the type of the selected dataset
                        if( comp.getType().equals( "ECSnapshot" ) ) {
                            // make sure command exists
                            String command_key = getCommandKey();
                            // A missing command key ends the action silently, unlike the other
                            // rejected cases, which warn.
                            if( command_key == null ) {
                                return;
                            }
                            // create the command using comp and Boolean.TRUE
                            AbstractAIFCommand aifcommand =
                                (AbstractAIFCommand)registry.newInstanceFor( command_key,
                                                                             new Object[] {parent,application.getSession(),comp,Boolean.TRUE});
                            // If the registry yields null, the action ends with no command run and
                            // no message.
                            if( aifcommand != null ) {
                                aifcommand.executeModal();
                            }
                        }else {
                            // Reached for a dataset of another type, for example one whose type is
                            // not exactly "ECSnapshot".
                            String ls_msg = mg.getString("selectSingleSnapshot.MSG");
                            String ls_title = mg.getString("selectSingleSnapshot.TITLE");
                            MessageBox mb = new MessageBox( parent,
                                                            ls_msg,
                                                            ls_title,
                                                            MessageBox.WARNING );
                            mb.setModal(true);
                            mb.setVisible(true);
                        }
                        // not a dataset
                    }else {
                        // Reached for any non-dataset component; the text matches every other
                        // rejected case.
                        String ls_msg = mg.getString("selectSingleSnapshot.MSG");
                        String ls_title = mg.getString("selectSingleSnapshot.TITLE");
                        MessageBox mb = new MessageBox( parent,
                                                        ls_msg,
                                                        ls_title,
                                                        MessageBox.WARNING );
                        mb.setModal(true);
                        mb.setVisible(true);
                    }
                    // does not contain just one component
                }else {
                    // Reached for an empty array or for two or more selected components.
                    String ls_msg = mg.getString("selectSingleSnapshot.MSG");
                    String ls_title = mg.getString("selectSingleSnapshot.TITLE");
                    MessageBox mb = new MessageBox( parent,
                                                    ls_msg,
                                                    ls_title,
                                                    MessageBox.WARNING );
                    mb.setModal(true);
                    mb.setVisible(true);
                }
                // nothing selected
            }else {
                // Reached when the application returns a null context array.
                String ls_msg = mg.getString("selectSingleSnapshot.MSG");
                String ls_title = mg.getString("selectSingleSnapshot.TITLE");
                MessageBox mb = new MessageBox( parent,
                                                ls_msg,
                                                ls_title,
                                                MessageBox.WARNING );
                mb.setModal(true);
                mb.setVisible(true);
            }
        }
        catch( Exception e ) {
            // Registry, creation and execution errors all end up here as a single modal error box.
            MessageBox mb = new MessageBox( parent, e );
            mb.setModal( true );
            mb.setVisible( true );
        }
    }
}
