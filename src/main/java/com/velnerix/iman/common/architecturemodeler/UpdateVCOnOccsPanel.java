/*
 * Runs a three-step wizard that updates variant conditions on BOM line occurrences. The steps are
 * a product step, a component ID step that depends on the product, and a variant condition step
 * that depends on the component ID step. Pressing apply copies the chosen product contexts,
 * appearance path node and named variant expressions into fields, shows a SummaryPanel and starts
 * SummaryThread, which passes those fields to the RDV service's updateOccsWithVCInProduct.
 * finishInProgress is set before the thread starts and cleared when it ends, so further apply
 * clicks are ignored meanwhile. Apply also queues an operation whose afterAction step lets visible
 * step panels react, re-enables Cancel and restarts the validate timer.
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
 * Only the three selection panels are registered as steps; the summary panel is never added as a
 * step and is only swapped into the content area on apply.
 */
public class UpdateVCOnOccsPanel extends StepPanelManager
{
	/**
	 * A null value here makes launchAction and loadingStepPanel run their operations on a new
	 * thread instead of queueing them on the session.
	 */
	protected IMANSession session;
	
	/** ProductPanel */
	protected SelectProductPanel productPanel = null;
	
	/** SelectComponentIDPanel */
	protected SelectComponentIDPanel componentIDPanel = null;
	
	/** SelectVariantConditionPanel */
	protected SelectVariantConditionPanel variantConditionsPanel = null;
	
	/**
	 * All product contexts offered by the product panel, read on apply and passed to the update
	 * together with the BOM lines.
	 */
	protected IMANComponentItemRevision[] productRevisions = null;
	
	/**
	 * Appearance path node of the architecture chosen in the component ID step, passed to the
	 * update.
	 */
	protected IMANComponentMEAppearancePathNode appearancePathNode = null;
	
	/**
	 * Authorised expressions sent to the update; which panel supplies them depends on the step
	 * index when apply is pressed.
	 */
	protected IMANComponentNamedVariantExpression[] authNVEs = null;
	
	/**
	 * Read from the variant condition panel on every apply.
	 */
	protected IMANComponentNamedVariantExpression[] splittingNVEs = null;
	
	/** SummaryPanel */
	protected SummaryPanel summaryPanel = null;
	
	/**
	 * Starts true and is changed only by the IMANException path of SummaryThread, which sets it to
	 * false.
	 */
	protected boolean successfullyUpdated = true;
	
	/** IMANComponentBOMLine */
	protected IMANComponentBOMLine[] bomLinesToBeUpdated = null;
	
	/**
	 * Cast from the product panel's selection on apply; a selection that is not an item revision
	 * throws a ClassCastException, which the apply handler reports in a message box.
	 */
	protected IMANComponentItemRevision selectedProductRevision = null;
	
	/** Registry */
    public Registry registry = Registry.getRegistry(this);
    
    /** Boolean */
    private boolean finishInProgress = false;
    
    protected InterfaceAIFComponent[] selectedProducts = null;

	

