package com.velnerix.iman.pse.dialogs.reposition;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class encapsulates subclasses
 * and utility methods for handling a
 * particular movement (either translation
 * or rotation about an axis).<P>
 *
 * It contains two parts: a DoublePanel
 * that displays the current value and allows
 * the user to enter the parameter directly,
 * and a JSlider that allows the user to
 * control the movement with the mouse.
 */

class SliderPanel extends JPanel
{
 
/**
 * This controls the slider
 */
 
   JSlider slider;
 
/**
 * This has a label and a
 * text field that displays
 * the current position.
 */
 
   DoublePanel dp;
   
   /**
    * Last slider index seen. Reset mode computes deltas from it; absolute mode restores the slider
    * to it on release.
    */
   int prevVal;
   
   /**
    * Value per slider step, sliderRange/1000. For example, a range of 50 gives 0.05 per step, so
    * index 1000 means 50.
    */
   double sliderScale;
   
   MoveListener moveListener;
   
/** 
 * Has the mouse been pressed on the slider?
 */

   boolean mouseDownOccurred = false;
   
   /**
    * When true, the slider spans -1000..1000, reports deltas and snaps back to 0 on release. When
    * false, it spans 0..1000 and reports absolute values.
    */
   boolean sliderValueReset = true;

   double sliderRange;
   
   static double MIN_SCALE = 1e-6;
   
/**
 * Slider listener
 */

   SliderListener sliderListener = null;
   
/**
 * Conversion factor from the slider's
 * "range" value to the slider index.
 */

   public static int VAL_TO_IND = 1000;
 
/**
 * The corresponding conversion 
 * from slider index to the "range" value.
 */

   public static double IND_TO_VAL = 1.0/VAL_TO_IND;

   /**
    * 500, the starting position of the slider in absolute mode.
    */
   public static int HALF_POINT = VAL_TO_IND/2;
   
/**
 * Are we moving a part
 * (i.e. are we in a state
 * where we have a part that
 * is moving, because the user
 * is dragging the slider)?
 */
 
   boolean isPartMoving = false;
   
   SliderPanel(String text)
   {
      add(dp = new DoublePanel(text));
      add(slider = new 
         JSlider(-VAL_TO_IND, VAL_TO_IND, 0));
      
      prevVal = slider.getValue();
      {
         sliderListener = new SliderListener();
         slider.addChangeListener(sliderListener);
         slider.addMouseListener(new MouseListener());
      
         KeyInListener kil = new KeyInListener();
         dp.text.addFocusListener(kil);
         dp.text.addActionListener(kil);
      }
   }

   SliderPanel(String text, boolean valReset)
   {
      sliderValueReset = valReset;
      if (valReset)
      {
         add(dp = new DoublePanel(text));
         add(slider = new 
             JSlider(-VAL_TO_IND, VAL_TO_IND, 0));
      }
      else
      {
         add(dp = new DoublePanel(text, 1.0));
         add(slider = new 
             JSlider(0, VAL_TO_IND, HALF_POINT));
      }
      
      prevVal = slider.getValue();
      {
         sliderListener = new SliderListener();
         slider.addChangeListener(sliderListener);
         slider.addMouseListener(new MouseListener());
      
         KeyInListener kil = new KeyInListener();
         dp.text.addFocusListener(kil);
         dp.text.addActionListener(kil);
      }
   }

   /**
    * For example, s = 360 gives 0.36 per index.
    */
   void setSliderScale(double s)
   {
      sliderRange = s;
      sliderScale = s*IND_TO_VAL;
   }
   
   void setUnits(String units)
   {
      dp.setUnits(units);
   }
   
   void setMoveListener(MoveListener listener)
   {
      moveListener = listener;
   }
   
   
   boolean updateSliderState(double v)
   {
      // v is the absolute value that the user
      // has entered through the TextField.
      // The value should match the current
      // slider label... if not then update the slider.
     
      boolean rv = false;
      
      if (sliderValueReset) return false;
      
      // Values below MIN_SCALE are clamped. A value above the range widens the range so the slider
      // sits at 1000, and true is returned so the caller can relabel. For example, range 10 and v
      // 25 give range 25 and index 1000; v 5 with range 10 gives index 500.
      if (v < MIN_SCALE)
         v = MIN_SCALE;
      else if (v > sliderRange)
      {
         sliderRange = v;
         sliderScale = sliderRange*IND_TO_VAL;
         rv = true;
      }
      
      // Move the slider to the corresponding
      // position
      
      int ind = (int)(VAL_TO_IND*v/sliderRange);
      
      // The listener is detached so this programmatic move is not reported back as a user
      // movement.
      slider.removeChangeListener(sliderListener);
      slider.setValue(ind);
      prevVal = ind;
      slider.addChangeListener(sliderListener);
      
      return rv;
   }
   
