package standin.server;

// Server stand-in: the client talks to a database-backed server that is not here. This plain
// stand-in serves it over CORBA the way the client connects (corbaloc:iiop:HOST:PORT/MARKER): a
// TcCorbaServiceGateway whose invokeMethod answers the XML services and the proxy calls of the
// icctstubs layer from an in-memory object store (Store), built from each request. The licence
// service always refuses. Start: java standin.server.ServerStandIn PORT MARKER

import com.velnerix.iman.kernel.icctstubs.TcByteSeq_tHelper;
import com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGatewayHelper;
import com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGatewayOperations;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class ServerStandIn extends Servant implements TcCorbaServiceGatewayOperations, InvokeHandler
{
    private final ORB orb;
    private final Services services = new Services(new Store());

    private ServerStandIn(ORB orb)
    {
        this.orb = orb;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2) {
            System.err.println("usage: java standin.server.ServerStandIn PORT MARKER");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1]).run();
    }

    /** Starts serving on localhost:port under the marker name and returns the ORB (run() waits, shutdown() ends). */
    public static ORB start(int port, String marker) throws Exception
    {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        props.setProperty("OAIAddr", "127.0.0.1");
        props.setProperty("OAPort", String.valueOf(port));
        ORB orb = ORB.init(new String[0], props);
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        org.omg.CORBA.Object ref = poa.servant_to_reference(new ServerStandIn(orb));
        ((org.jacorb.orb.ORB) orb).addObjectKey(marker, orb.object_to_string(ref));
        System.out.println("Server stand-in listening on localhost:" + port + "/" + marker);
        return orb;
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return new String[] { TcCorbaServiceGatewayHelper.id() };
    }

    public OutputStream _invoke(String method, InputStream in, ResponseHandler handler)
    {
        OutputStream out = handler.createReply();
        switch (method) {
            case "invokeMethod":
                String iface = in.read_string();
                String op = in.read_string();
                TcByteSeq_tHelper.write(out, invokeMethod(iface, op, TcByteSeq_tHelper.read(in)));
                break;
            case "getPDIServerIOR":
                out.write_string(getPDIServerIOR());
                break;
            case "getEnvironmentVariable":
                out.write_string(getEnvironmentVariable(in.read_string()));
                break;
            case "setPoolManagerIOR":
                setPoolManagerIOR(in.read_string());
                break;
            case "shutdown":
                shutdown();
                break;
            default:
                throw new BAD_OPERATION(method);
        }
        return out;
    }

    public byte[] invokeMethod(String interfaceName, String methodName, byte[] data)
    {
        String xml = new String(data, StandardCharsets.UTF_8);
        return services.invoke(interfaceName, methodName, xml).getBytes(StandardCharsets.UTF_8);
    }

    public String getPDIServerIOR()
    {
        return "";
    }

    public String getEnvironmentVariable(String name)
    {
        String value = name.equals("IMAN_DATA") ? services.store.preferences.get(name).get(0) : System.getenv(name);   // the site's data folder, as the store keeps it
        return value == null ? "" : value;
    }

    public void setPoolManagerIOR(String ior)
    {
    }

    public void shutdown()
    {
        new Thread(() -> orb.shutdown(true)).start();
    }
}
