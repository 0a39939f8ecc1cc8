/*
 * Shows a bottom sheet for picking a goods spec and a quantity, then adds them to the user's cart.
 * onCreate reads the goods JSON from the standard_data extra and binds the views. setDataToUI then
 * shows the price and image and hands the _specs array to the inner adapter. Clicking a spec row
 * stores its spec_id and shows its price in the activity. The add and reduce buttons step the
 * count in et_num, and the confirm button needs a chosen spec before addCart runs. Tapping the
 * transparent area closes the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStandardActivity extends Activity implements View.OnClickListener
{
	private View view_transparent ; 
	private ListView goods_standard_bottom_list ; 
	private ImageView goods_standard_iv_adapter_pic ;
	private TextView goods_standard_price ; 
	private GoodsStandardAdapter adapter ; 
	private String standard_data ; 
	/**
	 * Stays null until a spec row is clicked, and the confirm button refuses to add to the cart
	 * while it is null.
	 */
	private String spec_id = null;
	private Button btn_addCart;
	private Intent intent;
	/** 数量的按钮**/
	private ImageView iv_reduce;
	private ImageView iv_add;
	private EditText et_num;
	/**
	 * The quantity et_num shows; the layout starts it at 1.
	 */
	private  int quantity = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter is built before initView so initView can attach it. setDataToUI must come
		// after initView because it writes into the views initView looks up.
		setContentView(R.layout.goods_standard_activity);
		getWindow().setWindowAnimations(R.style.mystyle);	//修改activity进出的动画效果
		standard_data = getIntent().getStringExtra("standard_data");
		adapter = new GoodsStandardAdapter(GoodsStandardActivity.this);
		initView();
		setDataToUI();
	}
	
	private void initView()
	{
		iv_reduce = (ImageView) findViewById(R.id.goods_standard_reduce);
		iv_reduce.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.goods_standard_add);
		iv_add.setOnClickListener(this);
		btn_addCart = (Button) findViewById(R.id.goods_standard_btn_ok);
		btn_addCart.setOnClickListener(this);
		view_transparent = findViewById(R.id.goods_standard_view_transparent);
		view_transparent.setOnClickListener(this);
		goods_standard_price = (TextView) findViewById(R.id.goods_standard_price);
		goods_standard_iv_adapter_pic = (ImageView) findViewById(R.id.goods_standard_iv_adapter_pic);
		goods_standard_bottom_list = (ListView) findViewById(R.id.goods_standard_listview);
		goods_standard_bottom_list.setAdapter(adapter);
		et_num = (EditText) findViewById(R.id.goods_standard_num);
	}

	@Override
	public void onClick(View v) 
	{
		// A quantity typed into et_num is where add and reduce count from.
		// An empty or unreadable field keeps the last count.
		try {
			quantity = Integer.parseInt(et_num.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		switch (v.getId()) 
		{
		case R.id.goods_standard_view_transparent:
			finish();
			break;
		// Reducing stops at 1: from 3 the count becomes 2 and is written back, while from 1 it
		// stays and a toast shows.
		case R.id.goods_standard_reduce:
			if(quantity >1){
				quantity--;
				et_num.setText(quantity+"");
			}else{
				Toast.makeText(this, "商品不能小于1", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goods_standard_add:
			quantity++;
			et_num.setText(quantity+"");
			break;
		// A chosen spec is checked first. Then a field reading exactly "0" is reset to 1 instead
		// of being sent.
		case R.id.goods_standard_btn_ok:
			if(spec_id==null){
				Toast.makeText(this, "请选择规格", Toast.LENGTH_SHORT).show();
			}else if(et_num.getText().toString().equals("0")){
				Toast.makeText(this, "数量不能小于1", Toast.LENGTH_SHORT).show();
				et_num.setText("1");
			}else{
				addCart();
			}
		default:
			break;
		}
	}
	/**
	 * 添加购物车
	 */
	private void addCart() {
		// Without a login, the user is sent to the login screen and nothing is posted, because the
		// request needs the logged-in user's token.
		if(!Data.isLogin()){
			intent = new Intent(GoodsStandardActivity.this,LoginActivity.class);
			startActivity(intent);
		}else{
			Map<String,String> map = new  HashMap<String, String>();
			map.put("token", Data.info.getData().getToken());
			map.put("spec_id",spec_id);
			map.put("quantity",et_num.getText().toString().trim());
			// Posts token, spec_id and the trimmed quantity text to the cart URL. On a reply, its
			// ErrMsg text is toasted as is, and a reply without ErrMsg shows nothing.
			JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getUserCartUrl(), map, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Toast.makeText(GoodsStandardActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(GoodsStandardActivity.this,"数据解析失败", Toast.LENGTH_SHORT).show();
						}
					});
			MyApp.getInstance().getRequestQueue().add(request);
		}
		
	}

	/**
	 * 为控件设置数据
	 */
	public void setDataToUI() 
	{
		try 
		{
			// standard_data must be a JSON object string with mk_price and default_image. A parse
			// error or a missing key skips the steps after it, so the adapter then gets no specs.
			JSONObject jsonObject = new JSONObject(standard_data);
			goods_standard_price.setText("￥" + jsonObject.getString("mk_price"));
			String default_image = jsonObject.getString("default_image");
			// The listener shows app_icon while the image loads and ic_icon if loading fails.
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
		 * Maps a row position, as a string, to whether its radio button is checked. Keeping this
		 * outside the views keeps a single choice across rows the ListView recycles.
		 */
		HashMap<String,Boolean> states=new HashMap<String,Boolean>();
		public GoodsStandardAdapter(Context context) 
		{
			this.context = context ; 
		}

		/**
		 * Reads both spec names, then appends each object of _specs as one row. If a key is
		 * missing, rows added before the failure stay, and the list still redraws.
		 */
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
			// A new listener is set on each bind because a recycled button may now stand for
			// another position. A click clears every stored state and marks this position with the
			// button's checked state. It then redraws so other rows uncheck, and copies this
			// spec's id and price to the activity.
			rb_standard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (String key:states.keySet()) {
						states.put(key, false);  
					}
					states.put(String.valueOf(position), rb_standard.isChecked());
					notifyDataSetChanged();
					try {
						spec_id = standard_data.get(position).getString("spec_id");
						goods_standard_price.setText("￥" + standard_data.get(position).getString("mk_price"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// A position not yet in states is stored as unchecked. setChecked runs on every bind
			// so a recycled row does not keep the check from its old position.
			boolean res=false;  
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
				// If both values are blank, the row shows the default-spec label. Otherwise it
				// joins the names and values, e.g. spec_name_1 "颜色", spec_1 "红", spec_name_2 "尺码",
				// spec_2 "M" gives "颜色:红 尺码:M", and a goods with one spec gives "颜色:红".
				if (spec_1.trim().equals("") && spec_2.trim().equals(""))
				{
					rb_standard.setText("默认规格");
				}else 
				{
					// The replace strips the " :" left when spec_name_2 and spec_2 are both empty,
					// which is how the one-spec label loses its tail.
					rb_standard.setText((spec_name_1 +":" + spec_1 +  " " + spec_name_2 + ":" + spec_2).replace(" :", ""));
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return convertView;
		}
		
	}

	
}
