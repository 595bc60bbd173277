package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Swing panel showing one workflow task template as a node in a flow view. From top to bottom it
 * stacks a drag bar, then a detail panel with the icons and the task name. It keeps the incoming
 * flow lines derived from the template's predecessors.
 */
public abstract class AbstractFlowNode extends JPanel {
    // the following variables are used to color the border of the nodes
    //
    private static final Color SHADE_COLOR = Color.black;
    private static final Color HILITE_COLOR = Color.lightGray;
    private static final Color BACKGROUND_COLOR = Color.white;
    private static final Color MOUSEOVER_COLOR = Color.cyan;

    // the following variables are used to color the node depending on whether
    // it has been activated or not.
    //
    protected static final Color UNACTIVATED_COLOR = Color.lightGray;
    protected static final Color ACTIVATED_COLOR = Color.green;

    // the following colors are used to color the drag bar depending on whether
    // the component has been selected or not.
    //
    private static final Color DEFAULT_BAR_SELECTED_COLOR =
    SystemColor.activeCaption;
    private static final Color DEFAULT_BAR_UNSELECTED_COLOR =
    SystemColor.inactiveCaption;

    // the following variable is the key setting for the indicator that denotes
    // if a node has children below it.
    //
    protected static final String HAS_CHILDREN_REG_KEY = "hasChildren";

    private static final String DEFAULT_TASK_NODE_REG_KEY =
    "defaultTaskNode";
    private static final String ADD_FLOWLINE_MSG_REG_KEY =
    "addFlowLineMessage";
    private static final String REMOVE_FLOWLINE_MSG_REG_KEY =
    "removeFlowLineMessage";
    private static final String INVALID_COMPONENT_TYPE_MSG_REG_KEY =
    "invalidComponentType.MESSAGE";

    // border definitions
    //
    private static Border backgroundBorder =
    BorderFactory.createLineBorder(BACKGROUND_COLOR, 2);
    private static Border hiliteBorder =
    BorderFactory.createLineBorder(MOUSEOVER_COLOR, 2);
    private static Border lineBorder =
    BorderFactory.createBevelBorder(BevelBorder.RAISED, HILITE_COLOR,
                                    SHADE_COLOR);
    private static CompoundBorder regularBorder =
    BorderFactory.createCompoundBorder(backgroundBorder, lineBorder);
    private static CompoundBorder mouseOverBorder =
    BorderFactory.createCompoundBorder(hiliteBorder, lineBorder);

    // the drag bar panel is the strip at the top used to drag the node.
    //
    protected JPanel dragBarPanel;

    // the detail panel holds the image panel and the node name.
    //
    protected JPanel detailPanel;

    // the image panel holds the has children image and the node button.
    //
    protected JPanel imagePanel;

    // the has children image indicates whether this node has children or not.
    // 
    private JLabel hasChildrenImage;

    // the node button displays the icon of the task.
    //
    protected JButton nodeButton;

    // the node name is the label that displays the name of the task.
    //
    private JLabel nodeName;

    // the persistent context component for this node.  This object can be
    // null.
    //
    private AIFComponentContext contextCmp;

    // the task definition this flow node is displaying; for a task this is
    // its task definition.
    //
    private IMANComponentTaskTemplate taskDef;

    // the flow view is the panel that contains this node.
    //
    protected AbstractFlowView flowView;

    // the view manager is notified of selection changes and level changes.
    //
    protected AbstractProcessApplicationPanel viewManager;

    // the flow lines are a list of each other node that points to this node.
    //
    protected Vector flowLines;

    // whether this node has been selected or not.
    //
    private boolean selected;

    // this listener is used to handle popup menu selections
    //
    private MouseListener popupListener;

    // this menu is used to display any popup menu options.
    //
    protected iPopupMenu popupMenu;

    // the registry is the resource bundle that contains all of the constants
    //
    protected Registry registry;

    // the IMAN session is used to queue requests for processing.
    //
    private IMANSession session;

    // the invisible flow node is used as a temporary location when creating
    // flow lines between nodes.
    //
    private AbstractFlowNode invisibleNode;

    // the temporary flow line is used when a new line is created between two
    // nodes.
    //
    private FlowLine tempLinkLine;

    /**
     * Builds popupMenu. Called lazily on the first right-click and may leave popupMenu null, in
     * which case no menu appears.
     */
    protected abstract void setPopupMenu();

