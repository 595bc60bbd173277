/*
 * Turns an XML stylesheet of pages and properties into a Swing panel of property editors, and can
 * also generate such a stylesheet from property descriptors. All public parse methods funnel into
 * one private parse that runs a SAX parser with XMLContentHandler. Its startElement builds one
 * panel per page element and fills it row by row with name labels and editors made by
 * getRenderingComponent, using getDefaultRenderingHint when the stylesheet gives no hint. After
 * parsing, parse either returns the first page alone or stacks every page in a scroll pane with a
 * PageBar. The static propNameList is reset whenever a handler is constructed, so it holds the
 * names seen by the most recent parse.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.form.GdtPropertyUtil;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentReleaseStatusType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ColorUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Instancer;
import com.velnerix.util.PageBar;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class for rendering properties by xml.
 *
 */
public class XMLRendering extends javax.swing.JPanel
{
    //rendering hints
    public final static String HINT_GDTPANEL = "gdtpanel";
    /**
     * Hint values are compared case-insensitively against the renderingHint attribute, and
     * getRenderingComponent lowercases them to build registry keys, so a stylesheet may write
     * TextField or textfield alike.
     */
    public final static String HINT_TEXTFIELD = "textfield";
    public final static String HINT_TEXTAREA = "textarea";
    public final static String HINT_DATEBUTTON = "datebutton";
    public final static String HINT_CHECKBOX = "checkbox";
    public final static String HINT_RADIOBUTTON = "radiobutton";
    public final static String HINT_TOGGLEBUTTON = "togglebutton";
    public final static String HINT_TOGGLEBUTTONOPTIONLOV = "togglebuttonoptionlov";
    public final static String HINT_RADIOBUTTONOPTIONLOV = "radiobuttonoptionlov";
    public final static String HINT_CHECKBOXOPTIONLOV = "checkboxoptionlov";
    public final static String HINT_BUTTON  = "button";
    public final static String HINT_LABEL = "label";
    public final static String HINT_SLIDER = "slider";
    public final static String HINT_OBJECTLINK = "objectlink";
    public final static String HINT_LOVCOMBOBOX = "lovcombobox";
    public final static String HINT_LOVBUTTON = "lovbutton";
    public final static String HINT_LOVUICOMP = "lovuicomp";
    public final static String HINT_LONGTEXT = "longtext";
    public final static String HINT_LOGICAL = "logical";
    public final static String HINT_ARRAY = "array";
    public final static String HINT_PANEL = "panel";
    //rendering styles
    public final static String STYLE_TITLED = "titled";
    /**
     * Headed is the default when renderingStyle is absent and puts a name label in column 1 with
     * the editor in column 2. Titled selects the _titled registry entry and lets the component
     * show its own name. Any other value, headless included, places the editor in column 1 with no
     * label.
     */
    public final static String STYLE_HEADED = "headed";
    public final static String STYLE_HEADLESS = "headless";

    //post fix to be used for rendering type.
    public final static String SUFFIX = ".DEFINITION";
    public final static String TITLED_SUFFIX = "_titled.DEFINITION";

    //threshhold for auto rendering
    public final static int TEXTAREA_THRESHHOLD = 60;
    public final static int LONG_TEXT_THRESHHOLD = 2500;
    /**
     * Preference read by getDisplayableNameFlag; only the exact value 1 asks for real property
     * names, while 0 or any other text asks for displayable names.
     */
    public static final String IMAN_DISPLAY_REAL_PROP_NAME = "IMAN_display_real_prop_names";
    public static final String DISPLAY_REAL_PROP_NAME = "1";
    public static final String DISPLAY_DISPLAYABLE_PROP_NAME = "0";

    //keep track of property names.
    public static ArrayList propNameList;

    /**
     * Constructor.
     * @param uri - the uri for the xml file.
     */
    public XMLRendering(String uri)
        throws Exception
    {
        // Passes no type, so every property without an explicit hint falls back to a text field.
        this(uri, null);
    }

    /** Constructor.
     * @param uri - the uri for the xml file.
     * @param typeComp - the component object type.
     */
    public XMLRendering(String uri, IMANComponentType typeComp)
        throws Exception
    {
        // Passes no component, so the more/less filtering does nothing and the checked_out_user
        // override can never apply.
        this(uri, typeComp, null);
    }


    /** Constructor.
     * @param uri - the uri for the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     */
    public XMLRendering(String uri, IMANComponentType typeComp, IMANComponent comp)
        throws Exception
    {
        if (Debug.isOn("stylesheet,form,property,properties"))
            Debug.println("XMLRendering: xmlUri="+uri+"  typeComp="+typeComp+"  comp="+comp);

        // parse returns null only for a null or empty uri and throws on any parse failure, so the
        // panel stays empty only in that case.
        JPanel panel = parse(uri, typeComp, comp);

        setLayout(new BorderLayout());
        setOpaque(false);
        if (panel != null) {
            add(BorderLayout.CENTER, panel);
        }else{
            if (Debug.isOn("stylesheet,form,property,properties"))
                Debug.println("XMLRendering: panel is null.");
        }
    }

    /** Constructor.
     * @param reader - the Reader for the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     */
    public XMLRendering(Reader reader, IMANComponentType typeComp, IMANComponent comp)
        throws Exception
    {
        // Uses no property table and the paged layout with a PageBar.
        this(reader, typeComp, comp, null, true);
    }


