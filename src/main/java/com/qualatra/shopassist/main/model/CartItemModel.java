/*
 * Holds one cart line joined with its catalogue item: name, category, description, photo path,
 * price, MRP and the quantity in the cart. The fields are plain, with getters and setters and no
 * checks, so unset strings stay null and numbers stay zero.
 */
package com.qualatra.shopassist.main.model;

/**
 * One row of the Cart and Item join.
 */
public class CartItemModel {
    String Category, Name, ShortDesc, PhotoIMG;
    /**
     * A long here, unlike the String PartnerItemID in CategorySameItem, so moving a line between
     * the two needs a conversion.
     */
    long PartnerItemID;
    double Price, MRP;
    int Qty;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public long getPartnerItemID() {
        return PartnerItemID;
    }

    public void setPartnerItemID(long partnerItemID) {
        PartnerItemID = partnerItemID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getShortDesc() {
        return ShortDesc;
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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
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
}
