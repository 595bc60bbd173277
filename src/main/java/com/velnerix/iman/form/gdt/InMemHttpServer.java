package com.velnerix.iman.form.gdt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JOptionPane;

public class InMemHttpServer extends Thread {

	boolean debug = false; 

	private boolean keepServing = true;

	protected Vector idleLabourers;
	protected final int minIdleThreadsInPool = 1;
	private final int maxIdleThreadsInPool = 20;

	private long resid = 0;
	/**
	 * Keys are URI paths such as /3; values are WeakReferences to the resources.
	 */
	private Map resCache = new WeakHashMap();
	private ServerSocket ss;
	private int port = 0;
	private boolean ready = false;

	public InMemHttpServer(int port) {
		super();
		this.idleLabourers = new Vector(maxIdleThreadsInPool);
		this.port = port;
		setDaemon(true);
	}
	
	public InMemHttpServer() { this(0); }
	
	/**
	 * Closing the socket makes accept throw, which run ignores once keepServing is false, before
	 * it calls cleanup.
	 */
	public void shutdown() {
		this.keepServing = false;
		try{ this.ss.close(); } catch(IOException e) { e.printStackTrace(); System.exit(-1); }
	}
	
	public void run() {
		try {
			this.ss = new ServerSocket(this.port, 50, InetAddress.getByName("127.0.0.1"));
			// Replaces 0 with the port actually bound, which getURL puts into every resource URL.
			this.port = this.ss.getLocalPort();
		} 
		catch(IOException e) { e.printStackTrace(); return; }
		synchronized(this) { this.ready = true; notifyAll(); }
		Socket clientSocket;
		while(this.keepServing) {
			try {
				clientSocket = this.ss.accept();
				handleRequest(clientSocket);
			} catch(IOException e) { if(this.keepServing) e.printStackTrace(); }    
		}
		//clean up resources here(threads, etc)
		cleanup();
	}
	
	public void waitReady() throws InterruptedException {
		synchronized(this) {
			while(!this.ready) wait();
		}
	}
	
	/**
	 * Each idle worker is woken with no socket assigned, which makes it leave its loop.
	 */
	protected void cleanup() {
		ServThread st;
		while(this.idleLabourers.size() > 0) {
			st = (ServThread) this.idleLabourers.remove(0);
			synchronized(st) {
				st.notify();
			}
		}
	}
	
	
	/**
	 * Synchronized on the server so the wait below can be woken by a new ServThread, which
	 * notifies the server after adding itself to the idle list.
	 */
	protected synchronized void handleRequest(Socket clientSocket) {
		ServThread st = null;
		//get 1st idleThread
		if(this.idleLabourers.size() < 1) {
			while(this.idleLabourers.size() < 1) {
				st = new ServThread(); st.start();
				try{ wait(); }catch(InterruptedException e){ }
			}
		}
		st = (ServThread) this.idleLabourers.remove(0);
		// ServThread.run holds its own monitor except while waiting, so this block can only enter
		// once the worker is waiting, and the notify cannot be lost.
		synchronized(st) {
			st.socket = clientSocket;
			st.notify();
		}
	}

	public InMemResource putResource(String uri, String mimeType, byte[] content) {
		InMemResource imres = new InMemResource(uri, mimeType, content);
		this.resCache.put(imres.getURI(), new WeakReference(imres));
		return imres;
	}
	
	/**
	 * getBytes uses the platform default charset, and the Content-Type that is sent names no
	 * charset.
	 */
	public InMemResource putHtml(String html) {
		return putResource(null, "text/html", html.getBytes());
	}
	
	public InMemResource putXML(String xml) {
		return putResource(null, "text/xml", xml.getBytes());
	}
	
	public InMemResource getResource(String uri) {
		WeakReference ref = (WeakReference) this.resCache.get(uri);
		return ref == null ? null : (InMemResource) ref.get();
	}

	public int getPort() { return this.port; }
	
