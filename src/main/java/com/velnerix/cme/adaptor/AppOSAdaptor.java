package com.velnerix.cme.adaptor;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
*    A simple adaptor.  This adaptor supports only single session.  The application using this 
*    adaptor will not have any locate mechanisms of its own.  Instead, a 
*    locate function in this class will present a simple file chooser box.
*/

public class AppOSAdaptor implements InterfaceAdaptor
{
    private Component parent = null;
    /**
     * Shared by every chooser this adaptor creates, so a consumer registered in one locateItem
     * call is also notified by later ones until removed.
     */
    private Vector listeners = new Vector(); 
    
    /**
    *   Constructor
    *   @param        par
    *                   Component to be used as the parent of any 
    *                   pop up boxes thrown by this adaptor.
    */
    
    public AppOSAdaptor(Component par)
    {
        parent = par;
    }

    /**
    *       Inherited from InterfaceAdaptor
    *       Returns the string form of the given object when it is a String or a File.
    *       @param        d
    *                       Object containing the input data for the desired object type.
    */
    public String[] newSession(Object d) throws AdaptorException
    {
        // Slot 0 holds the string form of a String or File argument, otherwise null; slot 1 is
        // always null.
        String[] err = new String[2];

        err[1] = null;

        if (d instanceof java.lang.String || d instanceof java.io.File)
        {
            err[0] = d.toString();
        }

        return err;
    }


    /**
    *       Not supported by this adaptor.
    */
    public String[] openSession(String id) throws AdaptorException
    {
        // Returns {null, id}; no session is opened.
        String[] err = new String[2];

        err[0] = null;
        err[1] = id;
        
        return err;
    }

    /**
    *       Not supported by this adaptor.
    */
    public boolean commit(String id) throws AdaptorException
    {
        return true;
    }

    /**
    *       Not supported by this adaptor.
    */
    public boolean deleteSession() throws AdaptorException
    {
        return true;
    }


    /**
    *       Not supported by this adaptor.
    */
    public String saveSession() throws AdaptorException
    {
        return null;
    }


    /**
    *       Inherited from InterfaceAdaptor.   
    *       This locate mechansim presents a file chooser with the approriate file filter.
    *
    *       @param              objective
    *                               The objective for the item to be located. In the case of 
    *                           this adaptor, the objective is used to select the 
    *                               correct choices for the file chooser file filter name.
    *       @param              consumer
    *                               The listener notified when a file is chosen.
    */
    public AdaptorLocateItem locateItem(String objective, ItemSelectionListener consumer) throws AdaptorException 
    {
        AdaptorFileFilter filter;
        AdaptorFileChooser choose = new AdaptorFileChooser();
        // Any failure, including a null objective, is printed and rethrown wrapped in an
        // AdaptorException.
        try
        {
            //we fire an item selection event when we have a valid entry from the [OK] button
            if(objective.equals(WPP_LOAD_WPP))
            {
                // The WPP filter is offered only for the WPP_LOAD_WPP objective, while DWG and JT
                // filters are always added. Each describes itself as, for example, "DWG File
                // (*.dwg)".
                filter = new AdaptorFileFilter();
                filter.addExtension("wpp","WPP file");
                choose.addChoosableFileFilter(filter);
            }

            filter = new AdaptorFileFilter();
            filter.addExtension("dwg","DWG File");
            choose.addChoosableFileFilter(filter);

            filter = new AdaptorFileFilter();
            filter.addExtension("jt","JT image");
            choose.addChoosableFileFilter(filter);

            // Registered before the modal dialog opens so the consumer receives the event fired
            // below.
            choose.addItemSelectionListener(consumer);
            int returnState = choose.showOpenDialog(parent);
            if(returnState == JFileChooser.APPROVE_OPTION)
            {
                // This ERS is the plain file path, not a %-separated string, so getItemIDFromERS
                // returns the whole path when it holds no '%'.
                String ERS = choose.getSelectedFile().getPath();
                if(ERS != null && !ERS.equals(""))
                    choose.fireItemSelected(new ItemSelectionEvent(ERS, objective));
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in AppOSAdaptor:locateItem");
            e.printStackTrace();
            throw new AdaptorException(e);
        }

        // The chooser is returned so the caller can remove its listener afterwards.
        return choose;
    }

    /**
    *       Inherited from InterfaceAdaptor
    *       Not supported by this adaptor.
    */
    public String[] loadItem(String ERS,String objective) throws AdaptorException
    {
        // Returns the ERS unchanged with a null second slot.
        return new String[] {ERS,null};
    }


    /**
    *       Inherited from InterfaceAdaptor
    *       Not supported by this adaptor.
    */
    public String[] askOccTypes() throws AdaptorException
    {
        return null;
    }


    /**
    *       Inherited from InterfaceAdaptor
    *       Not supported by this adaptor.
    */
    public AdaptorException[] askHandledErrors()
    {
        return null;
    }
    
    private class AdaptorFileChooser extends JFileChooser implements AdaptorLocateItem
    {
        public AdaptorFileChooser()
        {
            
        }
        /**
        *   A convenience method to add a Listener ItemSelectionListener.
        *   @param   l
        *                Listener to add.
        */
        public synchronized void addItemSelectionListener(ItemSelectionListener l)
        {
            if(!listeners.contains(l)) listeners.addElement(l);
        }
        
        /**
        *   A convenience method to remove a Listener's listener.
        *   @param   l
        *                ListenerItem to remove.
        */
        public synchronized void removeItemSelectionListener( ItemSelectionListener l )
        {
          if(listeners.contains(l)) listeners.removeElement(l );
        }
        
        /**
        *   A convenience method to remove all Listener listeners.
        */
        public synchronized void removeAllItemSelectionListener()
        {
            listeners.removeAllElements();
        }
        
        /**
        *   A convenience method to fire an event to all of the listeners of this object.
        *   @param   event
        *                Item selection event to forward to listeners.
        */
        private void fireItemSelected( ItemSelectionEvent event )
        {
            ItemSelectionListener l = null;
            // Iterates a copy so a listener may add or remove listeners while being notified.
            Vector targets = (Vector)listeners.clone();
            for( int i = 0; i < targets.size(); i++)
            {
                l = (ItemSelectionListener) targets.elementAt(i);
                l.processItemSelected(event);
            }
        }
    }
    

}
