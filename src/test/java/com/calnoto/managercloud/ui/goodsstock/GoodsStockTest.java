/*
 * Walks the stock-by-type screen. `open` launches the channel and taps a type tile. `tap` clicks a
 * named row and waits for the activity's index to go one level down with rows loaded, and `row`
 * finds a row by its `tv_name` text. Shown totals are compared with sums queried from StubServer's
 * database, so the screen must agree with the stored quantities. Frames are followed down to one
 * colour's detail popup, and lenses end in a sphere by cylinder grid whose cells are addressed by
 * position.
 */
package com.calnoto.managercloud.ui.goodsstock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud5_0_2.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Launch;
import testsupport.Session;
import testsupport.StubRunner;

/** 商品库存: goods type, then brand, group and stock row, with the stored quantities. */
@RunWith(StubRunner.class)
public class GoodsStockTest {
    private static View item(RecyclerView rv, int pos) {
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1000 x 2000 before one is asked for; a position outside the laid-out area gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int stored(String sql, Object... params) throws Exception {
        // Queries must name their single value n.
        return new JSONArray(StubServer.queryText(sql, params)).getJSONObject(0).getInt("n");
    }

    /** Opens the stock of the goods type tile at position (0 lenses, 1 frames ...). */
    private static GoodsStockDetailActivity open(int position) throws Exception {
        Session.loggedIn();
        Activity types = Launch.channel("商品库存");
        // Clicks the tile's `tv_menu_item`; the detail activity this starts is what `Launch.open`
        // returns.
        item(types.findViewById(R.id.rl_commodity), position).findViewById(R.id.tv_menu_item).performClick();
        return (GoodsStockDetailActivity) Launch.open(types);
    }

    /** The row of the current level whose name is the text. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A linear search by name; each `item` call lays the list out again, so the matching
            // row is fetched a second time to return it.
            if (text(item(list, i), R.id.tv_name).equals(name)) return item(list, i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row and waits for the next level's rows. */
    private static void tap(GoodsStockDetailActivity d, RecyclerView list, String name) {
        // The next level is computed before the click, so the wait cannot pass while the current
        // level's rows are still shown.
        int next = d.index + 1;
        row(list, name).performClick();
        // Both conditions are needed, since the index can move before the new level's rows arrive.
        Await.until(() -> d.index == next && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void framesStockDrillsDownToTheStoredQuantitiesAndDetail() throws Exception {
        GoodsStockDetailActivity d = open(1);
        TextView total = d.findViewById(R.id.tv_total_num);
        RecyclerView list = d.findViewById(R.id.recycler_view);
        Await.until(() -> total.getText().length() > 0);
        // Only rows with `stock_type` 2 and `stock_status` 0 make up the frames total.
        int frames = stored("select sum(numbers) n from tb_glassesstock1 where stock_type = 2 and stock_status = 0");
        assertEquals("共计库存： " + frames + " 件", total.getText().toString());
        String brands = "select count(distinct gframe_brand) n from tb_glassesstock1 a join tb_glassesframe1 b on a.stock_goodsId = b.gframe_id where stock_type = 2 and stock_status = 0";
        // One row per distinct brand.
        assertEquals(stored(brands), list.getAdapter().getItemCount());
        int aurora = stored("select sum(numbers) n from tb_glassesstock1 a join tb_glassesframe1 b on a.stock_goodsId = b.gframe_id where stock_type = 2 and stock_status = 0 and gframe_brand = 'Aurora'");
        assertEquals("共计 " + aurora + " 件", text(row(list, "Aurora"), R.id.tv_total_number));

        tap(d, list, "Aurora");
        int fr200 = stored("select numbers n from tb_glassesstock1 where stock_id = 2");
        // At this level a row's name is the brand followed by the model.
        assertEquals("共计 " + fr200 + " 件", text(row(list, "AuroraFR-200"), R.id.tv_total_number));

        tap(d, list, "AuroraFR-200");
        // The deepest level holds a single colour row, and the total switches to that model's
        // stock.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("共计库存： " + fr200 + " 件", total.getText().toString());

        row(list, "AuroraFR-200C2").performClick();
        // The colour row opens a detail popup instead of another level.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Lakeside Optical", text(detail, R.id.tv_name));
        assertEquals("FR-200-TT", text(detail, R.id.tv_model));
        assertEquals("C2", text(detail, R.id.tv_color));
        assertEquals("880", text(detail, R.id.tv_price));
        assertEquals("30", text(detail, R.id.tv10));
        assertEquals("880", text(detail, R.id.tv22));
    }

    /** 商品库存's lenses opened down to the ClearView CV-156 1.56 sphere x cylinder grid. */
    private static GoodsStockDetailActivity clearViewLens() throws Exception {
        // Tile 0 is the lens type.
        GoodsStockDetailActivity d = open(0);
        RecyclerView list = d.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        tap(d, list, "ClearView");
        // Brand, then the brand joined with 1.56, then the brand joined with the model; the last
        // click shows the grid rather than another level.
        tap(d, list, "ClearView1.56");
        row(list, "ClearViewCV-156").performClick();
        GridView grid = d.findViewById(R.id.gv_record);
        // The grid adapter is set once the degrees have loaded.
        Await.until(() -> grid.getAdapter() != null);
        return d;
    }

    /** Lenses end in the sphere x cylinder grid of the stock's degrees; a type with no stock lists nothing. */
    @Test
    public void lensDegreesShowTheirStockInTheGridAndAnEmptyTypeShowsNone() throws Exception {
        GoodsStockDetailActivity d = clearViewLens();
        GridView grid = d.findViewById(R.id.gv_record);
        // sphere page from +0.00 down, cylinder page from +0.00: -1.00/0.00 is row 4, -2.00/0.00 row 8 of column 0
        assertEquals(String.valueOf(stored("select numbers n from tb_glassesdegree1 where degree_id = 1")),
                text(grid.getAdapter().getView(40, null, grid), R.id.tv_num));
        // Rows are ten cells wide, so row 8 of column 0 is cell 80.
        assertEquals(String.valueOf(stored("select numbers n from tb_glassesdegree1 where degree_id = 2")),
                text(grid.getAdapter().getView(80, null, grid), R.id.tv_num));
        // Cell 41, column 1 of that row, shows an empty text where there is no stock, not 0.
        assertEquals("", text(grid.getAdapter().getView(41, null, grid), R.id.tv_num));
        assertEquals("共计库存： " + stored("select sum(numbers) n from tb_glassesdegree1 where stock_id = 3") + " 件",
                ((TextView) d.findViewById(R.id.tv_total_num)).getText().toString());

        // Tile 6 is a type with no stock.
        GoodsStockDetailActivity none = open(6);
        // An empty result gives no rows to wait for, so the test waits for the loading dialog to
        // close.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // With no stock the total stays empty rather than showing 0.
        assertEquals("", ((TextView) none.findViewById(R.id.tv_total_num)).getText().toString());
    }

    /** The cylinder pager's last page holds -13.50 to -14.00: stock at -14.00 shows there, the columns after stay empty. */
    @Test
    public void lensStockAtTheLastCylinderShowsOnTheLastPage() throws Exception {
        // Inserted before the screen opens, so the grid loads this degree with 7 pieces.
        StubServer.update("INSERT INTO tb_glassesdegree1 (mi_id, degree_leftAndRight, stock_id, price, orderPrice, degree_cyl, degree_status, numbers)"
                + " VALUES (1, 0, 3, 300.0, 90.0, '-0.25,-14.00', 0, 7)");
        GoodsStockDetailActivity d = clearViewLens();
        GridView grid = d.findViewById(R.id.gv_record);
        // Six presses of the right button move from the first cylinder page to the last.
        for (int page = 0; page < 6; page++) d.findViewById(R.id.bt_right).performClick();
        // sphere -0.25 is row 1; -13.50, -13.75, -14.00 are columns 0 to 2
        assertEquals("7", text(grid.getAdapter().getView(12, null, grid), R.id.tv_num));
        // Cell 13 is column 3, past the last cylinder, so it stays empty.
        assertEquals("", text(grid.getAdapter().getView(13, null, grid), R.id.tv_num));
    }
}
