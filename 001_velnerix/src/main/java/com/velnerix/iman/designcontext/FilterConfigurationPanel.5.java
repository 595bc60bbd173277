package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class makes the GUI for the DesignContext.
 *
 */
public class FilterConfigurationPanel extends javax.swing.JPanel implements InterfaceDesignContext
{
    protected IMANSession session;
    private AIFDesktop desktop;

    private static Registry designContextRegistry;
    private RDVUtilities rdvUtil = null;

    //GUI Components
    private IMANTable targetAppearanceTable;
    private IMANTable targetAppearanceInstallationTable;
    protected IMANTable backgroundAppearanceTable;
    protected IMANTable backgroundAppearanceInstallationTable;

    // Mru button to display and select
    // recently used filters
    protected DesignContextMRUButton mruButton = null;
    private DocumentBuilder xmlDocBuilder = null;
    private Vector selectedTargetAppearanceBOMLines = new Vector();
    private Vector selectedBackgroundAppearanceBOMLines = new Vector();
    private Vector selectedTargetAppearanceIABOMLines = new Vector();
    private Vector selectedBackgroundAppearanceIABOMLines = new Vector();
    protected Vector targetAppearanceBOMLines = new Vector();
    private Vector targetAppearanceInstallationBOMLines = new Vector();
    protected Vector backgroundAppearanceBOMLines = new Vector();
    private Vector backgroundAppearanceInstallationBOMLines = new Vector();

    //simple 1/0 state to turn debugging on...levels not set
    private static boolean debug = false;
    /**
     * Stays 0 until getAppliedFilter reads the preference. updateMRUButton compares against it
     * only after that call has returned.
     */
    private int purgeLimitOfMRUButton;

    protected DesignContextApplication app;
    private boolean processCriteria = false;

    /**
     * Unlike the background selection, target lines are selected right away in the calling thread,
     * and each table is skipped on its own if its vector is null.
     */
    protected void setSelectedTargetBOMLines()
    {
        if (selectedTargetAppearanceBOMLines != null)
        {
            DesignContextApplication.setSelectedTableLines(targetAppearanceTable, selectedTargetAppearanceBOMLines);
        }
        if (selectedTargetAppearanceIABOMLines != null)
        {
            DesignContextApplication.setSelectedTableLines(targetAppearanceInstallationTable, selectedTargetAppearanceIABOMLines);
        }
    }

    /** Updates the Background Appearance and IA pane tables with the
     * previously selected background lines.  The selections are made in a
     * separate operation that is queued on the session.
     */
    protected void setSelectedBackgroundBOMLines()
    {
        // Both background vectors must be non-null; otherwise neither table is updated.
        if ((selectedBackgroundAppearanceBOMLines != null) && (selectedBackgroundAppearanceIABOMLines != null))
        {
            // Always set the background MRU's into the background data table
            AbstractAIFOperation selset = new AbstractAIFOperation(designContextRegistry.getString("selectingBackgroundLines", "Selecting Background bomlines"))
            {
                public void executeOperation()
                {
                    if (debug)
                    {
                        Debug.println("setSelectedBackgroundBOMLines::Started Set Selected Background operation");
                    }

                    // The wait cursor covers only the two table updates and repaints; the default
                    // cursor is restored before the session is marked ready.
                    FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    DesignContextApplication.setSelectedTableLines(backgroundAppearanceTable, selectedBackgroundAppearanceBOMLines);
                    DesignContextApplication.setSelectedTableLines(backgroundAppearanceInstallationTable, selectedBackgroundAppearanceIABOMLines);
                    backgroundAppearanceTable.repaint();
                    // Repainting the headers as well as the tables keeps them in step with the new
                    // selection.
                    backgroundAppearanceTable.getTableHeader().repaint();
                    backgroundAppearanceInstallationTable.repaint();
                    backgroundAppearanceInstallationTable.getTableHeader().repaint();
                    FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
                    session.setReadyStatus();
                    if (debug)
                    {
                        Debug.println("setSelectedBackgroundBOMLines:: setSelected end");
                    }
                }
            };
            // Queued on the session rather than run here, so the selection is applied after the
            // operations already queued ahead of it.
            session.queueOperation(selset);
        }
    }

