package com.velnerix.iman.kernel;

/**
 * This is the superinterface for all forms of dataset actions.
 */
public interface InterfaceDatasetAction extends InterfaceKernelAction {
  public int preProcess(IMANComponentDataset dataset, AEShell shell, int theTransaction) ;
  /**
   * Unlike preProcess, this reports its result as a boolean rather than an int.
   */
  public boolean postProcess(IMANComponentDataset dataset, String statusMeaningStr, int action);
}
