/*
 * An ActiveAndroid row holding a quantity and an amount as strings, so any arithmetic on them must
 * parse the text first.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CartSumm", id = "_id")
public class CartSumm extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "Qty")
    public String Qty;
    @Column(name = "Amt")
    public String Amt;


}
