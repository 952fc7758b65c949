/*
 * Shows the pending adjustments held in the shared AdjustCart from AdjustCart.get(), re-reading
 * them on every onResume so changes made elsewhere appear. Commit asks for confirmation. It then
 * gives the inbound-authorization guard a detail list with net count and money totals. After
 * approval it builds one submission row per cart item and calls StockAdjustModel.saveAdjust. The
 * cart is cleared only when the server answers with code 200. That case shows a result dialog that
 * finishes the page; any other answer lists the server's reasons and leaves the cart untouched.
 */
package com.calnoto.managercloud.ui.stockadjust;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.bean.stockadjust.AdjustCart;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.model.stockadjust.StockAdjustModel;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.RukuAuthGuard;
import com.calnoto.managercloud.util.RukuResultDialog;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存调整明细页。列出 AdjustCart 里的调整项，
 * 每项显示「调整前数量 → 调整后数量」及增量，并汇总增加、减少与净增量。
 */
public class StockAdjustCartActivity extends BaseCompatActivity {

    private RecyclerView rv_cart;
    private TextView text_empty;
    private TextView text_summary;
    private TextView text_detail_sum;
    private Button btn_commit;

    /**
     * A private copy of the cart's items that the adapter reads; refreshRows rebuilds it.
     */
    private final List<AdjustCart.Item> rows = new ArrayList<>();
    private CartAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_adjust_cart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rv_cart = findViewById(R.id.rv_cart);
        text_empty = findViewById(R.id.text_empty);
        text_summary = findViewById(R.id.text_summary);
        text_detail_sum = findViewById(R.id.text_detail_sum);
        btn_commit = findViewById(R.id.btn_commit);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClicked();
            }
        });

        adapter = new CartAdapter();
        rv_cart.setLayoutManager(new LinearLayoutManager(this));
        rv_cart.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than only in initView picks up cart changes made while
        // this page was in the background.
        refreshRows();
    }

    private void refreshRows() {
        rows.clear();
        rows.addAll(AdjustCart.get().items());
        adapter.notifyDataSetChanged();
        text_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

        // 底部汇总
        AdjustCart cart = AdjustCart.get();
        int net = cart.netDelta();
        String summary = cart.size() + " 项明细";
        text_summary.setText(summary);

        // Each part gets its sign only when it is non-zero. Example: positiveSum 3, negativeSum -1
        // and netDelta 2 give "增加 +3 ／ 减少 -1 ／ 净增 +2".
        String pos = cart.positiveSum() > 0 ? "+" + cart.positiveSum() : "0";
        String neg = cart.negativeSum() < 0 ? String.valueOf(cart.negativeSum()) : "0";
        String netStr = net > 0 ? "+" + net : String.valueOf(net);
        text_detail_sum.setText("增加 " + pos + " ／ 减少 " + neg + " ／ 净增 " + netStr);

        // Commit is disabled while the cart is empty.
        btn_commit.setEnabled(!cart.isEmpty());
    }

    private void confirmClear() {
        // With nothing to discard, no confirmation dialog is shown.
        if (AdjustCart.get().isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle("清空调整单")
                .setMessage("将丢弃当前 " + AdjustCart.get().size() + " 项未提交的调整，确定吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing acts on the shared cart, not only on this page's copy, so the
                        // items are dropped for good.
                        AdjustCart.get().clear();
                        refreshRows();
                    }
                })
                .show();
    }

    private void onCommitClicked() {
        final AdjustCart cart = AdjustCart.get();
        // Checked again in case the cart was emptied after the button was last enabled.
        if (cart.isEmpty()) {
            toast("调整单为空");
            return;
        }

        int net = cart.netDelta();
        // The net figure is signed the same way as in the bottom summary.
        String msg = "共 " + cart.size() + " 项，净增 " + (net > 0 ? "+" + net : String.valueOf(net)) + " 件。\n"
                + "提交后将写入库存，不可在本页撤销。";
        new AlertDialog.Builder(this)
                .setTitle("确认提交库存调整")
                .setMessage(msg)
                .setNegativeButton("再检查一下", null)
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cart instance captured when the dialog opened is passed on; it is
                        // the shared singleton, so later changes to it are seen.
                        authThenSubmit(cart);
                    }
                })
                .show();
    }

    /** 经入库授权拦截器后提交 */
    private void authThenSubmit(final AdjustCart cart) {
        // 构建授权用明细，并分别累计增加、减少的数量与金额
        final org.json.JSONArray details = new org.json.JSONArray();
        // subCnt and subMoney add up negative deltas, so they stay zero or below.
        int addCnt = 0; int subCnt = 0;
        double addMoney = 0; double subMoney = 0;
        for (AdjustCart.Item it : cart.items()) {
            try {
                // Despite its name, this local holds the item's amount() value, which is stored as
                // "amount" and added to the money totals.
                double delta = it.amount();
                JSONObject row = new JSONObject();
                row.put("title", it.title == null ? "" : it.title);
                row.put("spec", it.color == null ? "" : it.color);
                row.put("before", it.before);
                row.put("delta", it.delta);
                row.put("price", it.price);
                row.put("amount", delta);
                details.put(row);
                // Rows with a delta of zero are listed in details but counted in neither total.
                if (it.delta > 0) {
                    addCnt += it.delta;
                    addMoney += delta;
                } else if (it.delta < 0) {
                    subCnt += it.delta;
                    subMoney += delta;
                }
            } catch (org.json.JSONException e) { e.printStackTrace(); }
        }
        // The count and money passed are net values because the negative sums are added. Example:
        // deltas +3 and -1 give a count of 2.
        RukuAuthGuard.ensure(this, details, addCnt + subCnt, addMoney + subMoney, new RukuAuthGuard.Proceed() {
            @Override
            public void run(String authToken) {
                // The cart may have been emptied before authorization completes, for example
                // through the clear dialog.
                if (cart.isEmpty()) return;
                doSubmit(cart);
            }
        });
    }

    private void doSubmit(final AdjustCart cart) {
        // The rows use the same keys as the scan page's rows, with add holding the signed delta
        // and unicode left blank, plus brand, model_code, color and price.
        JSONArray details = new JSONArray();
        for (AdjustCart.Item it : cart.items()) {
            try {
                JSONObject row = new JSONObject();
                row.put("stock_id", it.stockId);
                row.put("stock_type", it.stockType);
                row.put("stock_goodsId", it.goodsId == null ? "" : it.goodsId);
                row.put("unicode", "");
                row.put("add", it.delta);
                row.put("title", it.title == null ? "" : it.title);
                row.put("numbers", it.before);
                row.put("brand", it.brand == null ? "" : it.brand);
                row.put("model_code", it.model == null ? "" : it.model);
                row.put("color", it.color == null ? "" : it.color);
                row.put("price", it.price);
                details.put(row);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showProgressDialog("提交中…");
        final StockAdjustModel model = StockAdjustModel.newInstance();
        // A missing store id is sent as 0 and a missing user id as an empty string.
        int storeId = Application.getStoreId() == null ? 0 : Application.getStoreId();
        String userId = Application.getCurrentUserId() == null ? ""
                : String.valueOf(Application.getCurrentUserId());
        model.saveAdjust(storeId, details, userId, null,
                new CommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        hideProgressDialog();
                        // The cast assumes the model always hands back a JSONObject on success.
                        JSONObject resp = (JSONObject) data;
                        // Only code 200 counts as success. In every other case the cart is kept so
                        // the user can fix it and resubmit.
                        if (resp.optInt("code", 0) == 200) {
                            int updated = resp.optInt("updated", 0);
                            int inserted = resp.optInt("inserted", 0);
                            int traced = resp.optInt("traced", 0);
                            AdjustCart.get().clear();
                            // The "data" object may be absent; it is passed to the result dialog
                            // as it is.
                            JSONObject sellOut = resp.optJSONObject("data");
                            RukuResultDialog.show(StockAdjustCartActivity.this, sellOut,
                                    "已写入库存：更新 " + updated + " 行，新增 "
                                            + inserted + " 行，追溯 " + traced + " 条。",
                                    new RukuResultDialog.Callback() {
                                @Override
                                public void onFinish() {
                                    // The page closes only when the result dialog reports that it
                                    // has finished.
                                    finish();
                                }
                            });
                        } else {
                            showErrors(resp);
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                        hideProgressDialog();
                        // Network or model failures leave the cart unchanged.
                        BaseActivity.toast("提交失败：" + data);
                    }
                });
    }

    private void showErrors(JSONObject resp) {
        StringBuilder sb = new StringBuilder();
        // Each server error becomes one bullet line.
        org.json.JSONArray errs = resp.optJSONArray("errors");
        if (errs != null) {
            for (int i = 0; i < errs.length(); i++) {
                sb.append("· ").append(errs.optString(i)).append("\n");
            }
        }
        // When there are no error entries the server's msg, or a fallback text, is shown alone.
        // The note saying nothing was written is added only when error entries exist.
        if (sb.length() == 0) sb.append(resp.optString("msg", "服务端未返回原因"));
        else sb.append("\n本次未写入任何库存，请调整后重新提交。");

        new AlertDialog.Builder(this)
                .setTitle("提交被拒绝")
                .setMessage(sb.toString().trim())
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Left empty, so scanner input has no effect on this page.
     */
    @Override
    protected void onChangeUserInfo(String userinfo) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    /**
     * Binds rows to item_sa_cart views; each delete button removes its item from the shared cart.
     */
    private class CartAdapter extends RecyclerView.Adapter<CartAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(StockAdjustCartActivity.this)
                    .inflate(R.layout.item_sa_cart, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final AdjustCart.Item it = rows.get(position);
            // Items without a title are labelled with their stock id.
            holder.tv_title.setText(it.title != null && it.title.length() != 0 ? it.title : "库存行 " + it.stockId);
            // Example: before 5 and delta -2 show "库存 5 → 3" with "-2".
            holder.tv_change.setText("库存 " + it.before + " → " + (it.before + it.delta));
            holder.tv_delta.setText(it.delta > 0 ? "+" + it.delta : String.valueOf(it.delta));
            // Positive deltas get one color; zero and negative deltas share the other.
            holder.tv_delta.setTextColor(it.delta > 0 ? 0xFF2F6BFF : 0xFFE23A3B);

            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes by stockId on the shared cart, then refreshRows rebuilds the
                    // copy and the summary.
                    AdjustCart.get().remove(it.stockId);
                    refreshRows();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final TextView tv_title;
            final TextView tv_change;
            final TextView tv_delta;
            final TextView btn_del;

            VH(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_change = itemView.findViewById(R.id.tv_change);
                tv_delta = itemView.findViewById(R.id.tv_delta);
                btn_del = itemView.findViewById(R.id.btn_del);
            }
        }
    }
}
