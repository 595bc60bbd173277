/*
 * Builds a non-modal window that hosts an ImpactAnalysisTaskPanel for a workflow task. Both
 * constructors keep the target only when it is an IMANComponentTask, then call initDialog.
 * initDialog reads the title from the registry, adds the panel and sizes the window. If setup
 * throws, an error box appears instead and parentPanel stays null, so run later does nothing.
 */
package com.velnerix.iman.workflow.commands.impactanalysis;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Frame;

public class ImpactAnalysisTaskDialog extends AbstractAIFDialog
{
  private IMANComponentTask task;
  private Registry registry;
  protected Frame parent;
  private ImpactAnalysisTaskPanel parentPanel;
  private AIFDesktop desktop = null;

  public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";

  public ImpactAnalysisTaskDialog(Frame parent,  InterfaceAIFComponent target)
  {
    super(parent, false);
    this.parent = parent;
    if (target instanceof IMANComponentTask)
      this.task = (IMANComponentTask)target;
    // desktop is set only when the parent frame is an AIFDesktop; otherwise the panel receives
    // null.
    if (parent instanceof AIFDesktop)
      desktop = (AIFDesktop)parent;
    initDialog();
  }

  public ImpactAnalysisTaskDialog(InterfaceAIFComponent target)
  {
    // With no parent frame, parent and desktop stay null, so any setup error shows a parentless,
    // non-modal message box.
    super(false);
    if (target instanceof IMANComponentTask)
      this.task = (IMANComponentTask)target;
    initDialog();
  }

  private void initDialog()
  {
    try
    {
      registry = Registry.getRegistry(this);
      setTitle(registry.getString(COMMAND_TITLE_REG_KEY));
      parentPanel = new ImpactAnalysisTaskPanel(desktop, this, task);
      this.getContentPane().add(parentPanel);
    }
    catch (Exception e)
    {
      MessageBox msgBox = null;
      if (this.parent != null)
      {
        msgBox = new MessageBox(this.parent, e);
        msgBox.setModal(true);
      }
      else
      {
        msgBox = new MessageBox(e);
      }
      msgBox.setVisible(true);
      return;
    }

    centerToScreen(1.5D, 1.0D);

    setSize(new Dimension(700, 500));
  }

  public void run()
  {
    if (parentPanel == null)
      return;
    setVisible(true);
    parentPanel.setFocus();
  }

  public AIFDesktop getDesktop()
  {
	return desktop;
  }
}
