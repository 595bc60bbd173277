/*
 * Client-side proxy that forwards each gateway operation either over the ORB or, when the target
 * is colocated, straight to the servant. Each operation follows the same pattern: while the object
 * is remote it marshals the arguments in declared order, invokes, and unmarshals the reply, and on
 * a remarshal request it loops and tries again. Once _is_local reports true it fetches the servant
 * through _servant_preinvoke using _opsClass, and that call must be paired with
 * _servant_postinvoke. Application exceptions are not mapped to typed exceptions but turned into a
 * RuntimeException carrying the repository id.
 */
package com.velnerix.iman.kernel.icctstubs;

/***
 *  Client stub for the TcCorbaServiceGateway interface.
 *  This provides the calls to communicate between the CORBA client
 *  and the ServiceGateway
 */

public class _TcCorbaServiceGatewayStub extends org.omg.CORBA.portable.ObjectImpl
          implements TcCorbaServiceGateway
{

  /**
   * Repository ids this proxy claims to support, taken from __ids; the field's own array is
   * returned, not a copy.
   */
  public String[] _ids ()
  {
    return __ids;
  }

  /** Name: getEnvironmentVariable
   *  Description:  Returns an environment variable from the ServiceGateway.
   *  Return:  String
   *  @param  iEnvKey the environment variable name
   */
  public String getEnvironmentVariable(String iEnvKey)
  {
    // _is_local is checked again on each pass, so a retry after remarshalling can fall through to
    // the colocated path below.
    while (!_is_local ())
      {
            org.omg.CORBA.portable.InputStream _in = null;
            try
              {
                // The second argument true asks for a reply; _invoke returns the reply stream the
                // string result is read from.
                org.omg.CORBA.portable.OutputStream _out = _request ("getEnvironmentVariable", true);
                _out.write_string (iEnvKey);
                _in = _invoke (_out);
                return _in.read_string ();
              }
            catch (org.omg.CORBA.portable.RemarshalException remarshal)
              {
                // A RemarshalException means the request must be built again, so the loop restarts
                // with a fresh output stream.
                continue;
              }
            catch (org.omg.CORBA.portable.ApplicationException err)
              {
                String id = err.getId ();
                // A user exception in the reply is surfaced only by its repository id: the message
                // is the fixed prefix followed by that id.
                throw new RuntimeException ("Unexpected exception " + id);
              }
            finally
              {
                // Runs on return, retry and exception alike; _in stays null when _invoke did not
                // return, and that null is passed on.
                _releaseReply (_in);
              }
      }  // end of while
    // _opsClass lets the ORB check that the colocated servant implements the operations interface
    // before it is cast below.
    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke ("getEnvironmentVariable", _opsClass);
    // A null ServantObject means the ORB declined a direct call, which is reported as a CORBA
    // UNKNOWN system exception.
    if (so == null) 
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    TcCorbaServiceGatewayOperations servant = (TcCorbaServiceGatewayOperations)so.servant;
    try
      {
        return servant.getEnvironmentVariable (iEnvKey);
      }
    finally
      {
        // Must follow every successful preinvoke, even if the servant throws, so the ORB can
        // release what preinvoke set up.
        _servant_postinvoke (so);
      }

  }  // getEnvironmentVariable()




  /** Name: getPDIServerIOR
   *  Description:  Returns the PDI server IOR from the ServiceGateway.
   *  Return:   String
   */
  public String getPDIServerIOR()
  {
    while (!_is_local ())
      {
            org.omg.CORBA.portable.InputStream _in = null;
            try
              {
                // No arguments are marshalled; the request body is empty and only the string reply
                // is read.
                org.omg.CORBA.portable.OutputStream _out = _request ("getPDIServerIOR", true);
                _in = _invoke (_out);
                return _in.read_string ();
              }
             catch (org.omg.CORBA.portable.RemarshalException remarshal)
              {
                continue;
              }
            catch (org.omg.CORBA.portable.ApplicationException err)
              {
                String id = err.getId ();
                throw new RuntimeException ("Unexpected exception " + id);
              }
            finally
              {
                _releaseReply (_in);
              }
      }  // end of while
    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke ("getPDIServerIOR", _opsClass);
    if (so == null) 
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    TcCorbaServiceGatewayOperations servant = (TcCorbaServiceGatewayOperations)so.servant;
    try
      {
        return servant.getPDIServerIOR ();
      }
    finally
      {
        _servant_postinvoke (so);
      }

  }  // getPDIServerIOR()




  public void setPoolManagerIOR(String ior)
  {
    while (!_is_local()) 
          {
            org.omg.CORBA.portable.InputStream _in = null;
            try {
              org.omg.CORBA.portable.OutputStream _out = _request("setPoolManagerIOR", true);
              _out.write_string(ior);
              _in = _invoke(_out);
              // The operation has no result, but a reply is still requested and held in _in so the
              // finally block can release it.
              return;
            }
            catch(org.omg.CORBA.portable.RemarshalException _rm) 
              {
                continue;
              }
            catch(org.omg.CORBA.portable.ApplicationException _ax)
              {
                String _id = _ax.getId();
                throw new RuntimeException("Unexpected exception " + _id);
              }
            finally
              {
                _releaseReply(_in);
              }
          }
    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("setPoolManagerIOR", _opsClass);
    if (_so == null) 
      throw new org.omg.CORBA.UNKNOWN("local invocations not supported!");
    TcCorbaServiceGatewayOperations _self = (TcCorbaServiceGatewayOperations) _so.servant;
    try
      {
        _self.setPoolManagerIOR(ior);
      }
    finally
      {
        _servant_postinvoke(_so);
      }
  }






  /**  Name:  invokeMethod
   *   Description:   Invokes a method through the ServiceGateway.
   *   Return:    TcByteSeq_t  
   *   @param  iFunction the function name
   *   @param  iClass the class name
   *   @param  iInArgs the marshalled input arguments
   */
  public byte[] invokeMethod(String iFunction, String iClass, byte[] iInArgs)
  {
    while (!_is_local ())
      {
            org.omg.CORBA.portable.InputStream _in = null;
            try
              {
                org.omg.CORBA.portable.OutputStream _out = _request ("invokeMethod", true);
                _out.write_string (iFunction);
                _out.write_string (iClass);
                // Argument order on the wire is function, class, then the argument bytes; the
                // server must unmarshal them in the same order.
                TcByteSeq_tHelper.write (_out, iInArgs);
                _in = _invoke (_out);
                // The returned bytes are whatever the servant marshalled; this proxy does not
                // interpret them.
                return TcByteSeq_tHelper.read (_in);
              }
            catch (org.omg.CORBA.portable.RemarshalException remarshal)
              {
                continue;
              }
            catch (org.omg.CORBA.portable.ApplicationException err)
              {
                String id = err.getId ();
                throw new RuntimeException ("Unexpected exception " + id);
              }
            finally
              {
                _releaseReply (_in);
              }
      }  // end of while
    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke ("invokeMethod", _opsClass);
    if (so == null) 
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    TcCorbaServiceGatewayOperations servant = (TcCorbaServiceGatewayOperations)so.servant;
    try
      {
        return servant.invokeMethod (iFunction, iClass, iInArgs);
      }
    finally
      {
        _servant_postinvoke (so);
      }

  }  // invokeMethod()




  /** Name: shutdown
   *  Description:   Shuts down the server
   */
  public void shutdown()
  {
    while (!_is_local ())
      {
            org.omg.CORBA.portable.InputStream _in = null;
            try
              {
                org.omg.CORBA.portable.OutputStream _out = _request ("shutdown", true);
                _in = _invoke (_out);
                return ;
              }
            catch (org.omg.CORBA.portable.RemarshalException remarshal)
              {
                continue;
              }
            catch (org.omg.CORBA.portable.ApplicationException err)
              {
                String id = err.getId ();
                throw new RuntimeException ("Unexpected exception " + id);
              }
            finally
              {
                _releaseReply (_in);
              }
      }  // end of while
    org.omg.CORBA.portable.ServantObject so = _servant_preinvoke ("shutdown", _opsClass);
    if (so == null) 
      throw new org.omg.CORBA.UNKNOWN ("local invocations not supported!");
    TcCorbaServiceGatewayOperations servant = (TcCorbaServiceGatewayOperations)so.servant;
    try
      {
        servant.shutdown ();
      }
    finally
      {
        _servant_postinvoke (so);
      }

  }  // shutdown()




  /**
   * Loads a class by name and rethrows a missing class as NoClassDefFoundError with the original
   * cause attached, so it can be called from a static initializer without a throws clause.
   */
  static Class classForName (String className)
  {
    try
      {

        return Class.forName (className);

      }
    catch (ClassNotFoundException e)
      {
        throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e);
      }
  }

  private String[] __ids = {"IDL:TcCorbaServiceGateway:1.0"};
  static Class opsClassCache;
  /**
   * opsClassCache has no initializer, so it is still null when this runs during class
   * initialisation and classForName always executes; a missing operations interface therefore
   * fails class loading with NoClassDefFoundError.
   */
  public static final Class _opsClass = opsClassCache == null
                                        ? (opsClassCache = classForName ("com.velnerix.iman.kernel.icctstubs.TcCorbaServiceGatewayOperations"))
                                        : opsClassCache;
}
