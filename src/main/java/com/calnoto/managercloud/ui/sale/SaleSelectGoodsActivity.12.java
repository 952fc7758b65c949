package com.calnoto.managercloud.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.calnoto.managercloud.adapter.sale.StoreNexusAdapter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.DiaoBoPrintPoller;
import com.calnoto.managercloud.util.ReturnPrintPoller;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;
import com.google.zxing.WriterException;
import com.selrilio.android.common.utils.StaticMethod;
import com.selrilio.android.common.utils.ToastUtils;
import com.selrilio.android.common.utils.ZXingUtils;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity
        extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
        implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {

    private Dialog mAllotAuditDialog;
    private Handler mAllotHandler;
    private TextView mAllotHintPush;
    private TextView mAllotHintScan;
    private LinearLayoutCompat mAllotLlReturnTarget;
    private ListView mAllotLvStore;
    private TextView mAllotPrompt;
    private FrameLayout mAllotQrFrame;
    private ImageView mAllotQrImage;
    private LinearLayoutCompat mAllotRefreshMask;
    private TimerTask mAllotTask;
    private Timer mAllotTimer;
    private AlertDialog mFriendStoreGoodsDialog;
    private Integer mStoreId;
    private List<JSONObject> storeList;
    private int i;
    private int mAllotPollCount;
    private long mAllotItyId;
    private String mAllotItyNumber;
    private String mAllotItyUuid;
    private boolean mAllotIsReturn;
    private boolean mAllotAuditMode;
    private int mAllotStoreId;
    private String mAllotStoreName;
    /**
     * Dialog state: 1 selects a store, 2 creates the order, 3 shows the QR code and waits for
     * approval.
     */
    private int mAllotDialogState;
    private final List<String> mAllotStoreNames;
    private final List<Integer> mAllotStoreIds;

    private void showAllotAuditDialog() {
        if (mAllotAuditDialog != null && mAllotAuditDialog.isShowing()) {
            mAllotAuditDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LinearLayout.inflate(this, R.layout.dialog_allot_audit, null);
        AlertDialog dialog = builder.create();
        mAllotAuditDialog = dialog;
        // The placeholder EditText makes the AlertDialog count as taking text input, so it does
        // not block the soft keyboard; the real content replaces it further down.
        dialog.setView(new EditText(this));
        // The dialog must be shown before the window content is set, because showing it runs
        // AlertDialog's own layout setup, which would otherwise overwrite the custom view.
        mAllotAuditDialog.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_allot);
        mAllotLvStore = (ListView) view.findViewById(R.id.lv_store_allot);
        mAllotLlReturnTarget = (LinearLayoutCompat) view.findViewById(R.id.ll_return_target_allot);
        TextView tvReturnTarget = (TextView) view.findViewById(R.id.tv_return_target_allot);
        mAllotQrImage = (ImageView) view.findViewById(R.id.img_qrcode_allot);
        mAllotQrFrame = (FrameLayout) view.findViewById(R.id.frame_qrcode_allot);
        mAllotRefreshMask = (LinearLayoutCompat) view.findViewById(R.id.ll_refresh_allot);
        mAllotPrompt = (TextView) view.findViewById(R.id.tv_prompt_allot);
        mAllotHintScan = (TextView) view.findViewById(R.id.tv_hint_scan_allot);
        mAllotHintPush = (TextView) view.findViewById(R.id.tv_hint_push_allot);
        AppCompatButton btnRefresh = (AppCompatButton) view.findViewById(R.id.btn_refresh_qrcode_allot);
        Button mAllotCancel = (Button) view.findViewById(R.id.btn_cancel_allot);
        Button mAllotPush = (Button) view.findViewById(R.id.btn_push_allot);

        if (mAllotIsReturn) {
            tvTitle.setText("退货待审核");
            tvReturnTarget.setText("退货至："
                    + (TextUtils.isEmpty(mAllotStoreName) ? Application.getStore().getStore_name() : mAllotStoreName));
        } else {
            tvTitle.setText("调拨待审核");
            populateAllotStoreList(mAllotLvStore);
            mAllotLvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Store taps count only in the select state (1), so a tap while an order is
                    // being created or audited cannot start a second one.
                    if (mAllotDialogState != 1) {
                        return;
                    }
                    // mAllotStoreIds and mAllotStoreNames are read by the same list position, so
                    // both lists must be filled in the same order as the adapter rows.
                    if (position < 0 || position >= mAllotStoreIds.size()) {
                        return;
                    }
                    int sid = mAllotStoreIds.get(position);
                    String sname = mAllotStoreNames.get(position);
                    // The chosen store and mode are saved before creating the order, so later
                    // status queries and pushes use this store.
                    mAllotAuditMode = true;
                    mAllotIsReturn = false;
                    mAllotStoreId = sid;
                    mAllotStoreName = sname;
                    mAllotLvStore.setItemChecked(position, true);
                    enterCreatingState();
                    CreateDiaoBo(sid, sname, true);
                }
            });
        }

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllotRefreshMask != null) {
                    mAllotRefreshMask.setVisibility(View.GONE);
                }
                refreshAllotQrImage();
                startAllotPolling();
            }
        });

        mAllotCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllotPolling();
                clearAll();
                if (mAllotAuditDialog != null) {
                    mAllotAuditDialog.dismiss();
                }
            }
        });

        mAllotPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushAllotToBoss();
            }
        });

        WindowManager.LayoutParams attributes = mAllotAuditDialog.getWindow().getAttributes();
        attributes.width = StaticMethod.dip2px(this, getResources().getDimension(R.dimen.x664));//控制dialog宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mAllotAuditDialog.getWindow().setAttributes(attributes);
        // This replaces the AlertDialog's built-in layout with the inflated view; it only sticks
        // because show() has already run once.
        mAllotAuditDialog.getWindow().setContentView(view);
        mAllotAuditDialog.show();
        mAllotAuditDialog.setCanceledOnTouchOutside(false);
        // Return orders need no store choice, so they go straight to the creating state; transfers
        // first show the store list.
        if (mAllotIsReturn) {
            enterCreatingState();
        } else {
            enterSelectState();
        }
    }

    /**
     * This fills the parallel name and id lists from the "XD" store group. A missing store_id
     * becomes 0.
     */
    private void populateAllotStoreList(ListView lv) {
        mAllotStoreNames.clear();
        mAllotStoreIds.clear();
        JSONArray arr = getAllotStoreArray();
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject o = arr.getJSONObject(i);
                    mAllotStoreNames.add(o.getString("store_name"));
                    mAllotStoreIds.add(Integer.parseInt(o.optString("store_id", "0")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is never left empty: a single fallback row uses the current transfer store
        // name, or "默认门店". Its id comes from mAllotStoreId, then mStoreId, then 0.
        if (mAllotStoreNames.isEmpty()) {
            mAllotStoreNames.add(TextUtils.isEmpty(mAllotStoreName) ? "默认门店" : mAllotStoreName);
            int sid = mAllotStoreId != 0 ? mAllotStoreId : (mStoreId != null ? mStoreId : 0);
            mAllotStoreIds.add(sid);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_single_choice,
                mAllotStoreNames);
        lv.setAdapter(adapter);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The first row starts checked, so one store always shows as selected.
        lv.setItemChecked(0, true);
    }

    private void enterSelectState() {
        mAllotDialogState = 1;
        applyAllotDialogState();
    }

    private void enterCreatingState() {
        mAllotDialogState = 2;
        if (mAllotPrompt != null) {
            mAllotPrompt.setText(mAllotIsReturn ? "正在生成退货单…" : "正在生成调拨单…");
        }
        applyAllotDialogState();
    }

    private void enterAuditingState() {
        mAllotDialogState = 3;
        applyAllotDialogState();
    }

    private void applyAllotDialogState() {
        // This does nothing until showAllotAuditDialog has bound the views; the state is still
        // recorded and applied on the next call.
        if (mAllotLvStore == null || mAllotQrFrame == null || mAllotPrompt == null) {
            return;
        }
        boolean isReturn = mAllotIsReturn;
        switch (mAllotDialogState) {
            case 1:
                mAllotLvStore.setVisibility(View.VISIBLE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(View.GONE);
                mAllotPrompt.setVisibility(View.GONE);
                mAllotQrFrame.setVisibility(View.GONE);
                setAllotHintsVisible(false);
                if (mAllotRefreshMask != null) mAllotRefreshMask.setVisibility(View.GONE);
                break;
            case 2:
                mAllotLvStore.setVisibility(View.GONE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(isReturn ? View.VISIBLE : View.GONE);
                mAllotPrompt.setVisibility(View.VISIBLE);
                mAllotQrFrame.setVisibility(View.GONE);
                setAllotHintsVisible(false);
                if (mAllotRefreshMask != null) mAllotRefreshMask.setVisibility(View.GONE);
                break;
            // The auditing state leaves the refresh mask alone, so a QR code that has already
            // expired stays covered.
            case 3:
                mAllotLvStore.setVisibility(View.GONE);
                if (mAllotLlReturnTarget != null) mAllotLlReturnTarget.setVisibility(isReturn ? View.VISIBLE : View.GONE);
                mAllotPrompt.setVisibility(View.GONE);
                mAllotQrFrame.setVisibility(View.VISIBLE);
                setAllotHintsVisible(true);
                break;
        }
    }

    private void setAllotHintsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (mAllotHintScan != null) mAllotHintScan.setVisibility(v);
        if (mAllotHintPush != null) mAllotHintPush.setVisibility(v);
    }

    /**
     * A null number or uuid becomes "", so the QR content and the push message never contain
     * "null". The state is switched before the image is drawn and polling starts.
     */
    private void revealAllotQr(long ityid, String ityNumber, String uuid) {
        mAllotItyId = ityid;
        mAllotItyNumber = ityNumber != null ? ityNumber : "";
        mAllotItyUuid = uuid != null ? uuid : "";
        enterAuditingState();
        refreshAllotQrImage();
        startAllotPolling();
    }

    /**
     * This returns the array of the first group whose normalized name is "XD". The array is read
     * under the raw group name if present, otherwise under "XD". Returns null when no group
     * matches.
     */
    private JSONArray getAllotStoreArray() {
        for (int i = 0; i < storeList.size(); i++) {
            try {
                String groupname = storeList.get(i).getString("groupname");
                if ("XD".equals(StoreNexusAdapter.normalizeGroup(groupname))) {
                    if (storeList.get(i).has(groupname)) {
                        return storeList.get(i).getJSONArray(groupname);
                    }
                    return storeList.get(i).getJSONArray("XD");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void refreshAllotQrImage() {
        if (mAllotQrImage == null) return;
        try {
            String content = (mAllotIsReturn
                    ? "https://api.store.example/mobile/return/audit/scan?uuid="
                    : "https://api.store.example/mobile/allot/audit/scan?uuid=") + mAllotItyUuid;
            // The QR bitmap is 352 × 352 pixels and encodes the audit scan address plus the order
            // uuid.
            Bitmap bmp = ZXingUtils.Create2DCode(content, 352, 352);
            mAllotQrImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any running timer is stopped first, so only one poll loop exists at a time.
     */
    private void startAllotPolling() {
        stopAllotPolling();
        mAllotPollCount = 0;
        // The timer runs on its own thread, so each tick is posted to this Handler to run
        // queryAllotStatus on the thread that started polling.
        mAllotHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0xa501) {
                    super.handleMessage(msg);
                    return;
                }
                mAllotPollCount++;
                // give up after 720 polls and ask the user to refresh the QR code
                if (mAllotPollCount > 720) {
                    stopAllotPolling();
                    showAllotQrExpired();
                    return;
                }
                queryAllotStatus();
                super.handleMessage(msg);
            }
        };
        mAllotTimer = new Timer();
        mAllotTask = new TimerTask() {
            @Override
            public void run() {
                // stopAllotPolling may already have cleared the handler; a tick that fires after
                // that is dropped.
                if (mAllotHandler != null) {
                    mAllotHandler.sendEmptyMessage(0xa501);
                }
            }
        };
        // The first poll comes after 10 s, then one every 10 s. The 720-poll limit therefore ends
        // polling after about 7200 s, or two hours.
        mAllotTimer.schedule(mAllotTask, 10000L, 10000L);
    }

    private void stopAllotPolling() {
        if (mAllotTimer != null) {
            mAllotTimer.cancel();
            mAllotTimer = null;
        }
        if (mAllotTask != null) {
            mAllotTask.cancel();
            mAllotTask = null;
        }
        if (mAllotHandler != null) {
            // Removing queued messages drops ticks that were already posted, so no query runs
            // after polling stops.
            mAllotHandler.removeCallbacksAndMessages(null);
            mAllotHandler = null;
        }
        mAllotPollCount = 0;
    }

    private void dismissAllotAuditDialog() {
        stopAllotPolling();
        if (mAllotAuditDialog != null) {
            if (mAllotAuditDialog.isShowing()) {
                mAllotAuditDialog.dismiss();
            }
            mAllotAuditDialog = null;
        }
    }

    private void showAllotQrExpired() {
        if (mAllotRefreshMask != null) {
            mAllotRefreshMask.setVisibility(View.VISIBLE);
        }
    }

    private void queryAllotStatus() {
        // There is nothing to query until an order id is known.
        if (mAllotItyId <= 0) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ity_id", mAllotItyId);
        } catch (JSONException e) {
            return;
        }
        String url = mAllotIsReturn
                ? "https://api.store.example/android/return/status"
                : "https://api.store.example/android/allot/status";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object m) {
                try {
                    JSONObject res = new JSONObject(String.valueOf(m));
                    String code = res.optString("code");
                    // Only a "200" code with a data object is acted on. Errors and other replies
                    // are ignored, and the next tick tries again.
                    if (!"200".equals(code)) return;
                    JSONObject data = res.optJSONObject("data");
                    if (data == null) return;
                    // "approved" is checked before "rejected", so a reply with both set counts as
                    // approved.
                    if (optJsonBool(data, "approved")) {
                        onAllotApproved();
                    } else if (optJsonBool(data, "rejected")) {
                        onAllotRejected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
            }
        }, jsonObject, 2);
    }

    private void onAllotApproved() {
        stopAllotPolling();
        if (mAllotAuditDialog != null) {
            mAllotAuditDialog.dismiss();
        }
        clearAll();
        toast(mAllotIsReturn ? "审批已通过，正在打印退货单" : "审批已通过，正在打印调拨单");
        if (mAllotIsReturn) {
            ReturnPrintPoller.trigger(true);
        } else {
            DiaoBoPrintPoller.trigger(true);
        }
    }

    /**
     * A rejected return closes the dialog. A rejected transfer keeps the dialog open and goes back
     * to store selection, so another store can be picked.
     */
    private void onAllotRejected() {
        stopAllotPolling();
        if (mAllotIsReturn) {
            if (mAllotAuditDialog != null) {
                mAllotAuditDialog.dismiss();
            }
            toast("退货已被驳回，可重新发起");
        } else {
            toast("调拨已被驳回，请重新选择门店");
            enterSelectState();
        }
    }

    private void pushAllotToBoss() {
        // Pushing needs a created order id; without one the user is asked to start again.
        if (mAllotItyId <= 0) {
            toast("单据信息异常，请重新发起");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ity_id", mAllotItyId);
            jsonObject.put("ity_Number", mAllotItyNumber);
            jsonObject.put("store_id", Application.getStoreId());
            jsonObject.put("content", "您有一笔" + (mAllotIsReturn ? "退货单" : "调拨单")
                    + "待审核，单号：" + mAllotItyNumber + "，请及时审核。");
        } catch (JSONException e) {
            return;
        }
        String url = mAllotIsReturn
                ? "https://api.store.example/android/return/push"
                : "https://api.store.example/android/allot/push";
        new DWNet().loadNetPostUS(url, new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object m) {
                try {
                    JSONObject res = new JSONObject(String.valueOf(m));
                    String code = res.optString("code");
                    if ("200".equals(code)) {
                        toast("已推送给老板");
                    } else {
                        String msg = res.optString("msg");
                        toast(TextUtils.isEmpty(msg) ? "推送失败，请稍后重试" : msg);
                    }
                } catch (Exception e) {
                    toast("推送失败，请稍后重试");
                }
            }

            @Override
            public void onError(Object error) {
                toast("推送失败，请检查网络");
            }
        }, jsonObject, 2);
    }

    public void addFriendStoreGoodsToCart(JSONObject jsonObject, int isConverted, View view) {
        // A store_othersgoods value of 0 blocks selling goods from other stores.
        if (Application.getStore().getStore_othersgoods() == 0) {
            ToastUtils.show("不允许售卖其他店铺商品");
            return;
        }
        try {
            addInShopCart(CreateGoodsBean.parseData(jsonObject, isConverted, SaleSelectGoodsActivity.this), view);
            // The goods dialog closes only when isConverted is not 1; with 1 it stays open.
            if (1 != isConverted) {
                mFriendStoreGoodsDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
