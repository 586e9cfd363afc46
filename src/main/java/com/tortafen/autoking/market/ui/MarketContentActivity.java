/*
 * Shows the details of one store item passed in through an intent extra and lets the user act on
 * it. App items are opened when installed, or else downloaded and installed through
 * ApkDownloadManager. Network-service, coupon and old-customer items go through an IabHelper
 * purchase flow, and old-customer items first fetch a pre-calculated price. A serial-number
 * voucher can also be redeemed. getBundle must set mPlusStoreBasicItem before setupViews and
 * setupListeners run, because nearly every method reads it to choose texts, backgrounds,
 * visibility and click actions. mHelper and mProgressDialog are shared by the billing callbacks,
 * and the static isCacheUsedSerialNumber carries over to later instances of this screen.
 */
package com.tortafen.autoking.market.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortafen.account.model.UserInfo;
import com.tortafen.account.ui.CaptchaActivity;
import com.tortafen.account.utility.DialogAgent;
import com.tortafen.account.utility.KingwayAccountSdk;
import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.parse.GetPreCalculatePriceParse;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.account.web.post.GetPreCalculatePricePost;
import com.tortafen.account.web.post.SendForgetPasswordCaptchaPost;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.aidl.api.ITsCommonApi;
import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.ApkDownloadManager;
import com.tortafen.autoking.common.manager.MarketAppsUpdateManager;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.ui.WebViewActivity;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.lib.telematics.model.market.PackagesImageItem;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.lib.telematics.model.web.reponse.market.UseProjectVoucherResult;
import com.tortafen.lib.telematics.model.web.request.market.UseProjectVoucherRequest;
import com.tortafen.lib.telematics.utility.DebugHelper;
import com.tortafen.lib.telematics.web.WebAgent;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.utility.KkboxManager;
import com.tortafen.utility.iab.IabHelper;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executors;

public class MarketContentActivity extends BaseActivity {

    /**
     * Log tag passed to DebugHelper.log by the purchase, consume and serial-number code.
     */
    public static final String TAG = MarketContentActivity.class.getSimpleName();

    /**
     * Extra key that getIntent writes and getBundle reads. Both must use this same key, or the
     * item comes back null.
     */
    public static final String BUNDLE_PLUS_SERVICE_INFO = "plus_service_info";

    /**
     * Remembers that a serial number was used, so its button stays hidden
     */
    private static boolean isCacheUsedSerialNumber = false;

    /**
     * View references assigned in findViews. They are null until that method has run.
     */
    ImageView mImageViewIcon;
    TextView mTextViewDeveloper;
    TextView mTextViewTitle;
    Button mButtonInstall;
    Button mButtonSerialNumber;
    TextView mTextViewRemark;
    LinearLayout mLinearLayoutPackagesImages;
    TextView mTextViewDescription;
    TextView mTextViewVersion;
    TextView mTextViewFileSize;
    TextView mTextViewUpdateTime;
    TextView mTextViewRuleUrl;
    TextView mTextViewPrivacyUrl;
    TextView mTextViewProductUrl;
    TextView mTextViewServiceMail;
    TextView mTextViewServiceTel;
    TextView mTextViewReport;
    TextView mTextViewServiceTerms;

    /**
     * Created either in updateDownloadProgressIfIsDownloading or on the first install click, and
     * reused after that. onDestroy stops its progress thread only when it is non-null.
     */
    ApkDownloadManager mApkDownloadManager;

    /**
     * The item this screen shows. getBundle assigns it, and almost every setup, listener and
     * purchase method reads it without a null check.
     */
    PlusStoreBasicItem mPlusStoreBasicItem;

    /**
     * Replaced by a new helper on each startIabHelper call. The setup and purchase callbacks
     * return early when it is null.
     */
    IabHelper mHelper;
    /**
     * Written just before a purchase flow is launched, from the item's product id.
     */
    String mProductId;
    /**
     * Loaded once in onCreate and passed to both purchase-flow variants in startIabHelper.
     */
    CardUser mCardUser;

    /**
     * Shared by the IAB setup, purchase and consume callbacks. Every dismissal first checks for
     * null and that the activity is not finishing.
     */
    AlertDialog mProgressDialog;

    /**
     * Held in a field so the dialog's own cancel listener can dismiss it.
     */
    private BaseCustomDialog mChangePwdDlg = null;

