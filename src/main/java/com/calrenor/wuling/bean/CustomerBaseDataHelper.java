/*
 * Turns numeric customer attribute codes into display labels drawn from Android string-array
 * resources. The constructor loads all fourteen arrays once. Each getter then treats its code as a
 * zero-based index into one array and returns a fallback instead of throwing when the code falls
 * outside it. Only the status lookup has a non-empty fallback; every other getter returns an empty
 * string.
 */
package com.calrenor.wuling.bean;

import android.content.Context;

import com.calrenor.wuling.R;

public class CustomerBaseDataHelper {
    /**
     * There is one label array per attribute, all filled in the constructor; because they are
     * public, callers can also read or replace them directly.
     */
    public String[] buid_area, buid_type_room, buy_budget, buy_reason, buy_age, urgent_degree,
            canconfirm, desire_degree, desire_type, pay_type, livePeople, emphasis, status, cust_sources;
    /**
     * This context is read only inside the constructor, to reach the resources.
     */
    private Context mContext;

    /**
     * Reads every array up front, so each later lookup is only a bounds check and an index; c must
     * be non-null.
     */
    public CustomerBaseDataHelper(Context c) {
        mContext = c;
        buid_area = mContext.getResources().getStringArray(R.array.buid_area);
        buid_type_room = mContext.getResources().getStringArray(R.array.buid_type_room);
        buy_budget = mContext.getResources().getStringArray(R.array.buy_budget);
        buy_reason = mContext.getResources().getStringArray(R.array.buy_reason);
        buy_age = mContext.getResources().getStringArray(R.array.buy_age);
        urgent_degree = mContext.getResources().getStringArray(R.array.urgent_degree);
        canconfirm = mContext.getResources().getStringArray(R.array.canconfirm);
        desire_degree = mContext.getResources().getStringArray(R.array.desire_degree);
        desire_type = mContext.getResources().getStringArray(R.array.desire_type);
        pay_type = mContext.getResources().getStringArray(R.array.pay_type);
        livePeople = mContext.getResources().getStringArray(R.array.livePeople);
        emphasis = mContext.getResources().getStringArray(R.array.emphasis);
        // The status labels come from the customer_status array, not from one named status.
        status = mContext.getResources().getStringArray(R.array.customer_status);
        cust_sources = mContext.getResources().getStringArray(R.array.cust_sources);
    }

    /**
     * Example: with three sources, IDs 0 to 2 return labels, while 3 or -1 return an empty string.
     */
    public String getCustSource(int sourceID) {
        return sourceID < 0 || sourceID >= cust_sources.length ? "" : cust_sources[sourceID];
    }

    public String getStatus(int statusID) {
        // Unlike the other lookups, an out-of-range status yields the fixed text 未标识 rather than
        // an empty string.
        return statusID < 0 || statusID >= status.length ? "未标识" : status[statusID];
    }

    public String getBuyArea(int areid) {
        return areid < 0 || areid >= buid_area.length ? "" : buid_area[areid];
    }

    public String getHourseType(int typeid) {
        return typeid < 0 || typeid >= buid_type_room.length ? "" : buid_type_room[typeid];
    }

    public String getAgeType(int ageid) {
        return ageid < 0 || ageid >= buy_age.length ? "" : buy_age[ageid];
    }

    public String getBudget(int budgetid) {
        return budgetid < 0 || budgetid >= buy_budget.length ? "" : buy_budget[budgetid];
    }

    public String getMotivation(int mid) {
        return mid < 0 || mid >= buy_reason.length ? "" : buy_reason[mid];
    }

    public String getUrgent(int uid) {
        return uid < 0 || uid >= urgent_degree.length ? "" : urgent_degree[uid];
    }

    public String getDecision(int did) {
        return did < 0 || did >= canconfirm.length ? "" : canconfirm[did];
    }

    public String getIntentionlevel(int ilid) {
        return ilid < 0 || ilid >= desire_degree.length ? "" : desire_degree[ilid];
    }

    public String getIntentiontype(int itid) {
        return itid < 0 || itid >= desire_type.length ? "" : desire_type[itid];
    }

    public String getPaytype(int ptid) {
        return ptid < 0 || ptid >= pay_type.length ? "" : pay_type[ptid];
    }

    public String getLivepeople(int lpid) {
        return lpid < 0 || lpid >= livePeople.length ? "" : livePeople[lpid];
    }

    public String getEmphasis(int emid) {
        return emid < 0 || emid >= emphasis.length ? "" : emphasis[emid];
    }
}
