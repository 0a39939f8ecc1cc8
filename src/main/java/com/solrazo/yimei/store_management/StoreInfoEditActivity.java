/*
 * Lets the user edit a store's name, phone number, description and gallery images, syncing each
 * with the server over xUtils POST requests that send the session token. On creation it builds the
 * views and an image grid whose first cell is an "add" entry, then starts two independent
 * requests: one fills the gallery and one fills the text fields. New images come from the camera
 * or a content picker; each is saved to a fixed PNG file and uploaded, and the returned id and URL
 * are appended to two parallel lists. Tapping an existing image hands both lists to another screen
 * through the shared MyApp instance, and the lists are read back from it when that screen returns.
 * The submit control posts the trimmed text fields and closes the screen once the server reports
 * success.
 */
package com.solrazo.yimei.store_management;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.ActionSheet;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.custom_view.infoDialog;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_management.EditCommerPhotoActivity;
import com.solrazo.yimei.goods_management.ImageAdapter;
import com.solrazo.yimei.utils.FileUtil;
import com.solrazo.yimei.utils.UpLoadImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfoEditActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout lil_submit;

    CustomGridView grid_image;
    ImageAdapter imageAdapter;
    MyApp myApp;
    /**
     * Distinct request codes that onActivityResult uses to tell apart the editor screen, the
     * camera and the content picker.
     */
    protected static final int REQUEST_EDIT_PHOTO = 0;
    protected static final int GET_PHOTO_FROM_CAMERA = 1;
    protected static final int GET_PHOTO_FROM_FILE = 2;
    protected static final String TAG = "StoreInfoEditActivity";

    /**
     * Server ids of the gallery images, in grid order but without the "add" cell, so ids[i]
     * belongs to grid position i + 1.
     */
    ArrayList<String> store_file_ids = new ArrayList<String>();
    /**
     * Display URLs shown by the grid, with the literal "add" at index 0; both lists are replaced
     * wholesale when the photo editor returns.
     */
    ArrayList<String> store_file_src = new ArrayList<String>();

    private CleanableEditText et_name;
    private CleanableEditText et_description;
    private CleanableEditText et_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView creates imageAdapter, which initList needs, and
        // initList must place the "add" cell before initData's callbacks append images after it.
        super.onCreate(savedInstanceState);
        myApp = (MyApp) getApplication();
        setContentView(R.layout.store_info_edit_activity);
        initView();
        initList();
        initData();
    }

    /**
     * Fetches the user record and, when ErrNum is "0", passes its data.store object to
     * showStoreInfo; a JSON error is only printed, so the fields stay as they are.
     */
    void loadStoreInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Data.info.getData().getToken());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Data.getUserInfoUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Log.i(TAG, "失败" + s);
                        Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {

                            Log.i(TAG, "upload:" + current + "/" + total);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "成功" + responseInfo.result);
                        SimpleHUD.dismiss();

                        JSONObject response = null;
                        try {
                            response = new JSONObject(responseInfo.result);

                            String ErrNum = response.getString("ErrNum");

                            // ErrNum arrives as a string, so it is compared with "0" rather than
                            // parsed as a number.
                            if (ErrNum.equals("0")) {
                                JSONObject jsonData = response.getJSONObject("data");

                                String has_store = jsonData.getString("has_store");

                                if (has_store != null) {
                                    JSONObject jsonStoreData = jsonData.getJSONObject("store");

                                    showStoreInfo(jsonStoreData);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Each field is set in turn, so a missing key throws at that field and leaves it and every
     * later field unset.
     */
    void showStoreInfo(JSONObject jsonStoreInfo) {
        try {
            et_name.setText(jsonStoreInfo.getString("store_name"));
            et_tel.setText(jsonStoreInfo.getString("tel"));
            et_description.setText(jsonStoreInfo.getString("store_desc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests run concurrently and touch different views, so they can finish in either
     * order.
     */
    public void initData() {
        initImage();
        loadStoreInfo();
    }

    /**
     * Loads the existing gallery and appends each entry's id and full URL as a pair, keeping the
     * index alignment described at addImageViews.
     */
    private void initImage() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Data.info.getData().getToken());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Data.getStoreAdListUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Log.i(TAG, "失败" + s);
                        Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {

                            Log.i(TAG, "upload:" + current + "/" + total);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "成功" + responseInfo.result);
                        SimpleHUD.dismiss();

                        try {
                            JSONArray jsonData = new JSONObject(responseInfo.result).getJSONArray("data");
                            JSONObject j;
                            // Walks the server array from last to first, so the grid shows the
                            // entries in reverse. With three entries A, B, C, the grid becomes
                            // add, C, B, A.
                            for (int i = jsonData.length() - 1; i >= 0; i--) {
                                j = jsonData.getJSONObject(i);
                                store_file_ids.add(j.getString("file_id"));
                                // The server gives a relative file_path, which is joined to a
                                // fixed host prefix to get a loadable URL.
                                addImageViews("http://www.shop-host.example/" + j.getString("file_path"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initList() {
        store_file_src.clear();
        Log.d(TAG, "initList");
        // first grid cell is the "add photo" entry
        store_file_src.add("add");
        imageAdapter.setData(store_file_src);
    }

    private void initView() {
        lil_submit = (LinearLayout) findViewById(R.id.store_info_lil_submit);
        lil_submit.setOnClickListener(this);
        grid_image = (CustomGridView) findViewById(R.id.store_info_et_girdView);
        imageAdapter = new ImageAdapter(this);
        grid_image.setAdapter(imageAdapter);
        // Position 0 is the "add" cell and opens the source chooser. Any other position opens the
        // photo editor, passing the grid position, which is one more than the matching index in
        // store_file_ids.
        grid_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0) {
                    showGetImageDialog();
                } else {
                    Intent intent = new Intent(StoreInfoEditActivity.this, EditCommerPhotoActivity.class);
                    // Both lists are handed over through the application object rather than the
                    // intent, and are read back from it in onActivityResult.
                    myApp.setStore_file_id(store_file_ids);
                    myApp.setStore_file_src(store_file_src);
                    intent.putExtra("type", "store");
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUEST_EDIT_PHOTO);
                }
            }
        });
        et_name = (CleanableEditText) findViewById(R.id.store_info_et_name);

        et_description = (CleanableEditText) findViewById(R.id.store_info_et_description);

        et_tel = (CleanableEditText) findViewById(R.id.store_info_et_tel);
    }

    /**
     * Every caller adds the matching id to store_file_ids before calling this, so store_file_src[i
     * + 1] pairs with store_file_ids[i]. The extra slot is the "add" cell at index 0.
     */
    protected void addImageViews(String string) {
        store_file_src.add(string);
        imageAdapter.setData(store_file_src);
    }

    /**
     * Shows an action sheet with two choices: index 0 launches the camera and index 1 opens a
     * content picker for images. Cancelling or tapping outside does nothing, since onDismiss is
     * empty.
     */
    protected void showGetImageDialog() {
        // The theme is set before the sheet is built so that ActionSheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelableOnTouchOutside(true).setListener(
                new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet,
                                          boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet,
                                                   int index) {
                        Intent intent = new Intent();
                        if (index == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            StoreInfoEditActivity.this.startActivityForResult(
                                    intent, GET_PHOTO_FROM_CAMERA);
                        } else if (index == 1) {
                            // Limits the picker to image MIME types; the result arrives in
                            // onActivityResult as a content Uri.
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            StoreInfoEditActivity.this.startActivityForResult(intent, GET_PHOTO_FROM_FILE);
                        }
                    }
                }).setOtherButtonTitles("拍照", "相册").setCancelButtonTitle("取消")
                .show();
    }

    /**
     * With no EXTRA_OUTPUT on the capture intent, the camera returns only a small thumbnail Bitmap
     * in the "data" extra, which is what gets uploaded.
     */
    private void handleThePictureFromCamera(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap headImage = extras.getParcelable("data");
            if (headImage != null) {
                showAndUploadImage(headImage);
            }
        }
    }

    /**
     * Writes the bitmap to a fixed file name in the folder FileUtil returns, then uploads that
     * file. Each new picture overwrites the previous one, so the file only needs to last for a
     * single upload. On an I/O error nothing is uploaded and the grid is unchanged.
     */
    private void showAndUploadImage(Bitmap headImage) {
        try {
            File file = FileUtil.getPicFloder(StoreInfoEditActivity.this);
            File filePic = new File(file, "yimei_upload_store.png");

            FileOutputStream fos = new FileOutputStream(filePic);

            headImage.compress(Bitmap.CompressFormat.PNG, 80, fos);
            // The stream is closed before the upload so the file is fully written when it is sent.
            fos.close();
            uploadImage(filePic);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the image file as multipart field "image" with a blocking progress HUD. On success it
     * adds the returned src as the id and the url as the display entry, in that order, to keep the
     * two lists aligned.
     */
    private void uploadImage(File file) {
        SimpleHUD.showLoadingMessage(StoreInfoEditActivity.this, "正在上传图片", false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Data.info.getData().getToken());
        params.addBodyParameter("image", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Data.getStoreUploadAdUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Log.i(TAG, "失败" + s);
                        Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {

                            Log.i(TAG, "upload:" + current + "/" + total);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "result" + responseInfo.result);
                        SimpleHUD.dismiss();
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            String ErrNum = jsonObject.getString("ErrNum");
                            if (ErrNum.equals("0")) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // The new pair is appended at the end, so an uploaded image always
                                // appears last in the grid.
                                store_file_ids.add(jsonData.getString("src"));
                                addImageViews(jsonData.getString("url"));
                            }
                            // ErrMsg is shown whatever ErrNum is. If the key is missing, getString
                            // throws, the exception is only printed, and any image already added
                            // stays in the grid.
                            Toast.makeText(StoreInfoEditActivity.this, jsonObject.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, picker or editor leaves all state untouched; the super call below
        // runs in every case.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case GET_PHOTO_FROM_FILE:
                    if (data != null) {
                        handleThePictureFromFile(data);
                    }
                    break;
                case GET_PHOTO_FROM_CAMERA:
                    if (data != null) {
                        handleThePictureFromCamera(data);
                    }
                    break;
                case REQUEST_EDIT_PHOTO:
                    // The editor may have deleted or reordered images, so both lists are taken
                    // back from MyApp and the adapter is rebound to the new src list.
                    store_file_src = myApp.getStore_file_src();
                    store_file_ids = myApp.getStore_file_id();
                    imageAdapter.setData(store_file_src);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole picked stream into memory, then decodes it with UpLoadImageUtils using 300
     * and 450 as the requested size, before the same save-and-upload path the camera uses. Any
     * failure, including a null Uri, is caught and only printed.
     */
    private void handleThePictureFromFile(Intent data) {
        try {
            Uri uri = data.getData();
            Log.d("handleThePictureFromFile uri=", uri.toString());
            ContentResolver cr = this.getContentResolver();
            byte[] readStream = UpLoadImageUtils
                    .readStream(cr.openInputStream(Uri.parse(uri.toString())));
            Bitmap headImage = UpLoadImageUtils.decodeSampledBitmap(
                    readStream, 300, 450);
            if (headImage != null) {
                showAndUploadImage(headImage);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the three text fields, trimmed; the gallery is kept in sync separately by the
     * upload calls, so images are not part of this request.
     */
    void submitStoreInfo() {
        SimpleHUD.showLoadingMessage(StoreInfoEditActivity.this, "", false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Data.info.getData().getToken());
        params.addBodyParameter("tel", et_tel.getText().toString().trim());
        params.addBodyParameter("store_name", et_name.getText().toString().trim());
        params.addBodyParameter("store_desc", et_description.getText().toString().trim());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Data.getStoreInfo(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Log.i(TAG, "失败" + s);
                        Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (isUploading) {

                            Log.i(TAG, "upload:" + current + "/" + total);

                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i(TAG, "result" + responseInfo.result);
                        SimpleHUD.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);

                            // optString gives an empty message rather than throwing when ErrMsg is
                            // absent. The screen closes only when ErrNum is "0"; otherwise the
                            // user stays to correct the fields.
                            Toast.makeText(StoreInfoEditActivity.this, jsonObject.optString("ErrMsg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("ErrNum").equals("0")) {
                                finish();
                            }
                        } catch (JSONException e) {
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_info_lil_submit:
                submitStoreInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            infoDialog info = new infoDialog(this);
            info.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
