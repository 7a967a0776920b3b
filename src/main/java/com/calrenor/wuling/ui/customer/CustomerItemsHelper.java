/*
 * Flattens the group items of every CustomerStatusBean into one list when constructed, then
 * answers lookups by element key. getValue turns a stored id into its display name. getValues
 * lists every name offered under a key.
 */
package com.calrenor.wuling.ui.customer;

import com.calrenor.wuling.bean.CustomerStatusBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerItemsHelper {

    private List<CustomerStatusBean.GroupItemsEntity> itemsList;
    private List<CustomerStatusBean> list;

    public CustomerItemsHelper(List<CustomerStatusBean> list) {
        this.list = list;
        initData();
    }

    private void initData() {
        itemsList = new ArrayList<>();
        // A null list leaves itemsList empty, so both lookups find nothing.
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            CustomerStatusBean bean = list.get(i);
            List<CustomerStatusBean.GroupItemsEntity> groupItems = bean.getGroupItems();
            itemsList.addAll(groupItems);
        }
    }

    /**
     * Searches every group whose element key matches and returns the name of the first item whose
     * value equals String.valueOf(id). A null id is compared as "null", and "" is returned when
     * nothing matches.
     */
    public String getValue(String key, Integer id) {

        int size = itemsList.size();
        for (int i = 0; i < size; i++) {
            CustomerStatusBean.GroupItemsEntity groupItemsEntity = itemsList.get(i);
            CustomerStatusBean.GroupItemsEntity.ElementEntity element = groupItemsEntity.getElement();
            if (element.getEleKey().equals(key)) {
                List<CustomerStatusBean.GroupItemsEntity.ElementItemsEntity> elementItems = groupItemsEntity.getElementItems();
                int size1 = elementItems.size();
                for (int j = 0; j < size1; j++) {
                    CustomerStatusBean.GroupItemsEntity.ElementItemsEntity entity = elementItems.get(j);
                    if (entity.getValue().equals(String.valueOf(id))) {
                        return entity.getName();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Does not stop at the first match, so the last group with the key decides the result; returns
     * null when no group has the key.
     */
    public String[] getValues(String key) {
        String[] values = null;
        int size = itemsList.size();
        for (int i = 0; i < size; i++) {
            CustomerStatusBean.GroupItemsEntity groupItemsEntity = itemsList.get(i);
            CustomerStatusBean.GroupItemsEntity.ElementEntity element = groupItemsEntity.getElement();
            if (element.getEleKey().equals(key)) {
                List<CustomerStatusBean.GroupItemsEntity.ElementItemsEntity> elementItems = groupItemsEntity.getElementItems();
                int size1 = elementItems.size();
                values = new String[size1];
                for (int j = 0; j < size1; j++) {
                    CustomerStatusBean.GroupItemsEntity.ElementItemsEntity entity = elementItems.get(j);
                    values[j] = entity.getName();
                }
            }
        }
        return values;
    }
}
