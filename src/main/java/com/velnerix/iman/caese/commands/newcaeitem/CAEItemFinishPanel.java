/*
 * Shows the wizard's final step: an information label above a progress indicator whose steps are
 * supplied through setSteps. Whenever the panel is added to a container, addNotify disables back,
 * home, next and finish. setPanelDisplay does nothing here, and the control name and tooltip are
 * empty strings.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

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

public class CAEItemFinishPanel extends AbstractControlWizardStepPanel {
    
    public Frame parentFrame = null;
    public IMANSession session;
    public JLabel infoLabel;
    public ProgressIndicator pi = null;
    
    /** Construct the Panel.
     *  @param parentFrame The parent of the dialog in which this panel will be shown.
     *  @param session The current session object.
     */
    public CAEItemFinishPanel(Frame parentFrame, IMANSession session, NewCAEItemPanel controlWizard) {
        super(controlWizard);
        
        this.parentFrame = parentFrame;
	this.session = session;
        
	initPanel();
    }
    
    public void initPanel() {
	setLayout(new VerticalLayout(5, 2, 2, 2, 2));
        Registry reg = Registry.getRegistry(this);
        
        infoLabel = new JLabel(reg.getString("newItemFinishInfo.LABEL"), reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
        infoLabel.setForeground(Color.blue);
	pi = new ProgressIndicator();
	
	//To position the Progress indicator just belo info message
	JPanel piPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
	piPanel.add("unbound.bind.left.center", pi);
	
	add("top.nobind.left.top", infoLabel);
	add("top.bind", new Separator());
	add("unbound.bind.left.top", piPanel);
    }
    
    public void setSteps(String[] steps) {
	pi.setSteps(steps);
    }
    
    public void addNotify() {
	super.addNotify();
        setButtons();
    }
    
    /**
     * All four navigation buttons are disabled, so this step cannot be left or finished through
     * them.
     */
    public void setButtons() {
        controlWizardPanel.getBackButton().setEnabled(false);
        controlWizardPanel.getHomeButton().setEnabled(false);
	controlWizardPanel.getNextButton().setEnabled(false);
	controlWizardPanel.getFinishButton().setEnabled(false);
    }
    
    public void setPanelDisplay(boolean display) {
    }
    
    public String getControlName() {
        return "";
    }
    
    public String getToolTip() {
        return "";
    }
}
