package com.velnerix.iman.project.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.project.ProjectDataPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 *  This class is the dialog for selecting the team administrator
 *  user for the project.
 */
public class TeamAdminSelectionDialog  extends AbstractAIFDialog
{

    private ProjectDataPanel   projDataPanel       = null;
    private TeamAdminSelectionPanel userSelectPanel    = null;

    private IMANComponentUser  selectedAdmin      = null;

    private JButton            okButton            = null;
    private JButton            applyButton         = null;
    private JButton            cancelButton        = null;

    private Registry           appReg              = null;

    private boolean            isModifiable        = true;


    /**
     *  TeamAdminSelectionDialog - public constructor method to create and initialize this
     *                             dialog panel.
     * @param parent            the parent frame for this dialog.
     * @param projDataPanel     the parent project data panel.
     * @param selectedAdmin     the currently selected team admin user object.
     * @param candidateUsers    the array of candidate team administrator users.
     * @param isModifiable      true if this panel is modifiable; false if not modifiable.
     */
    public TeamAdminSelectionDialog(Frame parent, ProjectDataPanel projDataPanel,
                                    IMANComponentUser selectedAdmin,
                                    IMANComponentUser[] candidateUsers,
                                    boolean isModifiable)
    {
        super(parent, true);
        // Both fields are set before initializeDialog, which passes isModifiable to the panel and
        // uses projDataPanel in the Apply handler.
        this.projDataPanel = projDataPanel;
        this.isModifiable = isModifiable;
        initializeDialog(selectedAdmin, candidateUsers);
    } // end contructor method


    /**
     *  initializeDialog - private method to initialize this dialog panel.
     *
     * @param selectedAdmin     the currently selected team admin user object.
     * @param candidateUsers    the array of candidate team administrator users.
     */
    private void initializeDialog(IMANComponentUser selectedAdmin,
                                  IMANComponentUser[] candidateUsers)
    {
        appReg = Registry.getRegistry(this);
        JPanel contentPanel = null;

        setTitle(appReg.getString("selectTeamAdmin.TITLE", "Select a Team Administrator"));

        ImageIcon iconImage = appReg.getImageIcon("selectTeamAdminButton.ICON");
        JPanel jPanel1 = new JPanel(new HorizontalLayout());
        jPanel1.add("left.nobind.left.center",
                     new JLabel(iconImage, SwingConstants.CENTER));

        // The panel receives this dialog before the OK and Apply buttons exist.
        userSelectPanel = new TeamAdminSelectionPanel(this, selectedAdmin, candidateUsers, isModifiable);
        userSelectPanel.setPreferredSize(new Dimension(400, 200));

        JPanel buttonPanel = new JPanel(new ButtonLayout());

        okButton = new JButton(appReg.getString("ok"));
        // Needs a non-empty mnemonic entry, because charAt(0) throws on an empty string.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selected(userSelectPanel.getSelectedTeamAdmin(), true);
            }
        });
        // OK and Apply start enabled only for a modifiable dialog with an initial admin.
        // selected() re-evaluates them later.
        okButton.setEnabled(isModifiable && selectedAdmin != null);

        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Apply pushes the panel's current choice to the project panel and keeps the
                // dialog open. It does not change the stored selectedAdmin.
                if (projDataPanel != null)
                    projDataPanel.setTeamAdmin(userSelectPanel.getSelectedTeamAdmin());
            }
        });
        applyButton.setEnabled(isModifiable && selectedAdmin != null);

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        cancelButton.setEnabled(true);

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(contentPanel);
        contentPanel.add("top.nobind.left", jPanel1);
        contentPanel.add("top.bind", new Separator());
        contentPanel.add("unbound.bind", userSelectPanel);
        contentPanel.add("bottom.bind.center.top", buttonPanel);
        contentPanel.add("bottom.bind", new Separator());

        // The default close is suppressed so that closing the window goes through disposeDialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                disposeDialog();
            }
        });

        // Packed before centering so the final size is known.
        pack();
        centerToScreen(1.0, 0.7);
    } // end initializeDialog method


    /**
     *  selected - public method to select the team administrator object.
     *
     * @param  selectedAdmin     the new team administrator object.
     * @param  closeOnSelect     true if the dialog is to be closed.
     */
    public void selected(IMANComponentUser selectedAdmin, boolean closeOnSelect)
    {
        this.selectedAdmin = selectedAdmin;

        // Guards calls made before initializeDialog creates the buttons.
        if (okButton != null)
        {
            okButton.setEnabled(isModifiable && this.selectedAdmin != null);
            applyButton.setEnabled(isModifiable && this.selectedAdmin != null);
        }
        // A read-only dialog records the choice but never pushes it to the project panel or
        // closes.
        if (isModifiable && closeOnSelect)
        {
            if (projDataPanel != null)
                projDataPanel.setTeamAdmin(this.selectedAdmin);
            disposeDialog();
        }
    } // end selected method


    /**
     *  run - public method to show this dialog.
     */
    public void run()
    {
        setVisible(true);
    } // end run method


} // end class TeamAdminSelectionDialog
