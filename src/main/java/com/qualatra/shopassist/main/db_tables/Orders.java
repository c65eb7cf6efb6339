/*
 * An ActiveAndroid row holding a customer's contact details, delivery address, item IDs with their
 * quantities, and a loan application number, all as strings.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Orders", id = "_id")
public class Orders extends Model
{
    /**
     * Unlike the other tables, id here is a string column. It is still separate from the inherited
     * _id row key.
     */
    @Column(name = "id")
    public String id;
    @Column(name = "Name")
    public String Name;
    @Column(name = "Email")
    public String Email;
    @Column(name = "Mobile")
    public String Mobile;
    /**
     * The item IDs and the quantities are each one string, so lists of several values must be
     * encoded into them and decoded again by the code that reads the row.
     */
    @Column(name = "PartenerItemIDs")
    public String PartenerItemIDs;
    @Column(name = "Qtys")
    public String Qtys;
    @Column(name = "AddressLine1")
    public String AddressLine1;
    @Column(name = "AddressLine2")
    public String AddressLine2;
    @Column(name = "CityID")
    public String CityID;
    @Column(name = "Pincode")
    public String Pincode;
    @Column(name = "LoanApplicationNo")
    public String LoanApplicationNo;

}
