/*
 * Runs a socket listener bound to localhost on a background thread, taking the port from the
 * registry entry AIFPortNumber (default AIF_PORT_DEFAULT) and falling back to a free port chosen
 * by the system when that fails. The bound port is published in the static portNumber and in
 * NewObjectLinkDialog.portNumber, and reset to INVALID_PORT when the accept loop ends. Each
 * connection is served by an AIFServerThread that reads lines: PROCESS_COMMAND_LINE hands the next
 * line to the portal, END_TRANSMISSION ends the session, and several HTTP POST request lines get a
 * minimal HTTP reply whose status comes from the open new object link dialog.
 */
package com.velnerix.aif;

import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkDialog;
import com.velnerix.util.log.Debug;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class AIFServer implements InterfaceAIFServer, Runnable
{
	private          AIFPortal    aif               = null;
	public static    final int    AIF_PORT_DEFAULT = 2377;
	public static final String PROCESS_COMMAND_LINE = "PROCESS_COMMAND_LINE";

	public static final String  END_TRANSMISSION = "END_TRANSMISSION";

	private boolean listening = false;

	public static final int INVALID_PORT = -1;
	/**
	 * Static, so all instances share one value; it holds INVALID_PORT until run binds a socket.
	 */
	private static int portNumber = INVALID_PORT;
  
	public AIFServer (AIFPortal aif)
	{
		this.aif = aif;
	}

	public void processCommandLine(String commandLine) throws Exception
	{
	  aif.processCommandLine(commandLine);
	}
	
	public boolean isListening()
	{
		return this.listening;
	}
	
	public void startListening()
	{
		// The flag guard keeps a second listener thread from starting while one is running.
		if (this.listening != true)
		{
			this.listening = true;
			(new Thread(this)).start();
		}
	}
	
	public void stopListening()
	{
		if (this.listening == true)
		{
			// accept blocks, so the loop re-reads this flag only after another connection arrives;
			// AIFClient is then sent an empty message.
			this.listening = false;
			new AIFClient().talk(new String[] {""});
		}
	}
	
	public static String getHost()
	{
		return "localhost";
	}
	
	public static int getPort()
	{
		return portNumber;
	}

	private static void setPort(int portNumber)
	{
		AIFServer.portNumber = portNumber;
		// Only prints the port when os.name starts with neither "windows" nor "nt".
		String osName = System.getProperty("os.name").toLowerCase();
		if (!osName.startsWith("windows")
				&& !osName.startsWith("nt"))
		{
			System.out.println("Using port number : " + AIFServer.portNumber);
		}
		NewObjectLinkDialog.portNumber = portNumber;
	}
	
	private static void unsetPort()
	{
		portNumber = INVALID_PORT;
	}
	
	public void run()  
	{
		ServerSocket serverSocket = null;
		// This is only the requested port; setPort records the port actually bound.
		int port = this.aif.getRegistry().getInt("AIFPortNumber", AIF_PORT_DEFAULT);
		try 
		{
			// Binding to the localhost address accepts local connections only, with a queue of up
			// to 50 pending connections.
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName(getHost()));
			if (serverSocket != null)
			{
				setPort(serverSocket.getLocalPort());
				while (this.listening)
				{
					// Each client gets its own thread, so the loop returns to accept at once.
					new AIFServerThread(serverSocket.accept()).start();
				}
				unsetPort();
				serverSocket.close();
			}
		} 
		catch (IOException e) 
		{
			// Configured port unavailable; fall back to any free port
			if (serverSocket != null)
			{
				try
				{
					serverSocket.close();
				}
				catch (IOException e3)
				{
				}
			}
		  
			// This catch also runs when accept in the first loop throws, so the server can rebind
			// mid-session on a different port.
			try
			{
				// Port 0 lets the system pick any free port, which getLocalPort then reports.
				serverSocket = new ServerSocket(0, 50, InetAddress.getByName(getHost()));
				if (serverSocket != null)
				{
					setPort(serverSocket.getLocalPort());
					while (this.listening)
					{
						new AIFServerThread(serverSocket.accept()).start();
					}
					unsetPort();
					serverSocket.close();
				}
			}
			catch (IOException e2)
			{
				// If the fallback also fails, the trace is printed and run returns without
				// resetting listening.
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Non-static inner class so it can reach processCommandLine and the portal's registry.
	 */
	public class AIFServerThread extends Thread 
	{
    private Socket socket;
    
    public AIFServerThread(Socket socket) 
    {
      super("AIFServerThread");
      this.socket = socket;
    }
    
    public void run() 
    {
      try 
      {
        BufferedReader in = new BufferedReader(
                                new InputStreamReader(
                                    socket.getInputStream()));

        
      String inputLine;
      
      // Loops until the stream ends or a branch below breaks out after handling a terminating
      // message.
      while ((inputLine = in.readLine()) != null)
      {
        if(Debug.isOn("proxylink"))
        {
          Debug.println("\n==========================================");
          Debug.println("AIF Server received the following message:");
          Debug.println("==========================================");
          Debug.println(inputLine);
        }
        if (inputLine.equals(PROCESS_COMMAND_LINE))
        {
          // The command runs on its own thread so reading can continue; its exceptions are only
          // printed to standard error.
          final String  commandLine = in.readLine();
          (new Thread()
          {
            public void run()
            {
              try
              {
                processCommandLine(commandLine);
              }
              catch (Exception e)
              {
                System.err.println(e);
              }
            }
          }).start();
        }
        else if (inputLine.equals(END_TRANSMISSION))
        {
          break;
        }
        else if (inputLine.startsWith("POST old"))
        {
          String crlf = "\r\n";
          String contentLengthStr = "Content-Length: ";
          try
          {
            // The pause lets the rest of the request arrive; the single read then takes at most
            // 4096 chars, so anything longer is cut off.
            Thread.sleep(100L);
          }
          catch (Exception e){}
          char[] b = new char[4 * 1024];
          in.read(b);
          String post = new String(b);
          // Example: a header "Content-Length: 12" followed by CRLF yields "12"; the body starts 4
          // chars after the first blank line, i.e. after CRLF CRLF.
          int index = post.indexOf(contentLengthStr);
          int index2 = post.indexOf(crlf, index);
          String contentLengthVal = post.substring(
              index + contentLengthStr.length(), index2);
          int length = Integer.parseInt(contentLengthVal);
          int start = post.indexOf(crlf + crlf) + 4;
          String body = post.substring(start, start+length);
          System.out.println(inputLine);
          System.out.println(body);
          try
          {
              // Splits the body on "&" into name=value pairs and prints each value URL-decoded;
              // any failure is caught and only reported.
              StringTokenizer st = new StringTokenizer(body, "&");
              while (st.hasMoreTokens())
              {
                  String tempstr = st.nextToken();
                  int tempindex = tempstr.indexOf("=");
                  String tempstr2 = tempstr.substring(0, tempindex);
                  String tempstr3 = tempstr.substring(tempindex + 1);
                  System.out.println(tempstr2 + "\t" + URLDecoder.decode(tempstr3, "UTF-8"));
              }
          }
          catch (Exception e)
          {
              System.out.println("caught an exception");
          }
          DataOutputStream http_out = new DataOutputStream(
              socket.getOutputStream());
          http_out.writeBytes("HTTP/1.1 301 Found" + crlf);
          http_out.writeBytes("Content-type: " + "text/html" + crlf);
          http_out.writeBytes("Location: " + " http://www.usc.edu");
          http_out.writeBytes(crlf + crlf);
          http_out.writeBytes("My response to the HTTP POST call.");
          http_out.close();
          break;
        }
        else if (inputLine.startsWith("POST / HTTP"))
        { // Read the posted message, hand it to the open new object link
          // dialog and reply with its status code
          char[] b = new char[4 * 1024];
          // As in the branch above, the request is taken in one read of up to 4096 chars after a
          // short pause.
          String crlf = "\r\n"; // Carriage return--newline combination
          // Short delay before reading the posted message
          try
          {
            Thread.sleep(100L);
          }
          catch (Exception e)
          {}
          in.read(b);
          String goodMs = new String(b);
          int responseCode = HttpURLConnection.HTTP_BAD_REQUEST; // used when no new object link dialog is open
          
          // The whole raw request, headers included, goes to the dialog, whose return value
          // becomes the HTTP status.
          if (NewObjectLinkCommand.staticNewObjectLinkDialog != null)
            responseCode = NewObjectLinkCommand.staticNewObjectLinkDialog.processWolfMessage(goodMs);
          
          // The Location header takes the registry value ExtLinkEngRedirectUrl.
          String redirectUrl = AIFServer.this.aif.getRegistry().getString("ExtLinkEngRedirectUrl");

          DataOutputStream http_out = new DataOutputStream(
              socket.getOutputStream());
          http_out.writeBytes("HTTP/1.1 " + responseCode + crlf);
          http_out.writeBytes("Content-type: " + "text/html" + crlf);
          http_out.writeBytes("Location: " + redirectUrl);
          http_out.writeBytes(crlf + crlf);
          http_out.close();
          break;
        }
        else if (inputLine.startsWith("POST") && inputLine.indexOf("WOLF") > 0)
        {
          // Example: "POST /WOLF7 HTTP/1.1" gives "WOLF7 HTTP/1.1", then is cut at the first space
          // to "WOLF7".
          int startWolf = inputLine.indexOf("WOLF");
          String wolfid = null;
          if (startWolf > 0)
          {
            wolfid = inputLine.substring(startWolf);
          }
          // The branch condition already requires "WOLF" past index 0, so wolfid is non-null here.
          int endWolf = wolfid.indexOf(" ");
          if (endWolf > 0)
          {
            wolfid = wolfid.substring(0, endWolf);
          }

          // The reply is 200 only when a dialog is open and reports 1; any other case answers 400.
          int loadInfoExitStatus = HttpURLConnection.HTTP_BAD_REQUEST; // used when no new object link dialog is open or no link is made
          // processWolfMessagePost returns 1 when the link is made and 0 when it is not
          if (NewObjectLinkCommand.staticNewObjectLinkDialog != null
              && NewObjectLinkCommand.staticNewObjectLinkDialog.processWolfMessagePost(wolfid) == 1)
            loadInfoExitStatus = HttpURLConnection.HTTP_OK;

          DataOutputStream http_out = new DataOutputStream(
              socket.getOutputStream());
          String crlf = "\r\n";
          http_out.writeBytes("HTTP/1.1 " + loadInfoExitStatus + crlf);
          http_out.writeBytes("Content-type: " + "text/html" + crlf);
          http_out.writeBytes("Location: " + " ");
          http_out.writeBytes(crlf + crlf);
          http_out.close();
          break;
        }
        else if (inputLine.indexOf(" HTTP/") > 0)
        {
          break;
        }
      }
        
        in.close();
        socket.close();

      } 
      catch (IOException e) 
      {
        System.err.println("IOException in attempting to close the AIF Socket!");
        e.printStackTrace();
      }
      finally
      {
        try
        {
          // Runs even after the sockets were closed above; closing an already closed socket has no
          // effect.
          socket.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }
}
