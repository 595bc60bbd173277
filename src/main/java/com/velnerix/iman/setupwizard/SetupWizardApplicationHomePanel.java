/*
 * Builds the wizard's opening step: a header, a welcome line in an enlarged bold font and a
 * description beside a home icon. When it is attached to the display it disables Home, Back and
 * Finish and enables Next only if the application panel is not read-only. Each call to
 * setPanelDisplay moves focus to Next.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The home panel of the setup wizard that shows the welcome message and description.
 */
public class SetupWizardApplicationHomePanel extends AbstractWizardStepPanel {

    // the main panel that contains this panel
    private SetupWizardApplicationMainPanel mainPanel;

    /**
     * The main panel is kept because setButtons reads the read-only flag through its application.
     */
    public SetupWizardApplicationHomePanel(SetupWizardApplicationMainPanel mainPanel) {
        super(mainPanel);

        this.mainPanel = mainPanel;
        initializePanel();
    }

    private void initializePanel() {

        // content panels
        Registry registry = Registry.getRegistry(this);
        JPanel cPanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
        String fontString = registry.getString("SetupWizard.WELCOME");
        MLabel wlabel = new MLabel(fontString, 0);
        MLabel dlabel = new MLabel(registry.getString("SetupWizard.DESCRIPTION"), 0);
        // The welcome font is four points larger than this panel's font; a 12-point font gives 16.
        int fontSize = getFont().getSize();
        // The font name comes from the registry, with TimesRoman used when the key is missing.
        String fontName = registry.getString("WelcomeLabelFont.NAME", "TimesRoman");
        // The welcome text is passed to validateFont; when it returns null, the label keeps its
        // default font.
        Font bFont = Utilities.validateFont(fontName, Font.BOLD, fontSize + 4, fontString);
        if (bFont != null) {
            wlabel.setFont(bFont);
        }

        JPanel bPanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
        JPanel txtPanel = new JPanel(new VerticalLayout(10, 0, 0, 0, 0));
        txtPanel.add("top.bind.left.center", wlabel);
        txtPanel.add("bottom.bind.center.center", dlabel);

        // add the welcome note
        ImageIcon homeIcon = registry.getOverlayImageIcon("stepBackground.ICON", "home32.ICON", ImageUtilities.TOP);
        bPanel.add("left.bind", new JLabel(homeIcon));
        bPanel.add("unbound.nobind.center.center", txtPanel);

        // add panels to the main panel
        cPanel.add("top.nobind.left.top", new JLabel(registry.getString("setupHomeHeader"),
                registry
                        .getImageIcon("setupWizard.ICON"),
                JLabel.CENTER));
        cPanel.add("top.bind", new Separator());
        cPanel.add("bottom.bind", bPanel);

        add("left.nobind.center", cPanel);
    }

    public void setPanelDisplay(boolean isDisplayed) {
        // Focus goes to Next whatever isDisplayed is.
        wizardPanel.getNextButton().requestFocus();
    }

    /**
     * Sets the buttons for the first step, where Home, Back and Finish are disabled; Next is
     * enabled only when the application panel's read-only flag is false.
     */
    private void setButtons() {
        wizardPanel.getHomeButton().setEnabled(false);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        SetupWizardApplicationPanel spanel = (SetupWizardApplicationPanel) this.mainPanel.getApplication()
                .getApplicationPanel();
        if (spanel.getReadOnlyFlag()) {
            wizardPanel.getNextButton().setEnabled(false);
        } else {
            wizardPanel.getNextButton().setEnabled(true);
        }
    }

    /**
     * Applies the button states each time the panel is attached to a displayable hierarchy.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }
}
