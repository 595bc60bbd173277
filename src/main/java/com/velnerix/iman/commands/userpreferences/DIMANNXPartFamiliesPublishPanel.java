/*
 * Edits four string preferences about publishing part family data. One of them is edited through
 * four mutually exclusive radio buttons, stored as "Members", "Templates", "Both" or "None". Two
 * are edited through checkboxes stored as "TRUE"/"FALSE". The fourth is only read: when it is
 * "FALSE" and the user is not a DBA, every control is disabled. The constructor builds the
 * controls, then readPreferences selects them from the stored strings and snapshots each [key,
 * value] pair into initialPreferences. savePreferences maps the controls back to strings and
 * queues each pair that validateSavePreferences accepts.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class DIMANNXPartFamiliesPublishPanel extends AbstractPreferencesPanel
{
    private IMANPreferenceService prefs;

    // keys to the preference resource
    //
    private static final String PUBLISH_PFT_WITH_PFM = "Tc_publish_pftemplate_with_pfmember";

    private static final String PUBLISH_PFM_WITH_PFT = "Tc_publish_pfmembers_with_pftemplate";

    private static final String PUBLISH_PFDATA_WITH_ASY = "Tc_publish_pfdata_with_assemblies";

    private static final String ALLOW_EDIT_PF_OPTIONS = "Tc_allow_users_edit_pfdata_options";

    // panel attributes
    //
    private JCheckBox pubPFTWithPFMCheckbox, pubPFMWithPFTCheckbox;

    private JRadioButton pubPFMWithAsyButton, pubPFTWithAsyButton,
            pubAllPFWithAsyButton, pubNoPFWithAsyButton;

    /**
     * A copy of the inherited isUserDBA, set in the constructor before readPreferences uses it to
     * decide whether to lock the controls.
     */
    private boolean isDBAFlag = false;

    /**
     * Reused as a scratch holder, but reassigned to a fresh array before each pair is stored.
     * Without that, every vector entry would be the same array, holding only the last key and
     * value.
     */
    private Object node[];

    public DIMANNXPartFamiliesPublishPanel(IMANSession session)
    {
        // call superclass constructor
        super(session);

        // determine whether this is a DBA
        //
        try
        {
            // setPropertiesPanel and readPreferences run inside this try, so exceptions other than
            // IMANException from readPreferences, such as a null preference string reaching
            // equalsIgnoreCase, are also posted here.
            if (isUserDBA)
            {
                isDBAFlag = true;
            }

            // create the panel
            setPropertiesPanel();

            // read preferences
            readPreferences();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    protected void setPropertiesPanel()
    {

        // set up the basic layout
        setLayout(new VerticalLayout());

        // Four rows, one per radio button, in the order their stored values are tested.
        final JPanel radioButtonPanel = new JPanel(new GridLayout(4, 1));
        radioButtonPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("pubPFWithAsy.LABEL")));

        pubPFMWithAsyButton = new JRadioButton(r.getString("pubPFWithAsy.0"));
        pubPFMWithAsyButton.setActionCommand(r.getString("pubPFWithAsy.0"));

        pubPFTWithAsyButton = new JRadioButton(r.getString("pubPFWithAsy.1"));
        pubPFTWithAsyButton.setActionCommand(r.getString("pubPFWithAsy.1"));

        pubAllPFWithAsyButton = new JRadioButton(r.getString("pubPFWithAsy.2"));
        pubAllPFWithAsyButton.setActionCommand(r.getString("pubPFWithAsy.2"));

        pubNoPFWithAsyButton = new JRadioButton(r.getString("pubPFWithAsy.3"));
        pubNoPFWithAsyButton.setActionCommand(r.getString("pubPFWithAsy.3"));

        // The group lets at most one button be selected. None is selected until readPreferences
        // matches a stored value.
        final ButtonGroup group = new ButtonGroup();
        group.add(pubPFMWithAsyButton);
        group.add(pubPFTWithAsyButton);
        group.add(pubAllPFWithAsyButton);
        group.add(pubNoPFWithAsyButton);

        radioButtonPanel.add(pubPFMWithAsyButton);
        radioButtonPanel.add(pubPFTWithAsyButton);
        radioButtonPanel.add(pubAllPFWithAsyButton);
        radioButtonPanel.add(pubNoPFWithAsyButton);

        final JPanel pubPFMWithPFTPanel = new JPanel(new HorizontalLayout());
        pubPFMWithPFTPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("pubPFMWithPFTPanel.LABEL")));

        pubPFMWithPFTCheckbox = new JCheckBox(r
                .getString("pubPFMWithPFTCheckbox.LABEL"));
        pubPFMWithPFTPanel.add("1.1.right.top.preferred.preferred",
                pubPFMWithPFTCheckbox);

        final JPanel pubPFTWithPFMPanel = new JPanel(new HorizontalLayout());
        pubPFTWithPFMPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("pubPFTWithPFMPanel.LABEL")));

        pubPFTWithPFMCheckbox = new JCheckBox(r
                .getString("pubPFTWithPFMCheckbox.LABEL"));
        pubPFTWithPFMPanel.add("1.1.right.top.preferred.preferred",
                pubPFTWithPFMCheckbox);

        add("top.nobind.left.top", radioButtonPanel);
        add("top.nobind.left.top", pubPFMWithPFTPanel);
        add("top.nobind.left.top", pubPFTWithPFMPanel);

    }

    public void readPreferences()
    {
        try
        {
            // instantiate the initial preferences vector
            if (initialPreferences == null)
                initialPreferences = new java.util.Vector();

            // get reference to the preference service
            prefs = session.getPreferenceService();

            // Store the initial values so we can keep track of
            // which ones changed when we call the save.

            // 1.Get value of PUBLISH_PFDATA_WITH_ASY, store in node,
            // add it to initialPreferences.

            String valuePFDataAssemblies = prefs.getString(
                    IMANPreferenceService.IMAN_preference_all, PUBLISH_PFDATA_WITH_ASY);

            // Matching ignores case, so "members" also selects the first button. A value that
            // matches none of the four leaves every button unselected.
            if (valuePFDataAssemblies.equalsIgnoreCase("Members"))
            {
                pubPFMWithAsyButton.setSelected(true);
            }
            else if (valuePFDataAssemblies.equalsIgnoreCase("Templates"))
            {
                pubPFTWithAsyButton.setSelected(true);
            }
            else if (valuePFDataAssemblies.equalsIgnoreCase("Both"))
            {
                pubAllPFWithAsyButton.setSelected(true);
            }
            else if (valuePFDataAssemblies.equalsIgnoreCase("None"))
            {
                pubNoPFWithAsyButton.setSelected(true);
            }

            // The snapshot keeps the stored string exactly as read, not the normalised word that
            // save will later produce.
            node = new Object[2];
            node[0] = PUBLISH_PFDATA_WITH_ASY;
            node[1] = valuePFDataAssemblies;
            initialPreferences.addElement(node);

            // 2.Get value of PUBLISH_PFT_WITH_PFM, store in node,
            // add it to initialPreferences.

            String valuePFTWithPFM = prefs.getString(
                    IMANPreferenceService.IMAN_preference_all, PUBLISH_PFT_WITH_PFM);

            // Any value other than "TRUE", ignoring case, leaves the box unchecked, including
            // values such as "yes".
            if (valuePFTWithPFM.equalsIgnoreCase("TRUE"))
            {
                pubPFTWithPFMCheckbox.setSelected(true);
            }
            else
            {
                pubPFTWithPFMCheckbox.setSelected(false);
            }

            node = new Object[2];
            node[0] = PUBLISH_PFT_WITH_PFM;
            node[1] = valuePFTWithPFM;
            initialPreferences.addElement(node);

            // 3.Get value of PUBLISH_PFM_WITH_PFT, store in node,
            // add it to initialPreferences.

            String valuePFMWithPFT = prefs.getString(
                    IMANPreferenceService.IMAN_preference_all, PUBLISH_PFM_WITH_PFT);

            if (valuePFMWithPFT.equalsIgnoreCase("TRUE"))
            {
                pubPFMWithPFTCheckbox.setSelected(true);
            }
            else
            {
                pubPFMWithPFTCheckbox.setSelected(false);
            }

            node = new Object[2];
            node[0] = PUBLISH_PFM_WITH_PFT;
            node[1] = valuePFMWithPFT;
            initialPreferences.addElement(node);

            // determine if the non-DBA users can modify

            String valueAllowUsersEditPFOptions = prefs.getString(
                    IMANPreferenceService.IMAN_preference_all, ALLOW_EDIT_PF_OPTIONS);

            // Both conditions are required: DBAs can always edit, and non-DBAs are locked only
            // when this preference is exactly "FALSE", ignoring case.
            if ((valueAllowUsersEditPFOptions.equalsIgnoreCase("FALSE"))
                    && (isDBAFlag == false))
            {
                pubPFTWithPFMCheckbox.setEnabled(false);
                pubPFMWithPFTCheckbox.setEnabled(false);
                pubPFMWithAsyButton.setEnabled(false);
                pubPFTWithAsyButton.setEnabled(false);
                pubAllPFWithAsyButton.setEnabled(false);
                pubNoPFWithAsyButton.setEnabled(false);

            }

        }
        // catch error
        catch (IMANException ie)
        {
            // Shown modally, so construction waits until the user dismisses the error.
            MessageBox box = new MessageBox(ie);
            box.setModal(true);
            box.setVisible(true);
        }

    }

    /**
     * Converts each control back to its stored string, pairs it with its key and appends the pair
     * to vectorToSave when validateSavePreferences accepts it. Unlike the other panel, it has no
     * DBA check, so a locked non-DBA simply submits the unchanged control states.
     */
    public java.util.Vector savePreferences()
    {

        // 0.Store PUBLISH_PFDATA_WITH_ASY in node[1]

        String selectionType = null;
        // Inverse of the mapping in readPreferences. If no button is selected because the stored
        // value matched none, selectionType stays null and null is paired with the key.
        if (pubPFMWithAsyButton.isSelected())
        {
            selectionType = "Members";
        }

        else if (pubPFTWithAsyButton.isSelected())
        {
            selectionType = "Templates";
        }

        else if (pubAllPFWithAsyButton.isSelected())
        {
            selectionType = "Both";
        }

        else if (pubNoPFWithAsyButton.isSelected())
        {
            selectionType = "None";
        }

        // The slots are filled value first, then key, but only the final contents matter to
        // validateSavePreferences.
        node = new Object[2];
        node[1] = selectionType;
        node[0] = PUBLISH_PFDATA_WITH_ASY;
        if (validateSavePreferences(initialPreferences, node))
        {
            vectorToSave.addElement(node);
        }

        // 1.Store PUBLISH_PFT_WITH_PFM in node[1]

        String state;
        // Always writes upper-case "TRUE"/"FALSE", whatever case the stored value had. For
        // example, a stored "true" is read as checked and saved as "TRUE".
        if (pubPFTWithPFMCheckbox.isSelected())
            state = "TRUE";
        else
            state = "FALSE";

        node = new Object[2];
        node[1] = state;
        node[0] = PUBLISH_PFT_WITH_PFM;
        if (validateSavePreferences(initialPreferences, node))
            vectorToSave.addElement(node);

        // 2.Store PUBLISH_PFM_WITH_PFT in node[1]

        if (pubPFMWithPFTCheckbox.isSelected())
            state = "TRUE";
        else
            state = "FALSE";

        node = new Object[2];
        node[1] = state;
        node[0] = PUBLISH_PFM_WITH_PFT;
        if (validateSavePreferences(initialPreferences, node))
            vectorToSave.addElement(node);

        // Returns the inherited vector with any accepted pairs appended after whatever it already
        // held.
        return vectorToSave;

    }
}
