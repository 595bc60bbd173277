/*
 * Packages one or more AIF components for drag and drop or clipboard transfer, offering them as a
 * String, a Vector, a single component or XML. A constructor takes a snapshot once: it fills the
 * four-slot flavor array through initDataFlav, copies the components, keeps the first one, and
 * builds the string and XML forms. getTransferDataFlavors and isDataFlavorSupported read that
 * array, and getTransferData returns the stored form chosen by the requested flavor's
 * representation class. Class objects for these checks are resolved lazily through class$ and
 * cached in static fields.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.AIFXMLTransferable;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Transfers AIF components as a Vector, a single component, a String or XML.
 */
public class AIFTransferable implements Transferable
{
	// define data flavors
	public static DataFlavor VECTOR_FLAVOR = new DataFlavor(AIFTransferable.class$java$util$Vector == null
			? (AIFTransferable.class$java$util$Vector = class$("java.util.Vector"))
			: AIFTransferable.class$java$util$Vector, "AIF Components")
	{
		// Overridden to report false, so code that checks this method does not treat the flavor as
		// a serialized Java object.
		public boolean isFlavorSerializedObjectType()
		{
			return false;
		}
	};
	public static DataFlavor COMPONENT_FLAVOR = new DataFlavor(
			AIFTransferable.class$com$velnerix$aif$kernel$InterfaceAIFComponent == null
					? (AIFTransferable.class$com$velnerix$aif$kernel$InterfaceAIFComponent =
							class$("com.velnerix.aif.kernel.InterfaceAIFComponent"))
					: AIFTransferable.class$com$velnerix$aif$kernel$InterfaceAIFComponent,
			"AIF Component");

	/**
	 * Holds four entries filled by initDataFlav: slot 0 String, 1 Vector, 2 single component, 3
	 * XML.
	 */
	private DataFlavor dataFlav[]; // data flavors

	private Vector comps; // stores components being passed
	private String compString; // string version of the collection

	private InterfaceAIFComponent aifComp;

	private String xmlString; // XML version of collection

	// used to designate the data flavors
	private static final int STRING = 0;
	private static final int VECTOR = 1;
	private static final int AIFCOMPONENT = 2;
	private static final int XML = 3;

	/**
	 * Filled on first use through class$ and reused by later comparisons, as are the three caches
	 * below.
	 */
	static Class class$java$util$Vector;

	static Class class$com$velnerix$aif$kernel$InterfaceAIFComponent;

	static Class class$java$lang$String;

	static Class class$com$velnerix$util$XMLWrapper;


	// This constructor accepts a collection of components and sets up Strings,
	// a Vector of the originally passed
	// in component(s), and XML out of the components
	public AIFTransferable(Vector vctComps)
	{
		this.dataFlav = new DataFlavor[4];

		initDataFlav();

		// An empty Vector leaves every stored form but the empty Vector null, so requests for the
		// String, component or XML flavor end in IOException.
		if(vctComps.isEmpty() == true)
		{
			this.comps = new Vector();
			this.aifComp = null;
			this.compString = null;
			this.xmlString = null;

		}
		else
		{
			// The shallow clone keeps later additions to or removals from the caller's Vector out
			// of the Vector flavor, while the components themselves stay shared.
			this.comps = (Vector) vctComps.clone();
			this.aifComp = ((InterfaceAIFComponent) this.comps.firstElement());
			this.compString = vctComps.toString();

			InterfaceAIFComponent[] components;
			components = (InterfaceAIFComponent[]) vctComps
					.toArray(new InterfaceAIFComponent[vctComps.size()]);
			// The first component's session supplies the app GUID used to build the XML for the
			// whole set.
			this.xmlString = AIFXMLTransferable.buildXML(components, components[0].getSession().getAppGuid());
		}
	}


	public AIFTransferable(InterfaceAIFComponent a_Component)
	{
		this.dataFlav = new DataFlavor[4];

		initDataFlav();

		this.comps = new Vector(1);
		this.comps.addElement(a_Component);
		this.aifComp = a_Component;
		this.compString = a_Component.toString();
		// The component's own session supplies the app GUID passed to buildXML.
		String app_code = a_Component.getSession().getAppGuid();
		this.xmlString = AIFXMLTransferable.buildXML(new InterfaceAIFComponent[]
		{ a_Component }, app_code);
	}


	// Set up data flavors
	private void initDataFlav()
	{
		// An exception here is printed and leaves the later slots null; the String flavor is
		// created per instance, while the other three are shared static flavors.
		try
		{
			this.dataFlav[1] = VECTOR_FLAVOR;
			this.dataFlav[0] = new DataFlavor(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
					: class$java$lang$String, "String");
			this.dataFlav[2] = COMPONENT_FLAVOR;
			this.dataFlav[3] = AIFXMLTransferable.XML_Flavor;
		}
		catch(Exception e)
		{
			System.out.println("Exception Caught" + e.toString());
		}

	}


	public DataFlavor[] getTransferDataFlavors()
	{
		// returns an array of DataFlavor objects indicating the flavors the
		// data can be provided in
		return this.dataFlav;
	}


	/* Returns whether or not the specified data flavor is supported for
	 this object. */
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		// A null flavor would throw NullPointerException here rather than return false.
		boolean b1 = df.equals(this.dataFlav[0]);
		boolean b2 = df.equals(this.dataFlav[1]);
		boolean b3 = df.equals(this.dataFlav[2]);
		boolean b4 = df.equals(this.dataFlav[3]);

		return b1 || b2 || b3 || b4;
	}


	/* Return the transfer data in the requested flavor*/
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		Object objRetval = null;
		if(isDataFlavorSupported(df) == false)
			throw new UnsupportedFlavorException(df);
		else
		{
			// Matching picks the stored form by the slot's representation class, not by index, so
			// any flavor whose class is not Vector, the component interface or XMLWrapper, such as
			// the String flavor, falls through to the string form.
			for(int i = 0; i < Array.getLength(this.dataFlav); i++)
			{
				if(df.equals(this.dataFlav[i]))
				{
					Class representationclass = this.dataFlav[i]
							.getRepresentationClass();

					try
					{
						if(representationclass == (class$java$util$Vector == null ? (class$java$util$Vector = class$("java.util.Vector"))
								: class$java$util$Vector))
							objRetval = this.comps.clone();
						else if(representationclass == (class$com$velnerix$aif$kernel$InterfaceAIFComponent == null ? (class$com$velnerix$aif$kernel$InterfaceAIFComponent = class$("com.velnerix.aif.kernel.InterfaceAIFComponent"))
								: class$com$velnerix$aif$kernel$InterfaceAIFComponent))
							objRetval = this.aifComp;
						else if(representationclass == (class$com$velnerix$util$XMLWrapper == null ? (class$com$velnerix$util$XMLWrapper = class$("com.velnerix.util.XMLWrapper"))
								: class$com$velnerix$util$XMLWrapper))
							objRetval = this.xmlString;
						else
							objRetval = this.compString;
						// Stops at the first matching slot.
						break;
					}
					catch(Exception e)
					{
						System.out.println("Exception caught" + e.toString());
					}
				}
			}

		}

		// A supported flavor whose stored form is null, as after an empty Vector, ends in
		// IOException instead of returning null.
		if(objRetval == null)
			throw new IOException();
		else
			return objRetval;
	}


	/**
	 * A missing class becomes a NoClassDefFoundError carrying the ClassNotFoundException as its
	 * cause.
	 */
	static Class class$(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
