/*
 * Builds a spreadsheet of the customers checked on the previous screen and offers to share it.
 * initView reads the "customers" and "filters" extras and keeps only checked customers. It then
 * prepares the cell formats, writes an .xls through jxl and scans for share targets, in that
 * order. The results are kept in file, fileName_t, exported, areaList and emailList for later
 * taps. A tap opens ShareDialog, and the chosen option sends the file through an explicit
 * ACTION_SEND to one fixed activity or to the first email-named app found.
 */
package com.calrenor.wuling.ui.customer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerBaseDataHelper;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.bean.SelectCustomerBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.FileUtil;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.dialog.ShareDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class CustomerExportActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_export_result, txt_file_name;
    private Button btn_weixin_friend;
    /**
     * Set by checkAppExist and passed to ShareDialog so it can offer only the targets that were
     * found.
     */
    private boolean isInstalledWeixin = false, isInstalledEmail = false;
    private Button btn_email;
    private File file;
    /**
     * Becomes true only after workbook.write() returns, and goes back to false if closing the
     * workbook throws.
     */
    private boolean exported = false;
    /**
     * Short name shown on screen and used in the mail subject; unlike the real file name it has no
     * customer-count suffix.
     */
    private String fileName_t;
    private List<CustomerFilterBean> filters;
    private List<SelectCustomerBean> customers;
    private List<SelectCustomerBean> selectedCustomers;
    /**
     * The header order must match the cases in getColValue, because cell i of each row asks for
     * case i.
     */
    public static final String[] cols_name = new String[]{
            "姓名", "手机号", "首访时间", "回访时间", "购房区域", "购房面积", "房源户型", "购房预算",
            "意向级别", "客户类型", "关注重点"
    };

    /**
     * Static formats are shared by every instance and rebuilt by initCellFormat on each initView.
     */
    public static WritableFont arial14font = null;
    public static WritableCellFormat arial14format = null;
    public static WritableFont arial10font = null;
    public static WritableCellFormat arial10format = null;
    public static WritableFont arial12font = null;
    public static WritableCellFormat arial12format = null;

    private List<CustomerFilterBean> areaList;
    /**
     * Filled in pairs of package name then activity name; exportByType reads only the first pair.
     */
    private List<String> emailList = new ArrayList<String>();

    @Override
    public int getLayout() {
        return R.layout.activity_customer_export;
    }

    @Override
    public void initView() {
        getSupportActionBar().setTitle("导出客户");

        Intent intent = getIntent();
        if (intent != null) {

            Serializable cs = intent.getSerializableExtra("customers");
            if (cs != null) {
                customers = (List<SelectCustomerBean>) cs;
            }

            Serializable fl = intent.getSerializableExtra("filters");
            if (fl != null) {
                filters = (List<CustomerFilterBean>) fl;
            }
        }

        // Must run before generExcelFile, because the header and data Labels use arial10format and
        // arial12format.
        initCellFormat();

        selectedCustomers = new ArrayList<>();

        for (SelectCustomerBean c : customers) {
            if (c.checked) {
                selectedCustomers.add(c);
            }
        }
        txt_export_result = UIUtils.findView(CustomerExportActivity.this, R.id.txt_export_result);
        // Optimistic text; it is replaced below when generExcelFile did not set exported.
        txt_export_result.setText("恭喜您成功导出" + selectedCustomers.size() + "个客户！");

        txt_file_name = UIUtils.findView(CustomerExportActivity.this, R.id.txt_file_name);

        // Needs txt_file_name and selectedCustomers in place, because it writes the short name
        // into that view and one row per selected customer.
        generExcelFile();
        checkAppExist();

        btn_weixin_friend = UIUtils.findView(CustomerExportActivity.this, R.id.btn_weixin_friend);
        btn_weixin_friend.setOnClickListener(CustomerExportActivity.this);
        // With the share button disabled, a failed export can never reach exportByType.
        if (!exported) {
            txt_export_result.setText("导出失败，请重试！");
            btn_weixin_friend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Any click on a view registered to this listener opens the dialog, because the view id is
        // not checked.
        ShareDialog share = ShareDialog.newInstance(isInstalledWeixin, isInstalledEmail);
        share.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
            @Override
            public void shareClickListener(int type) {
                // Dialog option 1 leads to exportByType(2), the email branch; any other option
                // leads to exportByType(1), the fixed ShareImgUI component.
                if (type == 1) {
                    exportByType(2);
                } else {
                    exportByType(1);
                }
            }
        });
        share.show(getSupportFragmentManager(), "sharedialog");
    }

    private void checkAppExist() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");// 此处可发送多种文件
        // With flags 0 this lists every activity that accepts ACTION_SEND for the octet-stream
        // MIME type.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                ActivityInfo activityInfo = info.activityInfo;
                LogUtil.e("package:" + activityInfo.packageName + ",  name" + activityInfo.name);
                // A substring match on the package name; each matching activity appends two
                // entries, so two matches leave four entries in emailList.
                if (activityInfo.packageName.contains("email")) {
                    isInstalledEmail = true;
                    emailList.add(activityInfo.packageName);
                    emailList.add(activityInfo.name);
                }
                // An exact match on the activity class name that exportByType type 1 targets.
                if (activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
                    isInstalledWeixin = true;
                }
            }
        }
    }

    /**
     * 根据 分享的类型，判断跳转
     */
    private void exportByType(int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "【" + getString(R.string.app_name) + "客户导出】" + fileName_t);
        intent.putExtra(Intent.EXTRA_TEXT, "下载附件，即可查看导出客户详情！以上内容来自" + getString(R.string.app_name) + "，下载地址 http://download.example/app");
        // Attaches the .xls written by generExcelFile as a file Uri.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("application/octet-stream");
        ComponentName comp;
        // Type 1 goes to the fixed component; any other type uses the first package/activity pair
        // that checkAppExist stored.
        if (type == 1) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName(emailList.get(0), emailList.get(1));
        }
        intent.setComponent(comp);
        startActivity(intent);

    }

    /**
     * 生成excel
     */
    private void generExcelFile() {

        // Only the first filter keyed "cityId" (购房区域) supplies the id-to-name table for column 4;
        // without one every area reads "不限".
        if (filters != null && filters.size() > 0) {
            for (CustomerFilterBean filter : filters) {
                if (filter.keyName.equals("cityId")) {
                    areaList = filter.list;
                    break;
                }
            }
        }

        Date curDate = new Date();
        // Both names below format the same curDate, so they carry the same 14-digit yyyyMMddHHmmss
        // timestamp.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        DataBean userinfo = readUserInfo();
        // The folder depends on the logged-in user's id through FileUtil.getExcelPath.
        String filePath = new FileUtil().getExcelPath(userinfo.getId());
        // With 3 selected customers this is <path>/client-<timestamp>_3.xls, while fileName_t is
        // client-<timestamp>.xls.
        String fileName = filePath + "/client-" + df.format(curDate) + "_" + selectedCustomers.size() + ".xls";
        fileName_t = "client-" + df.format(curDate) + ".xls";
        txt_file_name.setText(fileName_t);

        file = new File(fileName);
        WritableWorkbook workbook = null;
        try {
            // An existing file of the same name, meaning the same second and count, is deleted and
            // recreated so the workbook starts empty.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.createNewFile();
            }
            //创建文件输出流
            workbook = Workbook.createWorkbook(file);
            //创建Sheet页
            WritableSheet sheet = workbook.createSheet("Sheet 1", 0);
            //构造标题行
            int row = 0;
            int col = 0;
            // Row 0 holds the 11 bold headers in arial10format.
            for (int i = 0; i < cols_name.length; i++) {
                sheet.addCell(new Label(col, row, cols_name[i], arial10format));
                col++;
            }
            // 构造客户记录行
            for (SelectCustomerBean customer : selectedCustomers) {
                row++;
                col = 0;
                for (int i = 0; i < cols_name.length; i++) {
                    sheet.addCell(new Label(col, row, getColValue(customer, col), arial12format));
                    col++;
                }
            }
            // An exception in any step above skips this flag, leaving exported false and making
            // initView show the failure text.
            workbook.write();
            exported = true;

        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs even after an exception; a close failure clears exported even if write
            // succeeded.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (WriteException e) {
                    exported = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    exported = false;
                    e.printStackTrace();
                }
            }
        }
    }

    private String getColValue(SelectCustomerBean c, int col) {
        // A new helper is built for every cell, which is 11 per customer.
        CustomerBaseDataHelper helper = new CustomerBaseDataHelper(mContext);
        String value = "";
        switch (col) {
            case 0://name
                value = c.name;
                break;
            case 1://phone
                value = c.phone;
                break;
            case 2://addTime
                value = c.addTime;
                break;
            case 3://followTime
                value = c.followTime;
                break;
            case 4://cityId > area
                value = getAreaName(c.buyCityId);
                break;
            case 5://buyArea
                // An empty lookup is shown as "不限".
                value = helper.getBuyArea(c.buyArea).equals("") ? "不限" : helper.getBuyArea(c.buyArea);
                break;
            case 6://type
                // The stored type is 1-based while the helper is indexed from 0, so type 1 reads
                // index 0; an empty result becomes "不限".
                value = helper.getHourseType(c.buyHouseType - 1).equals("") ? "不限" : helper.getHourseType(c.buyHouseType - 1);
                break;
            case 7://budget
                // Budget, level and type are written as the helper returns them, with no "不限"
                // substitution.
                value = helper.getBudget(c.buyBudget);
                break;
            case 8://intentionlevel
                value = helper.getIntentionlevel(c.intentionLevel);
                break;
            case 9://intentiontype
                value = helper.getIntentiontype(c.intentionType);
                break;
            case 10://emphasis, codes "1,3" as labels joined by spaces
                if (!TextUtils.isEmpty(c.emphasis)) {
                    for (String id : c.emphasis.split(",")) {
                        // For "1,3" this yields getEmphasis(1) + " " + getEmphasis(3) + " ", which
                        // includes a trailing space.
                        value += helper.getEmphasis(Integer.parseInt(id)) + " ";
                    }
                }
                break;
        }
        // An empty or missing emphasis, or a column outside 0–10, gives "".
        return value;
    }

    /**
     * Returns "不限" when there is no area table or no entry matches areaId. Each option's keyName
     * holds the area id and its value the name.
     */
    private String getAreaName(int areaId) {
        String name = "不限";
        if (areaList == null || areaList.size() == 0) {//异常情况
            return name;
        }
        for (CustomerFilterBean area : areaList) {
            // The int id is compared as text, so 12 matches a keyName of "12".
            if (String.valueOf(areaId).equals(area.keyName)) {
                name = area.value;
                break;
            }
        }
        return name;
    }

    /**
     * 初始化字体
     */
    private void initCellFormat() {
        // A WriteException is only printed, which can leave some formats unset.
        try {
            arial14font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            arial14font.setColour(jxl.format.Colour.LIGHT_BLUE);
            arial14format = new WritableCellFormat(arial14font);
            arial14format.setAlignment(jxl.format.Alignment.CENTRE);
            arial14format.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
            arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);

            arial10font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            arial10format = new WritableCellFormat(arial10font);
            arial10format.setAlignment(jxl.format.Alignment.CENTRE);
            arial10format.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
            arial10format.setBackground(Colour.LIGHT_BLUE);

            arial12font = new WritableFont(WritableFont.ARIAL, 12);
            arial12format = new WritableCellFormat(arial12font);
            arial12format.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);

        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Keeps the superclass result, except that the home/up item is always reported as handled.
        boolean flag = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home://返回键
                onBackPressed();
                flag = true;
                break;
        }
        return flag;
    }
}
