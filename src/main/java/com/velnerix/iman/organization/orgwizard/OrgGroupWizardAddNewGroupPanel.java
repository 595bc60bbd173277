/*
 * Collects the fields for a new group as a wizard step: name, description, security, a privilege
 * check box and a default volume. The constructor only stores the target group; the widgets exist
 * only after setTargetGroup, which clears the panel and calls constructPanel, so every getter,
 * setPanelDisplay and validateEntries need that call first. Each key release in the name field
 * re-runs validateEntries, which enables Next and Finish once the name is non-empty.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OrgGroupWizardAddNewGroupPanel extends AbstractWizardStepPanel {
    private JTextField nameTextField;
    private JTextArea descTextArea;
    private JCheckBox dbaPrivilegeCheckBox;
    private SelectButton defaultVolumeButton;
    /**
     * Taken from the target group in constructPanel; it stays null when there is no target group
     * and is then passed on as null to the volume button and to the encoding lookup.
     */
    private IMANSession session = null;
    private IMANComponentGroup targetGroup = null;
    /**
     * Either an LOVUIComponent or a JTextField, chosen in constructPanel; getSecurityText casts
     * according to that choice.
     */
    private JComponent securityField;


    public OrgGroupWizardAddNewGroupPanel(AbstractWizardPanel wizardPanel, IMANComponentGroup group) {
        super(wizardPanel);
        targetGroup = group;
    }

    private void constructPanel() {
        Registry registry = Registry.getRegistry(this);

        FilterDocument doc = new FilterDocument(32);
        // The required-field marker is painted after super.paint, so it is drawn over the field's
        // normal rendering.
        nameTextField = new JTextField(doc, "", 15) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        doc = new FilterDocument(240);
        descTextArea = new JTextArea(doc, "", 3, 30);
        JScrollPane scrollPane = new JScrollPane(descTextArea);

        IMANComponentListOfValues lov = null;
        // Security choices come from the list of values on the Group type's security property; a
        // failed lookup or a missing target group leaves lov null, and the free-text field below
        // is used.
        if (targetGroup != null) {
            try{
                session = targetGroup.getIMANSession();
                lov = session.getTypeComponent("Group").getPropertyDescriptor("security").getLOV();
            }
            catch (IMANException ie) { lov = null; }
        }

        if (lov != null) {
            securityField = new LOVUIComponent(lov);
        }
        else {
            // The free-text fallback builds its document with the server's encoding name, looked
            // up from the session.
            doc = new FilterDocument(64, IMANSession.getServerEncodingName(session));
            securityField = new JTextField(doc, "", 15);
        }

        dbaPrivilegeCheckBox = new JCheckBox();

        JPanel volumePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        defaultVolumeButton = new SelectButton("ImanVolume");
        defaultVolumeButton.setMargin(new Insets(1, 1, 1, 1));
        defaultVolumeButton.setIMANSession(session);
        volumePanel.add("left.bind.center.center", defaultVolumeButton);

        JPanel panel = new JPanel(new PropertyLayout());
        panel.add("1.1.right.top.preferred.preferred", new JLabel(registry.getString("name")));
        panel.add("1.2.center.center.preferred.preferred", nameTextField);
        panel.add("2.1.right.top.preferred.preferred", new JLabel(registry.getString("descriptionLabel")));
        panel.add("2.2.center.bottom.preferred.preferred", scrollPane);
        panel.add("3.1.right.top.preferred.preferred", new JLabel(registry.getString("securityLabel")));
        panel.add("3.2.center.bottom.preferred.preferred", securityField);
        panel.add("4.1.right.top.preferred.preferred", new JLabel(registry.getString("privilegeLabel")));
        panel.add("4.2.center.center.preferred.preferred", dbaPrivilegeCheckBox);
        panel.add("5.1.right.top.preferred.preferred", new JLabel(registry.getString("volumeLabel")));
        panel.add("5.2.center.center.resizable.preferred", volumePanel);

        JPanel mainPanel = new JPanel(new HorizontalLayout());
        JLabel image = new JLabel(registry.getOverlayImageIcon("stepBackground.ICON",
                                                               "addGroup32.ICON",
                                                               ImageUtilities.TOP));
        mainPanel.add("left.bind.left.center", image);
        mainPanel.add("unbound.bind.center.center", panel);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top",
            new JLabel(registry.getString("addNewGroupHeader"),
                       registry.getImageIcon("groupButton.ICON"), JLabel.CENTER));
        add("top.bind", new Separator());
        add("unbound.bind.left.top", mainPanel);
        // Checking on key release means the text already holds the typed character when
        // validateEntries reads it.
        nameTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });
    }

    public void setPanelDisplay(boolean enable) {
        nameTextField.setEnabled(enable);
        descTextArea.setEnabled(enable);
        dbaPrivilegeCheckBox.setEnabled(enable);
        defaultVolumeButton.setEnabled(enable);
        securityField.setEnabled(enable);
    }

    public void setTargetGroup(IMANComponentGroup grp) {
        targetGroup = grp;
        // The old widgets are cleared before rebuilding, so calling this again replaces the whole
        // form and drops anything already typed.
        removeAll();
        constructPanel();
    }

    public String getGroupName() {
        return nameTextField.getText();
    }

    public String getGroupDescription() {
        return descTextArea.getText();
    }

    public boolean getDBAPrivilege() {
        return dbaPrivilegeCheckBox.isSelected();
    }

    public IMANComponentVolume getDefaultVolume() {
        return (IMANComponentVolume)defaultVolumeButton.getSelectedComponent();
    }

    public void addNotify() {
        super.addNotify();
        setButtons();
    } 

    /**
     * Runs on each addNotify, so Next and Finish stay off until a key release in the name field
     * re-validates.
     */
    private void setButtons() {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(false);
    }

    protected void validateEntries() {
        // Any non-empty text counts, so a name made only of spaces still enables Next and Finish.
        if (nameTextField.getText().length() > 0) {
            wizardPanel.getFinishButton().setEnabled(true);
            wizardPanel.getNextButton().setEnabled(true);
        }
        else {
            wizardPanel.getFinishButton().setEnabled(false);
            wizardPanel.getNextButton().setEnabled(false);
        }
    }
    public String getSecurityText() {
        
        // The cast has to match the widget type that constructPanel picked for the security field.
        if(securityField instanceof LOVUIComponent)
        	return ((LOVUIComponent)securityField).getText();
        else 
        	return ((JTextField)securityField).getText();
 
    }  

}
