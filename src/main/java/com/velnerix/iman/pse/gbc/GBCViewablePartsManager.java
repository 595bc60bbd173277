package com.velnerix.iman.pse.gbc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix3f;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Point3d;
import com.velnerix.util.vecmath.Vector3d;
import com.velnerix.util.vecmath.Vector3f;
import com.velnerix.util.viewer.CameraPosition;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class does all low level manipulation of the 
 * Viewable parts.
 */
public class GBCViewablePartsManager
{
    private GBCApplicationDialog dialogApp;
    private GBCApplicationPanel panelApp;
    private AbstractBOMTreeViewPanel viewer;

    private Registry registry = null;

    /**
     * The loaded viewable parts that are result of "Compare"
     * on the IMAN site
     */
    private GBCViewableComponent[] adds = null;
    private GBCViewableComponent[] cancels = null;
    private GBCViewableComponent[] addmoves = null;
    private GBCViewableComponent[] cancelmoves = null;
    private GBCViewableComponent[] addreshapes = null;
    private GBCViewableComponent[] cancelreshapes = null;
    private GBCViewableComponent[] commons = null;

    /**
     * Maps each moved child node to its initial matrix. It is filled in
     * AssyToAssyLoadingOperation and read in processMoved.
     */
    private HashMap componentMap;
    private MoveInfo[] moveInfo;

    private CameraPosition cameraPosition = null;
    private Vector3f upDir = null;
    private Vector3f eyeDir = null;
    private Vector3f pos = null;
    /**
     * diagonal is the frustum diagonal and factor is the visible-geometry diagonal. Both are set
     * by calculateDiagonal and used by translatePart as diagonal / factor.
     */
    private double diagonal = 0d;
    private double factor = 0d;
    
    private boolean loadFirstTimeCommonPerformed;

    private IMANComponentSupercedure currentSelectedSup;

    private Vector supersedureLines;
    /**
     * Caches getAddCancelNodes results per supersedure.
     */
    private Hashtable supNodeList;

    private BOMLineNode highlightedNode = null;
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * Process the initial operation of the Get Changes,
     * Part to Part tab.
     */
    public GBCViewablePartsManager(final GBCApplicationDialog dialogApp,
                                   final GBCApplicationPanel panelApp,
                                   final AbstractBOMTreeViewPanel viewer)    
    {
        this.dialogApp = dialogApp;
        this.panelApp = panelApp;
        this.viewer = viewer;

        registry = Registry.getRegistry(this);

        loadFirstTimeCommonPerformed = false;
        
        //process the initial operation of the Get Changes/Part to Part tab
        processInitialPartsLoadingOperation();

        // These are created after the loading is queued. blankLines needs supersedureLines, so it
        // must not run before the constructor returns.
        supersedureLines = new Vector();
        supNodeList = new Hashtable();

        currentSelectedSup = null;
    }
    //--------------------------------------------------------------------------
    /**
     * Initialize the vectors
     */
    private void initializeVectors()
    {
      // Get the camera's current vectors directions and position.
      cameraPosition = viewer.getCameraPosition();
      upDir = new Vector3f(cameraPosition.getUp());
      eyeDir = new Vector3f(cameraPosition.getLook());
      // eyeDir is normalised because the projection in getPartTranslationDirection scales it by a
      // dot product, which needs unit length. upDir is left as the camera gives it.
      eyeDir.normalize();
      pos = new Vector3f(cameraPosition.getPos());
    }
    
