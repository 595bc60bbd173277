/*
 * Runs a four-step report wizard: a home step that chooses a complete, type-based or
 * accessor-based report, a type step, an org step and a final step. loadPanels appends the panels
 * in order so that each one's index in stepPanels equals its TDRR_* constant, which next, finish,
 * back and getPanel rely on through step and setPanel. next and finish pass the type or org
 * selections and a report option to the final panel, and back returns from the final step to the
 * step that the home choice leads to. reloadPanels rebuilds steps 1 to 3 for a new session and
 * keeps the home panel.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class TypeDisplayRulesReportWizardPanel extends AbstractWizardPanel
{
    private Frame parentFrame;
    private TypeDisplayRulesReportWizardDialog typeDisplayRulesReportWizardDlg;
    /**
     * Set only by loadPanels; back, finish and getReportTypeSelection read it, so they need
     * loadPanels to have run first.
     */
    private TypeDisplayRulesReportWizardHomePanel  homePanel;
    private TypeDisplayRulesReportWizardTypesPanel  typeBasedReportPanel;
    private TypeDisplayRulesReportWizardOrgPanel orgBasedReportPanel;
    private TypeDisplayRulesReportWizardFinalPanel  finalPanel;

    /**
     * Step indexes; they match the order in which loadPanels adds panels, since step, setPanel and
     * getPanel treat them as positions in stepPanels.
     */
    public static final short TDRR_WIZARD_HOME_PANEL = 0;
    public static final short TDRR_WIZARD_TYPE_PANEL = 1;
    public static final short TDRR_WIZARD_ORG_PANEL = 2;
    public static final short TDRR_WIZARD_FINAL_PANEL = 3;

    // report type selection constants
    public static final short COMPLETE_REPORT = 0;
    public static final short REPORT_BASED_ON_TYPES= 1;
    public static final short REPORT_BASED_ON_ACCESSOR = 2;

    public IMANSession session;

    public TypeDisplayRulesReportWizardPanel( Frame parentFrame,
                                              TypeDisplayRulesReportWizardDialog typeDisplayRulesReportWizardDlg,
                                              IMANSession session )
    {
        super( Boolean.TRUE );
        this.parentFrame = parentFrame;
        this.typeDisplayRulesReportWizardDlg = typeDisplayRulesReportWizardDlg;
        this.session = session;
    }

    /**
     * Vector.set(index, ...) replaces the panel at that index. The given session is stored and
     * the panels are built with it.
     */
    public void reloadPanels(IMANSession session)
    {
        // set needs indexes 1 to 3 to exist already, so loadPanels must run first; on a shorter
        // Vector set throws ArrayIndexOutOfBoundsException.
        this.session = session;
        this.typeBasedReportPanel = new TypeDisplayRulesReportWizardTypesPanel(this, this.session);
        stepPanels.set( 1, this.typeBasedReportPanel );

        this.orgBasedReportPanel = new TypeDisplayRulesReportWizardOrgPanel(this, this.session);
        stepPanels.set( 2, this.orgBasedReportPanel );

        this.finalPanel = new TypeDisplayRulesReportWizardFinalPanel(this, this.session);
        stepPanels.set( 3, this.finalPanel );
    }

    public void loadPanels()
    {
        // Panels are appended, so a second call would add a second set after index 3.
        if( stepPanels == null )
            stepPanels = new Vector();

        homePanel = new TypeDisplayRulesReportWizardHomePanel( this );
        stepPanels.addElement( homePanel );

        typeBasedReportPanel = new TypeDisplayRulesReportWizardTypesPanel(this, this.session);
        stepPanels.addElement( typeBasedReportPanel );

        orgBasedReportPanel = new TypeDisplayRulesReportWizardOrgPanel(this, this.session);
        stepPanels.addElement( orgBasedReportPanel );

        finalPanel = new TypeDisplayRulesReportWizardFinalPanel(this, this.session);
        stepPanels.addElement( finalPanel );
    }

        public void next()
        {
            // Defaults to the home step, so next shows the home panel when no report kind is
            // chosen on the home panel, and also when it is called from the final step.
            int panelToShow = 0;

            if ( step == TDRR_WIZARD_HOME_PANEL )
            {
                // Reads index 0 of stepPanels; this local hides the homePanel field.
                TypeDisplayRulesReportWizardHomePanel homePanel =
                    (TypeDisplayRulesReportWizardHomePanel)stepPanels.elementAt(0);

                if ( homePanel.isExhaustiveReportSelected() )
                {
                    panelToShow = TDRR_WIZARD_FINAL_PANEL;
                    // set report option to show type display rules for all types
                    finalPanel.setReportOption( COMPLETE_REPORT );
                }
                else if ( homePanel.isTypeBasedReportSelected() )
                    panelToShow = TDRR_WIZARD_TYPE_PANEL;
                else if ( homePanel.isOrgBasedReportSelected() )
                    panelToShow = TDRR_WIZARD_ORG_PANEL;                
            }
            else if ( step == TDRR_WIZARD_TYPE_PANEL )
            {
                // With nothing picked, getSelectedTypes returns null and that null is passed on to
                // the final panel as the selection.
                panelToShow = TDRR_WIZARD_FINAL_PANEL;
                // set type based report selections
                finalPanel.setSelectedTypes(this.typeBasedReportPanel.getSelectedTypes());
                finalPanel.setReportOption( REPORT_BASED_ON_TYPES );
            }
            else if ( step == TDRR_WIZARD_ORG_PANEL )
            {
                panelToShow = TDRR_WIZARD_FINAL_PANEL;
                // set organization based report for selected accessors
                finalPanel.setSelectedAccessors(this.orgBasedReportPanel.getSelectedAccessors());
                finalPanel.setReportOption( REPORT_BASED_ON_ACCESSOR );
            }

            setPanel(panelToShow);

        }

        /**
         * From home this jumps to the final panel, setting the complete report option when it is
         * selected.
         * From the type or org step it copies selections just as next does.
         */
        public void finish()
        {
             int panelToShow = 0;
             if ( step == TDRR_WIZARD_HOME_PANEL )
             {
                panelToShow = TDRR_WIZARD_FINAL_PANEL;
                // For a type or org choice, finish still shows the final panel but sets nothing
                // here, so the final panel keeps the option and selection it last received.
                if ( this.homePanel.isExhaustiveReportSelected() )
                    finalPanel.setReportOption( COMPLETE_REPORT );
             }
             if ( step == TDRR_WIZARD_TYPE_PANEL )
             {
                 panelToShow = TDRR_WIZARD_FINAL_PANEL;
                 finalPanel.setSelectedTypes(this.typeBasedReportPanel.getSelectedTypes());
                 finalPanel.setReportOption( REPORT_BASED_ON_TYPES );
             }
             else if ( step == TDRR_WIZARD_ORG_PANEL )
             {
                 panelToShow = TDRR_WIZARD_FINAL_PANEL;
                 //set organization based report for selected accessors
                 finalPanel.setSelectedAccessors(this.orgBasedReportPanel.getSelectedAccessors());
                 finalPanel.setReportOption( REPORT_BASED_ON_ACCESSOR );
             }

             // Any other step leaves panelToShow at 0 and shows the home panel.
             setPanel( panelToShow );
        }

        public void back()
        {
             int panelToShow = 0;
             // Back from the final step goes to the selection step that the home choice implies;
             // for a complete report neither test matches and the home panel is shown, since that
             // path skipped both selection steps.
             if ( step == TDRR_WIZARD_FINAL_PANEL )
             {
                 if( this.homePanel.isTypeBasedReportSelected() )
                    panelToShow = TDRR_WIZARD_TYPE_PANEL;
                 else if( this.homePanel.isOrgBasedReportSelected() )
                    panelToShow = TDRR_WIZARD_ORG_PANEL;
             }
             else if ( step == (int)TDRR_WIZARD_FINAL_PANEL+1 )
             {
                 if( this.homePanel.isTypeBasedReportSelected() )
                    panelToShow =  TDRR_WIZARD_TYPE_PANEL;
                 else if( this.homePanel.isOrgBasedReportSelected() )
                    panelToShow = TDRR_WIZARD_ORG_PANEL;
             }

             // From the type or org step panelToShow stays 0, so back shows the home panel.
             setPanel( panelToShow  );
        }

    public void close()
    {
        if( typeDisplayRulesReportWizardDlg != null )
            this.typeDisplayRulesReportWizardDlg.disposeDialog();
    }

        public Frame getParentFrame()
        {
            return parentFrame;
        }

        public IMANSession getSession()
        {
                    return this.session;
        }

        protected JPanel getPanel( short index )
        {
            // index must lie within the Vector, 0 to 3 after loadPanels, or elementAt throws; the
            // cast assumes each step panel is a JPanel.
            return (JPanel)stepPanels.elementAt( index );
        }

    public short getReportTypeSelection()
    {
        // Uses the same precedence as next: exhaustive wins if several report true, and with none
        // selected the result falls back to COMPLETE_REPORT.
        if( this.homePanel.isExhaustiveReportSelected() )
            return COMPLETE_REPORT;
        if( this.homePanel.isTypeBasedReportSelected() )
            return REPORT_BASED_ON_TYPES;
        if( this.homePanel.isOrgBasedReportSelected() )
            return REPORT_BASED_ON_ACCESSOR;

        return COMPLETE_REPORT;
    }


}
