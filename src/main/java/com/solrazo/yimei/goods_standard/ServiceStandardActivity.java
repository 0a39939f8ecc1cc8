/*
 * Reuses the goods spec layout for a service, hiding the quantity row and relabelling the confirm
 * button, and leads to booking instead of a cart. onCreate reads the goods JSON from the goods
 * extra. setDataToUI takes store_id, the price and the image from it and gives _specs to the inner
 * adapter. Clicking a row stores its spec_id and mk_price. The confirm button sends a logged-out
 * user to login and asks for a spec if none is chosen. Otherwise it opens AppointmentActivity with
 * spec_id, store_id, the goods string and mk_price.
 */
package com.solrazo.yimei.goods_standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.AppointmentActivity;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStandardActivity extends Activity implements View.OnClickListener
{
	private View view_transparent ; 
	private ListView goods_standard_bottom_list ; 
	private ImageView goods_standard_iv_adapter_pic ;
	private TextView goods_standard_price ; 
	private GoodsStandardAdapter adapter ; 
	private String goods ; 
	private String spec_id = null;
	private Button btn_appointment;
	private Intent intent;
	private  int total = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_standard_activity);
		getWindow().setWindowAnimations(R.style.mystyle);	//修改activity进出的动画效果
		goods = getIntent().getStringExtra("goods");
		adapter = new GoodsStandardAdapter(this);
		initView();
		setDataToUI();
	}
	private LinearLayout lil_numItem;
	/**
	 * Filled from the goods JSON in setDataToUI, and stays null if parsing fails before that step.
	 */
	private String store_id = null;
	private void initView()
	{
		lil_numItem = (LinearLayout) findViewById(R.id.gooods_standard_lil_numItem);
		// The quantity row is hidden, and the booking intent carries no quantity.
		lil_numItem.setVisibility(View.GONE);
		btn_appointment = (Button) findViewById(R.id.goods_standard_btn_ok);
		btn_appointment.setText("预约");
		btn_appointment.setOnClickListener(this);
		view_transparent = findViewById(R.id.goods_standard_view_transparent);
		view_transparent.setOnClickListener(this);
		goods_standard_price = (TextView) findViewById(R.id.goods_standard_price);
		goods_standard_iv_adapter_pic = (ImageView) findViewById(R.id.goods_standard_iv_adapter_pic);
		goods_standard_bottom_list = (ListView) findViewById(R.id.goods_standard_listview);
		goods_standard_bottom_list.setAdapter(adapter);
	}
	/**
	 * Set together with spec_id when a row is clicked, so the booking gets the chosen spec's
	 * price, not the goods price shown at first.
	 */
	private String mk_price = "";
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.goods_standard_view_transparent:
			finish();
			break;

		case R.id.goods_standard_btn_ok:
			// Login is checked before the spec, so a logged-out user goes to login even with no
			// spec chosen.
			if(!Data.isLogin()){
				intent = new Intent(ServiceStandardActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				if(spec_id==null){
					Toast.makeText(this, "请选择规格", Toast.LENGTH_SHORT).show();
				}else{
					appointment();
				}
			}
		default:
			break;
		}
	}
	
	/** 完成预约按钮 **/
	private void appointment()
	{
		try
		{
				intent = new Intent(this , AppointmentActivity.class);
				intent.putExtra("spec_id", spec_id);
				intent.putExtra("store_id", store_id);
				// The goods extra is passed on as the same string this screen received.
				intent.putExtra("goods", goods);
				intent.putExtra("mk_price", mk_price);
				startActivity(intent);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * 为控件设置数据
	 */
	public void setDataToUI() 
	{
		try 
		{
			// If goods is not valid JSON or lacks store_id, mk_price or default_image, the later
			// steps are skipped, leaving store_id null or the list empty.
			JSONObject jsonObject = new JSONObject(goods);
			store_id = jsonObject.getString("store_id");
			goods_standard_price.setText("￥" + jsonObject.getString("mk_price"));
			String default_image = jsonObject.getString("default_image");
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(goods_standard_iv_adapter_pic, R.drawable.app_icon,R.drawable.ic_icon);
			MyApp.getInstance().getImageLoader().get(default_image, listener);
			adapter.setdata(jsonObject);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	private class GoodsStandardAdapter extends BaseAdapter
	{
		private JSONObject jsonObjData ;
		private Context context ; 
		private String spec_name_1 ; 
		private String spec_name_2 ;
		private ArrayList<JSONObject> standard_data = new ArrayList<JSONObject>() ; 
		/**
		 * Maps a row position, as a string, to its checked state, so a single choice survives row
		 * recycling.
		 */
		HashMap<String,Boolean> states=new HashMap<String,Boolean>();
		public GoodsStandardAdapter(Context context) 
		{
			this.context = context ; 
		}

		public void setdata(JSONObject jsonObj)
		{
			jsonObjData = jsonObj;
			try 
			{
				spec_name_1 = jsonObjData.getString("spec_name_1");
				spec_name_2 = jsonObjData.getString("spec_name_2");
				JSONArray jsonArray = jsonObjData.getJSONArray("_specs");
				for (int x = 0 ; x < jsonArray.length() ; x ++)
				{
					JSONObject jsonObject2 = jsonArray.getJSONObject(x);
					standard_data.add(jsonObject2);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			return standard_data.size() == 0 ? 0 : standard_data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return standard_data.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.goods_standard_item, parent,false);
			}
			final RadioButton rb_standard = ViewHolder.get(convertView, R.id.goods_standard_rb_standard);
			rb_standard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click clears every stored state, keeps this position's checked state, and
					// redraws so other rows uncheck. It then copies this spec's id and price into
					// the activity.
					for (String key:states.keySet()) {
						states.put(key, false);  
					}
					states.put(String.valueOf(position), rb_standard.isChecked());
					notifyDataSetChanged();
					try {
						spec_id = standard_data.get(position).getString("spec_id");
						mk_price = standard_data.get(position).getString("mk_price");
						goods_standard_price.setText("￥" + mk_price);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			boolean res=false;  
			// A position not yet in states is stored as unchecked. Setting the check on every bind
			// stops a recycled row from keeping an old position's check.
			if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){  
			    res=false;  
			    states.put(String.valueOf(position), false);  
			}else{  
			    res = true;  
			}  
			rb_standard.setChecked(res);
			try 
			{
				String spec_1 = standard_data.get(position).getString("spec_1");
				String spec_2 = standard_data.get(position).getString("spec_2");
				// Here a blank value in either spec shows the default label. For example, spec_1
				// "红" with spec_2 "" gives "默认规格", and only two filled values give "颜色:红 尺码:M".
				if (spec_1.trim().equals("") || spec_2.trim().equals(""))
				{
					rb_standard.setText("默认规格");
				}else 
				{
					rb_standard.setText(spec_name_1 +":" + spec_1 +  " " + spec_name_2 + ":" + spec_2);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return convertView;
		}
		
	}

	
}
