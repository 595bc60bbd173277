/*
 * Wraps a ConditionQueryPanel in a dialog with a single close button and shows it straight from
 * the constructor. Layout, the title from the registry, sizing, centring and display all run in
 * initDialog, so a caller gets a dialog that is already visible. The close button calls the
 * panel's close before disposing the dialog.
 */
package com.velnerix.iman.workflow.common.condition;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The class <code>ConditionQueryDialog</code> is used for
 * displaying the query.
 */
public class ConditionQueryDialog extends AbstractAIFDialog {

  private Registry registry = Registry.getRegistry(this);

  private ConditionQueryPanel conditionPanel;
  private static final String CLOSE_BUTTON_REG_KEY = "closeButton.TEXT";

  public ConditionQueryDialog(ConditionQueryPanel panel) {
    super(panel.getDesktop(), false);

    this.conditionPanel = panel;

    initDialog();
  }

  public ConditionQueryPanel getConditionPanel()
  {
    return conditionPanel;
  }

  private void initDialog() {
    Container cPane = this.getContentPane();
    cPane.setLayout(new BorderLayout());
    cPane.add(conditionPanel, BorderLayout.CENTER);
    
    JPanel buttonPanel = addButtons();
    cPane.add(buttonPanel, BorderLayout.SOUTH);
    this.setTitle(registry.getString("conditionDialogTitle.TEXT"));
    // pack must come before center so the dialog's final size is known when it is centred on the
    // screen.
    this.pack();
    center();
    this.validate();

    this.setVisible(true);
  }

  private JPanel addButtons() {

    JButton close = new JButton(registry.getString(CLOSE_BUTTON_REG_KEY));
    close.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        // Acts only when the left button is released while the pointer is still over the button,
        // so a press dragged off the button does nothing.
        if (!SwingUtilities.isLeftMouseButton(e) || !e.getComponent().contains(e.getPoint())) {
          return;
        }
        conditionPanel.close();
        ConditionQueryDialog.this.dispose();
      }
    });
    
    JPanel panel = new JPanel(new ButtonLayout());
    panel.add(close);
    // The empty border adds 5 pixels below the button row only.
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    
    return( panel );
  }

  private void center() {
    UIUtilities.centerToScreen(this);
  }
}
