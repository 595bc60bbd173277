/*
 * Holds an array of XMLParameterContainer with a size and an offset, set and read through plain
 * accessors that neither check the values nor copy the array.
 */
package com.velnerix.iman.commands.newproxylink;

public class ArrayOfXMLParameterContainer
{
  XMLParameterContainer[] __ptr;
  int __size;
  int __offset; 

  public int getSize()
  {
    return __size;
  }
  
  public int getOffset()
  {
    return __offset;
  }
  
  public XMLParameterContainer[] getPtr()
  {
    return __ptr;
  }
  
  public void setSize(int val)
  {
    __size = val;
  }
  
  public void setOffset(int val)
  {
    __offset = val;
  }
  
  public void setPtr(XMLParameterContainer[] val)
  {
    __ptr = val;
  }
}
