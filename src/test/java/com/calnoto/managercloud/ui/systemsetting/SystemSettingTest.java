/*
 * Robolectric tests for the system-settings screen. Each change made through its widgets is
 * checked both in the settings the application holds and in the tb_setting row of pad 1 on
 * StubServer, and reopening the screen must show the stored values. open launches the channel and
 * waits until the print-copies group is shown. tab checks a page's radio button and runs the main
 * looper so the page switch takes effect before assertions. A second test feeds the pad's dates
 * into the store record the application keeps and reads the days used and left.
 */
package com.calnoto.managercloud.ui.systemsetting;

import static com.calnoto.managercloud.ui.store.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.BuildConfig;
import com.calnoto.managercloud5_0_2.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 系统设置: each page shows the till's stored settings, a change is stored and read back; the days of use. */
@RunWith(StubRunner.class)
public class SystemSettingTest {
    @Before
    public void setUp() throws Exception {
        Session.loggedIn();
    }

    private static JSONObject setting() throws Exception {
        // Reads the row afresh on each call, so it reflects what the screen has saved by then.
        return Session.row("SELECT * FROM tb_setting WHERE st_padid = 1");
    }

    private static Activity open() {
        Activity a = Launch.channel("系统设置");
        Await.until(() -> a.findViewById(R.id.radio_group_print) != null && a.findViewById(R.id.radio_group_print).isShown());
        return a;
    }

    private static void tab(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
        // Runs queued main-thread work so the checked tab's page is shown before the next lookup.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void storedSettingsAreShownChangedAndReadBack() throws Exception {
        // st_sale1 = 2 selects the copies button at index 1: button i stands for i + 1 copies, as
        // the switch to index 3 below stores 4.
        StubServer.update("UPDATE tb_setting SET st_sale1 = 2, st_tels = 1, st_moban = 1, st_sph1 = 1, st_cylp2 = 1 WHERE st_padid = 1");
        Activity a = open();
        assertEquals("1 1", Application.getSystemSetting().getSetting().getShow().getJingpian() + " "
                + Application.getSystemSetting().getSetting().getPrinted().getChengpin());
        RadioGroup copies = a.findViewById(R.id.radio_group_print);
        assertTrue(((RadioButton) copies.getChildAt(1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_printprice)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_printphone)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.checkbox_printname)).isChecked());

        ((RadioButton) copies.getChildAt(3)).setChecked(true);
        // The test waits on the application's copy of each setting before reading the row.
        // Unchecking price printing stores st_sale2 as 0.
        Await.until(() -> Application.getSystemSetting().getSetting().getPrint().getSale().getNum() == 4);
        ((CheckBox) a.findViewById(R.id.checkbox_printprice)).setChecked(false);
        Await.until(() -> Application.getSystemSetting().getSetting().getPrint().getSale().getWethaer() == 0);
        assertEquals("4 0", setting().getInt("st_sale1") + " " + setting().getInt("st_sale2"));

        tab(a, R.id.radio_printPaperCheck);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_print_check).getVisibility());
        // Picking template 2 stores st_moban 2 both in the application's settings and in the row.
        a.findViewById(R.id.iv_print_muban2).performClick();
        Await.until(() -> Application.getSystemSetting().getSetting().getPhotoShow().getSt_moban() == 2);
        assertEquals(2, setting().getInt("st_moban"));

        tab(a, R.id.radio_printcheck);
        a.findViewById(R.id.iv_print_usb).performClick();
        Dialog models = ShadowDialog.getLatestDialog();
        // Choosing this USB model in the dialog stores st_zhens 3 and names the external USB
        // thermal printer on the page.
        models.findViewById(R.id.ll_usb_model_jiaBo).performClick();
        Await.until(() -> Application.getSystemSetting().getSetting().getTelAndunion().getSt_zhens() == 3);
        assertEquals(3, setting().getInt("st_zhens"));
        assertEquals("打印机：外部USB热敏打印机", text(a, R.id.tv_printer_name));

        // Opened again, the screens read the stored values back.
        Activity b = open();
        assertTrue(((RadioButton) ((RadioGroup) b.findViewById(R.id.radio_group_print)).getChildAt(3)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.checkbox_printprice)).isChecked());
        tab(b, R.id.radio_printPaperCheck);
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_print_check1).getVisibility());
        tab(b, R.id.radio_printcheck);
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_print_check3).getVisibility());
        // The version check answers this build as the latest; 版本更新 shows it.
        Await.until(() -> BuildConfig.VERSION_NAME.equals(((SystemSettingActivity) b).version_Name));
        tab(b, R.id.radio_update);
        assertEquals("最新版本：" + BuildConfig.VERSION_CODE + "/" + BuildConfig.VERSION_NAME, text(b, R.id.tv_bbnew));
        // A download the server fails closes the dimming progress popup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((SystemSettingActivity) b).mDownLoadUrl = "http://api.vendor.example/apk/download/none.apk";
        b.findViewById(R.id.btn_update).performClick();
        // While downloading, the window is dimmed to alpha 0.4, and the failed download restores
        // it to 1.
        assertEquals(0.4f, b.getWindow().getAttributes().alpha, 0);
        Await.until(() -> b.getWindow().getAttributes().alpha == 1f);
    }

    @Test
    public void daysUsedAndLeftComeFromThePadsDatesAndAnOutOfRangeCopyCountShowsOne() throws Exception {
        // The pad's dates as the device check left them for an activated till (the stand-in never activates one).
        JSONObject store = Session.row("SELECT * FROM View_pad_store WHERE pad_id = ?", 1);
        // Activation is 40 days ago: 40L × 86400000 ms is 3,456,000,000, beyond int range, hence
        // the long literal. 325 days remain, and the record is written only into the application.
        store.put("pad_status", 0).put("pad_activationTime", System.currentTimeMillis() - 40L * 86400000).put("pad_currentAvailable", 325);
        Application.writeStore(store);
        // A copy count of 12 lies outside the four buttons, so the first button, one copy, is
        // checked.
        StubServer.update("UPDATE tb_setting SET st_sale1 = 12 WHERE st_padid = 1");
        Activity a = open();
        assertTrue(((RadioButton) ((RadioGroup) a.findViewById(R.id.radio_group_print)).getChildAt(0)).isChecked());
        tab(a, R.id.radio_addmoney);
        assertEquals("40天", text(a, R.id.tv_useday));
        assertEquals("325天", text(a, R.id.tv_surplusday));
        // The server's pad row still holds status -1 and 0 days, so the days shown came from the
        // record written above.
        assertEquals("[{\"pad_status\":-1,\"pad_currentAvailable\":0}]",
                StubServer.queryText("SELECT pad_status, pad_currentAvailable FROM tb_pad WHERE pad_id = 1"));
    }
}