    public AIFComponentContext getContextComponent() {
        return contextCmp;
    }

    public IMANComponentTaskTemplate getTaskDefinitionComponent() {
        return taskDef;
    }

    protected AbstractFlowView getFlowView() {
        return flowView;
    }

    protected JButton getNodeButton() {
        return nodeButton;
    }

    protected void setButtonImage(String key) {
        ImageIcon ii = null;

        // A missing or failing registry entry is printed and leaves the current icon unchanged.
        try {
            //
            // Get the image icon from the registry.
            //
            ii = registry.getImageIcon(key);
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }

        if (ii == null) {
            return;
        }

        //
        // Set that image on the button.
        //
        nodeButton.setIcon(ii);
    }

    protected void setImage(JLabel label, String key) {
        ImageIcon ii = null;

        try {
            //
            // Get the image icon from the registry.
            //
            ii = registry.getImageIcon(key);
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }

        if (ii == null) {
            return;
        }

        //
        // Set that icon on the label.
        //
        label.setIcon(ii);
    }

    protected void setToolTip(JLabel label, String key) {
        String tip = null;

        // A missing tool tip leaves the current one unchanged.
        try {
            //
            // Get the tool tip from the resource bundle.
            //
            tip = registry.getString(key);
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }

        if (tip == null) {
            return;
        }

        //
        // Set that tool tip on the label.
        //
        label.setToolTipText(tip);
    }

    protected void setHasChildrenImage(boolean display) {
        if (display) {
            hasChildrenImage.setVisible(true);
        } else {
            hasChildrenImage.setVisible(false);
        }
    }

    protected JLabel getNodeNameLabel() {
        return nodeName;
    }

    public String getNodeName() {
        return nodeName.getText();
    }

