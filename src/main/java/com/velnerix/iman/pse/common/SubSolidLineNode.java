package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;

import java.util.Iterator;

import javax.swing.Icon;

/* 
 *    A viewable node for a subsolid delivered by the JT viewer.
 *    
 *    This class is
 *    responsible for realizing subsolids ie., when dealing 
 *    with MSS and SS the subsolids are operated upon. This
 *    node realizes the subsolids.
 *    
 *    The subsolids delivered by JT are in the structure root->SS->MS.
 *                                                    --
 *                                                Root--- SS Id;
 *                                                -------MS1
 *                                                -------MS2
 *                                                -------MS3
 */
public class SubSolidLineNode extends AbstractViewableNode
{
  /**
   * Shared by all instances and reloaded by every constructor.
   */
  protected static Icon solidIcon = null ;
  /**************************************************************
   * Root Types
   **************************************************************/
    public static final int TYPE_ROOT   = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_LEAF   = 2;
  /**************************************************************
   * ints and variables.
   **************************************************************/
    private Integer parentId;
    private Integer nodeId;
    private Integer[] childrenIds;
    private String nodeName;
    private String partName;
    private int    numChildren; 
    private int    nodeType;
    private boolean isSSType;
  
  /**************************************************************
   * Use same instance as before. This node is a sub component of
   * viewable node. But we have to break this node down.
   **************************************************************/
    private BOMLineViewer bv = null;
    private Viewable viewable = null;
     
  /**************************************************************
   * For now lets do create double arrays.
   **************************************************************/    
    private double[] transform;
    private double[] pTransform;
    private double   nodeUnit;
  /**************************************************************
   * Additional booleans
   **************************************************************/ 
    private boolean isXfrmSet = false;
  /**
   * Constructor 
   * @param pId The parent Id
   * @param partId The part Id
   * @param bv BOMLineViewer where this instance lives in.
   * @param viewable Required by super class. 
   * @param units Units used unless this is a root or single solid node.
   * @param initTransform The parent transform.
   */
   public SubSolidLineNode(int pId,int partId,BOMLineViewer bv,Viewable viewable,double units,double[] initTransform)
   {
      this.nodeId = new Integer(partId);
      this.parentId = new Integer(pId);
      this.bv = bv;
      this.viewable = viewable;
      this.nodeName = this.bv.getJtViewer().partIDToName(partId);
      // partName is "SS"+id unless the viewer name already equals that. In that case it becomes
      // "SSS"+id. For example, id 7 named "SS7" gives "SSS7". This value is also the AOUID string.
      String AOUIDStr = "SS"+this.nodeId;
      if(nodeName .equals(AOUIDStr))
        this.partName = "SSS"+this.nodeId; 
      else{
        partName = AOUIDStr;
      }
      this.numChildren = this.bv.getJtViewer().getNumChildren(partId);
      solidIcon = Registry.getRegistry(this).getImageIcon("splitsolid.ICON");
      // A childless node directly under parent id 0 is a single solid. A node with children under
      // 0 is the root.
      if(numChildren < 1)
      {
        if(this.parentId.intValue() == 0)
          isSSType = true;
        nodeType = TYPE_LEAF;  
        childrenIds = null;
      }
      else{
        if(this.parentId.intValue() == 0)
          nodeType = TYPE_ROOT;
        else
          nodeType = TYPE_PARENT;
        isSSType = false;
        // childrenIds is non-null exactly when the node has children.
        int jtChildIds[] = this.bv.getJtViewer().getChildren(partId);
        this.childrenIds = new Integer[jtChildIds.length];
        for(int i = 0;i < childrenIds.length;i++)
        {
          childrenIds[i] = new Integer(jtChildIds[i]);
        }
      }
      // Stays all zeros if no parent transform is supplied, because calculateTransform then
      // returns early.
      transform = new double[16];
     /************************************************************
      * Set the unit and the standard matrix for this node.
      * All JT views come in known units.
      ***********************************************************/
      if(nodeType == TYPE_ROOT || isSSType == true)
      {
        this.nodeUnit = this.bv.getJtViewer().getPartUnits(this.nodeId.intValue());
      }
      else{
        this.nodeUnit = units;
      }
      this.pTransform = initTransform;
      this.calculateTransform();
      /**************************************
       * show the xfrm after calculation
       *************************************/
      if(Debug.isOn("SubSolidLineNode"))
      {
          if(nodeType ==  TYPE_ROOT)
            System.out.println("MS_Root :"+this.bv.getJtViewer().partIDToName(partId));
          else if(nodeType == TYPE_PARENT)
            System.out.println("MS_Parent :"+this.bv.getJtViewer().partIDToName(partId));
          else if(nodeType ==  TYPE_LEAF)
            System.out.println("MS_Child: "+this.bv.getJtViewer().partIDToName(partId));
          printXFromMatrix("Parent Xfrm",this.pTransform);
          printXFromMatrix("Final Xfrm",this.transform);
      }
   }
   /**
    * For the given matrix normalize it to homogeneous format.
     * @param Matrix to be normalized.
     * @return scale being normalized.
     */
    private double normalizeMatrix(Matrix4d mc) 
    {
      Matrix3d m3 = new Matrix3d();
      // m aliases mc, so the caller's matrix is normalized in place. The returned scale is
      // measured before normalizing.
      Matrix4d m = mc;
      m.getRotationScale(m3);
      double scale = m3.getScale();
      m3.normalize();
      m.setRotationScale(m3);
      return scale;
    }
  
