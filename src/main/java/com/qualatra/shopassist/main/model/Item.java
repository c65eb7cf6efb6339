/*
 * Holds one item's identifier, name, short description, image reference, price, quantity, three
 * selling-option values and a discount. Only quantity and discount have setters; every other value
 * is fixed by the constructor.
 */
package com.qualatra.shopassist.main.model;

public class Item {
    String PartnerItemID, Name, ShortDesc, PhotoIMG;
    double MRP;
    int Qty;

    /**
     * The selling options and the discount are kept as raw strings, and nothing here parses them,
     * so their format is up to whoever builds the item.
     */
    String IsSellingOption_Cash, IsSellingOption_Loan, IsSellingOption_RSP, Discount;

    public void setQty(int qty) {
        Qty = qty;
    }

    /**
     * The ID argument is stored as PartnerItemID, and all values are kept exactly as given, with
     * no checks on price or quantity.
     */
    public Item(String ID, String Name, String ShortDesc, String PhotoIMG, double MRP, int Qty, String IsSellingOption_Cash, String IsSellingOption_Loan, String IsSellingOption_RSP, String Discount) {
        this.PartnerItemID = ID;
        this.Name = Name;
        this.ShortDesc = ShortDesc;
        this.PhotoIMG = PhotoIMG;
        this.MRP = MRP;
        this.Qty = Qty;
        this.IsSellingOption_Cash = IsSellingOption_Cash;
        this.IsSellingOption_Loan = IsSellingOption_Loan;
        this.IsSellingOption_RSP = IsSellingOption_RSP;
        this.Discount = Discount;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getIsSellingOption_Cash() {
        return IsSellingOption_Cash;
    }

    public String getIsSellingOption_Loan() {
        return IsSellingOption_Loan;
    }

    public String getIsSellingOption_RSP() {
        return IsSellingOption_RSP;
    }

    public String getPartnerItemID() {
        return PartnerItemID;
    }

    public String getName() {
        return Name;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public String getPhotoIMG() {
        return PhotoIMG;
    }

    public double getMRP() {
        return MRP;
    }

    public int getQty() {
        return Qty;
    }
}
