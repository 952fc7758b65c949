/*
 * Shows the store's return-audit settings read-only. When the view is created, it posts the store
 * id to the server, and the callback either renders the returned data object or falls back to a
 * placeholder state. Rendering picks store-level or system-level texts from storeConfigured and
 * auditMode, and sets two switches from those values. Every widget update is posted to the
 * activity's UI thread, so the callback's thread does not matter, and updates are dropped once the
 * fragment has no activity.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.calnoto.net.volley.DWNet;
import com.calnoto.net.volley.IModel;

import org.json.JSONObject;

/**
 * 退货功能设置（VIEW）。
 * <p>
 * 显示当前生效的退货模式/值、来源，全部只读。
 * 服务器下发字段：
 *   storeConfigured:       本店是否单独配置
 *   alwaysAudit:           系统级配置（本店未单独配置或 auditMode=0 时生效）
 *   auditMode:             本店模式（0 跟随 / 1 一律审核 / 2 条件免审）
 *   directWindowSec:       本店免审窗口（仅 auditMode=2 时有效）
 *   returnreview:          本店审核开关
 *   effectiveReturnreview: 实际生效的审核开关（缺省取 returnreview）
 */
public class SystemSettingReturnFragment extends Fragment {

    /**
     * These are bound once in onCreateView before loadCurrentMode runs, so the render paths can
     * rely on them being set.
     */
    private AppCompatTextView tvMode, tvDesc, tvValue;
    private Switch swStoreCfg, swStoreAudit;
    private AppCompatTextView tvStoreCfgState, tvStoreAuditState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemsetting_fragment_return, container, false);
        tvMode = (AppCompatTextView) view.findViewById(R.id.tv_return_mode);
        tvDesc = (AppCompatTextView) view.findViewById(R.id.tv_return_desc);
        tvValue = (AppCompatTextView) view.findViewById(R.id.tv_return_value);
        swStoreCfg = (Switch) view.findViewById(R.id.switch_store_cfg);
        swStoreAudit = (Switch) view.findViewById(R.id.switch_store_audit);
        tvStoreCfgState = (AppCompatTextView) view.findViewById(R.id.tv_store_cfg_state);
        tvStoreAuditState = (AppCompatTextView) view.findViewById(R.id.tv_store_audit_state);

        // The request is started only after every view is bound, so a quick callback cannot reach
        // an unbound field.
        loadCurrentMode();
        return view;
    }

    private void loadCurrentMode() {
        try {
            JSONObject params = new JSONObject();
            Integer sid = Application.getStoreId();
            // store_id is sent only for a positive id; with null or 0 the request carries no store
            // id at all.
            if (sid != null && sid > 0) {
                params.put("store_id", sid.intValue());
            }
            new DWNet().loadNetPostUS("http://api.vendor.example/android/returnSetting.do",
                    new IModel.AsyncCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // A missing code defaults to -1, so a reply without a code is
                                // handled like any code other than 200 and ends in the unknown
                                // state.
                                int code = json.optInt("code", -1);
                                if (code != 200) {
                                    showUnknown();
                                    return;
                                }
                                JSONObject data = json.optJSONObject("data");
                                if (data == null) { showUnknown(); return; }
                                render(data);
                            } catch (Exception e) {
                                showUnknown();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            showUnknown();
                        }
                    }, params, "returnSetting");
        } catch (Exception e) {
            // Failing to build the params or start the request shows the same unknown state.
            showUnknown();
        }
    }

    private void render(final JSONObject data) {
        // A detached fragment has no activity, so results that arrive after it leaves are ignored.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean storeConfigured = data.optBoolean("storeConfigured", false);
                // Missing fields get defaults: alwaysAudit counts as audit-always, auditMode as 0
                // (follow) and directWindowSec as 900.
                boolean sysAlwaysAudit = data.optBoolean("alwaysAudit", true);
                int storeMode = data.optInt("auditMode", 0);
                int directWindow = data.optInt("directWindowSec", 900);
                int returnreview = data.optInt("returnreview", 0);

                // 双开关渲染（基于 auditMode 与实际生效的审核开关还原开关拨位）
                boolean storeCfgOn = storeConfigured && storeMode != 0;
                // Falls back to returnreview. For example, storeConfigured true, auditMode 2,
                // returnreview 1 and no effectiveReturnreview turn both switches on.
                int effectiveReturnreview = data.optInt("effectiveReturnreview", returnreview);
                boolean storeAuditOn = effectiveReturnreview == 1;
                renderStoreSwitches(storeCfgOn, storeAuditOn);

                // Mode 0, and any value other than 1 or 2, shows the system texts, the same as a
                // store with no own configuration.
                if (storeConfigured) {
                    if (storeMode == 1) {
                        tvMode.setText("本店一律审核");
                        tvDesc.setText("本店配置为所有退货单都需老板审核通过后才会进入问题商品库");
                        tvValue.setText("本店模式：一律审核");
                    } else if (storeMode == 2) {
                        tvMode.setText("本店条件免审");
                        // Example: auditMode 2, directWindowSec 600 and effectiveReturnreview 1
                        // give a text naming 600 seconds plus the note that the audit switch is
                        // on, so every return is audited.
                        String desc = "本店未开退货审核、且距原单不超过 " + directWindow + " 秒时免审直退；其余情况仍需审核"
                                + (effectiveReturnreview != 0 ? "（本店审核开关已开，实际一律审核）" : "");
                        tvDesc.setText(desc);
                        tvValue.setText("本店窗口：" + directWindow + " 秒");
                    } else {
                        // store mode = 0 跟随
                        renderSystem(sysAlwaysAudit);
                    }
                } else {
                    // 本店未单独配置 → 跟随系统
                    renderSystem(sysAlwaysAudit);
                }
            }
        });
    }

    /**
     * The null checks let this run even without these widgets; it only sets checked states and
     * state labels.
     */
    private void renderStoreSwitches(boolean storeCfgOn, boolean storeAuditOn) {
        // 总开关
        if (swStoreCfg != null) swStoreCfg.setChecked(storeCfgOn);
        if (tvStoreCfgState != null) {
            tvStoreCfgState.setText(storeCfgOn ? "已开启" : "已关闭（继承系统）");
            // Both switch rows use one colour for the on state and another for the off state.
            tvStoreCfgState.setTextColor(storeCfgOn ? 0xFF31A3E1 : 0xFF888888);
        }
        // 审核开关
        if (swStoreAudit != null) swStoreAudit.setChecked(storeAuditOn);
        if (tvStoreAuditState != null) {
            tvStoreAuditState.setText(storeAuditOn ? "已开启" : "已关闭");
            tvStoreAuditState.setTextColor(storeAuditOn ? 0xFF31A3E1 : 0xFF888888);
        }
    }

    /**
     * The text depends only on the system flag, and the source line always reads system-level.
     */
    private void renderSystem(boolean sysAlwaysAudit) {
        tvMode.setText(sysAlwaysAudit ? "由服务器统一配置 · 一律送老板审核" : "由服务器统一配置 · 条件免审");
        tvDesc.setText(sysAlwaysAudit
                ? "本店未单独配置，跟随系统设置：所有退货单都需老板审核通过后，商品才进入问题商品库"
                : "本店未单独配置，跟随系统设置：未开退货审核、且距原单不超过 15 分钟时免审直退；其余情况仍需审核");
        tvValue.setText("配置来源：系统级");
    }

    private void showUnknown() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both switches are reset to off first, then their state labels are overwritten
                // with a dash so that an unknown reply does not read as closed.
                renderStoreSwitches(false, false);
                tvStoreCfgState.setText("—");
                tvStoreAuditState.setText("—");
                tvMode.setText("由服务器统一配置");
                tvDesc.setText("暂时无法读取当前模式，如需确认请联系管理员");
                tvValue.setText("当前值：—");
            }
        });
    }
}
