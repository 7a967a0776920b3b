/*
 * Base fragment that inflates the subclass's layout, then runs initView and initData once the view
 * exists, and offers shared helpers for toasts, network checks, dialogs, progress dialogs and
 * analytics events. It also reads the phone's contacts and call log through the content resolver,
 * turning each cursor row into a ContactBean or CallBean with spellings computed by PinYinUtil.
 * Call-log reads are paged: each successful query moves an offset forward by the page size.
 * Numbers already returned are remembered in a map kept for the fragment's life, so later pages
 * skip them. mContext is set in onAttach and used by most helpers, so they need the fragment to be
 * attached.
 */
package com.calrenor.wuling.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.CallBean;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.ui.contact.PinYinUtil;
import com.calrenor.wuling.umeng.analytics.FDMAnalyticsUtils;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.RegexUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mContext;
    protected FDMAnalyticsUtils fddAnalytics;
    /**
     * Becomes true only in onDestroy, after super.onDestroy(); nothing here resets it.
     */
    public boolean isDestroyed = false;
    //contact
    int count = 200;
    int position = 0;
    //listcalls
    int location = 0;

    /**
     * Phone numbers already emitted by getSystemCalls; kept across calls so a number appears once
     * over all pages, and never cleared here.
     */
    private HashMap<String, String> callsMap = new HashMap<>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreate runs, which builds the analytics helper from it.
        mContext = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (fddAnalytics == null) {
            fddAnalytics = new FDMAnalyticsUtils(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params and the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(getLayout(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs before initData so data loading can use the views the subclass has just
        // looked up.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        isDestroyed = true;
    }

    public void toShowToast(String msg) {
        AndroidUtils.showToastMsg(mContext, msg);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract int getLayout();

    public boolean toCheckNetWorkValid() {

        // Shows the network_unavailable toast and returns false when there is no usable network;
        // returns true otherwise.
        if (!AndroidUtils.isNetworkValid(mContext)) {
            toShowToast(getString(R.string.network_unavailable));
            return false;
        } else {
            return true;
        }

    }

    public WulingApplication getSWApp() {
        return (WulingApplication) mContext.getApplication();
    }

    /**
     * 从系统获取通讯录联系人
     *
     * @return 联系人列表
     */
    public List<ContactBean> getSystemContacts() {
        List<ContactBean> contacts = new ArrayList<>();
        Cursor c = findAllPhoneContacts();
        // An empty or null cursor yields an empty list; any cursor returned is closed.
        try {
        if (c != null && c.getCount() != 0) {

            while (c.moveToNext()) {
                ContactBean contactBean = new ContactBean();
                String phone = c.getString(c
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));// 电话

                String name = c
                        .getString(c
                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));// 联系人姓名
                String sortKey = c.getString(c
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));// SORT_KEY_PRIMARY
                // Rows with no number, no sort key or a null display name are dropped.
                if (TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(sortKey)
                        || name == null)
                    continue;

                // Removes ASCII and full-width spaces, then any remaining whitespace, so "Zhang
                // San" becomes "ZhangSan" before conversion; the unstripped name is still the one
                // stored.
                String name2 = name.replaceAll(" ", "").replaceAll("　", "")
                        .replaceAll("\\s*", "");// 去除姓名中的空格

                String aleph = PinYinUtil.getFirstSpell(name2);
                String pinyin = PinYinUtil.getFullSpell(name2);

                // The index letter is the upper-cased first character of the initials, so initials
                // "zs" give "Z", while a digit or other non-letter first character becomes "#" in
                // getIndexKey.
                if (!TextUtils.isEmpty(aleph)) {
                    contactBean.setLetter(getIndexKey(aleph.substring(0, 1)
                            .toUpperCase()));
                } else {
                    contactBean.setLetter("#");
                }
                contactBean.setAleph(aleph);
                contactBean.setPinyin(pinyin);
                contactBean.setName(name);
                contactBean.setPhone(phone);
                contactBean.setAdd(false);
                contacts.add(contactBean);
            }
        }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contacts;
    }

    /**
     * matches() tests the whole string against one letter, so only a single ASCII letter is
     * returned unchanged; anything else becomes "#".
     */
    private String getIndexKey(String sortKey) {
        boolean isCract;
        String reg = "[a-zA-Z]";
        isCract = sortKey.matches(reg);
        if (false == isCract) {
            return "#";
        } else {
            return sortKey;
        }

    }

    /**
     * 查找所有手机通讯录联系人
     */
    private Cursor findAllPhoneContacts() {
        Cursor c = null;
        try {
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
            // Sorted by the localized primary sort key; if that query throws, the same query is
            // retried with no ordering, and if that also throws, null is returned.
            c = mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                            + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
                c = mContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        null,
                        null,
                        null);
            } catch (Exception e2) {
                e2.printStackTrace();
                return c;
            }

        }
        position = position + count;
        return c;
    }

    /**
     * Sets the add flag on every item and writes each one back through the DAO; a null or empty
     * list does nothing.
     */
    protected void updatesContact(List<ContactBean> lists, RuntimeExceptionDao<ContactBean, Integer> dao, boolean isAdd) {
        if (lists != null && lists.size() != 0) {
            for (int i = 0; i < lists.size(); i++) {
                ContactBean item = lists.get(i);
                item.setAdd(isAdd);
                dao.update(item);
            }
        }
    }

    public void showDialog(Bundle arguments, DialogFragment dialogFragment) {
        // The class name is the tag, so an earlier instance of the same dialog class is removed in
        // the same transaction that shows the new one, which leaves at most one on screen.
        String tag = dialogFragment.getClass().getName();
        Fragment preFragment = mContext.getSupportFragmentManager()
                .findFragmentByTag(tag);
        FragmentTransaction ft = mContext.getSupportFragmentManager()
                .beginTransaction();
        if (preFragment != null) {
            ft.remove(preFragment);
        }
        dialogFragment.setArguments(arguments);
        dialogFragment.show(ft, tag);
    }
    /**
     * http请求进度条
     */
    private ProgressDialog dialog = null;

    protected void showProgressDialog(String msg) {
        // The dialog held in the field is reused until dismissed; only then is a new one created.
        if (dialog == null) {
            // Built from getActivity(), not mContext.
            dialog = new ProgressDialog(getActivity());
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    protected void dismisssProgressDialog() {
        if (dialog != null) {
            // Clearing the field makes the next showProgressDialog build a new dialog.
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 友盟统计自定义事件
     */
    protected void uMengOnEvent(String id) {
        fddAnalytics.onEvent(id);
    }


    public List<CallBean> getSystemCalls() {
        System.currentTimeMillis();
        List<CallBean> calls = new ArrayList<CallBean>();
        Cursor c = getAllCalls();
        try {
        // Null or empty cursors give an empty list, and any cursor returned is closed in the
        // finally block.
        if (c != null && c.getCount() != 0) {
            while (c.moveToNext()) {
                CallBean callBean = new CallBean();
                String phone = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER));// 电话
                String name = null;
                name = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));

                long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
                int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                // A row is skipped when its number is empty, equals "-1", fails
                // RegexUtil.isCellPhone, or was already seen on this or an earlier page; the
                // number is recorded only after it passes these checks.
                if (TextUtils.isEmpty(phone)
                        || "-1".equals(phone)
                        || !RegexUtil.isCellPhone(phone)
                        || callsMap.containsKey(phone)) {
                    continue;
                }
                callsMap.put(phone, phone);
                // Without a cached name, the number itself becomes the name and no initials or
                // pinyin are set.
                if (!TextUtils.isEmpty(name)) {
                    String name2 = name.replaceAll(" ", "").replaceAll("　", "")
                            .replaceAll("\\s*", "");// 去除姓名中的空格

                    String aleph = PinYinUtil.getFirstSpell(name2);
                    String pinyin = PinYinUtil.getFullSpell(name2);

                    callBean.setAleph(aleph);
                    callBean.setPinyin(pinyin);
                    callBean.setName(name);
                } else {
                    callBean.setName(phone);
                }
                callBean.setType(getType(type));
                callBean.setTime(date);
                callBean.setPhone(phone);
                callBean.setAdd(false);
                calls.add(callBean);
            }
        }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return calls;


    }

    /**
     * 获取通话记录
     */
    private Cursor getAllCalls() {
        Cursor c = null;
        try {
            String[] projection = {CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DATE};
            // The sort clause carries a SQL limit "offset,count": with location 0 and count 200
            // the first query returns the 200 newest calls. location advances only when the query
            // does not throw.
            c = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    projection,
                    null,
                    null,
                    "date DESC limit " + location + "," + count);
        } catch (Exception e) {
            e.printStackTrace();
            return c;
        }
        location = location + count;
        return c;

    }

    /**
     * 通话记录类型
     */
    private String getType(int type) {
        String str;
        // Codes follow CallLog.Calls types: 1 incoming, 2 outgoing, 3 missed. Any other type gives
        // an empty string.
        switch (type) {
            case 2:
                str = getString(R.string.outgoing_call);
                break;
            case 1:
                str = getString(R.string.incoming_call);
                break;
            case 3:
                str = getString(R.string.not_hang);
                break;
            default:
                str = "";
        }
        return str;
    }
}
