package com.velnerix.iman.common.propertyrenderer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.common.propertyrenderer.smartedit.SmartEditPropertyPanel;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This class creates a UI panel from an array of <code>IMANComponent</code>s,
 * an <code>IMANComponent</code> or an array of <code>IMANProperty</code>s.
 * 
 * @see PropertyRendererComponent
 * @see LOVUIComponent
 */
public class PropertyPanelRenderer extends JPanel {

	private JPanel propertyPanel;

	private PropertyRendererComponent[] propRendererArray = null;

	private JLabel[] displayLabelArray = null;

	private HyperLink moreLessLabel;

	private boolean errorFlag = false;

	private boolean showMoreLessFlag = true;

	/**
	 * Specifies to show Form only. When set, the more/less control is hidden
	 * and the Form sort preference is honoured.
	 */
	protected boolean showFormFlag = true;

	/**
	 * Preference that specifies whether to display the real names of
	 * properties.
	 */
	public static final String IMAN_DISPLAY_REAL_PROP_NAME = "IMAN_display_real_prop_names";

	/**
	 * Value that specifies to display the real name of a property.
	 */
	public static final String DISPLAY_REAL_PROP_NAME = "1";

	/**
	 * Value that specifies to display the displayable property name.
	 */
	public static final String DISPLAY_DISPLAYABLE_PROP_NAME = "0";

	private AIFComponentContext[] exploreContexts = null;

	/**
	 * Name that specifies whether or not to sort properties when displaying
	 * them.
	 */
	public static final String FORM_SORT_KEY = "FORM_sort_props_when_displayed";

	/**
	 * Name that specifies to not sort properties when displaying them.
	 */
	public static final String DONOT_SORT = "0";

	/**
	 * Name that specifies to sort properties when displaying them.
	 */
	public static final String SORT = "1";

	private SmartEditPropertyPanel sePanel = null;

	private Vector unpackedBomLinesVector = null;

	/**
	 * Builds a property panel for a single component.
	 * 
	 * @param comp
	 *            the one component to use to show properties. The
	 *            <code>comp</code> must be an object derived from com.
	 *            velnerix.iman.kernel.IMANComponent, for example an
	 *            <code>ItemRevision</code> object.
	 * @param showForm
	 *            The value of the showForm flag.
	 */
	public PropertyPanelRenderer(IMANComponent comp, boolean showForm) {
		showFormFlag = showForm;
		// buildIMANPropertyArray returns null on failure. SingleObjectsPropertyPanel then shows an
		// info label instead of fields. comp must not be null.
		IMANProperty[] curProp = buildIMANPropertyArray(comp, null);
		if (curProp != null
				&& (comp.getType().equalsIgnoreCase("Signoff") || comp.getType().equalsIgnoreCase("ReleaseStatus"))) {
			for (int i = 0; i < curProp.length; i++)
				curProp[i].setModifiable(false);
		}
		SingleObjectsPropertyPanel(curProp, null, null, comp);
	}

	/**
	 * Builds a property panel for multiple components. If the array contains
	 * only one component, it is the same as using the <code>comp</code>
	 * constructor. If the array contains multiple components, be sure that
	 * they all have the same significant properties.
	 * 
	 * @param comps
	 *            the component array, in which all of the components have the
	 *            same significant properties. Each component must be an object
	 *            derived from <code>IMANComponent</code>, for example an
	 *            <code>ItemRevision</code> object.
	 * @param showForm
	 *            The value of the showForm flag.
	 */
	public PropertyPanelRenderer(IMANComponent[] comps, boolean showForm) {
		showFormFlag = showForm;
		// comps must not be null here. An empty array takes the multiple-object path, which finds
		// no common property and reports that.
		if (comps.length == 1) {
			IMANProperty[] curProp = buildIMANPropertyArray(comps[0], null);
			if (curProp != null && (comps[0].getType().equalsIgnoreCase("Signoff")
					|| comps[0].getType().equalsIgnoreCase("ReleaseStatus"))) {
				for (int i = 0; i < curProp.length; i++)
					curProp[i].setModifiable(false);
			}
			SingleObjectsPropertyPanel(curProp, null, null, comps[0]);
		} else {
			MultipleObjectsPropertyPanel(comps, null);
		}
	}

	/**
	 * Builds a property panel for the given properties.
	 * 
	 * @param curProp
	 *            the property array.
	 * @param showForm
	 *            The value of the showForm flag.
	 */
	public PropertyPanelRenderer(IMANProperty[] curProp, boolean showForm) {
		showFormFlag = showForm;
		SingleObjectsPropertyPanel(curProp, null, null, null);
	}

	/**
	 * Builds a property panel in which you can see and edit specific
	 * properties for a single component.
	 * 
	 * @param comp
	 *            the component whose properties you want shown. Each component
	 *            must be an object derived from com.
	 *            velnerix.iman.kernel.IMANComponent, for example an
	 *            <code>ItemRevision</code> object.
	 * @param props
	 *            the Strings specifying the names of the specific properties to
	 *            be shown.
	 */
	public PropertyPanelRenderer(IMANComponent comp, String[] props) {
		IMANProperty[] curProp = buildIMANPropertyArray(comp, props);
		if (curProp != null
				&& (comp.getType().equalsIgnoreCase("Signoff") || comp.getType().equalsIgnoreCase("ReleaseStatus"))) {
			for (int i = 0; i < curProp.length; i++)
				curProp[i].setModifiable(false);
		}
		SingleObjectsPropertyPanel(curProp, null, null, comp);
	}

