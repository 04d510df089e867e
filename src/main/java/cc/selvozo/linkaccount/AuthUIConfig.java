/*
 * Holds every setting for a login authorization screen, such as status bar, navigation bar, logo,
 * number, slogan, login button, privacy text, switch link, custom views, loading view and dialog
 * mode, in one immutable-by-convention snapshot. Callers fill a nested Builder through chained
 * setters that each return the same Builder, then call create(), which passes the Builder to the
 * AuthUIConfig constructor. The constructor copies each Builder field into the matching public
 * field, and the getters only read those fields back. Integer.MIN_VALUE is the Builder default for
 * most sizes and offsets, so a reader can tell a value that was never set from an explicit 0.
 */
package cc.selvozo.linkaccount;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import cc.selvozo.linkaccount.common.ViewClickHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthUI配置类
 */
public final class AuthUIConfig {
    /**
     * All fields are public and non-final, so code holding a config can read or overwrite them
     * directly; each getter returns the same value as direct field access. Color ints here come
     * from the Builder, whose defaults are R.color resource identifiers rather than packed ARGB
     * values.
     */
    public int statusBarColor;
    public boolean statusBarLight;
    /**
     * Both a Drawable and a path String exist for the background image; the constructor copies
     * both unchanged, so either may be set, both, or neither.
     */
    public Drawable backgroundImgDrawable;
    public String backgroundImgPath;
    public int backgroundColor;

    /**
     * Navigation bar settings: title text, its size and colors, and the back button image, size,
     * visibility and four-sided offsets.
     */
    public String navText;
    public int navTextSize;
    public int navColor;
    public int navTextColor;
    public String navBackImgPath;
    public Drawable navBackImgDrawable;
    public int navBackWidth;
    public int navBackHeight;
    public boolean navBackHidden;
    public int navBackOffsetX;
    public int navBackOffsetY;
    /**
     * The four offset fields per element hold left, top, right and bottom values; each keeps
     * Integer.MIN_VALUE unless the Builder's matching set...Offset call passed a non-null value
     * for that side.
     */
    public int navBackOffsetRightX;
    public int navBackOffsetBottomY;
    public boolean navHidden;
    public boolean navTransparent;

    /**
     * Logo settings; unlike most sizes, logoWidth and logoHeight default to 0 in the Builder, not
     * Integer.MIN_VALUE.
     */
    public String logoImgPath;
    public Drawable logoImgDrawable;
    public boolean logoHidden;
    public int logoPaddingTop;
    public int logoPaddingBottom;
    public int logoWidth;
    public int logoHeight;
    public int logoOffsetX;
    public int logoOffsetY;
    public int logoOffsetRightX;
    public int logoOffsetBottomY;

    /**
     * Number text settings; numberSize is filled from the Builder field numberTextSize, and
     * numberWidth and numberHeight default to 0.
     */
    public int numberColor;
    public int numberSize;
    public int numberWidth;
    public int numberHeight;
    public int numberOffsetX;
    public int numberOffsetY;
    public int numberOffsetRightX;
    public int numberOffsetBottomY;

    /**
     * Slogan settings; sloganSize is filled from the Builder field sloganTextSize.
     */
    public int sloganTextColor;
    public int sloganSize;
    public int sloganOffsetX;
    public int sloganOffsetY;
    public int sloganOffsetRightX;
    public int sloganOffsetBottomY;

    /**
     * Login button settings: text, text color and size, dimensions, background as path or
     * Drawable, and four offsets.
     */
    public String logBtnText;
    public int logBtnTextColor;
    public int logBtnTextSize;
    public int logBtnWidth;
    public int logBtnHeight;
    public String logBtnBackgroundPath;
    public Drawable logBtnBackgroundDrawable;
    public int logBtnOffsetRightX;
    public int logBtnOffsetBottomY;
    public int logBtnOffsetX;
    public int logBtnOffsetY;

    /**
     * baseColor and privacyColor are always set together through Builder.setAppPrivacyColor.
     */
    public int baseColor;
    public int privacyColor;

    /**
     * Up to two privacy entries, each a display name with a URL; the Builder defaults all four to
     * empty strings.
     */
    public String privacyOneName;
    public String privacyOneUrl;
    public String privacyTwoName;
    public String privacyTwoUrl;

    public int privacyOffsetX;
    public int privacyOffsetY;
    public int privacyOffsetRightX;
    public int privacyOffsetBottomY;




