package com.velnerix.util.progress;

import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/*
Title:        ProgressIndicator
Description: 
This class implements the notion of a progress indicator so it looks
like the following :

    Step 1
    Step 2
HERE -> Step 3 (bolded -- implying that step 3 is completed
    Step 4 
    Step 5 ...

The icon is displayed next to the step which has just completed.
Only one step can be completed at any one time.

A way to show all the steps that have completed is to use

    ProgressIndicator.setTrailingIcons(true)

This would change the look to somethig like this :

    Step 1 <icon> // this step and all the icons preceding it are completed
    Step 2 <icon>
    Step 3 <icon>
HERE -> Step 4 // completed step is bolded 
    Step 5
    ...
 
*/

public class ProgressIndicator extends JComponent
{
   // protected data
   // the string data
   private String[] steps = null;
   // the currently active step (-1 indicates no current step)
   private int currentStep = -1;
   // make all the completed icons trail along the step marked complete
   private boolean trailingIcons = false;


   // the icon drawn next to the step which is current complete
   private ImageIcon completedIcon =
      Registry.getRegistry(this).getImageIcon("progress.ICON");

   // spacing between consecutive steps
   private int verticalSpacing = 5;

   // spacing between icon and text
   private int horizontalSpacing = 5;

   // the place where the icon for the corresponding step is drawn
   private Point[] imageLocation = null;

   // the place where the text for the corresponding step is drawn
   private Point[] textLocation = null;

   private int maxStringWidth = 0;
   private int iconWidth = 0;
   private int iconHeight = 0;
   private Dimension preferredSize
      = new Dimension(0, 0);

   private Font font;
   private Font boldFont;

   // flag indicating validation of JComponent
   private boolean isComponentValid = false;

   // constructors
   public ProgressIndicator() { }   

   public ProgressIndicator(String[] steps)
   {
      this();
      setSteps(steps);
   }

   // public methods
   public void setFont(Font font)
   {
      // Bold font and layout are rebuilt from the new font; before addNotify the layout step does
      // nothing.
      super.setFont(font);
      setupFonts();
      measure();
      repaint();
   }

   /**
    * Draws straight onto getGraphics() instead of waiting for paint(), so only the old and new
    * step are touched. Without a Graphics, before the component is shown, only the step is stored.
    * Any other exception, such as a null icon, is swallowed by the catch, and whatever assignment
    * had been reached by then stands.
    */
   public void setCurrentStep(int currentStep)
   {
      // we need to erase the icon for the old step and indicate
      // by redrawing the text that it is completed
      Graphics g = getGraphics();

      try
      {
         if (g == null)
         {
            this.currentStep = Math.max(0, Math.min(currentStep, steps.length - 1));
            return;
         }
         // erase the bold string for the step that has just completed
         // and redraw it in the plain font
         if (this.currentStep >= 0)
         {
            // Bold glyphs are wider than plain ones, so the old bold text is first overdrawn in
            // the background colour before the plain text goes on top; drawing only the plain text
            // would leave bold edges showing.
            g.setColor(getBackground());
            g.setFont(boldFont);
            g.drawString(steps[this.currentStep],
               textLocation[this.currentStep].x,
               textLocation[this.currentStep].y);

            g.setFont(font);
            g.setColor(getForeground());
            g.drawString(steps[this.currentStep],
               textLocation[this.currentStep].x,
               textLocation[this.currentStep].y);
         }
       
         // erase the icon corresponding to the last completed step
         // only if all the icons don't trail
         if ((trailingIcons == false) && (this.currentStep >= 0))
         {
            // With trailing icons the previous icon stays, since every completed step keeps one.
            g.setColor(getBackground());
            g.fillRect(imageLocation[this.currentStep].x,
               imageLocation[this.currentStep].y,
               iconWidth, iconHeight);
         }

         // Out-of-range requests are clamped, so -1 selects the first step rather than no step,
         // and anything past the end selects the last; with five steps, 7 gives 4.
         if (currentStep < 0)
         {
           // set to first step
           this.currentStep = 0;
         }
         else if (currentStep >= steps.length)
         {
           // set to last step
           this.currentStep = steps.length-1;
         }
         else
         {
           // set to specific step
           this.currentStep = currentStep;
         }

         // with trailing icons, erase the icons of steps after the new current step
         if (trailingIcons)
         {
            g.setColor(getBackground());
            for (int i = this.currentStep + 1; i < steps.length; ++i)
               g.fillRect(imageLocation[i].x, imageLocation[i].y, iconWidth, iconHeight);
         }

         // the code is dependent on drawImage to fail quietly
         // if no image is loaded
         g.setColor(getForeground());
         g.drawImage(completedIcon.getImage(),
                     imageLocation[this.currentStep].x,
                     imageLocation[this.currentStep].y, this);

         // Mirror of the erase above: clear any plain rendering of the new step, then redraw it
         // bold.
         g.setFont(font);
         g.setColor(getBackground());
         g.drawString(steps[this.currentStep],
            textLocation[this.currentStep].x,
            textLocation[this.currentStep].y);

         g.setFont(boldFont);
         g.setColor(getForeground());
         g.drawString(steps[this.currentStep],
            textLocation[this.currentStep].x,
            textLocation[this.currentStep].y);

      }
      catch (Exception e)
      { }
      finally
      {
         if (g != null)
            g.dispose();
      }
   }

