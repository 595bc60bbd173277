/*
 * Drives a five-step form type wizard. It builds the step panels in a fixed order, passes the
 * session and dialog into some of them, and picks which step to show when Next, Back or Finish is
 * pressed. The current index is the inherited step field, and each move ends in setPanel with an
 * index equal to a panel's position in stepPanels. Next checks the home, class attribute and
 * register steps and stays put when a check fails. Back follows the same branches in reverse, and
 * Finish checks the current step and then jumps to the last panel.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class FormTypeWizardPanel extends AbstractWizardPanel
{
  private Frame parentFrame;
  private IMANSession session;
  private FormTypeWizardDialog wizardDlg;

  /**
   * Created by loadPanels; next, back and finish read the home, class attribute, branch and
   * register panels to choose the following step.
   */
  private FormTypeWizardHomePanel homePanel;
  private FormTypeWizardClassAttributePanel defineClassPanel;
  private FormTypeWizardBranchPanel branchPanel;
  private FormTypeWizardRegisterPanel registerPanel;
  private FormTypeWizardFinalPanel finalPanel;

  /**
   * Step indices that must equal each panel's position in stepPanels as added by loadPanels;
   * changing the order on one side only sends navigation to the wrong panel.
   */
  public static final short FORMTYPE_WIZARD_HOME_PANEL = 0;
  public static final short FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL = 1;
  public static final short FORMTYPE_WIZARD_BRANCH_PANEL = 2;
  public static final short FORMTYPE_WIZARD_REGISTER_PANEL = 3;
  public static final short FORMTYPE_WIZARD_FINAL_PANEL = 4;

  /*
   * Constructor for FormTypeWizardPanel.
   */
  public FormTypeWizardPanel(Frame parent, IMANSession session, FormTypeWizardDialog wizardDlg, TypesApplicationPanel typesPanel)
  {
    super(Boolean.TRUE);
    parentFrame = parent;
    this.session = session;
    this.wizardDlg = wizardDlg;

    // These calls dereference the step panels, so loadPanels must already have filled the fields
    // before this line runs, or a NullPointerException is thrown. Only the home, class attribute
    // and final panels receive the session here.
    homePanel.setIMANSession(this.session);
    defineClassPanel.setAttributePanel(this.session, parentFrame);
    finalPanel.setIMANSession(this.session);
    finalPanel.setWizardDialog(wizardDlg);
    finalPanel.setTypesApplicationPanel(typesPanel);
  }

  /*
   * Loads panels
   */
  public void loadPanels()
  {
    // An existing vector is reused rather than replaced, so the five panels are appended after
    // whatever it already holds.
    if (stepPanels == null)
    {
      stepPanels = new Vector();
    }

    homePanel = new FormTypeWizardHomePanel(this);
    stepPanels.addElement(homePanel);

    defineClassPanel = new FormTypeWizardClassAttributePanel(this);
    stepPanels.addElement(defineClassPanel);

    branchPanel = new FormTypeWizardBranchPanel(this);
    stepPanels.addElement(branchPanel);

    registerPanel = new FormTypeWizardRegisterPanel(this);
    stepPanels.addElement(registerPanel);

    finalPanel = new FormTypeWizardFinalPanel(this);
    stepPanels.addElement(finalPanel);
  }

  /*
   * Button functionality
   */
  public void next()
  {
    short newstep = (short) 0;

    // Each branch picks a target index. A failed check picks the current step, so setPanel gets
    // the same index and the user stays on that page.
    if (step == FORMTYPE_WIZARD_HOME_PANEL)
    {
      if (!homePanel.checkNames())
      {
        newstep = FORMTYPE_WIZARD_HOME_PANEL;
      }
      else if (homePanel.classNameDefined())
      {
        newstep = FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_BRANCH_PANEL;
      }
    }
    else if (step == FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL)
    {
      if (!defineClassPanel.validateTable(true))
      {
        newstep = FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_BRANCH_PANEL;
      }
    }
    else if (step == FORMTYPE_WIZARD_BRANCH_PANEL)
    {
      // The register choice on the branch page decides between visiting the register page (3) and
      // skipping to the final page (4).
      if (branchPanel.isRegisterSelected())
      {
        newstep = FORMTYPE_WIZARD_REGISTER_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_FINAL_PANEL;
      }
    }
    else if (step == FORMTYPE_WIZARD_REGISTER_PANEL)
    {
      if (!registerPanel.validateFile())
      {
        newstep = FORMTYPE_WIZARD_REGISTER_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_FINAL_PANEL;
      }
    }
    else
    {
      // Only the final panel reaches here: from step 4, 4 + 1 = 5 is not below stepPanels.size()
      // of 5, so the index wraps to 0 and the wizard returns to the home page.
      newstep = (short) (step + 1);
      if (newstep >= stepPanels.size())
      {
        newstep = (short) 0;
      }
    }

    setPanel(newstep);
  }

  public void back()
  {
    short newstep = (short) 0;

    // Repeats next's classNameDefined and isRegisterSelected tests so Back revisits the attribute
    // or register page only if Next passed through it.
    if (step == FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL)
    {
      newstep = FORMTYPE_WIZARD_HOME_PANEL;
    }
    else if (step == FORMTYPE_WIZARD_BRANCH_PANEL)
    {
      if (homePanel.classNameDefined())
      {
        newstep = FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_HOME_PANEL;
      }
    }
    else if (step == FORMTYPE_WIZARD_REGISTER_PANEL)
    {
      newstep = FORMTYPE_WIZARD_BRANCH_PANEL;
    }
    else if (step == FORMTYPE_WIZARD_FINAL_PANEL)
    {
      if (branchPanel.isRegisterSelected())
      {
        newstep = FORMTYPE_WIZARD_REGISTER_PANEL;
      }
      else
      {
        newstep = FORMTYPE_WIZARD_BRANCH_PANEL;
      }
    }
    else
    {
      // On the home page there is no earlier step, so setPanel is not called.
      return;
    }

    setPanel(newstep);
  }

  public void finish()
  {
    // Only the home, class attribute and register steps are checked; a failed check returns
    // without changing the page.
    if (step == FORMTYPE_WIZARD_HOME_PANEL)
    {
      if (!homePanel.checkNames())
      {
        return;
      }
    }
    else if (step == FORMTYPE_WIZARD_CLASSATTRIBUTE_PANEL)
    {
      if (!defineClassPanel.validateTable(true))
      {
        return;
      }
    }
    else if (step == FORMTYPE_WIZARD_REGISTER_PANEL)
    {
      if (!registerPanel.validateFile())
      {
        return;
      }
    }

    // Jumps straight to the last panel, index 5 - 1 = 4, the final page, passing over any steps in
    // between, including the register page.
    short newstep = (short) (stepPanels.size() - 1);
    setPanel(newstep);
  }

  public void close()
  {
    // With no dialog set, close does nothing.
    if (wizardDlg != null)
    {
      wizardDlg.disposeDialog();
    }
  }

  public Frame getParentFrame()
  {
    return parentFrame;
  }

  protected JPanel getPanel(short index)
  {
    // index must lie within 0 to stepPanels.size() - 1, or elementAt throws
    // ArrayIndexOutOfBoundsException.
    return (JPanel) stepPanels.elementAt(index);
  }
}
