package com.velnerix.iman.commands.newobjectlink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentWolfObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
  * New Object Link Operation
  * <p>
  *
  * Creates a new link to an object of a remote application and
  * attaches it to the paste targets.
  *<BR>
*/

public class NewObjectLinkOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    /**
     * Passed through unchanged to WolfObject creation, except obj_url, which is stored afterwards
     * as ext_obj_url.
     */
    private String app_guid = null,
             obj_id = null,
	     obj_url = null,
             obj_name = null,
             obj_desc = null,
             obj_icon_url = null,
             ext_app_type = null;

     private InterfaceAIFComponent[] pasteTargets = null;
     private IMANSession session = null;
     private AIFDesktop desktop = null;
 
    private Registry registry;

    private PropertyChangeSupport propertySupport;

     /**
      * Starts true and is cleared only when an IMANException is caught.
      */
     private boolean successFlag = true;

    /**
     * Null until creation succeeds. It stays set even if attaching to a later target fails.
     */
    private IMANComponent newObjectLink = null;

     /**
    *
       * Create a new object link
       * @param         session; user's session
       * @param         desktop; used as parent of the error dialog
       * @param         app_guid; guid of the external application
       * @param         obj_id; object Id
       * @param         obj_url; object url
       * @param         obj_name; object Name
       * @param         obj_desc; object Description
       * @param         obj_icon_url; object ext icon url
       * @param         ext_app_type; external application type
       * @param         isRevisionable; not used
       * @param         pasteTarget; components to paste to
    */

   public NewObjectLinkOperation(final IMANSession session, final AIFDesktop desktop,
                                 final String app_guid, final String obj_id, final String obj_url,
                                 final String obj_name, final String obj_desc, final String obj_icon_url, final String ext_app_type,
                                 final boolean isRevisionable, InterfaceAIFComponent[] pasteTarget)
   {
      // isRevisionable is accepted but never stored.
      super();
      this.session = session;
      this.desktop = desktop;
      this.app_guid = app_guid;
      this.obj_id = obj_id;
      this.obj_url = obj_url;
      this.obj_name = obj_name;
      this.obj_desc = obj_desc;
      this.obj_icon_url = obj_icon_url;
      this.ext_app_type = ext_app_type;
      this.pasteTargets = pasteTarget;
      // Created here rather than in executeOperation, so listeners can register before the
      // operation runs.
      propertySupport = new PropertyChangeSupport(this);

   }

    public IMANComponent getNewObjectLink() {
       return newObjectLink;
    }

    public boolean getSuccessFlag() {
        return successFlag;
    }

   public void executeOperation() throws Exception
   {
       // Fetched before the try block because the catch block also needs it for its message.
       registry = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");
       session.setStatus(registry.getString("createLink"));         //$NON-NLS-1$

       try {
           IMANComponentWolfObjectType wolfObjType = (IMANComponentWolfObjectType)session.getTypeService().getTypeComponent("WolfObject");
           // create wolf object
           newObjectLink = wolfObjType.create(app_guid, obj_id, obj_name, obj_desc, obj_icon_url, ext_app_type);
           // store the url
           newObjectLink.setProperty("ext_obj_url", obj_url);
           String document_link;

           // attach the new link to each paste target
            for(int i = 0; i < pasteTargets.length; i++)
           {
               // Every paste target must be an IMANComponent. All targets receive the same link
               // object under IMAN_external_object_link. A failure part-way through leaves the
               // earlier targets linked.
               IMANComponent pasteTarget = (IMANComponent)pasteTargets[i];
               document_link = "IMAN_external_object_link";  //$NON-NLS-1$
               pasteTarget.add(document_link, newObjectLink);
           }
       }
       catch(IMANException imanexception)
       {                                            // error message dialog
            String mesg = registry.getString("failToCreate") + " - " + //$NON-NLS-1$
                                               imanexception.toString();
            // Without a desktop, the message goes to standard output.
            if(desktop != null)
                (new MessageBox(desktop, mesg, null,
                                registry.getString("error.TITLE"), MessageBox.ERROR, true)).setVisible(true); //$NON-NLS-1$
            else
                System.out.println(mesg);
            successFlag = false;
            // Rethrown after reporting so the caller also sees the failure. The ready status is
            // restored first.
            session.setReadyStatus();
            throw imanexception;
       }
        session.setReadyStatus();
   }

    /**
     * Handle a property change event.
     * @param evt a <code>PropertyChangeEvent</code> object.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // A stop request only sets the inherited abort flag; all events, including this one, are
        // still forwarded.
        if (evt.getPropertyName().equals("iMAN Stop Operation")) {        //$NON-NLS-1$
             abortRequested = true;
       }
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

}
