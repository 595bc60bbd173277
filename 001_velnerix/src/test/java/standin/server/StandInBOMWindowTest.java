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
 * Opening a structure in a BOM window, at the protocol level: the window the stand-in makes shows
 * the revision the top line is set on.
 */
public class StandInBOMWindowTest
{
    private static ORB server;
    private static TcCorbaServiceGateway gateway;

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
        server = ServerStandIn.start(port, "TcServer2");
        new Thread(server::run).start();
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        ORB client = ORB.init(new String[0], props);
        gateway = TcCorbaServiceGatewayHelper.narrow(client.string_to_object("corbaloc:iiop:localhost:" + port + "/TcServer2"));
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

    private static String text(byte[] b)
    {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void theTopLineShowsTheItemsLatestRevisionAndTheLinesAddedUnderIt() throws Exception
    {
        ICCTServer icct = new ICCTServer(session);
        icct.object_id(call("TcICCTService", "getIcctServer", "").getTcCorbaResponse().getArg().get(0).getVal());
        ICCTSession s = icct.createSession();
        call("TcLoginService", "login", "<Arg name=\"user\" val=\"infodba\"/><Arg name=\"password\" val=\"infodba\"/>"
             + "<Arg name=\"group\" val=\"\"/><Arg name=\"role\" val=\"\"/><Arg name=\"autoLoginAllowed\" val=\"0\"/>");
        s.loggedIn();

        ObjectReferenceHolder ref = new ObjectReferenceHolder();
        s.getService("TYPE_SERVICE", ref);
        ICCTTypeService typeService = ICCTTypeServiceHelper.narrow(ref.value);
        byteSeq_tHolder itemType = new byteSeq_tHolder(), windowType = new byteSeq_tHolder();
        typeService.find("Item".getBytes(), itemType);
        typeService.find("BOMWindow".getBytes(), windowType);

        s.getFactory("Item", ref);
        ICCTItemHolder items = new ICCTItemHolder();
        ICCTItemFactoryHelper.narrow(ref.value).getComponent(itemType.value, items);
        stringValue_u desc = new stringValue_u(), revName = new stringValue_u();
        desc.string_value("".getBytes());
        revName.string_value("Chassis".getBytes());
        byteSeq_tHolder item = new byteSeq_tHolder(), rev = new byteSeq_tHolder();
        items.value.create("000100".getBytes(), "Chassis".getBytes(), desc, "A".getBytes(), revName,
                           new uidValue_u(), new uidValue_u(), new byte[0][], new propertyData_u[0],
                           new uidValue_u(), new byte[0][], new propertyData_u[0], item, rev);

        s.getFactory("BOMWindow", ref);
        ICCTBOMWindowHolder windows = new ICCTBOMWindowHolder();
        ICCTBOMWindowFactoryHelper.narrow(ref.value).getComponent(windowType.value, windows);
        byteSeq_tHolder window = new byteSeq_tHolder(), type = new byteSeq_tHolder();
        windows.value.create(new uidValue_u(), window, type);
        assertTrue(window.value.length > 0);

        uidValue_u itemArg = new uidValue_u();
        itemArg.uid_value(item.value);
        byteSeq_tHolder top = new byteSeq_tHolder();
        windows.value.setWindowTopLine(window.value, itemArg, new uidValue_u(), new uidValue_u(), new uidValue_u(),
                                       new uidValue_u(), top, new byteSeq_tHolder());
        stringValue_uHolder shown = new stringValue_uHolder();
        windows.value.getProperty(top.value, "bl_revision".getBytes(), shown);
        assertEquals("Chassis", text(shown.value.string_value()));
        windows.value.getProperty(top.value, "bl_quick_num_children".getBytes(), shown);
        assertEquals("0", text(shown.value.string_value()));

        // a line added under the top line changes the structure: a new window shows it, until it is cut
        revName.string_value("Wheel".getBytes());
        byteSeq_tHolder wheel = new byteSeq_tHolder();
        items.value.create("000101".getBytes(), "Wheel".getBytes(), desc, "A".getBytes(), revName,
                           new uidValue_u(), new uidValue_u(), new byte[0][], new propertyData_u[0],
                           new uidValue_u(), new byte[0][], new propertyData_u[0], wheel, new byteSeq_tHolder());
        byteSeq_tHolder lineType = new byteSeq_tHolder();
        typeService.find("BOMLine".getBytes(), lineType);
        s.getFactory("BOMLine", ref);
        ICCTBOMLineHolder lines = new ICCTBOMLineHolder();
        ICCTBOMLineFactoryHelper.narrow(ref.value).getComponent(lineType.value, lines);
        uidValue_u wheelArg = new uidValue_u();
        wheelArg.uid_value(wheel.value);
        byteSeq_tHolder added = new byteSeq_tHolder();
        stringValue_u view = new stringValue_u();
        view.string_value("".getBytes());
        lines.value.add(top.value, wheelArg, new uidValue_u(), new uidValue_u(), false, view, added, new byteSeq_tHolder());
        assertEquals(1, topLineChildren(windows.value, itemArg));
        lines.value.cut(added.value);
        assertEquals(0, topLineChildren(windows.value, itemArg));
    }

    /** The number of lines under the top line of a new window on the item. */
    private static int topLineChildren(ICCTBOMWindow windows, uidValue_u item) throws Exception
    {
        byteSeq_tHolder window = new byteSeq_tHolder(), top = new byteSeq_tHolder();
        windows.create(new uidValue_u(), window, new byteSeq_tHolder());
        windows.setWindowTopLine(window.value, item, new uidValue_u(), new uidValue_u(), new uidValue_u(),
                                 new uidValue_u(), top, new byteSeq_tHolder());
        stringValue_uHolder shown = new stringValue_uHolder();
        windows.getProperty(top.value, "bl_quick_num_children".getBytes(), shown);
        return Integer.parseInt(text(shown.value.string_value()));
    }
}
