/*
 * A login-confirmation screen that shows a masked phone number, an operator slogan, a login
 * button, an alternate-login link and a consent line with clickable agreements, all styled from
 * the shared AuthUIConfig. onCreate applies the status-bar style, reads the mobile number and
 * operator type from the intent, and registers a local receiver. readLoginIntent then calls
 * buildLayout, which builds the whole view tree in code and is called again on every configuration
 * change. Events go out as local broadcasts on one action with an integer "code" extra. Static
 * accessors let collaborators reach private state through an activity reference.
 */
package cc.selvozo.linkaccount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.selvozo.linkaccount.common.ViewClickHolder;
import cc.selvozo.linkaccount.util.DensityUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Extends the framework Activity rather than a support class, so status-bar and window calls are
 * gated on Build.VERSION checks throughout.
 */
public class LoginAuthActivity extends Activity {

    /**
     * Set only from the "mobile" intent extra; an empty or missing value ends the screen before
     * the layout is shown.
     */
    public String mobileNumber;
    /**
     * These three defaults stay in effect unless readLoginIntent receives operator type 1 or 3,
     * which replaces all three together.
     */
    public String operatorName = "中国联通";
    public String agreementName = "联通统一认证服务条款";
    public String agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    public static final int OPERATOR_NONE = 0;
    public static final int NUMBER_TEXT_SIZE_DP = 22;
    public static final int NAV_BAR_HEIGHT_DP = 48;
    public static final int LOGIN_BTN_TEXT_SIZE_DP = 16;
    public static final int SLOGAN_TEXT_SIZE_DP = 12;
    public static final int SWITCH_TEXT_SIZE_DP = 14;
    public static final int PRIVACY_TEXT_SIZE_DP = 11;
    public static final int NAV_BACK_OFFSET_DP = 12;
    /**
     * Sentinel meaning "not configured" that is compared against config values throughout; it
     * differs from MATCH_PARENT (-1) and WRAP_CONTENT (-2), so those two can still be passed as
     * real sizes.
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;
    /**
     * Reused across rebuilds: buildLayout empties it with removeAllViews instead of creating a new
     * one, so the same instance is re-added each time.
     */
    public ScrollView _sv;
    public RelativeLayout rootLayout;
    public RelativeLayout _rl;
    /**
     * Kept as a field so getProgressLayout can hand it to other code; it starts hidden on each
     * rebuild and is shown only by code outside this class.
     */
    public RelativeLayout progressLayout;
    /**
     * Created in onCreate and unregistered in onDestroy from the same application-context
     * LocalBroadcastManager; registering through a different context's manager would leave it
     * registered.
     */
    public BroadcastReceiver loginReceiver;

