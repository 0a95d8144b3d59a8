/*
 * Maps the single-letter codes Y and N to YES and NO; Jackson writes an indicator through value()
 * and reads one through fromValue.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import org.apache.commons.lang3.StringUtils;

public enum YesOrNoIndicator {
    YES("Y"), NO("N");

    private final String value;

    YesOrNoIndicator(final String text) {
        this.value = text;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static YesOrNoIndicator fromValue(final String value) {
        // Matching is exact and case-sensitive, so "y", "Yes", null or empty text all give null
        // rather than an exception.
        if (StringUtils.isNotEmpty(value)) {
            if (value.equals(YES.value())) {
                return YES;
            } else if (value.equals(NO.value())) {
                return NO;
            }
        }
        return null;
    }

}
