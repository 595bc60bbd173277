package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *      Filter configuration panel. <br>
 *      Enables the user to apply an IMAN revision rule to parts
 *      and their components and select several parts
 *      at several levels and at the same time.
 *
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

    // Resource bundles
    private static Registry designContextRegistry;
    private static Registry pseRegistry;

    protected IMANSession session;

    /**
     * Set the first time unattached parents are loaded, then reused.
     */
    private PSEApplication pseApp;

    // components
    private IMANTable targetAppearanceTable;
    private IMANTable targetAppearanceInstallationTable;
    protected IMANTable backgroundAppearanceTable;
    protected IMANTable backgroundAppearanceInstallationTable;

    /** Debug flag */
    private static boolean debug;

    /** Owning application */
    protected DesignContextApplication app;

    /**
     * Set while a target part selection is in progress, and cleared by
     * SetTargetComponentsOperation once its pass ends.
     */
    private boolean targetPartSelectionProcessInProgress = false;


    /**
     * SAX Handler to parse received Search Criteria XML files
     */
    protected class XMLSearchCriteriaHandler extends DefaultHandler {

        private Locator locator;

        private String text;

        private boolean errorsEncountered;

        private List classes;
        private List names;
        private List values;
        private List operators;
        private List comparators;

        private String distance;

        private IMANComponentQuery savedQuery;

        private PSESearchCriteria searchCriteria;

        public PSESearchCriteria getSearchCriteria() {
            return searchCriteria;
        }

        public XMLSearchCriteriaHandler() {
        }


        public void setDocumentLocator( Locator locator ) {
            this.locator = locator;
        }


        public void characters( char[] ch, int start, int length ) throws SAXException {
            // SAX may deliver one text node in several calls, so the pieces are appended rather
            // than replaced.
            text = text + new String( ch, start, length );
        }


        public void startDocument() throws SAXException {
            errorsEncountered = false;
        }


        public void startElement( String namespaceURI, String localName, String qName, Attributes attributes )
                throws SAXException {

            // text holds only the characters seen since the most recent start tag, so endElement
            // logs the trailing text of the element that is closing.
            text = "";

            try {
                if( debug ) {
                    Debug.println( "XMLSearchCriteriaHandler.startElement: namespaceURI=\"" + namespaceURI + "\", "
                            + "localName=\"" + localName + "\", " + "qName=\"" + qName + "\", " + "n_attributes="
                            + attributes.getLength() );
                    for( int i = 0; i < attributes.getLength(); i++ ) {
                        Debug.println( i + ": " + "uri=\"" + attributes.getURI( i ) + "\", " + "localName=\""
                                + attributes.getLocalName( i ) + "\", " + "qName=\"" + attributes.getQName( i ) + "\", "
                                + "type=\"" + attributes.getType( i ) + "\", " + "value=\"" + attributes.getValue( i )
                                + "\"" );
                    }
                }

                // Tests run in order and match by suffix, so a name ending in another tested name
                // must be checked first. "MappedAttributeCriteria" comes before
                // "AttributeCriteria", and "MappedAttribute" before "Attribute", or mapped entries
                // would fall into the plain attribute branches.
                if( qName.endsWith( "RDVSearchCriteria" ) ) {
                    // A new root element clears everything from any earlier document, so this
                    // handler can be reused for another parse.
                    distance = null;
                    savedQuery = null;
                    searchCriteria = null;

                } else if( qName.endsWith( "Proximity" ) ) {
                    // The distance is only stored here. The proximity parameter is built in
                    // endElement once the element closes.
                    distance = attributes.getValue( "distance" );

                } else if( qName.endsWith( "ZoneCriteria" ) ) {
                    // Each criteria element starts fresh lists that its child elements fill. A
                    // child element with no enclosing criteria element finds a null list, and the
                    // exception is reported as a SAXException.
                    names = new Vector();
                    comparators = new Vector();

                } else if( qName.endsWith( "Zone" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );

                } else if( qName.endsWith( "MappedAttributeCriteria" ) ) {
                    names = new Vector();
                    comparators = new Vector();
                    values = new Vector();

                } else if( qName.endsWith( "AttributeCriteria" ) ) {
                    names = new Vector();
                    comparators = new Vector();
                    values = new Vector();

                } else if( qName.endsWith( "MappedAttribute" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "Attribute" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "InClassCriteria" ) ) {
                    classes = new Vector();
                    names = new Vector();
                    values = new Vector();
                    operators = new Vector();
                    comparators = new Vector();

                } else if( qName.endsWith( "Property" ) ) {
                    operators.add( attributes.getValue( "operator" ) );
                    classes.add( attributes.getValue( "class" ) );
                    names.add( attributes.getValue( "attributeType" ) );
                    comparators.add( attributes.getValue( "comparator" ) );
                    values.add( attributes.getValue( "value" ) );

                } else if( qName.endsWith( "SavedQueryCriteria" ) ) {
                    names = new Vector();
                    values = new Vector();
                    // The saved query is resolved from its uid when the element opens. The Clause
                    // children only add name and value pairs to it.
                    savedQuery = (IMANComponentQuery)session.stringToComponent( attributes.getValue( "uid" ) );

                } else if( qName.endsWith( "Clause" ) ) {
                    names.add( attributes.getValue( "name" ) );
                    values.add( attributes.getValue( "value" ) );
                }

            } catch( Exception e ) {
                errorsEncountered = true;

                int columnNumber = locator.getColumnNumber();
                int lineNumber = locator.getLineNumber();
                String pubID = locator.getPublicId();
                String sysID = locator.getSystemId();

                String msg = "Exception in XMLSearchCriteriaHandler.startElement(): " + "line=" + lineNumber + ", "
                        + "column=" + columnNumber + ", " + "publicID=" + pubID + ", " + "systemID=" + sysID;

                if( debug ) Debug.println( msg + ": " + e );

                throw new SAXException( msg, e );
            }
        }


        public void endElement( String namespaceURI, String localName, String qName ) throws SAXException {

            try {
                if( debug ) {
                    Debug.println( "XMLSearchCriteriaHandler.endElement: namespaceURI=\"" + namespaceURI + "\"" + ", "
                            + "localName=\"" + localName + "\"" + ", " + "qName=\"" + qName + "\""
                            + ((null != text) && (0 < text.length()) ? ": \"" + text + "\"" : "") );
                }

                if( qName.endsWith( "Proximity" ) ) {
                    // searchCriteria is created by whichever criteria element closes first. Later
                    // criteria elements add their parameters to that same object.
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setProximitySearchParameter( new PSESearchParameter( distance ) );

                } else if( qName.endsWith( "ZoneCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ )
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ) );
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setZoneSearchParameters( parameters );

                } else if( qName.endsWith( "MappedAttributeCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ ) {
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ),
                                (String)values.get( i ) );
                        // Only mapped attribute parameters are given type 128. Plain attribute
                        // criteria keep the constructor's type.
                        parameters[i].setType( 128 );
                    }
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();

                    searchCriteria.setMappedAttributeSearchParameters( parameters );

                } else if( qName.endsWith( "AttributeCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    for( int i = 0; i < names.size(); i++ ) {
                        parameters[i] = new PSESearchParameter( (String)names.get( i ), (String)comparators.get( i ),
                                (String)values.get( i ) );
                    }
                    if( null == searchCriteria ) searchCriteria = new PSESearchCriteria();
                    searchCriteria.setAttributeSearchParameters( parameters );

                } else if( qName.endsWith( "InClassCriteria" ) ) {
                    PSESearchParameter[] parameters = new PSESearchParameter[names.size()];
                    int[] attributeTypes = new int[names.size()];
                    String[] clauseTexts = new String[names.size()];

                    IMANICSClass cls = null;
                    
                    String className = null;
                    
                    for( int i = 0; i < names.size(); i++ ) {
                        className = (String)classes.get( i );
                        // Each Property looks up its own ICS class, so one InClassCriteria may mix
                        // several classes.
                        cls = session.getClassService().getClassManager().getIMANICSClass( className );

                        String operator = (String)operators.get( i );
                        String comparator = (String)comparators.get( i );
                        String value = (String)values.get( i );
                        String attributeName = (String)names.get( i );
                        // the attribute name is the numeric ICS attribute id
                        int attributeType = Integer.parseInt( attributeName );

                        // An empty operator gives no prefix. Operator "AND", comparator "=" and
                        // value "10" give "AND:= 10". Without an operator the text is "= 10".
                        if( 0 < operator.length() ) {
                            clauseTexts[i] = operator + ":";
                        } else {
                            clauseTexts[i] = "";
                        }
                        clauseTexts[i] += comparator + " " + value;

                        attributeTypes[i] = attributeType;

                        ICSProperty property = new ICSProperty( attributeType, value );

                        parameters[i] = new PSESearchParameter( className, property );
                        parameters[i].setICSClass( cls );

                        // The second argument is passed as true, and the returned attribute
                        // supplies the display name and type for the ad hoc clause.
                        IMANAttribute imanAttribute = cls.getIMANAttribute( attributeName, true );
                        IMANAdhocQueryClause clause = new IMANAdhocQueryClause( cls, attributeName, imanAttribute
                                .getAttributeDisplayName(), operator, comparator, value, imanAttribute.getAttributeType() );

                        parameters[i].setAdhocQryClause( clause );
                    }

                    PSESearchParameter[] parameters1 = new PSESearchParameter[1];
                    // The summary parameter takes className and cls from the last Property in the
                    // loop. With no Property elements, both are null and the arrays are empty.
                    parameters1[0] = new PSESearchParameter( className, attributeTypes.length, attributeTypes,
                            clauseTexts.length, clauseTexts );
                    parameters1[0].setICSClass( cls );

                    if( null == searchCriteria ) {
                        searchCriteria = new PSESearchCriteria();
                    }

                    searchCriteria.setInClassSearchParameters( parameters, parameters1 );

                } else if( qName.endsWith( "SavedQueryCriteria" ) ) {
                    String[] queryNames = new String[names.size()];
                    String[] queryValues = new String[names.size()];

                    for( int i = 0; i < names.size(); i++ ) {
                        queryNames[i] = (String)names.get( i );
                        queryValues[i] = (String)values.get( i );
                    }
                    if( null == searchCriteria ) {
                        searchCriteria = new PSESearchCriteria();
                    }

                    searchCriteria.setSavedQueryParameter( new PSESearchParameter( savedQuery, queryNames, queryValues ) );
                }

            } catch( Exception e ) {
                errorsEncountered = true;

                int columnNumber = locator.getColumnNumber();
                int lineNumber = locator.getLineNumber();
                String pubID = locator.getPublicId();
                String sysID = locator.getSystemId();

                String msg = "Exception in xmlParserHandler.endElement(): " + "line=" + lineNumber + ", " + "column="
                        + columnNumber + ", " + "publicID=" + pubID + ", " + "systemID=" + sysID;

                if( debug ) Debug.println( msg + ": " + e );

                // Wrapping carries errorsEncountered, which is always true at this point, and the
                // locator position for the caller.
                throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
            }
        }


        /**
         * Warnings are only logged and parsing continues. Recoverable errors and fatal errors both
         * stop the parse.
         */
        public void warning( SAXParseException e ) throws SAXException {

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Warning: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID="
                    + pubID + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );
        }


        public void error( SAXParseException e ) throws SAXException {
            errorsEncountered = true;

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Error: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID=" + pubID
                    + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );

            throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
        }


        public void fatalError( SAXParseException e ) throws SAXException {
            errorsEncountered = true;

            int columnNumber = locator.getColumnNumber();
            int lineNumber = locator.getLineNumber();
            String pubID = locator.getPublicId();
            String sysID = locator.getSystemId();

            String msg = "Fatal: " + "line=" + lineNumber + ", " + "column=" + columnNumber + ", " + "publicID="
                    + pubID + ", " + "systemID=" + sysID;

            if( debug ) Debug.println( msg + ": " + e );

            throw new xmlParserHandlerException( errorsEncountered, msg, locator, e );
        }


        /**
         * Parse exception that also carries whether errors were encountered
         */
        public class xmlParserHandlerException extends SAXParseException {

            private boolean errorsEncountered;

            public xmlParserHandlerException( boolean errorsEncountered, String message, Locator locator ) {
                super( message, locator );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, Locator locator, Exception e ) {
                super( message, locator, e );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, String publicId,
                    String systemId, int lineNumber, int columnNumber ) {
                super( message, publicId, systemId, lineNumber, columnNumber );
                this.errorsEncountered = errorsEncountered;
            }


            public xmlParserHandlerException( boolean errorsEncountered, String message, String publicId,
                    String systemId, int lineNumber, int columnNumber, Exception e ) {
                super( message, publicId, systemId, lineNumber, columnNumber, e );
                this.errorsEncountered = errorsEncountered;
            }


            /**
             * Tells the catcher whether the handler had recorded an error before this exception
             * was thrown.
             */
            public boolean askErrorsEncountered() {
                return errorsEncountered;
            }
        }
    }


    
    /**
     * ApplyRevisionRuleOperation class
     */
    private class ApplyRevisionRuleOperation extends AbstractAIFOperation {

        IMANComponentRevisionRule revRule;

        public ApplyRevisionRuleOperation( IMANSession session, IMANComponentRevisionRule revRule ) {
            // The constructor sets the outer panel's session field. Creating any of these
            // operations therefore replaces the session the whole panel uses.
            FilterConfigurationPanel.this.session = session;
            this.revRule = revRule;
        }


        /**
         * Sets the wait cursor and status, applies the rule, then restores the default cursor and
         * ready status, in that order.
         */
        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            session.setStatus( designContextRegistry.getString( "startApplyingRevRule" ) + revRule.toString() );
            applyRevisionRule( revRule );
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );
            session.setReadyStatus();
        }
    }


    
    /**
     * SetTargetComponentsOperation class
     */
    private class SetTargetComponentsOperation extends AbstractAIFOperation {

        public SetTargetComponentsOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }


        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            int n_targetAppearancesSelected = targetAppearanceTable.getSelectedRowCount();
            int n_targetAppearancesInstallationsSelected = targetAppearanceInstallationTable.getSelectedRowCount();

            int n_backgroundAppearancesSelected = backgroundAppearanceTable.getSelectedRowCount();
            int n_backgroundAppearancesInstallationsSelected = backgroundAppearanceInstallationTable
                    .getSelectedRowCount();

            int nTargets = n_targetAppearancesSelected + n_targetAppearancesInstallationsSelected
                    + n_backgroundAppearancesSelected + n_backgroundAppearancesInstallationsSelected;

            String countStr;

            // With nothing selected, the count covers every row of the target and background
            // appearance tables but not the installation tables. For example, 3 target rows and 2
            // background rows give "5 ".
            if( 0 == nTargets ) {
                countStr = "" + (targetAppearanceTable.getRowCount() + backgroundAppearanceTable.getRowCount()) + " ";
            } else {
                countStr = nTargets + " ";
            }

            String message = countStr + pseRegistry.getString( "selectedBomLines" );
            session.setStatus( message );

            setTargetComponents();

            // The flag is cleared only after setTargetComponents returns, so it stays set for the
            // whole selection pass.
            targetPartSelectionProcessInProgress = false;

            session.setReadyStatus();
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );
        }
    }


    
    /**
     * UnattachedLoadParentsOperation class
     */
    private class UnattachedLoadParentsOperation extends AbstractAIFOperation {

        public UnattachedLoadParentsOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }


        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            session.setStatus(designContextRegistry.getString( "loadingUnattchedBOMLines", "Loading Unattached BOMLines" ) );

            try {
                // Find or create the BOM editor application
                if (pseApp == null)
                {
                	// reuse the loaded PSEApplication, otherwise create and register a new one
                    if (FilterConfigurationPanel.this.app.getDesktop().getApplicationManager().
                            isApplicationLoaded( PSEApplication.class.getName() ))
                    {
                    pseApp = (PSEApplication)FilterConfigurationPanel.this.app.getDesktop().getApplicationManager().
                    		askApplication( PSEApplication.class.getName() );
                	}
                    else
                    {
                        pseApp = new PSEApplication( FilterConfigurationPanel.this.app.getDesktop() );
                        FilterConfigurationPanel.this.app.getDesktop().addApplication( pseApp );
                    }
                }

                // The BOM view is synchronized only when syncDCPSEPref is set. Otherwise this
                // operation only ensures the editor exists.
                if( app.syncDCPSEPref ) {
                    PSEApplicationPanel bomPanel = (PSEApplicationPanel)pseApp.getApplicationPanel();

                    BOMTreeTable treeTable = bomPanel.getCurrentBOMPanel().getTreeTable();
                    InterfaceAIFComponent[] selections = app.getTargetComponents();
                    if( selections != null && selections.length > 0 ) {
                        IMANComponentBOMLine[] bomLines = new IMANComponentBOMLine[selections.length];
                        for( int i = 0; i < selections.length; i++ ) {
                            // Every target component must be a BOM line. Any other type throws
                            // ClassCastException, which the outer catch turns into a message box.
                            bomLines[i] = (IMANComponentBOMLine)selections[i];
                        }
                        try {
                            // A failure to show the lines is ignored, so it neither blocks the
                            // cursor reset nor raises a message box.
                            treeTable.showNodesForLines( bomLines, null, true, false );
                        } catch( Exception e ) {
                        }
                    }
                }

            } catch( Exception e ) {
                // The message box is posted through invokeLater so it is shown on the Swing event
                // thread, not on the operation's thread.
                SwingUtilities.invokeLater( new MessageBoxPoster( app.getDesktop(), e ) );
            }

            // This runs after the try, so the cursor and status are reset whether loading
            // succeeded or not.
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );

            session.setReadyStatus();
        }
    }


    
    /**
     * ApplyRevisionRuleNameOperation class
     */
    private class ApplyRevisionRuleNameOperation extends AbstractAIFOperation {

    	/**
    	 * Holds the rule's name, not the rule component. This variant passes a string to
    	 * applyRevisionRule.
    	 */
    	String revRule;

        public ApplyRevisionRuleNameOperation( IMANSession session, String ruleName)
        {
            FilterConfigurationPanel.this.session = session;
            this.revRule = ruleName;
        }


        public void executeOperation() {
            // switch cursor to WAIT state
            FilterConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            session.setStatus(designContextRegistry.getString( "startApplyingRevRule" ) + revRule.toString() );
            applyRevisionRule(revRule);
            FilterConfigurationPanel.this.setCursor( Cursor.getDefaultCursor() );
            session.setReadyStatus();
        }
    }

    
    /**
     * QueryAndUpdateTableOperation class
     */
    private class QueryAndUpdateTableOperation extends AbstractAIFOperation {

        public QueryAndUpdateTableOperation( IMANSession session ) {
            FilterConfigurationPanel.this.session = session;
        }


    }


}
