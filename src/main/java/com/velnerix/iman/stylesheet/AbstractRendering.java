package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PageBar;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

/**
 * Base panel for showing a component or a component type. Subclasses load and save the data.
 * Deprecation warnings are silenced for the whole class, e.g. for new Short(String).
 */
@SuppressWarnings("deprecation")
public abstract class AbstractRendering extends JPanel {

	public static final String DEBUG = "stylesheet,form,property,properties"; // $NON-NLS-1$

	/**
	 * The {@link IMANComponent} being displayed in the rendering
	 */
	protected IMANComponent component;

	/**
	 * The {@link IMANComponentType} being displayed in the rendering
	 */
	protected IMANComponentType typeComponent;

	/**
	 * This flag tells if the Rendering Area is modifiable.
	 */
	protected boolean modifiable;

	/**
	 * This flag is set to true if an error occurred while saving user modifications
	 */
	protected boolean errorFlag = false;

	/**
	 * The {@link AIFComponentContext} selected by the user to populate the viewer panel
	 */
	protected AIFComponentContext[] exploreContexts = null;

	/**
	 * This flag is set to true when the explorer tree needs to refresh after a save operation
	 */
	protected boolean refreshAfterSave = true;

	/**
	 * Default constructor: a non-opaque, modifiable rendering without a component.
	 * 
	 * @throws Exception if an error occurs
	 */
	public AbstractRendering() throws Exception {
		// The panel is not opaque, so the container's background shows behind the rendering.
		setOpaque(false);
		component = null;
		modifiable = true;
	}

	/**
	 * Constructor used to initialize the {@link AbstractRendering} with an
	 * {@link IMANComponent}.
	 * 
	 * @param comp the {@link IMANComponent} being displayed in the rendering
	 * @throws Exception if an error occurs
	 */
	public AbstractRendering(IMANComponent comp) throws Exception {
		// this() sets the defaults first. The lines below then overwrite them.
		this();

		component = comp;

		if (component != null) {
			try {
				//check if component is IMANComponentBOMLine and set it as
				//"modifiable" as the user needs to be able to save this component
				if (component instanceof IMANComponentBOMLine) {
					modifiable = true;
				}else{
					modifiable = component.okToModify();
				}
			}catch (IMANException e) {
				modifiable = false;
			}
			// The type is only taken from a non-null component. With a null component it stays
			// null.
			typeComponent = component.getTypeComponent();
		}else{
			modifiable = true;
		}

		// check that everything works
		checkObject();
	}

	/**
	 * Constructor used to initialize the {@link AbstractRendering} with an
	 * {@link IMANComponentType}.
	 * 
	 * @param typeComp the {@link IMANComponentType} being displayed in the rendering
	 * @throws Exception if an error occurs
	 */
	public AbstractRendering(IMANComponentType typeComp) throws Exception {
		// A type-based rendering is always modifiable, with no modify check.
		this();

		typeComponent = typeComp;
		modifiable = true;

		// check that everything works
		checkObject();
	}

	/**
	 * Loads the rendering from its component.
	 * 
	 * @throws IMANException if an error occurs
	 */
	public abstract void loadRendering() throws IMANException;

	/**
	 * Saves the rendering to its component.
	 */
	public abstract void saveRendering();

	/**
	 * Sets the component of the rendering.
	 * 
	 * @param comp the new component
	 * @param load if true {@link #loadRendering()} is invoked
	 * @throws IMANException if an error occurs
	 */
	public void setComponent(IMANComponent comp, boolean load) throws IMANException {
		// Unlike the constructor, this has no BOM line case, and a failing okToModify propagates.
		// A null component leaves the previous type component in place.
		component = comp;
		if (component != null) {
			modifiable = comp.okToModify();
			typeComponent = comp.getTypeComponent();
		}else{
			modifiable = true;
		}
		if (load) {
			loadRendering();
		}
	}

	/**
	 * Sets the type component of the rendering.
	 * 
	 * @param typeComp the new type component
	 * @param load if true {@link #loadRendering()} is invoked
	 * @throws IMANException if an error occurs
	 */
	public void setTypeComponent(IMANComponentType typeComp, boolean load) throws IMANException {
		// The component itself is left unchanged.
		typeComponent = typeComp;
		modifiable = true;
		if (load) {
			loadRendering();
		}
	}

	public IMANComponent getComponent() {
		return component;
	}

