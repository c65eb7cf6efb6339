/*
 * An ActiveAndroid row describing a sellable item with its code, prices, stock quantity, image
 * reference and loan figures. The primary key is the inherited _id, so id is an extra column that
 * this class does not fill in.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Item", id = "_id")
public class Item extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "Code")
    public String Code;
    @Column(name = "Name")
    public String Name;
    @Column(name = "Category")
    public String Category;
    /**
     * MRP and Price are doubles, but Discount and the loan fields below are strings, so comparing
     * or summing them needs separate parsing.
     */
    @Column(name = "MRP")
    public double MRP;
    @Column(name = "Price")
    public double Price;
    @Column(name = "Discount")
    public String Discount;
    @Column(name = "ShortDesc")
    public String ShortDesc;
    @Column(name = "PhotoIMG")
    public String PhotoIMG;
    @Column(name = "Qty")
    public int Qty;
    @Column(name = "Downpayment")
    public String Downpayment;
    @Column(name = "LoanTenure")
    public String LoanTenure;
    @Column(name = "EMIAmount")
    public String EMIAmount;

    /**
     * The three selling-option flags are stored as strings, not booleans, so callers compare their
     * text content.
     */
    @Column(name = "IsSellingOption_Cash")
    public String IsSellingOption_Cash;
    @Column(name = "IsSellingOption_Loan")
    public String IsSellingOption_Loan;
    @Column(name = "IsSellingOption_RSP")
    public String IsSellingOption_RSP;
    @Column(name = "EMIStates1")
    public String EMIStates1;
}
