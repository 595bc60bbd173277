/*
 * Runs a variant search for items under an item revision, using a list of conditions on variant
 * options. findVis flattens an array of Criterion objects into parallel arrays, one per field, and
 * passes them to the session's "Item" type component. Criterion holds one condition. Its nested
 * Operator and ValueType types are fixed sets of named constants, each carrying the int code sent
 * to the server, and each type can map a code back to its constant. Criterion can also copy itself
 * into a TcVariantService.Criterion_S.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.tcservices.TcVariantService;

public class VariantItemSearch
{
    public VariantItemSearch()
    {
    }

    /**
     * Slot i of every array describes criteria[i], so all six arrays have criteria.length entries.
     * An empty criteria array yields six empty arrays. A null element, or a null operator or value
     * type, throws NullPointerException while the arrays are filled.
     */
    public static IMANComponentItem[] findVis(IMANComponentItemRevision itemRev, Criterion criteria[])
        throws IMANException
    {
        IMANComponentItem items[] = new IMANComponentItem[criteria.length];
        String options[] = new String[criteria.length];
        int ops[] = new int[criteria.length];
        int valueTypes[] = new int[criteria.length];
        String lowValues[] = new String[criteria.length];
        String highValues[] = new String[criteria.length];
        for(int i = 0; i < criteria.length; i++)
        {
            items[i] = criteria[i].item;
            options[i] = criteria[i].option;
            // The server receives int codes rather than objects, so a condition using GTEQ sends 7
            // and a STRING value type sends 4.
            ops[i] = criteria[i].operator.serverValue;
            valueTypes[i] = criteria[i].valueType.serverValue;
            lowValues[i] = criteria[i].lowValue;
            highValues[i] = criteria[i].highValue;
        }

        // The type component is looked up through the session that owns itemRev, so the search
        // runs in that revision's session.
        IMANComponentItemType itemType = (IMANComponentItemType)itemRev.getIMANSession().getTypeComponent("Item");
        return itemType.findVis(itemRev, items, options, ops, valueTypes, lowValues, highValues);
    }

    /**
     * One search condition: an item, an option name, a comparison operator, the type of the
     * compared values, and a low and a high value as strings. Its fields are set by the
     * constructor and are visible to this package.
     */
    public static class Criterion
    {
        IMANComponentItem item;
        String option;
        Operator operator;
        ValueType valueType;
        String lowValue;
        String highValue;

        /**
         * Builds a one-line debug form by appending each labelled field in turn. A null field
         * shows as "null", for example "{ item( null ), option( ... ) ... }".
         */
        public String toString()
        {
            String res = new String();
            res = (new StringBuffer()).append(res).append("{ item( ").append(item).append(" ), ").toString();
            res = (new StringBuffer()).append(res).append("option( ").append(option).append(" ), ").toString();
            res = (new StringBuffer()).append(res).append("operator( ").append(operator).append(" ), ").toString();
            res = (new StringBuffer()).append(res).append("value type( ").append(valueType).append(" ), ").toString();
            res = (new StringBuffer()).append(res).append("low value( ").append(lowValue).append(" ), ").toString();
            res = (new StringBuffer()).append(res).append("high value( ").append(highValue).append(" ) } ").toString();
            return res;
        }

        /**
         * Fills a caller-supplied service struct field by field, and the caller owns that struct.
         * Operator and value type are written as their int codes into opetor and valueType, so a
         * null operator or value type throws NullPointerException.
         */
        public void populate(TcVariantService.Criterion_S crit)
        {
            crit.item = item;
            crit.option = option;
            crit.opetor = operator.serverValue;
            crit.valueType = valueType.serverValue;
            crit.lowValue = lowValue;
            crit.highValue = highValue;
        }

        public Criterion(IMANComponentItem item, String option, Operator operator, ValueType valueType, String lowValue, String highValue)
        {
            this.item = item;
            this.option = option;
            this.operator = operator;
            this.valueType = valueType;
            this.lowValue = lowValue;
            this.highValue = highValue;
        }

        /**
         * Closed set of comparison operators: the constructor is private, so only the ten
         * constants below exist and they can be compared by identity.
         */
        public static class Operator
        {

            /**
             * Maps a server code back to its constant, with codes 0 to 9 in declaration order. For
             * example, 4 returns LT. Any other value, such as 10 or -1, returns null.
             */
            public static Operator getOperator(int val)
            {
                switch(val)
                {
                case 0:
                    return LIKE;

                case 1:
                    return NOT_LIKE;

                case 2:
                    return EQ;

                case 3:
                    return NE;

                case 4:
                    return LT;

                case 5:
                    return GT;

                case 6:
                    return LTEQ;

                case 7:
                    return GTEQ;

                case 8:
                    return IN;

                case 9:
                    return OUT;
                }
                return null;
            }

            public String toString()
            {
                return name;
            }

            private String name;
            /**
             * Package-visible so findVis and populate can read the code directly.
             */
            int serverValue;
            public static final Operator LIKE = new Operator("LIKE", 0);
            public static final Operator NOT_LIKE = new Operator("NOT_LIKE", 1);
            public static final Operator EQ = new Operator("EQ", 2);
            public static final Operator NE = new Operator("NE", 3);
            public static final Operator LT = new Operator("LT", 4);
            public static final Operator GT = new Operator("GT", 5);
            public static final Operator LTEQ = new Operator("LTEQ", 6);
            public static final Operator GTEQ = new Operator("GTEQ", 7);
            public static final Operator IN = new Operator("IN", 8);
            public static final Operator OUT = new Operator("OUT", 9);

            private Operator(String name, int serverValue)
            {
                this.name = name;
                this.serverValue = serverValue;
            }
        }

        /**
         * Closed set of value types for a condition, built the same way as Operator but with codes
         * starting at 1.
         */
        public static class ValueType
        {

            /**
             * Only codes 1 to 4 are recognised. 0 or anything above 4 returns null; 3, for
             * example, returns REAL.
             */
            public static ValueType getValueType(int val)
            {
                switch(val)
                {
                case 1:
                    return BOOL;

                case 2:
                    return INT;

                case 3:
                    return REAL;

                case 4:
                    return STRING;
                }
                return null;
            }

            public String toString()
            {
                return type;
            }

            private String type;
            int serverValue;
            public static final ValueType BOOL = new ValueType("BOOL", 1);
            public static final ValueType INT = new ValueType("INT", 2);
            public static final ValueType REAL = new ValueType("REAL", 3);
            public static final ValueType STRING = new ValueType("STRING", 4);

            private ValueType(String type, int serverValue)
            {
                this.type = type;
                this.serverValue = serverValue;
            }
        }

    }

}