    /** Constructor.
     * @param reader - the Reader for the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     */
    public XMLRendering(Reader reader, IMANComponentType typeComp, IMANComponent comp,
                        Hashtable propTable, boolean paged)
        throws Exception
    {
        if (Debug.isOn("stylesheet,form,property,properties"))
            Debug.println("XMLRendering: xmlReader=..."+"  typeComp="+typeComp+"  comp="+comp);

        // Unlike the uri constructors this forwards the caller's property table, whose
        // IMANProperty values the more/less filtering prefers over the component's own, and the
        // paged flag, which chooses between the page bar layout and the first page alone.
        JPanel panel = parse(reader, typeComp, comp, propTable, paged);

        setLayout(new BorderLayout());
        setOpaque(false);
        if (panel != null) {
            add(BorderLayout.CENTER, panel);
        }else{
            if (Debug.isOn("stylesheet,form,property,properties"))
                Debug.println("XMLRendering: panel is null.");
        }
    }

    /**
     * Check to see if we should display real-property-name or
     * displayable-name for the component.
     * @param typeComp 
     * @return - true, display displayable-name
     *           false, display real-property-name
     */
    public static boolean getDisplayableNameFlag(IMANComponentType typeComp)
    {
        // Starts from 0 so that a missing type or a failed preference lookup yields displayable
        // names.
        String imanDisplayFlag = DISPLAY_DISPLAYABLE_PROP_NAME;
        if (typeComp != null) {
            try {
                // An IMANException from the session or preference service is swallowed and the
                // default kept.
                imanDisplayFlag = (typeComp.getIMANSession().
                                   getPreferenceService()).getString(0,
                    IMAN_DISPLAY_REAL_PROP_NAME);
            }catch (IMANException ie) {
            }
        }

        // for the property display name and real name
        boolean displayableFlag = false;
        // Only the exact string 1 selects real names; e.g. 0, 2 or true all make this method
        // return true.
        if (!imanDisplayFlag.equals(DISPLAY_REAL_PROP_NAME)) {
            displayableFlag = true;
        }
        return displayableFlag;
    }


    /**
     * Build xml by property description.
     * @param pdscs - property descriptor array.
     * @param omitMoreless - true, omit "more/less..." at the end of the form.
     *                       false, add "more/less..." at the end of the form.
     * @return - the StingWriter including the xml.
     */
    public static StringWriter buildXML(IMANPropertyDescriptor[] pdscs, boolean omitMoreless)
        throws Exception
    {
        Document doc = null;
        Element ele = null;

        // Builds an in-memory DOM and serializes it, so property names are escaped as XML
        // attribute values instead of being pasted into text.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();

        //create a fresh, empty Document object
        //that will be used as an argument of type Node
        //passed to the constructor for DOMSource.
        doc = db.newDocument();

        // The root element is always written; with a null or empty descriptor array the result is
        // an empty rendering element, with no moreless element either.
        ele = doc.createElement("rendering");
        doc.appendChild(ele);
        if (pdscs != null && pdscs.length > 0) {
            for (int i=0; i<pdscs.length; i++) {
                Element e = doc.createElement("property");
                e.setAttribute("name", pdscs[i].getName());
                // Owning group and owning user are shown as object links that cannot be edited.
                if (pdscs[i].getName().equals("owning_group") ||
                    pdscs[i].getName().equals("owning_user")) {
                    e.setAttribute("renderingHint", HINT_OBJECTLINK);
                    e.setAttribute("modifiable", "false");
                }
                // A non-array property whose type component is a release status type is rendered
                // as a label; this test runs after the owner test, so it would overwrite that hint
                // if both matched.
                if (pdscs[i].getTypeComponent() instanceof IMANComponentReleaseStatusType
                    && ! pdscs[i].isArray()
                   ) {
                    e.setAttribute("renderingHint", HINT_LABEL);
                }
                ele.appendChild(e);
            }
            // The moreless element makes the handler add a more/less link after the last property
            // and hide empty properties at first.
            if (!omitMoreless) {
                //add more/less feature.
                ele.appendChild(doc.createElement("moreless"));
            }
        }
        // The stylesheet given to the transformer below copies the whole tree unchanged and only
        // switches on indented XML output with four spaces per level, so the result is the same
        // document, pretty-printed.
        doc.getDocumentElement().normalize();

        //create DOMSource for doc source
        DOMSource docSource = new DOMSource(doc);
        //create StringWriter to hold output
        StringWriter swriter = new StringWriter();
        //create StreamResult for transformation result
        javax.xml.transform.Result result = new StreamResult(swriter);
        //create a TransformerFactory
        TransformerFactory tf = TransformerFactory.newInstance();
        //create Transformer object to perform identity transform
        javax.xml.transform.Transformer transformer =
            tf.newTransformer
            (new StreamSource
             ( new StringReader
               ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                 "<xsl:stylesheet version=\"1.0\" xmlns:xalan=\"http://xml.apache.org/xslt\""+
                 " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"+
                 "<xsl:output method=\"xml\" indent=\"yes\" xalan:indent-amount=\"4\" />"+
                 "<xsl:template match=\"/\"><xsl:copy-of select=\".\"/></xsl:template>"+
                 "</xsl:stylesheet>")));
        //perform the identity transform

        transformer.transform(docSource,result);

        if (Debug.isOn("stylesheet,form,property,properties")){
            Debug.println("XMLRendering: build xml: ");
            Debug.println(swriter.toString());
        }

