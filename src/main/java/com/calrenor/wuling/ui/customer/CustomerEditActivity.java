/*
 * Edits one customer passed in through the launching intent and saves it to the server. The
 * customer's values are copied into a key-to-string map; a remote attribute config is then loaded
 * and split into single-choice and multi-choice groups. Each group gets a row of list entries
 * whose preselected values come from that map, and each row opens a picker dialog that replaces
 * the row's entries on confirm. On submit, the form fields, the city, the chosen radio ids and the
 * comma-joined checkbox ids are all sent in one request. A successful save returns the updated
 * customer to the caller under RESULT_CODE and closes the screen.
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CityAreaBean;
import com.calrenor.wuling.bean.CustomerAreaBean;
import com.calrenor.wuling.bean.CustomerBaseDataHelper;
import com.calrenor.wuling.bean.CustomerStatusBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.base.BaseUploadImageActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.dialog.ActionSheetDailog;
import com.calrenor.wuling.widget.dialog.DatePickerDailog;
import com.calrenor.wuling.widget.dialog.ShowEditCusomerArea1Dailog;
import com.calrenor.wuling.widget.dialog.ShowEditCusomerArea2Dailog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

public class CustomerEditActivity extends BaseUploadImageActivity implements View.OnClickListener {
    private ImageView img_customer_header;
    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_hometown;
    private EditText edt_education;
    private EditText edt_house;
    private TextView txt_home_address;
    private TextView txt_work_address;
    private TextView txt_status;
    private TextView txt_birthday;
    private EditText edt_remark;
    private RadioGroup radioGroup;
    private TextView area;
    private LinearLayout purchase_area;
    private LinearLayout customerItemsSelectLinearLayout;
    /**
     * Built from the full attribute config and used by AreaAdapter to turn a key and a selected id
     * into display text, so it must exist before any adapter is bound.
     */
    private CustomerItemsHelper valueHelper;
    /**
     * The parsed attribute config in server order; radioList and checkboxList hold the groups
     * split out of it by groupType.
     */
    List<CustomerStatusBean> list;
    List<CustomerStatusBean> radioList;
    List<CustomerStatusBean> checkboxList;
    List<List<CustomerStatusBean.GroupItemsEntity>> customerItemsLists;
    List<List<CustomerStatusBean.GroupItemsEntity>> customerRadioItemsLists;
    List<List<CustomerStatusBean.GroupItemsEntity>> customerCheckBoxItemsLists;
    /**
     * One inner list per single-choice group, in radioList order. Group 0 also starts with the
     * synthetic city entry built in initRadioAreas.
     */
    private  List<List<CustomerAreaBean>> radioAreaItemsList;//单选
    /**
     * One inner list per multi-choice group, in checkboxList order. Each bean carries selectedIds
     * rather than a single selectedId.
     */
    private  List<List<CustomerAreaBean>> checkboxAreaItemsList;//多选
    /**
     * Radio groups followed by checkbox groups, so index i lines up with listViews index i, which
     * is filled in the same order.
     */
    private List<List<CustomerAreaBean>> areaItemsList;
    private List<ListView> listViews;
    /**
     * Customer field name mapped to its value as text. It is filled once in convertCustomerToMap
     * and read when preselecting config entries by element key.
     */
    Map<String, String> map;
    /**
     * Reused on every submit, so each key is overwritten rather than accumulated.
     */
    Map<String, String> paramMap = new HashMap<>();
    private CustomerBaseDataHelper helper;
    private String[] customer_status;
    /**
     * Zero-based index into customer_status, one below customer.status.
     */
    private int status;
    /**
     * 0 for male and 1 for female; customer.gender is kept at this value plus one.
     */
    private int gener;
    private Customer customer;
    /**
     * The attribute config address comes from the "wuling.attributes" system property, with the
     * literal as the fallback when the property is unset.
     */
    public static final String url = System.getProperty("wuling.attributes", "https://config.example/u/demo/p/global_config/git/raw/master/jpgw_genjin_new.json");
    /**
     * A single static client shared by every instance of this screen.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    public static final int RESULT_CODE = 551;//编辑成功后的返回码


    @Override
    public int getLayout() {
        return R.layout.activity_customer_edit;
    }

    @Override
    public void initView() {
        // The helper's status labels back both the status text and the status action sheet.
        helper = new CustomerBaseDataHelper(mContext);
        customer_status = helper.status;
        customer = (Customer) getIntent().getSerializableExtra("customer");
        // The map must be built before initData, because the area builders read preselected values
        // from it.
        convertCustomerToMap(customer);
        // The edited customer's id goes into the inherited cid field.
        cid = customer.id;
        getSupportActionBar().setTitle("基本信息编辑");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_customer_header = UIUtils.findView(this, R.id.img_customer_header);
        img_customer_header.setOnClickListener(this);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_hometown = (EditText) findViewById(R.id.edt_hometown);
        edt_education = (EditText) findViewById(R.id.edt_education);
        edt_house = (EditText) findViewById(R.id.edt_house);
        txt_status = (TextView) findViewById(R.id.txt_status);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        purchase_area = (LinearLayout) findViewById(R.id.purchase_area);
        customerItemsSelectLinearLayout = (LinearLayout) findViewById(R.id.customer_item_select);
        area = (TextView) findViewById(R.id.txt_area_condition_value);
        txt_home_address = (TextView) findViewById(R.id.txt_home_address);
        txt_work_address = (TextView) findViewById(R.id.txt_work_address);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        findViewById(R.id.v_customer_status).setOnClickListener(this);
        findViewById(R.id.v_birthday).setOnClickListener(this);
        findViewById(R.id.v_home_address).setOnClickListener(this);
        findViewById(R.id.v_work_address).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Male maps gender to 1 and any other checked id maps to 2, matching the gender
                // codes read in initData.
                if (checkedId == R.id.radio_male) {
                    gener = 0;
                    // The placeholder avatar is swapped only when there is neither a server image
                    // nor a locally picked bitmap, so a real photo is never replaced.
                    if (TextUtils.isEmpty(customer.headImg) && circleBimap == null) {
                        img_customer_header.setImageResource(R.drawable.img_header_male_big);
                    }
                } else {
                    gener = 1;
                    if (TextUtils.isEmpty(customer.headImg) && circleBimap == null) {
                        img_customer_header.setImageResource(R.drawable.img_header_female_big);
                    }
                }
                customer.gender=gener+1;
            }
        });
    }

    /**
     * 将客户对象转换为map
     *
     * @param customer
     */
    private void convertCustomerToMap(Customer customer) {
        // Only public fields are walked; their names are the keys the config's element keys are
        // matched against.
        Field[] fields = Customer.class.getFields();
        map = new HashMap<>();
        // A round trip through fastjson text into org.json gives name-based access to every field
        // value without reflection on each field.
        String json = JSONObject.toJSONString(customer);
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                if (name.equals("cityList") || name.equals("downPaymentApply")) {
                    // 这两个字段不按字符串或整数转化
                } else {
                    try {
                        // A String value is stored as is. A ClassCastException or a missing key
                        // falls through to the Integer attempt, and a value that is neither type
                        // is left out of the map.
                        String value = (String) object.get(name);
                        map.put(name, value);
                    } catch (Exception e) {
                        try {
                            Integer value = (Integer) object.get(name);
                            map.put(name, value + "");
                        } catch (Exception e1) {
                        }
                    }
                }
                // The boolean is stored as "0" or "1" so it can be looked up like any other
                // numeric choice.
                if (name.equals("downPaymentApply")) {
                    Boolean bool = (Boolean) object.get(name);
                    if (!bool) {
                        map.put("downPaymentApply", "0");
                    } else {
                        map.put("downPaymentApply", "1");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        // The cached city list is loaded only when the cache is empty. The request is
        // asynchronous; its callback stores the list on the customer and refreshes the city name.
        customer.cityList = HttpUtil.getCityAreaList();
        // A null or empty city cache triggers a fetch, whose callback fills customer.cityList.
        if (customer.cityList == null || customer.cityList.size() == 0) {
            getCustomerCityArea();
        }
        edt_name.setText(customer.custName);
        edt_phone.setText(customer.custPhone);
        edt_hometown.setText(customer.nativePlace);
        edt_education.setText(customer.education);
        edt_house.setText(customer.residenceStatus);
        // Server status codes start at 1, so status 3 becomes index 2 in the label array.
        status = customer.status - 1;
        txt_status.setText(helper.getStatus(status));
        if (customer.gender == 1) {
            radioGroup.check(R.id.radio_male);
        } else if (customer.gender == 2) {
            radioGroup.check(R.id.radio_female);
        }
        // This starts the asynchronous config request. The rows appear only after it succeeds; the
        // form fields below are filled at once.
        initCustomerItems();
        txt_home_address.setText(customer.liveAddress);
        txt_work_address.setText(customer.workAddress);
        try{
            // The stored birthday is read as epoch milliseconds; for example, "0" becomes
            // 1970-01-01 in DATE_F form. Any text that does not parse is shown unchanged.
            Date curDate = new Date(Long.parseLong(customer.birthday));
            String birthstr = DateUtil.DATE_F.format(curDate);
            txt_birthday.setText(birthstr);
        }catch(Exception e){
            txt_birthday.setText(customer.birthday);
        }

        edt_remark.setText(customer.remark);
        if (!TextUtils.isEmpty(customer.headImg)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
            // The downloaded image is re-cut into an oval in the completion callback, replacing
            // the rounded-corner version the loader displayed.
            ImageLoader.getInstance().displayImage(customer.headImg, img_customer_header, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap circleBimap = ImageUtils.buildOvalBitmap(loadedImage);
                    img_customer_header.setImageBitmap(circleBimap);
                }
            });
        } else {
            // Without a server image, gender 1 gets the male placeholder and every other value
            // gets the female one.
            if (customer.gender == 1) {
                img_customer_header.setImageResource(R.drawable.img_header_male_big);
            } else {
                img_customer_header.setImageResource(R.drawable.img_header_female_big);
            }
        }
    }

    private void initCustomerItems() {
        // The config is fetched on each visit to this screen; on failure no attribute rows are
        // built and only a toast is shown.
        client.get(url,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int num, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                // The response is expected to be a JSON array of groups. Groups whose type is
                // neither "Radio" nor "Checkbox" are dropped.
                list = JSONObject.parseArray(json, CustomerStatusBean.class);
                radioList = new ArrayList<>();
                checkboxList = new ArrayList<>();
                customerItemsLists = new ArrayList<>();
                customerRadioItemsLists = new ArrayList<>();
                customerCheckBoxItemsLists = new ArrayList<>();
                radioAreaItemsList=new ArrayList<>();
                checkboxAreaItemsList=new ArrayList<>();
                areaItemsList=new ArrayList<>();
                listViews = new ArrayList<ListView>();
                for (int i = 0; i < list.size(); i++) {
                    CustomerStatusBean customerStatusBean = list.get(i);
                    String groupType = customerStatusBean.getGroupType();
                    if (groupType.equals("Radio")) {
                        radioList.add(customerStatusBean);
                    } else if (groupType.equals("Checkbox")) {
                        checkboxList.add(customerStatusBean);
                    }
                }
                // The order matters. Radio views go into listViews before checkbox views,
                // valueHelper must exist before initAreas binds adapters, and the area lists must
                // be filled before they are concatenated and rendered.
                initRadioItemsList();
                initCheckboxItemsList();
                initCustomerItemsHelper();
                initRadioAreas();
                initCheckboxAreas();
                areaItemsList.addAll(radioAreaItemsList);
                areaItemsList.addAll(checkboxAreaItemsList);
                initAreas();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                toShowToast("请求出现问题，请稍后再试");
            }
        });
    }

    /**
     * 初始化多选项
     */
    private void initCheckboxItemsList() {
        int size=checkboxList.size();
        //初始化多选项列表
        for (int i = 0; i < size; i++) {
            // Each checkbox group gets an empty entry list and a freshly inflated row appended
            // after everything already in the container, so checkbox rows come after the radio
            // rows.
            customerCheckBoxItemsLists.add(checkboxList.get(i).getGroupItems())  ;
            List<CustomerAreaBean> areaItems=new ArrayList<>();
            checkboxAreaItemsList.add(areaItems);
            LinearLayout viewArea = (LinearLayout) View.inflate(this, R.layout.view_customer_area_2, null);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20dp bottom margin separates consecutive group rows.
            layoutParams.setMargins(0,0,0,UIUtils.dipToPx(this,20));
            viewArea.setLayoutParams(layoutParams);
            int childCount = customerItemsSelectLinearLayout.getChildCount();
            customerItemsSelectLinearLayout.addView(viewArea, childCount);
            final ListView listView = UIUtils.findView(viewArea, R.id.txt_area2_listview);
            listViews.add(listView);
            final int finalI = i;
            viewArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current list is read at click time, so a list replaced by an
                    // earlier confirm is what the dialog receives.
                    List<CustomerAreaBean> areaItems=checkboxAreaItemsList.get(finalI);
                    // A group with no entries opens nothing.
                    if (areaItems==null ||areaItems.size()<=0){
                        return;
                    }
                    // The tag lookup keeps a second dialog from being created while one is already
                    // attached.
                    ShowEditCusomerArea2Dailog dailog = (ShowEditCusomerArea2Dailog) getSupportFragmentManager().findFragmentByTag("dailog_customer_area2");
                    if (dailog == null) {
                        dailog = ShowEditCusomerArea2Dailog.newInstance(mContext,areaItems);
                        dailog.setOnButtonOkClickListener(new ShowEditCusomerArea2Dailog.OnButtonOkClickListener() {
                            @Override
                            public void buttonOkClickCallback(List<CustomerAreaBean> items) {
                                // The confirmed list replaces this group's entry, and all rows are
                                // redrawn.
                                checkboxAreaItemsList.set(finalI,items);
                                initAreas();
                            }
                        });
                        if (!dailog.isAdded()) {
                            dailog.show(getSupportFragmentManager(), "dailog_customer_area2");
                        }
                    }
                }
            });
        }

    }

    /**
     * 初始化单选项
     */
    private void initRadioItemsList() {
        int size=radioList.size();
        //初始化单选项列表
        for (int i = 0; i < size; i++) {
            customerRadioItemsLists.add(radioList.get(i).getGroupItems())  ;
            List<CustomerAreaBean> areaItems=new ArrayList<>();
            radioAreaItemsList.add(areaItems);
            ListView listView;
            // Group 0 reuses the row already in the layout, whose city line is handled apart from
            // the list. Later radio groups get inflated rows inserted at child index i.
            if (i==0){//区域是基础数据，而且是一个单独的View，所以单独出来操作
                final LinearLayout viewArea = (LinearLayout) UIUtils.findView(this, R.id.v_content_1);
               listView = UIUtils.findView(viewArea, R.id.txt_area1_listview);
                final int finalI = i;
                viewArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<CustomerAreaBean> areaItems=radioAreaItemsList.get(finalI);
                        if (areaItems==null ||areaItems.size()<=0){
                            return;
                        }
                        ShowEditCusomerArea1Dailog dailog = (ShowEditCusomerArea1Dailog) getSupportFragmentManager().findFragmentByTag("dailog_customer_area1");
                        if (dailog == null) {
                            dailog = ShowEditCusomerArea1Dailog.newInstance(mContext, areaItems);
                            dailog.setOnButtonOkClickListener(new ShowEditCusomerArea1Dailog.OnButtonOkClickListener() {
                                @Override
                                public void buttonOkClickCallback(List<CustomerAreaBean> items) {
                                    radioAreaItemsList.set(finalI, items);
                                    // Entry 0 of group 0 is the city item added in initRadioAreas,
                                    // so its chosen id becomes the customer's buyCityId.
                                    customer.buyCityId=items.get(0).selectedId;
                                    initAreas();
                                }
                            });
                        }
                        if (!dailog.isAdded()) {
                            dailog.show(getSupportFragmentManager(), "dailog_customer_area1");
                        }
                    }
                });
            }else{
                LinearLayout viewArea = (LinearLayout) View.inflate(this, R.layout.view_customer_area_2, null);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0, UIUtils.dipToPx(this,20));
                viewArea.setLayoutParams(layoutParams);
                // Radio group i is placed at container index i, which keeps radio rows in config
                // order ahead of the checkbox rows appended later.
                customerItemsSelectLinearLayout.addView(viewArea, i);
                listView = UIUtils.findView(viewArea, R.id.txt_area2_listview);
                final int finalI = i;
                viewArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<CustomerAreaBean> areaItems=radioAreaItemsList.get(finalI);
                        if (areaItems==null ||areaItems.size()<=0){
                            return;
                        }
                        ShowEditCusomerArea1Dailog dailog = (ShowEditCusomerArea1Dailog) getSupportFragmentManager().findFragmentByTag("dailog_customer_area2");
                        if (dailog == null) {
                            dailog = ShowEditCusomerArea1Dailog.newInstance(mContext,areaItems);
                            dailog.setOnButtonOkClickListener(new ShowEditCusomerArea1Dailog.OnButtonOkClickListener() {
                                @Override
                                public void buttonOkClickCallback(List<CustomerAreaBean> items) {
                                    radioAreaItemsList.set(finalI,items);
                                    initAreas();
                                }
                            });
                        }
                        if (!dailog.isAdded()) {
                            dailog.show(getSupportFragmentManager(), "dailog_customer_area2");
                        }
                    }
                });
            }
            // Each radio group adds exactly one ListView, keeping listViews aligned with
            // radioAreaItemsList.
            listViews.add(listView);
        }
    }
    private void initCustomerItemsHelper() {
        valueHelper = new CustomerItemsHelper(list);
    }
    private void initCheckboxAreas(){
        // Each group element becomes one bean with a 1-based id, the element key and name, the ids
        // currently stored for that key, and one child bean per option.
        int size=checkboxAreaItemsList.size();
        for (int z = 0; z < size; z++) {//z表示第几行
            List<CustomerStatusBean.GroupItemsEntity> customerItemsList = customerCheckBoxItemsLists.get(z);
            List<CustomerAreaBean> areaItems = checkboxAreaItemsList.get(z);
            for (int i = 0; i < customerItemsList.size(); i++) {
                CustomerStatusBean.GroupItemsEntity groupItemsEntity = customerItemsList.get(i);
                CustomerStatusBean.GroupItemsEntity.ElementEntity element = groupItemsEntity.getElement();
                List<CustomerStatusBean.GroupItemsEntity.ElementItemsEntity> items = groupItemsEntity.getElementItems();
                String key = element.getEleKey();
                String value = map.get(key);
                String[] ids;
                if (value==null){
                    ids=null;
                }else{
                    // A stored value of "2,4" gives selectedIds [2, 4]. Empty pieces such as the
                    // middle one in "2,,4" are skipped, and a missing key leaves the list empty.
                    ids = value.split(",");
                }
                CustomerAreaBean bean = new CustomerAreaBean();
                bean.id = i + 1;
                bean.keyName = key;
                bean.name = element.getEleName();
                bean.selectedIds = new ArrayList<>();// 装多个被选中的数据
                if (ids != null) {
                    for (int j = 0; j < ids.length; j++) {
                        if (!ids[j].equals("")) {
                            Integer id = Integer.parseInt(ids[j]);
                            bean.selectedIds.add(id);
                        }
                    }
                }
                bean.list = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    CustomerStatusBean.GroupItemsEntity.ElementItemsEntity itemsEntity = items.get(j);
                    CustomerAreaBean bean1 = new CustomerAreaBean();
                    // Option values must be numeric strings, because they serve as both id and
                    // value.
                    bean1.id = Integer.valueOf(itemsEntity.getValue());
                    bean1.value = Integer.valueOf(itemsEntity.getValue());
                    bean1.selectValue = itemsEntity.getName();
                    bean1.keyName = itemsEntity.getName();
                    bean1.name = itemsEntity.getName();
                    // An option is marked checked when its id is among the stored ids; with [2,
                    // 4], the option with value "4" starts checked.
                    bean1.isChecked=bean.selectedIds.contains(bean1.id);
                    bean.list.add(bean1);
                }
                areaItems.add(bean);
            }
        }
    }
    private void initRadioAreas() {

        // A synthetic city entry with key "cityId". Its options come from the city cache as it
        // stands when the config arrives, and its selection is the customer's buyCityId when that
        // is positive and cities are known.
        CustomerAreaBean item0 = new CustomerAreaBean();
        item0.id = 0;
        item0.keyName = "cityId";
        item0.name = "购房区域";
        item0.selectedId = 0;// 记录已单选的id号
        item0.selectValue = "";//记录已select 选中的值
        item0.list = new ArrayList<>();
        List<CityAreaBean> cityAreaList = HttpUtil.getCityAreaList();
        if (cityAreaList != null && cityAreaList.size() > 0) {
            for (CityAreaBean cityAreaBean : cityAreaList) {
                CustomerAreaBean areaobj = new CustomerAreaBean();
                areaobj.id = Integer.valueOf(cityAreaBean.getId());
                areaobj.name = cityAreaBean.getName();
                areaobj.keyName = cityAreaBean.getName();
                areaobj.value = Integer.valueOf(cityAreaBean.getId());
                item0.list.add(areaobj);
            }
            if (customer.buyCityId > 0) {
                item0.selectedId = customer.buyCityId;
            }
        }
        // The city entry is added only when there is at least one radio group, and it always
        // becomes entry 0 of group 0.
        if (radioAreaItemsList!=null && radioAreaItemsList.size()!=0){
            radioAreaItemsList.get(0).add(item0);//将城市这一项加入到单选的第一列
        }
        int size=radioAreaItemsList.size();
        for (int z = 0; z < size; z++) {//z表示第几行
            List<CustomerStatusBean.GroupItemsEntity> customerItemsList = customerRadioItemsLists.get(z);
            List<CustomerAreaBean> areaItems = radioAreaItemsList.get(z);
            for (int i = 0; i < customerItemsList.size(); i++) {
                CustomerStatusBean.GroupItemsEntity groupItemsEntity = customerItemsList.get(i);
                CustomerStatusBean.GroupItemsEntity.ElementEntity element = groupItemsEntity.getElement();
                List<CustomerStatusBean.GroupItemsEntity.ElementItemsEntity> items = groupItemsEntity.getElementItems();
                String key = element.getEleKey();//elkey信息
                // A missing or empty stored value gives selectedId 0. A single number such as "3"
                // gives 3.
                String valueStr = map.get(key);
                Integer value = null;
                try{
                    if (valueStr!=null && !valueStr.equals("")){
                        value=Integer.parseInt(valueStr);
                    }else{
                        value=0;
                    }
                }catch(NumberFormatException e){
                    //如果转不成Integer的，有可能是多个数字连在一起,则转换成数组
                    String[] valuesStr =valueStr.split(",");
                    List<Integer> values=new ArrayList<>();
                    for (int k = 0; k < valuesStr.length; k++) {
                        values.add(Integer.parseInt(valuesStr[k]));
                    }
                }
                CustomerAreaBean bean = new CustomerAreaBean();
                bean.id = i + 1;//序号
                bean.keyName = key;
                bean.name = element.getEleName();
                bean.selectedId = value==null?0:value;// 记录已单选的id号
                bean.list = new ArrayList<>();
                for (int j = 0; j < items.size(); j++) {
                    CustomerStatusBean.GroupItemsEntity.ElementItemsEntity itemsEntity = items.get(j);
                    CustomerAreaBean bean1 = new CustomerAreaBean();
                    bean1.id = Integer.valueOf(itemsEntity.getValue());
                    bean1.value = Integer.valueOf(itemsEntity.getValue());
                    bean1.selectValue = itemsEntity.getName();
                    bean1.keyName = itemsEntity.getName();
                    bean1.name = itemsEntity.getName();
                    bean.list.add(bean1);
                }
                areaItems.add(bean);
            }
        }

    }

    /**
     * Binds every group's entries to its ListView by shared index. For group 0, the city line is
     * refreshed separately and the city entry is cut off, so the list shows only the config
     * elements.
     */
    private void initAreas() {
        int size=areaItemsList.size();
        for (int i = 0; i < size; i++) {
            List<CustomerAreaBean> areaItems=areaItemsList.get(i);
            ListView listView=listViews.get(i);
            if (i==0){
                initCityArea();
                // subList is a view over the same list, so the adapter sees the group's beans
                // themselves and not copies.
                areaItems = areaItems.subList(1, areaItems.size());
            }
            initArea(listView,areaItems);
        }
    }
    /**
     * Resolves buyCityId to a name by comparing it as text with each city's id string. It shows ""
     * when the id is 0, the city list is absent, or no city matches, and it always makes the
     * purchase-area block visible.
     */
    private void initCityArea(){
        String cityName = "";
        if (customer.buyCityId!=0 && customer.cityList!=null){
            for ( CityAreaBean ca : customer.cityList){
                if (ca.id.equals(""+customer.buyCityId)){
                    cityName= ca.name;
                    break;
                }
            }
        }
        area.setText(cityName);
        purchase_area.setVisibility(View.VISIBLE);
    }
    private void initArea(ListView listView,List<CustomerAreaBean> areaItems) {
        ViewGroup.LayoutParams params=listView.getLayoutParams();
        int count=areaItems.size();
        // The list is sized to 40dp per entry so all entries show without inner scrolling; 3
        // entries give 120dp converted to pixels.
        params.height= UIUtils.dpToPx(count*40,getResources());
        listView.setLayoutParams(params);
        // A new adapter is created on each redraw, so a replaced group list takes effect
        // immediately.
        AreaAdapter adapter1 = new AreaAdapter(areaItems);
        listView.setAdapter(adapter1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_customer_header:
                showGetHeaderImage();
                break;
            case R.id.v_customer_status:
                // The status sheet opens on the current index. A pick updates the label, the
                // index, and customer.status as index plus one.
                ActionSheetDailog actionSheet = (ActionSheetDailog) getSupportFragmentManager().findFragmentByTag("dailog_customer_status");
                if (actionSheet == null) {
                    actionSheet = ActionSheetDailog.newInstance(customer_status);
                    actionSheet.setSelectItem(status);
                    actionSheet.setOnItemClickListener(new ActionSheetDailog.OnItemSelectListener() {
                        @Override
                        public void itemSelectListener(int position) {
                            status = position;
                            txt_status.setText(customer_status[position]);
                            customer.status=status+1;
                        }
                    });
                }
                if (!actionSheet.isAdded()) {
                    actionSheet.show(getSupportFragmentManager(), "dailog_customer_status");
                }
                break;
            case R.id.v_work_address:
                // Request code 1 is the work address and 2 is the home address; onActivityResult
                // relies on the same numbering.
                accessMap(1);
                break;
            case R.id.v_home_address:
                accessMap(2);
                break;
            case R.id.v_birthday:
            	DatePickerDailog datepicker = (DatePickerDailog) getSupportFragmentManager().findFragmentByTag("dailog_date_picker");
                if (datepicker == null) {
                	// The picker is seeded with the displayed birthday, and the picked text
                	// replaces it. modifyCustomer then submits that text as the birthday.
                	datepicker = DatePickerDailog.newInstance(UIUtils.getViewText(txt_birthday));
                    datepicker.setOnSelectDateListener(new DatePickerDailog.OnSelectDateListener() {
						@Override
						public void OnSelectDateCallback(String date) {
							txt_birthday.setText(date);
						}
                    	
                    });
                }
                if (!datepicker.isAdded()) {
                	datepicker.show(getSupportFragmentManager(), "dailog_date_picker");
                }
            	break;
            default:; break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first; the flag becomes true for the two items handled
        // here.
        boolean flag = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reports the "click_cancel_edit" event before leaving without saving.
                uMengOnEvent("click_cancel_edit");
                onBackPressed();
                flag = true;
                break;
            case R.id.action_customer_edit_submit:
                modifyCustomer();
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Called from the base upload activity once a new avatar bitmap is ready; circleBimap is the
     * inherited field that the gender listener also checks.
     */
    @Override
    protected void setHeaderImageBitmap() {
        img_customer_header.setImageBitmap(circleBimap);
    }

    /**
     * Stores the uploaded image address so the next submit sends it as headImg.
     */
    @Override
    protected void getUploadImgUrl(String url) {
        customer.headImg = url;
    }

    private void modifyCustomer() {
        uMengOnEvent("click_save_edit");
        // The phone number is captured before the form overwrites it, so a change can be detected
        // after a successful save.
        final String oldPhone = customer.custPhone;
        customer.custName = UIUtils.getViewText(edt_name);
        customer.custPhone = UIUtils.getViewText(edt_phone);
        customer.birthday = UIUtils.getViewText(txt_birthday);
        customer.remark = UIUtils.getViewText(edt_remark);
        customer.nativePlace = UIUtils.getViewText(edt_hometown);
        customer.education = UIUtils.getViewText(edt_education);
        customer.residenceStatus = UIUtils.getViewText(edt_house);
        // Checks run in order: name required, phone required, then phone at most 20 characters.
        // Only the first failure is shown, and nothing is sent.
        if (TextUtils.isEmpty(customer.custName)) {
            AndroidUtils.showToastMsg(mContext, "请输入用户名");
        } else if (TextUtils.isEmpty(customer.custPhone)) {
            AndroidUtils.showToastMsg(mContext, "请输入手机号码");
        } else if (customer.custPhone.length() > 20) {
            AndroidUtils.showToastMsg(mContext, "电话号码最长不超过20");
        } else {
            paramMap.put("id", customer.id);
            paramMap.put("custName", customer.custName);
            paramMap.put("buyCityId", customer.buyCityId+"");
            paramMap.put("custPhone", customer.custPhone);
            paramMap.put("headImg", customer.headImg);
            paramMap.put("nativePlace", customer.nativePlace);
            paramMap.put("education", customer.education);
            paramMap.put("residenceStatus", customer.residenceStatus);
            paramMap.put("gender", customer.gender+"");
            paramMap.put("status", customer.status+"");
            paramMap.put("liveAddress", customer.liveAddress);
            paramMap.put("liveAddressPoint", customer.liveAddressPoint);
            paramMap.put("workAddress", customer.workAddress);
            paramMap.put("workAddressPoint", customer.workAddressPoint);
            paramMap.put("remark", customer.remark);
            paramMap.put("birthday", customer.birthday);
            // Every submit marks the record as available with "1".
            paramMap.put("available", "1");
            // Each radio bean sends its selectedId under its own key, including the city entry's
            // "cityId". A group left untouched sends 0 for any unset element.
            int size=radioAreaItemsList==null?0:radioAreaItemsList.size();//处理单选的key-value
            for (int i = 0; i < size; i++) {
                List<CustomerAreaBean> list=radioAreaItemsList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    CustomerAreaBean bean=list.get(j);
                    paramMap.put(bean.keyName,bean.selectedId+"");
                }
            }
            int size1=checkboxAreaItemsList==null?0:checkboxAreaItemsList.size();//处理多选的key-value
            for (int i = 0; i < size1; i++) {
                List<CustomerAreaBean> list=checkboxAreaItemsList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    CustomerAreaBean bean=list.get(j);
                    List<Integer> selectedIds = bean.selectedIds;
                    // Checkbox rows with no selection send an empty value.
                    if (selectedIds ==null || selectedIds.size()<1 ){
                        paramMap.put(bean.keyName,"");
                        continue;
                    }
                    int size2=selectedIds.size();
                    StringBuilder selectedIdStr=new StringBuilder();
                    for (int k = 0; k < size2; k++) {
                        // Ids [2, 4] build "2,4,", and the trailing comma is cut to give "2,4".
                        selectedIdStr.append(selectedIds.get(k)+",");
                    }
                    //去掉最后一个"，"
                    paramMap.put(bean.keyName,selectedIdStr.substring(0,selectedIdStr.length()-1).toString());
                }
            }
            HttpUtil.exec("/cust/v1/edit", paramMap, new RequestListener() {
                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    // Only status 200 counts as success. Any other status leaves the screen open
                    // and shows the server's message.
                    if (resultInfo.getStatus() == 200) {
                    	LogUtil.i("xyl", "result:"+resultInfo.getJsonObj().toString());
                        // A changed phone moves the customer mark in the local tables to the new number.
                        if (!customer.custPhone.equals(oldPhone)) {
                            new Thread(new MyAddOrUpdateCustomerThread(customer.custPhone, oldPhone)).start();
                        }
                        AndroidUtils.showToastMsg(mContext, "客户修改成功");
                        Intent intent = new Intent();
                        // The edited customer goes back to the caller with result code 551, then
                        // the screen closes.
                        intent.putExtra("customer",customer);
                        CustomerEditActivity.this.setResult(RESULT_CODE, intent);
                        CustomerEditActivity.this.finish();
                    } else {
                        LogUtil.e("xyl","resultInfo:"+resultInfo);
                        toShowToast(resultInfo.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Opens the map picker at the stored point. Points are stored as "longitude,latitude", so
     * "121.5,31.2" opens at latitude 31.2 and longitude 121.5.
     */
    private void accessMap(int code) {
        Intent intent = new Intent();
        intent.setClass(mContext, SiteMapActivity.class);
        intent.putExtra("request_code", code);
        if (code == 1) {
            String workAddressPoint = customer.workAddressPoint;
            if (!TextUtils.isEmpty(workAddressPoint) && customer.workAddressPoint.contains(",")) {
                String [] point = customer.workAddressPoint.split(",");
                intent.putExtra("latitude", Double.parseDouble(point[1]));
                intent.putExtra("longitude", Double.parseDouble(point[0]));
            } else {
                // Without a stored point, the map picker receives 0 for both coordinates.
                intent.putExtra("latitude", 0);
                intent.putExtra("longitude", 0);
            }
            this.startActivityForResult(intent, 1);
        } else {
        	if (!TextUtils.isEmpty(customer.liveAddressPoint) && customer.liveAddressPoint.contains(",")) {
        		String [] point = customer.liveAddressPoint.split(",");
        		intent.putExtra("latitude", Double.parseDouble(point[1]));
        		intent.putExtra("longitude", Double.parseDouble(point[0]));
        	} else {
        		intent.putExtra("latitude", 0);
        		intent.putExtra("longitude", 0);
        	}
            this.startActivityForResult(intent, 2);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 1:
                    String address = data.getStringExtra("address");
                    txt_work_address.setText(address);
                    customer.workAddress = address;
                    double latitude = data.getDoubleExtra("latitude", 0);
                    customer.workAdd_latitude = latitude + "";
                    double longitude = data.getDoubleExtra("longitude", 0);
                    customer.workAdd_longitude = longitude + "";
                    // The point is rebuilt in the same "longitude,latitude" order that accessMap
                    // splits, for example "121.5,31.2".
                    customer.workAddressPoint = customer.workAdd_longitude + "," + customer.workAdd_latitude;
                    break;
                case 2:
                    String address2 = data.getStringExtra("address");
                    txt_home_address.setText(address2);
                    customer.liveAddress = address2;
                    double latitude2 = data.getDoubleExtra("latitude", 0);
                    customer.liveAdd_latitude = latitude2 + "";
                    double longitude2 = data.getDoubleExtra("longitude", 0);
                    customer.liveAdd_longitude = longitude2 + "";
                    customer.liveAddressPoint = customer.liveAdd_longitude + "," + customer.liveAdd_latitude;
                    break;
                default:;break;
            }

        }

    }

    /**
     * Fetches the city list for the project id stored under "building_id", defaulting to 0. It
     * caches the list in HttpUtil and on the customer.
     */
    public void getCustomerCityArea () {
        showProgressDialog("正在请求中。。。");
        HashMap<String, String> paramMap = ObjectUtil.newHashMap();
        Long projectId = SharedPreferenceUtil.getInstance(mContext).getLong("building_id", 0L);
        paramMap.put("projectId", projectId+"");
        HttpUtil.exec("/city/v1/city/area", paramMap,new RequestListener() {
            @Override
            public void requestCallback(RequestResultBean resultInfo) {
                // The progress dialog is dismissed on every response, whatever its status.
                dismisssProgressDialog();
                if (resultInfo.getStatus() == 200) {
                    List<CityAreaBean> cityAreaList = JSON.parseArray(resultInfo.getJsonObj().getString("data"), CityAreaBean.class);
                    HttpUtil.setCityAreaList(cityAreaList);
                    customer.cityList = cityAreaList;
                    // The city name is refreshed here only when the config rows already exist;
                    // otherwise initAreas does it when the config arrives.
                    if (areaItemsList != null) {
                        initCityArea();
                    }
                }
            }
        });
    }

    /**
     * Caches the two text views of an inflated row so recycled rows skip repeated lookups.
     */
    private class ViewHolder {
        TextView tv_name;
        TextView tv_value;
    }

    /**
     * Shows one row per bean: its name, plus the display text of its current choice or choices.
     */
    private class AreaAdapter extends BaseAdapter {
        List<CustomerAreaBean> list;
        AreaAdapter(List<CustomerAreaBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView==null){
                convertView= View.inflate(CustomerEditActivity.this,R.layout.area_item, null);
                ViewHolder holder=new ViewHolder();
                holder.tv_name=(TextView)convertView.findViewById(R.id.txt_area_condition);
                holder.tv_value=(TextView)convertView.findViewById(R.id.txt_area_condition_value);
                convertView.setTag(holder);
            }
            ViewHolder holder=(ViewHolder)convertView.getTag();
            CustomerAreaBean bean=list.get(position);
            holder.tv_name.setText(bean.name);
            // Radio beans have null selectedIds and show the text for their single selectedId.
            // Checkbox beans show the text for each chosen id, each followed by a space, so no
            // selection shows an empty value.
            if (bean.selectedIds==null){
                holder.tv_value.setText(valueHelper.getValue(bean.keyName,bean.selectedId));
            }else{
                int size=bean.selectedIds.size();
                StringBuilder sb=new StringBuilder();
                for (int i = 0; i < size; i++) {
                    sb.append(valueHelper.getValue(bean.keyName,bean.selectedIds.get(i))+" ");
                }
                holder.tv_value.setText(sb.toString());
            }
            return convertView;
        }
    }
}
