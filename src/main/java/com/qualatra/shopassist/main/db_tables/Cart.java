/*
 * An ActiveAndroid row holding a quantity and an amount. The row key lives in the inherited _id
 * column, so id is a separate ordinary column.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Cart", id = "_id")
public class Cart extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "CartQty")
    public int CartQty;
    @Column(name = "Amt")
    public double Amt;


}
