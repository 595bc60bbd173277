/*
 * Collects an id for a new hierarchy entry of a caller-chosen type and passes it, with that type,
 * to an add-class command. The constructor builds the widgets once, and startDialog must run
 * before each showing: it stores the type, retitles the dialog, clears the field and shows it.
 * Assign asks the classification service for a unique id based on the context's admin class id and
 * puts it in the field. OK runs the command with the field text and the stored type, then closes.
 * Any failure in either path is reported in an error box and goes no further.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyAddClassCommand;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One instance can be shown many times, so m_type and m_addClassCommand carry state from one
 * opening to the next.
 */
class ICACreateClassDialog extends AbstractAIFDialog
{
    private JLabel                       m_infoLabel;
    private JButton                      m_okButton;
    /**
     * Set only by startDialog; it builds the registry keys and is the second option given to the
     * command, and it stays null until startDialog has run.
     */
    private String                       m_type;
    private G4MTextField                 m_newId;
    private ICAHierarchyContext          m_hierarchyContext;
    private ICAHierarchyAddClassCommand  m_addClassCommand = null;
    public ICACreateClassDialog(ICAHierarchyContext context, JFrame desktop)
    {
        super(desktop);
        m_hierarchyContext = context;
        initializeDialog();
    }

    private void initializeDialog()
    {
        // This Group title is a placeholder; startDialog replaces it with one for the requested
        // type.
        setTitle(
        m_hierarchyContext.getRegistry().getString(
        "icaAddGroupNewID.TITLE", "Add new Group"));
        m_infoLabel = new JLabel(
        m_hierarchyContext.getRegistry().getString(
        "icaAddClassNewID.PROMPT", "!!!Enter the new Group id"));
        // Whatever this field holds when OK is pressed becomes the new id, whether the user typed
        // it or Assign filled it.
        m_newId = new G4MTextField(
                    "uniqueClassId",
                    new Font("DialogInput", Font.PLAIN, getFont().getSize()),
                    32,
                    32,
                    false, true, null, false, false
        );
        m_newId.setEditable(true);
        JButton assignButton = new JButton(
                     m_hierarchyContext.getRegistry().getString(
                                                           "g4mAssign.NAME", "!!!Assign")
        );
        assignButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                         // Overwrites anything the user typed, either with the generated id or
                         // with an empty string if generation failed.
                         m_newId.setText(createUniqueId());
                    }
                }
        );
        JPanel entryPanel = new JPanel( new HorizontalLayout(8,0,0,0,0));
        entryPanel.add("left",m_newId);
        entryPanel.add("left",assignButton);
        m_okButton = new JButton(
             m_hierarchyContext.getRegistry().getString("g4mOK.NAME","!!!OK")
        );
        m_okButton.addActionListener(
            new ActionListener()
            {
                 public void actionPerformed(ActionEvent e)
                 {
                     // The dialog closes whether or not the command succeeded; a failure is shown
                     // only in the error box.
                     invokeAddClassCommand();
                     dispose();
                 }
            }
        );
        JButton cancelButton = new JButton(
                  m_hierarchyContext.getRegistry().getString(
                                          "g4mCancel.NAME","!!!Cancel")
        );
        cancelButton.addActionListener(
             new ActionListener()
             {
                 public void actionPerformed(ActionEvent e)
                 {
                      dispose();
                 }
             }
        );
        JPanel buttonPanel = new JPanel( new ButtonLayout());
        buttonPanel.add(m_okButton);
        buttonPanel.add(cancelButton);
        JPanel bottomPanel = new JPanel( new VerticalLayout(0,0,0,6,0));
        bottomPanel.add("top", buttonPanel);
        JPanel mainPanel = new JPanel( new VerticalLayout(5,8,8,8,8));
        mainPanel.add("top", m_infoLabel);
        mainPanel.add("top", entryPanel);
        mainPanel.add("top", bottomPanel);
        // Enter in the dialog activates OK, which runs the command and closes; startDialog sets
        // this again each time the dialog is opened.
        getRootPane().setDefaultButton(m_okButton);
        setContentPane(mainPanel);
    }

    public void startDialog(String type)
    {
        m_type = type;
        // The registry keys come from the type; for example, "Class" gives
        // "icaAddClassNewID.TITLE" with "Add new Class" as the fallback.
        setTitle(
               m_hierarchyContext.getRegistry().getString(
                                        "icaAdd" + m_type + "NewID.TITLE",
                                       "Add new " + m_type));
        m_infoLabel.setText(
               m_hierarchyContext.getRegistry().getString(
                                         "icaAdd" + m_type + "NewID.PROMPT",
                                         "!!!Enter the new " + m_type + " Id"));
        // Clears the id left over from the last time this reused dialog was opened.
        m_newId.setText("");
        m_newId.requestFocus();
        getRootPane().setDefaultButton(m_okButton);
        centerToScreen();
        pack();
        setResizable(false);
        // The dialog is shown only after its title, prompt and field have been reset for the new
        // type.
        show();
    }

    private void invokeAddClassCommand()
    {
        try
        {
            // The command is created on first use and then reused each time the dialog is opened
            // again.
            if(m_addClassCommand == null )
            {
                m_addClassCommand = new ICAHierarchyAddClassCommand(
                                                                 m_hierarchyContext);
            }
            // The field text goes to the command unchecked, so an empty or untrimmed id is passed
            // on as it is; options are set before every run because the command object is reused.
            m_addClassCommand.setOptions(m_newId.getText(),m_type);
            m_addClassCommand.executeModal();
        }
        catch(Exception e)
        {
            // Any Exception from creating, configuring or running the command ends here and is not
            // rethrown, so the OK handler still reaches dispose.
            MessageBox.post(
                e.toString(),
                e,
                m_hierarchyContext.getRegistry().getString("g4mError.NAME","!!!Error"),
                MessageBox.ERROR
            );
        }
    }

    private String createUniqueId()
    {
        // On failure this stays empty after the error box, so Assign clears the id field.
        String taskId = "";
        try
        {
           // The new id is derived from the id of the admin class the context currently holds,
           // looked up at the moment Assign is pressed.
           taskId =
           m_hierarchyContext.getClassificationService().createUniqueClassId(
               m_hierarchyContext.getICSAdminClass().getClassId()
           );
        }
        catch(IMANException e)
        {
             MessageBox.post(
                 e.toString(),
                 e,
                 m_hierarchyContext.getRegistry().getString("g4mError.NAME","!!!Error"),
                 MessageBox.ERROR
            );
        }
        return taskId;
    }
}