    /**
     * Checkbox visibility and initial checked state next to the privacy text; both default to
     * false.
     */
    public boolean checkboxHidden;
    public boolean checkboxChecked;

    public boolean privacyGravityLeft;

    public int privacyTextSize;

    /**
     * The four decorator strings are text pieces the Builder keeps separately from the privacy
     * names; only fourthDecorator starts as null.
     */
    public String firstDecorator;
    public String secondDecorator;
    public String thirdDecorator;
    public String fourthDecorator;


    public boolean switchHidden;
    public String switchText;
    public int switchTextColor;
    public int switchTextSize;
    /**
     * A name string rather than a Drawable; it defaults to "linkaccount_check" in the Builder.
     */
    public String checkboxDrawable;
    public int switchOffsetX;
    public int switchOffsetY;
    public int switchOffsetRightX;
    public int switchOffsetBottomY;
    /**
     * Click handler for the switch link; it stays null unless setSwitchClicker was called.
     */
    public View.OnClickListener switchClicker;

    /**
     * View instances are held by reference, so one config and its Builder point at the same View
     * objects.
     */
    public View loadingView;
    /**
     * Null until the Builder's addCustomView has been called at least once; otherwise the same
     * ArrayList the Builder appended to.
     */
    public List<ViewClickHolder> customViewList;


    /**
     * When true, the screen is configured to show as a dialog, and the dialog fields below apply.
     */
    public boolean isDialog;
    public int dialogWidth;
    public int dialogHeight;
    /**
     * Dim amount for the dialog; the Builder default is 0.3f.
     */
    public float dialogDimAmount;
    /**
     * A android.view.Gravity value; the Builder default is Gravity.CENTER.
     */
    public int dialogGravity;

    /**
     * Dialog offsets default to 0, not Integer.MIN_VALUE, so they always hold a usable number.
     */
    public int dialogOffsetX;
    public int dialogOffsetY;

