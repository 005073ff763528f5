/*
 * Shows a payment screen for a phone recharge card, for the order passed in the launching intent,
 * and submits the card on a background task. onCreate binds the views and reads the PayPackage.
 * onStart and refreshTabs rebuild the face-value buttons for the carrier in cardTab, disabling
 * values whose discounted worth is below the order price and selecting the first value that covers
 * it through showAmountInfo, which records selectedAmount. PayTask posts SHOW_PAY and sends the
 * order with the card details and chosen amount to YouYunBillingHelper.receiveOrder. It then posts
 * CANCEL and either shows a toast or returns code 101 with a JSON result and finishes. The tab,
 * amount and pay click listeners are separate classes that are handed this activity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.pay.PayOrderResponse;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunBillingHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

/**
 * 手机卡充值界面
 */
public class PayMobileCardActivity extends BasePayActivity {
    private static final String logTag = PayMobileCardActivity.class.getSimpleName();
    // 当前使用那个支付方式
    int cardTab = 1;
    /**
     * Order to pay, read from the "payPackage" intent extra; while it is null, onStart builds no
     * amount buttons.
     */
    PayPackage payPackage;
    /**
     * Cleared by handleResponse after every reply, whatever its outcome.
     */
    boolean submitting = false;
    /**
     * Carrier tabs matching cardTab values 1, 2 and 3 as used in refreshTabs and cardTypeOf.
     */
    private Button cmButton;
    private Button ucButton;
    private Button ctButton;
    /**
     * Holds one inflated row per len amount buttons and is emptied and refilled by buildAmounts.
     */
    ViewGroup amountContainer;
    EditText cardNumberInput;
    EditText cardPassInput;
    private LayoutInflater                          inflater;
    private View                                    receiveOrderLayout;
    private TextView                                itemNameView, moneyValueView, infoView;
    private Button                                  payButton;
    // 已经选择卡面额
    int                         selectedAmount;
    private String pendingMessage = "";

