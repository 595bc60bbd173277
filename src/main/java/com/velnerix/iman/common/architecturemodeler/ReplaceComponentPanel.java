/*
 * Builds a step wizard that replaces one or more BOM lines in a product with another component, or
 * in update mode only changes their variant conditions. The constructors add the step panels in
 * order (product, component except in update mode, component ID, variant conditions) and link each
 * one to the panel before it. The Finish listener copies the selections from those panels into
 * fields, swaps the content area for a SummaryPanel and starts a SummaryThread, which passes those
 * fields to the session's RDV service in one replaceDesignInProduct call. The finishInProgress
 * flag is shared by the listener and the thread and stops a second Finish while a replace runs.
 * launchAction then queues beforeAction, performAction and afterAction on the session alongside
 * that thread.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;

/**
 * Class that replaces a <code>IMANComponentBOMLine</code> by another
 * <code>IMANComponent</code> in the rdv design.
 * 
 */
public class ReplaceComponentPanel extends StepPanelManager
{
    /** Current IMANSession */
    protected IMANSession session;
    /** To select the item for which new component will be attached */
    protected SelectProductPanel productPanel = null;
    /** To select the destination component */
    protected SelectComponentPanel itemPanel = null;
    /** To select the appearance path node for the destination component */
    protected SelectComponentIDPanel componentIDPanel = null;
    /** To select the variant conditions, attach coloring variant conditions */
    protected SelectVariantConditionPanel variantConditionsPanel = null;
    /** Component to be added */
    protected IMANComponentItemRevision compToBeAdded = null;
    /** Product contexts taken from the product panel */
    protected IMANComponentItemRevision[] productRevisions = null;
    /** The selected component */
    protected IMANComponent selectedBOMLine = null;
    /** Appearance path node */
    protected IMANComponentMEAppearancePathNode appearancePathNode = null;
    /** Number of occurrences */
    int noOccs = 0;
    /**
     * To select the variant conditions, expressions which are to be used for
     * the context of the rdv link
     */
    protected IMANComponentNamedVariantExpression[] authNVEs = null;
    /**
     * To select the variant conditions, expressions which are used for the
     * selection of coloring
     */
    protected IMANComponentNamedVariantExpression[] splittingNVEs = null;
    /** BOMLines to be replaced */
    public IMANComponentBOMLine[] bomLinesToBeReplaced;
    /** Summary panel to show the summary */
    protected SummaryPanel summaryPanel = null;
    /** The selected ItemRevision which is the new component */
    protected IMANComponentItemRevision selectedItemRev = null;
    /** Selected product items */
    protected InterfaceAIFComponent[] selectedComps = new InterfaceAIFComponent[0];
    /** boolean if the design is successfully replaced */
    protected boolean successfullyReplaced = true;
    /** ProductRevisiion in which component is to be added */
    protected IMANComponentItemRevision selectedProductRevision = null;
    /** To get the properties from registry */
    public Registry registry = Registry.getRegistry(this);

    /**
     * Set by either Finish listener just before SummaryThread starts and cleared in that thread's
     * finally block; if gathering the selections throws before it is set, it stays false and
     * Finish can be pressed again at once.
     */
    private boolean finishInProgress = false;

    /**
     * When true the component-selection step is never built, so itemPanel stays null and
     * selectedItemRev is never read from a panel. The value is passed unchanged to
     * replaceDesignInProduct and chooses the success message.
     */
    public boolean isUpdate = false;

    /** constructor */
    public ReplaceComponentPanel(IMANSession sess) {
        // Passes no targets, so bomLinesToBeReplaced is empty, selectedBOMLine stays null and the
        // session is the one given here.
        this(sess, "Replace Component", null, false);
    }

    /**
     * Builds no step panels and adds no Finish listener, so every panel field keeps its null
     * default.
     */
    public ReplaceComponentPanel() {
        super(false, true);
    }

