/*
 * Builds the Swing panel that imports preferences from an existing file. It offers a path field
 * with a browse button, four scope buttons enabled according to the user's administrator rights,
 * and a choice between direct import and a selective mode. A nested panel offers override, merge
 * or skip, and is shown only for direct import. The Import button is enabled only while the
 * trimmed path names an existing regular file. A click queues a session operation that either
 * posts MergePreferencesDialog or calls importPreferences directly, then refreshes the list panel.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Preference Management panel for importing preferences.
 */
public class ImportPreferencePanel extends AbstractPreferenceOperationsPanel
{
    /**
     * Returned by getImportMode and compared in executeOperation to decide between the dialog path
     * and the direct service call.
     */
    public static final int SELECTIVE_IMPORT = 1;
    public static final int NON_SELECTIVE_IMPORT = 2;

    protected iTextField importFileNameTextField = null;

    protected iButton browseButton = null;

    protected JRadioButton skipRadioButton = null;

    protected JRadioButton overrideRadioButton = null;

    protected JRadioButton mergeRadioButton = null;

    protected JRadioButton importRadioButton = null;

    protected JRadioButton dryRunRadioButton = null;

    protected JRadioButton userScopeRadioButton = null;

    protected JRadioButton roleScopeRadioButton = null;

    protected JRadioButton groupScopeRadioButton = null;

    protected JRadioButton siteScopeRadioButton = null;

    protected iButton importButton = null;

    protected JPanel nonSelectiveOptionsPanel = null;

    private boolean opacity = true;

    public ImportPreferencePanel(AbstractPreferenceListPanel panel)
    {
        super(panel);
        opacity = preferenceListPanel.isOpaqueMode();
        initializePanel();
    }

    /**
     * Same mapping as the export panel: role 2, group 3, site 4, otherwise 1. The result goes both
     * to MergePreferencesDialog.post and to importPreferences.
     */
    public int getSelectedScope()
    {
        int scope = 1;
        if (roleScopeRadioButton.isSelected())
        {
            scope = 2;
        }
        else if (groupScopeRadioButton.isSelected())
        {
            scope = 3;
        }
        else if (siteScopeRadioButton.isSelected())
        {
            scope = 4;
        }
        return scope;
    }

    protected String getSelectedFileName()
    {
        return importFileNameTextField.getText().trim();
    }

    /**
     * dryRunRadioButton yields SELECTIVE_IMPORT (1) and importRadioButton yields
     * NON_SELECTIVE_IMPORT (2). If neither is selected, the mode stays 2, so the fallback is the
     * direct import.
     */
    protected int getImportMode()
    {
        int mode = 2;
        if (dryRunRadioButton.isSelected())
        {
            return SELECTIVE_IMPORT;
        }
        else if (importRadioButton.isSelected())
        {
            return NON_SELECTIVE_IMPORT;
        }
        return mode;
    }

    /**
     * Override gives 1 and merge gives 2. The skip button matches neither test, so it yields the
     * initial 0. The value is used only in the direct import call.
     */
    protected int getImportAction()
    {
        int action = 0;
        if (overrideRadioButton.isSelected())
        {
            action = 1;
        }
        else if (mergeRadioButton.isSelected())
        {
            action = 2;
        }
        return action;
    }

    /**
     * The import runs as a queued session operation. The mode, scope, file name and action are all
     * read when executeOperation runs, not when the button is clicked.
     */
    protected void startImportOperation()
    {
        AbstractAIFOperation operation = new AbstractAIFOperation(registry
                .getString("importingPreferences.MESSAGE"))
        {
            public void executeOperation()
            {
                try
                {
                    // The service is fetched from the session on first use and cached in the
                    // inherited field.
                    if (preferenceService == null)
                    {
                        preferenceService = session.getPreferenceService();
                    }
                    int importMode = getImportMode();
                    if (importMode == SELECTIVE_IMPORT)
                    {
                        /* kick off user interface to do the importing */
                        int status = MergePreferencesDialog.post(
                                ImportPreferencePanel.this, session,
                                getSelectedFileName(), getSelectedScope());
                        // The list is refreshed only when the dialog reports IMPORT; any other
                        // status leaves the displayed preferences as they were.
                        if (status == MergePreferencesDialog.IMPORT)
                        {
                            preferenceListPanel.refreshPreferences();
                        }
                    }
                    else if (importMode == NON_SELECTIVE_IMPORT)
                    {
                        // The direct path passes file, scope and the override/merge/skip code. If
                        // this throws, the refresh below is skipped and the error is posted
                        // instead.
                        preferenceService.importPreferences(
                                getSelectedFileName(), getSelectedScope(),
                                getImportAction(), false);
                        preferenceListPanel.refreshPreferences();
                    }
                }
                catch (IMANException e)
                {
                    // The trace is printed only under the "prefsindb" debug flag; the MessageBox
                    // is shown in every case.
                    if (Debug.isOn("prefsindb"))
                    {
                        e.printStackTrace();
                    }
                    MessageBox.post(e);
                }
            }
        };
        session.queueOperation(operation);
    }