    // 系统回调函数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // Layouts, views, colors and drawables here are all resolved from name strings by
        // YouYunResourceHelper, so renaming a resource means changing its string too.
        setContentView(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile_card"));
        cmButton = (Button) findViewById(YouYunResourceHelper.getId(mContext, "R.id.youyun_btn_cm"));
        cmButton.setOnClickListener(new CmTabClickListener(this));
        ucButton = (Button) findViewById(YouYunResourceHelper.getId(mContext, "R.id.youyun_btn_uc"));
        ucButton.setOnClickListener(new UcTabClickListener(this));
        ctButton = (Button) findViewById(YouYunResourceHelper.getId(mContext, "R.id.youyun_btn_ct"));
        ctButton.setOnClickListener(new CtTabClickListener(this));
        mBtnBack = findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_back"));
        receiveOrderLayout = findViewById(YouYunResourceHelper.getId(mContext, "R.id.lay_receiveorder"));
        itemNameView = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_itemname"));
        moneyValueView = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_money_value"));
        amountContainer = (ViewGroup) findViewById(YouYunResourceHelper.getId(mContext, "R.id.lay_amount"));
        infoView = (TextView) findViewById(YouYunResourceHelper.getId(mContext, "R.id.tv_info"));
        payButton = (Button) findViewById(YouYunResourceHelper.getId(mContext, "R.id.btn_pay"));
        cardNumberInput = (EditText) findViewById(YouYunResourceHelper.getId(mContext, "R.id.youyun_et_mobile_card"));
        cardPassInput = (EditText) findViewById(YouYunResourceHelper.getId(mContext, "R.id.youyun_et_mobile_card_pass"));
        receiveOrderLayout.setVisibility(View.VISIBLE);
        // payClickListener and amountClickListener are field initializers, so they already exist
        // when onCreate runs even though they are declared at the end of the class.
        payButton.setOnClickListener(payClickListener);
        mBtnBack.setOnClickListener(new CloseClickListener(this));
        Intent intent = getIntent();
        // A missing package opens the error dialog instead of binding the order info.
        payPackage = (PayPackage) intent.getParcelableExtra("payPackage");
        if (payPackage == null) {
            showDialog(CANCEL);
        } else {
            bindOrderInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only once in onCreate, so the buttons and selection are
        // rebuilt each time the screen comes back. Without a package the error dialog shows instead.
        if (payPackage != null) buildAmounts();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // 显示支付类型面板
    final void refreshTabs() {
        // Highlights the tab for cardTab in blue and grays the other two; a value outside 1 to 3
        // leaves every tab as it was. Amounts are rebuilt afterwards because both the list and the
        // discount rate depend on cardTab.
        switch (cardTab) {
            case 1:
                cmButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_blue"));
                cmButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue")));
                ucButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                ucButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                ctButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                ctButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                break;
            case 2:
                cmButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                cmButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                ucButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_blue"));
                ucButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue")));
                ctButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                ctButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                break;
            case 3:
                cmButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                cmButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                ucButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_gray"));
                ucButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray1")));
                ctButton.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.drawable.youyun_tab_blue"));
                ctButton.setTextColor(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue")));
        }
        buildAmounts();
    }

    private void bindOrderInfo() {
        itemNameView.setText(payPackage.subject);
        // Shows the order title and a price string built by amountString from the package's
        // amounts, pay type name, billing type and business type.
        moneyValueView.setText(amountString(payPackage.rmbAmount, payPackage.amount, payPackage.payTypeName, payPackage.billingType, payPackage.bizType));
    }

    // 按当前卡类型生成面额按钮，第一个可用面额默认选中
    private void buildAmounts() {
        // Reset before the loop so the first enabled amount becomes the default; showAmountInfo
        // then sets it above zero, and later enabled amounts get the normal style.
        selectedAmount = 0;
        infoView.setText(null);

        // Amounts are face values in yuan, rate is the discount factor for this carrier and len is
        // the number of buttons per row.
        int[] amounts = getAmountArray(cardTab);
        int len = getAmountLen();
        double rate = getAmountDiscount(cardTab);
        amountContainer.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < amounts.length; i++) {
            // A new row starts every len buttons, so with len 3 and six amounts rows start at
            // indexes 0 and 3; index 0 always starts one, so line is set before use, and len must
            // not be zero or the modulo throws.
            if (i % len == 0) {
                line = (LinearLayout) inflater
                        .inflate(YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile_line"), amountContainer, false);
                amountContainer.addView(line);
            }
            TextView amountTab = (TextView) inflater.inflate(
                    YouYunResourceHelper.getId(mContext, "R.layout.youyun_pay_mobile_amount"), line, false);
            // This blue default is replaced by one of the three style methods below.
            amountTab
                    .setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_blue"));
            amountTab.setText(amounts[i] + "元");
            amountTab.setTextColor(getResources().getColor(
                    YouYunResourceHelper.getId(mContext, "R.color.youyun_text_white")));
            amountTab.setOnClickListener(amountClickListener);
            AmountTag tag = new AmountTag();
            tag.amount = amounts[i];
            // Scales the face value by 100 to compare with rmbAmount; 50 yuan at rate 0.9 gives
            // 4500, which is disabled when rmbAmount is 4600 and enabled when it is 4000.
            if (amounts[i] * 100 * rate < payPackage.rmbAmount) {
                setDisabledStyle(amountTab);
                tag.enabled = false;
            } else {
                if (selectedAmount <= 0) {
                    setSelectedStyle(amountTab);
                    showAmountInfo(amounts[i]);
                } else {
                    setNormalStyle(amountTab);
                }
                tag.enabled = true;
            }
            // The tag keeps the face value and whether it covers the price together with its view.
            amountTab.setTag(tag);
            line.addView(amountTab);
        }
    }

    // 显示所选面额的说明并记录选中面额
    void showAmountInfo(int amount) {
        double rate = getAmountDiscount(cardTab);
        amount *= 100;
        // The array needs at least three entries, used as the text before, between and after the
        // two numbers.
        String[] titles = getResources().getStringArray(
                YouYunResourceHelper.getId(mContext, "R.array.youyun_pay_mobile_info"));
        // For 50 yuan, rate 0.9 and rmbAmount 4000: amount is 5000, wbAmount is 4500 - 4000 = 500,
        // amountStr formats 5000 * 0.1 / 100 = 5 and goldStr formats 500 / 100 = 5.
        double wbAmount = amount * rate - payPackage.rmbAmount;
        String amountStr = df.format(amount * (1 - rate) / 100);
        String goldStr = df.format(wbAmount / 100);
        SpannableStringBuilder style = new SpannableStringBuilder(titles[0] + amountStr + titles[1] + goldStr
                + titles[2]);
        // Span bounds cover only the two inserted numbers: s1 to e1 follows titles[0], and s2 to
        // e2 follows titles[0], amountStr and titles[1].
        int s1 = titles[0].length(), e1 = s1 + amountStr.length(), s2 = (titles[0] + amountStr + titles[1]).length(), e2 = s2
                + goldStr.length();
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue"))), s1, e1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        YouYunResourceHelper.getId(mContext, "R.color.youyun_text_blue"))), s2, e2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Undoes the earlier scaling, so selectedAmount holds the face value in yuan as printed on
        // the button.
        selectedAmount = amount / 100;
        infoView.setText(style);
    }

    /**
     * Same white-on-blue look as the default set in buildAmounts.
     */
    final void setSelectedStyle(TextView amountTab) {
        amountTab
                .setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_white")));
        amountTab.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_blue"));
    }

    void setNormalStyle(TextView amountTab) {
        amountTab.setTextColor(getResources().getColor(
                YouYunResourceHelper.getId(mContext, "R.color.youyun_text_black2")));
        amountTab.setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_gray2"));
    }

    /**
     * Used for amounts below the order price, whose tag is marked not enabled.
     */
    private void setDisabledStyle(TextView amountTab) {
        amountTab
                .setTextColor(getResources().getColor(YouYunResourceHelper.getId(mContext, "R.color.youyun_text_notuse")));
        amountTab
                .setBackgroundResource(YouYunResourceHelper.getId(mContext, "R.color.youyun_btn_notuse"));
    }

    // 将bankIndex转成cardType
    static String cardTypeOf(int bankIndex) {
        String cardType = null;
        // Maps the tab numbers used by cardTab to carrier codes; any other value returns null.
        switch (bankIndex) {
            case 1:
                cardType = "CM";
                break;
            case 2:
                cardType = "UC";
                break;
            case 3:
                cardType = "CT";
        }
        return cardType;
    }

    // 后台提交手机卡支付订单
    class PayTask extends AsyncTask<String, Void, PayOrderResponse> {
        /**
         * Order given at construction and used for the ticket and debug lookup, while the pay
         * amount is written onto the activity's own payPackage field.
         */
        PayPackage payPackage;
        int        amount;
        String     cardInfo;

        PayTask(PayPackage order, String cardInfo, int amount) {
            super();
            this.payPackage = order;
            this.amount = amount;
            this.cardInfo = cardInfo;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SHOW_PAY goes through mHandler, and handleResponse later sends CANCEL through the
            // same handler.
            mHandler.sendEmptyMessage(SHOW_PAY);
        }
        @Override
        protected PayOrderResponse doInBackground(String... params) {
            String ticket = getTicket(payPackage);
            // A missing ticket is logged and replaced by an empty string, so the order is still
            // sent.
            if (StringUtils.isEmpty(ticket)) {
                Log.e(logTag, "no ticket");
                ticket = "";
            }
            // The card number is read from the input at send time, while cardInfo was fixed when
            // the task was built.
            String cardNumber = cardNumberInput.getText().toString();
            int debug = YouYunConfigHelper.getDebug(payPackage.appPackageName, youYunDbAdapter);
            // Face value in yuan scaled by 100, the same scale buildAmounts compares with
            // rmbAmount; 50 becomes 5000.
            PayMobileCardActivity.this.payPackage.rmbPayAmount = amount * 100;
            PayOrderResponse response = YouYunBillingHelper.receiveOrder(ticket, cardNumber, PayMobileCardActivity.this.payPackage, cardInfo, 5, youYunDbAdapter, debug);
            return response;
        }
        @Override
        protected void onPostExecute(PayOrderResponse result) {
            handleResponse(result);
        }
        protected void handleResponse(PayOrderResponse response) {
            // Reset the submit flag and send CANCEL before checking the result, so both failure
            // and success go through this reset.
            submitting = false;
            mHandler.sendEmptyMessage(CANCEL);
            // A null reply shows a fixed failure message, and a nonzero code shows the reply's
            // msg.
            if (response == null || response.code != 0) {
                Toast.makeText(PayMobileCardActivity.this, (response == null ? "支付失败，请稍后再试" : response.msg), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            // On success the caller gets result code 101 and a JSON string built from the SUCCESS
            // code and the pay order number.
            intent.putExtra("result", makeJsonResult(YouYunResultEnum.SUCCESS.getCode(), response.payOrderNo));
            setResult(101, intent);
            finish();
        }
    }

    // 面额按钮的标记
    class AmountTag {
        /**
         * Face value in yuan and whether it covers the order price, set for each button in
         * buildAmounts.
         */
        int amount = 0;
        boolean enabled = false;

        /**
         * Private, but the outer class can still create instances, as buildAmounts does.
         */
        private AmountTag() {}
    }

    // 支付按钮 响应
    private View.OnClickListener                    payClickListener = new CardSubmitClickListener(this);
    // 卡面额选择按钮
    private View.OnClickListener                    amountClickListener = new CardAmountSelectClickListener(this);
}