   // get the current step
   public int getCurrentStep()
   {
      return currentStep;
   }

   // advance a step ahead
   public void setNextStep()
   {
      // At the last step this stays on the last step because of the clamp; from the initial -1 it
      // moves to step 0.
      setCurrentStep(currentStep + 1);
   }

   /**
    * Resets to no current step and copies the array, so later changes to the caller's array are
    * not drawn. A null array throws at steps.length, which the catch swallows, keeping the
    * previous steps. Layout is computed only once addNotify has run; no repaint is requested here.
    */
   public void setSteps(String[] steps)
   {
      currentStep = -1;
      try
      {
         int stepsLength = steps.length;
         this.steps = new String[stepsLength];

         this.imageLocation = new Point[stepsLength];
         this.textLocation = new Point[stepsLength];

         for (int i = 0; i < stepsLength; ++i)
         {
            this.steps[i] = steps[i];
            this.imageLocation[i] = new Point(0,0);
            this.textLocation[i] = new Point(0,0);
         }
         measure();
      }
      catch (Exception e)
      { }
   }

   public String[] getSteps()
   {
      // Returns the internal array, so edits through it change the drawn text without a new
      // layout.
      return this.steps;
   }

   // icons dont disappear 
   public void setTrailingIcons(boolean trailingIcons)
   {
      // Takes effect on the next paint or setCurrentStep; no repaint is requested.
      this.trailingIcons = trailingIcons;
   }

   // icons dont disappear 
   public boolean getTrailingIcons()
   {
      return this.trailingIcons;
   }

   /**
    * The layout keeps the old icon size until measure() runs again, on the next setFont, setSteps
    * or addNotify.
    */
   public void setCompletedIcon(ImageIcon completedIcon)
   {
      this.completedIcon = completedIcon;
   }

   public ImageIcon getCompletedIcon()
   {
      return completedIcon;
   }

   public void setVerticalSpacing(int verticalSpacing)
   {
      // Negative spacing is stored as 0; the layout is not recomputed until the next measure().
      if (verticalSpacing >= 0)
         this.verticalSpacing = verticalSpacing;
      else
         this.verticalSpacing = 0;
   }

   public int getVerticalSpacing()
   {
      return verticalSpacing;
   }

   public void setHorizontalSpacing(int horizontalSpacing)
   {
      if (horizontalSpacing >= 0)
         this.horizontalSpacing = horizontalSpacing;
      else
         this.horizontalSpacing = 0;
   }

   public int getHorizontalSpacing()
   {
      return horizontalSpacing;
   }

   // override JComponent
   public void addNotify()
   {
      // getFont() and getFontMetrics() are only used from here on; until this runs measure() does
      // nothing and the preferred size stays 0 x 0.
      super.addNotify();
      isComponentValid = true;
      setupFonts();
      measure();
   }

