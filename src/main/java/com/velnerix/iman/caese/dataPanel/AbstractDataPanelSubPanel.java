/*
 * Base Swing panel for a titled sub-panel, laid out with BorderLayout. Subclasses must implement
 * activation, inactivation and selection updates, while menu and toolbar items, enabling and scope
 * are optional hooks whose defaults return null or do nothing. Listeners added through the add and
 * remove methods receive every event a subclass passes to fireEvent.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.common.CAEDataPanelListener;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.common.AbstractIMANApplication;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

abstract public class AbstractDataPanelSubPanel extends JPanel
{

     protected AbstractIMANApplication theApp;
     protected String panelTitle;
     /**
      * Raw Vector of CAEDataPanelListener instances, in the order they were added.
      */
     protected Vector panelListeners;
     /**
      * Returned by getScope; it stays false unless a subclass assigns it, because setScope here
      * does nothing.
      */
     protected  boolean isInScope; 

     public AbstractDataPanelSubPanel(String panelTitle, AbstractIMANApplication theApp)
     {
          super(new BorderLayout());
          this.theApp = theApp;
          this.panelTitle = panelTitle;
          this.panelListeners = new Vector();
     }

     public String getTitle()
     {
          return panelTitle;
     }

     abstract public void setActive();
     abstract public void setInActive();
     abstract public void updateSelection(AIFComponentContext[] acs);

     /**
      * Returns null rather than an empty collection; subclasses override this to supply items.
      */
     public Collection getActivatingMenuAndToolBarItems(CAEDataPanelEvent event)
     {
          return null;
     }

     public Collection getInactivatingMenuAndToolBarItems(CAEDataPanelEvent event)
     {
          return null;
     }

     /**
      * Null is ignored and duplicates are kept, so a listener added twice is notified twice per
      * event.
      */
     public void addCAEDataPanelEventListeners(CAEDataPanelListener listener)
     {
          if (listener != null)
               this.panelListeners.add(listener);
     }

     /**
      * Vector.remove drops only the first matching entry, so a listener added twice needs two
      * removals.
      */
     public void removeCAEDataPanelEventListeners(CAEDataPanelListener listener)
     {
          if (listener != null)
               this.panelListeners.remove(listener);
     }


     /**
      * Notifies listeners in order of addition on the caller's thread; a listener that adds or
      * removes listeners during dispatch makes the Vector iterator throw
      * ConcurrentModificationException.
      */
     protected void fireEvent(CAEDataPanelEvent event)
     {
          for (Iterator it = this.panelListeners.iterator(); it.hasNext();)
          {
               ((CAEDataPanelListener) it.next()).caeDataPanelActionPerformed(event);
          }
     }

     /**
      * Returns null when a subclass adds no custom elements.
      */
     public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements()
     {
          return null;
     }

     /**
      * Empty hook; subclasses override it to enable or disable their controls.
      */
     public void enablePanel(boolean enable)
     {
     }
     
     public void setScope(boolean inScope)
     {
          
     }
     
     public boolean getScope()
     {
          return isInScope;
     }
     
   
     
}
