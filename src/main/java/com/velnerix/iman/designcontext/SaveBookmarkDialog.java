package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class extends from <B><CODE>com.velnerix.aif.AbstractAIFDialog</CODE></B> Application Framework class
 * and is responsible for getting user input to the save Bookmark dialog. Also this can
 * start the <B><CODE>SaveBookmarkOperation</CODE></B> when user okays the dialog.
 *
 */
public class SaveBookmarkDialog extends AbstractAIFDialog implements InterfaceDesignContext {
    private Registry designContextRegistry;
    private JButton okButton;
    private JButton cancelButton;
    private JButton browseButton;
    private PSETextField bkmFileName;
    private PSETextField directory;
    private Frame frame;
    protected static final short OK_BUTTON_CLICKED = 0;
    protected short okaySelect = OK_BUTTON_CLICKED;
    private DesignContextApplication app;
    private boolean debug;
    private AIFDesktop desktop;

    /**
     * Constructor to Populate a Save As Bookmark Dialog to the get user
     * specified Bookmark File name and Directory
     * @param frame - Frame of the parent Component
     * @param app - <B><CODE>DesignContextApplication</CODE></B> instance as parent application
     */
    public SaveBookmarkDialog(Frame frame, DesignContextApplication app) {
        // Caches the parent frame so the browse button can parent its file chooser, and the
        // desktop so later message boxes have an owner.
        super(frame, true);
        this.frame = frame;
        this.app = app;
        this.desktop = app.getDesktop();
        this.designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Levels 1 to 3 and their negatives switch on growing sets of DesignContext channels; any
        // other value, including the default 0, leaves Debug as it already was.
        int debugLevel = designContextRegistry.getInt("designContextDebug", 0);
        switch (debugLevel) {
        case -3:
        case 3:
            Debug.on(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
            break;
        case -2:
        case 2:
            Debug.on(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info");
            break;
        case -1:
        case 1:
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
            break;
        default :
            //by default, keep debugging turned off
        }
        // Read after the switch, so it also reflects channels turned on elsewhere earlier. It only
        // controls whether the method name is appended to message titles.
        debug = Debug
            .isOn(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        // Create the window for this object
        createDialog();
    }

    /**
     * Method to Create the Save Bookmark Dialog GUI structure
     */
    private void createDialog() {
        setTitle(designContextRegistry.getString("designContextSaveBookmark.title"));
        //To create Main Panel
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);
        //To create name & browse panel
        JPanel namePanel = new JPanel(new HorizontalLayout());
        //To create Button Panel
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JLabel dirLabel;
        // Create directory pieces
        dirLabel = new JLabel(designContextRegistry.getString("designContextSaveBkmDir"));
        // Read-only, so the directory can change only through the browse button. It starts from
        // the chooser's current directory, which means it is normally non-empty from the start.
        directory = new PSETextField(32);
        directory.setEditable(false);
        final JFileChooser fileDlg = new JFileChooser(System.getProperty("user.dir"));
        fileDlg.setApproveButtonText(designContextRegistry.getString("fileChooserConfirmButton"));
        //Adding file browse using file chooser
        fileDlg.setDialogTitle(designContextRegistry.getString("fileChooserDir.TITLE"));
        // The chooser returns a folder, never a file.
        fileDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String currentDir = fileDlg.getCurrentDirectory().toString();
        directory.setText(currentDir);
        // Create the browse button
        browseButton = new JButton(designContextRegistry.getString("browse"));
        browseButton.setToolTipText(designContextRegistry.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        // The registry value must be non-empty, or charAt(0) throws
        // StringIndexOutOfBoundsException.
        browseButton.setMnemonic(designContextRegistry.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { //browse file for specified path
                String dirName = directory.getText();
                // Reopens the chooser at whatever directory is shown, so repeated browsing
                // continues from the last pick.
                fileDlg.setCurrentDirectory(new File(dirName));
                int returnVal = fileDlg.showOpenDialog(frame);
                // Only cancel exits early. An error result falls through, which is why the
                // selected file is null-checked.
                if (returnVal == JFileChooser.CANCEL_OPTION) {
                    return;
                }
                File f = fileDlg.getSelectedFile();
                if (f != null) {
                    String absPath = f.getAbsolutePath();
                    directory.setText(absPath);
                }
            }
        });
        // Allow directory to respond when Enter is hit
        directory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter in the directory field acts like pressing browse, because the field itself
                // cannot be typed into.
                browseButton.doClick();
            }
        });
        //Adding components to Panel
        namePanel.add("left.bind", dirLabel);
        namePanel.add("right.nobind", browseButton);
        namePanel.add("unbound.bind", directory);
        //Create label for name text field
        JLabel bkmName = new JLabel(designContextRegistry.getString("name"));
        bkmFileName = new PSETextField(20, 32);
        // The name starts empty, so OK starts disabled. Every key release then rechecks both
        // fields to decide whether OK is enabled.
        bkmFileName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                validateEntries();
            }
        });
        namePanel.add("left.bind", bkmName);
        namePanel.add("unbound.bind", bkmFileName);
        //create ok button
        okButton = new JButton(designContextRegistry.getString("ok"));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okaySelect = OK_BUTTON_CLICKED;
                startSaveBookmarkOperation();
            }
        });
        //create Cancel button
        cancelButton = new JButton(designContextRegistry.getString("cancel"));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        //adding buttons to the button panel
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        //Adding components to the main panel
        mainPanel.add("top.bind", namePanel);
        //Adding components to the main panel
        mainPanel.add("1.1.right.top.preferred.preferred", bkmName);
        //Adding components to the main panel
        mainPanel.add("1.2.center.center.preferred.preferred", bkmFileName);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        pack();
        centerToScreen(1.4, 1.0);
    }

    /** Common method used by various methods to validate the string */
    protected boolean isValidString(String profileName) {
        // Null, empty and whitespace-only strings are invalid. For example, "  a " is valid, while
        // "   " is not.
        boolean isValid = false;
        String tempString = null;
        //trim the passed string
        if (profileName != null) {
            // Trimming is used only for this check. The caller still passes on the untrimmed text.
            tempString = profileName.trim();
        }
        //check this string
        if (tempString != null && tempString.length() > 0) {
            isValid = true;
        }
        //return result
        return isValid; // !isEmpty && !isSpaces
    }

    /** Method to validate directory and bookmark file name field entries to
     *  set the enable flag of okButton
     */
    private void validateEntries() {
        String bkmFN = bkmFileName.getText();
        String bkmDir = directory.getText();
        if (isValidString(bkmFN) && isValidString(bkmDir)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Method to create and start the Operation to save the Bookmark
     */
    private void startSaveBookmarkOperation() {
        // Both fields are read before disposeDialog, so the values are captured while the
        // components still exist.
        String dirName = directory.getText();
        String pvFileName = bkmFileName.getText();
        // The dialog is closed before the operation runs, so a failure is reported on the desktop,
        // not in this dialog.
        disposeDialog();
        //Create the operation
        SaveBookmarkOperation saveBookmarkOper = new SaveBookmarkOperation(app, dirName, pvFileName);
        try {
            IMANSession session = (IMANSession) app.getSession();
            session.performOperation(saveBookmarkOper);
        } catch (Exception e) {
            String[] context = new String[2];
            context[0] = "SaveBookmarkDialog: startSaveBookmarkOperation(): ";
            context[1] = "Failed to Perform the Operation";
            RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, context));
            // Falls back to the built-in English text when the registry has no entry for this key.
            String msg =
                designContextRegistry.getString(
                    "failedInStartSaveBookmarkOperation",
                    "Failed in startSaveBookmarkOperation() method");
            MessageBox
                .post(
                    desktop,
                    msg,
                    ""
                        + designContextRegistry.getString(
                            "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                        + ":"
                        + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                        + ((debug) ? ("[" + getClass() + ".startSaveBookmarkOperation()]") : ""),
                    MessageBox.ERROR);
        }
    }

    /**
     * Method to display the Save Bookmark Dialog
     */
    public void run() {
        setVisible(true);
    }
}
