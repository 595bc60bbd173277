/*
 * Sends analysis-revision requests to the server through the stub returned by getStub(): creating
 * a revision, setting its four text attributes, and creating a solver parameter form attached to
 * it. Each method converts its String arguments to bytes in the server encoding. Each result is
 * wrapped in a stringValue_u or uidValue_u, which is left unset when the argument is null. The
 * method then calls the matching stub operation and rethrows any failure as IMANException. create
 * turns the uid holders filled by the server into a component through the component manager and
 * fires a change event on it. reinitialize fetches a fresh stub for this type's uid and stores it
 * in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEAnalysisRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** IMANComponentCAEAnalysisRevisionType define the normal behaviors for some general analysis actions
  * such as creating the analysis revision, setting attributes and attach
  * solve parameter form
  */

public class IMANComponentCAEAnalysisRevisionType extends IMANComponentCAEItemRevisionType
{
     public IMANComponentCAEAnalysisRevisionType() {}

     /**
      * Creating an Analysis Revision.
      * It has the following parameters:
      * @param object_name
      * @param object_desc
      * @return IMANComponentCAEAnalysisRevision
      */

     public IMANComponentCAEAnalysisRevision create( String object_name, String object_desc )
            throws IMANException
     {
        // The server fills both holders, and together they identify the new revision in the
        // component manager lookup after the call.
        byteSeq_tHolder parentItemUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder newRevisionUidHolder = new byteSeq_tHolder();
        ICCTCAEAnalysisRevision stub = (ICCTCAEAnalysisRevision) getStub();

        try
        {
           stringValue_u object_name_value = new stringValue_u();
           // A null name leaves the value unset rather than sending an empty string; getBytes may
           // throw UnsupportedEncodingException, which the catch below wraps.
           if (object_name != null)
             object_name_value.string_value( object_name.getBytes(getServerEncodingName()) );

           stringValue_u object_desc_value = new stringValue_u();
           if (object_desc != null)
             object_desc_value.string_value( object_desc.getBytes(getServerEncodingName() ) );

           // If this call throws, control leaves through the catch, so no component is looked up
           // and no event is fired.
           stub.create(object_name_value, object_desc_value, parentItemUidHolder, newRevisionUidHolder );
        }
        catch( Exception e)
        {
            throw new IMANException(e);
        }

        // The cast assumes the manager returns an analysis revision for the two holders filled
        // above.
        IMANComponentCAEAnalysisRevision componentCAEAnalysisRevision = (IMANComponentCAEAnalysisRevision) getIMANComponentManager().getIMANComponent(parentItemUidHolder, newRevisionUidHolder);
        // The change event fires on the newly built component before it is returned to the caller.
        componentCAEAnalysisRevision.fireComponentChangeEvent();

        return componentCAEAnalysisRevision;
     }

     /**
      * Setting Attributes for a CAEAnalysisRevision.
      */

     public void setAttributes( String aname, String adesc, String anatt2, String anatt3,
                                IMANComponentCAEAnalysisRevision revObject )
                                throws IMANException
     {
         if( Debug.isOn("session_suspension") ) Debug.println("IMANComponentCAEAnalysisRevision: setAttrbiutes");
         ICCTCAEAnalysisRevision stub = (ICCTCAEAnalysisRevision) getStub();

         try
         {
            stringValue_u object_name_value = new stringValue_u();
            if (aname != null)
              object_name_value.string_value( aname.getBytes(getServerEncodingName()) );

            stringValue_u object_desc_value = new stringValue_u();
            if (adesc != null)
              object_desc_value.string_value( adesc.getBytes(getServerEncodingName() ) );

            // anatt2 and anatt3 become the third and fourth text arguments of stub.setAttributes
            // and, like the name and description, stay unset when null.
            stringValue_u analysis_text_value = new stringValue_u();
            if (anatt2 != null)
              analysis_text_value.string_value( anatt2.getBytes(getServerEncodingName() ) );

            stringValue_u item_text_value = new stringValue_u();
            if (anatt3 != null)
              item_text_value.string_value( anatt3.getBytes(getServerEncodingName() ) );

            // The revision is identified by its uid string encoded in the server encoding; a null
            // revObject causes a NullPointerException, which is caught and wrapped like any other
            // failure.
            stub.setAttributes( revObject.uid.getBytes(getServerEncodingName()),
                                object_name_value, object_desc_value,
                                analysis_text_value, item_text_value );
         }
         catch( Exception se )
         {
            // Unlike the other methods here, this path writes the wrapped exception's stack trace
            // to the journal when journaling is active, then rethrows it.
            IMANException ime = new IMANException(se );
            if( Journal.assertActive() ) Journal.printStackTrace(ime);
            throw ime;
         }
      }

