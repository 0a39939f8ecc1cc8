/*
 * Shows a store's employees as a list loaded page by page from the server, with pull-down to
 * reload and pull-up to add the next page. initData posts the token, store id, page and page size.
 * Its response replaces or extends arrayJsonObjData depending on isRefresh. The adapter holds that
 * same list, so changes here show after a notify. A swipe menu on each row sends a delete request
 * and drops the row once the server agrees. Tapping a row or the add button opens an edit or add
 * screen, and a matching result reloads from page 1.
 */
package com.solrazo.yimei.employees_management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesManagementActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener,
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

    protected static final String TAG = "EmployeesManagementActivity";

    private SwipeMenuListView mSwipeMenu;// 可以右侧滑动的item
    private Intent intent;
    private LinearLayout lil_employeesAdd;// 员工添加
    private Context mContext;// 上下文
    private PullToRefreshSwipeMenuListView mSwipeMenuListView;// 可下拉刷新
    private EmployeesManagementAdapter employeesAdapter;// 适配器

    /**
     * Backing list for the adapter: setData hands over this same reference, so clear, add and
     * remove here change what the list view shows once the adapter is notified.
     */
    private ArrayList<JSONObject> arrayJsonObjData = new ArrayList<JSONObject>();// 接收JsonObject
                                                                                 // 对象
    private final int ADD_OR_EDIT_REQUEST_CODE = 0x113;// 跳转的请求信息
    private int page = 1;// 获取第几页数据
    private int pageSize = 10;// 服务端每页数据条数
    /**
     * Row count of the latest successful page; onPullUpToRefresh compares it with pageSize, so 10
     * rows allows another page while 4 rows ends paging.
     */
    private int total = 0;// 最后加载的一页的条数
    /**
     * Employee id of the row chosen for deletion; onMenuItemClick sets it just before deleteData
     * reads it into the request body.
     */
    private String id = "";
    /**
     * True means the next successful response replaces the list. False means it is appended once,
     * and the flag then goes back to true, also when that load fails.
     */
    private Boolean isRefresh = true;// 是否刷新数据，解决上拉加载发送请求导致数据重复刷新问题
    private Handler handler;
    /**
     * Created when the activity object is built, so the delayed row removals it runs happen on the
     * main thread.
     */
    private Handler handlerDelete = new Handler();
    /**
     * Index into arrayJsonObjData of the row being deleted, taken unchanged from the swipe menu's
     * position.
     */
    private int positions;// 删除页面的position

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.employees_management_activity);
        mContext = this;// 获取上下文
        employeesAdapter = new EmployeesManagementAdapter(this);
        initView();
        initData();
    }

    // 初始化ListView
    private void initView() {
        mSwipeMenuListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.employees_management_listView);
        mSwipeMenuListView.setOnRefreshListener(this);
        mSwipeMenuListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式
        mSwipeMenuListView.setRefreshing(true);
        mSwipeMenu = mSwipeMenuListView.getRefreshableView();
        mSwipeMenu.setMenuCreator(creator);// 初始化侧拉item
        mSwipeMenu.setOnMenuItemClickListener(this);
        mSwipeMenu.setOnItemClickListener(this);
        // 侧滑时禁用下拉刷新
        mSwipeMenu.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            // Pulling is switched off while a row is swiped sideways, so the gesture is not also
            // read as a pull, and both directions come back when the swipe ends.
            @Override
            public void onSwipeStart(int position) {
                // swipe start
                mSwipeMenuListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
                mSwipeMenuListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
        mSwipeMenuListView.setAdapter(employeesAdapter);// 关联适配器

        // 控件点击事件初始化
        lil_employeesAdd = (LinearLayout) findViewById(R.id.employees_management_lil_add);
        lil_employeesAdd.setOnClickListener(this);
    }

    // 访问网络读取数据
    private void initData() {
        // page and pagesize are read from the fields at call time, so callers set page and
        // isRefresh before calling this.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", Data.info.getData().getToken());
        map.put("store_id", Data.info.getData().getStore_id());
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        JsonObjectPostRequest request = new JsonObjectPostRequest(
                Data.getStorePersonListUrl(), map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // 如果成功返回数据
                            if (jsonObject.getString("ErrNum").equals("0")) {
                                if (isRefresh) {
                                    arrayJsonObjData.clear();// 删除全部内容
                                } else {
                                    isRefresh = true;// 上拉加载
                                }
                                // 将JSONArray转换为JsonObject
                                JSONArray array = jsonObject
                                        .getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObj = array.getJSONObject(i);
                                    // 将item获取的JSONObject装入数组
                                    arrayJsonObjData.add(jsonObj);
                                }
                                // total changes only on a successful response, so after a failed
                                // load the previous page's count still decides whether pull-up may
                                // go on.
                                total = array.length();
                                Log.i(TAG,
                                        "店员管理网络返回数组数据"
                                                + String.valueOf(arrayJsonObjData));
                                // 刷新适配器
                                employeesAdapter.setData(arrayJsonObjData);
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, e.toString() + "店员异常");
                            e.printStackTrace();
                        }
                        // A failed load-more asks for the same page again next time.
                        if (!isRefresh) { isRefresh = true; page--; }
                        // The spinner is ended on every path: success, a non-zero ErrNum, or a
                        // JSON parse failure.
                        mSwipeMenuListView.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d(TAG, volleyError + "异常");
                        if (!isRefresh) { isRefresh = true; page--; }
                        mSwipeMenuListView.onRefreshComplete();
                    }
                });
        // The request goes on the app-wide Volley queue, and Volley runs both listeners later on
        // the main thread, so they see the fields as they are then.
        MyApp.getInstance().getRequestQueue().add(request);
    }

    // 重写按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.employees_management_lil_add:// 添加员工
            // Adding uses the same request code as editing, so onActivityResult treats a finished
            // add and a finished edit alike.
            intent = new Intent(mContext, EmployeesAddActivity.class);
            startActivityForResult(intent, ADD_OR_EDIT_REQUEST_CODE);
            break;
        default:
            break;
        }

    }

    // 侧拉创建监听事件
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        // Builds one delete item per row: a red background, a width of 90 dp turned into pixels,
        // and a delete icon. As the only item it has index 0, the case onMenuItemClick handles.
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem
                    .setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dp2px(90));
            // add a icon
            deleteItem.setIcon(R.drawable.address_manage_listview_item_delete);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    // 侧滑菜单 item 点击事件监听
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
        case 0:
            try {
                // The row is parsed again from its JSON text to read its id. A missing "id" key
                // throws and shows the parse-error toast instead of deleting.
                JSONObject jsonObjEmpt = new JSONObject(employeesAdapter
                        .getItem(position).toString());
                id = jsonObjEmpt.getString("id");
                if (id != null) {
                    // 记录position
                    positions = position;
                    // 发送网络请求
                    deleteData();
                } else {
                    Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            break;
        }
        // Returning false lets the swipe list close the open menu after the click.
        return false;
    }

    // ListView 删除网络请求
    private void deleteData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", Data.info.getData().getToken());
        map.put("id", id);
        final JSONObject row = arrayJsonObjData.get(positions);
        JsonObjectPostRequest deleteRequest = new JsonObjectPostRequest(
                Data.getStoreEmployeesDel(), map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("ErrNum").equals("0")) {
                                // The row is removed on the main thread 300 ms after the server
                                // confirms the delete; it is the row taken when the delete was sent.
                                handlerDelete.postDelayed(new Runnable() {
                                    // JSONObject keeps Object's identity equality, so this removes
                                    // that exact object; if a reload has replaced the list
                                    // contents meanwhile, the object is absent and nothing is
                                    // removed.
                                    @Override
                                    public void run() {
                                        // 删除指定item
                                        arrayJsonObjData.remove(row);
                                        // 刷新listview
                                        employeesAdapter.notifyDataSetChanged();
                                    }
                                }, 300);
                            } else {
                                // A non-zero ErrNum keeps the row and shows the server's ErrMsg
                                // text.
                                Toast.makeText(EmployeesManagementActivity.this,
                                        jsonObject.getString("ErrMsg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or Volley failure the row stays in the list and only a
                        // toast is shown.
                        Toast.makeText(EmployeesManagementActivity.this,
                                "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                });
        MyApp.getInstance().getRequestQueue().add(deleteRequest);
    }

    // 改变px单位
    private int dp2px(int dp) {
        // applyDimension multiplies dp by the screen density and the cast drops the fraction: 90
        // dp at density 1.5 gives 135 px, and at 2.75 gives 247 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    // listview点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row's JSON text goes to the edit screen under "employees_data". The adapter index is
        // the clicked position minus one, while the swipe-menu path uses its position unchanged.
        intent = new Intent(mContext, EmployeesEditActivity.class);
        String jsonString = employeesAdapter.getItem(position - 1).toString();
        intent.putExtra("employees_data", jsonString);
        startActivityForResult(intent, ADD_OR_EDIT_REQUEST_CODE);
    }

    // 由startActivityForResult方法调用finish方法后执行此方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when both the request code and the result code match.
        if (requestCode == ADD_OR_EDIT_REQUEST_CODE
                && resultCode == ADD_OR_EDIT_REQUEST_CODE) {
            // Resetting page and clearing the list first means the reload starts from page 1 even
            // after several pull-ups; isRefresh is not touched here.
            page = 1;
            arrayJsonObjData.clear();
            initData();
        }
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // 刷新时重置为数据第一页
        page = 1;
        // Together with page 1, this makes the response replace the list instead of appending to
        // it.
        isRefresh = true;
        initData();
    }

    // 上拉加载
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Stops when the last page came back short, also after rows were deleted from the list.
        if (total < pageSize) {
            // The spinner is stopped through handler rather than by a direct call, so
            // onRefreshComplete runs in a later main-thread message after this callback has
            // returned.
            handler.sendEmptyMessage(0);
            Toast.makeText(mContext, "没有更多的数据", Toast.LENGTH_SHORT).show();
        } else {
            // page moves forward before the request and the response appends: after page 2 brings
            // 10 rows, this asks for page 3. If that load fails, the listeners step page back.
            page++;
            isRefresh = false;
            initData();
        }

    }

    // 结束刷新状态的handler
    {
        // Instance initializer: handler is created as the activity object is built, before
        // onCreate, on the main thread's looper. Each message it gets only ends the refresh state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mSwipeMenuListView.onRefreshComplete();
            }
        };
    }
}