        // The caller gets the writer itself; its toString holds the indented XML, which can be fed
        // back through the Reader parse methods.
        return swriter;
    }

    /**
     * Parse the xml file to see if the panel can be rendered.
     * @param uri - the uri string to the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     * @return JPanel - the panel.
     */
    public static JPanel parse(String uri, IMANComponentType typeComp, IMANComponent comp)
        throws Exception
    {
        // An empty uri yields null rather than an exception, which the constructors treat as
        // nothing to render.
        if (uri == null ||  uri.length() == 0) {
            return null;
        }else{
            // The uri becomes the system identifier that the SAX parser resolves; no property
            // table is used and the result is always paged.
            return parse(new InputSource(uri), typeComp, comp, null, true);
        }
    }

    /**
     * Parse the xml file to see if the panel can be rendered.
     * @param reader - the Reader to the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     * @return JPanel - the panel.
     */
    public static JPanel parse(Reader reader, IMANComponentType typeComp, IMANComponent comp)
        throws Exception
    {
        return parse(reader, typeComp, comp, null, true);
    }


    /**
     * Parse the xml file to see if the panel can be rendered.
     * @param reader - the Reader to the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     * @return JPanel - the panel.
     */
    public static JPanel parse(Reader reader, IMANComponentType typeComp, IMANComponent comp,
                               Hashtable propTable, boolean paged)
        throws Exception
    {
        // A null reader yields null, matching the empty-uri case.
        if (reader == null) {
            return null;
        }else{
            return parse(new InputSource(reader), typeComp, comp, propTable, paged);
        }
    }


    /**
     * Parse the xml file to see if the panel can be rendered.
     * @param in - the Reader to the xml file.
     * @param typeComp - the component object type.
     * @param comp - the component object.
     * @return JPanel - the panel.
     */
    private static JPanel parse(InputSource in, IMANComponentType typeComp, IMANComponent comp,
                                Hashtable propTable, boolean paged)
        throws Exception
    {
        // Validation is off, and the features below turn off loading of external general entities,
        // external parameter entities and external DTDs; if the parser rejects one of them,
        // setFeature throws, the exception is ignored and that feature keeps its default.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setValidating(false);
        try {
            // do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }catch (Exception fe) {}

        // Holds the localized error texts and page labels used below.
        Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet"); // NLS-DONE

        try {
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // A fresh handler per parse collects the pages into its lists; constructing it also
            // resets the shared propNameList.
            XMLContentHandler myHandler = new XMLContentHandler(typeComp, comp, propTable);
            xr.setContentHandler(myHandler);
            xr.parse(in);

            JPanel the_panel = new JPanel(new BorderLayout());
            the_panel.setOpaque(false);

            // A document with neither a page nor a named property element has nothing to show;
            // this exception is itself caught below and rethrown with the failToParse prefix.
            if (myHandler.panelList == null ||
                myHandler.panelList.size() == 0) {
                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.println("XMLRendering: done parsing, no panel found.");
                throw new IMANException(registry.getString("noPanelFoundException")); // NLS-DONE
            }else{
                // Without paging only the first page is returned, directly and without scroll pane
                // or page bar, and any later pages are dropped.
                if (!paged) {
                    return (JPanel)myHandler.panelList.get(0);
                }

                int num = myHandler.panelList.size();
                // Every page is stacked in one vertical panel inside a scroll pane, and the
                // PageBar gets one entry per page that points at that page's panel.
                JPanel panelToUse = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
                panelToUse.setOpaque(false);

                JScrollPane jsp = new JScrollPane(panelToUse);
                jsp.getViewport().setOpaque(false);
                jsp.setOpaque(false);
                jsp.setBorder(null);
                // Scrolls 15 pixels per unit step in both directions.
                jsp.getVerticalScrollBar().setUnitIncrement(15);
                jsp.getHorizontalScrollBar().setUnitIncrement(15);

                PageBar pageBar = new PageBar();

                // A lone page is always labelled General, ignoring any title it was given.
                if (num == 1) {
                    if (Debug.isOn("stylesheet,form,property,properties"))
                        Debug.println("XMLRendering: done parsing, only one panel found.");
                    JPanel pan = ((JPanel)myHandler.panelList.get(0));
                    panelToUse.add("unbound", pan); // NLS-DONE
                    pageBar.addPage("General", pan);
                } else {
                    if (Debug.isOn("stylesheet,form,property,properties"))
                        Debug.println("XMLRendering: done parsing, panel size "+num);
                    for (int i=0; i<num; i++) {
                        JPanel pan = ((JPanel)myHandler.panelList.get(i));
                        panelToUse.add("unbound", pan); // NLS-DONE
                        // Titles line up with panelList by index; an untitled page gets the page
                        // string plus its one-based position, e.g. the third page gets the page
                        // string followed by 3.
                        if (myHandler.panelTitleList.get(i) != null) {
                            pageBar.addPage((String)myHandler.panelTitleList.get(i), pan);
                        }else{
                            pageBar.addPage(registry.getString("page")+(i+1), pan); // NLS-DONE
                        }
                    }
                }

                the_panel.add(BorderLayout.CENTER, jsp);
                the_panel.add(BorderLayout.SOUTH, pageBar);
            }

            return the_panel;
        }catch (Exception e) {
            // Any failure, whether from the parser, the handler or the empty check above, becomes
            // an IMANException whose message is the failToParse text followed by the original
            // exception's text; the stack trace prints only in debug mode.
            if (Debug.isOn("stylesheet,form,property,properties"))
                e.printStackTrace();

            throw new IMANException(registry.getString("failToParse")+e.toString()); // NLS-DONE
        }
    }


    /**
     * Show or hide the empty properties of the panel, used by
     * the "more/less..." link.
     * @param comp - the component object instance.
     * @param propTab - the optional property array for the comp.
     * @param showEmpty - true, show the empty properties
     *               false, hide the empty properties
     * @param panel - the panel.
     */
    protected static void buildPanelByMoreLessFlag(IMANComponent comp,
                                                   Hashtable propTab,
                                                   boolean showEmpty,
                                                   Container panel)
    {
        // Without a component there is no value to test, so nothing is hidden or shown.
        if (comp == null) {
            return;
        }
        // Walks the component tree depth first; property components are tested and not searched
        // further, while other containers are searched recursively.
        for (int i=0; i<panel.getComponentCount(); i++) {
            Component component = panel.getComponent(i);
            if (component instanceof InterfacePropertyComponent) {
                InterfacePropertyComponent propComp = ((InterfacePropertyComponent)component);
                String propName = propComp.getProperty();
                // A failure reading one property's value is ignored, leaving that component as it
                // is, and the walk continues with the next child.
                try {
                    String value=null;
                    // A value from the optional table takes precedence over asking the component.
                    if (propTab != null && propTab.containsKey(propName)) {
                        value = ((IMANProperty)propTab.get(propName)).getUIFValue();
                    }else{
                        value = comp.getProperty(propName);
                    }

                    // Only null, empty or blank values are toggled; a property with content is
                    // never touched, so more/less cannot hide it.
                    if (value == null || value.trim().length() == 0) {
                        propComp.setVisible(showEmpty);

                        // A text area sits in a viewport inside a scroll pane, so its grandparent
                        // is toggled as well; otherwise an empty scroll frame would remain
                        // visible.
                        if (propComp instanceof PropertyTextArea) {
                            Container scrollpane = ((PropertyTextArea)propComp).getParent();
                            if (scrollpane != null) {
                                scrollpane = scrollpane.getParent();
                            }
                            if (scrollpane instanceof JScrollPane) {
                                scrollpane.setVisible(showEmpty);
                            }
                        }
                    }
                }catch (Exception e) {}
            }else if (component instanceof Container) {
                buildPanelByMoreLessFlag(comp, propTab, showEmpty, (Container)component);
            }
        }
    }


    /**
     * Get the component to be used.
     * @param hint - the rendering hint.
     * @param style - the rendering style.
     * @param initBorder - the initial border.
     * @param prop - the property.
     * @param dispProp - the displayable property name if the component has the name.
     * @return - the rendering component.
     */
    public static JComponent getRenderingComponent(String hint,
                                                   String style,
                                                   String initBorder, 
                                                   String prop,
                                                   boolean dispProp,
                                                   Hashtable attrs,
                                                   IMANComponentType typeComp)
    {
        Registry registry = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet"); //NLS-DONE
        Object uic_p = null;
        // Boolean.valueOf is true only for the text true in any case; null or any other text means
        // no border.
        boolean border = Boolean.valueOf(initBorder).booleanValue();
        try {
            String defi_n = null;
            // The registry key comes from the lowercased hint, e.g. hint TextArea with style
            // titled looks up textarea_titled.DEFINITION, and with any other style
            // textarea.DEFINITION.
            if (style.equalsIgnoreCase(STYLE_TITLED)) {
                defi_n = hint.toLowerCase()+TITLED_SUFFIX;
            } else {
                defi_n = hint.toLowerCase()+SUFFIX;
            }
            // The registry value names the class to instantiate; if the lookup, the instantiation
            // or the cast throws, the catch below builds a text field instead.
            uic_p = (JComponent)Instancer.newInstanceEx(registry.getString(defi_n));
            // Components that are not property components are returned as created, with no
            // property name or attributes applied.
            if (uic_p instanceof InterfacePropertyComponent) {
                ((InterfacePropertyComponent)uic_p).setProperty(prop);
                // Displayable-name and border settings apply only to titled components requested
                // in titled style.
                if (uic_p instanceof InterfaceTitledPropertyComponent
                    && style.equalsIgnoreCase(STYLE_TITLED)) {
                    ((InterfaceTitledPropertyComponent)uic_p).setDisplayableName(dispProp);
                    ((InterfaceTitledPropertyComponent)uic_p).setBordered(border);
                }

                //pick up some attributes.
                if (hint.equalsIgnoreCase(HINT_TEXTFIELD)
                    && attrs != null) {
                    // The column count comes from the column attribute gathered by the handler; a
                    // non-numeric value is ignored and the component keeps its default.
                    Object scol = attrs.get("column");
                    if (scol != null) {
                        try {
                            int icol = Integer.parseInt(scol.toString());
                            if (uic_p instanceof PropertyTextField) {
                                ((PropertyTextField)uic_p).setColumns(icol);
                            }
                            if (uic_p instanceof TitledPropertyTextField) {
                                ((TitledPropertyTextField)uic_p).setColumns(icol);
                            }
                        }catch (java.lang.NumberFormatException ne) {}
                    }
                }
                // Text areas take both column and row, each parsed on its own, so a bad row value
                // does not discard a good column value.
                if (hint.equalsIgnoreCase(HINT_TEXTAREA)
                    && attrs != null) {
                    Object srow = null;
                    Object scol = null;
                    scol = attrs.get("column");
                    srow = attrs.get("row");
                    if (scol != null) {
                        try {
                            int icol = Integer.parseInt(scol.toString());
                            if (uic_p instanceof PropertyTextArea) {
                                ((PropertyTextArea)uic_p).setColumns(icol);
                            }
                            if (uic_p instanceof TitledPropertyTextArea) {
                                ((TitledPropertyTextArea)uic_p).setColumns(icol);
                            }
                        }catch (java.lang.NumberFormatException ne) {}
                    }
                    if (srow != null) {
                        try {
                            int irow = Integer.parseInt(srow.toString());
                            if (uic_p instanceof PropertyTextArea) {
                                ((PropertyTextArea)uic_p).setRows(irow);
                            }
                            if (uic_p instanceof TitledPropertyTextArea) {
                                ((TitledPropertyTextArea)uic_p).setRows(irow);
                            }
                        }catch (java.lang.NumberFormatException ne) {}
                    }
                }
                // The modifiable attribute can only turn editing off; true or an absent value
                // leaves the component's default untouched.
                if (hint.equalsIgnoreCase(HINT_OBJECTLINK)
                    && attrs != null) {
                    String modifiableText = (String)attrs.get("modifiable");
                    if (modifiableText != null) {
                        boolean b = Boolean.valueOf(modifiableText).booleanValue();
                        if (!b){
                            if (uic_p instanceof PropertyObjectLink) {
                                ((PropertyObjectLink)uic_p).setModifiable(b);
                            }
                            if (uic_p instanceof TitledPropertyObjectLink) {
                                ((TitledPropertyObjectLink)uic_p).setModifiable(b);
                            }
                        }
                    }
                }
            }

        }catch (Exception e) {
            //final failure, fall back to a text field.
            if (style.equalsIgnoreCase(STYLE_TITLED)) {
                // The fallback follows the requested style, so a titled layout still gets a titled
                // text field with the same name and border settings.
                uic_p = new TitledPropertyTextField();
                ((TitledPropertyTextField)uic_p).setProperty(prop);
                ((TitledPropertyTextField)uic_p).setDisplayableName(dispProp);
                ((TitledPropertyTextField)uic_p).setBordered(border);
            } else {
                uic_p = new PropertyTextField();
                ((PropertyTextField)uic_p).setProperty(prop);
            }
        }
        return (JComponent)uic_p;
    }


    /**
     * Internal utility to calculate rendering hint for the component.
     * @param typeComp - the component type.
     * @param propName - the property name.
     * @return - rendering hint.
     */
    private static String get_default_rendering_hint(IMANComponentType typeComp, String propName)
    {
        // Without a type there is no descriptor to inspect, so every property becomes a text
        // field.
        if (typeComp == null) {
            return HINT_TEXTFIELD;
        }

        IMANPropertyDescriptor pDesc = null;
        IMANComponentListOfValues lov = null;

        // A property that GdtPropertyUtil recognizes gets the GDT panel before the array and LOV
        // checks are reached. An IMANException here leaves pDesc and lov as far as they were
        // assigned.
        try {
            pDesc = typeComp.getPropertyDescriptor(propName);
            if (pDesc != null) lov = pDesc.getLOV();
            if (pDesc != null &&
                GdtPropertyUtil.getInstance(typeComp.getIMANSession()).isGdtProperty(pDesc)) {
            	return HINT_GDTPANEL;
            }
        }catch (IMANException ue) {}

        // Order matters: an array property that also has a list of values gets the array hint, not
        // the LOV component.
        if (pDesc == null) {
            return HINT_TEXTFIELD;
        }else if (pDesc.isArray()) {
            return HINT_ARRAY;
        }else if (null != lov) {
            return HINT_LOVUICOMP;
        }

        // The descriptor's type code picks the hint; the codes in the first group and any code not
        // listed give a text field.
        int dataType = pDesc.getType();
        String hint = HINT_TEXTFIELD;

        switch (dataType) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 7:
            {
                hint = HINT_TEXTFIELD;
                break;
            }
        case 2:
            {
                hint = HINT_DATEBUTTON;
                break;
            }
        case 6:
            {
                hint = HINT_LOGICAL;
                break;
            }
        case 9:
        case 10:
        case 11:
            {
                hint = HINT_OBJECTLINK;
                break;
            }
        // For these two codes the maximum string length decides, e.g. 40 gives textfield, 60 or
        // 800 gives textarea, and 2500 or more gives longtext.
        case 8:
        case 12:
            {
                int maxLength = pDesc.getMaxStringLength();
                if (maxLength < TEXTAREA_THRESHHOLD) {
                    hint = HINT_TEXTFIELD;
                }else if (maxLength < LONG_TEXT_THRESHHOLD) {
                    hint = HINT_TEXTAREA;
                }else{
                    hint = HINT_LONGTEXT;
                }
                break;
            }
        default:
            {
                hint = HINT_TEXTFIELD;
                break;
            }
        }

        return hint;
    }


    /**
     * Utility to calculate rendering hint for the component.
     * @param typeComp - the component type.
     * @param propName - the property name.
     * @return - rendering hint.
     */
    public static String getDefaultRenderingHint(IMANComponentType typeComp, String propName)
    {   
        return get_default_rendering_hint(typeComp, propName);
    }


    /**
     * Utility to calculate rendering hint for the component; a checked out
     * user of an object reserved by a remote user is rendered as a text field.
     */
    public static String getDefaultRenderingHint(IMANComponentType typeComp, IMANComponent comp, String propName)
    {
        // The type-based hint is computed first and replaced only for checked_out_user.
        String hint = get_default_rendering_hint(typeComp, propName);

        // Without a component there is no reservation to inspect, so the type-based hint stands.
        if (propName.equals("checked_out_user") && comp != null) {
            String checkedOutUser = null;
            IMANComponent reservedComp = null;
            
            try {
                // first, find out the checked_out value of the object
                String checkedOut  = comp.getProperty("checked_out"); // NLS-DONE
                // second, get the ReservationService
                IMANSession sess = (IMANSession)comp.getSession();
                if (sess != null) {
                    IMANReservationService resvService = sess.getReservationService();
                    if (resvService != null) {
                        // now find out if it's reserved ?
                        reservedComp = resvService.getReservation(comp);
                        if (reservedComp != null) {
                            // if it is reserved, get the value of remote_user.
                            checkedOutUser = reservedComp.getProperty("remote_user"); // NLS-DONE
                            // A text field is chosen only when checked_out is Y in any case and
                            // remote_user is non-empty, e.g. checked_out Y with an empty
                            // remote_user keeps the default hint.
                            if (checkedOut.equalsIgnoreCase("Y") // NLS-DONE
                                && (checkedOutUser != null && !checkedOutUser.equals("")) ) { // NLS-DONE
                                // reserved by a remote user
                                hint = HINT_TEXTFIELD;
                            }
                        }
                    }
                }
            }
            catch (IMANException e) {
                // A lookup failure keeps the type-based hint and is logged under the giman debug
                // key.
                Debug.printStackTrace("giman", e);
            }
        }
        return hint;
    }


    /**
     * The stylesheet handler.
     *
     */
    public static class XMLContentHandler implements ContentHandler
    {
        //the stylesheet version.
        public String version;

        //the page panel.
        public ArrayList panelList;

        //the page panel title
        public ArrayList panelTitleList;

        //the page panel icon
        public ArrayList panelIconList;

        //the page format.
        public ArrayList panelFormatList;


        /**
         * Page currently being filled; property, separator, break and image elements write into it
         * or its column panels, and all and moreless write into it directly.
         */
        public JPanel panel;

        //the left panel for TwoColumn format.
        public JPanel leftPanel;

        //the right panel for TwoColumn format.
        public JPanel rightPanel;

        //the panel to be used as a container.
        public JPanel panelToUse;

        //the current format.
        public String format;

        //current row number.
        public int currentRow;

        //current column.
        public int currentCol;

        /**
         * Type and component drive the default hints, the all element and the more/less value
         * checks; propTable goes only to the more/less filtering.
         */
        private IMANComponentType typeComp;
        private IMANComponent comp;
        private Hashtable propTable;
        /**
         * Computed once per handler from the preference and applied to every name label and titled
         * component.
         */
        private boolean displayableFlag;
        /**
         * Holds the most recent more/less link; a second moreless element replaces the reference.
         */
        private HyperLink moreLessLabel;

        /**
         * Constructor.
         * @param typeComp - the component type object.
         * @param comp - the component object.
         * @param propTable - the optional property table.
         */
        public XMLContentHandler(IMANComponentType typeComp,
                                 IMANComponent comp,
                                 Hashtable propTable)
        {
            this.typeComp = typeComp;
            this.comp = comp;
            this.propTable = propTable;
            // Read once here, so a preference change takes effect only with the next parse.
            this.displayableFlag = getDisplayableNameFlag(this.typeComp);

            // Resets the shared static list, so names from an earlier parse are lost as soon as a
            // new handler is made.
            propNameList = new ArrayList();
        }

        /**
         * The remaining ContentHandler callbacks do nothing: all building happens in startElement,
         * and end tags and text content carry no meaning.
         */
        public void setDocumentLocator(Locator locator)
        {}

        public void startDocument() throws SAXException
        {}

        public void endDocument() throws SAXException
        {}

        public void processingInstruction(String target, String data)
            throws SAXException
        {}

        public void startPrefixMapping(String prefix, String uri)
        {}

        public void endPrefixMapping(String prefix)
        {}

        public void startElement(String namespaceURI, String localName,
                                 String rawName, Attributes atts)
            throws SAXException
        {
            // Elements are matched by their trimmed raw name, prefix included, and unknown
            // elements are ignored.
            if (rawName.trim().equals("rendering")) {
                // The version is only logged.
                version = atts.getValue("version");
                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.println("XMLRendering: StyleSheet version: "+version);

            }else if (rawName.trim().equals("page")) {
                String t = atts.getValue("title");
                String tk = atts.getValue("title.key");
                // The format is kept in a handler field, so later property elements use the format
                // of the latest page.
                format = atts.getValue("format");
                String icon = atts.getValue("icon");
                panel = new BarPanel();
                panel.setOpaque(false);
                // A missing format means OneColumn. A format that is neither OneColumn nor
                // TwoColumn keeps the panel's default layout, and later properties, separators and
                // breaks on that page are skipped because no target panel is chosen.
                if (format == null || format.length() == 0) format = "OneColumn";
                if (format.equalsIgnoreCase("OneColumn")) {
                    // Rows restart at 1 on each page.
                    panel.setLayout(new PropertyLayout(5, 5, 15, 5, 5, 5));
                    currentRow = 1;
                } else if (format.equalsIgnoreCase("TwoColumn")) {
                    HorizontalLayout bl = new HorizontalLayout(20, 5, 5, 5, 5);
                    panel.setLayout(bl);
                    leftPanel = new JPanel(new PropertyLayout());
                    leftPanel.setOpaque(false);
                    rightPanel = new JPanel(new PropertyLayout());
                    rightPanel.setOpaque(false);
                    // Both column panels are added with the same constraint, the left one first.
                    panel.add("left.nobind.left.top", leftPanel); // NLS-DONE
                    panel.add("left.nobind.left.top", rightPanel); // NLS-DONE
                    currentRow = 1;
                    currentCol = 1;
                }

                // Each page appends one entry to panelList, panelFormatList, panelTitleList and
                // panelIconList, keeping the four aligned by index.
                if (panelList == null) panelList = new ArrayList();
                panelList.add(panel);

                if (panelFormatList == null) panelFormatList = new ArrayList();
                panelFormatList.add(format);

                Registry registry = Registry.getRegistry(this);
                if (panelTitleList == null) {
                    panelTitleList = new ArrayList();
                }
                String title = null;
                // title.key is looked up in the handler's registry, with the plain title, or the
                // key itself when no title is set, passed as the fallback argument.
                if (tk != null && tk.length() > 0) {
                    if (t == null || t.length() == 0) {
                        t = tk;
                    }
                    title = registry.getString(tk, t);
                } else if (t != null && t.length() > 0) {
                    title = t;
                }
                // A page with neither attribute stores null, which parse later replaces with a
                // numbered label.
                panelTitleList.add(title);

                if (panelIconList == null) {
                    panelIconList = new ArrayList();
                }
                // One icon per page, looked up in the registry by the icon attribute.
                panelIconList.add(registry.getImageIcon(icon));

                if (Debug.isOn("stylesheet,form,property,properties"))
                    Debug.println("XMLRendering: found a page: format="+format+" title="+title+" icon="+icon);

            } else if (rawName.trim().equals("firstcolumn")) {
                // firstcolumn and secondcolumn redirect the following properties to the column
                // panels of the TwoColumn page and restart row numbering there.
                panelToUse = leftPanel;
                currentRow = 1;

            } else if (rawName.trim().equals("secondcolumn")) {
                panelToUse = rightPanel;
                currentRow = 1;

            } else if (rawName.trim().equals("property")) {
                String propName = atts.getValue("name");
                String hint = atts.getValue("renderingHint");
                String style = atts.getValue("renderingStyle");
                String border = atts.getValue("border");

                // A property without a name is only logged; a named property is recorded in
                // propNameList even if no panel ends up receiving it.
                if (propName != null && propName.length() > 0) {
                    propNameList.add(propName);

                    //set defaults.
                    if (hint == null || hint.length() == 0) {
                        // A missing hint is derived from the type, and for checked_out_user also
                        // from the reservation state.
                        hint = XMLRendering.getDefaultRenderingHint(typeComp, comp, propName);
                    }
                    if (style == null || style.length() == 0) {
                        style = STYLE_HEADED;
                    }
                    if (border == null || border.length() == 0) {
                        border = "false";
                    }
                    // Format falls back to OneColumn when no page element has set one.
                    if (format == null) {
                        format = "OneColumn";
                        currentRow = 1;
                    }
                    if (style == null) style = STYLE_HEADED;
                    // A property before any page element gets an implicit page with the same
                    // layout a OneColumn page would get; it is added to panelList with a null
                    // title and to panelFormatList, but no icon is recorded.
                    if (panel == null) {
                        panel = new BarPanel();
                        panel.setOpaque(false);
                        panel.setLayout(new PropertyLayout(5, 5, 15, 5, 5, 5));
                    }
                    if (panelList == null) {
                        panelList = new ArrayList();
                        panelList.add(panel);
                        if (panelTitleList == null) panelTitleList = new ArrayList();
                        panelTitleList.add(null);
                    }
                    if (panelFormatList == null) {
                        panelFormatList = new ArrayList();
                        panelFormatList.add(format);
                    }

                    JPanel tmp_panel = null;

                    if (format.equalsIgnoreCase("OneColumn")) {
                        tmp_panel = panel;
                    } else if (format.equalsIgnoreCase("TwoColumn")) {
                        //set to left panel for first column.
                        if (panelToUse == null) {
                            // In TwoColumn without a column element yet, properties go to the left
                            // column.
                            panelToUse = leftPanel;
                        }
                        tmp_panel = panelToUse;
                    }
                    if (tmp_panel != null) {
                        // Headed style puts the name label in column 1 and the editor in column 2;
                        // other styles put the editor in column 1, e.g. on row 3 the editor
                        // constraint starts 3.2 when headed and 3.1 otherwise.
                        int index = 1;
                        if (style.equalsIgnoreCase(STYLE_HEADED)) {
                            index = 2;
                            PropertyNameLabel uic = new PropertyNameLabel();
                            uic.setProperty(propName);
                            uic.setDisplayableName(this.displayableFlag);
                            tmp_panel.add(currentRow+".1.right.top.preferred.preferred",
                                          uic);
                        }

                        // Only the attributes that getRenderingComponent reads for each hint are
                        // copied, and empty values are dropped so the component keeps its
                        // defaults.
                        Hashtable ht = new Hashtable();
                        if (hint.equalsIgnoreCase(HINT_TEXTFIELD)) {
                            String scol = atts.getValue("column");
                            if (scol != null && scol.length() > 0) {
                                ht.put("column", scol);
                            }
                        }else if (hint.equalsIgnoreCase(HINT_TEXTAREA)) {
                            String scol = atts.getValue("column");
                            if (scol != null && scol.length() > 0) {
                                ht.put("column", scol);
                            }
                            String srow = atts.getValue("row");
                            if (srow != null && srow.length() > 0) {
                                ht.put("row", srow);
                            }
                        }else if (hint.equalsIgnoreCase(HINT_OBJECTLINK)) {
                            String smod = atts.getValue("modifiable");
                            if (smod != null && smod.length() > 0) {
                                ht.put("modifiable", smod);
                            }
                        }
                      
                        JComponent uic_p = getRenderingComponent(hint, style, border, propName, this.displayableFlag, ht, typeComp);

                        // Text areas go into a scroll pane, LOV components are wrapped in a panel
                        // and get a resizable constraint, and anything else is added directly.
                        if (uic_p instanceof JTextArea) {
                            //put into a scrollpane.
                            JScrollPane jspa = new JScrollPane(uic_p);
                            jspa.setOpaque(false);
                            jspa.getViewport().setOpaque(false);
                            tmp_panel.add(currentRow+"."+index+".left.top.preferred.preferred", jspa);
                        }else if (uic_p instanceof LOVUIComponent) {
                            JPanel pp = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
                            pp.setOpaque(false);
                            pp.add("left.bind.left.center", uic_p);  // NLS-DONE
                            tmp_panel.add(currentRow+"."+index+".left.top.resizable.preferred", pp);
                        }else{
                            tmp_panel.add(currentRow+"."+index+".left.top.preferred.preferred", uic_p);// NLS-DONE
                        }
                        // Each property takes exactly one row, whichever branch added it.
                        currentRow++;
                    }

                    if (Debug.isOn("stylesheet,form,property,properties"))
                        Debug.println("XMLRendering: add prop: name="+propName+" format="+format+" style="+style+" border="+border+" hint="+hint);

                }else{
                    if (Debug.isOn("stylesheet,form,property,properties"))
                        Debug.println("XMLRendering: add prop: name is null");
                }

            }else if (rawName.trim().equals("image")) {

                // An image element replaces the target panel's layout with BorderLayout and puts a
                // PropertyImage in its center.
                JPanel tmp_panel = null;

                if (format.equalsIgnoreCase("OneColumn")) {
                    tmp_panel = panel;
                } else if (format.equalsIgnoreCase("TwoColumn")) {
                    tmp_panel = panelToUse;
                }
                if (tmp_panel != null) {
                    tmp_panel.setLayout(new BorderLayout());
                    tmp_panel.add("Center", new PropertyImage());
                }

            }else if (rawName.trim().equals("separator")) {

                // A separator takes one row, in column 1.
                JPanel tmp_panel = null;

                if (format.equalsIgnoreCase("OneColumn")) {
                    tmp_panel = panel;
                } else if (format.equalsIgnoreCase("TwoColumn")) {
                    tmp_panel = panelToUse;
                }
                if (tmp_panel != null) {
                    tmp_panel.add(currentRow+".1.left.top.preferred.preferred", new Separator());
                    currentRow++;
                }

            }else if (rawName.trim().equals("break")) {

                // A break fills both columns of one row with blank labels, giving an empty row.
                JPanel tmp_panel = null;

                if (format.equalsIgnoreCase("OneColumn")) {
                    tmp_panel = panel;
                } else if (format.equalsIgnoreCase("TwoColumn")) {
                    tmp_panel = panelToUse;
                }
                if (tmp_panel != null) {
                    tmp_panel.add(currentRow+".1.left.top.preferred.preferred", new JLabel("  ")); // NLS-DONE
                    tmp_panel.add(currentRow+".2.left.top.preferred.preferred", new JLabel("  ")); // NLS-DONE
                    currentRow++;
                }

            }else if (rawName.trim().equals("all")) {

                // type form, trimmed and in any case, passes TRUE to AutomaticRendering; any other
                // or missing type passes FALSE.
                String type = atts.getValue("type");
                Boolean b_type = Boolean.FALSE;
                if (type != null && type.length() > 0) {
                    if (type.trim().equalsIgnoreCase("form")) {
                        //type is for form object.
                        b_type = Boolean.TRUE;
                    }
                }
                // Failures here are reported only in debug mode.
                try {
                    AutomaticRendering AR = null;
                    // The component is preferred over the type when both are present.
                    if (comp != null) {
                        AR = new AutomaticRendering(comp,
                                                    b_type,
                                                    Boolean.FALSE);
                    }else{
                        AR = new AutomaticRendering(typeComp,
                                                    b_type,
                                                    Boolean.FALSE);
                    }


                    // Names from the automatic rendering are merged into propNameList without
                    // duplicates, after any names recorded earlier.
                    String[] names = AR.getPropertyNames();
                    if (names != null && names.length > 0) {
                        for (int k=0; k<names.length; k++) {
                            if (!propNameList.contains(names[k])) {
                                propNameList.add(names[k]);
                            }
                        }
                    }
                    
                    // The page's bar is switched off and its layout replaced, so the automatic
                    // rendering fills the whole page.
                    if (panel instanceof BarPanel) {
                        ((BarPanel)panel).setPaintBarFlag(false);
                    }
                    
                    panel.setLayout(new BorderLayout());
                    panel.add(BorderLayout.CENTER, AR);
                }catch (Exception e) {
                    if (Debug.isOn("stylesheet,form,property,properties"))
                        Debug.printStackTrace("XMLRendering::<all>", e);
                }

            }else if (rawName.trim().equals("moreless")) {
                // The collapsed and expanded texts come from the handler's registry, and the link
                // starts in the collapsed state.
                String moreMsg =
                    Registry.getRegistry(this).getString("detailsCollapsed");
                    final String  moreString = moreMsg;
                    String lessMsg =
                        Registry.getRegistry(this).getString("detailsExpanded");
                    final String  lessString = lessMsg;
        
                // The link goes into column 1 of the current row without advancing the row; right
                // after that, when a component is present, every empty property already on the
                // page is hidden, while properties declared after this element stay visible until
                // the link is used.
                moreLessLabel = new HyperLink(moreString);
                // Captures the link and the page current at this element, so a later page does not
                // change which panel the link filters.
                final HyperLink thisLabel = moreLessLabel;
                final JPanel thisPanel = panel;
                moreLessLabel.addMouseListener(new MouseAdapter() {
                        // The toggle runs later on the event thread, and the current text picks
                        // the direction, e.g. while the collapsed text shows, a press reveals
                        // empty properties and switches to the expanded text.
                        public void mousePressed(MouseEvent e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        boolean showEmpty =
                                            thisLabel.getText().equals(moreString);
                                        thisLabel.setText(showEmpty ? lessString : moreString);
                                        // Revalidating after the visibility change lets the layout
                                        // reclaim or restore the space of hidden rows.
                                        buildPanelByMoreLessFlag(comp, propTable, showEmpty, thisPanel);
                                        thisPanel.repaint();
                                        thisPanel.revalidate();
                                    }
                                });
                        }
                    });
                //add the "more/less..." to the panel.
                panel.add(currentRow+".1.left.top.preferred.preferred", moreLessLabel);

                //hide empty properties.
                buildPanelByMoreLessFlag(comp, propTable, false, panel);
            }

        }

        public void endElement(String namespaceURI, String localName, String rawName)
            throws SAXException
        {}

        public void characters(char[] ch, int start, int length)
            throws SAXException
        {}

        public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException
        {}

        public void skippedEntity(String name)
            throws SAXException
        {}


        /**
         * Paint the bar.
         *
         */
        public class BarPanel extends javax.swing.JPanel
        {

          /**
           * When true, paint draws the left bar; the all element turns it off.
           */
          public boolean paintFlag = true;
            public void paint(Graphics g)
            {
                // The bar is drawn after the children paint, so it lies over anything in the
                // leftmost three pixels.
                super.paint(g);
                if (this.paintFlag)
                {
                    Dimension d = getSize();
                    // The color is derived from the system active-caption color on every paint,
                    // passed through ColorUtilities darken and contrast with 0.20 and 0.40.
                    Color c = SystemColor.activeCaption;
                    c = ColorUtilities.darken(c, 0.20);
                    c = ColorUtilities.contrast(c, 0.40);
                    g.setColor(c);
                    // Three pixels wide, from the top to one pixel short of the full height.
                    g.fillRect(0,0, 3, d.height-1);
                }
            }
            
            /**
             * The new value shows on the next paint, since this does not repaint by itself.
             */
            public void setPaintBarFlag(boolean b_flag)
            {
                this.paintFlag = b_flag;
            }
        }  
    }
}