    /**
     * initializes this panel
     */
    private void initializePanel()
    {
        FilterDocument document = new FilterDocument(128, session
                .getServerEncodingName());

        /* create the import file name text field */
        importFileNameTextField = new iTextField(document, "", 32, 128, true,
                null);
        importFileNameTextField.setToolTipText(registry
                .getString("importFileName.TOOLTIP"));
        // Re-checks on each key release, so the button follows what is typed.
        importFileNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                validateButtonState();
            }
        });

        JLabel importFileNameLabel = new JLabel(registry
                .getString("importFileName.NAME"));
        importFileNameLabel.setOpaque(opacity);

        // One chooser is kept across clicks, so it remembers its directory; its approve button is
        // relabeled as import.
        final JFileChooser fileDlg = new JFileChooser();
        fileDlg.setApproveButtonText(registry.getString("import.NAME"));
        fileDlg.setDialogTitle(registry.getString("importPreference.TITLE"));

        /* create the browse button */
        browseButton = new iButton(registry.getImageIcon("browse.ICON"));
        browseButton.setOpaque(opacity);
        browseButton.setToolTipText(registry.getString("importBrowse.TOOLTIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Frame tFrame = Utilities.getCurrentFrame();
                // Both the result and the selected file are read before testing. On cancel the
                // chooser can still report an earlier selection, so the result code is checked as
                // well as the file.
                int result = fileDlg.showOpenDialog(tFrame);
                File tFile = fileDlg.getSelectedFile();
                if (result != JFileChooser.APPROVE_OPTION || tFile == null)
                {
                    return;
                }
                // setText fires no key event, so the button state is re-checked here.
                importFileNameTextField.setText(tFile.getAbsolutePath());
                validateButtonState();
            }
        });

        /* create the file name panel */
        JPanel importFileNamePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0,
                0));
        importFileNamePanel.setOpaque(opacity);
        importFileNamePanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry
                        .getString("importFileName.NAME")));
        importFileNamePanel.add("right.bind", browseButton);
        importFileNamePanel.add("unbound.bind", importFileNameTextField);

        /* create the scope panel */
        JPanel scopePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        scopePanel.setOpaque(opacity);
        scopePanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry.getString("scopeOptions.TITLE")));

        /* create the radio button for user scope */
        userScopeRadioButton = new JRadioButton(registry.getString("user.NAME"));
        userScopeRadioButton.setToolTipText(registry
                .getString("importUserScope.TOOLTIP"));
        userScopeRadioButton.setOpaque(opacity);
        // User is the default and is always enabled by setScopeButtonsState, so a valid scope
        // stays selected even for a user who is not an administrator.
        userScopeRadioButton.setSelected(true);

        /* create the radio button for role scope */
        roleScopeRadioButton = new JRadioButton(registry.getString("role.NAME"));
        roleScopeRadioButton.setToolTipText(registry
                .getString("importRoleScope.TOOLTIP"));
        roleScopeRadioButton.setOpaque(opacity);

        /* create the radio button for group scope */
        groupScopeRadioButton = new JRadioButton(registry
                .getString("group.NAME"));
        groupScopeRadioButton.setToolTipText(registry
                .getString("importGroupScope.TOOLTIP"));
        groupScopeRadioButton.setOpaque(opacity);

        /* create the radio button for site scope */
        siteScopeRadioButton = new JRadioButton(registry.getString("site.NAME"));
        siteScopeRadioButton.setToolTipText(registry
                .getString("importSiteScope.TOOLTIP"));
        siteScopeRadioButton.setOpaque(opacity);

        /* group the radio buttons */
        ButtonGroup group = new ButtonGroup();
        group.add(userScopeRadioButton);
        group.add(roleScopeRadioButton);
        group.add(groupScopeRadioButton);
        // The shared group keeps the four scopes exclusive for getSelectedScope.
        group.add(siteScopeRadioButton);

        /* add the components to the scope panel */
        scopePanel.add("left.bind", userScopeRadioButton);
        scopePanel.add("left.bind", roleScopeRadioButton);
        scopePanel.add("left.bind", groupScopeRadioButton);
        scopePanel.add("left.bind", siteScopeRadioButton);

        /* set the appropriate state on the scope radio buttons. */
        setScopeButtonsState();

        /* show the non selective options and relabel the button for the chosen import mode */
        ActionListener listener = new ActionListener()
        {

            // Shared by both mode buttons. Direct import shows the override/merge/skip panel and
            // labels the button with import.NAME; the other mode hides it and uses dryRun.NAME.
            // The listener is created before the fields it reads are assigned, which works because
            // it only reads them when a click occurs after construction.
            public void actionPerformed(ActionEvent e)
            {
                if (importRadioButton.isSelected())
                {
                    nonSelectiveOptionsPanel.setVisible(true);
                    importButton.setText(registry.getString("import.NAME"));
                }
                else
                {
                    nonSelectiveOptionsPanel.setVisible(false);
                    importButton.setText(registry.getString("dryRun.NAME"));
                }
                // validate and repaint let the button resize and redraw for the new label.
                importButton.validate();
                importButton.repaint();
            }
        };

        /* create the radio button for import */
        importRadioButton = new JRadioButton(registry
                .getString("nonSelectiveImport.NAME"));
        importRadioButton.setToolTipText(registry
                .getString("nonSelectiveImport.TOOLTIP"));
        importRadioButton.setOpaque(opacity);
        // The initial state already matches what the listener would set, since the options panel
        // starts visible and the button starts as import.NAME. setSelected fires no ActionEvent,
        // and the listener is not yet attached anyway.
        importRadioButton.setSelected(true);
        importRadioButton.addActionListener(listener);

        /* create the radio button for selective import */
        dryRunRadioButton = new JRadioButton(registry
                .getString("selectiveImport.NAME"));
        dryRunRadioButton.setToolTipText(registry
                .getString("selectiveImport.TOOLTIP"));
        dryRunRadioButton.setOpaque(opacity);
        dryRunRadioButton.addActionListener(listener);

        /* group the radio buttons */
        ButtonGroup operationsGroup = new ButtonGroup();
        operationsGroup.add(importRadioButton);
        operationsGroup.add(dryRunRadioButton);

        /* create the options panel */
        JPanel optionsPanel = new JPanel(new HorizontalLayout());
        optionsPanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry.getString("importOptions.TITLE")));
        optionsPanel.setOpaque(opacity);
        optionsPanel.add("left.bind", importRadioButton);
        optionsPanel.add("left.bind", dryRunRadioButton);

        /* create the radio button for override */
        overrideRadioButton = new JRadioButton(registry
                .getString("importOverrideOption.NAME"));
        overrideRadioButton.setToolTipText(registry
                .getString("importOverrideOption.TOOLTIP"));
        overrideRadioButton.setOpaque(opacity);
        // Override is the default, so getImportAction returns 1 until the user changes it.
        overrideRadioButton.setSelected(true);

        /* create the radio button for skip */
        skipRadioButton = new JRadioButton(registry
                .getString("importSkipOption.NAME"));
        skipRadioButton.setToolTipText(registry
                .getString("importSkipOption.TOOLTIP"));
        skipRadioButton.setOpaque(opacity);

        /* create the radio button for merge */
        mergeRadioButton = new JRadioButton(registry
                .getString("importMergeOption.NAME"));
        mergeRadioButton.setToolTipText(registry
                .getString("importMergeOption.TOOLTIP"));
        mergeRadioButton.setOpaque(opacity);

        /* group the radio buttons */
        ButtonGroup actionGroup = new ButtonGroup();
        // One group for the three actions, so getImportAction sees at most one selection.
        actionGroup.add(overrideRadioButton);
        actionGroup.add(mergeRadioButton);
        actionGroup.add(skipRadioButton);

        /* create the non selective options panel */
        nonSelectiveOptionsPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        nonSelectiveOptionsPanel.setOpaque(opacity);

        JPanel labelPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        labelPanel.setOpaque(opacity);
        labelPanel.add("left.bind", new MLabel(registry
                .getString("importOptions.NAME"), JLabel.CENTER));

        /* add the label to the panel */
        nonSelectiveOptionsPanel.add("top.bind", labelPanel);

        /* add the components to the non selective options panel */
        nonSelectiveOptionsPanel.add("top.bind", overrideRadioButton);
        nonSelectiveOptionsPanel.add("top.bind", mergeRadioButton);
        nonSelectiveOptionsPanel.add("top.bind", skipRadioButton);

        /* create the content panel */
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        contentPanel.setOpaque(opacity);
        contentPanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry
                        .getString("importPreference.TITLE")));
        contentPanel.add("top.bind", importFileNamePanel);
        contentPanel.add("top.bind", scopePanel);
        contentPanel.add("top.bind", optionsPanel);
        // Added last; hiding it in selective mode removes only the action choices and leaves the
        // file, scope and mode controls in place.
        contentPanel.add("top.bind", nonSelectiveOptionsPanel);

        /* place the content panel into a scrollable panel */
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setOpaque(opacity);
        scrollPane.getViewport().setOpaque(opacity);
        scrollPane.getViewport().add(contentPanel);

        /* create the button panel */
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setOpaque(opacity);
        importButton = new iButton(registry.getString("import.NAME"),
                registry.getImageIcon("importRule.ICON"));
        importButton.setToolTipText(registry
                .getString("importPreference.TOOLTIP"));
        importButton.setOpaque(opacity);
        importButton.setMargin(new Insets(0, 0, 0, 0));
        importButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The click only queues the operation; the enabled state set by
                // validateButtonState is the only gate.
                startImportOperation();
            }
        });

        /* add the button to the buttonPanel */
        buttonPanel.add(importButton);

        /* set the layout and add the components */
        setLayout(new VerticalLayout(5, 5, 5, 5, 5));
        setOpaque(opacity);
        // The button row is pinned to the bottom and the scroll pane fills the rest.
        add("bottom.bind", buttonPanel);
        add("unbound.bind", scrollPane);
        // Called once at build time; the field starts empty, so Import starts disabled.
        validateButtonState();
    }

    /**
     * Enables the scope buttons according to the user's administrator rights.
     */
    private void setScopeButtonsState()
    {
        // A system administrator gets all four scopes, a group administrator gets all but site,
        // and anyone else gets only user. This is called only during construction, so the rights
        // are evaluated once when the panel is built.
        if (isSystemAdministrator())
        {
            userScopeRadioButton.setEnabled(true);
            roleScopeRadioButton.setEnabled(true);
            groupScopeRadioButton.setEnabled(true);
            siteScopeRadioButton.setEnabled(true);
        }
        else if (isGroupAdministrator())
        {
            userScopeRadioButton.setEnabled(true);
            roleScopeRadioButton.setEnabled(true);
            groupScopeRadioButton.setEnabled(true);
            siteScopeRadioButton.setEnabled(false);
        }
        else
        {
            userScopeRadioButton.setEnabled(true);
            roleScopeRadioButton.setEnabled(false);
            groupScopeRadioButton.setEnabled(false);
            siteScopeRadioButton.setEnabled(false);
        }
    }

    /**
     * Validate the state of the button
     */
    private void validateButtonState()
    {
        // The button is enabled only when the trimmed text is non-empty and names a regular file.
        // A directory or a missing path disables it. A relative name is resolved by java.io.File
        // against the process working directory. The check runs only on key release, on browse and
        // at build time.
        String fileName = importFileNameTextField.getText().trim();
        if (fileName != null && fileName.length() > 0)
        {
            File importFile = new File(fileName);
            if (importFile.isFile() && importFile.exists())
            {
                importButton.setEnabled(true);
            }
            else
            {
                importButton.setEnabled(false);
            }
        }
        else
        {
            importButton.setEnabled(false);
        }
    }
}
