package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

public class CMEDnDAdapter extends IMANDnDAdapter {
  /**
   * Static and shared by all adapters, so a drop can tell whether it lands back on the component
   * the drag started from.
   */
  private static Component mostRecentDragFromComponent = null;
  
  public CMEDnDAdapter( InterfaceIMANDnD controller ) {
    super( controller );
  }
  
  /**
   * Static method used to add common drag listeners to the given
   * InterfaceIMANDnD implementing controller object.
   */
  public static void addDragListener( InterfaceIMANDnD controller ) {
    // Controllers that are not Components, or drag and drop being disabled, leave the component
    // without a listener and give no error.
    if( controller instanceof Component && isDragDropEnabled() ) {
      CMEDnDAdapter adapter = new CMEDnDAdapter( controller );
      DragSource dragSource = new DragSource();
      dragSource.createDefaultDragGestureRecognizer( 
        (Component)controller,
        DnDConstants.ACTION_COPY_OR_MOVE,
        adapter 
      );
    } 
  }
  
  /**
   * Static method used to add common drop listeners to the given
   * InterfaceIMANDnD implementing controller object.
   */
  public static void addDropListener( InterfaceIMANDnD controller ) {
     if( controller instanceof Component && isDragDropEnabled() ) {
      CMEDnDAdapter adapter = new CMEDnDAdapter( controller );
      // Constructing the DropTarget attaches it to the component, so the reference need not be
      // kept.
      DropTarget target = new DropTarget(
        (Component)controller,
        DnDConstants.ACTION_COPY_OR_MOVE,
        adapter 
      );
    } 
  }

  /**
   * Records the component the drag started from.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
    super.dragGestureRecognized(dge);
    mostRecentDragFromComponent = dge.getComponent();
  }
  
  /**
   * Called when drag and drop ends.
   */
  public void dragDropEnd(DragSourceDropEvent dsde) {
    super.dragDropEnd(dsde);
    // Cleared so a later drop that starts elsewhere is not treated as a move within the same
    // component.
    mostRecentDragFromComponent = null;
  }
  
  /**
   * This method contains the specific implementation used to cause the
   * controllers to execute their functionality or service given the 
   * DnD of one or more components.  Essentially, once this has been driven
   * by the mouse events, the controller must do whatever it was that it
   * was intended to do given the data.
   */
  protected void executeDrop(
    DropTargetDropEvent event,
    IMANComponent[] dragData,
    InterfaceAIFComponent dropComponent,
    Frame frame ) {

    // When dropping onto the component the drag came from, the dragged
    // lines are cut first, then pasted onto the drop component.
    Registry reg = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
    try {
      if( event.getSource() instanceof DropTarget &&
          ((DropTarget)event.getSource()).getComponent() == mostRecentDragFromComponent ) {
          // ME config lines carry their parent so the cut knows where to remove them from. Other
          // components get a null parent.
          AIFComponentContext[] contexts = new AIFComponentContext[dragData.length];
          for( int i=0; i < dragData.length; i++ ) {
            if (dragData[i] instanceof IMANComponentMECfgLine) {
              IMANComponentMECfgLine cl = (IMANComponentMECfgLine)dragData[i];
              IMANComponentMECfgLine parentLine = cl.parent();
              contexts[i] = new AIFComponentContext(parentLine,cl,null);
            }
            else {
              contexts[i] = new AIFComponentContext(null,dragData[i],null);
            }
          }
          AbstractAIFCommand command = (AbstractAIFCommand)reg.newInstanceForEx(
            "cutCommand",
            new Object[] { contexts, frame, Boolean.FALSE, Boolean.FALSE }
          );
          command.executeModal();
          // pause half a second
          try {
            // A fixed half-second pause comes between the cut and the paste, and interruption is
            // ignored.
            Thread.sleep(500);
          }
          catch(Exception e) {
            // ok
          }
      }
    }catch(Exception exc ) {
      // A failed cut rejects the drop and posts the error, and the paste below is skipped.
      event.rejectDrop();
      MessageBox.post(exc);
      return;
    }
    try {
      // Entries are replaced in place in the caller's array by their underlying components. Null
      // entries are left as they are.
      for( int i=0; i < dragData.length; i++ ) {
        if( dragData[i] != null ) {
          dragData[i] = dragData[i].getUnderlyingComponent();
        }
      }
      // The drop component, with no parent, is the single paste target.
      AIFComponentContext ctx = new AIFComponentContext(null, dropComponent, null);
      AbstractAIFCommand command = (AbstractAIFCommand)reg.newInstanceForEx(
        "pasteMPPCommand",
        new Object[] { dragData, new AIFComponentContext[]{ ctx }, frame }
      );
      command.executeModal();
    }
    catch( Exception exc ) {
      event.rejectDrop();
      MessageBox.post(exc);
      exc.printStackTrace();
    }
  }
}
