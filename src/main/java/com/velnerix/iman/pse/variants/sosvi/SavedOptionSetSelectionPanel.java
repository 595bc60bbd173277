/*
 * Swing panel that lets the user choose a saved option set, either from a list of the module's
 * stored option sets or by pasting a component from the clipboard. Both paths store the choice in
 * selectedSavedConfig and copy its name and description into two text fields. Typing in the name
 * field clears the list highlight, and leaving the field or pressing Enter drops the choice when
 * the typed name no longer matches it. The owning dialog reads the typed name and description and
 * the current choice through the three getters.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SavedOptionSetSelectionPanel
    extends JPanel
{
    /*************************************************************************
     * MEMBERS
     *************************************************************************/

    /** list height */
    private static int LIST_HEIGHT = 150;

    /** list width */
    private static int LIST_WIDTH = 300;

    /**
     * Created after the list listener is registered but before any event can reach that listener,
     * so the listener can safely reference it.
     */
    private JTextField configNameTextField;
    private JTextField configDescTextField;
    private JList savedSOSList;
    /**
     * Supplies the SelectedOptionSet used to fill the list, plus the variant service and BOM line
     * needed to resolve pasted objects.
     */
    private SelectedOptionSetDialog sosDialog;

    /**
     * Currently selected (loaded) <code>SavedConfiguration</code>.
     */
    private SavedConfiguration selectedSavedConfig;


    /*************************************************************************
     * CONSTRUCTORS
     *************************************************************************/

    /**
     * Creates a new instance of this panel.
     *
     * @param inSOSDialog the containing <code>SelectedOptionSetDialog</code>
     *        this panel is part of
     * @param headerIn the header text for the panel
     * @param allowEdits <code>true</code> if edits to name and description
     *        are enabled
     */
    SavedOptionSetSelectionPanel (SelectedOptionSetDialog inSOSDialog,
                                  String headerIn,
                                  boolean allowEdits)
        throws IMANException
    {
        // The 5-pixel vertical gap separates the header, the list block and the name/description
        // block.
        super (new BorderLayout (0, 5));

        Registry reg = Registry.getRegistry (this);

        sosDialog = inSOSDialog;

        MultiLineWrappedTextLabel headerLabel =
            new MultiLineWrappedTextLabel (headerIn);

        // The list is filled once at construction; these entries come from the light-weight
        // constructor, so they carry only a name, a description and a component.
        SavedConfiguration[] savedsos =
            sosDialog.getSOS().getLightWtSavedConfigurationsInModule();
        savedSOSList = new JList (savedsos);
        savedSOSList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        savedSOSList.addListSelectionListener (new ListSelectionListener ()
            {

                public void
                valueChanged (final ListSelectionEvent e)
                {
                    JList list = (JList) e.getSource();
                    Object item = list.getSelectedValue();
                    // A cleared selection arrives here with a null value; returning early keeps
                    // the current choice, including one that was just pasted or one kept while the
                    // user edits the name.
                    if (item == null)
                    {
                        return;
                    }
                    selectedSavedConfig = (SavedConfiguration) item;

                    configNameTextField.setText (
                        selectedSavedConfig.getName());
                    configDescTextField.setText (
                        selectedSavedConfig.getDescription());
                }
            });

        JScrollPane savedSOSScrollPane = new JScrollPane (savedSOSList);
        // Fixes the list's preferred size at 300 by 150 pixels.
        Dimension d = new Dimension (LIST_WIDTH, LIST_HEIGHT);
        savedSOSScrollPane.setPreferredSize (d);

        JPanel modulePanel = new JPanel (new BorderLayout ());
        modulePanel.setBorder (new EmptyBorder (5, 0, 0, 0));
        modulePanel.add (
            new JLabel (reg.getString ("saveConfig.savedConfigsInModule")),
            BorderLayout.NORTH);
        modulePanel.add (savedSOSScrollPane, BorderLayout.CENTER);

        JButton pasteButton = new JButton (reg.getImageIcon ("paste.ICON"));
        pasteButton.addActionListener (new ActionListener ()
            {
                public void actionPerformed (final ActionEvent evt)
                {
                    // The listener itself is passed as the requestor; an empty clipboard ends the
                    // action silently.
                    Transferable content =
                        AIFPortal.getClipboard().getContents (this);
                    if (content == null)
                    {
                        return;
                    }

                    try
                    {
                        // Asks for the clipboard data as a java.util.Vector; if the content does
                        // not support this flavor, getTransferData throws and the catch block
                        // posts the error.
                        DataFlavor aifFlavor =
                            new DataFlavor (Vector.class, "AIF Vector");

                        Vector contentVector =
                            (Vector) content.getTransferData (aifFlavor);
                        if (contentVector == null
                            || contentVector.size() == 0)
                        {
                            return;
                        }

                        // Only the first element of the vector is considered.
                        Object clipboardObject = contentVector.get (0);
                        if (clipboardObject instanceof IMANComponent)
                        {
                            IMANVariantService storeConfigService =
                                sosDialog.getSOS().getVariantService();
                            IMANComponentBOMLine bomline =
                                sosDialog.getBOMLine();
                            // Replaces the current choice with the resolved configuration, which
                            // is null if the component is neither a StoredOptionSet nor a
                            // VariantRule.
                            selectedSavedConfig =
                                SavedConfiguration.create (
                                    storeConfigService, bomline,
                                    (IMANComponent) clipboardObject);
                            if (selectedSavedConfig != null)
                            {
                                // Clearing the list highlight keeps it from showing a different
                                // entry; the resulting null selection event leaves the pasted
                                // choice in place.
                                savedSOSList.clearSelection();
                                configNameTextField.setText (
                                    selectedSavedConfig.getName());
                                configDescTextField.setText (
                                    selectedSavedConfig.getDescription());
                            }
                        }

                        // Shown when create returned null, or when the first element is not a
                        // component and nothing was chosen earlier.
                        if (selectedSavedConfig == null)
                        {
                            MessageBox.post (
                                new IMANException (
                                    Registry.getRegistry (this).getString (
                                        "saveConfig.invalidObject")));
                        }

                    }
                    catch (Exception e)
                    {
                        // Any failure, including one from create or the data transfer, is posted
                        // in a message box.
                        MessageBox.post (e, true);
                    }
                }
            });

        configNameTextField = new JTextField();
        // When edits are not allowed, both fields only display the chosen configuration's name and
        // description.
        configNameTextField.setEnabled (allowEdits);
        configNameTextField.addFocusListener (new FocusListener()
            {
                public void focusGained (FocusEvent e)
                {
                    // Removes the list highlight as soon as the user starts editing the name;
                    // selectedSavedConfig is checked later, when focus leaves.
                    savedSOSList.clearSelection();
                }
                public void focusLost (FocusEvent e)
                {
                    // A changed name invalidates the choice when the field loses focus.
                    validateNameCorrespondsToSelectedConfig();
                }
            });
        configNameTextField.addActionListener (new ActionListener()
            {
                public void actionPerformed (ActionEvent e)
                {
                    // Enter in the name field runs the same check as losing focus.
                    validateNameCorrespondsToSelectedConfig();
                }
            });

        // Makes the paste button square at the text field's height; for example, a field 22 pixels
        // high gives a 22 by 22 button.
        Dimension size = pasteButton.getPreferredSize();
        size.height = configNameTextField.getPreferredSize().height;
        size.width = size.height;
        pasteButton.setPreferredSize (size);

        JPanel configNamePanel = new JPanel (new BorderLayout (2, 0));
        configNamePanel.add (configNameTextField, BorderLayout.CENTER);
        configNamePanel.add (pasteButton, BorderLayout.EAST);

        JPanel namePanel = new JPanel (new BorderLayout ());
        namePanel.add (new JLabel (reg.getString ("saveConfig.name")),
                       BorderLayout.NORTH);
        namePanel.add (configNamePanel, BorderLayout.SOUTH);

        configDescTextField = new JTextField ();
        configDescTextField.setEnabled (allowEdits);

        JPanel descPanel = new JPanel (new BorderLayout ());
        descPanel.add (new JLabel (reg.getString ("saveConfig.description")),
                       BorderLayout.NORTH);
        descPanel.add (configDescTextField, BorderLayout.SOUTH);

        JPanel namedescPanel = new JPanel (new BorderLayout(0, 2));
        namedescPanel.add (namePanel, BorderLayout.NORTH);
        namedescPanel.add (descPanel, BorderLayout.CENTER);

        // Header on top, module list in the centre, name and description fields at the bottom.
        add (headerLabel, BorderLayout.NORTH);
        add (modulePanel, BorderLayout.CENTER);
        add (namedescPanel, BorderLayout.SOUTH);
    }


    /*************************************************************************
     * METHODS
     *************************************************************************/

    /**
     * Returns name of SOS config.
     *
     * @return String name of SOS config
     */
    String getSosName ()
    {
        // Returns whatever is typed, which can differ from the chosen configuration's name.
        return configNameTextField.getText();
    }

    /**
     * Returns description of SOS config.
     *
     * @return String description of SOS config
     */
    String getSosDescription ()
    {
        return configDescTextField.getText();
    }

    SavedConfiguration getSelectedSavedConfig()
    {
        // Null when nothing was chosen, when a paste failed, or when the name was edited away from
        // the chosen configuration.
        return selectedSavedConfig;
    }


    /*************************************************************************
     * PRIVATE METHODS
     *************************************************************************/

    /**
     * Ensure that the selected saved configuration matches the name
     * displayed in the config panel. If not matching, the selection is
     * dropped.
     */
    private void validateNameCorrespondsToSelectedConfig()
    {
        if (selectedSavedConfig == null)
        {
            return;
        }
        // Case-sensitive exact comparison: if "Base" is chosen and the field reads "base" or
        // "Base2", the choice is dropped and getSelectedSavedConfig returns null.
        if (!selectedSavedConfig.getName().equals (
            configNameTextField.getText()))
        {
            selectedSavedConfig = null;
        }
    }
}
