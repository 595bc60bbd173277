/*
 * Creates a CAE analysis item and a revision in one call to the analysis stub, sending a name, a
 * description, three more text values and two optional forms. Each form is reduced to its uid and
 * to parallel arrays of encoded property names and property data. A missing form yields empty
 * arrays and an unset uid. The server reports the new item and revision through four holders,
 * which the component manager turns into components. The revision is kept in itemRevision for
 * getItemRevision. reinitialize fetches a new stub for this type's uid from the type factory and
 * stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysis;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** IMANComponentCAEAnalysisType define the normal behaviors for some general analysis actions
  * such as creating the analysis
  */

public class IMANComponentCAEAnalysisType extends IMANComponentCAEItemType
{
     /**
      * Null until create succeeds; a failed create leaves the previous value untouched because the
      * field is assigned only after the server call and the item lookup.
      */
     IMANComponentCAEAnalysisRevision itemRevision = null;

      public IMANComponentCAEAnalysisType()
      {
      }
      
      /**
       * Returns the revision from the most recent successful create, or null if create has not yet
       * succeeded on this instance.
       */
      public IMANComponentCAEAnalysisRevision getItemRevision()
      {
         return itemRevision;
      }
    
      /**
       * Creating an Analysis together with its revision.
       * It has the following parameters:
       * @param object_name
       * @param object_desc
       * @param attribute1
       * @param attribute2
       * @param attribute3
       * @param solverInputForm
       * @param analysisProp
       * @return IMANComponentCAEAnalysis
       */
      public IMANComponentCAEAnalysis create( String object_name, String object_desc,
                                              String attribute1,  String attribute2,
                                              String attribute3,
                                              IMANComponentForm solverInputForm, IMANComponentForm analysisProp )
                                              throws IMANException
      {
         // The first pair of holders receives the new item and the second pair the new revision,
         // matching the two getIMANComponent lookups after the call.
         byteSeq_tHolder parentItemUidHolder = new byteSeq_tHolder();
         byteSeq_tHolder parentItemObjectHolder = new byteSeq_tHolder();
         byteSeq_tHolder createdItemUidHolder = new byteSeq_tHolder();
         byteSeq_tHolder createdItemObjectHolder = new byteSeq_tHolder();

         ICCTCAEAnalysis stub = (ICCTCAEAnalysis) getStub();

         // Solver input form data: names default to an empty array, and the data and name byte
         // arrays are assigned in either branch below before the stub call.
         String[] solverInputFormPropertyNames = new String[0];
         propertyData_u[] solverInputFormPropertyData = null;
         byte[][] solverInputFormPropertyNameArray = (byte[][]) null;

         if (solverInputForm != null) {
           IMANProperty[] properties = solverInputForm.getFormIMANProperties();
           // make arrays for the property names and data
           if (properties != null) {
             solverInputFormPropertyNames = new String[properties.length];
             solverInputFormPropertyData = new propertyData_u[properties.length];
           }
           else {
             solverInputFormPropertyData = new propertyData_u[0];
           }
           // Both arrays are sized to properties.length, so each name lines up with the data at
           // the same index; with no properties both have length zero.
           breakIMANProperties(properties, solverInputFormPropertyNames, solverInputFormPropertyData);
           try {
             // Names are converted to byte sequences in the server encoding; an unsupported
             // encoding is rethrown as IMANException.
             solverInputFormPropertyNameArray = com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(solverInputFormPropertyNames,
                                                getServerEncodingName());
           }
           catch (UnsupportedEncodingException e) {
             throw new IMANException(e);
           }
         }
         else {
           // Without a solver form, empty arrays are sent rather than nulls.
           solverInputFormPropertyData = new propertyData_u[0];
           solverInputFormPropertyNameArray = new byte[0][0];
         }

         // do the same for analysis creation form
         String[] analysisCreateFormPropertyNames = new String[0];
         propertyData_u[] analysisCreateFormPropertyData = null;
         byte[][] analysisCreateFormPropertyNameArray = (byte[][]) null;

         // The analysis creation form gets the same treatment as the solver form, independently,
         // so either form may be null without affecting the other.
         if (analysisProp != null) {
           IMANProperty[] properties = analysisProp.getFormIMANProperties();
           // make arrays for the property names and data
           if (properties != null) {
             analysisCreateFormPropertyNames = new String[properties.length];
             analysisCreateFormPropertyData = new propertyData_u[properties.length];
           }
           else {
             analysisCreateFormPropertyData = new propertyData_u[0];
           }
           breakIMANProperties(properties, analysisCreateFormPropertyNames, analysisCreateFormPropertyData);
           try {
             analysisCreateFormPropertyNameArray = com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(analysisCreateFormPropertyNames,
                                                  getServerEncodingName());
           }
           catch (UnsupportedEncodingException e) {
             throw new IMANException(e);
           }
         }
         else {
           analysisCreateFormPropertyData = new propertyData_u[0];
           analysisCreateFormPropertyNameArray = new byte[0][0];
         }

         try
         {
            stringValue_u object_name_value = new stringValue_u();
            if (object_name != null) {
              object_name_value.string_value(object_name.getBytes(getServerEncodingName()));
            }

            stringValue_u object_desc_value = new stringValue_u();
            if (object_desc != null) {
              object_desc_value.string_value(object_desc.getBytes(getServerEncodingName()));
            }

            // attribute1, attribute2 and attribute3 become the third, fourth and fifth text
            // arguments of createCAEAnalysis, each left unset when null.
            stringValue_u object_type_value = new stringValue_u();
            if (attribute1 != null) {
              object_type_value.string_value(attribute1.getBytes(getServerEncodingName()));
            }

            stringValue_u object_revision_value = new stringValue_u();
            if (attribute2 != null) {
              object_revision_value.string_value(attribute2.getBytes(getServerEncodingName()));
            }

            stringValue_u analysis_type_name_value = new stringValue_u();
            if (attribute3 != null) {
              analysis_type_name_value.string_value(attribute3.getBytes(getServerEncodingName()));
            }

            uidValue_u form_uid_value_1 = new uidValue_u();
            try {
              // The solver form's uid is sent only when the form exists and its uid is neither the
              // IMANComponent.NULLUID object nor empty.
              if (solverInputForm != null &&
                  (solverInputForm.getUid() != IMANComponent.NULLUID) &&
                  (solverInputForm.getUid().length() > 0)) {
                form_uid_value_1.uid_value(solverInputForm.getUid().getBytes(getServerEncodingName()));
              }
            }
            catch (java.io.UnsupportedEncodingException e) {
              throw new IMANException(e);
            }

            uidValue_u form_uid_value_2 = new uidValue_u();
            try {
              // The same uid rule applies to the analysis creation form.
              if (analysisProp != null &&
                  (analysisProp.getUid() != IMANComponent.NULLUID) &&
                  (analysisProp.getUid().length() > 0)) {
                form_uid_value_2.uid_value(analysisProp.getUid().getBytes(getServerEncodingName()));
              }
            }
            catch (java.io.UnsupportedEncodingException e) {
              throw new IMANException(e);
            }

            // Argument order matters: each form's uid is followed by its own name and data arrays,
            // and the four output holders come last.
            stub.createCAEAnalysis(object_name_value, object_desc_value,
                                   object_type_value, object_revision_value,
                                   analysis_type_name_value,
                                   form_uid_value_1,
                                   solverInputFormPropertyNameArray,
                                   solverInputFormPropertyData,
                                   form_uid_value_2,
                                   analysisCreateFormPropertyNameArray,
                                   analysisCreateFormPropertyData,
                                   parentItemUidHolder, parentItemObjectHolder,
                                   createdItemUidHolder, createdItemObjectHolder
                                   );

         }
         catch( Exception e)
         {
             // Any failure, including an encoding error already wrapped above, is wrapped again as
             // IMANException, and no components are built.
             throw new IMANException(e);
         }

         // Both casts assume the manager returns an analysis for the first holder pair and an
         // analysis revision for the second.
         IMANComponentCAEAnalysis componentCAEAnalysis = (IMANComponentCAEAnalysis) getIMANComponentManager().getIMANComponent(parentItemUidHolder, parentItemObjectHolder );
         itemRevision = (IMANComponentCAEAnalysisRevision) getIMANComponentManager().getIMANComponent(createdItemUidHolder, createdItemObjectHolder);

         // Only the item fires a change event; the revision is just stored in the field.
         componentCAEAnalysis.fireComponentChangeEvent();
         return componentCAEAnalysis;
      }

   // Re-fetches the component type stub from the type factory.
   void reinitialize() throws IMANException
   {
	   if ( Debug.isOn("session_suspension") )
	   {
		   Debug.println("Reinitializing ICCTCAEAnalysis Stub");
	   }

	   try
	   {
		   // The session's type factory for this uid supplies the factory stub for the current
		   // session stub.
		   IMANComponentTypeFactory typeFactory =
			   (IMANComponentTypeFactory)
			   this.session.getComponentFactory(uid);

		   ICCTCAEAnalysisFactory stubFactory =
			   (ICCTCAEAnalysisFactory)
			   typeFactory.getFactoryStub2(
				   this.session.getSessionStub());

		   ICCTCAEAnalysisHolder itemStubHolder =
			   new ICCTCAEAnalysisHolder();

		   stubFactory.getComponent(
			   uid.getBytes(this.getIMANSession().getServerEncodingName()),
			   itemStubHolder);

		   // The assignment comes last, so a failure keeps the old stub and is rethrown as
		   // IMANException.
		   componentTypeStub = itemStubHolder.value;
	   }
	   catch( Exception se )
	   {
		   throw new IMANException(se);
	   }
   }
   

}
