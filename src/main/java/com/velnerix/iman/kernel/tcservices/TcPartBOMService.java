/*
 * Wraps each operation of a remote service as a static method that packs its arguments into a
 * TcRequest, turns it into a string, sends it through the session's service gateway and returns
 * the parsed reply. Every method follows the same order: create a request from the shared
 * objFactory, set the service and method names, append named arguments in a fixed order, call
 * TcUtilityBase.ObjectToString, invoke the gateway with the same two names, parse with
 * TcUtilityBase.StringToObject, pass the TcResponse to the session's TcResponseHandler, then wrap
 * it in a TcResponseHelper. Component arguments travel as UID strings, with a null component or
 * null UID sent as an empty string. Array arguments become an ArrayType holding one entry per
 * element, in input order.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.icctstubs.TcUtilityBase;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
 * Holds only static members, so callers invoke the operations directly; the IMANSession they pass
 * supplies both the gateway that carries the request and the key used to look up the response
 * handler.
 */
public class TcPartBOMService {
	
	/**
	 * One factory is shared by every method and by every anonymous array builder; it is created
	 * when the class loads and only produces new request, argument, array and entry objects, so no
	 * call depends on objects built by an earlier call.
	 */
	private static ObjectFactory objFactory = new ObjectFactory();
	
	/**
	 * Sends the given user name and password to the interactiveUsageWCLogin operation.
	 */	
	public static TcResponseHelper interactiveUsageWCLogin(
					com.velnerix.iman.kernel.IMANSession session, 
					String user,
					String pass) throws Exception {

		
		// A fresh request is built per call, so arguments from a previous call never leak into
		// this one.
		TcRequest request = objFactory.createTcRequest();
		
		// The service and method names set here are literal copies of the ones passed to
		// invokeMethod below; renaming an operation means changing both places in the method.
		request.setService("TcPartBOMService");
		request.setMethod("interactiveUsageWCLogin");
		
		ArgType arg = objFactory.createArgType();
		// Plain string arguments are set as given, with no empty-string substitution, unlike the
		// component arguments in later methods.
		arg.setName("user");
		arg.setVal(user);
		request.getArg().add(arg);
		
		
		// Arguments are appended in order, so the request lists user first and pass second.
		ArgType arg1 = objFactory.createArgType();
		arg1.setName("pass");
		arg1.setVal(pass);
		request.getArg().add(arg1);
		
		// Serialization happens only after every argument is added; arguments added after this
		// line would not reach the gateway.
		final String requestString = TcUtilityBase.ObjectToString(request);
		
		// The gateway gets the service and method names separately from the serialized body and
		// returns the reply as a string.
		final String responseString = 
			session.getServiceGateway().invokeMethod("TcPartBOMService","interactiveUsageWCLogin",requestString);

		// The reply string is turned back into a TcResponse before anything inspects it.
		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		// The session's handler sees the response before the helper is built; any exception it
		// raises leaves this method, and no helper is returned.
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);
		
