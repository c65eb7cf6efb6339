/*
 * An ActiveAndroid row holding one address string. Its key is the inherited _id, and id is a
 * separate column.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Stockist_Address", id = "_id")
public class Stockist_Address extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "Address")
    public String Address;


}
