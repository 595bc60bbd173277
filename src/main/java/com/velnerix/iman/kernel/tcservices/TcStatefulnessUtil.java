/*
 * Keeps a client-side table of statefulness registrations so they can be replayed when the server
 * changes. registerState gets a server id, files a RegInfo under a new local id and returns the
 * local id. unregister releases the server id and drops the entry. newServer re-registers each
 * entry of one session and notifies its application. When the HTTP check is false, registerState
 * returns 0 without filing anything and unregister returns at once.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANSession;
import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TcStatefulnessUtil
{
  public final static String LEVEL_STATELESS = "Stateless";
  public final static String LEVEL_READ      = "Read";
  public final static String LEVEL_EDIT      = "Edit";

  /**
   * Read once when the class loads, so later changes to the session mode are not seen here.
   */
  private static boolean     http            = IMANSession.isHttp();

  /**
   * Holds the last local id handed out; it is bumped inside the localRegister lock, so ids start
   * at 1 and 0 never names an entry.
   */
  private static int         lastLocalRegId  = 0;
  private static Map         localRegister   = Collections.synchronizedMap(new HashMap());
  /**
   * Needed because RegInfo is a non-static inner class and so needs an enclosing instance.
   */
  private static TcStatefulnessUtil instance = new TcStatefulnessUtil();
  
  class RegInfo
  {
    RegInfo(int localRegId, IMANSession sess, InterfaceServerRestored app, int serverRegId, String level)
    {
      this.localRegId = localRegId;
      this.sess = sess;
      this.app = app;
      this.serverRegId = serverRegId;
      this.level = level;
    }

    int localRegId;
    IMANSession sess;
    InterfaceServerRestored app;
    int serverRegId;
    String level;
  }

  private static RegInfo[] getSessionRegistrations(IMANSession session)
  {
    ArrayList list = new ArrayList();
    
    synchronized(localRegister)
    {
      for(Iterator it = localRegister.values().iterator(); it.hasNext(); )
      {
        RegInfo reg = (RegInfo)it.next();
        
        // Matches by identity, so only entries made with this very session object are returned.
        if( reg.sess == session )
          list.add(reg);
      }
    }
        
    return (RegInfo[])list.toArray(new RegInfo[list.size()]);
  }  
  
  /**
   * Register a statehfull Teamcenter application
   * level must be one from LEVEL_STATELESS, LEVEL_READ, LEVEL_EDIT
   */
  public static int registerState( IMANSession session, InterfaceServerRestored restored, String level )
  {
    if( http == false ) return 0;

    Integer intLocalRegId;
    // The server call happens before the lock is taken; if it fails, the entry is still filed with
    // server id 0.
    int serverRegId = registerStateInServer( session, level );
    
    synchronized(localRegister)
    {
      lastLocalRegId++;
      intLocalRegId = new Integer( lastLocalRegId );
      RegInfo regInfo = instance.new RegInfo(lastLocalRegId, session, restored, serverRegId, level);
      localRegister.put(intLocalRegId, regInfo);
    }

    return intLocalRegId.intValue();
  }

  public static int registerState( IMANSession session, String level )
  {
    return registerState(session, null, level);
  }
  
  /**
   * Unregister a statefull Teamceter application
   */
  public static void unregister( IMANSession session, int localRegId )
  {
    if( http == false ) return;

    try
    {
      Integer intLocalRegId = new Integer( localRegId );
      RegInfo regInfo = (RegInfo) localRegister.get(intLocalRegId);
      
      if( regInfo != null )
      {
        // The local entry is dropped only after the server call returns; if that call throws, the
        // entry stays and the stack trace is printed.
        TcStatefulnessService.unregister( session, regInfo.serverRegId );
        localRegister.remove(intLocalRegId);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();        
    }
  }

  
  /**
   * Register a stateful client to Teamcenter Server
   */
  private static int registerStateInServer( IMANSession session, String level )
  {
    int serverRegId = 0;
    TcResponseHelper tcResponse = null;

    try
    {
      tcResponse = TcStatefulnessService.registerState(session, level);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return serverRegId;
    }

    // Reads the "_return" argument, matched ignoring case, as the server id, so a value "7" gives
    // 7; with no such argument the result stays 0.
    List args = tcResponse.getResponse().getTcCorbaResponse().getArg();

    if( args != null )
    {
      int noArgs = args.size();
      ArgType arg = null;
      for(int i=0; i<noArgs; i++)
      {
        arg = (ArgType)args.get(i);

        if( arg.getName().equalsIgnoreCase("_return"))
        {
          serverRegId = Integer.parseInt( arg.getVal() );
          break;
        }
      }
    }

    return serverRegId;
  }  
  
  /**
   * Re-registers all states of the session with the server and
   * notifies the registered applications.
   */
  public static void newServer( IMANSession session )
  {
    RegInfo regInfos[] = getSessionRegistrations(session);
    
    for(int i=0; i<regInfos.length; i++)
    {
      // Runs outside the lock on the snapshot; each entry gets its new server id, or 0 on failure,
      // before its application is told.
      regInfos[i].serverRegId = registerStateInServer(session, regInfos[i].level );
      
      if( regInfos[i].app != null )
        regInfos[i].app.serverRestored();
    }
  }
}