	/**
	 * Constructor, creates the GUI.
	 * @param session the TC session.
	 * @param strTitle the banner title.
	 * @param imanComp the selected components; BOM lines to update start at index 2.
	 */
	public UpdateVCOnOccsPanel(IMANSession session, String strTitle,IMANComponent[] imanComp)
	{
		super(false, true);

		if (null !=  session)
			this.session = session;
		
		// A null session argument is replaced with the session of the first passed component, so
		// callers may pass only components.
		if (this.session == null && imanComp != null && imanComp.length > 0)
				this.session = imanComp[0].getIMANSession();


		if (imanComp != null && imanComp.length > 0) {

			// The first two entries are skipped, so five components give three BOM lines from
			// indices 2 to 4, and one or two components give an empty array. A null or empty
			// argument leaves the field null. Every entry from index 2 on must be a BOM line or
			// the cast throws.
			int arrLen = Math.max(0, imanComp.length - 2);
			bomLinesToBeUpdated = new IMANComponentBOMLine[arrLen];
			for (int j = 0; j < arrLen; j++) {
				bomLinesToBeUpdated[j] = (IMANComponentBOMLine)imanComp[j + 2];
			}
		}
		
		
			// Product panel.
			productPanel = new SelectProductPanel(this.session, null, this);

			// Architecture panel.
			componentIDPanel = new SelectComponentIDPanel(this.session, productPanel, this);
			componentIDPanel.addSelectionDepedentPanel(productPanel);

			// Variant condition panel.
			variantConditionsPanel = new SelectVariantConditionPanel(this.session, componentIDPanel,
							this);

			variantConditionsPanel.addSelectionDepedentPanel(componentIDPanel);

			// The order of these calls sets the order of the wizard steps.
			addStepPanel(productPanel);
			addStepPanel(componentIDPanel);
			addStepPanel(variantConditionsPanel);

			
			try	{
				
				// Preselection happens only when the first component is a product item, and the
				// whole array, BOM lines included, is handed over; failures are only printed so
				// the dialog still opens.
				if (null != imanComp && imanComp.length > 0 &&
						imanComp[0] instanceof IMANComponentItem && IMANUtilities.isProductItem((IMANComponentItem)imanComp[0])) {
					
						productPanel.setSelectionInUpdateVCDialog(imanComp);
			
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		setBannerTitle( strTitle, 12 );
		
		restoreCookieValues();
		
		applyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent aAe) {

				// Apply is ignored while a previous SummaryThread is running; the thread clears
				// the flag when it ends.
				if (!finishInProgress) {

					try {

						
						
						productRevisions =  productPanel.getProductContexts();
						
						selectedProductRevision = (IMANComponentItemRevision)productPanel.getSelectedProductContext();
						
						appearancePathNode = componentIDPanel.getArchApn();
						
						
						// When the next step index is 2, the expressions come from the component
						// ID panel, through getNVEs if the architecture has lines of usage and
						// from its nves field if not; otherwise the variant condition panel's
						// authorised set is used.
						if(getNextIndex() == 2) {
							
							if(componentIDPanel.isArchHaveLOUs()){
								authNVEs = componentIDPanel.getNVEs();
							} else
								authNVEs = componentIDPanel.nves;
							
						} else
							authNVEs = variantConditionsPanel.getAuthorizedNVEs();
						
						
						
							
			
						splittingNVEs = variantConditionsPanel.getSplittingNVEs();
						
						selectedProducts = productPanel.getSelectedProducts();
						
	
						 // A new summary panel is built on each apply, so progress from an earlier
						 // run is not kept.
						 summaryPanel = new  SummaryPanel(session,UpdateVCOnOccsPanel.this);
						
						
						// The update runs off this thread. The summary panel is swapped in here
						// only if the update has already reached 100 percent.
						// The panel currently on display is removed before the summary panel and
						// its banner are added.
						AbstractStepPanel panel = displayingPanel;
						// Set before start so a click arriving while the thread runs is dropped by
						// the check above.
						finishInProgress = true;
						SummaryThread summaryThread = new SummaryThread();
						summaryThread.start();
						if (null != summaryPanel && summaryPanel.getProgressBarValue() == 100)
							displayingPanel = summaryPanel;					
	
						if( panel != null )
						{
							contentPanel.remove(panel);
						}
	
						// Whatever the progress value, the summary panel becomes the displayed
						// panel here.
						displayingPanel = summaryPanel;
						displayingPanel.requestFocus();
	
						infoLabel.setForeground( Color.blue);
						infoLabel.setText(registry.getString( "updateVCSummarypanel", "Update Variant Conditions Summary."));
							
						
						// Label, separator and summary panel are added in this order under the
						// content panel's layout constraints; the layout, revalidate and repaint
						// calls below make the swap visible.
						contentPanel.add( "top.bind", infoLabel );
						contentPanel.add( "top.bind", new Separator() );
						contentPanel.add( "unbound.bind.center.center", displayingPanel );
						
	
						contentPanel.doLayout();
						contentPanel.revalidate();
						contentPanel.repaint();
	
					} catch (Exception e) {
						// A failure while reading the panels or building the summary is shown to
						// the user, and launchAction below still runs.
						MessageBox.post(e);
						e.printStackTrace();
					}
	
					// false is passed as the OK flag; performAction in this class does nothing
					// with it.
					launchAction(false);
				}
			}
		});
	}

	
	/**
	 * Constructor, creates the GUI.
	 * @param session the TC session.
	 */

	public UpdateVCOnOccsPanel(IMANSession session) {

		// Delegates with a fixed title key and no components, so bomLinesToBeUpdated stays null
		// and no product is preselected.
		this(session, "updateVCSummarypanel", null);

	}
	

	
	
	/**
	 * LaunchAction
	 */
	protected void launchAction(final boolean bOkButton)
	{
		
		AbstractAIFOperation op = new AbstractAIFOperation( registry.getString("updateVCDsnMsg"))
		{
			public void executeOperation() throws Exception
			{
				try
				{
					// Before Action, call the method beforeAction.
					beforeAction();
					
					// Called the concrete implemented action here.
					performAction(bOkButton);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MessageBox.post(getParentFrame(), e);
				}

				// afterAction sits in its own try block so it still runs when beforeAction or
				// performAction threw.
				try
				{
					// After Action, call the method afterAction.
					afterAction();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MessageBox.post(getParentFrame(), e);
				}
			}
		};

		// Queued on the session when one exists, otherwise run on a new thread.
		if (session != null)
			session.queueOperation(op);
		else
			new Thread(op).start();
	}

	
	
	/**
	 * After Action: gives Close back (beforeAction took it, also when the update thread had
	 * already ended).
	 * @exception Exception
	 */
	protected void afterAction() throws Exception
	{ 
		// The panel list model must be a DefaultListModel; each visible step panel receives
		// afterAction with this manager, in list order.
		DefaultListModel model = (DefaultListModel)panelList.getModel();
		int size = model.getSize();
		
		for( int idx = 0; idx < size; idx++ )
		{
			Object objItem = model.get( idx );
			if( objItem instanceof AbstractStepPanel )
			{
				AbstractStepPanel stepPanel = (AbstractStepPanel)objItem;
				if( stepPanel.isVisible() )
				{
					stepPanel.afterAction(this);
				}
			}
		}
		// Cancel and the validate timer are restored only after all panel callbacks have run.
		cancelButton.setEnabled(true);
		validateTimer.start();
	}

	
	/**
	 * Perform the operation.
	 * @param okButton true if the OK button was pressed.
	 */
	protected void performAction(boolean okButton)
	{
		
		
	}

	
	/**
	 * Sub Operation for Performing Action.
	 * @param abStepPanel the step panel whose data is loaded.
	 */
	protected void loadingStepPanel( final AbstractStepPanel abStepPanel)
	{
		// The operation label joins the loading message with the panel's string form.
		AbstractAIFOperation aifOP = new AbstractAIFOperation( getLoadingMsg() + " " + abStepPanel + " ...")
		{
			public void executeOperation() throws Exception
			{
				try
				{
					abStepPanel.loadingData();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(getParentFrame(), ex);
				}
			}
		};
		if (session != null)
			session.queueOperation(aifOP);
		else
			new Thread(aifOP).start();
	}
	
	
	
    
    /**
     * The summaryThread class extends Thread. It updates the occurrences with the variant conditions
     *         and reports the progress in <code>SummaryPanel</code>.
     */
    private class SummaryThread extends Thread implements PropertyChangeListener
    {
        /**
         * The constructor creates the <code>SummaryThread</code> object.
         */
        public SummaryThread()
        {
            
        }
        
        /**
         * Overriding the <code>run</code> method of <code>Thread</code>.
         */
        public void run()
        {
            // Registered before setReadyStatus so that STATUS changes during the update reach
            // propertyChange and the summary panel.
            session.addPropertyChangeListener(this);
            session.setReadyStatus();
            try
            {
                // Cancel stays disabled during the service call; the success path and both
                // exception paths re-enable it.
                cancelButton.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                
                IMANComponentBOMLine[] arrSelLOUs = null;
				// Lines of usage are sent only when the architecture has them and at least one
				// table row is selected; otherwise null is passed. The array is sized by the
				// selected row count, and each selected component is cast to a BOM line.
				if(componentIDPanel.isArchHaveLOUs()) {
					
					if(componentIDPanel.lineOfUsagesPanel != null && componentIDPanel.lineOfUsageTable != null
							&& componentIDPanel.lineOfUsageTable.getSelectedRowCount() > 0) {

						arrSelLOUs = new IMANComponentBOMLine[componentIDPanel.lineOfUsageTable.getSelectedRowCount()];
						for(int a = 0; a < componentIDPanel.lineOfUsageTable.getSelectedRowCount(); a++){
							arrSelLOUs[a] = (IMANComponentBOMLine)componentIDPanel.lineOfUsageTable.getSelectedComponents()[a];
						
						}
					}
				}


                // Every argument comes from a field captured by the apply handler before this
                // thread started.
                session.getRDVService().updateOccsWithVCInProduct(bomLinesToBeUpdated,productRevisions, appearancePathNode, authNVEs, 
                		splittingNVEs,arrSelLOUs);

                
                // Progress reaches 100 only after the service returns without an exception.
                summaryPanel.setProgressBarValue(100);
                cancelButton.setEnabled(true);
                
                MessageBox.post( registry.getString("successInUpdateVC"),
        				                registry.getString("updateVCTitle"), MessageBox.INFORMATION);
                setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    
				// In wizard mode the Close control is made visible after a successful update.
				if (showWizard)
					setCloseVisibleInWizard();
            }
            catch (IMANException ex)
            {
            	// On a service failure the progress bar drops to 0, and when the variant condition
            	// panel exists the summary panel is redisplayed through displayStepPanelMethod
            	// before the failure message is posted.
            	successfullyUpdated = false;
                session.removePropertyChangeListener(this);
                setCursor(Cursor.getDefaultCursor());
                summaryPanel.setProgressBarValue(0);
                cancelButton.setEnabled(true);
                if( variantConditionsPanel!= null)
                {
                    displayingPanel = summaryPanel;
                    displayStepPanelMethod();
                }
                MessageBox.post(registry.getString("failureInUpdateVC"), ex,
						registry.getString("updateVCTitle"), MessageBox.INFORMATION);
                ex.printStackTrace();
            }
            catch (RuntimeException ex)
            {
                // Other runtime failures leave the progress value as it is and only restore the
                // cursor and Cancel before showing the error.
                setCursor(Cursor.getDefaultCursor());
                cancelButton.setEnabled(true);
                MessageBox.post(ex);
                ex.printStackTrace();
            }
           
            // This is reached after the success path and both exception paths, so apply can
            // be pressed again.
            session.removePropertyChangeListener(this);
            finishInProgress = false;
           
        }
        
        /**
         * This method implements the <code>propertyChange</code> of <code>PropertyChangeListener</code> interface.
         * @param aPce The <code>PropertyChangeEvent</code> is the event object.
         */
        public void propertyChange( PropertyChangeEvent aPce)
        {
            
            // Only events named STATUS refresh the summary panel; all others are ignored.
            String propertyName = aPce.getPropertyName();
            if (propertyName.equals("STATUS"))
            {
                summaryPanel.setStatus();
                
            }
        }
       
    }
	
}
