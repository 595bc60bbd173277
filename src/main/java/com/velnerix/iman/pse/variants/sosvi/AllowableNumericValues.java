/*
 * Holds a list of numeric ranges in which a value is allowed, where an empty list means no
 * restriction. A value is checked against the ranges one by one, and another set is accepted when
 * one of its ranges fits. Each range can also become a variant item search criterion for an
 * attribute. Instances are filled only through addRange, either directly or via the factory
 * methods and constructors.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.VariantItemSearch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A container for numeric ranges to consider when searching for
 * numeric-valued VIs.<br>
 */
class AllowableNumericValues {

    /**
     * Ranges are kept in insertion order, and both equals and toString follow that order.
     */
    private ArrayList numberRanges = new ArrayList();

    /**
     * Construct an instance for positive values.
     */
    static AllowableNumericValues positiveValues() {
        AllowableNumericValues positiveValues = new AllowableNumericValues();
        positiveValues.addRange(NumericRange.POSITIVE);
        return positiveValues;
    }

    /**
     * Construct an instance for negative values.
     */
    static AllowableNumericValues negativeValues() {
        AllowableNumericValues negativeValues = new AllowableNumericValues();
        negativeValues.addRange(NumericRange.NEGATIVE);
        return negativeValues;
    }

    /**
     * Construct a blank instance (all values allowed).
     */
    AllowableNumericValues() {
    }

    /**
     * Construct an instance from a single range.
     */
    AllowableNumericValues(double minValue, double maxValue) {
        this();
        addRange(new NumericRange(minValue, maxValue));
    }

    /**
     * Construct an instance from a single allowed value.
     */
    AllowableNumericValues(double allowedValue) {
        // A single value becomes a range whose minimum and maximum are both that value.
        this(allowedValue, allowedValue);
    }

    /**
     * Rather than referencing the ranges passed in, this constructs new
     * ranges from the ranges passed in.
     */
    AllowableNumericValues(AllowableNumericValues other) {
        // The field initializer has already created the empty list before this loop runs, so the
        // copies are added to a list of their own.
        Iterator iterator = other.numberRanges.iterator();
        while (iterator.hasNext()) {
            NumericRange range = (NumericRange) iterator.next();
            addRange(new NumericRange(range));
        }
    }

    void addRange(NumericRange range) {
        numberRanges.add(range);
    }

    /**
     * A value passes when any one range accepts it; the ranges need not be disjoint or sorted.
     */
    boolean isValidValue(Double value) {
        if (numberRanges.size() == 0) {
            return true;
        }
        Iterator iterator = numberRanges.iterator();
        while (iterator.hasNext()) {
            NumericRange range = (NumericRange) iterator.next();
            if (range.isValidValue(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts the other set when this set is unrestricted, or when at least one of the other's
     * ranges has both ends allowed here. The ends are checked separately, so with ranges 0 to 1
     * and 5 to 6 here, a range 1 to 5 passes even though 3 lies in neither. An unrestricted other
     * set has no ranges, so a restricted set rejects it.
     */
    boolean isValidRange(AllowableNumericValues other) {
        if (numberRanges.size() == 0) {
            return true;
        }
        Iterator iterator = other.numberRanges.iterator();
        while (iterator.hasNext()) {
            NumericRange range = (NumericRange) iterator.next();
            if (isValidValue(range.getMinValue()) && isValidValue(range.getMaxValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        String stringValue = "";
        for (int count = 0; count < numberRanges.size(); count++) {
            if (count > 0) {
                stringValue += ", ";
            }
            stringValue += ((NumericRange) numberRanges.get(count)).toString();
        }
        return stringValue;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only with the same number of ranges, pairwise equal in the same order, so the same
        // ranges added in another order compare unequal.
        if (other instanceof AllowableNumericValues) {
            ArrayList otherRanges = ((AllowableNumericValues) other).numberRanges;
            if (otherRanges.size() != numberRanges.size()) {
                return false;
            }
            Iterator myIterator = numberRanges.iterator();
            Iterator otherIterator = otherRanges.iterator();
            while (myIterator.hasNext()) {
                if (myIterator.next().equals(otherIterator.next()) == false) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    VariantItemSearch.Criterion[] getSearchCriteria(IMANComponentItem dataset, String attributeName,
            VariantItemSearch.Criterion.ValueType valueType) {
        ArrayList criteria = new ArrayList();
        Iterator iterator = numberRanges.iterator();
        while (iterator.hasNext()) {
            NumericRange anyRange = (NumericRange) iterator.next();
            VariantItemSearch.Criterion criterion = anyRange.getSearchCriterion(dataset, attributeName, valueType);
            // Ranges that yield no criterion are dropped, and an unrestricted set gives an empty
            // array.
            if (criterion != null) {
                criteria.add(criterion);
            }
        }
        VariantItemSearch.Criterion[] searchCriteria = new VariantItemSearch.Criterion[criteria.size()];
        criteria.toArray(searchCriteria);
        return searchCriteria;
    }

}
