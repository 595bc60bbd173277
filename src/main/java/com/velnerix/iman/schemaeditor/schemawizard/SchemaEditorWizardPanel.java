/*
 * Drives the schema editor wizard: it holds the six step panels, moves between them and resets
 * shared state when the user returns home. The step constants are positions in stepPanels and
 * match only because loadPanels adds the panels in that order. next and finish check the
 * create-subclass and add-attribute inputs before leaving those steps, and the branch step can
 * send the user back to add another class, so the final step may receive several classes at once.
 * The final panel reaches its sibling panels through getPanel to collect the classes and
 * attributes it creates.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class SchemaEditorWizardPanel extends AbstractWizardPanel {

    private SchemaEditorWizardDialog wizardDlg;
    private SchemaEditorWizardHomePanel homePanel;
    private SchemaEditorWizardCreateSubClassPanel createSubClassPanel;
    private SchemaEditorWizardAddAttributePanel addAttributePanel;
    private SchemaEditorWizardBranchPanel branchPanel;
    private SchemaEditorWizardFinalPanel finalPanel;
    private SchemaEditorWizardSaveOperationsPanel saveOperationsPanel;

    /**
     * Indexes into stepPanels; changing the order in loadPanels without changing these constants
     * breaks navigation and the lookups made through getPanel.
     */
    public static final short USER_WIZARD_HOME_PANEL = 0;
    public static final short USER_WIZARD_CREATE_SUBCLASS_PANEL = 1;
    public static final short USER_WIZARD_CREATE_ATTRS_PANEL = 2;
    public static final short USER_WIZARD_BRANCH_PANEL = 3;
    public static final short USER_WIZARD_FINAL_PANEL = 4;
    public static final short USER_WIZARD_SAVEOPS_PANEL = 5;

    private AbstractAIFSession theSession ;
    private IMANClass parentClass ;
    private POMTree pomClassTree ;

    /**
     * Initialized only after the superclass constructor returns, so it is null for anything that
     * runs during that constructor.
     */
    Registry registry = Registry.getRegistry(this);

    public SchemaEditorWizardPanel(Frame theFrame, AbstractAIFSession theSession, IMANClass parentClass, POMTree classTree, SchemaEditorWizardDialog dlg ) {
        super(Boolean.TRUE);
        this.theSession = theSession ;
        this.parentClass = parentClass ;
        this.pomClassTree = classTree ;
        this.wizardDlg = dlg ;
        // These calls need the step panels to exist already, so loadPanels must have run by the
        // time this line executes; they pass the session to the panels that build classes.
        createSubClassPanel.setCreateSubClassPanel(this.theSession, this.parentClass) ;
        addAttributePanel.setAttributePanel(this.theSession, null);
        finalPanel.setFinalPanel(this.theSession, this.pomClassTree);
    }

    public void loadPanels() {
        // Panels are appended, so the list must start empty for the index constants to hold.
        if( stepPanels == null){
            stepPanels = new Vector();
        }

        homePanel = new SchemaEditorWizardHomePanel(this);
        stepPanels.addElement(homePanel) ;

        createSubClassPanel = new SchemaEditorWizardCreateSubClassPanel(this);
        stepPanels.addElement(createSubClassPanel);

        addAttributePanel = new SchemaEditorWizardAddAttributePanel(this);
        stepPanels.addElement(addAttributePanel);

        branchPanel = new SchemaEditorWizardBranchPanel(this);
        stepPanels.addElement(branchPanel);

        finalPanel = new SchemaEditorWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);

        saveOperationsPanel = new SchemaEditorWizardSaveOperationsPanel(this);
        stepPanels.addElement(saveOperationsPanel) ;
    }

    public void next() {
        int nextStep = 0;
        switch (step) {
            // Each case either computes the next step or returns early, which leaves the wizard on
            // the current step when validation fails.
            case USER_WIZARD_HOME_PANEL :   nextStep = step + 1;
                                            break ;
            case USER_WIZARD_CREATE_SUBCLASS_PANEL :
                                            if( createSubClassPanel.validateFields(true) == true){
                                                nextStep = step + 1;
                                            }else{
                                                return ;
                                            }
                                            break ;
            case USER_WIZARD_CREATE_ATTRS_PANEL :
                                            if( addAttributePanel.validateAttrFields(true) == true){
                                                nextStep = step + 1 ;
                                            }else{
                                                return ;
                                            }
                                            break ;
            case USER_WIZARD_BRANCH_PANEL :
                                            // Choosing another class loops back to the
                                            // create-subclass step, where the next class is added
                                            // to the same vectors the final panel reads.
                                            if( branchPanel.isCreateAnotherClassSelected() == true){
                                                nextStep = USER_WIZARD_CREATE_SUBCLASS_PANEL;
                                            }else{
                                                nextStep = step + 1;
                                            }
                                            break;
            default :  nextStep = step + 1;
        }

        // Stepping past the last panel wraps to home; for example, Next on the save-operations
        // step (5) gives 6, which equals the size of six panels, so the wizard returns to step 0.
        if (nextStep >= stepPanels.size()) {
            nextStep = 0;
        }
        setPanel(nextStep);
    }

    public void finish() {
        int currentStep = step;
        switch(currentStep) {
            case USER_WIZARD_HOME_PANEL :
                                            // stepPanels.size() - 2 is 4 with six panels, which is
                                            // the final step; Finish from an earlier step jumps
                                            // straight there, after validation on steps that have
                                            // inputs.
                                            setPanel(stepPanels.size() -2);
                                            break ;
            case USER_WIZARD_CREATE_SUBCLASS_PANEL :
                                            if( createSubClassPanel.validateFields(true) == true){
                                                setPanel(stepPanels.size() -2);
                                            }else{
                                                return ;
                                            }
                                            break ;
            case USER_WIZARD_CREATE_ATTRS_PANEL :
                                            if( addAttributePanel.validateAttrFields(true) == true){
                                                setPanel(stepPanels.size() -2);
                                            }else{
                                                return ;
                                            }
                                            break ;
            case USER_WIZARD_BRANCH_PANEL :
                                            setPanel(stepPanels.size() -2);
                                            break ;
            // Finish on the final step discards the collected classes and attributes and restarts
            // at home.
            case USER_WIZARD_FINAL_PANEL :
                                            createSubClassPanel.clearAllVectors();
                                            addAttributePanel.clearAttributeVector();
                                            setPanel(USER_WIZARD_HOME_PANEL);
                                            break ;
            case USER_WIZARD_SAVEOPS_PANEL :
                                            // When saving is selected but fails, the method
                                            // returns and the user stays on this step with the
                                            // collected data intact; in every other case it goes
                                            // home and clears the data.
                                            if( saveOperationsPanel.isSaveOperationsSelected() == true){
                                                boolean saved = saveOperationsPanel.saveOperationsToFile();
                                                if( saved == true){
                                                    MessageBox.post(registry.getString("savedOpsToFile.MESSAGE"), registry.getString("saveOps.TITLE"), MessageBox.INFORMATION);
                                                }else{
                                                    return ;
                                                }
                                                setPanel(USER_WIZARD_HOME_PANEL);
                                                createSubClassPanel.clearAllVectors();
                                                addAttributePanel.clearAttributeVector();
                                            }else{
                                                setPanel(USER_WIZARD_HOME_PANEL);
                                                createSubClassPanel.clearAllVectors();
                                                addAttributePanel.clearAttributeVector();
                                            }
                                            break ;
            default :
                                            setPanel(stepPanels.size() -2);
                                            break ;

        }
    }

    public void home() {
        // The size check avoids selecting a panel before any are loaded.
        if( stepPanels.size() > 0 ){
            setPanel(USER_WIZARD_HOME_PANEL);
            createSubClassPanel.clearAllVectors();
            addAttributePanel.clearAttributeVector();
        }
    }
    public void close() {
        // Without a dialog, close does nothing.
        if( wizardDlg != null){
            wizardDlg.disposeDialog();
        }
    }

    /**
     * The step is used directly as a Vector index, so a value outside 0 to size minus one throws.
     */
    protected JPanel getPanel(short panelStep) {
        return (JPanel)stepPanels.elementAt(panelStep);
    }

}
