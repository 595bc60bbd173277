package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcResponseHandler;
import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ArrayType;
import com.ugsplm.tc.codegen.parser.newreqresp.EntryType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

import java.util.Date;

/**
 * Static client stubs for the TcEffectivityService calls. Each method builds a TcRequest with
 * named arguments, turns it into XML, sends it through the session's service gateway, parses the
 * reply, lets the session's response handler process it, and returns it wrapped in a
 * TcResponseHelper. Component arguments travel as UIDs, dates as epoch seconds, and ints and
 * booleans as their String.valueOf text. Arguments are appended in the same order as the method
 * parameters.
 */
public class TcEffectivityService {

	/**
	 * One factory is shared by every method. Each call still creates its own request, arguments
	 * and entries, so no built object is reused between calls.
	 */
	private static ObjectFactory  objFactory = new ObjectFactory();	
	
	/**
	 * Intent: 
	 * Locates an existing effectivity by its ID.
	 * Input parameters: 
	 * effectivityId : ID of the effectivity being searched. 
	 */
	public static TcResponseHelper findEffectivityForId (IMANSession session, String  effectivityId) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the findEffectivityForId service 
		//--------------------------------------------------------------		

		ArgType  effectivityIdArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("findEffectivityForId");

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		// effectivityId is passed through unchanged, with no null or empty check.
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		// The service and method names here repeat those set on the request above, and the two
		// must be changed together. Nothing in this method catches exceptions, so any failure in
		// the gateway call, the parsing or the handler reaches the caller unchanged.
		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "findEffectivityForId", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		// The response goes through the session's handler before it is wrapped, so a helper is
		// returned only after handleThis has returned normally.
		return new TcResponseHelper(tcResponse, session);
	}
	
	
	/**	 
	 * Intent: 
	 * Asks the Effectivities configured for a given Release Status.
	 * Input parameters: 
	 * releaseStatus : The release status whose effectivities are asked.
	 */

	public static TcResponseHelper askReleaseStatusEffectivities (IMANSession session, IMANComponent releaseStatus) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the askReleaseStatusEffectivities service 
		//--------------------------------------------------------------

		ArgType  releaseStatusArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("askReleaseStatusEffectivities");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		// A null release status, or one whose UID is null, is sent as an empty string instead of
		// being rejected here. No other check is made on this side.
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "askReleaseStatusEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the given effectivity of a release status.
	 * Input parameters:  
	 * releaseStatus: A release status this effectivity applies to
	 * eff: Effectivity to be edited.
	 * effectivityId : The new effectivity identification.
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text
	 * dates: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus: Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper editReleaseStatusEffectivity (IMANSession session, 
			IMANComponent releaseStatus,  
			IMANComponent eff,  
			String effectivityId,  
			IMANComponent endItem,  
			IMANComponent endItemRev,  
			String unitRangeText,  
			Date[] dates, final int dateRangeOpenEndedStatus,  
			boolean isProtected) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the editReleaseStatusEffectivity service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  effArg = null;

		ArgType  effectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// eff identifies the effectivity being changed, and effectivityId carries its new ID. Both
		// are sent, so they travel as separate arguments.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("editReleaseStatusEffectivity");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		effArg  = objFactory.createArgType ();

		effArg.setName( "eff" );
		// An empty string here means no effectivity UID was available; no error is raised on this
		// side.
		effArg.setVal( ( eff != null && eff.getUid() != null ) ? eff.getUid() : "" );


		tcRequest.getArg().add( effArg );

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		// The unit range text is sent verbatim; nothing here parses or validates it.
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		// On the wire this argument is named "dateRange" even though the Java parameter is dates.
		// The name sent is what counts and must stay as written.
		dateRangeArg.setName( "dateRange" );

		// The anonymous object exists only to run eval once and return the ArrayType. Its
		// parameter hides the outer dates, so the loop reads exactly the array handed to eval
		// below.
		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dates) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dates.length; i++) {


					EntryType entry = objFactory.createEntryType();
					// Dates are sent as whole seconds since the epoch. getTime() gives
					// milliseconds and integer division drops the remainder, so 1500 ms becomes
					// "1" and -1500 ms becomes "-1", because Java division truncates toward zero.
					// A null array fails at length, and a null element fails at getTime(), each
					// with a NullPointerException before anything is sent. An empty array sends an
					// empty list.
					entry.setVal( String.valueOf( dates[i].getTime()/1000 ) );
					array.getEntry().add(entry);
				}



				return array;
			}
		}.eval(dates) );


		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		// String.valueOf gives the plain decimal form, so -1 becomes "-1". No range check is made
		// on the status value.
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		// The flag goes out as the text "true" or "false".
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "editReleaseStatusEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the packed effectivities of a release status.
	 * Input parameters:  
	 * releaseStatus: A release status this effectivity applies to
	 * packedEffs: The packed effectivities.
	 * unitRangeText: Unit Range Text
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus: Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper editPackedReleaseStatusEffectivities (IMANSession session,
			IMANComponent releaseStatus,
			final IMANComponent[] packedEffs,
			String unitRangeText,
			Date[] dateRange,
			int dateRangeOpenEndedStatus,
			boolean isProtected) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the editPackedReleaseStatusEffectivities service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  packedEffsArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Packed effectivities are sent as a list of UIDs rather than one value, and no
		// effectivity ID is sent.
		tcRequest.setMethod("editPackedReleaseStatusEffectivities");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		packedEffsArg  = objFactory.createArgType ();

		packedEffsArg.setName( "packedEffs" );

		// The eval parameter hides the outer packedEffs; the loop works on the array passed in
		// below.
		packedEffsArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] packedEffs) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<packedEffs.length; i++) {

					EntryType  entry = objFactory.createEntryType ();
					// A null element, or one whose UID is null, still adds an entry holding an
					// empty string. The list therefore keeps the same length and order as
					// packedEffs, and position i still matches packedEffs[i]. A null packedEffs
					// array throws NullPointerException at length.
					entry.setVal(( packedEffs[i] != null && packedEffs[i].getUid() != null ) ? packedEffs[i].getUid() : "" );
					array.getEntry().add( entry );
				}



				return array;
			}
		}.eval(packedEffs) );

		tcRequest.getArg().add( packedEffsArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Seconds since the epoch with the milliseconds dropped. A null array or
					// element throws NullPointerException, and an empty array sends an empty list.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "editPackedReleaseStatusEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Creates a new release status effectivity.
	 */	
	
	public static TcResponseHelper createReleaseStatusEffectivity (IMANSession session,  
			IMANComponent releaseStatus,  
			String effectivityId,  
			IMANComponent endItem,  
			IMANComponent endItemRev,  
			String unitRangeText,  
			Date[] dateRange,  
			int dateRangeOpenEndedStatus,  
			boolean isProtected) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the createReleaseStatusEffectivity service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  effectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// Takes the same arguments as editReleaseStatusEffectivity except eff, since no existing
		// effectivity is named. The release status UID, the ID, the end item and revision UIDs,
		// the unit range text, the date range, the open-ended status and the protection flag are
		// sent in that order.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("createReleaseStatusEffectivity");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole seconds since the epoch, truncated toward zero. A null array or
					// element throws NullPointerException.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "createReleaseStatusEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Applies a shared effectivity to a release status.
	 * Input parameters:  
	 * releaseStatus: The release status to which the shared effectivity applies
	 * sharedEff: The shared effectivity that needs to be applied.
	 */	
	
	public static TcResponseHelper applySharedEffectivityToReleaseStatus (IMANSession session, 
			IMANComponent releaseStatus,  
			IMANComponent sharedEff) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the applySharedEffectivityToReleaseStatus service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  sharedEffArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Only two UIDs are sent. Either one is an empty string if its component or UID is null.
		tcRequest.setMethod("applySharedEffectivityToReleaseStatus");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "applySharedEffectivityToReleaseStatus", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the given shared effectivity and applies it to the release status.
	 * Input parameters:  
	 * releaseStatus: The release status to which the shared effectivity applies
	 * sharedEff: The shared effectivity that needs to be edited and applied.
	 * sharedEffectivityId: new shared effectivity id
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus: Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	

	public static TcResponseHelper applyEditedSharedEffectivityToReleaseStatus (IMANSession session,
			IMANComponent releaseStatus,  
			IMANComponent sharedEff,  
			String sharedEffectivityId,  
			IMANComponent endItem,  
			IMANComponent endItemRev,  
			String unitRangeText,  
			Date[] dateRange,  
			int dateRangeOpenEndedStatus,  
			boolean isProtected) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the applyEditedSharedEffectivityToReleaseStatus service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("applyEditedSharedEffectivityToReleaseStatus");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		// A null shared effectivity is sent as an empty string, while sharedEffectivityId below is
		// sent exactly as given.
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		// The new ID is passed through unchanged, with no null or empty check.
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds with the remainder dropped; 59999 ms becomes "59". A null
					// array or element throws NullPointerException.
					entry.setVal( String.valueOf(  dateRange[i].getTime()/1000) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "applyEditedSharedEffectivityToReleaseStatus", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Removes an inner effectivity from a release status.
	 * Input parameters:  
	 * releaseStatus: The release status from which the inner effectivity is removed.
	 * effToRemove: The inner effectivity that will be removed.
	 */

	public static TcResponseHelper removeReleaseStatusEffectivity (IMANSession session,
			IMANComponent releaseStatus,  
			IMANComponent effToRemove) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the removeReleaseStatusEffectivity service 
		//--------------------------------------------------------------		

		ArgType  releaseStatusArg = null;

		ArgType  effToRemoveArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Sends only the release status and effectivity UIDs; a null either one goes out as an
		// empty string.
		tcRequest.setMethod("removeReleaseStatusEffectivity");

		releaseStatusArg  = objFactory.createArgType ();

		releaseStatusArg.setName( "releaseStatus" );
		releaseStatusArg.setVal( ( releaseStatus != null && releaseStatus.getUid() != null ) ? releaseStatus.getUid() : "" );


		tcRequest.getArg().add( releaseStatusArg );

		effToRemoveArg  = objFactory.createArgType ();

		effToRemoveArg.setName( "effToRemove" );
		effToRemoveArg.setVal( ( effToRemove != null && effToRemove.getUid() != null ) ? effToRemove.getUid() : "" );


		tcRequest.getArg().add( effToRemoveArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "removeReleaseStatusEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	
	
	/**
	 * Intent:
	 * Asks the Effectivities configured for a given occurrence(bomLine).
	 * Input parameters:  
	 * bomLine: The bomLine whose effectivities are asked.
	 */
	
	public static TcResponseHelper askOccurrenceEffectivities (IMANSession session,
			IMANComponent bomLine) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the askOccurrenceEffectivities service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Only the bomLine UID is sent; a null line or null UID gives an empty string.
		tcRequest.setMethod("askOccurrenceEffectivities");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "askOccurrenceEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the given effectivity of an occurrence.
	 * Input parameters:  
	 * bomLine: A bom line this effectivity applies to
	 * eff: Effectivity to be edited.
	 * effectivityId : The new effectivity identification.
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text
	 * dates: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus : Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper editOccurrenceEffectivity (IMANSession session,
			IMANComponent bomLine,
			IMANComponent eff,
			String effectivityId,
			IMANComponent  endItem,
			IMANComponent  endItemRev,
			String unitRangeText,
			Date[] dates,
			final int dateRangeOpenEndedStatus,
			boolean isProtected) throws Exception
	{
		//--------------------------------------------------------------
		// prepare the TcXML String for the editOccurrenceEffectivity service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  effArg = null;

		ArgType  effectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// The same argument set as editReleaseStatusEffectivity, but with bomLine in place of
		// releaseStatus.
		tcRequest.setMethod("editOccurrenceEffectivity");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		effArg  = objFactory.createArgType ();

		effArg.setName( "eff" );
		effArg.setVal( ( eff != null && eff.getUid() != null ) ? eff.getUid() : "" );


		tcRequest.getArg().add( effArg );

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			// This parameter is named dateRange but receives the method's dates argument; the
			// outer method has no dateRange variable. The argument is still sent under the name
			// "dateRange".
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds, truncated. A null dates array or element throws
					// NullPointerException.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ));
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dates) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "editOccurrenceEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the packed effectivities of a BOM line.
	 * Input parameters:  
	 * bomLine: A bom line this effectivity applies to
	 * packedEffs : The packed effectivities.
	 * unitRangeText: Unit Range Text
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus : Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected. 
	 */	
	
	public static TcResponseHelper editPackedOccurrenceEffectivities (IMANSession session,
			IMANComponent bomLine,
			final IMANComponent[] packedEffs,
			String unitRangeText,
			Date[] dateRange,
			int dateRangeOpenEndedStatus,
			boolean isProtected) throws Exception
	{
		//--------------------------------------------------------------
		// prepare the TcXML String for the editPackedOccurrenceEffectivities service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  packedEffsArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// As with the release-status variant, packedEffs goes out as a list and no effectivity ID
		// is sent.
		tcRequest.setMethod("editPackedOccurrenceEffectivities");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		packedEffsArg  = objFactory.createArgType ();

		packedEffsArg.setName( "packedEffs" );

		// The anonymous eval builds the list from the array passed to it; its parameter hides the
		// outer packedEffs of the same name.
		packedEffsArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] packedEffs) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<packedEffs.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// A null entry or missing UID is sent as an empty string in the same position.
					// A null packedEffs array throws NullPointerException at length.
					entry.setVal( ( packedEffs[i] != null && packedEffs[i].getUid() != null ) ? packedEffs[i].getUid() : "" );

					array.getEntry().add(entry );
				}


				return array;
			}
		}.eval(packedEffs) );

		tcRequest.getArg().add( packedEffsArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds; a null array or element throws NullPointerException
					// before sending.
					entry.setVal( String.valueOf(  dateRange[i].getTime()/1000  ));
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "editPackedOccurrenceEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Creates a new occurrence effectivity for the given BOM lines.
	 * Input parameters:  
	 * bomLines: The bom lines this effectivity applies to
	 * effectivityId: new effectivity identification.
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus : Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper createOccurrenceEffectivities (IMANSession session,
			final IMANComponent[] bomLines,
			String effectivityId,
			IMANComponent  endItem,
			IMANComponent  endItemRev,
			String unitRangeText,
			Date[] dateRange,
			final int dateRangeOpenEndedStatus,
			boolean isProtected) throws Exception
	{
		//--------------------------------------------------------------
		// prepare the TcXML String for the createOccurrenceEffectivities service 
		//--------------------------------------------------------------		

		ArgType  bomLinesArg = null;

		ArgType  effectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// The first argument is a list of BOM lines, so one call creates the effectivity for all
		// of them.
		tcRequest.setMethod("createOccurrenceEffectivities");

		bomLinesArg  = objFactory.createArgType ();

		bomLinesArg.setName( "bomLines" );

		// The anonymous eval turns the array into one entry per BOM line, in array order.
		bomLinesArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] bomLines) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				// Duplicate BOM lines are not merged; each element yields its own entry.
				for(int i=0; i<bomLines.length; i++) {

					EntryType entry = objFactory.createEntryType();

					// Null BOM lines, or lines whose UID is null, become empty-string entries, so
					// the entry count always equals bomLines.length. A null bomLines array throws
					// NullPointerException at length.
					entry.setVal( ( bomLines[i] != null && bomLines[i].getUid() != null ) ? bomLines[i].getUid() : "" );
					array.getEntry().add( entry );
				}



				return array;
			}
		}.eval(bomLines) );

		tcRequest.getArg().add( bomLinesArg );

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			// Here the names are swapped: eval's parameter dates receives the method's dateRange.
			// The wire name stays "dateRange".
			ArrayType eval (Date[] dates) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dates.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds with milliseconds dropped; a null element throws
					// NullPointerException.
					entry.setVal(String.valueOf( dates[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		// The status is sent as decimal text with no range check.
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "createOccurrenceEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Applies a shared effectivity to BOM lines. 
	 * Input parameters:  
	 * bomLines: The bom lines this effectivity applies to
	 * sharedEff: The shared effectivity that needs to be applied.
	 */	
	
	public static TcResponseHelper applySharedEffectivityToOccurrences (IMANSession session,
			final IMANComponent[] bomLines,
			IMANComponent sharedEff) throws Exception
	{
		//--------------------------------------------------------------
		// prepare the TcXML String for the applySharedEffectivityToOccurrences service 
		//--------------------------------------------------------------		

		ArgType  bomLinesArg = null;

		ArgType  sharedEffArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// bomLines is sent as a list and sharedEff as a single UID.
		tcRequest.setMethod("applySharedEffectivityToOccurrences");

		bomLinesArg  = objFactory.createArgType ();

		bomLinesArg.setName( "bomLines" );

		bomLinesArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] bomLines) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<bomLines.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Same rule as in createOccurrenceEffectivities: a null line or missing UID
					// gives an empty entry in the same position, and a null array throws
					// NullPointerException.
					entry.setVal( ( bomLines[i] != null && bomLines[i].getUid() != null ) ? bomLines[i].getUid() : "" );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(bomLines) );

		tcRequest.getArg().add( bomLinesArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "applySharedEffectivityToOccurrences", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Edits the given shared effectivity and applies it to BOM lines.
	 * Input parameters:  
	 * bomLines: The bom lines this effectivity applies to
	 * sharedEff: The shared effectivity that needs to be edited and applied.
	 * sharedEffectivityId: new shared effectivity id
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus : Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper applyEditedSharedEffectivityToOccurrences (IMANSession session, 
			final IMANComponent[] bomLines,  
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			IMANComponent endItem, 
			IMANComponent endItemRev, String unitRangeText, Date[] dateRange,  
			final int dateRangeOpenEndedStatus, boolean isProtected) throws Exception
	{
		//--------------------------------------------------------------
		// prepare the TcXML String for the applyEditedSharedEffectivityToOccurrences service 
		//--------------------------------------------------------------		

		ArgType  bomLinesArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// bomLines goes first as a list, followed by the same fields as
		// applyEditedSharedEffectivityToReleaseStatus.
		tcRequest.setMethod("applyEditedSharedEffectivityToOccurrences");

		bomLinesArg  = objFactory.createArgType ();

		bomLinesArg.setName( "bomLines" );

		bomLinesArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] bomLines) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<bomLines.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// A null line or a missing UID gives an empty entry, so positions still match
					// bomLines. A null array throws NullPointerException.
					entry.setVal( ( bomLines[i] != null && bomLines[i].getUid() != null ) ? bomLines[i].getUid() : "" );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(bomLines) );

		tcRequest.getArg().add( bomLinesArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds, truncated toward zero; a null array or element throws
					// NullPointerException.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		// The flag is sent as "true" or "false".
		isProtectedArg.setVal(  String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "applyEditedSharedEffectivityToOccurrences", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Replaces a legacy effectivity on a bomLine with a new one.
	 * Input parameters:  
	 * bomLine: A bom line this effectivity applies to
	 * effectivityId: new effectivity id
	 * endItem: The effectivity end item this effectivity applies to
	 * endItemRev: The effectivity end item revision this effectivity applies to.
	 * unitRangeText: Unit Range Text.
	 * dateRange: The dates of the effectivity date range, sent as seconds.
	 * dateRangeOpenEndedStatus: Open-ended status of the date range.
	 * isProtected: Indicator that shows if the effectivity is protected.
	 */	
	
	public static TcResponseHelper replaceLegacyOccurrenceEffectivityWithNewEffectivity (
			IMANSession session, 
			IMANComponent bomLine,  
			String effectivityId, 
			IMANComponent endItem, 
			IMANComponent endItemRev, 
			String unitRangeText, Date[] dateRange, 
			int dateRangeOpenEndedStatus, boolean isProtected) throws Exception
	{	

		//--------------------------------------------------------------
		// prepare the TcXML String for the replaceLegacyOccurrenceEffectivityWithNewEffectivity service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  effectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// No existing effectivity UID is sent; the new effectivity is described entirely by the
		// fields that follow.
		tcRequest.setMethod("replaceLegacyOccurrenceEffectivityWithNewEffectivity");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		// A null bomLine, or one whose UID is null, is sent as an empty string.
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		effectivityIdArg  = objFactory.createArgType ();

		effectivityIdArg.setName( "effectivityId" );
		effectivityIdArg.setVal( effectivityId );

		tcRequest.getArg().add( effectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds, remainder dropped; a null array or element throws
					// NullPointerException.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf( isProtected ) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "replaceLegacyOccurrenceEffectivityWithNewEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Replaces a legacy effectivity on a bomLine with a shared effectivity.
	 * Input parameters:  
	 * bomLine: A bom line this effectivity applies to
	 * sharedEff: The shared effectivity that needs to be applied.
	 */	
	
	public static TcResponseHelper replaceLegacyOccurrenceEffectivityWithSharedEffectivity (
			IMANSession session, 
			IMANComponent bomLine, 
			IMANComponent sharedEff) throws Exception
	{	

		//--------------------------------------------------------------
		// prepare the TcXML String
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  sharedEffArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Only two UIDs are sent: the line and the shared effectivity.
		tcRequest.setMethod("replaceLegacyOccurrenceEffectivityWithSharedEffectivity");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "replaceLegacyOccurrenceEffectivityWithSharedEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/**
	 * Intent:
	 * Replaces a legacy effectivity on a bomLine with an edited shared effectivity.
	 */	
	
	public static TcResponseHelper replaceLegacyOccurrenceEffectivityWithEditedSharedEffectivity (
			IMANSession session, 
			IMANComponent bomLine, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			IMANComponent endItem, 
			IMANComponent endItemRev, 
			String unitRangeText, 
			Date[] dateRange,  
			int dateRangeOpenEndedStatus, 
			boolean isProtected) throws Exception
	{	

		//--------------------------------------------------------------
		// prepare the TcXML String for the replaceLegacyOccurrenceEffectivityWithEditedSharedEffectivity service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  endItemArg = null;

		ArgType  endItemRevArg = null;

		ArgType  unitRangeTextArg = null;

		ArgType  dateRangeArg = null;

		ArgType  dateRangeOpenEndedStatusArg = null;

		ArgType  isProtectedArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// Sends the bomLine and sharedEff UIDs, then sharedEffectivityId, the end item and
		// revision UIDs, the unit range text, the date range, the open-ended status and the
		// protection flag. This mirrors applyEditedSharedEffectivityToOccurrences but targets a
		// single line.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("replaceLegacyOccurrenceEffectivityWithEditedSharedEffectivity");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		endItemArg  = objFactory.createArgType ();

		endItemArg.setName( "endItem" );
		endItemArg.setVal( ( endItem != null && endItem.getUid() != null ) ? endItem.getUid() : "" );


		tcRequest.getArg().add( endItemArg );

		endItemRevArg  = objFactory.createArgType ();

		endItemRevArg.setName( "endItemRev" );
		endItemRevArg.setVal( ( endItemRev != null && endItemRev.getUid() != null ) ? endItemRev.getUid() : "" );


		tcRequest.getArg().add( endItemRevArg );

		unitRangeTextArg  = objFactory.createArgType ();

		unitRangeTextArg.setName( "unitRangeText" );
		unitRangeTextArg.setVal( unitRangeText );

		tcRequest.getArg().add( unitRangeTextArg );

		dateRangeArg  = objFactory.createArgType ();

		dateRangeArg.setName( "dateRange" );

		dateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] dateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<dateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds; a null array or element throws NullPointerException.
					entry.setVal( String.valueOf( dateRange[i].getTime()/1000 ) );
					array.getEntry().add(entry );
				}


				return array;
			}
		}.eval(dateRange) );

		tcRequest.getArg().add( dateRangeArg );

		dateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		dateRangeOpenEndedStatusArg.setName( "dateRangeOpenEndedStatus" );
		dateRangeOpenEndedStatusArg.setVal( String.valueOf(dateRangeOpenEndedStatus) );

		tcRequest.getArg().add( dateRangeOpenEndedStatusArg );

		isProtectedArg  = objFactory.createArgType ();

		isProtectedArg.setName( "isProtected" );
		isProtectedArg.setVal( String.valueOf(isProtected) );

		tcRequest.getArg().add( isProtectedArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "replaceLegacyOccurrenceEffectivityWithEditedSharedEffectivity", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	/*Removes inner effectivities from an occurrence
	 * Input parameters:  
	 * bomLine: The bomLine from which the inner effectivities are removed.
	 * effsToRemove: A list of inner effectivities to remove.
	 */

	public static TcResponseHelper removeOccurrenceEffectivities (IMANSession session, 
			IMANComponent bomLine,  
			final IMANComponent[] effsToRemove) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the removeOccurrenceEffectivities service 
		//--------------------------------------------------------------		

		ArgType  bomLineArg = null;

		ArgType  effsToRemoveArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// The effectivities to remove are sent as a list of UIDs after the line's UID.
		tcRequest.setMethod("removeOccurrenceEffectivities");

		bomLineArg  = objFactory.createArgType ();

		bomLineArg.setName( "bomLine" );
		bomLineArg.setVal( ( bomLine != null && bomLine.getUid() != null ) ? bomLine.getUid() : "" );


		tcRequest.getArg().add( bomLineArg );

		effsToRemoveArg  = objFactory.createArgType ();

		effsToRemoveArg.setName( "effsToRemove" );

		// One entry is built per element, in array order; nothing removes duplicates, so a
		// repeated effectivity is sent twice.
		effsToRemoveArg.setArray( new Object() {
			ArrayType eval (IMANComponent[] effsToRemove) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effsToRemove.length; i++) {

					EntryType  entry = objFactory.createEntryType ();
					// A null effectivity, or one whose UID is null, still adds an empty entry, so
					// the list length equals effsToRemove.length. A null array throws
					// NullPointerException before anything is sent.
					entry.setVal( ( effsToRemove[i] != null && effsToRemove[i].getUid() != null ) ? effsToRemove[i].getUid() : "" );
                  array.getEntry().add( entry );
				}

				return array;
			}
		}.eval(effsToRemove) );

		tcRequest.getArg().add( effsToRemoveArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "removeOccurrenceEffectivities", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	
	/**
	 * Asks the effectivity mappings of an item revision.
	 *
	 * itemRev : The item revision whose mappings are asked.
	 */
	public static TcResponseHelper askEffectivityMappings(
			IMANSession session,
			IMANComponent itemRev) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the askEffectivityMappings service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		// Only the item revision UID is sent; a null revision gives an empty string.
		tcRequest.setMethod("askEffectivityMappings");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "askEffectivityMappings", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	
	
	/*	Sets a unit effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings. 
	 * @param subEffUnit :  
	 * Unit number of the new unit mapping.
	 */
	public static TcResponseHelper setUnitEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem, 
			int subEffUnit) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setUnitEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		ArgType  subEffUnitArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setUnitEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		// The mapping methods send their arguments under the names itemRev, effectivityMapping,
		// sharedEff, sharedEffectivityId, sharedEffChanged, the eff-prefixed effectivity fields
		// and the subEff-prefixed fields. These differ from the plain names used by the occurrence
		// and release-status calls, and must be sent exactly as written.
		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		// A null mapping, or one whose UID is null, is sent as an empty string instead of being
		// rejected here.
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		// The ID is passed through unchanged, even when sharedEff is null and sent empty.
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		// Sent as "true" or "false". The caller decides whether the shared effectivity counts as
		// changed; nothing here compares it with a stored value.
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg );

		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		// The unit range text is sent verbatim; nothing here checks it against subEffUnit or the
		// date range.
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// effDateRange is sent as epoch seconds with milliseconds dropped; a null
					// array or element throws NullPointerException.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf(effDateRangeOpenEndedStatus) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		// A null end item is sent as an empty string.
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		subEffUnitArg  = objFactory.createArgType ();

		subEffUnitArg.setName( "subEffUnit" );
		// The unit number is sent in decimal with no range check, so 0 becomes "0" and -5 becomes
		// "-5".
		subEffUnitArg.setVal( String.valueOf(subEffUnit) );

		tcRequest.getArg().add( subEffUnitArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setUnitEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	/*	Sets a static date effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings. 
	 * @param subEffDate :  
	 * Date of the new mapping.
	 */
	public static TcResponseHelper setStaticDateEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem, 
			Date subEffDate) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setStaticDateEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		ArgType  subEffDateArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setStaticDateEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg );

		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds; a null array or element throws NullPointerException
					// before the request is sent.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000 ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf(effDateRangeOpenEndedStatus) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		subEffDateArg  = objFactory.createArgType ();

		subEffDateArg.setName( "subEffDate" );
		// subEffDate is a single date, not a list, and is sent as epoch seconds with the
		// milliseconds dropped: 90061500 ms becomes "90061". A null date throws
		// NullPointerException here, after the earlier arguments are built but before anything is
		// sent.
		subEffDateArg.setVal( String.valueOf( subEffDate.getTime()/1000 ) );

		tcRequest.getArg().add( subEffDateArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setStaticDateEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	
	/*	Sets a dynamic release date effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings. 
	 */
	public static TcResponseHelper setDynamicReleaseDateEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setDynamicReleaseDateEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// Unlike the static-date variant, this call sends no subEffDate or subEffUnit. Only
		// subEffEndItem describes the new mapping.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setDynamicReleaseDateEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg ); 
		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds, truncated; a null array or element throws
					// NullPointerException.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000 ) );
					array.getEntry().add(entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf(effDateRangeOpenEndedStatus) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setDynamicReleaseDateEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	
	/**	Sets a unit and static date effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings. 
	 * @param subEffUnit :  
	 * Unit number of the new mapping.
	 * @param subEffDate :  
	 * Date of the new mapping.
	 */
	public static TcResponseHelper setUnitAndStaticDateEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem, 
			int subEffUnit,
			Date subEffDate ) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setUnitAndStaticDateEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		ArgType  subEffUnitArg = null;

		ArgType  subEffDateArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// This call sends both subEffUnit and subEffDate. The date must not be null, and the unit
		// is sent whatever its value.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setUnitAndStaticDateEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg );

		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds; a null array or element throws NullPointerException.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000  ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf(effDateRangeOpenEndedStatus) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		subEffUnitArg  = objFactory.createArgType ();

		subEffUnitArg.setName( "subEffUnit" );
		subEffUnitArg.setVal( String.valueOf(subEffUnit) );

		tcRequest.getArg().add( subEffUnitArg );

		subEffDateArg  = objFactory.createArgType ();

		subEffDateArg.setName( "subEffDate" );
		// As in the static-date method, this single date is sent as whole seconds, and a null
		// subEffDate throws NullPointerException before the request goes out.
		subEffDateArg.setVal( String.valueOf( subEffDate.getTime()/1000 ) );

		tcRequest.getArg().add( subEffDateArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setUnitAndStaticDateEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	/** Sets a unit and dynamic release date effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings. 
	 * @param subEffUnit :  
	 * Unit number of the new unit mapping.
	 */
	public static TcResponseHelper setUnitAndDynamicReleaseDateEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem, 
			int subEffUnit ) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setUnitAndDynamicReleaseDateEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		ArgType  subEffUnitArg = null;


		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// Sends subEffUnit but no date argument, so the request ends with subEffEndItem and
		// subEffUnit.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setUnitAndDynamicReleaseDateEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg ); 

		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Epoch seconds with the remainder dropped; a null array or element throws
					// NullPointerException.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000  ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf( effDateRangeOpenEndedStatus ) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		subEffUnitArg  = objFactory.createArgType ();

		subEffUnitArg.setName( "subEffUnit" );
		subEffUnitArg.setVal( String.valueOf( subEffUnit ) );

		tcRequest.getArg().add( subEffUnitArg );


		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setUnitAndDynamicReleaseDateEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}

	/**	 
	 * Sets an end item only effectivity mapping on an item revision.
	 * @param itemRev :  
	 * Item revision the mapping is set on. 
	 * @param effectivityMapping :  
	 * Effectivity mapping to set. 
	 * @param sharedEff :  
	 * Shared effectivity to be added as inner effectivity to the mapping.
	 * @param sharedEffectivityId :  
	 * ID of the shared effectivity.  
	 * @param sharedEffChanged :  
	 * Indicates whether the shared effectivity has changed. 
	 * @param effEndItem :  
	 * Effectivity end item associated with shared or inner effectivity. 
	 * @param effEndItemRev :  
	 * Effectivity end item revision associated with shared or inner effectivity.
	 * @param effUnitRangeText :  
	 * Effectivity unit range text associated with shared or inner effectivity. 
	 * @param effDateRange :  
	 * Start and end dates of the effectivity, sent as seconds.
	 * @param effDateRangeOpenEndedStatus :  
	 * Open-ended status of the date range.
	 * @param subEffEndItem :  
	 * End item associated with the new mappings.
	 */
	public static TcResponseHelper setEndItemOnlyEffectivityMapping(
			IMANSession session, 
			IMANComponent itemRev, 
			IMANComponent effectivityMapping, 
			IMANComponent sharedEff, 
			String sharedEffectivityId, 
			boolean sharedEffChanged, 
			IMANComponent effEndItem, 
			IMANComponent effEndItemRev, 
			String effUnitRangeText, 
			Date[] effDateRange, 
			int effDateRangeOpenEndedStatus,
			IMANComponent subEffEndItem) throws Exception
	{		
		//--------------------------------------------------------------
		// prepare the TcXML String for the setEndItemOnlyEffectivityMapping service 
		//--------------------------------------------------------------		

		ArgType  itemRevArg = null;

		ArgType  effectivityMappingArg = null;

		ArgType  sharedEffArg = null;

		ArgType  sharedEffectivityIdArg = null;

		ArgType  sharedEffChangedArg = null;

		ArgType  effEndItemArg = null;

		ArgType  effEndItemRevArg = null;

		ArgType  effUnitRangeTextArg = null;

		ArgType  effDateRangeArg = null;

		ArgType  effDateRangeOpenEndedStatusArg = null;

		ArgType  subEffEndItemArg = null;

		//--------------------------------------------------------------
		// Create a new request 
		//--------------------------------------------------------------
		TcRequest  tcRequest = objFactory.createTcRequest();

		// Sends neither a unit nor a date for the new mapping; subEffEndItem is the last argument.
		tcRequest.setService("TcEffectivityService");
		tcRequest.setMethod("setEndItemOnlyEffectivityMapping");

		itemRevArg  = objFactory.createArgType ();

		itemRevArg.setName( "itemRev" );
		itemRevArg.setVal( ( itemRev != null && itemRev.getUid() != null ) ? itemRev.getUid() : "" );


		tcRequest.getArg().add( itemRevArg );

		effectivityMappingArg  = objFactory.createArgType ();

		effectivityMappingArg.setName( "effectivityMapping" );
		effectivityMappingArg.setVal( ( effectivityMapping != null && effectivityMapping.getUid() != null ) ? effectivityMapping.getUid() : "" );


		tcRequest.getArg().add( effectivityMappingArg );

		sharedEffArg  = objFactory.createArgType ();

		sharedEffArg.setName( "sharedEff" );
		sharedEffArg.setVal( ( sharedEff != null && sharedEff.getUid() != null ) ? sharedEff.getUid() : "" );


		tcRequest.getArg().add( sharedEffArg );

		sharedEffectivityIdArg  = objFactory.createArgType ();

		sharedEffectivityIdArg.setName( "sharedEffectivityId" );
		sharedEffectivityIdArg.setVal( sharedEffectivityId );

		tcRequest.getArg().add( sharedEffectivityIdArg );

		sharedEffChangedArg  = objFactory.createArgType ();

		sharedEffChangedArg.setName( "sharedEffChanged" );
		sharedEffChangedArg.setVal( String.valueOf(sharedEffChanged) );

		tcRequest.getArg().add( sharedEffChangedArg );

		effEndItemArg  = objFactory.createArgType ();

		effEndItemArg.setName( "effEndItem" );
		effEndItemArg.setVal( ( effEndItem != null && effEndItem.getUid() != null ) ? effEndItem.getUid() : "" );


		tcRequest.getArg().add( effEndItemArg ); 

		effEndItemRevArg  = objFactory.createArgType ();

		effEndItemRevArg.setName( "effEndItemRev" );
		effEndItemRevArg.setVal( ( effEndItemRev != null && effEndItemRev.getUid() != null ) ? effEndItemRev.getUid() : "" );


		tcRequest.getArg().add( effEndItemRevArg );

		effUnitRangeTextArg  = objFactory.createArgType ();

		effUnitRangeTextArg.setName( "effUnitRangeText" );
		effUnitRangeTextArg.setVal( effUnitRangeText );

		tcRequest.getArg().add( effUnitRangeTextArg );

		effDateRangeArg  = objFactory.createArgType ();

		effDateRangeArg.setName( "effDateRange" );

		effDateRangeArg.setArray( new Object() {
			ArrayType eval (Date[] effDateRange) throws Exception {

				ArrayType array = objFactory.createArrayType ();

				for(int i=0; i<effDateRange.length; i++) {

					EntryType  entry = objFactory.createEntryType ();

					// Whole epoch seconds; a null array or element throws NullPointerException.
					entry.setVal( String.valueOf( effDateRange[i].getTime()/1000  ) );
					array.getEntry().add( entry );
				}


				return array;
			}
		}.eval(effDateRange) );

		tcRequest.getArg().add( effDateRangeArg );

		effDateRangeOpenEndedStatusArg  = objFactory.createArgType ();

		effDateRangeOpenEndedStatusArg.setName( "effDateRangeOpenEndedStatus" );
		effDateRangeOpenEndedStatusArg.setVal( String.valueOf( effDateRangeOpenEndedStatus ) );

		tcRequest.getArg().add( effDateRangeOpenEndedStatusArg );

		subEffEndItemArg  = objFactory.createArgType ();

		subEffEndItemArg.setName( "subEffEndItem" );
		subEffEndItemArg.setVal( ( subEffEndItem != null && subEffEndItem.getUid() != null ) ? subEffEndItem.getUid() : "" );


		tcRequest.getArg().add( subEffEndItemArg );

		String tcInXML = TcUtilityBase.ObjectToString( tcRequest );

		String tcOutXML = session.getServiceGateway().invokeMethod("TcEffectivityService", "setEndItemOnlyEffectivityMapping", tcInXML);

		TcResponse tcResponse = TcUtilityBase.StringToObject(tcOutXML);

		//Now extract the things from the response
		TcResponseHandler.instance(session).handleThis(tcResponse);

		return new TcResponseHelper(tcResponse, session);
	}
	

}
