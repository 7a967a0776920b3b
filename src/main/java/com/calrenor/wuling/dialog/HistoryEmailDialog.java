/*
 * Reuses CommonDialog to list saved e-mail addresses in place of the body text. Each getInstance
 * overload stores the dialog texts, splits content at commas into the static emailList, and
 * returns this class's own shared instance. Parts that RegexUtil.isEmail rejects are dropped. When
 * the view is built, the body frame is replaced by a ListView over that list. Deleting a row
 * rewrites the "history_email" preference and reloads the list. Tapping an address opens
 * CalenderDialog with it as "emailAddr" and closes this dialog.
 */
package com.calrenor.wuling.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:HistoryEmailDialog.java
 *
 * Description: 历史邮箱显示Dialog
 */
public class HistoryEmailDialog extends CommonDialog {
    /**
     * A separate shared slot from CommonDialog's, handed out and cleared only by this class's
     * methods.
     */
    private static HistoryEmailDialog mInstance = null;
    /**
     * Static, so it holds the addresses parsed from the latest getInstance or delete, and is read
     * when the view is built.
     */
    private static List<String> emailList = new ArrayList<String>();
    private HistoryEmailAdapter adapter = null;
    private ListView listView;

    protected static HistoryEmailDialog getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryEmailDialog();
        }
        return mInstance;
    }

    public static synchronized HistoryEmailDialog getInstance(String content, String btnName) {
        // singleButton true 如果不带标题
        initData(false, "", content, true, btnName, "");
        parseStringToList(content);
        return getInstance();
    }

    public static synchronized HistoryEmailDialog getInstance(String content, String positiveStr, String negativeStr) {
        // singleButton false 那么带有两个btn
        initData(false, "", content, false, positiveStr, negativeStr);
        parseStringToList(content);
        return getInstance();
    }

    public static synchronized HistoryEmailDialog getInstance(boolean hasTitle, String title, String content,
                                                              boolean singleBtn, String leftBtn, String rightBtn) {
        initData(hasTitle, title, content, singleBtn, leftBtn, rightBtn);
        parseStringToList(content);
        return getInstance();
    }

    private static void parseStringToList(String content) {
        String[] email = content.split(",");
        if (email != null) {
            // The list is cleared first, so it reflects only the latest string. Any part the
            // e-mail check rejects, such as an empty part, is skipped.
            emailList.clear();
            for(int i = 0; i < email.length; i++) {
                if (RegexUtil.isEmail(email[i])) {
                    emailList.add(email[i]);
                }
            }
        }
    }

    @Override
    public void initDailogView(View view) {
        // The parent binds the title, the buttons and their listeners first; only the body frame
        // is then replaced.
        super.initDailogView(view);

        View child = LayoutInflater.from(getActivity()).inflate(R.layout.history_email_layout, null);
        listView = (ListView) child.findViewById(R.id.history_list);
        adapter = new HistoryEmailAdapter(getActivity());
        adapter.initItems(emailList);
        listView.setAdapter(adapter);
        replaceContent(child);
    }

    @Override
    protected String replaceContent() {
        // Returns the raw comma-joined content unchanged, and this is what the confirm listener
        // receives.
        return super.replaceContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears this class's slot only when it still holds this instance, as CommonDialog does
        // for its own.
        synchronized (HistoryEmailDialog.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    final class HistoryEmailAdapter extends FddBaseAdapter<String> {

        public HistoryEmailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the holder caches the two child views on the row's tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.history_email_item_layout, null);
                holder = new Holder();
                holder.emailAddr = (TextView) convertView.findViewById(R.id.emailAddr);
                holder.emailDelete = (ImageView) convertView.findViewById(R.id.emailDelete);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.emailAddr.setText(getItem(position));

            // Rebound on every call so that a recycled row acts on its current position.
            holder.emailDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferenceUtil historyShare = SharedPreferenceUtil.getInstance(getActivity());
                    String email = historyShare.getString("history_email", "");
                    // Removes only the entries equal to the chosen address and rejoins the rest
                    // with commas.
                    String target = getItem(position);
                    StringBuilder kept = new StringBuilder();
                    for (String item : email.split(",")) {
                        if (item.length() > 0 && !item.equals(target)) {
                            if (kept.length() > 0) {
                                kept.append(",");
                            }
                            kept.append(item);
                        }
                    }
                    email = kept.toString();
                    historyShare.setString("history_email", email);
                    // Reloads emailList from the new string before the adapter is told to redraw.
                    parseStringToList(email);
                    notifyDataSetChanged();
                }
            });

            holder.emailAddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalenderDialog calendarDialog = new CalenderDialog();
                    Bundle bundle = new Bundle();
                    // CalenderDialog reads this argument and mails the share link to this address
                    // instead of opening the share panel.
                    bundle.putString("emailAddr", getItem(position));
                    calendarDialog.setArguments(bundle);
                    calendarDialog.show(getActivity().getSupportFragmentManager(), "calendar");
                    // The history dialog closes once the calendar has been asked to show.
                    HistoryEmailDialog.this.dismissAllowingStateLoss();
                }
            });
            return convertView;
        }

        class Holder {
            TextView emailAddr;
            ImageView emailDelete;
        }
    }
}
