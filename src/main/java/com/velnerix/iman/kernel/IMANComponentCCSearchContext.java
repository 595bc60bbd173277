package com.velnerix.iman.kernel;

import com.velnerix.iman.common.IMANTypeRenderer;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Run-time wrapper around at most one content component, plus the search criteria names and values
 * the caller sets on it.
 */
public class IMANComponentCCSearchContext extends IMANComponentAbstractCCStructure
{
  private IMANComponent content = null;
  
  private String [] searchCriteriaNames = null;
  
  private String [] searchCriteriaValues = null;

  /**
   * Creates a <code>IMANComponentCCSearchContext</code> object.
   */
  public IMANComponentCCSearchContext(IMANComponent aContent)
  {
    super();
    
    content = aContent;
  }
  
  public String getType()
  {
    // Fixed type name, whatever the wrapped content is.
    return "Query"; //$NON-NLS-1$
  }
  
  
  /**
   * @see com.velnerix.iman.kernel.IMANComponent#isRuntimeType()
   */
  public boolean isRuntimeType()
	  throws IMANException 
	{
  		return true;
  	}
  /**
   * Overridden toString method. Uses the name of the search contents if possible.
   */
  public String toString()
  {
    if(content != null)
    {
      return content.toString(); 
    }
    else
    {
      return super.toString();
    }
  }
  
/**
 * Set the search criteria fields and values for this context
 */  
  public void setSearchCriteria(Vector  names, Vector values)
  {
      // Each Vector is copied into a new array, so every element must be a String or toArray
      // throws ArrayStoreException. The two lengths are not checked against each other.
      searchCriteriaNames = (String []) names.toArray(new String [names.size()]);
      searchCriteriaValues = (String []) values.toArray(new String [values.size()]);
  }
  
/**
 * Returns the search criteria fields for this context
  */
  public String [] getSearchCriteriaNames()
  {
      // Returns the stored array itself, or null until setSearchCriteria has been called.
      return searchCriteriaNames;
  }

/**
 * Returns the search criteria values for this context
  */
  public String [] getSearchCriteriaValues()
  {
      return searchCriteriaValues;
  }

  

  /**
   * Gets the contents of the ICCSearchContext object.
   */
  public IMANComponent[] getContents()
  {
    if(content != null)
    {
      return new IMANComponent[]{content};
    }
    else
    {
      // With no content an empty array is returned, never null.
      return new IMANComponent[0];
    }
  }

  /**
   * Returns the icon used to graphically represent this object. The icon of the content is 
   * used, if possible; otherwise the default icon is returned.
   */
  public Icon getIcon()
  {
    ImageIcon icon = null;
    
    if(content != null)
    {
      icon = IMANTypeRenderer.getIcon(content, false);
    }
    
    return(icon != null ? icon : super.getIcon());
  }
}
