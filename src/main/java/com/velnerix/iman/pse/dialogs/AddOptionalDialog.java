/*
 * Builds a modal dialog that adds an item revision, chosen in an item panel, to a target BOM line
 * as an optional item. The panel reports its selection through validCallback and invalidCallback,
 * which turn OK and Apply on or off. OK and Apply each queue a session operation that sets the
 * shared isOK flag and calls doAdd. doAdd queues a second operation that does the add and reads
 * isOK to either close the dialog or keep it open for another add. Clear queues a reset of the
 * panel, and Cancel disposes the dialog at once.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that adds the selected item revision to the target BOM line as an optional item.
 */
public class AddOptionalDialog extends AbstractAIFDialog implements InterfacePSEValid {
  /**
   * Taken from the target in createDialog; every button's work runs as an operation queued on this
   * session.
   */
  private IMANSession session = null;
  private IMANComponentBOMLine target;
  private JButton okButton, applyButton, clearButton, cancelButton;
  /**
   * Written by the OK and Apply operations just before doAdd, and read inside doAdd's queued
   * operation: true closes the dialog, false keeps it open.
   */
  private boolean isOK = true;
  /**
   * Registered with this dialog as its callback, so its selection state drives the OK and Apply
   * buttons.
   */
  private PSEItemPanel addPanel;
  private Registry reg;

  /**
   * Modal dialog owned by the application desktop; target must be non-null because createDialog
   * reads its session.
   */
  public AddOptionalDialog(IMANComponentBOMLine target,
                    AbstractAIFUIApplication application) {
    super(application.getDesktop(), true);
    this.target = target;
    createDialog();
  }
  
  /**
   * The dialog is modal, so this blocks until it is closed.
   */
  public void run() {
    setVisible(true);
  }

  private void createDialog() {
    reg = Registry.getRegistry(this);
    setTitle(reg.getString("addOptional.Title"));
    getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));
    session = target.getIMANSession();
    addPanel = new PSEItemPanel(session, reg.getString("add.toAdd"));
    addPanel.setCallback(this);
    
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    
    applyButton = new JButton(reg.getString("apply"));
    clearButton = new JButton(reg.getString("clear"));
    okButton = new JButton(reg.getString("ok"));
    // Stays off until the panel calls validCallback with a usable revision.
    okButton.setEnabled(false);
    cancelButton = new JButton(reg.getString("cancel"));
    
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Buttons are turned off before queueing so further clicks can't queue another add while
        // one is pending; doAdd's finally turns them back on.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);      
        // OK sets isOK so doAdd closes the dialog. Apply clears it so the dialog stays open for
        // another add.
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            isOK = true;
            doAdd();
          }
        });
      }
    });
    buttonPanel.add("horizonal.left", okButton);
    
    applyButton.setEnabled(false);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);      
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            isOK = false;
            doAdd();
          }
        });
      }
    });
    buttonPanel.add("horizonal.left", applyButton);
  
    clearButton.setEnabled(true);
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        // The reset runs as a queued operation, after any add already waiting on the session.
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            doClear();
          }
        });
      }
    });
  
    buttonPanel.add("horizonal.left", clearButton);
    
    // Cancel closes the dialog directly, without queueing an operation.
    cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    
    buttonPanel.add("horizonal.right", cancelButton);
    
    getContentPane().add("top.bind.left.center", 
        new JLabel(reg.getString("addOptional.addTo")));
    
    getContentPane().add("top.bind.center.center", addPanel);
    getContentPane().add("bottom.bind.center.center", buttonPanel);
    getContentPane().add("bottom.bind.center.center", new Separator());
    // Centering is based on the packed size. The later setSize forces 500x250 without centering
    // again.
    pack();
    validate();
    centerToScreen(1.25d, 1.0d);
   
    setSize(new Dimension(500,250));
    setModal(true);
  }

  private void doAdd() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    cancelButton.setEnabled(false);
    // The add runs in its own queued operation, so it starts only after the button's operation
    // that set isOK has finished.
    target.getIMANSession().queueOperation(new AbstractAIFOperation() {
      public void executeOperation() {
        try {
          IMANComponentItemRevision itemRev = addPanel.getItemRev();
          // With no revision selected nothing is added, but the finally block still turns OK,
          // Apply and Cancel back on.
          if (itemRev == null) {
            return;
          } else {
            // Adding the target's own revision is refused. isOK is forced true, so the dialog
            // closes after the warning.
            if (itemRev == target.getItemRevision()) {
                Toolkit.getDefaultToolkit().beep();
                MessageBox.post(reg.getString("add.cyclic.MSG"),reg.getString("add.cyclic.TITLE"), MessageBox.WARNING);
                isOK = true;
            } else {
              target.addOptionalItem(null, itemRev, null);
            }
            if (isOK) {
              disposeDialog();
            } else {
              // Apply path: OK and Apply are turned on again and Apply becomes the default button
              // for the next add.
              validCallback();
            }
          }
        } catch (Exception e) {
            // A failed add shows the exception and leaves the dialog open with the current
            // selection.
            MessageBox.post(e);
        } finally {
          // Runs on every path, including the early return and after disposeDialog.
          okButton.setEnabled(true);
          applyButton.setEnabled(true);
          cancelButton.setEnabled(true);
        }
      }
    });
  }

  /**
   * There are no occurrence fields here, so only the item selection is reset. OK and Apply wait
   * for validCallback.
   */
  private void doClear() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    clearButton.setEnabled(true);
    cancelButton.setEnabled(true);
    addPanel.clear();
  }

  /**
   * Called by the item panel once a usable revision is chosen. Enter then triggers Apply.
   */
  public void validCallback() {
    okButton.setEnabled(true);
    applyButton.setEnabled(true);
    getRootPane().setDefaultButton(applyButton);
    applyButton.requestFocus();
  }

  /**
   * Called when the panel has no usable revision; Clear and Cancel stay as they are, and Enter now
   * triggers Cancel.
   */
  public void invalidCallback() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    getRootPane().setDefaultButton(cancelButton);
  }
}
