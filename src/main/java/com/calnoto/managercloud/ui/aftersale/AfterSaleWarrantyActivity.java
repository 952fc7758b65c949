/*
 * Lists warranty rows for a selectable time range, with two chips choosing between the "1m" and
 * "3m" range codes passed to AfterSaleRepository.warrantyList. currentRange holds the active code,
 * and switchRange updates it, restyles both chips and reloads. load tags each request with a
 * sequence number so that only the newest response updates the adapter and the visible state. The
 * show* methods toggle the loading, content, empty and error views as on the order flow screen,
 * and tapping the error text retries with the current range.
 */
package com.calnoto.managercloud.ui.aftersale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud5_0_2.R;

public class AfterSaleWarrantyActivity extends BaseCompatActivity {

    private static final String RANGE_1M = "1m";
    private static final String RANGE_3M = "3m";

    private RecyclerView rvList;
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    private TextView tvError;
    private TextView chip1m;
    private TextView chip3m;
    private AfterSaleFlowAdapter adapter;

    /**
     * Starts at the one-month range; applyChipStyle and load both read it, so it must be set
     * before either runs.
     */
    private String currentRange = RANGE_1M;
    /**
     * Incremented by every load; a callback whose captured value no longer matches it belongs to a
     * superseded request.
     */
    private int loadSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale_warranty;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        chip1m = findViewById(R.id.chip_1m);
        chip3m = findViewById(R.id.chip_3m);
        rvList = findViewById(R.id.rv_list);
        pbLoading = findViewById(R.id.pb_loading);
        tvEmpty = findViewById(R.id.tv_empty);
        tvError = findViewById(R.id.tv_error);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AfterSaleFlowAdapter();
        rvList.setAdapter(adapter);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chip1m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRange(RANGE_1M);
            }
        });
        chip3m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRange(RANGE_3M);
            }
        });
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        // Styles the chips before the first load so the default 1m chip appears selected from the
        // start.
        applyChipStyle();
        load();
    }

    private void switchRange(String range) {
        // Tapping the already selected chip does nothing, avoiding a redundant reload.
        if (currentRange.equals(range)) return;
        currentRange = range;
        applyChipStyle();
        load();
    }

    private void applyChipStyle() {
        styleChip(chip1m, currentRange.equals(RANGE_1M));
        styleChip(chip3m, currentRange.equals(RANGE_3M));
    }

    private void styleChip(TextView chip, boolean selected) {
        if (selected) {
            // Clears any background drawable set by the layout, then applies a flat selected or
            // unselected color.
            chip.setBackgroundResource(0);
            chip.setBackgroundColor(0xFF5D9AE5);
            chip.setTextColor(0xFFFFFFFF);
        } else {
            chip.setBackgroundResource(0);
            chip.setBackgroundColor(0xFFE6E6E6);
            chip.setTextColor(0xFF333333);
        }
    }

    private void load() {
        showLoading();
        // Captured before the request so the callback can compare it later.
        final int seq = ++loadSeq;
        AfterSaleRepository.warrantyList(currentRange, 1, 100,
                new AfterSaleRepository.ResultCallback<AfterSaleRepository.WarrantyPage>() {
                    @Override
                    public void onSuccess(AfterSaleRepository.WarrantyPage result) {
                        // Example: the 1m load gets seq 1, then the user taps 3m, giving seq 2; if
                        // the 1m response arrives afterwards, 1 != 2 and it is dropped, so the 3m
                        // results are not overwritten.
                        if (seq != loadSeq) return;
                        adapter.setData(result.list);
                        if (result.list == null || result.list.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors from an outdated request are dropped too, so a stale failure
                        // cannot hide newer content.
                        if (seq != loadSeq) return;
                        showError(msg);
                    }
                });
    }

    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }
    private void showContent() {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }
    private void showEmpty() {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        rvList.setVisibility(View.GONE);
    }
    private void showError(String msg) {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(TextUtils.isEmpty(msg) ? getString(R.string.aftersale_error) : msg);
        rvList.setVisibility(View.GONE);
    }

    @Override
    protected void onChangeUserInfo(String content) {
    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
