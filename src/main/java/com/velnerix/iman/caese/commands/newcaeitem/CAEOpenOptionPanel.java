/*
 * A wizard step with an "open after create" checkbox and two display checkboxes, one for ID and
 * one for revision. Construction reads OpenAfterCreatePref from the session's preference service
 * and ticks the open checkbox when the value matches "1", ignoring case; saveSetting writes the
 * checkbox back as "1" or "0". The display checkboxes are not tied to any preference and start
 * unticked. Callers read all three through the getters, and showing the step turns Next off.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CAEOpenOptionPanel extends AbstractControlWizardStepPanel
{
    public Frame parentFrame;
    public IMANSession session;
    public JLabel infoLabel;

    public JPanel openOptionPanel;
    public JPanel displayOptionPanel;
    public JCheckBox openOnCreateCheckBox;
    public JCheckBox idCheckBox;
    public JCheckBox revCheckBox;
    /**
     * Loaded by getSettings and copied to the checkbox by setOptions; it stays false if the read
     * fails.
     */
    public boolean openOnCreateSetting = false;

    // Preference name for the open after create setting
    private final static String OPENAFTERCREATEPREF = "OpenAfterCreatePref";

    // Value meaning open item after creation
    private final static String OPENONCREATE_ON = "1";

    // Value meaning do not open item after creation
    private final static String OPENONCREATE_OFF = "0";

    public CAEOpenOptionPanel(Frame parentFrame, IMANSession session, NewCAEItemPanel itemPanel)
    {
        super(itemPanel);
        this.parentFrame = parentFrame;
        this.session = session;
        initPanel();
    }

    /**
     * Implement all the gui stuff
     */
    public void initPanel()
    {
        Registry _registry = Registry.getRegistry(this);

        infoLabel = new JLabel(_registry.getString("openOptionInfo.LABEL"), _registry.getImageIcon("info.ICON"), JLabel.LEFT);
        infoLabel.setForeground(Color.blue);
        openOnCreateCheckBox = new JCheckBox(_registry.getString("openOnCreate"));
        idCheckBox = new JCheckBox(_registry.getString("idDisplay"));
        revCheckBox = new JCheckBox(_registry.getString("revDisplay"));
        openOptionPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
        openOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), _registry.getString("openOptions.LABEL")));
        openOptionPanel.add("top.bind.left.top", openOnCreateCheckBox);

        displayOptionPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
        displayOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), _registry.getString("displayOptions.LABEL")));
        displayOptionPanel.add("top.bind.left.top", idCheckBox);
        displayOptionPanel.add("top.bind.left.top", revCheckBox);

        setLayout(new VerticalLayout(10, 10, 10, 10, 10));
        add("top.nobind.left.top", infoLabel);
        add("top.bind", new Separator());
        add("top.bind.left.top", openOptionPanel);
        add("top.bind.left.top", displayOptionPanel);

        openOnCreateCheckBox.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    if (openOnCreateCheckBox.isSelected())
                    {
                    }
                }
            });
        // A failed read is shown to the user, and setOptions still runs afterwards, so the
        // checkbox falls back to the false default.
        try
        {
            getSettings();
        }
        catch (Exception e)
        {
            MessageBox.post(parentFrame, e);
        }

        setOptions();
    }

    /**
     * Retrieve setting for auto open on create from the preference
     */
    public void getSettings() throws Exception
    {
        // Only a value equal to "1", ignoring case, gives true; "0" or any other string gives
        // false.
        openOnCreateSetting = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF).equalsIgnoreCase(OPENONCREATE_ON);
        // Trace output appears only when the NewItem debug flag is on.
        if (Debug.isOn("NewItem"))
        {
            System.out.println("OpenOptionPanel::getSettings() - openOnCreate=" + openOnCreateSetting);
        }
    }

    /**
     * Display the settings
     */
    public void setOptions()
    {
        openOnCreateCheckBox.setSelected(openOnCreateSetting);
    }

    /**
     * Save user selection to the preference
     */
    public void saveSetting()
    {
        try
        {
            // Maps the tick to the same "1"/"0" pair that getSettings reads back.
            String openOnCreateVal = openOnCreateCheckBox.isSelected() ? OPENONCREATE_ON : OPENONCREATE_OFF;
            //  save user setting
            session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF, openOnCreateVal);
        }
        catch (Exception e)
        {
            MessageBox.post(parentFrame, e);
        }
    }

    /**
     * @return the flag indicating whther to open created object
     */
    public boolean getOpenOnCreateFlag()
    {
        // Reports the checkbox as it stands now, so a user's change counts even when saveSetting
        // is not called.
        return openOnCreateCheckBox.isSelected();
    }

    /**
     * Set the flag for open on create
     * @param openOnCreate boolean
     */
    public void setOpenOnCreateFlag(boolean openOnCreate)
    {
        openOnCreateCheckBox.setSelected(openOnCreate);
    }

    /**
     * @return the id display flag
     */
    public boolean getIdDisplayFlag()
    {
        return idCheckBox.isSelected();
    }

    /**
     * @return the rev display flag
     */
    public boolean getRevDisplayFlag()
    {
        return revCheckBox.isSelected();
    }

    /**
     * @see java.awt.Component#addNotify
     */
    public void addNotify()
    {
        super.addNotify();
        this.setButtons();
    }

    /**
     * Set button visibility for this panel
     */
    public void setButtons()
    {
        controlWizardPanel.getBackButton().setEnabled(true);
        // Next is off while back and home stay on.
        controlWizardPanel.getNextButton().setEnabled(false);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    /**
     * Reports the step as ready to perform at any time and as optional.
     */
    public boolean isPerformable()
    {
        return true;
    }

    public boolean isRequired()
    {
        return false;
    }

    public void setPanelDisplay(boolean isVisible)
    {
        // Only the open checkbox follows the flag; the two display checkboxes stay enabled.
        openOnCreateCheckBox.setEnabled(isVisible);
    }

    public String getControlName()
    {
        return Registry.getRegistry(this).getString("openOptionStep.NAME");
    }

    public String getToolTip()
    {
        return Registry.getRegistry(this).getString("openOptionStep.TOOLTIP");
    }
}
