package com.velnerix.util.wizard;

import com.velnerix.util.HorizontalLayout;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * One step of an AbstractControlWizardPanel, holding a reference to the wizard it belongs to.
 */
public abstract class AbstractControlWizardStepPanel extends JPanel
{
    // control wizard panel
	public AbstractControlWizardPanel controlWizardPanel;
	
	/**
	 * constructor..
	 * @param controlWizardPanel
	 */
    public AbstractControlWizardStepPanel(AbstractControlWizardPanel controlWizardPanel)
    {
        super(new HorizontalLayout(2,2,2,2,2));
        this.controlWizardPanel = controlWizardPanel;
    }
    
    /**
     * constructor   
     * @param controlWizardPanel
     * @param layout
     */
    public AbstractControlWizardStepPanel(AbstractControlWizardPanel controlWizardPanel, LayoutManager layout)
    {
    	super(layout);
    	this.controlWizardPanel = controlWizardPanel;
    }
    
    /**
     * returns true if the panel is performable..
     * @return boolean
     */
    public boolean isPerformable()
    {
    	// The wizard enables finish only while every step returns true. This is polled on each
    	// timer tick, so keep it cheap.
    	return true;
    }
    
    /**
     * returns if the panel is required..
     * @return boolean
     */
    public boolean isRequired()
    {
        // Read once, when loadControlPanels() builds this step's label.
        return false;
    }
    
    /**
     * called when the panel is shown or hidden..
     * @param state
     */
    public abstract void setPanelDisplay(boolean state);
    
    /**
     * abstract method to identify the name shown on the control label..
     * @return the control name
     */
    public abstract String getControlName();
    
    /**
     * abstract method to identify the control label's tooltip...
     * @return the tooltip text
     */
    public abstract String getToolTip();
}
