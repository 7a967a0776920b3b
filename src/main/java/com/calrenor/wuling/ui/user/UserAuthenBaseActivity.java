/*
 * Collects the user's real name and identity card number as the first step of real-name
 * verification. Both text fields report to this activity as a TextWatcher, and each edit
 * recomputes whether both are filled, which also recolours the next button. Tapping next checks
 * the name and card formats and then opens UserAurthenImageActivity with both values. This
 * activity then finishes itself.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.StringUtils;
import com.calrenor.wuling.utils.UIUtils;

public class UserAuthenBaseActivity extends BaseActivity implements TextWatcher {

    private Button userbase_submit_next;

    private EditText edit_real_name;
    private EditText edit_real_card;
    /**
     * True only while both fields are non-empty, and it is set only in onTextChanged.
     */
    private boolean issubmiting = false;

    @Override
    public int getLayout() {
        return R.layout.user_authenbase_edit_layout;
    }

    @Override
    public void initView() {
        setActionBarTitle();
        Intent intent = getIntent();
        edit_real_name = (EditText) findViewById(R.id.edit_real_name);
        edit_real_name.addTextChangedListener(this);
        edit_real_card = (EditText) findViewById(R.id.edit_real_card);
        edit_real_card.addTextChangedListener(this);
        userbase_submit_next = (Button) findViewById(R.id.userbase_submit_next);
        userbase_submit_next.setOnClickListener(btnNextListener);
        // An optional "realname" extra pre-fills the name field, with the cursor placed at the
        // end.
        String realname = intent.getStringExtra("realname");
        if(StringUtils.isNotBlank(realname)){
            edit_real_name.setText(realname);
            edit_real_name.setSelection(realname.length());
        }

    }

    View.OnClickListener btnNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes on only when both fields are filled and both formats pass; failures show a
            // toast and stay on this screen.
            if (issubmiting) {
                if (isValidate()) {
                    toUserAuthenImgBind();
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    private void setActionBarTitle() {

        getSupportActionBar().setTitle("实名认证");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
    }

    /**
     * The name is checked first and the card only after it, so only the first failure gets a
     * toast.
     */
    private boolean isValidate() {
        boolean isvalid = false;
        String realname = edit_real_name.getText().toString();
        if (!RegexUtil.isChineseLetter(realname)) {
            UIUtils.showToast(this, "姓名只能为中文或字母");
        } else {
            String realcard = edit_real_card.getText().toString();
            if (!RegexUtil.isIdentityCard(realcard)) {
                UIUtils.showToast(this, "身份证格式不对");
            } else {
                isvalid = true;
            }
        }
        return isvalid;
    }

    private void toUserAuthenImgBind() {
        Intent intent = new Intent(mContext, UserAurthenImageActivity.class);
        intent.putExtra("unBack", true);
        // UserAurthenImageActivity reads these two extras when it builds its upload.
        intent.putExtra("edit_real_name", edit_real_name.getText().toString());
        intent.putExtra("edit_real_card", edit_real_card.getText().toString());
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so going back from the image
        // screen skips it.
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are checked on every edit, so clearing either one greys the button out
        // again.
        if (UIUtils.isViewTextEmpty(edit_real_name) || UIUtils.isViewTextEmpty(edit_real_card)) {
            issubmiting = false;
            userbase_submit_next.setBackgroundResource(R.color.font_color_999);
        } else {
            issubmiting = true;
            userbase_submit_next.setBackgroundResource(R.color.bg_color_blue_9ae);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
