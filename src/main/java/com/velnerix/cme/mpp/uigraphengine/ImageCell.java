package com.velnerix.cme.mpp.uigraphengine;

import org.jgraph.graph.DefaultGraphCell;

 /**
  * Adds no state or behavior to the base graph cell; only the type differs.
  */
 public class ImageCell extends DefaultGraphCell 
  {
    // Construct with no label.
    public ImageCell() 
    {
      this(null);
    }

    // Construct cell with user object label.
    public ImageCell(Object userobject) 
    {
      super(userobject);
    }
  }