      /**
       * Creating an attached solve parameter Form associated with an
       * analysis revision.
       */

      public void createAttachSolverParamForm( String form_type_name, String form_name, String form_description,
                                               IMANComponentForm solverInputForm )
                                               throws IMANException
      {
         ICCTCAEAnalysisRevision stub = (ICCTCAEAnalysisRevision) getStub();

         // Names start as an empty array, while the null data and byte arrays are replaced in both
         // branches below before the stub call.
         String[] property_names = new String[0];
         propertyData_u[] propertyData = null;
         byte[][] utf8_array=(byte[][]) null;

         // collect the properties of the solver input form
         if ( solverInputForm != null )
         {
            IMANProperty[] properties = solverInputForm.getFormIMANProperties();
            // make arrays for the property names and data
            if (properties != null) {
               property_names = new String[properties.length];
               propertyData = new propertyData_u[properties.length];
            }
            else
               propertyData = new propertyData_u[0];

            // Both arrays are sized to properties.length, so each name lines up with the data at
            // the same index; with no properties both have length zero.
            breakIMANProperties(properties,property_names, propertyData);

            try
            {
               // Property names become byte sequences in the server encoding; an unsupported
               // encoding is rethrown as IMANException.
               utf8_array = com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(property_names, getServerEncodingName());
            }
            catch (java.io.UnsupportedEncodingException e)
            {
               throw new IMANException(e);
            }
        }
        else
        {
           // With no form, empty arrays are sent instead of nulls, and the form uid below stays
           // unset.
           propertyData = new propertyData_u[0];
           utf8_array = new byte[0][0];
        }

        try
        {
            stringValue_u form_type_name_value = new stringValue_u();
            if (form_type_name != null)
               form_type_name_value.string_value( form_type_name.getBytes(getServerEncodingName()));

            stringValue_u form_name_value = new stringValue_u();
            if (form_name != null)
               form_name_value.string_value( form_name.getBytes(getServerEncodingName()));

            stringValue_u form_description_value = new stringValue_u();
            if (form_description != null)
              form_description_value.string_value( form_description.getBytes(getServerEncodingName()));

            uidValue_u solver_param_form_uid_value = new uidValue_u();
            try
            {
                // A uid is sent only when the form exists and its uid is neither the
                // IMANComponent.NULLUID object nor empty; otherwise the uidValue_u stays unset.
                if (solverInputForm != null && solverInputForm.getUid() != IMANComponent.NULLUID && solverInputForm.getUid().length() > 0)
                   solver_param_form_uid_value.uid_value(solverInputForm.getUid().getBytes(getServerEncodingName()) );
            }
            catch (java.io.UnsupportedEncodingException e)
            {
               throw new IMANException( e );
            }

            // The names array and the data array travel side by side and must keep the same order
            // so that index i pairs a name with its value.
            stub.createAttachSolverParamForm( form_type_name_value,
                                              form_name_value,
                                              form_description_value,
                                              solver_param_form_uid_value,
                                              utf8_array,
                                              propertyData);

        }
        catch( Exception se )
        {
          throw new IMANException(se);
        }
    }

   // Re-fetches the component type stub from the type factory.
   void reinitialize() throws IMANException
   {
	   if ( Debug.isOn("session_suspension") )
	   {
		   Debug.println("Reinitializing ICCTCAEAnalysisRevision Stub");
	   }

	   try
	   {
		   // The session is asked for the type factory registered under this type's uid, and that
		   // factory supplies the factory stub for the current session stub.
		   IMANComponentTypeFactory typeFactory =
			   (IMANComponentTypeFactory)
			   session.getComponentFactory(uid);

		   ICCTCAEAnalysisRevisionFactory stubFactory =
			   (ICCTCAEAnalysisRevisionFactory)
			   typeFactory.getFactoryStub2(
				   session.getSessionStub());

		   ICCTCAEAnalysisRevisionHolder itemRevisionStubHolder =
			   new ICCTCAEAnalysisRevisionHolder();

		   // The server fills the holder with the stub for this uid, encoded in the session's
		   // server encoding.
		   stubFactory.getComponent(
				   uid.getBytes(this.getIMANSession().getServerEncodingName()),
				   itemRevisionStubHolder);

		   // The assignment comes last, so any earlier failure keeps the previous stub in place
		   // and is rethrown as IMANException.
		   componentTypeStub = itemRevisionStubHolder.value;
	   }
	   catch( Exception se )
	   {
		   throw new IMANException(se);
	   }
   }
}
