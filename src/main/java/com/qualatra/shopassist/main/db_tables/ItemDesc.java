/*
 * An ActiveAndroid row holding one line of description text and an IsBold flag for how that line
 * is shown. Its key is the inherited _id column.
 */
package com.qualatra.shopassist.main.db_tables;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ItemDesc", id = "_id")
public class ItemDesc extends Model
{
    @Column(name = "id")
    public long id;
    @Column(name = "Description")
    public String Description;
    @Column(name = "IsBold")
    public boolean IsBold;

}