    /**
     * Builds the only intent shape getBundle understands: this activity class with the item stored
     * under BUNDLE_PLUS_SERVICE_INFO.
     */
    public static Intent getIntent(Context requester, PlusStoreBasicItem plusStoreBasicItem) {
        Intent intent = new Intent(requester, MarketContentActivity.class);
        intent.putExtra(BUNDLE_PLUS_SERVICE_INFO, plusStoreBasicItem);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.market_content_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Card user is read once here and is reused by every later purchase launched from this
        // screen.
        mCardUser = Utility.getBasicCardUser(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the screen becomes visible, so a page view is logged on
        // every return to it, not just on first creation.
        BaseGoogleAnalytics.onStartGaPageView(this,
                getString(R.string.ga_page_market_content));
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent. The setup methods would then
        // fail on their first dereference, so callers should build the intent with
        // getIntent(Context, PlusStoreBasicItem).
        mPlusStoreBasicItem = intent.getParcelableExtra(BUNDLE_PLUS_SERVICE_INFO);
    }

    @Override
    public void findViews() {
        // Each id must exist in market_content_activity. Otherwise the matching field stays null
        // and the setup and listener methods that use it would fail.
        mImageViewIcon = (ImageView) findViewById(R.id.imageView_icon);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewDeveloper = (TextView) findViewById(R.id.textView_developer);
        mButtonSerialNumber = (Button) findViewById(R.id.button_serial_number);
        mButtonInstall = (Button) findViewById(R.id.button_install);
        mTextViewRemark = (TextView) findViewById(R.id.textView_remark);
        mLinearLayoutPackagesImages = (LinearLayout)
                findViewById(R.id.linearLayout_packages_images);
        mTextViewDescription = (TextView) findViewById(R.id.textView_description);
        mTextViewVersion = (TextView) findViewById(R.id.textView_version);
        mTextViewFileSize = (TextView) findViewById(R.id.textView_file_size);
        mTextViewUpdateTime = (TextView) findViewById(R.id.textView_update_time);
        mTextViewRuleUrl = (TextView) findViewById(R.id.textView_rule_url);
        mTextViewPrivacyUrl = (TextView) findViewById(R.id.textView_privacy_url);
        mTextViewProductUrl = (TextView) findViewById(R.id.textView_product_url);
        mTextViewServiceMail = (TextView) findViewById(R.id.textView_service_mail);
        mTextViewServiceTel = (TextView) findViewById(R.id.textView_service_tel);
        mTextViewReport = (TextView) findViewById(R.id.textView_report);
        mTextViewServiceTerms = (TextView) findViewById(R.id.textView_service_terms);
    }

    @Override
    public void setupViews() {
        // Glide loads the icon asynchronously. The default icon shows until the image arrives,
        // then fades in.
        Glide.with(this)
                .load(mPlusStoreBasicItem.getIconUrl())
                .placeholder(R.drawable.market_app_icon_default)
                .animate(R.anim.fade_in)
                .into(mImageViewIcon);
        // setupProductTitle, called just after, replaces this text with the plus name for app-type
        // items.
        mTextViewTitle.setText(mPlusStoreBasicItem.getModeName());

        setupProductTitle();
        mTextViewDeveloper.setText(mPlusStoreBasicItem.getDeveloper());
        // The serial-number button is set up before the install button because
        // updateButtonToAlreadyBought later changes both.
        setupButtonSerialNumber();
        setupButtonInstall();
        setupRemark();
        // For an app item that is not installed, this creates the download manager with
        // onApkDownloadListener already attached, so an install click reuses it. No download is
        // started here.
        updateDownloadProgressIfIsDownloading();

        // Show images if have any
        setupPackagesImages();

        setupDescription();

        // Network-service, coupon and old-customer items hide the version block and the report row
        // and keep the rule-URL row. Every other type hides the rule-URL row and fills version,
        // file size and update time instead.
        if (checkToHideVersionData()) {
            invisibleVersionParent();
            invisibleReportParent();
        } else {
            invisibleRuleUrlParent();
            setupVersion();
            setupFileSize();
            setupUpdateTime();
        }

        setupPrivacyAndPolicyUrl();
        setupProductUrl();
        setupServiceMail();
        setupServiceTel();
        setupServiceTerms();
    }

    /**
     * True when the item matches any one of the three non-app types that have no version, size or
     * date to show.
     */
    private boolean checkToHideVersionData() {
        return PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(mPlusStoreBasicItem)
                || PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem)
                || PlusStoreBasicItem.Helper.isOldCustomerType(mPlusStoreBasicItem)
                ;
    }

