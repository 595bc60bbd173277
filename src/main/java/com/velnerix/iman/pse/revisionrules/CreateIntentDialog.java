/*
 * Shows a modal dialog with a name field and a description field, and on OK creates a revision
 * rule intent through the session's RevisionRule type component. The OK button stays disabled
 * until the name field holds text. Pressing OK builds a CreateIntentOp, registers the dialog as
 * its listener and queues it on the session. endOperation then reads the operation's success flag
 * and either closes the dialog or turns the buttons back on for another try. The created intent is
 * left in newIntent for the caller to read.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*******************************************************************************
* CreateIntentDialog creates a dialog that allows you to name and describe
* a new revision rule intent.
*******************************************************************************/
public class CreateIntentDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
  //
  // Data field defintions for CreateIntentDialog class...
  //
  private JButton okButt;
  private JButton cancelButt;
  private JTextField nameField;
  private JTextField descField;
  private IMANSession session = null;
  private Registry registry = null;
  private CreateIntentOp createOp = null;
  private Frame frame;
  /**
   * CreateIntentOp writes this outer field. It stays null if creation failed or the user
   * cancelled, so callers must check it before use.
   */
  public IMANComponent newIntent = null;

  //==========================================================================
  /**
  * Constructor.
  *
  */
  public CreateIntentDialog(IMANSession session, Frame frame)
  {
     super(frame, true);
     this.session = session;
     this.frame = frame;
     registry = Registry.getRegistry(this);
     createDialog();
  }

  //==========================================================================
  /**
  * Method to create the UI dialog.
  *
  */
  private void createDialog()
  {
     getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));
     setTitle(registry.getString("createIntentTitle"));

     // Button panel
     JPanel topPanel = new JPanel(new ButtonLayout());
     okButt = new JButton(registry.getString("OK"));
     // OK starts disabled because the name begins empty; the key listener below is what turns it
     // on.
     okButt.setEnabled(false);
     okButt.setDefaultCapable(true);
     okButt.addActionListener(new ActionListener()
     {
        public void actionPerformed(ActionEvent evt)
        {
           okPressed();
        }
     });
     cancelButt = new JButton(registry.getString("cancel"));
     cancelButt.addActionListener(new IC_DisposeActionListener());
     topPanel.add("horizontal.left", okButt);
     topPanel.add("horizontal.right", cancelButt);
     getContentPane().add("bottom", topPanel);
     getContentPane().add("bottom", new Separator());

     // Create Middle panel controls
     JPanel middlePanel = new JPanel();
     middlePanel.setLayout(new PropertyLayout(5, 5, 5, 5, 5, 5));
     middlePanel.add("1.1.left", new JLabel(registry.getString("name")));
     nameField = new PSETextField(20, 240);
     nameField.addKeyListener(new KeyAdapter()
     {
        public void keyReleased(KeyEvent e)
        {
           JTextField field = (JTextField)e.getSource();
           // This runs on each key release, so deleting every character turns OK off again.
           if (field.getText().length() > 0)
              okButt.setEnabled(true);
           else
              okButt.setEnabled(false);
        }
     });
     nameField.setEnabled(true);
     middlePanel.add("1.2.left", nameField);
     middlePanel.add("2.1.left", new JLabel(registry.getString("desc")));
     descField = new PSETextField(25, 240);
     descField.setEnabled(true);
     middlePanel.add("2.2.left", descField);
     getContentPane().add("bottom", middlePanel);
  }

  //==========================================================================
  /**
  * Queues the intent creation operation on okButton press.
  */
  private void okPressed()
  {
     // The name and description are read once here, and later edits to the fields do not reach the
     // queued operation.
     createOp = new CreateIntentOp(session, nameField.getText(), descField.getText());
     createOp.addOperationListener(this);
     // Both buttons are disabled while the operation is pending so it cannot be queued twice or
     // the dialog dismissed mid-run; endOperation turns them back on after a failure.
     okButt.setEnabled(false);
     cancelButt.setEnabled(false);
     session.queueOperation(createOp);
  }

  //==========================================================================
  /**
  * Called when the operation starts; nothing to do here.
  */
  public void startOperation(String name)
  {
  }

  //==========================================================================
  /**
  * Finalizes the operation for this dialog.
  */
  public void endOperation()
  {
     // success is set only after createIntent returns, so an IMANException leaves it false and the
     // user can retry in the same dialog.
     if (createOp.success)
        disposeDialog();
     else
     {
        okButt.setEnabled(true);
        cancelButt.setEnabled(true);
     }
  }

  //==========================================================================
  /**
  * Class CreateIntentDialog.CreateIntentOp creates a new
  * revision rule intent.
  */
  private class CreateIntentOp extends AbstractAIFOperation
  {
     public boolean success = false;
     private String name;
     private String desc;
     private IMANSession session;

     public CreateIntentOp(IMANSession session, String name, String desc)
     {
        this.name = name;
        this.desc = desc;
        this.session = session;
     }

     public void executeOperation() throws Exception
     {
        try
        {
           // The cast requires the session to return the RevisionRule type as an
           // IMANComponentRevisionRuleType.
           IMANComponentRevisionRuleType ruleTypeComponent = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
           newIntent = ruleTypeComponent.createIntent(name, desc);
           success = true;
        }
        catch(IMANException e)
        {
           // The error is shown and swallowed here, so the operation ends normally and the
           // listener decides by the success flag alone. Exceptions other than IMANException still
           // propagate.
           MessageBox.post(frame, e);
        }
     }
  }
}