	/**
	 * Builds a property panel in which you can see and edit specific
	 * properties for multiple components. If the array contains only one
	 * component, it is the same as using the <code>comp</code> constructor.
	 * If the array contains multiple components, be sure that they all have the
	 * property names in the properties array.
	 * 
	 * @param comps
	 *            the component array, in which each component must be an object
	 *            derived from <code>IMANComponent</code>, for example an
	 *            <code>ItemRevision</code> object.
	 * @param props
	 *            the strings specifying the names of the specific properties to
	 *            be shown.
	 * @param showForm
	 *            The value of the showForm flag.
	 */
	public PropertyPanelRenderer(IMANComponent[] comps, String[] props, boolean showForm) {
		showFormFlag = showForm;
		if (comps.length == 1) {
			IMANProperty[] curProp = buildIMANPropertyArray(comps[0], props);
			if (curProp != null && (comps[0].getType().equalsIgnoreCase("Signoff")
					|| comps[0].getType().equalsIgnoreCase("ReleaseStatus"))) {
				for (int i = 0; i < curProp.length; i++)
					curProp[i].setModifiable(false);
			}
			SingleObjectsPropertyPanel(curProp, null, null, comps[0]);
		} else {
			MultipleObjectsPropertyPanel(comps, props);
		}
	}

	/**
	 * Builds a property panel for the given form properties.
	 * 
	 * @param props
	 *            the <code>IMANFormProperty</code> array.
	 */
	public PropertyPanelRenderer(IMANFormProperty[] props) {
		// Copies into a new array because sorting reorders in place. This way the caller's props
		// array keeps its order.
		IMANProperty[] curProp = new IMANProperty[props.length];
		for (int i = 0; i < props.length; i++)
			curProp[i] = props[i];
		SingleObjectsPropertyPanel(curProp, null, null, null);
	}

	/**
	 * Builds a property panel for the given properties. One boolean array
	 * tells for each property whether it is editable, the other is passed to
	 * the renderer of each property as its multi-value flag.
	 * 
	 * @param prop
	 *            the property array.
	 * @param editArray
	 *            the boolean array that tells if the property is editable.
	 * @param multiValueArray
	 *            the boolean array that tells if the property is multi-valued.
	 */
	public PropertyPanelRenderer(IMANProperty[] prop, boolean[] editArray, boolean[] multiValueArray) {
		// editArray and multiValueArray may be reordered in place along with prop when the
		// properties are sorted.
		SingleObjectsPropertyPanel(prop, editArray, multiValueArray, null);
	}

	/**
	 * Builds a property panel for the given properties. One boolean array
	 * tells for each property whether it is editable, the other is passed to
	 * the renderer of each property as its multi-value flag.
	 * 
	 * @param prop
	 *            the property array.
	 * @param editArray
	 *            the boolean array that tells if the property is editable.
	 * @param multiValueArray
	 *            the boolean array that tells if the property is multi-valued.
	 * @param comp
	 *            the Input component.
	 */
	public PropertyPanelRenderer(IMANProperty[] prop, boolean[] editArray, boolean[] multiValueArray,
			IMANComponent comp) {
		SingleObjectsPropertyPanel(prop, editArray, multiValueArray, comp);
	}

	/**
	 * Returns the commonly significant property names for each component passed
	 * in the <code>comps</code> array.
	 * 
	 * @param comps
	 *            the component array with each component as an object derived
	 *            from <code>IMANComponent</code>, for example an
	 *            <code>ItemRevision</code> object.
	 */
	public String[] buildPropertiesStringArray(IMANComponent[] comps) {
		if (comps == null)
			return null;

		Vector commonProps = new Vector();
		IMANPropertyDescriptor[] propDesc = null;

		int len = comps.length;
		if (len > 0) {
			// The first component seeds the set with its modifiable descriptors, except those of
			// type 14 or 13. Each later component keeps only the names it also has as modifiable.
			// For example, {a, b, c} and then {b, c, d} leave {b, c}. With more than one
			// component, the result follows the last component's display-name order.
			IMANPropertyDescriptor[] pds = comps[0].getDisplayablePropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				String propName = pds[i].getName();
				if (pds[i].isModifiable() && (pds[i].getType() != 14)
						&& (pds[i].getType() != 13)) {
					commonProps.addElement(propName);
				}
			}
		}

		for (int i = 1; i < len; i++) {
			Vector tmpProps = new Vector();
			propDesc = sortByName(comps[i].getDisplayablePropertyDescriptors());
			for (int j = 0; j < propDesc.length; j++) {
				String propName = propDesc[j].getName();
				if (propDesc[j].isModifiable() && commonProps.contains(propName)) {
					tmpProps.addElement(propName);
				}
			}

			commonProps.removeAllElements();
			commonProps = tmpProps;
		}