    /**
     * Copies field by field from the Builder at the moment of the call; primitives and Strings are
     * snapshot here, but later Builder changes to a shared list or View still show through. A null
     * builder throws NullPointerException on the first read.
     */
    public AuthUIConfig(Builder builder) {
        this.statusBarColor = builder.statusBarColor;
        this.statusBarLight = builder.statusBarLight;
        this.backgroundImgDrawable = builder.backgroundImgDrawable;
        this.backgroundImgPath = builder.backgroundImgPath;
        this.backgroundColor = builder.backgroundColor;

        this.navText = builder.navText;
        this.navTextSize = builder.navTextSize;
        this.navColor = builder.navColor;
        this.navTextColor = builder.navTextColor;
        this.navBackImgPath = builder.navBackImgPath;
        this.navBackImgDrawable = builder.navBackImgDrawable;
        this.navBackHidden = builder.navBackHidden;
        // The Builder field is named navBackWidh; it is the only source of navBackWidth.
        this.navBackWidth = builder.navBackWidh;
        this.navBackHeight = builder.navBackHeight;
        this.navBackOffsetX = builder.navBackOffsetX;
        this.navBackOffsetY = builder.navBackOffsetY;
        this.navBackOffsetRightX = builder.navBackOffsetRightX;
        this.navBackOffsetBottomY = builder.navBackOffsetBottomY;
        this.navHidden = builder.navHidden;
        this.navTransparent = builder.navTransparent;


        this.logoImgPath = builder.logoImgPath;
        this.logoImgDrawable = builder.logoImgDrawable;
        this.logoHidden = builder.logoHidden;
        this.logoPaddingTop = builder.logoPaddingTop;
        this.logoPaddingBottom = builder.logoPaddingBottom;
        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
        this.logoOffsetX = builder.logoOffsetX;
        this.logoOffsetY = builder.logoOffsetY;
        this.logoOffsetRightX = builder.logoOffsetRightX;
        this.logoOffsetBottomY = builder.logoOffsetBottomY;

        this.numberColor = builder.numberColor;
        // Builder names this numberTextSize; the config shortens it to numberSize.
        this.numberSize = builder.numberTextSize;
        this.numberWidth = builder.numberWidth;
        this.numberHeight = builder.numberHeight;
        this.numberOffsetX = builder.numberOffsetX;
        this.numberOffsetY = builder.numberOffsetY;
        this.numberOffsetRightX = builder.numberOffsetRightX;
        this.numberOffsetBottomY = builder.numberOffsetBottomY;

        this.sloganTextColor = builder.sloganTextColor;
        // Builder names this sloganTextSize; the config shortens it to sloganSize.
        this.sloganSize = builder.sloganTextSize;
        this.sloganOffsetX = builder.sloganOffsetX;
        this.sloganOffsetY = builder.sloganOffsetY;
        this.sloganOffsetRightX = builder.sloganOffsetRightX;
        this.sloganOffsetBottomY = builder.sloganOffsetBottomY;

        this.logBtnText = builder.logBtnText;
        this.logBtnTextColor = builder.logBtnTextColor;
        this.logBtnTextSize = builder.logBtnTextSize;
        this.logBtnWidth = builder.logBtnWidth;
        this.logBtnHeight = builder.logBtnHeight;
        this.logBtnBackgroundPath = builder.logBtnBackgroundPath;
        this.logBtnBackgroundDrawable = builder.logBtnBackgroundDrawable;
        this.logBtnOffsetX = builder.logBtnOffsetX;
        this.logBtnOffsetY = builder.logBtnOffsetY;
        this.logBtnOffsetRightX = builder.logBtnOffsetRightX;
        this.logBtnOffsetBottomY = builder.logBtnOffsetBottomY;

        this.privacyOneName = builder.privacyOneName;
        this.privacyOneUrl = builder.privacyOneUrl;
        this.privacyTwoName = builder.privacyTwoName;
        this.privacyTwoUrl = builder.privacyTwoUrl;

        this.baseColor = builder.baseColor;
        this.privacyColor = builder.privacyColor;
        this.privacyOffsetX = builder.privacyOffsetX;
        this.privacyOffsetY = builder.privacyOffsetY;
        this.privacyOffsetRightX = builder.privacyOffsetRightX;
        this.privacyOffsetBottomY = builder.privacyOffsetBottomY;

        this.checkboxHidden = builder.checkboxHidden;
        this.checkboxChecked = builder.checkboxChecked;

        this.privacyGravityLeft = builder.privacyGravityLeft;

        this.privacyTextSize = builder.privacyTextSize;

        this.firstDecorator = builder.firstDecorator;
        this.secondDecorator = builder.secondDecorator;
        this.thirdDecorator = builder.thirdDecorator;
        this.fourthDecorator = builder.fourthDecorator;

        this.switchHidden = builder.switchHidden;
        this.switchText = builder.switchText;
        this.switchTextColor = builder.switchTextColor;
        this.switchTextSize = builder.switchTextSize;
        // Listener reference is copied as is, so it may be null.
        this.switchClicker = builder.switchClicker;

        this.checkboxDrawable = builder.checkboxDrawable;
        this.switchOffsetX = builder.switchOffsetX;
        this.switchOffsetY = builder.switchOffsetY;
        this.switchOffsetRightX = builder.switchOffsetRightX;
        this.switchOffsetBottomY = builder.switchOffsetBottomY;


        // Only the list reference is copied: calling addCustomView on the same Builder after
        // create() adds to this config's list too, as long as the list already existed before
        // create().
        this.customViewList = builder.customViewList;
        this.loadingView = builder.loadingView;


        this.isDialog = builder.isDialog;
        this.dialogWidth = builder.dialogWidth;
        this.dialogHeight = builder.dialogHeight;
        this.dialogDimAmount = builder.dialogDimAmount;
        this.dialogGravity = builder.dialogGravity;

        this.dialogOffsetX = builder.dialogOffsetX;
        this.dialogOffsetY = builder.dialogOffsetY;
    }

