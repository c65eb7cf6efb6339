/*
 * Drives an expandable list where each Category is a group and its store items are its children,
 * showing each item's quantity as saved in the local Cart table rather than the quantity held on
 * the item. Each child row has plus and minus icons. Once the user has an access token, these
 * change the shown quantity, write it back onto the Item with setQty, and call
 * callServiceForAddRemoveFromCart. That method inserts, updates or deletes the Cart row and sends
 * the new total to HomeFragment's header. setInflater must be called before the list draws any
 * row, since the constructor leaves minflater unset.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.qualatra.shopassist.main.Dashboard.fragment.HomeFragment;
import com.qualatra.shopassist.main.LoginActivity;
import com.qualatra.shopassist.main.ProductDetailsActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.db_tables.Cart;
import com.qualatra.shopassist.main.model.Category;
import com.qualatra.shopassist.main.model.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryAndItemAdapter extends BaseExpandableListAdapter {

	ArrayList<Category> arraData;

	public LayoutInflater minflater;
	public Activity activity;
	/**
	 * Item of the child bound most recently; getChildView overwrites it on every call, so the
	 * click handlers look their item up again from arraData instead of using it.
	 */
	Item items;

	public CategoryAndItemAdapter(Activity _ac, ArrayList<Category> dic) {
		System.out.println("Cons of adapter");
		
		activity = _ac;
		arraData = dic;
	}
	
	/**
	 * Supplies the inflater that getGroupView and getChildView need, and replaces the activity
	 * given to the constructor.
	 */
	public void setInflater(LayoutInflater mInflater,Activity act){
		minflater = mInflater;
		activity = act;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		 // A child is addressed as arraData[group].getStoreItems()[child], the same list
		 // getChildrenCount measures, so the positions the list passes in stay in range.
		 items = arraData.get(groupPosition).getStoreItems().get(childPosition);
		
		 System.out.println("Child called via adapter");
        ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.childrow, null);
            holder.tvActualPrice = (TextView) convertView.findViewById(R.id.tvActualPrice);
            holder.tvIteQuantity = (TextView) convertView.findViewById(R.id.tvIteQuantity);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);
            holder.imgMinus = (ImageView) convertView.findViewById(R.id.imgMinus);
            holder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // "group,child" position, read back in the add click handler
        holder.imgAdd.setTag(groupPosition+","+childPosition);
        
        System.out.println("GP:"+groupPosition);
        System.out.println("CP:"+childPosition);
        
        final ViewHolder holder1=holder;
        // The Cart row whose id equals this item's PartnerItemID holds the saved quantity; with no
        // such row the quantity stays 0.
        List<Cart> llCart = new Select().from(Cart.class).where("id=?", items.getPartnerItemID()).execute();
        
        
        int quan1   =0; 
        
        if(llCart.size()>0)
        {
        	quan1=llCart.get(0).CartQty;
        }
        
        // The count is written even when it is then hidden, because the plus and minus handlers
        // parse their starting value from this text, so it must stay a plain integer.
        holder.tvIteQuantity.setText(""+quan1);
        
        
        holder.llMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle _b = new Bundle();
				_b.putString("PartnerItemID", arraData.get(groupPosition).getStoreItems().get(childPosition).getPartnerItemID());
				Utility.doStartActivityWithoutFinishBundle(activity, ProductDetailsActivity.class, _b,"right");
			}
		});
        
	        File imgFile = new  File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.qualatra.shopassist.main/data/"+ items.getPartnerItemID()+".jpg");
	        if(imgFile.exists()){
	            holder.imgItem.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
	        } else {
	            // A reused row must not keep the picture of the item it showed before.
	            holder.imgItem.setImageResource(R.drawable.itemplaceholder);
	        }
        
    
        // Uses the same price format as the click handlers: MRP 50.0 with 3 in the cart shows
        // "₹50.0 x 3 = 150.0"; at 0 only "₹50.0" shows, and the count and minus icon are hidden.
        double val1  = quan1*items.getMRP();
		
		if(quan1==0)
		{
			holder.tvIteQuantity.setVisibility(View.INVISIBLE);
			holder.tvActualPrice.setText("₹" + items.getMRP());
		}else
		{
			holder.tvIteQuantity.setVisibility(View.VISIBLE);
			holder.tvActualPrice.setText("₹" + items.getMRP()+" x "+quan1+ " = "+val1);	
		}
	
	   holder.tvName.setText(items.getName());
       
       if(quan1==0)
       {
    	   holder.imgMinus.setVisibility(View.INVISIBLE);
       }
       else
       {
    	   holder.imgMinus.setVisibility(View.VISIBLE);
       }
       
        
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

            	// Without a stored AccessToken (empty or "0") the tap opens LoginActivity and
            	// changes nothing.
            	if (Utility.getPreferences(activity, "AccessToken").equalsIgnoreCase("") || Utility.getPreferences(activity, "AccessToken").equalsIgnoreCase("0")) {
					Utility.doStartActivityWithoutFinish(activity, LoginActivity.class, "right");

				} else {
                	
            		 String s = v.getTag().toString();
            		 
            		 
				        System.out.println("GPa:"+s.substring(0,s.indexOf(",")));
			            System.out.println("CPa:"+s.substring(s.indexOf(",")+1,s.length()));
			        
       
				    // Splits the "group,child" tag set during binding, so "2,5" gives group 2 and
				    // child 5, and checks whether that item may be bought for cash; only "Yes", in
				    // any letter case, lets the add go ahead.
				    Item items1 = arraData.get(Integer.parseInt(s.substring(0,s.indexOf(",")))).getStoreItems().get(Integer.parseInt(s.substring(s.indexOf(",")+1,s.length())));
					    
				    if (items1.getIsSellingOption_Cash().equalsIgnoreCase("Yes")) {
					System.out.println("AA gaya purchasing ke liye");
                	
                	Item items = arraData.get(groupPosition).getStoreItems().get(childPosition);
                	
                	double price = arraData.get(groupPosition).getStoreItems().get(childPosition).getMRP();

                    // Starts from the number shown in the row rather than from the Cart table, so
                    // the view and the table move together by one: a row showing 2 becomes 3 and
                    // the Cart row gets +1.
                    int itemQuantity = Integer.parseInt(holder1.tvIteQuantity.getText().toString().trim());

                    itemQuantity++;

                    holder1.tvIteQuantity.setVisibility(View.VISIBLE);
                    
                    holder1.tvIteQuantity.setText("" + itemQuantity);
                    holder1.imgMinus.setVisibility(View.VISIBLE);


                    arraData.get(groupPosition).getStoreItems().get(childPosition).setQty(itemQuantity);

                    double itemTPrice = itemQuantity * price;

                    holder1.tvActualPrice.setText("₹" + price + " x " + itemQuantity + " = " + itemTPrice);

                    // The PartnerItemID is parsed as an int to serve as the Cart id, so it must be
                    // numeric.
                    callServiceForAddRemoveFromCart(Integer.parseInt(items.getPartnerItemID()), +1, items.getMRP());

                }
				}
            }
        });
        
        holder.imgMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	if (Utility.getPreferences(activity, "AccessToken").equalsIgnoreCase("") || Utility.getPreferences(activity, "AccessToken").equalsIgnoreCase("0")) {
					Utility.doStartActivityWithoutFinish(activity, LoginActivity.class, "right");

				} else {
					
                	// A row already showing "0" ignores the minus tap, so the cart is never asked
                	// to go below zero.
                	if(!holder1.tvIteQuantity.getText().toString().trim().equalsIgnoreCase("0")){
                        
                        Item items = arraData.get(groupPosition).getStoreItems().get(childPosition);
                    	
                    	double price = items.getMRP();

                        int itemQuantity = Integer.parseInt(holder1.tvIteQuantity.getText().toString().trim());

                        itemQuantity--;


                        holder1.tvIteQuantity.setText("" + itemQuantity);


                        double itemTPrice = itemQuantity * price;

                        
                        arraData.get(groupPosition).getStoreItems().get(childPosition).setQty(itemQuantity);

                       
                        // Reaching zero returns the row to its empty look: the count and minus
                        // icon are hidden and only the bare price shows.
                        if(itemQuantity==0)
                        {
                        	 holder1.imgMinus.setVisibility(View.INVISIBLE);
                        	 holder1.tvIteQuantity.setVisibility(View.INVISIBLE);
                        	holder1.tvActualPrice.setText("₹" + price); 
                        } else
                        {
                        	holder1.tvIteQuantity.setVisibility(View.VISIBLE);
                        	holder1.tvActualPrice.setText("₹" + price + " x " + itemQuantity + " = " + itemTPrice);	
                        }

                        callServiceForAddRemoveFromCart(Integer.parseInt(items.getPartnerItemID()), -1, items.getMRP());

                    }
				}
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return arraData.get(groupPosition).getStoreItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return arraData.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		 if (convertView == null) {
	            convertView = minflater.inflate(R.layout.grouprow, null);
	        }
	        ((CheckedTextView) convertView).setText(arraData.get(groupPosition).getCategory());
	        ((CheckedTextView) convertView).setChecked(isExpanded);
	        
	        System.out.println("Group called via adapter");

	        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; the row and its icons handle taps through their own
		// listeners.
		return false;
	}
	
	class ViewHolder {
        public TextView tvActualPrice, tvIteQuantity, tvName;
        public ImageView imgAdd, imgMinus, imgItem;
        public LinearLayout llMain;
    }

	// Updates the local cart table and refreshes the header total
	private void callServiceForAddRemoveFromCart(int PartnerItemID, int Qty, double amt) {

		// Qty is +1 or -1 from the click handlers, and amt is the item's MRP; an item with no row
		// that gets +1 is saved with quantity 1 and an amount equal to its MRP.
		List<Cart> listCart = new Select().from(Cart.class).where("id=?", PartnerItemID).execute();
		if (listCart.size() == 0 && Qty > 0) {
			Cart cart = new Cart();
			cart.id = PartnerItemID;
			cart.CartQty = Qty;
			cart.Amt = amt;
			cart.save();
		} else {


			// A step that brings the saved quantity to zero deletes the row, so no Cart row is
			// left at zero; any other step updates the row in place.
			if ((listCart.get(0).CartQty + Qty == 0)) {
				new Delete().from(Cart.class).where("id = " + PartnerItemID).execute();
			} else {
				// Both assignments in this SQL update read the old CartQty, so Amt becomes the new
				// quantity times MRP: CartQty 2 with +1 at MRP 50.0 gives CartQty 3 and Amt 150.0.
				new Update(Cart.class).set("CartQty = CartQty + " + Qty + ", "+"Amt= (CartQty +"+Qty+") * "+amt).where("id = " + PartnerItemID).execute();
			}

		}
        // Totals are summed over every Cart row, not only this list's items: rows (3, 150.0) and
        // (1, 20.0) give "₹170.0 / 4 Items" in the header.
        List<Cart> listTotalCart = new Select().from(Cart.class).execute();
        double totalAmount = 0.0;
        int totalQTY = 0;
        for (int i = 0; i < listTotalCart.size(); i++) {
            totalQTY += listTotalCart.get(i).CartQty;
            totalAmount += listTotalCart.get(i).Amt;
        }

        HomeFragment.HeaderPriceAndQuantity("₹" + totalAmount + " / " + totalQTY + " Items");
    }

}
