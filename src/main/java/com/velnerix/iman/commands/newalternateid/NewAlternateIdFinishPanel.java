package com.velnerix.iman.commands.newalternateid;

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
import javax.swing.SwingConstants;

/**
 *  NewAlternateIdFinishPanel is the final step to the 
 *  dialog.  This provides a progress indicator for the 
 *  operations of this comamnd
 */
public class NewAlternateIdFinishPanel extends AbstractControlWizardStepPanel
{
	public Frame parentFrame;
	public IMANSession session;
	public JLabel infoLabel;
	/**
	 * NewAlternateIdOperation reads this indicator through dialogPanel.finishPanel.pi and advances
	 * it once per completed stage.
	 */
	public ProgressIndicator pi;

	
	/**
	 * Constructor.
	 */
	public NewAlternateIdFinishPanel(Frame parentFrame, IMANSession session, NewAlternateIdPanel mainPanel)
	{
		super(mainPanel);
		this.parentFrame = parentFrame;
		this.session = session;
		initPanel();
	}

	/** 
	 * Sets up the UI components for the panel 
	 */
	public void initPanel()
	{
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		//Instantiate the registry object
		Registry r = Registry.getRegistry(this);
		//Instantiate the render objects
		infoLabel = new JLabel(r.getString("newAlternateIdFinishInfo.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.BLUE);
		//Create the PI
		pi = new ProgressIndicator();
		//Place the text areas in a panel so we have borders
		JPanel infoPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		infoPanel.add("unbound.bind.left.center", pi);
		//Add the components to this panel
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", infoPanel);
	}

	/**
	 * Sets the data list for the Progress indicator. 
	 * @param list - The list of steps (Strings) 
	 */
	public void setSteps(String[] list)
	{
		// The operation advances one step per stage. That is four steps for new ids (create,
		// properties, save, then paste or options) and three when the panel already supplied the
		// ids.
		pi.setSteps(list);
	}

	/** 
	 * Disables the back, home, next and finish buttons
	 * once the panel is shown, so that we can't go backwards
	 * or finish again during this step of the wizard.
	 */
	public void addNotify()
	{
		// The buttons are disabled every time the panel is attached, after the superclass has
		// finished attaching it.
		super.addNotify();
		setButtons();
	}

	/**
	 * This panel has to disable all the buttons, but 
	 * the cancel and stop buttons, so the user can't go forward 
	 * to another step panel. 
	 */
	public void setButtons()
	{
		// Cancel and stop are left untouched so the user can still leave or halt the operation.
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
		controlWizardPanel.getNextButton().setEnabled(false);
		controlWizardPanel.getFinishButton().setEnabled(false);
	}

	/**
	 * This method does nothing.
	 */
	public void setPanelDisplay(boolean bool) {}
	public String getControlName(){return "";}
	public String getToolTip(){return "";}

}
