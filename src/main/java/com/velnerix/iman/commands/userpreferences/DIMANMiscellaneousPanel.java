/*
 * Shows and edits two string-array preferences: the publishable class names and the transfer area
 * directories. For a DBA the constructor builds the controls first and then calls readPreferences,
 * which fills one list model per preference and records each starting value as a [key, array] pair
 * in initialPreferences. Class names move from the available list into the selected list, skipping
 * duplicates, by double-click or the add button. Directories are typed into a text field and
 * appended. savePreferences turns both models back into String arrays and queues each [key, array]
 * pair in vectorToSave only when validateSavePreferences accepts it against the recorded snapshot.
 * A non-DBA sees only a message label.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DIMANMiscellaneousPanel extends AbstractPreferencesPanel
{
    /**
     * Fetched from the session in readPreferences and used only there to read the two preference
     * arrays.
     */
    private IMANPreferenceService prefs;

    /**
     * Key for storing/retrieving the list of publishable class names.
     */
    private static final String IMAN_PUBLISHABLE_CLASSES = "IMAN_publishable_classes";

    /**
     * Key for storing/retrieving the list of transfer area directories.
     */
    private static final String IMAN_TRANSFER_AREA = "IMAN_transfer_area";

    // Panel components
    //
    private JList completeClassesList;
    /**
     * Its model, classesSitesPrefsModel, holds the class names that savePreferences writes under
     * IMAN_PUBLISHABLE_CLASSES.
     */
    private JList selectedClassesList;

    /**
     * Displays transferAreaPrefsModel; its selection decides which directories the remove button
     * and double-click delete.
     */
    private JList completeTransferAreaList;

    // List models.
    //
    private DefaultListModel classesSitesPrefsModel;
    private DefaultListModel transferAreaPrefsModel;

    // buttons
    //
    private JButton addButton1;
    /**
     * Enabled by validateEntries only while transferField holds at least one character.
     */
    private JButton addButton3;

    // Remove button
    //
    private JButton removeButton1;
    /**
     * Starts disabled. It is enabled when its model gains entries and disabled again when removals
     * leave the model empty.
     */
    private JButton removeButton3;

    // fields
    //
    private JTextField transferField;

    /**
     * completeClassesList is built from this array once, in setPropertyPanel, so reassigning the
     * field afterwards does not change what the list shows.
     */
    private String[] classesAvailableList = {};

    public DIMANMiscellaneousPanel(IMANSession session)
    {
        // call superclass constructor
        super(session);

        // readPreferences must run after setPropertyPanel, because it writes into the list models
        // and buttons created there. For a non-DBA neither runs, so the models stay null.
        if (isUserDBA)
        {
            setPropertyPanel();
            readPreferences();
        }
        else
        {
            setMessagePanel();
        }
    }

    protected void setPropertyPanel()
    {
        // Set the layout of the panel.
        setLayout(new VerticalLayout(5, 2, 2, 5, 5));

        // -----------------------------------------------------
        // Set up the publishable classes panel
        // -----------------------------------------------------
        JPanel classesPanel = new JPanel(new HorizontalLayout());
        classesPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r
                .getString("iman_publishable_classes.LABEL")));

        JPanel availableClassesPanel = new JPanel(new VerticalLayout());
        availableClassesPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("columns.available")));

        JPanel selectedClassesPanel = new JPanel(new VerticalLayout());
        selectedClassesPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("columns.selected")));

        // Create the list and put it in a scroll pane.
        completeClassesList = new JList(classesAvailableList);

        JScrollPane availableClassesPane = new JScrollPane(completeClassesList);

        availableClassesPane.setPreferredSize(new Dimension(150, 150));
        availableClassesPanel.add("unbound.bind.left.top", availableClassesPane);

        MouseAdapter availableClassesMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int clickCount = e.getClickCount();

                // Only a double-click acts; a single click just changes the selection that the add
                // button later copies.
                if (clickCount == 2)
                {

                    // Copies every selected available class, not just the one clicked, into the
                    // selected model. Names already present are skipped.
                    addToShownList(completeClassesList, selectedClassesList,
                            classesSitesPrefsModel);

                    if (!(classesSitesPrefsModel.isEmpty()))
                    {
                        removeButton1.setEnabled(true);
                    }
                }
            }
        };
        completeClassesList.addMouseListener(availableClassesMouseListener);

        // Created after the listener above but before any click can happen; the listener reads the
        // field when it fires, so the order is harmless.
        classesSitesPrefsModel = new DefaultListModel();

        selectedClassesList = new JList(classesSitesPrefsModel);

        JScrollPane selectedClassesPane = new JScrollPane(selectedClassesList);

        selectedClassesPane.setPreferredSize(new Dimension(150, 150));

        selectedClassesPanel.add("unbound.bind.left.top", selectedClassesPane);

        MouseAdapter selectedClassesMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int clickCount = e.getClickCount();

                if (clickCount == 2)
                {

                    // Removes all selected entries. The button is only re-enabled here and never
                    // disabled, so after the last entry is removed by double-click the remove
                    // button stays as it was.
                    removeFromShownList(selectedClassesList,
                            classesSitesPrefsModel);

                    if (!(classesSitesPrefsModel.isEmpty()))
                    {
                        removeButton1.setEnabled(true);
                    }
                }
            }
        };
        selectedClassesList.addMouseListener(selectedClassesMouseListener);

        JPanel classesButtonsPanel = new JPanel(new VerticalLayout());

        addButton1 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton1.setFocusPainted(false);
        addButton1.setMargin(new Insets(0, 0, 0, 0));

        removeButton1 = new JButton(r.getImageIcon("removeButton.ICON"));
        // Disabled at first because the selected model is empty until readPreferences fills it.
        removeButton1.setEnabled(false);
        removeButton1.setFocusPainted(false);
        removeButton1.setMargin(new Insets(0, 0, 0, 0));

        classesButtonsPanel.add("top.nobind.center.center", addButton1);
        classesButtonsPanel.add("top.nobind.center.center", removeButton1);

        // add to publishable classes panel
        //
        classesPanel
                .add("left.bind.left.top", availableClassesPanel);
        classesPanel.add("left.nobind.center.center", classesButtonsPanel);
        classesPanel.add("unbound.bind.left.top", selectedClassesPanel);

        // Set up the transfer area panel
        //
        JPanel transferAreaPanel = new JPanel(new VerticalLayout());
        transferAreaPanel.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(), r.getString("iman_transfer_area.LABEL")));

        JPanel transferAreaListPanel = new JPanel(new HorizontalLayout());

        // Create fields for the transfer area entry panel.
        //
        JLabel directoryLabel = new JLabel(r.getString("directory.LABEL"));

        transferField = new JTextField(new FilterDocument(32), "", 20);

        transferField.setBorder(new EtchedBorder());
        transferField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // Re-checks the add button after every key release, so the button follows the
                // field's current length.
                validateEntries();
            }
        });

        addButton3 = new JButton(r.getImageIcon("addButton.ICON"));
        addButton3.setFocusPainted(false);
        // Starts disabled because the field starts empty.
        addButton3.setEnabled(false);
        addButton3.setMargin(new Insets(0, 0, 0, 0));

        JPanel transferAreaEntryPanel = new JPanel(new HorizontalLayout());

        transferAreaEntryPanel.add("left.nobind.left.top", directoryLabel);
        transferAreaEntryPanel.add("left.nobind.left.top", transferField);
        transferAreaEntryPanel.add("left.nobind.left.top", addButton3);

        // Set up the Default List Model to hold the item list.
        transferAreaPrefsModel = new DefaultListModel();

        // Create the list and put it in a scroll pane.

        completeTransferAreaList = new JList(transferAreaPrefsModel);

        JScrollPane transferAreaPane = new JScrollPane(completeTransferAreaList);

        transferAreaPane.setPreferredSize(new Dimension(150, 150));

        removeButton3 = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton3.setEnabled(false);
        removeButton3.setFocusPainted(false);
        removeButton3.setMargin(new Insets(0, 0, 0, 0));

        transferAreaListPanel.add("left.bind.left.top", transferAreaPane);
        transferAreaListPanel.add("left.nobind.left.center", removeButton3);

        MouseAdapter transferAreaMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int clickCount = e.getClickCount();

                if (clickCount == 2)
                {

                    removeFromShownList(completeTransferAreaList,
                            transferAreaPrefsModel);

                    if (!(transferAreaPrefsModel.isEmpty()))
                    {
                        removeButton3.setEnabled(true);
                    }
                }
            }
        };
        completeTransferAreaList.addMouseListener(transferAreaMouseListener);

        // add to transfer area panel
        //
        transferAreaPanel.add("top.bind.left.top", transferAreaEntryPanel);

        transferAreaPanel.add("top.bind.left.top", transferAreaListPanel);

        // add to main panel
        add("top.nobind.left.top", transferAreaPanel);
        add("top.nobind.left.top", classesPanel);

        addButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent sourceEvent)
            {

                addToShownList(completeClassesList, selectedClassesList,
                        classesSitesPrefsModel);

                if (!(classesSitesPrefsModel.isEmpty()))
                {
                    removeButton1.setEnabled(true);
                }
            }
        });

        removeButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent sourceEvent)
            {
                removeFromShownList(selectedClassesList, classesSitesPrefsModel);

                // Disabling only when the model becomes empty keeps the button usable while any
                // entry remains to remove.
                if (classesSitesPrefsModel.isEmpty())
                {
                    removeButton1.setEnabled(false);
                }
            }
        });

        addButton3.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent sourceEvent)
            {

                // Appends the raw field text with no duplicate check, unlike addToShownList, and
                // leaves the field's text in place. The same directory can therefore appear more
                // than once.
                transferAreaPrefsModel.addElement(transferField.getText());

                if (!(transferAreaPrefsModel.isEmpty()))
                {
                    removeButton3.setEnabled(true);
                }
            }
        });

        removeButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent sourceEvent)
            {

                removeFromShownList(completeTransferAreaList,
                        transferAreaPrefsModel);
                // Drops the now stale selection so that a later remove does not act on indices
                // that have shifted.
                completeTransferAreaList.clearSelection();

                if (transferAreaPrefsModel.isEmpty())
                {
                    removeButton3.setEnabled(false);
                }
            }
        });

    }

    /**
     * Deletes from sourceModel every value currently selected in targetList. Each value is removed
     * with removeElement, which drops the first equal entry. Example: model [a, b, a] with only
     * the last "a" selected becomes [b, a], because the first "a" is the one removed. Does nothing
     * when nothing is selected.
     */
    private void removeFromShownList(JList targetList,
            DefaultListModel sourceModel)
    {

        Object vals[] = targetList.getSelectedValues();
        if (vals == null || vals.length == 0)
            return;
        for (int k = 0; k < vals.length; k++)
            sourceModel.removeElement(vals[k]);

        // Forces the list to lay out and repaint after the model has shrunk.
        targetList.invalidate();
        targetList.doLayout();
        targetList.repaint();

    }

    /**
     * Copies the selected values of sourceList into targetModel, keeping existing entries and
     * skipping duplicates. Example: selection [X, Y] with a model of [Y] gives [Y, X]. Returns
     * early when nothing is selected.
     */
    private void addToShownList(JList sourceList, JList targetList,
            DefaultListModel targetModel)
    {
        Object vals[] = sourceList.getSelectedValues();
        if (vals == null || vals.length == 0)
            return;
        for (int k = 0; k < vals.length; k++)
            if (!(targetModel.contains(vals[k])))
            {
                targetModel.addElement(vals[k]);
            }

        targetList.validate();
    }

    /**
     * Replaces the editor with one centred label and icon, shown when the user is not a DBA.
     */
    private void setMessagePanel()
    {
        this.setLayout(new BorderLayout());
        JLabel noPrivLabel = new JLabel(r.getString("noPriv.LABEL"), r
                .getImageIcon("noPriv.ICON"), SwingConstants.CENTER);
        noPrivLabel.setBorder(new EtchedBorder());
        this.add(BorderLayout.CENTER, noPrivLabel);
        return;
    }

    /**
     * Called on each key release in transferField. It ties the add button's enabled state to
     * whether the text is non-empty.
     */
    protected void validateEntries()
    {
        if (transferField.getText().length() > 0)
        {
            addButton3.setEnabled(true);
        }
        else
        {
            addButton3.setEnabled(false);
        }
    }

    /**
     * Reads each preference array for the IMAN_preference_all scope, appends its entries to the
     * matching model, and enables that model's remove button when entries were added. It then
     * appends the [key, array] snapshot that savePreferences compares against.
     */
    public void readPreferences()
    {
        try
        {
            prefs = session.getPreferenceService();

            // initialize the Default List Model to hold the item list.
            String[] className_list = prefs.getStringArray(
                    IMANPreferenceService.IMAN_preference_all,
                    IMAN_PUBLISHABLE_CLASSES);

            // initialize the class names in the selected classes model.
            if (className_list != null && className_list.length > 0)
            {
                for (int i = 0; i < className_list.length; i++)
                {
                    classesSitesPrefsModel.addElement(className_list[i]);
                }
                if (!(classesSitesPrefsModel.isEmpty()))
                {
                    removeButton1.setEnabled(true);
                }
            }

            // The snapshot is recorded even when the stored array is null or empty, so
            // savePreferences always finds a starting value for this key.
            Object[] field = new Object[2];
            field[0] = IMAN_PUBLISHABLE_CLASSES;
            field[1] = className_list;
            initialPreferences.addElement(field);

            // set the value of transferAreaPrefsModel
            String[] transferArea_list = prefs
                    .getStringArray(IMANPreferenceService.IMAN_preference_all,
                            IMAN_TRANSFER_AREA);

            // initialize the value in Default List Model to hold the
            // transferArea list.
            if (transferArea_list != null && transferArea_list.length > 0)
            {
                for (int i = 0; i < transferArea_list.length; i++)
                {
                    transferAreaPrefsModel.addElement(transferArea_list[i]);
                }
                if (!(transferAreaPrefsModel.isEmpty()))
                {
                    removeButton3.setEnabled(true);
                }
            }

            Object[] field3 = new Object[2];
            field3[0] = IMAN_TRANSFER_AREA;
            field3[1] = transferArea_list;
            initialPreferences.addElement(field3);

        }
        catch (IMANException e)
        {
            // If a read throws, the exception is shown and any later steps are skipped. A failure
            // on the first read therefore leaves neither snapshot in initialPreferences.
            MessageBox.post(e);
        }
    }

    /**
     * Builds one [key, String[]] pair per preference from the current model contents. It appends a
     * pair to vectorToSave only when validateSavePreferences accepts it against
     * initialPreferences, then returns that vector.
     */
    public java.util.Vector savePreferences()
    {

        /**
         * only a DBA may save the changes
         */

        if (!isUserDBA)
        {
            // Non-DBAs never got the models, so null is returned before any of them is touched.
            return null;
        }

        Object[] field = new Object[2];

        // add the selected class names to the vector to save
        // if the preference has changed.

        Object[] classNames = classesSitesPrefsModel.toArray();
        int count1 = classNames.length;

        String[] className_value = new String[count1];
        for (int k = 0; k < count1; k++)
        {
            // Every model entry comes from a String[] preference, the String[] available list or
            // the text field, so this cast holds for anything this class adds.
            className_value[k] = (String) (classNames[k]);
        }
        field[0] = IMAN_PUBLISHABLE_CLASSES;
        field[1] = className_value;

        // An empty model still yields a zero-length array, which is compared like any other value.
        if (validateSavePreferences(initialPreferences, field))
        {
            vectorToSave.addElement(field);
        }

        Object[] field3 = new Object[2];
        Object[] transferAreas = transferAreaPrefsModel.toArray();
        int count3 = transferAreas.length;

        String[] transferArea_value = new String[count3];

        for (int j = 0; j < count3; j++)
        {
            transferArea_value[j] = (String) (transferAreas[j]);

        }

        field3[0] = IMAN_TRANSFER_AREA;
        field3[1] = transferArea_value;

        // Same rule as for the class names: the pair is queued only if validateSavePreferences
        // accepts it.
        if (validateSavePreferences(initialPreferences, field3))
        {
            vectorToSave.addElement(field3);
        }

        return vectorToSave;
    }
}
