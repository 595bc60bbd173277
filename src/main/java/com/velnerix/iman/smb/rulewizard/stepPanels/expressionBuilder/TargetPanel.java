/*
 * Shows the functions of a TargetPanelModel as panels in a grid and draws a line from each
 * upstream function's parameter cell to the panel of the function attached there. Function
 * templates dropped here reach the model through TargetPanelTransferHandler, and each model change
 * calls updatePanel, which rebuilds the grid and then revalidates and repaints.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.awt.BasicStroke;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TargetPanel extends JPanel implements
	TargetPanelModelChangeListener {

    private TargetPanelModel panelModel = new TargetPanelModel();

    private JPanel parentPanel;

    static final BasicStroke stroke = new BasicStroke(2.0f);

    private TargetPanelTransferHandler editorHandler;

    public TargetPanel(JPanel panel) {
	super();

	parentPanel = panel;

	editorHandler = new TargetPanelTransferHandler();

	setTransferHandler(editorHandler);

	// Registering as a listener is what makes added functions appear; without it the model would
	// change but the grid would never be rebuilt.
	panelModel.addPanelModelChangeListener(this);

    }

    public TargetPanelModel getPanelModel() {

	return panelModel;
    }

    /**
     * @return Returns the parentPanel.
     */
    public JPanel getParentPanel() {
	return parentPanel;
    }

    /**
     * TargetPanelModel.reset fires no change event, so the child panels are removed and the layout
     * refreshed here directly.
     */
    public void reset() {

	panelModel.reset();

	this.removeAll();

	this.revalidate();

	this.repaint();

    }

    public void paintComponent(Graphics g) {

	super.paintComponent(g);

	Iterator functionIterator = (panelModel.getFunctions()).iterator();

	Function function;

	while (functionIterator.hasNext()) {

	    function = (Function) functionIterator.next();

	    Function upStreamFunction = function.getUpStreamFunction();

	    if (upStreamFunction != null) {

		int upStreamParameterRow = function.getUpStreamParameterRow();

		// The rectangle is the value-column cell of the upstream table at the row this function
		// fills. Its top-right corner, converted from table to panel coordinates, is the start,
		// and the child panel's top-left corner, already in this panel's coordinates, is the end.
		Rectangle rowRectangle = ((FunctionTablePanel) upStreamFunction
			.getTablePanelView()).getViewTable().getCellRect(
			upStreamParameterRow, 1, true);

		int cell2UpStremPointX = (int) rowRectangle.getMaxX();
		int cell2UpStremPointY = rowRectangle.y;

		Point start = SwingUtilities.convertPoint(
			((FunctionTablePanel) upStreamFunction
				.getTablePanelView()).getViewTable(),
			cell2UpStremPointX, cell2UpStremPointY, this);

		Point end = function.getTablePanelView().getLocation();

		Graphics2D g2 = (Graphics2D) g;

		g2.drawLine(start.x, start.y, end.x, end.y);

	    }
	}

    }

    /**
     * Adds the descendants of function to functionsVector, one list per generation index,
     * recursing depth-first. Example: A with children B and C, and B with child D, called with
     * generation 1, gives [B, C] at index 1 and [D] at index 2.
     */
    private void populateChildGenerations(final Function function,
	    final int generation, Vector functionsVector) {

	ArrayList upper5thLevelFunctions;

	// get its children
	Iterator iterator = function.getDownStreamFunction().iterator();

	// if has children
	if (iterator.hasNext()) {

	    // Vector.get throws when this generation has no list yet; the recursion goes one level
	    // deeper at a time, so generation then equals the size and the new list is appended.
	    try {
		upper5thLevelFunctions = (ArrayList) functionsVector
			.get(generation);
	    }
	    catch (Exception e) {

		upper5thLevelFunctions = new ArrayList();

		functionsVector.add(generation, upper5thLevelFunctions);

	    }

	    while (iterator.hasNext()) {

		Function childFunction = (Function) iterator.next();

		populateChildGenerations(childFunction, generation + 1,
			functionsVector);

		upper5thLevelFunctions.add(childFunction);

	    }
	}

    }

    public void createGridAndArrangeFunctions() {

	ArrayList functionsList = (ArrayList) panelModel.getFunctions();

	// Old panels are removed first, so an empty model leaves the panel empty.
	this.removeAll();

	if (functionsList.size() > 0) {

	    /*
	     * if there is only one function dont do processing , just add the
	     * the function panel table to this target panel
	     */
	    if (functionsList.size() == 1) {

		// add the function panel
		this.add(((Function) functionsList.get(0)).getTablePanelView());

		// Returning skips the grid, so a lone function is added with no constraints under whatever
		// layout the panel already has.
		return;

	    }// dont make the grid and only add the component
	    Vector functionsVector = new Vector();
	    ArrayList zeroGenerationFunction = new ArrayList();
	    Function function;

	    // get all top elements for all functions panel
	    Iterator iterator = functionsList.iterator();

	    while (iterator.hasNext()) {

		function = (Function) iterator.next();

		// if this function doesnt have a parent add it as a top level
		// function
		if ((function).getUpStreamFunction() == null) {

		    zeroGenerationFunction.add(function);

		}

	    }

	    // add it to the zero generation vector

	    functionsVector.add(zeroGenerationFunction);

	    // start for each element of the zeroth generation populate their
	    // children
	    iterator = zeroGenerationFunction.iterator();
	    Function zeroGeneration = null;
	    while (iterator.hasNext()) {
		zeroGeneration = (Function) iterator.next();
		// call recersive method
		populateChildGenerations(zeroGeneration, 1, functionsVector);
	    }

	    // get highest row count over all generations
	    int optimalRowCount = 0;
	    ArrayList generationArray;

	    for (int i = 0; i < functionsVector.size(); i++) {
		generationArray = (ArrayList) functionsVector.get(i);

		if (optimalRowCount < generationArray.size())

		    optimalRowCount = generationArray.size();

	    }
	    this.setLayout(new GridBagLayout());
	    this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

	    for (int index = 0; index < functionsVector.size(); index++) {
		GridBagConstraints c = new GridBagConstraints();
		// get the functions of this generation
		generationArray = ((ArrayList) functionsVector.get(index));

		for (int i = 0; i < generationArray.size(); i++) {

		    c.insets = new Insets(10, 10, 10, 10);
		    c.weightx = 2.5;
		    c.weighty = 2.5;
		    // The column is the generation and the row the position within it, so the tree above
		    // puts A at (0,0), B at (1,0), C at (1,1) and D at (2,0); equal weights share spare
		    // space evenly.
		    c.gridx = index;
		    c.gridy = i;
		    this.add(((Function) generationArray.get(i))
			    .getTablePanelView(), c);

		}
	    }

	}
    }

    public void updatePanel(TargetPanelModelChangeEvent targetPanelModelChangeEvent) {

	this.createGridAndArrangeFunctions();

	this.revalidate();
	this.repaint();
    }

    /**
     * populate adds to the functions the model already holds without clearing them, and fires the
     * change that rebuilds this panel.
     */
    public void edit(Expression expression) {

	panelModel.populate(expression);

    }

}
