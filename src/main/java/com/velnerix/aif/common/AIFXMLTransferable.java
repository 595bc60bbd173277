/*
 * Wraps an XML string and a URL string as AWT transfer data under two custom flavors, and builds
 * that XML from a selection of components. buildXML drops temporary proxy links, then asks the
 * session that owns the targets for proxiable objects and their component strings. It writes one
 * appId element followed by one objId element per string, each cut to 14 characters. Each failing
 * step returns null instead of XML. The flavors are created in static initializers through
 * classForName, which stores the loaded classes in the static fields at the end of the class.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.kernel.AIFComponentTempProxyLink;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.log.Debug;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

public class AIFXMLTransferable implements Transferable
{
	/**
	 * xmlWrapperClass is declared below the flavors and has no initializer, so it is still null
	 * while this initializer runs and classForName loads the class here.
	 */
	public static DataFlavor XML_Flavor =
        new DataFlavor((AIFXMLTransferable.xmlWrapperClass == null ? (AIFXMLTransferable.xmlWrapperClass = classForName("com.velnerix.util.XMLWrapper")) : AIFXMLTransferable.xmlWrapperClass), "xml flavor");
	public static DataFlavor URL_Flavor =
        new DataFlavor((AIFXMLTransferable.stringClass == null ? (AIFXMLTransferable.stringClass = classForName("java.lang.String")) : AIFXMLTransferable.stringClass), "url flavor");

	private String xml = null;
    private String url = null;

	/**
	 * Either argument may be null; getTransferData hands back exactly what was stored.
	 */
	public AIFXMLTransferable(String xml, String url)
	{
		this.xml = xml;
        this.url = url;
	}

    /**
     * @return DataFlavor[] array of available flavors.
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        // Transferable expects flavors in order of preference, so URL is offered before XML.
        return new DataFlavor[]{URL_Flavor, XML_Flavor};
    }

    /**
     * @param flavor The flavor to test.
     * @return true if supported, false otherwise.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(URL_Flavor) || flavor.equals(XML_Flavor);
    }

    /**
     * @param flavor The flavor desired.
	 * @exception UnsupportedFlavorException The flavor is not supported.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
		// A flavor that fails this test falls through to UnsupportedFlavorException.
		if (isDataFlavorSupported(flavor))
		{
            if (flavor.equals(URL_Flavor))
            {
				return url;
            }
            else if (flavor.equals(XML_Flavor))
            {
                return xml;
            }
		}
		throw new UnsupportedFlavorException(flavor);
    }

	

   /** 
	* Build XML doc for clip board transfer
	* The structure of xml doc:
	*
	*	<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
	*	<Clipboard>
	*	   <appId>appID1,appID2,appID3.etc</appId>
	*	   <objId>id1</objId>
	*	   <objId>id2</objId>
	*		<objId>id3</objId>
	*	</Clipboard>	
	*
	*/
	public static String buildXML(InterfaceAIFComponent[] targets, String appIDs)
	{
		/** filter out proxylink objects */
		ArrayList baseObjectsList = new ArrayList();
		// targets must not be null. Proxy links are excluded so that only base objects reach
		// findProxiableObjects.
		for (int i=0; i<targets.length; i++)
		{
			if (!(targets[i] instanceof AIFComponentTempProxyLink))
			{
				baseObjectsList.add(targets[i]);
			}
		}
		if (baseObjectsList.isEmpty()) 
		{
			return null;
		}
		InterfaceAIFComponent[] baseObjects = (InterfaceAIFComponent[])baseObjectsList.toArray(new InterfaceAIFComponent[baseObjectsList.size()]);
		
		// The session is looked up from the full targets array, proxy links included, not from the
		// filtered list.
		AbstractAIFSession session = AbstractAIFSession.getSession(targets);
		if (session == null) 
		{
			return null;
		}
		
		/** get all proxiable targets */
		InterfaceAIFComponent[] proxiables = session.findProxiableObjects(baseObjects);
		
		if(proxiables == null)
		{
			if (Debug.isOn("proxylink")) Debug.println("AIFXMLTransferable::buildXML(): No proxiable components found, xml is null.");
			return null;
		}
		
		String[] compStrings;
		// Any exception from componentToString produces a null result; it is logged only when the
		// proxylink debug flag is on.
		try 
		{
			/** get component string of proxiable targets */
			compStrings = session.componentToString(proxiables);
		} 
		catch (Exception e) 
		{
			if (Debug.isOn("proxylink")) Debug.println("AIFXMLTransferable::buildXML(): fail to get component strings, xml is null.");
			return null;
		}
		
		if (compStrings == null || compStrings.length == 0)
		{
			if (Debug.isOn("proxylink")) Debug.println("AIFXMLTransferable::buildXML(): component strings is null, cannot generate xml.");
			return null;
		}
		StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		buffer.append("<Clipboard>\n");
		// appIDs is inserted as given; a null value produces the text "null" inside the element.
		buffer.append("<appId>" + appIDs + "</appId>\n");
		String objId = null;
		for (int i=0; i<compStrings.length; i++)
		{
			// Keeps at most the first 14 characters: a 20-character string is cut to its first 14,
			// and a 10-character string is kept whole.
			if (compStrings[i].length() > 14)
			{
				objId = compStrings[i].substring(0, 14);
			}
			else
			{
				objId = compStrings[i];
			}
			buffer.append("<objId>" + objId + "</objId>\n");
		}
		buffer.append("</Clipboard>\n");
		
		if (Debug.isOn("proxylink")) 
		{
			Debug.println("AIFXMLTransferable::buildXML(): xml=");
			Debug.println(buffer.toString());
		}
		
		return buffer.toString();
	}

    /**
     * ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError and thrown
     * unchecked, so the method can run inside static field initializers without a checked
     * exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            Throwable cause = (new NoClassDefFoundError()).initCause(ex);
            throw rethrow(cause);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is rethrown as-is whatever its type.
     * The RuntimeException return type only lets callers write "throw rethrow(...)"; the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }


    static Class xmlWrapperClass;
    static Class stringClass;
}
