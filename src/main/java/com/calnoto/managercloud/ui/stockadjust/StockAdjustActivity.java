/*
 * Builds a list of stock rows to top up from scanned unique codes and submits it through the
 * inbound-authorization guard. A code from the launching intent or from a live scan goes through
 * onChangeUserInfo to the presenter's scan, which answers with onFound or onNotFound; onFound adds
 * a row with add 1, or raises add by 1 if the same stock_id is already listed. Submitting runs
 * submitWithAuth, which copies the rows into a batch for the presenter's adjust, and the answer
 * comes back in onAdjustResult or onAdjustError. adjustItems backs the list adapter. submittedRows
 * and submittedAdds record what was sent, so scans made while the request is in flight are not
 * lost.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.contract.stockadjust.StockAdjustContract;
import com.calnoto.managercloud.presenter.stockadjust.StockAdjustPresenter;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;
import com.selrilio.android.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存调整（盘点补录）
 *
 * 扫商品唯一码加入待调整列表，每项补 +1。
 * 多码累计：同 stock_id 再扫一次，+1 累计（可长按 List 项移除）。
 * 提交前经入库授权拦截器。
 */
public class StockAdjustActivity extends BaseMVPCompatActivity<
        StockAdjustContract.IStockAdjustPresenter,
        StockAdjustContract.IStockAdjustModel>
        implements StockAdjustContract.IStockAdjustView, View.OnClickListener {

    private AutofitTextView text_title;
    private TextView text_summary;
    private TextView text_hint;
    private ListView list_stock;
    private Button btn_submit;
    private Button btn_clear;
    private Button btn_back;

    /**
     * Built over adjustItems itself, so every change to that list must be followed by refreshList
     * for the ListView to show it.
     */
    private AdjustAdapter adapter;
    /** 待调整行，每项形如：{stock_id, stock_type, stock_goodsId, unicode, add, title, numbers} */
    private List<JSONObject> adjustItems = new ArrayList<>();

    /** 已提交（请求中）的原始行，及提交时各行的 add 值 */
    private final List<JSONObject> submittedRows = new ArrayList<>();
    /**
     * Index-aligned with submittedRows: entry i is the add value that row i had when it was sent.
     * onAdjustResult depends on both lists having the same length.
     */
    private final List<Integer> submittedAdds = new ArrayList<>();

    /** 已尝试过一次授权重试，用来防循环 */
    private boolean authRetried = false;

    @Override
    public BasePresenter initPresenter() {
        return StockAdjustPresenter.newInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        text_title = (AutofitTextView) findViewById(R.id.text_title);
        text_hint = (TextView) findViewById(R.id.text_hint);
        text_summary = (TextView) findViewById(R.id.text_summary);
        list_stock = (ListView) findViewById(R.id.list_stock);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_back = (Button) findViewById(R.id.btn_back);

        text_title.setText(ResourcesUtils.getString(R.string.kuCunDiaoZheng));
        text_hint.setText("请扫描商品唯一码"
                + "（仅本店自有库存可调整，漏盘商品库存为 0 时可直接补 +1）");

        // The adapter holds the same list instance as adjustItems, not a copy.
        adapter = new AdjustAdapter(this, adjustItems);
        list_stock.setAdapter(adapter);
        // 长按项：移除
        list_stock.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check stops a stale position, for example after a clear, from
                // throwing.
                if (position >= 0 && position < adjustItems.size()) {
                    adjustItems.remove(position);
                    refreshList();
                    BaseActivity.toast("已移除该项");
                }
                // Returning true marks the long press as handled, so it does not also act as a
                // normal item click.
                return true;
            }
        });

        btn_submit.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // 接收首扫数据
        if (!TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
            // A code passed in the intent's "data" extra goes through the same path as a live
            // scan.
            onChangeUserInfo(getIntent().getStringExtra("data"));
        }
    }

    @Override
    protected void onChangeUserInfo(String userinfo) {
        // Trimming first means a code made only of whitespace is ignored, not sent to the
        // presenter.
        if (userinfo != null) userinfo = userinfo.trim();
        if (TextUtils.isEmpty(userinfo)) return;
        // The answer comes back asynchronously through onFound or onNotFound.
        mPresenter.scan(userinfo);
    }

    @Override
    public void getOrderBySao(String code, String name) {
        // Only the scanned code is used; the name argument is ignored.
        onChangeUserInfo(code);
    }

    @Override
    public void onFound(JSONObject item) {
        // The default of -1 rejects items with no stock_id. An id of 0 is accepted.
        final int stockId = item.optInt("stock_id", -1);
        if (stockId < 0) {
            onNotFound("商品数据异常（缺少 stock_id）");
            return;
        }
        // The current stock is stored only when the row is first created; later scans of the same
        // stock_id do not update it.
        final int scanStock = item.optInt("numbers", 0); // 当前库存
        final String title = item.optString("title",
                item.optString("goods_name", "商品"));
        final String unicode = item.optString("unicode", "");

        // 已加入？累计
        JSONObject existing = null;
        // Rows are created only when no match is found, so each stock_id appears at most once and
        // the first match is the only one.
        for (JSONObject row : adjustItems) {
            if (row.optInt("stock_id", -1) == stockId) {
                existing = row;
                break;
            }
        }
        try {
            if (existing != null) {
                // Example: a row at add 1 is scanned again, becomes add 2, and the toast reads "累计
                // +2".
                int add = existing.optInt("add", 1) + 1;
                existing.put("add", add);
                toast(title + " 已加入（累计 +" + add + "）");
            } else {
                JSONObject row = new JSONObject();
                row.put("stock_id", stockId);
                row.put("stock_type", item.optInt("stock_type", 0));
                row.put("stock_goodsId", item.optString("stock_goodsId", ""));
                row.put("unicode", unicode);
                row.put("add", 1);
                row.put("title", title);
                row.put("numbers", scanStock);
                adjustItems.add(row);
                toast(title + " 库存 " + scanStock + " → 已加入 +1");
            }
        } catch (JSONException e) {
            // On failure the list is left unchanged and not refreshed.
            toast("加入失败：" + e.getMessage());
            return;
        }
        refreshList();
    }

    @Override
    public void onNotFound(String msg) {
        toast(msg);
    }

    @Override
    public void onAdjustResult(JSONObject resp) {
        hideWaitDialog();
        // Resetting here lets a later expired authorization trigger one automatic retry again.
        authRetried = false;
        int updated = resp.optInt("updated", 0);
        int inserted = resp.optInt("inserted", 0);
        int traced = resp.optInt("traced", 0);
        toast("库存调整成功（更新 " + updated + " / 插入 " + inserted + " / 追溯 " + traced + "）");
        // Only what was actually sent is subtracted. Example: a row is sent with add 2 and scanned
        // once more during the request, so it is now at 3; remaining is 1 and the row stays with
        // add 1. A row removed or cleared in the meantime is no longer in adjustItems, so remove
        // does nothing.
        for (int i = 0; i < submittedRows.size(); i++) {
            JSONObject row = submittedRows.get(i);
            int remaining = row.optInt("add", 1) - submittedAdds.get(i);
            if (remaining <= 0) {
                adjustItems.remove(row);
            } else {
                try {
                    row.put("add", remaining);
                } catch (JSONException ignored) {
                }
            }
        }
        submittedRows.clear();
        submittedAdds.clear();
        refreshList();
    }

    @Override
    public void onAdjustError(String msg) {
        hideWaitDialog();
        // 入库授权失效 → 重新走授权拦截，授权后自动重试一次
        if (!authRetried && RukuAuthGuard.consumeNeedAuth()) {
            authRetried = true;
            toast("入库授权已失效，请重新扫码授权");
            // The retry takes a new snapshot of adjustItems, so rows scanned after the first
            // attempt are sent too.
            submitWithAuth();
            return;
        }
        authRetried = false;
        toast("调整失败：" + msg);
    }

    /** 经入库授权拦截器后提交 */
    private void submitWithAuth() {
        // The callback runs only when the guard lets the submit go ahead; authToken is not used
        // here.
        RukuAuthGuard.ensure(this, new RukuAuthGuard.Proceed() {
            @Override
            public void run(String authToken) {
                // The list may have been cleared while the authorization step was on screen.
                if (adjustItems.isEmpty()) return;
                List<JSONObject> batch = new ArrayList<>();
                // Cleared first so the record describes only this batch.
                submittedRows.clear();
                submittedAdds.clear();
                try {
                    for (JSONObject row : adjustItems) {
                        // Serializing and re-parsing gives each batch row its own JSONObject,
                        // separate from the displayed row.
                        batch.add(new JSONObject(row.toString()));
                        // The original row object is kept by identity so onAdjustResult can find
                        // it in adjustItems later.
                        submittedRows.add(row);
                        submittedAdds.add(row.optInt("add", 1));
                    }
                } catch (JSONException e) {
                    toast("提交失败：" + e.getMessage());
                    return;
                }
                showWaitDialog("提交中...");
                // The list and its rows are copied, so later edits to adjustItems don't change
                // what is submitted.
                mPresenter.adjust(batch);
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        int total = 0;
        // A row without an add value counts as 1, the same default used everywhere else. Example:
        // rows at add 1 and 3 show "待调整：2 项，合计 +4".
        for (JSONObject it : adjustItems) total += it.optInt("add", 1);
        text_summary.setText("待调整：" + adjustItems.size() + " 项，合计 +" + total);
        // Submit stays disabled while there is nothing to send.
        btn_submit.setEnabled(!adjustItems.isEmpty());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            // Checked again here even though refreshList disables the button when the list is
            // empty.
            if (adjustItems.isEmpty()) {
                toast("请先扫描需要补录的商品");
                return;
            }
            submitWithAuth();
        } else if (id == R.id.btn_clear) {
            // This does not touch submittedRows; a result arriving later tries to remove rows that
            // are already gone, which has no effect.
            adjustItems.clear();
            refreshList();
            toast("已清空");
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stock_adjust_activity;
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Shows each row as one two-line text: the title, then stock before and after plus the top-up.
     */
    private static class AdjustAdapter extends ArrayAdapter<JSONObject> {
        AdjustAdapter(Context context, List<JSONObject> list) {
            super(context, android.R.layout.simple_list_item_1, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // simple_list_item_1's root view is a TextView, so the cast holds; the default text it
            // sets is replaced below.
            TextView tv = (TextView) super.getView(position, convertView, parent);
            JSONObject obj = getItem(position);
            if (obj != null) {
                String title = obj.optString("title", "商品");
                int before = obj.optInt("numbers", 0);
                int add = obj.optInt("add", 1);
                // Example: numbers 0 and add 2 are shown as "库存 0 → 2（补 +2）".
                tv.setText(title + "\n库存 " + before + " → " + (before + add)
                        + "（补 +" + add + "）");
            }
            tv.setTextSize(18);
            tv.setPadding(8, 16, 8, 16);
            return tv;
        }
    }
}
