/*
 * Shows a customer's name and avatar while the user waits for a call. It closes itself when the
 * phone starts ringing, when the button is tapped, or when any options item is chosen. onCreate
 * reads the customer extras first, then initView renders them, and only then registers a
 * call-state listener with the telephony service.
 */
package com.calrenor.wuling.ui.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CallBackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView head;
    private ImageView button;
    private TextView name;
    private TextView text;

    private String custName;
    private String custHead;
    /**
     * Gender code from the intent. 2 selects the female placeholder avatar; any other value,
     * including the default 1, selects the male one.
     */
    private int custGender;

    private TelephonyManager callTelephonyManager;
    private PhoneStateListener callStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        custName = getIntent().getStringExtra("custName");
        custHead = getIntent().getStringExtra("custHead");
        custGender = getIntent().getIntExtra("custGender", 1);
        // initView reads all three extras, so they must be read first. It also looks up views, so
        // the content view must already be in place.
        initView();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only CALL_STATE_RINGING matters here: a ring closes this screen, while idle and
                // off-hook states fall through to default and leave it open.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 响铃电话
                        finish();
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        callTelephonyManager = tm;
        callStateListener = listener;
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public int getLayout() {
        return R.layout.activity_call_back;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        head = (ImageView) this.findViewById(R.id.head);
        button = (ImageView) this.findViewById(R.id.button);
        name = (TextView) this.findViewById(R.id.name);
        text = (TextView) this.findViewById(R.id.textview);

        // An empty or null avatar URL skips the network load and uses a bundled drawable picked by
        // gender.
        if (TextUtils.isEmpty(custHead)) {
            head.setImageResource(custGender == 2 ? R.drawable.img_header_female_big
                    : R.drawable.img_header_male_big);
        } else {
            // The image is cached in memory and on disc and decoded as RGB_565 with in-sample
            // scaling to save memory. The displayer draws it with a corner radius of 5.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new RoundedBitmapDisplayer(5)).build();

            ImageLoader.getInstance().displayImage(custHead, head, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // When loading completes, the displayed bitmap is replaced by
                            // ImageUtils' oval version, so the final avatar is oval, not the
                            // rounded-corner image the displayer set.
                            Bitmap circleBimap = ImageUtils
                                    .buildOvalBitmap(loadedImage);
                            head.setImageBitmap(circleBimap);
                        }
                    });
        }

        name.setText(custName);
        // The prompt places the app_name string resource between a fixed Chinese prefix and
        // suffix.
        text.setText("请接听" + getResources().getString(R.string.app_name) + "来电");
        LogUtil.i("head+name:" + custHead + custName);
        button.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the home arrow, closes the screen; super still receives
        // the item and its result is returned.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        if (callTelephonyManager != null && callStateListener != null) {
            callTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

}