	public static void main(String[] argv) throws Exception {
		InMemHttpServer server = new InMemHttpServer();
		server.start();
		server.waitReady();
		JOptionPane.showMessageDialog(null, server.putResource("test.html", "text/html",
			"<html><head><title>test</title></head><body> test , haha </body></html>".getBytes()).getURL(),
			"try this:", JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}


    
	public class InMemResource {
		private String uri, mimeType; private byte[] content;
		protected InMemResource(String uri, String mimeType, byte[] content) {
			// A null URI gets the next number, giving /0, /1 and so on; any other URI gains a
			// leading slash if it lacks one, so test.html becomes /test.html.
			if(uri == null) {
				uri = "/"+ resid;
				resid++;
			} else if(!uri.startsWith("/"))
				uri = "/"+ uri;
			this.uri = uri; this.mimeType = mimeType; this.content = content;
		}
		public URL getURL() {
			try { return new URL("http", "127.0.0.1", port, uri); }
			catch(MalformedURLException e) { e.printStackTrace(); }
			return null;
		}
		public String getURI() { return this.uri; }
		public String getMimeType() { return this.mimeType; }
	}
    
    
	protected class ServThread extends Thread {
	protected Socket socket = null;
	
	public ServThread() { setDaemon(true); }
    
	public synchronized void run() {
    
		try {
			// On each pass the worker rejoins the idle list unless more than 20 workers are
			// already idle, then waits for a socket.
			while(true) {
				// if pool full, exit;
				if(idleLabourers.size() > maxIdleThreadsInPool)
					return;
				idleLabourers.add(this);
				synchronized(InMemHttpServer.this) {
					InMemHttpServer.this.notify();
				}
				wait();
				if(this.socket == null)
					break;
				try {

				BufferedReader in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
				DataOutputStream out = new DataOutputStream(this.socket.getOutputStream());
				String urlid = "<not-specified>";
				String request;
				try {
				request = in.readLine();

				if(debug)
					System.err.println("Request cmd: '"+ request+ "'.");
					
				// Header lines that are already buffered are skipped; only the request line is
				// used.
				while(in.ready()) {
					in.readLine();
				}
				
				// Example: GET /12&a=b HTTP/1.1 becomes /12&a=b HTTP/1.1, is cut at the first
				// space or control character to /12&a=b, then cut at the ampersand to /12.
				if(request.startsWith("GET /")) request = request.substring(4);
				else if(request.startsWith("POST /")) request = request.substring(5);
				for(int i=0; i < request.length(); i++)
					if(request.charAt(i) <= ' ') {
						request = request.substring(0, i); break;
					}
				if(request.indexOf('&') < 0)
					urlid = request;
				else
					    // Have we a parm/value-list appended to the url?
					urlid = request.substring(0,request.indexOf('&'));
					
				// Percent escapes and plus signs are decoded, so /a%20b looks up /a b.
				urlid = URLDecoder.decode(urlid);
				InMemResource res = getResource(urlid);
				
				if(res == null) {
					if(debug)
						System.err.println("Entry '"+ urlid+"' not found.");
						
					out.writeBytes("HTTP/1.0 404 Not Found\r\n");
					out.writeBytes("Content-Type: "+ "text/html" +"\r\n\r\n");
					out.write("<html><body><pre>Not Found</pre></body></html>".getBytes());
				} else {
					if(debug)
						System.err.println("Entry '"+ urlid+"' found with length of "+ res.content.length+".");
					out.writeBytes("HTTP/1.0 200 OK\r\n");
					out.writeBytes("Content-Length: "+ res.content.length +"\r\n");
					out.writeBytes("Content-Type: "+ res.getMimeType() +"\r\n\r\n");
					out.write(res.content);
				}
				out.flush();

				} catch (Exception e) {
					// Failures, including a missing request line, are answered with status 200,
					// the exception message as reason text, and a page holding the stack trace.
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					PrintStream pout = new PrintStream(bout);
					pout.println("<html><head><title>Error: "+ e.getMessage()+
					"</title></head>");
					pout.println("<body><h1>Error Occured: </h1><pre>");        
					e.printStackTrace(pout);
					pout.println("</pre></body></html>");
					out.writeBytes("HTTP/1.0 200 "+ e.getMessage()+"\r\n");
					out.writeBytes("Content-Type: text/html\r\n\r\n");
					bout.writeTo(out);
					out.flush();
				}
				in.close();
				out.close();
				this.socket.close();
				} catch (Exception e) {
					if(debug)
						System.err.println("When handling request from "+ this.socket.getInetAddress()+", following error occured:");
					e.printStackTrace();
					try { this.socket.close(); } catch(IOException ce) { }
				}
				// Cleared so that a later wake-up from cleanup, which sets no socket, ends the
				// loop.
				this.socket = null; //disassociate from any socket as we go through the next cycle
			} 
		} catch(InterruptedException ie) {
		}
	}
	}
}
