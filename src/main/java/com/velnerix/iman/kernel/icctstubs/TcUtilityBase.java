/*
 * Converts TcRequest objects to XML text and XML replies back to TcResponse objects through JAXB.
 * It builds one JAXBContext for both classes on first use and shares it between all calls.
 */
package com.velnerix.iman.kernel.icctstubs;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
 * XML binding of the service requests and replies.
 */
public class TcUtilityBase
{
    private static JAXBContext context;

    /**
     * Synchronized so that concurrent first calls build the context only once. A new marshaller or
     * unmarshaller is made for each call, because JAXB marshallers are not thread-safe.
     */
    private static synchronized JAXBContext context() throws JAXBException
    {
        if (context == null)
            context = JAXBContext.newInstance(TcRequest.class, TcResponse.class);
        return context;
    }

    public static String ObjectToString(TcRequest request) throws JAXBException
    {
        StringWriter out = new StringWriter();
        context().createMarshaller().marshal(request, out);
        return out.toString();
    }

    public static TcResponse StringToObject(String xml) throws JAXBException
    {
        // getValue unwraps a JAXBElement root. A root that is not a TcResponse fails the cast,
        // which _invoke reports as COMM_FAILURE.
        return (TcResponse) JAXBIntrospector.getValue(
            context().createUnmarshaller().unmarshal(new StringReader(xml)));
    }
}