    /**
     * Android calls this instead of recreating the activity only for changes the activity declares
     * it handles, so the view tree is rebuilt here rather than by a fresh onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the new configuration's orientation directly; readLoginIntent instead infers
        // orientation from the requested mode or the display size.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        //横竖屏切换时重新绘制界面
        buildLayout(isLandscape);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The status-bar style is set before readLoginIntent builds the layout, so the window flags
     * are in place when setContentView runs.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 设置状态栏字体颜色
        boolean isStatusBarLight = LinkAccount.getInstance().getAuthUIConfig().isStatusBarLight();
        applyStatusBarStyle(isStatusBarLight);

        Intent intent = getIntent();
        readLoginIntent(intent);

        // The receiver gets this activity so it can act on the screen when a broadcast with the
        // login action arrives.
        loginReceiver = new LoginReceiver(this);
        // 动态注册本地广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cc.linkedme.linkaccount.LOGIN_ACTION");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext());
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * 读取传入的值（手机号码、运营商类型）并初始化布局
     * @param intent intent
     */
    private void readLoginIntent(Intent intent) {
        if (null != intent) {
            mobileNumber = intent.getStringExtra("mobile");
            // Missing extra defaults to 0, which matches no case and keeps the current fields; any
            // value other than 1 or 3 behaves the same way. Values set by an earlier call through
            // readLoginIntentFor are not reset.
            int operatorType = intent.getIntExtra("operatorType", 0);
            switch (operatorType) {
                case 1: //移动
                    operatorName = "中国移动";
                    agreementName = "中国移动认证服务协议";
                    agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                    break;
                case 3: //电信
                    operatorName = "中国电信";
                    agreementName = "天翼账号服务与隐私协议";
                    agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                    break;
            }
        }

        // 检查手机号码
        if (TextUtils.isEmpty(mobileNumber)) {
            // TextUtils.isEmpty is true for both null and "", so either case sends code 40204 on
            // the main action and finishes the activity.
            Intent intentMerge = new Intent();
            intentMerge.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            // 手机号为空
            intentMerge.putExtra("code", 40204);
            LocalBroadcastManager
                    .getInstance(LinkAccount.getInstance().getApplicationContext())
                    .sendBroadcast(intentMerge);
            finish();
        }

        // 初始化布局
        boolean isLandscape;
        // A requested landscape or reverse-landscape orientation decides directly; otherwise the
        // current display is measured, e.g. 1920x1080 pixels gives landscape because width exceeds
        // height.
        if ((getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                || (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            isLandscape = true;
        } else {
            WindowManager wm = getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            isLandscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
        }

        // Every other entry point (onConfigurationChanged, readLoginIntentFor) also ends in
        // buildLayout, which clears and rebuilds the reused containers.
        buildLayout(isLandscape);
    }

    /**
     * 设置界面显示样式
     * 1、设置手机窗口背景。
     * 2、设置导航栏样式，代码包括设置 背景色，标题文字样式，返回按钮样式
     * 3、设置 logo 区块样式，代码包括设置 Logo图片大小，偏移，隐藏
     * 4、设置 手机号码 区域样式，代码包括设置字体大小，颜色，偏移
     * 5、设置 登录按钮 样式，代码包括设置背景图，文字内容及样式、大小、偏移
     * 6、设置 隐私条款 区块样式，代码包括设置勾选框样式、勾选状态、链接样式、文本内容、文本字体大小、字体颜色偏移
     * 7、设置 切换其他方式 样式，代码包括设置显示隐藏、显示内容、颜色、大小、偏移
     * 8、设置当前窗口样式，代码包括设置 弹窗大小、位置、蒙层、状态栏颜色等
     * @param isLandscape 是否横屏
     */
    private void buildLayout(boolean isLandscape) {
        // 窗口模式设置
        applyDialogWindowParams();

        // Read once per build, so config changes made between builds show up only after the next
        // rebuild.
        final AuthUIConfig config = LinkAccount.getInstance().getAuthUIConfig();

        // 判断样式是否合法
        if (ContextCompat.getColor(LoginAuthActivity.this, config.getNumberColor()) ==
                ContextCompat.getColor(LoginAuthActivity.this, config.getBackgroundColor()) ||
                ContextCompat.getColor(LoginAuthActivity.this, config.getSloganTextColor()) ==
                        ContextCompat.getColor(LoginAuthActivity.this, config.getBackgroundColor()) ||
                ContextCompat.getColor(LoginAuthActivity.this, config.getPrivacyColor()) ==
                        ContextCompat.getColor(LoginAuthActivity.this, config.getBackgroundColor()) ||
                ContextCompat.getColor(LoginAuthActivity.this, config.getBaseColor()) ==
                        ContextCompat.getColor(LoginAuthActivity.this, config.getBackgroundColor())) {

            // Reached when the number, slogan, privacy or base color resolves to exactly the same
            // ARGB value as the background color; code 40217 is broadcast and finish is requested.
            sendAuthCancelBroadcast();

            this.finish();
        }

        // Reusing the root and clearing it keeps a single root instance across rotations; each
        // rebuild re-adds fresh child views to it.
        if (this.rootLayout == null) {
            this.rootLayout = new RelativeLayout(this);
        } else {
            this.rootLayout.removeAllViews();
        }

        // Priority is drawable object, then a drawable resource looked up by name in the app
        // package, then the background color resource.
        if (config.getBackgroundImgDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackground(config.getBackgroundImgDrawable());
            } else {
                rootLayout.setBackgroundDrawable(config.getBackgroundImgDrawable());
            }

        } else if (!TextUtils.isEmpty(config.getBackgroundImgPath())) {
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // removes the background.
            int identifierBg = this.getResources().getIdentifier(config.getBackgroundImgPath(),
                    "drawable", this.getPackageName());
            this.rootLayout.setBackgroundResource(identifierBg);

        } else {
            // 背景图不存在时使用背景色
            rootLayout.setBackgroundColor(ContextCompat.getColor(LoginAuthActivity.this,
                    config.getBackgroundColor()));
        }
        // 包含statusBar在内的全屏布局
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // 沉浸式状态栏
        applyStatusBarColor(config.getStatusBarColor());

        // 标题栏容器，不包含statusBar
        final RelativeLayout titleLayout = new RelativeLayout(this);
        // This id is the anchor for the scroll view's BELOW rule added near the end of
        // buildLayout.
        titleLayout.setId(R.id.linkaccount_toolbar_view);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, NAV_BAR_HEIGHT_DP));
        // The top margin equals the status bar height (0 in dialog mode) so the bar starts below
        // the status bar, since the window is laid out full-screen behind it.
        titleLayoutParams.setMargins(0, getStatusBarOffset(), 0, 0);
        // A transparent nav ignores the nav color entirely.
        titleLayout.setBackgroundColor(config.isNavTransparent() ? Color.TRANSPARENT : ContextCompat.getColor(LoginAuthActivity.this, config.getNavColor()));

