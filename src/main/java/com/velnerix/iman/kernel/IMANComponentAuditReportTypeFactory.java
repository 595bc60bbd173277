package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAuditReport;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditReportFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditReportFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditReportHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditReportSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This class is a type factory for IMANComponentAuditReports.
 */

public class IMANComponentAuditReportTypeFactory extends IMANComponentTypeFactory {
	/**
	 * Requests the specific sub class of ICCTFactoryStub for this component type.
	 * 
	 * @param session the ICCTSession used to getFactory( componentTypeName )
	 */
	protected ObjectReference getFactoryStub( ICCTSession session )
		throws Exception
	{
		// Nothing is cached here: every call asks the session for the factory again.
		ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
		session.getFactory( factoryName, factoryHolder );
		ICCTAuditReportFactory fs = ICCTAuditReportFactoryHelper.narrow( factoryHolder.value );
		
		return fs;
	}

	/**
	 * Requests the specific sub class of ICCTComponentStub for this component type.
	 * 
	 * @param factoryStub the factory stub of this component type
	 * @param componentUID the UID of the specific object
	 */
	protected ObjectReference getComponentStub( ObjectReference factoryStub, String componentUID )
		throws Exception
	{
		ICCTAuditReportHolder oh = new ICCTAuditReportHolder();
		ICCTAuditReportFactory fs = (ICCTAuditReportFactory)factoryStub;
		// The UID is encoded with the session's server encoding before being sent.
		fs.getComponent( componentUID.getBytes(getIMANSession()
						  .getServerEncodingName()), oh );
		return oh.value;
	}

	/**
	 * Requests the list of specific sub classes of ICCTComponentStub for this component type.
	 * 
	 * @param factoryStub the factory stub of this component type
	 * @param componentType number of stubs to return when sourceUids is null
	 * @param sourceUids array of the UIDs of objects desired
	 */
	protected Vector getComponentStubs( ObjectReference factoryStub, int componentType, String[] sourceUids )
		throws Exception
	{
		// With null sourceUids, componentType is used as the count of stubs to copy. For example,
		// null and 3 copy h.value[0..2].
		int componentCount = (sourceUids != null) ? sourceUids.length : componentType;
		ICCTAuditReportSeq_tHolder h = new ICCTAuditReportSeq_tHolder();
		ICCTAuditReportFactory fs = (ICCTAuditReportFactory)factoryStub;
                fs.getComponents( SequenceHelper.toByteSequenceArray(sourceUids,
                                               getIMANSession().getServerEncodingName()), h );
		// The server must return at least componentCount stubs, or the loop runs past the end of
		// h.value.
		Vector v = new Vector( h.value.length );
		
		for ( int i = 0; i < componentCount; i++ )
			v.addElement( h.value[i] );

		return v;
	}

	
}
