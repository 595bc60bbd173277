/*
 * Creates, looks up and lists occurrence effectivities through the ICCTOccEffectivity stub. create
 * and findEffectivity send the effectivity text, encoded with the server encoding, as a
 * stringValue_u union and get back a uid and class name, which the component manager resolves to a
 * client component. listEffectivities does the same for every effectivity, reading two sequences
 * in step. Each method turns any failure into an IMANException, and reinitialize replaces the stub
 * held in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivity;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.util.log.Debug;

/**
 * This is a proxy class for communication with ICCTOccEffectivityType
 */
public class IMANComponentOccEffectivityType extends IMANComponentType
{
   /**
    * Creates a new occurrence effectivity from the given
    * effectivity text.
    */

    public IMANComponent create( String effectivityText ) throws IMANException
    {
        try
        {
            stringValue_u newEffectivityRange = new stringValue_u();
            // The text is sent as a string-valued union; a null effectivityText fails here and
            // becomes an IMANException wrapping the NullPointerException.
            newEffectivityRange.string_value(effectivityText.getBytes(getServerEncodingName()));

            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder class_name = new byteSeq_tHolder();

            ICCTOccEffectivity occEq = (ICCTOccEffectivity) getStub();

            // Call stub create method.
            occEq.create( newEffectivityRange, uid, class_name );
           
            // Obtain component.
            IMANComponent newComponent = getIMANComponentManager().getIMANComponent( uid, class_name );

            return newComponent;
        }
        catch (ICCTException e)
        {
            // Both catch clauses wrap the same way: stub errors arrive as ICCTException, while
            // encoding failures and null input reach the general clause.
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
   }


    /**
     * Asks the server for the effectivity belonging to the given text instead of creating one, and
     * resolves the returned uid and class name to a client component.
     */
    public IMANComponent findEffectivity( String effectivityText ) throws IMANException
    {
        try
        {
            stringValue_u effectivityRange = new stringValue_u();
            effectivityRange.string_value(effectivityText.getBytes(getServerEncodingName()));

            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder class_name = new byteSeq_tHolder();

            ICCTOccEffectivity occEq = (ICCTOccEffectivity) getStub();

            // Get UID of effectivity.
            occEq.findEffectivity( effectivityRange, uid, class_name);
           
            // Obtain component.
            IMANComponent entry = getIMANComponentManager().getIMANComponent( uid, class_name );

            return entry;
        }
        catch (ICCTException e)
        {
            throw new IMANException(e);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }


   /**
    * Generates a list of all occurrence effectivity components.
    */
    public IMANComponentOccEffectivity[] listEffectivities() throws IMANException
    {
        try
        {
            uidSeq_tHolder uidSeqHolder = new uidSeq_tHolder();
            uidSeq_tHolder classSeqHolder = new uidSeq_tHolder();

            ICCTOccEffectivity occEq = (ICCTOccEffectivity) getStub();

            // Get list of UIDs from listEffectivities() method
            occEq.listEffectivities( uidSeqHolder, classSeqHolder );
           
            String   objectUid = null;
            String   objectClass = null;

            // The array length comes from the uid sequence, and the class sequence is read at the
            // same index. For example, three uids give a three-element array whose entry 1 pairs
            // uid 1 with class 1; a shorter class sequence throws ArrayIndexOutOfBoundsException,
            // which the general catch wraps.
            int length = uidSeqHolder.value.length;
            IMANComponentOccEffectivity[] effectivityLists = new IMANComponentOccEffectivity[length];

            for(int i = 0; i < length; i++)
            {
                objectUid = SequenceHelper.toString(uidSeqHolder.value[i], getServerEncodingName());
                objectClass = SequenceHelper.toString(classSeqHolder.value[i], getServerEncodingName());
                // Unlike create, this lookup takes decoded strings rather than the raw holders,
                // and the cast assumes each result is an occurrence effectivity.
                effectivityLists[i] = (IMANComponentOccEffectivity) getIMANComponentManager().getIMANComponentGivenUid(objectUid, objectClass);
            }
            return effectivityLists;
        }
        catch (ICCTException e)
        {
            throw new IMANException( e );
        }
        catch (Exception e)
        {
            throw new IMANException( e );
        }
    }


/**
 * Reinitialize the stub for this component.
 * @exception com.velnerix.iman.kernel.IMANException
 */
   void reinitialize() throws IMANException
   {
	   // Prints only when the session_suspension debug flag is on.
	   if ( Debug.isOn( "session_suspension" ) )
		   Debug.println( "Reinitializing ICCTOccEffectivity Stub" );
	   try
	   {
		   ICCTOccEffectivityHolder stubHolder = new ICCTOccEffectivityHolder();

		   IMANComponentTypeFactory ctFactory =
			   (IMANComponentTypeFactory) session.getComponentFactory( uid );
		   ICCTOccEffectivityFactory factory =
			   (ICCTOccEffectivityFactory) ctFactory.getFactoryStub2( session.getSessionStub() );

		   // The stub is fetched again by this type's uid through its factory and assigned to
		   // componentTypeStub only after getComponent returns, so a failure keeps the previous
		   // stub.
		   factory.getComponent( uid.getBytes(getIMANSession().getServerEncodingName() ), stubHolder );
           componentTypeStub = stubHolder.value;
	   }
	   catch ( Exception e )
	   {
		   throw new IMANException( e );
	   }
   }
}
