/*
 * Builds the Swing panel that exports preferences to a file. The user types or browses for a
 * target path, picks one of four scopes and can ask for the result to be opened. The Export button
 * is enabled only while the trimmed path is non-empty. A click queues an operation on the session
 * that passes the scope and path to the preference service's exportPreferences. If the returned
 * file exists and the checkbox is ticked, the file is opened as text/xml. The widgets are read
 * when the operation runs, not when the button is clicked.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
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
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Preference Management panel for exporting preferences.
 */
public class ExportPreferencePanel extends AbstractPreferenceOperationsPanel
{
    protected iTextField exportFileNameTextField = null;

    protected iButton browseButton = null;

    protected iButton exportButton = null;

    protected JRadioButton userScopeRadioButton = null;

    protected JRadioButton roleScopeRadioButton = null;

    protected JRadioButton groupScopeRadioButton = null;

    protected JRadioButton siteScopeRadioButton = null;

    protected JCheckBox openOnExportCheckBox = null;

    /**
     * Defaults to true but is replaced in the constructor before any component is built, so every
     * setOpaque call in initializePanel sees the list panel's mode.
     */
    private boolean opacity = true;

    public ExportPreferencePanel(AbstractPreferenceListPanel panel)
    {
        super(panel);
        // Must come before initializePanel, because every component created there takes its
        // opacity from this field.
        opacity = preferenceListPanel.isOpaqueMode();
        initializePanel();
    }

    /**
     * Maps the selected button to a scope number: role gives 2, group 3, site 4, and anything else
     * 1, which covers the user button. User starts selected and all four share one ButtonGroup, so
     * at most one of these tests can be true.
     */
    protected int getSelectedScope()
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

    /**
     * Trimmed the same way as in validateButtonState, so an enabled button always means this
     * returns a non-empty string; for example "  a.xml " becomes "a.xml".
     */
    protected String getSelectedFileName()
    {
        return exportFileNameTextField.getText().trim();
    }

    /**
     * The export runs inside an AbstractAIFOperation queued on the session instead of inside the
     * click listener. Scope, file name and checkbox are read when executeOperation runs, so the
     * values at that moment are the ones used.
     */
    protected void startExportOperation()
    {
        AbstractAIFOperation operation = new AbstractAIFOperation(registry
                .getString("exportingPreferences.MESSAGE"))
        {
            public void executeOperation()
            {
                try
                {
                    // The service is fetched from the session on the first export and cached in
                    // the inherited field for later exports.
                    if (preferenceService == null)
                    {
                        preferenceService = session.getPreferenceService();
                    }
                    // The service may return null; the null test below then skips opening the
                    // file.
                    File file = preferenceService.exportPreferences(
                            getSelectedScope(), getSelectedFileName());
                    // Opening requires a non-null result, a ticked checkbox and a file that
                    // actually exists on disk; if any of the three fails, the export still counts
                    // as done and nothing is opened.
                    if (file != null && openOnExportCheckBox.isSelected()
                            && file.exists())
                    {
                        openOnExport(file);
                    }
                }
                catch (IMANException e)
                {
                    // The stack trace is printed only when the "prefsindb" debug flag is on, but
                    // the user always sees the error through MessageBox.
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

        /* create the export file name text field */
        exportFileNameTextField = new iTextField(document, "", 32, 128, true,
                null);
        exportFileNameTextField.setToolTipText(registry
                .getString("exportFileName.TOOLTIP"));
        // Re-evaluated on every key release, so the Export button follows the text as it is typed
        // or deleted.
        exportFileNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                validateButtonState();
            }
        });

        JLabel exportFileNameLabel = new JLabel(registry
                .getString("exportFileName.NAME"));
        exportFileNameLabel.setOpaque(opacity);

        // A single chooser is created here and captured by the listener, so it keeps its current
        // directory between clicks. Its approve button and title are relabeled so the open dialog
        // reads as an export dialog.
        final JFileChooser fileDlg = new JFileChooser();
        fileDlg.setApproveButtonText(registry.getString("export.NAME"));
        fileDlg.setDialogTitle(registry.getString("exportPreference.TITLE"));

        /* create the browse button */
        browseButton = new iButton(registry.getImageIcon("browse.ICON"));
        browseButton.setOpaque(opacity);
        browseButton.setToolTipText(registry.getString("exportBrowse.TOOLTIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Frame tFrame = Utilities.getCurrentFrame();
                // Cancel or closing the dialog returns early and leaves the text field unchanged.
                if (fileDlg.showOpenDialog(tFrame) != JFileChooser.APPROVE_OPTION)
                {
                    return;
                }
                File tFile = fileDlg.getSelectedFile();
                if (tFile == null)
                {
                    return;
                }
                // setText fires no key event, so the button state has to be re-checked by hand
                // after the path is filled in.
                exportFileNameTextField.setText(tFile.getAbsolutePath());
                validateButtonState();
            }
        });

