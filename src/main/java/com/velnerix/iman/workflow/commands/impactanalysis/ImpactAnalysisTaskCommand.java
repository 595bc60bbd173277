/*
 * Each constructor creates an ImpactAnalysisTaskDialog for the given target, with or without a
 * parent frame, and registers that dialog through setRunnable.
 */
package com.velnerix.iman.workflow.commands.impactanalysis;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class ImpactAnalysisTaskCommand extends AbstractAIFCommand
{
  public ImpactAnalysisTaskCommand(Frame parent,  InterfaceAIFComponent target)
  {
    setRunnable(new ImpactAnalysisTaskDialog(parent, target));
  }
  public ImpactAnalysisTaskCommand(InterfaceAIFComponent target)
  {
    setRunnable(new ImpactAnalysisTaskDialog(target));
  }

}
