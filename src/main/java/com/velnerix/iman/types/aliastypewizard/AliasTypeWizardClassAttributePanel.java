package com.velnerix.iman.types.aliastypewizard;

import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * AliasTypeWizardClassAttributePanel is a wizard step panel containing a class
 * attribute panel for defining new class attribute(s).
 */
public class AliasTypeWizardClassAttributePanel extends AbstractWizardStepPanel
{
    protected IMANSession session;
    /**
     * Null until setAttributePanel runs, so setPanelDisplay, validateTable and
     * getClassAttributePanel must not be called before it.
     */
    protected ClassAttributePanel attrPanel;

    /**
     * Constructor.
     *
     * @param wizard parent wizard panel.
     */
    public AliasTypeWizardClassAttributePanel(AbstractWizardPanel wizard) 
    {
        super(wizard);
    }

    /**
     * Sets up class attribute table for setting the attribute(s) of the new 
     * class.
     *
     * @param session session for session level operations.
     * @param parentFrame parent frame object for modal operations.
     */
    public void setAttributePanel(IMANSession session, Frame parentFrame) 
    {
        Registry registry = Registry.getRegistry(this);

        attrPanel = new ClassAttributePanel(session, parentFrame);
        attrPanel.setTableViewportSize(350, 80);

        JPanel mainPanel = new JPanel(new HorizontalLayout(15,2,2,2,2));
        JLabel leftIconLabel = new JLabel(registry.getOverlayImageIcon(
            "stepBackground.ICON", "attribute32.ICON", ImageUtilities.TOP));
        mainPanel.add("left.bind.left.center", leftIconLabel);
        mainPanel.add("unbound.bind.center.center", attrPanel);

        setLayout(new VerticalLayout());
        JLabel headerLabel = new JLabel(registry.getString(
            "classAttributeHeader"), registry.getImageIcon(
            "attribute.ICON"), SwingConstants.CENTER);
        add("top.nobind.left.top", headerLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.center", mainPanel);
    }

    /**
     * Sets the visibility of the panel.
     *
     * @param visible true or false.
     */
    public void setPanelDisplay(boolean visible) 
    {
        attrPanel.setVisible(visible);
    }

    /**
     * Method used by the AWT to get this component rendered on screen. In
     * this case it is used by this panel to get the buttons displayed if 
     * they are enabled by the application creating this panel.
     */
    public void addNotify() 
    {
        super.addNotify();
        // Re-applies this step's button states whenever the panel is added to a container, so the
        // states left by the previous step do not carry over.
        setButtons();
    }

    /**
     * Enables the navigation buttons for this step; only Finish stays
     * disabled.
     */
    private void setButtons() 
    {
        // Finish stays disabled because the alias type is created only from the final step's
        // confirmation button.
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getHomeButton().setEnabled(true);
    }

    /**
     * Returns true if all fields contain valid values.
     *
     * @param displayErrorMessages if true, error messages will be displayed.
     *
     * @return true if all fields contain valid values.
     */
    public boolean validateTable(boolean displayErrorMessages) 
    {
        return attrPanel.validateFields(displayErrorMessages);
    }

    /**
     * Gets the class attribute panel containing the attribute(s) of the 
     * class to be created.
     *
     * @return class attribute panel.
     */
    public ClassAttributePanel getClassAttributePanel()
    {
        return attrPanel;
    }
}
