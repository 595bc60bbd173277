/*
 * Drives a three-step column wizard: the home step picks a category, the type step picks a
 * concrete type, and the property step picks the columns. next and back route between steps by the
 * category the home step reports, skipping the type step for Others, Folder and a preset type
 * name. finish sends the property step's columns to the owning dialog's fireChange and returns to
 * the home step, while close disposes the dialog.
 */
package com.velnerix.iman.common.selectcolumnwizard;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class SelectColumnWizardPanel extends AbstractWizardPanel
{
  protected Frame parentFrame;
  protected IMANSession session;
  protected String typeName;
  protected SelectColumnWizardDialog wizardDlg;
  protected SelectColumnWizardHomePanel homePanel;
  protected SelectColumnWizardTypePanel typePanel;
  protected SelectColumnWizardPropertyPanel propertyPanel;
  /**
   * These step indexes match the order in which loadPanels adds the panels.
   */
  public static final short SELECT_COLUMN_WIZARD_HOME_PANEL = 0;
  public static final short SELECT_COLUMN_WIZARD_TYPE_PANEL = 1;
  public static final short SELECT_COLUMN_WIZARD_PROPERTY_PANEL = 2;

  public SelectColumnWizardPanel(Frame parentFrame, SelectColumnWizardDialog wizardDlg, String typeName)
  {
    super(Boolean.TRUE);

    this.parentFrame = parentFrame;
    this.session = wizardDlg.getSession();
    this.typeName = typeName;
    this.wizardDlg = wizardDlg;
    // The step panels are used here but are created only in loadPanels, so this depends on the
    // superclass constructor calling it. Because these fields have no initializers, values set
    // during super() are kept.
    this.homePanel.setTypeName(this.typeName);
    this.typePanel.setSession(this.session);
    this.typePanel.setParentFrame(this.parentFrame);
    this.propertyPanel.setSession(this.session);
    this.propertyPanel.setParentFrame(this.parentFrame);
  }

  public void loadPanels() {
    if (this.stepPanels == null) {
      this.stepPanels = new Vector();
    }
    this.homePanel = new SelectColumnWizardHomePanel(this);
    this.stepPanels.addElement(this.homePanel);
    this.typePanel = new SelectColumnWizardTypePanel(this);
    this.stepPanels.addElement(this.typePanel);
    this.propertyPanel = new SelectColumnWizardPropertyPanel(this);
    this.stepPanels.addElement(this.propertyPanel);
  }

  public void next()
  {
    int i = 0;
    if (this.step == 0)
    {
      // Categories are compared ignoring case, so a preset type name such as "item" is routed the
      // same way as Item.
      String category = this.homePanel.getSelectedCategory();

      // these categories need a concrete type chosen on the type panel first
      if ((category.equalsIgnoreCase("Item")) || (category.equalsIgnoreCase("ItemRevision")) || (category.equalsIgnoreCase("Form")) || (category.equalsIgnoreCase("Dataset")))
      {
        i = 1;
        this.typePanel.setCategory(category);
      } else if (category.equalsIgnoreCase("Others")) {
        i = 2;
        this.propertyPanel.setType(null, category);
      } else {
        // Any other category, such as Folder or a preset type name, is looked up as a type by
        // name. On failure the error is posted and the property step gets a null type.
        IMANComponentType type = null;
        try {
          type = this.session.getTypeComponent(category);
        }
        catch (IMANException e) {
          MessageBox.post(this.parentFrame, e);
          e.printStackTrace();
        }
        i = 2;
        this.propertyPanel.setType(type, category);
      }

    }
    else if (this.step == 1) {
      i = 2;
      IMANComponent selectedType = this.typePanel.getSelectedType();
      String category = this.homePanel.getSelectedCategory();
      this.propertyPanel.setType(selectedType, category);
    } else {
      // Any later step advances and wraps around. From step 2, i becomes 3, which equals the three
      // panels, so the wizard returns to home.
      i = this.step + 1;
      if (i >= this.stepPanels.size()) {
        i = 0;
      }
    }

    setPanel(i);
  }

  public void back()
  {
    int i = 0;
    if (this.step == 1) {
      i = 0;
    } else if (this.step == 2) {
      String category = this.homePanel.getSelectedCategory();
      // Mirrors next(): categories that skipped the type step go straight back to home, and the
      // others return to the type step with its label reset.
      if ((!category.equalsIgnoreCase("Item")) && (!category.equalsIgnoreCase("ItemRevision")) && (!category.equalsIgnoreCase("Form")) && (!category.equalsIgnoreCase("Dataset"))) {
        i = 0;
      } else {
        i = 1;
        this.typePanel.setLabel(category);
      }
    } else {
      // There is no step before home, so nothing changes.
      return;
    }
    setPanel(i);
  }

  public void finish()
  {
    String[] insertColumns = this.propertyPanel.getInsertColumns();
    this.wizardDlg.fireChange(insertColumns);
    // Returning to home keeps the dialog open for another selection; only close disposes it.
    setPanel(0);
  }

  public void close() {
    if (this.wizardDlg != null)
      this.wizardDlg.disposeDialog();
  }

  public Frame getParentFrame()
  {
    return this.parentFrame;
  }

  protected JPanel getPanel(short index) {
    return (JPanel)this.stepPanels.elementAt(index);
  }
}