	public IMANComponentType getTypeComponent() {
		return typeComponent;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public boolean isObjectSavable() {
		return true;
	}

	public boolean isObjectPerformable() {
		return true;
	}

	/**
	 * Performs some specific checks to see if the rendering is OK. The
	 * developper can override this method to perform specific tests on the
	 * rendering and throw an exception if something goes wrong
	 * 
	 * @throws Exception if the rendering is in an incorrect state
	 */
	public void checkObject() throws Exception {
		// Default implementation ok.
	}

	/**
	 * Checks that the form's definition class name matches the given name.
	 * 
	 * @param ssName the stylesheet name the class is checking against
	 * @throws Exception if the stylesheet name does not match the stylesheet
	 *         definition class name.
	 */
	public void checkFormStorageClass(String ssName) throws Exception {
		// Only forms are checked; any other component passes. A mismatch throws a bare Exception
		// with no message.
		IMANComponent comp = getComponent();

		if (comp instanceof IMANComponentForm) {
			IMANComponentForm form = (IMANComponentForm) comp;
			IMANComponentFormType type = (IMANComponentFormType) form.getTypeComponent();
			String ssClassName = type.getFormDefinitionInfo(type).getDefinitionClassName();
			if (!ssClassName.equals(ssName)) {
				throw new Exception();
			}
		}
	}
	
	/**
	 * Sets the property value
	 * 
	 * @param prop IMANProperty
	 * @param value String
	 */
	public void setStringToPropertyValue(IMANProperty prop, String value) {
		// A null value leaves the property unchanged.
		if (value == null)
			return;

		Registry reg = Registry.getRegistry(this);

		// Property type codes map to setters: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical,
		// 7 short, 8 string, 12 note. Any other code is ignored without notice.
		switch (prop.getPropertyType()) {
			case 1: {
				// An empty string leaves a char property unchanged. Only the first character is
				// stored, so "abc" stores 'a'.
				if (value.length() > 0) {
					// In every case a failed conversion or set shows a modal message and is
					// swallowed. The caller is not told the value was not stored.
					try {
						prop.setCharValueData(value.charAt(0));
					}catch (Exception ex) {
						MessageBox msgBox = new MessageBox(reg.getString("notValidChar"), reg
							.getString("notValidType.TITLE"), MessageBox.WARNING);
						msgBox.setModal(true);
						msgBox.setVisible(true);
					}
				}
				break;
			}
			case 2: {
				try {
					prop.setDateValueData(IMANDateEncoder.getDate(value));
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidDate"),
						reg.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 3: {
				try {
					prop.setDoubleValueData(Double.parseDouble(value));
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidDouble"), reg
						.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 4: {
				try {
					prop.setFloatValueData(Float.parseFloat(value));
				}catch (Exception ex) {
					MessageBox msgBox =
						new MessageBox(reg.getString("notValidFloat"), reg.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 5: {
				try {
					prop.setIntValueData(Integer.parseInt(value));
				}catch (Exception ex) {
					MessageBox msgBox =
						new MessageBox(reg.getString("notValidInt"), reg.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 6: {
				try {
					// Boolean.valueOf never fails here. Any text other than "true", in any letter
					// case, stores false.
					prop.setLogicalValueData(Boolean.valueOf(value));
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidLogical"), reg
						.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 7: {
				try {
					prop.setShortValueData(new Short(value));
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidShort"), reg
						.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 8: {
				try {
					prop.setStringValueData(value);
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidString"), reg
						.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
			case 12: {
				try {
					prop.setNoteValueData(value);
				}catch (Exception ex) {
					MessageBox msgBox = new MessageBox(reg.getString("notValidString"), reg
						.getString("notValidType.TITLE"), MessageBox.WARNING);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				}
				break;
			}
		}
	}

	/**
	 * Display the watermark
	 */
	public void paint(Graphics g) {
		// Children are painted first, so the watermark is drawn over them.
		super.paint(g);

		Registry reg = Registry.getRegistry(this);

		// The watermark is shown only for a component that is not modifiable. The registry flag
		// can turn it off and defaults to on.
		if (component != null && !isModifiable() && reg.getBoolean("useReadOnlyWatermark", true)) {
			Graphics2D g2D = (Graphics2D) g;

			String readWrite = reg.getString("readOnly");
			String fontName = reg.getString("RenderingReadOnlyFont.NAME", "TimesRoman");
			int fontSize = reg.getInt("RenderingReadOnlyFont.SIZE", 54);
			// If validateFont gives no font, the current font's name is kept at the configured
			// size.
			Font readWriteFont = Utilities.validateFont(fontName, Font.PLAIN, fontSize, readWrite);
			if (readWriteFont != null) {
				g2D.setFont(readWriteFont);
			}else{
				Font defFont = g2D.getFont();
				if (defFont != null) {
					g2D.setFont(new Font(defFont.getName(), Font.PLAIN, fontSize));
				}
			}
			// measure with the font actually set, which may be the fallback
			Font usedFont = g2D.getFont();

			// Moves the origin to the centre of the panel. Rotating by -0.78 rad (about -45
			// degrees) makes the text rise from lower left to upper right.
			Dimension dim = getSize();
			AffineTransform at = AffineTransform.getTranslateInstance(dim.getWidth() / 2, dim
				.getHeight() / 2);
			at.rotate(-.78);// about -PI/4
			// The text is measured before the transform is applied, so the bounds are in unrotated
			// units.
			LineMetrics lm = usedFont.getLineMetrics(readWrite, g2D.getFontRenderContext());
			Rectangle2D rect2D = usedFont.getStringBounds(readWrite, g2D.getFontRenderContext());
			g2D.transform(at);

			// Centres the text on the origin. A 300-pixel-wide string starts at x = -150.
			double x = -rect2D.getWidth() / 2;

			// This lowers the baseline a little so the text sits near the centre. With height 60
			// and descent 12, y = 0.3 * 48 = 14.4.
			double y = ((lm.getHeight() - lm.getDescent()) * .3);

			// The text is drawn at 8% opacity over what is already painted.
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .08f));
			g2D.drawString(readWrite, (float) x, (float) y);

		}
	}

	/**
	 * Invokes {@link #fireDisplayDialog} with the rendering as a
	 * parameter.
	 * 
	 * @param dialog The dialog being displayed
	 * @param display If true the {@link OpenFormDialog} is about being displayed
	 */
	public void displayDialog(OpenFormDialog dialog, boolean display) {
		fireDisplayDialog(this, dialog, display);
	}

	/**
	 * Recursively fire the {@link InterfaceRendererEvent#dialogDisplayed}
	 * method to all the components of this rendering.
	 * 
	 * @param comp The component used to find the children
	 * @param dialog The dialog being displayed
	 * @param display If true the {@link OpenFormDialog} is about being displayed
	 */
	private void fireDisplayDialog(Component comp, OpenFormDialog dialog, boolean display) {
		// The walk is depth first: each component is notified before its children.
		if (comp instanceof InterfaceRendererEvent) {
			((InterfaceRendererEvent) comp).dialogDisplayed(dialog, display);
		}

		if (comp instanceof Container) {
			Component[] childs = ((Container) comp).getComponents();
			if (childs != null) {
				for (int i = 0; i < childs.length; i++) {
					fireDisplayDialog(childs[i], dialog, display);
				}
			}
		}
	}

	/**
	 * Sets all the components of the rendering as "read-only".
	 */
	public void setRenderingReadOnly() {
		setModifiableComponents(this, false);
	}

	/**
	 * Sets all the components of the rendering as "read-write".
	 */
	public void setRenderingReadWrite() {
		setModifiableComponents(this, true);
	}

	private void setModifiableComponents(Component comp, boolean editable) {
		// Containers, labels and progress bars are not toggled themselves, only what they hold.
		// Text components are made non-editable rather than disabled.
		if (!(comp instanceof JTabbedPane || comp instanceof JSplitPane || comp instanceof JPanel || comp instanceof JLabel
			|| comp instanceof JScrollPane || comp instanceof JProgressBar)) {
			if (comp instanceof JTextComponent) {
				((JTextComponent) comp).setEditable(editable);
			}else{
				comp.setEnabled(editable);
			}
		}

		// Components with their own read-only handling also get this hook, on top of the generic
		// toggle.
		if (comp instanceof InterfaceRendererEvent) {
			if (editable) {
				((InterfaceRendererEvent) comp).setReadWrite();
			}else{
				((InterfaceRendererEvent) comp).setReadOnly();
			}
		}

		// For a scroll pane only the four corners and the viewport are visited. Its scrollbars and
		// headers are never toggled, so scrolling still works.
		if (comp instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) comp;

			Component scrollComp = scroll.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER);
			if (scrollComp != null) {
				setModifiableComponents(scrollComp, editable);
			}
			scrollComp = scroll.getCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER);
			if (scrollComp != null) {
				setModifiableComponents(scrollComp, editable);
			}
			scrollComp = scroll.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER);
			if (scrollComp != null) {
				setModifiableComponents(scrollComp, editable);
			}
			scrollComp = scroll.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER);
			if (scrollComp != null) {
				setModifiableComponents(scrollComp, editable);
			}

			// The viewport is always visited, and the view inside it is reached from there.
			scrollComp = scroll.getViewport();
			setModifiableComponents(scrollComp, editable);
		}else if (comp instanceof Container) {
			Component[] childs = ((Container) comp).getComponents();
			if (childs != null) {
				for (int i = 0; i < childs.length; i++) {
					setModifiableComponents(childs[i], editable);
				}
			}
		}
	}

	/**
	 * Called when we need to check if saving the form is ok. This can be used
	 * to do things like calling setValues on the viewer fields.
	 * 
	 * @param evt The object that points to the EventObject from the action
	 *        event calling the save.
	 */
	public void checkForSave(Object evt) {
		// does nothing by default; may be overridden
	}

	/**
	 * Set the error flag
	 * 
	 * @param error The new boolean value for the error flag
	 */
	public void setErrorFlag(boolean error) {
		this.errorFlag = error;
	}

	/**
	 * Returns the error flag
	 * 
	 * @return boolean the error flag
	 */
	public boolean getErrorFlag() {
		return errorFlag;
	}

	/**
	 * This method returns a boolean stating whether the object has been
	 * modified after being loaded by the rendering.
	 * The default implementation of this method returns false.
	 * 
	 * @return true if the rendering has been modified
	 */
	public boolean isRenderingModified() {
		// By default the rendering never reports a change.
		return false;
	}

	/**
	 * @return Returns the exploreContexts.
	 */
	public AIFComponentContext[] getExploreComponentContexts() {
		return exploreContexts;
	}

	/**
	 * @param exploreContexts The exploreContexts to set.
	 */
	public void setExploreComponentContexts(AIFComponentContext[] exploreContexts) {
		this.exploreContexts = exploreContexts;
	}
	
	/**
	 * Some renderings may need to do some initialization before
	 * they are displayed in some container.
	 * The implementation of this method in the abstract class
	 * ({@link AbstractRendering}) does nothing. It is up to the child
	 * class to do what is needed to initialize its display.
	 */
	public void initializeRenderingDisplay(){
		//CAN be overridden by child class to initialize the rendering's areas
		// like message or iconBar area.
	}
	
	/**
	 * To allow the calling object to save the selected values in the
	 * UI back to the calling controller/model objects. This method
	 * should typically be overriden in the calling object
	 * @param fields - Field names
	 * @param values - Field values
	 */
	public void setValues(String[] fields, Object[] values) {
	}

	/**
	 * @param refreshAfterSave value to determine rendering refresh
	 *        after save.
	 */
	public void setRefreshAfterSaveFlag(boolean refreshAfterSave) {
		// The flag is only stored here; nothing in this class reads it.
		this.refreshAfterSave = refreshAfterSave;
	}

	/**
	 * Hook called after a first loading pass of the rendering.
	 * Does nothing by default.
	 * @param data Object that can be used to contain data between the
	 * loading passes of the rendering. 
	 */
	public void postLoadRendering(Object data) {
	
	}
	
	/**
	 * Method that returns the {@link PageBar} contained within the 
	 * current AbstractRendering.
	 * 
	 * @return PageBar
	 */
	public PageBar getPageBar() {
		// Returns the first page bar found in depth-first order, or null if there is none.
		ArrayList objList = new ArrayList();
		getPageBar(this, objList);
		if (!objList.isEmpty()) {
			return (PageBar) objList.get(0);
		}
		return null;
	}
	
	/**
	 * Collects the {@link PageBar} components found within the given
	 * container into the given list.
	 * 
	 * @param par the container to search
	 * @param objList the list receiving the found page bars
	 */
	public void getPageBar(Container par, ArrayList objList) {
		// The break only stops the scan of this container. Outer levels keep searching, so the
		// list may hold several page bars.
		for (int i = 0; i < par.getComponentCount(); i++) {
			Component comp = par.getComponent(i);
			if (comp instanceof PageBar) {
				objList.add(comp);
				break;
			}else if (comp instanceof Container) {
				getPageBar((Container) comp, objList);
			}
		}
	}
}
