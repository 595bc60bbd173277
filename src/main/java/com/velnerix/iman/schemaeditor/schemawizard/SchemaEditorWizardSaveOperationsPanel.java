/*
 * A wizard step that asks whether to save the schema operations and, if so, writes them as a shell
 * or batch script to a file the user picks. Selecting Yes enables the file label and browse
 * button, and the browse dialog sets both the visible path and inputFile. saveOperationsToFile
 * checks that a file is chosen, confirms an overwrite or creates the file, then hands a
 * PrintWriter to startFileWritingOperation. That method reads subclass and parent names from
 * wizard step 1 and attributes from step 2. When the panel is added, Finish is enabled and Next is
 * disabled.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SchemaEditorWizardSaveOperationsPanel extends AbstractWizardStepPanel
{
    private Registry r = Registry.getRegistry(this);
    private JLabel fileNameLabel;
    private JTextField fileNameField;
    private JRadioButton yesButton;
    /**
     * Set only by the browse action. Choosing No clears the path field but leaves this field as it
     * is.
     */
    File inputFile;

    public final Vector subClasses = null;
    public final Vector parentClasses = null;
    public final Vector attrPanelsList = null;

    public SchemaEditorWizardSaveOperationsPanel(AbstractWizardPanel wp)
    {
        super(wp);
        JPanel container;

        container = new JPanel(new VerticalLayout());
        JLabel messageLabel = new JLabel(r.getString("saveOperations.MESSAGE"));

        yesButton = new JRadioButton("Yes");
        JRadioButton noButton = new JRadioButton("No");

        ButtonGroup bg = new ButtonGroup();
        bg.add(yesButton);
        bg.add(noButton);
        noButton.setSelected(true);

        JPanel yesNoPanel = new JPanel(new VerticalLayout());
        yesNoPanel.add("top", yesButton);
        yesNoPanel.add("top", noButton);

        JPanel infoPanel = new JPanel(new PropertyLayout());
        fileNameField = new JTextField(12);
        fileNameField.setEnabled(false);
        final JFileChooser fileChooser;
        // Opens in the directory kept under the SchemaEditorWizard.DIR cookie, which the browse
        // action updates after each approved choice.
        fileChooser = new JFileChooser(Utilities.getCookie("filechooser", "SchemaEditorWizard.DIR", true));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(r.getString("selectInputFile.TITLE"));

        final JButton browseButton = new JButton(r.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(r.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        // Only the first character of the registry string is used, so that string must not be
        // empty or charAt throws.
        browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        JButton source = (JButton) ae.getSource();
                        if (fileChooser.showOpenDialog(source) == JFileChooser.APPROVE_OPTION)
                        {
                            File currentFile;
                            currentFile = fileChooser.getSelectedFile();
                            // Stores the parent directory so the next chooser opens where the user
                            // last picked a file.
                            Utilities.setCookie("filechooser", true, "SchemaEditorWizard.DIR", currentFile.getParent());
                            fileNameField.setText(currentFile.getAbsolutePath());
                            inputFile = fileChooser.getSelectedFile();

                        }
                    }
                }
        );
        fileNameLabel = new JLabel(r.getString("fileName"));
        fileNameLabel.setEnabled(false);
        infoPanel.add("1.1.left.center", fileNameLabel);
        infoPanel.add("1.2", fileNameField);
        infoPanel.add("1.3", browseButton);
        browseButton.setEnabled(false);

        //if it is selected to save the schema, it will enable the
        //filename field or else it will be disabled
        yesButton.addChangeListener(
                new ChangeListener()
                {
                    // A change event can come from arming or rollover as well as selection, so the
                    // handler rereads the selection each time rather than toggling.
                    public void stateChanged(ChangeEvent e)
                    {

                        if (isSaveOperationsSelected())
                        {
                            fileNameLabel.setEnabled(true);
                            browseButton.setEnabled(true);
                        }
                        else
                        {
                            fileNameLabel.setEnabled(false);
                            browseButton.setEnabled(false);
                            // Clearing the path makes saveOperationsToFile refuse to save until
                            // the user browses again, even though inputFile still holds the old
                            // file.
                            fileNameField.setText("");
                        }
                    }
                });

        container.add("top.bind.left.center", messageLabel);
        container.add("top.bind.center.center", yesNoPanel);
        container.add("top.bind.left.center", infoPanel);

        JPanel contents;

        contents = new JPanel(new HorizontalLayout());
        //Create Image panel <Begins>
        contents.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon
                ("stepBackground.ICON", "save32.ICON", ImageUtilities.TOP)));
        //Create Image panel <Ends>
        contents.add("unbound.bind.center.center", container);

        //Setting the panel details<Begins>
        setLayout(new VerticalLayout());

        JLabel hdr = new JLabel(r.getString("saveOperationsPanelHeader"), r.getImageIcon("save.ICON"), SwingConstants.CENTER);
        add("top.nobind.left.top", hdr);
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", contents);
        //Setting the panel details<Ends>
    }

    /**
     * Method to find if schema saving operation is checked or not
     */
    public boolean isSaveOperationsSelected()
    {
        // The Yes and No buttons share a ButtonGroup, so this is true exactly when Yes is the
        // chosen option.
        return yesButton.isSelected();
    }

    /**
     * Does nothing for this panel
     */
    public void setPanelDisplay(boolean state)
    {
    }


    /**
     * Method to find if the save operations has been successfully completed or not
     * It writes the schema operations as a script to the selected file
     */
    protected boolean saveOperationsToFile()
    {
        // Both a non-empty path and a browsed inputFile are required; otherwise an information
        // message is posted and false is returned.
        if((fileNameField.getText()!=null) && (!(fileNameField.getText()).equalsIgnoreCase("")) &&  (inputFile!= null))
        {
            PrintWriter output = null;
            boolean fileCreated = false;
            if(inputFile.exists())
            {
                // An existing file is overwritten only when the confirmation returns NO. Any other
                // answer returns false.
                if (ConfirmationDialog.post(r.getString("fileName.TITLE"), r.getString("overWriteFileConfirmation.MESSAGE")) == ConfirmationDialog.NO)
                {
                    fileCreated = true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                try
                {
                    // createNewFile returns false if the file appeared after the exists check;
                    // fileCreated then stays false and the method returns false without a message.
                    if(inputFile.createNewFile())
                    {
                        fileCreated = true;
                    }
                } catch (Exception me)
                {
                    MessageBox.post(me);
                }
            }
            if (fileCreated == true)
            {
            	try
            	{
            		// FileOutputStream truncates the file, so a confirmed overwrite replaces the
            		// old contents entirely.
            		FileOutputStream fos = new FileOutputStream(inputFile);
            		// Autoflush is on, so each println reaches the file at once.
            		output = new PrintWriter(fos, true);
            		startFileWritingOperation(output);
            	} catch (IllegalStateException ise)
            	{
            		return false;
            	} catch (Exception me)
                {
                    MessageBox.post(me);
                    return false;
                } finally
                {
                    if (output != null)
                    {
                        output.close();
                    }
                }
            }
            // True also when there were no subclasses, in which case the file is left empty.
            return fileCreated;
        }
        else
        {
            MessageBox.post(r.getString("selectFile.MESSAGE"),
                    r.getString("fileName.TITLE"), MessageBox.INFORMATION);
           return false;
        }
    }

    /**
     * Writes one echo line per command, redirected into a companion file, then a line that runs sb
     * with that file as input. Exceptions from the casts and lookups above the try are not
     * wrapped, so they reach the general catch in saveOperationsToFile.
     */
    private void startFileWritingOperation(PrintWriter p)
    {
    	// Steps 1 and 2 of the wizard must be the create-subclass and add-attribute panels, or
    	// these casts throw.
    	SchemaEditorWizardPanel panel = (SchemaEditorWizardPanel)wizardPanel;
        SchemaEditorWizardCreateSubClassPanel classPanel = (SchemaEditorWizardCreateSubClassPanel)
        		panel.getPanel((short) 1);
        Vector subClasses = classPanel.getSubClasses();
        Vector parentClasses = classPanel.getParentClasses();

        SchemaEditorWizardAddAttributePanel attributePanel = (SchemaEditorWizardAddAttributePanel)
        		panel.getPanel((short) 2);
        ClassAttributePanel cap = attributePanel.getClassAttributePanel();
        Vector attrInfo = attributePanel.getAttributes();

        // With no subclasses nothing is written, so the selected file stays empty.
        if(subClasses.size()>0)
        {
            try
            {
                int osFamilyNumber = 0;
                // The command file sits next to the script with an "_sb" suffix, for example
                // /tmp/ops gives /tmp/ops_sb.
                String fileName = fileNameField.getText() + "_sb";
                String echo = "echo" + " ";
                String osType = System.getProperty("os.name");
                // Any os.name starting with "win" selects the batch form, whose first line turns
                // off command echo.
                if ((osType.toLowerCase()).startsWith("win"))
                {
                    osFamilyNumber = 1;
                    (p).println("echo off");
                }
                // parentClasses, subClasses and attrInfo are read by the same index, so each must
                // have at least as many elements as subClasses.
                for (int i = 0; i < subClasses.size(); i++)
                {
                    // The first command uses ">" to start the command file afresh and later lines
                    // use ">>" to append, for example "echo create Item MyItem >/tmp/ops_sb".
                    p.println(echo + "create " + parentClasses.elementAt(i) + " " +
                            subClasses.elementAt(i) + " " + ">" + fileName);
                    if(attrInfo!= null)
                    {
                        // Element i of attrInfo must be an AttributeInfo array for the subclass at
                        // the same index.
                        Vector strArr = cap.getStringArrayAttr((AttributeInfo[]) attrInfo.elementAt(i), (String) (subClasses.elementAt(i)), fileName);
                        if(strArr != null)
                        {
                            for (int j = 0; j < strArr.size(); j++)
                            {
                                p.println(echo + strArr.elementAt(j) + " " + ">>" + fileName);
                            }
                        }
                    }
                }
                // exit is appended last, so sb stops after it has read every create and attribute
                // command.
                p.println(echo + "exit " + ">>" + fileName);

                // Unix scripts expand $IMAN_BIN and batch files expand %IMAN_BIN%, so each branch
                // uses its own syntax and path separator.
                if (osFamilyNumber == 0)
                {
                    p.println("$IMAN_BIN/sb <" + fileName);
                }
                else
                {
                    p.println("%IMAN_BIN%\\sb <" + fileName);
                }

                (p).close();

            } catch (Exception me1)
            {
                MessageBox.post(me1);
                // Wrapping the exception tells saveOperationsToFile that a message has already
                // been shown.
                throw new IllegalStateException(me1);
            }
        }
    }

    /**
     * Overriding AbstractWizardStepPanel addNotify
     */
    public void addNotify()
    {
        super.addNotify();
        // Runs each time the panel is added to a container, so the wizard buttons are reset
        // whenever this step is shown.
        setButtons();
    }

    /**
     * Set home, back, next, finish button
     */
    private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        // This is the last step, so Next stays off and Finish is enabled.
        wizardPanel.getNextButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(true);
    }
}
