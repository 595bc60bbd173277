package com.velnerix.aif;

public class AIFNoApplicationAccessException extends Exception
{

  public AIFNoApplicationAccessException(String s)
  {
    super(s);
  }

  public AIFNoApplicationAccessException()
  {

  }

}
