/*
 * Routes service calls, each named by service and method with XML arguments, to one stub chosen at
 * construction: either a CORBA gateway or a web-service gateway. Around each call, invokeMethod
 * may sleep to emulate network delay, and it notifies registered observers before and after the
 * call. When timing debug flags are on, it adds per-method counts and times to a static table
 * shared by every instance. A Swing timer prints a summary of that table once calls fall quiet.
 * Server environment variables are fetched through the CORBA stub and cached per instance.
 */
package com.velnerix.iman.kernel.servicegateway;

import com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver;
import com.velnerix.iman.kernel.icctstubs.InterfaceServiceGateway;
import com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGateway;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Timer;

public class TcServiceGateway implements InterfaceServiceGateway
{
    /**
     * Values for SERVICE_TYPE; getCorbaStub and getWebserviceStub assert on them before casting
     * the shared stub field.
     */
    private static final int CORBA      = 0;
    private static final int WEBSERVICE = 1;

    /**
     * Static and shared by all instances, and created on the first timed call. Each method name
     * maps to {calls, total ms}, and the key "total" maps to {calls, total ms, ms since
     * beginTime}.
     */
    public static Map corbaTimeTable;
    private Timer printTimer;
    /**
     * Reset to the first timed call's start when corbaTimeTable is created, so the total's third
     * slot measures wall time from then.
     */
    private static long beginTime = System.currentTimeMillis();
    /**
     * Holds either a TcCorbaServiceGateway or a TcWebServiceGateway, matching SERVICE_TYPE.
     */
    private Object gatewayStub;
    private List callObservers = new ArrayList();
    private int SERVICE_TYPE = -1;
    /**
     * Milliseconds slept before each call; zero or a negative value turns the delay off.
     */
    private int networkDelay = 0;
    /**
     * Cache for getServerEnvVariable, created on the first lookup of a non-null name.
     */
    private Map zServerEnvVariableMap;

    public TcServiceGateway (TcCorbaServiceGateway stub) {
        this.networkDelay = Registry.getRegistry("site_specific").getInt("networkDelay", 0);
        if (this.networkDelay > 0) {
            Debug.println("Emulating network delay of "+ networkDelay +"ms\n");
        }
        // SERVICE_TYPE must be set before setStub, because setStub's assertion checks the stub
        // against it.
        SERVICE_TYPE = CORBA;
        setStub (stub);
    }

    public TcServiceGateway (TcWebServiceGateway stub) {
        this.networkDelay = Registry.getRegistry("site_specific").getInt("networkDelay", 0);
        if (this.networkDelay > 0) {
            System.out.println("Emulating network delay of "+ networkDelay +"ms\n");
        }
        SERVICE_TYPE = WEBSERVICE;
        setStub (stub);
    }

