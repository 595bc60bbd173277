/*
 * Builds a four-step wizard (product, component, component ID, variant conditions) that adds a
 * design (mode 0) or a part (mode 1) into a product's architecture breakdown. The step panels are
 * built in a fixed order, and each one after the first is linked to the panel before it and is
 * given the earlier panels it reads from. Pressing apply copies the chosen values from the panels
 * into the protected fields, swaps a summary panel into view and starts a SummaryThread that reads
 * those fields to call the RDV service. Cookies keep the product, product context and architecture
 * between invocations, and the constructor restores them when running in the Explorer or
 * Navigator. The finishInProgress flag stops a second apply from starting while an add is still
 * running.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.navigator.NavigatorApplication;
import com.velnerix.util.Cookie;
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

import javax.swing.ListModel;

/** 
 * The panel used for adding components into the Architecture Breakdown.
 *
 */
public class AddComponentPanel extends StepPanelManager
	implements InterfaceArchitectureModeler
{

    //session
    protected IMANSession session;

    // Step Panels
    protected SelectProductPanel productPanel = null;
    /**
     * Supplies the item revision to add and the quantity; in Explorer and Navigator it also
     * receives the constructor's targets as its initial selection.
     */
    protected SelectComponentPanel itemPanel = null;
    /**
     * Supplies the installation assembly and architecture line, the appearance path node, the
     * architecture, and the authorized NVEs when the variant step has not been reached.
     */
    protected SelectComponentIDPanel componentIDPanel = null;
    /**
     * Supplies the splitting NVEs in mode 0 and the authorized NVEs once it has been reached.
     */
    protected SelectVariantConditionPanel variantConditionsPanel = null;

    //
    // The following structures are passed to the RDV service
    //
    protected IMANComponentItemRevision compToBeAdded = null;
    /**
     * Filled only in mode 0; in mode 1 it keeps whatever value it had before, which is null on the
     * first apply.
     */
    protected IMANComponentItemRevision installationAssy = null;
    /**
     * All product contexts from the product panel, passed as a whole to the service call for both
     * modes.
     */
    protected IMANComponentItemRevision[] productRevisions = null;
    protected IMANComponentItemRevision selectedProductRevision = null;
    /**
     * Taken from the component ID panel for both modes and passed to both service calls.
     */
    protected IMANComponentMEAppearancePathNode appearancePathNode = null;
    /**
     * Number of occurrences, copied from the item panel's quantity on apply.
     */
    int noOccs = 0;
    protected IMANComponentNamedVariantExpression[] authNVEs = null;
    /**
     * Filled only in mode 0 and passed only to addDesignToIA.
     */
    protected IMANComponentNamedVariantExpression[] splittingNVEs = null;

    protected SummaryPanel summaryPanel = null;
    /**
     * Starts as an empty array; on apply it is replaced by the product panel's selection, and its
     * first element is what gets saved under PRODUCT_IN_ADD.
     */
    protected InterfaceAIFComponent[] selectedComps = new InterfaceAIFComponent[0];
    /**
     * Reset to true at the start of each SummaryThread run and cleared by either catch block; it
     * decides whether the product cookie is saved and the item panel refreshed.
     */
    protected boolean successfullyAdded = true;

    //registry
    private Registry registry = null;

    /**
     * Cookie key for the string form of the architecture chosen in the last successful add.
     */
    public static String ARCHITECTURE_BREAKDOWN =
        "ArchitectureElementID";

    /**
     * Cookie key for the product; it is used only together with PRODUCT_CONTEXT_IN_ADD, and both
     * must be non-empty for the product to be preselected.
     */
    public static String PRODUCT_IN_ADD =
        "ProductUsedInAdd";

    /**
     * Cookie key for the selected product context revision, written next to the product key.
     */
    public static String PRODUCT_CONTEXT_IN_ADD =
	"ProductContextInAdd";

    //cookie to save the panel state across invocations of the panel
    public static Cookie cookie = Cookie.getCookie("architecturemodeler");

    //storage for the selected architecture
    protected IMANComponentArchitecture archBreakdownFromCookies = null;

    /**
     * 0 selects the Add Design path and 1 the Add Part to Product path; the constructor turns any
     * other value into 0.
     */
    protected int mode;

    //reference to generic object element line
    protected IMANComponentBOMLine genericObjectElemLine = null;

    //This key on cookie holds the product used
    public static String PRODUCTITEMS = "ProductItemsUsed";

    //This cookie field holds the product used
    public static Cookie productCookie = Cookie.getCookie("addorreplacecomponent");

    /**
     * Set to true once the summary panel has replaced the step panel after apply.
     */
    protected boolean refreshPanel = false;

    /**
     * Set when apply starts. It is cleared again in the apply listener's catch block and at the
     * end of every SummaryThread run, whatever the outcome.
     */
    protected boolean finishInProgress = false;

    /**
     * Creates an Add Component Panel with Steps.
     * @param session The session being used.
     * @param bannerTitle The text for the title of the banner.
     * @param targets The selected targets.  
     * @param mode The mode for the panel.
     * 0 is Add Design.
     * 1 is Add Part to Product.
     */
    public AddComponentPanel
        ( final IMANSession sessionForApplyAction
        , String bannerTitle
        , final InterfaceAIFComponent[] targets
        , int mode 
        )
    {
        super( false, true );

        session = sessionForApplyAction;
        // For example, a mode of 5 fails both comparisons below and becomes 0, Add Design.
        this.mode = mode;
        //validate mode, falling back to Add Design
        if( this.mode != 0 &&
            this.mode != 1 )
            this.mode = 0;

        // The first target's session is used only when no session is passed, so targets must then
        // be non-empty and hold IMANComponents. The step panels and the checks below receive
        // this value.
        if
            (
                sessionForApplyAction == null &&
                targets != null
            )
        {
            session = ((IMANComponent)targets[0]).getIMANSession();
        }

        // Looked up once per instance; it supplies the operation name, the summary label text and
        // the success and failure messages.
        registry = Registry.getRegistry(this);

        // Each panel is built after the panels it is given, so productPanel must exist before
        // componentIDPanel, and componentIDPanel before variantConditionsPanel.
        productPanel = new SelectProductPanel( session, null, this );
        itemPanel = new SelectComponentPanel( session, this );
        itemPanel.addSelectionDepedentPanel( productPanel );
        componentIDPanel = new SelectComponentIDPanel( session, productPanel, itemPanel, this );
        componentIDPanel.addSelectionDepedentPanel( itemPanel );
        variantConditionsPanel = new SelectVariantConditionPanel( session, componentIDPanel, this );
        variantConditionsPanel.addSelectionDepedentPanel( componentIDPanel );

        // The order of these calls fixes the step indexes: 0 product, 1 component, 2 component ID,
        // 3 variant conditions. getPreviousIndex, getHomeIndex and the apply listener's check that
        // getNextIndex() is 3 all depend on it.
        addStepPanel( productPanel );
		addStepPanel( itemPanel );
		addStepPanel( componentIDPanel );
		addStepPanel( variantConditionsPanel );
		
        setBannerTitle(bannerTitle, 12);
        restoreCookieValues();

        //Preselect the Product used last time
        if
            (
                session.getCurrentApplication() instanceof ExplorerApplication ||
                session.getCurrentApplication() instanceof NavigatorApplication 
            )
        {
            // Both keys are read together; if either one is missing or empty, no product is
            // preselected.
            String productUsedLastTime = cookie.getString(PRODUCT_IN_ADD);
            String productContextUsedLastTime = cookie.getString(PRODUCT_CONTEXT_IN_ADD);
            if
                (
                    (null != productUsedLastTime) && (productUsedLastTime.length() > 0) &&
                    (null != productContextUsedLastTime) && (productContextUsedLastTime.length() > 0)
                )
            {
                productPanel.setProductFromCookie(productUsedLastTime, productContextUsedLastTime);
            }

            //Store the component to be added
            itemPanel.setSelection(targets);

            //get the architecture breakdown from the cookie
            String archBreakdownString = cookie.getString(ARCHITECTURE_BREAKDOWN);
            if( null != archBreakdownString && 
                archBreakdownString.length() > 0)
            {
                try
                {
                    // A lookup that throws IMANException is only printed, and the field then stays
                    // null.
                    archBreakdownFromCookies = (IMANComponentArchitecture)session.stringToComponent(archBreakdownString);
                }
                catch( IMANException e )
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            //explicitly set the product given an Item
            if( session.getCurrentApplication() instanceof ArchitectureModelerApplication )
            {
                // In the Architecture Modeler the targets are taken as the product rather than as
                // the component to add.
                productPanel.setSelection(targets);
            }
        }

        //Overriding the action of the band's OK button
        applyButton.addActionListener(new ActionListener()
                {
                    // Runs on each press of apply; the finishInProgress check makes any press
                    // during a running add do nothing.
                    public void actionPerformed(ActionEvent e)
                    {
                        if( !finishInProgress )
                        {
                            try
                            {
                                // The button is disabled and the flag set before any panel is
                                // read, so a quick second click cannot start a second add.
                                applyButton.setEnabled(false);
                                finishInProgress = true;

                                // Each value is copied into a field here because SummaryThread
                                // reads the fields later, on its own thread, and not the panels.
                                compToBeAdded = itemPanel.getItemRevision();
                                // Mode 0 needs the installation assembly and splitting NVEs; mode
                                // 1 needs only the generic object element line.
                                if( AddComponentPanel.this.mode == 0 )
                                {
                                    installationAssy = componentIDPanel.getInstallationAssembly();
                                    splittingNVEs = variantConditionsPanel.getSplittingNVEs();
                                }
                                else
                                {
                                    genericObjectElemLine = componentIDPanel.getArchLine();
                                }
                                productRevisions = productPanel.getProductContexts();
                                selectedProductRevision = (IMANComponentItemRevision) productPanel.getSelectedProductContext();
                                appearancePathNode = componentIDPanel.getArchApn();
                                noOccs = itemPanel.getQuantity();

                                //if the last panel is displayed, get the authorized NVEs from component id panel
                                if( getNextIndex() == 3 )
                                {
                                    // A next index of 3 means the variant condition step has not
                                    // been shown yet, so the authorized NVEs come from the
                                    // component ID panel: from getNVEs when the architecture has
                                    // LOUs, otherwise from its nves field.
                                    if( componentIDPanel.isArchHaveLOUs() )
                                    {
                                        authNVEs = componentIDPanel.getNVEs();
                                    }
                                    else
                                    {
                                        authNVEs = componentIDPanel.nves;
                                    }
                                }
                                else
                                {
                                    //else, get them from the variant condition panel
                                    authNVEs = variantConditionsPanel.getAuthorizedNVEs();
                                }
                                // These two values are what SummaryThread writes into the cookie
                                // after a successful add.
                                selectedComps = productPanel.getSelectedProducts();
                                archBreakdownFromCookies = componentIDPanel.getArchitecture();

                                // Created before the thread starts, because the thread sets its
                                // progress bar and its status listener updates it.
                                summaryPanel = new SummaryPanel(session,
                                                                AddComponentPanel.this);

                                //Perform the operation
                                AbstractStepPanel stepPanelShown = displayingPanel;
                                // The thread runs at the same time as this listener; the panel
                                // swap below goes ahead without waiting for the service call to
                                // finish.
                                new SummaryThread().start();

                                if( (summaryPanel != null) && (summaryPanel.getProgressBarValue() == 100) )
                                    displayingPanel = summaryPanel;                                

                                // The panel shown before apply is kept so that it can be removed
                                // from the content panel before the summary panel is added.
                                AbstractStepPanel oldPanel = stepPanelShown;

                                if( oldPanel != null )
                                    contentPanel.remove(oldPanel);

                                // The summary panel becomes the displayed panel whatever the
                                // progress check above found.
                                displayingPanel = summaryPanel;
                                displayingPanel.requestFocus();

                                // Blue text marks the label as the summary heading; its wording
                                // depends on the mode.
                                infoLabel.setForeground(Color.blue);
                                //Different feedback message depending on panel mode
								if( AddComponentPanel.this.mode == 0 )
                                	infoLabel.setText(registry.getString("summarypanel","Add Design to Product Summary"));
								else
									infoLabel.setText(registry.getString("summaryPartPanel","Add Part to Product Summary"));

                                // The label and separator are bound to the top, and the summary
                                // panel fills the remaining center area.
                                contentPanel.add("top.bind",infoLabel);
                                contentPanel.add("top.bind",new Separator());
                                contentPanel.add("unbound.bind.center.center",displayingPanel);
                                // Layout, revalidate and repaint are all called so the swapped
                                // panels show at once.
                                contentPanel.doLayout();
                                contentPanel.revalidate();
                                contentPanel.repaint();

                                refreshPanel = true;

                                //Block the ability to back up
                                nextButton.setEnabled(false);
                            }
                            catch(Exception ex)
                            {
                                // A failure while reading the panels clears the flag and
                                // re-enables apply so the user can try again.
                                finishInProgress = false;
                                applyButton.setEnabled(true);
                                MessageBox.post(ex);
                                ex.printStackTrace();
                            }

                            // Called after the try and catch, so the queued operation runs whether
                            // or not collecting the values succeeded.
                            launchAction(true);
                        }
                    }
                });
    }

    /**
     * Passes null targets, so the given session is the one the step panels receive.
     */
    public AddComponentPanel(IMANSession session, int mode )
    {
        this(session,"Add Component",null,mode);
    }

    /**
     * This method is called to kick off the operation
     */
    protected void launchAction(final boolean bOkButton)
    {
        // The two try blocks are separate, so afterAction still runs when beforeAction or
        // performAction throws; each error is printed and posted in a message box.
        final AbstractAIFOperation operation = new AbstractAIFOperation(registry.getString("addingDsnMsg")) //$NON-NLS-1$
        {
            public void executeOperation() throws Exception
            {
                try
                {
                    beforeAction();
                    performAction(bOkButton);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    MessageBox.post(getParentFrame(),e);
                }

                try
                {
                    afterAction();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    MessageBox.post(getParentFrame(),e);
                }
                
            }
        };

        // With a session the operation goes onto the session's operation queue; without one it
        // runs on a new thread.
        if(session != null)
            session.queueOperation(operation);
        else
            new Thread(operation).start();

    }

    /**
     * This method is meant to be overriden.
     * The system calls this method during the launchAction method,
     * after beforeAction is called. 
     * @param okButton true if ok-button was pressed
     */
    protected void performAction(boolean okButton)
    {
    }

    /**
     * Overrides method from super class.
     * Loads the data of the given step panel in a queued operation.
     * @param stepPanel The step panel to be in.
     */
    protected void loadingStepPanel( final AbstractStepPanel stepPanel )
    {
        // The operation's name is the loading message followed by the step panel's text form.
        final AbstractAIFOperation loadOperation = new AbstractAIFOperation(this.getLoadingMsg()+" "+stepPanel+" ...") //$NON-NLS-1$
        {
            public void executeOperation() throws Exception
            {
                try
                {
                    stepPanel.loadingData();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    MessageBox.post(getParentFrame(),e);
                }
            }
        };

        if(session != null)
            session.queueOperation(loadOperation);
        else
            new Thread(loadOperation).start();
    }

    /**
     * Overrides method from super class.
     * The addToSameProd and addToDifProd buttons of the Summary step panel
     * determine which panel to go BACK to.
     */
    protected int getPreviousIndex()
    {
        // Stays at -1 when no earlier selectable step panel is found.
        int deisres = -1;
        int currentIndex = panelList.getSelectedIndex();
        int index = currentIndex - 1;

        ListModel model = panelList.getModel();

        // Walks back from the current step to the first selectable step panel. For example, from
        // index 3, with index 2 not selectable and index 1 selectable, the result is 1.
        while((index >= 0) && (deisres < 0))
        {
            Object element = model.getElementAt(index);

            if(element instanceof AbstractStepPanel)
            {
                if(((AbstractStepPanel) element).isSelectable())
                {
                    deisres = index;
                }
            }

            index--;
        }

        // The summary is taken to be on screen when both apply and next are disabled and the
        // selected index is at least 2; then the summary panel's buttons override the walk.
        if
            (
                (summaryPanel != null) &&
                !applyButton.isEnabled() &&
                !nextButton.isEnabled() &&
                (panelList.getSelectedIndex() >= 2)
            )
        {
            // Adding to a different product goes back to the product step (0); adding to the same
            // product goes back to the component step (1).
            if(summaryPanel.addToDiffProdBtn.isSelected())
            {
                deisres = 0;
            }
            else if(summaryPanel.addToSameProdBtn.isSelected())
            {
                deisres = 1;
            }
        }
        return deisres;

    }

    /**
     * Overrides method from super class.
     * This will return where HOME is.
     */
    protected int getHomeIndex()
    {
        // Home is the product step unless the summary's buttons pick another one, using the same
        // rules as getPreviousIndex.
        int deisres = 0;

        if
        (
            (summaryPanel != null) &&
            !applyButton.isEnabled() &&
            !nextButton.isEnabled() &&
            (panelList.getSelectedIndex() >= 2)
        )
        {
            if(summaryPanel.addToDiffProdBtn.isSelected())
                deisres = 0;
            else if(summaryPanel.addToSameProdBtn.isSelected())
                deisres = 1;

        }

        return deisres;
    }

    /**
     * The thread class that performs the add component call.
     * AddComponent is the parent class so we need to inherit from its
     * attributes.
     */
    private class SummaryThread
        extends Thread
        implements PropertyChangeListener
    {
        public SummaryThread()
        {
        }

        public void run()
        {
            // Reset for each run so that an earlier failure does not block the cookie save after
            // this run succeeds.
            successfullyAdded = true;
            // Lets STATUS changes from the session update the summary panel while the service call
            // runs; the listener is removed again on the success path and in both catch blocks.
            session.addPropertyChangeListener(this);
            session.setReadyStatus();

            try
            {
                // The wait cursor is set on this panel and put back to the default on every path
                // below.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                //Call the correct service based on the selected mode
                if( mode == 0 )
                {
                    IMANComponentBOMLine lineOfUsages[] = null; 
                    // Line of usages are sent only when the architecture has them and rows are
                    // selected in the table; otherwise null is passed.
                    if( componentIDPanel.isArchHaveLOUs() )
                    {
                        if( componentIDPanel.lineOfUsagesPanel != null && 
                            componentIDPanel.lineOfUsageTable != null &&
                            componentIDPanel.lineOfUsageTable.getSelectedRowCount() > 0 )
                        {

                            // The array is sized by the selected row count, and each selected
                            // component is cast to a BOM line. For example, 2 selected rows give a
                            // 2-element array.
                            lineOfUsages = new IMANComponentBOMLine[componentIDPanel.lineOfUsageTable.getSelectedRowCount()];
                            for( int i=0; i<componentIDPanel.lineOfUsageTable.getSelectedRowCount(); i++)
                            {
                                lineOfUsages[i] = (IMANComponentBOMLine)componentIDPanel.lineOfUsageTable.getSelectedComponents()[i];
                            }
                        }
                    }
                    // Mode 0 adds the design to the installation assembly using both the
                    // authorized and the splitting NVEs.
                    session.getRDVService().addDesignToIA(
                        compToBeAdded, installationAssy, productRevisions, appearancePathNode,
                        noOccs, authNVEs, splittingNVEs, lineOfUsages);
                }
                else
                {
                    System.out.println("Line = " + genericObjectElemLine.toString());
                    // Mode 1 adds the part under the generic object element line; no splitting
                    // NVEs or line of usages are passed.
                    session.getRDVService().addPartToProduct(
                        compToBeAdded, genericObjectElemLine, productRevisions,
                        appearancePathNode, noOccs, authNVEs);
                }

                // Set to 100 only after the service call has returned without an exception.
                summaryPanel.setProgressBarValue(100);

                Registry registry = Registry.getRegistry(this);
                if( mode == 0 )
                {
                    MessageBox.post(
                        registry.getString("successInAdd"), //$NON-NLS-1$
                        registry.getString("addDesignTitle"), //$NON-NLS-1$
                        1);
                }
                else
                {
                    MessageBox.post(
                        registry.getString("successInAddPart"), //$NON-NLS-1$
                        registry.getString("addPartToProductTitle"), //$NON-NLS-1$
                        1);
                }

                //Save input in cookie for later reopens
                try
                {
                    // The cookie is cleared first, so it holds only the three keys written here;
                    // an error while saving is printed, and the add still counts as a success.
                    cookie.clear();

                    String product =
                        session.componentToString(selectedComps[0]);
                    cookie.setString(PRODUCT_IN_ADD, product);

		    String productContext =
		      session.componentToString(selectedProductRevision);
		    cookie.setString(PRODUCT_CONTEXT_IN_ADD, productContext);

                    String componentString =
                        session.componentToString(archBreakdownFromCookies);
                    cookie.setString(ARCHITECTURE_BREAKDOWN,componentString);

                    cookie.close();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                //end save

                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                //Disable the NEXT button
                nextButton.setEnabled(false);

                session.removePropertyChangeListener(this);
            }
            catch(IMANException ex)
            {
                // On a service failure the progress is set back to 0, the summary panel is shown
                // again and a mode-specific failure message is posted.
                successfullyAdded = false;

                // needs to remove the propertychange listener
                session.removePropertyChangeListener(this);
                setCursor(Cursor.getDefaultCursor());

                summaryPanel.setProgressBarValue(0);
                if( null != variantConditionsPanel )
                {
                    //Update the display to the last step panel
                    displayingPanel = summaryPanel;
                    displayStepPanelMethod();
                }

                if( mode == 0 )
                {
                    MessageBox.post(
                        registry.getString("failureInAdd"), //$NON-NLS-1$
                        ex, registry.getString("addDesignTitle"), //$NON-NLS-1$
                        1);
                }
                else
                {
                    MessageBox.post(
                        registry.getString("failureInAddPart"), //$NON-NLS-1$
                        ex, registry.getString("addPartToProductTitle"), //$NON-NLS-1$
                        1);
                }
                ex.printStackTrace();
            }
            catch(RuntimeException ex)
            {
                // A runtime failure only restores the listener and cursor and posts the error; the
                // progress bar and the displayed panel are left as they are.
                successfullyAdded = false;
                session.removePropertyChangeListener(this);
                setCursor(Cursor.getDefaultCursor());
                MessageBox.post(ex);
                ex.printStackTrace();
            }

            if( successfullyAdded )
            {
                //Try and save the first product used in case it is required later
                try
                {
                    // This separate cookie keeps the first selected product under PRODUCTITEMS;
                    // any error while saving it is ignored.
                    productCookie.clear();
                    String productItem =
                        session.componentToString(productPanel.getSelectedProducts()[0]);
                    productCookie.setString(PRODUCTITEMS,productItem);
                    productCookie.close();
                }
                catch(Exception ex)
                {
                }

                itemPanel.refreshComponentPanel();
            }

            // Cleared on every outcome, though the apply button itself is not re-enabled here.
            finishInProgress = false;

            //Now part of the operation is the set the appropriate BOM Filter
            if(
                (AddComponentPanel.this.mode == 1) &&
                (AddComponentPanel.this.session.getCurrentApplication() instanceof ArchitectureModelerApplication)
            )
            {
                // This runs only in mode 1 inside the Architecture Modeler, whether or not the add
                // succeeded. The filter follows View > Show part solutions, as that action sets it.
                // Any error is only printed.
                try
                {
                    ArchitectureModelerApplication amApp = (ArchitectureModelerApplication)AddComponentPanel.this.session.getCurrentApplication();
                    ArchitectureModelerApplicationPanel amPanel = (ArchitectureModelerApplicationPanel) amApp.getApplicationPanel();
                    IMANComponentBOMWindow bomWindow = amPanel.getCurrentBOMWindow();
                    javax.swing.JMenuItem parts = amApp.getMenuItem("showPartSolutionsAction");
                    if( null != bomWindow )
                    {
                        // With Show part solutions selected the filters are NULL and
                        // ArchPartUsages; otherwise only NULL.
                        bomWindow.setOccTypeFilters(parts != null && parts.isSelected() ? new String[] { "NULL", "ArchPartUsages" } : new String[] { "NULL" });
                        bomWindow.showOrHideOccTypeFilters(true);
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only STATUS changes update the summary panel; every other property is ignored.
            if(evt.getPropertyName().equals("STATUS"))
            {
                summaryPanel.setStatus();
            }
        }
    }
}
