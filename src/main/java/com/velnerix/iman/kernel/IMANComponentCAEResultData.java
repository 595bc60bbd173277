/*
 * Client object for one CAE result datum. Each accessor casts its component type to
 * IMANComponentCAEResultDataType and passes itself in, so the type object holds the logic.
 */
package com.velnerix.iman.kernel;

import java.io.File;

public class IMANComponentCAEResultData extends IMANComponent
{
   /**
    * `toString` shows the object's `name` property.
    */
   public IMANComponentCAEResultData()
   {
      setToStringProperty("name");
   }

   public void   delete()
   throws IMANException
   {
   }

   /**
    * The answer comes from the `external` logical property, read by the type.
    */
   public boolean isExternal()
   throws IMANException
   {
      IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)this.componentType;
      return type.isExternal(this);
   }

   /**
    * `datasetName` is passed on to the file lookup. A null return means the datum has no PLMXML
    * file reference.
    */
   public File   getXMLFile(String datasetName)
   throws IMANException
   {
      IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)this.componentType;
      return type.getXMLFile(this, datasetName);
   }

   public File[] getDataFiles(String datasetName)
   throws IMANException
   {
      IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)this.componentType;
      return type.getDataFiles(this, datasetName);
   }

   public String   getExternalDir()
   throws IMANException
   {
      IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)this.componentType;
      return type.getExternalDir(this);
   }

   /**
    * The type call also needs the owning dataset, which this object does not hold, so the caller
    * supplies it.
    */
   public void setStringAttr (IMANComponentDataset dataset,
                                String      attr_name,
                                String      attr_value,
                                boolean     external)
   throws IMANException
   {
      IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)this.componentType;
      type.setStringAttr (dataset, this, attr_name, attr_value, external);
   }
}