   public Dimension getPreferredSize()
   {
      // Returns the same Dimension that measure() updates in place.
      return preferredSize;
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   // override the paint method so that the icons and text can be drawn
   public void paint(Graphics g)
   {
      super.paint(g);

      // no steps assigned
      if (steps == null)
         return;

      // paint all steps, bolding the current step
      g.setColor(getForeground());
      for (int stepIndex = 0; stepIndex < steps.length; stepIndex++)
      {
         if (stepIndex == currentStep)
         {
            // use a bold for the step which is currently active
            g.setFont(boldFont);
         }
         else
         {
            // use a plain font for the steps which are not active
            g.setFont(font);
         }
         g.drawString(steps[stepIndex],
                      textLocation[stepIndex].x,
                      textLocation[stepIndex].y);

         // draw the icons of all steps up to and including the current one
         if (trailingIcons && (stepIndex <= currentStep))
         {
            // With currentStep at -1 no icon is drawn at all.
            g.drawImage(completedIcon.getImage(), imageLocation[stepIndex].x,
               imageLocation[stepIndex].y, this);
         }
         // otherwise draw only the icon of the current step
         else if (stepIndex == currentStep)
         {
            g.drawImage(completedIcon.getImage(), imageLocation[stepIndex].x,
               imageLocation[stepIndex].y, this);
         }
      }
   }

   // private methods
   private void measure()
   {
      // Calcuate the layout assumes that the font has been set

      if (!isComponentValid)
         return;
      // Measuring with the bold font gives the widest rendering of each string, so the width holds
      // whichever step is bold.
      FontMetrics fm = getFontMetrics(boldFont);

      if ((fm != null) && (steps != null))
      {
         // calculate the height of the font
         int fontHeight = fm.getHeight();
         // drawString positions text by its baseline, so the text y is the row top plus the
         // ascent.
         int ascent = fm.getAscent();

         // Calculate the maximum text string lenght
         maxStringWidth = 0;
         for (int i = 0; i < steps.length; ++i)
         {
            int stringWidth = fm.stringWidth(steps[i]);
            if (stringWidth > maxStringWidth)
            {
               maxStringWidth = stringWidth;
            }
         }

         // With no icon the sizes from the last measured icon stay, 0 if none has been measured.
         if (completedIcon != null)
         {
            iconWidth = completedIcon.getIconWidth();
            iconHeight = completedIcon.getIconHeight();
         }

         int xPos = 0;
         int yPos = 0;
         // Each row is as tall as the taller of text and icon, and the shorter one is centred in
         // it. For a 16 pixel font and a 10 pixel icon the icon sits 3 pixels down; for a 12 pixel
         // font and a 20 pixel icon the text top sits 4 pixels down.
         int rowHeight = Math.max(fontHeight, iconHeight);

         for (int i = 0; i < steps.length; ++i)
         {
           imageLocation[i].x = xPos;
           textLocation[i].x = xPos + iconWidth + horizontalSpacing;
           if (fontHeight > iconHeight)
           {
             imageLocation[i].y = yPos + (fontHeight - iconHeight) / 2;
             textLocation[i].y = yPos + ascent;
           }
           else
           {
             imageLocation[i].y = yPos;
             textLocation[i].y = yPos + (iconHeight - fontHeight) / 2 + ascent;
           }
           yPos += rowHeight + verticalSpacing;
         }

         preferredSize.width = iconWidth + horizontalSpacing
            + maxStringWidth;
         // For 5 steps, rows of 16 and spacing of 5 this gives 5*16 + 4*5 = 100; spacing is only
         // added between rows.
         preferredSize.height = steps.length * rowHeight
            + (steps.length - 1) * verticalSpacing;
      }
   }

   private void setupFonts()
   {
      // The bold variant keeps the name and size of the current font but not its other style bits.
      font = getFont();
      boldFont = new Font(font.getName(), Font.BOLD,
         font.getSize());
   }

   // test driver
   public static void main(String[] args)
   {
     JFrame jf = new JFrame();
     jf.setTitle("Progress Indicator Test Harness");
     jf.getContentPane().setLayout(new BorderLayout());

     // create some test data
     String[] testSteps = new String[5];
     testSteps[0] = "Create the Class files";
     testSteps[1] = "Locate the portal.properties";
     testSteps[2] = "Register the application";
     testSteps[3] = "Add the application to the group";
     testSteps[4] = "Smile!";

     // create the test subject
     final ProgressIndicator pi = new ProgressIndicator();
     // Steps are set before the component is added, so layout waits until pack() triggers
     // addNotify.
     pi.setSteps(testSteps);

     // layout the components
     jf.getContentPane().add("Center", pi);

     JButton knob1 = new JButton("+");
     knob1.addActionListener(new ActionListener()
     {
         public void actionPerformed(ActionEvent e)
         {
            pi.setNextStep();
         }
     });
     JButton knob2 = new JButton("-");
     knob2.addActionListener(new ActionListener()
     {
        public void actionPerformed(ActionEvent e)
        {
           // Going back from the first step stays on the first step, because setCurrentStep clamps
           // -1 to 0.
           pi.setCurrentStep(pi.getCurrentStep() -1);
        }
     });
     jf.getContentPane().add("East", knob1);
     jf.getContentPane().add("West", knob2);

     jf.pack();
     jf.validate();
     jf.setVisible(true);
   }
}
