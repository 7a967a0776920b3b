/*
 * Shows a city picker. On start it asks the server for the city list and also starts a location
 * fix; the located city name is then turned into a city id by a second request. The fetched list
 * is sorted and given to CityAdapter, which builds the letter-to-row index that the side bar uses
 * to jump the list and flash a floating overlay. Picking a row or the located-city button saves
 * the city name and id in shared preferences, sets result code 1 and finishes. The overlay is
 * added to the window manager in initView and removed in onDestroy.
 */
package com.calrenor.wuling.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calrenor.wuling.R;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.CityBean;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.MapUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.MySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own side bar, list row and button listener, so letter drags, row taps, and
 * the location and retry buttons all arrive here.
 */
public class SelectCityActivity extends BaseActivity implements MySideBar.OnTouchingLetterChangedListener,
    AdapterView.OnItemClickListener, View.OnClickListener {
  public LocationClient locationClient;
  public static final int RESULT_CITY_CODE = 550;
  public static final int ACTION_SELECT = 0;
  public static final String ACTION_KEY = "city_action_key";
  private ListView mainList;
  private TextView overlay;
  private MySideBar myView;
  /**
   * Maps a section letter, or "#" for the hot block, to the first list row of that section; the
   * CityAdapter constructor replaces it.
   */
  private HashMap<String, Integer> alphaIndexer = new HashMap<>();
  /**
   * Sized to the list; only the first row of each section holds a label, the other slots stay
   * null, so it is read only through positions from alphaIndexer.
   */
  private String[] sections;
  private Handler handler;
  private OverlayThread overlayThread;
  /**
   * The adapter holds this same list instance, so onItemClick can index it with the clicked row
   * position.
   */
  private List<CityBean> citys = new ArrayList<>();
  private boolean flag = false;
  private List<CityBean> hotCitys = new ArrayList<>();

  /**
   * Set from the "unBack" extra; when true the up arrow is hidden and back presses are ignored, so
   * the user has to pick a city to leave.
   */
  private boolean isBack = false;
  private Button locationButton;
  private TextView locationText;
  private MyLocationListenner locationListenner = new MyLocationListenner();

  /**
   * Formatted city name from the first location fix; empty until a fix arrives.
   */
  private String cityLocation = "";
  private FrameLayout contentLayout;
  private LinearLayout loadingLayout, failLayout;
  private Button retry;

  private LocationClientOption option;

  @Override
  public int getLayout() {
    return R.layout.city_layout;
  }

  @Override
  public void onDestroy() {
    // The listener is unregistered before stopping, so a late fix cannot reach a destroyed
    // activity.
    super.onDestroy();
    if (locationClient != null) {
      locationClient.unRegisterLocationListener(locationListenner);
      locationClient.stop();
      locationClient = null;
    }
    // The overlay was attached straight to the window manager, so it has to be removed by hand or
    // the window would outlive the activity.
    if (windowManager != null && overlay != null) {
      windowManager.removeView(overlay);
    }
  }

  @Override
  public void initView() {

    // Order matters here: the listener is registered before startLocation so the first fix is not
    // lost, and the handler and overlay exist before the side bar listener is attached, because
    // onTouchingLetterChanged uses both.
    Intent intent = getIntent();
    if (intent != null) {
      isBack = intent.getBooleanExtra("unBack", false);
    }
    if (!isBack) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    } else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }
    getSupportActionBar().setTitle("选择城市");
    contentLayout = (FrameLayout) UIUtils.findView(this, R.id.content_layout);
    loadingLayout = (LinearLayout) UIUtils.findView(this, R.id.loading_layout);
    failLayout = (LinearLayout) UIUtils.findView(this, R.id.fail_layout);
    retry = (Button) UIUtils.findView(this, R.id.retry);
    retry.setOnClickListener(this);
    // Starts in the loading state; getCityListener later shows either the content or the failure
    // layout.
    contentLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    failLayout.setVisibility(View.GONE);

    locationText = (TextView) UIUtils.findView(this, R.id.location_city_text);
    locationText.setText("正在定位城市");
    locationButton = (Button) UIUtils.findView(this, R.id.location_button);
    // Stays hidden until getLocationCityInfo has resolved an id for the located city.
    locationButton.setVisibility(View.GONE);
    locationButton.setOnClickListener(this);

    locationClient = new LocationClient(getApplicationContext());
    locationClient.registerLocationListener(locationListenner);

    this.startLocation();
    mainList = (ListView) UIUtils.findView(this, R.id.mainlist);
    myView = (MySideBar) UIUtils.findView(this, R.id.myview);

    mainList.setOnItemClickListener(this);

    handler = new Handler();
    overlayThread = new OverlayThread();
    initOverlay();
    myView.setOnTouchingLetterChangedListener(this);
    getCitys();
  }

  /**
   * On status 200 it parses the "data" array, sorts it by CityBean's natural order, appends it to
   * citys and builds a new adapter, which also rebuilds the side bar index. A parse exception is
   * printed and shows the failure layout. Any other status shows the failure layout
   * and a toast.
   */
  private RequestListener getCityListener = new RequestListener() {

    @Override
    public void requestCallback(RequestResultBean resultInfo) {

      if (resultInfo.getStatus() == 200) {
        try {
          String data = resultInfo.getJsonObj().getString("data");
          List<CityBean> list = JSON.parseArray(data, CityBean.class);
          Collections.sort(list);
          citys.addAll(list);
          CityAdapter adapter = new CityAdapter(mContext, citys);
          mainList.setAdapter(adapter);
          contentLayout.setVisibility(View.VISIBLE);
          loadingLayout.setVisibility(View.GONE);
          failLayout.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
          contentLayout.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.GONE);
          failLayout.setVisibility(View.VISIBLE);
        }

      } else {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        UIUtils.showToast(mContext, HttpUtil.getErrorMsg(resultInfo));
      }
    }
  };

  /**
   * 获取城市列表
   */
  private void getCitys() {
    // The list request sends an empty parameter map.
    Map<String, String> paramMap = ObjectUtil.newHashMap();
    HttpUtil.exec("/city/v1/city/list", paramMap, getCityListener);
  }


  @Override
  public void onTouchingLetterChanged(String s) {

    // Letters with no entry are ignored, including every letter before the list has loaded.
    // Example: if "B" maps to row 5, the list jumps to row 5 and the overlay shows sections[5],
    // which is "B".
    if (alphaIndexer.get(s) != null) {
      int position = alphaIndexer.get(s);
      mainList.setSelection(position);
      overlay.setText(sections[position]);
      overlay.setVisibility(View.VISIBLE);
      // Removing the pending hide before reposting keeps the overlay up while the finger moves,
      // hiding it 900 ms after the last letter change.
      handler.removeCallbacks(overlayThread);
      handler.postDelayed(overlayThread, 900);
    }
  }

  /**
   * A Runnable posted to the main-thread handler, not a separate thread; it only hides the
   * overlay.
   */
  private class OverlayThread implements Runnable {

    @Override
    public void run() {
      overlay.setVisibility(View.GONE);
    }
  }

  WindowManager windowManager;

  /**
   * 设置蒙层
   */
  private void initOverlay() {
    // Inflated with no parent because it is attached to the window directly, not to the activity's
    // layout.
    overlay =
        (TextView) LayoutInflater.from(this).inflate(R.layout.select_city_overlay, null);
    overlay.setVisibility(View.INVISIBLE);
    // Not touchable and not focusable, so touches pass through to the list and side bar below it.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);
    windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    windowManager.addView(overlay, lp);
  }


  private int cityId;


  @Override
  public void initData() {


  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Saves the name under "city" and the id under "user_city", the same keys editCity uses.
    CityBean city = citys.get(position);
    SharedPreferenceUtil.getInstance(mContext).setString("city", city.getName());
    SharedPreferenceUtil.getInstance(mContext).setInt("user_city", city.getId());
    setResult(1);
    finish();
  }

  /**
   * Same saving and result as onItemClick, plus an analytics event through uMengOnEvent.
   */
  private void editCity(CityBean city) {
    uMengOnEvent("chose_city_shanghai");
    SharedPreferenceUtil.getInstance(mContext).setString("city", city.getName());
    SharedPreferenceUtil.getInstance(mContext).setInt("user_city", city.getId());
    setResult(1);
    finish();
  }

  public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CityBean> list;

    public CityAdapter(Context context, List<CityBean> citys) {

      this.inflater = LayoutInflater.from(context);
      this.list = citys;

      // Walks the list once, starting a new section wherever getFirst differs from the row before.
      // Row 0 compares against " ". Example: firsts [A, A, B, C, C] give {A:0, B:2, C:3} and
      // sections [A, null, B, C, null].
      alphaIndexer = new HashMap<String, Integer>();
      sections = new String[list.size()];
      for (int i = 0; i < list.size(); i++) {
        String currentStr = list.get(i).getFirst();
        // With hot cities present, row 0 opens the "#" section and i jumps past the whole hot
        // block, so no letter sections are made inside it.
        if (hotCitys.size() > 0 && (i < hotCitys.size())) {
          alphaIndexer.put("#", i);
          sections[i] = "热门";
          i += (hotCitys.size() - 1);
        } else {
          String previewStr = (i - 1) >= 0 ? list.get(i - 1).getFirst() : " ";
          if (!previewStr.equals(currentStr)) {
            String name = list.get(i).getFirst();
            int ss = i;
            alphaIndexer.put(name, ss);
            sections[ss] = name;
          }
        }
      }
    }

    @Override
    public int getCount() {

      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {

      return position;
    }

    /**
     * Recycled rows reuse the ViewHolder kept in the tag; setHolderItem then rewrites the header
     * and divider states for the new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder = null;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.select_city_item_layout, null, false);
        holder = new ViewHolder();
        holder.setViewId(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      setHolderItem(holder, list.get(position), position);
      return convertView;
    }

    /**
     * A header shows when a row starts a group, and the in-group divider hides on a group's last
     * row. Example: firsts [A, A, B]: row 0 has header A and a divider; row 1 has no header and no
     * divider; row 2 has header B and the bottom divider.
     */
    private void setHolderItem(final ViewHolder holder, final CityBean city, final int position) {
      String currentStr = city.getFirst();
      String previewStr = (position - 1) >= 0 ? list.get(position - 1).getFirst() : " ";

      // The last row gets " " as its next value, so it always counts as the end of its group.
      String behindStr =
          (position + 1) <= getCount() - 1 ? list.get(position + 1).getFirst() : " ";
      // Rows in the hot block share one header on row 0, and only the last hot row drops its
      // divider.
      if (position < hotCitys.size()) {
        if (position == 0) {
          holder.cityMarkLayout.setVisibility(View.VISIBLE);
          holder.cityMarkLayout.setEnabled(false);
          holder.cityMarkName.setText("热门城市");
        }
        if (position == hotCitys.size() - 1) {
          holder.cityDevider.setVisibility(View.GONE);
        } else {
          holder.cityDevider.setVisibility(View.VISIBLE);
        }
      } else {
        if (!previewStr.equals(currentStr)) {
          holder.cityMarkLayout.setVisibility(View.VISIBLE);
          holder.cityMarkLayout.setEnabled(false);
          holder.cityMarkName.setText(currentStr);
        } else {
          holder.cityMarkLayout.setVisibility(View.GONE);
        }
        if (!behindStr.equals(currentStr)) {
          holder.cityDevider.setVisibility(View.GONE);
        } else {
          holder.cityDevider.setVisibility(View.VISIBLE);
        }
      }

      // The line above a header is hidden on row 0 only, so the list does not start with a
      // divider.
      if (position == 0) {
        holder.cityMarkDevider.setVisibility(View.GONE);
      } else {
        holder.cityMarkDevider.setVisibility(View.VISIBLE);
      }

      // 最后一项增加一个分隔线
      if (position == this.getCount() - 1) {
        holder.cityDeviderLast.setVisibility(View.VISIBLE);
      } else {
        holder.cityDeviderLast.setVisibility(View.GONE);
      }

      holder.cityName.setText(city.getName());
    }

    /**
     * 每个item对应的item属性
     * 
     */
    class ViewHolder {
      TextView cityName;
      View cityDevider;
      View cityMarkDevider;
      LinearLayout cityMarkLayout;
      TextView cityMarkName;
      View cityDeviderLast;

      public void setViewId(View convertView) {
        cityName = (TextView) UIUtils.findView(convertView, R.id.select_city_item_name);
        cityDevider = UIUtils.findView(convertView, R.id.select_city_devide);
        cityMarkDevider = UIUtils.findView(convertView, R.id.select_city_mark_devide);
        cityMarkLayout =
            (LinearLayout) UIUtils.findView(convertView, R.id.select_city_mark_layout);
        cityMarkName = (TextView) UIUtils.findView(convertView, R.id.select_city_mark_item_name);
        cityDeviderLast = UIUtils.findView(convertView, R.id.select_city_devide_last);
      }
    }


  }

  /**
   * 定位SDK监听函数
   */
  public class MyLocationListenner implements BDLocationListener {


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
      // A null fix is skipped. The client keeps polling every 2000 ms, so another callback
      // follows.
      if (bdLocation != null) {
        cityLocation = MapUtils.formatCity(bdLocation.getCity());
        String latitude = "" + bdLocation.getLatitude();
        String lontitude = "" + bdLocation.getLongitude();
        // Coordinates are saved as strings both in preferences and in HttpUtil.
        SharedPreferenceUtil.getInstance(mContext).setString("latitude", latitude);
        SharedPreferenceUtil.getInstance(mContext).setString("longitude", lontitude);
        HttpUtil.setLatitude(latitude);
        HttpUtil.setLongtitude(lontitude);

        // Stopping here means only the first non-null fix is used before the city id lookup.
        stopLocation();
        getLocationCityInfo();
      }
    }

    public void onReceivePoi(BDLocation poiLocation) {

    }
  }

  @Override

  public void onBackPressed() {
    // When isBack is true the press is swallowed and the activity stays open.
    if (!isBack) {
      super.onBackPressed();
    }

  }

  @Override

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Finishes, but still passes the item to super.
      case android.R.id.home:
        finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * 停止定位服务
   */
  public void stopLocation() {

    // Only stops updates; the listener stays registered until onDestroy.
    locationClient.stop();
  }

  /**
   * 设置定位参数
   * 
   * */
  private void setLocationOption() {

    // Uses battery-saving mode, bd09ll coordinates and a 2000 ms scan span. It asks for address
    // data so getCity can return a name. An exception here is printed, and the client keeps
    // whatever options it had.
    try {
      LocationClientOption option = new LocationClientOption();
      option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

      option.setCoorType("bd09ll");
      option.setScanSpan(2000);

      // 可选，默认false,设置是否需要地址信息，默认不需要
      option.setIsNeedAddress(true);

      locationClient.setLocOption(option);
    } catch (Exception e) {
      e.printStackTrace();
    }

  };

  /**
   * start comes before requestLocation so the request reaches a running client.
   */
  public void startLocation() {
    if (option == null) {
      setLocationOption();
    }
    locationClient.start();

    locationClient.requestLocation();
  }

  private void getLocationCityInfo() {
    Map<String, String> paramMap = ObjectUtil.newHashMap();
    // cityName is sent only when a name was found; otherwise the request goes out with no
    // parameters.
    if (!TextUtils.isEmpty(cityLocation))
      paramMap.put("cityName", cityLocation);

    HttpUtil.exec("/city/v1/city_name_id", paramMap, new RequestListener() {

      @Override
      public void requestCallback(RequestResultBean resultInfo) {

        // On status 200 the integer "data" becomes cityId and the button shows the located name.
        // On failure only the text changes and the button stays hidden.
        if (resultInfo.getStatus() == 200) {
          int data = resultInfo.getJsonObj().getIntValue("data");
          cityId = data;
          locationText.setText("当前定位城市");
          locationButton.setText("" + cityLocation);
          locationButton.setVisibility(View.VISIBLE);
        } else {
          locationText.setText("城市定位失败");
        }
      }
    });

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The button is shown only after the id lookup succeeded, so cityId is set when this runs.
      case R.id.location_button:
        CityBean city = new CityBean();
        city.setId(cityId);
        city.setName(cityLocation);
        editCity(city);
        break;
      // Returns to the loading state and repeats the list request.
      case R.id.retry:
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        getCitys();
        break;
      default:
        break;
    }

  }

}
