package com.velnerix.iman.types.aliastypewizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * AliasTypeWizardDialog is a modal wizard which provide the steps to create 
 * a Teamcenter Alias Type object by subclassing an existing class. The Alias
 * Type wizard dialog wraps the wizard panel in a modal dialog. 
 */
public class AliasTypeWizardDialog extends AbstractAIFDialog
{
    private Frame parentFrame = null;
    private IMANSession session = null;
    private IMANClass baseClass = null;
    private TypesApplicationPanel appPanel;

    /**
     * Constructor
     *
     * @param parentFrame parent frame object for modal operations.
     * @param session session for session level operations.
     * @param appPanel parent application panel object.
     * @param baseClass base class for this Alias Type wizard to subclass.
     */
    public AliasTypeWizardDialog(Frame parentFrame, IMANSession session, 
        TypesApplicationPanel appPanel, IMANClass baseClass)
    {
        // Modal, so showing this dialog blocks input to the parent frame until it is disposed.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.session = session;
        this.appPanel = appPanel;
        this.baseClass = baseClass;
        // The fields must be assigned before this call, because initializePanel hands them to the
        // wizard panel and uses baseClass in the title.
        initializePanel();
    }

    /**
     * Initialize the Alias Type wizard dialog.
     */
    public void initializePanel()
    {
        Registry registry = Registry.getRegistry(this);

        // baseClass is used in its string form, so the title reads as that value followed by the
        // registry title text.
        setTitle(baseClass + " " + registry.getString(
            "aliasTypeWizardDialog.TITLE"));
        
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        AliasTypeWizardPanel wizard = new AliasTypeWizardPanel(
            parentFrame, session, this, appPanel, baseClass);
        mainPanel.add("unbound.bind", wizard);

        pack();
        centerToScreen(1.5, 1.0, 0.6, 0.4);
    }

    /**
     * Get the base class of the Alias Type this wizard is destined to create
     * sub-class from.
     *
     * @return IMANClass base class of the alias type.
     */ 
    public IMANClass getBaseClass()
    {
        return baseClass;
    }
}
