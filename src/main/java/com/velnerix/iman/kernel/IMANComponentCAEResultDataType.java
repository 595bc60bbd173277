/*
 * Implements the CAE result-data operations. The read methods work from the datum's own
 * properties: the `external` flag, the `plmxml_file` reference, the `internal_files` references
 * and the `external_files` path strings. The write methods (`create`, `remove`, `importFiles`,
 * `setStringAttr`) encode their arguments in the server encoding and call the ICCTCAEResultData
 * stub, wrapping any failure as IMANException. Every method journals its arguments when journaling
 * is active.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultData;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class IMANComponentCAEResultDataType extends IMANComponentType
{
   /**
    * Return whether its files are external or internal
    *
    */
   public boolean isExternal(IMANComponentCAEResultData res)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultData.isExternal");
            Journal.parameterIn(res);
         Journal.endParameter();
         Journal.endMethod ();
      }
      // The method is closed in the journal before the property is read, so a failure here is not
      // traced inside it.
      return res.getLogicalProperty("external");
   }

   /**
    * Returns the resultdata xml file;
    *    return null if there is no file
    *
    */
   public File getXMLFile(IMANComponentCAEResultData res, String dset_name)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.getXMLFile");
         try
         {
            Journal.parameterIn(res);
            Journal.parameterIn(dset_name.getBytes(getServerEncodingName()));
         }
         catch (java.io.UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
         Journal.endParameter();
      }
      // The cast assumes the `plmxml_file` reference, if set, is an ImanFile component.
      IMANComponentImanFile xmlimanfile = (IMANComponentImanFile)res.getReferenceProperty("plmxml_file");
      if (Journal.assertActive())
         Journal.endMethod();
      // `getFile` is given the dataset name. With no reference, the method returns null instead of
      // throwing.
      if (xmlimanfile != null)
         return  xmlimanfile.getFile(dset_name);
      else
         return null;
   }

   /**
    * Returns the resultdata data files
    *
    */
   public File[] getDataFiles(IMANComponentCAEResultData res, String dset_name)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.getDataFiles");
         try
         {
            Journal.parameterIn(res);
            Journal.parameterIn(dset_name.getBytes(getServerEncodingName()));
         }
         catch (java.io.UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
         Journal.endParameter();
      }
      IMANProperty files = res.getIMANProperty("internal_files");
      // A missing `internal_files` property or a null reference array both give an empty File
      // array rather than null.
      IMANComponent[] dfiles = (files == null) ? null : files.getReferenceValueArray();
      int length = (dfiles == null) ? 0 : dfiles.length;
      File[] retFiles = new File[length];
      for (int i = 0; i < length; i++)
      {
         // Element i of the result matches element i of the reference array, and each element must
         // be an ImanFile component.
         retFiles[i] = ((IMANComponentImanFile)dfiles[i]).getFile(dset_name);
      }
      if (Journal.assertActive())
         Journal.endMethod();
      return retFiles;
   }

   /**
    * Returns the external dir that contains the external data files
    *
    */
   public String getExternalDir(IMANComponentCAEResultData res)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.getExternalDir");
         Journal.parameterIn(res);
         Journal.endParameter();
      }
      IMANProperty filesprop = res.getIMANProperty("external_files");
      // `external_files` holds path strings, not references, and a missing property counts as zero
      // paths.
      String []relativefpathArr = (filesprop == null) ? null : filesprop.getStringValueArray();
      int nfiles = (relativefpathArr == null) ? 0 : relativefpathArr.length;
      if (Journal.assertActive())
         Journal.endMethod();
      // Only the first non-null, non-empty path matters. For example, a first entry "" followed by
      // "run1/out/a.dat" gives "run1/out".
      for (int i=0; i<nfiles; i++)
      {
         if (relativefpathArr[i] != null && relativefpathArr[i].length() > 0)
         {
            File xfile = new File(relativefpathArr[i]);
            // `getParent` returns null for a bare file name with no directory part, such as
            // "a.dat", so this method can return null as well as "".
            return xfile.getParent();
         }
      }
      // An empty string means no usable external path was found.
      return "";
   }

   /**
    * Asks the server to create a result datum under `dataset` with the given format and file keys.
    * Null `name`, `desc` or `orig_file` leave their unions unset. Null or empty `filekeys` send an
    * empty sequence. `format` and the dataset uid are required.
    */
   public void create(IMANComponentDataset dataset,
                        String format,
                        String name,
                        String desc,
                        String orig_file,
                        boolean external,
                        String [] filekeys)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.create");
         try
         {
            Journal.parameterIn(format.getBytes(getServerEncodingName()));
            Journal.parameterIn(name.getBytes(getServerEncodingName()));
            Journal.parameterIn(desc.getBytes(getServerEncodingName()));
            Journal.parameterIn(orig_file.getBytes(getServerEncodingName()));
            Journal.parameterIn(external);
            for (int i = 0; i < filekeys.length; i++)
            Journal.parameterIn(filekeys[i].getBytes(getServerEncodingName()));
         }
         catch (java.io.UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
         Journal.endParameter();
      }
      // The cast goes through Object, so it compiles whatever `getStub()` declares. The object's
      // real type is checked only at run time.
      ICCTCAEResultData stub = (ICCTCAEResultData) (Object) getStub();
      try
      {
         stringValue_u sname = new stringValue_u();
         if (name != null)
            sname.string_value(name.getBytes(getServerEncodingName()));
         stringValue_u sdesc = new stringValue_u();
         if (desc != null)
            sdesc.string_value(desc.getBytes(getServerEncodingName()));
         stringValue_u sorig_file = new stringValue_u();
         if (orig_file != null)
            sorig_file.string_value(orig_file.getBytes(getServerEncodingName()));
         // The key sequence is set only when there is at least one key, so zero keys and null keys
         // reach the server the same way.
         stringSeqValue_u skeys = new stringSeqValue_u();
         if (filekeys != null && filekeys.length > 0)
         {
            try
            {
               // If the encoding is unsupported, `skeys` stays empty and the create still goes
               // ahead without keys.
               byte[][] bfilekeys = SequenceHelper.toByteSequenceArray(filekeys,session.getServerEncodingName());
               skeys.seqValue(bfilekeys);
            }
            catch (UnsupportedEncodingException e)
            {
               //ignore
            }
         }
         // The dataset is identified by its encoded uid, and `external` is passed through
         // unchanged.
         stub.create( dataset.getUid().getBytes(getServerEncodingName()), format.getBytes(session.getServerEncodingName()), sname, sdesc, sorig_file,external, skeys);
      }
      catch (Exception e)
      {
         throw new IMANException (e);
      }
      if (Journal.assertActive())
         Journal.endMethod();
   }

   /**
    * Removes `resultdatum` from `dataset` on the server, both identified by their encoded uids.
    * `save` is passed through unchanged.
    */
   public void remove(IMANComponentDataset dataset, IMANComponentCAEResultData resultdatum, boolean save)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.remove");
         Journal.parameterIn(dataset);
         Journal.parameterIn(resultdatum);
         Journal.parameterIn(save);
         Journal.endParameter();
      }
      ICCTCAEResultData stub = (ICCTCAEResultData) (Object) getStub();
      try
      {
         stub.remove(dataset.getUid().getBytes(getServerEncodingName()), resultdatum.getUid().getBytes(getServerEncodingName()), save);
      }
      catch (Exception e)
      {
         throw new IMANException (e);
      }
      if (Journal.assertActive())
         Journal.endMethod();
   }

   /**
    * Imports files into the server on behalf of the client.
    */
   public void importFiles(IMANComponentCAEResultData resultdatum, boolean remove)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.importFiles");
         Journal.parameterIn(resultdatum);
         Journal.parameterIn(remove);
         Journal.endParameter();
      }
      ICCTCAEResultData stub = (ICCTCAEResultData) (Object) getStub();
      try
      {
         stub.importFiles(resultdatum.getUid().getBytes(getServerEncodingName()), remove);
      }
      catch (Exception e)
      {
         throw new IMANException (e);
      }
      if (Journal.assertActive())
         Journal.endMethod();
   }

   /**
    * Sets one string attribute of `res` within `dataset`. A null `attr_value` leaves the value
    * union unset. `attr_name` must not be null, because it is encoded directly.
    */
   public void setStringAttr (IMANComponentDataset dataset,
                                IMANComponentCAEResultData res,
                                String      attr_name,
                                String      attr_value,
                                boolean     external)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEResultDataType.setStringAttr");
         try
         {
            Journal.parameterIn(dataset);
            Journal.parameterIn(res);
            Journal.parameterIn(attr_name.getBytes(getServerEncodingName()));
            // The journal gets a null in place of a null value, so tracing does not fail on it.
            Journal.parameterIn(attr_value == null ? null : attr_value.getBytes(getServerEncodingName()));
            Journal.parameterIn(external);
         }
         catch (java.io.UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
         Journal.endParameter();
      }

      ICCTCAEResultData stub = (ICCTCAEResultData) (Object) getStub();
      try
      {
         stringValue_u sattr_value = new stringValue_u();
         if (attr_value != null)
            sattr_value.string_value(attr_value.getBytes(getServerEncodingName()));
         stub.setStringAttr(dataset.getUid().getBytes(getServerEncodingName()), res.getUid().getBytes(getServerEncodingName()), attr_name.getBytes(session.getServerEncodingName()), sattr_value, external);
      }
      catch (Exception e)
      {
         throw new IMANException (e);
      }

      if (Journal.assertActive())
         Journal.endMethod();
   }
}
