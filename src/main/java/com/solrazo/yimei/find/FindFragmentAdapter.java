/*
 * Binds a list of store JSON objects to a two-level expandable list. Each store is a group row
 * showing its name, address, formatted distance, review count and rating. Each entry in the
 * store's "goods" array is a child row showing an image, name, prices and sales. setData replaces
 * the shared list reference and triggers a refresh, and every count, item and view method then
 * reads that list by position. JSON errors are printed and replaced by empty or zero values rather
 * than thrown.
 */
package com.solrazo.yimei.find;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragmentAdapter extends BaseExpandableListAdapter
{

    /**
     * Used only to get a LayoutInflater for group and child rows.
     */
    private Context                  mContext;

    /**
     * One JSON object per group, whose "goods" array supplies the children; while it is null,
     * getGroupCount reports no groups.
     */
    private ArrayList<JSONObject>    mArrJsonObjData;

    public FindFragmentAdapter(Context context)
    {
        mContext = context;
    }

    public void setData(
            ArrayList<JSONObject> arrJsonObjData)
    {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear only
        // after another notifyDataSetChanged.
        mArrJsonObjData = arrJsonObjData;
        // Makes the attached list ask again for counts and views.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount()
    {
        return (mArrJsonObjData == null) ? 0 : mArrJsonObjData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        int iReturn = 0;
        try
        {
            // With org.json, getJSONArray throws instead of returning null when "goods" is absent
            // or not an array, so that case reaches the catch and the count stays 0.
            iReturn = (mArrJsonObjData.get(groupPosition).getJSONArray("goods") == null) ? 0
                    : mArrJsonObjData.get(groupPosition).getJSONArray("goods").length();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return iReturn;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return mArrJsonObjData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        Object object = null;
        try
        {
            object = mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(
                    childPosition);
        } catch (JSONException e)
        {
            // On a JSON error the boxed child position is returned instead of a JSONObject, so
            // callers of getChild must check the type before casting.
            object = childPosition;
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are plain positions, which matches hasStableIds returning false: an id does not
        // follow an item when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, so any view a bind does not overwrite keeps the
        // previous store's value.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.find_fragment_parent_item, parent, false);
        }

        TextView tv_name = ViewHolder.get(convertView,
                R.id.find_fragment_parent_tv_name);
        TextView tv_address = ViewHolder.get(convertView,
                R.id.find_fragment_parent_tv_address);
        TextView tv_distance = ViewHolder.get(convertView,
                R.id.find_fragment_parent_tv_distance);
        TextView tv_score = ViewHolder.get(convertView,
                R.id.find_fragment_parent_tv_score);
        TextView tv_evaluate = ViewHolder.get(convertView,
                R.id.find_fragment_parent_tv_evaluate);
        RatingBar ratingBar = ViewHolder.get(convertView,
                R.id.find_fragment_parent_ratingBar);
        LinearLayout lil_score = ViewHolder.get(convertView,
                R.id.find_fragment_parent_lil_score);

        // The three fields share one try, so a missing "store_name" also leaves address and
        // distance unset.
        try
        {
            tv_name.setText(mArrJsonObjData.get(groupPosition).getString(
                    "store_name"));
            tv_address.setText(mArrJsonObjData.get(groupPosition).getString(
                    "address"));
            tv_distance.setText(getDistance(mArrJsonObjData.get(groupPosition)
                    .getString("distance")));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Empty "comments" gives "0人评价" with the score block hidden, "0" hides the block
            // without changing the text, and any other value shows the block with text such as
            // "12人评价".
            if (!(mArrJsonObjData.get(groupPosition).getString("comments").equals(null))
                    && !(mArrJsonObjData.get(groupPosition).getString("comments").equals("")))
            {
                if (mArrJsonObjData.get(groupPosition).getString("comments").equals(
                        "0"))
                {
                    lil_score.setVisibility(View.GONE);
                } else
                {
                    lil_score.setVisibility(View.VISIBLE);
                    tv_evaluate.setText(mArrJsonObjData.get(groupPosition).getString(
                            "comments") + "人评价");
                }
            } else
            {
                tv_evaluate.setText("0人评价");
                lil_score.setVisibility(View.GONE);
            }
            // "evaluation" is read as text: empty means no rating, while "4.5" shows "4.5分" and
            // 4.5 stars.
            String score = mArrJsonObjData.get(groupPosition).getString(
                    "evaluation");
            if (score == null || score.equals(""))
            {
                tv_score.setText("0分");
                ratingBar.setRating((float) (0.0));
            } else
            {
                tv_score.setText(score + "分");
                // Input is trimmed before parsing; text that is not a number falls through to the
                // NumberFormatException handler, which shows 0分 and no stars.
                ratingBar.setRating(Float.valueOf(score.trim()));
            }

        } catch (NumberFormatException e)
        {
            tv_score.setText("0分");
            ratingBar.setRating((float) (0.0));
            e.printStackTrace();
        } catch (JSONException e)
        {
            // A missing "comments" or "evaluation" key resets the count text, score text and score
            // block together, but the rating bar keeps whatever value it had.
            tv_evaluate.setText("0人评价");
            tv_score.setText("0分");
            lil_score.setVisibility(View.GONE);
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Child rows follow the same rule as group rows: they are inflated only when no
            // recycled view is passed in.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.find_fragment_child_item, parent, false);
        }

        ImageView iv_img = ViewHolder.get(convertView,
                R.id.find_fragment_child_item_img);
        TextView tv_name = ViewHolder.get(convertView,
                R.id.find_fragment_child_item_goodsName);
        TextView tv_newPrice = ViewHolder.get(convertView,
                R.id.find_fragment_child_item_newPrice);
        TextView tv_oldPrice = ViewHolder.get(convertView,
                R.id.find_fragment_child_item_oldPrice);
        TextView tv_sales = ViewHolder.get(convertView,
                R.id.find_fragment_child_item_goodsSales);

        // Each field re-reads the group, the "goods" array and the item by position, and one
        // failing key skips every field after it.
        try
        {
            // The image URL is the base address from Data followed by the item's "default_image"
            // path, and it is loaded through the app-wide bitmap utility from MyApp.
            MyApp.getInstance().getBitmapUtils().display(iv_img,
                    Data.getBaseDNSUrl() + mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(
                            childPosition).getString("default_image"));
            tv_name.setText(mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(childPosition).getString(
                    "goods_name"));
            // "mk_price" goes to the new-price view, and "price" with 元 appended goes to the
            // struck-through old-price view.
            tv_newPrice.setText(mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(childPosition).getString(
                    "mk_price"));
            // Set on every bind because rows are recycled; the paint's other flags are kept.
            tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 划线
            tv_oldPrice.setText(mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(childPosition).getString(
                    "price")
                    + "元");
            tv_sales.setText("已售"
                    + mArrJsonObjData.get(groupPosition).getJSONArray("goods").getJSONObject(childPosition).getString(
                            "real_sales"));

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }

    /**
     * Formats a distance string in meters: below 1000 it gives e.g. "850.0m"; from 1000 it divides
     * by 1000, keeps at most 8 characters, then drops a trailing ".0", so 1234.5678 becomes
     * "1.234567km", 1500 "1.5km" and 2000 "2km". Null, unparsable or NaN input returns an empty
     * string.
     */
    public String getDistance(String str)
    {
        String dis = "";
        double distance = 0;

        try
        {
            distance = Double.parseDouble(str);

            if (distance < 1000)
            {
                // Double's own string form is used, so 850 gives "850.0m", and a negative value
                // also lands here, so -5 gives "-5.0m".
                dis += distance;
                dis += "m";
            } else if (distance >= 1000)
            {
                // For example, 2500 becomes "2.5", and whole values such as 2000 become "2.0"
                // before the ".0" check below.
                dis = dis + distance / 1000;
                // Caps the number text at 8 characters before "km" is added, while short results
                // such as "1.5" pass unchanged.
                if (dis.length() > 8)
                {
                    dis = dis.substring(0, 8);
                }
                // Removes a trailing ".0" of whole kilometers before the unit is appended.
                if (dis.endsWith(".0"))
                {
                    dis = dis.substring(0, dis.length() - 2);
                }
                dis += "km";
            }

        } catch (Exception e)
        {
            // an unparsable distance leaves the text empty
        }
        // Still empty when parsing failed, including for a null argument, which makes parseDouble
        // throw.
        return dis;

    }

}
