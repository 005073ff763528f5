/*
 * Shows a payment chooser: it reads the order and account data from the launching Intent, shows
 * the order's subject, amount and account, and lists five fixed payment options with the account
 * balance in the first row. The balance starts as the loading sentinel, and each onStart runs
 * BalanceTask, whose value goes into shownBalance and redraws the list. Row taps go to
 * PayTypeItemClickListener. An order fetched by PayOrderTask goes through handlePayResult, which
 * either reports at once, opens PayBankActivity for a web payment, or hands off to AlipayHelper. A
 * 101 result from PayBankActivity ends this screen with the returned order number.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.pay.AlipayHelper;
import com.belvatro.android.youyun.service.pay.PayOrderResponse;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunBillingHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity
        extends BasePayActivity {
    // -999: balance still loading, -888: not logged in
    private int shownBalance = -999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parsePayPackage also fills the Intent-derived fields (rmbAmount, payTypeName,
        // billingType, ptBalance and others) as a side effect, so they are set even when it
        // returns null.
        PayPackage pp = parsePayPackage(getIntent());
        // Without a parsable order the screen shows the invalid-intent dialog and skips building
        // the layout; onResume repeats this check and onStart skips the balance request.
        if (pp == null) {
            showDialog(DIALOG_INVALID_INTENT);
            return;
        }
        payPackage = pp;
        // A nonzero rmbAmount extra overrides both the order's amount and its pay amount; 0, which
        // is also the default when the extra is absent, keeps the parsed values.
        if (rmbAmount != 0) {
            payPackage.rmbAmount = rmbAmount;
            payPackage.rmbPayAmount = rmbAmount;
        }
        payPackage.payTypeName = payTypeName;
        payPackage.billingType = billingType;

        inflater = getLayoutInflater();
        // Layouts and view ids are looked up by name through YouYunResourceHelper rather than
        // through R constants.
        setContentView(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay"));

        mBtnBack = findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_back"));
        subjectText = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_itemname"));
        amountText = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_money_value"));
        accountText = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_username"));

        payListView = (ListView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.lv_pay"));

        mBtnBack.setOnClickListener(new BackClickListener(this));

        payListView.setOnItemClickListener(itemClickListener);
        payListView.setCacheColorHint(Color.TRANSPARENT);

        // showPayInfo reads payPackage and the three text views, so it must come after both are
        // set.
        showPayInfo();
        // The first render of row 0 shows the loading text, since shownBalance stays -999 until
        // BalanceTask finishes.
        PayItemAdapter pia = new PayItemAdapter();
        payListView.setAdapter(pia);
    }

    /**
     * Stores every extra it needs in fields, then parses the "info" order string against the app
     * package name; a null return means the order could not be parsed.
     */
    private PayPackage parsePayPackage(Intent it) {
        String orderInfo = it.getStringExtra("info");
        appPackageName = it.getStringExtra("appPackageName");
        payTypeName = it.getStringExtra("payTypeName");

        ptBalance = it.getIntExtra("ptBalance", 0);
        balance = it.getIntExtra("balance", 0);
        rmbAmount = it.getIntExtra("rmbAmount", 0);
        sndaId = it.getStringExtra("sndaId");
        displayAccount = it.getStringExtra("displayAccount");

        billingType = it.getIntExtra("billingType", 0);

        return YouYunBillingHelper.parsePP(appPackageName, orderInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after dialogs and child screens, so a missing order keeps bringing
        // back the invalid-intent dialog.
        if (null == payPackage) {
            showDialog(DIALOG_INVALID_INTENT);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports result 103 with no order number before closing.
        sendPayResult(103, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled; any other result leaves this screen open so another
        // option can be chosen. The "result" extra is the JSON that
        // PayBankActivity.finishWithResult sets.
        if (resultCode == 101) {
            // The child screen's result is a JSON object; the order number is handed on
            try {
                // optString gives an empty string when payOrderNo is absent; malformed JSON falls
                // through to a null order number, and the screen closes in both cases.
                sendPayResult(101, new JSONObject(data.getStringExtra("result")).optString("payOrderNo"));
            } catch (JSONException e) {
                sendPayResult(101, null);
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (payPackage != null) {
            // Runs on every onStart, so the balance row refreshes when the user comes back from
            // PayBankActivity or another screen.
            new BalanceTask(payPackage).execute();
        }
    }

    private void showPayInfo() {
        accountText.setText(displayAccount);
        subjectText.setText(payPackage.subject);
        // amountString formats the order from the amount, pay type name, billing type and business
        // type as well as rmbAmount.
        amountText.setText(amountString(payPackage.rmbAmount, payPackage.amount,
                payPackage.payTypeName, payPackage.billingType, payPackage.bizType));
    }

    private void updateShownBalance(int balance) {
        // Must run on the UI thread; BalanceTask calls it from onPostExecute. Invalidating the
        // adapter makes the list rebind its rows, so row 0 picks up the new value.
        shownBalance = balance;
        BaseAdapter ad = (BaseAdapter) payListView.getAdapter();
        ad.notifyDataSetInvalidated();
    }

    /**
     * Fixed five-row adapter: position alone decides each row, row 0 being the balance and rows 1
     * to 4 the other payment options; getItem returns null, so clicks can only be told apart by
     * position.
     */
    class PayItemAdapter
            extends BaseAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PayItemHolder holder;
            // Rows are recycled through a PayItemHolder stored as the view's tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_item"), null);
                holder = new PayItemHolder();
                holder.nameView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(mContext,
                        "R.id.tv_pay_item_name"));
                holder.valueView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(mContext,
                        "R.id.tv_pay_item_value"));
                holder.hintView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(mContext,
                        "R.id.tv_pay_item_hint"));
                holder.dropIcon = (ImageView) convertView.findViewById(YouYunResourceHelper.getId(mContext,
                        "R.id.iv_pay_item_drop"));
                holder.goView = (TextView) convertView.findViewById(YouYunResourceHelper.getId(mContext,
                        "R.id.tv_pay_item_go"));
                convertView.setTag(holder);
            } else {
                holder = (PayItemHolder) convertView.getTag();
            }

            switch (position) {
                case 0: {
                    // A non-negative balance is in hundredths, e.g. shownBalance 1234 is formatted
                    // by df from 12.34. The go button is white on blue with "立即支付" when
                    // hasEnoughBalance is true, otherwise gray with "余额不足".
                    if (shownBalance >= 0) {
                        String balanceValue = df.format(shownBalance * 1.0 / 100);
                        String hint = hasEnoughBalance() ? "立即支付" : "余额不足";
                        bindItem(holder, "账户余额", balanceValue, null, false, true, hasEnoughBalance() ? YouYunResourceHelper
                                .getId(mContext, "R.color.youyun_text_white") : YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_text_gray1"), hasEnoughBalance() ? YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_btn_blue") : YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_btn_gray"), hint);
                    } else if (shownBalance == -999) {
                        // While loading, row 0 uses the gray insufficient-balance look, so it
                        // never appears payable.
                        bindItem(holder, "账户余额", "余额加载中", null, false, true, YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_text_gray1"), YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_btn_gray"), "余额不足");
                    } else if (shownBalance == -888) {
                        bindItem(holder, "账户余额", "未登录", null, false, true, YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_text_gray1"), YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_btn_gray"), "余额不足");
                    } else {
                        // Any other negative value is logged and rendered like the logged-out
                        // case.
                        Log.e(TAG, "what balance " + shownBalance);
                        bindItem(holder, "账户余额", "未登录", null, false, true, YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_text_gray1"), YouYunResourceHelper.getId(mContext,
                                "R.color.youyun_btn_gray"), "余额不足");
                    }
                }
                    break;
                case 1: {
                    // Rows 1 to 4 show a hint line and the drop icon but hide the go button, so
                    // their colour ids of 0 are never resolved.
                    bindItem(holder, "盛付通", null, "支持网银快捷支付",
                            true, false, 0, 0, null);
                }
                    break;
                case 2: {
                    bindItem(holder, "支付宝", null, "支持支付宝帐户支付",
                            true, false, 0, 0, null);
                }
                    break;
                case 3: {
                    bindItem(holder, "手机话费", null, "仅支持移动手机号",
                            true, false, 0, 0, null);
                }
                    break;
                case 4: {
                    bindItem(holder, "手机充值卡", null, "支持移动\\电信\\联通",
                            true, false, 0, 0, null);
                }
                    break;
                default:
                    break;
            }
            return convertView;
        }

        class PayItemHolder {
            private TextView nameView;
            private TextView valueView;
            private TextView hintView;
            private ImageView dropIcon;
            private TextView goView;
        }

        /**
         * A null value or hint hides that text with GONE so the row collapses; the go button uses
         * INVISIBLE, which keeps its space. goTextColor and goBackColor are colour resource ids,
         * resolved only when showGoIcon is true.
         */
        private void bindItem(PayItemHolder holder, String name, String value, String hint, boolean
                showDropIcon, boolean showGoIcon, int goTextColor, int goBackColor, String goText) {
            holder.nameView.setText(name);
            if (value == null) {
                holder.valueView.setVisibility(View.GONE);
            } else {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(value);
            }

            if (hint == null) {
                holder.hintView.setVisibility(View.GONE);
            } else {
                holder.hintView.setVisibility(View.VISIBLE);
                holder.hintView.setText(hint);
            }

            if (showDropIcon) {
                holder.dropIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dropIcon.setVisibility(View.GONE);
            }

            if (showGoIcon) {
                holder.goView.setVisibility(View.VISIBLE);
                holder.goView.setText(goText);
                holder.goView.setTextColor(getResources().getColor(goTextColor));
                holder.goView.setBackgroundColor(getResources().getColor(goBackColor));
            } else {
                holder.goView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Turns "key=value" pairs separated by the given splitter into a JSON object
    static JSONObject parseKeyValues(String kvss, String splitter) {
        // Only the key is cut at the first "="; the value is everything after it, so "a=1&b=x=y"
        // with splitter "&" gives {"a":"1","b":"x=y"}. The splitter is a regular expression, a
        // repeated key keeps its last value, and a pair without "=" (or a null input) throws
        // inside the try, so the pairs parsed so far are returned.
        JSONObject res = new JSONObject();
        try {
            String[] kvs = kvss.split(splitter);
            for (int i = 0; i < kvs.length; i++) {
                String[] kv = kvs[i].split("=");
                res.put(kv[0], kvs[i].substring(kv[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * payMethod 0 finishes at once with the order number; 2 opens PayBankActivity at paymentUrl
     * and waits for onActivityResult; 3 passes paymentUrl to AlipayHelper with payHandler to
     * receive its outcome; any other value does nothing.
     */
    private void handlePayResult(PayOrderResponse response, int payMethod) {
        if (payMethod == 0) {
            sendPayResult(101, response.payOrderNo);
            finish();
        } else if (payMethod == 2) {
            Intent intent = new Intent(PayActivity.this,
                    PayBankActivity.class);
            intent.putExtra("payPackage", payPackage);
            intent.putExtra("payUrl", response.paymentUrl);
            intent.putExtra("payOrderNo", response.payOrderNo);
            startActivityForResult(intent, 0);
        } else if (payMethod == 3) {
            Log.d(TAG, "alipay begin");
            AlipayHelper alipayHelper = new AlipayHelper();
            Log.d(TAG, "paymentUrl: " + response.paymentUrl);
            alipayHelper.pay(response.paymentUrl, 10000, this, payHandler);
            Log.d(TAG, "alipay end");
        }
    }

    final boolean hasEnoughBalance() {
        // Same unit as rmbAmount: shownBalance 500 with rmbAmount 500 gives true, 499 gives false.
        return (shownBalance - payPackage.rmbAmount) >= 0;
    }

    /**
     * Built in a field initializer, before onCreate, which attaches it to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new PayTypeItemClickListener(this);

    private static final int DIALOG_INVALID_INTENT = 1;

    /**
     * DIALOG_REQUESTING and DIALOG_DISMISS are message codes for mHandler, while
     * DIALOG_INVALID_INTENT is a showDialog id, so DIALOG_DISMISS and DIALOG_INVALID_INTENT share
     * the value 1 but go to different receivers.
     */
    private static final int DIALOG_REQUESTING = 2;
    private static final int DIALOG_DISMISS = 1;

    private int balance;
    /**
     * ptBalance is the value BalanceTask reports as the shown balance.
     */
    private int ptBalance;
    private int rmbAmount;
    private String appPackageName;
    private String payTypeName;
    private String sndaId;
    String displayAccount;

    private LayoutInflater inflater;
    private ListView payListView;

    private TextView subjectText;
    private TextView amountText;
    private TextView accountText;

    private int billingType;

    /**
     * Null when the Intent held no parsable order; onResume and onStart check for this.
     */
    PayPackage payPackage;
    /**
     * Cleared by PayOrderTask when an order response arrives, whether or not it succeeded.
     */
    boolean ordering;

    static final String TAG = PayActivity.class.getSimpleName();

    class PayOrderTask
            extends AsyncTask<String, String, PayOrderResponse> {
        /**
         * The task keeps its own payPackage, separate from the activity's field of the same name.
         */
        PayOrderTask(PayPackage pp, String selectedPaymentTypeCode, int paymentMethod) {
            payPackage = pp;
            payMethod = paymentMethod;
            channelCode = selectedPaymentTypeCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background request starts, asking mHandler for the
            // requesting dialog.
            mHandler.sendEmptyMessage(DIALOG_REQUESTING);
        }

        @Override
        protected PayOrderResponse doInBackground(String... params) {
            return fetchOrder(params);
        }

        @Override
        protected void onPostExecute(PayOrderResponse payOrderResponse) {
            onOrderReceived(payOrderResponse);
        }

        /**
         * Runs on the background thread. The ticket and debug flag come from the task's own
         * payPackage, while receiveOrder gets the activity's payPackage; a missing ticket is sent
         * as an empty string.
         */
        protected PayOrderResponse fetchOrder(String... params) {
            String ticket = getTicket(payPackage);
            if (ticket == null) {
                ticket = "";
            }
            // The account text is the displayAccount extra placed there by showPayInfo.
            String account = accountText.getText().toString();
            int debug = YouYunConfigHelper.getDebug(payPackage.appPackageName, youYunDbAdapter);
            return YouYunBillingHelper.receiveOrder(ticket, account,
                    PayActivity.this.payPackage, channelCode, payMethod, youYunDbAdapter, debug);
        }

        protected void onOrderReceived(PayOrderResponse response) {
            // Runs on the UI thread; the flag is cleared and the dialog dismissed first, on
            // success and failure alike. Failure means a null response, a nonzero code or an empty
            // payOrderNo; the toast shows the response's msg when it has one, otherwise a generic
            // message.
            ordering = false;
            mHandler.sendEmptyMessage(DIALOG_DISMISS);
            if (response == null || response.code != 0 || StringUtils.isEmpty(response.payOrderNo)) {
                Toast.makeText(PayActivity.this,
                        response != null && !StringUtils.isEmpty(response.msg) ? response.msg : "支付失败，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
            } else {
                handlePayResult(response, payMethod);
            }
        }

        PayPackage payPackage;
        int payMethod;
        String channelCode;
    }

    /**
     * Makes no request: fetchBalance returns the ptBalance extra, and onPostExecute passes it to
     * updateShownBalance on the UI thread, where the Integer is unboxed.
     */
    class BalanceTask
            extends AsyncTask<String, String, Integer> {
        private BalanceTask(PayPackage pp) {
            payPackage = pp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return fetchBalance(params);
        }

        @Override
        protected void onPostExecute(Integer balance) {
            applyBalance(balance);
        }

        protected Integer fetchBalance(String... params) {
            return ptBalance;
        }

        protected void applyBalance(Integer balance) {
            updateShownBalance(balance);
        }

        PayPackage payPackage;
    }

    /**
     * Created with this activity; handlePayResult gives it to AlipayHelper.pay to receive the
     * Alipay outcome.
     */
    private Handler payHandler = new PayTypeAlipayResultHandler(this);
}
