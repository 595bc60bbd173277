/*
 * Proxies the remote route-curve interface. It can create a curve under a BOM view revision, read
 * a curve's name, and list the routes and segments attached to a curve. Each method takes the
 * ICCTRouteCurve stub, sends names and uids as bytes in the server encoding, and maps returned uid
 * holders to components through the component manager or componentArray, casting them to the
 * expected class. When the journal is active, parameters are logged as encoded bytes, so an
 * unsupported encoding fails before the remote call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurve;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * IMANComponentRouteCurveType is a cache which holds a handle to the
 * ICCTRouteCurve RPC stub. It is used to proxy RPC calls for
 * RouteCurveType.
 * The Factory is not invoked here.
 */


public class IMANComponentRouteCurveType extends IMANComponentType {

    /**
     * Creates a named route curve on the server, attached to the given BOM view revision through
     * its uid. The server fills the primary and secondary uid holders, which the component manager
     * turns into the returned component. The create event fires only after that succeeds.
     */
    public IMANComponentRouteCurve create(String name,
                                          IMANComponentBOMViewRevision view) throws IMANException {

        ICCTRouteCurve stub;
                    
        byteSeq_tHolder primaryUid = new byteSeq_tHolder();
        byteSeq_tHolder secondaryUid = new byteSeq_tHolder();

        IMANComponentRouteCurve createRouteCurve = null;
        
        if( Journal.assertActive() ){
            Journal.startMethod("IMANComponentRouteCurve.create");                
            try{
                // These encodings run only when the journal is active; an
                // UnsupportedEncodingException here is rethrown as IMANException before any remote
                // call.
                Journal.parameterIn(name.getBytes(getServerEncodingName()));
                Journal.parameterIn(view.uid.getBytes(getServerEncodingName()));
            }catch( UnsupportedEncodingException e ){
                throw new IMANException( e );
            }        
            Journal.endParameter();        
        }

        stub = (ICCTRouteCurve)getStub();
        try{
            stub.createRouteCurve(name.getBytes(getServerEncodingName()),
                                  view.uid.getBytes(getServerEncodingName()),
                                  primaryUid, secondaryUid);
        }catch (Exception exc ){
            throw new IMANException( exc );
        }

        createRouteCurve = 
        (IMANComponentRouteCurve) getIMANComponentManager().getIMANComponent(primaryUid, secondaryUid);        
        createRouteCurve.fireComponentCreateEvent();
        
        if ( Journal.assertActive() ) {
            Journal.returnValue( "IMANComponentRouteCurve", createRouteCurve );
            Journal.endMethod();
        }
        return createRouteCurve;        
    }


    /**
     * Reads a curve's name. askCurveName fills a string union holder, and string_value() returns
     * the raw bytes. Those bytes are decoded with the same server encoding used to send uids.
     */
    String curveName (IMANComponentRouteCurve compObj) throws IMANException{
        
        stringValue_uHolder primaryUid = new stringValue_uHolder();
        String routeCurveName = null;

        if( Journal.assertActive() ){
             Journal.startMethod("IMANComponentRouteCurve.curveName");                
            try{
                Journal.parameterIn(compObj.uid.getBytes(getServerEncodingName()));
            }catch( UnsupportedEncodingException e ){
                throw new IMANException( e );
            }        
            Journal.endParameter();
        }      
        ICCTRouteCurve stub = (ICCTRouteCurve)getStub();
        
        try{
           stub.askCurveName( compObj.uid.getBytes(getServerEncodingName()), primaryUid );
           // Decoding happens inside the try, so an encoding failure is wrapped and journaled like
           // a remote failure.
           routeCurveName = new String( primaryUid.value.string_value(), getServerEncodingName() );
        }catch( Exception exc ){
            IMANException ie = new IMANException( exc );
            if( Journal.assertActive() ){
                Journal.printStackTrace( ie );
            }
            throw ie;
        }      
        if( Journal.assertActive() ){
            Journal.returnValue( "String", routeCurveName );
            Journal.endMethod();        
        }             
        return routeCurveName;
    }