		String[] propsArray = null;
		// Returns null, not an empty array, when comps is empty or no name is shared.
		if (commonProps.size() > 0)
			propsArray = (String[]) commonProps.toArray(new String[commonProps.size()]);

		return propsArray;
	}

	private void MultipleObjectsPropertyPanel(IMANComponent[] comps, String[] props) {

		String[] propertyName = null;
		Registry registry = Registry.getRegistry(this);

		if (comps == null) {
			errorFlag = true;
			MessageBox.post(registry.getString("noComponent.MESSAGE"), (String) null,
					registry.getString("message.TITLE"), MessageBox.INFORMATION);
			return;
		}

		try {
			boolean includeItems = false;
			boolean isNoWriteAccess = false;
			boolean alreadyAsked = false;

			Vector inputComps = new Vector();
			// Released item revisions without write access are not edited directly. The user is
			// asked once, and the answer applies to every later such revision: either its item is
			// used instead, or the revision is left out. Other components without write access
			// produce one warning and are kept.
			for (int i = 0; i < comps.length; i++) {
				if ((comps[i] instanceof IMANComponentItemRevision)) {
					if (isReleased(comps[i])) {
						if (!isComponentModifiable(comps[i])) {
							if (!alreadyAsked) {
								includeItems = ConfirmationDialog.post((JFrame) Utilities.getCurrentFrame(),
										registry.getString("includeItems.TITLE"),
										registry.getString("includeItems.MESSAGE")) == ConfirmationDialog.YES;

								alreadyAsked = true;

							}
							if (includeItems)
								inputComps.addElement((((IMANComponentItemRevision) comps[i]).getItem()));
						} else {
							inputComps.addElement(comps[i]);
						}

					} else {
						if (!isNoWriteAccess && (!isComponentModifiable(comps[i]))) {
							isNoWriteAccess = true;
							displayMessageIfNotModifiable();
						}

						inputComps.addElement(comps[i]);
					}
				}
				else {
					if (!isNoWriteAccess && (!isComponentModifiable(comps[i]))) {
						isNoWriteAccess = true;
						displayMessageIfNotModifiable();
					}
					inputComps.addElement(comps[i]);
					// If the BOM line is packed, add its packed lines to
					// inputComps and unpack it; it is packed again on dispose.
					if (comps[i] instanceof IMANComponentBOMLine) {
						IMANComponentBOMLine bl = (IMANComponentBOMLine) comps[i];
						if (bl.isPacked()) {
							IMANComponentBOMLine[] uif_childlines = bl.getPackedLines();
							for (int j = 0; j < uif_childlines.length; j++)
								inputComps.addElement(uif_childlines[j]);
							if (unpackedBomLinesVector == null) {
								unpackedBomLinesVector = new Vector();
							}
							bl.unpack();
							unpackedBomLinesVector.addElement(bl);
						}
					}
				}
			}

			IMANComponent[] inputCompArr = (IMANComponent[]) (inputComps
					.toArray(new IMANComponent[inputComps.size()]));

			propertyName = buildPropertiesStringArray(inputCompArr);
			// Also reached when every input was left out, because an empty array yields no common
			// names.
			if (propertyName == null || propertyName.length == 0) {
				errorFlag = true;
				MessageBox.post(registry.getString("noModifiableProperty.MESSAGE"), (String) null,
						registry.getString("message.TITLE"), MessageBox.INFORMATION);
				repackUnpackedLines();
				return;
			}
			// Descriptors are taken from the first component's type. Every component has these
			// names, by construction of propertyName.
			IMANPropertyDescriptor[] propArr = inputCompArr[0].getTypeComponent().getPropertyDescriptors(propertyName);

			sePanel = new SmartEditPropertyPanel(this, inputCompArr, propArr);
			setLayout(new VerticalLayout(0, 2, 2, 2, 2));
			add("unbound.bind", sePanel);
			// Removing the panel from its parent triggers cleanOnDispose, which packs the BOM
			// lines unpacked above again.
			addAncestorListener(new AncestorListener() {
				public void ancestorAdded(AncestorEvent event) {
				}

				public void ancestorMoved(AncestorEvent event) {
				}

				public void ancestorRemoved(AncestorEvent event) {
					cleanOnDispose();
				}
			});

		} catch (Exception e) {
			errorFlag = true;
			repackUnpackedLines();
			MessageBox.post(e);
			return;
		}
	}

	private IMANProperty[] buildIMANPropertyArray(IMANComponent comp, String[] props) {
		IMANProperty[] curProp = null;
		String[] propertyName = null;
		// Without a name list, every displayable property of comp is fetched.
		if (props == null) {
			IMANPropertyDescriptor[] propDesc = comp.getDisplayablePropertyDescriptors();
			if (propDesc == null) {
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(registry.getString("noDisplayableProperty.MESSAGE"), (String) null,
						registry.getString("message.TITLE"), MessageBox.INFORMATION);
				return null;
			}

			int cnt = propDesc.length;
			propertyName = new String[cnt];

			for (int i = 0; i < cnt; i++) {
				propertyName[i] = propDesc[i].getName();
			}
		} else {
			propertyName = props;
		}

		try {
			curProp = comp.getIMANProperties(propertyName);
		} catch (IMANException e) {
			errorFlag = true;
			// The failure message is posted later on the event thread. errorFlag and the null
			// return take effect at once.
			class UpdateAWT implements Runnable {
				IMANException ex;

				public UpdateAWT(IMANException ex) {
					this.ex = ex;
				}

				public void run() {
					MessageBox.post(ex);
				}
			}

			SwingUtilities.invokeLater(new UpdateAWT(e));
			return null;
		}
		return curProp;
	}

	private void SingleObjectsPropertyPanel(IMANProperty[] curProp, boolean[] editArray, boolean[] multiValueArray,
			IMANComponent comp) {
		String message = null;
		Registry registry = Registry.getRegistry(this);
		setLayout(new VerticalLayout(5, 2, 2, 5, 5));

		// With no properties, only an info label is shown and propRendererArray stays null. For a
		// form, the label depends on its definition: no class name but a display file gives
		// noFileFormPropInfo, neither gives noClassFormPropInfo, and anything else gives
		// noPropInfo.
		if ((curProp == null) || (curProp.length <= 0)) {
			if (comp != null) {
				if ((comp instanceof IMANComponentForm) && (comp != null)) {
					try {
						IMANComponentFormType formType = (IMANComponentFormType) ((IMANComponentForm) comp)
								.getTypeComponent();
						IMANComponentFormType.FormDefinitionInfo info = formType.getFormDefinitionInfo(formType);
						String className = info.getDefinitionClassName();
						String fileName = info.getDisplayFileName();
						if (((className == null) || (className.length() <= 0)) && (fileName != null)
								&& (fileName.length() > 0))
							message = registry.getString("noFileFormPropInfo.LABEL");
						else if (((className == null) || (className.length() <= 0))
								&& ((fileName == null) || (fileName.length() <= 0)))
							message = registry.getString("noClassFormPropInfo.LABEL");
						else
							message = registry.getString("noPropInfo.LABEL");
					} catch (IMANException e) {
						MessageBox.post(e);
						message = registry.getString("noPropInfo.LABEL");
					}
				} else {
					message = registry.getString("noPropInfo.LABEL");
				}
			} else
				message = registry.getString("noPropInfo.LABEL");

			JLabel textLabel = new JLabel(message, registry.getImageIcon("info.ICON"), JLabel.LEFT);
			textLabel.setForeground(Color.blue);
			add("unbound.bind.left.top", textLabel);
			propRendererArray = null;
			errorFlag = true;
			return;
		}
		if (comp != null && (comp instanceof IMANComponentWolfObject)
				&& ((IMANComponentWolfObject) comp).isDeleteStatus()) {
			Runnable updateAWTRunnable = new Runnable() {
				public void run() {
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(registry.getString("wolfObjectDelete.MSG"), registry.getString("message.TITLE"),
							MessageBox.INFORMATION);
				}
			};
			// The deleted-status notice is shown before the panel is built. Off the event thread,
			// invokeAndWait blocks until it has been posted.
			if (SwingUtilities.isEventDispatchThread())
				updateAWTRunnable.run();
			else
				try {
					SwingUtilities.invokeAndWait(updateAWTRunnable);
				} catch (Exception e) {
					e.printStackTrace();
				}

		}

		propertyPanel = new JPanel(new PropertyLayout(5, 5, 2, 2, 2, 2));

		// Defaults apply if the preferences cannot be read: displayable names, and sorting. If an
		// IMANException is thrown after bSort was cleared, bSort stays false.
		String displayPref = DISPLAY_DISPLAYABLE_PROP_NAME;
		boolean bSort = true;
		try {
			IMANSession session = (IMANSession) (curProp[0].getIMANComponent().getSession());
			IMANPreferenceService pref = session.getPreferenceService();
			displayPref = pref.getString(IMANPreferenceService.IMAN_preference_all, IMAN_DISPLAY_REAL_PROP_NAME);
			// The form sort preference is consulted only when showFormFlag is set. DONOT_SORT
			// keeps the definition order instead of sorting by name.
			if (showFormFlag
					&& pref.getString(IMANPreferenceService.IMAN_preference_all, FORM_SORT_KEY).equalsIgnoreCase(DONOT_SORT)) {
				bSort = false;
				if ((comp != null) && (comp instanceof IMANComponentForm)) {
					IMANComponentFormType formType = (IMANComponentFormType) ((IMANComponentForm) comp)
							.getTypeComponent();
					String definitionName = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
					IMANAttribute[] fa = session.getClassService().find(definitionName)
							.getIMANDisplayableAttributes();
					int j = 0; // next position to fill at the top of the list
					// Moves the properties into the form definition's attribute order. For each
					// attribute, the first property with the same display name is swapped into
					// slot j, and j moves on. For example, attributes [X, Y] and properties [Y, Z,
					// X] give [X, Z, Y] and then [X, Y, Z]. Properties with no matching attribute
					// end up after the placed ones.
					for (int i = 0; i < fa.length; i++) {
						int k = 0;

						// Check if the "i" element of the IMANAttributes array
						// exists in the properties array
						while ((k < curProp.length) && (j < curProp.length)) {
							if (fa[i].getAttributeDisplayName().equals(curProp[k].getPropertyDisplayName())) {
								// Swap curProp[j] and curProp[k]
								IMANProperty tmp = curProp[j];
								curProp[j] = curProp[k];
								curProp[k] = tmp;
								// Swap the editable and multivalue flags
								if (editArray != null && editArray.length != 0) {
									// editArray and multiValueArray are swapped together with
									// curProp, so index i in all three arrays keeps describing the
									// same property. Both arrays must then be at least as long as
									// curProp.
									boolean edit = editArray[j];
									editArray[j] = editArray[k];
									editArray[k] = edit;
								}
								if (multiValueArray != null && multiValueArray.length != 0) {
									boolean multiValue = multiValueArray[j];
									multiValueArray[j] = multiValueArray[k];
									multiValueArray[k] = multiValue;
								}
								j++;
								break;
							}
							k++;
						}
					}
				}
			}
		} catch (IMANException e) {
			// do nothing
		}

		// Sorting by name applies only when bSort holds. Without edit flags the comparator sort is
		// used. With both flag arrays, the flag-preserving sort is used. With editArray set but
		// multiValueArray null, the order is left unchanged.
		IMANProperty[] theProperties = null;
		if ((editArray == null || editArray.length == 0) && bSort)
			theProperties = sortByName(curProp, displayPref);
		else {
			if ((editArray != null && multiValueArray != null) && (bSort != false))
				theProperties = sortByName(curProp, editArray, multiValueArray, displayPref);
			else
				theProperties = curProp;
		}

		int size = theProperties.length;
		propRendererArray = new PropertyRendererComponent[size];
		displayLabelArray = new JLabel[size];

		for (int i = 0; i < size; i++) {
			boolean editable = false;
			boolean multiValueProperty = true;
			// Without edit flags, every renderer is read-only and gets a multi-value flag of true.
			// With a non-empty editArray, multiValueArray must be non-null and at least as long.
			if (editArray != null && editArray.length != 0) {
				editable = editArray[i];
				multiValueProperty = multiValueArray[i];
			}
			String propName = null;
			if (displayPref.equals(DISPLAY_REAL_PROP_NAME))
				propName = theProperties[i].getPropertyName();
			else
				propName = theProperties[i].getPropertyDisplayName();

			propRendererArray[i] = createPropertyRendererComponent(theProperties[i], editable, multiValueProperty);
			// Adds a colon unless one is already there: "Name" becomes "Name:", while "Name:" is
			// kept as it is.
			if (propName.endsWith(":"))
				displayLabelArray[i] = new JLabel(propName);
			else
				displayLabelArray[i] = new JLabel(propName + ":");
		}
		final String moreString = Registry.getRegistry(this).getString("detailsCollapsed");
		final String lessString = Registry.getRegistry(this).getString("detailsExpanded");
		moreLessLabel = new HyperLink(moreString);
		// The link's text is the state. Text equal to detailsCollapsed means the collapsed view,
		// which hides empty values. A click flips the text and rebuilds the panel on the event
		// thread.
		moreLessLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Runnable moreLess = new Runnable() {
					public void run() {
						String strDisplay = lessString;
						String strTmp = moreLessLabel.getText();
						if (!strTmp.equals(moreString))
							strDisplay = moreString;

						moreLessLabel.setText(strDisplay);
						buildPropertyPanelByMoreLessFlag();
					}
				};
				SwingUtilities.invokeLater(moreLess);
			}
		});

		add("top.bind.left.top", propertyPanel);
		add("top.nobind.left.top", moreLessLabel);
		// In form mode the control is hidden and the expanded text is forced, so every property is
		// listed.
		if (showFormFlag) {
			moreLessLabel.setVisible(false);
			moreLessLabel.setText(lessString);
		}
		buildPropertyPanelByMoreLessFlag();
	}

	private void buildPropertyPanelByMoreLessFlag() {
		// The panel is rebuilt from scratch on each toggle, so earlier rows never remain.
		propertyPanel.removeAll();
		propertyPanel.setLayout(new PropertyLayout(5, 5, 2, 2, 2, 2));

		// Rows start at 1 and advance only for shown properties, so hidden ones leave no gaps in
		// the layout.
		int row = 1;
		String strMore = Registry.getRegistry(this).getString("detailsCollapsed");
		boolean displayPropFlag = moreLessLabel.getText().equals(strMore);
		for (int i = 0; i < propRendererArray.length; i++) {
			IMANProperty iProp = propRendererArray[i].getIMANProperty();
			if (displayPropFlag) {
				// The collapsed view skips "empty" properties
				String propValue = iProp.getUIFValue();

				// A value of only whitespace counts as empty.
				if (propValue == null || propValue.trim().length() == 0)
					continue;
			}
			propertyPanel.add(row + ".1.right.top.preferred.preferred", displayLabelArray[i]);
			JComponent propRenderer = propRendererArray[i].getPropertyRenderer();
			// Text areas are wrapped in a scroll pane. LOV fields sit beside their optional
			// additional renderer in a resizable cell.
			if (propRenderer instanceof JTextArea) {
				propertyPanel.add(row + ".2.left.top.preferred.preferred", new JScrollPane(propRenderer));
			} else if (propRenderer instanceof LOVUIComponent) {
				JPanel outerLovPan = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
				outerLovPan.add("left.bind.left.center", propRenderer);
				if (propRendererArray[i].getAdditionalPropertyRenderer() != null)
					outerLovPan.add("center.bind.left.center", propRendererArray[i].getAdditionalPropertyRenderer());
				propertyPanel.add(row + ".2.left.top.resizable.preferred", outerLovPan);
			} else {
				propertyPanel.add(row + ".2.left.top.preferred.preferred", propRenderer);
			}

			row++;
		}

		propertyPanel.doLayout();
		propertyPanel.revalidate();
		propertyPanel.repaint();

		revalidate();
		repaint();
	}

	private IMANProperty[] sortByName(final IMANProperty[] props, final String displayPref) {

		Comparator comp = new Comparator() {
			public int compare(Object objA, Object objB) {
				IMANProperty a = (IMANProperty) objA;
				IMANProperty b = (IMANProperty) objB;

				String key_a = null;
				String key_b = null;
				if (displayPref.equals(DISPLAY_REAL_PROP_NAME)) {
					key_a = a.getPropertyName();
					key_b = b.getPropertyName();
				} else {
					key_a = a.getPropertyDisplayName();
					key_b = b.getPropertyDisplayName();
				}

				return key_a.compareTo(key_b);
			}
		};

		// Sorts the caller's array in place and returns that same array. compareTo is case
		// sensitive, so "Zeta" sorts before "alpha".
		Arrays.sort(props, comp);

		return props;
	}

	private IMANProperty[] sortByName(IMANProperty[] props, boolean[] editArray, boolean[] multiValueArray,
			String displayPref) {

		boolean showRealName = false;
		if (displayPref.equals(DISPLAY_REAL_PROP_NAME))
			showRealName = true;

		for (int i = 0; i < props.length; i++) {
			String propName;
			if (showRealName)
				propName = props[i].getPropertyName();
			else
				propName = props[i].getPropertyDisplayName();

			// An in-place exchange sort, so that editArray and multiValueArray can be swapped in
			// step with props. After a swap, propName takes the new occupant's name so later
			// comparisons use it. The flag arrays must be at least as long as props.
			for (int j = i + 1; j < props.length; j++) {
				String tmpName;
				if (showRealName)
					tmpName = props[j].getPropertyName();
				else
					tmpName = props[j].getPropertyDisplayName();

				if (propName.compareTo(tmpName) > 0) {
					IMANProperty tmpProperty = props[i];
					props[i] = props[j];
					props[j] = tmpProperty;

					// Swap the editable and multivalue flags
					boolean edit = editArray[i];
					editArray[i] = editArray[j];
					editArray[j] = edit;
					boolean multiValue = multiValueArray[i];
					multiValueArray[i] = multiValueArray[j];
					multiValueArray[j] = multiValue;

					propName = tmpName;
				}
			}
		}

		return props;
	}

	/**
	 * Rebuilds the array in display-name order by matching names back to descriptors. When two
	 * descriptors share a display name, the first one found fills both slots.
	 */
	private IMANPropertyDescriptor[] sortByName(final IMANPropertyDescriptor[] descs) {
		int size = descs.length;
		String[] names = new String[size];

		for (int i = 0; i < size; i++) {
			names[i] = descs[i].getDisplayName();
		}
		Arrays.sort(names);

		IMANPropertyDescriptor[] newDescs = new IMANPropertyDescriptor[size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (names[i].equals(descs[j].getDisplayName())) {
					newDescs[i] = descs[j];
					break;
				}
			}
		}

		return newDescs;
	}

	/**
	 * Returns the array of <code>PropertyRendererComponent</code> in this
	 * <code>PropertyPanelRenderer</code>. Call this method, for example, if you
	 * want to get the property value such as a tag
	 * 
	 * <blockquote> PropertyRendererComponent[] rendArray =
	 * panel.getPropertyRendererArray(); rendArray[0].getEditableValue(): </blockquote>
	 * 
	 * 
	 * @return the <code>PropertyRendererComponent</code> array.
	 */
	public PropertyRendererComponent[] getPropertyRendererArray() {
		return propRendererArray;
	}

	/**
	 * Returns the <code>SmartEditPropertyPanel</code> object that displays the
	 * UI panel for multiple components.
	 * 
	 * @return the <code>SmartEditPropertyPanel</code> object.
	 */
	public JPanel getSmartEditPanel() {
		return sePanel;
	}

	/**
	 * Calls <code>PropertyRendererComponent.getEditableValue()</code> for all
	 * PropertyRendererComponents, gets each object returned, and then calls
	 * setIMANProperties on the <code>IMANComponent</code>.
	 * 
	 * @exception Exception
	 *                when it cannot update the property list.
	 * 
	 */
	public void setPropertiesValues() throws Exception {
		try {
			setValues(false, false);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The same as <code>setPropertiesValues</code> except that it also sets
	 * null values.
	 * 
	 * @exception Exception
	 *                when it cannot update the property list.
	 * 
	 */
	public void setPropertyValuesAndNulls() throws Exception {
		try {
			setValues(true, false);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The same as <code>setPropertiesValues</code> except that it also sets
	 * null values.
	 * 
	 * @param setEnabledOnly
	 *            if true, sets only the enabled properties.
	 * @exception Exception
	 *                when it cannot update the property list.
	 * 
	 */
	public void setPropertyValuesAndNulls(boolean setEnabledOnly) throws Exception {
		try {
			setValues(true, setEnabledOnly);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The smart-edit panel saves its own values. Otherwise propRendererArray must have been built,
	 * and the target component is taken from its first renderer. A null component saves nothing.
	 */
	private void setValues(boolean bNulls, boolean bSetEnabledOnly) throws Exception {
		if (sePanel != null) {
			sePanel.setPropertyValues();
			return;
		}

		IMANComponent iComp = propRendererArray[0].getIMANComponent();
		if (iComp == null)
			return;

		Vector iProperties = new Vector();
		Hashtable propsToValuesHash = new Hashtable();

		for (int i = 0; i < propRendererArray.length; i++) {
			if (propRendererArray[i] != null && propRendererArray[i].isPropertyModifiable()) {
				// Only modifiable renderers are considered, and disabled ones too unless
				// bSetEnabledOnly is set. A non-null value is stored into its property and
				// recorded by property name for the explored components.
				if (bSetEnabledOnly && !propRendererArray[i].isPropertyEnabled())
					continue;
				Object rendererValue = propRendererArray[i].getEditableValue(true);
				if ((rendererValue != null)) {
					propRendererArray[i].saveValueData(rendererValue);
					iProperties.addElement(propRendererArray[i].getIMANProperty());
					propsToValuesHash.put(propRendererArray[i].getIMANProperty().getPropertyName(), rendererValue);
				}
				// With bNulls, renderers whose setNulls is true are saved even without a value. A
				// property is never added twice.
				if (bNulls && propRendererArray[i].setNulls()
						&& (iProperties.contains(propRendererArray[i].getIMANProperty()) == false)) {
					iProperties.addElement(propRendererArray[i].getIMANProperty());
				}
			}
		}
		int size = iProperties.size();
		if (size > 0) {
			IMANProperty[] iProps = new IMANProperty[size];
			for (int i = 0; i < size; i++)
				iProps[i] = (IMANProperty) iProperties.elementAt(i);

			// Each explored component gets its own copies of the changed properties that are valid
			// for it, carrying the same values. If at least one explored component is affected,
			// all components are saved together in one setPropertiesSet call. Otherwise only iComp
			// is saved.
			if (exploreContexts != null && exploreContexts.length > 0) {
				// Apply the changed values to the explored components as well
				Hashtable compToPropsMap = new Hashtable();
				compToPropsMap.put(iComp, iProps);
				IMANComponent[] components = null;
				IMANProperty[][] properties = null;
				for (int i = 0; i < exploreContexts.length; i++) {
					IMANComponent cmp = (IMANComponent) (exploreContexts[i].getComponent());
					IMANProperty[] affectedProps = getAffectedPropertyValues(cmp, propsToValuesHash, iProps);
					if (affectedProps != null)
						compToPropsMap.put(cmp, affectedProps);
				}
				if (compToPropsMap.size() > 1) {
					// components[index] and properties[index] pair up only because keySet() and
					// keys() walk the same unchanged table in the same order.
					components = (IMANComponent[]) (compToPropsMap.keySet()
							.toArray(new IMANComponent[compToPropsMap.size()]));
					properties = new IMANProperty[compToPropsMap.size()][];
					int index = 0;
					for (Enumeration e = compToPropsMap.keys(); e.hasMoreElements(); index++) {
						properties[index] = (IMANProperty[]) compToPropsMap.get(e.nextElement());
					}

					IMANComponentType.setPropertiesSet(components, properties);
				} else {
					iComp.setIMANProperties(iProps);
					iComp.refresh();
				}
			} else {
				iComp.setIMANProperties(iProps);
				iComp.refresh();
			}
		}
	}

	/**
	 * Queries whether there is an error in the construction of the property
	 * panel.
	 * 
	 * @return true if there is an error.
	 */
	public boolean getErrorFlag() {
		// Set when there are no properties to show, when fetching properties fails, when there is
		// no common modifiable property, or when building the multiple-object panel throws.
		return errorFlag;
	}

	/**
	 * Queries whether the show more/less control is showing.
	 * 
	 * @return true if the show more/less control is showing.
	 */
	public boolean getShowMoreLessFlag() {
		return showMoreLessFlag;
	}

	/**
	 * Sets the value of whether the show more/less control is showing.
	 * 
	 * @param showMoreLessFlag
	 *            whether the show more/less control is showing
	 */
	public void setShowMoreLessFlag(boolean showMoreLessFlag) {
		// A repeated call with the same value does nothing. Otherwise the expanded text is forced
		// and the rebuild is deferred. This needs the single-object panel, because moreLessLabel
		// is created there.
		if (this.showMoreLessFlag == showMoreLessFlag) {
			return; // Avoid no change call, don't do anything
		}

		this.showMoreLessFlag = showMoreLessFlag;
		moreLessLabel.setVisible(this.showMoreLessFlag);

		String theLabel = Registry.getRegistry(this).getString("detailsExpanded");
		moreLessLabel.setText(theLabel);
		Runnable doLater = new Runnable() {
			public void run() {
				buildPropertyPanelByMoreLessFlag();
			}
		};
		SwingUtilities.invokeLater(doLater);

	}

	private void repackUnpackedLines() {
		if (unpackedBomLinesVector == null)
			return;
		packUnpackedLines();
		unpackedBomLinesVector.removeAllElements();
	}

	private void packUnpackedLines() {
		IMANComponentBOMLine line = null;

		for (int i = 0; i < unpackedBomLinesVector.size(); i++) {
			line = (IMANComponentBOMLine) unpackedBomLinesVector.elementAt(i);
			try {
				line.pack();
			} catch (IMANException e) {
			}
		}
	}

	public void cleanOnDispose() {
		// Acts only for the smart-edit panel with unpacked lines. Packing runs as a queued session
		// operation, and one line failing to pack does not stop the others.
		if ((sePanel != null) && (unpackedBomLinesVector != null && unpackedBomLinesVector.size() > 0)) {
			AbstractAIFOperation pack = new AbstractAIFOperation() {
				public void executeOperation() {
					packUnpackedLines();
				}
			};
			sePanel.getSession().queueOperation(pack);
		}

	}

	/**
	 * The contexts' components receive the same property values when setValues saves.
	 */
	public void setComponents(AIFComponentContext[] contexts) {
		exploreContexts = contexts;

	}

	private boolean isReleased(IMANComponent comp) {
		boolean isReleaseStatusList = false;
		try {
			// released when the component has a release status list
			String releaseList = comp.getProperty("release_status_list");
			if ((releaseList != null) && (releaseList.length() > 0))
				isReleaseStatusList = true;
		} catch (IMANException e) {
			// do nothing - leave false
			isReleaseStatusList = false;
		}
		return isReleaseStatusList;
	}

	private IMANProperty[] getAffectedPropertyValues(IMANComponent component, Hashtable iProps,
			IMANProperty[] changedProperties) throws Exception {
		Vector componentProperties;
		IMANProperty[] theProperties = null;
		String propName;

		componentProperties = new Vector();
		// Only names valid on component are carried over. Returns null when none apply, so that
		// component is not saved.
		for (int i = 0; i < changedProperties.length; i++) {
			propName = changedProperties[i].getPropertyName();
			if (component.isValidPropertyName(propName)) {
				componentProperties.addElement(propName);
			}
		}

		if (componentProperties.size() > 0) {
			theProperties = component.getIMANProperties(
					(String[]) componentProperties.toArray(new String[componentProperties.size()]));
			IMANProperty[] returnProperties = new IMANProperty[theProperties.length];
			for (int i = 0; i < theProperties.length; i++) {
				PropertyRendererComponent rendererComp = createPropertyRendererComponent(theProperties[i]);
				rendererComp.saveValueData(iProps.get(theProperties[i].getPropertyName()));
				returnProperties[i] = rendererComp.getIMANProperty();
			}
			return returnProperties;
		}

		return null;
	}

	private boolean isComponentModifiable(IMANComponent rev) {
		// BOM lines are not checked for access
		boolean modifiable = true;

		try {
			// BOM lines are never checked. An exception counts as modifiable, so the component is
			// kept without a warning.
			if (!(rev instanceof IMANComponentBOMLine))
				modifiable = rev.okToModify();

		} catch (IMANException e) {
			// if exception - make sure the field is modifiable
			modifiable = true;
		}
		return modifiable;
	}

	private void displayMessageIfNotModifiable() {
		try {
			// A failure while posting the warning is reported in its place.
			Utilities.invokeNow(new Runnable() {
				public void run() {
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(Utilities.getCurrentWindow(),
							registry.getString("noWriteAccessOnSomeObjects.MESSAGE"),
							registry.getString("noWriteAccess.TITLE"), MessageBox.INFORMATION);
				}
			});
		} catch (Exception e) {
			MessageBox.post(Utilities.getCurrentWindow(), e);
		}
	}

	/**
	 * Both the panel rows and the explored components' values go through these factory methods, so
	 * overriding them changes both.
	 */
	protected PropertyRendererComponent createPropertyRendererComponent(IMANProperty prop) {
		return new PropertyRendererComponent(prop);
	}

	protected PropertyRendererComponent createPropertyRendererComponent(IMANProperty iProp, boolean editable,
			boolean propertyMultivalue) {
		return new PropertyRendererComponent(iProp, editable, propertyMultivalue);
	}
}