   /**
    * Modifies the current transformation matrix for the specified scale change. 
    * @param Matrix to be modified for the given units.
    * @param double the units.  
    * @return No return but modifies the matrix supplied..
    */      
    private void modifyForUnits(Matrix4d m,double units) 
    {
     /************************************
      * Bad Check
      ***********************************/
      if(m == null || units == 0.0d)
        return;
     /************************************
      * Get this as double []
      ***********************************/ 
      double[] targetCols = new double[16];
      m.get(targetCols);
     /************************************
      * Change Translation
      ***********************************/
      targetCols[12] = (targetCols[12]/units);
      targetCols[13] = (targetCols[13]/units);
      targetCols[14] = (targetCols[14]/units);
      m.set(new Matrix4d(targetCols));
    }
   /**
    * Used by constructor to process transform matrices.
    * Primary reason is to make the constructor less crowded and 
    * also keeps hold of the parentToStandard and nodeToRoot transformation
    * matrices.
    */
    private void calculateTransform()
    {
       // With no parent transform, transform keeps its zero contents.
       if(this.pTransform == null)
         return;
      
      /**********************************************
       * For this node the parent transform is the nodeToStandard
       * Educated guess. All subsolids are subassemblies.
       * Note somehow if the transform is new scaled then the units
       * are not applied.
       **********************************************/
        
        Matrix4d paTN = new Matrix4d(this.pTransform);
        // Only rescaled when the scale differs from 1 by more than 5e-7. The rotation is
        // normalized, and the translation is divided by the removed scale.
        if(!isEqual(paTN.getScale(),1.0d))
        {
          double scaleP = this.normalizeMatrix(paTN);
          this.modifyForUnits(paTN, scaleP);
        }
       /**************************************************
        * this is very silly. we are going back and forth to
        * only to get this. 
        *************************************************/
        double[] nTR = this.bv.getJtViewer().getStandardMatrix(this.nodeId.intValue(),this.nodeUnit);
        if(Debug.isOn("SubSolidLineNode"))
          printXFromMatrix("Node to Root Xfrm",nTR);
       
       /*********************************************
        * Apply the get unit operation on node to stan
        * ----                                               
        *********************************************/
        Matrix4d nTN = new Matrix4d(nTR);
        if(!isEqual(nTN.getScale(),1.0d))
        {
          double scaleN = this.normalizeMatrix(nTN);
          this.modifyForUnits(nTN,scaleN);
        }
        
       /********************************************
        * Change to double[] fashion. 
       *******************************************/
        Matrix4d res = new Matrix4d();
        // Matrix product is not commutative. Swapping nTN and paTN gives a different result.
        res.mul(nTN,paTN);
        // Written into the array made in the constructor. getTransform returns this same array.
        res.get(transform); 
   }
   /**
    * Used for diagnostic purposes. Prints the given matrix.
    * @param str the name of the matrix.
    * @param X the matrix values; nothing is printed if null.
    */
     private void printXFromMatrix(String xformName,double[] X)
     {
       if(X == null)
         return;
       System.out.println("Xfrm name: "+xformName);
       for(int i = 0; i < X.length;i++){
         System.out.println("# "+i+"  "+X[i]);
       }
     }
  /**
    * Returns the name of this node as given by the JT viewer.
    * @return The node name.
    */
    public String getNodeName()
    {
    	return this.nodeName;
    }
  
