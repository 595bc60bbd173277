/*
 * Modal dialog that collects the settings for exporting the loaded structure and then starts the
 * export. The constructor turns on debug tracing from a registry level and builds the controls in
 * createDialog. The assembly's top item revision and the current revision rule are shown
 * read-only, a directory is picked through a file chooser, and a checkbox and two radio buttons
 * set the checkout flag and the naming format. Pressing OK validates the naming choice and copies
 * the settings into fields. startExportConfiguredStructureOperation then closes the dialog and
 * hands an ExportConfiguredStructureOperation built from those fields to the session.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/* This class allows user to specify the Export Directory for exporting a Configured Structure */
public class ExportConfiguredStructureDialog extends AbstractAIFDialog implements InterfaceDesignContext {
    private Registry designContextRegistry;
    private JButton okButton, cancelButton, browseButton;
    private PSETextField directory;
    /**
     * Encoded naming choice passed to the operation: "PREFIX:" followed by the typed text, or
     * "AUTO_TRANSLATE:". It is assigned only when OK passes validation.
     */
    private String namingFormat = null;
    /**
     * Static, so it is shared by every instance of the dialog. It is null until first use, when
     * the working directory is taken; after that it holds the directory confirmed on the last OK
     * and becomes the chooser's starting folder for the next dialog.
     */
    private static String exportDir = null;
    /**
     * Copied from the checkout checkbox when OK is pressed, then forwarded to the operation.
     */
    private boolean checkoutTargets = false;
    private Frame frame;
    protected static final short OK_BUTTON_CLICKED = 0;
    /**
     * The OK handler sets this to OK_BUTTON_CLICKED, the same value it starts with; no other value
     * is assigned in this class.
     */
    protected short okaySelect = OK_BUTTON_CLICKED;
    private DesignContextApplication app;
    private AIFDesktop desktop;

