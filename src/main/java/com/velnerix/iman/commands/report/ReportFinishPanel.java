/*
 * Last page of the report wizard: a blue info label, a separator and a progress indicator whose
 * step messages are supplied by setSteps. When added to a container it disables the wizard's back,
 * home, next and finish buttons; the close button is left as it is.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReportFinishPanel extends AbstractControlWizardStepPanel
{	
	public Frame parentFrame;
	public IMANSession session;
	public JLabel infoLabel;
	public ProgressIndicator pi;
	
	public ReportFinishPanel(Frame parentFrame, IMANSession session, NewReportPanel contPanel)
	{
		super(contPanel);
		this.parentFrame = parentFrame;
		this.session = session;
		initPanel();
	}
	
	protected void initPanel()
	{
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		
		Registry reg = Registry.getRegistry(this);
		infoLabel = new JLabel(reg.getString("reportFinishInfo.LABEL")
			,reg.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.blue);
		pi = new ProgressIndicator();	
		
		JPanel panel = new JPanel(
				new VerticalLayout(2, 20, 2, 2, 2));
		panel.add("unbound.bind.left.center", pi);
		
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", panel);
	}
	
	public void setSteps(String[] steps)
	{
		pi.setSteps(steps);
	}

	/**
	 * addNotify runs when NewReportPanel.loadFinishPanel puts this panel into the content panel,
	 * so the buttons are locked at the moment the report run begins.
	 */
	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}
	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
		controlWizardPanel.getNextButton().setEnabled(false);
		controlWizardPanel.getFinishButton().setEnabled(false);
	}

	public void setPanelDisplay(boolean d)
	{
	}
	
	/**
	 * Name and tooltip are empty because this panel is not one of the numbered steps held in
	 * NewReportPanel's stepPanels.
	 */
	public String getControlName()
	{
		return "";
	}
	
	public String getToolTip()
	{
		return "";
	}
}