    public String setNodeName(String name) {
        nodeName.setText(name);
        nodeName.invalidate();

        revalidate();

        // The resize waits until the layout has taken the new label text, so getPreferredSize sees
        // the new label width.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setSize(AbstractFlowNode.this.getPreferredSize());

                revalidate();
                repaint();
            }
        });

        // The text is read back from the label rather than returning the argument.
        return getNodeName();
    }

    public String toString() {
        return getNodeName();
    }

    protected IMANComponentTaskTemplate[] getPredecessorComponents() throws IMANException {
        return taskDef.getPredecessors();
    }

    protected void addPredecessor(AbstractFlowNode predNode) throws IMANException {
        if (predNode == null) {
            return;
        }

        // Linking from the start node means "no predecessors". Clear every stored predecessor;
        // refreshFlowLines then draws the single line from the start node.
        if (predNode instanceof StartFlowNode) {
            IMANComponentTaskTemplate predTemplate[] = taskDef.getPredecessors();

            int numPreds = 0;

            // numPreds is assigned inside the condition and stays 0 when the list is null or
            // empty; the repaint below depends on that.
            if ((predTemplate == null) || ((numPreds = predTemplate.length) <=
                                           0)) {
                // if there are no predecessors at all then we don't need to
                // make changes to the IMAN database.
                //
            } else {
                taskDef.removePredecessors(predTemplate);
            }

            refreshFlowLines();

            // only need to repaint the view if there wasn't a valid
            // preceeding node.
            //
            if (numPreds == 0) {
                flowView.repaint();
            }
        } else {
            IMANComponentTaskTemplate predTemplate =
            predNode.getTaskDefinitionComponent();
            IMANComponentTaskTemplate currentPreds[] = null;

            currentPreds = getPredecessorComponents();

            // Drop any stored entry for the same template first, so adding it again never leaves a
            // duplicate predecessor.
            if (currentPreds != null) {
                for (int i = 0; i < currentPreds.length; i++) {
                    if (IMANComponent.equals(currentPreds[i], predTemplate)) {
                        removePredecessor(predNode);
                    }
                }
            }

            IMANComponentTaskTemplate templates[] = new IMANComponentTaskTemplate[1];
            templates[0] = predTemplate;
            taskDef.addPredecessors(templates);

            refreshFlowLines();
        }
    }

    protected void removePredecessor(AbstractFlowNode predNode) throws IMANException {
        if (predNode == null) {
            return;
        }

        IMANComponentTaskTemplate predTemplate =
        predNode.getTaskDefinitionComponent();
        IMANComponentTaskTemplate currentPreds[] = null;
        boolean foundMatch = false;

        currentPreds = getPredecessorComponents();

        if (currentPreds != null) {
            for (int i = 0; i < currentPreds.length; i++) {
                if (IMANComponent.equals(currentPreds[i], predTemplate)) {
                    foundMatch = true;

                    break;
                }
            }
        }

        // A template that is not a current predecessor leaves the database untouched.
        if (foundMatch == false) {
            return;
        }

        IMANComponentTaskTemplate templates[] = new IMANComponentTaskTemplate[1];
        templates[0] = predTemplate;
        taskDef.removePredecessors(templates);
    }

    protected IMANComponentTaskTemplate[] getSuccessorComponents() throws IMANException {
        return taskDef.getSuccessors();
    }

    public Vector getFlowLines() {
        if (flowLines == null) {
            return null;
        }

        // Callers get a copy, so a rebuild or removal of flowLines does not change a list they are
        // iterating.
        return (Vector) flowLines.clone();
    }

    public Vector refreshFlowLines() {
        try {
            Hashtable nodeStore = flowView.getNodeStore();
            IMANComponentTaskTemplate predTemplates[] =
            getPredecessorComponents();

            int numPreds = 0;

            if (predTemplates != null) {
                numPreds = predTemplates.length;
            }

            // A node with no stored predecessors hangs off the start node, found by the registry
            // name "startNode.NAME". If no such node is in the view, the list stays empty.
            if (numPreds == 0) {
                flowLines = new Vector(1);

                String nodeName = registry.getString("startNode.NAME", null);
                AbstractFlowNode predecessor =
                flowView.findFlowNode(nodeName);

                if (predecessor != null) {
                    FlowLine newLine = new FlowLine(predecessor, this);
                    flowLines.addElement((Object) newLine);
                }
            } else {
                flowLines = new Vector(numPreds);

                AbstractFlowNode predecessor = null;
                FlowLine newLine = null;

                for (int i = 0; i < numPreds; i++) {
                    // Predecessors whose key is not in the view's node store get no line, so the
                    // list can be shorter than numPreds.
                    predecessor =
                    (AbstractFlowNode) nodeStore.get(predTemplates[i].getKey());

                    if (predecessor != null) {
                        newLine = new FlowLine(predecessor, this);
                        flowLines.addElement((Object) newLine);
                    }
                }

                flowLines.trimToSize();
            }

            // The list is rebuilt from the database each time and a copy is returned. On an
            // IMANException the error is shown and null is returned.
            return (Vector) flowLines.clone();
        } catch (IMANException imanException) {
            new MessageBox(imanException).setVisible(true);
        }

        return null;
    }

    public void addFlowLine(AbstractFlowNode predNode) {
        startAddFlowLineOperation(predNode);
    }

    private void startAddFlowLineOperation(final AbstractFlowNode localPredNode) {
        // The change is queued on the session and runs later, not on this call. The node is passed
        // through a final parameter for the queued operation.
        session.setReadyStatus();

        String desc = registry.getString(ADD_FLOWLINE_MSG_REG_KEY);
        session.queueOperation(new AbstractAIFOperation(desc) {
                public void executeOperation() throws Exception {
                    // Runs when the session processes the queue.
                    processAddFlowLineRequest(localPredNode);
                }
            });
    }

    private void processAddFlowLineRequest(AbstractFlowNode predNode) {
        try {
            if (predNode == null) {
                return;
            }

            FlowLine existingLine = findFlowLine(predNode);

            // Only link when this predecessor has no line yet, so repeated drops onto the same
            // node add nothing.
            if (existingLine == null) {
                addPredecessor(predNode);
            }
        } catch (IMANException imanException) {
            new MessageBox(imanException).setVisible(true);
        }
    }

    public void removeFlowLine(AbstractFlowNode predNode) {
        startRemoveFlowLineOperation(predNode);
    }

    private void startRemoveFlowLineOperation(final AbstractFlowNode localPredNode) {
        session.setReadyStatus();

        String desc = registry.getString(REMOVE_FLOWLINE_MSG_REG_KEY);
        session.queueOperation(new AbstractAIFOperation(desc) {
                public void executeOperation() throws Exception {
                    processRemoveFlowLineRequest(localPredNode);
                }
            });
    }

    private void processRemoveFlowLineRequest(AbstractFlowNode predNode)
    {
        try {
            if (predNode == null) {
                return;
            }

            FlowLine existingLine = findFlowLine(predNode);

            if (existingLine != null) {
                removePredecessor(predNode);

                // The database entry is removed and the matching line dropped from the local list,
                // without a full refresh.
                if (flowLines != null) {
                    flowLines.removeElement((Object) existingLine);
                }
            }
        } catch (IMANException imanException) {
            new MessageBox(imanException).setVisible(true);
        }
    }

    private FlowLine findFlowLine(AbstractFlowNode predNode) {
        if (predNode == null) {
            return null;
        }

        Vector lines = getFlowLines();

        FlowLine line = null;
        AbstractFlowNode predecessor = null;
        int numLines = 0;

        if ((lines == null) || ((numLines = lines.size()) < 1)) {
            return null;
        }

        for (int i = 0; i < numLines; i++) {
            line = (FlowLine) lines.elementAt(i);

            predecessor = line.getPredecessorNode();

            // Lines are matched by node identity, not by template.
            if (predecessor == predNode) {
                return line;
            }
        }

        return null;
    }

    public void drawFlowLines(Graphics graphics) {
        Vector lines = getFlowLines();
        FlowLine line = null;
        int numLines = 0;

        if (lines == null) {
            numLines = 0;
        } else {
            numLines = lines.size();
        }

        for (int i = 0; i < numLines; i++) {
            line = (FlowLine) lines.elementAt(i);
            line.draw(graphics);
        }

        // The temporary link line is drawn last, over the regular lines.
        if (tempLinkLine != null) {
            tempLinkLine.draw(graphics);
        }
    }

    public void refresh() {
        try {
            // Reloads name and position from the stored task template.
            setNodeName(taskDef.toString());
            setLocation(taskDef.getLocation());
        } catch (IMANException imanException) {
            new MessageBox(imanException).setVisible(true);
        }
    }

    public boolean getSelected() {
        return selected;
    }

    protected void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            // Only the drag bar color shows selection; the view manager is not notified from here.
            dragBarPanel.setBackground(DEFAULT_BAR_SELECTED_COLOR);
        } else {
            dragBarPanel.setBackground(DEFAULT_BAR_UNSELECTED_COLOR);
        }
    }

    public FlowLine getSelectedLine() {
        FlowLine selectedLine = null;

        Vector lines = getFlowLines();
        FlowLine line = null;
        int numLines = 0;

        if ((lines == null) || ((numLines = lines.size()) < 1)) {
            return null;
        }

        for (int i = 0; i < numLines; i++) {
            line = (FlowLine) lines.elementAt(i);

            if (line.getSelected()) {
                selectedLine = line;

                break;
            }
        }

        return selectedLine;
    }

    public FlowLine getLineAt(int x, int y) {
        FlowLine lineFound = null;

        Vector lines = getFlowLines();
        FlowLine line = null;
        int numLines = 0;

        if ((lines == null) || ((numLines = lines.size()) < 1)) {
            return null;
        }

        for (int i = 0; i < numLines; i++) {
            line = (FlowLine) lines.elementAt(i);

            if (line.atLocation(x, y) == true) {
                lineFound = line;

                break;
            }
        }

        return lineFound;
    }

    public void setLocation(int x, int y) {
        if (flowView != null) {
            Dimension newViewSize = null;
            boolean needNewSize = false;

            int newWidth = 0;
            int newHeight = 0;

            Dimension currentViewSize = flowView.getSize();

            // Grow the view when the node comes within 200 pixels of its right or bottom edge, so
            // there is room past the node to drop or scroll. Example: view 800x600, x = 700 gives
            // width 900 and keeps height 600. The view only grows here, never shrinks.
            if (x > (currentViewSize.width - 200) ) { // new width required
                newWidth = x + 200;
                newHeight = currentViewSize.height;
                needNewSize = true;
            }

            // When both edges are crossed, width comes from x + 200 and height from y + 200. When
            // only the bottom edge is crossed, the current width is kept.
            if (y > (currentViewSize.height - 200) ) { // new height required
                newHeight = y + 200;

                if (needNewSize == false) {
                    newWidth = currentViewSize.width;
                }

                needNewSize = true;
            }

            if (needNewSize == true) {
                newViewSize = new Dimension(newWidth, newHeight);
                flowView.setSize(newViewSize);
            }
        }

        // Resize the view before moving, so the new location already lies inside the view.
        super.setLocation(x, y);
    }

    public void setLocation(Point p) {
        setLocation(p.x, p.y);
    }

    protected void modifyComponentLocation() throws IMANException {
        Point p = getLocation();
        // Negative coordinates are stored as 0.
        if (p.x < 0) {
            p.x = 0;
        }
        if (p.y < 0) {
            p.y = 0;
        }
        taskDef.setLocation(p);
    }

    private static void addNodeMouseListenersToChildren(Component component,
                                                        NodeMouseListener listener) {
        // Recurses through nested panels, because a listener on this node receives no events from
        // its children.
        Component children[] = ((Container) component).getComponents();

        if ((children == null) || (children.length < 1)) {
            return;
        }

        Component child = null;

        for (int i = 0; i < children.length; i++) {
            child = children[i];

            // Node listeners need both button and motion events for selecting, dragging and
            // linking.
            child.addMouseListener(listener);
            child.addMouseMotionListener(listener);

            if (((Container) child).getComponentCount() > 0) { // as in a JPanel
                addNodeMouseListenersToChildren(child, listener);
            }
        }
    }

    protected void setMouseOverBorder() {
        setBorder(mouseOverBorder);

        repaint();
    }

    protected void setRegularBorder() {
        setBorder(regularBorder);

        repaint();
    }

    protected void doubleClickAction() {
        // Double clicking makes this the only selected node and moves the view manager one level
        // down.
        flowView.deSelect();
        setSelected(true);

        if (viewManager != null) {
            viewManager.goDownALevel();
        }
    }

    protected void initialize() {
        try {
            //
            // Check to see if we are dealing with a task or taskDefintion.
            //
            IMANComponent component = (IMANComponent)
                contextCmp.getComponent();

            // A node accepts either a task template or a task instance; an instance is shown
            // through its task definition. Any other type raises an error, which is shown in a
            // message box.
            if (component instanceof IMANComponentTaskTemplate) {
                taskDef = (IMANComponentTaskTemplate) component;
            } else if (component instanceof IMANComponentTask) {
                //
                // This is a task instance so grab its task definition.
                //
                taskDef = ((IMANComponentTask) component).
                    getTaskDefinition();
            } else {
                String msg = registry.getString(
                    INVALID_COMPONENT_TYPE_MSG_REG_KEY);
                throw new IMANException(msg);
            }

            //
            // Cache the session of the task template.
            //
            session = taskDef.getIMANSession();
            
            //
            // cache the view manager
            //
            viewManager = flowView.getTaskViewManager();

            //
            // Check the sub-task template and set the "has children image"
            // accordingly.
            //
            if (taskDef.hasSubtaskTemplate()) {
                setHasChildrenImage(true);
            }
            
            String iconKey = getTaskDefinitionComponent().getIconKey();
    // An empty or missing icon key falls back to the default task node icon; the registry key is
    // the icon key plus ".ICON".
    if ((iconKey == null) || (iconKey.length() == 0)) {
      iconKey = DEFAULT_TASK_NODE_REG_KEY;
    }

    setButtonImage(iconKey + ".ICON");

            //
            // set the node name label.
            //
            setNodeName(taskDef.toString());

            // get the location of the component and move this UI node.
            //
            setLocation(taskDef.getLocation());
        } catch (IMANException imanException) {
            new MessageBox(imanException).setVisible(true);
        }
    }

    protected void initPopupMenu() {
        popupListener = new PopupListener();

        addMouseListener(popupListener);
        addMouseListenersToChildren(this, popupListener);
    }

    protected static void addMouseListenersToChildren(Component component,
                                                      MouseListener listener) {
        Component children[] = ((Container) component).getComponents();

        if ((children == null) || (children.length < 1)) {
            return;
        }

        Component child = null;

        for (int i = 0; i < children.length; i++) {
            child = children[i];

            child.addMouseListener(listener);

            if (((Container) child).getComponentCount() > 0) { // as in a JPanel
                addMouseListenersToChildren(child, listener);
            }
        }
    }

    public Dimension getPreferredSize() {
        Dimension theSize = super.getPreferredSize();

        if (theSize == null) {
            return theSize;
        }

        // The layout can ask for a size before the constructor has built the button and label; use
        // the plain layout size until then.
        if ( (nodeButton == null) || (nodeName == null) ) {
            return theSize;
        }

        int buttonImageWidth = nodeButton.getIcon().getIconWidth();
        int labelWidth = nodeName.getMaximumSize().width;

        if (hasChildrenImage.isVisible()) {
            buttonImageWidth = buttonImageWidth + hasChildrenImage.getIcon().getIconWidth();
        }

        int neededWidth = 0;

        // if the label is narrower than the images then widen the node so
        // that it matches the images, else use the label's width.
        // constants 12 = approx size of label borders
        if ( (buttonImageWidth + 34)  > (labelWidth + 12)) {
            theSize = new Dimension(buttonImageWidth + 34, theSize.height);
        } else {  // adjust window with labels width.
            theSize = new Dimension(labelWidth + 12, theSize.height);
        }

        return theSize;
    }

    protected AbstractFlowNode() {
        // Children are added with the "top" constraint and stack in order: drag bar first, then
        // the detail panel.
        super(new VerticalLayout(0, 0, 0, 0, 0));

        //
        // Look up the resource registry for this component.
        //
        if (registry == null) {
            registry = Registry.getRegistry(this);
        }

        // Set this component as double buffered because the screen updating
        // works "better".
        //
        setDoubleBuffered(true);

        setRegularBorder();

        // nodes start out unselected.
        //
        selected = false;

        flowLines = new Vector();

        dragBarPanel = new JPanel(new BorderLayout());
        dragBarPanel.setDoubleBuffered(true); // refer to comment above for rational

        // The drag bar's height is fixed at 16 pixels.
        dragBarPanel.setPreferredSize(new Dimension(2, 16));

        dragBarPanel.setBackground(DEFAULT_BAR_UNSELECTED_COLOR);

        add("top", dragBarPanel);

        detailPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
        detailPanel.setDoubleBuffered(true);
        detailPanel.setBackground(UNACTIVATED_COLOR);
        add("top", detailPanel);

        imagePanel = new JPanel(new FlowLayout()); // default alignment of flow layout is CENTER
        imagePanel.setDoubleBuffered(true);
        imagePanel.setBackground(UNACTIVATED_COLOR);

        hasChildrenImage = new JLabel();
        // The children indicator is created hidden and is shown by initialize only when the
        // template has subtask templates.
        setImage(hasChildrenImage, HAS_CHILDREN_REG_KEY + ".ICON");
        setHasChildrenImage(false);
        imagePanel.add(hasChildrenImage);

        nodeButton = new JButton(new ImageIcon());
        nodeButton.setBorderPainted(false);
        nodeButton.setOpaque(false);
        nodeButton.setMargin(new Insets(0, 0, 0, 0));
        imagePanel.add(nodeButton);

        detailPanel.add("top", imagePanel);

        //
        // The node name is what is displayed in the box with the image
        // on top.
        //
        nodeName = new JLabel("", SwingConstants.CENTER);
        Font nodeNameFont = nodeName.getFont();
		// The name is drawn at 80% of the default font size, e.g. 12 pt becomes 9.6 pt.
		Font nodeNameSmallerFont = nodeNameFont.deriveFont(nodeNameFont.getSize() * 0.8f);
		nodeName.setFont(nodeNameSmallerFont);

        detailPanel.add("top", nodeName);
    }

    public AbstractFlowNode(AIFComponentContext contextComponent,
                            AbstractFlowView flowView) {
        // Order matters: this() builds the widgets, then contextCmp and flowView must be set
        // before initialize uses them. Listeners go on only after all children exist.
        this();
        //
        // Set up the instance variables.
        //
        this.contextCmp = contextComponent;
        this.flowView = flowView;

        //
        // Call the initialize routine which does most of the work.
        //
        initialize();

        //
        // This listener handles selecting, dragging and linking the node.
        //
        NodeMouseListener nodeMouseListener = new NodeMouseListener();
        addMouseListener(nodeMouseListener);
        addMouseMotionListener(nodeMouseListener);

        //
        // Add the listener to all of the children as well, since mouse
        // events over a child aren't propagated up to this node.
        //
        addNodeMouseListenersToChildren(this, nodeMouseListener);

        //
        // Creates the popup menu for this component
        //
        initPopupMenu();
        // need to set the size here since we are calculating the rectangle
        // at first print
        this.setSize( getPreferredSize() );
    }

    class NodeMouseListener extends MouseAdapter implements MouseMotionListener {
        private Point press = null;
        private boolean dragging = false;
        private boolean linking = false;

        public void mousePressed(MouseEvent evt) {
            //
            // Don't allow node to be dragged in the case of popup triggers
            //
            if (evt.isPopupTrigger() ||
                SwingUtilities.isRightMouseButton(evt)) {
                return;
            }

            // A double click descends instead of toggling selection.
            if (evt.getClickCount() == 2) {
                // double-click
                //
                doubleClickAction();
                return;
            }

            boolean oldSelected = selected;
            boolean extend = false;

            // Shift or Control extends the selection; otherwise all other nodes are deselected
            // first.
            if (evt.isShiftDown() || evt.isControlDown()) {
                extend = true;
            }

            JComponent source = (JComponent) evt.getComponent();

            // clear the view of selected nodes if we're not extending the selection
            // else just toggle the state of that selected node.
            //
            if (source == nodeButton) {
                // do nothing if the button is a menu button
                //
                if (nodeButton.isBorderPainted()) {
                    // for dropdown buttons, return
                    //
                } else { // handle differently if not a push button
                    if (extend == false) {
                        flowView.deSelect();
                    }

                    setSelected(!oldSelected);
                }
            } else {
                if (extend == false) {
                    flowView.deSelect();
                }

                setSelected(!oldSelected);
            }

            // Keeping track of the position when the mouse is initially
            // pressed.  This point is used later to calculate the original
            // position of the component.
            //
            if (flowView.getMode() != AbstractProcessApplicationPanel.BROWSE_MODE) {
                // UI node absolute point
                //
                if (source == AbstractFlowNode.this) {
                    // Presses on child components are converted so press is always relative to
                    // this node.
                    press = new Point(evt.getX(), evt.getY());
                } else {
                    press = SwingUtilities.convertPoint(source, evt.getPoint(),
                                                        AbstractFlowNode.this);
                }

                if (source == dragBarPanel) {
                    dragging = true;
                } else {
                    linking = true;

                    // A throwaway node is used only as the moving end of the temporary line; its
                    // 2x2 bounds are set in view coordinates so getLocation can be hit-tested on
                    // release.
                    invisibleNode = new TaskDefinitionFlowNode();

                    // location absolute point
                    //
                    Point transPoint = SwingUtilities.convertPoint(AbstractFlowNode.this, press,
                            flowView);
                    invisibleNode.setBounds(transPoint.x, transPoint.y, 2, 2);

                    tempLinkLine = new FlowLine(AbstractFlowNode.this,
                                                invisibleNode);
                }
            }

            // The view manager is told only when the state actually flipped.
            if (selected != oldSelected) {
                //
                // The selection changed, so notify the view manager to
                // perform any node specific selection requirements.
                //
                if (viewManager != null) {
                    viewManager.confirmNodeSelectionChanged();
                }

                // must repaint for the changes to show
                //
                flowView.repaint();
            }
        }

        public void mouseEntered(MouseEvent evt) {
            // change border when mouse over
            //
            setMouseOverBorder();
        }

        public void mouseExited(MouseEvent evt) {
            // change border when mouse not over
            //
            setRegularBorder();
        }

        public void mouseReleased(MouseEvent evt) {
            try {
                if (linking == true) {
                    // see if there's a node nearby to link to.
                    //
                    Point locationPoint = invisibleNode.getLocation();
                    // getComponentAt may return null or the view itself; only a flow node under
                    // the end point counts as a link target.
                    JComponent componentFound = (JComponent) flowView.getComponentAt(locationPoint);

                    if ((componentFound != null) &&
                        (componentFound instanceof AbstractFlowNode)) {
                        AbstractFlowNode foundNode = (AbstractFlowNode)
                            componentFound;

                        // A node is never linked to itself. The target gets this node as
                        // predecessor, so the line runs from this node to the target.
                        if (foundNode != AbstractFlowNode.this) {
                            foundNode.addFlowLine(AbstractFlowNode.this);
                        }
                    }

                    //
                    // perform clean up
                    tempLinkLine = null;
                    invisibleNode = null;
                } else if (dragging == true) {
                    // save the node's location to the component
                    //
                    modifyComponentLocation();
                }

                // Two levels up from the view is the enclosing scroll pane (through its viewport);
                // revalidating it picks up any view growth from setLocation.
                JComponent jc = (JComponent) flowView.getParent().getParent();    // get the nearest ancestor JScrollPane

                if (jc != null) {
                    jc.revalidate();
                    jc.repaint();
                }

                // done with the actions of mouse released
                // so reset the variables.
                //
                dragging = false;
                linking = false;
            } catch (IMANException imanException) {
                new MessageBox(imanException).setVisible(true);
            }
        }

        public void mouseClicked(MouseEvent evt) {
            // reset the drag and link state after a click.
            //
            dragging = false;
            linking = false;
        }

        public void mouseMoved(MouseEvent evt) {
            // can't perform any actions here because would have to do too
            // much work to track movement.
            //
        }

        public void mouseDragged(MouseEvent evt) {
            // only act if dragging or linking was set in mouse pressed
            //
            if ((dragging == true) || (linking == true)) {
                Point newPoint = evt.getPoint();
                JComponent source = (JComponent) evt.getComponent();

                Point transPoint = null;

                if (source == AbstractFlowNode.this) {
                    transPoint = newPoint; // speeds up process
                } else {
                    transPoint = SwingUtilities.convertPoint(source, newPoint,
                                                             AbstractFlowNode.this);
                }

                if (linking == true) {
                    // move the invisibleNode so that its location can be
                    // searched for a node when the mouse is released
                    //

                    // location absolute point
                    //
                    Point locationPoint = invisibleNode.getLocation();
                    // The end node follows the pointer in view coordinates.
                    transPoint = SwingUtilities.convertPoint(AbstractFlowNode.this, transPoint, flowView);
                    invisibleNode.setLocation(transPoint);

                    // must select the tempLine otherwise the flowlines of
                    // this node aren't drawn.
                    //
                    tempLinkLine.setSelected(true);
                } else { // reposition the node
                    // Here I get the original position of the component.
                    //
                    Point location = getLocation();

                    // Keep the grab offset fixed: new position = old position + (pointer - press
                    // point), both in node coordinates. Example: node at (100,50), pressed at
                    // (10,5), pointer now at (30,12) gives (120,57).
                    Point newLocation = new Point(location.x + transPoint.x -
                                                  press.x,
                                                  location.y + transPoint.y -
                                                  press.y);

                    // If the X,Y of the component is negative then don't let
                    // the component move into negative space.
                    //
                    if (newLocation.x < 0) {
                        newLocation.x = 0;
                    }

                    if (newLocation.y < 0) {
                        newLocation.y = 0;
                    }

                    setLocation(newLocation);

                    // Dragging an unselected node makes it the single selected node.
                    if (getSelected() == false) {
                        //
                        // A dragged node that isn't selected gets selected,
                        // so that the moved node is the selected one when
                        // the mouse is released.
                        //
                        flowView.deSelect();
                        setSelected(true);
                    }
                }

                JComponent jc = (JComponent) flowView.getParent().getParent();    // get the nearest ancestor JScrollPane

                if (jc != null) {
                    jc.revalidate();
                    jc.repaint();
                }
            }
        }
    }

    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent evt) {
            maybeShowPopup(evt);
        }

        /**
         * The popup is checked on both press and release because the popup trigger fires on
         * either, depending on the platform.
         */
        public void mouseReleased(MouseEvent evt) {
            maybeShowPopup(evt);
        }

        public void maybeShowPopup(MouseEvent evt) {
            if (evt.isPopupTrigger() ||
                SwingUtilities.isRightMouseButton(evt)) {
                // single-click select the node if it isn't selected
                //
                if (getSelected() == false) {
                    //
                    // Clear all other selected nodes in the view and
                    // select this one.  This will make it act like a
                    // popup menu.
                    //
                    flowView.deSelect();
                    setSelected(true);

                    if (viewManager != null) {
                        viewManager.confirmNodeSelectionChanged();
                    }

                    // must repaint for the changes to show
                    //
                    flowView.repaint();
                }

                // The menu is built on first use by the subclass; if it is still null afterwards,
                // no menu is shown.
                if (popupMenu == null) {
                    setPopupMenu();
                }

                if (popupMenu == null) {
                    return;
                }

                popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }
}
