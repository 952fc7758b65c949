/*
 * Tests of label printing (打印标签) check that each piece gets one label on the label printer set up
 * by GoodsManagerTest.tscPrinter. print drives the screen from login through the cart popup and
 * confirm dialog, taking (style, count) pairs. printedLabels adds up the counts and waits until
 * the printer has received one "PRINT 1,1" per piece. piece maps a label back to its tb_unicode
 * code. Paper size is written into the application settings before each print, and it is reset by
 * printedLabels and by the @After method so later tests get the default.
 */
package com.calnoto.managercloud.ui.printlabel;

import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.count;
import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.labels;
import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.lastCylinderPage;
import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.lensGrid;
import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.pick;
import static com.calnoto.managercloud.ui.goodsmanager.GoodsManagerTest.tscPrinter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoto.managercloud.adapter.printlabel.SPHGridAdapter;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.TSCUSBToConfigure;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 打印标签: labels for the chosen goods, one per piece, on the paper size of the print settings. */
@RunWith(StubRunner.class)
public class PrintLabelTest {
    /**
     * The cart and its confirm button live in the application's latest popup window, not in the
     * activity's own views.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int number(String sql) throws Exception {
        // Each query must alias its single value as n. Only the first row is read.
        return new JSONArray(StubServer.queryText(sql)).getJSONObject(0).getInt("n");
    }

    /** Opens 打印标签 on frames with the paper size given for frames, counts (style, count) entered, and presses print. */
    private static PrintLabelActivity print(String paper, String... counts) throws Exception {
        Session.loggedIn();
        // Writes st_o2, the paper size that chooses the label template, before the screen opens.
        Application.writePaperSizeSetting(new JSONObject().put("st_o2", paper));
        PrintLabelActivity a = (PrintLabelActivity) Launch.channel("打印标签");
        // Filtering to 镜架 lists frames, and the count for each style is then entered by style
        // name.
        pick(a.findViewById(R.id.title_type), "镜架");
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(1);
        // Waits until more than two rows have loaded, so the styles being counted are present.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // counts holds (style, count) pairs, so the loop steps by two.
        for (int i = 0; i < counts.length; i += 2) count(list, counts[i], counts[i + 1]);
        a.findViewById(R.id.btn_goodsdayinlabel).performClick();
        // Confirms the cart popup, then the dialog it opens, which starts printing.
        popup().getContentView().findViewById(R.id.bt_gouwuche_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        return a;
    }

    /** The QR codes of the labels 打印标签 prints on the label printer for the frames (style, count) given. */
    public static List<String> printedLabels(String... counts) throws Exception {
        TSCUSBToConfigure printer = tscPrinter();
        int n = 0;
        // Adds up the count of each pair. For example, ("FR-100", "2", "FR-200", "1") gives 3
        // pieces.
        for (int i = 1; i < counts.length; i += 2) n += Integer.parseInt(counts[i]);
        int pieces = n;
        print("70x30", counts);
        // split with limit -1 keeps the trailing part, so n printed labels give n + 1 parts. For
        // example, 3 labels give 4.
        Await.until(() -> printer.sent.toString().split("PRINT 1,1", -1).length == pieces + 1);
        Application.writePaperSizeSetting(new JSONObject());
        return labels(printer);
    }

    /** The code of the piece (tb_unicode) whose label carries the QR code label. */
    public static String piece(String label) throws Exception {
        // Codes are read newest first, and the first one contained in the label is returned. An
        // AssertionError is thrown when none matches.
        JSONArray all = new JSONArray(StubServer.queryText("select unicode_code from tb_unicode order by unicode_id desc"));
        for (int i = 0; i < all.length(); i++) if (label.contains(all.getJSONObject(i).getString("unicode_code"))) return all.getJSONObject(i).getString("unicode_code");
        throw new AssertionError("no piece in " + label);
    }

    @After
    public void defaultPaper() throws Exception {
        Application.writePaperSizeSetting(new JSONObject());
    }

    @Test
    public void printsOneLabelPerPieceWithTheGoodsCodes() throws Exception {
        TSCUSBToConfigure printer = tscPrinter();
        // Baselines taken before printing: printing labels should add pieces but leave stock
        // totals unchanged.
        int stock = number("select sum(numbers) n from tb_glassesstock1");
        int pieces = number("select count(*) n from tb_unicode");
        print("70x30", "VS-300", "2", "FR-100", "1");
        // Four parts means three labels: 2 for VS-300 plus 1 for FR-100.
        Await.until(() -> printer.sent.toString().split("PRINT 1,1", -1).length == 4);

        assertTrue(printer.sent.toString().contains("SIZE 70 mm, 30 mm"));
        List<String> codes = labels(printer);
        // The three newest tb_unicode rows are the pieces this print created.
        JSONArray made = new JSONArray(StubServer.queryText("select unicode_code, modelCodes, number_status from tb_unicode order by unicode_id desc limit 3"));
        assertEquals(pieces + 3, number("select count(*) n from tb_unicode"));
        for (int i = 0; i < 3; i++) {
            JSONObject piece = made.getJSONObject(i);
            assertEquals(1, piece.getInt("number_status"));
            // Each label carries the piece code followed by its model code, and exactly one label
            // matches each new piece.
            String code = piece.getString("unicode_code") + piece.getString("modelCodes");
            assertEquals(1, codes.stream().filter(c -> c.contains(code)).count());
        }
        assertEquals(2, codes.stream().filter(c -> c.contains("VF2024000101")).count());
        // Labels are printed without moving stock.
        assertEquals(stock, number("select sum(numbers) n from tb_glassesstock1"));
    }

    /** The printer prints what its buffer holds: each label is drawn after a CLS, so it carries its own piece only. */
    @Test
    public void eachLabelIsDrawnOnAClearedBuffer() throws Exception {
        TSCUSBToConfigure printer = tscPrinter();
        print("70x30", "FR-100", "2");
        Await.until(() -> ShadowToast.showedToast("打印完成")); // the job is over and its queue emptied
        // Two labels give three parts. The part before each PRINT must contain a CLS that comes
        // before its BITMAP.
        String[] labels = printer.sent.toString().split("PRINT 1,1", -1);
        assertEquals(3, labels.length);
        for (int i = 0; i < 2; i++) {
            int cleared = labels[i].lastIndexOf("CLS\r\n");
            assertTrue("label " + (i + 1), cleared >= 0 && cleared < labels[i].indexOf("BITMAP "));
        }
    }

    /** No label printer: the print settings are offered and nothing is stored; a paper size without a template prints nothing. */
    @Test
    public void withoutPrinterOrTemplateNothingIsPrinted() throws Exception {
        int pieces = number("select count(*) n from tb_unicode");
        // tscPrinter has not been called yet, so no label printer is connected. The settings offer
        // appears, and no pieces are created.
        print("60x30", "FR-100", "1");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("未连接到打印机，是否进入打印设置页面？", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(pieces, number("select count(*) n from tb_unicode"));

        TSCUSBToConfigure printer = tscPrinter();
        // Once a printer is connected, the 40x25 size has no template, so only a toast appears and
        // nothing is sent.
        print("40x25", "FR-100", "1");
        Await.until(() -> ShadowToast.showedToast("该款商品暂无模板"));
        assertEquals(0, printer.sent.size());
    }

    /** Of two lens degrees counted in the grid (one in stock, one not), 减 in the cart takes out only its own row. */
    @Test
    public void lensDegreeTakenOutOfTheCartLeavesTheOther() throws Exception {
        Session.loggedIn();
        PrintLabelActivity a = (PrintLabelActivity) Launch.channel("打印标签");
        // lensGrid waits until the degrees have loaded into jsonObj before the cells are filled.
        GridView grid = lensGrid(a, () -> a.jsonObj.length() > 0);
        ((EditText) grid.getAdapter().getView(40, null, grid).findViewById(R.id.et_num)).setText("1");
        ((EditText) grid.getAdapter().getView(20, null, grid).findViewById(R.id.et_num)).setText("1");
        a.findViewById(R.id.iv_gouwuches).performClick();
        ListView cart = popup().getContentView().findViewById(R.id.list_gouwuche);
        assertEquals(2, cart.getAdapter().getCount());
        // Pressing 减 on the first cart row removes only that row, leaving one row and a total of
        // 1.
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.jian).performClick();
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals("1", ((TextView) popup().getContentView().findViewById(R.id.tv_gouwcuhenum)).getText().toString());
    }

    /** The last cylinder page holds -13.50 to -14.00 and empty columns after them; a count at -14.00 puts that degree in the cart. */
    @Test
    public void lensLabelReachesTheLastCylinderPage() throws Exception {
        Session.loggedIn();
        PrintLabelActivity a = (PrintLabelActivity) Launch.channel("打印标签");
        GridView grid = lensGrid(a, () -> a.jsonObj.length() > 0);
        // Pages to the last cylinder page, where cell 2 is the -14.00 degree.
        lastCylinderPage(a, grid);
        ((EditText) grid.getAdapter().getView(2, null, grid).findViewById(R.id.et_num)).setText("1");
        a.findViewById(R.id.iv_gouwuches).performClick();
        assertEquals(1, ((ListView) popup().getContentView().findViewById(R.id.list_gouwuche)).getAdapter().getCount());
        // The one counted entry holds its degree as the "+0.00,-14.00" pair.
        assertEquals("+0.00,-14.00", ((SPHGridAdapter) grid.getAdapter()).AddgoodsMap.values().iterator().next().getDegree_cyl());
    }
}
