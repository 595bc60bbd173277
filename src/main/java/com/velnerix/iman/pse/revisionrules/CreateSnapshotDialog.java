/*
 * Shows a modal dialog that asks for a snapshot name and description, then creates a snapshot of
 * the given BOM window with them. The constructor takes the tree table from the application's BOM
 * panel, so that an ExpandBelowOperation rooted at the table's root node can be built. Pressing OK
 * builds that operation and then calls endOperation directly between two status messages.
 * endOperation creates the snapshot unless the expand operation reports an abort request. OK stays
 * disabled until the name field has text.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.iman.pse.operations.ExpandBelowOperation;
import com.velnerix.iman.pse.treetable.TreeTableNode;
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
* CreateSnapshotDialog lets you name and describe a snapshot of a BOM window.
*******************************************************************************/
public class CreateSnapshotDialog extends AbstractAIFDialog
                                  implements InterfaceAIFOperationListener
{
   private IMANComponentBOMWindow bomWindow = null;
   private JButton okButt;
   private JButton cancelButt;
   private JTextField nameField;
   private JTextField descField;

   private PSEApplication pseApp = null;
   private AbstractAIFSession session = null;
   private Registry registry = null;

   private BOMTreeTable table = null;
   private ExpandBelowOperation expandOp = null;

   //==========================================================================
   /**
   * Constructor.
   *
   */
   public CreateSnapshotDialog(AbstractAIFApplication app,
                               Frame frame,
                               IMANComponentBOMWindow bomWindow)
   {
      super(frame, true);

      this.bomWindow = bomWindow;
      // The cast requires the application to be a PSEApplication; any other type throws
      // ClassCastException here.
      pseApp = (PSEApplication)app;
      session = pseApp.getSession();
      registry = Registry.getRegistry(this);

      // The table is captured once here, and expand reads its root node later, when OK is pressed.
      table = pseApp.getBOMPanel().getTreeTable();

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
      setTitle(registry.getString("createSnapshotTitle"));

      // Button panel
      JPanel topPanel = new JPanel(new ButtonLayout());
      okButt = new JButton(registry.getString("OK"));
      okButt.setEnabled(false);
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
      nameField = new PSETextField(20, 32);
      nameField.addKeyListener(new KeyAdapter()
      {
         public void keyReleased(KeyEvent e)
         {
            JTextField field = (JTextField)e.getSource();
            // This is checked on every key release, so clearing the field turns OK off again.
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
   * Creates the snapshot on okButton press.
   */
   private void okPressed()
   {
      // expand must come first, because endOperation reads expandOp, which stays null until expand
      // sets it.
      expand();

      session.setStatus("Creating Snapshot...");

      // This is a direct call, so the snapshot is created synchronously between the two status
      // messages.
      endOperation();

      session.setStatus("Ready");

      // The dialog closes even when snapshot creation failed, since endOperation has already shown
      // the error.
      disposeDialog();
   }

   public void expand()
   {
      // The operation starts at the model's root, so it covers the whole tree below it.
      expandOp = new ExpandBelowOperation(table,
         (TreeTableNode)table.getTreeTableModel().getRoot());
      expandOp.addOperationListener(this);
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
      // No snapshot is created when an abort has been requested on the expand operation.
      if(!expandOp.isAbortRequested())
      {
         try
         {
            // With no BOM window nothing is created, and the dialog still closes without a
            // message.
            if (bomWindow != null)
               bomWindow.createSnapshot( nameField.getText(), descField.getText() );
         }
         catch(Exception e)
         {
            // Any exception, not only IMANException, is shown in a message box and not rethrown.
            MessageBox.post(e);
         }
      }
   }
}
