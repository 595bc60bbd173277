package com.velnerix.iman.designcontext;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * This class represents a Design Context Filter configuration panel.
 */

public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext
{

  // The base registry to which all Design Context filter related messages belong.
  private static Registry designContextRegistry;

  // The user session on which this panel is based.
  protected IMANSession session;

  // The filtering criteria oriented components.
  private JComboBox proximityComboBox;
  private JCheckBox validOverlaysCheckBox;

  private JCheckBox appendCheckBox;
  protected FilterTabbedPanel filterTabbedPanel;

  private ZoneFilterPanel zoneFilterPanel;
  private AttributeFilterPanel attributeFilterPanel;
  private AttributeFilterPanel mappedAttributeSearchPanel;
  protected SearchPanel searchPanel = null;
  protected FindByTypePanel fbtPanel = null;

  // Button to show the MRU criteria and revision rule combinations.
  protected DesignContextMRUButton mruButton = null;

  // Target appearance specification parameters.
  protected Vector targetAppearanceBOMLines = new Vector();

  // Background and behavioral specification parameters.
  private Vector backgroundAppearanceInvariantKeys = new Vector();

  private boolean processCriteria = false;

  private boolean targetPartSelectionProcessInProgress = false;

  // The containing design context application. Used to invoke common services.
  protected DesignContextApplication app;

  private static boolean debug;

  public Vector criteriaSCOVector;

  private class ApplyRevisionRuleNameOperation extends AbstractAIFOperation
  {

    String revRule;

    public ApplyRevisionRuleNameOperation(IMANSession session, String revRule)
      {
      super();
      // Assigning through FilterConfigurationPanel.this rebinds the enclosing panel's session
      // field, so building this operation changes the session every later panel method uses, not
      // just this operation's.
      FilterConfigurationPanel.this.session = session;
      this.revRule = revRule;
      }

    public void executeOperation()
      {
      FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("startApplyingRevRule") + revRule.toString());
      applyRevisionRule(revRule);
      FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
      FilterConfigurationPanel.this.session.setReadyStatus();
      }
  }

  private class UpdateTableOperation extends AbstractAIFOperation
  {
    PSESearchCriteria criteria;

    public UpdateTableOperation(IMANSession session, PSESearchCriteria criteria)
    {
      super();
      // As in the other operation, this constructor rebinds the enclosing panel's session field to
      // the session passed in.
      FilterConfigurationPanel.this.session = session;
      this.criteria = criteria;
    }

    public void executeOperation()
    {
      FilterConfigurationPanel.this.session.setStatus(designContextRegistry.getString("configuringTargetAndBackgroundAppearancesStatus") + " " + currentRevisionRule);
      FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      updateTables(criteria);
      FilterConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
      FilterConfigurationPanel.this.session.setReadyStatus();
    }
  }

  /**
   * Queues a query and update table operation.
   *
   */
  private final void startQueryAndUpdateTableOperation(IMANSession session)
  {
    // Operations are queued on the session and run later, not during this call.
    session.queueOperation(new QueryAndUpdateTableOperation(session));
  }

  /**
   * Queues a valid overlays operation.
   *
   */
  private final void startValidOverlaysOperation(IMANSession session)
  {
    session.queueOperation(new ValidOverlaysOperation(session));
  }

  /**
   * Queues a table update operation.
   *
   */
  private final void startUpdateTableOperation(IMANSession session, PSESearchCriteria criteria)
  {
    session.queueOperation(new UpdateTableOperation(session, criteria));
  }

  private void updateToolTipTexts(PSESearchCriteria criteria)
  {
    // The flag is cleared only on the non-append path; the append path leaves it set.
    processCriteria = true;
    if (appendCheckBox.isSelected() && filterTabbedPanel.filterTabbedPane.getTabCount() > 1)
    {
      filterTabbedPanel.updateToolTipText(getAppliedFilter(criteria));
    } else{
      // The last tab's tooltip is copied to the current tab before the last tab is overwritten
      // below; swapping these steps would copy the new text instead. Tab 0 is never given the
      // copy.
      int lastTabIndex = filterTabbedPanel.filterTabbedPane.getTabCount() - 1;
      int currentTabIndex = filterTabbedPanel.getCurrentTabIndex();
      if(currentTabIndex != 0){
      String toolTipText = filterTabbedPanel.filterTabbedPane.getTabAt(lastTabIndex).getToolTipText();
      filterTabbedPanel.filterTabbedPane.getTabAt(currentTabIndex).setToolTipText(toolTipText);
      }
      Vector appliedFilter = getAppliedFilter(criteria);
      String toolTip = "";
      // The tooltip is the third element of the applied filter; with fewer than three elements the
      // last tab gets an empty tooltip.
      if (appliedFilter != null && appliedFilter.size() > 2) {
        toolTip += (String)appliedFilter.elementAt(2);
      }

      filterTabbedPanel.filterTabbedPane.getTabAt(lastTabIndex).setToolTipText(toolTip);
      processCriteria = false;
    }
  }

  /**
   * Creates a new filter configuration panel carrying over this panel's
   * target appearances, background keys, criteria and filters.
   *
   */
  protected FilterConfigurationPanel cloneFCP()
  {
    // Set before the new panel is created, so the target lines are already in place when
    // getNewFilterConfigurationPanel runs.
    app.contextConfigurationPanel.selectedPartAppearanceBOMLines = (Vector)targetAppearanceBOMLines.clone();
    FilterConfigurationPanel newFilterConfigurationPanel = app.contextConfigurationPanel.getNewFilterConfigurationPanel(mruButton);
    // Vector.clone is shallow: each panel gets its own list, but the elements themselves are
    // shared.
    newFilterConfigurationPanel.backgroundAppearanceInvariantKeys = (Vector)backgroundAppearanceInvariantKeys.clone();
    newFilterConfigurationPanel.criteriaSCOVector = (Vector)criteriaSCOVector.clone();
    if (validOverlaysCheckBox.isSelected())
    {
      newFilterConfigurationPanel.validOverlaysCheckBox.setSelected(true);
    }
    PSESearchCriteria criteria = null;
    // The most recently applied criteria is the last one in the vector.
    if (criteriaSCOVector != null && criteriaSCOVector.size() > 0)
    {
      criteria = ((SearchCriteriaFilter)criteriaSCOVector.elementAt(criteriaSCOVector.size() - 1)).getCriteria();
      updateFilterScrollPane(newFilterConfigurationPanel, criteria);
    }
    // The update is queued on the new panel, so it fills that panel's tables rather than this
    // one's.
    newFilterConfigurationPanel.startUpdateTableOperation(session, criteria);
    return newFilterConfigurationPanel;
  }

  /**
   * Warns the user that the configuration operation has found a large number of components.
   *
   */
  public static boolean confirmProgress(int size, int length)
    {
    try
      {
      // Loads the registry into the static field, because this static method may run before any
      // panel has set it.
      designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
      // With size 1500 and length 1000 the text reads "<Msg1> (1500) <Msg2> 1000." followed by a
      // new line and <Msg3>.
      String msg = designContextRegistry.getString("NoOfMatchesFoundMsg1") + " (" + size + ") " +
                   designContextRegistry.getString("NoOfMatchesFoundMsg2") + " " +
                   length + "." + "\n" + designContextRegistry.getString("NoOfMatchesFoundMsg3");

      // If the user indicates he/she wants to continue on to post process the components.
      if (ConfirmationDialog.post(designContextRegistry.getString("information"),
                                  msg,
                                  false) != 2)
        {
        // Only a dialog result of 2 yields true; any other result declines.
        return false;
        }
      else
        {
        return true;
        }
      }

    catch (Exception ex)
      {
      // Debug unexpected exception.
      RDVUtilities.dumpObject(ex);

      // Alert the user to the failure.
      MessageBox.post(designContextRegistry.getString("failedInConfirmingProgress",
                                                      "Failed to get the Confirmation from ConfirmationDialog"),
                      (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")) +
                       ":" +
                       designContextRegistry.getString("filterConfigLabel.TITLE") +
                       (debug ? "[confirmProgress()]" : ""),
                      3);
      }

    // Reached only after an exception, which also counts as declining.
    return false;
    }

  /**
   * Starts a revision rule name application operation.
   *
   */

  protected void startApplyRevisionRuleNameOperation(IMANSession session, String revRule)
    {
      session.queueOperation(new ApplyRevisionRuleNameOperation(session, revRule));

    }

  /**
   * Starts unattached components load operation.
   *
   */
  protected void startUnattachedBOMLinesLoadOperation(IMANSession session)
  {

      session.queueOperation(new UnattachedLoadParentsOperation(session));
  }

  /**
   * Queues a "set target components" operation.
   *
   */
  protected void startSetTargetComponentsOperation (IMANSession session)
    {
    SetTargetComponentsOperation opn = new SetTargetComponentsOperation(session);
    // Set before queueing, so the flag is already true when the queued operation runs.
    targetPartSelectionProcessInProgress = true;
    if (debug) {
        Debug.println(this.getClass().getName() + ".startSetTargetComponentsOperation");
        Debug.printStackTrace();
      }
    session.queueOperation(opn);
    }

  protected void updateFilterScrollPane(FilterConfigurationPanel filterConfigurationPanel, PSESearchCriteria criteria)
  {
    // Null criteria leaves the target panel unchanged.
    if(criteria == null)
      return;
    PSESearchParameter pProximitySearchElement = criteria.getProximitySearchParameter();
    PSESearchParameter pAdhocSearchElement = criteria.getSavedQueryParameter();
    PSESearchParameter[] pAttributeSearchElement = criteria.getAttributeSearchParameters();
    PSESearchParameter[] pZoneSearchElements =  criteria.getZoneSearchParameters();
    PSESearchParameter[] pMappedAttributeSearchElement = criteria.getMappedAttributeSearchParameters();
    PSESearchParameter pInClassSearchElements[] = criteria.getInClassSearchParameters();
    int i, ndx, n, imap = 0;
    PSESearchParameter e;
    try {
      if(pAttributeSearchElement != null)
      {
        for(n = 0; n < pAttributeSearchElement.length; n++) {
          // Only parameters with non-empty name, value and operator are copied; a null among them
          // throws and ends the whole copy in the catch below.
          if((pAttributeSearchElement[n].getName()).length() > 0 && (pAttributeSearchElement[n].getValue()).length() > 0 && (pAttributeSearchElement[n].getOperator()).length() >0 ) {

            i = n;
            e = pAttributeSearchElement[i];
            int ndxCol,ndxCol1,ndxCol2;
            // Column indices come from this panel's table but are used on the target panel's
            // table, so both must share the same headings.
            ndxCol = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                   "attributeFilterOperatorColumnHeading", "Operator"
                                               ));

            ndxCol1 = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                  "attributeFilterAttributeColumnHeading", "Attribute"
                                              ));

            ndxCol2 = attributeFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                  "attributeFilterValueColumnHeading", "Value"
                                              ));


            // One row is added per copied parameter and values are written to row imap, so the
            // table fills from the top in parameter order.
            filterConfigurationPanel.attributeFilterPanel.processAddRequest();
            String s = e.getName();
            // The display label is the registry entry for name + ".TITLE", falling back to the raw
            // name; a name "abc" looks up "abc.TITLE".
            String s1 = s + ".TITLE";
            s = designContextRegistry.getString(s1, s);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(s, imap, ndxCol1);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(e.getOperator(),imap,ndxCol);
            filterConfigurationPanel.attributeFilterPanel.clauseTable.setValueAt(e.getValue(),imap,ndxCol2);
            imap++;


          }
        }

        imap = 0;
        if(filterConfigurationPanel != null)
        {
          if(filterConfigurationPanel.attributeFilterPanel != null)
          {
            if(filterConfigurationPanel.attributeFilterPanel.clauseTable != null)
            {
              int rowinx=filterConfigurationPanel.attributeFilterPanel.clauseTable.getModel().getRowCount();
              // Only the bottom half of the rows is checked, walking upward so each removal leaves
              // the indices still to be visited unchanged; with 6 rows, rows 5, 4 and 3 are
              // checked.
              for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
              {

                // The condition reduces to the first cell equalling the empty string, so only rows
                // with an empty first cell are removed here; rows whose first cell is null are
                // kept, unlike the mapped and zone tables.
                if(filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0) != null && (filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.attributeFilterPanel.clauseTable.getValueAt(ii,0).equals("")))
                     ((DefaultTableModel)filterConfigurationPanel.attributeFilterPanel.clauseTable.getModel()).removeRow(ii);

              }

            }

          }
        }
      }

   if(pMappedAttributeSearchElement != null)
   {
    for(n = 0; n < pMappedAttributeSearchElement.length; n++) {
      if((pMappedAttributeSearchElement[n].getName()).length() > 0 && (pMappedAttributeSearchElement[n].getValue()).length() > 0 && (pMappedAttributeSearchElement[n].getOperator()).length() >0 ) {
        i = n;
        e = pMappedAttributeSearchElement[i];
        int ndxCol,ndxCol1,ndxCol2;
        ndxCol = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                               "attributeFilterOperatorColumnHeading", "Operator"
                                           ));

        ndxCol1 = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                              "attributeFilterAttributeColumnHeading", "Attribute"
                                          ));

        ndxCol2 = mappedAttributeSearchPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                              "attributeFilterValueColumnHeading", "Value"
                                          ));

        filterConfigurationPanel.mappedAttributeSearchPanel.processAddRequest();
        String s = e.getName();
        String s1 = s + ".TITLE";
        s = designContextRegistry.getString(s1, s);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(s, imap, ndxCol1);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(e.getOperator(),imap,ndxCol);
        filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.setValueAt(e.getValue(),imap,ndxCol2);
        imap++;
      }
    }
    imap = 0;
    int rowinx=filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getModel().getRowCount();
    for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
    {
     // Here both null and empty first cells cause removal, again over the bottom half only.
     if(filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getValueAt(ii,0).equals(""))
      ((DefaultTableModel)filterConfigurationPanel.mappedAttributeSearchPanel.clauseTable.getModel()).removeRow(ii);
    }

  }

  if(pInClassSearchElements != null)
  {
      IMANClass icsClass = null;
    // The class comes from the first in-class parameter only; the rest contribute only their
    // clauses.
    if(pInClassSearchElements[0].getICSClass() != null)
          icsClass = pInClassSearchElements[0].getICSClass();
    Vector vec = new Vector();
    for(i = 0;i< pInClassSearchElements.length ;i++)
    {

        // Parameters without a clause are skipped, so the vector can be shorter than the parameter
        // array.
        if(pInClassSearchElements[i].getAdhocQryClause() != null)
        vec.addElement(pInClassSearchElements[i].getAdhocQryClause());

    }
    filterConfigurationPanel.fbtPanel.setInClassClauseTable(icsClass,vec);

  }

  if(pAdhocSearchElement != null)
  {
    IMANComponentQuery adhocQry = pAdhocSearchElement.getSavedQuery();
    String[] adhocQryClauses = pAdhocSearchElement.getSavedQueryClauses();
    String[] adhocQryClausesValues = pAdhocSearchElement.getSavedQueryClauseValues();


    // The saved query is copied only when the query, its clauses and their values are all present
    // and non-empty.
    if(adhocQry != null && adhocQryClauses != null && adhocQryClauses.length > 0 && adhocQryClausesValues != null && adhocQryClausesValues.length > 0)
    {
      SearchCriteriaPanel tempPanel = new SearchCriteriaPanel(adhocQry,adhocQryClauses,adhocQryClausesValues);
      filterConfigurationPanel.searchPanel.setCriteriaPanel(tempPanel);
    }
  }

  if(pZoneSearchElements != null)
  {
    for(i = 0; i < pZoneSearchElements.length; i++)
    {
      // Null and empty zone names are skipped and add no row.
      if(pZoneSearchElements[i].getName() == null)
        continue;
      if(!pZoneSearchElements[i].getName().toString().equals(""))
      {
        if((pZoneSearchElements[i].getName()).length() > 0) {
          int j = 0;
          int ndxCol,ndxCol1;
          ndxCol = zoneFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                 "zoneFilterOperatorColumnHeading", "Operator"
                                             ));

          ndxCol1 = zoneFilterPanel.clauseTable.getColumnModel().getColumnIndex(designContextRegistry.getString(
                                                "zoneFilterNameColumnHeading", "Name"
                                            ));
          // A row is added for every non-empty zone name, duplicates included; a duplicate's row
          // is left unfilled and is then removed by the trimming loop below.
          filterConfigurationPanel.zoneFilterPanel.processAddRequest();
          // Skip zones already listed in the table.
          for(int i1 = 0; i1 < filterConfigurationPanel.zoneFilterPanel.clauseTable.getRowCount(); i1++ )
          {
            // Column 0 is compared against every row, the row just added included.
            if(filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(i1,0).toString().equals(pZoneSearchElements[i].getName().toString()))
              j = 1;
          }
          if(j == 0)
          {
          filterConfigurationPanel.zoneFilterPanel.clauseTable.setValueAt(pZoneSearchElements[i].getName(),imap,ndxCol1);
          filterConfigurationPanel.zoneFilterPanel.clauseTable.setValueAt(pZoneSearchElements[i].getOperator(),imap,ndxCol);
          imap++;
          }
        }
      }
    }
    ndx = 0;
    int rowinx=filterConfigurationPanel.zoneFilterPanel.clauseTable.getModel().getRowCount();
    for(int ii=rowinx-1 ; ii >= rowinx/2 ; ii--)
    {

      if(filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(ii,0)==null || filterConfigurationPanel.zoneFilterPanel.clauseTable.getValueAt(ii,0).equals(""))
           ((DefaultTableModel)filterConfigurationPanel.zoneFilterPanel.clauseTable.getModel()).removeRow(ii);
    }
  }
  // The proximity value is selected as an item, so it must equal one of the combo box entries to
  // take effect.
  if(pProximitySearchElement != null)
    filterConfigurationPanel.proximityComboBox.setSelectedItem(pProximitySearchElement.getValue());

  }
  catch(Exception ex)
  {
    // Any exception stops the copy at that point; filter kinds not yet reached are left as they
    // were.
    ex.printStackTrace();
  }


  }



}