		// The helper keeps both the response and the session, so whatever reads results from it
		// can reach the same session.
		return new TcResponseHelper(response, session);
	
	}
	
	/**
	 * Calls the interactiveUsageWCLogout operation.
	 */
	public static TcResponseHelper interactiveUsageWCLogout(
					com.velnerix.iman.kernel.IMANSession session) throws Exception {

		
		// Takes no arguments, so the request carries only the service and method names.
		TcRequest request = objFactory.createTcRequest();
		
		request.setService("TcPartBOMService");
		request.setMethod("interactiveUsageWCLogout");
		
		
		final String requestString = TcUtilityBase.ObjectToString(request);
		
		final String responseString = 
			session.getServiceGateway().invokeMethod("TcPartBOMService","interactiveUsageWCLogout",requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);
		
		// Returned after the handler has processed the response, as in every method here.
		return new TcResponseHelper(response, session);
			
	}
	
	
	/**
	 * Calls the linkCADToPart operation with the UIDs of the given CAD item
	 * revisions and parts; missing components are sent as empty strings.
	 */
	public static TcResponseHelper linkCADToPart(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions,
			com.velnerix.iman.kernel.IMANComponent[] parts)
			throws Exception {

		// Builds two independent array arguments, CAD item revisions first and parts second, then
		// follows the shared send, handle and wrap sequence.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("linkCADToPart");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Argument names are sent exactly as written, so case matters: this one is
		// "CADItemRevisions", while the second argument is lowercase "parts".
		arg.setName("CADItemRevisions");
		
		// An anonymous class whose eval method is called immediately; because the expression has
		// the anonymous type, eval is reachable, and it serves as an inline helper that turns the
		// component array into an ArrayType. Its parameter shadows the enclosing parameter of the
		// same name, which is the value it receives.
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null cadItemRevisions array throws NullPointerException at length before the
				// gateway is called; an empty array yields an ArrayType with no entries, which is
				// still sent.
				for (int i = 0; i < cadItemRevisions.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					// For {r1 with UID "a1", null, r3 whose UID is null} the entries become "a1",
					// "", "", so each element keeps its index and the sent array has the input's
					// length. getUid is called up to twice per element, once for the test and once
					// for the value.
					entry.setVal(cadItemRevisions[i] == null
							|| cadItemRevisions[i].getUid() == null ? ""
							: cadItemRevisions[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(cadItemRevisions));
		request.getArg().add(arg);

		// The parts array is built separately from the first; nothing here checks that the two
		// arrays have equal length or pairs their elements.
		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("parts");
		
		arg1.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] parts)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Same mapping as above: a null element or null UID becomes "", and a null parts
				// array throws at length.
				for (int i = 0; i < parts.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(parts[i] == null || parts[i].getUid() == null ? ""
							: parts[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(parts));
		request.getArg().add(arg1);

		// Both array arguments are in the request at this point, in the order CADItemRevisions
		// then parts.
		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "linkCADToPart", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the removePartsLinkedToCADItemRevision operation with the UID of the
	 * given CAD item revision and the UIDs of the given parts.
	 */
	public static TcResponseHelper removePartsLinkedToCADItemRevision(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent cadItemRevision,
			com.velnerix.iman.kernel.IMANComponent[] parts) throws Exception {

		// Sends one scalar UID followed by one array of UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("removePartsLinkedToCADItemRevision");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("CADItemRevision");
		// The single revision is sent as its UID, or as an empty string when the component or its
		// UID is null, so the argument is always present in the request.
		arg.setVal(cadItemRevision == null || cadItemRevision.getUid() == null ? ""
				: cadItemRevision.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		// Capitalized "Parts" here, unlike "parts" in linkCADToPart; the string goes out exactly
		// as written.
		arg1.setName("Parts");
		
		arg1.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] parts)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null parts array throws NullPointerException here, after the first argument
				// was added but before anything is sent.
				for (int i = 0; i < parts.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(parts[i] == null || parts[i].getUid() == null ? ""
							: parts[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(parts));

		request.getArg().add(arg1);

		final String requestString = TcUtilityBase.ObjectToString(request);

		// The method name passed here must match the one set on the request above.
		final String responseString = session.getServiceGateway().invokeMethod(
				"TcPartBOMService", "removePartsLinkedToCADItemRevision",
				requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the removeCADItemRevisionsLinkedToPart operation with the UID of the
	 * given part and the UIDs of the given CAD item revisions.
	 */
	public static TcResponseHelper removeCADItemRevisionsLinkedToPart(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent part,
			com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions) throws Exception {

		// Mirrors the previous method with roles swapped: one part UID, then an array of revision
		// UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("removeCADItemRevisionsLinkedToPart");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("part");
		// A null part, or a part without a UID, is sent as "".
		arg.setVal(part == null || part.getUid() == null ? "" : part.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		// The argument name matches the one used by linkCADToPart and publishCADItemRev for the
		// same kind of array.
		arg1.setName("CADItemRevisions");
		
		arg1.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Each revision maps to its UID or "", keeping positions; for three inputs where
				// only the second has UID "b2", the entries are "", "b2", "".
				for (int i = 0; i < cadItemRevisions.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(cadItemRevisions[i] == null
							|| cadItemRevisions[i].getUid() == null ? ""
							: cadItemRevisions[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(cadItemRevisions));
		request.getArg().add(arg1);

		final String requestString = TcUtilityBase.ObjectToString(request);

		// Three-line call layout only; the service, method and body are the same kinds of values
		// as in the other methods.
		final String responseString = session.getServiceGateway().invokeMethod(
				"TcPartBOMService", "removeCADItemRevisionsLinkedToPart",
				requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	
	/**
	 * Calls the publishCADOccToUsage operation with the UIDs of the given CAD occurrences.
	 */	
	public static TcResponseHelper publishCADOccToUsage(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] cadOccurrences)
			throws Exception {

		// A single array argument; no scalar values accompany it.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("publishCADOccToUsage");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Argument name "CADOccurrences" uses the uppercase prefix as written.
		arg.setName("CADOccurrences");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] cadOccurrences)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// An empty cadOccurrences array still produces a request whose argument is an
				// ArrayType with no entries.
				for (int i = 0; i < cadOccurrences.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					// A null occurrence or null UID becomes "", so the server receives one entry
					// per input element.
					entry
							.setVal(cadOccurrences[i] == null
									|| cadOccurrences[i].getUid() == null ? ""
									: cadOccurrences[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(cadOccurrences));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		// Service and operation names here must stay in step with those set on the request.
		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "publishCADOccToUsage", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	
	/**
	 * Calls the publishCADItemRev operation with the UIDs of the given CAD item revisions.
	 */
	public static TcResponseHelper publishCADItemRev(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions)
			throws Exception {

		// Same single-array shape as publishCADOccToUsage, but over item revisions.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("publishCADItemRev");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Uses the same argument name as linkCADToPart's first argument.
		arg.setName("CADItemRevisions");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] cadItemRevisions)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null cadItemRevisions array throws NullPointerException at length before any
				// request is sent.
				for (int i = 0; i < cadItemRevisions.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					// Null elements and null UIDs are sent as "", preserving index positions.
					entry.setVal(cadItemRevisions[i] == null
							|| cadItemRevisions[i].getUid() == null ? ""
							: cadItemRevisions[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(cadItemRevisions));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "publishCADItemRev", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	


	/**
	 * Calls the unlinkDesignOccToPartOcc operation with the UIDs of the given part occurrences.
	 */
	public static TcResponseHelper unlinkDesignOccToPartOcc(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] partocc)
			throws Exception {

		// A single array of part occurrence UIDs is the only argument.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("unlinkDesignOccToPartOcc");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// The argument name is all lowercase "partocc", matching the parameter, and is sent that
		// way.
		arg.setName("partocc");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(com.velnerix.iman.kernel.IMANComponent[] partocc)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// An empty array gives an ArrayType with no entries; a null array throws at
				// length.
				for (int i = 0; i < partocc.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					// For {o1 with UID "x", o2 with null UID} the entries are "x" then "".
					entry.setVal(partocc[i] == null || partocc[i].getUid() == null ? ""
							: partocc[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(partocc));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "unlinkDesignOccToPartOcc", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the getVisDataForParts operation with the UIDs of the given parts.
	 */		
	public static TcResponseHelper getVisDataForParts(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] partTags)
			throws Exception {

		// One array argument of part UIDs, then the shared send, handle and wrap sequence.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("getVisDataForParts");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "partTags", the parameter name.
		arg.setName("partTags");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] partTags) throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Each element becomes one entry in input order; null elements or null UIDs become
				// "".
				for (int i = 0; i < partTags.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry
							.setVal(partTags[i] == null
									|| partTags[i].getUid() == null ? ""
									: partTags[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(partTags));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "getVisDataForParts", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	
	
	/**
	 * Calls the getVisDataForPartOccs operation with the UIDs of the given part occurrences.
	 */		
	public static TcResponseHelper getVisDataForPartOccs(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] partOccTags)
			throws Exception {

		// Same shape as getVisDataForParts, with occurrence UIDs instead of part UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("getVisDataForPartOccs");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "partOccTags".
		arg.setName("partOccTags");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] partOccTags) throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null partOccTags array throws NullPointerException at length before the
				// gateway is reached.
				for (int i = 0; i < partOccTags.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(partOccTags[i] == null
							|| partOccTags[i].getUid() == null ? "" : partOccTags[i]
							.getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(partOccTags));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		// Operation name "getVisDataForPartOccs" is repeated here and must match the request.
		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "getVisDataForPartOccs",
						requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	

	
	/**
	 * Calls the makePrimaryRepresentation operation with the UIDs of the given
	 * design revision and part.
	 */	
	public static TcResponseHelper makePrimaryRepresentation(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent designRev,
			com.velnerix.iman.kernel.IMANComponent part) throws Exception {

		// Two scalar UID arguments, design revision before part, with no array.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("makePrimaryRepresentation");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("designRev");
		// A null designRev, or one without a UID, is sent as "".
		arg.setVal(designRev == null || designRev.getUid() == null ? "" : designRev
				.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("part");
		// The part follows the same rule, so both arguments are always present in the request.
		arg1.setVal(part == null || part.getUid() == null ? "" : part.getUid());
		request.getArg().add(arg1);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway().invokeMethod(
				"TcPartBOMService", "makePrimaryRepresentation",
				requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	

	/**
	 * Calls the isUsageEnabled operation.
	 */	
	public static TcResponseHelper isUsageEnabled(
			com.velnerix.iman.kernel.IMANSession session) throws Exception {

		// Takes no arguments beyond the session; the request carries only service and method
		// names.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("isUsageEnabled");

		final String requestString = TcUtilityBase.ObjectToString(request);

		// The reply is handled and wrapped like every other call; reading any result from it is
		// left to the helper.
		final String responseString = session.getServiceGateway().invokeMethod(
				"TcPartBOMService", "isUsageEnabled", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the getFMSTicketsForVisData operation with the given DAK IDs.
	 */			
	public static TcResponseHelper getFMSTicketsForVisData(
			com.velnerix.iman.kernel.IMANSession session, String[] dakIDs) throws Exception {

		// Sends one array of plain strings rather than component UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("getFMSTicketsForVisData");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// The argument name "dakIDStringSeq" differs from the parameter name dakIDs; the string
		// literal is what the request carries.
		arg.setName("dakIDStringSeq");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(String[] dakIDs)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null dakIDs array throws NullPointerException at length; an empty one is sent
				// as an empty ArrayType.
				for (int i = 0; i < dakIDs.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					// Elements go in unchanged, with no empty-string substitution, so a null
					// element is stored as a null value in its entry.
					entry.setVal(dakIDs[i]);
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(dakIDs));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "getFMSTicketsForVisData", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}	
	
	/**
	 * Calls the findTopLineTagFromPLMXMLDAKID operation with the given DAK ID
	 * and alias preference key.
	 */
	public static TcResponseHelper findTopLineTagFromPLMXMLDAKID(
			com.velnerix.iman.kernel.IMANSession session, String dakId, String aliasPreferenceKey) throws Exception {

		// Two plain string arguments, DAKID then aliasPreferenceKey.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("findTopLineTagFromPLMXMLDAKID");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Uppercase "DAKID" here, while the parameter is dakId.
		arg.setName("DAKID");
		// Set as given; a null dakId is passed straight to setVal with no substitution.
		arg.setVal(dakId);
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("aliasPreferenceKey");
		// Also passed as given, so null and empty values reach the serializer unchanged.
		arg1.setVal(aliasPreferenceKey);
		request.getArg().add(arg1);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "findTopLineTagFromPLMXMLDAKID", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}	
	

	/**
	 * Calls the linkDesignOccToUsage operation with the UIDs of the given design
	 * BOM lines and usage objects.
	 */	
	public static TcResponseHelper linkDesignOccToUsage(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] designBomLines,
			com.velnerix.iman.kernel.IMANComponent[] usageObjects) throws Exception {

		// Two independent UID arrays, design BOM lines first and usage objects second.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("linkDesignOccToUsage");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "designBomLines" with the parameter's casing.
		arg.setName("designBomLines");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] designBomLines)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Null elements or null UIDs become ""; a null array throws at length before any
				// request is sent.
				for (int i = 0; i < designBomLines.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(designBomLines[i] == null
							|| designBomLines[i].getUid() == null ? ""
							: designBomLines[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(designBomLines));
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		// The second array is built separately; the two arrays are not checked for equal length,
		// so {l1, l2} with {u1} is sent as given.
		arg1.setName("usageObjects");
		
		arg1.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] usageObjects)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Each usage object maps to its UID or "", keeping input order.
				for (int i = 0; i < usageObjects.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry
							.setVal(usageObjects[i] == null
									|| usageObjects[i].getUid() == null ? ""
									: usageObjects[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(usageObjects));
		request.getArg().add(arg1);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "linkDesignOccToUsage", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the addDesignOccToComposition operation with the UIDs of the given
	 * usage objects, design BOM window and occurrence context parent line.
	 */	
	public static TcResponseHelper addDesignOccToComposition(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] usageObjectTags,
					com.velnerix.iman.kernel.IMANComponent designBomWindow, com.velnerix.iman.kernel.IMANComponent occContextParentLine)
			throws Exception {

		// One array followed by two scalar UIDs, in the order usage objects, BOM window, parent
		// line.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("addDesignOccToComposition");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "usageObjectTags".
		arg.setName("usageObjectTags");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] usageObjectTags)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null usageObjectTags array throws NullPointerException at length after the
				// request was created but before it is sent.
				for (int i = 0; i < usageObjectTags.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(usageObjectTags[i] == null
							|| usageObjectTags[i].getUid() == null ? ""
							: usageObjectTags[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(usageObjectTags));
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		// The argument name "designBOMWindow" uses uppercase BOM while the parameter uses
		// designBomWindow; the literal is what is sent.
		arg1.setName("designBOMWindow");
		// A null window, or one without a UID, is sent as "".
		arg1.setVal(designBomWindow == null || designBomWindow.getUid() == null ? ""
				: designBomWindow.getUid());
		request.getArg().add(arg1);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg2 = objFactory.createArgType();
		arg2.setName("occContextParentLine");
		// The parent line follows the same null-to-empty rule, so all three arguments are always
		// present.
		arg2.setVal(occContextParentLine == null
				|| occContextParentLine.getUid() == null ? ""
				: occContextParentLine.getUid());
		request.getArg().add(arg2);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "addDesignOccToComposition", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the getAPNsFromUsageObjects operation with the UIDs of the given usage objects.
	 */	
	public static TcResponseHelper getAPNsFromUsageObjects(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] usageObjects)
			throws Exception {

		// A single array of usage object UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("getAPNsFromUsageObjects");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "usageObjects", the same name linkDesignOccToUsage uses for its second argument.
		arg.setName("usageObjects");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] usageObjects)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Empty input gives an empty ArrayType; null elements or null UIDs become "".
				for (int i = 0; i < usageObjects.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry
							.setVal(usageObjects[i] == null
									|| usageObjects[i].getUid() == null ? ""
									: usageObjects[i].getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(usageObjects));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "getAPNsFromUsageObjects", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the mergeSubUsages operation with the UIDs of the given subusage objects.
	 */	
	public static TcResponseHelper mergeSubUsages(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent[] subusageObjects)
			throws Exception {

		// A single array of subusage UIDs.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("mergeSubUsages");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		// Sent as "subusageObjects", all lowercase after the first word.
		arg.setName("subusageObjects");
		
		arg.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(
					com.velnerix.iman.kernel.IMANComponent[] subusageObjects)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// A null subusageObjects array throws at length; each element otherwise maps to
				// its UID or "".
				for (int i = 0; i < subusageObjects.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(subusageObjects[i] == null
							|| subusageObjects[i].getUid() == null ? "" : subusageObjects[i]
							.getUid());
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(subusageObjects));
		request.getArg().add(arg);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "mergeSubUsages", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	
	/**
	 * Calls the splitSubUsage operation with the UID of the given subusage object,
	 * the splitting condition and the two flags sent as "true"/"false".
	 */	
	public static TcResponseHelper splitSubUsage(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent subusageObject,
			String splittingCondition, boolean useEqualityLiteralsOnly,
			boolean applyNewConditionsThatDoNotResultInSplit)
			throws Exception {

		// Four arguments in order: subusage UID, condition string, then two flags.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("splitSubUsage");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("subusageObject");
		// A null subusageObject, or one without a UID, is sent as "".
		arg.setVal(subusageObject == null || subusageObject.getUid() == null ? ""
				: subusageObject.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("splittingCondition");
		// The condition string is passed as given, with no empty-string substitution.
		arg1.setVal(splittingCondition);
		request.getArg().add(arg1);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg2 = objFactory.createArgType();
		arg2.setName("useEqualityLiteralsOnly");
		// String.valueOf turns the boolean into text, so true is sent as "true".
		arg2.setVal(String.valueOf(useEqualityLiteralsOnly));
		request.getArg().add(arg2);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg3 = objFactory.createArgType();
		arg3.setName("applyNewConditionsThatDoNotResultInSplit");
		// The second flag uses the same conversion, so false is sent as "false".
		arg3.setVal(String.valueOf(applyNewConditionsThatDoNotResultInSplit));
		request.getArg().add(arg3);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "splitSubUsage", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the isBOMSolve operation with the UID of the given query, the number
	 * and the given entries.
	 */	
	public static TcResponseHelper isBOMSolve(
			com.velnerix.iman.kernel.IMANSession session, com.velnerix.iman.kernel.IMANComponent louQueryTag,
			int num, String[] entries) throws Exception {

		// Three arguments in order: query UID, a number as text, then a string array.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("isBOMSolve");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("louQueryTag");
		// A null louQueryTag, or one without a UID, is sent as "".
		arg.setVal(louQueryTag == null || louQueryTag.getUid() == null ? ""
				: louQueryTag.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("num");
		// num is sent as decimal text, so 3 becomes "3" and -2 becomes "-2"; it is not compared
		// with entries.length.
		arg1.setVal(String.valueOf(num));
		request.getArg().add(arg1);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg2 = objFactory.createArgType();
		arg2.setName("entries");
		
		arg2.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(String[] entries)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Entries go in unchanged and in order; a null entries array throws
				// NullPointerException at length before sending.
				for (int i = 0; i < entries.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(entries[i]);
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(entries));
		request.getArg().add(arg2);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "isBOMSolve", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		return new TcResponseHelper(response, session);

	}
	
	/**
	 * Calls the getConfiguredSubusages operation with the UIDs of the given query
	 * and subusage, the number and the given entries and values.
	 */	
	public static TcResponseHelper getConfiguredSubusages(
			com.velnerix.iman.kernel.IMANSession session,
			com.velnerix.iman.kernel.IMANComponent louQueryTag,
			com.velnerix.iman.kernel.IMANComponent louTag, int num, String[] entries,
			String[] values) throws Exception {

		// Five arguments in order: query UID, louTag UID, num as text, entries array, values
		// array.
		com.ugsplm.tc.codegen.parser.newreqresp.TcRequest request = objFactory
				.createTcRequest();

		request.setService("TcPartBOMService");
		request.setMethod("getConfiguredSubusages");

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg = objFactory.createArgType();
		arg.setName("louQueryTag");
		// Same null-to-empty rule as in isBOMSolve for the query argument.
		arg.setVal(louQueryTag == null || louQueryTag.getUid() == null ? ""
				: louQueryTag.getUid());
		request.getArg().add(arg);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg1 = objFactory.createArgType();
		arg1.setName("louTag");
		// louTag is sent as its UID or "" when it or its UID is null.
		arg1.setVal(louTag == null || louTag.getUid() == null ? "" : louTag.getUid());
		request.getArg().add(arg1);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg2 = objFactory.createArgType();
		arg2.setName("num");
		// The number becomes decimal text, for example 4 becomes "4".
		arg2.setVal(String.valueOf(num));
		request.getArg().add(arg2);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg3 = objFactory.createArgType();
		arg3.setName("entries");
		
		arg3.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(String[] entries)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Entries are copied as given, with no substitution; a null array throws at
				// length.
				for (int i = 0; i < entries.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(entries[i]);
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(entries));
		request.getArg().add(arg3);

		com.ugsplm.tc.codegen.parser.newreqresp.ArgType arg4 = objFactory.createArgType();
		arg4.setName("values");
		
		arg4.setArray(new Object() {
			com.ugsplm.tc.codegen.parser.newreqresp.ArrayType eval(String[] values)
					throws Exception {

				com.ugsplm.tc.codegen.parser.newreqresp.ArrayType array = objFactory
						.createArrayType();
				// Values are built separately from entries; neither length is checked against num
				// or against each other, so num 2 with three entries and one value is sent as
				// given.
				for (int i = 0; i < values.length; i++) {
					com.ugsplm.tc.codegen.parser.newreqresp.EntryType entry = objFactory
							.createEntryType();
					entry.setVal(values[i]);
					array.getEntry().add(entry);
				}
				return array;
			}

		}.eval(values));
		request.getArg().add(arg4);

		final String requestString = TcUtilityBase.ObjectToString(request);

		final String responseString = session.getServiceGateway()
				.invokeMethod("TcPartBOMService", "getConfiguredSubusages", requestString);

		final TcResponse response = TcUtilityBase.StringToObject(responseString);
		com.velnerix.iman.kernel.TcResponseHandler.instance(session).handleThis(response);

		// The helper is returned only after the handler has processed the parsed response.
		return new TcResponseHelper(response, session);

	}

	
	
}
