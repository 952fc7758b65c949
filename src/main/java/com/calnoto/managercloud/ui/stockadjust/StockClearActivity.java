/*
 * Two parallel lists drive the screen: rows holds the raw JSON objects and lines their display
 * text, and load fills both in step, so a list position indexes either one. Clearing goes
 * confirmClear, then authThenClear, then RukuAuthGuard.ensure, then doClear; doClear runs only
 * from the guard's callback, with the token it supplies. A reply with code 200 calls load again,
 * so the list and the button reflect what the server now reports. storeId is read once in initView
 * and passed to every model request.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.stockadjust.StockClearModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清空负库存：列出本店库存为负的行（negativeStockSummary 的 data.list），
 * 点行查看其度数格（negativeDegreeCells 的 data.cells）；「全部清零」经入库授权后
 * 以每行 add = -numbers 提交库存调整，使这些行回到 0。
 */
public class StockClearActivity extends BaseCompatActivity {

    private final StockClearModel model = StockClearModel.newInstance();
    /**
     * Raw rows from the last successful load, in the same order as lines; both are cleared and
     * refilled together, so index i of one always matches index i of the other.
     */
    private final List<JSONObject> rows = new ArrayList<>();
    /**
     * Backing list of the adapter: the adapter holds this same list object, so it is changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView text_summary;
    private Button btn_clear;
    private int storeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_clear;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String userinfo) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getStoreId is null-checked before unboxing into the int field, because unboxing null
        // would throw; with no store id, 0 is sent to every request.
        storeId = Application.getStoreId() == null ? 0 : Application.getStoreId();
        text_summary = findViewById(R.id.text_summary);
        btn_clear = findViewById(R.id.btn_clear);
        ListView list = findViewById(R.id.list_negative);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows directly because rows and lines are always filled in the
                // same order.
                showDegreeCells(rows.get(position));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        // Runs last because load writes to text_summary and btn_clear, which must already be
        // bound.
        load();
    }

    private void load() {
        text_summary.setText("正在读取负库存…");
        // The button stays disabled while the request runs and after a failure; only a successful
        // load that yields at least one row enables it.
        btn_clear.setEnabled(false);
        model.loadNegativeStockSummary(storeId, 0, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                rows.clear();
                lines.clear();
                // A missing or non-array list is treated as no rows, which leads to the "no
                // negative stock" text.
                JSONArray list = ((JSONObject) data).optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject r = list.optJSONObject(i);
                        // Entries that are not objects are skipped, so they land in neither list
                        // and the indexes stay aligned.
                        if (r == null) continue;
                        rows.add(r);
                        // Example: title "A", brand "B" and numbers -3 display as "A B    库存 -3".
                        lines.add(titleOf(r) + "    库存 " + r.optInt("numbers"));
                    }
                }
                adapter.notifyDataSetChanged();
                text_summary.setText(rows.isEmpty() ? "本店没有负库存" : "共 " + rows.size() + " 行负库存");
                btn_clear.setEnabled(!rows.isEmpty());
            }

            @Override
            public void onFail(Object err) {
                text_summary.setText("读取失败：" + err);
            }
        });
    }

    /**
     * Joins the non-empty title, brand, model and color values with single spaces in that order,
     * and skips the literal text "null" that optString gives for a JSON null; e.g. title "X",
     * brand "", model "Y" gives "X Y". With none present it falls back to 库存行 plus stock_id, which
     * is 0 when stock_id is absent.
     */
    private String titleOf(JSONObject r) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"title", "brand", "model", "color"}) {
            String v = r.optString(k, "");
            if (v.length() > 0 && !"null".equals(v)) sb.append(sb.length() > 0 ? " " : "").append(v);
        }
        return sb.length() > 0 ? sb.toString() : "库存行 " + r.optLong("stock_id");
    }

    /**
     * Fetches the cells for one row's stock_id and lists them one per line in a dialog titled with
     * the row's title. A missing or empty cells array shows 无度数明细, and a failure only shows a
     * toast.
     */
    private void showDegreeCells(final JSONObject row) {
        model.loadDegreeCells(storeId, row.optInt("stock_id"), new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONArray cells = ((JSONObject) data).optJSONArray("cells");
                StringBuilder sb = new StringBuilder();
                if (cells != null) {
                    for (int i = 0; i < cells.length(); i++) {
                        JSONObject c = cells.optJSONObject(i);
                        if (c == null) continue;
                        sb.append("球镜 ").append(c.optString("degree_sph")).append("  柱镜 ")
                                .append(c.optString("degree_cyl")).append("  库存 ")
                                .append(c.optInt("numbers")).append("\n");
                    }
                }
                new AlertDialog.Builder(StockClearActivity.this)
                        .setTitle(titleOf(row))
                        .setMessage(sb.length() > 0 ? sb.toString().trim() : "无度数明细")
                        .setPositiveButton("知道了", null)
                        .show();
            }

            @Override
            public void onFail(Object err) {
                toast("读取度数失败：" + err);
            }
        });
    }

    private void confirmClear() {
        // Guards the case where the button is pressed with no loaded rows.
        if (rows.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle("清空负库存")
                .setMessage("将把 " + rows.size() + " 行负库存调整为 0，确定吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清零", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        authThenClear();
                    }
                })
                .show();
    }

    /**
     * Builds two arrays from the current rows. items holds the adjustment lines for saveClear,
     * each with add set to minus numbers so the stock ends at 0. details holds the summary for
     * authorisation, with before, delta, price and amount. qty and money total the deltas: rows
     * with numbers -2 at price 10 and -1 at price 5 give qty 3 and money 25.
     */
    private void authThenClear() {
        final JSONArray items = new JSONArray();
        final JSONArray details = new JSONArray();
        int qty = 0;
        double money = 0;
        for (JSONObject r : rows) {
            int numbers = r.optInt("numbers");
            // A row without a price counts as 0, so it adds nothing to money or amount.
            double price = r.optDouble("price", 0);
            try {
                JSONObject item = new JSONObject();
                item.put("stock_id", r.optLong("stock_id"));
                item.put("stock_type", r.optInt("stock_type"));
                item.put("stock_goodsId", r.optString("stock_goodsId", ""));
                item.put("unicode", "");
                item.put("add", -numbers);
                item.put("title", titleOf(r));
                item.put("numbers", numbers);
                items.put(item);

                JSONObject d = new JSONObject();
                d.put("title", titleOf(r));
                d.put("spec", r.optString("color", ""));
                d.put("before", numbers);
                d.put("delta", -numbers);
                d.put("price", price);
                d.put("amount", -numbers * price);
                details.put(d);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            qty -= numbers;
            money -= numbers * price;
        }
        // Nothing is submitted unless the guard invokes run; the items array built above is
        // captured and sent unchanged with the token it passes.
        RukuAuthGuard.ensure(this, details, qty, money, new RukuAuthGuard.Proceed() {
            @Override
            public void run(String authToken) {
                doClear(items, authToken);
            }
        });
    }

    private void doClear(JSONArray items, String authToken) {
        showProgressDialog("提交中…");
        // The user id is sent as an empty string when no current user is set.
        String userId = Application.getCurrentUserId() == null ? "" : String.valueOf(Application.getCurrentUserId());
        model.saveClear(storeId, items, userId, authToken, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Both outcomes hide the progress dialog first, so it never outlives the request.
                hideProgressDialog();
                JSONObject resp = (JSONObject) data;
                // A delivered reply can still be a rejection: only code 200 counts as done and
                // triggers a reload. Any other code, or a reply with no code, shows the server's
                // msg, or a fixed text when msg is absent.
                if (resp.optInt("code", 0) == 200) {
                    toast("负库存已清零");
                    load();
                } else {
                    new AlertDialog.Builder(StockClearActivity.this)
                            .setTitle("提交被拒绝")
                            .setMessage(resp.optString("msg", "服务端未返回原因"))
                            .setPositiveButton("知道了", null)
                            .show();
                }
            }

            @Override
            public void onFail(Object err) {
                hideProgressDialog();
                toast("提交失败：" + err);
            }
        });
    }
}
