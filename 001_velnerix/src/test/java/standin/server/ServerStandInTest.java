package standin.server;

import static org.junit.Assert.*;

import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;
import com.velnerix.iman.kernel.icctstubs.*;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * The login path at the protocol level: the client's gateway stub and server-call proxies against the
 * server stand-in, started in-process on a free port.
 */
public class ServerStandInTest
{
    private static ORB server;
    private static TcCorbaServiceGateway gateway;

    /** The session the proxies call through, as IMANSession hands its gateway on. */
    private static final InterfaceClientSession session = new InterfaceClientSession()
    {
        public InterfaceServiceGateway getServiceGateway()
        {
            return (service, method, xml) -> new String(
                gateway.invokeMethod(service, method, xml.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        }

        public String getServerEncodingName()
        {
            return "UTF-8";
        }
    };

    @BeforeClass
    public static void start() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = ServerStandIn.start(port, "TcServer1");
        new Thread(server::run).start();
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        ORB client = ORB.init(new String[0], props);
        gateway = TcCorbaServiceGatewayHelper.narrow(client.string_to_object("corbaloc:iiop:localhost:" + port + "/TcServer1"));
    }

    @AfterClass
    public static void stop()
    {
        gateway.shutdown();
    }

    private static TcResponse call(String service, String method, String args) throws Exception
    {
        String xml = "<TcRequest service=\"" + service + "\" method=\"" + method + "\">" + args + "</TcRequest>";
        return TcUtilityBase.StringToObject(session.getServiceGateway().invokeMethod(service, method, xml));
    }

    private static ICCTSession login(String user, String password) throws Exception
    {
        ICCTServer server = new ICCTServer(session);
        server.object_id(call("TcICCTService", "getIcctServer", "").getTcCorbaResponse().getArg().get(0).getVal());
        StringHolder encoding = new StringHolder();
        server.getServerEncodingName(encoding);
        assertEquals("UTF-8", encoding.value);
        ICCTSession s = server.createSession();
        String args = "<Arg name=\"user\" val=\"" + user + "\"/><Arg name=\"password\" val=\"" + password + "\"/>"
                      + "<Arg name=\"group\" val=\"\"/><Arg name=\"role\" val=\"\"/><Arg name=\"autoLoginAllowed\" val=\"0\"/>";
        if (call("TcLoginService", "login", args).isSetTcError()) {
            return null;
        }
        s.loggedIn();
        return s;
    }

    @Test
    public void loginReadsTheSessionsGroupRoleAndVolume() throws Exception
    {
        assertNull("wrong password refused", login("infodba", "wrong"));
        ICCTSession s = login("infodba", "infodba");
        assertNotNull(s);
        userSessionInfo_sHolder info = new userSessionInfo_sHolder();
        s.getUserSessionInformation(info);
        assertTrue(info.value.group.length > 0);
        assertTrue(info.value.groupType.length > 0);
        assertTrue(info.value.volume.length > 0);
        assertEquals(0, info.value.project.length);
    }

    @Test
    public void homeFolderShowsTheFolderCreatedInIt() throws Exception
    {
        ICCTSession s = login("infodba", "infodba");
        uidSeq_tHolder ids = new uidSeq_tHolder(), types = new uidSeq_tHolder();
        s.getRelatedInfo(new byte[][] { "user".getBytes() }, ids, types, new stringValueSeq_tHolder());
        assertEquals(1, ids.value.length);
        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        s.getFactory("User", ref);
        ICCT users = ICCTHelper.narrow(ref.value);
        stringValueSeqSeq_tHolder shown = new stringValueSeqSeq_tHolder();
        propertyDataSeqSeq_tHolder data = new propertyDataSeqSeq_tHolder();
        users.getIMANPropertiesSetWithErrors(ids.value, new byte[][] { "home_folder".getBytes() }, shown,
                                             data, new booleanSeqSeq_tHolder(), new errorInfoValueSeqSeq_tHolder());
        assertEquals("Home", text(shown.value[0][0].string_value()));
        byte[] home = data.value[0][0].typedRef_value().uid_value();

        s.getService("TYPE_SERVICE", ref);
        byteSeq_tHolder folderType = new byteSeq_tHolder();
        ICCTTypeServiceHelper.narrow(ref.value).find("Folder".getBytes(), folderType);
        s.getFactory("Folder", ref);
        ICCTFolderHolder folder = new ICCTFolderHolder();
        ICCTFolderFactoryHelper.narrow(ref.value).getComponent(folderType.value, folder);
        stringValue_u desc = new stringValue_u();
        desc.string_value("made in the test".getBytes());
        byteSeq_tHolder made = new byteSeq_tHolder();
        folder.value.create("Plans".getBytes(), desc, home, made, new byteSeq_tHolder());

        uidValueSeq_tHolder children = new uidValueSeq_tHolder();
        folder.value.getChildrenInfo(home, new stringSeqValue_u(), children, new uidValueSeq_tHolder(), new stringValueSeq_tHolder());
        assertEquals(1, children.value.length);
        assertArrayEquals(made.value, children.value[0].uid_value());
        stringValue_uHolder name = new stringValue_uHolder();
        folder.value.getProperty(made.value, "object_name".getBytes(), name);
        assertEquals("Plans", text(name.value.string_value()));
    }

    private static String text(byte[] b)
    {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void licenceIsRefusedAndUnknownCallsAnswerEmpty() throws Exception
    {
        ICCTSession s = login("infodba", "infodba");
        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        s.getService("LicenseService", ref);
        ICCTFlexLMService licence = ICCTFlexLMServiceHelper.narrow(ref.value);
        BooleanHolder available = new BooleanHolder(true);
        licence.checkModule(689, new IntHolder(), available);
        assertFalse(available.value);
        IntHolder module = new IntHolder();
        module.value = 7;
        licence.getModule(module);
        assertEquals(0, module.value);

        IntHolder clients = new IntHolder();
        clients.value = 7;
        s.getClientsConnected(clients);
        assertEquals(0, clients.value);
    }
}
