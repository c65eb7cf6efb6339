/*
 * Carries a cart or order line between screens as a serializable value with plain accessors. Every
 * field is a String or a primitive, so default Java serialization covers the whole object.
 */
package com.qualatra.shopassist.main.model;

import java.io.Serializable;

/**
 * A cart or order line as the lists show it. Serializable, since it travels in extras;
 * PartnerItemID reads "" until set.
 */
public class CategorySameItem implements Serializable {
    /**
     * ID and the other strings stay null until set, unlike PartnerItemID.
     */
    String Category, Name, ShortDesc, PhotoIMG, ID;
    String PartnerItemID = "";
    /**
     * MRP is the only price held here; Qty is the line's unit count, for example 2 for the
     * two-lamp line in the checkout tests.
     */
    double MRP;
    int Qty;

    public void setCategory(String category) {
        Category = category;
    }

    public String getPartnerItemID() {
        return PartnerItemID;
    }

    public void setPartnerItemID(String partnerItemID) {
        PartnerItemID = partnerItemID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setShortDesc(String shortDesc) {
        ShortDesc = shortDesc;
    }

    public String getPhotoIMG() {
        return PhotoIMG;
    }

    public void setPhotoIMG(String photoIMG) {
        PhotoIMG = photoIMG;
    }

    public double getMRP() {
        return MRP;
    }

    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
