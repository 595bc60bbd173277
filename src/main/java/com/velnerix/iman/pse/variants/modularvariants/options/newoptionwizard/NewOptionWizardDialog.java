package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.modularvariants.MVPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * The dialog that encapsulates the wizard for defining a new option.
 */

public class NewOptionWizardDialog extends AbstractAIFDialog {
    /**
     * The frame that the dialog is displayed within.
     */
    protected Frame parentFrame = null;
    
    /**
     * The module that the new option will belong to.
     */
    protected IMANComponentBOMLine module;

    /**
     * The BOM window within which the module for which a new option is being created is located.
     */
    protected IMANComponentBOMWindow window;

    /**
     * The name of the module that the new option will belong to.
     */
    protected String moduleName;
    
    /**
     * The wizard's main panel which has all the wizard-related functionality within.
     */
    protected NewOptionWizard wizardPanel;
    
    /**
     * The panel which owns this dialog.
     */
    protected MVPanel owningPanel;
    
    /**
     * Set to one of the exit codes depending on how the user exited the parent dialog.
     */
    protected int exitCode;
    
    /**
     * Exit code used to signify that the parent dialog has not shut down.
     */
    public static final int EXIT_CODE_RUNNING = -1;
    
    /**
     * Exit code used to signify the user has cancelled the dialog.
     */
    public static final int EXIT_CODE_CANCELLED = 0;
    
    /**
     * Exit code used to signify that the parent dialog should display the option definition dialog.
     */
    public static final int EXIT_CODE_SHOW_OPTION_DEF_DIALOG = 1;
    
    /**
     * Exit code used to signify that the wizard was completed.
     */
    public static final int EXIT_CODE_DONE = 2;
    
    /**
     * Exit code used to signify that the wizard was completed and a new wizard instance should be 
     * displayed.
     */
    public static final int EXIT_CODE_RESTART = 3;

    /**
     * Creates a new instance.
     *
     * @param frame The frame inside which the dialog will display.
     * @param owningPanel The panel that called me.
     * @param window The BOM window which contains the module for which the new option is being 
     *               created.
     * @param module The component to be associated with the new option.
     */
    public NewOptionWizardDialog(Frame frame, MVPanel owningPanel, 
                                 IMANComponentBOMWindow window, 
                                 IMANComponentBOMLine module) throws IMANException {
        // Modal, so setVisible(true) in run() returns only once the dialog is closed.
        super(frame, true);       // always modal
        
        this.parentFrame = frame;
        this.module = module;
        this.window = window;
        this.owningPanel = owningPanel;
        if(this.module != null) {
            // The module name is the item id and item name joined by "-". For example, id "000123"
            // and name "Engine" give "000123-Engine". It appears in the title and on the welcome
            // page.
            this.moduleName = module.getProperty("bl_item_item_id") + "-" + 
                         module.getProperty("bl_item_object_name");
        } else {
            // With no module, an empty name is used, so the title and welcome text still build.
            this.moduleName = "";
        }
        
        // The code is CANCELLED until run() is called.
        this.exitCode = EXIT_CODE_CANCELLED;

        initializePanelLater();
    }
    
    /**
     * Displays the parent dialog which contains the option definition wizard, centered on the screen.
     */
    public void run() {
        // RUNNING marks a dialog that is open. Finish or cancel replace it through setExitCode.
        this.exitCode = EXIT_CODE_RUNNING;
        pack();
        validate();
        centerToScreen();
        
        // override starting panel before dialog is displayed in next line:
        this.wizardPanel.overrideStartingPanel();
        setVisible(true);
        
        // If the code is still RUNNING, the dialog was closed without finish or cancel, and that
        // counts as cancelled.
        if(this.exitCode == EXIT_CODE_RUNNING) {
            this.exitCode = EXIT_CODE_CANCELLED;
        }
    }
    
    /**
     * Gets the exit code that the dialog exited with.
     *
     * @return One of the EXIT_CODE constants.
     */
    public int getExitCode() {
        return this.exitCode;
    }
    
    /**
     * Sets the exit code stored in the component.
     * 
     * @param newVal The exit code to be remembered.
     */
    public void setExitCode(int newVal) {
        this.exitCode = newVal;
    }
    
    /**
     * Creates the visual components of the dialog.
     */
    public void initializePanelLater() {
        // create and apply panel using VerticalLayout:
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("wizard.CAPTION") + " " + moduleName);

        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);
        
        // The wizard is created after moduleName is set, because its welcome panel is built from
        // the name.
        this.wizardPanel = new NewOptionWizard(this, this.window, this.module, this.moduleName, 
                                               this.owningPanel);
        
        panel.add("unbound.bind", this.wizardPanel);
        // The wizard's close button acts as cancel (see close()), so it is labelled that way.
        this.wizardPanel.getCloseButton().setText(registry.getString("wizard.cancel.TEXT"));
        this.wizardPanel.getHomeButton().setVisible(false);

        pack();
        centerToScreen(1.4, 1.0, 0.5, 0.4);
    }
    
    /**
     * Used for dialog testing.
     */
    public static void main(String[] args) {
        try {
            // display the dialog:
            NewOptionWizardDialog dialog = new NewOptionWizardDialog(null, null, null, null);
            dialog.run();

            // read the exit code from the dialog:
            int exitCode = dialog.getExitCode();

            // display the result:
            MessageBox.post("The dialog returned " + exitCode, "Test", MessageBox.INFORMATION);
        } catch(IMANException ie) {
            MessageBox.post(ie);
        }
    }
}