    //--------------------------------------------------------------------------
    /**
     * Process initial operation required to load parts
     */
    private void processInitialPartsLoadingOperation()
    {
        // the time intensive load info is then retrieved inside an operation so that the time 
        // consuming tasks can be performed in the background. 
        dialogApp.getGBCPanel().setSlidersStatus(false);
        
        GBCViewableComponent[] listParts = dialogApp.getCompareResult().getListParts();

        Vector addList = new Vector();
        Vector cancelList = new Vector();
        Vector addMoveList = new Vector();
        Vector cancelMoveList = new Vector();
        Vector addReshapeList = new Vector();
        Vector cancelReshapeList = new Vector();
        Vector commonList = new Vector();

        // Separate the result of the Compare into multiple arrays by type.
        for(int i=0; i < listParts.length; i++)
        {
          // Other types are dropped.
          if ( listParts[i].getType() == GBCResultInterface.ADD )
            addList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.CANCEL )
            cancelList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.ADD_MOVE )
            addMoveList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.CANCEL_MOVE )
            cancelMoveList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.ADD_RESHAPE )
            addReshapeList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.CANCEL_RESHAPE )
            cancelReshapeList.addElement( listParts[i] );

          else if ( listParts[i].getType() == GBCResultInterface.COMMON )
            commonList.addElement( listParts[i] );
        }

        adds = (GBCViewableComponent[]) addList.toArray(new GBCViewableComponent[addList.size()]);
        cancels = (GBCViewableComponent[]) cancelList.toArray(new GBCViewableComponent[cancelList.size()]);

        if (Debug.isOn("gbc"))
        {
        for (int i = 0; i < adds.length; i++)
          Debug.println("Add cached: " + adds[i]);
        for (int i = 0; i < cancels.length; i++)
          Debug.println("Cancels cached: " + cancels[i]);
        }

        addmoves = (GBCViewableComponent[]) addMoveList.toArray(new GBCViewableComponent[addMoveList.size()]);
        cancelmoves = (GBCViewableComponent[]) cancelMoveList.toArray(new GBCViewableComponent[cancelMoveList.size()]);
        addreshapes = (GBCViewableComponent[]) addReshapeList.toArray(new GBCViewableComponent[addReshapeList.size()]);
        cancelreshapes = (GBCViewableComponent[]) cancelReshapeList.toArray(new GBCViewableComponent[cancelReshapeList.size()]);
        commons = (GBCViewableComponent[]) commonList.toArray(new GBCViewableComponent[commonList.size()]);
        
        // This vector initialization must be performed before the calculation of the diagonal.
        initializeVectors();

        // The queued loading calls getPartTranslationDirection, which reads pos, eyeDir and upDir.
        // They must be set by this point.
        intialLoadingByType();

        dialogApp.getSession().queueOperation( new AbstractAIFOperation()
          {
            public void executeOperation()
            {
              // Queued after the loading operation. Until it runs, diagonal and factor keep their
              // initial 0.
              calculateDiagonal();
            }
          });
          
        dialogApp.resetProgressBar(true);
    }

    //----------------------------------------------------------------------
    /**
     * Pass the properly OP to the queueOperation function, according
     * to the compare mode.
     */
    private void intialLoadingByType()
    {
        if( dialogApp.getCompareMode() == GBCApplicationDialog.PART_TO_PART )
        {
            dialogApp.getSession().queueOperation( new PartToPartLoadingOperation());
        }
        else if( dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE )
        {
            dialogApp.getSession().queueOperation( new SupersedureLoadingOperation());
        }
        else if( dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY )
        {
            dialogApp.getSession().queueOperation( new AssyToAssyLoadingOperation());
        }
    }
    //------------------------------------------------------------------------------------------
    /**
     * Load and show a viewable by changing its color accordingly to its state (add, cancel, move ...)
     */
    private void loadViewable(GBCViewableComponent component, int type)
    {
        viewer.load(component.getViewable(), true);
  
        // Types 4 and 5 are loaded but keep their colour. Type 3 is hidden without being
        // recoloured.
        if (type == 0)
        {
            viewer.setColor(component.getViewable(), dialogApp.colorAdd);
        }
        else if (type == 1)
        {
            viewer.setColor(component.getViewable(), dialogApp.colorCancel);
            // Cancelled parts stay visible only in compare mode 1, the part-to-part mode.
            if (dialogApp.getCompareMode() != GBCApplicationDialog.PART_TO_PART)
            {
                viewer.setVisible(component.getViewable(), false);
            }
        }
        else if (type == 2)
        {
            viewer.setColor(component.getViewable(), dialogApp.colorMoved);
        }
        else if (type == 3)
        {
            // always make the canceled moved parts invisible
            viewer.setVisible(component.getViewable(), false);
        }
        else if (type == 6)
        {
            viewer.setColor(component.getViewable(), dialogApp.colorCommon);
        }
    }
    //--------------------------------------------------------------------
    /**
     * Load a complete and fully initialized GBCViewableComponent.  This component
     * is a convenience wrapper around the Viewable that is the part.  When the 
     * component and all it's children are loaded, then 
     * the part is ready for movement.
     *
     * @param component A GBCViewableComponent to be loaded and directionalized base on its counterparts.
     * @param type The type of component (Add, Cancel, etc.)
     */
    private void loadGBCViewableComponent(GBCViewableComponent component, int type)
    {
      float[] centroid = new float[] {0, 0, 0};
      float[] c = null;
      GBCViewableComponent[] children = null;
      int childrenLength = 0;
      int partsSeen = 0;
      
      GBCViewableComponent loadChild;

      if (Debug.isOn("gbc"))
      {
        Debug.println("loadGBCViewable Component = " + component.getName());
      }

      if (component.hasJTDataset())
      {
        /***************************************************************
         * If this component is a datset which contains the whole part
         * either add or canceled, make sure to make all the parts also 
         * just like this change. It should have the exact same behavior 
         * as the folder.
         **************************************************************/

        children = component.getLoadableChildren();

        if (children != null)
          childrenLength = children.length;

        // Each child is recoloured by its own type. The type parameter only picks the list the
        // children are merged into.
        if (childrenLength > 0)
        {
          for (int i = 0; i < childrenLength; i++)
          {
            loadChild = children[i];
            loadViewable(loadChild, loadChild.getType());
            c = ((BOMLineViewer) viewer).getPartCentroidPoint(loadChild.getViewable());
            if (c == null)
            {
              if (Debug.isOn("gbc"))
              {
                Debug.println("This child: " + loadChild.getName() 
                                  + "    --> has centroid point null");
              }
            }
            else
            {
              for (int j = 0; j < 3; j++)
                centroid[j] += c[j];
              // Only parts with a centroid are counted. The average divides by this count, not by
              // the number of children.
              partsSeen++;
            }
          }
        }
        /****************************************
         * Now get the center for the datset item
         ****************************************/
        loadViewable(component, component.getType());
        c = ((BOMLineViewer) viewer).getPartCentroidPoint(component.getViewable());
        if (c == null)
        {
          if (Debug.isOn("gbc"))
            Debug.println("This parent: " + component.getName() 
                                + "    --> has centroid point null");
        }
        else
        {
          for (int j = 0; j < 3; j++)
          {
            centroid[j] += c[j];
          }
          partsSeen++;
        }
        // Unlike the folder case, the dataset itself is part of the average and receives the
        // shared direction.
        addChildren(type, component, children, getPartTranslationDirection(new float[]
          {
            centroid[0] / partsSeen, centroid[1] / partsSeen, centroid[2] / partsSeen
          }, type));
      }
      else
      {
        GBCViewableComponent rootComponent = null;
        children = component.getLoadableChildren();
        
        if (children != null)
        {
          childrenLength = children.length;
        }
        if (childrenLength > 0)
        {
          /********************************************
           * Loop through all components and find its average.
           *********************************************/
          for (int i = 0; i < childrenLength; i++)
          {
            loadChild = children[i];
            /****************************************************
             * The first component in the children array will
             * be used as the reference to move all other compoents.
             * Specical precaution must be taken that the first component
             * in the move will not need translation.  The double check
             * will insure that occurs.
             ****************************************************/
            if (rootComponent == null)
            {
              // The first child is skipped here and loaded after the loop. It then acts as the
              // parent, so it and all the others get one common direction.
              rootComponent = loadChild;
            }
            else
            {
              loadViewable(loadChild, loadChild.getType());
              c = ((BOMLineViewer) viewer).getPartCentroidPoint(loadChild.getViewable());
              if (c == null)
              {
                if (Debug.isOn("gbc"))
                {
                  Debug.println("This child: " + loadChild.getName()
                                    + "    --> has centroid point null");
                }
              }
              else
              {
                for (int j = 0; j < 3; j++)
                {
                  centroid[j] += c[j];
                }
                partsSeen++;
              }
            }
          }
          /*************************************************************
           * Calculate the average of all the children and direct away
           * from the current view direction.
           **************************************************************/
          
          /********************************************
           * Load the first component in the compare now.
           *********************************************/
          loadViewable(rootComponent, rootComponent.getType());
          c = ((BOMLineViewer) viewer).getPartCentroidPoint(rootComponent.getViewable());
          if (c == null)
          {
            if (Debug.isOn("gbc"))
            {
              Debug.println("This first child: " + rootComponent.getName()
                                    + "    --> has centroid point null");
            }
          }
          else
          {
            for (int j = 0; j < 3; j++)
            {
              centroid[j] += c[j];
            }
            partsSeen++;
          }
          addChildren(type, rootComponent, children, getPartTranslationDirection(new float[]
          {
            centroid[0] / partsSeen, centroid[1] / partsSeen, centroid[2] / partsSeen
          }, type));
        }
      }
    }
    //----------------------------------------------------------
    /**
     * Add the children to the lists of components for processing.
     *
     * @param type the type of component represented here.
     * @param parent the parent of the children
     * @param children an array of children to be directionialzed and added to the global parts list.
     * @param direction the translation direction given to the parent and the children
     */
    private void addChildren(int type, GBCViewableComponent parent,
                             GBCViewableComponent[] children, Vector3d direction)
    {
      parent.setDirectionPart(direction);
      if (Debug.isOn("gbc"))
      {
        Debug.println("Component = " + parent.getName() + "  direction part = "
                          + direction.toString());
      }

      if ( children != null )
      {
        if (children.length > 0)
        {
          for (int i = 0; i < children.length; i++)
          {
            children[i].setDirectionPart(direction);
            if (Debug.isOn("gbc"))
            {
              Debug.println("Component = " + children[i].getName() + "  derived from : "
                                + parent.getName() + "   has direction  --> "
                                + direction.toString());
            }
          }
          // Only types 0 and 1 merge children into adds or cancels. Reshaped parts are loaded with
          // 0 and 1, so their children join those lists too.
          if (type == 0)
            adds = GBCViewableComponent.union(adds, children);
          else if (type == 1)
            cancels = GBCViewableComponent.union(cancels, children);
        }
      }
    }
    //----------------------------------------------------------------------
    /**
     * Process parts highlighting according to the percentage 
     * passed by the Slider.
     */
    public void processHighLightingParts( int sliderPercent )
    {
      // Change the transparency of the parts to reflect the
      // slider's percentage.
      for( int i = 0; i < cancels.length; i++)
      {
        // Cancels get p/100 and adds get 1 - p/100. Example: 40 gives 0.4 and 0.6. A percentage of
        // exactly 1 is special-cased to 0 for cancels and 1 for adds, instead of 0.01 and 0.99.
        viewer.setPartTransparency(cancels[i].getViewable(), (sliderPercent==1) ? 0.0F : sliderPercent/(float)100.0 );
      }

      for( int i = 0; i < adds.length; i++)
      {
        viewer.setPartTransparency(adds[i].getViewable(), (sliderPercent==1) ? 1.0F : 1-(sliderPercent/(float)100.0));
      }

      // repaint the whole viewer
      viewer.refresh();
    }
    //----------------------------------------------------------------------
    /**
     * Process the Added parts according to the percentage passed by
     * the Slider.
     */
    public void processAdds(int addSliderPercent )
    {
      // if there are no translated parts to process
      if( adds == null )
        return;

      for( int i=0; i < adds.length; i++)
      {
        GBCViewableComponent currentPart = adds[i];

        // Adds are farthest out at low percentages and are hidden below 2. Cancels are farthest
        // out at high percentages and are hidden above 98. See translatePart.
        if( addSliderPercent < 2 )  // 2% (Max Transparent)
        {
          viewer.setVisible(currentPart.getViewable(), false );

          // if the superspersedure lines are being viewed turn them off by default
          if( panelApp.isSuplinksButtonSelected() )
          {
            panelApp.setSuplinksButtonSelection(false);
            blankLines();
          }
        }
        else
        {
          if(!viewer.isVisible(currentPart.getViewable()))
          {
            viewer.setVisible(currentPart.getViewable(), true );
          }
          Vector3d dir = currentPart.getDirectionPart();
          if (Debug.isOn("gbc"))
          {
            if ((currentPart == null) || (dir == null))
              Debug.println("Add part or direction is null - can't print the values");
            else
              Debug.println(currentPart.getName() + "   has direction ->   " + dir.toString());
          }
          translatePart(currentPart, 0, dir, addSliderPercent);
        }// end else
      }// end for
    }
    //----------------------------------------------------------------------
    /**
     * Process the Cancel parts according to the percentage passed by
     * the Slider.
     */
    public void processCancels(int cancelSliderPercent)
    {
      // if there are no translated parts to process
      if( cancels == null )
        return;

      for( int i=0; i < cancels.length; i++)
      {
        GBCViewableComponent currentPart = cancels[i];

        // The mirror of processAdds: cancels are hidden only near 100, where their offset is
        // largest.
        if( cancelSliderPercent > 98 )  // 98% (Max Transparent)
        {
          viewer.setVisible(currentPart.getViewable(), false );

          // if the superspersedure lines are being viewed turn them off by default
          if( panelApp.isSuplinksButtonSelected() )
          {
            panelApp.setSuplinksButtonSelection(false);
            blankLines();
          }
        }
        else
        {
          if( !viewer.isVisible(currentPart.getViewable()))
          {
            viewer.setVisible(currentPart.getViewable(), true );
          }
          Vector3d dir = currentPart.getDirectionPart();
          if (Debug.isOn("gbc"))
          {
            if ((currentPart == null) || (dir == null))
              Debug.println("Cancel part or direction is null - can't print the values");
            else
              Debug.println(currentPart.getName() + "   has direction ->   " + dir.toString());
          }       
          translatePart(currentPart, 1, dir, cancelSliderPercent);
        }// end else
      }// end for
    }
    //--------------------------------------------------------------------------------------------------------
    /**
     * Process the Resahped both Added and Canceled parts according to the percentage passed by the Slider.
     */
    public void processReshaped(int sliderPercent)
    {
        // The i-th reshaped add is paired with the i-th reshaped cancel. cancelreshapes is read
        // with the same index as addreshapes.
        for(int i=0; i < addreshapes.length; i++)
        {
          processAddReshapeNode( addreshapes[i], sliderPercent );
          if( i < cancelreshapes.length )
            processCancelReshapeNode( cancelreshapes[i],sliderPercent );
        }
    }
    //--------------------------------------------------------------------------------------------------------
    /**
     * Process the Resahped Added parts according to the percentage passed by the Slider.
     */
    private void processAddReshapeNode( GBCViewableComponent addNode, int sliderPercent )
    {
        if( sliderPercent < 2 )  // 2% (Max Transparent)
        {
          viewer.setVisible(addNode.getViewable(), false );

          // if the superspersedure lines are being viewed turn them off by default
          if( panelApp.isSuplinksButtonSelected() )
          {
            panelApp.setSuplinksButtonSelection(false);
            blankLines();
          }
        }
        else
        {
          viewer.setVisible(addNode.getViewable(), true );
          translatePart(addNode, 0, addNode.getDirectionPart(), sliderPercent);
        }
    }
    //-------------------------------------------------------------------------
    /**
     * Process the Resahped Canceled parts according to the percentage passed by the Slider.
     */
    private void processCancelReshapeNode( GBCViewableComponent cancelNode, int sliderPercent )
    {
        if( sliderPercent > 98 )  // 98% (Max Transparent)
        {
          viewer.setVisible(cancelNode.getViewable(), false );

          // if the superspersedure lines are being viewed turn them off by default
          if( panelApp.isSuplinksButtonSelected() )
          {
            panelApp.setSuplinksButtonSelection(false);
            blankLines();
          }
        }
        else
        {
          viewer.setVisible(cancelNode.getViewable(), true );
          translatePart(cancelNode, 1, cancelNode.getDirectionPart(), sliderPercent);
        }        
    }
    //----------------------------------------------------------------------
    /**
     * Process Moved parts according to the percentage
     * passed by the Slider.
     */
    public void processMoved(int moveSliderPercent )
    {
        // The slider percentage becomes t in the range 0 to 1. For example, 40 gives a transform
        // 0.4 of the way between the two poses.
        if( moveInfo == null )
          return;
        for( int i=0; i < addmoves.length; i++)
        {
          Matrix4d mt = null;

          // if the component is a BOM line node
          if( (addmoves[i].getViewable()) instanceof BOMLineNode )
          {
            BOMLineNode lineAddMoveNode = (BOMLineNode) addmoves[i].getViewable();
            // moveInfo is indexed in step with addmoves. An entry is only filled when that
            // viewable is a BOMLineNode, which is the same test made just above.
            MoveInfo m = moveInfo[i];

            //calculate transformation matrix for that step
            mt = m.getTransform( moveSliderPercent/ (double)100);
            ( (BOMLineViewer) viewer).setMatrix( lineAddMoveNode, matrix4dToArray( mt ) );

             // Get all of it's children
            for (Iterator e = lineAddMoveNode.jtLines();
                           	e.hasNext(); )
            {
              BOMLineNode lineNodeChild = (BOMLineNode) e.next();
              if( lineNodeChild != lineAddMoveNode )
              {
                // The transformation matrix most be appied to get the location matrix
                // for this node.  
                Matrix4d tm = new Matrix4d();
                // A child's stored initial matrix is first taken back through the parent's inverse
                // end matrix and then forward through the interpolated matrix. The child therefore
                // keeps its offset from the parent at every slider step.
                tm.mul(mt,m.getInverseEndTransform());
                tm.mul( tm, (Matrix4d) componentMap.get( lineNodeChild ));
                ( (BOMLineViewer) viewer).setMatrix( lineNodeChild,matrix4dToArray( tm ) );
              }
            }
          }
        }
    }
    //-------------------------------------------------------------------------------------------------
    /**
     * Process the Common parts status.
     */
    public void processCommons( final boolean makeVisible )
    {
        if( commons.length > 0 )
        {
        // The process may take a long time to finish, so it is queued
        // as an operation that advances the progress bar for each part.
        final int unit_com = dialogApp.MAX_PROGRESS / commons.length;
        dialogApp.getSession().queueOperation( new AbstractAIFOperation()
          {
            public void executeOperation()
            {
            	
              // The first request to show commons loads them. Later requests only toggle
              // visibility. A first request to hide loads nothing and leaves the flag unset.
              if (!loadFirstTimeCommonPerformed && makeVisible)
              {
              	for( int i=0; i < commons.length; i++)
                {
                  loadViewable(commons[i], 6);

                  // advance progress bar
                  dialogApp.advanceProgressBar(unit_com);
                }
              	loadFirstTimeCommonPerformed = true;
              }
              else
              {
                for( int i=0; i < commons.length; i++)
                {
                  GBCViewableComponent currentPart = commons[i];
                  viewer.setVisible( currentPart.getViewable(), makeVisible );

                  // advance progress bar
                  dialogApp.advanceProgressBar(unit_com);
                }
              }
            }
          });
          // The reset is issued right after queuing, not after the queued work ends.
          dialogApp.resetProgressBar(false);
        }
        else
        {
           if( makeVisible )
             MessageBox.post(  registry.getString("noCommonPart"),
                        	   registry.getString("warning.TITLE"),
                        	   MessageBox.WARNING);
        }
    }
    //----------------------------------------------------------------------
    /**
     * Load the Geometric Compare panel plugin.
     */
    public void setGeometricCompare()
    {
        // The camera is captured first and reapplied at the end, so the view finishes where it
        // started.
        CameraPosition camPos = viewer.getCameraPosition();
        panelApp.getGeometricCompare().setGeometricCompareEnabled( true );
        panelApp.switchGeometricCompareView( true );

        // Mode 1 compares the first cancel with the first add, and mode 2 compares all of them.
        // Mode 0 sets no groups.
        if( dialogApp.getCompareMode() == GBCApplicationDialog.PART_TO_PART )
        {
          panelApp.getGeometricCompare().setGroupsForGeometricCompare(
                                             new Viewable[]{cancels[0].getViewable()} ,
                                             new Viewable[]{adds[0].getViewable()} );
        }
        else
        {
          if( dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE )
          {
            panelApp.getGeometricCompare().setGroupsForGeometricCompare(
                                             GBCViewableComponent.getArrayViewable(cancels) ,
                                             GBCViewableComponent.getArrayViewable(adds) );
          }
        }
        viewer.setCameraPosition(camPos);
    }

    //----------------------------------------------------------------------
    /**
     * Restore the viewer in is original state.
     * Viewer will only load parts according to the current compare mode.
     */
    public void restoreStandardView()
    {
        // Every part is unloaded, then loading for the current mode is queued again.
        viewer.unloadAllParts();
        loadFirstTimeCommonPerformed = false;
        intialLoadingByType();

        // turn off Geometric Compare after all the parts have been loaded.
        panelApp.getGeometricCompare().setGeometricCompareEnabled( false );
        panelApp.switchGeometricCompareView( false );
        dialogApp.resetProgressBar(false);
    }
    //--------------------------------------------------------------
    /**
     * Get the loaded viewable addtions to the assembly
     */
    public GBCViewableComponent[] getAdds()
    {
      return adds;
    }
    //--------------------------------------------------------------------------
    /**
     * Get the loaded viewable deletions from the assembly
     */
    public GBCViewableComponent[] getCencels()
    {
      return cancels;
    }
    /**
     * Picks a direction in which parts get translated.
     * Uses the plane orthogonal to the user's view.
     * This algorithm picks an orthogonal direction.
     * In the case of degenerate input, the pick defaults to
     * <code>Up.cross (eyeDir)</code>.
     * @param centroid an array of three floats representing this part's centroid
     * @param type the component type.  Only the Added components will be directionialzed into 
     * a negative vector.  
     */
    private Vector3d getPartTranslationDirection(float[] centroid, int type)
    {
      // The direction is the part's offset from the eye with its component along the view line
      // removed, so parts spread out across the screen. Example: eye at the origin, eyeDir
      // (0,0,1), centroid (3,4,10). The offset is (3,4,10), the projection removes (0,0,10), and
      // normalising gives (0.6,0.8,0). For an add this becomes (-0.6,-0.8,0).
      Vector3f partCentroid = new Vector3f(centroid);
      Vector3f posToCentroid = new Vector3f();
      float dotPosToCentroidEyeDir;
      Vector3d returnDirection;

      // take the eye position and subtract it from the centroid thereby
      // getting a vector from the eyepoint to the part.  
      posToCentroid.sub(partCentroid , pos);

      dotPosToCentroidEyeDir = posToCentroid.dot(eyeDir);

      // component of the vector along the eye direction
      Vector3f eyeMagnitude = new Vector3f(eyeDir);
      eyeMagnitude.scale(dotPosToCentroidEyeDir);

      // remove the eye direction component, leaving the part
      // orthogonal to the view direction
      posToCentroid.sub(posToCentroid,eyeMagnitude);

      
      // This is the squared length. A part lying on the view line has nothing left after the
      // projection, so the fallback direction up x eye is used instead. That fallback is not
      // normalised here, so its length depends on upDir.
      if( (Math.abs(posToCentroid.dot(posToCentroid)) < 1.0e-6 ))
      {
        posToCentroid.cross(upDir, eyeDir);
      }
      else
      {
        posToCentroid.normalize();
      }

      // this will create a negated vector 
      // this must be done only if the component is 
      // the ADD one
      if (type == 0)
      {
        // Adds point the other way from cancels, so a changed part and its counterpart separate in
        // opposite directions.
        posToCentroid.x *= -1;
        posToCentroid.y *= -1;
        posToCentroid.z *= -1;
      }
      returnDirection = new Vector3d(posToCentroid);
      return returnDirection;
    }
    //--------------------------------------------------------------------------------------------------------
    /**
     * Translates a part by a vector.
     */
    private void translatePart(GBCViewableComponent part, int type, Vector3d dir, int sliderPercentage)
    {
      if (dir == null)
        return;

      // The position is always rebuilt from part.getTransform(), never from the viewer's current
      // matrix. Repeated slider moves therefore set an absolute offset and do not accumulate. The
      // array is passed on after the viewer's two fix-up calls.
      double[] matrix = part.getTransform();
      ( (BOMLineViewer) viewer).fixXformMatrixIfNeeded(matrix);
      ( (BOMLineViewer) viewer).convertFromStandardMatrix(part.getViewable(),
                                                        matrix);

      double mult = 0d;

      // Create a trant vector strictly to change the part's location
      Vector3d translate = new Vector3d(dir);
      
      // Get the part's current location
      Matrix4d tempM = null;
      tempM = arrayToMatrix4d(matrix);

      // Create a matrix strictly for translating the part based 
      // on the slider bar percentage and the direction vector 
      Matrix4d trans = new Matrix4d();

      //This factor is intended to slow down the part.  Too slow and it will never 
      //reach 100%.
      double factorSlowness = diagonal / factor;
      
      if(Debug.isOn("gbc"))
        Debug.println("Part: " + part.toString() + "  diagonal: " + diagonal);
      
      // Adds use (100 - p) and cancels use p. An add therefore rests at its own matrix at 100 and
      // a cancel at 0. Example: with diagonal 200 and factor 100 the slowness is 2, so at 25 an
      // add is offset by 150 and a cancel by 50. Types 2 and 3 are offset but not recoloured.
      if (type == 0 || type == 4)
      {
        viewer.setColor(part.getViewable(), dialogApp.colorAdd);
        
        // Made the add part move opposite to the canceled part
        mult = (100 - sliderPercentage) * factorSlowness;
      }
      else if (type == 1 || type == 5)
      {
        viewer.setColor(part.getViewable(), dialogApp.colorCancel);
        mult = sliderPercentage * factorSlowness;
      }
      else if (type == 2 || type == 3)
      {
        // Calculate mult given the percentage
        mult = sliderPercentage * factorSlowness;
      }

      if (Debug.isOn("gbc"))
      {
        Debug.println(
            "Part = " + part.toString() + " -- diagonal = " + diagonal +
            " -- Slider sliderPosition = " + sliderPercentage +
            " -- coeff scale sliderPosition = " + mult);
      }

      // Create the scale vector - multiply by the slider sliderPosition
      
      translate.scale(mult);

      // Retranslate the part based on the slider percentage
      trans.set(translate);

      // take the result matrix and retranslate the part based on 
      // the slider percentage's direction selection
      Matrix4d result = new Matrix4d();
      result.mul(tempM, trans);

      // Mixed up all the columns and rows - can either take the transpose 
      // or just write into the matrix correctly.

      double[] resultMatrixArray = matrix4dToArray(result);

      // Set the new transformation matrix in the part
      ( (BOMLineViewer) viewer).setMatrix(part.getViewable(), resultMatrixArray);
    }
    //------------------------------------------------------------------------
    /**
     * Convert Matrix4d to a double[]
     */
    private double[] matrix4dToArray(Matrix4d mm)
    {
      // The matrix is written column by column: index 4*column + row. For example, result[12..14]
      // holds the translation.
      double[] result = new double[16];
      // copy over the values
      result[ 0] = mm.m00;
      result[ 1] = mm.m10;
      result[ 2] = mm.m20;
      result[ 3] = mm.m30;

      result[ 4] = mm.m01;
      result[ 5] = mm.m11;
      result[ 6] = mm.m21;
      result[ 7] = mm.m31;

      result[ 8] = mm.m02;
      result[ 9] = mm.m12;
      result[10] = mm.m22;
      result[11] = mm.m32;

      result[12] = mm.m03;
      result[13] = mm.m13;
      result[14] = mm.m23;
      result[15] = mm.m33;

      return result;
    }
    //--------------------------------------------------------------------------------------------------
    /**
     * Convert an array[16] to a Matrix4d
     */
    private Matrix4d arrayToMatrix4d(double[] array)
    {
      /*----- Verify ---*/
      if (array.length != 16)
      {
        return null;
      }

      Matrix4d mm = new Matrix4d(array);

      // This is the counterpart of matrix4dToArray's column layout, so converting one way and then
      // back gives the same matrix. A length other than 16 yields null.
      mm.transpose();

      return mm;
    }
    //-----------------------------------------------------------------------------------
    /** 
     * This function is used as the base for calculating the slowness for the parts top translate.
     */
    private void calculateDiagonal()
    {
        // fitAll runs first so the frustum read next matches a view framing the loaded parts.
        viewer.fitAll(); 
        factor = getDiagonalVisibleParts(); // This is used to determine how slow for the parts

        float[][] coefViewFrustum = ((BOMLineViewer)viewer).getJtViewer().getViewFrustum();

        float[] xyzTopLeft = getCornerCoord( coefViewFrustum, 0, 3, 4 );
        float[] xyzFarRightBottom = getCornerCoord( coefViewFrustum, 1, 2, 4 );

        // diagonal is the distance between two opposite corners of the view frustum. translatePart
        // divides it by factor, the diagonal of the visible geometry. Parts therefore travel in
        // proportion to the view, not to the model.
        diagonal = Math.sqrt( Math.pow(xyzFarRightBottom[0] - xyzTopLeft[0] ,2)
                               + Math.pow(xyzFarRightBottom[1] - xyzTopLeft[1] ,2)
                               + Math.pow(xyzFarRightBottom[2] - xyzTopLeft[2] ,2) );

    }
    //----------------------------------------------------------------------
    /**
     * Get the size of the geometry diagonal.
     */
    private double getDiagonalVisibleParts()
    {
      float[] ptMin = new float[3];
      float[] ptMax = new float[3];
      Vector pt = null;

        // The bounds start at plus and minus one million, so coordinates are assumed to lie within
        // that range. With no visible parts the result is the diagonal of that start box, about
        // 3.46 million.
        ptMin[0] = 1000000;
        ptMin[1] = 1000000;
        ptMin[2] = 1000000;

        ptMax[0] = -1000000;
        ptMax[1] = -1000000;
        ptMax[2] = -1000000;

        Viewable[] vector = viewer.getLoadedParts();

        if ( vector == null )
        {
          return 0d;
        }
        else
        {
            for ( int i=0; i < vector.length; i++ )
            {
              if (viewer.isVisible(vector[i]))
              {
                pt = ((BOMLineViewer)viewer).getPartMinMaxPoint(vector[i]);

                // Element 0 is used as the lower corner and element 1 as the upper corner.
                float[] xyz1 = (float[]) pt.elementAt(0);
                float[] xyz2 = (float[]) pt.elementAt(1);

                // Find the minimum and maximum
                ptMin[0] = (xyz1[0] < ptMin[0]) ? xyz1[0] : ptMin[0];
                ptMax[0] = (xyz2[0] > ptMax[0]) ? xyz2[0] : ptMax[0];

                ptMin[1] = (xyz1[1] < ptMin[1]) ? xyz1[1] : ptMin[1];
                ptMax[1] = (xyz2[1] > ptMax[1]) ? xyz2[1] : ptMax[1];

                ptMin[2] = (xyz1[2] < ptMin[2]) ? xyz1[2] : ptMin[2];
                ptMax[2] = (xyz2[2] > ptMax[2]) ? xyz2[2] : ptMax[2];               }
            }
        }
            return Math.sqrt(Math.pow(ptMax[0] - ptMin[0], 2) + Math.pow(ptMax[1] - ptMin[1],2) + Math.pow(ptMax[2] - ptMin[2], 2) );
    }
    //------------------------------------------------------------------------------------------------------------------
    /*
     Finds the point that the three given planes of the view frustum have in common
     by solving the three plane equations for x, y, z.
     */
    private float[] getCornerCoord(float[][] vectorViewFrustum, int pl1, int pl2, int pl3)
    {
      // A temporary float array to used through out
      float[] ptIntersect = new float[3];

      // A temporary matrix to used through out
      Matrix3f tmpMatrix = new Matrix3f();
      Vector3f vnew;

      // Negate a copy of the previously calculated Frustum values so that this 
      // values can be used and still not affect the originals for processing.
      for( int i=0; i < 3; i++)
      {
        // Column i holds the negated i-th coefficient of each of the three planes. Row k is
        // therefore plane k as -(a,b,c), and with the constant terms on the right the system
        // solves a*x + b*y + c*z + d = 0 for all three planes at once. The three planes must not
        // be parallel, or the matrix has no inverse.
        vnew = new Vector3f(-vectorViewFrustum[pl1][i], -vectorViewFrustum[pl2][i], -vectorViewFrustum[pl3][i]);
        tmpMatrix.setColumn(i,vnew);
      }

      // Create a 3 x 1 column matrix that represents the 4th part of the three
      // plane equations.
      Vector3f m10 = new Vector3f(vectorViewFrustum[pl1][3], vectorViewFrustum[pl2][3], vectorViewFrustum[pl3][3]);

      // Get the inverse of the 3x3 m
      tmpMatrix.invert();

      // This multiplies the inverted matrix by the constant terms, giving the point shared by the
      // three planes.
      Vector3f resultVector = new Vector3f(tmpMatrix.m00 * m10.x +
                                tmpMatrix.m01 * m10.y +
                                tmpMatrix.m02 * m10.z,
                                tmpMatrix.m10 * m10.x +
                                tmpMatrix.m11 * m10.y +
                                tmpMatrix.m12 * m10.z,
                                tmpMatrix.m20 * m10.x +
                                tmpMatrix.m21 * m10.y +
                                tmpMatrix.m22 * m10.z );

      ptIntersect[0] = resultVector.x;
      ptIntersect[1] = resultVector.y;
      ptIntersect[2] = resultVector.z;

      return ptIntersect;
    }
    //--------------------------------------------------------------------------------------
    /**
     * Get the add and cancel nodes from a supersedure.
     * @return a vector with two element vector( vector[0]-> addNode, vector[1]-> cancelNode
     */
    public Vector getAddCancelNodes(IMANComponentSupercedure selectedSup)
    {
        Vector returnVector = new Vector();
        Vector addNode = new Vector();
        Vector cancelNode = new Vector();

      try
      {
        IMANComponentBomChangeType tapBOMChange = (IMANComponentBomChangeType) dialogApp.getSession().getTypeComponent("BomChange");

        IMANComponentBomChange[] supBomAdd = selectedSup.getBomAdds();
        IMANComponentBomChange[] supBomCancels = selectedSup.getBomCancels();

        IMANComponentBomChange[] bc = null;

        BOMLineNode nodeAdd = null;

        int count1 = 0;
        int count2 = 0;

        // loop through all the ADD parts
        for( int a=0; a < adds.length; a++)
        {
          nodeAdd = (BOMLineNode) adds[a].getViewable();
          IMANComponentBOMLine bomLine = nodeAdd.getBOMLine();
          
          // Only lines without children are matched. Parent lines in adds or cancels never appear
          // in the result.
          if(!bomLine.hasChildren())
          {
            
            bc = tapBOMChange.find(bomLine);
             // loop through all the bom changes of this line
            for( int k=0; k < bc.length; k++)
            {
              // Change type 1 is matched only against the supersedure's adds, and type 2 (line
              // 1130) only against its cancels.
              if( bc[k].getChangeType() == 1 )
              {
                // loop throught all the bomAdd of the SelectedSupersedure
                for(int v=0; v < supBomAdd.length; v++)
                {
                  // we now have a add part that belongs to the current selected sup.
                  if(supBomAdd[v].equals( bc[k]))
                  {
                    addNode.addElement((BOMLineNode) adds[a].getViewable());
                    break;
                  }// end if
                } //end for [v]
              } //end if ( bc[k] is an add )
            }//end for [k]
          }
        }//end for [a]

        for( int a=0; a < cancels.length; a++)
        {
          nodeAdd = (BOMLineNode) cancels[a].getViewable();

          if(!nodeAdd.getBOMLine().hasChildren())
          {
            bc = tapBOMChange.find(nodeAdd.getBOMLine());
               // loop through all the bom changes of this line
            for( int k=0; k < bc.length; k++)
            {
              if( bc[k].getChangeType() == 2 )
              {
                  // loop throught all the bomCancels of the SelectedSupersedure
                  for(int v=0; v < supBomCancels.length; v++){
                  // we now have a Cancels part that belongs to the current selected sup.
                  if(supBomCancels[v].equals( bc[k])){
                    cancelNode.addElement((BOMLineNode) cancels[a].getViewable());
                    break;
                  }// end if
                } //end for [v]
              } //end if ( bc[k] is a cancel )
            }//end for [k]
          }
        }//end for [a]

      }//end outer try
      catch (IMANException e)
      {
        // On an IMANException, whatever was collected so far is still returned.
        e.printStackTrace();
      }
      // The result always has two elements, adds at 0 and cancels at 1, even when both are empty.
      returnVector.addElement(addNode);
      returnVector.addElement(cancelNode);

      return returnVector;
    }

    public void blankLines() 
    {
        // The ids are cleared after removal, so a second call does nothing.
        if( supersedureLines.size() > 0)
        {
          for( int i=0; i < supersedureLines.size(); i++)
          {
              Long alnLinesID = (Long) supersedureLines.elementAt(i);
                ( (BOMLineViewer) viewer).getJtViewer().removeShape(alnLinesID.longValue());
          }
          supersedureLines.removeAllElements();
        }
    }

    public void setCurrentSelectedSup(IMANComponentSupercedure sup)
    { 
      currentSelectedSup = sup;
    }
    
    public IMANComponentSupercedure getCurrentSelectedSup()
    {
      return currentSelectedSup;
    }

    public void displayLinksSupersedures(Vector supersedures)
    {
        // the this utility will now just add and remove the shapes from the
        // shapes set.

        IMANComponentSupercedure ics;
        Color color = Color.white;

        // clear all the shape lines first
        blankLines();

        for (int i = 0; i < supersedures.size(); i++)
        {
          ics = (IMANComponentSupercedure) supersedures.elementAt(i);

          // Add/cancel nodes are cached per supersedure for as long as this manager lives. Later
          // changes to adds or cancels are not seen for a supersedure already cached.
          Vector supersedureAddCancel = null;
          
          // Check to see if its in the hash table
          if( supNodeList.containsKey( ics ) )
          {
            supersedureAddCancel  = (Vector) supNodeList.get(ics) ;
          }
          // Put it into the table
          else
          {
              supersedureAddCancel = getAddCancelNodes(ics);
              supNodeList.put(ics, supersedureAddCancel);
          }
          
          Vector tmpAdds = (Vector) supersedureAddCancel.elementAt(0);
          Vector tmpCancels = (Vector) supersedureAddCancel.elementAt(1);

          // Links are only drawn when the supersedure has at least one add. The adds are listed
          // first, then the cancels, and consecutive entries are joined. n nodes give n-1
          // segments.
          if( tmpAdds.size() >= 1 )
          {
                Vector vData = new Vector();
                int cn = 0;
                int mbf = 0;
                for( int c=0; c < tmpAdds.size(); c++ )
                {  
                   vData.addElement( tmpAdds.elementAt(c));
                }
                for( int c=0; c < tmpCancels.size(); c++ )
                {
                  vData.addElement( tmpCancels.elementAt(c));
                }

                for (int cd = 0; cd < vData.size()-1; cd++)
                {
                  float[] p1;
                  float[] p2;
                  if( cd == vData.size()-1)
                  {
                    if( vData.size() == 2)
                      continue;

                    p1 = ( (BOMLineViewer) viewer).getPartCentroidPoint((BOMLineNode) vData.elementAt(cd));
                    p2 = ( (BOMLineViewer) viewer).getPartCentroidPoint((BOMLineNode) vData.elementAt(0));
                  }
                  else
                  {
                    p1 = ( (BOMLineViewer) viewer).getPartCentroidPoint((BOMLineNode) vData.elementAt(cd));
                    p2 = ( (BOMLineViewer) viewer).getPartCentroidPoint((BOMLineNode) vData.elementAt(cd+1));
                  }
                  if ((p1 != null) && (p2 != null))
                  {
                    // Each segment is three points, start, middle and end, nine floats in total.
                    // setMiddlePoint fills slots 3 to 5.
                    float[] pointArray = new float[9];
                    pointArray[0] = p1[0];
                    pointArray[1] = p1[1];
                    pointArray[2] = p1[2];

                    pointArray[3] = 0.00f;
                    pointArray[4] = 0.00f;
                    pointArray[5] = 0.00f;

                    pointArray[6] = p2[0];
                    pointArray[7] = p2[1];
                    pointArray[8] = p2[2];
                    setMiddlePoint(pointArray);
                    long alnid = ( (BOMLineViewer) viewer).getJtViewer().drawPolyLine(pointArray, color, 0.0f, 5.0f);

                    // Line ids are kept so blankLines can remove exactly these shapes.
                    supersedureLines.addElement( new Long(alnid) );
                  }
                }
            }
          }
    }
    //---------------------------------------------------
    /**
     * Set the middle point of between the two end points.
     */
    private void setMiddlePoint(float[] p)
    {
        if(p.length != 9)
          return;

        p[3] = calculateMiddle(p[0],p[6]);
        p[4] = calculateMiddle(p[1],p[7]);
        p[5] = calculateMiddle(p[2],p[8]);
    }
    //------------------------------
    /**
     * Get half distance between two points.
     */
    private float calculateMiddle(final float start,
                                  final float endPt)
    {
      // This is the midpoint whichever end is larger. Example: 4 and 10 give 4 + 3 = 7, and 10 and
      // 4 also give 7.
      float distance = Math.abs(start - endPt);
      float half = distance/2;

      if(start < endPt )
        return (start + half);
      else
        return (endPt + half);
    }
    //--------------------------------------------------------
    /**
     * Highlight all adds and cancels with a specific 
     * Supersedures.
     */
    public void highlightAddCancels(IMANComponentBomChange BOMChange )
    {
      //if part was highlighted unhighlight it first
      if (highlightedNode != null && ((BOMLineViewer)viewer).isLoaded(highlightedNode)) 
      {
        ((BOMLineViewer)viewer).highlightPart(highlightedNode, false);
      }
      try
      {
        IMANComponentBomChangeType tapBOMChange = dialogApp.getBOMChangeType();

        // if the change is a cancel
        if( BOMChange.getChangeType() == 2 )
        {
          // Start looping throuth the cancels until a part is found that
          // belongs to the current selected supersedure
          for( int i=0; cancels != null && i < cancels.length; i++ )
          {
            boolean b = false;
            BOMLineNode lineNode = null;
            if (cancels[i].getViewable() instanceof BOMLineNode)
            {
                lineNode = (BOMLineNode) cancels[i].getViewable();
                IMANComponentBomChange[] lineChanges = tapBOMChange.find( lineNode.getBOMLine() );

                for( int k=0; lineChanges != null && k < lineChanges.length; k++)
                {
                  if( lineChanges[k].getChangeType() == 2
                    && lineChanges[k].equals(BOMChange))
                  {
                      ((BOMLineViewer)viewer).highlightPart(lineNode,true);
                      // Only one node is tracked. The next call un-highlights it first, but only
                      // if it is still loaded, since restoreStandardView unloads every part.
                      highlightedNode = lineNode;
                      b = true;
                      break;
                  }
                }
            }
            // The search stops at the first part carrying the given change.
            if( b ) 
                break;
          }
        }
        // if the change is an add
        if( BOMChange.getChangeType() == 1 )
        {
          // Start looping throuth the adds until a part is found that
          // belongs to the current selected supersedure
          for( int i=0; adds != null && i < adds.length; i++ )
          {
            boolean b = false;
            BOMLineNode lineNode = null;
            if (adds[i].getViewable() instanceof BOMLineNode)
            {
              lineNode = (BOMLineNode) adds[i].getViewable();
              IMANComponentBomChange[] lineChanges = tapBOMChange.find( lineNode.getBOMLine() );

              for( int k=0; lineChanges != null && k < lineChanges.length; k++)
              {
                if( lineChanges[k].getChangeType() == 1
                  && lineChanges[k].equals(BOMChange) )
                {
                  ((BOMLineViewer)viewer).highlightPart(lineNode,true);

                  highlightedNode = lineNode;
                  b=true;
                  break;
                }
              }
            }
            if( b )
              break;
          }
        }
      }catch (IMANException ex){
        ex.printStackTrace();
      }// end outer catch
    }
    //------------------------------------------------------------------------------------------------------
    /**
    * Helper class to store the movement information for a move.  
    * Decomposes the starting and end matrices into rotation and 
    * translation.
    */ 
    private static class MoveInfo
    {
        private Matrix3d startRotation;
        private Matrix3d endRotation;
        private Point3d partCentroid;
        private Point3d startCentroid;
        
        private Point3d endCentroid;
        private Matrix4d inverseEndMatrix;

        MoveInfo(Matrix4d startMatrix, Matrix4d endMatrix, Point3d endTrans)
        {
            // endTrans is the averaged world centroid of the moved group. Running it back through
            // the inverted end matrix gives the same point in the part's own coordinates. The
            // start matrix then gives where that point sat at the start.
            endCentroid = endTrans;
        
            // using inverted endmatrix to find the part centroid 
            // may not be the same as using the translation component because the 
            // end matrix might have scaling.
            inverseEndMatrix = new Matrix4d(endMatrix);
            // The inverse is kept because processMoved uses it to take each child back out of the
            // end pose before applying the interpolated one.
            inverseEndMatrix.invert();
            partCentroid = new Point3d();
            inverseEndMatrix.transform(endTrans, partCentroid);
 
            startCentroid = new Point3d();
            startMatrix.transform(partCentroid, startCentroid);
            
            startRotation = new Matrix3d();
            startMatrix.get(startRotation);
        
            endRotation = new Matrix3d();
            endMatrix.get(endRotation);
        }    
        
        Matrix4d getInverseEndTransform() 
        {
            return inverseEndMatrix;
        }
        
        /**
         * Returns the part's matrix at fraction t, with 0 for the start and 1 for the end. The
         * rotation is blended by t. The translation is then chosen so that partCentroid lands on
         * the point t of the way from startCentroid to endCentroid. So the part turns about its
         * own centre instead of swinging around the origin.
         */
        Matrix4d getTransform(double t)
        {
            // interpolate translation by moving the original start centroid 
            // to the interpolated start centroid
            Point3d interpolatedStartCentroid = new Point3d(); 
            interpolatedStartCentroid.interpolate(startCentroid, endCentroid, t);
        
            Matrix3d rot = new Matrix3d();
            rot.interpolate(startRotation, endRotation, t);

            // rotate based on the original centroid
            Matrix4d m4 = new Matrix4d();
            m4.setRotationScale(rot);
            m4.m33 = 1;
            
            Point3d oc = new Point3d();
            
            // calculate original centroid after rotation
            m4.transform(partCentroid, oc);
            // retranslate to the original centroid
            oc.sub(interpolatedStartCentroid);
            // m4 holds only the rotation here, so the translation read back is zero and d ends up
            // as interpolated minus R*partCentroid. Example: start (0,0,0), end (10,0,0), t = 0.5,
            // R identity, partCentroid (1,1,1). The target is (5,0,0) and d = (4,-1,-1), which
            // maps (1,1,1) onto (5,0,0).
            Vector3d d = new Vector3d();
            m4.get(d);
            d.sub(oc);
            m4.setTranslation(d);
            
            // transform the centroid
            Point3d on = new Point3d(partCentroid);
            m4.transform(on, on);

            return m4;
        }
    } 
    //------------------------------------------------------------------------------------------------------
    /**
     * Operation responsible for load all the parts according to an 
     * assembly to assembly comparison
     */
    private class AssyToAssyLoadingOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
        	int unit_size = 0;
            boolean viewerAutoDrawEnabled = viewer.getAutoDraw();
            
			// Auto draw is off while loading and its earlier state is restored at the end, so
			// parts are not redrawn one at a time.
			viewer.setAutoDraw(false);
            // Each move pair advances the bar twice, so counting both move lists keeps the total
            // near MAX_PROGRESS. The division is integer: a maximum of 100 over 3 parts gives 33
            // per part.
            int count = ((adds != null) ? adds.length : 0) +
                        ((cancels != null) ? cancels.length : 0) +
                        ((addmoves != null) ? addmoves.length : 0) +
                        ((cancelmoves != null) ? cancelmoves.length : 0) +
                        ((addreshapes != null) ? addreshapes.length : 0) +
                        ((cancelreshapes != null) ? cancelreshapes.length : 0);

            if (count != 0)
         	  /*-----This is the unit of progress for each part of this operation:---*/
         	  unit_size = dialogApp.MAX_PROGRESS / count;

            // load the adds if any are present
            int count1 = adds.length;

            if (Debug.isOn("gbc"))
            {
              Debug.println("Number of adds: " + count1);
            }

            // count1 is read once. Children that addChildren merges into adds during this loop are
            // not loaded by it again.
            for (int i = 0; i < count1; i++ )
            {
                loadGBCViewableComponent(adds[i], 0);
                // advance progress bar once the add has been loaded
                dialogApp.advanceProgressBar(unit_size);
            }

            // load the cancels if any are present
            count1 = cancels.length;

            if (Debug.isOn("gbc"))
            {
              Debug.println("Number of cancels: " + count1);
            }

            for (int i = 0; i < count1; i++ )
            {
                loadGBCViewableComponent(cancels[i], 1);
                // advance progress bar once the cancel has been loaded
                dialogApp.advanceProgressBar(unit_size);
            }
            
            // load the Resahped Added if any are present
            count1 = addreshapes.length;

            if (Debug.isOn("gbc"))
            {
              Debug.println("Number of addreshapes: " + count1);
            }

            for (int i = 0; i < count1; i++ )
            {
                loadGBCViewableComponent(addreshapes[i], 0);
                // advance progress bar once the add has been loaded
                dialogApp.advanceProgressBar(unit_size);
            }

            // load the Resahped Canceled if any are present
            count1 = cancelreshapes.length;

            if (Debug.isOn("gbc"))
            {
              Debug.println("Number of cancelreshapes: " + count1);
            }
            for (int i = 0; i < count1; i++ )
            {
                loadGBCViewableComponent(cancelreshapes[i], 1);
                // advance progress bar once the cancel has been loaded
                dialogApp.advanceProgressBar(unit_size);
            }

            // make sure to check both lists before processing them.

            if( addmoves.length >= 1 && cancelmoves.length >= 1 )
            {
              // Moves are prepared only when both lists are non-empty and the same length. Add and
              // cancel moves are paired by index, with the cancel matrix as the start and the add
              // matrix as the end.
              if( addmoves.length == cancelmoves.length )
              {
                count1 = addmoves.length;
                moveInfo = new MoveInfo[count1];
                 /*----		The key for this map will be the component and the value will be the transform.----*/
                /*-----						This is where all the moves are being prepared							*/
                componentMap = new HashMap();

                // loop through all the moves calculating the moveinfo for each set
                // this information relates to the instance matrix which the data will be moving between
                for( int i=0; i < moveInfo.length; i++)
                {
                  loadViewable(addmoves[i], 2);
                  // advance progress bar once the add has been loaded
                  dialogApp.advanceProgressBar(unit_size);

                  // create a translation matrix from the addMoves info
                  double[] addMatrix = addmoves[i].getTransform();

                  ( (BOMLineViewer) viewer).fixXformMatrixIfNeeded(addMatrix);
                  ( (BOMLineViewer) viewer).convertFromStandardMatrix(addmoves[i].getViewable(), addMatrix);

                  loadViewable(cancelmoves[i], 3);
                  // one more component being process thus adding to progress bar
                  dialogApp.advanceProgressBar(unit_size);

                  // get the canceled moves matrix
                  double[] cancelMatrix = cancelmoves[i].getTransform();
                  
                  
                  ( (BOMLineViewer) viewer).fixXformMatrixIfNeeded(cancelMatrix);
                  ( (BOMLineViewer) viewer).convertFromStandardMatrix(cancelmoves[i].getViewable(), cancelMatrix);

                   // Cancelled moves are set to transparency 1.0 as well as hidden by
                   // loadViewable.
                   viewer.setPartTransparency(cancelmoves[i].getViewable(), 1.0f);

                  /*&&&&&&&&&&&&&&&&&&&&&&& This Matrix Must be a copy of the cancel Set.  &&&&&&&&&&&&&&&&&&&&&*/
                  Matrix4d cm = new Matrix4d(cancelMatrix);
                  cm.transpose();

                  Matrix4d am = new Matrix4d(addMatrix);
                  am.transpose();
//~~~~~~~~~~     Assy to Assy Compare   ~~~~~~~~~~~
    				/*--------- add the data for the first part ad initialize the average p using 
    				 								-the add matrix--------------------------*/
                  float[] p = ((BOMLineViewer) viewer).getPartCentroidPoint( addmoves[i].getViewable() );

                   // A missing centroid for the main node counts as the origin. It still counts as
                   // one of the partialSize points.
                   if( p == null )
                    p = new float[]{0.0f,0.0f,0.0f};	

                  Object parentNode = null;
                  BOMLineNode bomChild;
                  // This starts at 1 because p already holds the main node's centroid. The average
                  // covers the main node and every other JT line.
                  int partialSize = 1;

                  if( (addmoves[i].getViewable()) instanceof BOMLineNode )
                  {                        
                         BOMLineNode mainNode = (BOMLineNode)addmoves[i].getViewable();
                         Iterator itr = mainNode.jtLines();
                            /*----------loop through all the JT lines of the node*/ 
                        while( itr.hasNext() )
                        {
                            bomChild=(BOMLineNode)itr.next();
                            
                            if( bomChild != mainNode )
                            {
                            	//load the node in the screen.
                                          viewer.load(bomChild, true);
                                          // set the color for the moved part
                                          viewer.setColor(bomChild, dialogApp.colorMoved);
                                          // make sure its the correct matrix by applying it
                                          double[] transform = bomChild.getTransform();
                                          ( (BOMLineViewer) viewer).fixXformMatrixIfNeeded(transform);
                                          ( (BOMLineViewer) viewer).convertFromStandardMatrix(bomChild, transform);

                                          // The child's starting matrix is stored transposed into
                                          // Matrix4d form. processMoved reads it back by node.
                                          Matrix4d tm = new Matrix4d(transform);
                                          tm.transpose();

                                           // insert this bomChild and its transformation matrix into the componentMap
                                          componentMap.put( bomChild, tm  );
                                                      
                                          //get the child's initial coordinate.
                                          float[] pTemp = ((BOMLineViewer) viewer).getPartCentroidPoint(bomChild);
                                          if( pTemp == null )
                                            continue;

                                          p[0] += pTemp[0];
                                          p[1] += pTemp[1];
                                          p[2] += pTemp[2];

                                          partialSize++;                                         
                            }
                        }

                        //initialize the average point.
                         Point3d centroid = new Point3d(p[0]/partialSize,p[1]/partialSize,p[2]/partialSize);
                         /*--------	info will calculate the steps for the move between the add
                                      				set and the cancel set-*/
                         MoveInfo info = new MoveInfo(cm, am, centroid);
                         moveInfo[i] = info;
                  }   
              }
            }
        }

          viewer.fitAll();
          viewer.refresh();
          viewer.setAutoDraw(viewerAutoDrawEnabled);
    }
  }
    //------------------------------------------------------------------------------------------------------
    /**
    * Operation responsible for load all the parts according to an 
    * supersedure compare.
    */
    private class SupersedureLoadingOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            int unit_size = 0;
            boolean viewerAutoDrawEnabled = viewer.getAutoDraw();
            
            viewer.setAutoDraw(false);
            // The unit stays 0 if either list is empty, and the bar then does not advance.
            if ((adds.length != 0) && (cancels.length != 0))
                /*----This the unit of progress for each part of this operation:---*/
                unit_size = dialogApp.MAX_PROGRESS / ( adds.length + cancels.length );

            // Cancels are loaded before adds.
            for (int i = 0; i < cancels.length; i++)
            {
                // load the Side info for each part passed to superseder 
                 loadGBCViewableComponent(cancels[i], 1);

                  // Assumed that the add and cancel was loaded correctly.  Advance progress bar accordingly
                dialogApp.advanceProgressBar(unit_size);
            }
            for (int i = 0; i < adds.length; i++)
            {
                // load the Side info for each part passed to superseder
                loadGBCViewableComponent(adds[i], 0);

                  // Assumed that the add and cancel was loaded correctly.  Advance progress bar accordingly
                dialogApp.advanceProgressBar(unit_size);
            }
            viewer.setAutoDraw(viewerAutoDrawEnabled);
            viewer.fitAll();
            viewer.clearSelection();
            viewer.refresh();
        }
    }
    //------------------------------------------------------------------------------------------------------
    /**
     * Operation responsible for load just one add and one cancel.
     * The first add and first cancel will be retrieve from the
     * result of this comparison.
     */
    private class PartToPartLoadingOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            int unit_size = 0;
            boolean viewerAutoDrawEnabled = viewer.getAutoDraw();

            viewer.setAutoDraw(false);
            if ((adds.length != 0) && (cancels.length != 0))
                unit_size = dialogApp.MAX_PROGRESS / ( adds.length + cancels.length );
            
            // Only the first cancel and first add are used. Both lists must be non-empty.
            loadGBCViewableComponent(cancels[0], 1);
                // advance progress bar once the cancel has been loaded
            dialogApp.advanceProgressBar(unit_size);
             
            loadGBCViewableComponent(adds[0], 0);
                  // advance progress bar once the add has been loaded
            dialogApp.advanceProgressBar(unit_size);
            viewer.setAutoDraw(viewerAutoDrawEnabled);
            viewer.fitAll();

            // After fitting, the cancel is set to transparency 1.0 and the add to 0.0.
            viewer.setPartTransparency( cancels[0].getViewable(),1.0f);
            viewer.setPartTransparency(adds[0].getViewable(),0.0f);
            viewer.clearSelection();
            viewer.refresh();
        }
    }
}
