/*
 * Builds the desktop's top strip: this panel stacks mainPanel, which holds a logo on its right and
 * the current application toolbar on its left, above an optional secondary toolbar. setToolBar
 * swaps the application toolbar in and out of mainPanel, moves the shared soft-abort button into
 * it at index 0 and moves the toolbar's mouse listener onto mainPanel. setBusy and setIdle switch
 * that button on and off through the event dispatch thread. Construction fails if the registry
 * lacks APPLICATIONS.TITLE, and paint draws a gradient behind the logo before the children paint.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.ApplicationListButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.softabortbuttonbean.SoftAbortButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class AIFDesktopToolBar extends JPanel
{

  private AIFDesktop desktop;

  private SoftAbortButton softAbortButton;

  private ApplicationListButton applicationList;

  private JToolBar applicationToolbar;

  private JToolBar applicationSecondaryToolbar;

  /**
   * The only child the constructor adds to this panel; the application toolbar and logo live
   * inside it, while the secondary toolbar goes to this panel directly.
   */
  private JPanel mainPanel = new JPanel(new HorizontalLayout(0, 0, 1, 1, 1));

  private JLabel logo;

  /**
   * Throws after showing an error MessageBox when APPLICATIONS.TITLE is missing from the desktop's
   * registry.
   */
  public AIFDesktopToolBar(AIFDesktop desktop) throws Exception
  {
    super(new VerticalLayout(0,0,0,0,0));

    this.desktop = desktop;
    Registry registry = this.desktop.getRegistry();

    applicationToolbar = null;
    applicationSecondaryToolbar = null;

    applicationList = new ApplicationListButton(registry.getString("applicationList.TITLE"),
        registry.getImageIcon("applicationList.ICON"), this.desktop);
    applicationList.setMargin(new Insets(0, 0, 0, 0));
    applicationList.setBorderPainted(false);
    applicationList.setFocusPainted(false);

    // Hide the application list when the desktop runs a single application.
    
    if (this.desktop.isSingleApplication())
    {
      applicationList.setVisible(false);
    }
  
    String key = "APPLICATIONS.TITLE";
    
    // The null default makes a missing entry detectable; the one-argument getString gives no such
    // signal.
    if (registry.getString(key, null) == null)
    {
      String caption = "Registry Error";
      String title = "Registry Error";
      String message = "Registry Error: No [" + key + "] entry.";
      MessageBox mb = new MessageBox(title, message, caption, MessageBox.ERROR, true);
      mb.setVisible(true);
      throw new Exception("Registry Error");
    }

    // soft abort is enabled while the desktop is busy and disabled when idle
    softAbortButton = new SoftAbortButton();

    logo = new JLabel(registry.getImageIcon("toolbarlogo.ICON"));
    logo.setOpaque(false);

    mainPanel.add("right.bind", logo);                
    this.add("top",mainPanel);
  }

  public void setBusy()
  {
    // invokeLater lets any thread call this, but the button state changes later on the event
    // thread, not before setBusy returns.
    SwingUtilities.invokeLater((new Runnable()
    {
      public void run()
      {    	  
        softAbortButton.setEnabled(true);
              
      }
    }));
  }

  public void setIdle()
  {
    SwingUtilities.invokeLater((new Runnable()
    {
      public void run()
      {
        softAbortButton.setEnabled(false);       
      }
    }));
  }

  public void setToolBar(JToolBar toolBar)
  {    
     
	 // The previous toolbar must be an AbstractAIFUIApplicationToolBar or this cast throws; its
	 // listener is removed first so mainPanel does not pile up listeners across swaps.
	 if (applicationToolbar != null)
	 {
	   mainPanel.removeMouseListener(((AbstractAIFUIApplicationToolBar) applicationToolbar).listener);
	   mainPanel.remove(applicationToolbar);
	 }

     if (toolBar != null)
     {    	     
     
    	 toolBar.setLayout(new FlowLayout(FlowLayout.LEFT,0,0)); 

         // A component has one parent, so adding the button here takes it out of the previous
         // toolbar; the check avoids re-adding it when the same toolbar is set again.
         if (softAbortButton.getParent() != toolBar)
         {
           toolBar.add(softAbortButton, 0);
         }

         toolBar.doLayout();
         toolBar.revalidate();
         toolBar.repaint();
         toolBar.setFloatable(true);  
        
         mainPanel.add("left.nobind", toolBar );
     }    	 
 	   
     // Passing null clears the slot and leaves mainPanel with no application toolbar.
     applicationToolbar = toolBar;            
     
     if (applicationToolbar != null)
     {
       mainPanel.addMouseListener( ((AbstractAIFUIApplicationToolBar) applicationToolbar).listener);
     }
     
    }

  public void setSecondaryToolBar(JToolBar toolbar)
  {
    if (applicationSecondaryToolbar != null)
    {
      // Removed from this panel, not mainPanel, because setSecondaryToolBar adds it here.
      remove(applicationSecondaryToolbar);
    }

    applicationSecondaryToolbar = toolbar;

    if (toolbar != null)
    {
      add("top.nobind.left.center", toolbar);
    }

  }

  public void addApplication(AbstractAIFUIApplication application)
  {
    applicationList.addApplication(application);
  }

  public void removeApplication(AbstractAIFUIApplication application)
  {
    applicationList.removeApplication(application);
  }

  public SoftAbortButton getSoftAbortButton()
  {
    return softAbortButton;
  }

  public void paint(Graphics g)
  {
	    // Draw the gradient background

	    Graphics2D g2d = (Graphics2D) g;

	    Color startColor = getBackground();
	    Color endColor = Color.white;

	    
	    // Example: logo at x=600, width 90 gives a gradient from the background colour at 600 to
	    // white at 630; the fill covers 600 to 690, and the part past 630 stays white.
	    int gradientStartPoint = this.logo.getX();  
	    int logoWidth = this.logo.getWidth();
	    int gradientEndPoint = gradientStartPoint + logoWidth/3;
                
	    Dimension size = getSize();

	    int height = size.height;

	    GradientPaint gradientPaint = new GradientPaint(gradientStartPoint, 0f, startColor, gradientEndPoint, 0f, endColor);

	    g2d.setPaint(gradientPaint);

	    g2d.fillRect(gradientStartPoint, 0, logoWidth, height );
	    // Called after the fill so the children, including the non-opaque logo, draw over the
	    // gradient.
	    super.paint(g);
	}

}
