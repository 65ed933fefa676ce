package com.velnedor.edgepeoplepro.model;

/**
 * One row of the phone / email chooser: the type label (e.g. "Mobile", "Work") and the number or
 * address itself.
 */
public class ModelContactType {
    private String label;
    private String value;

    public ModelContactType(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
