/*
 * Builds a modal dialog that lets the user pick columns to show and reports each pick as a
 * "ColumnShownSelectionChanged" property change carrying the column names. When showOthers is
 * false and a non-empty type name is given, it shows only a property panel for that type, with OK,
 * Apply and Cancel buttons. Otherwise it hosts the full wizard panel, which reads the session
 * through getSession and reports through fireChange.
 */
package com.velnerix.iman.common.selectcolumnwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SelectColumnWizardDialog extends AbstractAIFDialog
{
  protected Frame parentFrame = null;
  protected IMANSession session;
  protected String typeName = null;
  /**
   * Defaults to true, so the first two constructors always lead to the full wizard.
   */
  protected boolean showOthers = true;

  public SelectColumnWizardDialog(Frame parentFrame, IMANSession session)
  {
    super(parentFrame, true);
    this.parentFrame = parentFrame;
    this.session = session;
    initializePanel();
  }

  public SelectColumnWizardDialog(Frame parentFrame, IMANSession session, String typeName)
  {
    super(parentFrame, true);
    this.parentFrame = parentFrame;
    this.session = session;
    this.typeName = typeName;
    initializePanel();
  }

  /**
   * b is unboxed, so it must not be null.
   */
  public SelectColumnWizardDialog(Frame parentFrame, IMANSession session, String typeName, Boolean b)
  {
    super(parentFrame, true);
    this.parentFrame = parentFrame;
    this.session = session;
    this.typeName = typeName;
    this.showOthers = b.booleanValue();
    initializePanel();
  }

  public void initializePanel() {
    Registry registry = Registry.getRegistry(this);
    setTitle(registry.getString("selectColumnWizardDialog.TITLE"));
    JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    getContentPane().setLayout(new VerticalLayout());
    getContentPane().add("unbound", mainPanel);
    if ((!this.showOthers) && (this.typeName != null) && (this.typeName.length() != 0)) {
      // a fixed type without the other categories: show only the property panel
      SelectColumnWizardPropertyPanel propertyPanel = new SelectColumnWizardPropertyPanel(null);
      propertyPanel.setSession(this.session);
      propertyPanel.setParentFrame(this.parentFrame);
      propertyPanel.setHeaderLabel("");
      IMANComponentType type = null;
      // A failed lookup is shown to the user and leaves type null; the panel is still given that
      // null type together with the name.
      try {
        type = this.session.getTypeComponent(this.typeName);
      } catch (IMANException e) {
        MessageBox.post(this.parentFrame, e);
        e.printStackTrace();
      }
      propertyPanel.setType(type, this.typeName);
      JButton okButton = new JButton(registry.getString("ok"));
      JButton applyButton = new JButton(registry.getString("apply"));
      JButton cancelButton = new JButton(registry.getString("cancel"));
      JPanel buttonPanel = new JPanel(new ButtonLayout());
      buttonPanel.add(okButton);
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      mainPanel.add("unbound.bind", propertyPanel);
      mainPanel.add("bottom.bind.center.center", buttonPanel);
      mainPanel.add("bottom.bind", new Separator());
      // OK reports the selected columns and closes. Apply reports them and clears the selection
      // but keeps the dialog open. Cancel closes without reporting anything.
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          String[] insertColumns = propertyPanel.getInsertColumns();
          fireChange(insertColumns);
          disposeDialog();
        }
      });
      applyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          String[] insertColumns = propertyPanel.getInsertColumns();
          fireChange(insertColumns);
          propertyPanel.clearSelectedList();
        }
      });
      cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    } else {
      mainPanel.add("unbound.bind", new SelectColumnWizardPanel(this.parentFrame, this, this.typeName));
    }

    pack();
    centerToScreen(1.7D, 1.0D, 0.6D, 0.4D);
  }

  public IMANSession getSession()
  {
    return this.session;
  }

  /**
   * Because the old value is null, the change is never dropped as equal, so registered listeners
   * get an event on each call, even when the same columns are sent twice.
   */
  public void fireChange(String[] columns) {
    firePropertyChange("ColumnShownSelectionChanged", null, columns);
  }
}
