package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

/** 
 * The IncrementalChangeObjectLabel class is the label used to display the
 * Engineering Change related to the incremental change.
*/
public class IncrementalChangeObjectLabel extends JLabel
                                implements InterfaceIMANDnD {

  //
  // Instance variables.
  //
  private AbstractICSelectorPanel icSelector;         // Panel with selector widgets.
  /**
   * Null means no Engineering Change is shown. The DnD methods below hand this value out as is,
   * null included.
   */
  private IMANComponent icItemRev = null;             // Currently displayed object.
  private Registry reg;                               // Resource bundle for this class.

  //
  // Static variables.
  //
  private static int MARGIN = 3;                      // Margin spacing for the text area.
  private static ImageIcon engChgRevIcon = IMANTypeRenderer.getTypeIcon( 
      "EngChange Revision", "BOMLine" );              // Engineering Change revision icon.


  /**
   * Constructor used if no selector panel is used.
   */
  public IncrementalChangeObjectLabel()
  {
    this(null);
    // The delegated constructor leaves reg null when there is no selector, so the registry is
    // looked up here, after it returns. Nothing in that constructor reads reg.
    reg = Registry.getRegistry(this);
  }

  /**
   * IncrementalChangeObjectLabel constructor.
   * @param icSelector - the selector panel which is used to get
   * other GUI components.
   */
  public IncrementalChangeObjectLabel( AbstractICSelectorPanel icSelector )
  {
    this.icSelector = icSelector;   // pointer to the AbstractICSelectorPanel.
    if (icSelector != null) {
      // With a selector, this label shares the selector's registry for its strings.
      reg = icSelector.reg;
    }
    
    // add DnD listeners
    ICLabelDnDAdapter.addDragListener( this );
    ICLabelDnDAdapter.addDropListener( this );
    
    // Create a text border with margins
    EmptyBorder border = new EmptyBorder( MARGIN, MARGIN, MARGIN, MARGIN);
    setBorder( new CompoundBorder(BasicBorders.getTextFieldBorder(), border));
    
    // Set the background to the tree line color
    this.setBackground(UIManager.getColor("Tree.textBackground"));
   
    //Add mouse listener for popup menu
    addMouseListener( new PopupTriggerAdapter() {
                        protected void processPopupEvent(MouseEvent evt) {
                            // The listener is only registered on this label, so the source cast
                            // holds.
                            IncrementalChangeObjectLabel label =
                                (IncrementalChangeObjectLabel)evt.getSource();
                            Point    point= new Point(evt.getX(), evt.getY());
                            AIFComponentContext context = label.getContextObject();
                            postPopupMenu( (Component)evt.getSource(), 
                                           point,
                                           context ); 
                        }
                    }
    );//addMouseListener
 
  }//IncrementalChangeObjectLabel (constructor)


  /**
  * Pops up the popup menu for the displayed component.
  * @param label - the label the menu belongs to.
  * @param where - where to pop up the menu
  * @param context - the AIFComponentContext to use in the popup menu
  *
  */
  protected void postPopupMenu( Component label, Point where, AIFComponentContext context ) 
  {
      IMANComponentPopupMenuManager.post( label, where, context );
  }


  //============================================================================
  //  Method:  setComponent
  //  Sets the IMANComponent to be displayed in this label.
  //  If icItemRev is null then the "NoChangeText" string is displayed; if it
  //  is not an Engineering Change an error is posted.
  //============================================================================
  public void setComponent(IMANComponent icItemRev)
  {
    // Null clears the display. setOpaque(false) stops the Tree.textBackground fill from being
    // painted.
    if (icItemRev == null) {
      this.icItemRev = null;
      setText( reg.getString("NoChangeText") );
      setToolTipText (reg.getString("NoChangeText") );
      setIcon( null );
      setOpaque( false );
    }
    else if (isEngChange(icItemRev)) {
      this.icItemRev = icItemRev;  // set the displayed component
      setText( icItemRev.toString() );
      setToolTipText (icItemRev.toString() );
      setIcon( engChgRevIcon );
      setOpaque( true );
    }
    else {
     // A component that is not an Engineering Change is rejected with a message, and the
     // previously shown object stays displayed.
     MessageBox.post( reg.getString("icInvalidType"), reg.getString("ic.TITLE"), MessageBox.ERROR );
    }
  }

  /**
   * Refresh the display in the label.
   */
  public void refresh()
  {
    // With a selector, the selector's revision wins over whatever setComponent stored, so a
    // refresh can replace a value that was set directly.
    if (icSelector != null) {
      if (icItemRev != icSelector.getICRev())
        icItemRev = icSelector.getICRev();   // sync icItemRev and icRev
    }
    if (icItemRev == null) {         // no Engineering Change
      setText( reg.getString("NoChangeText") );
      setToolTipText (reg.getString("NoChangeText") );
      setOpaque( false );
      setIcon( null );
    }
    else {                           // have Engineering Change
      setText( icItemRev.toString());
      setToolTipText (icItemRev.toString());
      setIcon( engChgRevIcon );
      setOpaque( true );
    }
  }
  /**
  * Checks to make sure that the IMANComponent is an Engineering Change object.
  * May be either an ItemRevisionObject or ItemObject of proper type.
  */
  private boolean isEngChange (IMANComponent obj)
  {
  	boolean ret = false;
    // The type name must match the class: an item revision needs "EngChange Revision" and an item
    // needs "EngChange". Any other component is rejected.
    if (obj instanceof IMANComponentItemRevision) {
      ret = obj.getType().equals("EngChange Revision");
    }
    else if (obj instanceof IMANComponentItem) {
         ret = obj.getType().equals("EngChange");
    }

    return ret;   
  }//isEngChange


  //================================
  //   DnD methods
  //================================

  /** Return IMANComponent for present drop location point. */
  public IMANComponent getComponentForLocation(Point p) {
    // The point is ignored because the whole label stands for one object.
    return icItemRev;
  }

  /** Return dragged component(s). */
  public InterfaceAIFComponent[] getSelectedComponents()  {
    // With nothing displayed this is a one-element array holding null.
    return new InterfaceAIFComponent[] { icItemRev };
  }

  /** Return dragged component(s) context. */
  public AIFComponentContext getContextObject() {
    return new AIFComponentContext(null, icItemRev, "");
  }


  /**
   *  Drop an Engineering Change item or item revision on this label.
   *  Check that the component is of type Engineering Change.  If valid,
   *  set it as the IC revision of the selector and display it in this label.
   */
  public void dropComponent( IMANComponent component ) {

    // Without a selector, drops are ignored silently, with no message.
    if (icSelector == null) return;             // nothing to talk to

    if (component == null || !isEngChange(component)) {
      MessageBox.post( reg.getString("icInvalidType"), reg.getString("ic.TITLE"), MessageBox.ERROR );
      return;
    }

    // Only call if the items are not the same.  If icItemRev is null then for sure the items
    // are not same.  Otherwise check if they are the same;
    if (component != icItemRev) {
       // The check above compares by reference. The label then shows what the selector holds after
       // setICRev, and the MRU entry is also taken from the selector, so all three stay in step.
       icSelector.setICRev( component );     // set into the selector
       setComponent( icSelector.getICRev() ); // display in this label
       icSelector.addMRUEntry( icSelector.getICRev() );  //add to the MRU list
     }
  }
}//IncrementalChangeObjectLabel