    /**
     * Runs the price request on a fresh single-thread executor behind a loading progress dialog. A
     * non-null result opens the price dialog through showPriceDlg; a network failure shows a
     * toast.
     */
    private void getPreCalculatePriceTask(final Activity activity){
        new AutoKingDialogWebAsyncTask<GetPreCalculatePriceParse>(activity,
                new WebAgentCallback<GetPreCalculatePriceParse>() {
            @Override
            public GetPreCalculatePriceParse getWebAgentResult() throws Exception {
                GetPreCalculatePricePost post
                        = new GetPreCalculatePricePost(activity);
                // Fully qualified because the imported WebAgent is a different class from this
                // account-side WebAgent.
                return com.tortafen.account.web.WebAgent.getPreCalculatePriceParse(activity, post);
            }
        }).setWebCallback(new WebCallback<GetPreCalculatePriceParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(final GetPreCalculatePriceParse result) {
                // A null result skips the dialog with no message to the user.
                if (result != null){
                    // The server text carries a literal backslash followed by n. For example
                    // "Pay\nnow" becomes two lines, "Pay" and "now".
                    String message = result.getPreCalPrice().getMessage().replace("\\n",
                            "\n");
                    showPriceDlg(result.getPreCalPrice().getPrice() , message);
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {
            }
        }).setProgressDialog(true, R.string.loading_more)
                .setNetworkHandler(true)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Posts the dialog to the UI thread because it can be called from a web callback. The price
     * decides both outcomes: with price 120, confirming starts the purchase and cancelling does
     * nothing; with price 0, confirming does nothing and cancelling broadcasts the open-page
     * intent and closes the screen.
     */
    private void showPriceDlg(final int price , final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.tortafen.autoking.common.utility.DialogAgent.
                        getPreCalculatePriceDlg(MarketContentActivity.this, price , msg,
                                new DialogAgent.VoucherCallback() {
                                    @Override
                                    public void onSucceed(Dialog prevDialog, View viewParent,
                                                          String code) {
                                        // Only a positive price leads into onButtonInstallClick,
                                        // which for an old-customer item calls startIabHelper.
                                        if (price > 0){
                                            //Make pay order
                                            onButtonInstallClick();
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        // Only an exact zero price reaches the broadcast. A
                                        // negative price makes neither callback do anything.
                                        if (price == 0){
                                            // Sends the open-page broadcast with both extras set
                                            // to 8, then finish closes this screen.
                                            Intent intent = new Intent("com.tortafen.openpage");
                                            intent.putExtra("page", 8);
                                            intent.putExtra("info", 8);
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    }
                                }).show();
            }
        });
    }

    /**
     * showVoucher decides visibility first. The static flag checked afterwards overrides it, so a
     * voucher already used in this process keeps the button hidden on any later item.
     */
    private void setupButtonSerialNumber() {
        DebugHelper.log(TAG, "isCacheUsedSerialNumber:" + isCacheUsedSerialNumber);
        mButtonSerialNumber.setVisibility(mPlusStoreBasicItem.showVoucher() ? View.VISIBLE : View.GONE);
        mButtonSerialNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click goes through the ads-clause check before any input dialog is shown.
                checkUserAgreedAdsThenShowInputDialog();
            }
        });
        if (isCacheUsedSerialNumber)
            mButtonSerialNumber.setVisibility(View.GONE);
    }

    private void checkUserAgreedAdsThenShowInputDialog() {
        // Users who have agreed to the ads clause get the serial-number input dialog. All others
        // get a dialog explaining that they must agree first.
        if (KingwayAccountSdk.isAgreeAdsClause(KingwayAccountSdk.getAdsClauseState(this)))
            com.tortafen.autoking.common.utility.DialogAgent.getSerialNumberDialog(this, voucherCallback).show();
        else
            com.tortafen.autoking.common.utility.DialogAgent.getAgreeAdsClauseLimitBeforeUsingSerialNumberDialog(this).show();
    }

    /**
     * The serial-number dialog calls onSucceed with itself, its root view and the typed code. The
     * code is redeemed on the server while the dialog stays open, so errors can be shown inside
     * it.
     */
    DialogAgent.VoucherCallback voucherCallback = new DialogAgent.VoucherCallback() {

        @Override
        public void onSucceed(final Dialog prevDialog, final View viewParent, final String code) {
            new AutoKingDialogWebAsyncTask<UseProjectVoucherResult>(MarketContentActivity.this,
                    new WebAgentCallback<UseProjectVoucherResult>() {

                @Override
                public UseProjectVoucherResult getWebAgentResult() throws Exception {
                    // The request carries the account pass code, the SIM's IMSI and the typed
                    // code.
                    final String passCode = KingwayAccountSdk.getPassCode(MarketContentActivity.this);
                    final String IMSI = UtilityApi.getIMSI(MarketContentActivity.this);
                    final UseProjectVoucherRequest request = new UseProjectVoucherRequest(passCode, IMSI, code);
                    return WebAgent.Market.useProjectVoucher(MarketContentActivity.this, request);
                }
            }).setWebCallback(new WebCallback<UseProjectVoucherResult>() {
                @Override
		        public void onPreExecute() {
                    // Clears any earlier error text before a new attempt, so a stale message is
                    // not shown while the request runs.
                    final TextView textViewError = (TextView) viewParent.findViewById(R.id.textView_error);
                    textViewError.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onResultSucceed(final UseProjectVoucherResult webAgentResult) {
                    // On success the notification is sent and the screen switches to the bought
                    // state before the input dialog is dismissed. updateButtonToAlreadyBought also
                    // sets the static flag that hides the serial button on later screens.
                    if (webAgentResult.isSuccess()) {
                        showSuccessNotification();
                        updateButtonToAlreadyBought();

                        prevDialog.dismiss();
                    } else {
                        String errorMessage = getString(R.string.serial_number_error);
                        // Error text is chosen in order. Code -3 always uses the server-error
                        // string. Otherwise a non-empty server message wins, and the generic
                        // string is the fallback. For example, code -1 with message "Expired"
                        // shows "Expired", while code -3 with the same message shows the
                        // server-error string.
                        if (webAgentResult.getResultCode() == -3) {
                            errorMessage = getString(R.string.serial_number_server_error);
                        } else if (webAgentResult.getResultMessage() != null
                                && !webAgentResult.getResultMessage().isEmpty()) {
                            errorMessage = webAgentResult.getResultMessage();
                        }

                        final TextView textViewError = (TextView) viewParent.findViewById(R.id.textView_error);
                        textViewError.setText(errorMessage);
                        textViewError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResultFail() {
                    UtilityApi.showToast(MarketContentActivity.this, R.string.network_connect_error);
                }

                @Override
                public void onResultFinal() {

                }
            }).execute();
        }

        // The notification's pending intent opens MarketActivity on its CAR_NETWORK tab.
        private void showSuccessNotification() {

            final String titleText = getResources().getString(R.string.notification_app_platform_title);
            final String messageText = getResources().getString(R.string.notification_app_platform_content);
            final PendingIntent pendingIntent = MarketActivity
                    .getMarketActivityPendingIntent(MarketContentActivity.this, MarketActivity.CAR_NETWORK);
            MyNotificationManager.notify(MarketContentActivity.this, titleText, messageText, R.drawable.ic_info, pendingIntent);
        }

        @Override
        public void onFailed() {
        }
    };

    /**
     * A not-available item shows its limited message only when that message is non-empty. A
     * buyable item with a discount shows the raw price struck through, for example raw 300 against
     * pay price 250. In every other case the remark keeps its layout visibility.
     */
    private void setupRemark() {
        // 不可購買: 顯示訊息
        // 可購買: 如果有打折 顯示原本的售價
        if (PlusStoreBasicItem.Helper.getBuyableNotAvailable(mPlusStoreBasicItem)) {
            final String limitedMessage = mPlusStoreBasicItem.getLimitedmessage();
            if (UtilityApi.checkStringNotEmpty(limitedMessage)) {
                mTextViewRemark.setText(limitedMessage);
                mTextViewRemark.setVisibility(View.VISIBLE);
            }
        } else {
            if (PlusStoreBasicItem.Helper.getCanBuy(mPlusStoreBasicItem) &&
                    mPlusStoreBasicItem.getRawPrice() != mPlusStoreBasicItem.getPayPrice()) {
                mTextViewRemark.setText(
                        getString(R.string.market_buy_raw_price,
                                mPlusStoreBasicItem.getRawPrice()));
                // OR-ing in the flag adds strike-through while keeping any paint flags already
                // set.
                mTextViewRemark.setPaintFlags(mTextViewRemark.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                mTextViewRemark.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The invisible helpers look up a container by id and set it to GONE, which also removes the
     * space it took in the layout.
     */
    private void invisibleVersionParent() {
        View parent = findViewById(R.id.linearLayout_version);
        parent.setVisibility(View.GONE);
    }

    private void invisiblePrivacyUrlParent() {
        View parent = findViewById(R.id.linearLayout_privacy_url);
        parent.setVisibility(View.GONE);
    }

    private void invisibleReportParent() {
        View parent = findViewById(R.id.linearlayout_report);
        parent.setVisibility(View.GONE);
    }

    private void invisibleRuleUrlParent() {
        View parent = findViewById(R.id.linearLayout_rule_url);
        parent.setVisibility(View.GONE);
    }

    /**
     * App items are titled by plus name; every other type uses the mode name.
     */
    private void setupProductTitle() {
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem))
            mTextViewTitle.setText(mPlusStoreBasicItem.getPlusName());
        else
            mTextViewTitle.setText(mPlusStoreBasicItem.getModeName());
    }

    /**
     * Text and background come from the type- and state-based helpers below. Only non-app items
     * have their enabled state set here, from getCanBuy; app items keep the layout's enabled
     * state.
     */
    private void setupButtonInstall() {
        mButtonInstall.setText(getButtonInstallText());
        mButtonInstall.setBackgroundResource(getButtonInstallBackground());
        if (!PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem))
            mButtonInstall.setEnabled(PlusStoreBasicItem.Helper.getCanBuy(mPlusStoreBasicItem));
    }

    /**
     * Adds one ImageView per screenshot into the horizontal strip. Each is screen width divided by
     * 3.5, so a 1080-pixel-wide screen gives (int) 308.57 = 308 pixels. With adjustViewBounds and
     * WRAP_CONTENT height, each image's height follows its aspect ratio.
     */
    private void setupPackagesImages() {
        ArrayList<PackagesImageItem> list = mPlusStoreBasicItem.getPackageImage();
        if (list.size() > 0) {
            int screenWidth = UtilityApi.Screen.getScreenSize(this).x;
            int imageWidth = (int) (screenWidth / 3.5);
            String imgUrl;
            for (PackagesImageItem item : list) {
                imgUrl = item.getImageUrl();
                ImageView image = new ImageView(this);
                image.setImageResource(R.drawable.market_app_screen_default);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                final int marginSize =
                        (int) MarketContentActivity.this.getResources().getDimension(R.dimen.padding_size_m);
                lp.setMargins(marginSize, 0, marginSize, 0);

                image.setAdjustViewBounds(true);

                Glide.with(this)
                        .load(imgUrl)
                        .placeholder(R.drawable.market_app_screen_default)
                        .animate(R.anim.fade_in)
                        .into(image);
                mLinearLayoutPackagesImages.addView(image, lp);
            }
        } else {
            // With no images, the container two levels above the strip is hidden, so the section's
            // heading disappears along with the empty strip.
            View parent = (View) mLinearLayoutPackagesImages.getParent().getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * An empty version leaves the text view as the layout defines it; nothing is hidden.
     */
    private void setupVersion() {
        final String version = mPlusStoreBasicItem.getVersion();
        if (UtilityApi.checkStringNotEmpty(version))
            mTextViewVersion.setText(getString(R.string.market_version, version));
    }

    /**
     * App items use the short description, all other types the detail description. A literal
     * backslash-n becomes a line break, and an empty text hides the description's parent block.
     */
    private void setupDescription() {

        final String description;
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem))
            description = mPlusStoreBasicItem.getDescription();
        else
            description = mPlusStoreBasicItem.getDetailDescription();

        if (UtilityApi.checkStringNotEmpty(description))
            mTextViewDescription.setText(description.replace("\\n", "\n"));
        else {
            final View parent = (View) mTextViewDescription.getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * The file size is a byte count stored as a string. It must be a decimal integer within int
     * range, or Integer.valueOf throws NumberFormatException. An empty value hides the parent row.
     */
    private void setupFileSize() {
        final String fileSize = mPlusStoreBasicItem.getFileSize();
        if (UtilityApi.checkStringNotEmpty(fileSize)) {
            final int size = Integer.valueOf(fileSize);
            final String formatSize = Utility.convertByteToGbOrMbString(size);
            mTextViewFileSize.setText(getString(R.string.market_file_size, formatSize));
        } else {
            final View parent = (View) mTextViewFileSize.getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * No empty check here: the formatted UTC time is always written into the row.
     */
    private void setupUpdateTime() {
        final String updateTime = PlusStoreBasicItem.Helper.getUtcFormatTime(mPlusStoreBasicItem);
        mTextViewUpdateTime.setText(getString(R.string.market_update_time, updateTime));
    }

    /**
     * The link is hidden when its URL is empty. Subtype and coupon items relabel it as terms of
     * service, and the click listener in setupListeners tests the same condition to choose the
     * page title, so the two checks must stay matched.
     */
    private void setupPrivacyAndPolicyUrl() {
        // URL不為空，則顯示連結
        if (!UtilityApi.checkStringNotEmpty(mPlusStoreBasicItem.getPrivacyAndPolicyUrl())) {
            mTextViewPrivacyUrl.setVisibility(View.GONE);
        }
      // 依據子業種來修改文字顯示
        if (mPlusStoreBasicItem.checkSubType() || PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem) ) {
            mTextViewPrivacyUrl.setText(R.string.terms_service);
        }
    }

    /**
     * The product link is hidden when its URL is empty; its click opens that URL titled with the
     * plus name.
     */
    private void setupProductUrl() {
        // URL不為空，則顯示連結
        if (!UtilityApi.checkStringNotEmpty(mPlusStoreBasicItem.getProductUrl())) {
            mTextViewProductUrl.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the formatted service mail, or hides the whole row when no address is present.
     */
    private void setupServiceMail() {
        final String mail = mPlusStoreBasicItem.getCustomerServiceMail();
        if (UtilityApi.checkStringNotEmpty(mail)) {
            mTextViewServiceMail.setText(getString(R.string.market_service_mail, mail));
        } else {
            final View parent = (View) mTextViewServiceMail.getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the formatted service phone, or hides the whole row when no number is present.
     */
    private void setupServiceTel() {
        final String serviceTel = mPlusStoreBasicItem.getServiceTel();
        if (UtilityApi.checkStringNotEmpty(serviceTel)) {
            mTextViewServiceTel.setText(getString(R.string.market_service_tel, serviceTel));
        } else {
            final View parent = (View) mTextViewServiceTel.getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * The service-terms row is shown only for platform items and is hidden for every other type.
     * Its click opens the privacy URL.
     */
    private void setupServiceTerms() {
        if (PlusStoreBasicItem.Helper.isPlatformType(mPlusStoreBasicItem)) {
            final View parent = (View) mTextViewServiceTerms.getParent();
            parent.setVisibility(View.VISIBLE);
        } else {
            final View parent = (View) mTextViewServiceTerms.getParent();
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * For old-customer items, getButtonInstallText has no matching branch and returns an empty
     * string. This method therefore supplies the trial text, the green background and
     * enabled=true, which replace what setupButtonInstall set as long as it runs after that
     * method. Their click fetches the price first, while every other type goes straight to
     * onButtonInstallClick.
     */
    private void checkOldCustomer() {
        if (PlusStoreBasicItem.Helper.isOldCustomerType(mPlusStoreBasicItem)) {

            mButtonInstall.setText(getString(R.string.cost_trial));
            mButtonInstall.setBackgroundResource(R.drawable.button_green_selector);
            mButtonInstall.setEnabled(true);

            mButtonInstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getPreCalculatePriceTask(MarketContentActivity.this);
                }
            });
        }else{
            mButtonInstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onButtonInstallClick();
                }
            });
        }
    }

    @Override
    public void setupListeners() {
        // The install button's click listener is assigned here and nowhere else, through
        // checkOldCustomer.
        checkOldCustomer();
        mTextViewRuleUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.getIntent(MarketContentActivity.this,
                        mPlusStoreBasicItem.getRuleURL(),
                        mPlusStoreBasicItem.getPlusName()));
            }
        });

        mTextViewPrivacyUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same subtype-or-coupon test as setupPrivacyAndPolicyUrl, so the page title
                // matches the link text shown.
                if (mPlusStoreBasicItem.checkSubType() || PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem) ) {
                    startActivity(WebViewActivity.getIntent(MarketContentActivity.this,
                            mPlusStoreBasicItem.getPrivacyAndPolicyUrl(),
                            getString(R.string.terms_service)));
                } else {
                    startActivity(WebViewActivity.getIntent(MarketContentActivity.this,
                            mPlusStoreBasicItem.getPrivacyAndPolicyUrl(),
                            getString(R.string.privacy_and_terms)));
                }
            }
        });

        mTextViewProductUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.getIntent(MarketContentActivity.this,
                        mPlusStoreBasicItem.getProductUrl(),
                        mPlusStoreBasicItem.getPlusName()));
            }
        });

        mTextViewServiceMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickMarketAppContactByEmail(v);
            }
        });

        mTextViewServiceTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickServiceTel(v);
            }
        });

        mTextViewReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickSystemAppContactByEmail(v);
            }
        });

        // Opens the privacy-and-policy URL, titled with the plus name, for the service-terms row
        // shown on platform items.
        mTextViewServiceTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.getIntent(MarketContentActivity.this,
                        mPlusStoreBasicItem.getPrivacyAndPolicyUrl(),
                        mPlusStoreBasicItem.getPlusName()));
            }
        });
    }

    /**
     * Dispatches by item type. App items log an analytics event, then open the installed package
     * or start a download. Network-service and coupon items start a purchase only when getCanBuy
     * is true. Old-customer items start one with no such check. Any other type does nothing.
     */
    void onButtonInstallClick() {
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)) {
            BaseGoogleAnalytics.setGaClickEvent(this,
                    R.string.ga_category_market_content_install,
                    R.string.ga_action_market_content_install,
                    String.format(getString(R.string.ga_label_market_content_install),
                    mPlusStoreBasicItem.getModeName()));

            if (PlusStoreBasicItem.Helper.isPackageInstalled(this,
                    mPlusStoreBasicItem.getPackageName())) {
                // For a package name the helper recognises, an auto-login broadcast is sent before
                // the app is opened.
                if(KkboxManager.isKkboxPackageName(mPlusStoreBasicItem.getPackageName())) {
                    KkboxManager.sendBroadcastAutoLogin(this);
                }
                UtilityApi.openApp(this, mPlusStoreBasicItem.getPackageName());
            } else {
                // Reuses the manager made in updateDownloadProgressIfIsDownloading when one
                // exists, so its listener and state carry over.
                if (mApkDownloadManager == null)
                    mApkDownloadManager = new ApkDownloadManager(this, onApkDownloadListener, mPlusStoreBasicItem);
                mApkDownloadManager.startDownload();
            }
        } else if (PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(mPlusStoreBasicItem)) {
            BaseGoogleAnalytics.setGaClickEvent(this,
                    R.string.ga_category_market_content_buy,
                    R.string.ga_action_market_content_buy);

            if (PlusStoreBasicItem.Helper.getCanBuy(mPlusStoreBasicItem))
                startIabHelper();
        } else if (PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.getCanBuy(mPlusStoreBasicItem))
                startIabHelper();
        } else if (PlusStoreBasicItem.Helper.isOldCustomerType(mPlusStoreBasicItem)) {
            // Reached from the price dialog only when the pre-calculated price is positive, so
            // getCanBuy is not checked here.
            startIabHelper();
        }
    }

    /**
     * Creates the manager only for app items whose package is not installed. Installed apps and
     * non-app items leave it null until a click needs it.
     */
    void updateDownloadProgressIfIsDownloading() {
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)
                && !PlusStoreBasicItem.Helper.isPackageInstalled(this,
                mPlusStoreBasicItem.getPackageName()))
            mApkDownloadManager = new ApkDownloadManager(this, onApkDownloadListener, mPlusStoreBasicItem);
    }

    /**
     * Each callback changes the install button inside runOnUiThread, so the views are touched on
     * the main thread whichever thread calls it. Each item parameter shadows the activity field of
     * the same name.
     */
    ApkDownloadManager.OnApkDownloadListener onApkDownloadListener = new ApkDownloadManager.OnApkDownloadListener() {

        @Override
        public void onApkDownloadPreExecute() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mButtonInstall.setClickable(false);
                    mButtonInstall.setText(R.string.market_downloading);
                    mButtonInstall.setBackgroundResource(R.drawable.button_trans_off);
                }
            });
        }

        @Override
        public void onApkDownloadProgressUpdate(final float progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The float progress is truncated before formatting, so 42.9 is shown as 42.
                    mButtonInstall.setText(
                            getString(R.string.market_downloading_progress, (int) progress));
                }
            });
        }

        @Override
        public void onApkDownloadInstalling(PlusStoreBasicItem mPlusStoreBasicItem) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mButtonInstall.setClickable(false);
                    mButtonInstall.setText(R.string.market_installing);
                    mButtonInstall.setBackgroundResource(R.drawable.button_trans_off);
                }
            });
        }

        @Override
        public void onApkDownloadSuccess(PlusStoreBasicItem mPlusStoreBasicItem) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mButtonInstall.setClickable(true);
                    mButtonInstall.setText(R.string.market_open);
                    mButtonInstall.setBackgroundResource(R.drawable.button_blue_selector);
                }
            });

            // The plus name goes into the shared success set. The notification title shows the
            // set's size and the message joins all the names in it, for example 2 with both app
            // names after two successful installs.
            MarketAppsUpdateManager.addInstalledAppNameSuccess(mPlusStoreBasicItem.getPlusName());

            // Fire notification
            Set<String> set = MarketAppsUpdateManager.mNotifyInstalledAppsSuccess;
            String title = MarketContentActivity.this.getString(
                    R.string.market_app_install_notify_title_success, set.size());
            String message = MarketAppsUpdateManager.getCombinedAppsName(MarketContentActivity.this, set);

            MyNotificationManager.notify(MarketContentActivity.this, 1, title, message, R.drawable.ic_update_done, null, -1);
        }

        @Override
        public void onApkDownloadFail(PlusStoreBasicItem mPlusStoreBasicItem) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mButtonInstall.setClickable(true);
                    mButtonInstall.setText(R.string.market_install);
                    mButtonInstall.setBackgroundResource(R.drawable.button_green_selector);
                }
            });

            // Failures go into a separate shared set, so the failure notification counts and lists
            // only failed installs.
            MarketAppsUpdateManager.addInstalledAppNameFail(mPlusStoreBasicItem.getPlusName());

            // Fire notification
            Set<String> set = MarketAppsUpdateManager.mNotifyInstalledAppsFail;

            String title = MarketContentActivity.this.getString(
                    R.string.market_app_install_notify_title_fail, set.size());
            String message = MarketAppsUpdateManager.getCombinedAppsName(MarketContentActivity.this, set);

            MyNotificationManager.notify(MarketContentActivity.this, 2, title, message, R.drawable.ic_update_error, null, -1);
        }
    };

    /**
     * Builds a new billing helper each call from the resource public key, the item's package name
     * and the IMSI, with debug logging only when DebugHelper is open. Setup shows a progress
     * dialog. Success launches a purchase, and failure dismisses the dialog and shows the result
     * message as a toast.
     */
    void startIabHelper() {
        String base64EncodedPublicKey = getString(R.string.localkingstoresdk_base64_publickey);
        mHelper = new IabHelper(this, base64EncodedPublicKey,
                mPlusStoreBasicItem.getPackageName(),
                UtilityApi.getIMSI(this));
        mHelper.enableDebugLogging(DebugHelper.checkOpen());
        mHelper.startSetup(new IabHelper.OnIabSetupListener() {

            @Override
            public void onIabSetupPreExecute() {
                mProgressDialog = com.tortafen.autoking.common.utility.DialogAgent.
                        getAutoKingProgressDialog(MarketContentActivity.this);
                mProgressDialog.show();
            }

            @Override
            public void onIabSetupSuccess(IabResult result) {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();

                // The helper may have been cleared while setup was running. If so, no purchase is
                // launched.
                if (mHelper == null) return;

                try {
                    mProductId = mPlusStoreBasicItem.getProductId();
                    // Network-usage and platform items use the subscription flow; every other type
                    // uses the one-time purchase flow. Both pass an empty payload string.
                    if (PlusStoreBasicItem.Helper.isNetworkUsageType(
                            mPlusStoreBasicItem) || PlusStoreBasicItem.Helper.isPlatformType(mPlusStoreBasicItem)) {
                        // Network usage and platform products are subscriptions
                        mHelper.launchSubscriptionPurchaseFlow(MarketContentActivity.this,
                                mCardUser, mProductId, mPurchaseFinishedListener, "");
                    } else {
                        mHelper.launchPurchaseFlow(MarketContentActivity.this,
                                mCardUser, mProductId, mPurchaseFinishedListener, "");
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onIabSetupFail(IabResult result) {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();

                // A toast appears only when the result is not successful.
                if (!result.isSuccess())
                    Utility.showToast(MarketContentActivity.this, result.getMessage());
            }
        });
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseSuccess(GetBuyIntentResult purchase, String productId) {
            if (mHelper == null) return;

            // A matching product id on a traffic in-app item leads to consumption, which leaves
            // dismissing the dialog to the consume listener. Otherwise the dialog is dismissed
            // here, and only network-service items switch to the bought state.
            if (mPlusStoreBasicItem.getProductId().equals(productId)
                    && mPlusStoreBasicItem.checkTrafficInApp()) {
                try {
                    mHelper.consume(MarketContentActivity.this,
                            productId, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.dismiss();
                    e.printStackTrace();
                    // Returning here skips setResult and the success toast when consumption could
                    // not be started.
                    return;
                }
            } else {
                if (mProgressDialog != null && !isFinishing())
                    mProgressDialog.dismiss();
                if (PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(
                        mPlusStoreBasicItem)) {
                    updateButtonToAlreadyBought();
                }
            }

            // Tells the calling activity that a purchase went through.
            setResult(RESULT_OK);

            UtilityApi.showToast(MarketContentActivity.this, R.string.store_sdk_trading_success);

            DebugHelper.log(TAG, "Purchase isSuccess:" + purchase.getBankResponse());
        }

        @Override
        public void onIabPurchaseFail(IabResult result) {
            if (mProgressDialog != null && !isFinishing())
                mProgressDialog.dismiss();

            if (result != null)
                DebugHelper.log(TAG, "IabPurchase Fail:" + result.getMessage());
        }

        // Shows a change-password dialog with two buttons. Cancel dismisses it; confirm sends a
        // reset captcha to the account's phone number through onClickChangePwd.
        @Override
        public void onForgetPwd() {
            // 忘記密碼

            mChangePwdDlg = com.tortafen.autoking.common.utility.DialogAgent.getChangePwdDialog(MarketContentActivity.this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mChangePwdDlg.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final UserInfo userInfo = KingwayAccountSdk.getUserInfo(MarketContentActivity.this);
                    // The account name is used as the phone number that receives the reset
                    // captcha.
                    final String phoneNumber = userInfo.getAccount();
                    onClickChangePwd(MarketContentActivity.this, phoneNumber);
                }
            });
            mChangePwdDlg.show();
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumePreExecute() {
            mProgressDialog = com.tortafen.autoking.common.utility.DialogAgent.getAutoKingProgressDialog(MarketContentActivity.this);
            DebugHelper.log(TAG, "onConsumePreExecute");
        }

        @Override
        public void onConsumeSuccess(IabResult result, String productId) {
            // Both consume outcomes dismiss the progress dialog and only log the result; the
            // purchase listener has already shown the success toast.
            if (mProgressDialog != null && !isFinishing())
                mProgressDialog.dismiss();
            DebugHelper.log(TAG, "Consumption finished. productId: " + productId);
        }

        @Override
        public void onConsumeFail(IabResult result) {
            if (mProgressDialog != null && !isFinishing())
                mProgressDialog.dismiss();
            DebugHelper.log(TAG, "Consumption fail." + result.getMessage());
        }
    };

    /**
     * Requests a forgot-password captcha on a cached thread pool. Result code 1 opens the captcha
     * screen in change-password mode and closes this one. Any other code shows the server's error
     * message, and a network failure shows the connection-error toast.
     */
    private void onClickChangePwd(final Activity activity, final String phoneNumber) {
        new AutoKingDialogWebAsyncTask<NoMessageParse>(activity,
                new WebAgentCallback<NoMessageParse>() {

                    @Override
                    public NoMessageParse getWebAgentResult() throws Exception {
                        SendForgetPasswordCaptchaPost post = new SendForgetPasswordCaptchaPost(phoneNumber,
                                KingwayAccountSdk.getPasscodeByDeviceId(activity));
                        return com.tortafen.account.web.WebAgent.sendForgetPasswordCaptcha(activity, post);
                    }
                }).setWebCallback(new WebCallback<NoMessageParse>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(NoMessageParse webAgentResult) {
                if (webAgentResult.getResultCode() == 1) {
                    startActivity(CaptchaActivity.getIntent(activity, phoneNumber, "key_change_password"));
                    finish();
                } else {
                    UtilityApi.showToast(activity, webAgentResult.getErrorMsg());
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal() {
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Disables the install button and restyles it as bought. The serial button is made INVISIBLE,
     * which keeps its layout space. The static flag is set so later instances hide the serial
     * button too, and the traffic monitor's cache is updated for this item's mid.
     */
    private void updateButtonToAlreadyBought() {
        mButtonInstall.setEnabled(false);
        mButtonInstall.setText(getString(R.string.market_already_bought));
        mButtonInstall.setBackgroundResource(R.drawable.button_trans_off);
        mButtonSerialNumber.setVisibility(View.INVISIBLE);
        isCacheUsedSerialNumber = true;
        TrafficMonitorManager.
                getInstance(MarketContentActivity.this).
                updateCachedPlusStoreBasicServiceResultAfterPurchased(mPlusStoreBasicItem.getMid());
    }

    /**
     * Returns an empty string for any type that no branch matches, such as old-customer items,
     * whose text checkOldCustomer sets instead. Bought is checked before not-available, so an item
     * that is both shows the bought text.
     */
    private String getButtonInstallText() {
        String buttonText = "";
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.isPackageInstalled(this, mPlusStoreBasicItem.getPackageName()))
                buttonText = getString(R.string.market_open);
            else
                buttonText = getString(R.string.market_install);
        } else if (PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.getBuyableHasBuy(mPlusStoreBasicItem))
                buttonText = getString(R.string.market_already_bought);
            else if (PlusStoreBasicItem.Helper.getBuyableNotAvailable(mPlusStoreBasicItem))
                buttonText = getString(R.string.market_not_available);
            else
                buttonText = getString(R.string.market_buy_it, mPlusStoreBasicItem.getPayPrice());
        } else if (PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.getBuyableNotAvailable(mPlusStoreBasicItem))
                buttonText = getString(R.string.market_not_available_coupon);
            else
                buttonText = getString(R.string.market_buy_it_coupon, mPlusStoreBasicItem.getPayPrice());
        }
        return buttonText;
    }

    /**
     * Starts from green, so types that no branch matches keep a green background. Bought and
     * not-available both give the off style.
     */
    private int getButtonInstallBackground() {
        int backgroundResId = R.drawable.button_green_selector;
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.isPackageInstalled(this, mPlusStoreBasicItem.getPackageName()))
                backgroundResId = R.drawable.button_blue_selector;
            else
                backgroundResId = R.drawable.button_green_selector;
        } else if (PlusStoreBasicItem.Helper.isNetworkServicesRelatedType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.getBuyableHasBuy(mPlusStoreBasicItem))
                backgroundResId = R.drawable.button_trans_off;
            else if (PlusStoreBasicItem.Helper.getBuyableNotAvailable(mPlusStoreBasicItem))
                backgroundResId = R.drawable.button_trans_off;
            else
                backgroundResId = R.drawable.button_green_selector;
        } else if (PlusStoreBasicItem.Helper.isCouponType(mPlusStoreBasicItem)) {
            if (PlusStoreBasicItem.Helper.getBuyableNotAvailable(mPlusStoreBasicItem))
                backgroundResId = R.drawable.button_trans_off;
            else
                backgroundResId = R.drawable.button_green_selector;
        }
        return backgroundResId;
    }

    // Open email program from specific direction
    public void onClickMarketAppContactByEmail(View v) {

        // Opens a mail to the item's service address. The subject is built from the item's name
        // and the body starts with the member account.
        Utility.sendMail(this, new String[] {mPlusStoreBasicItem.getCustomerServiceMail()},
                getMarketAppNameAndReportSubject(), getLocalkingMemberInfo());
    }

    // Open email program from specific direction
    public void onClickSystemAppContactByEmail(View v) {

        // Report mails go to the fixed address in the string resources, with the item and device
        // details in the body.
        Utility.sendMail(this, new String[] {getString(R.string.market_tortafen_email)},
                getSystemAppNameAndReportSubject(), getAppAndDeviceInfo());
    }

    /**
     * App items use the plus name and every other type the mode name, wrapped in brackets ahead of
     * the feedback suffix. For example, the name Radio gives "[Radio]意見回饋".
     */
    private String getMarketAppNameAndReportSubject() {
        final StringBuilder sb = new StringBuilder();
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)) {
            sb.append("[");
            sb.append(mPlusStoreBasicItem.getPlusName());
            sb.append("]意見回饋");
        } else {
            sb.append("[");
            sb.append(mPlusStoreBasicItem.getModeName());
            sb.append("]意見回饋");
        }

        return sb.toString();
    }

    /**
     * The report tag comes before the name, which is the plus name for app items and the mode name
     * for all others.
     */
    private String getSystemAppNameAndReportSubject() {
        final StringBuilder sb = new StringBuilder();
        if (PlusStoreBasicItem.Helper.isAppType(mPlusStoreBasicItem)) {
            sb.append("[檢舉不當內容]");
            sb.append(mPlusStoreBasicItem.getPlusName());
        } else {
            sb.append("[檢舉不當內容]");
            sb.append(mPlusStoreBasicItem.getModeName());
        }

        return sb.toString();
    }

    /**
     * Starts the mail body with the member account, or a no-data marker when no user info exists.
     * The two newlines leave a blank line before the user's own text.
     */
    private String getLocalkingMemberInfo() {
        StringBuilder sb = new StringBuilder();

        UserInfo userInfo = null;
        userInfo = KingwayAccountSdk.getUserInfo(this);
        if (userInfo != null) {
            sb.append("樂客會員:");
            sb.append(userInfo.getAccount());
            sb.append("\n");
            sb.append("\n");
        } else {
            sb.append("樂客會員:");
            sb.append("無資料");
            sb.append("\n");
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Version and package name come from the item, not from this app. Resolution is written height
     * first, so a 1080 by 1920 portrait screen gives "1920 * 1080". The trailing blank line
     * separates these details from the user's text.
     */
    private String getAppAndDeviceInfo() {

        final String appVersion = mPlusStoreBasicItem.getVersion();
        final String solution = "解析度: " + UtilityApi.Screen.getScreenSize(this).y + " * "
                + UtilityApi.Screen.getScreenSize(this).x;
        final String androidVersion = "作業系統版本: " + android.os.Build.VERSION.RELEASE;
        String deviceName = "裝置名稱: " + android.os.Build.MODEL;
        String packageNameText = "PackageName: " + mPlusStoreBasicItem.getPackageName();
        String allInfo = "程式版本: " + appVersion + "\n" + solution + "\n" + androidVersion + "\n" + deviceName + "\n" + packageNameText + "\n\n";
        return allInfo;
    }

    private String getCurrentAPKVersion() {
        return UtilityApi.AppInfo.getAppVersionName(this);
    }

    public void onClickServiceTel(View v) {

        // Places the call through ITsCommonApi.makeBlueToothCall with the item's service number,
        // not through an Android dial intent.
        ITsCommonApi.makeBlueToothCall(this, mPlusStoreBasicItem.getServiceTel());
    }

    @Override
    protected void onDestroy() {
        // The manager exists only for uninstalled app items or after an install click. Stopping it
        // here ends its progress thread once the screen is destroyed.
        if (mApkDownloadManager != null)
            mApkDownloadManager.stopThreadDownloadProgress();
        super.onDestroy();
    }
}