        /* create the file name panel */
        JPanel exportFileNamePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0,
                0));
        exportFileNamePanel.setOpaque(opacity);
        exportFileNamePanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry
                        .getString("exportFileName.NAME")));
        // The browse button is bound to the right and the text field takes the remaining width.
        exportFileNamePanel.add("right.bind", browseButton);
        exportFileNamePanel.add("unbound.bind", exportFileNameTextField);

        JPanel scopePanel = new JPanel(new PropertyLayout(5, 2, 2, 2, 2, 2));
        scopePanel.setOpaque(opacity);
        scopePanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry.getString("scopeOptions.TITLE")));

        /* create the radio button for user scope */
        userScopeRadioButton = new JRadioButton(registry.getString("user.NAME"));
        userScopeRadioButton.setToolTipText(registry
                .getString("exportUserScope.TOOLTIP"));
        userScopeRadioButton.setOpaque(opacity);
        // Selected by default so that getSelectedScope starts at scope 1 and a scope is always
        // chosen.
        userScopeRadioButton.setSelected(true);

        /* create the radio button for role scope */
        roleScopeRadioButton = new JRadioButton(registry.getString("role.NAME"));
        roleScopeRadioButton.setToolTipText(registry
                .getString("exportRoleScope.TOOLTIP"));
        roleScopeRadioButton.setOpaque(opacity);

        /* create the radio button for group scope */
        groupScopeRadioButton = new JRadioButton(registry
                .getString("group.NAME"));
        groupScopeRadioButton.setToolTipText(registry
                .getString("exportGroupScope.TOOLTIP"));
        groupScopeRadioButton.setOpaque(opacity);

        /* create the radio button for site scope */
        siteScopeRadioButton = new JRadioButton(registry.getString("site.NAME"));
        siteScopeRadioButton.setToolTipText(registry
                .getString("exportSiteScope.TOOLTIP"));
        siteScopeRadioButton.setOpaque(opacity);

        /* group the radio buttons */
        ButtonGroup group = new ButtonGroup();
        // Putting all four buttons in one group makes them mutually exclusive, which
        // getSelectedScope relies on.
        group.add(userScopeRadioButton);
        group.add(roleScopeRadioButton);
        group.add(groupScopeRadioButton);
        group.add(siteScopeRadioButton);

        scopePanel.add("1.1", userScopeRadioButton);
        scopePanel.add("1.2", roleScopeRadioButton);
        scopePanel.add("1.3", groupScopeRadioButton);
        scopePanel.add("1.4", siteScopeRadioButton);

        /* add open on export check box */
        openOnExportCheckBox = new JCheckBox(registry
                .getString("openOnExport.NAME"));
        openOnExportCheckBox.setToolTipText(registry
                .getString("openOnExport.TOOLTIP"));
        openOnExportCheckBox.setOpaque(opacity);

        JPanel openOnExportPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0,
                0));
        openOnExportPanel.setOpaque(opacity);
        openOnExportPanel.add("right.bind", openOnExportCheckBox);

        /* create the content panel */
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
        contentPanel.setBorder(preferenceListPanel
                .createTitledOvalBorder(registry
                        .getString("exportPreference.TITLE")));
        contentPanel.setOpaque(opacity);
        // The file name and scope panels stack at the top and the checkbox row is pinned to the
        // bottom.
        contentPanel.add("top.bind", exportFileNamePanel);
        contentPanel.add("top.bind", scopePanel);
        contentPanel.add("bottom.bind", openOnExportPanel);

        /* place the content panel into a scrollable panel */
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setOpaque(opacity);
        scrollPane.getViewport().setOpaque(opacity);
        // The content sits in a scroll pane so it remains reachable when the panel is shorter than
        // its content.
        scrollPane.getViewport().add(contentPanel);

        /* create the button panel */
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setOpaque(opacity);
        exportButton = new iButton(registry.getString("export.NAME"),
                registry.getImageIcon("exportRule.ICON"));
        exportButton.setToolTipText(registry
                .getString("exportPreference.TOOLTIP"));
        exportButton.setOpaque(opacity);
        exportButton.setMargin(new Insets(0, 0, 0, 0));
        exportButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The click only queues the operation; the enabled state set by
                // validateButtonState is the only check made before exporting.
                startExportOperation();
            }
        });

        /* add the button to the buttonPanel */
        buttonPanel.add(exportButton);

        /* set the layout and add the components */
        setLayout(new VerticalLayout(5, 5, 5, 5, 5));
        setOpaque(opacity);
        // The button row is pinned to the bottom and the scroll pane fills the rest.
        add("bottom.bind", buttonPanel);
        add("unbound.bind", scrollPane);
        // Called once at build time; the field starts empty, so Export starts disabled.
        validateButtonState();
    }

    /**
     * Validate the state of the button
     */
    private void validateButtonState()
    {
        // The button is enabled whenever trimmed text remains; whether the path exists is not
        // checked. For example, "   " disables it and "out.xml" enables it.
        String fileName = exportFileNameTextField.getText().trim();
        if (fileName == null || fileName.length() <= 0)
        {
            exportButton.setEnabled(false);
        }
        else
        {
            exportButton.setEnabled(true);
        }
    }

    /**
     * Re-checks existence, then defers the launch with invokeLater so the shell starts on the
     * Swing event thread after the pending events are handled.
     */
    private void openOnExport(final File fileToOpen)
    {
        if (fileToOpen != null && fileToOpen.exists())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    /* open the newly created preference rules xml file */
                    new AIFShell("text/xml", fileToOpen.getAbsolutePath()).start();
                }
            });
        }
    }
}
