/*
 * Holds one clause of an ad hoc query: a class object, an attribute name and display name, a
 * logical and a math operator, a value and an attribute type. getClauseName builds the label for
 * the clause and getClauseValue builds the text of its condition. isSame treats two clauses as
 * equal when they have the same class object and the same name and value texts. While the Journal
 * is active, the string getters log their entry and return value.
 */
package com.velnerix.iman.common.findwithproperties;

import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.log.Journal;

/**
 * An Adhoc query fields single object.
 */

    public class IMANAdhocQueryClause 
    {
        private Object classObj;
        private String attributeName;
        private String displayName;
        private String logicalOperator;
        private String mathOperator;
        private String value;
        private int attributeType;

        public IMANAdhocQueryClause(Object classObj, String attributeName,
        String displayName, String logicalOperator, String mathOperator,
        String value, int attributeType)
        {
            this.classObj = null;
            this.attributeName = null;
            this.displayName = null;
            this.logicalOperator = null;
            this.mathOperator = null;
            this.value = null;
            this.attributeType = 0;

            this.classObj = classObj;
            this.attributeName = attributeName;
            this.displayName = displayName;
            this.logicalOperator = logicalOperator;
            this.mathOperator = mathOperator;
            this.value = value;
            this.attributeType = attributeType;
        }

        public String getAttributeName()
        {
            // Logs the method start only while the Journal is active; the field is read between
            // the start record and the end record.
            if ( Journal.assertActive())
            {
                Journal.startMethod("IMANAdhocQueryClause.getAttributeName");
                Journal.endParameter();
            }

            String result = attributeName;
            
            if ( Journal.assertActive())
            {
                Journal.returnValue("attributeName", attributeName);
                Journal.endMethod();
            }

            return result;
        }

        public String getDisplayName()
        {
            if ( Journal.assertActive())
            {
                Journal.startMethod("IMANAdhocQueryClause.getDisplayName");
                Journal.endParameter();
            }

            String result = displayName;

            if ( Journal.assertActive())
            {
                Journal.returnValue("displayName", displayName);
                Journal.endMethod();
            }

			return result;
        }

        public String getLogicalOperator()
        {
            if ( Journal.assertActive())
            {
                Journal.startMethod("IMANAdhocQueryClause.getLogicalOperator");
                Journal.endParameter();
            }

            String result = logicalOperator;

            if ( Journal.assertActive())
            {
                Journal.returnValue("logicalOperator", logicalOperator);
                Journal.endMethod();
            }

			return result;
        }

        public String getMathOperator()
        {
            if ( Journal.assertActive())
            {
                Journal.startMethod("IMANAdhocQueryClause.getMathOperator");
                Journal.endParameter();
            }

            String result = mathOperator;

            if ( Journal.assertActive())
            {
                Journal.returnValue("mathOperator", mathOperator);
                Journal.endMethod();
            }

			return result;
        }

        public String getValue()
        {
            if ( Journal.assertActive())
            {
                Journal.startMethod("IMANAdhocQueryClause.getValue");
                Journal.endParameter();
            }

            String result = value;

            if ( Journal.assertActive())
            {
                Journal.returnValue("value", value);
                Journal.endMethod();
            }

			return result;
        }

        public int getAttributeType()
        {
            return attributeType;
        }

        public Object getClassObject()
        {
            return classObj;
        }

        public String getClassName(boolean displayClassName)
        {
            String className = "";
            try
            {
                // Only an IMANICSClass gives a name: its class name when displayClassName is
                // false, or its toString otherwise. Any other object, or an IMANException, leaves
                // the empty string.
                if(classObj instanceof IMANICSClass)
                {
                    if (!displayClassName)
                        className = ((IMANClass)classObj).getClassName();
                    else
                        className = classObj.toString();
                }
            }
            catch(IMANException e) { }
            return className;
        }

        public String getClauseName(Object compareClass)
        {
            return getClauseName(compareClass,false);
        }
        
        public String getClauseName(Object compareClass,boolean displayClassName)
        {
            // A class named "Part" gives "<Part>"; an object that is not an IMANICSClass gives
            // "<>".
            String classLabel = "<" + getClassName(displayClassName) + ">";
            // With no attribute name, the clause is named by its class label alone.
            if(attributeName == null || attributeName.length() == 0 || attributeName.equals(""))
            {
                return classLabel;
            }
            else
            if(classObj == compareClass)
            {
                if (!displayClassName)
                    return attributeName;
                else
                    return displayName;
            }
            else
            {
                // Otherwise the name is qualified by the class label, for example "<Part>.weight".
                if (!displayClassName)
                    return classLabel + "." + attributeName;
                else
                    return classLabel + "." + displayName;
            }
        }

        public String getClauseValue()
        {
            // With logical "AND", math "=" and value "5" this gives "AND:= 5"; without a logical
            // operator it gives "= 5". A null operator or value appears as the text "null" through
            // string concatenation.
            if(logicalOperator == null || logicalOperator.length() == 0 || logicalOperator.equals(""))
            {
                return mathOperator + " " + value;
            }
            else
            {
                return logicalOperator + ":" + mathOperator + " " + value;
            }
        }
        
        public boolean isSame(IMANAdhocQueryClause clause)
        {
            boolean returnValue;
            // Passing null as compareClass makes both names class-qualified unless the class
            // object is null. Attribute names, not display names, are compared.
            if (classObj == clause.getClassObject()
            && getClauseName(null).equals(clause.getClauseName(null))
            && getClauseValue().equals(clause.getClauseValue()))
            {
                returnValue = true;
            }
            else
            {
                returnValue = false;
            }

            return returnValue;
        }
    }
