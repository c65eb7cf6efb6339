/*
 * An ActiveAndroid row with a code, a name and loan figures (down payment, tenure, EMI amount),
 * all stored as strings. Its EMIStates2 column pairs with EMIStates1 on Item. The row key is the
 * inherited _id.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Item_State2", id = "_id")
public class Item_State2 extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "Code")
    public String Code;
    @Column(name = "Name")
    public String Name;
    @Column(name = "Downpayment")
    public String Downpayment;
    @Column(name = "LoanTenure")
    public String LoanTenure;
    @Column(name = "EMIAmount")
    public String EMIAmount;
    @Column(name = "EMIStates2")
    public String EMIStates2;
}
