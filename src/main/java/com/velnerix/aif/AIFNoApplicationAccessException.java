/*
 * Checked exception for a failed application access, message optional.
 */
package com.velnerix.aif;

public class AIFNoApplicationAccessException extends Exception
{

  public AIFNoApplicationAccessException(String message)
  {
    super(message);
  }

  public AIFNoApplicationAccessException()
  {

  }

}
