package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.tabbedpane.AbstractStepPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** 
 * This class defines GUI and actions required to perform the Replace Part
 * from Product step panels.
 * 
 */

public class ReplacePartPanel extends ReplaceComponentPanel
{
	/**
	 * Variable to hold top architecture
	 */ 
	protected IMANComponentArchitecture			topArch = null;
	/**
	 * Step panel for split, carryalternates option.
	 */
	protected SelectReplaceOptionPanel	replaceOptionPanel = null;
	/**
	 * BOMLine that is being replaced
	 */
	protected IMANComponentBOMLine			bomLineToBeReplaced = null;
					
	/**
	 * imanComps[0] is taken as the top architecture and imanComps[2] as the BOM line being
	 * replaced. Without a session, the one from imanComps[0] is used.
	 */
	public ReplacePartPanel(IMANSession imanSession, String sTitle,
							IMANComponent[] imanComps)
	{
		session = imanSession;

		if(null == session && null != imanComps)
			session = imanComps[0].getIMANSession();

		// The top architecture and selected line are set only when index 2 holds a component;
		// otherwise they keep their null defaults.
		if((null!= imanComps) && (null!= imanComps[2]))
		{
			topArch = (IMANComponentArchitecture)  imanComps[0];
			selectedBOMLine = imanComps[2];	
		}
		
		if(null != imanComps)
			bomLineToBeReplaced = (IMANComponentBOMLine) imanComps[2];

		itemPanel = new SelectComponentPanel(session, this);

		variantConditionsPanel = new SelectVariantConditionPanel(session, 
														itemPanel,this);
				
		// Each later step registers the step before it as selection-dependent, chaining item, then
		// variant conditions, then replace options.
		variantConditionsPanel.addSelectionDepedentPanel(itemPanel);
		
		replaceOptionPanel = new SelectReplaceOptionPanel(session,
								variantConditionsPanel,this);

		replaceOptionPanel.addSelectionDepedentPanel(variantConditionsPanel);

		// Steps appear in the order they are added here.
		addStepPanel(itemPanel);
		addStepPanel(variantConditionsPanel);
		addStepPanel(replaceOptionPanel); 

		setBannerTitle(sTitle ,12);

		restoreCookieValues();

		// Apply gathers the choices from the steps, starts the replace on a background thread and
		// switches the content to the summary panel without waiting for the replace to finish.
		applyButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					try {
						selectedItemRev = itemPanel.getItemRevision();
						appearancePathNode = variantConditionsPanel.archAPN;
						// A replace always uses exactly one occurrence.
						noOccs =  1;
						authNVEs = variantConditionsPanel.getAuthorizedNVEs();
						splittingNVEs= variantConditionsPanel.getSplittingNVEs();

						AbstractStepPanel displayedStep = displayingPanel;
						summaryPanel = new SummaryPanel(session, ReplacePartPanel.this);

						// Start the thread that performs the replace through the RDV service; when done it
						// will post the result to the message box.
						new SummaryThread().start();

						if(null != summaryPanel)
						{
							// The summary panel becomes the displaying panel here only
							// when the thread has already set the bar to 100.
							int iSummaryVal = summaryPanel.getProgressBarValue();

							if(iSummaryVal == 100)
								displayingPanel = summaryPanel;
						}

						// The current panel is removed before the summary and its header are
						// added, so only one of them is shown.
						// Remove currently showing panel
						if(null != displayedStep)
							contentPanel.remove(displayedStep);

						displayingPanel = summaryPanel;
						displayingPanel.requestFocus();

						infoLabel.setForeground(Color.blue);
						infoLabel.setText(registry.getString("replacePartSummarypanel", "Replace Part in Product Summary."));
						contentPanel.add("top.bind", infoLabel);
						contentPanel.add("top.bind", new Separator());
						contentPanel.add("unbound.bind.center.center", displayingPanel);
						contentPanel.doLayout();
						contentPanel.revalidate();
						contentPanel.repaint();
					} catch (Exception ex) {
						MessageBox.post(ex);
						ex.printStackTrace();
					}
					// This still runs when a step above threw, because that exception is caught
					// and only posted.
					launchAction(false);
				}
			}
		);
	}

	/**
	 * Runs this panel's action as an operation, queued on the session or
	 * on a separate thread when there is no session.
	 */

	protected void launchAction(final boolean bOkButton)
	{
		// Two separate try blocks let afterAction run even when beforeAction or performAction
		// throws. Each failure is printed and posted, never rethrown.
		AbstractAIFOperation anOperation = new AbstractAIFOperation(registry.getString("replacePartMsg"))
		{
			public void executeOperation() throws Exception
			{
				try
				{
					beforeAction();

					performAction(bOkButton);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(getParentFrame(), ex);
				}

				try
				{
					afterAction();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(getParentFrame(), ex);
				}
			}
		};

		if(null != session)
			session.queueOperation(anOperation);
		else
		{	
			// No session, so run the operation on its own thread.
			Thread actualThread = new Thread(anOperation);
			actualThread.start();
		}
	}

	/**
	 * This class performs the actual replacePart operation.
	 */
	private class SummaryThread extends Thread implements PropertyChangeListener
	{

		public SummaryThread()
		{
			super();
		}

		/**
		 * Listening to the session lets STATUS changes reach the summary panel while the replace
		 * call is running.
		 */
		public void run()
		{
			successfullyReplaced = true;
			session.addPropertyChangeListener(this);

			session.setReadyStatus();

			try
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// The split and alternates flags are read as they stand when the thread runs,
				// which is their check box state at apply time.
				session.getRDVService().replacePartInProduct(selectedItemRev, bomLineToBeReplaced,
										appearancePathNode,authNVEs,
										replaceOptionPanel.splitAndClone,
										replaceOptionPanel.carryForwardAlternates);

				IMANComponentItemRevision[] compsToUpdate = new IMANComponentItemRevision[1];
				if ( bomLineToBeReplaced != null)
				{
			         compsToUpdate[0] = bomLineToBeReplaced.getItemRevision();
				}


				// A value of 100 marks success; the apply handler compares against this value.
				summaryPanel.setProgressBarValue(100);
				// If successful, post message.
				MessageBox.post(registry.getString("successInReplacePart"), registry.getString("replacePartTitle"), MessageBox.INFORMATION);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				session.removePropertyChangeListener(this);

				if(showWizard)
					setCloseVisibleInWizard();
			}
			catch(IMANException ie)
			{
				// On failure the bar returns to 0, the listener is removed and the summary panel
				// is shown again before the error is posted.
				successfullyReplaced = false;
				session.removePropertyChangeListener(this);
				setCursor(Cursor.getDefaultCursor());
				summaryPanel.setProgressBarValue(0);
				
				if ( null != variantConditionsPanel )
				{
					displayingPanel = summaryPanel;
					displayStepPanelMethod();
				}
				
				MessageBox.post(registry.getString("failureInReplacePart"), ie,
										registry.getString("replacePartTitle"),
										MessageBox.INFORMATION);
				ie.printStackTrace();
			}
			catch(RuntimeException re)
			{
				successfullyReplaced = false;
				session.removePropertyChangeListener(this);
				setCursor(Cursor.getDefaultCursor());
				MessageBox.post(re);
				re.printStackTrace();
			}

			// The item step is refreshed only when the replace is recorded as successful.
			if(successfullyReplaced)
				itemPanel.refreshComponentPanel();

			// enable close
			cancelButton.setEnabled(true);
		}

		public void propertyChange(PropertyChangeEvent pce)
		{
			// Other session property changes are ignored.
			if(pce.getPropertyName().equals("STATUS"))
				summaryPanel.setStatus();
		}
	}

}
