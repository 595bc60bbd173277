/*
 * Final wizard step that shows an info message above a progress indicator whose step labels are
 * set through setSteps. When the panel is attached to a displayed hierarchy, it disables the back,
 * home, next and finish buttons.
 */
package com.velnerix.iman.commands.newitem;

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

public class NewItemFinishPanel extends AbstractControlWizardStepPanel
{
	
	public Frame parentFrame;
	public IMANSession session;
	public JLabel infoLabel;
	public ProgressIndicator pi;
	
	public NewItemFinishPanel(Frame p, IMANSession s, NewItemPanel dialog)
	{
		super(dialog);
		parentFrame = p;
		session = s;
		initPanel();
	}
	
	public void initPanel()
	{
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		
		Registry r = Registry.getRegistry(this);
		// The alignment argument 2 is SwingConstants.LEFT.
		infoLabel = new JLabel(r.getString("newItemFinishInfo.LABEL"), r.getImageIcon("info.ICON"), 2);
		infoLabel.setForeground(Color.blue);
		
		pi = new ProgressIndicator();
		
		JPanel p = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		p.add("unbound.bind.left.center", pi);
		
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", p);
		
	}
	
	/**
	 * The progress indicator always exists here, because the constructor calls initPanel before
	 * returning.
	 */
	public void setSteps(String[] lables)
	{
		pi.setSteps(lables);
	}
	
	/**
	 * Buttons are disabled after the superclass attaches the peer, each time the panel is added,
	 * so no navigation is possible from this step.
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
	
	public void setPanelDisplay(boolean display)
	{
		
	}
	
	/**
	 * Both this method and getToolTip return empty text.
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