        // 标题
        TextView titleView = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setText(config.getNavText());
        titleView.setTextSize(config.getNavTextSize());
        titleView.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getNavTextColor()));

        // 返回按钮
        ImageView backView = new ImageView(this);
        // An unset back-button size falls back to WRAP_CONTENT in both directions.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                toPixelsOrDefault(this, config.getNavBackWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this, config.getNavBackHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (config.getNavBackImgDrawable() != null) {
            backView.setImageDrawable(config.getNavBackImgDrawable());
        } else {
            String imgPath = config.getNavBackImgPath();
            // In dialog mode the default back icon name is swapped for the close icon name; any
            // custom path is used unchanged.
            if (config.isDialog() && TextUtils.equals(imgPath, "linkaccount_back")) {
                imgPath = "linkaccount_close";
            }
             backView.setImageResource(this.getResources().getIdentifier(imgPath, "drawable", this.getPackageName()));
        }
        backView.setVisibility(config.isNavBackHidden() ? View.GONE : View.VISIBLE);
        // The back view is added to rootLayout, not to titleLayout, so its position comes from
        // applyOffsets against the root.
        backView.setOnClickListener(new BackClickListener(this));

        titleLayout.addView(titleView, titleParams);
        // Hiding the title bar also affects applyOffsets, which then adds the status bar height to
        // every top offset.
        titleLayout.setVisibility(config.isNavHidden() ? View.GONE : View.VISIBLE);

        // content
        if (this._sv == null) {
            this._sv = new ScrollView(this);
            this._sv.setVerticalScrollBarEnabled(false);
        } else {
            this._sv.removeAllViews();
        }
        // Fill-viewport stretches the inner layout to at least the visible height, so
        // CENTER_VERTICAL and ALIGN_PARENT_BOTTOM rules inside it measure against the screen area
        // rather than the content height.
        this._sv.setFillViewport(true);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (_rl == null) {
            _rl = new RelativeLayout(this);
        } else {
            _rl.removeAllViews();
        }

        // logo
        final RelativeLayout logoLayout = new RelativeLayout(this);
        logoLayout.setId(R.id.linkaccount_logo_view);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int logoPaddingTop = config.getLogoPaddingTop();
        // Unset padding is 0 dp in both orientations, since scaling 0 by 0.5 stays 0.
        logoPaddingTop = logoPaddingTop == UNSET_VALUE ? scaleIfLandscape(isLandscape, 0, 0.5f) : logoPaddingTop;
        int logoPaddingBottom = config.getLogoPaddingBottom();
        logoPaddingBottom = logoPaddingBottom == UNSET_VALUE ? scaleIfLandscape(isLandscape, 0, 0.5f) : logoPaddingBottom;
        logoLayout.setPadding(0, DensityUtils.dp2px(this, logoPaddingTop), 0, DensityUtils.dp2px(this, logoPaddingBottom));
        ImageView logoView = new ImageView(this);
        // Positive config sizes are converted via DensityUtils.dp2px; otherwise landscape uses a
        // fixed 60 dp box and portrait wraps the image.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                (config.getLogoWidth() > 0 ? DensityUtils.dp2px(this, config.getLogoWidth()) :
                        (isLandscape ? DensityUtils.dp2px(this, 60) : RelativeLayout.LayoutParams.WRAP_CONTENT)),
                (config.getLogoHeight() > 0 ? DensityUtils.dp2px(this, config.getLogoHeight()) :
                        (isLandscape ? DensityUtils.dp2px(this, 60) : RelativeLayout.LayoutParams.WRAP_CONTENT)));
        if (config.getLogoImgDrawable() != null) {
            logoView.setImageDrawable(config.getLogoImgDrawable());
        } else {
            logoView.setImageResource(this.getResources().getIdentifier(config.getLogoImgPath(), "drawable", this.getPackageName()));
        }
        logoView.setVisibility(config.isLogoHidden() ? View.GONE : View.VISIBLE);

        logoLayout.addView(logoView, logoParams);

        // phone_number
        final RelativeLayout numLayout = new RelativeLayout(this);
        numLayout.setId(R.id.linkaccount_phone_view);
        RelativeLayout.LayoutParams numLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView numView = new TextView(this);
        RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
                (config.getNumberWidth() > 0 ?
                        DensityUtils.dp2px(this, config.getNumberWidth()) : ViewGroup.LayoutParams.WRAP_CONTENT),
                (config.getNumberHeight() > 0 ? DensityUtils.dp2px(this,
                        config.getNumberHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT));
        numView.setText(mobileNumber);
        numView.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getNumberColor()));

        int numberSize = config.getNumberSize();
        // Unset size is 22 in portrait and (int)(22 * 0.75) = 16 in landscape; setTextSize(float)
        // interprets the number as sp.
        numberSize = numberSize == UNSET_VALUE ? scaleIfLandscape(isLandscape, NUMBER_TEXT_SIZE_DP, 0.75f) : numberSize;
        numView.setTextSize(numberSize);
        numLayout.addView(numView, numParams);

        // slogan
        final RelativeLayout sloganLayout = new RelativeLayout(this);
        sloganLayout.setId(R.id.linkaccount_slogan_view);
        RelativeLayout.LayoutParams sloganLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView sloganView = new TextView(this);
        RelativeLayout.LayoutParams sloganParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The slogan embeds the operator name chosen in readLoginIntent, so it changes with the
        // operator type.
        sloganView.setText(String.format("%s提供认证服务", operatorName));
        sloganView.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getSloganTextColor()));
        int sloganSize = config.getSloganSize();
        sloganSize = sloganSize == UNSET_VALUE ? scaleIfLandscape(isLandscape, SLOGAN_TEXT_SIZE_DP, 0.75f) :
                sloganSize;
        sloganView.setTextSize(sloganSize);
        sloganLayout.addView(sloganView, sloganParams);

        // login_btn
        final RelativeLayout loginLayout = new RelativeLayout(this);
        loginLayout.setId(R.id.linkaccount_login_view);
        // Width unset with an unset default becomes MATCH_PARENT; height unset becomes 48 dp in
        // portrait or (int)(48 * 0.85) = 40 dp in landscape, then converted to pixels.
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(
                resolveLayoutPixels(this, config.getLogBtnWidth(), UNSET_VALUE,
                        isLandscape, 1.0f),
                resolveLayoutPixels(this, config.getLogBtnHeight(), NAV_BAR_HEIGHT_DP,
                        isLandscape, 0.85f));

        Button btn = new Button(this);
        btn.setId(R.id.linkaccount_login_btn);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The button fills loginLayout, so the configured login size governs the button's size.
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (config.getLogBtnBackgroundDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(config.getLogBtnBackgroundDrawable());
            } else {
                btn.setBackgroundDrawable(config.getLogBtnBackgroundDrawable());
            }
        } else {
            btn.setBackgroundResource(this.getResources().getIdentifier(config.getLogBtnBackgroundPath(), "drawable", this.getPackageName()));
        }

        btn.setText(config.getLogBtnText());
        int logBtnTextSize = config.getLogBtnTextSize();
        // Unset size is 16 in portrait and (int)(16 * 0.75) = 12 in landscape.
        logBtnTextSize = logBtnTextSize == UNSET_VALUE ? scaleIfLandscape(isLandscape, LOGIN_BTN_TEXT_SIZE_DP, 0.75f) : logBtnTextSize;
        btn.setTextSize(logBtnTextSize);
        btn.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getLogBtnTextColor()));
        // The listener is given the button so it can act on it directly when tapped.
        btn.setOnClickListener(new LoginClickListener(this, btn));
        loginLayout.addView(btn, btnParams);

        // other
        final RelativeLayout otherLayout = new RelativeLayout(this);
        otherLayout.setId(R.id.linkaccount_other_view);
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView switchView = new TextView(this);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchView.setText(config.getSwitchText());
        switchView.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getSwitchTextColor()));
        switchView.setOnClickListener(new SwitchClickListener(this, config, switchView));

        int switchTextSize = config.getSwitchTextSize();
        // Unset size is 14 in portrait and (int)(14 * 0.75) = 10 in landscape.
        switchTextSize = switchTextSize == UNSET_VALUE ? scaleIfLandscape(isLandscape, SWITCH_TEXT_SIZE_DP, 0.75f) : switchTextSize;
        switchView.setTextSize(switchTextSize);
        switchView.setVisibility(config.isSwitchHidden() ? View.GONE : View.VISIBLE);
        otherLayout.addView(switchView, switchParams);

        // privacy
        RelativeLayout ppLayout = new RelativeLayout(this);
        ppLayout.setId(R.id.linkaccount_privacy_view);
        RelativeLayout.LayoutParams ppLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ppLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        CheckBox cb = new CheckBox(this);

        cb.setId(R.id.linkaccount_privacy_checkbox);
        // The checkbox image is resolved by resource name in the app package and loaded through
        // the application context.
        int identifierCb = this.getResources().getIdentifier(config.getCheckboxDrawable(),
                "drawable", this.getPackageName());
        cb.setButtonDrawable(ContextCompat.getDrawable(LinkAccount.getInstance()
                .getApplicationContext(), identifierCb));
        RelativeLayout.LayoutParams cbLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_TOP references the text view id assigned below; RelativeLayout resolves sibling
        // ids at layout time, so the order of the calls here does not matter.
        cbLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_privacy_textview);

        // A hidden checkbox is always forced to checked; only a visible one takes the configured
        // initial state.
        if (config.isCheckboxHidden()) {
            cb.setChecked(true);
            cb.setVisibility(View.GONE);
        } else {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(config.isCheckboxChecked());
        }

        TextView backgroundTextView = new TextView(this);
        backgroundTextView.setId(R.id.linkaccount_privacy_textview);
        // This size is overwritten later by the privacy text size, which wins.
        backgroundTextView.setTextSize(10.0f);
        backgroundTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        backgroundTextView.setPadding(DensityUtils.dp2px(this, 2), 0, 0, 0);
        RelativeLayout.LayoutParams backContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text sits to the right of the checkbox, even when the checkbox is GONE;
        // RelativeLayout then treats the gone anchor's edge as the parent edge.
        backContentParams.addRule(RelativeLayout.RIGHT_OF, R.id.linkaccount_privacy_checkbox);

        // 添加spannableString
        String left = "《" + agreementName + "》";
        String middle = "《" + config.getPrivacyOneName() + "》";
        String right = "《" + config.getPrivacyTwoName() + "》";

        String cbLeft = config.getFirstDecorator();
        String cbOneLeft = config.getSecondDecorator();
        String cbTwoLeft = config.getThirdDecorator();
        String cbRight = config.getFourthDecorator();

        // 处理文案显示
        if (middle.length() > 2) {
            // A name of "" produces just the two brackets (length 2), so the section and its
            // prefix decorator are dropped; a non-empty name keeps the decorator in front of it.
            middle = cbOneLeft + middle;
        } else {
            middle = "";
        }
        if (right.length() > 2) {
            right = cbTwoLeft + right;
        } else {
            right = "";
        }
        if (TextUtils.isEmpty(cbRight)) {
            cbRight = "并授权" + DensityUtils.getAppName()+ "获取本机号码";
        }
        // Segment order is fixed: first decorator, operator agreement, optional first privacy
        // item, optional second privacy item, closing phrase. A missing closing phrase is replaced
        // with a default built around DensityUtils.getAppName().
        SpannableStringBuilder spannableString = new SpannableStringBuilder(cbLeft + left + middle + right + cbRight);


        // 各种联动效果
        AgreementSpan oauthClickableSpan = new AgreementSpan(this);

        PrivacyOneSpan clickableSpan = new PrivacyOneSpan(this, config);

        PrivacyTwoSpan clickableSpanTwo = new PrivacyTwoSpan(this, config);

        // 各种开始，结束的位置
        int oAuthStartIndex = cbLeft.length();
        // The operator agreement covers exactly the bracketed title after the first decorator,
        // e.g. cbLeft "ab" and title "《X》" span indices 2 to 5.
        int oAuthEndIndex = cbLeft.length() + left.length();

        // Starts after the decorator, so only the bracketed name is clickable: with cbLeft "ab",
        // left "《X》" and middle "c《Y》", the range is 6 to 9, covering "《Y》".
        int startIndex = cbLeft.length() + cbOneLeft.length() + left.length();
        int endOne = cbLeft.length() + left.length() + middle.length();

        // Uses middle's final length, which is 0 when the first item was dropped, so the second
        // item's range shifts left to follow the text.
        int startTwo = cbLeft.length() + cbTwoLeft.length() + left.length() + middle.length();
        int endTwo = cbLeft.length() + left.length() + middle.length() + right.length();


        ForegroundColorSpan fc = new ForegroundColorSpan(ContextCompat.getColor(LoginAuthActivity.this, config.getPrivacyColor()));

        // 依次添加各自的联动效果
        if (right.length() > 2) {
            // right is checked after its decorator was added; when it was dropped it is "" and
            // this block is skipped.
            spannableString.setSpan(clickableSpanTwo, startTwo, endTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 同一个 span 对象只能覆盖一个区间，第二个协议单独使用一个
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginAuthActivity.this, config.getPrivacyColor())),
                    startTwo, endTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (middle.length() > 2) {
            // The shared fc instance is used only here, since the second item got its own color
            // span.
            spannableString.setSpan(clickableSpan, startIndex, endOne, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(fc, startIndex, endOne, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The operator agreement always gets a clickable span but no color span here, so its color
        // comes from how AgreementSpan draws itself.
        spannableString.setSpan(oauthClickableSpan, oAuthStartIndex, oAuthEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        backgroundTextView.setText(spannableString);
        backgroundTextView.setTextColor(ContextCompat.getColor(LoginAuthActivity.this, config.getBaseColor()));
        // A transparent highlight removes the colored box the framework draws over a pressed link.
        backgroundTextView.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        // ClickableSpan regions react to taps only with LinkMovementMethod set on the TextView.
        backgroundTextView.setMovementMethod(LinkMovementMethod.getInstance());
        backgroundTextView.setText(spannableString);
        if (config.isPrivacyGravityLeft()) {
            backgroundTextView.setGravity(Gravity.LEFT);
        }

        int privacyTextSize = config.getPrivacyTextSize();
        // Unset falls back to 11 with no landscape scaling, unlike the other text sizes.
        privacyTextSize = privacyTextSize == UNSET_VALUE ? PRIVACY_TEXT_SIZE_DP : privacyTextSize;
        backgroundTextView.setTextSize(privacyTextSize);

        ppLayout.addView(cb, cbLayoutParams);
        ppLayout.addView(backgroundTextView, backContentParams);

        // 添加各区块
        _rl.addView(logoLayout, logoLayoutParams);
        // Blocks are added before applyOffsets runs on them, because applyOffsets copies each
        // view's current layout params and would fail on a view that has none.
        _rl.addView(numLayout, numLayoutParams);
        _rl.addView(sloganLayout, sloganLayoutParams);
        _rl.addView(loginLayout, loginLayoutParams);

        _rl.addView(otherLayout, otherLayoutParams);
        // The offset calls that follow place each block by margins and parent-alignment rules; the
        // logo call passes the login-button height as its height argument.
        _rl.addView(ppLayout, ppLayoutParams);

        // logo 适配
        applyOffsets(LoginAuthActivity.this,
                logoLayout,
                toPixelsOrDefault(this, config.getLogoWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this,
                        config.getLogBtnHeight(),
                        ViewGroup.LayoutParams.WRAP_CONTENT),
                config.getLogoOffsetX(),
                config.getLogoOffsetY(),
                config.getLogoOffsetRightX(),
                config.getLogoOffsetBottomY());

        // number 适配
        applyOffsets(LoginAuthActivity.this,
                numLayout,
                toPixelsOrDefault(this, config.getNumberWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this, config.getNumberHeight(), ViewGroup.LayoutParams.WRAP_CONTENT),
                config.getNumberOffsetX(),
                config.getNumberOffsetY(),
                config.getNumberOffsetRightX(),
                config.getNumberOffsetBottomY());

        // slogan 适配
        applyOffsets(LoginAuthActivity.this,
                sloganLayout,
                toPixelsOrDefault(this, UNSET_VALUE, ViewGroup.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this, UNSET_VALUE, ViewGroup.LayoutParams.WRAP_CONTENT),
                config.getSloganOffsetX(),
                config.getSloganOffsetY(),
                config.getSloganOffsetRightX(),
                config.getSloganOffsetBottomY());

        // login-btn 适配
        applyOffsets(LoginAuthActivity.this,
                loginLayout,
                toPixelsOrDefault(this, config.getLogBtnWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this, config.getLogBtnHeight(), ViewGroup.LayoutParams.WRAP_CONTENT),
                config.getLogBtnOffsetX(),
                config.getLogBtnOffsetY(),
                config.getLogBtnOffsetRightX(),
                config.getLogBtnOffsetBottomY());

        // 切换适配
        applyOffsets(LoginAuthActivity.this,
                otherLayout,
                toPixelsOrDefault(this, UNSET_VALUE, ViewGroup.LayoutParams.WRAP_CONTENT),
                toPixelsOrDefault(this, UNSET_VALUE, ViewGroup.LayoutParams.WRAP_CONTENT),
                config.getSwitchOffsetX(),
                config.getSwitchOffsetY(),
                config.getSwitchOffsetRightX(),
                config.getSwitchOffsetBottomY());

        // 隐私条款适配
        applyOffsets(LoginAuthActivity.this,
                ppLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                config.getPrivacyOffsetX(),
                config.getPrivacyOffsetY(),
                config.getPrivacyOffsetRightX(),
                config.getPrivacyOffsetBottomY());


        // 添加自定义布局
        List<ViewClickHolder> holders = config.getCustomViewList();
        // A null or empty list adds nothing; each custom view is added after the built-in blocks,
        // so it draws above them.
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                ViewClickHolder holder = holders.get(i);
                View customView = holder.getView();
                // Rebuilding on rotation re-adds the same custom view objects, and
                // ViewGroup.addView throws for a child that still has a parent, so it is detached
                // first. The cast assumes the previous parent is a RelativeLayout.
                if (customView.getParent() != null) {
                    ((RelativeLayout) customView.getParent()).removeView(customView);
                }
                View.OnClickListener clickListener = holder.getClickListener();
                // The holder's listener is wrapped so the activity is passed along with it.
                customView.setOnClickListener(new CustomViewClickListener(this, clickListener));
                _rl.addView(customView);
            }
        }

        // progress
        if (this.progressLayout == null) {
            // Like the other containers, the progress layout is reused and emptied on rebuild.
            this.progressLayout = new RelativeLayout(this);
        } else {
            this.progressLayout.removeAllViews();
        }
        this.progressLayout.setId(R.id.linkaccount_progress_view);
        // Every rebuild hides the progress view again, including one that happens while it is
        // showing.
        this.progressLayout.setVisibility(View.GONE);
        this.progressLayout.bringToFront();
        RelativeLayout.LayoutParams mMaskParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams pbParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 设置加载进度的圆圈颜色
        View loadingView;
        // Without a custom loading view a default spinner is built; on Lollipop and later it is
        // tinted with the nav_bg color resource.
        if (config.getLoadingView() == null) {
            ProgressBar pb = new ProgressBar(LoginAuthActivity.this);
            loadingView = pb;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pb.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(LoginAuthActivity.this, R.color.nav_bg)));
            }
        } else {
            // A custom loading view makes the mask centered in the content area; the default
            // spinner's mask is instead tied to the login button below.
            mMaskParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView = config.getLoadingView();

            // The custom loading view is reused across rebuilds, so it is detached from its old
            // parent before being added again; the cast assumes that parent is a RelativeLayout.
            if (loadingView.getParent() != null) {
                ((RelativeLayout) loadingView.getParent()).removeView(loadingView);
            }
        }
        progressLayout.addView(loadingView, pbParams);

        // Added after the custom views, so the progress layer draws above every other child of the
        // content layout.
        _rl.addView(progressLayout, mMaskParams);

        if (config.getLoadingView() == null) {
            // Rules added after addView still apply, since the view holds this same params object;
            // aligning top and bottom to the login block makes the default spinner overlay the
            // button.
            mMaskParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linkaccount_login_view);
            mMaskParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linkaccount_login_view);
        }
        // Add to layout
        this._sv.addView(_rl);
        // Order sets drawing order: scroll content first, then the title bar, then the back view,
        // so the back view draws on top of both.
        this.rootLayout.addView(this._sv, scrollParams);
        this.rootLayout.addView(titleLayout, titleLayoutParams);
        this.rootLayout.addView(backView, backParams);

        // In dialog mode with no back offsets configured, the button is pinned 12 dp from the top
        // and 12 dp from the right: top set with bottom unset gives ALIGN_PARENT_TOP, and right
        // set with left unset gives ALIGN_PARENT_RIGHT.
        if (config.isDialog()
                        && config.getNavBackOffsetX() == UNSET_VALUE
                        && config.getNavBackOffsetY() == UNSET_VALUE
                        && config.getNavBackOffsetRightX() == UNSET_VALUE
                        && config.getNavBackOffsetBottomY() == UNSET_VALUE) {
            applyOffsets(LoginAuthActivity.this,
                    backView,
                    toPixelsOrDefault(this, config.getNavBackWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                    toPixelsOrDefault(this, config.getNavBackWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                    UNSET_VALUE, NAV_BACK_OFFSET_DP,
                    NAV_BACK_OFFSET_DP, UNSET_VALUE);
        } else {
            // Outside dialog mode a configured Y offset is raised by the status bar height
            // converted back to dp, because the back view sits in the root layout, which starts
            // behind the status bar. The back width is passed for both size arguments.
            applyOffsets(LoginAuthActivity.this,
                    backView,
                    toPixelsOrDefault(this, config.getNavBackWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                    toPixelsOrDefault(this, config.getNavBackWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                    config.getNavBackOffsetX(),
                    !config.isDialog() && config.getNavBackOffsetY() != UNSET_VALUE ? config.getNavBackOffsetY() + DensityUtils.px2dp(this, getStatusBarOffset()) : config.getNavBackOffsetY(),
                    config.getNavBackOffsetRightX(),
                    config.getNavBackOffsetBottomY());
        }


        // Added after the scroll view was attached, which still works because the view holds this
        // params object; it keeps the content below the title bar, even when that bar is GONE.
        scrollParams.addRule(RelativeLayout.BELOW, R.id.linkaccount_toolbar_view);

        // Replaces any previous content view, which completes a rebuild after a rotation.
        this.setContentView(this.rootLayout, rlParams);
    }

    /**
     * UNSET_VALUE returns defaultPixels unchanged (often WRAP_CONTENT); any other value, including
     * 0 or a negative, goes through DensityUtils.dp2px.
     */
    private int toPixelsOrDefault(Context context, int value, int defaultPixels) {
        return value == UNSET_VALUE ? defaultPixels : DensityUtils.dp2px(context, value);
    }

    /**
     * Resolves a configured size with a fallback that can be scaled for landscape; used for the
     * login block.
     */
    private int resolveLayoutPixels(Context context,
                                    int value,
                                    int defaultDp,
                                    boolean isLandscape,
                                    float landscapeScale) {
        // MATCH_PARENT and WRAP_CONTENT are checked first so these negative constants are passed
        // through instead of being converted as dp values.
        if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (value != UNSET_VALUE) {
            return DensityUtils.dp2px(context, value);
        }

        // An unset value with an unset default means fill the parent; this is how the login width
        // becomes MATCH_PARENT.
        if (defaultDp == UNSET_VALUE) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // e.g. defaultDp 48, landscape, scale 0.85 gives (int)40.8 = 40 dp, then converted to
        // pixels.
        return DensityUtils.dp2px(context, scaleIfLandscape(isLandscape, defaultDp, landscapeScale));
    }

    /**
     * The cast truncates toward zero, so scaled sizes round down: 22 * 0.75 = 16.5 becomes 16.
     */
    private int scaleIfLandscape(boolean isLandscape, int value, float scale) {
        return isLandscape ? (int) (value * scale) : value;
    }

    @Override
    public void onBackPressed() {
        // The framework back handling runs first, which finishes the activity by default; the
        // broadcast is sent afterwards.
        super.onBackPressed();

        sendBackPressedBroadcast();
    }

    /**
     * Lets code that holds an activity reference send the same back-pressed broadcast as the
     * system back key.
     */
    public static void triggerBackBroadcast(LoginAuthActivity activity) {
        activity.sendBackPressedBroadcast();
    }

    /**
     * Sends code 40203 on the main action through the application-context local broadcast manager.
     */
    private void sendBackPressedBroadcast() {
        Intent intentMerge = new Intent();
        intentMerge.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intentMerge.putExtra("code", 40203);
        LocalBroadcastManager
                .getInstance(LinkAccount.getInstance().getApplicationContext())
                .sendBroadcast(intentMerge);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must be the same manager instance used for registration in onCreate, which is keyed by
        // the application context.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext());

        localBroadcastManager.unregisterReceiver(loginReceiver);
    }

    /**
     * 设置状态栏颜色/可见
     * @param statusBarColorResId 颜色资源 ID
     */
    private void applyStatusBarColor(int statusBarColorResId) {
        // Android 5.0以上设置状态栏颜色
        Window window = this.getWindow();
        // Below Lollipop nothing is changed, because Window.setStatusBarColor does not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared and the bar-background flag added, or the color
            // set on the next line is not drawn. This runs during buildLayout, after
            // applyStatusBarStyle, so it undoes the translucent flag that method adds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(LoginAuthActivity.this, statusBarColorResId));
        }
    }

    /**
     * 设置状态栏黑/白字体
     */
    private void applyStatusBarStyle(boolean isStatusBarLight) {
        Window window = this.getWindow();
        // On Lollipop and later the decor is laid out full-screen behind the status bar, which is
        // why the title bar and top offsets add the status bar height elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Dark status bar icons (the light-status-bar flag) are available only from
            // Marshmallow; both branches keep the full-screen layout flag, because
            // setSystemUiVisibility replaces all flags at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isStatusBarLight) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            // The translucent flag added here stays in place until applyStatusBarColor clears it
            // during the first buildLayout.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has translucent status but no status bar color API, so only the translucent
            // flag is used.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度
     * 窗口模式下高度为 0
     */
    private int getStatusBarOffset() {
        // The dialog window does not extend under the status bar, so no offset is needed there.
        if (LinkAccount.getInstance().getAuthUIConfig().isDialog()) {
            // 窗口模式没有 statusBar
            return 0;
        }

        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads the platform dimension named status_bar_height; an id of 0 means it was not
            // found and yields 0. Versions before Lollipop always return 0.
            int resourceId = getApplicationContext().getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");

            statusBarHeight = resourceId > 0
                    ? getApplicationContext().getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return statusBarHeight;
    }

    /**
     * 适配 view
     * @param context context
     * @param targetView target
     * @param layoutWidth layoutWidth
     * @param layoutHeight layoutHeight
     * @param offsetLeftDp offsetLeftDp
     * @param offsetTopDp offsetTopDp
     * @param offsetRightDp offsetRightDp
     * @param offsetBottomDp offsetBottomDp
     */
    public void applyOffsets(Context context,
                             View targetView,
                             int layoutWidth,
                             int layoutHeight,
                             int offsetLeftDp,
                             int offsetTopDp,
                             int offsetRightDp,
                             int offsetBottomDp) {
        // Unset offsets become 0-pixel margins; the unset state is still checked on the raw dp
        // arguments below to pick alignment rules.
        int left = toPixelsOrDefault(context, offsetLeftDp, 0);
        int top = toPixelsOrDefault(context, offsetTopDp, 0);
        // With the title bar hidden, content starts at the top of the window, so every top margin
        // is pushed down by the status bar height.
        if (LinkAccount.getInstance().getAuthUIConfig().isNavHidden()) {
            top += getStatusBarOffset();
        }
        int right = toPixelsOrDefault(context, offsetRightDp, 0);
        int bottom = toPixelsOrDefault(context, offsetBottomDp, 0);

        // The size comes from the view's current layout params; only margins and alignment rules
        // are changed here.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(targetView.getLayoutParams());

        // Margins are set in pixels before the rules; the rules decide which of them take effect,
        // e.g. a bottom margin matters only when bottom-aligned.
        lp.setMargins(left, top, right, bottom);
        // 垂直居中
        if (offsetBottomDp == UNSET_VALUE) {
            // Y 坐标为 Bottom 默认值
            // top
            if (offsetTopDp != UNSET_VALUE) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        } else {
            // With both edges set, equal pixel values center the view, e.g. top 20 and bottom 20.
            // Unequal values, including a top raised by the status bar height, align to the
            // bottom.
            if (offsetTopDp == UNSET_VALUE || top != bottom) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }

        // 水平居中
        if (offsetLeftDp == UNSET_VALUE && offsetRightDp == UNSET_VALUE) {
            // With neither horizontal offset set, the view is centered horizontally.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (offsetLeftDp != UNSET_VALUE && offsetRightDp != UNSET_VALUE && left == right) {
            // Equal left and right pixel margins also mean center; unequal values fall through
            // below.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // Left wins whenever it is set, even with right also set; only a right-only offset
            // aligns to the right edge.
            if ((offsetLeftDp != UNSET_VALUE && offsetRightDp != UNSET_VALUE)
                    || (offsetLeftDp != UNSET_VALUE && offsetRightDp == UNSET_VALUE)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        // Replaces the view's params with the new object, so earlier rules on the view are
        // discarded.
        targetView.setLayoutParams(lp);
    }

    /**
     * Exposes the progress container to code holding an activity reference, which uses it to show
     * or hide the loading state.
     */
    public static RelativeLayout getProgressLayout(LoginAuthActivity activity) {
        return activity.progressLayout;
    }

    /**
     * Lets code holding an activity reference send the login broadcast, code 40216.
     */
    public static void triggerLoginBroadcast(LoginAuthActivity activity) {
        activity.sendLoginBroadcast();
    }

    /**
     * Sent on the same main action as the other codes; receivers tell events apart only by the
     * "code" extra.
     */
    private void sendLoginBroadcast() {
        Intent intentMerge = new Intent();
        intentMerge.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intentMerge.putExtra("code", 40216);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intentMerge);
    }

    /**
     * Code 40217 is sent from buildLayout when a text color matches the background color.
     */
    private void sendAuthCancelBroadcast() {
        Intent intentMerge = new Intent();
        intentMerge.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
        intentMerge.putExtra("code", 40217);
        LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intentMerge);
    }

    /**
     * Returns the URL chosen in readLoginIntent, which is the default unless operator type 1 or 3
     * was read.
     */
    public static String getAgreementUrl(LoginAuthActivity authActivity) {
        return authActivity.agreementUrl;
    }

    /**
     * Re-reads an intent on an existing activity and ends in a full rebuild of the layout through
     * buildLayout.
     */
    public static void readLoginIntentFor(LoginAuthActivity activity, Intent intent) {
        activity.readLoginIntent(intent);
    }

    /**
     * dialog 模式适配
     */
    private void applyDialogWindowParams() {
        AuthUIConfig config = LinkAccount.getInstance().getAuthUIConfig();
        // Outside dialog mode the window keeps its default size and position.
        if (config.isDialog()) {
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            WindowManager m = getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(displayMetrics);
            // Defaults are 80 % of the width and 70 % of the height, truncated, e.g. a 1080x1920
            // display gives 864x1344 pixels.
            int width = (int) (displayMetrics.widthPixels * 0.8);
            int height = (int) (displayMetrics.heightPixels * 0.7);

            // Configured dialog sizes are used as raw pixel values, not converted from dp.
            lp.width = config.getDialogWidth() == UNSET_VALUE ? width : config.getDialogWidth();
            lp.height = config.getDialogHeight() == UNSET_VALUE ? height : config.getDialogHeight();
            // x and y offsets apply relative to the configured gravity.
            lp.x = config.getDialogOffsetX();
            lp.y = config.getDialogOffsetY();
            lp.gravity = config.getDialogGravity();
            // The dim flag is OR-ed into the existing flags so other window flags are kept;
            // dimAmount sets how dark the area behind the dialog becomes.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = config.getDialogDimAmount();
            // 更新窗口参数
            window.setAttributes(lp);
        }
    }
}
