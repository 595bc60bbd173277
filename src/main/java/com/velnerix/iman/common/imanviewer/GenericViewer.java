/*
 * Shows either a property panel for one IMAN component or a grid of preview cells for several,
 * inside the viewer panel passed to the constructor. setComponent and setComponents only queue an
 * AIF operation on the session, and that operation's executeOperation builds the Swing panels,
 * replaces this panel's children and hands this panel back to the viewer. The useStyleSheet flag
 * is read once at construction and picks between a stylesheet rendering and a property panel
 * renderer. The renderer built last is kept in a field, so the Apply button and checkForSave both
 * act on it. Preview cells look up a dataset file through registry search orders and fall back to
 * a diagonal watermark panel.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.commands.open.OpenIdentifierPanel;
import com.velnerix.iman.commands.properties.PropertiesOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.CellLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageObject;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class GenericViewer extends AbstractViewPanel {
    private Registry registry;

    private AbstractAIFSession session = null;
    /**
     * Set only in non-stylesheet mode, by getPropertiesPanel, and replaced on each display;
     * checkForSave and Apply use whichever renderer was built last.
     */
    private PropertyPanelRenderer propertyPanelRenderer = null;
    /**
     * Set only in stylesheet mode; stays null when RenderingLoader returns nothing, in which case
     * checkForSave never prompts.
     */
    private AbstractRendering stylesheetRendering = null;
    /**
     * Written by each getEmptyImagePanel call and read by every watermark panel at paint time, so
     * all such panels draw the most recently loaded string and font.
     */
    private String noImageString = null;
    private Font noImageStringFont = null;

    protected boolean useStyleSheet = false;

    public GenericViewer(IMANViewerPanel viewer) {
        super(viewer);
        setLayout(new BorderLayout());

        registry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");

        session = viewer.getApplication().getSession();
        // Read once here and never changed afterwards, so one viewer instance stays in a single
        // mode; a missing key gives false.
        useStyleSheet = Registry.getRegistry("portal").getBoolean("useStyleSheet", false);
    }

    public void setComponent(Object component) {
        // Anything that is not an IMANComponent, including null, goes straight to the
        // no-registered-viewer display; otherwise the panel is built later on the session's
        // operation queue, not on the calling thread.
        if (component instanceof IMANComponent) {
            IMANComponent c = (IMANComponent)component;
            DisplayPropertiesPanelOperation operation = new DisplayPropertiesPanelOperation(c);
            session.queueOperation(operation);
        }
        else {
            getViewer().setNoRegisteredViewer();
        }
    }

    public void setComponents(Object[] components) {
        // A single selection, or a selection made up only of folders and PseudoFolders, shows just
        // the first element's properties; the other folders are ignored.
        if ((components.length == 1) || allFolders(components)) {
            setComponent(components[0]);
        }
        else {
            // Non-IMANComponent elements are dropped; if none remain, c stays null and the queued
            // cell operation shows the no-registered-viewer display.
            Vector v = new Vector();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof IMANComponent) {
                    v.addElement(components[i]);
                }
            }
            IMANComponent[] c = null;
            if (v.size() > 0) {
                c = (IMANComponent[])v.toArray(new IMANComponent[v.size()]);
            }

            DisplayCellPanelOperation operation = new DisplayCellPanelOperation(c);
            session.queueOperation(operation);
        }
    }

    /**
     * Builds the panel and, as a side effect, stores the renderer it creates in a field for Apply
     * and checkForSave; a null component gives an empty panel. In stylesheet mode it also turns
     * this viewer's own background white.
     */
    private JPanel getPropertiesPanel(IMANComponent c) throws Exception {
        JPanel mainPanel = new JPanel(new VerticalLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.setOpaque(false);
        if (useStyleSheet) setBackground(Color.white);

        if (c != null) {
            if (useStyleSheet) {
                Header header = new Header(IMANTypeRenderer.getIcon(c, false), c.toString());
                // When the loader returns null, only the header is added.
                stylesheetRendering = RenderingLoader.load(c, Boolean.FALSE);
                mainPanel.add("top.bind.center.center", header);

                if (stylesheetRendering != null) {
                    mainPanel.add("unbound.bind.center.center", stylesheetRendering);
                }
            }
            else {
                JPanel titlePanel = new JPanel(new HorizontalLayout());
                titlePanel.add("left.nobind.center.center",
                               new JLabel(c.toString(), IMANTypeRenderer.getIcon(c, false), SwingConstants.LEFT));

                // Replaces any earlier renderer, so only the properties of the component shown
                // last can be saved or checked.
                propertyPanelRenderer = new PropertyPanelRenderer(c, false);

                mainPanel.add("top.bind.center.center", titlePanel);
                mainPanel.add("top.bind.center.center", new Separator());
                mainPanel.add("top.bind.center.center", propertyPanelRenderer);
            }
        }

        return mainPanel;
    }

    /**
     * Lays the components out in a near-square grid, one bevelled cell per component, each sized
     * to share the viewer's current area.
     */
    private JPanel getCellPanel(IMANComponent[] components) {
        JPanel cellPanel = null;
        int length = components.length;
        // rows is a double, so length/rows below is a floating-point division. Example: 5
        // components give rows round(2.236)=2 and columns round(2.5)=3; 7 components give rows 3
        // and columns round(2.333)=2.
        double rows = Math.round(Math.sqrt(length));
        double columns = Math.round(length/rows);
        // Adds one column when the grid is too small, e.g. 3x2=6 is less than 7, so 7 components
        // get 3x3.
        if ((rows*columns) < length) columns++;
        int r = (int)rows;
        int c = (int)columns;

        int height = getViewer().getHeight();
        int width = getViewer().getWidth();

        // height/r is already an integer division, so the round changes nothing. For example, a
        // height of 500 with 3 rows gives 166. The sizes are taken once from the viewer's size at
        // build time and are not recomputed when the viewer is resized.
        int cellHeight = Math.round(height/r);
        int cellWidth = Math.round(width/c);
        int row = 1;
        int col = 1;

        // Each cell is placed with a "row.col.left.top" constraint, where row and col count from
        // 1.
        cellPanel = new JPanel(new CellLayout(0, 0, 0, 0, 0, 0));
        for (int i = 0; i < components.length; i++) {
            JPanel cell = new JPanel(new VerticalLayout());

            cell.setBorder(new BevelBorder(BevelBorder.LOWERED));
            cell.setPreferredSize(new Dimension(cellWidth, cellHeight));

            // Null when building the preview threw; the cell then holds only the label and
            // separator.
            JComponent renderer = getPanelForComponent(components[i]);
            if (renderer != null) {
                cell.add("unbound.bind.center.center", renderer);
            }

            JLabel label = new JLabel(components[i].toString(), IMANTypeRenderer.getIcon(components[i], false),
                                      SwingConstants.LEFT);
            // Bold version of this panel's own font name and size.
            label.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));

            cell.add("top.bind.center.center", label);

            cell.add("top.bind", new Separator());

            cellPanel.add(row+"."+col+".left.top", cell);

            // Fills rows left to right and wraps after c columns. With 5 components and 3 columns,
            // the cells go to (1,1), (1,2), (1,3), (2,1) and (2,2).
            col++;
            if (col > c) {
                col = 1;
                row++;
            }
        }

        return cellPanel;
    }

    /**
     * Loads the watermark text and font from the registry. The defaults are "No-Image" and a bold
     * TimesRoman at size 28. The values go into the shared fields that paint reads.
     */
    private JPanel getEmptyImagePanel() {
        this.noImageString = registry.getString("noImage", "No-Image");
        this.noImageStringFont = Utilities.validateFont(registry.getString("NoImageStringFont.NAME", "TimesRoman"),
                                    Font.BOLD, registry.getInt("NoImageStringFont.SIZE", 28), noImageString);

        VerticalLayout layout = new VerticalLayout();
        JPanel panel = new JPanel(layout) {
            // Draws the watermark string over the background, border and children that
            // super.paint draws.
            public void paint(Graphics g) {
                // The watermark is drawn after the normal painting so it lies over the children.
                super.paint(g);
                Graphics2D g2 = (Graphics2D)g;
                // When no font was resolved, the graphics' current font is used instead.
                if (noImageStringFont != null) {
                    g2.setFont(noImageStringFont);
                }
                Font f = g2.getFont();

                Dimension d = getSize();
                double xCenter = d.getWidth() / 2;
                double yCenter = d.getHeight() / 2;
                // Moves the origin to the panel centre and then rotates by -0.78 rad, about -45
                // degrees, so the text runs diagonally up to the right through the middle.
                AffineTransform at = AffineTransform.getTranslateInstance(xCenter, yCenter);
                at.rotate(-0.78);

                LineMetrics lm = f.getLineMetrics(noImageString, g2.getFontRenderContext());
                Rectangle2D r = f.getStringBounds(noImageString, g2.getFontRenderContext());
                g2.transform(at);
                // At 8% opacity the text shows only as a faint mark.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.08f));
                // x centres the string on the rotated origin. y is 0.3 of the ascent plus leading,
                // so the baseline drops a little below centre: a height of 32 and a descent of 7
                // give y = 25 * 0.3 = 7.5.
                float x = (float)(-r.getWidth()/2);
                float y = (float)((lm.getHeight() - lm.getDescent()) * 0.3);
                g2.drawString(noImageString, x, y);
            }
        };

        return panel;
    }

    /**
     * Picks a preview for one cell. Datasets, items, item revisions and "BOMView Revision"
     * components get an image from a dataset file. Forms and identifiers get their open panels,
     * and anything else gets the watermark. Any exception gives null.
     */
    private JPanel getPanelForComponent(IMANComponent component) {
        JPanel panel = null;
        try {
            String type = component.getType();

            if ((component instanceof IMANComponentDataset) ||
                    (component instanceof IMANComponentItem) ||
                    (component instanceof IMANComponentItemRevision) ||
                    type.equals("BOMView Revision")) {
                File ds = null;
                IMANComponentItemRevision itemRev = null;

                if (component instanceof IMANComponentDataset) {
                    ds = getFile((IMANComponentDataset)component);
                }
                else {
                    if (component instanceof IMANComponentItem) {
                        IMANComponentItem item = (IMANComponentItem)component;

                        // An item is previewed through its latest revision.
                        itemRev = item.getLatestItemRevision();
                    }
                    else if (component instanceof IMANComponentItemRevision) {
                        itemRev = (IMANComponentItemRevision) component;
                    }
                    else if (type.equals("BOMView Revision")) {
                        // A BOMView Revision uses the first item revision among its referencers,
                        // in the order whereReferenced returns them, and none found leaves itemRev
                        // null.
                        AIFComponentContext[] references =  component.whereReferenced();
                        for (int j = 0; j < references.length; j++) {
                            if (references[j].getComponent() instanceof IMANComponentItemRevision) {
                                itemRev = (IMANComponentItemRevision)references[j].getComponent();
                                break;
                            }
                        }
                    }
                }

                if (itemRev != null) {
                    // Tries relation names in registry order; the first related dataset that
                    // yields a file wins, and null or non-dataset related components are skipped.
                    String[] relationSearchOrder = registry.getStringArray("DatasetViewer.RELATIONSEARCHORDER");
                    String relationName = null;
                    for (int i = 0; i < relationSearchOrder.length; i++) {
                        IMANComponent comp = itemRev.getRelatedComponent(relationSearchOrder[i]);
                        if ((comp != null) && (comp instanceof IMANComponentDataset)) {
                            ds = getFile((IMANComponentDataset)comp);
                            if (ds != null) break;
                        }
                    }
                }

                // With no file found, the watermark panel is used, so a cell always has some panel
                // unless an exception occurred.
                if (ds != null) {
                    panel = new JPanel(new BorderLayout());
                    ImageObject imageObject = new ImageObject(ds);
                    panel.add("Center", imageObject);
                }
                else {
                    panel = getEmptyImagePanel();
                }
            }
            else {
                if (component instanceof IMANComponentForm) {
                    panel = new OpenFormPanel((IMANComponentForm)component);
                }
                else if (component instanceof IMANComponentIdentifier) {
                    panel = new OpenIdentifierPanel((IMANComponentIdentifier)component);
                }
                else {
                    panel = getEmptyImagePanel();
                }
            }
        }
        catch (Exception e) {
            panel = null;
        }

        return panel;
    }

    /**
     * Picks the dataset's named reference by the priority in GenericViewer.VIEWSEARCHORDER,
     * fetches the first file name of that reference, and renames the file to a timestamped name.
     * Any exception gives null.
     */
    private File getFile(IMANComponentDataset ds) {
        File file = null;
        try {
            String[] viewSearchOrder = registry.getStringArray("GenericViewer.VIEWSEARCHORDER");
            String[] references = ds.getDatasetDefinitionComponent().getNamedReferences();

            String reference = null;
            String fileName = null;

            for (int i = 0; i < viewSearchOrder.length; i++) {
                for (int j = 0; j < references.length; j++) {
                    // A match ends the inner loop even if that reference has no file names, and
                    // the outer loop then tries the next preferred name. Example: with the order
                    // [A, B], where A has no files and B has file f, the result is B with f.
                    if (viewSearchOrder[i].equals(references[j])) {
                        String[] refFileNames = ds.getFileNames(references[j]);
                        if (refFileNames.length > 0) {
                            reference = references[j];
                            fileName = refFileNames[0];
                        }
                        break;
                    }
                }
                if (fileName != null) break;
            }

            if (reference != null) {
                file = ds.getFile(reference, fileName, null);

                if (file != null) {// rename to filename+_+systemTime
                    String path = file.getAbsolutePath();
                    // Keeps only the directory prefix, including the trailing separator, by
                    // cutting the path where the file's name starts.
                    path = path.substring(0, path.indexOf(file.getName()));

                    // The timestamp goes before the first dot. With 123 ms, "part.jpg" becomes
                    // "part_123.jpg", "a.b.jpg" becomes "a_123.b.jpg", and "part" with no dot
                    // becomes "part_123".
                    int indx = fileName.indexOf('.');
                    if (indx < 0) indx = fileName.length();
                    path += fileName.substring(0, indx)+"_"+System.currentTimeMillis()+(fileName.substring(indx));

                    File f = new File(path);
                    // The new path is scheduled for deletion when the JVM exits. If the rename
                    // fails, the original file is returned and is not scheduled.
                    f.deleteOnExit();

                    if (file.renameTo(f)) {
                        file = f;
                    }
                }
            }
        }
        catch (Exception e) {
            file = null;
        }

        return file;
    }

    /**
     * True for an empty array. A non-folder IMANComponent element has its type checked for
     * "PseudoFolder".
     */
    private boolean allFolders(Object[] components) {
        boolean areFolders = true;
        for (int i = 0; i < components.length; i++) {
            if (!((components[i] instanceof IMANComponentFolder) ||
                  ((components[i] instanceof IMANComponent) &&
                   ((IMANComponent)components[i]).getType().equals("PseudoFolder")))) {
              areFolders = false;
              break;
            }
        }
        return areFolders;
    }

    public boolean isPrintSupported() {
        return true;
    }

    /**
     * Asks whether to save unsaved edits, using the mode's renderer. A local registry with the
     * same bundle name hides the field here. Failures are posted in a message box instead of being
     * thrown.
     */
    public void checkForSave(Object alternateParent) {
        Registry registry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
        try {
            if (useStyleSheet) {
                // In stylesheet mode the prompt appears only when the rendering reports a change,
                // and YES saves directly on this thread.
                if ((stylesheetRendering != null) && stylesheetRendering.isRenderingModified()) {
                    int ans = ConfirmationDialog.post((JFrame)Utilities.getCurrentFrame(),
                                    registry.getString("saveChanges.TITLE"),
                                    registry.getString("saveChanges.TEXT"));

                    if (ans == ConfirmationDialog.YES) {
                        stylesheetRendering.saveRendering();
                    }
                }
            }
            else {
                if (propertyPanelRenderer != null) {
                    PropertyRendererComponent[] renderers = propertyPanelRenderer.getPropertyRendererArray();
                    // Scans the renderers in order and skips those with no editable value or whose
                    // component class name ends with "ReferenceLink". The first value that differs
                    // from the property's UIF value triggers one prompt, and the scan ends
                    // whatever the answer.
                    for (int i = 0; ((renderers != null) && (i < renderers.length)); i++) {
                        Object editableValue = renderers[i].getEditableValue(true);
                        if (editableValue != null) {
                            JComponent pr = renderers[i].getPropertyRenderer();
                            if ((pr == null) || (!pr.getClass().toString().endsWith("ReferenceLink"))) {
                                String uifValue = renderers[i].getIMANProperty().getUIFValue();

                                // A value equal to the UIF value, either as is or trimmed, counts
                                // as unchanged. For example, "abc" against "abc  " gives no
                                // prompt, while a null UIF value always prompts.
                                if ((uifValue == null) || !(editableValue.toString().equals(uifValue) ||
                                    editableValue.toString().equals(uifValue.trim()))) {
                                    int ans = ConfirmationDialog.post((JFrame)Utilities.getCurrentFrame(),
                                                    registry.getString("saveChanges.TITLE"),
                                                    registry.getString("saveChanges.TEXT"));

                                    if (ans == ConfirmationDialog.YES) {
                                        // Writes all property values at once and synchronously,
                                        // not through the session queue.
                                        propertyPanelRenderer.setPropertiesValues();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
    }

    /**
     * Queued by setComponent with a status text from the registry. It builds the property panel
     * and an Apply button, then swaps them in as this viewer's content.
     */
    private class DisplayPropertiesPanelOperation extends AbstractAIFOperation {
        private IMANComponent component;

        public DisplayPropertiesPanelOperation(IMANComponent c) {
            super(registry.getString("downloadingViewData"));
            component = c;
        }

        public void executeOperation() {
            if (component != null) {
                getViewer().setLoadingDisplay();
                try {
                    JPanel propertiesPanel = getPropertiesPanel(component);

                    if (propertiesPanel != null) {
                        JPanel buttonPanel = new JPanel(new ButtonLayout());
                        buttonPanel.setOpaque(false);
                        JButton applyButton = new JButton(registry.getString("apply"));
                        // The listener reads the fields when clicked, so Apply saves through
                        // whichever renderer is current then, and the save runs as a queued
                        // session operation.
                        applyButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent a) {
                                String statusName = registry.getString("savingProperties");
                                PropertiesOperation propertiesOperation;
                                if (useStyleSheet) {
                                    propertiesOperation = new PropertiesOperation(session,
                                                                                  stylesheetRendering, statusName);
                                }
                                else {
                                    propertiesOperation = new PropertiesOperation(session,
                                                                                  propertyPanelRenderer, statusName);
                                }
                                session.queueOperation(propertiesOperation);
                            }
                        });
                        buttonPanel.add(applyButton);

                        // The stylesheet path switches to VerticalLayout. The other path relies on
                        // the BorderLayout from the constructor or the cell operation, which it
                        // can do because useStyleSheet never changes.
                        removeAll();
                        if (useStyleSheet) {
                            setLayout(new VerticalLayout());
                            add("unbound.bind", propertiesPanel);
                            // The Apply button and separator are shown only when the rendering
                            // allows changes.
                            if ((stylesheetRendering != null) && stylesheetRendering.isModifiable()) {
                                add("bottom.nobind.right.top", buttonPanel);
                                add("bottom.bind.left.top", new Separator());
                            }
                        }
                        else {
                            add("Center", new JScrollPane(propertiesPanel));
                            add("South", buttonPanel);
                        }
                    }

                    // Any exception while building leaves the earlier content in place and shows
                    // the no-view-data display instead.
                    getViewer().setViewPanel(GenericViewer.this);
                }
                catch (Exception e) {
                    getViewer().setNoViewDataFound();
                }
            }
        }
    }

    /**
     * Queued by setComponents for several components; a null array means no IMANComponent was
     * selected.
     */
    private class DisplayCellPanelOperation extends AbstractAIFOperation {
        private IMANComponent[] components;

        public DisplayCellPanelOperation(IMANComponent[] components) {
            this.components = components;
        }

        public void executeOperation() {
            // When compare mode is on, this run only turns it off and displays nothing.
            if (getViewer().getCompareEnabled()) {
                getViewer().setCompareEnabled(false);
            }
            else {
                if (components != null) {
                    // The status message is set and cleared through the first component's session.
                    components[0].getSession().setStatus(registry.getString("downloadingViewData"));
                    getViewer().setLoadingDisplay();
                    JPanel panel = getCellPanel(components);
                    if (panel != null) {
                        GenericViewer.this.removeAll();
                        // The layout is reset because the stylesheet property path may have left a
                        // VerticalLayout on this panel.
                        GenericViewer.this.setLayout(new BorderLayout());
                        GenericViewer.this.add("Center", new JScrollPane(panel));
                    }
                    components[0].getSession().setStatus(null);
                    getViewer().setViewPanel(GenericViewer.this);
                }
                else {
                    getViewer().setNoRegisteredViewer();
                }
            }
        }
    }
}
