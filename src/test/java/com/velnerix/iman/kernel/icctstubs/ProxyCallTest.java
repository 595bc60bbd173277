/*
 * Proxy objects of a client session are exercised against an in-memory gateway that unmarshals
 * each XML request with JAXB and checks the service and method names. It then builds a response
 * whose result arguments are computed from the request's named arguments. The helpers build and
 * index arguments, and session() and item() walk the chain from server to session to item factory
 * to item. The gateway keeps the last request so tests can check what a proxy sent. Error lists, a
 * thrown IOException and an empty reply cover the failure paths.
 */
package com.velnerix.iman.kernel.icctstubs;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;

import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ArrayType;
import com.ugsplm.tc.codegen.parser.newreqresp.EntryType;
import com.ugsplm.tc.codegen.parser.newreqresp.StructType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorValueType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
 * Proxy calls go through the session's gateway as XML and back. The gateway here decodes each
 * request with the model classes and computes its answer from the arguments.
 */
public class ProxyCallTest
{
    /**
     * Byte-array and string arguments travel Base64-encoded in the XML, so the gateway reads such
     * values as UTF-8 text through this.
     */
    static String str(String b64)
    {
        return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    /**
     * Inverse of str, used for values the gateway sends back as strings or byte arrays.
     */
    static String b64(String s)
    {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * UTF-8 bytes, matching the encoding the session reports as the server's.
     */
    static byte[] bytes(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The value stays null for arguments that carry an array or struct, which callers set
     * afterwards.
     */
    static ArgType arg(String name, String val)
    {
        ArgType a = new ArgType();
        a.setName(name);
        a.setVal(val);
        return a;
    }

    /**
     * Indexes arguments by name; with duplicate names the later argument wins.
     */
    static Map<String, ArgType> byName(java.util.List<ArgType> args)
    {
        Map<String, ArgType> m = new HashMap<String, ArgType>();
        for (ArgType a : args)
            m.put(a.getName(), a);
        return m;
    }

    /** A set stringValue_u (or an unset one, for null) as the server sends it. */
    static StructType stringValue(String s)
    {
        StructType st = new StructType();
        // An unset union gets a null discriminator and no value arg, which the test expects to
        // read back as discriminator() false.
        st.getArg().add(arg("_d", s == null ? null : "string_value"));
        if (s != null)
            st.getArg().add(arg("string_value", b64(s)));
        return st;
    }

    static class Gateway implements InterfaceServiceGateway
    {
        /**
         * Overwritten by each call; tests read it right after a proxy call to see what was sent.
         */
        TcRequest last;

        public String invokeMethod(String service, String method, String xml) throws Exception
        {
            // One context serves both directions, because the request is unmarshalled and the
            // response is marshalled with it.
            JAXBContext jc = JAXBContext.newInstance(TcRequest.class, TcResponse.class);
            TcRequest req = (TcRequest) jc.createUnmarshaller().unmarshal(new StringReader(xml));
            last = req;
            // Checks that the service and method the proxy named match the ones inside its XML
            // body.
            assertEquals(service, req.getService());
            assertEquals(method, req.getMethod());
            Map<String, ArgType> in = byName(req.getArg());
            // Every request must carry _object, the target's id; the test expects createSession on
            // "SRV" to give "ICCTSession:S-SRV", read back as id "S-SRV".
            String self = in.get("_object").getVal();
            // Results go into a TcRequest set as the response body, each named after the holder
            // parameter's position: p1 follows one in-argument.
            TcRequest out = new TcRequest();
            TcResponse resp = new TcResponse();
            resp.setTcCorbaResponse(out);
            if (method.equals("createSession"))
                out.getArg().add(arg("_return", "ICCTSession:S-" + self));
            else if (method.equals("getFactory"))
                out.getArg().add(arg("p1", "ICCT" + in.get("p0").getVal() + "Factory:F-" + in.get("p0").getVal()));
            else if (method.equals("getService"))
                out.getArg().add(arg("p1", "ICCT" + in.get("p0").getVal() + ":" + self));
            else if (method.equals("getComponent"))
                out.getArg().add(arg("p1", "ICCTItem:" + self + "/" + str(in.get("p0").getVal())));
            else if (method.equals("getProperties"))
            {
                // Answers p2 with one union per name in p1: "none" gives an unset union, and any
                // other name gives "<uid>.<name>", so p0 "u1" with "name" gives "u1.name".
                ArgType values = arg("p2", null);
                values.setArray(new ArrayType());
                for (EntryType name : in.get("p1").getArray().getEntry())
                {
                    EntryType e = new EntryType();
                    String n = str(name.getVal());
                    e.setStruct(stringValue(n.equals("none") ? null : str(in.get("p0").getVal()) + "." + n));
                    values.getArray().getEntry().add(e);
                }
                out.getArg().add(values);
            }
            else if (method.equals("setIMANProperty"))
            {
                // Echoes the union's discriminator joined to the referenced uid; the test expects
                // "9:r5", so a typedRef_value is sent with discriminator 9.
                Map<String, ArgType> data = byName(in.get("p2").getStruct().getArg());
                Map<String, ArgType> ref = byName(data.get("typedRef_value").getStruct().getArg());
                ArgType a = arg("p3", null);
                a.setStruct(stringValue(data.get("_d").getVal() + ":" + str(ref.get("uid_value").getVal())));
                out.getArg().add(a);
            }
            else if (method.equals("placeMarkpoint"))
                out.getArg().add(arg("_return", String.valueOf(in.get("p0").getArray().getEntry().size())));
            else if (method.equals("isRuleExists"))
            {
                // Struct fields arrive by field name, and the answer is true only for relType
                // IMAN_master with isReq true.
                Map<String, ArgType> rule = byName(in.get("p3").getStruct().getArg());
                out.getArg().add(arg("p4", String.valueOf(str(rule.get("relType").getVal()).equals("IMAN_master")
                    && Boolean.parseBoolean(rule.get("isReq").getVal()))));
            }
            else if (method.equals("getUserSessionInformation"))
            {
                // Sends only group and bypass, so the role field is absent and the test expects
                // null for it.
                ArgType a = arg("p0", null);
                a.setStruct(new StructType());
                a.getStruct().getArg().add(arg("group", b64("group of " + self)));
                a.getStruct().getArg().add(arg("bypass", "true"));
                out.getArg().add(a);
            }
            else if (method.equals("destroy"))
            {
                // Two error values, with levels 3 then 2, codes 515000 then 515001, and messages
                // "<uid> is in use 0" and "<uid> is in use 1".
                resp.setTcError(new TcErrorType());
                for (int i = 0; i < 2; i++)
                {
                    TcErrorValueType v = new TcErrorValueType();
                    v.setLevel(3 - i);
                    v.setCode(515000 + i);
                    v.setMessage(str(in.get("p0").getVal()) + " is in use " + i);
                    resp.getTcError().getTcErrorValue().add(v);
                }
            }
            else if (method.equals("heartbeat"))
                throw new java.io.IOException("connection reset");
            else if (method.equals("loggedIn"))
                return "";
            // Reached by every method except heartbeat, which throws, and loggedIn, which returns
            // ""; an unknown method gets an empty response.
            StringWriter w = new StringWriter();
            jc.createMarshaller().marshal(resp, w);
            return w.toString();
        }
    }

    final Gateway gateway = new Gateway();

    final InterfaceClientSession session = new InterfaceClientSession()
    {
        public InterfaceServiceGateway getServiceGateway()
        {
            return gateway;
        }

        public String getServerEncodingName()
        {
            return "UTF-8";
        }
    };

    /** The program's way in: the server object from its id, then createSession. */
    ICCTSession session() throws ICCTException
    {
        // The id must be set before createSession so that the request's _object is "SRV".
        ICCTServer server = new ICCTServer(session);
        server.object_id("SRV");
        return server.createSession();
    }

    ICCTItem item(String uid) throws ICCTException
    {
        // getFactory("Item") gives "F-Item", and getComponent then gives an item whose id is
        // "F-Item/<uid>".
        ObjectReferenceHolder factory = new ObjectReferenceHolder();
        session().getFactory("Item", factory);
        ICCTItemHolder item = new ICCTItemHolder();
        ICCTItemFactoryHelper.narrow(factory.value).getComponent(bytes(uid), item);
        return item.value;
    }

    @Test
    public void referencesComeBackAsProxiesOfTheirInterfaceAndCallOn() throws Exception
    {
        ICCTSession s = session();
        // "S-" plus the server id, taken from the reference the gateway returned.
        assertEquals("S-SRV", s.object_id());
        ObjectReferenceHolder factory = new ObjectReferenceHolder();
        s.getFactory("Item", factory);

        // The returned reference already implements the typed interface, so narrow gives back the
        // same object.
        assertTrue(factory.value instanceof ICCTItemFactory);
        assertEquals("F-Item", factory.value.object_id());
        ICCTItemFactory itemFactory = ICCTItemFactoryHelper.narrow(factory.value);
        assertSame(factory.value, itemFactory);

        ICCTItemHolder item = new ICCTItemHolder();
        itemFactory.getComponent(bytes("uid7"), item);
        assertEquals("getComponent", gateway.last.getMethod());
        assertEquals("ICCTItemFactory", gateway.last.getService());
        // _types names the Java parameter types, comma-separated, in call order.
        assertEquals("byte[],ICCTItemHolder", byName(gateway.last.getArg()).get("_types").getVal());
        assertEquals("F-Item/uid7", item.value.object_id());
    }

    @Test
    public void sequencesAndUnionsTravelBothWays() throws Exception
    {
        ICCT item = ICCTHelper.narrow(session, item("u1"));
        stringValueSeq_tHolder values = new stringValueSeq_tHolder();
        // The second name, "none", comes back as an unset union, which gives the 2 entries checked
        // below.
        item.getProperties(bytes("u1"), new byte[][] { bytes("name"), bytes("none") }, values);
        assertEquals(2, values.value.length);
        assertEquals("u1.name", new String(values.value[0].string_value(), "UTF-8"));
        assertFalse(values.value[1].discriminator());

        uidValue_u ref = new uidValue_u();
        ref.uid_value(bytes("r5"));
        propertyData_u data = new propertyData_u();
        data.typedRef_value(ref);
        stringValue_uHolder echo = new stringValue_uHolder();
        item.setIMANProperty(bytes("u1"), bytes("owner"), data, echo);
        assertEquals("9:r5", new String(echo.value.string_value(), "UTF-8"));

        // The gateway returns the number of array entries it received, here 3.
        assertEquals(3, session().placeMarkpoint(new byte[][] { bytes("a"), bytes("b"), bytes("c") }));
    }

    @Test
    public void structsTravelByFieldName() throws Exception
    {
        ObjectReferenceHolder service = new ObjectReferenceHolder();
        session().getService("DeepCopyRuleService", service);
        ICCTDeepCopyRuleService rules = ICCTDeepCopyRuleServiceHelper.narrow(service.value);
        deepcopyruleInfo_s rule = new deepcopyruleInfo_s();
        rule.relType = bytes("IMAN_master");
        rule.isReq = true;
        BooleanHolder exists = new BooleanHolder();
        rules.isRuleExists(bytes("Item"), bytes("Rev"), bytes("SaveAs"), rule, exists);
        assertTrue(exists.value);
        rule.isReq = false;
        // The same holder is reused, so the false shows the second reply overwrote the first.
        rules.isRuleExists(bytes("Item"), bytes("Rev"), bytes("SaveAs"), rule, exists);
        assertFalse(exists.value);

        userSessionInfo_sHolder info = new userSessionInfo_sHolder();
        session().getUserSessionInformation(info);
        // The group string is built from the session's own id, S-SRV.
        assertEquals("group of S-SRV", new String(info.value.group, "UTF-8"));
        assertTrue(info.value.bypass);
        assertNull(info.value.role);
    }

    @Test
    public void failuresReachTheCaller() throws Exception
    {
        try
        {
            // The message uses p0, the uid passed to destroy ("u3"), not the item's "u1".
            item("u1").destroy(bytes("u3"));
            fail();
        }
        catch (ICCTException e)
        {
            // Codes, severities and message strings are expected in the gateway's order, one entry
            // per error value.
            assertEquals(2, e.errorCodeCount);
            assertArrayEquals(new int[] { 515000, 515001 }, e.errorCodes);
            assertArrayEquals(new int[] { 3, 2 }, e.errorSeverities);
            assertEquals("u3 is in use 1", new String(e.errorStrings[1], "UTF-8"));
        }
        // The thrown IOException and the empty reply are both expected to surface as COMM_FAILURE.
        for (String op : new String[] { "heartbeat", "loggedIn" })
        {
            try
            {
                if (op.equals("heartbeat"))
                    session().heartbeat();
                else
                    session().loggedIn();
                fail(op);
            }
            catch (COMM_FAILURE e)
            {
                // the transport failed or answered nothing
            }
        }
    }
}
