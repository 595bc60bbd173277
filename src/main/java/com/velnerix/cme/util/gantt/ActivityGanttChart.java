package com.velnerix.cme.util.gantt;

import com.velnerix.util.MessageBox;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table where each row is one Activity. Dragging or meta-clicking in the bar column header changes
 * the time scale.
 */
public class
ActivityGanttChart
extends JTable
implements MouseListener, MouseMotionListener
{
protected static final int RESOURCE_COL      = 0;
protected static final int DESC_COL          = 1;
protected static final int BAR_COL           = 2;

protected static final int MAX_COLORS        = 10;
protected static final Color[] colorMap =
{
   Color.black, Color.blue, Color.cyan, Color.darkGray, Color.green,
   Color.magenta, Color.orange, Color.pink, Color.red, Color.yellow
};

/**
 * A group's index here picks its colour. The list only grows, so a group keeps the same colour for
 * the life of the chart.
 */
protected Vector groups = new Vector();    // used to color each activity with the
// color of its group.

protected Color barColor   = Color.red;

protected int    bigInterval = 25;
protected int    smallInterval = 5;

static final float dash1[] = {2f};
static final BasicStroke dashed =
new BasicStroke( 1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash1, 0f );

// scale is a timeUnit per pixel. e.g. 15. (hrs) per pixels = scale of 15.
protected static final double MIN_SCALE = 0.01;
/**
 * This is static, so every chart shares it, and renderers read it directly. Changing it in one
 * chart rescales the bars of all charts.
 */
protected static double    scale      = 1.0;
protected double    from_scale_time = 0.0;
protected boolean   isScaling      = false;

protected int       rectX         = 0;
protected int       rectWidth     = 0;

protected SliderPanel sliderPanel = null;

protected JPanel dragPanel      = null;

protected Rectangle barRect = null;

public
ActivityGanttChart( GanttModel model )
{
   super( model );

   // table
   model.sort();

   setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
   getTableHeader().setReorderingAllowed( false );

   setGridColor( Color.black );

   // columns
   DefaultTableColumnModel colModel = new DefaultTableColumnModel();
   GanttCellRenderer renderer        = new GanttCellRenderer();

   // All columns read model index 0. That works because getValueAt returns the whole Activity
   // whatever the column, and the renderer switches on the view column instead.
   TableColumn column = new TableColumn( 0, 15 );
   column.setIdentifier( "resource" );
   column.setHeaderValue( "Resource" );
   column.setCellRenderer( renderer );
   colModel.addColumn( column );

   column = new TableColumn( 0, 50 );
   column.setIdentifier( "description" );
   column.setHeaderValue( "Description" );
   column.setCellRenderer( renderer );
   colModel.addColumn( column );

   column = new TableColumn( 0, 500 );
   column.setIdentifier( "bar" );
   column.setHeaderValue( "gantt_bar" );
   column.setCellRenderer( renderer );

      sliderPanel = new SliderPanel( scale );
      sliderPanel.setRulerIntervals( bigInterval, smallInterval );
      column.setCellEditor( sliderPanel );
   column.setHeaderRenderer( new Ruller( smallInterval, bigInterval, scale ) );
   colModel.addColumn( column );

   setColumnModel( colModel );

   // Listeners go on the header only, so event x values are header coordinates.
   getTableHeader().addMouseListener( this );
   getTableHeader().addMouseMotionListener( this );
}

public void
mousePressed( MouseEvent ev )
{
   int x = ev.getX();
   int y = ev.getY();
   int col = columnAtPoint( new Point( x, y ) );

   if ( col != BAR_COL )
      return;

   if ( sliderPanel != null )
   {
      // End any bar edit in progress before the scale can change.
      sliderPanel.stopCellEditing();
      editingStopped( new ChangeEvent( this ) );
   }

   // AWT sets META_MASK for the right button, so a right-click opens the numeric prompt instead of
   // starting a drag.
   if ( ( ev.getModifiers() & InputEvent.META_MASK ) == InputEvent.META_MASK )
   {
      String msg0 = "Current units of time per pixel is " + scale;
      String msg1 = msg0 +  ".\nMinimum units of time per pixel is: "
         + MIN_SCALE ;
      String answer =
         JOptionPane.showInputDialog( msg1 + ".\n\nEnter new units of time per pixel: ");
      if ( answer == null )
         return;

      try
      {
         // Input that is not a number posts the error and leaves the scale unchanged.
         double valD = Double.valueOf( answer ).doubleValue();

         scale = adjustScale( valD );
         updateScale( scale );
      }
      catch ( NumberFormatException e )
      {
         MessageBox.post( e );
      }
   }
   else
   {
      JTableHeader header = getTableHeader();

      barRect = header.getHeaderRect( col );

      rectWidth = (int)barRect.getWidth();
      rectX = (int)barRect.getX();

      isScaling = true;

      //mouse pressed in the header of the gantt_bar column.
      int newX = x - rectX;

      // Clamping keeps from_scale_time above zero. For example, a press 2 px into the column at
      // scale 2 becomes 5 px, which is time 10.
      if ( newX < smallInterval )
         newX = smallInterval;

      // This is the time under the press point. On release the scale is set so that this time
      // lands at the release x. Pressing at 100 px with scale 1 and releasing at 50 px gives scale
      // 2.
      from_scale_time = newX * scale;
      if ( from_scale_time == 0.0 )
         from_scale_time = scale;

      int insertX = rectX + ( (int)(from_scale_time/scale) );

      dragPanel = new JPanel( new FlowLayout() );
      dragPanel.add( new JLabel( "" + from_scale_time, JLabel.CENTER ) );

      // The 15 px left offset matches the one mouseDragged uses.
      dragPanel.setLocation( insertX - 15, 0 );
      dragPanel.setSize( 20, (int)barRect.getHeight() );

      header.add( dragPanel );

      header.revalidate();
      header.repaint();
      header.setVisible( true );
   }
}

// finish a scaling drag started in the gantt_bar header.
public void
mouseReleased( MouseEvent ev )
{
   if ( !isScaling )
      return;

   // get rid of the panel that we're dragging.
   getTableHeader().remove( dragPanel );

   int x = ev.getX();

   // The release is clamped to the bar header, and newX stays at least 1 so the division below
   // never divides by zero.
   if ( x < rectX )
      x = rectX;
   if ( x > rectX + rectWidth )
      x = rectX + rectWidth;

   int newX = x - rectX;
   if ( newX <= 0 )
      newX = 1;

   scale = from_scale_time/(double)newX;
   isScaling = false;

   scale = adjustScale( scale );
   updateScale( scale );
}

public void
mouseDragged( MouseEvent ev )
{
   int x = ev.getX();
   // Drags outside the bar header leave the marker where it is.
   if ( x < rectX || x > rectX+rectWidth )
      return;

   dragPanel.setLocation( x - 15, 0 );
   dragPanel.paintImmediately( x - 15, 0, 30, (int)barRect.getHeight() );
}

// Invoked when the mouse exits a component.
public void mouseExited(MouseEvent e)
{}

// The mouse button has been clicked (pressed and released) on a Component.
public void mouseClicked(MouseEvent e)
{}

// The mouse pointer has been moved onto a component but no buttons have been pushed.
public void mouseMoved(MouseEvent e)
{}

// Invoked when the mouse enters a component.
public void mouseEntered(MouseEvent e)
{}

/**
 * A new Ruller is needed because each one keeps its own copy of the scale.
 */
private void
updateScale( double newScale )
{
   sliderPanel.setScale( newScale );

   Ruller ruler = new Ruller( smallInterval, bigInterval, newScale );
   TableColumn column = getColumn( "bar" );
   column.setHeaderRenderer( ruler );

   getTableHeader().revalidate();
   getTableHeader().repaint();
   getTableHeader().setVisible( true );

   revalidate();
   repaint();
}

// adjust the scale to fit nicely into our ganttChart system.
// param:	the absolute scale passed to the method
// return:	the scale which can be safely used in the system.
private double
adjustScale( double tmpScale )
{
   if ( tmpScale < MIN_SCALE )
      tmpScale = MIN_SCALE;

   // make sure the bigInterval length is represented by at least 1 pixels
   int multiplier = 1;
   double tmpVal = 0.0;

   while ( true )
   {
      tmpVal = (double)multiplier*bigInterval*tmpScale;
      if ( tmpVal >= 1 )
         break;

      multiplier++;
   }

   // make sure we don't lose the reminder when rounding to ints.
   return Math.floor( tmpVal+0.5 )/(double)(multiplier*bigInterval);
}

public boolean
isCellEditable( int row, int column )
{
   return getModel().isCellEditable( row, column );
}

/**
 * Inner class, so every chart has its own groups colour list. One instance serves all three
 * columns, so each call resets the shared label and slider.
 */
public class
GanttCellRenderer extends JPanel implements TableCellRenderer
{
JPanel   slider      = new JPanel( new BorderLayout() );
JLabel         label;
JLabel         labelSlider;

public GanttCellRenderer(){
   // Null layout keeps the slider's position and size as set for the bar column.
   setLayout( null );
   setBackground( Color.white );

   label = new JLabel();
   labelSlider = new JLabel();

   labelSlider.setForeground( Color.white );

   slider.add( labelSlider, BorderLayout.CENTER );
   add( slider );
}

// When a JComponent's paint( java.awt.Graphics ) method is called, the same method
// on any children of the component will also be called if the children are visible.
public void paint( Graphics g )
{
   super.paint( g );
   g.setColor( Color.gray );
}


public Component
getTableCellRendererComponent( JTable table, Object val,
boolean isSelected, boolean hasFocus, int row, int column )
{
   Activity op      = null;
   Activity prevOp  = null;

   op = (Activity)val;

   // Reads column 0 of the row above. That relies on the model returning the Activity for any
   // column.
   if ( row > 0 )
      prevOp = (Activity)table.getValueAt( row-1, 0 );

   switch ( column )
   {
      case RESOURCE_COL:
         if ( prevOp != null &&
         prevOp.getResource().compareTo( op.getResource() ) == 0 )
            label.setText( "" );
         else
            label.setText( op.getResource() );

         return label;

      case DESC_COL:
         label.setText( op.getDescription() );
         return label;

      case BAR_COL :
         // Width is duration divided by scale, and the height is fixed at 16 px. A duration of 30
         // at scale 1.5 gives a 20 px bar.
         slider.setSize( (int)(op.getDuration()/ActivityGanttChart.scale), 16 );

         Activity groupOp = op.getRelatedGroup();

         // check if we have a group already assigned a color
         int index = groups.indexOf( groupOp );
         if ( index == -1 )         // group not found, add.
         {
            groups.add( groupOp );
            index = groups.size()-1;
         }

         // give each group a color
         if ( index >= colorMap.length )
            index = 0;

         slider.setBackground( colorMap[index] );

         slider.setLocation( (int)(op.getStartTime()/ActivityGanttChart.scale), 0 );

         labelSlider.setText( op.getID() );
         return this;
   }

   return this;
}

}	// GanttCellRenderer



}
