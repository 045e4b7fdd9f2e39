/*
 * Resolves entries of the ZenUI enum, each of which carries package names and a catalog name
 * formed as "ZenUI-" plus the constant name. Lookups by catalog name or by package name fall back
 * to ZenUI.Unknown when nothing matches, and getPackageNameZenUIMap builds the reverse map from
 * package to entry. isCSCCatalog and isZenUICatalog only test a case-insensitive prefix and do not
 * check that a matching entry exists.
 */
package com.uservoice.uservoicesdk.ekm;

import android.text.TextUtils;

import com.uservoice.uservoicesdk.util.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppCatalog {
    private AppCatalog() {
    }

    public static String getAppCatalogName(ZenUI app) {
        return app.getCatalogName();
    }

    public static String getAppCatalogName(CSC app) {
        return app.getCatalogName();
    }

    /**
     * Maps each package name to its entry. For example, both "com.teltario.flipcover2" and
     * "com.teltario.flipcover3" map to CoverView. A package listed twice maps to the later entry.
     */
    public static Map<String, ZenUI> getPackageNameZenUIMap() {
        Map<String, ZenUI> map = new HashMap<>();
        for (ZenUI ui : ZenUI.values()) {
            List<String> pkgList = Arrays.asList(ui.getPackageNames());
            if (CommonUtils.isCollectionEmpty(pkgList)) {
                continue;
            }
            for (String s : pkgList) {
                map.put(s, ui);
            }
        }
        return map;
    }

    public static ZenUI getZenUIByCatalogName(String catalogName) {
        // The comparison ignores case, so "zenui-camera" returns Camera; null, empty or unmatched
        // names return Unknown, never null.
        if (!TextUtils.isEmpty(catalogName)) {
            for (ZenUI zenUI : ZenUI.values()) {
                if (zenUI.getCatalogName().equalsIgnoreCase(catalogName)) {
                    return zenUI;
                }
            }
        }
        return ZenUI.Unknown;
    }

    public static ZenUI getZenUIByPackageName(String packageName) {
        // Package names are matched exactly and with case, and the first entry in declaration
        // order wins: "com.teltario.flipcover3" returns CoverView, while "COM.TELTARIO.CAMERA"
        // returns Unknown. The emptiness check also stops an empty name from matching the empty
        // package string held by Top10 and Unknown.
        if (!TextUtils.isEmpty(packageName)) {
            for (ZenUI zenUI : ZenUI.values()) {
                List<String> pkgList = Arrays.asList(zenUI.getPackageNames());
                if (!CommonUtils.isCollectionEmpty(pkgList) && pkgList.contains(packageName)) {
                    return zenUI;
                }
            }
        }
        return ZenUI.Unknown;
    }

    public static boolean isCSCCatalog(String catalogName) {
        // Null or empty input becomes "", which never starts with "csc-", so the result is false;
        // "CSC-Phone" and "csc-phone" both return true.
        String compareValue = "CSC-".toLowerCase(Locale.US);
        String inputValue = TextUtils.isEmpty(catalogName) ? "" : catalogName.toLowerCase(Locale.US);

        return inputValue.startsWith(compareValue);
    }

    public static boolean isZenUICatalog(String catalogName) {
        // The same prefix test with "zenui-": "ZenUI-Camera" returns true, while "ZenUICamera"
        // returns false because it lacks the hyphen.
        String compareValue = "ZenUI-".toLowerCase(Locale.US);
        String inputValue = TextUtils.isEmpty(catalogName) ? "" : catalogName.toLowerCase(Locale.US);

        return inputValue.startsWith(compareValue);
    }

    /**
     * Declaration order matters to getZenUIByPackageName, which returns the first entry that lists
     * a package. Some entries carry plain words such as "zenfit" or "others" instead of dotted
     * package names.
     */
    public enum ZenUI {
        AppBackup("com.teltario.backuprestore"),
        AudioWizard("com.teltario.maxxaudio.audiowizard"),
        AutoStartManager("com.teltario.mobilemanager"),
        Browser("com.teltario.browser"),
        Calculator("com.teltario.calculator"),
        Calendar("com.teltario.calendar"),
        Camera("com.teltario.camera"),
        Clock("com.teltario.deskclock"),
        Contacts("com.teltario.contacts"),
        CoverView("com.teltario.flipcover2", "com.teltario.flipcover3"),
        DoItLater("com.teltario.task"),
        EasyMode("com.teltario.easylauncher"),
        Email("com.teltario.email"),
        FileManager("com.teltario.filemanager"),
        FlashLight("com.teltario.flashlight"),
        Gallery("com.teltario.gallery"),
        IME("com.teltario.ime"),
        KidsMode("com.teltario.kidslauncher"),
        Launcher("com.teltario.launcher"),
        Message("com.teltario.message"),
        MiniMovie("com.teltario.microfilm"),
        Music("com.teltario.music"),
        MyWater("com.teltario.livewallpaper.asusmywater"),
        PartyLink("com.teltario.wifip2p.networkgrouping"),
        PCLink("com.teltario.linkrim"),
        Phone("com.teltario.asusincallui"),
        PhotoCollage("com.teltario.collage"),
        PowerSaver("com.teltario.powersaver"),
        QuickMemo("com.teltario.quickmemo"),
        ShareLink("com.teltario.sharerim"),
        SnapView("asus.software.snapview"),
        SoundRecorder("com.teltario.soundrecorder"),
        Splendid("com.teltario.splendid"),
        SuperNote("com.teltario.supernote"),
        Theme("com.teltario.themeapp"),
        Weather("com.teltario.weathertime"),
        Wellness("com.teltario.wellness"),

        ZenFit("zenfit"),
        WhatsNext("com.teltario.sitd.whatsnext"),
        ZenCircle("com.teltario.zencircle"),
        ZenMotion("zenmotion"),

        Others("others"),
        AsusSupport("com.teltario.userfeedback"),

        News("news"),
        ZenWatchManager("com.teltario.watchmanager"),
        ZenWatchMusic("com.teltario.wearablemusic"),
        ZenWatchRemoteCamera("com.teltario.rcamera2"),

        Zstylus("zstylus", "asus.hardware.pen"),
        GameCenter("tw.com.allsdk.asus.gamecenter"),
        GameGenie("com.teltario.gamewidget"),

        Top10,
        Test("test"),
        Unknown;

        /**
         * Holds the varargs array as it was passed in. getPackageNames returns this same array, so
         * a caller that writes into it changes the entry for every later lookup.
         */
        private String[] packageNames;

        ZenUI(String... packageNames) {
            this.packageNames = packageNames;
        }

        /**
         * Entries declared without names get a one-element array holding an empty string, not an
         * empty array.
         */
        ZenUI() {
            this("");
        }

        /**
         * Built from the constant name, so renaming a constant changes its catalog name; for
         * example, Camera gives "ZenUI-Camera".
         */
        final String getCatalogName() {
            return "ZenUI" + "-" + this.name();
        }

        public final String[] getPackageNames() {
            return this.packageNames;
        }
    }
}
