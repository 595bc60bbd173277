/*
 * Drives a three-step report wizard: the user picks a report design, edits its query criteria,
 * then picks an output format, after which a finish panel with a progress indicator replaces the
 * steps and the owning dialog starts the report command. Every getter reaches a step panel through
 * stepPanels at an index that must match the step constants. The design list's selection listener
 * caches the chosen design and its name, and afterSetPanel uses them to load criteria once per
 * design. startOperation and endOperation lock and unlock the wizard buttons around the report
 * run.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewReportPanel extends AbstractControlWizardPanel
{
	public Frame parentFrame; 
	public IMANSession session;
	public NewReportDialog dialog;
	
	public DesignSelectionPanel designSelectionPanel;
	public CriteriaSelectionPanel criteriaSelectionPanel;
	public FormatSelectionPanel formatSelectionPanel;
	private IMANComponentReportDesign selectedDesign;
	private String selectedDesignName;
	private Registry reg;
	/**
	 * Name of the design whose query was last loaded into the criteria panel; afterSetPanel
	 * compares it with selectedDesignName so the criteria are reloaded only when the design
	 * changes.
	 */
	private String criteriaDesignName;
	public ReportFinishPanel finishPanel;
	
	/**
	 * With 3 steps, afterLoadControlPanels disables labels 1 up to TOTAL_STEPS - 1, so the
	 * criteria and format labels start disabled.
	 */
	private static final int TOTAL_STEPS = 3;
	
	/**
	 * These indices must equal the order in which loadPanels adds panels to stepPanels, since each
	 * getter casts stepPanels.get(index) to a fixed panel type.
	 */
	private static final int DESIGN_NAME_STEP = 0;
	private static final int QUERY_CRITERIA_STEP = 1;
	private static final int REPORT_FORMAT_STEP = 2;
	
	public NewReportPanel(Frame parentFrame, IMANSession session, NewReportDialog dialog)
	{
		super(Boolean.TRUE);
		this.parentFrame = parentFrame;
		this.session = session;
		this.dialog = dialog;
		reg = Registry.getRegistry(this);
		loadControlPanels();
	}
	public void loadControlPanels()
	{
		// Loading runs as a queued session operation, with the wait cursor shown until the
		// superclass has loaded the control panels.
		session.queueOperation(new AbstractAIFOperation(
				reg.getString("loadingPanels.MESSAGE")){
				public void executeOperation()
				{
					NewReportPanel.this.setCursor(Cursor.getPredefinedCursor(
						Cursor.WAIT_CURSOR));
					NewReportPanel.super.loadControlPanels();
					NewReportPanel.this.setCursor(Cursor.getPredefinedCursor(
						Cursor.DEFAULT_CURSOR));	
				}
			});
	}
	
	public void loadPanels()
	{
		if(stepPanels == null)
		{
			stepPanels = new ArrayList<>();
		}
		/**
		 * Set up each wizard step panel and the finish panel
		 */
		designSelectionPanel = new DesignSelectionPanel(parentFrame, session, this);
		// The order of adding sets the step index: design 0, criteria 1, format 2. The finish
		// panel is kept out of stepPanels and is shown only by loadFinishPanel.
		stepPanels.add(designSelectionPanel);
		criteriaSelectionPanel = new CriteriaSelectionPanel(parentFrame, session, this);
		stepPanels.add(criteriaSelectionPanel);
		formatSelectionPanel = new FormatSelectionPanel(parentFrame, session, this);
		stepPanels.add(formatSelectionPanel);
		finishPanel = new ReportFinishPanel(parentFrame, session, this);
		
		DesignSelectionPanel panel = (DesignSelectionPanel)stepPanels.get(getDesignSelectionStep());
		panel.reportListBox.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				DesignSelectionPanel panel = (DesignSelectionPanel) stepPanels.get(getDesignSelectionStep());
				selectedDesign = panel.getSelectedDesign();
				selectedDesignName = panel.getSelectedDesignName();
				// The criteria and format steps can be reached only while a design is selected;
				// clearing the selection disables both labels again.
				getControlLabel(getCriteriaSelectionStep()).setEnabled(selectedDesign != null);
				getControlLabel(getFormatSelectionStep()).setEnabled(selectedDesign != null);
				try {
					// An empty selection blanks the description; a failed read is posted in a
					// message box.
					panel.designDescText.setText(selectedDesign != null ? selectedDesign.getDesignDescription() : "");
				}
				catch(IMANException err) {
					MessageBox.post(err);
				}
			}
		});
		
		panel.reportListBox.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2)
					next();
			}
		});
		
		nextButton.setEnabled(true);
	}
	
	public void afterLoadControlPanels()
	{
        if(Debug.isOn("ReportWriter"))
            System.out.println("NewReportPanel::afterLoadControlPanels()");            
		
		for(int i = 1; i < getTotalStep(); i++)
		{
			if(getControlLabel(i) != null)
				getControlLabel(i).setEnabled(false);
		}
		
		try {
			// The design name stored under LATEST_NAME.ReportDesign is preselected; a missing or
			// empty name leaves the list unselected, and any failure is only printed when
			// ReportWriter debugging is on.
			Cookie cookie = Cookie.getCookie("DesignSelectionPanel", true);
			String latestName = cookie.getString("LATEST_NAME.ReportDesign");
						
			cookie.close();		
			if(latestName != null && latestName.length() > 0)
				((DesignSelectionPanel)stepPanels.get(getDesignSelectionStep()))
					.setSelectedDesign(latestName);
			}
			catch(Exception e)
			{
				if(Debug.isOn("ReportWriter"))
					e.printStackTrace();
			}
	}
			
	/**
	 * Runs after a step is shown; the format step reloads its available formats on every visit,
	 * unlike the criteria step.
	 */
	public void afterSetPanel(int index) {
		if(index == getCriteriaSelectionStep()) {
			if(selectedDesign != null) {
				try 
				{
					CriteriaSelectionPanel panel = 
						(CriteriaSelectionPanel)stepPanels.get(getCriteriaSelectionStep());
					// Returning to the criteria step for the same design keeps whatever the user
					// edited there; only a different design reloads its query, sets modifyFlag and
					// records that design as loaded. Example: select A, open criteria (A is
					// loaded), go back, reselect A, return: nothing is reloaded.
					if(selectedDesignName.equals(criteriaDesignName))
					{
						/**
						 * Criteria already loaded for this design
						 */
					}
					else {
						panel.setCriteria(selectedDesign.getQuery());
						panel.modifyFlag = true;						
						criteriaDesignName = selectedDesignName;
					}
				}
				catch(Exception e) {
					MessageBox.post(e);
				}
			}
		}
		else if(index == getFormatSelectionStep())
		{
			((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).loadAvaliableFormats();
		}
    }
        
	public void finish()
	{		
		// When a dataset is to be created, an empty dataset name shows a modal error and returns,
		// leaving the wizard on its current step.
		if(formatSelectionPanel.createDataset())
		{				
			String dsName = formatSelectionPanel.getDatasetName();
			if(dsName.length() <= 0)
			{
				Registry reg = Registry.getRegistry(this);
				MessageBox mb = new MessageBox(reg.getString("noDatasetName.MESSAGE")
					, reg.getString("error.TITLE"), MessageBox.ERROR);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
		}
						
		// The progress panel is put in place first, then the chosen design name is saved and the
		// dialog starts the report command.
		loadFinishPanel();				
		((DesignSelectionPanel)stepPanels.get(getDesignSelectionStep())).saveDesignName();	
		dialog.startCommandOperation();	
			
	}
	
	public void loadFinishPanel()
	{
		ArrayList<String> dlgList = new ArrayList<String>();
		dlgList.add(reg.getString("creatingReport.MESSAGE"));

		String[] steps = dlgList.toArray(new String[dlgList.size()]);
		finishPanel.setSteps(steps);	
		contentPanel.removeAll();
		contentPanel.add("unbound.bind.left.top", finishPanel);
		validate();
		repaint();
	}
	
	public void close()
	{
		if(dialog != null) dialog.disposeDialog(); 
		super.close();
	}

    public void startOperation(String ops)
	{
        if(Debug.isOn("NewItem"))
            System.out.println("NewItemPanel::startOperation()");

		// Validation is paused and every wizard button, close included, is disabled for the run;
		// endOperation undoes part of this.
		validateTimer.stop();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		/**
		 * Disable wizard buttons while the report is being created
		 */
		backButton.setEnabled(false);
		nextButton.setEnabled(false);
		finishButton.setEnabled(false);
		homeButton.setEnabled(false);				
		closeButton.setEnabled(false);

		validate();
	}

	public void endOperation()
	{
		// Restarts validation, re-enables close, returns to the first step through home() and then
		// re-enables home; back, next and finish are not re-enabled here.
		validateTimer.start();
		closeButton.setEnabled(true);
		home();	
		homeButton.setEnabled(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public int getTotalStep() { return TOTAL_STEPS; }
	public int getDesignSelectionStep() { return DESIGN_NAME_STEP; }
	public int getCriteriaSelectionStep() { return QUERY_CRITERIA_STEP; }
	public int getFormatSelectionStep() { return REPORT_FORMAT_STEP; }

	protected String getDesignName()
	{
		return ((DesignSelectionPanel)stepPanels.get(getDesignSelectionStep())).getSelectedDesignName();
	}
	
	protected SearchCriteriaPanel getCriteriaPanel() {
		return ((CriteriaSelectionPanel)stepPanels.get(getCriteriaSelectionStep())).getCriteriaPanel();
	}	
	/**
	 * Returns the design cached by the list selection listener, not a fresh read from the design
	 * panel as getDesignName does.
	 */
	protected IMANComponentReportDesign getSelectedDesign() {
		return selectedDesign;
	}
	protected IMANComponentDataset getSelectedFormatter() {
		return ((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).getSelectedFormatter();
	}
	
	protected int getSelectedFormatterType() {
		return ((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).getSelectedFormatterType();
	}
	
	protected String getExcelPos() {
		return ((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).getExcelPos();
	}
	
	/**
	 * Reports the criteria panel's modifyFlag, which afterSetPanel sets to true whenever it loads
	 * a design's query.
	 */
	protected boolean getCriteriaModifyFlag() {
		return ((CriteriaSelectionPanel)stepPanels.get(getCriteriaSelectionStep())).modifyFlag; 
	}
	protected boolean createDataset() {
		return ((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).createDataset(); 
	}
	
	protected String getDatasetName() {
		return ((FormatSelectionPanel)stepPanels.get(getFormatSelectionStep())).getDatasetName();
	}
}
