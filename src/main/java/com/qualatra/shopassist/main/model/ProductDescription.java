/*
 * Pairs one description text with a bold flag; until the setters run, the text is null and the
 * flag is false.
 */
package com.qualatra.shopassist.main.model;

public class ProductDescription {
    String Description;
    boolean IsBold;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isBold() {
        return IsBold;
    }

    public void setBold(boolean bold) {
        IsBold = bold;
    }
}
