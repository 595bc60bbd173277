package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.util.Registry;

/**
 * The kinds of modular option data the option tables show. Each kind is a typesafe enum whose
 * instances are compared by identity and show as their registry text.
 */
class MVData
{
    private MVData()
    {
    }

    /** Public (OVE visibility 0) or private (any other visibility) option. */
    static class OptionVisibility
    {
        static final OptionVisibility PUBLIC = new OptionVisibility("public");
        static final OptionVisibility PRIVATE = new OptionVisibility("private");

        private final String key;

        private OptionVisibility(String key)
        {
            this.key = key;
        }

        static OptionVisibility convertOveVisibility(int visibility)
        {
            return visibility == 0 ? PUBLIC : PRIVATE;
        }

        public String toString()
        {
            return Registry.getRegistry(MVData.class).getString(key + ".TEXT");
        }
    }

    /** The value type of an option: OVE value types 1 to 4. */
    static class OptionValueType
    {
        static final OptionValueType LOGICAL = new OptionValueType("logical");
        static final OptionValueType INTEGER = new OptionValueType("integer");
        static final OptionValueType REAL = new OptionValueType("real");
        static final OptionValueType STRING = new OptionValueType("string");

        private static final OptionValueType[] BY_OVE_TYPE = { LOGICAL, INTEGER, REAL, STRING };

        private final String key;

        private OptionValueType(String key)
        {
            this.key = key;
        }

        /** Null for a value type outside 1 to 4. */
        static OptionValueType convertOveValueType(int valueType)
        {
            return (valueType >= 1 && valueType <= BY_OVE_TYPE.length) ? BY_OVE_TYPE[valueType - 1] : null;
        }

        public String toString()
        {
            return Registry.getRegistry(MVData.class).getString(key + ".TEXT");
        }
    }
}
