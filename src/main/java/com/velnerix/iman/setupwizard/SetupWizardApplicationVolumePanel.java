package com.velnerix.iman.setupwizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Wizard step panel collecting the volume name, node name, machine type
 * and volume path names.
 */
public class SetupWizardApplicationVolumePanel extends AbstractWizardStepPanel
{
    private JTextField volumeNameTextField;
    private JTextField nodeNameTextField;
    private JTextField unixPathNameTextField;
    private JTextField ntPathNameTextField;
    private JRadioButton unixRadioButton;
    private JRadioButton ntRadioButton;
    private Registry registry;
    private SetupWizardApplicationMainPanel mainPanel;
    private AIFDesktop desktop = null;

    /**
     *
     * @param mainPanel the wizard main panel
     */
    public SetupWizardApplicationVolumePanel(SetupWizardApplicationMainPanel mainPanel)
    {
        super(mainPanel);
        this.mainPanel = mainPanel;
        // The registry has to be set before initializePanel, which reads every label and icon from
        // it.
        this.registry = Registry.getRegistry(this);
        initializePanel();
    }

    private void initializePanel()
    {
        // This local mainPanel shadows the field, so inside this method the name means the layout
        // panel, not the wizard main panel.
        JPanel mainPanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
        JPanel imagePanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
        JPanel componentPanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));

        /**
         * Volume name component
         */
        FilterDocument volumeNameDocument = new FilterDocument(32);
        // Each required field paints itself normally and then draws the required marker; drawing
        // after super.paint keeps the marker on top. The same pattern repeats for the next three
        // fields.
        volumeNameTextField = new JTextField(volumeNameDocument, "", 20)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);

                Painter.paintIsRequired(this, graphics);
            }
        };

        /**
         * Node name component
         */
        FilterDocument nodeNameDocument = new FilterDocument(80);
        nodeNameTextField = new JTextField(nodeNameDocument, "", 20)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);

                Painter.paintIsRequired(this, graphics);
            }
        };

        /**
         * Unix path name component
         */
        FilterDocument unixPathNameDocument = new FilterDocument(240);
        unixPathNameTextField = new JTextField(unixPathNameDocument, "", 30)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);

                Painter.paintIsRequired(this, graphics);
            }
        };

        /**
         * NT path name component
         */
        FilterDocument ntPathNameDocument = new FilterDocument(240);
        ntPathNameTextField = new JTextField(ntPathNameDocument, "", 30)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);

                Painter.paintIsRequired(this, graphics);
            }
        };

        /**
         * Radio Buttons for machine type selection
         */
        unixRadioButton = new JRadioButton(registry.getString("machineType.UNIX"), false);
        // NT starts selected and the group below keeps one button selected, so a machine type is
        // chosen from the start.
        ntRadioButton = new JRadioButton(registry.getString("machineType.WINNT"), true);

        /**
         * Button group for mutual exclusion of radio buttons
         */
        ButtonGroup group = new ButtonGroup();
        group.add(unixRadioButton);
        group.add(ntRadioButton);

        JPanel radioPanel = new JPanel(new HorizontalLayout());
        radioPanel.add("left.nobind.center.center", unixRadioButton);
        radioPanel.add("left.nobind.center.center", ntRadioButton);

        /**
         * Put the interface components in the panels
         */
        componentPanel.add("1.1.right.top.preferred.preferred",
                           new JLabel(registry.getString("volumeName.LABEL")));
        componentPanel.add("1.2.center.center.preferred.preferred", volumeNameTextField);

        componentPanel.add("2.1.right.top.preferred.preferred",
                           new JLabel(registry.getString("volumeNodeName.LABEL")));
        componentPanel.add("2.2.center.center.preferred.preferred", nodeNameTextField);

        componentPanel.add("3.1.right.top.preferred.preferred",
                           new JLabel(registry.getString("machineType.LABEL")));
        componentPanel.add("3.2.center.center.preferred.preferred", radioPanel);

        componentPanel.add("4.1.right.top.preferred.preferred",
                           new JLabel(registry.getString("unixVolumePathName.LABEL")));
        componentPanel.add("4.2.center.center.preferred.preferred", unixPathNameTextField);

        componentPanel.add("5.1.right.top.preferred.preferred",
                           new JLabel(registry.getString("ntVolumePathName.LABEL")));
        componentPanel.add("5.2.center.center.preferred.preferred", ntPathNameTextField);

        /**
         * Add the listeners to components
         */
        volumeNameTextField.addKeyListener(new KeyAdapter()
        {
            // keyReleased is used because by then the typed character is already in the document,
            // so the lengths read in validateEntries are current.
            public void keyReleased(KeyEvent evt)
            {
                validateEntries();
            }
        });

        // Enter moves focus along the form: volume name, then node name, then the Unix radio
        // button.
        volumeNameTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                nodeNameTextField.requestFocus();
            }
        });

        nodeNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                validateEntries();
            }
        });

        nodeNameTextField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                unixRadioButton.requestFocus();
            }
        });

        // Both path fields share one listener. Which path counts depends on the selected machine
        // type, so a change in either one revalidates.
        KeyAdapter pathListener = new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                validateEntries();
            }
        };

        unixPathNameTextField.addKeyListener(pathListener);
        ntPathNameTextField.addKeyListener(pathListener);

        // Switching machine type changes which path is required, so Next has to be re-evaluated.
        ActionListener radioActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                validateEntries();
            }
        };

        unixRadioButton.addActionListener(radioActionListener);
        ntRadioButton.addActionListener(radioActionListener);

        /**
         * Add the panels in the main and image panels
         */
        imagePanel.add("left.bind.left.center",
                       new JLabel(registry.getOverlayImageIcon("stepBackground.ICON",
                                                               "volume32.ICON", ImageUtilities.TOP)));
        imagePanel.add("unbound.nobind.center.center", componentPanel);
        mainPanel.add("top.nobind.left.top",
                      new JLabel(registry.getString("setupVolumeHeader"),
                                 registry.getImageIcon("setupWizard.ICON"), SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.nobind.center.center", imagePanel);
        // This adds to the panel itself, not to the local layout panel.
        add("left.nobind.left.center", mainPanel);
    }

    /**
     * Necessary to enable/disable panel components
     *
     * @param enable
     */
    public void setPanelDisplay(boolean enable)
    {
        // The desktop is fetched on the first call only and cached after that.
        if (desktop == null)
        {
            desktop = mainPanel.getApplication().getDesktop();
        }

        volumeNameTextField.setEnabled(enable);
        nodeNameTextField.setEnabled(enable);
        unixPathNameTextField.setEnabled(enable);
        ntPathNameTextField.setEnabled(enable);
        // Focus goes to the first field of the form.
        volumeNameTextField.requestFocus();
    }

    /**
     * Enables the home and back buttons, disables the finish button and
     * updates the next button from the current entries.
     */
    private void setButtons()
    {
        // Home and Back are always on and Finish is always off on this step. Only Next depends on
        // the entries.
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
        validateEntries();
    }

    /**
     * Validation of component input
     */
    protected void validateEntries()
    {
        // Only lengths are checked, so a field holding just spaces counts as filled.
        int vlen = volumeNameTextField.getText().length();
        int nlen = nodeNameTextField.getText().length();
        int unixPathlen = unixPathNameTextField.getText().length();
        int ntPathlen = ntPathNameTextField.getText().length();
        int machtype = -1;

        // machtype is 1 when either button is selected and -1 when neither is.
        if (unixRadioButton.isSelected() || ntRadioButton.isSelected())
        {
            machtype = 1;
        }

        boolean pathNameEntered = false;

        // Only the path for the selected type is required. For example, with Unix selected, a Unix
        // path "/vol" and an empty NT path pass.
        if (unixRadioButton.isSelected() && (unixPathlen > 0))
        {
            pathNameEntered = true;
        }
        else if (ntRadioButton.isSelected() && (ntPathlen > 0))
        {
            pathNameEntered = true;
        }

        /**
         * Nothing change unless the correct character length has been met
         * in each text field component
         */
        wizardPanel.getNextButton().setEnabled(false);

        // Next was just disabled, so after every call it reflects exactly the current entries.
        if ((vlen > 0) && (nlen > 0) && pathNameEntered && (machtype > 0))
        {
            wizardPanel.getNextButton().setEnabled(true);
        }
    }

    /**
     * This method will set certain components
     */
    public void addNotify()
    {
        // This runs whenever the panel is added to a displayable parent, so the wizard buttons are
        // reset each time.
        super.addNotify();
        setButtons(); // DO THIS AFTER SUPER HAS BEEN CALLED!
    }

    /**
     * Return the name of the volume.
     *
     * @return the volume name
     */
    public String getVolumeName()
    {
        return volumeNameTextField.getText();
    }

    /**
     * Return the name of the node.
     *
     * @return the node name
     */
    public String getNodeName()
    {
        return nodeNameTextField.getText();
    }

    /**
     * return true if the NT radio button is selected.
     *
     * @return boolean if the NT radio button is selected
     */
    public boolean isMachineTypeNT()
    {
        return ntRadioButton.isSelected();
    }

    /**
     * Return true if the Unix radio button is selected.
     *
     * @return boolean if the Unix radio button is selected
     */
    public boolean isMachineTypeUnix()
    {
        return unixRadioButton.isSelected();
    }

    /**
     * Return the path names: index 0 is the NT path, index 1 is empty,
     * index 2 is the Unix path.
     *
     * @return the path names
     */
    public String[] getPathNames()
    {
        // Both paths are returned whatever machine type is selected, so callers check
        // isMachineTypeNT or isMachineTypeUnix to pick one.
        String[] strArray = new String[3];
        strArray[1] = new String("");
        strArray[2] = unixPathNameTextField.getText();
        strArray[0] = ntPathNameTextField.getText();

        return strArray;
    }
}