    /**
     * @param session
     *            current session
     * @param title
     *            banner title
     * @param AIFTargetArray
     *            [2] and onwards -> components to be replaced
     * @param isUpdate
     *            whether only the variant conditions are updated
     */
    public ReplaceComponentPanel(IMANSession session, String title,
            IMANComponent[] AIFTargetArray, boolean isUpdate) {
        super(false, true);
        this.session = session;
        this.isUpdate = isUpdate;
        // A null session falls back to the session of the first target component.
        if (session == null && AIFTargetArray != null)
            this.session = AIFTargetArray[0].getIMANSession();
        // Element 2 is the first line to replace and becomes selectedBOMLine; elements 0 and 1 are
        // not copied as lines, and element 0 is only tested below for being a product item.
        if (AIFTargetArray != null && AIFTargetArray[2] != null) {
            this.selectedBOMLine = AIFTargetArray[2];
        }
        // The array holds every target from index 2 on: for five targets the lines at indices 2, 3
        // and 4 land at 0, 1 and 2. Each of them must be an IMANComponentBOMLine, or the cast
        // throws ClassCastException.
        this.bomLinesToBeReplaced = new IMANComponentBOMLine[AIFTargetArray == null ? 0 : AIFTargetArray.length - 2];
        for (int a = 2; AIFTargetArray != null && a < AIFTargetArray.length; a++) {
            this.bomLinesToBeReplaced[a - 2] = (IMANComponentBOMLine) AIFTargetArray[a];
        }
        boolean isProductItem = false;
        // The product panel is built first because the component ID panel takes it as a
        // constructor argument.
        productPanel = new SelectProductPanel(this.session, null, this);
        // In update mode the component ID panel is linked straight to the product panel. Otherwise
        // the chain is product, then item, then component ID, with the item panel also passed to
        // the component ID panel.
        if (isUpdate) {
            componentIDPanel = new SelectComponentIDPanel(this.session,
                    productPanel, null, this);
            componentIDPanel.addSelectionDepedentPanel(productPanel);
        } else {
            itemPanel = new SelectComponentPanel(this.session, this);
            itemPanel.addSelectionDepedentPanel(productPanel);
            componentIDPanel = new SelectComponentIDPanel(this.session,
                    productPanel, itemPanel, this);
            componentIDPanel.addSelectionDepedentPanel(itemPanel);
        }

        // In both modes the variant-condition panel takes its input from the component ID panel.
        variantConditionsPanel = new SelectVariantConditionPanel(this.session,
                componentIDPanel, this);
        variantConditionsPanel.addSelectionDepedentPanel(componentIDPanel);
        // The order of addStepPanel calls is the order of the wizard steps: four steps, or three
        // in update mode.
        this.addStepPanel(productPanel);
        if (!isUpdate)
            this.addStepPanel(itemPanel);
        this.addStepPanel(componentIDPanel);
        this.addStepPanel(variantConditionsPanel);

        try {
            // True only when the first target is an Item that IMANUtilities reports as a product
            // item; any exception here is printed and leaves it false.
            isProductItem = AIFTargetArray[0] instanceof IMANComponentItem
                    && IMANUtilities
                            .isProductItem((IMANComponentItem) AIFTargetArray[0]);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (isProductItem) {
            // The whole target array is handed to the product panel, so it sees the same indices
            // as this constructor.
            productPanel.setSelectionInReplaceDialog(AIFTargetArray);
        } else {
            if (AIFTargetArray != null && AIFTargetArray[0] instanceof IMANComponentItemRevision) {
                try {
                    ((IMANComponentItemRevision) AIFTargetArray[0])
                            .getItem();
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.setBannerTitle(title, 12);
        // Runs after every step panel has been added.
        restoreCookieValues();

        // Every value SummaryThread passes to the service, except the selected line-of-usage rows,
        // is copied from the panels into fields here, before the thread starts.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                System.out.println("Clicked FINISH BUTTON");
                if (!finishInProgress) {
                    try {
                        // Holds the number of steps this constructor added: 4, or 3 in update
                        // mode.
                        int productNext = 4;
                        if (ReplaceComponentPanel.this.isUpdateMode())
                            productNext = 3;

                        // In update mode itemPanel is null, so selectedItemRev keeps its earlier
                        // value, which starts as null, and that is what the service receives.
                        if (null != itemPanel)
                            selectedItemRev = itemPanel.getItemRevision();

                        productRevisions = productPanel.getProductContexts();
                        selectedProductRevision = (IMANComponentItemRevision) productPanel
                                .getSelectedProductContext();

                        appearancePathNode = componentIDPanel.getArchApn();

                        noOccs = 1;

                        // A next index of -1 takes the authorized expressions from the
                        // variant-condition panel. Any other value takes them from the component
                        // ID panel: through getNVEs when the architecture has lines of usage, or
                        // else straight from its nves field.
                        if (ReplaceComponentPanel.this.getNextIndex() == -1) {
                            authNVEs = variantConditionsPanel
                                    .getAuthorizedNVEs();
                        } else if (componentIDPanel.isArchHaveLOUs()) {
                            authNVEs = componentIDPanel.getNVEs();
                        } else {
                            authNVEs = componentIDPanel.nves;
                        }

                        // Splitting expressions always come from the variant-condition panel,
                        // whatever step is showing.
                        splittingNVEs = variantConditionsPanel
                                .getSplittingNVEs();
                        selectedComps = productPanel.getSelectedProducts();

                        // A new summary panel is made on each Finish. It must exist before the
                        // thread starts, because the thread sets its progress bar and forwards
                        // status events to it.
                        summaryPanel = new SummaryPanel(ReplaceComponentPanel.this.session,
                                ReplaceComponentPanel.this);
                        // The replace runs on its own thread, so this method returns before the
                        // result is known.
                        // The flag stays set until SummaryThread.run finishes, so further Finish
                        // clicks are ignored while a replace is running.
                        finishInProgress = true;
                        // Kept so that the step panel showing before Finish can be taken out of
                        // the content area.
                        AbstractStepPanel oldPanel = ReplaceComponentPanel.this.displayingPanel;
                        new SummaryThread().start();

                        if (summaryPanel != null
                                && summaryPanel.getProgressBarValue() == 100) {
                            displayingPanel = summaryPanel;
                        }

                        // The old step panel is removed and the info label, a separator and the
                        // summary panel are added with these layout constraint strings. The
                        // layout, revalidate and repaint calls make the swapped content show.
                        if (oldPanel != null) {
                            contentPanel.remove(oldPanel);
                        }
                        displayingPanel = summaryPanel;
                        displayingPanel.requestFocus();
                        infoLabel.setForeground(Color.blue);
                        infoLabel
                                .setText(registry.getString("replaceSummarypanel",
                                        "Replace Design in Product Summary."));

                        contentPanel.add("top.bind", infoLabel);
                        contentPanel.add("top.bind", new Separator());
                        contentPanel.add("unbound.bind.center.center", displayingPanel);
                        contentPanel.doLayout();
                        contentPanel.revalidate();
                        contentPanel.repaint();
                    } catch (Exception ee) {
                        // Failures while gathering selections are shown to the user; no replace
                        // thread has been started in that case unless the failure came after the
                        // start call.
                        MessageBox.post(ee);

                        ee.printStackTrace();
                    }
                    // Runs whether or not the block above threw, and does not wait for
                    // SummaryThread, so the queued actions may run while the replace is still in
                    // progress.
                    launchAction(false);
                }

            }

        });

    }

    // If the update variant conditions command is invoked the extra
    // components that need to be updated are passed in.
    public ReplaceComponentPanel(IMANSession session, String title,
            IMANComponent[] AIFTargetArray, boolean isUpdate,
            IMANComponent[] extraComps) {
        // Same flow as the four-argument constructor, except that extraComps is passed to the
        // component ID panel. Here AIFTargetArray must be non-null with at least three elements,
        // since its length and element 2 are read without a null check.
        super(false, true);
        this.session = session;
        this.isUpdate = isUpdate;
        if (session == null && AIFTargetArray != null)
            this.session = AIFTargetArray[0].getIMANSession();
        if (AIFTargetArray != null && AIFTargetArray[2] != null) {
            this.selectedBOMLine = AIFTargetArray[2];
        }
        this.bomLinesToBeReplaced = new IMANComponentBOMLine[AIFTargetArray.length - 2];
        for (int a = 2; a < AIFTargetArray.length; a++) {
            this.bomLinesToBeReplaced[a - 2] = (IMANComponentBOMLine) AIFTargetArray[a];
        }
        boolean isProductItem = false;
        productPanel = new SelectProductPanel(this.session, null, this);

        if (isUpdate) {
            // The extra components reach the component ID panel in both modes.
            componentIDPanel = new SelectComponentIDPanel(this.session,
                    productPanel, null, this, extraComps);
            componentIDPanel.addSelectionDepedentPanel(productPanel);
        } else {
            itemPanel = new SelectComponentPanel(this.session, this);
            itemPanel.addSelectionDepedentPanel(productPanel);
            componentIDPanel = new SelectComponentIDPanel(this.session,
                    productPanel, itemPanel, this, extraComps);
            componentIDPanel.addSelectionDepedentPanel(itemPanel);
        }

        variantConditionsPanel = new SelectVariantConditionPanel(this.session,
                componentIDPanel, this);
        variantConditionsPanel.addSelectionDepedentPanel(componentIDPanel);
        this.addStepPanel(productPanel);
        if (!isUpdate)
            this.addStepPanel(itemPanel);
        this.addStepPanel(componentIDPanel);
        this.addStepPanel(variantConditionsPanel);

        try {
            isProductItem = AIFTargetArray[0] instanceof IMANComponentItem
                    && IMANUtilities
                            .isProductItem((IMANComponentItem) AIFTargetArray[0]);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (isProductItem) {
            productPanel.setSelectionInReplaceDialog(AIFTargetArray);
        } else {
            if (AIFTargetArray[0] instanceof IMANComponentItemRevision) {
                try {
                    ((IMANComponentItemRevision) AIFTargetArray[0])
                            .getItem();
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.setBannerTitle(title, 12);

        // restore the cookie values
        restoreCookieValues();

        // Listen to the action events from the finish Button.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // Gathers the selections and hands off to SummaryThread exactly as the listener in
                // the four-argument constructor does.
                if (!finishInProgress) {
                    try {
                        int productNext = 4;
                        if (ReplaceComponentPanel.this.isUpdateMode())
                            productNext = 3;

                        if (null != itemPanel)
                            selectedItemRev = itemPanel.getItemRevision();

                        productRevisions = productPanel.getProductContexts();
                        selectedProductRevision = (IMANComponentItemRevision) productPanel
                                .getSelectedProductContext();

                        appearancePathNode = componentIDPanel.getArchApn();

                        noOccs = 1;

                        if (ReplaceComponentPanel.this.getNextIndex() == -1) {
                            authNVEs = variantConditionsPanel
                                    .getAuthorizedNVEs();
                        } else if (componentIDPanel.isArchHaveLOUs()) {
                            authNVEs = componentIDPanel.getNVEs();
                        } else {
                            authNVEs = componentIDPanel.nves;
                        }

                        splittingNVEs = variantConditionsPanel
                                .getSplittingNVEs();
                        selectedComps = productPanel.getSelectedProducts();

                        summaryPanel = new SummaryPanel(ReplaceComponentPanel.this.session,
                                ReplaceComponentPanel.this);
                        finishInProgress = true;
                        AbstractStepPanel oldPanel = ReplaceComponentPanel.this.displayingPanel;
                        new SummaryThread().start();

                        if (summaryPanel != null
                                && summaryPanel.getProgressBarValue() == 100) {
                            displayingPanel = summaryPanel;
                        }

                        if (oldPanel != null) {
                            contentPanel.remove(oldPanel);
                        }
                        displayingPanel = summaryPanel;
                        displayingPanel.requestFocus();
                        infoLabel.setForeground(Color.blue);
                        infoLabel
                                .setText(registry.getString("replaceSummarypanel",
                                        "Replace Design in Product Summary."));

                        contentPanel.add("top.bind", infoLabel);
                        contentPanel.add("top.bind", new Separator());
                        contentPanel.add("unbound.bind.center.center", displayingPanel);
                        contentPanel.doLayout();
                        contentPanel.revalidate();
                        contentPanel.repaint();
                    } catch (Exception ee) {
                        // As in the other listener, an exception here is posted and launchAction
                        // below still runs.
                        MessageBox.post(ee);
                        ee.printStackTrace();
                    }
                    launchAction(false);
                }

            }

        });

    }

    /**
     * To start the delegated task.
     */
    protected void launchAction(final boolean bOkButton) {
        // beforeAction and performAction share one try, so a failure in beforeAction skips
        // performAction. afterAction has its own try, so it still runs after either of them fails;
        // each failure is printed and posted against the parent frame.
        AbstractAIFOperation operation = new AbstractAIFOperation(registry
                .getString("replaceDsnMsg")) {
            public void executeOperation() throws Exception {
                try {
                    ReplaceComponentPanel.this.beforeAction();
                    ReplaceComponentPanel.this.performAction(bOkButton);
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageBox.post(ReplaceComponentPanel.this.getParentFrame(), e);
                }
                try {
                    ReplaceComponentPanel.this.afterAction();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageBox.post(ReplaceComponentPanel.this.getParentFrame(), e);
                }
            }
        };
        // The operation goes onto the session's queue when there is a session; without one it runs
        // on a new thread of its own.
        if (session != null)
            session.queueOperation(operation);
        else
            new Thread(operation).start();
    }

    /**
     * Hook for the delegated task; does nothing here.
     */
    protected void performAction(boolean bOkButton) {

    }

    /**
     * Loads one step panel's data through the same session queue or new thread; the progress text
     * joins getLoadingMsg with the panel's string form.
     */
    protected void loadingStepPanel(final AbstractStepPanel abStepPanel) {
        AbstractAIFOperation operation = new AbstractAIFOperation(
                getLoadingMsg() + " " + abStepPanel + " ...") {
            public void executeOperation() throws Exception {
                try {
                    abStepPanel.loadingData();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageBox.post(ReplaceComponentPanel.this.getParentFrame(), e);
                }
            }
        };
        if (session != null)
            session.queueOperation(operation);
        else
            new Thread(operation).start();
    }

    /**
     * After the task is done, this method lets every visible step panel
     * finish its work, gives Close back (beforeAction took it, also when the replace thread
     * had already ended) and restarts the validation timer.
     */
    protected void afterAction() throws Exception {
        // The panel list model must be a DefaultListModel, or this cast throws. Only list entries
        // that are step panels and are visible get their afterAction call, with this manager as
        // the argument.
        DefaultListModel listModel = ((DefaultListModel) panelList.getModel());
        int size = listModel.getSize();
        for (int index = 0; index < size; index++) {
            Object elem = listModel.get(index);
            if (elem instanceof AbstractStepPanel) {
                AbstractStepPanel stepPanel = (AbstractStepPanel) elem;
                if (stepPanel.isVisible())
                    stepPanel.afterAction(this);
            }
        }
        cancelButton.setEnabled(true);
        // Validation resumes only after the delegated task ends, whether it succeeded or not.
        this.validateTimer.start();
    }

    /**
     * Read by both Finish listeners to choose the step count; SummaryThread reads the isUpdate
     * field directly.
     */
    public boolean isUpdateMode() {
        return isUpdate;
    }

    /**
     * Thread used to create the summary and call replaceDesignInProduct on
     * the RDV service.
     * 
     */
    private class SummaryThread extends Thread implements PropertyChangeListener
    {
        /** constructor */
        public SummaryThread() {

        }

        /**
         * Calls replaceDesignInProduct through the RDV service and reports
         * the result. The cancel button is disabled and a wait cursor is
         * shown while the operation runs.
         */
        public void run() {
            // Registered so that STATUS changes fired by the session during the service call reach
            // the summary panel; it is removed again in the finally block.
            session.addPropertyChangeListener(this);
            session.setReadyStatus();
            try {
                cancelButton.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                IMANComponentBOMLine[] lineOfUsageBoms = null;
                // lineOfUsageBoms stays null unless the architecture has lines of usage, the
                // line-of-usage panel and table exist and at least one row is selected. With two
                // selected rows the array holds two BOM lines, taken from the first two selected
                // components, and each must be an IMANComponentBOMLine.
                if (componentIDPanel.isArchHaveLOUs()
                        && componentIDPanel.lineOfUsagesPanel != null
                        && componentIDPanel.lineOfUsageTable != null
                        && componentIDPanel.lineOfUsageTable
                                .getSelectedRowCount() > 0) {
                    lineOfUsageBoms = new IMANComponentBOMLine[componentIDPanel.lineOfUsageTable
                            .getSelectedRowCount()];
                    for (int lo = 0; lo < componentIDPanel.lineOfUsageTable
                            .getSelectedRowCount(); lo++)
                        lineOfUsageBoms[lo] = (IMANComponentBOMLine) componentIDPanel.lineOfUsageTable
                                .getSelectedComponents()[lo];
                }

                // Apart from lineOfUsageBoms, every argument is a field set by the Finish
                // listener, so a change made in the panels after Finish does not affect this call.
                session.getRDVService().replaceDesignInProduct(selectedItemRev,
                        isUpdate, bomLinesToBeReplaced, productRevisions,
                        appearancePathNode, authNVEs, splittingNVEs,
                        lineOfUsageBoms);
                IMANComponentItemRevision[] oldRevs = new IMANComponentItemRevision[bomLinesToBeReplaced.length];
                if (!isUpdate && bomLinesToBeReplaced != null) {
                    for (int a = 0; a < bomLinesToBeReplaced.length; a++)
                        oldRevs[a] = bomLinesToBeReplaced[a].getItemRevision();

                }
                // Reaching this point means the service call returned without throwing; a full
                // progress bar marks that on the summary panel.
                summaryPanel.setProgressBarValue(100);
                successfullyReplaced = true;
                cancelButton.setEnabled(true);
                // The message and title keys depend on the mode: replace messages when not in
                // update mode, variant-condition update messages in update mode.
                if (!isUpdate)
                    MessageBox.post(registry.getString("successInReplace"),
                            registry.getString("replaceDesignTitle"),
                            MessageBox.INFORMATION);
                else
                    MessageBox.post(registry.getString("successInUpdateVC"),
                            registry.getString("updateVCTitle"),
                            MessageBox.INFORMATION);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // showWizard is inherited; only in wizard mode is Close shown after a successful
                // replace.
                if (showWizard)
                    setCloseVisibleInWizard();
            } catch (IMANException ee) {
                // successfullyReplaced stays false until a later replace on this panel
                // succeeds.
                successfullyReplaced = false;
                // The listener is removed on this failure path as well as when the run ends.
                session.removePropertyChangeListener(this);
                // Only IMANException is handled here. An unchecked exception still passes through
                // the finally block, but it ends the thread before the component panel refresh
                // below.
                setCursor(Cursor.getDefaultCursor());
                // The progress bar is reset to 0 so that the summary panel shows the failed run.
                summaryPanel.setProgressBarValue(0);
                cancelButton.setEnabled(true);
                // The check holds whenever the constructors built the step panels; the summary
                // panel is then shown again through displayStepPanelMethod before the failure
                // message is posted.
                if (null != variantConditionsPanel) {
                    displayingPanel = summaryPanel;
                    ReplaceComponentPanel.this.displayStepPanelMethod();
                }
                MessageBox.post(registry.getString("failureInReplace"), ee,
                        registry.getString("replaceDesignTitle"),
                        MessageBox.INFORMATION);
                ee.printStackTrace();

            } finally {
                // Runs on success and on failure alike, so the listener removal, the Cancel button
                // and the cursor are reset once more, even though the failure path already did
                // part of this.
                session.removePropertyChangeListener(this);
                cancelButton.setEnabled(true);
                setCursor(Cursor.getDefaultCursor());
                // Cleared on every path so that Finish can be used again.
                finishInProgress = false;
            }
            // The component panel is refreshed only when the last replace on this panel succeeded, and
            // only outside update mode, since itemPanel is null there.
            if (successfullyReplaced) {
                if (null != itemPanel)
                    itemPanel.refreshComponentPanel();
            }
        }

        /**
         * To set the status in summary panel after it is obtained from the
         * session
         */
        public void propertyChange(PropertyChangeEvent event) {

            // Only STATUS events are forwarded. setStatus goes to whichever summary panel the
            // field holds when the event arrives, which is the one created by the latest Finish.
            if (event.getPropertyName().equals("STATUS")) {
                summaryPanel.setStatus();
            }
        }
    };

}