  /** 
    * For Cell SubSolidTree.java. Just return null.
    * @return Null
   */
   public String getJTUrl()
   {
      return null;
   } 
   /**
    * Retrieve the transform for this node.
    * @return The transform for this node.
    */
    public double[] getTransform()
    {
      // The live array. Later changes by callers alter what resetTransformMatrix pushes.
      return this.transform;
    }
   /**
    * Sets if this node has children and that our model
    * can actually get those children. 
    * @param True or false
    */
    public void setLoaded(boolean b)
    {
      this.loaded = b;
    }
    /**
     * Sets the check box state. override.
     * @param the check box state.
     */
    public void setNodeChecked(boolean selected) 
    {
      this.setCheckedOnly(selected);
    }
    /**
     * Sets the visibility of this node and updates the owning
     * viewable node from the state of the tree.
     * @param b the visibility
     * @param tree the subsolid tree, may be null
     */
    public void updateVisibility(boolean b, SubSolidTree tree)
    {
      setVisible(b);
      // The owning node is updated only when it is an AbstractViewableNode. Its checked and
      // visible states both follow whether any solid in the tree is checked.
      if(tree != null && (viewable instanceof AbstractViewableNode))
      {
        AbstractViewableNode anode = (AbstractViewableNode)viewable;
        anode.setSubTreeBreakdownVisibility(tree.getSubSolidTreeLoadStatus());
        anode.setChecked(tree.isAnySolidChecked());
        anode.setVisible(tree.isAnySolidChecked());
      }
    }
  /**
   * This part will be loaded by the BOMLineNode
   * irrespective of whether the root node is checked 
   * And we will not be in a position to know. Hence
   * loaded will be set by visible. So the SubSolidLineNode
   * is a dumb child.
   */
   public void setVisible(boolean b)
   {
      if(bv == null)
         return;
      // A leaf updates viewer visibility and its own checked, visible and loaded state. A parent
      // only toggles its children in the viewer. A root toggles its own id.
      if(nodeType == TYPE_LEAF)
      {
        bv.getJtViewer().setVisible(this.nodeId.intValue(),b);
        setChecked(b);
        visible = b;
        setLoaded(visible);
      }
      else if(nodeType == TYPE_PARENT)
      {
         Integer[] subChilds = getChildrenIds();
         if(subChilds == null)
            return;
         for(int i = 0; i < subChilds.length; i++)
         {
           bv.getJtViewer().setVisible(subChilds[i].intValue(),b);
         }       
      }
      else if(nodeType == TYPE_ROOT)
      {
        bv.getJtViewer().setVisible(this.nodeId.intValue(),b);
      }
   }
   /**
    * Example: IMANComponentNode implementats this.
    * @return The IMANComponent associated with this node. 
    */
    public IMANComponent getComponent()
    {
      if(viewable == null)
        return null;
      return viewable.getComponent();
    }
    /**
     * Return the session of this component
     * @return the session this component belongs to. 
    */
    public IMANSession getSession()
    {
      return (IMANSession)(viewable.getComponent().getSession());
    }
   /**
    * Requirement for model definition [TreePlusModel = PropertiesModel].
    * Get the property of this node.
    * @return Name as property.
    */
    public String getProperty(String property)
    {
      // Only the model's tree property is answered, with the node name. Any other property returns
      // null.
      if(property.equals(getModel().getTreeProperty()))
       {
         return nodeName;
       }
       return null;
    }
    /**
     * Return the string representaion of this node.
     * @return Uses the part name 
    */
    public String toString()
    {
      return "SubSolidName: "+ this.partName;
    }
    /**
     * Get the icon corresponding to this node.
     * @return the solid icon. 
    */
    public Icon getIcon()
    {
      return solidIcon;
    }
    /**
    * Get the state icon of this node.This icon is checked
    * and unchecked state.
    * @return checked/unchecked icon 
   */
    public Icon getStateIcon()
   {
      if (!getModel().getShowsStateIcons()) return null;
      if (getChecked())
          return this.checkedStateIcon;
      else
          return this.uncheckedStateIcon;
    }
    /**
    * Debug representation of this node.
    * @return the same as toString(). 
   */
    public String debugString()
    {
       return this.toString();
    }
    /**
    * 
    * @return The user friendly name of this node.
   */
    public String getPartName()
    {
      return this.partName;
    }
  
