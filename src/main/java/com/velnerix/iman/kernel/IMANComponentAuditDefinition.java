/*
 * A component whose audit settings live on the server: storage type, days kept, archive medium,
 * log handler and audited property names, plus lookups of the audited object type and event type.
 * Every instance method casts componentType to IMANComponentAuditDefinitionType and passes itself
 * to the same-named method there. No setting is held locally, so each call goes through the
 * ICCTAuditDefinition stub and any failure arrives as IMANException.
 */
package com.velnerix.iman.kernel;

public class IMANComponentAuditDefinition extends IMANComponent
{

    public int getStorageType() throws IMANException
    {
        // If componentType holds any other type, this cast throws ClassCastException before the
        // server is contacted; the same holds for every accessor below.
        return ((IMANComponentAuditDefinitionType)componentType).getStorageType(this);
    }

    public void setStorageType(int storage_type) throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).setStorageType(this,storage_type);
    }

    public void setLogHandler(IMANComponent log_handler)throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).setLogHandler(this,log_handler);
    }

    /**
     * Static, so it needs no audit definition instance; it returns comp's uid string directly and
     * throws NullPointerException when comp is null.
     */
    public static String getObjectUid(IMANComponent comp)
    {
        return comp.getUid();
    }
    
    public void setMaxDaysKept(int max_days_to_keep) throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).setMaxDaysKept(this,max_days_to_keep);
    }
    
    public void setArchiveMedia(IMANComponentStorageMedia medium)throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).setArchiveMedia(this,medium);
    }
    
    /**
     * The type sends these names to the stub's addAuditProperties operation; removeAuditProperties
     * is the matching way to drop names.
     */
    public void setAuditProperties(String[] property_names)throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).setAuditProperties(this,property_names);
    }
    
    public void removeAuditProperties(String[] property_names)throws IMANException
    {
        ((IMANComponentAuditDefinitionType)componentType).removeAuditProperties(this,property_names);
    }
    
    public IMANComponent getDefinedObjectType() throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getDefinedObjectType(this);
    }
    
    public IMANComponent getEventType() throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getEventType(this);
    }
   
    public String[] getAuditProperties()throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getAuditProperties(this);
    }
    
    public int getMaxDaysKept()throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getMaxDaysKept(this);
    }
    
    public IMANComponentStorageMedia getArchiveMedia()throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getArchiveMedia(this);
    }

    public IMANComponent getLogHandler()throws IMANException
    {
        return ((IMANComponentAuditDefinitionType)componentType).getLogHandler(this);
    }
    
    public String getObjectTypeName()throws IMANException
    {
        // The name is derived from the defined object type's uid through the session type service,
        // not read from this component.
        return ((IMANComponentAuditDefinitionType)componentType).getObjectTypeName(this);
    }

    public String getEventTypeName()throws IMANException
    {
        // The result is the askId value of the component returned as the event type.
        return ((IMANComponentAuditDefinitionType)componentType).getEventTypeName(this);
    }


}
