/*
 * Grid adapter for the sub-categories of one top-level category. setData takes the full category
 * tree and keeps only the children of the entry at the given index, then refreshes. Each cell
 * shows the child's name and loads its image through the application's bitmap loader into a reused
 * cell view.
 */
package com.solrazo.yimei.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.bean.GoodsCategory;
import com.solrazo.yimei.bean.GoodsCategoryInfo;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.List;

public class StoreCategoryAdapter extends BaseAdapter{
	private static final String TAG="StoreCategoryAdapter";
	private Context mContext;
	private List<GoodsCategory>listInfo;
	private ImageLoader imageLoader;
	public StoreCategoryAdapter(Context c) {
		this.mContext=c;
	}
	/**
	 * A null argument keeps the current list and triggers no refresh. An index outside getData()
	 * throws out of this method, because nothing here catches it.
	 */
	public void setData(GoodsCategoryInfo infos,int position){
		if(infos !=null){
			listInfo=infos.getData().get(position).getChildren();
			notifyDataSetChanged();
		}
	}
	public List<GoodsCategory> getAdapterData(){
		return listInfo;
	}
	@Override
	public int getCount() {
		// Reports zero cells until setData has supplied a list.
		return listInfo==null?0:listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_category_activity_girdview_item, parent, false);
		}
		// A failure while binding is printed, and the cell keeps whatever a recycled view last
		// showed.
		try {
			GoodsCategory category=listInfo.get(position);
			
			ImageView img=(ImageView)ViewHolder.get(convertView, R.id.store_category_grid_item_imv);
			TextView tv_title=(TextView)ViewHolder.get(convertView, R.id.store_category_grid_item_tv);
			
				tv_title.setText(category.getCate_name());
				
				MyApp.getInstance().getBitmapUtils().display(img,category.getImage());
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	
}