    /**
    * Overrides PIMANNode. The reason is both viewable and
    * this abstract node have to come online.
    * @return the node name.
   */
    public String getName()
    {
      return this.nodeName;
    }
    /**
    * Get the parent id of this node.
    * @return Integer object containing the parent Id.
   */
    public Integer getParentId()
    {
     return this.parentId;
    } 
    /**
    * Get the ids of the children of this node.
    * @return the children ids, or null for a leaf.
   */
    public Integer[] getChildrenIds()
    {
      return this.childrenIds;
    }  
    /**
    * Retrive the node id as Integer.
    * @return nodeId
   */
    public Integer getNodeId()  
    {
      return this.nodeId;
    }
    /**
    * Gives the type TYPE_LEAF, TYPE_ROOT and TYPE_PARENT..
    * @return int nodeType. 
   */
    public int getNodeType()
    {
      return this.nodeType;
    }  
    /**
    * Getting number of children...
    * @return the number of children. 
   */
    public int getNumChildren()
    {
      return this.numChildren;
    }
    /**
    * Does this node have any children. LEAF will have no children
    * @return true or false indicating if children exists
   */
    public boolean hasChildren()
    {
      // Based on the child count read from the viewer at construction.
      return numChildren > 0;
    }
   /**
    * Override. Does nothing for subsolids.
    * @param  file pathname of the new JT file.
   */
    public void replaceJTFile(String file)
    {
    }
   /*-----------------------------------------------------------------*
    * Override.
    * @return null
   *-----------------------------------------------------------------*/
   public String[] getJTRefsets()
   {
    return null;
   }
   /**
    * Override.Do not load any children.
   */
   public void loadChildren()
   {    
   }
   /*-----------------------------------------------------------------*
    * Override.
    * @return null    
   *-----------------------------------------------------------------*/
   public Iterator allChildrenIterator(boolean forceLoad)
   {
     return null;
   }
   /*-----------------------------------------------------------------*
    * Override.
    * @return null;
   *-----------------------------------------------------------------*/
   public Iterator jtLines()
   {
     return null;
   }
  
  /*-----------------------------------------------------------------*
   * Override.
   * @return true 
  *-----------------------------------------------------------------*/
  public boolean doAncestorsHaveUnits()
  {
     return true;
  }
  /*-----------------------------------------------------------------*
   * Override.
   * This is called from a constructor in super. Do nothing.
   *-----------------------------------------------------------------*/
  protected void getRouteProperties()
  {
    
  }
  /*-----------------------------------------------------------------*
   * Override.
   * Called by a super class constructor. Overwrite so that 
   * base Node code does not malfunction.
   *-----------------------------------------------------------------*/
  protected void getJTProperties()
  {
    
  }
  /*-----------------------------------------------------------------*
   * Override.
   * Any Eventing actions will require this.
   *-----------------------------------------------------------------*/
  public void setLineVisible(boolean b)
  {
  }
  /*-----------------------------------------------------------------*
   * Override.
   * Overwrite so that this does not displays leaf nodes.
   * This may require some work but later!!!
   *-----------------------------------------------------------------*/
  public IMANComponent getLineComponent()
  {
    return null;
  }
  /*-----------------------------------------------------------------*
   * Get the bomline, the parent of this subsolid
   * @return BomLine node.
   *-----------------------------------------------------------------*/
  public Viewable getBOMLineNode()
  {
    return this.viewable;
  }
  
  /*-----------------------------------------------------------------*
   * The subsolid type.
   * @return the subsolid type 
   *-----------------------------------------------------------------*/
  public boolean isSingleSolidNode()
   {
     return this.isSSType;
   }
   /*-----------------------------------------------------------------*
    * Call to set the transform matrix of this node as the matrix 
    * manipulation handle.
    *-----------------------------------------------------------------*/
   public void resetTransformMatrix()
   {
	    	 // Sends a clone, so later edits to transform do not reach the viewer. isXfrmSet
	    	 // records that the push happened.
	    	 this.bv.getJtViewer().setStandardMatrix(this.nodeId.intValue(),this.nodeUnit,this.transform.clone());
	    	 this.isXfrmSet = true;
      }
    /*-----------------------------------------------------------------*
     * Call to get this the node unit for this node.
     * @return The node unit of this node
     *-----------------------------------------------------------------*/
    public double getNodeUnit()
    {
    	return this.nodeUnit;
    }
    /*-----------------------------------------------------------------*
     * Call to determine if this transform matrix is set.
     * @return the status of the trasnform setter.
     *-----------------------------------------------------------------*/
     public boolean isTransformSet()
     {
     	return this.isXfrmSet;
     }
    
     /*-----------------------------------------------------------------*
      *
      *======================================================
      *----- Operations on Scale that all sub solid nodes use  
      *======================================================
      *Call to compare floats and doubles. Note this applies to local
      *scales and not the bb scales.
      * @param d1 = scale 1
      * @param d2 = scale 2
      * @return true or false depending on equality.
      *-----------------------------------------------------------------*/
      private boolean isEqual(double d1,double d2)
      {
      	// Tolerance is 5e-7. For example, 1.0000004 counts as equal to 1.0, and 1.000001 does not.
      	if(Math.abs(d1 - d2) > 5.0E-7)
      		return false;
      	return true;
      }
      
      /*-----------------------------------------------------------------*
       *  Implementation required by super. 
       *-----------------------------------------------------------------*/
      public String findOrCreateAOUIDStr()
      {
      	// Returns partName, which is "SS"+id or "SSS"+id.
      	return getAOUIDString();
      }
      /*-----------------------------------------------------------------*
       * Get saoui id String. 
       *-----------------------------------------------------------------*/
       public String getAOUIDString()
       {
       	  return this.partName;
       }
}
