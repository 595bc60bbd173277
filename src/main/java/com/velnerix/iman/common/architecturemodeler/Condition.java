package com.velnerix.iman.common.architecturemodeler;

/**
 * The relational operators a variant clause can use, in the order the condition column offers
 * them; FindNVEPanel turns each into its clause token.
 */
class Condition
{
    static final String[] operators = { "=", "!=", ">", ">=", "<", "<=" };
}
