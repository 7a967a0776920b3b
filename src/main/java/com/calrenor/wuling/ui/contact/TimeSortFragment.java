/*
 * Shows call records as a selectable list, split into calls not yet added as customers and calls
 * already added, and uploads the chosen ones as customers. On start, a worker runnable writes the
 * records from getSystemCalls into a local table using batched INSERT OR REPLACE statements. It
 * then marks every call whose phone matches a stored customer as added, reloads both groups newest
 * first, and posts to a main-thread Handler that rebuilds the list. Checkbox and row taps keep a
 * phone-keyed map and the callJsons list in step. Search runs a LIKE query on a worker thread, and
 * a sequence number keeps only the latest result. The bottom button confirms through a dialog and
 * posts the selection; on success it stores the returned customers locally and closes the
 * activity.
 */
package com.calrenor.wuling.ui.contact;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CallBean;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ormlite.OrmLiteHelper;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSortFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The list the main adapter shows, filled as the not-added calls followed by the added calls,
     * so rows with checkboxes sit above the added rows.
     */
    private List<CallBean> callLists = new ArrayList<CallBean>();
    /**
     * Calls whose c_add column is true, newest first. getCallList replaces this list on the worker
     * thread, and the Handler reads it afterwards.
     */
    private List<CallBean> addLists = new ArrayList<CallBean>();
    /**
     * Calls not yet added, newest first; these are the only rows that setSelectKey selects or
     * clears for select-all.
     */
    private List<CallBean> unAddlists = new ArrayList<CallBean>();
    private ListAdapter adapter;
    HttpResultDialog dialog;
    LinearLayout addLayout;
    RelativeLayout listLayout1;
    RelativeLayout contentLayout;
    LinearLayout loadingLayout;

    private ListView mCityLit;
    View noData;
    EditText search;
    ListView searchList;
    SearchAdapter searchAdapter;
    WindowManager windowManager;

    /**
     * Last accepted search result; message 4 replaces it only when its sequence number is the
     * current one.
     */
    List<CallBean> searchs = new ArrayList<CallBean>();
    /**
     * Incremented once for each SearchCalls built. For example, typing "1" then "13" creates seq 1
     * and 2; if the result for seq 1 arrives last, its arg1 of 1 differs from 2 and it is dropped.
     */
    private int searchSeq;

    /**
     * Calls picked for upload, read by addContactsCustomer and getCallJsons; selectCall keeps one
     * entry per phone by replacing an entry with the same phone.
     */
    List<CallBean> callJsons = new ArrayList<CallBean>();

    TextView  addText;
    @Override
    protected int getLayout() {
        return R.layout.time_contact_layout;
    }

    /**
     * Checkbox state keyed by phone, so a recycled row view is redrawn from data rather than from
     * its old state; calls sharing a phone share one state.
     */
    private HashMap<String, Boolean> mapSelected = new HashMap<String, Boolean>();

    @Override
    protected void initView(View paramView) {
        contentLayout = (RelativeLayout) UIUtils.findView(paramView, R.id.content_layout);
        loadingLayout = (LinearLayout) UIUtils.findView(paramView, R.id.loading_layout);
        listLayout1 = (RelativeLayout) UIUtils.findView(paramView, R.id.list_layout1);
        loadingLayout.setVisibility(View.VISIBLE);
        noData = UIUtils.findView(paramView, R.id.no_data);
        searchList = (ListView) UIUtils.findView(paramView, R.id.search_list);
        searchList.setVisibility(View.GONE);
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Any scroll of the search results clears focus from the search box and hides the
            // keyboard; search must already be set through setSearch.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                search.clearFocus();
                showKeyBorad();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        addLayout = (LinearLayout) UIUtils.findView(paramView, R.id.bottom_add);
        addLayout.setOnClickListener(this);
        addLayout.setBackgroundColor(getResources().getColor(R.color.bg_bottom_color_blue));
        ImageView imgIcon = (ImageView) UIUtils.findView(paramView, R.id.bottom_image);
        imgIcon.setVisibility(View.GONE);
        addText = (TextView) UIUtils.findView(paramView, R.id.bottom_add_text);
        addText.setText("添加客户");

        addLayout.setBackgroundColor(getResources().getColor(R.color.bg_bottom_color_blue));

        mCityLit = (ListView) UIUtils.findView(paramView, R.id.city_list);
        mCityLit.setEmptyView(noData);
        mCityLit.setVisibility(View.VISIBLE);
        setAdapter(callLists);
        // Message 5 runs update() on the main thread, which starts MyUpdateCalls on a new thread.
        updateHandler.sendEmptyMessage(5);
    }

    /**
     * Every view change from the worker threads goes through here on the main thread. Codes: 1
     * rebuilds the list, 2 follows an import that had records, 3 follows an import with none, 4
     * delivers a search result, 5 starts the import.
     */
    Handler updateHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // callLists is refilled in place, and initListAdatper points the adapter at it
                    // before notifyDataSetChanged, so the redraw uses the new groups in
                    // not-added-then-added order.
                    callLists.clear();
                    callLists.addAll(unAddlists);
                    callLists.addAll(addLists);
                    adapter.initListAdatper(callLists);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // The main list is restored only when the search box is empty, so a search
                    // already on screen stays visible; the rebuild then runs as message 1.
                    if(TextUtils.isEmpty(UIUtils.getViewText(search))) {
                        noData.setVisibility(View.GONE);
                        listLayout1.setVisibility(View.VISIBLE);
                    }
                    sendEmptyMessage(1);
                    break;
                case 3:
                    // Appends both groups to callLists and binds a new ListAdapter, then
                    // re-enables the add button.
                    callLists.addAll(unAddlists);
                    callLists.addAll(addLists);

                    setAdapter(callLists);

                    listLayout1.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    addLayout.setEnabled(true);
                    break;
                case 4:
                    // arg1 carries the sequence number of the SearchCalls that produced this
                    // result, so an older search finishing late is ignored.
                    if(msg.arg1 != searchSeq) {
                        break;
                    }
                    searchs = (List<CallBean>) msg.obj;
                    // If the box was emptied while the query ran, the result is stored but the
                    // main list stays shown. Otherwise flag resets so the next select-all selects,
                    // and a fresh SearchAdapter is bound.
                    if(!TextUtils.isEmpty(UIUtils.getViewText(search))) {
                        flag = true;
                        listLayout1.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        searchAdapter = new SearchAdapter(mContext, searchs);
                        searchList.setEmptyView(noData);
                        searchList.setAdapter(searchAdapter);
                    }
                    break;
                case 5:
                    update();
                    break;
                default:
                    break;
            }
        }
    };

    private void getCallList() {
        // Runs on the worker thread and reuses one QueryBuilder for two queries. If an
        // SQLException is thrown, any list not yet reassigned keeps its previous contents.
        RuntimeExceptionDao<CallBean, Integer> dao = DAOHelper.getCallsDao(mContext);
        QueryBuilder<CallBean, Integer> query = dao.queryBuilder();
        try {
            // The descending c_time order puts the newest call first within each group.
            query.orderBy("c_time", false).where().eq("c_add",  true);
            addLists = query.query();
            if(addLists == null) {
                addLists = new ArrayList<CallBean>();
            }
            LogUtil.i("===addLists===" + addLists.size() );

            // clear() drops the first orderBy and where, so the second query does not also carry
            // the c_add = true condition.
            query.clear();
            query.orderBy("c_time", false).where().eq("c_add",  false);
            unAddlists = query.query();
            if(unAddlists == null) {
                unAddlists = new ArrayList<CallBean>();
            }
            LogUtil.i("===unAddlists===" + unAddlists.size() );
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the fragment the search box owned by its host. Message handling, select-all, keyboard
     * hiding and SearchAdapter highlighting all read it.
     */
    public void setSearch(EditText e) {
        this.search = e;
    }

    @Override
    protected void initData() {
    }
    private boolean flag = true;

    private void setAdapter(List<CallBean> list) {
        // A null list keeps the current adapter; otherwise a new ListAdapter wraps the given list
        // object itself.
        if (list != null) {
            adapter = new ListAdapter(mContext, list);
            mCityLit.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after a successful upload: marks the uploaded calls as added, then inserts the
     * customers returned by the server into the local customer table.
     */
    protected class UpdateContactTread implements Runnable {

        List<CallBean> calls;
        List<CustomerPhoneBean> customers;
        RuntimeExceptionDao<CallBean, Integer> dao = DAOHelper.getCallsDao(mContext);
        RuntimeExceptionDao<CustomerPhoneBean, Integer> dao2 = DAOHelper.getCustomerPhoneDao(mContext);
        public UpdateContactTread(List<CallBean> lists, List<CustomerPhoneBean> customers) {
            this.calls = lists;
            this.customers = customers;
        }
        @Override
        public void run() {
            // If updatesCalls throws, the customer insert is skipped. An exception from either
            // step ends in the same toast.
            try {
                updatesCalls(calls, dao);
                updatesCustomerPhone(customers, dao2);
            } catch (Exception e) {
                // A toast is shown from the main thread only
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toShowToast("您的客户可能含有特殊字符,请修改后再试");
                    }
                });
            }
            LogUtil.i("========结束===");
        }
    }

    /**
     * Doubles each single quote so the text can sit inside a single-quoted SQLite literal, for
     * example A'B becomes A''B; a null keyWord throws NullPointerException.
     */
    public static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("'", "''");
        return keyWord;
    }

    // 单条insert sql
    private String getSingleSql(CallBean call) {
        // Builds one row in the column order of the INSERT in MyUpdateCalls, with time unquoted
        // and add written as 1 or 0. For example, phone 123, name A'B, aleph A, pinyin ab, time 5,
        // type x and not added give SELECT '123','A''B','A','ab',5,'x',0. Every string field must
        // be non-null because sqliteEscape is called on it.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT '");
        sb.append(sqliteEscape(call.getPhone())).append("','");
        sb.append(sqliteEscape(call.getName())).append("','");
        sb.append(sqliteEscape(call.getAleph())).append("','");
        sb.append(sqliteEscape(call.getPinyin())).append("',");
        sb.append(call.getTime()).append(",'");
        sb.append(sqliteEscape(call.getType())).append("',");
        sb.append(call.isAdd() ? 1 : 0);
        return sb.toString();
    }

    private class MyUpdateCalls implements Runnable {
        RuntimeExceptionDao<CustomerPhoneBean, Integer> dao = DAOHelper.getCustomerPhoneDao(mContext);
        RuntimeExceptionDao<CallBean, Integer> dao2 = DAOHelper.getCallsDao(mContext);
        public MyUpdateCalls() {
        }
        @Override
        public void run() {
            List<CallBean> lists2 = new ArrayList<CallBean>();
            // queryForAll works as a probe: if it throws, the CallBean table is created, and an
            // error from the create call is swallowed.
            try {
                lists2 = dao2.queryForAll();
            } catch (Exception e) {
                ConnectionSource connectionSource = OrmLiteHelper.getInstance(
                                                        mContext).getConnectionSource();
                try {
                    TableUtils.createTable(connectionSource, CallBean.class);
                } catch (SQLException e1) {
                }
            }
            List<CallBean> calls = getSystemCalls();
            // With no records, no INSERT is built; the else branch only reloads and sends message
            // 3.
            if(calls.size() > 0) {
                StringBuffer sql = new StringBuffer();
                // With OR REPLACE, a row that clashes with an existing row on a unique constraint
                // replaces that row instead of failing the whole batch.
                String insert = "INSERT OR REPLACE INTO table_calls(c_phone,c_name,c_aleph,c_pinyin,c_time,c_type,c_add) ";
                sql.append(insert);
                // Every call becomes one SELECT row, and the rows are joined by UNION ALL. SQLite
                // takes at most 500 rows in one compound SELECT, so every 300 are written.
                for(int i = 0; i < calls.size(); i++) {
                    CallBean contact = calls.get(i);
                    // Trimming and removing spaces and hyphens turns "138-0000 0000" into
                    // "13800000000". The phone is stored that way and compared by exact equality
                    // against customer phones below.
                    String phone = contact.getPhone().trim();
                    phone = phone.replaceAll(" ", "").replaceAll("-", "");
                    contact.setPhone(phone);
                    sql.append(getSingleSql(contact));
                    // i % 300 == 299 closes a batch after every 300 rows, and the last index
                    // closes the rest. For 650 calls, statements run at i = 299, 599 and 649 with
                    // 300, 300 and 50 rows. The new buffer starts with the INSERT prefix, so the
                    // next row follows it directly.
                    if(i % 300 == 299 || i == calls.size() - 1) {
                        dao2.executeRawNoArgs(sql.toString());
                        sql = new StringBuffer(insert);
                    } else {
                        sql.append(" UNION ALL ");
                    }
                }
                // For each stored customer that has a phone, every call with exactly that phone is
                // set to added. This reapplies c_add after the import wrote each call's own isAdd
                // value.
                List<CustomerPhoneBean> phoneLists = dao.queryForAll();
                for(int i = 0; i < phoneLists.size(); i++) {
                    CustomerPhoneBean bean = phoneLists.get(i);
                    if(TextUtils.isEmpty(bean.getCustPhone())) {
                        // A customer without a phone marks no call.
                        continue;
                    }
                    QueryBuilder<CallBean, Integer> query = dao2.queryBuilder();
                    try {
                        query.orderBy("c_time", true).where()
                        .eq("c_phone", bean.getCustPhone());
                        List<CallBean> bean2 = query.query();
                        updatesCalls(bean2, dao2);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // The groups are reloaded after the marking so the added flags are current;
                // message 2 then shows the content and chains to message 1.
                getCallList();
                updateHandler.sendEmptyMessageDelayed(2, 50L);
            } else {
                getCallList();
                updateHandler.sendEmptyMessage(3);
            }
        }
    }

    private void updatesCalls(List<CallBean> lists, RuntimeExceptionDao<CallBean, Integer> dao2) {
        // A null or empty list does nothing. Each bean is changed in memory and updated by its id,
        // so when callJsons is passed the beans the list shows also become added.
        if(lists == null || lists.size() == 0) {
            return;
        }
        for(int i = 0; i < lists.size(); i++) {
            CallBean model = lists.get(i);
            model.setAdd(true);
            dao2.update(model);
        }
    }

    private void update() {
        // Each call starts a new thread running a fresh MyUpdateCalls.
        new Thread(new MyUpdateCalls()).start();
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom button and both dialog buttons, because showConfirmDialog registers
        // this fragment as the dialog's listener.
        switch (v.getId()) {
            case R.id.bottom_add:
                if(callJsons.size() == 0) {
                    UIUtils.showToast(mContext, "你还没有选择你要添加的客户");
                } else {
                    // The selection count is formatted into contact_upload_text, so 3 selected
                    // calls put 3 into that string.
                    String message = String.format(getResources().getString(R.string.contact_upload_text), callJsons.size());
                    showConfirmDialog(message);
                }
                break;
            // The dialog's ok button carries the 取消 label, so it only dismisses; the cancel-id
            // button carries 确认 and starts the upload.
            case R.id.http_result_ok:
                dialog.dismiss();
                break;
            case R.id.http_result_cancel:
                dialog.dismiss();
                addContactsCustomer();
                break;
            default:
                break;
        }
    }

    private void showKeyBorad() {
        // Hides the soft keyboard for the search box's window, but only while the input method
        // reports itself active.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    private void showConfirmDialog(String msg) {
        dialog = new HttpResultDialog();
        dialog.setCancelable(true);
        dialog.setDevideVisible(true);
        dialog.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "添加客户");
        bundle.putString("messageTag", msg);
        bundle.putString("okTag", "取消");
        bundle.putString("cancelTag", "确认");
        showDialog(bundle, dialog);

    }

    /**
     * Sends each selected call as a map holding custName and custPhone. The list is serialized
     * with fastjson and posted under customerJsonList to the batch save path.
     */
    protected void addContactsCustomer() {

        if(callJsons.size() == 0) {
            UIUtils.showToast(mContext, "你还没有选择你要添加的客户");
        } else {
            List<Map> customerList = new ArrayList<Map>();
            for (CallBean callBean : callJsons) {
                Map customermap = new HashMap();
                customermap.put("custName", callBean.getName());
                customermap.put("custPhone", callBean.getPhone());
                customerList.add(customermap);
            }
            // The add button stays disabled while the request is in flight; only the failure
            // branch of addListener enables it again.
            addLayout.setEnabled(false);
            String jsonC = JSON.toJSONString(customerList, false);
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            paramMap.put("customerJsonList", jsonC);
            HttpUtil.exec("/cust/v1/batch_save", paramMap, addListener);
        }
    }

    /**
     * On status 200, the data field is parsed as a CustomerPhoneBean array and stored by a worker
     * thread. The activity then gets result 2 and finishes at once without waiting for that
     * thread. On any other status, the server message is shown, one particular message is swapped
     * for a special-character hint, and the add button is enabled again.
     */
    private RequestListener addListener = new RequestListener() {
        @Override
        public void requestCallback(RequestResultBean resultInfo) {
            LogUtil.i("====resultInfo=====" + resultInfo.toString());
            if(resultInfo.getStatus() == 200) {
                LogUtil.i("========开始===");
                String data = resultInfo.getJsonObj().getString("data");
                List<CustomerPhoneBean> customers = JSON.parseArray(data, CustomerPhoneBean.class);

                try {
                    // The try only covers starting the thread; failures inside run are reported by
                    // UpdateContactTread itself.
                    new Thread(new UpdateContactTread(callJsons, customers)).start();
                } catch (Exception e) {
                    toShowToast("您的客户名称中可能含有特殊字符,请修改后再试");
                }
                mContext.setResult(2);
                getActivity().finish();
            } else {
                if("无效签名".equals(HttpUtil.getErrorMsg(resultInfo).trim())) {
                    toShowToast("您添加的客户中可能含有特殊字符,请删除后再试");
                } else {
                    toShowToast(HttpUtil.getErrorMsg(resultInfo));
                }
                addLayout.setEnabled(true);
            }
        }
    };
    /**
     * The size is logged after the null check, and customers that yield no row are skipped.
     */
    private void updatesCustomerPhone(List<CustomerPhoneBean> lists, RuntimeExceptionDao<CustomerPhoneBean, Integer> dao2) {
        if(lists == null || lists.size() == 0) {
            return;
        }
        LogUtil.i("=====lists====" + lists.size());
        // Only customers that yield a row fragment are kept, so every piece appended below is a
        // complete SELECT row.
        List<CustomerPhoneBean> rows = new ArrayList<CustomerPhoneBean>();
        for (CustomerPhoneBean customer : lists) {
            if (!TextUtils.isEmpty(getCustomerSingleSql(customer))) {
                rows.add(customer);
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        lists = rows;
        // 每批最多合并 count 条记录为一条 insert 语句
        StringBuffer sql = new StringBuffer();
        // With 300 rows or fewer, everything goes into one statement run at the last row. Above
        // that, a batch flushes when i - position reaches 300 or at the last row. For 700 rows,
        // flushes run at i = 300, 600 and 699 with 301, 300 and 99 rows.
        int count = 300;
        int position = 0;
        for (int i = 0; i < lists.size(); i++) {

            // An empty buffer, at the start or after a flush, gets the INSERT prefix before the
            // next row is appended.
            if (TextUtils.isEmpty(sql)) {
                sql.append("INSERT INTO table_customerphone(c_phone,c_name,c_id) ");
            }
            CustomerPhoneBean item = lists.get(i);

            sql.append(getCustomerSingleSql(item));

            if (lists.size() <= count) {
                if (i < lists.size() - 1) {
                    sql.append(" UNION ALL ");
                } else {
                    LogUtil.i("=====sql.toString()====" + sql.toString());
                    // RuntimeExceptionDao turns a failing statement into a runtime exception,
                    // which ends in UpdateContactTread's toast.
                    dao2.executeRawNoArgs(sql.toString());
                }
            } else {
                if (i - position == count || i == lists.size() - 1) {
                    LogUtil.i("=====sql.toString()====" + sql.toString());
                    dao2.executeRawNoArgs(sql.toString());
                    sql = new StringBuffer();
                    position = i;
                } else {
                    sql.append(" UNION ALL ");
                }
            }
        }
    }

    private String getCustomerSingleSql(CustomerPhoneBean customer) {
        // The empty string means skip this customer; updatesCustomerPhone checks for it before
        // building a batch.
        if (customer == null) {
            return "";
        }
        if(TextUtils.isEmpty(customer.getCustPhone())) {
            return "";
        }
        // Builds SELECT 'phone','name',id, with a null name written as empty text and the id
        // unquoted. For example, phone 123, null name and id 7 give SELECT '123','',7.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT '");
        sb.append(sqliteEscape(customer.getCustPhone())).append("','");
        sb.append(customer.getCustName() == null ? "" : sqliteEscape(customer.getCustName())).append("',");
        sb.append(customer.getId());
        return sb.toString();
    }

    /**
     * Adapter for the main list. Group headers depend on the previous row, so the list must hold
     * the not-added calls before the added ones.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CallBean> list;

        public ListAdapter(Context context, List<CallBean> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Only swaps the list reference; the caller has to call notifyDataSetChanged afterwards,
         * as message 1 does.
         */
        public void initListAdatper(List<CallBean> lists) {
            this.list = lists;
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

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled. Its views are kept in a
            // ViewHolder tag, and setItemView sets every state again on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.alphaLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.alpha_layout);
                viewHolder.alphaLayout.setVisibility(View.GONE);
                viewHolder.nameLine = (View) UIUtils.findView(convertView, R.id.name_line);
                viewHolder.bottomLayout = (View) UIUtils.findView(convertView, R.id.contact_item_bottom);
                viewHolder.checkBox = (CheckBox) UIUtils.findView(convertView, R.id.contact_check_status);
                viewHolder.addText = (TextView) UIUtils.findView(convertView, R.id.contact_text_add);
                viewHolder.nameLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.contact_name_layout);
                viewHolder.typeTime = (TextView) UIUtils.findView(convertView, R.id.time_and_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CallBean call = list.get(position);
            setItemView(viewHolder, call, position);
            return convertView;
        }

        private void setItemView(ViewHolder viewHolder, CallBean call, int position) {
            // A call without a name shows only its phone; otherwise the label is name(phone).
            if (TextUtils.isEmpty(call.getName())) {
                viewHolder.name.setText(call.getPhone());
            } else {
                viewHolder.name.setText(call.getName() + "(" + call.getPhone() + ")");
            }
            String time = getTimeText(call.getTime());
            viewHolder.typeTime.setText(time + " " + call.getType());
            if(!call.isAdd()) {//如果没有添加则隐藏addtext,显示选择框
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.addText.setVisibility(View.GONE);
                viewHolder.typeTime.setVisibility(View.VISIBLE);
                viewHolder.alpha.setVisibility(View.GONE);
                viewHolder.alphaLayout.setVisibility(View.GONE);
            } else {
                CallBean bean;
                // The previous row decides whether this added row starts the added group. At
                // position 0 there is no previous row.
                if(position - 1 >= 0) {
                    bean = list.get(position - 1);
                } else {
                    bean = null;
                }
                // Inside this branch call.isAdd() is true, so the header is hidden only when a
                // previous row exists and is also added. For [u, u, a, a], position 2 follows a
                // not-added row and shows 已添加客户, while position 3 hides it.
                if(((bean == null || bean.isAdd())) && position != 0 || !call.isAdd()) {
                    viewHolder.alpha.setVisibility(View.GONE);
                    viewHolder.alphaLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.alpha.setVisibility(View.VISIBLE);
                    viewHolder.alpha.setText("已添加客户");
                    viewHolder.alpha.setTextColor(getResources().getColor(R.color.text_add_color));
                    viewHolder.alphaLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.addText.setVisibility(View.VISIBLE);
                viewHolder.nameLine.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.typeTime.setVisibility(View.GONE);
            }
            // Only the last row shows the bottom spacer.
            if (position == getCount() - 1) {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomLayout.setVisibility(View.GONE);
            }
            // Checked state comes from mapSelected, not from the recycled CheckBox, so scrolling
            // cannot carry a tick over to another call.
            if (mapSelected.containsKey(call.getPhone())
                    && mapSelected.get(call.getPhone())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // Listeners are replaced on every bind so they refer to this position's call. A
            // CheckBox toggles before onClick runs, so isChecked already gives the new state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (viewHolder.checkBox.isChecked()) {
                        mapSelected.put(call.getPhone(), true);
                        selectCall(call, true);
                    } else {
                        mapSelected.put(call.getPhone(), false);
                        selectCall(call, false);
                    }
                    setAddNumberText();

                }
            });
            // Tapping the name area of a not-added row toggles its checkbox by hand; taps on added
            // rows are ignored.
            viewHolder.nameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(call.isAdd()) {
                        return;
                    } else {
                        if (!viewHolder.checkBox.isChecked()) {
                            mapSelected.put(call.getPhone(), true);
                            selectCall(call, true);
                            viewHolder.checkBox.setChecked(true);
                        } else {
                            mapSelected.put(call.getPhone(), false);
                            selectCall(call, false);
                            viewHolder.checkBox.setChecked(false);
                        }
                        setAddNumberText();
                    }
                }
            });
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
            TextView typeTime;
            TextView addText;
            CheckBox checkBox;
            View bottomLayout;
            View nameLine;
            RelativeLayout alphaLayout;
            RelativeLayout nameLayout;
        }
    }

    private void setAddNumberText() {
        // The label counts entries in callJsons, for example 3 entries give 添加客户(3).
        if(callJsons.isEmpty()) {
            addText.setText("添加客户");
        } else {
            addText.setText("添加客户(" + callJsons.size() + ")");
        }
    }

    private void selectCall(CallBean bean, boolean b) {
        // Looks for an entry with the same phone. Selecting replaces it with the given bean and
        // deselecting removes it, so a phone appears once. For example, with X (phone 123) listed,
        // selecting Y (phone 123) leaves only Y. The loop returns right after changing the list,
        // so it never keeps iterating a modified list.
        if (bean != null) {
            for (int i = 0; i < callJsons.size(); i++) {
                CallBean call = callJsons.get(i);
                if (bean.getPhone().equals(call.getPhone())) {
                    if (b) {
                        callJsons.remove(call);
                        callJsons.add(bean);
                        return;
                    } else {
                        callJsons.remove(call);
                        return;
                    }
                }
            }
            //没有
            if (b) {
                // With no entry for this phone, remove-then-add keeps the bean from appearing
                // twice when selected, and removal uses equals when deselected.
                callJsons.remove(bean);
                callJsons.add(bean);
                return;
            } else {
                callJsons.remove(bean);
                return;
            }
        }
    }

    public void setAllSelect() {
        // Both selection structures are cleared first, so select-all replaces any single picks,
        // and the deselect pass leaves nothing selected.
        callJsons.clear();
        mapSelected.clear();
        if (TextUtils.isEmpty(UIUtils.getViewText(search))) {//如果输入框为空，则显示通话记录选择，否则选择搜索结果
            // Each call flips flag: the first selects every not-added call, the next clears the
            // selection. An empty source returns with the selection already cleared.
            if(unAddlists.isEmpty()) {
                return;
            }
            if(flag) {
                setSelectKey(true);
                flag = false;
            } else {
                flag = true;
                setSelectKey(false);
            }
            adapter.notifyDataSetChanged();
            setAddNumberText();
        } else {
            // With text in the box, the search results are the target, and they may include added
            // calls because the search query does not filter on c_add.
            if(searchs.isEmpty()) {
                return;
            }
            if(flag) {
                setSelectSearchKey(true);
                flag = false;
            } else {
                flag = true;
                setSelectSearchKey(false);
            }
            searchAdapter.notifyDataSetChanged();
            setAddNumberText();
        }
    }

    //全选搜索的联系人
    private void setSelectSearchKey(boolean selected) {
        // callJsons was just cleared by setAllSelect, so addAll puts the results in their list
        // order.
        for (int i = 0; i < searchs.size(); i++) {
            CallBean bean = searchs.get(i);
            mapSelected.put(bean.getPhone(), selected);
        }
        if (selected) {
            callJsons.addAll(searchs);
        } else {
            callJsons.removeAll(searchs);
        }
    }

    private void setSelectKey(boolean selected) {
        // Only not-added calls are touched, so added calls never enter callJsons through
        // select-all.
        for (int i = 0; i < unAddlists.size(); i++) {
            CallBean bean = unAddlists.get(i);
            mapSelected.put(bean.getPhone(), selected);
        }
        if (selected) {
            callJsons.addAll(unAddlists);
        } else {
            callJsons.removeAll(unAddlists);
        }
    }

    public void searchCalls(Editable s, ImageView clearSearch) {
        // Called with the search box text. Non-blank text starts a SearchCalls with the untrimmed
        // text. Blank text shows the main list again, hides the search list, resets flag and
        // refreshes the button label.
        LogUtil.i("=====s.toString().trim()====" + s.toString().trim());
        LogUtil.i("=====equal====" + "".equals(s.toString().trim()));
        if (!TextUtils.isEmpty(s.toString().trim())) {
            clearSearch.setVisibility(View.VISIBLE);
            new Thread(new SearchCalls(s.toString())).start();
        } else {
            LogUtil.i("=======显示通讯录====");
            clearSearch.setVisibility(View.GONE);
            flag = true;
            adapter.notifyDataSetChanged();
            listLayout1.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            setAddNumberText();
        }
    }

    private class SearchCalls implements Runnable {

        String search;
        /**
         * The sequence number is taken while the runnable is built on the calling thread, before
         * the worker starts, so numbers follow the order of the calls.
         */
        int seq = ++searchSeq;
        public SearchCalls(String search) {
            this.search = search;
        }

        @Override
        public void run() {
            List<CallBean> result = getSearchList(search);
            // arg1 carries the sequence number that message 4 checks against searchSeq.
            updateHandler.obtainMessage(4, seq, 0, result).sendToTarget();
        }
    }

    /**
     * 按关键字搜索通话记录
     *
     * @return 匹配的通话记录
     */
    private List<CallBean> getSearchList(String key) {
        // Full-width spaces and all whitespace are stripped, so "li 1" becomes "li1". Text left
        // empty gives an empty list without a query. Otherwise any call whose phone, aleph, pinyin
        // or name contains the key matches, newest first, and % or _ in the key keep their LIKE
        // meaning.
        List<CallBean> names = new ArrayList<CallBean>();
        RuntimeExceptionDao<CallBean, Integer> dao = DAOHelper.getCallsDao(mContext);
        QueryBuilder<CallBean, Integer> query = dao.queryBuilder();
        if (!TextUtils.isEmpty(key = key.replaceAll("　", "").replaceAll("\\s*", ""))) {
            try {
                query.orderBy("c_time", false).where().like("c_phone", "%" + key + "%")
                .or().like("c_aleph", "%" + key + "%")
                .or().like("c_pinyin", "%" + key + "%")
                .or().like("c_name", "%" + key + "%");

                names = query.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return names;
    }

    /**
     * Adapter for search results; unlike ListAdapter it shows no group header and no time text.
     */
    private class SearchAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CallBean> list;

        public SearchAdapter(Context context, List<CallBean> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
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

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.alphaLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.alpha_layout);
                viewHolder.nameLine = (View) UIUtils.findView(convertView, R.id.name_line);
                viewHolder.bottomLayout = (View) UIUtils.findView(convertView, R.id.contact_item_bottom);
                viewHolder.checkBox = (CheckBox) UIUtils.findView(convertView, R.id.contact_check_status);
                viewHolder.addText = (TextView) UIUtils.findView(convertView, R.id.contact_text_add);
                viewHolder.nameLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.contact_name_layout);

                viewHolder.alphaLayout.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final CallBean call = list.get(position);

            String names;
            if (TextUtils.isEmpty(call.getName())) {
                names = call.getPhone();
            } else {
                names = call.getName() + "(" + call.getPhone() + ")";
            }
            // Finds the raw box text in the label without regard to case. For label Li(123) and
            // text li, index is 0, so characters 0 to 2 get 16sp, bold and a color, and the rest
            // stays 15sp. The query stripped spaces but this text keeps them, so a match may show
            // no highlight.
            String keys = UIUtils.getViewText(search);
            int index = names.toUpperCase().indexOf(keys.toUpperCase());
            if (index > -1) {
                SpannableString msp = new SpannableString(names);
                msp.setSpan(new AbsoluteSizeSpan(15, true), 0, names.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new AbsoluteSizeSpan(16, true), index, keys.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new StyleSpan(Typeface.BOLD), index, keys.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.argb(255, 0xff, 0x9a,
                                                    0)), index, keys.length() + index,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.name.setText(msp);
            } else {
                viewHolder.name.setText(names);
            }
            // Added rows show the added text instead of a checkbox; checked state still comes from
            // mapSelected below.
            if(!call.isAdd()) {//如果没有添加则隐藏addtext,显示选择框
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.addText.setVisibility(View.GONE);
            } else {
                viewHolder.addText.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // The last row shows the bottom spacer and hides its divider line; every other row
            // does the reverse.
            if (position == getCount() - 1) {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.nameLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLayout.setVisibility(View.GONE);
                viewHolder.nameLine.setVisibility(View.VISIBLE);
            }
            if (mapSelected.containsKey(call.getPhone())
                    && mapSelected.get(call.getPhone())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (viewHolder.checkBox.isChecked()) {
                        mapSelected.put(call.getPhone(), true);
                        selectCall(call, true);
                    } else {
                        mapSelected.put(call.getPhone(), false);
                        selectCall(call, false);
                    }
                    setAddNumberText();

                }
            });
            viewHolder.nameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(call.isAdd()) {
                        return;
                    } else {
                        if (!viewHolder.checkBox.isChecked()) {
                            mapSelected.put(call.getPhone(), true);
                            selectCall(call, true);
                            viewHolder.checkBox.setChecked(true);
                        } else {
                            mapSelected.put(call.getPhone(), false);
                            selectCall(call, false);

                            viewHolder.checkBox.setChecked(false);
                        }
                        setAddNumberText();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
            TextView addText;
            CheckBox checkBox;
            View bottomLayout;
            View nameLine;
            RelativeLayout alphaLayout;
            RelativeLayout nameLayout;
        }
    }

    public List<CallBean> getCallJsons() {

        return callJsons;
    }

    private String getTimeText(long time) {
        // ms is the time since local midnight in milliseconds. Within today the result is HH:mm,
        // within the previous day 昨天, the day before that 前天, and otherwise MM-dd. At 10:00, ms is
        // 36,000,000: a call 3 hours earlier gives 07:00, and one at 23:00 the previous evening
        // (39,600,000 ms ago) gives 昨天. A future time also falls in the first branch. null is
        // returned only after an exception.
        String s;
        try {
            Calendar now = Calendar.getInstance();
            long day = ((long) 86400) * 1000;
            long ms = now.get(Calendar.HOUR_OF_DAY) * 3600;
            ms += now.get(Calendar.MINUTE) * 60;
            ms += now.get(Calendar.SECOND);
            ms *= 1000;
            long ms34 = day + ms;
            long ms35 = day * 2 + ms;
            long ms_now = now.getTimeInMillis();
            if (ms_now - time < ms) {
                now.setTimeInMillis(time);
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);
                s = (hour < 10 ? "0" : "") + hour + ":"
                    + (minute < 10 ? "0" : "") + minute;
            } else if (ms_now - time < ms34) {
                s = "昨天";
            } else if (ms_now - time < ms35) {
                s = "前天";
            } else {
                now.setTimeInMillis(time);
                int month = now.get(Calendar.MONTH) + 1;
                int date = now.get(Calendar.DAY_OF_MONTH);
                s = (month < 10 ? "0" : "") + month + "-"
                    + (date < 10 ? "0" : "") + date;
            }
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
