/*
 * Builds the region code picker. It loads regions from a string array resource, records the first
 * row of each category for the alphabet side bar, and fills an AlphabetListView. Tapping a row, or
 * the back button when the layout has one, calls onRegionSelected. That method pops the saved
 * operation context and reopens the screen that pushed it, using the chosen code or the original
 * one. The regions list is shared with RegionItemClickListener, so list positions must match its
 * order.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvatro.android.youyun.service.activity.authen.BaseAuthenActivity;
import com.belvatro.android.youyun.service.activity.customized.AlphabetListView;
import com.belvatro.android.youyun.service.activity.customized.AlphabetView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 国籍代码选择页面逻辑类
 */
public class SelectRegionCodeOperation extends BaseOperation {

    private final static String logTag = SelectRegionCodeOperation.class.getSimpleName();
    /**
     * The side-bar labels are 27 entries: one non-letter entry followed by A to Z. The array is
     * passed to AlphabetView.initList in initControls.
     */
    public static String[] mAlphabetList = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public WindowManager mWindowManager;
    /**
     * Holds Region objects in the order of the resource array. Positions in this list are the row
     * positions the item click listener uses.
     */
    ArrayList regions = new ArrayList();
    // 构造时传入的国家代码
    String regionCode = "+86";
    Button goBackButton;
    private AlphabetListView alphabetListView;
    private RegionAdapter regionAdapter;
    private HashMap categoryIndexMap;
    private Button closeButton;

    public SelectRegionCodeOperation(BaseAuthenActivity activity, int operation, String regionCode) {
        super(activity, operation);
        this.regionCode = regionCode;
        // For OP_SELECT_COUNTRY_CODE, the operation is recorded as OP_PASSWD_LOGIN and the picker
        // layout is chosen. Any other value leaves mCurrentContent as it is here.
        if (operation == OperationContext.OP_SELECT_COUNTRY_CODE) {
            mOperation = OperationContext.OP_PASSWD_LOGIN;
            mCurrentContent = "R.layout.youyun_activity_select_region_code";
        }
        // The layout must be set before initControls, because that method looks up views in it.
        this.setContentView(mCurrentContent);
        initControls();
    }

    @Override
    protected void initControls() {
        AlphabetView.initList(mAlphabetList);
        alphabetListView = (AlphabetListView) findViewById("R.id.alphabetListView");
        applyBackground();
        // Regions must be loaded before the index is built and the adapter is made, since both
        // read the regions list.
        loadRegions();
        buildAlphabetIndex();
        setupRegionList();
        initGoBackButton();
        initCloseButton();
    }

    private void applyBackground() {
        OperationConfig operationConfig = mActivity.getOperationConfig();
        // The default background is applied unless a config exists and reports "1" for a
        // transparent background.
        if (operationConfig == null || !operationConfig.getIsBgTransparent().equals("1")) {
            LinearLayout container = (LinearLayout) findViewById("R.id.container");
            container.setBackgroundDrawable(getDrawable("R.drawable.youyun_new_bg"));
        }
    }

    private void initGoBackButton() {
        goBackButton = (Button) findViewById("R.id.goBackBtn");
        if (goBackButton != null) {
            goBackButton.setOnClickListener(new GoBackClickListener(this));
        }
    }

    /**
     * The close button is hidden only when needCloseBtn is exactly "0". No config, a null or any
     * other value leaves it visible and wired to finish the activity.
     */
    private void initCloseButton() {
        closeButton = (Button) findViewById("R.id.closeButton");
        if (closeButton != null) {
            OperationConfig operationConfig = mActivity.getOperationConfig();
            if (operationConfig != null && operationConfig.getNeedCloseBtn() != null && operationConfig.getNeedCloseBtn().equals("0")) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setOnClickListener(new SelectRegionCloseListener(this));
            }
        }
    }

    /**
     * Each array entry is split on single spaces and kept only when it has exactly three parts,
     * which go to Region in the order second, first, third. An entry with more or fewer parts,
     * such as one whose name contains a space, is skipped. The method always returns true.
     */
    private boolean loadRegions() {
        String[] regionCodes = getArray("R.array.youyun_region_codes");
        for (String regionStr : regionCodes) {
            String[] items = regionStr.split(" ");
            if (items.length == 3) {
                Region region = new Region(items[1], items[0], items[2]);
                regions.add(region);
            }
        }
        return true;
    }

    /**
     * Maps each category to the index of the first region in a run of that category. For example,
     * categories A, A, B at positions 0, 1 and 2 give A→0 and B→2. A category that appears again
     * after a different one is overwritten with the later start.
     */
    private boolean buildAlphabetIndex() {
        if (categoryIndexMap == null) {
            categoryIndexMap = new HashMap();
        }
        for (int i = 0; i < regions.size(); ++i) {
            Region region = (Region) regions.get(i);
            Region prevRegion = null;
            if (i - 1 >= 0) {
                prevRegion = (Region) regions.get(i - 1);
            }
            // The first row is always recorded because it has no previous row to compare with.
            if (region != null && prevRegion == null) {
                categoryIndexMap.put(region.getRegionCategory(), i);
            } else {
                if (!prevRegion.getRegionCategory().equals(region.getRegionCategory())) {
                    categoryIndexMap.put(region.getRegionCategory(), i);
                }
            }
        }
        return true;
    }

    private boolean setupRegionList() {
        // The adapter receives the same regions list and the code the screen was opened with.
        regionAdapter = new RegionAdapter(mActivity.getAppContext(), regions, regionCode);
        alphabetListView.setAlphabetIndex(categoryIndexMap);
        alphabetListView.setAdapter(regionAdapter);
        alphabetListView.listView.setOnItemClickListener(new RegionItemClickListener(this));
        return true;
    }

    /**
     * Pops the context pushed by the screen that opened the picker and rebuilds that screen with
     * the chosen code and the saved user id. The register, find-password and account SMS bind
     * screens also get an extra true argument. Any other operation value pops the context and
     * opens nothing.
     */
    final void onRegionSelected(Region region) {
        OperationContext opContext = mOpContextManager.popOperationContext();
        if (opContext.getOperation() == OperationContext.OP_PASSWD_LOGIN) {
            new PasswordLoginOperation(mActivity, region.getRegionCode(), opContext.getUserId());
        } else if (opContext.getOperation() == OperationContext.OP_MOBILE_LOGIN) {
            new MobileLoginOperation(mActivity, region.getRegionCode(), opContext.getUserId());
        } else if (opContext.getOperation() == OperationContext.OP_REGISTER) {
            new MobileRegisterOperation(mActivity, region.getRegionCode(), opContext.getUserId(), true);
        } else if (opContext.getOperation() == OperationContext.OP_RESET_PASSWD) {
            new MobileFindPasswdOperation(mActivity, region.getRegionCode(), opContext.getUserId(), true);
        } else if (opContext.getOperation() == OperationContext.OP_ACCOUNT_SMS_BIND) {
            new AccountBindOperation(mActivity, region.getRegionCode(), opContext.getUserId(), true);
        }
    }

}