    public String invokeMethod(String serviceName, String methodName,
                    String xmlArgs) throws Exception
    {
        long currentTime = System.currentTimeMillis();
        // Stopping the summary timer keeps it from firing while this call runs; it is restarted
        // afterwards when timing is on.
        if (printTimer != null) {
            printTimer.stop();
        }

        if (Debug.isOn("gateway")) {
            Debug.println("service="+serviceName+" method="+methodName);
            Debug.println("XML args="+xmlArgs);
        }

        // The stack trace string is built only when someone listens, since capturing it allocates
        // a throwable on every call.
        if (!callObservers.isEmpty())
        {
            StringBuffer causedBy = new StringBuffer();
            StackTraceElement[] trace = new Exception().getStackTrace();
            for(int i=0, trace_len = trace.length;i<trace_len;i++)
            {
                causedBy.append("\t").append(trace[i].toString())
                    .append("\n");
            }
            String causedByStr = causedBy.toString();

            for(int i=0;i<callObservers.size();i++)
                ((InterfaceCorbaCallObserver)callObservers.get(i))
                .callMade(serviceName, causedByStr, methodName, xmlArgs);
        }
        if (networkDelay > 0) {
            try{
                // An interrupt during the sleep is ignored and the call goes ahead.
                Thread.sleep(networkDelay);
            }catch (Exception e) {
            }
        }
        String response;
        switch (SERVICE_TYPE) {
            case CORBA:
                response = invokeCorbaMethod(serviceName, methodName, xmlArgs);
                break;
            case WEBSERVICE:
                response = getWebserviceStub().invokeMethod(serviceName, methodName, xmlArgs);
                break;
            default:
                assert (false) : "Not yet implemented - " + SERVICE_TYPE;
                throw new Exception ("Not yet implemented - " + SERVICE_TYPE);
        }
        if (Debug.isOn("gateway")) {
            Debug.println("XML response="+response);
        }

        for(int i=0;i<callObservers.size();i++)
            ((InterfaceCorbaCallObserver)callObservers.get(i))
                .replyRecieved(serviceName, methodName, response);

        // Timing runs when Debug accepts this comma-separated flag list: corbatime, corbatrace,
        // the method name, and the method name followed by corba.
        if (Debug.isOn("corbatime,corbatrace,"+methodName+","+methodName+"corba"))
        {
            long endTime = System.currentTimeMillis();
            long timeTakenInMilli = endTime - currentTime;
            if (corbaTimeTable == null)
            {
                beginTime = currentTime;
                corbaTimeTable = new HashMap();
            }

            long[] arr = (long[])corbaTimeTable.get(methodName);
            if (arr == null)
            {
                arr = new long[]{0, 0};
                corbaTimeTable.put(methodName, arr);
            }

            // Example: two calls to one method taking 40 and 60 ms leave its entry at {2, 100}.
            arr[0] += 1;
            arr[1] += timeTakenInMilli;

            arr = (long[])corbaTimeTable.get("total");
            if (arr == null)
            {
                arr = new long[]{0, 0, 0};
                corbaTimeTable.put("total", arr);
            }

            arr[0] += 1;
            arr[1] += timeTakenInMilli;
            arr[2] = endTime - beginTime;

            String time = methodName+":"+DebugUtilities.getFormatedTime(timeTakenInMilli)+
                " " + arr[0] + " calls:" + DebugUtilities.getFormatedTime(arr[1]);
            // With a per-method flag, the service, arguments and response are traced; otherwise
            // corbatrace traces only the timing line, and with neither flag the timing line is
            // just logged.
            if (Debug.isOn(methodName) ||
                Debug.isOn(methodName + "corba"))
            {
                String trace = "service="+serviceName+time;
                DebugUtilities.printTrace(trace +"\n"+"XML args="+xmlArgs+"Response = "+response);
            }
            else
            {
                if (Debug.isOn("corbatrace"))
                {
                    DebugUtilities.printTrace(time);
                }
                else
                {
                    Debug.println(time);
                }
            }
            if (printTimer == null) {
                // Prints the summary once no call has been made for the timer's delay
                printTimer = new Timer(3000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Prints the summary only when more than the initial delay of 3000 ms has
                        // passed since the endTime captured when this timer was created, then
                        // stops the timer.
                        if((System.currentTimeMillis() - endTime) >
                            printTimer.getInitialDelay())
                        {
                            printCorbaCallSummary(networkDelay);
                            printTimer.stop();
                        }
                    }
                });
            }
            // restart resets the 3000 ms countdown on each timed call, so the summary appears only
            // after calls stop.
            printTimer.restart();
        }

        return response;
    }

    private String invokeCorbaMethod(String serviceName, String methodName, String xmlArgs) {
        // On any failure, in encoding or in the remote call, the stack trace is printed and this
        // empty string is returned instead of an exception being thrown.
        String response = new String();
        byte[] soapRequestsInBytes;
        byte[] soapResponseInBytes;

        try {
            // Arguments and reply both travel as UTF-8 bytes.
            soapRequestsInBytes = xmlArgs.getBytes("UTF-8");

            soapResponseInBytes = getCorbaStub().invokeMethod(
                serviceName, methodName, soapRequestsInBytes);
            response = new String(soapResponseInBytes, "UTF-8");
        } catch (Exception e) {
            if (Debug.isOn("gateway")) {
                Debug.printStackTrace(e);
            }
            e.printStackTrace();
        }

        return response;
    }

    public void shutdown()
    {
        // Only the CORBA stub is shut down; the web-service stub is left as is.
        if (SERVICE_TYPE == CORBA) {
            TcCorbaServiceGateway stub = getCorbaStub();
            if (stub != null) {
                stub.shutdown();
            }
        }
    }

    public String getServerEnvVariable(String var)
    {
        // A null name returns the empty string without a lookup. Results, including misses stored
        // as the empty string, are cached, so a repeat call for the same name returns from the
        // map. For a web-service gateway, every name resolves to the empty string.
        String retVal = "";
        if (var != null)
        {
            if (zServerEnvVariableMap != null)
            {
                retVal = (String)zServerEnvVariableMap.get(var);
                if (retVal != null) {
                    return retVal;
                }
            }
            else
            {
                // Weak keys let an entry go once its name string is no longer referenced
                // elsewhere.
                zServerEnvVariableMap = new WeakHashMap();
            }
            if (SERVICE_TYPE == CORBA && getCorbaStub() != null) {
                retVal = getCorbaStub().getEnvironmentVariable(var);
            }

            if (retVal == null) {
                retVal = "";
            }

            zServerEnvVariableMap.put(var, retVal);
        }

        return retVal;
    }

    public void addObserver(InterfaceCorbaCallObserver obs)
    {
        // Duplicates are skipped, so each observer hears each call once.
        if (!callObservers.contains(obs)) {
            this.callObservers.add(obs);
        }
    }

    public void removeObserver(InterfaceCorbaCallObserver obs)
    {
        this.callObservers.remove(obs);
    }

    public String getPdiServerIOR()
    {
        String ior = null;
        // Stays null for a web-service gateway.
        if (SERVICE_TYPE == CORBA) {
            ior = getCorbaStub().getPDIServerIOR();
        }

        return ior;
    }

    private TcCorbaServiceGateway getCorbaStub()
    {
        // The assertion is checked only when assertions are enabled.
        assert (SERVICE_TYPE == CORBA);
        return (TcCorbaServiceGateway) gatewayStub;
    }

    private TcWebServiceGateway getWebserviceStub()
    {
        assert (SERVICE_TYPE == WEBSERVICE);
        return (TcWebServiceGateway) gatewayStub;
    }

    private void setStub(Object stub)
    {
        assert (
           (SERVICE_TYPE == CORBA && stub instanceof TcCorbaServiceGateway) ||
           (SERVICE_TYPE == WEBSERVICE && stub instanceof TcWebServiceGateway)
        );
        gatewayStub = stub;
    }

    /**
     * Static, so it reads the shared table; networkDelay is only echoed in the header.
     */
    public static void printCorbaCallSummary(int networkDelay)
    {
        Debug.println("\n\n******Summary with Network Delay "+ networkDelay+"ms ******\n\n"+
            "Call Name\tHits\tTime(sec)\tTime %");

        // The header is printed even when no calls were timed.
        if (corbaTimeTable == null || corbaTimeTable.isEmpty()) return;

        long[] arr = (long[])corbaTimeTable.get("total");
        Set entries = corbaTimeTable.entrySet();
        Iterator it = entries.iterator();
        // Rows come out in HashMap order, not in call order.
        while( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            Object key = entry.getKey();

            if (key.equals("total"))
                continue;

            long[] arrVal = (long[])(entry.getValue());
            // Each method's share of total server time, rounded to two decimals. For 250 ms of a
            // 1000 ms total, 2500000 / 1000 = 2500, which is rounded and then divided by 100 to
            // give 25.0.
            double percentage =(Math.round(
                (float)(arrVal[1]*10000L) / (float)arr[1])/100.0);
            Debug.println(key+"\t"+arrVal[0]+"\t"+
                                (arrVal[1]/1000.0f)+"\t"+percentage);
        }
        Debug.println("Server Call Time\t"+arr[0]+"\t"+((arr[1])/1000.0f)+"\t100");
        // UI time is elapsed wall time minus server call time: 5000 ms elapsed with 1000 ms spent
        // in calls prints 4.0.
        Debug.println("UI Time\t\t"+((arr[2]-arr[1])/1000.0f)+"\t\t");
        Debug.println("Total Time\t\t"+(arr[2]/1000.0f)+"\t\t");
    }
}
