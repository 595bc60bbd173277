package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

    private AIFDesktop desktop;

    protected IMANSession session;

    protected JButton backButton;
    private IMANTable targetAppearanceTable;

    private IMANTable targetAppearanceInstallationTable;

    protected IMANTable backgroundAppearanceTable;
    protected IMANTable backgroundAppearanceInstallationTable;

    private ProductContextRevisionRuleObject productContextRevisionRuleObject;

    private RDVUtilities rdvUtil = null;

    //Target Appearances End Items


    protected Vector targetAppearanceBOMLines = new Vector();
    private Vector targetAppearanceInstallationBOMLines = new Vector();

    //Background Appearances End items
    protected Vector backgroundAppearanceBOMLines = new Vector();
    private Vector backgroundAppearanceInstallationBOMLines = new Vector();

    private Vector targetAppearanceInvariantKeys = new Vector();
    private Vector backgroundAppearanceInvariantKeys = new Vector();

    private static Registry designContextRegistry;

    //Scope of the filter
    private double scope;

    private boolean pseAppClosed = false;

    protected ContextConfigurationPanel previousPanelContextConfigurationPanel;

    private static boolean debug;

    protected DesignContextApplication app;

    private boolean backOnInvalidBOMPanel;

    private class SCOEvaluationOperation extends AbstractAIFOperation {

        private void evaluateAndPopulateTablesBasedOnSCO() {
            Vector bgPartAppearanceBOMLinesSelectedByUser = new Vector();
            Vector bgBOMLinesToBeRenderred = app.scRetrievedContents.getEvaluatedBgBOMLines();
            if (bgBOMLinesToBeRenderred != null) {
                if (bgBOMLinesToBeRenderred.size() > 0) {
                    //Let's filter out the lines done in Screen 2
                    Vector selectedBgBomLinesInSecondScreen = app.scRetrievedContents.getSelectedBOMLinesInSecondScreen();
                    if (null != selectedBgBomLinesInSecondScreen && selectedBgBomLinesInSecondScreen.size() > 0) {
                        bgPartAppearanceBOMLinesSelectedByUser = new Vector();
                        for (int n = 0; n < bgBOMLinesToBeRenderred.size(); n++) {
                            IMANComponentBOMLine bomLine = (IMANComponentBOMLine) bgBOMLinesToBeRenderred.elementAt(n);
                            // Lines already chosen in the second screen are dropped here; contains
                            // compares with equals.
                            if (selectedBgBomLinesInSecondScreen.contains(bomLine)) continue;
                            bgPartAppearanceBOMLinesSelectedByUser.add(bomLine);
                        }
                        bgBOMLinesToBeRenderred = bgPartAppearanceBOMLinesSelectedByUser;
                    }
                    if (bgBOMLinesToBeRenderred.size() > 0) {
                        try {
                            // Keeps a shallow copy, so later changes to this vector do not touch
                            // the evaluated list.
                            backgroundAppearanceBOMLines = (Vector) bgBOMLinesToBeRenderred.clone();

                            //Lets keep the Invariant Keys
                            String[] invariantKeys = rdvUtil.getInvariantKeys(bgBOMLinesToBeRenderred);
                            for (int n = 0; n < invariantKeys.length; n++) {
                                // Keys collect across runs without duplicates or nulls. They are
                                // only added, never cleared here.
                                if (null != invariantKeys[n] && !backgroundAppearanceInvariantKeys.contains(invariantKeys[n])) backgroundAppearanceInvariantKeys.add(invariantKeys[n]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs even when there are no background lines, so the tables are always refreshed.
            updateTables(null);
        }
    }

    private class ShowBiggerProximityMessageOperation extends AbstractAIFOperation {

        public ShowBiggerProximityMessageOperation(IMANSession session) {
            // Writes the outer panel's session field, which the outer class and its other
            // operations also use.
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            String message = designContextRegistry.getString("biggerProximityValueMsg") + scope;
            String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + ((debug) ? ("[" + getClass() + ".executeOperation()]") : "");
            // Posted with invokeLater so the dialog is built on the event thread, whatever thread
            // runs this operation.
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 3));

            setCursor(Cursor.getDefaultCursor());
        }
    }

    private class RefreshScreenOperation extends AbstractAIFOperation {

        /**
         * Unlike the other operations, this one keeps its own session and leaves the panel's field
         * alone.
         */
        private IMANSession session;

        public RefreshScreenOperation(IMANSession imansession) {
            session = imansession;
        }

        public void executeOperation() {
            if (previousPanelContextConfigurationPanel != null) {
                if (!previousPanelContextConfigurationPanel.searchEngineBOMPanelExistsInPSE(false)) {
                    // The flag is set before the click so that the back action can tell it was
                    // triggered by a missing BOM panel.
                    backOnInvalidBOMPanel = true;
                    backButton.doClick();
                } else {
                    previousPanelContextConfigurationPanel.startEndItemEffectivityAdditionSynchronizationOperation(session);
                    // Cloned so that the filtering below leaves the previous panel's list
                    // untouched. The clone is shallow, so the BOM line objects are shared.
                    targetAppearanceBOMLines = (Vector) previousPanelContextConfigurationPanel.partAppearanceBOMLines.clone();

                    try {
                        String[] invariantKeys = rdvUtil.getInvariantKeys(targetAppearanceBOMLines);
                        // Walks backwards so that removing an element never shifts the ones still
                        // to visit. invariantKeys is indexed in step with
                        // targetAppearanceBOMLines. Lines with a null key are kept, and nothing is
                        // removed while targetAppearanceInvariantKeys is empty.
                        for (int i1 = targetAppearanceBOMLines.size() - 1; i1 >= 0; i1--) {
                            if (null != invariantKeys[i1] && targetAppearanceInvariantKeys.size() > 0 && !targetAppearanceInvariantKeys.contains(invariantKeys[i1])) {
                                targetAppearanceBOMLines.remove(i1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Empties the old vector in place, so any other holder of that reference also
                    // sees it empty. Then a copy is put in its place.
                    previousPanelContextConfigurationPanel.selectedPartAppearanceBOMLines.removeAllElements();
                    previousPanelContextConfigurationPanel.selectedPartAppearanceBOMLines = (Vector) targetAppearanceBOMLines.clone();

                    startUpdateTableOperation(session, null);
                }
            }
        }
    }

    private class PSESelectionOperation extends AbstractAIFOperation {

        public PSESelectionOperation(IMANSession session) {
            FilterConfigurationPanel.this.session = session;
        }

        public void executeOperation() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(designContextRegistry.getString("syncBOMStatus"));

            // Once the PSE application is closed, no tree is synchronised; the user only gets a
            // message.
            if (!pseAppClosed) {
                BOMTreeTable bomTreeTable = productContextRevisionRuleObject.getBOMPanel().getTreeTable();
                // Each early return resets the status and cursor itself. Without that, the wait
                // cursor set above would stay.
                if (null == bomTreeTable) {
                    session.setReadyStatus();
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }
                // Clears the current tree selection first, so only the lines chosen here end up
                // selected.
                bomTreeTable.setSelectionPaths(new TreePath[0]);
                if (targetAppearanceTable == null || backgroundAppearanceTable == null) {
                    session.setReadyStatus();
                    setCursor(Cursor.getDefaultCursor());
                    return;
                }

                //let's determine from where user has deselected the End Items
                boolean userDidntDeselectItAllInSecondScreen = true;

                int[] selectedRowsTapt = targetAppearanceTable.getSelectedRows();
                int[] selectedRowsBapt = backgroundAppearanceTable.getSelectedRows();
                int[] selectedRowsInstalledBOMLinesTAPT = targetAppearanceInstallationTable.getSelectedRows();
                int[] selectedRowsInstalledBOMLinesBAPT = backgroundAppearanceInstallationTable.getSelectedRows();

                // A selection in any one of the four tables switches to adding only the selected
                // rows.
                if (selectedRowsTapt.length != 0 || selectedRowsBapt.length != 0 || selectedRowsInstalledBOMLinesTAPT.length != 0 || selectedRowsInstalledBOMLinesBAPT.length != 0) {
                    userDidntDeselectItAllInSecondScreen = false;
                }

                // With no rows selected, this counts every target and background line. The
                // installation vectors are not included in that case.
                int size = (!userDidntDeselectItAllInSecondScreen) ? (selectedRowsTapt.length + selectedRowsBapt.length + selectedRowsInstalledBOMLinesTAPT.length + selectedRowsInstalledBOMLinesBAPT.length) : (targetAppearanceBOMLines.size() + backgroundAppearanceBOMLines.size());

                final Vector selectedBOMLines = new Vector(size, size);
                if (userDidntDeselectItAllInSecondScreen) {
                    if (targetAppearanceBOMLines.size() > 0) {
                        selectedBOMLines.addAll(targetAppearanceBOMLines);
                    }
                    if (backgroundAppearanceBOMLines.size() > 0) {
                        selectedBOMLines.addAll(backgroundAppearanceBOMLines);
                    }
                } else {
                    // Table row indexes are used directly as indexes into the backing vectors, so
                    // each table's rows must stay in the same order as its vector. Rows are added
                    // last to first.
                    for (int i = selectedRowsTapt.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceBOMLines.get(selectedRowsTapt[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsBapt.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceBOMLines.get(selectedRowsBapt[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsInstalledBOMLinesTAPT.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) targetAppearanceInstallationBOMLines.get(selectedRowsInstalledBOMLinesTAPT[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                    for (int i = selectedRowsInstalledBOMLinesBAPT.length - 1; i >= 0; i--) {
                        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) backgroundAppearanceInstallationBOMLines.get(selectedRowsInstalledBOMLinesBAPT[i]);
                        if (null != bomLine) selectedBOMLines.add(bomLine);
                    }
                }
                try {
                    // invokeAndWait makes sure the tree selection is done on the event thread, and
                    // finished, before the ready status and default cursor are restored.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            bomTreeTable.addSelectedBOMLines((IMANComponentBOMLine[]) selectedBOMLines.toArray(new IMANComponentBOMLine[selectedBOMLines.size()]));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String message = designContextRegistry.getString("pseApplicationClosedAndReselectingpreviousOne", "PSEApplication has been closed...Reselecting the last selected combinations.");
                String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE");
                SwingUtilities.invokeLater(new MessageBoxPoster(desktop, message, null, title, 1));
            }
            session.setReadyStatus();
            setCursor(Cursor.getDefaultCursor());
        }
    }

}
