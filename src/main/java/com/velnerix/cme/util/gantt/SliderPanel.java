package com.velnerix.cme.util.gantt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/*****************************************************************************************
 *  Extends a JPanel and displays a slider (red by default) on the panel which may be dragged with the mouse.
 *  Class implements MouseListener and MouseMotionListener,TableCellEditor to provide
 *  interactive mouse-based cell editing.  On mouse drag events that occur while
 *  within the slide region, the panel will update its copy of the Activity's start time and duration.
 *  To change the activity displayed by the slider, change its state explicitly with
 *  setStart(), setDuration().
 ******************************************************************************************/
public class SliderPanel extends JPanel implements MouseListener, MouseMotionListener,
ComponentListener, TableCellEditor {
   // whether or not the user just released the mouse button after draging
   // It is used to prevent activity setting during selecting cell
   private boolean justDragged = false;
   /**
    * Starts true so that a drag is ignored until a press lands inside the slider; mousePressed
    * sets it and mouseDragged checks it.
    */
   private boolean outBoarder = true;
   
   private JPanel slider;        // slider where user can change start time, duration
   private int left_border;      // left end of the slider
   private int right_border;     // right end of the slider
   private boolean on_l_border;  // whether on left border
   private boolean on_r_border;  // whether on right border
   private int last_x;           // last X position that was handled
   private Activity activity;    // the Activity being displayed
   /**
    * Time units per pixel: time = pixel * scale and pixel = time / scale, with truncation both
    * ways.
    */
   private double scale;
   private boolean needsSave;
   private int bigInterval;
   private int smallInterval;

   private static final boolean DEBUG=false;
   private static final int ON=1;
   private static final int OFF=0;
   /**
    * Pixels either side of a border that still count as grabbing that border.
    */
   private static final int PIX_TOL=2;

   static final float dash1[] = { 2.0f };  
   static final BasicStroke dashed = new BasicStroke( 1.0f, 
                                        BasicStroke.CAP_BUTT, 
                                        BasicStroke.JOIN_MITER, 
                                        10.0f, dash1, 0.0f);  
   
   static double Max(double a,double b) {
      if (a<b) return b;
      return a;
   }
   
   public SliderPanel() {
      initSliderPanel(1, 50, Color.red,1.0);
   }
   public SliderPanel(double scale) {
      initSliderPanel(1, 50, Color.red,scale);
   }
   public SliderPanel(int start,int duration) {
      initSliderPanel(start, duration, Color.red,1.0);
   }
   public SliderPanel(int start,int duration,Color c) {
      initSliderPanel(start, duration, c,1.0);
   }
   public SliderPanel(int start,int duration,Color c,double scale) {
      initSliderPanel(start, duration, c,scale);
   }
   public void setRulerIntervals(int big, int small){
	   bigInterval = big;
	   smallInterval = small;
   }
   public int getStart() {
      return (int) (left_border*scale);
   }
   public void setStart(int start) {
      left_border=(int) (start/scale);
      updateSlider();
   }
   public int getDuration() {
      return (int) ((right_border-left_border)*scale);
   }
   public void setDuration(int duration) {
	   if(duration <= 0)
		   duration =1;
      // The end is found from the start time in whole units, so it depends on left_border and
      // setStart must come first. E.g. scale 2, left_border 5, duration 3 gives (10+3)/2 = 6.
      right_border=(int) (((int)(left_border*scale)+duration)/scale);
      updateSlider();
   }
   public void setColor(Color c) {
      slider.setBackground(c);
   }
   public void setScale( double s ) {
      scale = s;
   }

   private void updateSlider() {
      slider.setSize(right_border-left_border, slider.getHeight());
      slider.setLocation(left_border, 0);
      slider.revalidate();
      slider.repaint();
   }

   /**
    * Paint Tick marks
    */
   public void paint( Graphics g){
	   // paint base
	   super.paint( g );
	   int h = this.getHeight();
	   int w = this.getWidth();
	   float fontSize = (float)( 0.6*h );
	   g.setFont( g.getFont().deriveFont( fontSize ));
	   String days = "";
	   String lastLabel = "";
	   int days_len;
	   // draw small tick marks
	   for( int i = smallInterval; i <= w; i+=smallInterval ){
		   // draw small interval ticks
		   g.drawLine( i, h, i, (int)(0.8*h));
		   // draw weekly ticks and labels
		   if( (i%bigInterval) == 0 ){
			   // draw ticks
			   g.drawLine( i, h, i, (int)(0.6*h));
			   // draw labels
			   days = Integer.toString( (int)(scale*i));
			   // Skips a zero label and a label equal to the previous one, which happens when
			   // scale < 1 maps several ticks to the same whole time.
			   if((!days.equals("0")) &&
			     (!days.equals(lastLabel))){
				   // Rough centring that takes each character as a quarter of the font size wide.
				   // E.g. height 20 gives font 12, so "14" is shifted 6 px left.
				   days_len = (int)(days.length()*fontSize/4);
				   g.drawString( days, i-days_len, (int)(0.6*h));
		   		// store current number
				   lastLabel = days;
			   }
		   }
	   }
   }

   private void initSliderPanel(int start,int duration,Color c,double scale) {
      // A non-positive scale becomes 1 because every pixel conversion divides by it.
      if (scale <=0.0) scale =1.0;
      this.scale = scale;
      needsSave = false;
      if (start<1) start=1;
      if (duration<1) duration=1;
      setSize((start+duration)*2, 50);
      // With a null layout the slider is placed only by setSize and setLocation.
      setLayout(null);
      left_border=(int)(start/scale);
      right_border=(int)((start+duration)/scale);
      on_r_border=false;
      on_l_border=false;
      last_x=0;
      slider=new JPanel();
      slider.setSize((int) (duration/scale), 50);
      slider.setLocation((int) (start/scale), 0);
      slider.setBackground(c);
      this.addMouseListener(this);
      this.addMouseMotionListener(this);
      this.addComponentListener(this);
      // Add the canvas to the panel
      this.add(slider);
   }

   // Determines whether or not the user is directly over or near one of the 
   // slider borders
   private void updateOnBorder(MouseEvent e)
   {
      // Location of mouse
      int xLoc=e.getX();
      int yLoc=e.getY();
      // Height of slider canvas
      int hi=slider.getSize().height;
      on_l_border=false;
      on_r_border=false;
      // For non-leaf activities no border can be grabbed, so a drag always moves the whole slider.
      if(!activity.isLeaf())
    	  return;
      if(xLoc>=left_border-PIX_TOL&&xLoc<=left_border+PIX_TOL&&yLoc>=0&&yLoc<=hi){
         on_l_border=true;
      }
      // The left border wins when both borders are within tolerance, as on a very narrow slider.
      if(on_l_border==false&&xLoc>=right_border-PIX_TOL&&
         xLoc<=right_border+PIX_TOL&&yLoc>=0&&yLoc<=hi){
         on_r_border=true;
      }
   }
   
   private void updateBorder(int b){
      if(b==1)
         slider.setBorder(BorderFactory.createLineBorder(Color.black));
      else
         slider.setBorder(BorderFactory.createEmptyBorder());
      slider.revalidate();
      slider.repaint();
   }
   
   // Handles a mouse drag event.  Adjusts the slider on the label according
   // to the position of the mouse.
   private void updateSliderOnDrag(MouseEvent e)
   {
      // Get current mouse X position
      int x=e.getX();
      // Get panel data
      int h=this.getSize().height;
      int w=this.getSize().width;
      // Find distance from last x mouse position
      int dx=x-last_x;
      // Find start of activity
      double start = Max( activity.getParentStartTime(), activity.getMinimumStartTime() );
      // Leftmost allowed pixel, taken from the later of the parent start and the minimum start.
      double min   = start/scale;
      // Get position of last x mouse position
      last_x=x;
      // Check if dragging a border, or translating slider
      if(on_l_border){
         // New left position
         int t=left_border+dx;
         // The left edge stays at or after min and strictly before the right edge, so the width
         // stays at least 1 px.
         if(t>=min&&t<right_border){
            left_border=t;
         }
      }
      else if(on_r_border){
         // New right position
         int t=right_border+dx;
         // The right edge stays after the left edge and inside the panel width.
         if(t>left_border&&t<w){
            right_border=t;
         }
      }
      else{
         // Translating slider
         int t1=left_border+dx;
         int t2=right_border+dx;
         // The move happens only if the whole slider stays in range. last_x has already advanced,
         // so a rejected step is not replayed later.
         if(t1>=min&&t2<w){
            left_border=t1;
            right_border=t2;
         }
      }
   	// check for valid left-hand border
      if( left_border < min ){
      	// Runs even when no move was accepted, so a slider that was already out of range is pulled
      	// back.
      	left_border = (int)min;
      }
      // check for valid right-hand border
      if( right_border > w ){
		right_border = w;
	  } 
      // Update canvas size and location
      slider.setSize(right_border-left_border, h);
      slider.setLocation(left_border, 0);
      slider.revalidate(); 
      slider.repaint();
   }
   
   /* Component listener events */
   public void componentShown(ComponentEvent e) {
      int h = this.getHeight();
      // Keeps the current slider width and only matches the panel height.
      int w = slider.getWidth();
      // Update canvas size and location
      slider.setSize(w, h);
   }
   
   public void componentResized(ComponentEvent e) {
      int h = this.getHeight();
      int w = slider.getWidth();
      // Update canvas size and location
      slider.setSize(w, h);
   }
      
   public void componentHidden(ComponentEvent e) 
   {
      // Hiding the panel commits any pending edit.
      stopCellEditing();
   }
      
   public void componentMoved(ComponentEvent e) {
   }
   
   public void mouseClicked(MouseEvent e)
   {
   }
   
   public void mousePressed(MouseEvent e)
   {
      // Location of mouse
      int xLoc=e.getX();
      int yLoc=e.getY();
      // Reset on every press so that a click without a drag leaves the activity untouched on
      // release.
      justDragged=false;
      if(xLoc>=left_border&&xLoc<=right_border&&yLoc>=0
          &&yLoc<=this.getHeight()){
    	  outBoarder = false;
    	  // A right click only reports the values and never sets needsSave.
    	  if((e.getModifiers() & e.BUTTON3_MASK) == e.BUTTON3_MASK){
	         // User right-clicked
	         String message = "Start is "+(int)(left_border*scale);
	         message += ", Duration is "+(int)((right_border-left_border)*scale)+".";
	         message += "\nParent start is "+ activity.getParentStartTime();
	         message += "\nMinimum start is "+ activity.getMinimumStartTime();
	         message += "\nCurrent scale is "+scale+" unit(s) of time per pixel";
	         JOptionPane.showMessageDialog(null,message,
	                   "Gantt Chart", JOptionPane.INFORMATION_MESSAGE );
         }
         else {
            // Drag deltas are measured from the press position.
            last_x=xLoc;
            updateOnBorder(e);
            updateBorder(ON);
            needsSave = true;
         }
      }
      else {
         outBoarder=true;
      }
   }
   
   public void mouseReleased(MouseEvent e)
   {
      // Releasing without a drag clears a pending save, so selecting a cell does not rewrite the
      // activity.
      if(justDragged==false){
    	  needsSave = false;
    	  return;
      }
      justDragged=false;
      if( needsSave ){
		// Undraw border
	    updateBorder(OFF);
	    on_l_border=false;
	    on_r_border=false;
	    // Align to chart
	    int li_int = left_border/smallInterval;
	    if( (li_int*smallInterval) != left_border ){
    	  int dx = right_border - left_border;
    	  int dist_below = left_border - li_int*smallInterval;
    	  int dist_above = (li_int+1)*smallInterval - left_border;
    	  
    	  // Get panel data
    	  int h=this.getSize().height;
    	  double start = Max( activity.getParentStartTime(), activity.getMinimumStartTime() );
    	  double min   = start/scale;
    	  // check if aligning above or below slider
    	  if( (dist_below < dist_above) &&
    			  ((li_int*smallInterval) >= min) ){
    		  left_border = li_int*smallInterval;
    	  } else {
    		  left_border = (li_int+1)*smallInterval;
    	  }
    	  right_border = left_border + dx;
    	  
    	  // Update canvas size and location
          slider.setSize(right_border - left_border, h);
          slider.setLocation(left_border, 0);
          slider.revalidate();
          slider.repaint();
      }
	    double duration = (right_border-left_border)*scale;
	    double start = left_border*scale;
	    // A negative width is discarded rather than written back.
	    if(duration < 0.0 ){
	    	needsSave = false;
	    	return;
	    }
		activity.setDuration( duration );
	    activity.setStartTime( start );
		needsSave = false;
      }
   }

   public void mouseDragged(MouseEvent e)
   { 
      // Drags that began outside the slider are ignored.
      if(outBoarder == true) return;
      justDragged=true;
      updateSliderOnDrag(e);
   }
      
   public void mouseMoved(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }
   
   /* TableCellEditor methods */

   public boolean shouldSelectCell(EventObject anEvent)
   {
      return true;
   }

   /**
    * Listeners are not kept, so no editing events are ever fired.
    */
   public void addCellEditorListener(CellEditorListener l)
   {
      // Do nothing
   }

   public void cancelCellEditing()
   {
      // If editing is cancelled, then no intervals are saved
      needsSave = false;
   }

   public Object getCellEditorValue()
   {
      return (Object)activity;
   }

   public boolean isCellEditable(EventObject anEvent)
   {
      return true;
   }

   public void removeCellEditorListener(CellEditorListener l)
   {
      // Do nothing
   }

   public boolean stopCellEditing()
   {
      // Writes back only when a save is pending, and always returns true, so editing can always
      // stop.
      double duration = (right_border-left_border)*scale;
      double start = left_border*scale;

      if(needsSave){
		activity.setDuration( duration );
		activity.setStartTime( start );

      	needsSave = false;
      }
      return true;
   }

// Prepare to edit - initialize
   public Component getTableCellEditorComponent(	JTable table, 
   												Object value, 
   												boolean isSelected, 
   												int row, 
   												int column)
   {
	  // The cell value must be an Activity, or this cast throws.
	  activity = (Activity)value;

      // Get activity start time, duration in TIME
      double start    = activity.getStartTime();
      double duration = activity.getDuration();

      // Get slider in pixels
      int h=this.getHeight();
      // Time is truncated to pixels here for display only.
      left_border  = (int)(start/scale);
      right_border = (int)((start+duration)/scale);

      // Update canvas size and location
      slider.setSize(right_border - left_border, h);
      slider.setLocation(left_border, 0);
            
      // Reset drag state
      on_r_border=false;
      on_l_border=false;
	  last_x=0;
	  // Cleared on each edit start, so stopCellEditing writes back only after a press on the slider.
	  needsSave = false;
      
      return (Component)this;
   }
}
