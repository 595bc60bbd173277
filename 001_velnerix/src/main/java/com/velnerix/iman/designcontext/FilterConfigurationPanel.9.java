package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaBoxZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaMappedAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaProximity;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FilterConfigurationPanel extends JPanel implements
		InterfaceDesignContext {

	/**
	 * Applies a structure context object's saved criteria and appearance selections to this panel.
	 * It runs as an AIF operation with the wait cursor shown.
	 */
	private class SCOEvaluationOperation extends AbstractAIFOperation {

		private IMANSession session;

		public void executeOperation() {
			FilterConfigurationPanel.this
					.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			session
					.setStatus(designContextRegistry
							.getString(
									"updatingTablesBasedonSCOParameters",
									"Updating Tables based on Structure Context Object parameters.."));
			String loadRDVContextObjectMode = rdvUtil
					.getPreferenceString(
							"DesignContextLoadRDVContextObjectMode",
							"2");

			// Only the value "1" turns add-newly-included mode off. Any other value, including the
			// default "2", turns it on. The mode is re-read on every run.
			if (loadRDVContextObjectMode.equals("1"))
				addNewlyIncludedInstancesMode = false;
			else
				// default value
				addNewlyIncludedInstancesMode = true;

			IMANComponentSearchCriteriaGrouping criteriaGroup = null;

			IMANComponentAppearanceGroup[] backgroundAppearanceGroups = app.scRetrievedContents
					.getBackgroundAppearanceGroups();

			if (backgroundAppearanceGroups != null) {
				// get background appearance group
				IMANComponentAppearanceGroup bgAppearanceGroup = backgroundAppearanceGroups[0];
				// Every early exit must restore the ready status and the default cursor, because
				// the wait cursor was set when the operation began.
				if (bgAppearanceGroup == null) {
					session.setReadyStatus();
					FilterConfigurationPanel.this
							.setCursor(Cursor.getDefaultCursor());
					return;
				}
				// clear the previous selections
				selectedTargetAppearanceBOMLines.clear();
				selectedTargetAppearanceIABOMLines.clear();
				selectedBackgroundAppearanceBOMLines.clear();
				selectedBackgroundAppearanceIABOMLines.clear();

				try {
					// Tables are populated from the SCO before its criteria are read. The target
					// and background line vectors used below depend on this.
					evaluateAndPopulateTablesBasedOnSCO();

					// get the background appearance group criteria
					criteriaGroup = (IMANComponentSearchCriteriaGrouping) bgAppearanceGroup
							.getSearchCriteria();
					// With no criteria on the background group, nothing is applied and the cleared
					// selections stay as they are.
					if (criteriaGroup == null) {
						session.setReadyStatus();
						FilterConfigurationPanel.this
								.setCursor(Cursor.getDefaultCursor());
						return;
					}

					IMANComponent grpSearchCriteria[] = criteriaGroup
							.getSubCriteria();

					// If the sub-criteria array is null, evaluation goes straight to the selection
					// normalisation below.
					if (grpSearchCriteria != null) {
						// More than two sub-criteria means more than one filter was saved, so
						// append mode is switched on.
						if (grpSearchCriteria.length > 2)
							appendCheckBox.setSelected(true);
						IMANComponentQueryType qryType = (IMANComponentQueryType) session
								.getTypeComponent("ImanQuery");
						for (int n = 0; n < grpSearchCriteria.length; n++) {

							SearchCriteriaFilter currFilter = new SearchCriteriaFilter();
							if (grpSearchCriteria[n].getType().equalsIgnoreCase(
									"ApprSearchCriteriaGroup")) {
								PSESearchCriteria searchCriteria = new PSESearchCriteria();
								Vector namedZones = new Vector();
								Vector boxZones = new Vector();
								Vector planeZones = new Vector();
								Vector attributes = new Vector();
								Vector mappedAttributes = new Vector();

								// remove all existing clauses
								if (attributeFilterPanel != null)
									attributeFilterPanel.removeAllClauses();
								if (zoneFilterPanel != null)
									zoneFilterPanel.removeAllClauses();

								IMANComponent searchCriteria_[] = ((IMANComponentSearchCriteriaGrouping) grpSearchCriteria[n])
										.getSubCriteria();
								// Sub-criteria are sorted into buckets by case-insensitive type
								// name. A type that matches none of the names is ignored.
								for (int j = 0; j < searchCriteria_.length; j++) {
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaMapAttr"))
										mappedAttributes
												.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaSavedQry")) {
										IMANComponentSearchCriteriaSavedQuery savedCriteria_ = (IMANComponentSearchCriteriaSavedQuery) searchCriteria_[j];
										IMANComponentQuery qry = (IMANComponentQuery) qryType
												.find(savedCriteria_
														.getQueryName());
										String msg = null;
										String title = null;
										// A saved query that can no longer be found is reported
										// and skipped, and evaluation continues without it. The
										// message box is queued with invokeLater so it is shown on
										// the event thread.
										if (qry == null) {
											msg = designContextRegistry
													.getString(
															"scoSavedQueryNotFound",
															"Saved Query search criteria referenced in the StructureContext object is no longer valid. Search engine will proceed with out the Saved Query")
													+ " "
													+ savedCriteria_
															.getQueryName();
											title = designContextRegistry
													.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
													+ ":"
													+ designContextRegistry
															.getString("filterConfigLabel.TITLE");
											SwingUtilities
													.invokeLater(new MessageBoxPoster(
															desktop,
															msg,
															null,
															title,
															3));
										} else {
											searchCriteria
													.setSavedQueryParameter(new PSESearchParameter(
															qry,
															savedCriteria_
																	.getEntries(),
															savedCriteria_
																	.getValues()));
										}
									}
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaNamedZone"))
										namedZones.addElement(searchCriteria_[j]);
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaBoxZone"))
										boxZones.addElement(searchCriteria_[j]);
									if (searchCriteria_[j].getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaPlaneZone"))
										planeZones
												.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaAttribute"))
										attributes.addElement(searchCriteria_[j]);
									if (searchCriteria_[j]
											.getType()
											.equalsIgnoreCase(
													"ApprSearchCriteriaProximity")) {
										// A proximity criterion also carries its own selected and
										// unselected target and background node sets, which are
										// stored on the current filter.
										IMANComponentSearchCriteriaProximity proximity = (IMANComponentSearchCriteriaProximity) searchCriteria_[j];
										// The distance is passed on as text, for example 25
										// becomes "25.0".
										Double dist = new Double(proximity
												.getDistance());
										PSESearchParameter proximitySearchParameters = new PSESearchParameter(
												dist.toString());
										IMANComponentSearchCriteriaAppearances targetAppearance = proximity
												.getTargetAppearance();
										IMANComponentSearchCriteriaAppearances suppAppearance = proximity
												.getBackgroundAppearance();

										currFilter
												.setSelectedTargetMEAppPathNodes(targetAppearance
														.getSelectedMEApprPathNodes());
										currFilter
												.setSelectedBgMEAppPathNodes(suppAppearance
														.getSelectedMEApprPathNodes());

										currFilter
												.setUnselectedTargetMEAppPathNodes(targetAppearance
														.getUnselectedMEApprPathNodes());
										currFilter
												.setUnselectedBgMEAppPathNodes(suppAppearance
														.getUnselectedMEApprPathNodes());

										searchCriteria
												.setProximitySearchParameter(proximitySearchParameters);
									}
								}
								if (namedZones.size() > 0) {
									PSESearchParameter namedZoneSearchParameters[] = new PSESearchParameter[namedZones
											.size()];
									for (int p = 0; p < namedZones.size(); p++) {
										IMANComponentSearchCriteriaNamedZone namedZone = (IMANComponentSearchCriteriaNamedZone) namedZones
												.elementAt(p);
										namedZoneSearchParameters[p] = new PSESearchParameter();
										namedZoneSearchParameters[p]
												.setName(namedZone.getName());
										namedZoneSearchParameters[p]
												.setOperator(RDVUtilities
														.getSearchCriteriaOperatorString(namedZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(namedZoneSearchParameters);
								}
								if (boxZones.size() > 0) {
									PSESearchParameter boxZonesSearchParameters[] = new PSESearchParameter[boxZones
											.size()];
									for (int p = 0; p < boxZones.size(); p++) {
										IMANComponentSearchCriteriaBoxZone boxZone = (IMANComponentSearchCriteriaBoxZone) boxZones
												.elementAt(p);
										boxZonesSearchParameters[p] = new PSESearchParameter();
										// the first 12 box zone coordinates are compared
										double[] bzCoords = boxZone
												.getCoordinates();
										// We are searching for the box zone in
										// the drop down that has exact
										// coordinates as the one that is
										// specified in the SCO.
										int isAdd = 1;
										String bzName = "";
										IMANComponent[] zoneCompComponents = rdvUtil
												.getZoneComponents(currentBOMWindow);
										for (int zc = 0; zc < zoneCompComponents.length; zc++) {
											IMANComponent datasetBOmlineObj = zoneCompComponents[zc]
													.getReferenceProperty("data_file");
											if (datasetBOmlineObj.getType()
													.equalsIgnoreCase(
															"RDVBoxZone")) {
												boolean isExact = true;
												double dObj[] = rdvUtil
														.getBoxZoneCoordinates(datasetBOmlineObj);
												// Box zones match when the first 12 coordinates
												// agree after Math.round, so 10.4 and 9.6 both count
												// as 10 while 10.5 becomes 11. Both arrays need at
												// least 12 entries, and the first matching
												// RDVBoxZone wins.
												for (int bz = 0; bz < 12; bz++) {
													if ((Math.round(bzCoords[bz]) != Math
															.round(dObj[bz]))) {
														isExact = false;
														break;
													}
												}
												if (isExact) {
													bzName = zoneCompComponents[zc]
															.getProperty("object_name");
													break;
												}
											}
										}
										// If no zone dataset matched, the name is still the
										// initial value from 249.
										boxZonesSearchParameters[p].setName(bzName);
										boxZonesSearchParameters[p]
												.setOperator(RDVUtilities
														.getPSESearchTokenString(boxZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(boxZonesSearchParameters);
								}
								if (planeZones.size() > 0) {
									PSESearchParameter planeZonesSearchParameters[] = new PSESearchParameter[planeZones
											.size()];
									for (int p = 0; p < planeZones.size(); p++) {
										IMANComponentSearchCriteriaPlaneZone planeZone = (IMANComponentSearchCriteriaPlaneZone) planeZones
												.elementAt(p);
										planeZonesSearchParameters[p] = new PSESearchParameter();
										// the first 6 plane zone coordinates are compared
										double[] bzCoords = planeZone
												.getCoordinates();
										// We are searching for the plane zone
										// in the drop down that has exact
										// coordinates as the one that is
										// specified in the SCO.
										String bzName = "";
										int isAdd = 1;
										IMANComponent[] zoneCompComponents = rdvUtil
												.getZoneComponents(currentBOMWindow);
										for (int zc = 0; zc < zoneCompComponents.length; zc++) {
											IMANComponent datasetBOmlineObj = zoneCompComponents[zc]
													.getReferenceProperty("data_file");
											if (datasetBOmlineObj.getType()
													.equalsIgnoreCase(
															"RDVPlaneZone")) {
												boolean isExact = true;
												double dObj[] = rdvUtil
														.getPlaneZoneCoordinates(datasetBOmlineObj);
												// Plane zones use the same rounded comparison on the
												// first 6 coordinates. If no RDVPlaneZone matches,
												// the parameter keeps the name set just above.
												for (int bz = 0; bz < 6; bz++) {
													if ((Math.round(bzCoords[bz]) != Math
															.round(dObj[bz]))) {
														isExact = false;
														break;
													}
												}
												if (isExact) {
													bzName = zoneCompComponents[zc]
															.getProperty("object_name");
													break;
												}
											}
										}
										planeZonesSearchParameters[p]
												.setName(bzName);
										planeZonesSearchParameters[p]
												.setOperator(RDVUtilities
														.getPSESearchTokenString(planeZone
																.getZoneComparator()));
									}
									searchCriteria
											.setZoneSearchParameters(planeZonesSearchParameters);
								}
								if (attributes.size() > 0) {
									PSESearchParameter attrSearchParameters[] = new PSESearchParameter[attributes
											.size()];
									for (int p = 0; p < attributes.size(); p++) {
										IMANComponentSearchCriteriaAttribute attribute = (IMANComponentSearchCriteriaAttribute) attributes
												.elementAt(p);
										attrSearchParameters[p] = new PSESearchParameter(
												attribute.getName(),
												RDVUtilities
														.getSearchCriteriaOperatorString(attribute
																.getAttrComparator()),
												attribute.getValue());
									}
									searchCriteria
											.setAttributeSearchParameters(attrSearchParameters);
								}
								if (mappedAttributes.size() > 0) {
									PSESearchParameter attrSearchParameters[] = new PSESearchParameter[mappedAttributes
											.size()];
									for (int p = 0; p < mappedAttributes.size(); p++) {
										IMANComponentSearchCriteriaMappedAttribute attribute = (IMANComponentSearchCriteriaMappedAttribute) mappedAttributes
												.elementAt(p);
										attrSearchParameters[p] = new PSESearchParameter(
												attribute.getName(),
												RDVUtilities
														.getSearchCriteriaOperatorString(attribute
																.getAttrComparator()),
												attribute.getValue());
										// Mapped attributes are built exactly like plain
										// attributes except for this type value.
										attrSearchParameters[p]
												.setType(128);
									}
									searchCriteria
											.setMappedAttributeSearchParameters(attrSearchParameters);
								}
								// Only the group at index length - 2 is written into the filter
								// panel. With 3 sub-criteria, that is index 1.
								if (n == (grpSearchCriteria.length - 2)) {
									// put sco data into filterconfig panel.
									updateFilterScrollPane(
											FilterConfigurationPanel.this,
											searchCriteria);
								}
								// The flag is true only for the duration of this one call.
								processCriteria = true;
								Vector aValue = getAppliedFilter(searchCriteria);
								processCriteria = false;
								if (aValue != null && aValue.size() > 0) {
									// The first group's tooltip goes straight onto the currently
									// selected tab, using the third element of aValue when there
									// is one. Later groups go through updateToolTipText.
									if (n == 0) {
										String toolTiptext = "";
										if (aValue != null && aValue.size() > 2)
											toolTiptext += (String) aValue
													.elementAt(2);
										filterTabbedPanel.filterTabbedPane
												.getCurrentSelectedTab()
												.setToolTipText(toolTiptext);
									} else
										filterTabbedPanel
												.updateToolTipText(aValue);
									// The MRU list is updated only when the applied filter yields
									// a non-empty vector.
									mruButton.insertMRUComponent(aValue);
								}
								// One SearchCriteriaFilter is appended per criteria group, in the
								// order the SCO lists them.
								currFilter.setCriteria(searchCriteria);
								// add currFilter at the end
								criteriaSCOVector.addElement(currFilter);
							}// end of if
							if (grpSearchCriteria[n] instanceof IMANComponentSearchCriteriaAppearances) {
								IMANComponentSearchCriteriaAppearances appearances = (IMANComponentSearchCriteriaAppearances) grpSearchCriteria[n];

								Vector tmpSelectedInvariantKeys = null;
								Vector tmpUnSelectedInvariantKeys = null;
								PSESearchParameter searchParameter = null;

								// Installation-assembly selections are collected only when the
								// target installation table allowed row selection. Otherwise those
								// lines are left out and keep their default selection.
								boolean wasRowSelectionAllowed = targetAppearanceInstallationTable
										.getRowSelectionAllowed();
								// Only if target appearances are set by the
								// user should we go ahead and set the
								// corresponding IA's. Else, we skip them, which
								// means that they will be selected by default
								if (wasRowSelectionAllowed) {
									// get target appearances from the SCO
									IMANComponentMEAppearancePathNode[] targetAppearances = appearances
											.getSelectedMEApprPathNodes();
									// Invariant keys let the saved appearance path nodes be
									// matched to BOM lines in the current window under the current
									// revision rule.
									Vector selectedInvariantKeys = new Vector(
											targetAppearances.length);
									tmpSelectedInvariantKeys = new Vector(
											targetAppearances.length);
									Vector tmpInvariantKeys = new Vector();
									for (int x = 0; x < targetAppearances.length; x++)
										selectedInvariantKeys
												.add(rdvUtil
														.getInvariantKey((IMANComponentMEAppearancePathNode) targetAppearances[x]));

									// rebuild selected appearances based on
									// invariant strings
									app
											.rebuildBOMLinesfromInvariantStrings(
													selectedInvariantKeys,
													tmpSelectedInvariantKeys,
													currentBOMWindow,
													productContextRevisionRuleObject
															.getBOMPanel()
															.getRevisionRule(),
													tmpInvariantKeys,
													"matchBackgroundAppearancesStatus");

									Object tmpObj;
									for (int x = 0; x < tmpSelectedInvariantKeys.size(); x++) {
										tmpObj = (Object) tmpSelectedInvariantKeys
												.get(x);

										// Only installation lines that are not also plain
										// appearance lines go into the IA selections. A line in
										// both lists is left for the plain selection.
										if (targetAppearanceInstallationBOMLines
												.contains(tmpObj)) {
											// skip lines that are already in
											// the multiple selection

											if (!targetAppearanceBOMLines
													.contains(tmpObj)) {
												selectedTargetAppearanceIABOMLines
														.add(tmpObj);
											}

										} else if (backgroundAppearanceInstallationBOMLines
												.contains(tmpObj)) {
											// skip lines that are already in
											// the multiple selection
											if (!backgroundAppearanceBOMLines
													.contains(tmpObj))
												selectedBackgroundAppearanceIABOMLines
														.add(tmpObj);
										}
									}
								}

								// In add-newly-included mode, every target and background line
								// starts selected and only the lines the SCO lists as unselected
								// are removed. Lines added to the structure since the SCO was
								// saved therefore stay selected. In the other mode, only lines the
								// SCO lists as selected are added.
								if (addNewlyIncludedInstancesMode) {
									selectedTargetAppearanceBOMLines
											.addAll(targetAppearanceBOMLines);
									selectedBackgroundAppearanceBOMLines
											.addAll(backgroundAppearanceBOMLines);

									// get unselected BOMLines
									IMANComponentMEAppearancePathNode[] unTargetAppearances = appearances
											.getUnselectedMEApprPathNodes();
									Vector unSelectedInvariantKeys = new Vector(
											unTargetAppearances.length);
									tmpUnSelectedInvariantKeys = new Vector(
											unTargetAppearances.length);
									Vector tmpInvariantKeys = new Vector();

									for (int x = 0; x < unTargetAppearances.length; x++)
										unSelectedInvariantKeys
												.add(rdvUtil
														.getInvariantKey((IMANComponentMEAppearancePathNode) unTargetAppearances[x]));
									app
											.rebuildBOMLinesfromInvariantStrings(
													unSelectedInvariantKeys,
													tmpUnSelectedInvariantKeys,
													currentBOMWindow,
													productContextRevisionRuleObject
															.getBOMPanel()
															.getRevisionRule(),
													tmpInvariantKeys,
													"matchBackgroundAppearancesStatus");

									// remove unselected part of selected from
									// both target and supporting
									selectedTargetAppearanceBOMLines
											.removeAll(tmpUnSelectedInvariantKeys);
									selectedBackgroundAppearanceBOMLines
											.removeAll(tmpUnSelectedInvariantKeys);

								} else {
									// When row selection was allowed, tmpSelectedInvariantKeys was
									// already rebuilt above and is reused here. Rebuilding only in
									// the other case keeps the loop below from reading a null
									// vector.
									if (!wasRowSelectionAllowed) {
										// get target appearances from the SCO
										IMANComponentMEAppearancePathNode[] targetAppearances = appearances
												.getSelectedMEApprPathNodes();
										Vector selectedInvariantKeys = new Vector(
												targetAppearances.length);
										tmpSelectedInvariantKeys = new Vector(
												targetAppearances.length);
										Vector tmpInvariantKeys = new Vector();
										for (int x = 0; x < targetAppearances.length; x++)
											selectedInvariantKeys
													.add(rdvUtil
															.getInvariantKey((IMANComponentMEAppearancePathNode) targetAppearances[x]));

										// rebuild selected appearances based on
										// invariant strings
										app
												.rebuildBOMLinesfromInvariantStrings(
														selectedInvariantKeys,
														tmpSelectedInvariantKeys,
														currentBOMWindow,
														productContextRevisionRuleObject
																.getBOMPanel()
																.getRevisionRule(),
														tmpInvariantKeys,
														"matchBackgroundAppearancesStatus");
									}

									Object tmpObj;
									for (int x = 0; x < tmpSelectedInvariantKeys
											.size(); x++) {
										tmpObj = (Object) tmpSelectedInvariantKeys
												.get(x);
										// Each rebuilt line goes to the target selection if it is
										// a target line, otherwise to the background selection.
										// Lines in neither list are dropped.
										if (targetAppearanceBOMLines
												.contains(tmpObj)) {
											selectedTargetAppearanceBOMLines
													.add(tmpObj);
										} else if (backgroundAppearanceBOMLines
												.contains(tmpObj))
											selectedBackgroundAppearanceBOMLines
													.add(tmpObj);
									}
								}
							}// end of if
						}// end of for
					}// end of if.. while processing grpSearchCriteria
				}// end of try
				catch (Exception e) {
					// A failure stops evaluating the remaining criteria, but the normalisation
					// below, the table update, and the status and cursor reset still run.
					e.printStackTrace();
				}

				// a selection covering everything is kept as no selection
				if (selectedTargetAppearanceBOMLines.size() == targetAppearanceBOMLines
						.size()
						&& selectedTargetAppearanceIABOMLines.size() == 0
						&& selectedBackgroundAppearanceBOMLines.size() == backgroundAppearanceBOMLines
								.size()
						&& selectedBackgroundAppearanceIABOMLines.size() == 0) {
					selectedTargetAppearanceBOMLines.removeAllElements();
					selectedBackgroundAppearanceBOMLines.removeAllElements();
				}
				// The tables are updated only after the full-selection case has been reduced to an
				// empty selection.
				setSelectedTargetBOMLines();
				setSelectedBackgroundBOMLines();

				session.setReadyStatus();
				FilterConfigurationPanel.this
						.setCursor(Cursor.getDefaultCursor());
			}// end of if
			else {
				session.setReadyStatus();
				FilterConfigurationPanel.this
						.setCursor(Cursor.getDefaultCursor());
			}
		}// end of operation

	}// end of scoevaluation

	private AIFDesktop desktop;

	private RDVUtilities rdvUtil = null;

	private ProductContextRevisionRuleObject productContextRevisionRuleObject;

	protected IMANSession session;

	private static Registry designContextRegistry;

	protected DesignContextApplication app;

	protected FilterTabbedPanel filterTabbedPanel;

	private JCheckBox appendCheckBox;

	protected DesignContextMRUButton mruButton = null;

	private IMANComponentBOMWindow currentBOMWindow = null;

	private boolean processCriteria = false;

	/**
	 * Set at the start of each SCO evaluation from the DesignContextLoadRDVContextObjectMode
	 * preference.
	 */
	private boolean addNewlyIncludedInstancesMode = false;

	private ZoneFilterPanel zoneFilterPanel;

	private AttributeFilterPanel attributeFilterPanel;

	private Vector selectedTargetAppearanceBOMLines = new Vector();

	private Vector selectedBackgroundAppearanceBOMLines = new Vector();

	/**
	 * Installation-assembly lines selected through the SCO. These never include lines that are
	 * also in targetAppearanceBOMLines.
	 */
	private Vector selectedTargetAppearanceIABOMLines = new Vector();

	/**
	 * Background installation-assembly lines selected through the SCO. These never include lines
	 * that are also in backgroundAppearanceBOMLines.
	 */
	private Vector selectedBackgroundAppearanceIABOMLines = new Vector();

	protected Vector targetAppearanceBOMLines = new Vector();

	private Vector targetAppearanceInstallationBOMLines = new Vector();

	protected Vector backgroundAppearanceBOMLines = new Vector();

	private Vector backgroundAppearanceInstallationBOMLines = new Vector();

	private IMANTable targetAppearanceInstallationTable;

	/**
	 * Receives one SearchCriteriaFilter per SCO criteria group, in SCO order.
	 */
	public Vector criteriaSCOVector;

}
