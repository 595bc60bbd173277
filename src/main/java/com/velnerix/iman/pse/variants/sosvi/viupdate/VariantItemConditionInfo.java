package com.velnerix.iman.pse.variants.sosvi.viupdate;

/**
 * The variant condition of the variant item chosen for an update. The update panel declares one
 * for the selected variant item and reads no member of it.
 */
class VariantItemConditionInfo
{
}
