/*
 * Adapts a list of message beans to rows that show a formatted add time and filtered content. The
 * list is the one passed to setData, shared with MyMsgActivity, and getCount treats a null list as
 * empty.
 */
package com.solrazo.yimei.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.data.MsgDataListBean;
import com.solrazo.yimei.utils.ToolUtils;
import com.solrazo.yimei.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 * 我的消息适配器
 * 
 */
public class MyMsgAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<MsgDataListBean> msgData;
	private String tag = "MyMsgAdapter";
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public MyMsgAdapter(Context context) {
		this.mContext = context;
	}

	class MyMsgViewHolder {
		TextView msg_time;
		TextView msg_content;
	}

	public void setData(LinkedList<MsgDataListBean> list) {
		// Stores the reference without copying, so the caller must call notifyDataSetChanged after
		// replacing or changing the list.
		this.msgData = list;
	}

	@Override
	public int getCount() {
		return msgData == null ? 0 : msgData.size();
	}

	@Override
	public Object getItem(int position) {
		return msgData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMsgViewHolder mViewHolder = null;
		// Views are inflated only when nothing is recycled; otherwise the holder kept in the tag
		// is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_message_item, null);
			mViewHolder = new MyMsgViewHolder();
			mViewHolder.msg_time = (TextView) convertView
					.findViewById(R.id.msg_itemtime);
			mViewHolder.msg_content = (TextView) convertView
					.findViewById(R.id.msg_itemcontent);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyMsgViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so recycled views never show a previous row's time or
		// text.
		mViewHolder.msg_time.setText(Tools.getAddTime(msgData.get(position).getAdd_time()));
		mViewHolder.msg_content.setText(ToolUtils.StringFilter(msgData.get(position).getContent()));
		return convertView;
	}

}
