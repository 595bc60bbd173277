package com.velnerix.iman.productdata;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.navigator.NavigatorApplicationMenuBar;

/**
 * Menu bar that reuses the Navigator application's menus and adds nothing of its own.
 */
public class ProductDataApplicationMenuBar extends NavigatorApplicationMenuBar
{


/*  C O N S T R U C T O R S  */

  /**
   * Parameterized Constructor
   */
  public ProductDataApplicationMenuBar(AbstractAIFUIApplication app)
  {
  	super(app);

  }

	} // end of class ProductDataApplicationMenuBar