   void updateSliderLable(double v)
   {
      Hashtable t = 
         (Hashtable)slider.getLabelTable();
      
      NumberFormat nf = NumberFormat.getInstance();
      String minString = nf.format(sliderRange);
      
      String vs = nf.format(v);
      
      if (t != null && !t.isEmpty())
         t.clear();
      else
         t = new Hashtable();
      
      t.put(new Integer(0), new JLabel("0"));
      // A middle label is placed only for v between 0.1 and 80% of the range. For example, range
      // 100 and v 40 put the label "40" at index 400.
      if (v < 0.8*sliderRange && v > 0.1)
      {
         double vi =
            (v/sliderRange);
         int ind = (int)(VAL_TO_IND*vi);
         t.put(new Integer(ind), new JLabel(vs));
      }
      t.put(new Integer(VAL_TO_IND), new JLabel(minString));
      
      slider.setLabelTable(t);
   }

   class KeyInListener extends FocusAdapter implements ActionListener
   {
      public void focusLost(FocusEvent e)
      {
         moveListener.keyIn(dp.getDouble());
      }
      
      public void actionPerformed(ActionEvent e)
      {
         moveListener.keyIn(dp.getDouble());
      }
   }
   
   class MouseListener extends MouseAdapter
   {
      public void mouseReleased(MouseEvent ev)
      {
        Component src = ev.getComponent();
        if (!src.isEnabled())
           return;
        
        // On release in reset mode the slider returns to 0 and prevVal is reset, so the next drag
        // measures its deltas from zero. The setValue is not reported because the slider is no
        // longer adjusting.
        mouseDownOccurred = false;
        isPartMoving = false;

        if (sliderValueReset)
        {
            slider.setValue(0);
            prevVal = 0;
         }
         else
         {
            slider.setValue(prevVal);
            double mouseVal = prevVal*sliderScale;
            updateSliderLable(mouseVal);
         }
      }
      
      public void mousePressed(MouseEvent ev)
      {
         Component src = ev.getComponent();
         if (!src.isEnabled())
            return;
         // mouseDown is reported once per press. The drag path reports it instead if no press was
         // seen.
         if (!mouseDownOccurred)
         {
            mouseDownOccurred = true;
            moveListener.mouseDown();
         }
      }
   }
   
   class SliderListener implements ChangeListener
   {
      public void stateChanged(ChangeEvent e)    
      {
         
     	   // Guards against re-entry while move callbacks run.
     	   if (isPartMoving) 
         {
            return;
     	   }
         
         // Only drag changes move the part. Programmatic and keyboard changes are ignored.
         if (slider.getValueIsAdjusting())
	 {
            isPartMoving = true;
            if (!mouseDownOccurred)
            {
               moveListener.mouseDown();
               mouseDownOccurred = true;
	       }
            int val = slider.getValue();
            if (sliderValueReset)
            {
               // For example, prevVal 100, val 130 and scale 0.05 give a move of 1.5.
               int delVal = val - prevVal;
            
               if (delVal != 0)
               {
                  double r = sliderScale*((double)delVal);
                  moveListener.moveDelta(r);
               }
	       }
	       else
	       {
               double mouseVal = sliderScale*val;
               // Values at or below MIN_SCALE are not reported.
               if (mouseVal > MIN_SCALE)
               {
                  moveListener.moveAbsolute(mouseVal);
               }
	       }
	       
	       prevVal = val;
            isPartMoving = false;
	    }
	    else if (sliderValueReset)
	    {
	       prevVal = slider.getValue();
	    }
	 }
   }
   
/**
 * Implement in a subclass in order
 * to receive move notifications
 */

   interface MoveListener
   {
/**
 * Interpret the argument as a
 * relative movement, e.g. a distance
 * or an angle.
 */

      void moveDelta(double v);

/**
 * Interpret the argument as an
 * absolute value, e.g. a distance
 * or an angle.  Values not above
 * MIN_SCALE are not reported.
 */
      
      void moveAbsolute(double v);
      
/**
 * The user has entered an absolute
 * value in the text field.
 */

      void keyIn(double v);
      
/**
 * Called once when the user presses
 * the mouse on the slider, or starts
 * dragging it without a prior press
 * being seen.
 */

      void mouseDown();
   }
}
