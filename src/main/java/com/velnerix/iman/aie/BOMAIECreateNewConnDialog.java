/*
 * Prompts for a new AIE persistent connection's name and root directory, and creates the
 * connection through the session when OK is pressed. The root directory is seeded from
 * getAIEConnectionRootDir, which reads a preference, falls back to a registry value, and on
 * Windows creates and canonicalises the folder. A browse button can replace the path shown. The OK
 * handler stays open on an empty name or a creation failure, and only on success sets okPushed and
 * disposes the dialog. Afterwards isOK and getCreatedConn report the outcome.
 */
package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentAIEPersistentConnectionType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BOMAIECreateNewConnDialog extends AbstractAIFDialog
{
    private Frame parent = null;
    private ImageIcon createConnectionIcon = null;
    /**
     * Registry resolved for this class, used for every label, icon and message here.
     */
    private Registry appReg;

    private String titleText = null;
    private String rootDir = null;
    private String newConnectionName = null;
    private IMANComponentAIEPersistentConnectionType connType = null;
    /**
     * Set only when create succeeds; stays null otherwise.
     */
    private IMANComponentConnection newConn = null;
    private IMANSession session = null;
    private JTextField newConnectionNameField;
    private JTextField rootDirField;
    private JButton dirButton;

    private boolean okPushed = false;
    private boolean operationCancelled = false;
    /**
     * Decides, on each OK click, whether the handler closes the dialog; every path through the
     * handler assigns it.
     */
    private boolean disposeRootsDlg = false;

    public BOMAIECreateNewConnDialog(Frame parent, IMANSession session)
    {
        super(parent, true);
        this.parent = parent;
        this.session = session;
        initializeRegistryStuff();
        initializeDialog();
    }

    private void initializeRegistryStuff()
    {
        appReg = Registry.getRegistry(this);
        titleText = appReg.getString("createNewConn.TITLE");
        createConnectionIcon = appReg.getImageIcon("createConnection.ICON");
    }

    private void initializeDialog()
    {
        setTitle(titleText);

        JPanel panel = new JPanel(new VerticalLayout(5,2,2,2,2));
        getContentPane().add(panel);

        JPanel fieldsPanel = new JPanel(new PropertyLayout());

        // Called while the dialog is built, so on Windows the folder is created on disk before the
        // user confirms anything.
        rootDir = getAIEConnectionRootDir();

        JLabel rootDirLabel = new JLabel(appReg.getString("connectionRootDir.TEXT"));
        rootDirField = new JTextField(32);
        // Not editable, so the browse button is the only way to change the path.
        rootDirField.setEditable(false);
        rootDirField.setText(rootDir);
        dirButton = new JButton(appReg.getImageIcon("browseButton.ICON"));
        dirButton.setMargin(new Insets(0,0,0,0));

        dirButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aEvt)
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle(appReg.getString("connectionRootDir.TEXT"));
                // showDialog below passes null as its button text, which leaves this approve text
                // in place.
                chooser.setApproveButtonText(appReg.getString("ok"));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int retval = chooser.showDialog(null, null);
                if (retval == JFileChooser.APPROVE_OPTION)
                {
                    // Only an approved choice replaces the text; cancelling the chooser keeps the
                    // current path.
                    rootDirField.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });

        JPanel dirPanel = new JPanel(new HorizontalLayout());
        dirPanel.add("right.nobind.center.center",dirButton);
        dirPanel.add("unbound.bind.center.center",rootDirField);

        JLabel newConnectionLabel =
        new JLabel(appReg.getString("newConnection.TEXT"));
        // limit the object name to 32 characters
        FilterDocument doc = new FilterDocument(32, IMANSession.getServerEncodingName(session));
        newConnectionNameField = new JTextField(doc, "", 32);

        fieldsPanel.add("1.1.right.top.preferred.preferred", rootDirLabel);
        fieldsPanel.add("1.2.left.center.preferred.preferred", dirPanel);
        fieldsPanel.add("2.1.right.top.preferred.preferred", newConnectionLabel);
        fieldsPanel.add("2.2.center.center.preferred.preferred", newConnectionNameField);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JButton okButton = new JButton(appReg.getString("ok"));
        // The registry's mnemonic string must be non-empty, since its first character is taken.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newConnectionName = newConnectionNameField.getText();
                // An empty name posts an error and keeps the dialog open for correction.
                if (newConnectionName == null || newConnectionName.length() == 0)
                {
                    MessageBox.post(parent,appReg.getString("EnterConnectionName.TEXT"), appReg.getString("error.TITLE"), MessageBox.ERROR);
                    disposeRootsDlg = false;
                }
                else
                {
                    disposeRootsDlg = true;
                    try
                    {
                         // Looks up the connection type by name and casts it; create receives the
                         // name, an empty second argument and whatever path the root field shows
                         // at this moment.
                         connType = (IMANComponentAIEPersistentConnectionType)session.getTypeComponent("AIEPersistentConnection");
                         newConn = connType.create(newConnectionName, "", rootDirField.getText());
                    }
                    catch(IMANException ie)
                    {
                        // A failed create reports the exception and keeps the dialog open, so the
                        // user can change the name or folder and retry.
                        MessageBox.post(parent, ie);
                        disposeRootsDlg = false;
                    }
                }
                // okPushed is set only here, after a successful create.
                if (disposeRootsDlg)
                {
                    okPushed = true;
                    disposeDialog();
                }
            }
        });

        JButton cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // okPushed is left unchanged, so isOK returns false.
                operationCancelled= true;
                disposeDialog();
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        panel.add("top.bind.left",new JLabel(" ",createConnectionIcon,JLabel.LEFT));
        panel.add("top.bind",new Separator());
        panel.add("top.bind.center",fieldsPanel);
        panel.add("top.bind",new Separator());
        panel.add("bottom.bind.center.top",buttonPanel);

        pack();
        this.centerToScreen();
        validate();
        // Stops a click on the browse button from taking focus; the name field gets the initial
        // focus.
        dirButton.setRequestFocusEnabled(false);
        newConnectionNameField.requestFocus();
        setVisible(true);
    }

    public String getAIEConnectionRootDir()
    {
        // Starts empty so a failed preference read falls through to the registry default below.
        String exportDir = "";
        try	{
                exportDir = session.getPreferenceService().getString(
                                  IMANPreferenceService.IMAN_preference_all, "AIE_export_dir");
        }
        catch (IMANException ie)
        {
        }
        // An empty or unreadable preference falls back to the registry's IMANExportDir entry.
        if (exportDir.equals(""))
           exportDir = appReg.getString("IMANExportDir");

        // Windows detection here looks for "window" anywhere in the lowercased os.name.
        if (System.getProperty("os.name").toLowerCase().indexOf("window") > -1)
        {
            try
            {
                File exportDirFile = new File(exportDir);
                // Creates any missing folders, then resolves the canonical path; any exception
                // keeps the path as read.
                exportDirFile.mkdirs();
                exportDir = exportDirFile.getCanonicalPath();
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
        return exportDir;
    }
    /**
     * Returns the path computed when the dialog was built, not a folder picked later with the
     * browse button; the create call uses the field's text instead.
     */
    public String getRootDir()
    {
         return rootDir;
    }

    public IMANComponentConnection getCreatedConn()
    {
        return newConn;
    }
    /**
     * True only when a connection was created and Cancel was not pressed.
     */
    public boolean isOK()
    {
        return ( okPushed && !operationCancelled);
    }

}
