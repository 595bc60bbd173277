package com.velnerix.iman.types.aliastypewizard;

import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * AliasTypeWizardPanel is the actual wizard panel
 * containing a sequences of steps for creating a Teamcenter Alias
 * Type object.
 */
public class  AliasTypeWizardPanel extends AbstractWizardPanel
{
    private Frame parentFrame;
    private IMANSession session;
    private AliasTypeWizardDialog wizardDlg;
    private AliasTypeWizardHomePanel homePanel;
    private AliasTypeWizardClassAttributePanel defineClassPanel;
    private AliasTypeWizardFinalPanel finalPanel;

    /**
     * Step indices. They must match the order in which loadPanels adds the panels, since step and
     * getPanel use them as positions.
     */
    public static final short ALIASTYPE_WIZARD_HOME_PANEL = 0;
    public static final short ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL = 1;
    public static final short ALIASTYPE_WIZARD_FINAL_PANEL = 2;    

    /**
     * Constructor - populates all data member variables.
     *
     * @param parentFrame parent frame for this panel.
     * @param session Teamcenter session.
     * @param wizardDlg parent Alias Type wizard dialog object.
     * @param appPanel parent application panel object.
     * @param baseClass base class for this Alias Type wizard to subclass.
     */
    public AliasTypeWizardPanel(Frame parentFrame, IMANSession session, 
        AliasTypeWizardDialog wizardDlg, TypesApplicationPanel appPanel, 
        IMANClass baseClass) 
    {
        super(Boolean.TRUE);
    
        // The step panels are assigned only in loadPanels, so they must already exist for the
        // initialization calls below.
        this.parentFrame = parentFrame;
        this.session = session;
        this.wizardDlg = wizardDlg;
 
        // Initialize panels
        homePanel.initialize(this.session, baseClass);
        defineClassPanel.setAttributePanel(this.session, this.parentFrame);
        finalPanel.setIMANSession(this.session);
        finalPanel.setWizardDialog(wizardDlg);
        finalPanel.setTypesApplicationPanel(appPanel);
    }

    /**
     * Loads panels for the Alias Type Wizard. 
     */
    public void loadPanels() 
    {
        if (stepPanels == null) 
        {
            stepPanels = new Vector();
        }
        
        // Create panels:
        homePanel = new AliasTypeWizardHomePanel(this);
        stepPanels.addElement(homePanel); // 0

        defineClassPanel = new AliasTypeWizardClassAttributePanel(this);
        stepPanels.addElement(defineClassPanel); // 1

        finalPanel = new AliasTypeWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);// 2
    }

    // Panel navigation handlers
    public void next() 
    {
        int nextStep = 0;
    
        if (step == ALIASTYPE_WIZARD_HOME_PANEL) 
        {
            // A failed check calls setPanel with the current step, so the user stays on it.
            if (!homePanel.checkName())
                nextStep = ALIASTYPE_WIZARD_HOME_PANEL;
            else 
                nextStep =  ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
        } 
        else if (step == ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL)
        {
            if (!defineClassPanel.validateTable(true))
                nextStep = ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
            else 
                nextStep = ALIASTYPE_WIZARD_FINAL_PANEL;
        } 
        else 
        {
            // From the final step Next wraps to the home step; with three panels, 2 + 1 = 3
            // reaches the size 3 and becomes 0.
            nextStep = step + 1;
            if (nextStep >= stepPanels.size()) 
                nextStep = 0;
        }
        setPanel(nextStep);
    }

    public void back() 
    {
        int nextStep = 0;  
    
        if (step == ALIASTYPE_WIZARD_FINAL_PANEL)
        {
            nextStep = ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
        } else if (step == ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL) 
        {
            nextStep = ALIASTYPE_WIZARD_HOME_PANEL;
        } else 
        {
            // Back does nothing on the home step.
            return;
        }
        setPanel(nextStep);
    }

    public void finish() 
    {
        // Jumps straight to the last panel, the final step, without running the name or table
        // checks.
        setPanel(stepPanels.size() - 1);
    }

    public void close()
    {
        if (wizardDlg != null)
        {
            wizardDlg.disposeDialog();
        }
    }

    /**
     * Gets the parent frame this wizard panel.
     *
     * @return parent frame object.
     */
    public Frame getParentFrame()
    {
        return parentFrame;
    }

    /**
     * Gets the wizard step panel at position atPosition.
     */    
    protected JPanel getPanel(short atPosition) 
    {
        // The position comes from the step constants; an index outside the loaded panels throws.
        return (JPanel)stepPanels.elementAt(atPosition);
    }
}
