package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANSession;

import javax.swing.JTable;

/**
 * Finds the LOV for a clause row's attribute path, starting from the class given at construction.
 */
public class queryClauseLOVFetcher implements TableCellEditorLovFetcherInterface {
    protected IMANSession session;
    protected String className;

    public queryClauseLOVFetcher(IMANSession session, String className) {
        this.session = session;
        this.className = className;
    }

    /**
     * @param table 
     * @param row 
     * @param column 
     * @return the List of Values for the given Attribute within the given class.
     */
    public IMANComponentListOfValues getLOV(JTable table, int row, int column) {
        String attLine = (String)table.getValueAt(row, 1);  // attribute path is read from column 1
        return deduceLov(attLine, className);
    }

    /**
     * This method recursively determines the LOV for an element in the chain (which can be a string of references).
     * @param attLine
     * @param className
     * @return an appropriate LOV, or null if none exists.
     */
    public IMANComponentListOfValues deduceLov(String attLine, String className) {
    	IMANComponentListOfValues theLov = null;
        try {
            // attLine is a dot-separated chain: every segment but the last is a reference followed
            // to its class. For example, "a.b" on class C takes the LOV of b on the class that a
            // refers to in C.
            int thisLevel = attLine.indexOf(".");
            if (thisLevel < 0) {
                // last element of the chain: take the LOV of the property on the type
                theLov = session.getTypeComponent(className).getPropertyDescriptor(attLine).getLOV();
            } else {
                String atthere = attLine.substring(0, thisLevel);
                String restofit = attLine.substring(thisLevel+1);
                int u1 = atthere.indexOf(":");
                if (u1 > 0) {
                    // qualified reference: the part before ':' is used as the class name
                    atthere = atthere.substring(0, u1);
               	    theLov = deduceLov(restofit, atthere);
                } else {
                    String nextLevelClassName = session.getClassService().find(className).getIMANAttribute(atthere).
                            getAttributeLogicalReferencedClass().getClassName();
                    theLov = deduceLov(restofit, nextLevelClassName);
                }
            }
        } catch (Exception E) {
        }
        return theLov;
    }

}
