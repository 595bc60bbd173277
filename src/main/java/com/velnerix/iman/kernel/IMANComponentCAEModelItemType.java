/*
 * Creates, finds and reloads CAE model items through the ICCTCAEModelItem server stub. Each call
 * first turns Java strings, form properties and uids into byte sequences in the server encoding.
 * The stub fills holder objects, and the component manager turns each object/found pair in them
 * into a client component. `create` also keeps the revision it made in the `itemRevision` field,
 * so `getItemRevision` gives the revision of the most recent successful `create` on this type
 * instance. `reinitialize` swaps in a new component stub for the one the other methods fetch with
 * `getStub()`.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentCAEModelItemType extends IMANComponentCAEItemType
{
   /**
    * Stays null until `create` succeeds, and every later `create` overwrites it. It is shared
    * state on the type object, not kept per caller.
    */
   IMANComponentCAEModelItemRevision itemRevision = null;

   /**
    * Return the revision created in the last CreateItem operation
    *
    */
   public IMANComponentCAEModelItemRevision getItemRevision()
   {
      return itemRevision;
   }

   /**
    * Builds the item and its first revision in one server call, then returns the item. `rid` is
    * passed to the server but is not journaled. Each form is optional: a null form sends empty
    * property sequences and an unset uid. Any encoding or stub failure comes out as an
    * IMANException.
    */
   public IMANComponentCAEModelItem create (String oid, String name, String rid, String revName,
                                 String description, IMANComponentForm itemform, IMANComponentForm revisionform)
   throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEModelItemType.create");
         Journal.parameterIn(oid);
         Journal.parameterIn(name);
         Journal.parameterIn(revName);
         Journal.parameterIn(description);
         Journal.endParameter();
      }

      byteSeq_tHolder theitem = new byteSeq_tHolder();
      byteSeq_tHolder therevision = new byteSeq_tHolder();
      byteSeq_tHolder theFoundItem = new byteSeq_tHolder();
      byteSeq_tHolder theFoundRevision = new byteSeq_tHolder();
      ICCTCAEModelItem CAEModelItemStub = (ICCTCAEModelItem)getStub();

      String  names[] = null;
      propertyData_u data[] = null;
      byte bname [][] = null;

      // The item form's properties become two parallel arrays, names and values, of equal length,
      // so the server can pair them by index.
      if (itemform != null)
      {
         IMANProperty[] propArray = itemform.getFormIMANProperties();
         if (propArray != null)
         {
            names = new String[propArray.length];
            data  = new propertyData_u[propArray.length];
         }
         else
         {
            names = new String[0];
            data  = new propertyData_u[0];
         }
         // `breakIMANProperties` is handed arrays already sized to the property count. When the
         // form returns null properties, it gets zero-length arrays instead.
         breakIMANProperties(propArray, names, data);
         try
         {
            // Property names go as encoded bytes, one byte array per name, in the same order as
            // `data`.
            bname = SequenceHelper.toByteSequenceArray(names, getServerEncodingName());
         }
         catch (UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
      }
      else
      {
         // No item form means zero-length names, values and byte names, so the stub still gets
         // non-null sequences.
         names = new String[0];
         data  = new propertyData_u[0];
         bname = new byte[0][0];
      }

      String  names1[] = null;
      propertyData_u data1[] = null;
      byte bname1 [][] = null;

      // The revision form is handled the same way as the item form, giving the parallel
      // `names1`/`data1`/`bname1` arrays.
      if (revisionform != null)
      {
         IMANProperty[] propArray = revisionform.getFormIMANProperties();
         if (propArray != null)
         {
            names1 = new String[propArray.length];
            data1  = new propertyData_u[propArray.length];
         }
         else
         {
            names1 = new String[0];
            data1  = new propertyData_u[0];
         }
         breakIMANProperties(propArray, names1, data1);
         try
         {
            bname1 = SequenceHelper.toByteSequenceArray(names1, getServerEncodingName());
         }
         catch (UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
      }
      else
      {
         names1 = new String[0];
         data1  = new propertyData_u[0];
         bname1 = new byte[0][0];
      }

      try
      {
         // Each string field gets its own union. A null argument leaves the union unset rather
         // than setting an empty byte array.
         stringValue_u soid = new stringValue_u();
         if (oid != null)
            soid.string_value(oid.getBytes(getServerEncodingName()));
         stringValue_u sname = new stringValue_u();
         if (name != null)
            sname.string_value(name.getBytes(getServerEncodingName()));
         stringValue_u srid = new stringValue_u();
         if (rid != null)
            srid.string_value(rid.getBytes(getServerEncodingName()));
         stringValue_u srevName = new stringValue_u();
         if (revName != null)
            srevName.string_value(revName.getBytes(getServerEncodingName()));
         stringValue_u sdesc = new stringValue_u();
         if (description != null)
            sdesc.string_value(description.getBytes(getServerEncodingName()));

         // The form uid is set only when the form exists and its uid is neither the `NULLUID`
         // constant nor empty. Otherwise the union stays unset.
         uidValue_u sitemuid = new uidValue_u();
         try
         {
            if (itemform != null && itemform.getUid() != IMANComponent.NULLUID && itemform.getUid().length() > 0)
               sitemuid.uid_value(itemform.getUid().getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }
         uidValue_u srevuid = new uidValue_u();
         try
         {
            if (revisionform != null && revisionform.getUid() != IMANComponent.NULLUID && revisionform.getUid().length() > 0)
               srevuid.uid_value(revisionform.getUid().getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException e)
         {
            throw new IMANException(e);
         }

         // The server fills four holders: the new item with its found flag, and the new revision
         // with its found flag. These are read only after this call returns normally.
         CAEModelItemStub.createCAEModelItem(soid, sname, srid, srevName, sdesc, sitemuid, bname, data, srevuid, bname1, data1, theitem, theFoundItem, therevision, theFoundRevision);
      }
      catch (Exception e)
      {
         IMANException ie = new IMANException (e);
         if (Journal.assertActive())
            Journal.printStackTrace (ie);
         throw ie;
      }

      // Each object/found pair goes to the component manager. The casts assume the server sent
      // back a CAE model item and a CAE model item revision.
      IMANComponent comp = getIMANComponentManager().getIMANComponent(theitem, theFoundItem);
      IMANComponentCAEModelItem imancompItem = (IMANComponentCAEModelItem)comp;
      comp = getIMANComponentManager().getIMANComponent(therevision, theFoundRevision);
      // The revision is stored before the change event fires, so listeners reacting to the event
      // can already read it through `getItemRevision`.
      itemRevision = (IMANComponentCAEModelItemRevision)comp;

      imancompItem.fireComponentChangeEvent();

      if (Journal.assertActive())
      {
         Journal.returnValue ("Created Item", imancompItem);
         Journal.endMethod ();
      }

      return imancompItem;
   }

   /**
    * Replaces `componentTypeStub` with a new one from the server. It looks up this type's factory
    * by `uid` and gets a factory stub bound to the current session stub. It then asks that factory
    * for the component with the encoded `uid`. Any failure is wrapped in IMANException and the old
    * stub is left in place.
    */
   void reinitialize() throws IMANException
   {
      if (Debug.isOn("session_suspension"))
         Debug.println("Reinitializing ICCTCAEBCItem Stub");

      try
      {
         ICCTCAEModelItemHolder holder = new ICCTCAEModelItemHolder();
         IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
         ICCTCAEModelItemFactory factoryStub = (ICCTCAEModelItemFactory)factory.getFactoryStub2(session.getSessionStub());
         // The uid is encoded with the session's server encoding, and the result arrives in
         // `holder.value`.
         factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
         componentTypeStub = holder.value;
      }
      catch (Exception ie)
      {
         throw new IMANException(ie);
      }
   }

   /**
    * Looks up a CAE model item by its id string. It returns whatever component the manager builds
    * from the server's item and found-item holders.
    */
   public IMANComponentCAEModelItem findItem (String id) throws IMANException
   {
      if (Journal.assertActive())
      {
         Journal.startMethod ("IMANComponentCAEModelItemType.find");
         Journal.parameterIn(id);
         Journal.endParameter();
      }

      uidValue_uHolder theItem = new uidValue_uHolder();
      uidValue_uHolder theFoundItem = new uidValue_uHolder();
      ICCTCAEModelItem CAEModelItemStub = (ICCTCAEModelItem)getStub();
      try
      {
         // A null `id` raises a NullPointerException here, which the catch below wraps as an
         // IMANException.
         CAEModelItemStub.find (id.getBytes(getServerEncodingName()), theItem, theFoundItem);
      }
      catch (Exception e)
      {
         IMANException ie = new IMANException (e);
         if (Journal.assertActive())
            Journal.printStackTrace (ie);
         throw ie;
      }

      // Unlike `create`, no change event fires, because nothing was changed on the server.
      IMANComponent comp = getIMANComponentManager().getIMANComponent(theItem, theFoundItem);
      IMANComponentCAEModelItem imancompItem = (IMANComponentCAEModelItem)comp;
      if (Journal.assertActive())
      {
         Journal.returnValue ("Found Item", imancompItem);
         Journal.endMethod ();
      }

      return imancompItem;
   }

   /**
    * Sends one batch meshing request. The three single strings go as unions that stay unset for
    * null arguments. Each of the eight string arrays becomes a byte-sequence array in the server
    * encoding. `seqnum` and `deleteAssm` are passed through unchanged.
    */
   public void executeBatchMeshing(String itemid,
                             String revid,
                             String createopts,
                             int seqnum,
                             String[] storagemodel,
                             String[] dataSet,
                             String[] Attributes,
                             String[] idmutable,
                             String[] geometryAccel,
                             String[] processId,
                             String[] occName,
                             String[] isNamed,
                             boolean deleteAssm) throws Exception
  {
      ICCTCAEModelItem CAEModelItemStub = (ICCTCAEModelItem)getStub();
      try
      {
         stringValue_u nitemid = new stringValue_u();
         if (itemid != null)
            nitemid.string_value(itemid.getBytes(getServerEncodingName()));
         stringValue_u nrevid = new stringValue_u();
         if (revid != null)
            nrevid.string_value(revid.getBytes(getServerEncodingName()));
         stringValue_u ncreateopts = new stringValue_u();
         if (createopts != null)
            ncreateopts.string_value(createopts.getBytes(getServerEncodingName()));

         // The eight arrays are encoded one after another. Element i of each array is sent at the
         // same index, so the caller must keep any positional link between them.
         byte nstorageModel[][] = SequenceHelper.toByteSequenceArray(storagemodel, getServerEncodingName());
         byte ndataSet[][] = SequenceHelper.toByteSequenceArray(dataSet, getServerEncodingName());
         byte nAttributes[][] = SequenceHelper.toByteSequenceArray(Attributes, getServerEncodingName());
         byte nidmutable[][] = SequenceHelper.toByteSequenceArray(idmutable, getServerEncodingName());
         byte ngeometryAccel[][] = SequenceHelper.toByteSequenceArray(geometryAccel, getServerEncodingName());
         byte nprocessId[][] = SequenceHelper.toByteSequenceArray(processId, getServerEncodingName());
         byte noccName[][] = SequenceHelper.toByteSequenceArray(occName, getServerEncodingName());
         byte nisNamed[][] = SequenceHelper.toByteSequenceArray(isNamed, getServerEncodingName());

         CAEModelItemStub.executeBatchMeshing(nitemid, nrevid, ncreateopts, seqnum, nstorageModel, ndataSet, nAttributes, nidmutable, ngeometryAccel, nprocessId, noccName, nisNamed, deleteAssm);
       }
      catch (Exception e)
      {
         // Failures are rethrown as a plain Exception wrapping the cause, not as an IMANException.
         throw new Exception (e);
      }
 }

}
