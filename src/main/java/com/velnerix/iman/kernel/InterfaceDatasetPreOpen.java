package com.velnerix.iman.kernel;

/**
 * Allows an implementor to ensure that an action has occurred before a dataset is opened.
 */
public interface InterfaceDatasetPreOpen {
  /**
   * Function to start the preAction.
   * @throws Exception if the action fails.
   */
  public void startPreAction() throws Exception;
}
