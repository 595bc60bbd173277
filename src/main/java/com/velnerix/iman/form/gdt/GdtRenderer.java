/*
 * Shows HTML or XML strings in an embedded browser by publishing them on a shared loopback HTTP
 * server and pointing the browser at their URLs. A static block starts that server and one
 * background refresher thread, then registers bundled files listed in a properties resource.
 * setDynamicHtml and setDynamicXML only queue the new resource; the refresher later navigates each
 * renderer whose browser is not busy.
 */
package com.velnerix.iman.form.gdt;

import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class GdtRenderer extends JPanel implements AncestorListener {
	
	protected static InMemHttpServer cacheServer;
	protected static Refresher refresher;
	public static final InMemHttpServer.InMemResource blankResource;

//	prevent GCing.
	private static List resHolder = new ArrayList();

	private static Class gdtRendererClass;
    
	//make sure we start our server the 1st time...
	static {
		try {
			cacheServer = new InMemHttpServer();
			cacheServer.start();
			cacheServer.waitReady();
			refresher = new Refresher();
			refresher.start();
		}
		catch(InterruptedException ie) { ie.printStackTrace(); }
		
		//load resources
		try {
			// One buffer is reused for every file; reset clears it, and toByteArray gives the
			// server its own copy.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ClassLoader cl = classForName(
				"com.velnerix.iman.form.gdt.GdtRenderer").getClassLoader();
			Properties resources = new Properties();
			InputStream in = cl.getResourceAsStream(
				"com/velnerix/iman/form/gdt/res/resources.properties");
			if( in != null ) {
				resources.load(in);
				in.close();
			}
			InMemHttpServer.InMemResource r = null;
			int b;
			String contentType;
			// Each key names a file under the res folder and its value is the content type, with
			// binary/octet as the default; for example, key blank.html is served as /blank.html.
			for(Enumeration en = resources.keys(); en.hasMoreElements(); ) {
				String resource = (String)en.nextElement();
				contentType = resources.getProperty(resource, "binary/octet");
				in = cl.getResourceAsStream(
					"com/velnerix/iman/form/gdt/res/" + resource);
				if( in != null ) {
					out.reset();
					while((b = in.read()) != -1) {
						out.write(b);
					}
					in.close();
					out.flush();
					r = registerResource(
						"/" + resource, contentType, out.toByteArray());
					// The server cache holds entries weakly, so keeping each bundled resource in
					// this list keeps it servable.
					resHolder.add(r);
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
		// The constructor uses this as each browser's first page; the lookup finds it only if the
		// properties listed blank.html and its registration succeeded.
		blankResource = cacheServer.getResource("/blank.html");
	}

	public static InMemHttpServer.InMemResource registerResource(
		String uri, String contentType, byte[] content) {
			return cacheServer.putResource(uri, contentType, content);
	}
	
	private IExplorer ie;
	// The server cache holds resources weakly, so the page shown is kept here.
	private InMemHttpServer.InMemResource shown;
	
	public GdtRenderer() {
		super(new BorderLayout());
		
		this.addAncestorListener(this);
		//create the browser
		this.ie = new IExplorer(blankResource.getURL().toString());
		this.add(this.ie, BorderLayout.CENTER);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(380, 150);
	}
	
	/**
	 * Keeping the resource in shown stops the weak cache from dropping it before the browser
	 * fetches it. A second call before the refresher runs replaces the queued entry for this
	 * renderer, so only the latest content is navigated.
	 */
	public void setDynamicHtml(String html) {
		InMemHttpServer.InMemResource r = cacheServer.putHtml(html);		
		this.shown = r;
		this.refresher.safeUpdateContent(this, r);
	}
	
	public void setDynamicXML(String xml) {
		InMemHttpServer.InMemResource r = cacheServer.putXML(xml);
		this.shown = r;
		this.refresher.safeUpdateContent(this, r);
	}
	

	/*
	implements AncestorListener
	*/
	public void ancestorAdded(AncestorEvent event) {
		this.ie.setVisible(true);
		this.validate();
		this.repaint();
	}
	public void ancestorMoved(AncestorEvent event) {
		this.ie.setBounds(this.ie.getBounds());
	}
	public void ancestorRemoved(AncestorEvent event) {
		this.ie.setVisible(false);
	}
	
	private static class Refresher extends Thread {
		
		protected Map refreshees = new HashMap();
		
		public Refresher() {
			setDaemon(true);
		}
		
		public void safeUpdateContent(GdtRenderer gdtr, InMemHttpServer.InMemResource r) {
			synchronized(this.refreshees) { this.refreshees.put(gdtr, r); }
			// The emptiness check in run is made while holding this, so this notify cannot land
			// between that check and the wait.
			synchronized(this) { notifyAll(); }
		}
		
		public void run() {
			Map.Entry[] refreshablesKVPairs;
			GdtRenderer rr;
			InMemHttpServer.InMemResource r;
			int busyIE = 0;
			while(true) {
				// Any exception escaping this try, including an interrupt, ends the thread, and
				// content queued after that is never shown.
				try {
					synchronized(this) {
						boolean empty;
						synchronized(this.refreshees) { empty = this.refreshees.size() < 1; }
						if(empty) wait();
					}

					refreshablesKVPairs = null;
					// Navigation happens while the map lock is held, so callers of
					// safeUpdateContent wait for the whole pass to finish.
					synchronized(this.refreshees) {
						refreshablesKVPairs = (Map.Entry[]) this.refreshees.entrySet().toArray(
							new Map.Entry[this.refreshees.size()]);
						busyIE = 0;
						for(int i=0; i < refreshablesKVPairs.length; i++) {
							rr = (GdtRenderer) refreshablesKVPairs[i].getKey();
                            try {
								// A busy browser keeps its entry and is retried on the next pass;
								// a browser that has not loaded yet also counts as busy.
								if( !rr.ie.isBusy() ) {
                                    this.refreshees.remove(rr);
                                    r = (InMemHttpServer.InMemResource) refreshablesKVPairs[i].getValue();
                                    if(r == null) continue;
                                    rr.ie.navigate(r.getURL().toString());
								}
                                else busyIE++;
                            } catch(Exception e) {
                                //drop the renderer so as to stop checking
                                //problematic renderers!
                            	if(Debug.isOn("gdt")){
	                                e.printStackTrace();
	                                System.err.println("Removing problematic renderer: "+ rr);
                            	}
                                this.refreshees.remove(rr);
                            }
						}
                    }
                    // Sleeps 200 ms per busy browser, so three busy browsers give 600 ms. The
                    // refreshees lock is released first, so safeUpdateContent does not block
                    // during the sleep.
                    if(busyIE > 0)
                        //throttle cpu usage in worst case
                        Thread.sleep(200*busyIE);
				}
				catch(Exception e) { e.printStackTrace(); return; }
			}
		}
		
	}
	
	
	static Class class$(String name) {
		Class found;
		try {
			found = Class.forName(name);
		} catch (ClassNotFoundException x) {
			NoClassDefFoundError noClassDefFound = new NoClassDefFoundError();
			noClassDefFound.initCause(x);
			throw noClassDefFound;
		}
		return found;
	}
	
	// looks the class up once and caches it
	static Class classForName(String name)
		{ return gdtRendererClass == null ? (gdtRendererClass = class$(name)) : gdtRendererClass; }
    
    
}
