package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.tree.TreeSelectionModel;

/**
 * An action that switches the occurrence group view mode of a selected BOP line.
 */
@SuppressWarnings("serial")
public class OccGroupSwitchViewModeAction extends AbstractAIFAction
{
    /**
     * Either given at construction or null, in which case each run takes the single selected row.
     */
    private IMANComponentBOPLine selectedLine;
    /**
     * Set only when the given application is an AbstractBOMLineViewerApplication.
     */
    private AbstractBOMLineViewerApplication theApp;


    /**
     * Constructs a <code>OccGroupSwitchViewModeAction</code> with the specified application,
     * parent frame and name.
     *
     * @param theApp the parent application
     * @param parent the parent frame
     * @param name the action's name
     */
    public OccGroupSwitchViewModeAction(final AbstractAIFApplication theApp, final Frame parent, final String name) {

        super(theApp, parent, name);

        // Only a BOM line viewer application supplies the viewable tree table that run reads, so
        // other applications leave theApp unset.
        if (theApp instanceof AbstractBOMLineViewerApplication) {
            this.theApp = (AbstractBOMLineViewerApplication) theApp;
        }
    }


    /**
     * Constructs a <code>OccGroupSwitchViewModeAction</code> with the specified application
     * and name.
     *
     * @param theApp the parent application
     * @param name the action's name
     */
    public OccGroupSwitchViewModeAction(final AbstractAIFUIApplication theApp, final String name) {

        super(theApp, name);

        if (theApp instanceof AbstractBOMLineViewerApplication) {
            this.theApp = (AbstractBOMLineViewerApplication) theApp;
        }
    }

    /**
     * Constructs a <code>OccGroupSwitchViewModeAction</code> with the specified application,
     * name and selected line.
     *
     * @param theApp the parent application
     * @param name the action's name
     * @param theSelectedLine a selected IMANComponentBOPLine
     */
    public OccGroupSwitchViewModeAction(final AbstractBOMLineViewerApplication theApp, final String name, final IMANComponentBOPLine theSelectedLine) {

        super(theApp, name);

        selectedLine    = theSelectedLine;
        this.theApp     = theApp;
    }


    @Override
	public void run() {
        // The tree table supplies two things: the selection when no line was given, and the
        // selection model that the queued operation clears.
        BOMTreeTable bomTreeTable = theApp.getViewableTreeTable();
        IMANComponentBOPLine line = selectedLine;

        if (line == null) {
            IMANComponentBOMLine selectedLines[] = bomTreeTable.getSelectedBOMLines();

            // Exactly one line must be selected. None or several posts the illegal-selection
            // message and does nothing.
            if (selectedLines.length != 1) {
                MessageBox.post(registry.getString("absOccIllegalSelection.MESSAGE"),
                                registry.getString("absOccIllegalSelection.TITLE"),
                                MessageBox.ERROR);

                return;
            }

            // Used for this run only, so later runs read the selection again.
            line = (IMANComponentBOPLine) selectedLines[0];
        }

        if (line != null) {
            // Create a queued operation to permit the operation to proceed
            // asynchronously.

            AbstractAIFSession session = application.getSession();

            String opDesc = application.getRegistry().getString("performSwitchOccGrpViewMode");
            TreeTableTreeSelectionModel tsm = bomTreeTable.getTreeSelectionModel();
            // The registry text describes the operation while it waits in the session queue.
            switchOccViewModeOperation op = new switchOccViewModeOperation(session, opDesc, line, tsm);
            session.queueOperation(op);
        }
    }


    /**
     * Holds its own copies of the session, line and selection model, so it does not read the
     * action's fields when it is finally run.
     */
    private class switchOccViewModeOperation extends AbstractAIFOperation
    {
        private IMANComponentBOPLine selectedLine;
        private AbstractAIFSession   session;
        private TreeSelectionModel   tsm;

        public switchOccViewModeOperation(final AbstractAIFSession session, final String opDesc, final IMANComponentBOPLine selectedBOM,
                                          final TreeSelectionModel tsm) {
            super(opDesc);

            this.session        = session;
            selectedLine        = selectedBOM;
            this.tsm = tsm;
        }

        @Override
		public void executeOperation() {
            final Registry registry = Registry.getRegistry(this);

            try {
                if (selectedLine != null) {
                    // The selection is cleared first, so no row stays selected across the switch
                    // and the events fired after it.
                    tsm.clearSelection();

                    // The window is taken before the switch, so the events below go to the window
                    // that held the line.
                    IMANComponentBOMWindow bomWindow = selectedLine.window();

                    // An app group BOP line switches with true, and any other BOP line with false.
                    if (selectedLine instanceof IMANComponentAppGroupBOPLine) {
                        selectedLine.switchOccGrpViewMode(true);
                    }
                    else {
                        selectedLine.switchOccGrpViewMode(false);
                    }

                    // Both events go to the line's window so that its viewers refresh. The delete
                    // event is fired before the change event.
                    bomWindow.fireComponentDeleteEvent();
                    bomWindow.fireComponentChangeEvent();
                }
            } catch (Exception e) {
                // A failure is only shown in a dialog. The status update below still runs either
                // way.
                MessageBox.post(e.toString(), registry.getString("exception"), MessageBox.ERROR);
            }

            // The status is always reset afterwards: to the aborted message if an abort was
            // requested, otherwise cleared with null.
            if (isAbortRequested()) {
                session.setStatus(registry.getString("operationAborted.MESSAGE"));
            } else {
                session.setStatus(null);
            }
        }
    }
}