    /////////////////////////////////////Getter////////////////////////////////////////////
    public int getStatusBarColor() {
        // The getters below each return one field unchanged, with no defaulting or conversion;
        // sentinel values such as Integer.MIN_VALUE pass through as they are.
        return statusBarColor;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public Drawable getBackgroundImgDrawable() {
        return backgroundImgDrawable;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public String getNavBackImgPath() {
        return navBackImgPath;
    }

    public boolean isNavBackHidden() {
        // Reads navBackHidden, which the Builder defaults to false, so the back button is visible
        // unless hidden explicitly.
        return navBackHidden;
    }

    public Drawable getNavBackImgDrawable() {
        return navBackImgDrawable;
    }

    public int getNavBackWidth() {
        return navBackWidth;
    }

    public int getNavBackHeight() {
        return navBackHeight;
    }

    public int getNavBackOffsetX() {
        return navBackOffsetX;
    }

    public int getNavBackOffsetY() {
        return navBackOffsetY;
    }

    public int getNavBackOffsetRightX() {
        return navBackOffsetRightX;
    }

    public int getNavBackOffsetBottomY() {
        return navBackOffsetBottomY;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public boolean isNavTransparent() {
        return navTransparent;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public int getLogoPaddingTop() {
        return logoPaddingTop;
    }

    public int getLogoPaddingBottom() {
        return logoPaddingBottom;
    }

    public int getLogoOffsetBottomY() {
        // Defaults to Integer.MIN_VALUE when setLogoOffset never supplied a bottom value.
        return logoOffsetBottomY;
    }

    public Drawable getLogoImgDrawable() {
        return logoImgDrawable;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetRightX() {
        return logoOffsetRightX;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        // Returns the value set through Builder.setNumberTextSize, or Integer.MIN_VALUE if never
        // set.
        return numberSize;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public int getNumberOffsetRightX() {
        return numberOffsetRightX;
    }

    public int getNumberOffsetBottomY() {
        return numberOffsetBottomY;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getNumberWidth() {
        // Returns 0 when setNumberWidth was never called, unlike most other sizes.
        return numberWidth;
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetRightX() {
        return sloganOffsetRightX;
    }

    public int getSloganOffsetBottomY() {
        return sloganOffsetBottomY;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public Drawable getLogBtnBackgroundDrawable() {
        return logBtnBackgroundDrawable;
    }

    public String getLogBtnBackgroundPath() {
        return logBtnBackgroundPath;
    }

    public int getLogBtnOffsetRightX() {
        return logBtnOffsetRightX;
    }

    public int getLogBtnOffsetBottomY() {
        return logBtnOffsetBottomY;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public String getPrivacyOneName() {
        // Returns the name given to setAppPrivacyOne; this may be null, because that setter stores
        // null arguments.
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    public String getPrivacyTwoName() {
        return privacyTwoName;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getPrivacyColor() {
        return privacyColor;
    }

    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetRightX() {
        return privacyOffsetRightX;
    }

    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    public boolean isCheckboxHidden() {
        return checkboxHidden;
    }

    public boolean isCheckboxChecked() {
        return checkboxChecked;
    }

    public boolean isPrivacyGravityLeft() {
        return privacyGravityLeft;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public String getFirstDecorator() {
        // Decorators default to the Builder values unless setPrivacyDecorator supplied non-null
        // replacements.
        return firstDecorator;
    }

    public String getSecondDecorator() {
        return secondDecorator;
    }
    public String getThirdDecorator() {
        return thirdDecorator;
    }

    public String getFourthDecorator() {
        // May return null: fourthDecorator has no Builder default.
        return fourthDecorator;
    }

    public boolean isSwitchHidden() {
        return switchHidden;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getSwitchTextSize() {
        return switchTextSize;
    }

    public String getCheckboxDrawable() {
        return checkboxDrawable;
    }

    public int getSwitchOffsetX() {
        return switchOffsetX;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public int getSwitchOffsetRightX() {
        return switchOffsetRightX;
    }

    public int getSwitchOffsetBottomY() {
        return switchOffsetBottomY;
    }

    public View.OnClickListener getSwitchClicker() {
        return switchClicker;
    }

    public List<ViewClickHolder> getCustomViewList() {
        // May return null when no custom view was added; otherwise the live list shared with the
        // Builder.
        return customViewList;
    }

    public View getLoadingView() {
        // Returns the loadingView reference from the Builder, null unless setLoadingView was
        // called.
        return loadingView;
    }

    public boolean isDialog() {
        return isDialog;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public float getDialogDimAmount() {
        // Returns 0.3f unless setDialogDimAmount changed it.
        return dialogDimAmount;
    }

    public int getDialogGravity() {
        // Returns Gravity.CENTER unless setDialogGravity changed it.
        return dialogGravity;
    }

    public int getDialogOffsetX() {
        return dialogOffsetX;
    }

    public int getDialogOffsetY() {
        return dialogOffsetY;
    }

    /**
     * Mutable builder with public fields and defaults; every setter stores its argument and
     * returns this, so calls chain as new Builder().setNavText(t).setLogoHidden(true).create().
     * The fields are public, so they can also be assigned directly without a setter.
     */
    public static class Builder {

        /**
         * Color defaults are R.color resource identifiers resolved at compile time from the app's
         * generated R class.
         */
        public int statusBarColor = R.color.translucent;
        public boolean statusBarLight = false;
        public Drawable backgroundImgDrawable;
        public String backgroundImgPath;
        public int backgroundColor = R.color.white_bg;


        /**
         * Default navigation title and text size 20; both are plain values, not resource
         * identifiers.
         */
        public String navText = "欢迎登录";
        public int navTextSize = 20;
        public int navColor = R.color.nav_bg;
        public int navTextColor = R.color.white;
        public Drawable navBackImgDrawable;
        public String navBackImgPath = "linkaccount_back";
        /**
         * Integer.MIN_VALUE is the marker for a size or offset that was never given; it cannot
         * clash with 0 or ordinary negative values, so those stay usable as real settings.
         */
        public int navBackWidh = Integer.MIN_VALUE;
        public int navBackHeight = Integer.MIN_VALUE;
        public boolean navBackHidden = false;
        public int navBackOffsetX = Integer.MIN_VALUE;
        public int navBackOffsetY = Integer.MIN_VALUE;
        public int navBackOffsetRightX = Integer.MIN_VALUE;
        public int navBackOffsetBottomY = Integer.MIN_VALUE;
        public boolean navHidden = false;
        public boolean navTransparent = false;

        public String logoImgPath = "linkaccount_logo";
        public Drawable logoImgDrawable;

        public boolean logoHidden = false;
        public int logoPaddingTop = Integer.MIN_VALUE;
        public int logoPaddingBottom = Integer.MIN_VALUE;
        /**
         * No initializer, so logoWidth and logoHeight start at the Java default of 0.
         */
        public int logoWidth;
        public int logoHeight;
        public int logoOffsetX = Integer.MIN_VALUE;
        public int logoOffsetY = Integer.MIN_VALUE;
        public int logoOffsetRightX = Integer.MIN_VALUE;
        public int logoOffsetBottomY = Integer.MIN_VALUE;

        public int numberColor = R.color.black;
        public int numberTextSize = Integer.MIN_VALUE;
        /**
         * numberWidth and numberHeight also start at 0 rather than Integer.MIN_VALUE.
         */
        public int numberWidth;
        public int numberHeight;
        public int numberOffsetX = Integer.MIN_VALUE;
        public int numberOffsetY = Integer.MIN_VALUE;
        public int numberOffsetRightX = Integer.MIN_VALUE;
        public int numberOffsetBottomY = Integer.MIN_VALUE;

        public int sloganTextColor = R.color.slogan;
        public int sloganTextSize = Integer.MIN_VALUE;
        public int sloganOffsetX = Integer.MIN_VALUE;
        public int sloganOffsetY = Integer.MIN_VALUE;
        public int sloganOffsetRightX = Integer.MIN_VALUE;
        public int sloganOffsetBottomY = Integer.MIN_VALUE;

        /**
         * Default login button text and background name; the background Drawable stays null unless
         * set.
         */
        public String logBtnText = "一键登录";
        public int logBtnTextColor = R.color.white;
        public int logBtnTextSize = Integer.MIN_VALUE;
        public int logBtnWidth = Integer.MIN_VALUE;
        public int logBtnHeight = Integer.MIN_VALUE;
        public String logBtnBackgroundPath = "linkaccount_login";
        public Drawable logBtnBackgroundDrawable;
        public int logBtnOffsetX = Integer.MIN_VALUE;
        public int logBtnOffsetY = Integer.MIN_VALUE;
        public int logBtnOffsetRightX = Integer.MIN_VALUE;
        public int logBtnOffsetBottomY = Integer.MIN_VALUE;

        /**
         * Privacy names and URLs start as empty strings rather than null; setAppPrivacyOne and
         * setAppPrivacyTwo replace both values of an entry at once.
         */
        public String privacyOneName = "";
        public String privacyOneUrl = "";
        public String privacyTwoName = "";
        public String privacyTwoUrl = "";
        public int baseColor = R.color.privacy_base_color;
        public int privacyColor = R.color.privacy_color;
        public int privacyOffsetX = Integer.MIN_VALUE;
        public int privacyOffsetY = Integer.MIN_VALUE;
        public int privacyOffsetRightX = Integer.MIN_VALUE;
        public int privacyOffsetBottomY = Integer.MIN_VALUE;

        /**
         * Name string for the checkbox image; checkboxHidden and checkboxChecked both start false.
         */
        public String checkboxDrawable = "linkaccount_check";
        public boolean checkboxHidden = false;
        public boolean checkboxChecked = false;

        public boolean privacyGravityLeft = false;

        public int privacyTextSize = Integer.MIN_VALUE;


        /**
         * Default decorator strings; fourthDecorator has no initializer and stays null until a
         * non-null value is passed.
         */
        public String firstDecorator = "同意";
        public String secondDecorator = "、";
        public String thirdDecorator = "、";
        public String fourthDecorator;

        public boolean switchHidden = false;
        /**
         * Default switch link text; the switch is shown (switchHidden false) and has no click
         * listener until one is set.
         */
        public String switchText = "切换其它登录方式";
        public int switchTextColor = R.color.switch_text_color;
        public int switchTextSize = Integer.MIN_VALUE;
        public View.OnClickListener switchClicker;

        public int switchOffsetX = Integer.MIN_VALUE;
        public int switchOffsetY = Integer.MIN_VALUE;
        public int switchOffsetRightX = Integer.MIN_VALUE;
        public int switchOffsetBottomY = Integer.MIN_VALUE;

        /**
         * Created lazily by addCustomView, so it is null for a Builder that never received a
         * custom view.
         */
        public List<ViewClickHolder> customViewList;
        public View loadingView;


        //Popup dialog
        public boolean isDialog;
        /**
         * Dialog size defaults to Integer.MIN_VALUE for both sides until setDialogSize supplies a
         * non-null value.
         */
        public int dialogWidth = Integer.MIN_VALUE;
        public int dialogHeight = Integer.MIN_VALUE;
        /**
         * Default dim amount of 0.3f for the dialog.
         */
        public float dialogDimAmount = 0.3f;
        public int dialogGravity = Gravity.CENTER;

        /**
         * Dialog offsets start at 0, and setDialogOffset with null arguments leaves them at 0.
         */
        public int dialogOffsetX = 0;
        public int dialogOffsetY = 0;

        /**
         * Each call builds a new AuthUIConfig from the current Builder state, so one Builder can
         * produce several configs; they share the custom view list and View references but not the
         * primitive values.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }

        /**
         * Plain setter pattern used below: store the argument without validation, then return this
         * for chaining.
         */
        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setStatusBarLight(boolean lightColor) {
            this.statusBarLight = lightColor;
            return this;
        }

        public Builder setBackgroundImgDrawable(Drawable backgroundImgDrawable) {
            this.backgroundImgDrawable = backgroundImgDrawable;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBackgroundImgPath(String backgroundImgPath) {
            this.backgroundImgPath = backgroundImgPath;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setNavTextSize(int navTextSize) {
            this.navTextSize = navTextSize;
            return this;
        }

        public Builder setNavColor(int navColor) {
            this.navColor = navColor;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            this.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavBackImgDrawable(Drawable navBackImgDrawable) {
            this.navBackImgDrawable = navBackImgDrawable;
            return this;
        }

        public Builder setNavBackImgPath(String navBackImgPath) {
            this.navBackImgPath = navBackImgPath;
            return this;
        }

        public Builder setNavBackHidden(boolean navBackHidden) {
            this.navBackHidden = navBackHidden;
            return this;
        }

        /**
         * The method keeps the field name navBackWidh; the value ends up in
         * AuthUIConfig.navBackWidth.
         */
        public Builder setNavBackWidh(int navBackWidh) {
            this.navBackWidh = navBackWidh;
            return this;
        }

        public Builder setNavBackHeight(int navBackHeight) {
            this.navBackHeight = navBackHeight;
            return this;
        }

        /**
         * Offset setters take boxed Integers so null can mean keep the current value. Example:
         * setNavBackOffset(null, 12, null, null) sets only navBackOffsetY to 12 and leaves the
         * other three at Integer.MIN_VALUE or their earlier values.
         */
        public Builder setNavBackOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.navBackOffsetX = offsetX;
            }
            if (offsetY != null) {
                this.navBackOffsetY = offsetY;
            }
            if (offsetRightX != null) {
                this.navBackOffsetRightX = offsetRightX;
            }
            if (offsetBottomY != null) {
                this.navBackOffsetBottomY = offsetBottomY;
            }
            return this;
        }

        public Builder setNavHidden(boolean navHidden) {
            this.navHidden = navHidden;
            return this;
        }

        public Builder setNavTransparent(boolean navTransparent) {
            this.navTransparent = navTransparent;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable logoImgDrawable) {
            this.logoImgDrawable = logoImgDrawable;
            return this;
        }

        public Builder setLogoImgPath(String logoImgPath) {
            this.logoImgPath = logoImgPath;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            this.logoHidden = logoHidden;
            return this;
        }

        public Builder setLogoPaddingTop(int logoPaddingTop) {
            this.logoPaddingTop = logoPaddingTop;
            return this;
        }

        public Builder setLogoPaddingBottom(int logoPaddingBottom) {
            this.logoPaddingBottom = logoPaddingBottom;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            return this;
        }

        /**
         * Same null-skipping rule as the other offset setters; each non-null Integer is unboxed
         * into its int field.
         */
        public Builder setLogoOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.logoOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.logoOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.logoOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.logoOffsetBottomY = offsetBottomY;
            }

            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        /**
         * Stores into numberTextSize, which the config exposes as numberSize.
         */
        public Builder setNumberTextSize(int numberTextSize) {
            this.numberTextSize = numberTextSize;
            return this;
        }

        public Builder setNumberWidth(int numberWidth) {
            this.numberWidth = numberWidth;
            return this;
        }

        public Builder setNumberHeight(int numberHeight) {
            this.numberHeight = numberHeight;
            return this;
        }

        /**
         * setNumberOffset(0, null, null, null) changes numberOffsetX from Integer.MIN_VALUE to 0
         * and nothing else.
         */
        public Builder setNumberOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.numberOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.numberOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.numberOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.numberOffsetBottomY = offsetBottomY;
            }

            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            this.sloganTextColor = sloganTextColor;
            return this;
        }
        /**
         * Stores into sloganTextSize, which the config exposes as sloganSize.
         */
        public Builder setSloganTextSize(int sloganTextSize) {
            this.sloganTextSize = sloganTextSize;
            return this;
        }

        /**
         * Null arguments leave the current slogan offsets in place, so repeated calls can set
         * sides one at a time.
         */
        public Builder setSloganOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.sloganOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.sloganOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.sloganOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.sloganOffsetBottomY = offsetBottomY;
            }

            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            this.logBtnTextColor = logBtnTextColor;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            this.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            this.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            this.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable logBtnBackgroundDrawable) {
            this.logBtnBackgroundDrawable = logBtnBackgroundDrawable;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String logBtnBackgroundPath) {
            this.logBtnBackgroundPath = logBtnBackgroundPath;
            return this;
        }

        /**
         * Each non-null side overwrites the earlier value; a later call can change a side again
         * but cannot reset it to Integer.MIN_VALUE except by passing that value explicitly.
         */
        public Builder setLogBtnOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.logBtnOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.logBtnOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.logBtnOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.logBtnOffsetBottomY = offsetBottomY;
            }

            return this;
        }

        /**
         * Unlike the offset setters, there is no null check: setAppPrivacyOne(null, null) replaces
         * the empty-string defaults with null.
         */
        public Builder setAppPrivacyOne(String privacyName, String privacyUrl) {
            this.privacyOneName = privacyName;
            this.privacyOneUrl = privacyUrl;
            return this;
        }

        /**
         * Also stores both arguments as given, null included, for the second privacy entry.
         */
        public Builder setAppPrivacyTwo(String privacyName, String privacyUrl) {
            this.privacyTwoName = privacyName;
            this.privacyTwoUrl = privacyUrl;
            return this;
        }

        /**
         * Sets both privacy colors together; there is no way through this method to change only
         * one.
         */
        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            this.baseColor = baseColor;
            this.privacyColor = privacyColor;
            return this;
        }

        /**
         * Null-skipping offset setter for the privacy text, same rule as the other set...Offset
         * methods.
         */
        public Builder setPrivacyOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.privacyOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.privacyOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.privacyOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.privacyOffsetBottomY = offsetBottomY;
            }
            return this;
        }

        /**
         * Takes a name string, not a Drawable, and stores it unchanged.
         */
        public Builder setCheckboxDrawable(String checkboxDrawable) {
            this.checkboxDrawable = checkboxDrawable;
            return this;
        }

        public Builder setCheckboxHidden(boolean checkboxHidden) {
            this.checkboxHidden = checkboxHidden;
            return this;
        }

        public Builder setCheckboxChecked(boolean checkboxChecked) {
            this.checkboxChecked = checkboxChecked;
            return this;
        }

        public Builder setPrivacyGravityLeft(boolean left) {
            this.privacyGravityLeft = left;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            this.privacyTextSize = privacyTextSize;
            return this;
        }

        /**
         * Null keeps the current decorator, so setPrivacyDecorator(null, null, null, x) only sets
         * fourthDecorator to x and keeps the three defaults.
         */
        public Builder setPrivacyDecorator(String firstDecorator, String secondDecorator, String thirdDecorator, String fourthDecorator) {
            if(firstDecorator != null) {
                this.firstDecorator = firstDecorator;
            }
            if(secondDecorator != null) {
                this.secondDecorator = secondDecorator;
            }
            if(thirdDecorator != null) {
                this.thirdDecorator = thirdDecorator;
            }
            if(fourthDecorator != null) {
                this.fourthDecorator = fourthDecorator;
            }
            return this;
        }

        public Builder setSwitchHidden(boolean switchHidden) {
            this.switchHidden = switchHidden;
            return this;
        }

        public Builder setSwitchText(String switchText) {
            this.switchText = switchText;
            return this;
        }

        public Builder setSwitchTextColor(int switchTextColor) {
            this.switchTextColor = switchTextColor;
            return this;
        }

        public Builder setSwitchTextSize(int switchTextSize) {
            this.switchTextSize = switchTextSize;
            return this;
        }

        /**
         * Stores the listener reference, null included; it reaches the config unchanged.
         */
        public Builder setSwitchClicker(View.OnClickListener switchClicker) {
            this.switchClicker = switchClicker;
            return this;
        }

        /**
         * Null-skipping offset setter for the switch link, with the same per-side behavior.
         */
        public Builder setSwitchOffset(Integer offsetX, Integer offsetY, Integer offsetRightX, Integer offsetBottomY) {
            if (offsetX != null) {
                this.switchOffsetX = offsetX;
            }

            if (offsetY != null) {
                this.switchOffsetY = offsetY;
            }

            if (offsetRightX != null) {
                this.switchOffsetRightX = offsetRightX;
            }

            if (offsetBottomY != null) {
                this.switchOffsetBottomY = offsetBottomY;
            }
            return this;
        }

        /**
         * Creates the list on first use, so customViewList is null only while no custom view has
         * been added. Each call appends one holder, keeping call order, and duplicate views are
         * appended again rather than merged.
         */
        public Builder addCustomView(View view, View.OnClickListener listener) {
            if (this.customViewList == null) {
                this.customViewList = new ArrayList<>();
            }
            // Wraps the view and its listener in one ViewClickHolder so the pair stays together in
            // the list; both may be null, as neither is checked.
            ViewClickHolder holder = new ViewClickHolder();
            holder.setView(view);
            holder.setClickListener(listener);
            this.customViewList.add(holder);
            return this;
        }

        /**
         * Stores the View reference; the config reads the same instance.
         */
        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        /**
         * 设置授权页展示为弹窗形式
         *
         * @param show true弹窗展示，false全屏展示
         * @return Builder
         */
        public Builder setShowDialog(boolean show) {
            this.isDialog = show;
            return this;
        }

        /**
         * Either side can be left as it is by passing null; setDialogSize(300, null) sets
         * dialogWidth to 300 and keeps dialogHeight at its current value, Integer.MIN_VALUE by
         * default.
         */
        public Builder setDialogSize(Integer width, Integer height) {
            if (width != null) {
                this.dialogWidth = width;
            }

            if (height != null) {
                this.dialogHeight = height;
            }

            return this;
        }

        /**
         * Stores the float as given with no range check.
         */
        public Builder setDialogDimAmount(float dimAmount) {
            this.dialogDimAmount = dimAmount;
            return this;
        }

        /**
         * Expects a Gravity constant; the value is stored without validation.
         */
        public Builder setDialogGravity(int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        /**
         * A null argument leaves the corresponding dialog offset untouched.
         */
        public Builder setDialogOffset(Integer offsetX, Integer offsetY) {
            // Passing non-null values overwrites the 0 defaults; offsets set earlier stay when a
            // later call passes null for that axis.
            if (offsetX != null) {
                this.dialogOffsetX = offsetX;
            }
            if (offsetY != null) {
                this.dialogOffsetY = offsetY;
            }
            return this;
        }
    }
}