    /**
     * Saves just the Target and Background selection states in vectors for
     * use later...such as after a refresh.
     */
    protected void storeSelectionStates()
    {
        // Only the target and background tables are null-checked, but all four tables are read, so
        // the installation tables must exist once these two do.
        if ((targetAppearanceTable != null) && (backgroundAppearanceTable != null))
        {
            int selected[] = targetAppearanceTable.getSelectedRows();
            int iaSelected[] = targetAppearanceInstallationTable.getSelectedRows();
            int bgSelected[] = backgroundAppearanceTable.getSelectedRows();
            int iaBgSelected[] = backgroundAppearanceInstallationTable.getSelectedRows();

            // The vectors are cleared before the check below, so when no row is selected they all
            // end up empty, not stale.
            selectedTargetAppearanceBOMLines.removeAllElements();
            selectedTargetAppearanceIABOMLines.removeAllElements();
            selectedBackgroundAppearanceBOMLines.removeAllElements();
            selectedBackgroundAppearanceIABOMLines.removeAllElements();

            if (selected.length + iaSelected.length + bgSelected.length + iaBgSelected.length > 0)
            {
                for (int i = 0; i < selected.length; i++)
                {
                    // Row indexes are used directly as positions in the BOM line vectors, so table
                    // row order must match vector order.
                    selectedTargetAppearanceBOMLines.addElement(targetAppearanceBOMLines.get(selected[i]));
                }
                for (int i = 0; i < iaSelected.length; i++)
                {
                    selectedTargetAppearanceIABOMLines.addElement(targetAppearanceInstallationBOMLines.get(iaSelected[i]));
                }
                for (int i = 0; i < bgSelected.length; i++)
                {
                    selectedBackgroundAppearanceBOMLines.addElement(backgroundAppearanceBOMLines.get(bgSelected[i]));
                }
                for (int i = 0; i < iaBgSelected.length; i++)
                {
                    selectedBackgroundAppearanceIABOMLines.addElement(backgroundAppearanceInstallationBOMLines.get(iaBgSelected[i]));
                }
            }
        }
    }

    // Forms a vector from the applied filter and adds it to the MRU button
    private void updateMRUButton(PSESearchCriteria pseSearchCriteria)
    {
        Vector v = null;

        if (pseSearchCriteria != null)
        {
            v = getAppliedFilter(pseSearchCriteria);
            // An empty vector, from an unprocessed or failed filter, adds no MRU entry.
            if (v != null && v.size() > 0)
            {
                if (mruButton != null)
                {
                    // This is to purge an MRU entry before a new one is added
                    // if the limit is already reached.
                    if (this.mruButton.getNoOfEntries() >= this.purgeLimitOfMRUButton)
                    {
                        this.mruButton.removeTopMRUComponent();
                    }
                    this.mruButton.insertMRUComponent(v);
                }
            }
        }
    }

