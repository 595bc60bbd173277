/*
 * Keeps the functions shown on the target panel and sends each registered listener a fresh
 * TargetPanelModelChangeEvent after every add, remove, populate or hierarchy change; reset alone
 * fires nothing.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TargetPanelModel implements FunctionHierarchyChangeListener {

    /**
     * TargetPanel casts this to ArrayList, so it must stay one; duplicate functions are not
     * rejected.
     */
    Collection functions = new ArrayList();

    ArrayList changeListeners = new ArrayList();

    public TargetPanelModel() {
	super();
    }

    public void addFunction(FunctionTemplate functionTemplate) {

	Function func = new Function(functionTemplate, this);

	functions.add(func);

	fireTargetPanelChangeEvent();

    }

    public void addFunction(Function function) {

	functions.add(function);

	fireTargetPanelChangeEvent();

    }// add function

    public Collection getFunctions() {

	return functions;
    }

    public void addPanelModelChangeListener(TargetPanelModelChangeListener listener) {

	changeListeners.add(listener);

    }

    public void fireTargetPanelChangeEvent() {

	for (int i = 0; i < changeListeners.size(); i++) {

	    ((TargetPanelModelChangeListener) changeListeners.get(i))
		    .updatePanel(new TargetPanelModelChangeEvent(this));

	}

    }

    /**
     * Hierarchy changes are passed on as a panel change so the layout is rebuilt.
     */
    public void handleHierarchyChange(
	    FunctionHierarchyChangeEvent functionHierarchyChangeEvent) {

	fireTargetPanelChangeEvent();

    }

    public void reset() {

	functions.removeAll(functions);

    }

    public void remove(Function function) {

	functions.remove(function);

	fireTargetPanelChangeEvent();

    }

    /**
     * Adds the primary function, then every downstream function depth-first, on top of what the
     * model already holds; for A with children B (child D) and C the order is A, B, D, C.
     */
    public void populate(Expression expression) {

	Function primaryFunction = expression.getPrimaryFunction();

	functions.add(primaryFunction);

	populateModel(primaryFunction);

	fireTargetPanelChangeEvent();

    }

    private void populateModel(Function function) {

	List downStreamFunctions = function.getDownStreamFunction();

	for (int i = 0; i < downStreamFunctions.size(); i++) {

	    functions.add(downStreamFunctions.get(i));

	    populateModel((Function) downStreamFunctions.get(i));
	}

    }
}