    /**
     * Lists the route paths that use the curve. listRoutes fills two parallel uid sequences,
     * componentArray resolves them, and each component is cast to IMANComponentRoutePath in the
     * same order.
     */
    IMANComponentRoutePath[] findRoutesOfCurve(IMANComponentRouteCurve compObj) throws IMANException{
       
        uidSeq_tHolder primary = new uidSeq_tHolder();
        uidSeq_tHolder secondary = new uidSeq_tHolder();

        IMANComponentRoutePath[] routePathArray = null;
        IMANComponent[] components = null;

        if( Journal.assertActive() ){
             Journal.startMethod("IMANComponentRouteCurve.findRoutesOfCurve");                
            try{
                Journal.parameterIn(compObj.uid.getBytes(getServerEncodingName()));
            }catch( UnsupportedEncodingException e ){
                throw new IMANException( e );
            }        
            Journal.endParameter();
        }      
        ICCTRouteCurve stub = (ICCTRouteCurve)getStub();

        try{
            stub.listRoutes( compObj.uid.getBytes(getServerEncodingName()), primary, secondary );
        }catch( Exception exc ){
            IMANException ie = new IMANException( exc );
            if( Journal.assertActive() ){
                Journal.printStackTrace( ie );
            }
            throw ie;
        }
        components = componentArray(primary, secondary);
        // The array length is taken from components, so an empty server answer yields an empty
        // array.
        routePathArray = new IMANComponentRoutePath[components.length];
        for( int i = 0; i < routePathArray.length; i++ ){
            routePathArray[i] = (IMANComponentRoutePath)components[i];
            
        }
        return routePathArray;        
    }


    /**
     * Lists the segments of the curve in the same way as findRoutesOfCurve, using listSegments and
     * casting each component to IMANComponentRouteSegment.
     */
    IMANComponentRouteSegment[] findSegmentsOfCurve(IMANComponentRouteCurve compObj) throws IMANException{
       
        uidSeq_tHolder primary = new uidSeq_tHolder();
        uidSeq_tHolder secondary = new uidSeq_tHolder();

        IMANComponentRouteSegment[] routeSegArray = null;
        IMANComponent[] components = null;

        if( Journal.assertActive() ){
             Journal.startMethod("IMANComponentRouteCurve.findSegmentsOfCurve");                
            try{
                Journal.parameterIn(compObj.uid.getBytes(getServerEncodingName()));
            }catch( UnsupportedEncodingException e ){
                throw new IMANException( e );
            }        
            Journal.endParameter();
        }      
        ICCTRouteCurve stub = (ICCTRouteCurve)getStub();

        try{
            stub.listSegments( compObj.uid.getBytes(getServerEncodingName()), primary, secondary );
        }catch( Exception exc ){
            IMANException ie = new IMANException( exc );
            if( Journal.assertActive() ){
                Journal.printStackTrace( ie );
            }
            throw ie;
        }
        components = componentArray(primary, secondary);
        routeSegArray = new IMANComponentRouteSegment[components.length];
        for( int i = 0; i < routeSegArray.length; i++ ){
            routeSegArray[i] = (IMANComponentRouteSegment)components[i];
            
        }
        return routeSegArray;        
    }

    /**
     * Fetches a fresh stub through the factory registered in the session under this type's uid. A
     * null answer is rejected rather than stored, so componentTypeStub keeps its previous value in
     * that case.
     */
    void reinitialize() throws IMANException {

         try{
	  ICCTRouteCurveHolder h = new ICCTRouteCurveHolder();
	  IMANComponentTypeFactory localFact = (IMANComponentTypeFactory)session.getComponentFactory(uid);

	  ICCTRouteCurveFactory factory = (ICCTRouteCurveFactory)localFact.getFactoryStub2(session.getSessionStub());
	  factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
	  if (h.value == null)
	  {
	      if (Debug.isOn("session_suspension"))
		  Debug.println("ERROR:Unable to obtain stub again.");
	      throw(new IMANException(new Exception("Can't get stub!")));
	  }
	  else
	      componentTypeStub = h.value;
         }catch(Exception ex){
	     // The stack trace is printed only when the session_suspension debug flag is on; the
	     // failure is always rethrown as IMANException.
	     if (Debug.isOn("session_suspension"))
		 Debug.printStackTrace();
             throw new IMANException( ex );
         }
         
     }

}