    /*
     * Describes the applied filter for the DesignContext MRU.
     */
    private Vector getAppliedFilter(PSESearchCriteria pseSearchCriteria)
    {
        // xmlDocBuilder must be set before this is called. Each call builds a new document, so
        // earlier filters do not share nodes.
        Document xmlDoc = xmlDocBuilder.newDocument();
        Element criteriaElement = xmlDoc.createElement("RDVSearchCriteria");
        String xmlFilterString = null;
        // HTML text for the MRU entry, shown in a small font.
        String mruFilterString = "<html><body><font size=2>";
        String startingString = "";
        Vector components = new Vector();

        try
        {
            PSESearchParameter[] zoneParams = pseSearchCriteria.getZoneSearchParameters();
            PSESearchParameter[] attributeParams = pseSearchCriteria.getAttributeSearchParameters();
            PSESearchParameter[] mappedParams = pseSearchCriteria.getMappedAttributeSearchParameters();
            PSESearchParameter[] classParams = pseSearchCriteria.getInClassSearchParameters();
            PSESearchParameter savedQueryParam = pseSearchCriteria.getSavedQueryParameter();
            PSESearchParameter proximityParam = pseSearchCriteria.getProximitySearchParameter();
            String distance = null;

            if (proximityParam != null)
            {
                distance = proximityParam.getValue();
            }
            if (distance != null && distance.length() > 0)
            {
                Element proximity = xmlDoc.createElement("Proximity");

                proximity.setAttribute("distance", distance);
                criteriaElement.appendChild(proximity);

                // Summary text uses "; " between criteria groups and "," between items of one
                // group. For example, distance 10 and zones Z1 and Z2 with comparator "in" give
                // "10; Z1:in,Z2:in".
                if (0 < startingString.length())
                {
                    startingString += "; ";
                }
                startingString += distance;
                mruFilterString += "<p>Proximity Distance = " + distance + "</p>";
            }

            if (zoneParams != null && zoneParams.length > 0)
            {
                Element zoneCriteria = null;

                for (int i = 0; i < zoneParams.length; i++)
                {
                    // Parameter names are looked up as "<name>.TITLE" in the registry, falling
                    // back to the raw name.
                    String zone = designContextRegistry.getString(zoneParams[i].getName() + ".TITLE", zoneParams[i].getName());
                    String comp = zoneParams[i].getOperator();

                    if (zone != null && zone.length() > 0)
                    {
                        if (null == zoneCriteria)
                        {
                            zoneCriteria = xmlDoc.createElement("ZoneCriteria");
                            criteriaElement.appendChild(zoneCriteria);
                            mruFilterString += "<p>Spatial Zone Criteria:</p>";
                        }
                        Element zoneElement = xmlDoc.createElement("Zone");

                        zoneElement.setAttribute("name", zone);
                        zoneElement.setAttribute("comparator", comp);
                        zoneCriteria.appendChild(zoneElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += zone + ":" + comp;
                        mruFilterString += "<p>" + zone + " " + comp + "</p>";
                    }
                }
            }

            if (attributeParams != null && attributeParams.length > 0)
            {
                Element attrCriteria = null;

                for (int i = 0; i < attributeParams.length; i++)
                {
                    String value = attributeParams[i].getValue();
                    String comp = attributeParams[i].getOperator();
                    String attribute = designContextRegistry.getString(attributeParams[i].getName() + ".TITLE", attributeParams[i].getName());

                    if (attribute != null && attribute.length() > 0)
                    {
                        // Missing or empty values become a single space, so the value attribute
                        // and both display strings always hold some text.
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }
                        if (null == attrCriteria)
                        {
                            attrCriteria = xmlDoc.createElement("AttributeCriteria");
                            criteriaElement.appendChild(attrCriteria);
                            mruFilterString += "<p>Attribute Criteria:</p>";
                        }
                        Element attrElement = xmlDoc.createElement("Attribute");

                        attrElement.setAttribute("name", attribute);
                        attrElement.setAttribute("comparator", comp);
                        attrElement.setAttribute("value", value);
                        attrCriteria.appendChild(attrElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += attribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + attribute + " " + comp + " " + value + "</p>";
                    }
                }
            }

            if (mappedParams != null && mappedParams.length > 0)
            {
                Element mappedCriteria = null;

                for (int i = 0; i < mappedParams.length; i++)
                {
                    String value = mappedParams[i].getValue();
                    String comp = mappedParams[i].getOperator();
                    String attribute = designContextRegistry.getString(mappedParams[i].getName() + ".TITLE", mappedParams[i].getName());
                    if (attribute != null && attribute.length() > 0)
                    {
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }

                        if (null == mappedCriteria)
                        {
                            mappedCriteria = xmlDoc.createElement("MappedAttributeCriteria");
                            criteriaElement.appendChild(mappedCriteria);
                            mruFilterString += "<p>Mapped Attribute Criteria:</p>";
                        }
                        Element mappedElement = xmlDoc.createElement("MappedAttribute");

                        mappedElement.setAttribute("name", attribute);
                        mappedElement.setAttribute("comparator", comp);
                        mappedElement.setAttribute("value", value);
                        mappedCriteria.appendChild(mappedElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += attribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + attribute + " " + comp + " " + value + "</p>";
                    }
                }
            }

            if (classParams != null && classParams.length > 0)
            {
                Element classCriteria = null;

                for (int i = 0; i < classParams.length; i++)
                {

                    IMANAdhocQueryClause clause = classParams[i].getAdhocQryClause();
                    IMANClass clazz = classParams[i].getICSClass();

                    String attribute = clause.getAttributeName();
                    String classAttribute = clause.getDisplayName();

                    String value = clause.getValue();
                    String comp = clause.getMathOperator();
                    String operator = clause.getLogicalOperator();

                    if (attribute != null && attribute.length() > 0)
                    {
                        if (value == null || value.equals("") || value.equals(" "))
                        {
                            value = " ";
                        }
                        if (null == classCriteria)
                        {
                            classCriteria = xmlDoc.createElement("InClassCriteria");
                            mruFilterString += "<p>InClass Criteria:</p>";
                        }
                        Element classElement = xmlDoc.createElement("Property");

                        classElement.setAttribute("operator", operator);
                        // The XML stores the class name from getClassName, while the display
                        // strings use the class object's own string form.
                        classElement.setAttribute("class", clazz.getClassName());
                        classElement.setAttribute("attributeType", attribute);
                        classElement.setAttribute("comparator", comp);
                        classElement.setAttribute("value", value);
                        classCriteria.appendChild(classElement);

                        if (0 < i)
                        {
                            startingString += ",";
                        }
                        else if (0 < startingString.length())
                        {
                            startingString += "; ";
                        }
                        startingString += operator + " " + clazz + "." + classAttribute + " " + comp + " " + value;
                        mruFilterString += "<p>" + operator + " " + clazz + "." + classAttribute + " " + comp + " " + value + "</p>";
                    }
                }
                // The in-class element is attached only after the loop and only if some clause was
                // kept, so no empty InClassCriteria element is written.
                if (null != classCriteria)
                {
                    criteriaElement.appendChild(classCriteria);
                }
            }

            if (savedQueryParam != null)
            {
                IMANComponentQuery savedQuery = savedQueryParam.getSavedQuery();
                String[] queryClauses = savedQueryParam.getSavedQueryClauses();
                String[] queryClauseValues = savedQueryParam.getSavedQueryClauseValues();
                Element savedQueryCriteria = xmlDoc.createElement("SavedQueryCriteria");

                savedQueryCriteria.setAttribute("uid", savedQuery.getUid());
                savedQueryCriteria.setAttribute("name", savedQuery.toString());
                criteriaElement.appendChild(savedQueryCriteria);

                if (0 < startingString.length())
                {
                    startingString += "; ";
                }
                startingString += savedQuery + ":";
                mruFilterString += "<p>" + savedQuery + " Criteria:</p>";

                // Values are matched to clauses by index, so the values array must be at least as
                // long as the clause array.
                if (queryClauses != null && queryClauses.length > 0 && queryClauseValues != null && queryClauseValues.length > 0)
                {
                    for (int i = 0; i < queryClauses.length; i++)
                    {
                        if (queryClauses[i] != null && queryClauses[i].length() > 0)
                        {
                            if (queryClauseValues[i] == null || queryClauseValues[i].equals("") || queryClauseValues[i].equals(" "))
                            {
                                queryClauseValues[i] = " ";
                            }

                            Element savedQueryClause = xmlDoc.createElement("Clause");

                            savedQueryClause.setAttribute("name", queryClauses[i]);
                            savedQueryClause.setAttribute("value", queryClauseValues[i]);
                            savedQueryCriteria.appendChild(savedQueryClause);

                            if (0 < i)
                            {
                                startingString += ",";
                            }
                            startingString += queryClauses[i] + ":" + queryClauseValues[i];
                            mruFilterString += "<p>" + queryClauses[i] + ":" + queryClauseValues[i] + "</p>";
                        }
                    }
                }
                // DOM appendChild first detaches a node that is already in the tree, so this
                // leaves one SavedQueryCriteria element, still the last child.
                criteriaElement.appendChild(savedQueryCriteria);
            }

            // Add target BOMLines if there.
            IMANComponentBOMLine[] targetBOMLines = pseSearchCriteria.getTargetBOMLines();
            String targetstr = "";

            if (targetBOMLines != null && targetBOMLines.length > 0)
            {
                targetstr = "<p>Target BOMLines</p>";
                for (int ii = 0; ii < targetBOMLines.length; ii++)
                {
                    // A line whose item cannot be read is skipped, so one failing line drops only
                    // its own entry.
                    try
                    {
                        targetstr += "<p>" + targetBOMLines[ii].getItem() + "</p>";
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            // With no XML declaration and no indenting, the XML string is a single-line
            // RDVSearchCriteria fragment.
            OutputFormat of = new OutputFormat();

            of.setVersion("1.0");
            of.setOmitXMLDeclaration(true);
            of.setIndenting(false);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            XMLSerializer ser = new XMLSerializer();

            ser.setOutputFormat(of);
            ser.setOutputByteStream(bs);
            ser.serialize(criteriaElement);
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            xmlFilterString = bs.toString();
            // Target BOM lines appear only in the HTML description, never in the summary text or
            // the XML.
            mruFilterString += targetstr + "</body></html>";
        }
        catch (Exception e)
        {
            // After a failure the method carries on, so the returned entries can hold partial
            // text, a null XML string and unclosed HTML.
            RDVUtilities.dumpObject(e);

            String mess = designContextRegistry.getString("failedWhileApplyingFiltersToMRUButton", "Failed while applying Filters to MRUButton");
            // The method name is added to the dialog title only when debugging is on.
            String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!(debug) ? "" : "[" + this.getClass() + ".getAppliedFilter()]");

            // The message box is posted later on the Swing event thread instead of being shown
            // from inside this method.
            SwingUtilities.invokeLater(new MessageBoxPoster(desktop, mess, null, title, 3));
        }

        // Every entry is added only when processCriteria is set; otherwise an empty vector is
        // returned and updateMRUButton adds nothing to the MRU button.
        if (processCriteria)
        {
            // A preference value that is not a number makes parseInt throw here, outside the try
            // block, so the exception leaves this method.
            String pref = rdvUtil.getPreferenceString(app.getClass().getName() + ".NumberOfMRUEntries", "5");

            if (pref != null)
            {
                this.purgeLimitOfMRUButton = Integer.parseInt(pref);
            }
            // A limit of zero is replaced by 5, so the MRU button always keeps at least one entry.
            if (this.purgeLimitOfMRUButton == 0)
            {
                this.purgeLimitOfMRUButton = 5;
            }

            // The order of these four entries is positional: summary text, XML criteria, HTML
            // description, then the criteria object itself.
            components.add(startingString);
            components.add(xmlFilterString);
            components.add(mruFilterString);
            components.add(pseSearchCriteria);
        }
        return components;
    }
}
