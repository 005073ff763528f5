/*
 * Routes a tap on one of PayActivity's pay type rows to a flow by its position, 0 to 4. Positions
 * 0 to 2 start a PayOrderTask, while 3 and 4 first check amount limits and then open a mobile pay
 * screen with request code 0. The shared ordering flag on the activity keeps further taps from
 * starting another order task while it stays true.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;

import java.util.regex.Pattern;

class PayTypeItemClickListener implements AdapterView.OnItemClickListener {

    final PayActivity activity;

    PayTypeItemClickListener(PayActivity ref) {
        activity = ref;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                // Position 0 needs enough balance; otherwise it shows a short toast and starts
                // nothing.
                boolean enough = activity.hasEnoughBalance();
                if (!enough) {
                    Toast.makeText(activity, "账户余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ordering is set before execute, so taps are ignored while it stays true; the
                // third task argument is 0, 2 or 3 depending on the position.
                if (!activity.ordering) {
                    activity.ordering = true;
                    activity.new PayOrderTask(activity.payPackage, null, 0).execute();
                }
                break;
            }
            case 1: {
                if (!activity.ordering) {
                    activity.ordering = true;
                    activity.new PayOrderTask(activity.payPackage, null, 2).execute();
                }
                break;
            }
            case 2: {
                // When the package check fails, no order starts and no message is shown.
                boolean exists = new YouYunPackageHelper(activity).detectAliayPackage(false);
                if (exists && !activity.ordering) {
                    activity.ordering = true;
                    activity.new PayOrderTask(activity.payPackage, null, 3).execute();
                }
                break;
            }
            case 3: {
                // 手机支付
                String mobileReg = activity.getMobileReg();
                // Mobile pay needs a logged-in account that fully matches the pattern from
                // getMobileReg.
                if (StringUtils.isEmpty(activity.displayAccount)) {
                    Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.matches(mobileReg, activity.displayAccount)) {
                    Toast.makeText(activity, "只支持移动手机帐号支付", Toast.LENGTH_SHORT).show();
                } else {
                    int[] amounts = activity.getAmountArray(0);
                    double discount = activity.getAmountDiscount(0);
                    // The limit is the last entry of amount list 0 times its discount, times 100,
                    // truncated to int. For example, {10, 30, 50} with a discount of 0.5 gives
                    // 2500, so an rmbAmount of 2500 passes and 2501 is refused. The array must not
                    // be empty.
                    int realAmount = (int) (amounts[amounts.length - 1] * discount * 100.0);

                    if (realAmount < activity.payPackage.rmbAmount) {
                        Toast.makeText(activity, "支付金额过大,暂不支持手机支付", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(activity, PayMobileActivity.class);
                        intent.putExtra("payPackage", activity.payPackage);
                        intent.putExtra("payerId", activity.displayAccount);
                        activity.startActivityForResult(intent, 0);
                    }
                }
                break;
            }
            case 4: {
                // 手机充值卡
                int[] cardAmounts1 = activity.getAmountArray(1);
                int[] cardAmounts2 = activity.getAmountArray(2);
                int[] cardAmounts3 = activity.getAmountArray(3);
                double discount = activity.getAmountDiscount(1);
                // Each of card lists 1 to 3 uses its own last entry with the discount of list 1.
                int realAmount1 = (int) (cardAmounts1[cardAmounts1.length - 1] * discount * 100.0);
                int realAmount2 = (int) (cardAmounts2[cardAmounts2.length - 1] * discount * 100.0);
                int realAmount3 = (int) (cardAmounts3[cardAmounts3.length - 1] * discount * 100.0);

                // Cards are refused only when all three limits fall below rmbAmount, so one card
                // type that is large enough lets the flow go on; no login check is made here.
                if (realAmount1 < activity.payPackage.rmbAmount
                        && realAmount2 < activity.payPackage.rmbAmount
                        && realAmount3 < activity.payPackage.rmbAmount) {
                    Toast.makeText(activity, "支付金额过大,暂不支持手机充值卡支付", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, PayMobileCardActivity.class);
                    intent.putExtra("payPackage", activity.payPackage);
                    intent.putExtra("payerId", activity.displayAccount);
                    activity.startActivityForResult(intent, 0);
                }
                break;
            }
            default:
                break;
        }
    }
}