    /* Creates and initializes this instance.
     */
    public ExportConfiguredStructureDialog(Frame frame, DesignContextApplication app) {
        super(frame, true);

        this.frame = frame;
        this.app = app;
        desktop = app.getDesktop();

        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Setup the debug tracing
        switch(designContextRegistry.getInt("designContextDebug", 0))
        {
            // A negative level enables the same categories as its positive counterpart. Level 2
            // adds Info to the level 1 set, and level 3 adds Debug to the level 2 set. Zero or any
            // other value enables nothing here.
            case 2 :
            case -2 :
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
                break;

            case 1 :
            case -1 :
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                break;

            case 3 :	
            case -3 :
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                break;
        }
        // Runs only after the registry is loaded, because every title, label and icon is read from
        // it.
        createDialog();
    }
    private void createDialog() {
        // Sets the title of the Dialog
        setTitle(designContextRegistry.getString("dcExpConfStruct.Title"));
		
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        // Icon and Label
        Font labelFont = getFont();
        JLabel startLabel = new JLabel(designContextRegistry.getString("dcExpConfStruct.Title"));
        startLabel.setFont(new Font(labelFont.getName(), Font.BOLD | Font.ITALIC, labelFont.getSize() + 2));
		
        JPanel displayPanel = new JPanel(new PropertyLayout());
        JPanel dirPanel = new JPanel(new HorizontalLayout());
        JPanel exportSettingsPanel = new JPanel(new HorizontalLayout());
        JPanel namingPanel = new JPanel(new VerticalLayout());
        JPanel buttonsPanel = new JPanel(new ButtonLayout());

        JLabel itemLabel = new JLabel(designContextRegistry.getString("dcExpConfStruct.ItemLabel"));
        JTextArea itemName = new JTextArea();

        JLabel rrLabel = new JLabel(designContextRegistry.getString("dcExpConfStruct.RevRuleLabel"));
        JTextArea rrName = new JTextArea();

        // If either lookup throws, the error is shown and the dialog still opens. Whatever text
        // was appended before the failure stays, so the revision rule area can be left blank while
        // the item is filled.
        try {
            // Concatenating with "" turns the returned object into its string form, which is
            // "null" if the lookup returns null.
            itemName.append("" + app.getBOMWindow().getTopBOMLine().getItemRevision());
            rrName.append("" + app.getCurrentRevisionRule());
        } catch (IMANException excp) {
            MessageBox.post(excp);
        }

        itemName.setEditable(false);
        rrName.setEditable(false);

        displayPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                designContextRegistry.getString("dcExpConfStruct.SelectedAssemblyLabel")));
		
        displayPanel.add("1.1.right.top.preferred.preferred", itemLabel);
        displayPanel.add("1.2.left.top.preferred.preferred", itemName);

        displayPanel.add("2.1.right.top.preferred.preferred", rrLabel);
        displayPanel.add("2.2.left.top.preferred.preferred", rrName);

        // Export Directory panel
        JLabel fileLabel = new JLabel(designContextRegistry.getString("dcExpConfStruct.ExportDirLabel"));
        directory = new PSETextField(32);
        // The field is read-only, so the path changes only through the chooser.
        directory.setEditable(false);

        if (exportDir == null)
            exportDir = System.getProperty("user.dir");

        final JFileChooser fileDlg = new JFileChooser(exportDir);

        fileDlg.setApproveButtonText(designContextRegistry.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(designContextRegistry.getString("fileChooserDir.TITLE"));
        fileDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        // The field shows the chooser's resolved current directory. This can differ from exportDir
        // when the stored path is not a usable directory, because JFileChooser then falls back to
        // another folder.
        String dirStr = fileDlg.getCurrentDirectory().toString();
		
        directory.setText(dirStr);

        // creates the browse button and attach an action listener to it.
        browseButton = new JButton(designContextRegistry.getString("browse"));
        browseButton.setToolTipText(designContextRegistry.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        // charAt(0) needs the registry mnemonic string to be non-empty.
        browseButton.setMnemonic(designContextRegistry.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String oldDir = directory.getText();
				
                // The chooser reopens at the path currently shown, so repeated browsing continues
                // from the last pick.
                fileDlg.setCurrentDirectory(new File(oldDir));
                
                int result = fileDlg.showOpenDialog(frame);
                // Only cancel returns early. Any other result falls through to the null check on
                // the selected file, so the field changes only when a folder was actually
                // returned.
                if (result == JFileChooser.CANCEL_OPTION)
                    return;

                File folderName = fileDlg.getSelectedFile();
                if (folderName != null) {
                    oldDir = folderName.getAbsolutePath();
                    directory.setText(oldDir);
                }
            }
        });

        // listen for the return key on the directory field
        directory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Enter in the directory field acts like pressing Browse.
                browseButton.doClick();
            }
        });

        dirPanel.add("left.bind", fileLabel);
        dirPanel.add("right.nobind", browseButton);
        dirPanel.add("unbound.bind", directory);

        // Checkout Checkbox
        final JCheckBox checkoutTargetsCheckbox = new JCheckBox(designContextRegistry.getString("dcExpConfStruct.CheckoutLabel"));
        checkoutTargetsCheckbox.setSelected(false);
        exportSettingsPanel.add("left.bind", checkoutTargetsCheckbox);
		
        // Naming Style panel
        final JRadioButton prefixButton = new JRadioButton(designContextRegistry.getString("dcExpConfStruct.PrefixLabel"));
        // The prefix text is read only while the prefix button is selected; otherwise it is
        // ignored.
        final JTextField prefixString = new JTextField(8); 
		
        final JRadioButton autoTranslateButton = new JRadioButton(designContextRegistry.getString("dcExpConfStruct.AutotranslateLabel"));

        // Set the default selected
        prefixButton.setSelected(true);

        // As the two radio button is among the same group, one button will always selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(prefixButton);
        bg.add(autoTranslateButton);
		
        JPanel namingPanel1 = new JPanel(new HorizontalLayout());
        namingPanel1.add("1.1.right.top.preferred.preferred", prefixButton);
        namingPanel1.add("1.2.left.top.preferred.preferred", prefixString);
		
        // Unlike the other captions, this border title is a literal rather than a registry string.
        namingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                "Naming Format"));
        namingPanel.add("top.bind", namingPanel1);
        namingPanel.add("top.bind", autoTranslateButton);
		
        okButton = new JButton(designContextRegistry.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okaySelect = OK_BUTTON_CLICKED;

                if (prefixButton.isSelected()) {
                    String prefixStr = prefixString.getText();
                    // An empty prefix posts an error and leaves the dialog open, so the export
                    // never starts with "PREFIX:" alone. Typing ABC, for example, gives the naming
                    // format "PREFIX:ABC".
                    if (prefixStr == null || prefixStr.length() < 1) {
                        MessageBox.post(desktop,
                                designContextRegistry.getString("dcExpConfStruct.EnterPrefixString"),
                                designContextRegistry.getString("dcExpConfStruct.Title"),
                                MessageBox.ERROR);
                        return;
                    } else 
                        namingFormat = "PREFIX:" + prefixStr;
                } else if (autoTranslateButton.isSelected()) {
                    namingFormat = "AUTO_TRANSLATE:";
                }

                // retrieves and start the Export Configured Structure Operation
                checkoutTargets = checkoutTargetsCheckbox.isSelected();

                // The naming format and checkout flag must be set before this call, because the
                // operation is built from those fields.
                startExportConfiguredStructureOperation();
            }
        });
		
        cancelButton = new JButton(designContextRegistry.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);		
		
        // Add all the declared components/panels to the main panel for display.
        mainPanel.add("top.nobind.left", new JLabel(designContextRegistry
                .getImageIcon("exportConfiguredStructure.ICON"), JLabel.CENTER));
        mainPanel.add("top.bind", new Separator());

        mainPanel.add("top.bind", displayPanel);
        mainPanel.add("top.bind", new Separator());

        mainPanel.add("top.bind", dirPanel);

        mainPanel.add("top.bind", exportSettingsPanel);

        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind", namingPanel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("bottom.bind", buttonsPanel);

        // Packing sizes the dialog to its components before it is positioned on screen.
        this.pack();
        centerToScreen(1.4, 1.0);
    }

    private void startExportConfiguredStructureOperation() {
        // Storing the text in the static field makes the next dialog's chooser start at this
        // directory.
        exportDir = directory.getText();

        // The dialog is closed before the export runs, so later errors are posted against the
        // desktop rather than this dialog.
        disposeDialog();

        // Create the Export Configured Structure Operation 
        ExportConfiguredStructureOperation expConfStructOper = new ExportConfiguredStructureOperation(app, exportDir, checkoutTargets, namingFormat);

        try {
            IMANSession session = (IMANSession)app.getSession();
            // Any exception here, including a failed cast of the session, is wrapped with the two
            // context strings and passed to RDVUtilities.dumpObject. The user then sees a single
            // generic error message.
            session.performOperation(expConfStructOper);
        } catch (Exception excep) {
            String omsgs[] = new String[2];
            omsgs[0]="ExportConfiguredStructureDialog: startExportConfiguredStructureOperation(): ";
            omsgs[1]="Failed to Perform the Operation"; 
            IMANException iex = DesignContextApplication.getNewIMANException(excep, omsgs);
            RDVUtilities.dumpObject(iex);
            String errStr = designContextRegistry.getString("dcExpConfStruct.ErrorOccurredExpOperation");
            MessageBox.post(desktop, errStr, designContextRegistry.getString("dcExpConfStruct.Title"),
                    MessageBox.ERROR);
        }
    }

    public void run() {
        // Showing the dialog is all run does; the export starts from the OK handler.
        setVisible(true);
    }	
}
