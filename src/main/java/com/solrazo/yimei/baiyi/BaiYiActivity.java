/*
 * Shows a circular menu of nine topics and a share button. Item texts and icons are parallel
 * arrays indexed by menu position, so both must keep the same length and order. Tapping any item
 * toasts its text and opens BaiYiInfoActivity, tapping the centre only toasts, and the share image
 * opens ShareUtil's share dialog.
 */
package com.solrazo.yimei.baiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrazo.yimei.R;
import com.solrazo.yimei.custom_view.CircleMenuLayout;
import com.solrazo.yimei.utils.ShareUtil;

/**
 * 
 * 
 * 百艺
 */
public class BaiYiActivity extends Activity implements View.OnClickListener {
    private ImageView imageview_sharebyj;
    private Context mContext;
    private Intent intent;
    private CircleMenuLayout mCircleMenuLayout;

    /**
     * itemClick reads this array directly by pos; the first entry carries a trailing space that
     * shows in its toast.
     */
    private String[] mItemTexts = new String[] { "事业 ", "人脉", "运气", "寿命", "五行", "安居", "元神", "方位", "五脏" };
    private int[] mItemImgs = new int[] { R.drawable.baiyi_carerr, R.drawable.baiyi_contacts, R.drawable.baiyi_luck,
            R.drawable.baiyi_life, R.drawable.baiyi_wuxing, R.drawable.baiyi_nestle, R.drawable.baiyi_spirit,
            R.drawable.baiyi_direction, R.drawable.baiyi_five_internal_organs };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baiyi_acticity);
        mContext = this;
        initView();
    }

    private void initView() {
        mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.baiyi_circle_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                Toast.makeText(BaiYiActivity.this, mItemTexts[pos], Toast.LENGTH_SHORT).show();
                // Every item opens the same page; pos is not passed along.
                intent = new Intent(BaiYiActivity.this, BaiYiInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void itemCenterClick(View view) {
                Toast.makeText(BaiYiActivity.this, "中心图 ", Toast.LENGTH_SHORT).show();
            }
        });
        imageview_sharebyj = (ImageView) findViewById(R.id.id_share_byj);
        imageview_sharebyj.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Reference comparison picks out the share image; any other view routed here does nothing.
        if (v == imageview_sharebyj) {
            ShareUtil.showShare(mContext);
        }
    }
}
