/*
 * Simpler wizard without step labels: the current step panel sits above a row of back, next, home
 * and finish buttons, plus close when requested. The constructor calls the subclass's loadPanels()
 * before building the buttons, then adds and shows step 0 if any panels were loaded. Navigation
 * methods work out a target index and call setPanel(), which swaps the step panel and calls its
 * setPanelDisplay() and validateEntries(). There is no veto hook and no enabled-state check, and
 * next wraps from the last step to the first.
 */
package com.velnerix.util.wizard;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Wizard dialog body, this is an abstract class to handle all the button requests.  The users
 * of this class must override loadPanels().
 */
public abstract class AbstractWizardPanel extends JPanel
{
   /**
    * Each element is cast to AbstractWizardStepPanel.
    */
   protected Vector stepPanels;
   protected int step;
   protected JButton backButton;
   protected JButton nextButton;
   protected JButton finishButton;
   protected JButton homeButton;
   protected JButton closeButton;
   
   public AbstractWizardPanel() 
   {
      initialPanel(false);
   }
   
   /**
    * A null argument throws a NullPointerException in booleanValue().
    */
   public AbstractWizardPanel(Boolean b)
   {
      initialPanel(b.booleanValue());
   }
   
   /**
    * b decides whether the close button is added to the button row at all; when false it is built
    * but never placed in a container.
    */
   protected void initialPanel(boolean b)
   {
      setLayout(new VerticalLayout(2,2,2,2,2));
      
      Registry r = Registry.getRegistry("com.velnerix.util.wizard.wizard");
      step = 0;
      stepPanels = new Vector();
      // Runs during the superclass constructor, before any subclass field initializers and before
      // the buttons exist, so loadPanels() cannot rely on either.
      loadPanels();
      
      backButton = new JButton(r.getString("back"), r.getImageIcon("previous.ICON"));
      backButton.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       back();
                                     }
                                   });

      nextButton = new JButton(r.getString("next"), r.getImageIcon("next.ICON"));
      nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
      nextButton.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       next();
                                     }
                                   });
      
      finishButton = new JButton(r.getString("finish"), r.getImageIcon("finish.ICON"));
      finishButton.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       finish();
                                     }
                                   });

      homeButton = new JButton(r.getString("home"), r.getImageIcon("home.ICON"));
      homeButton.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       home();
                                     }
                                   });
      
      closeButton = new JButton(r.getString("close"), r.getImageIcon("close.ICON"));
      closeButton.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       close();
                                     }
                                   });
                                   
      JPanel navPanel       = new JPanel(new ButtonLayout());
      navPanel.add(backButton);
      navPanel.add(nextButton);
      
      JPanel buttonPanel    = new JPanel(new HorizontalLayout(2,2,2,2,2));
      buttonPanel.add("unbound",navPanel);
      
      if (b == true) {
          
        buttonPanel.add("right.nobind",closeButton);
      }
        
      buttonPanel.add("right.nobind",homeButton);
      buttonPanel.add("right.nobind",finishButton);

      
      if (!stepPanels.isEmpty())
      {
         final AbstractWizardStepPanel p = (AbstractWizardStepPanel)stepPanels.elementAt(0);
         // The first step panel is added before the button row and separator.
         add("unbound",p);

         p.setPanelDisplay(true);
         step = 0;
         
         // lay out the first panel now and again once the ancestors are in place
         validateContainer(AbstractWizardPanel.this);
         // Deferred to a later event, after the constructor has returned and the caller can place
         // this panel in a window.
         SwingUtilities.invokeLater(new Runnable(){
           public void run(){ 
             Utilities.validateAncestors(AbstractWizardPanel.this);
           }
         });

      }
        
      
      add("bottom", buttonPanel);
      
      add("bottom", new Separator());
    
   }
   
   /**
    * recursively revalidates and repaints the contained components,
    * stopping at dialogs.
    */
   private void validateContainer(Container c)
   {
     // Recursion stops at null and at dialogs.
     if (c == null || c instanceof JDialog) return;
     
     for (int i = 0, len = c.getComponentCount(); i < len; i++)
     { 
       Component comp = c.getComponent(i);
       if (comp instanceof Container)
       {
         validateContainer((Container)comp);
       } 
       else if (comp instanceof JComponent)
       {
         ((JComponent)comp).revalidate();
         comp.repaint(); 
       }
     }
     
     // Children are handled first, so layout runs bottom-up and each container is laid out after
     // its contents.
     c.doLayout();
     c.validate();
     c.repaint();
   }
   
   /**
    * Must fill stepPanels; it is called once from initialPanel(), during construction.
    */
   public abstract void loadPanels();
   
   /**
    * index must be valid for Vector.elementAt, or it throws ArrayIndexOutOfBoundsException.
    */
   public void setPanel(int index)
   {
      if (step != -1)
      { 
        AbstractWizardStepPanel p = (AbstractWizardStepPanel)stepPanels.elementAt(step);
        remove(p);
        validate();
        repaint();
        
        // The old panel is told it is hidden after it has been removed.
        p.setPanelDisplay(false);   
      }    
     
      final AbstractWizardStepPanel p = (AbstractWizardStepPanel)stepPanels.elementAt(index);
      add("unbound",p);
      p.setPanelDisplay(true);
      
      step = index;
      // Runs after the panel is shown and step is updated.
      p.validateEntries();
      
      validate();
      repaint();
   }
   
   public void home()
   {
      if (stepPanels.size() > 0)
      {
         setPanel(0);
      }
   }
   
   public void next()
   {
      // From the last step this wraps: with 4 steps, step 3 gives 0.
      int newIndex = step+1;
      
      if (newIndex == stepPanels.size())
         newIndex = 0;
         
      setPanel(newIndex);
         
   }
   
   public void back()
   {
      int newIndex = step-1;
      // At the first step, back does nothing.
      if (newIndex < 0)
         return;
         
      setPanel(newIndex);
   }
   
   public void finish()
   {
      setPanel(stepPanels.size()-1);
   }
   
   /**
    * Empty hook for subclasses.
    */
   public void close()
   {
   
   }
   
   public JButton getBackButton()
   {
      return backButton;
   }
   
   public JButton getNextButton()
   {
      return nextButton;
   }
   
   public JButton getHomeButton()
   {
      return homeButton;
   }
   
   public JButton getFinishButton()
   {
      return finishButton;
   }
   
   public JButton getCloseButton()
   {
      return closeButton;
   }
}
