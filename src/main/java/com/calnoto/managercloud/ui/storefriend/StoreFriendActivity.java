/*
 * Shows the current store's friend records for one category tab at a time, with a sidebar that
 * filters them by group. It also opens dialogs to add, edit, view and delete friends and to create
 * groups. loadList fetches groups first and then friends through StoreFriendRepository. Each
 * callback moves back to the UI thread with runOnUiThread, and the loadSeq counter drops results
 * from a load that a newer one has replaced. The in-memory friends list feeds both the sidebar
 * counts and applyGroupFilter, which passes the visible subset to the adapter. Saving, deleting or
 * creating a group from the list page ends by calling loadList again.
 */
package com.calnoto.managercloud.ui.storefriend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoto.managercloud.base.activity.BaseCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.ui.storefriend.StoreFriendRepository.Friend;
import com.calnoto.managercloud.ui.storefriend.StoreFriendRepository.FriendForm;
import com.calnoto.managercloud.ui.storefriend.StoreFriendRepository.Group;
import com.calnoto.managercloud.ui.storefriend.StoreFriendRepository.Salesperson;
import com.calnoto.managercloud.ui.storefriend.StoreFriendRepository.StoreHit;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.frame.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * All screen state lives in the fields below and is touched only on the UI thread, because every
 * repository callback posts its work through runOnUiThread before reading or writing it.
 */
public class StoreFriendActivity extends BaseCompatActivity {

    /**
     * Receives only the subset built by applyGroupFilter, never the unfiltered friends list
     * directly.
     */
    private StoreFriendAdapter adapter;
    /**
     * The last edit dialog built by showEditDialog, kept so that opening another one can first
     * dismiss one that is still showing.
     */
    private Dialog editDialog;
    private TextView tvBack;
    private TextView tvAdd;
    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvFriends;
    private RecyclerView rvGroups;
    private GroupSidebarAdapter sidebarAdapter;
    private TextView tvNewGroup;
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    private TextView tvError;
    private TextView tabFriend;
    private TextView tabUpstream;
    private TextView tabDownstream;
    private TextView tabProcess;
    /**
     * The unfiltered result of the last accepted friend load for currentSort and the search
     * keyword. The sidebar counts and the group filter are both derived from it.
     */
    private final List<Friend> friends = new ArrayList<>();
    /**
     * Holds either one of the sentinel keys "__all__", "__pending__" and "__ungrouped__" or a
     * group name. It is set from the clicked sidebar item, and tab switches and reloads leave it
     * unchanged.
     */
    private String currentGroupKey = "__all__";
    /**
     * The groups of currentSort from the last accepted loadGroups. If a group load fails, it keeps
     * its earlier content. showNewGroupOnlyDialog also uses it for its duplicate-name check.
     */
    private final List<Group> groupList = new ArrayList<>();
    /** Incremented by each loadList; results of an older load are dropped. */
    private int loadSeq;

    /** 本页展示的源表大类 0/1/2/3 */
    private int currentSort = StoreFriendRepository.SORT_FRIEND;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_friend;
    }

    /**
     * Wires up views and listeners, paints the tab chips and then starts the first load. Both
     * adapters must be attached before loadList runs, because its callbacks call
     * sidebarAdapter.submit and adapter.submit.
     */
    @Override
    protected void initView(Bundle state) {
        tvBack = findViewById(R.id.tv_back);
        tvAdd = findViewById(R.id.tv_add);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        rvFriends = findViewById(R.id.rv_friends);
        pbLoading = findViewById(R.id.pb_loading);
        tvEmpty = findViewById(R.id.tv_empty);
        tvError = findViewById(R.id.tv_error);

        // The three row actions send the tapped friend to the detail dialog, the shared add/edit
        // dialog in edit mode, or the delete confirmation.
        adapter = new StoreFriendAdapter(new StoreFriendAdapter.OnActionListener() {
            @Override
            public void onDetail(Friend friend) {
                openDetailDialog(friend);
            }

            @Override
            public void onEdit(Friend friend) {
                openEditDialog(friend);
            }

            @Override
            public void onDelete(Friend friend) {
                confirmDelete(friend);
            }
        });
        rvFriends.setLayoutManager(new LinearLayoutManager(this));
        rvFriends.setAdapter(adapter);

        // 左侧分组列表
        rvGroups = findViewById(R.id.rv_groups);
        // A sidebar click only re-filters the friends already in memory. It makes no network
        // request, so the counts and the list stay those of the last load.
        sidebarAdapter = new GroupSidebarAdapter(new GroupSidebarAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupSidebarAdapter.Item item) {
                currentGroupKey = item.key;
                applyGroupFilter();
            }
        });
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        rvGroups.setAdapter(sidebarAdapter);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddDialog();
            }
        });
        // The search button reloads both groups and friends. The keyword is read from etSearch
        // later, inside loadListOnly, when the friend request actually starts.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
        // 列表页「新建分组」：仅新建分组，建到当前大类
        tvNewGroup = findViewById(R.id.tv_new_group);
        // Opens the list page's standalone group dialog, which creates the group under currentSort
        // and then reloads the list.
        tvNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewGroupOnlyDialog();
            }
        });

        tabFriend = findViewById(R.id.tab_friend);
        tabUpstream = findViewById(R.id.tab_upstream);
        tabDownstream = findViewById(R.id.tab_downstream);
        tabProcess = findViewById(R.id.tab_process);

        // Maps the clicked view id to a category, and any id other than the last three falls back
        // to the friend tab. Clicking the active tab returns early, so there is no redundant
        // reload. The search box is cleared before loadList because loadListOnly reads the keyword
        // later, and an old keyword would otherwise filter the new category.
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sort = StoreFriendRepository.SORT_FRIEND;
                if (v.getId() == R.id.tab_upstream) {
                    sort = StoreFriendRepository.SORT_UPSTREAM;
                } else if (v.getId() == R.id.tab_downstream) {
                    sort = StoreFriendRepository.SORT_DOWNSTREAM;
                } else if (v.getId() == R.id.tab_process) {
                    sort = StoreFriendRepository.SORT_PROCESS;
                }
                if (sort == currentSort) {
                    return;
                }
                currentSort = sort;
                refreshTabs();
                if (etSearch != null) {
                    etSearch.setText("");
                }
                loadList();
            }
        };
        tabFriend.setOnClickListener(tabListener);
        tabUpstream.setOnClickListener(tabListener);
        tabDownstream.setOnClickListener(tabListener);
        tabProcess.setOnClickListener(tabListener);
        // Paints the chips once, so the initially selected tab matches currentSort before any
        // click happens.
        refreshTabs();

        loadList();
    }

    /**
     * Picks the empty-state text for currentSort, and any unlisted value gets the friend text.
     * applyGroupFilter shows it whenever the filtered list is empty, even if friends exist under
     * other groups.
     */
    private String emptyText() {
        switch (currentSort) {
            case StoreFriendRepository.SORT_UPSTREAM:
                return "还没有上游供货商，点右上角「+ 新增」添加";
            case StoreFriendRepository.SORT_DOWNSTREAM:
                return "还没有下游顾客，点右上角「+ 新增」添加";
            case StoreFriendRepository.SORT_PROCESS:
                return "还没有加工好友，点右上角「+ 新增」添加";
            default:
                return "还没有店铺好友，点右上角「+ 新增」添加";
        }
    }

    /**
     * Exactly one of the four tab chips is drawn as selected, the one whose category equals
     * currentSort.
     */
    private void refreshTabs() {
        applyChip(tabFriend, currentSort == StoreFriendRepository.SORT_FRIEND);
        applyChip(tabUpstream, currentSort == StoreFriendRepository.SORT_UPSTREAM);
        applyChip(tabDownstream, currentSort == StoreFriendRepository.SORT_DOWNSTREAM);
        applyChip(tabProcess, currentSort == StoreFriendRepository.SORT_PROCESS);
    }

    /**
     * A null store id from Application becomes 0. loadList treats values of 0 or below as "not
     * logged in"; the dialog loads and the save form pass the value on without that check.
     */
    private long myStoreId() {
        Integer id = Application.getStoreId();
        return id == null ? 0L : id;
    }

    // ============ 列表 ============

    private void loadList() {
        long storeId = myStoreId();
        // With no store id, it shows the error view and starts no request, so loadSeq is not
        // advanced.
        if (storeId <= 0) {
            showError("未取到本店信息，请重新登录");
            return;
        }
        // The list is hidden until a callback shows the list, the empty text or an error.
        showLoading();
        // Each load takes a new number, and every callback compares it with loadSeq before
        // touching the UI. Example: two quick searches give seq 1 and seq 2, and if the groups for
        // seq 1 arrive last, 1 != 2 and they are dropped.
        final int seq = ++loadSeq;
        // 先拿分组，再拿当前大类的好友
        StoreFriendRepository.loadGroups(storeId, currentSort,
                new StoreFriendRepository.ResultCallback<List<Group>>() {
                    @Override
                    public void onSuccess(final List<Group> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != loadSeq) {
                                    return;
                                }
                                // Replaces the group list wholesale. A null response leaves it
                                // empty rather than keeping the earlier groups.
                                groupList.clear();
                                if (data != null) {
                                    groupList.addAll(data);
                                }
                                // 分组拿完即可刷新侧栏（全部/未分组数待好友到齐后再刷一次）
                                sidebarAdapter.submit(groupList, friends.size(), countUngrouped(),
                                        countPending());
                                // The friend request starts on the UI thread after the groups are
                                // applied. loadListOnly submits the sidebar again once friends are
                                // in, so the counts shown with the group list are provisional.
                                loadListOnly(storeId);
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        // 分组接口失败不阻塞好友列表
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The staleness check also applies on failure, so an outdated
                                // group error cannot start a friend request. groupList keeps its
                                // previous groups here.
                                if (seq == loadSeq) {
                                    loadListOnly(storeId);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Called only from loadList's callbacks. It reuses the current loadSeq instead of incrementing
     * it, so the friend request belongs to the same load, and any loadList started in the meantime
     * makes its result stale.
     */
    private void loadListOnly(long storeId) {
        // The keyword is trimmed. It is empty when the search box is missing or blank.
        final String keyword = etSearch == null ? "" : etSearch.getText().toString().trim();
        final int seq = loadSeq;
        StoreFriendRepository.loadList(storeId, currentSort, keyword,
                new StoreFriendRepository.ResultCallback<List<Friend>>() {
                    @Override
                    public void onSuccess(final List<Friend> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (seq != loadSeq) {
                                    return;
                                }
                                // Replaces friends wholesale, and a null response yields an empty
                                // list that ends in the empty state.
                                friends.clear();
                                if (data != null) {
                                    friends.addAll(data);
                                }
                                // The second sidebar submit carries the final counts: the total is
                                // friends.size(), plus the ungrouped and pending counts taken from
                                // the same list.
                                sidebarAdapter.submit(groupList, friends.size(), countUngrouped(),
                                        countPending());
                                applyGroupFilter();
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the current load may show its error. The error view hides
                                // the list and any earlier results.
                                if (seq == loadSeq) {
                                    showError(msg);
                                }
                            }
                        });
                    }
                });
    }

    /** 未分组（先不分组）数量：在当前大类好友里统计。 */
    private int countUngrouped() {
        // Null entries are skipped, and a null or whitespace-only group name counts as ungrouped.
        // Example: names "A", "", "  " and null give 3.
        int count = 0;
        for (Friend f : friends) {
            if (f == null) {
                continue;
            }
            if (f.groupName == null || f.groupName.trim().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** 待处理数量：stsState == 1。 */
    private int countPending() {
        // Counts the same entries that matchesGroup accepts for the "__pending__" key, so the
        // sidebar number matches the filtered list.
        int count = 0;
        for (Friend f : friends) {
            if (f != null && f.stsState == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list on every call and keeps the order of friends. An empty result shows
     * emptyText even when other groups still hold friends.
     */
    private void applyGroupFilter() {
        List<Friend> filtered = new ArrayList<>();
        for (Friend f : friends) {
            if (f == null) {
                continue;
            }
            if (matchesGroup(f)) {
                filtered.add(f);
            }
        }
        adapter.submit(filtered);
        if (filtered.isEmpty()) {
            showEmpty(emptyText());
        } else {
            showList();
        }
    }

    /**
     * The sentinel keys are checked first. Any other key must equal the trimmed group name exactly
     * and is case-sensitive. Example: key "A" matches " A " but not "a", and it never matches a
     * null name.
     */
    private boolean matchesGroup(Friend f) {
        if ("__all__".equals(currentGroupKey)) {
            return true;
        }
        if ("__pending__".equals(currentGroupKey)) {
            return f.stsState == 1;
        }
        boolean ungrouped = f.groupName == null || f.groupName.trim().isEmpty();
        if ("__ungrouped__".equals(currentGroupKey)) {
            return ungrouped;
        }
        return f.groupName != null && currentGroupKey.equals(f.groupName.trim());
    }

    /**
     * Each of the four show methods sets all of these views, so only one state is visible at a
     * time. This one shows only the progress bar.
     */
    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvFriends.setVisibility(View.GONE);
    }

    private void showList() {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvFriends.setVisibility(View.VISIBLE);
    }

    /**
     * The empty text is set before the view becomes visible, so the text from a previous category
     * is never shown.
     */
    private void showEmpty(String text) {
        pbLoading.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        rvFriends.setVisibility(View.GONE);
        tvEmpty.setText(text);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    private void showError(String message) {
        pbLoading.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        rvFriends.setVisibility(View.GONE);
        // A null or empty message falls back to the generic load-failure text.
        tvError.setText(TextUtils.isEmpty(message) ? "加载失败，请重试" : message);
        tvError.setVisibility(View.VISIBLE);
    }

    // ============ 新增 / 编辑 ============

    private void openAddDialog() {
        showEditDialog(null);
    }

    private void openEditDialog(Friend friend) {
        showEditDialog(friend);
    }

    /**
     * A null argument means add mode and a friend means edit mode. Each call builds a new dialog
     * with its own local state, which the listeners below capture in one-element arrays so the
     * anonymous classes can change it.
     */
    private void showEditDialog(final Friend editing) {
        // 防止上一个编辑框没关导致重复弹出
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }

        final boolean isEdit = editing != null;
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        editDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_store_friend_edit, null);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);

        // The sheet is full width, 92% of the screen height and anchored to the bottom. Example: a
        // 2000 px screen gives 1840 px. Adjust-resize shrinks the window while the keyboard is up.
        Window w = dialog.getWindow();
        if (w != null) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.92));
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            w.setAttributes(lp);
            w.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 视图绑定
        TextView tvTitle = root.findViewById(R.id.tv_dialog_title);
        View llModeSwitch = root.findViewById(R.id.ll_mode_switch);
        TextView tvModeCustom = root.findViewById(R.id.tv_mode_custom);
        TextView tvModeStore = root.findViewById(R.id.tv_mode_store);
        View llFindStore = root.findViewById(R.id.ll_find_store);
        View llTargetReadonly = root.findViewById(R.id.ll_target_readonly);
        TextView tvTargetInfo = root.findViewById(R.id.tv_target_info);
        TextView tvPrivateHint = root.findViewById(R.id.tv_private_hint);
        TextView labelName = root.findViewById(R.id.label_name);
        final EditText etStoreNo = root.findViewById(R.id.et_store_no);
        final TextView tvFindStore = root.findViewById(R.id.tv_find_store);
        final TextView tvStoreHit = root.findViewById(R.id.tv_store_hit);
        final EditText etRemark = root.findViewById(R.id.et_remark);
        final EditText etContact = root.findViewById(R.id.et_contact);
        final EditText etTel = root.findViewById(R.id.et_tel);
        final EditText etAddress = root.findViewById(R.id.et_address);
        final TextView tvCash = root.findViewById(R.id.tv_settle_cash);
        final TextView tvWeek = root.findViewById(R.id.tv_settle_week);
        final TextView tvMonth = root.findViewById(R.id.tv_settle_month);
        final View llCredit = root.findViewById(R.id.ll_credit);
        final EditText etCredit = root.findViewById(R.id.et_credit);
        final TextView tvSalesperson = root.findViewById(R.id.tv_salesperson);
        final TextView tvCancel = root.findViewById(R.id.btn_cancel);
        final TextView tvConfirm = root.findViewById(R.id.btn_confirm);

        // 状态
        final boolean[] isStoreMode = {false}; // false=自定义，true=按店铺编号关联店铺
        // The result of the last successful store lookup. Confirm in add mode with store mode on
        // requires it, and it becomes the form's target.
        final StoreHit[] hitRef = {null};
        // The settlement choice set by settleListener: 0 for the cash chip, 1 for week and 2 for
        // month. Any value other than 0 requires the credit field.
        final int[] settle = {0};
        // 0 means no customer manager. spName is kept in step with it by the picker.
        final long[] spId = {0L};
        final String[] spName = {""};
        final TextView tvGroup = root.findViewById(R.id.tv_group);
        final TextView btnNewGroup = root.findViewById(R.id.tv_new_group);
        // The selected customer categories. A LinkedHashSet keeps them in the order they were
        // added, and that order is copied into form.sorts. The add branch seeds it with
        // currentSort; the edit branch seeds it from stsSort, or with currentSort when that yields
        // nothing.
        final Set<Integer> sorts = new LinkedHashSet<>();
        // 分组：当前选中的分组名及候选列表
        final String[] groupName = {""};
        // Filled asynchronously by the loadGroups call at the end of this method, and also by
        // showNewGroupDialog after it creates a group.
        final List<String> groupOptions = new ArrayList<>();

        // 客户分类（多选）
        final TextView tvSortFriend = root.findViewById(R.id.tv_sort_friend);
        final TextView tvSortUp = root.findViewById(R.id.tv_sort_upstream);
        final TextView tvSortDown = root.findViewById(R.id.tv_sort_downstream);
        final TextView tvSortProc = root.findViewById(R.id.tv_sort_process);
        // Selection is read from the set, so a chip looks selected exactly when its number is in
        // sorts.
        final Runnable refreshSorts = new Runnable() {
            @Override
            public void run() {
                applyChip(tvSortFriend, sorts.contains(0));
                applyChip(tvSortUp, sorts.contains(1));
                applyChip(tvSortDown, sorts.contains(2));
                applyChip(tvSortProc, sorts.contains(3));
            }
        };
        // Toggles one category, but refuses to remove the last one. Example: with {0, 2}, clicking
        // downstream leaves {0}; clicking the friend chip then only shows a toast, and the set
        // stays {0}.
        View.OnClickListener sortListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int s = 0;
                if (v.getId() == R.id.tv_sort_upstream) {
                    s = 1;
                } else if (v.getId() == R.id.tv_sort_downstream) {
                    s = 2;
                } else if (v.getId() == R.id.tv_sort_process) {
                    s = 3;
                }
                if (sorts.contains(s)) {
                    if (sorts.size() <= 1) {
                        BaseActivity.toast("至少要保留一个分类");
                        return;
                    }
                    sorts.remove(s);
                } else {
                    sorts.add(s);
                }
                refreshSorts.run();
            }
        };
        tvSortFriend.setOnClickListener(sortListener);
        tvSortUp.setOnClickListener(sortListener);
        tvSortDown.setOnClickListener(sortListener);
        tvSortProc.setOnClickListener(sortListener);

        // Label 0 means "no group", and the options are shifted by one. The checked index is the
        // exact match of the current name. If the name is not among the options, for example
        // before they have loaded, "no group" is preselected.
        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] labels = new String[groupOptions.size() + 1];
                labels[0] = "不分组";
                int checked = 0;
                for (int i = 0; i < groupOptions.size(); i++) {
                    labels[i + 1] = groupOptions.get(i);
                    if (groupOptions.get(i).equals(groupName[0])) {
                        checked = i + 1;
                    }
                }
                new AlertDialog.Builder(StoreFriendActivity.this)
                        .setTitle("选择分组")
                        .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Index 0 clears the choice. Any other index takes the label,
                                // which equals groupOptions.get(which - 1).
                                groupName[0] = which == 0 ? "" : labels[which];
                                tvGroup.setText(which == 0 ? "不分组  ▾" : groupName[0] + "  ▾");
                                d.dismiss();
                            }
                        })
                        .show();
            }
        });
        // 编辑弹窗内「新建分组」：直接新建好友分组
        btnNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewGroupDialog(tvGroup, groupName, groupOptions);
            }
        });

        // Cash hides the credit row and clears it, and confirm also ignores the field when settle
        // is 0. Week and month show the row.
        final Runnable refreshSettle = new Runnable() {
            @Override
            public void run() {
                applyChip(tvCash, settle[0] == 0);
                applyChip(tvWeek, settle[0] == 1);
                applyChip(tvMonth, settle[0] == 2);
                boolean needCredit = settle[0] != 0;
                llCredit.setVisibility(needCredit ? View.VISIBLE : View.GONE);
                if (!needCredit) {
                    etCredit.setText("");
                }
            }
        };

        View.OnClickListener settleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than week or month selects cash.
                if (v.getId() == R.id.tv_settle_week) {
                    settle[0] = 1;
                } else if (v.getId() == R.id.tv_settle_month) {
                    settle[0] = 2;
                } else {
                    settle[0] = 0;
                }
                refreshSettle.run();
            }
        };
        tvCash.setOnClickListener(settleListener);
        tvWeek.setOnClickListener(settleListener);
        tvMonth.setOnClickListener(settleListener);

        // Run only in add mode, because edit mode hides the mode switch. Switching to custom also
        // drops the lookup hit, so a store target chosen earlier cannot reach the saved form.
        final Runnable refreshMode = new Runnable() {
            @Override
            public void run() {
                applyChip(tvModeStore, isStoreMode[0]);
                applyChip(tvModeCustom, !isStoreMode[0]);
                llFindStore.setVisibility(isStoreMode[0] ? View.VISIBLE : View.GONE);
                labelName.setText(isStoreMode[0]
                        ? "本店备注（默认带出对方店名，可改）"
                        : "名称（必填）");
                etRemark.setHint(isStoreMode[0] ? "留空则用对方店铺名称" : "客户/往来单位名称");
                if (!isStoreMode[0]) {
                    hitRef[0] = null;
                    tvStoreHit.setVisibility(View.GONE);
                }
            }
        };
        tvModeCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStoreMode[0] = false;
                refreshMode.run();
            }
        });
        tvModeStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStoreMode[0] = true;
                refreshMode.run();
            }
        });

        // Only afterTextChanged does any work. It fires on every edit, including pasted text.
        etStoreNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the number drops the earlier hit, so 查询 must run again.
                hitRef[0] = null;
                tvStoreHit.setVisibility(View.GONE);
            }
        });

        // Blank input is rejected before any request. The button stays disabled until either
        // callback re-enables it, which prevents overlapping lookups whose hits could arrive out
        // of order.
        tvFindStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = etStoreNo.getText().toString().trim();
                if (TextUtils.isEmpty(no)) {
                    BaseActivity.toast("请输入店铺编号");
                    return;
                }
                tvFindStore.setEnabled(false);
                tvStoreHit.setVisibility(View.GONE);
                StoreFriendRepository.findStoreByNo(no,
                        new StoreFriendRepository.ResultCallback<StoreHit>() {
                            @Override
                            public void onSuccess(final StoreHit data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvFindStore.setEnabled(true);
                                        hitRef[0] = data;
                                        StringBuilder sb = new StringBuilder();
                                        // The hit line reads as the store name followed by its
                                        // number in full-width brackets, with the address on a
                                        // second line only when it is not empty.
                                        sb.append("已找到：").append(data.storeName)
                                                .append("（").append(data.storeNo).append("）");
                                        if (!TextUtils.isEmpty(data.address)) {
                                            sb.append("\n").append(data.address);
                                        }
                                        tvStoreHit.setTextColor(getResources()
                                                .getColor(R.color.as_success));
                                        tvStoreHit.setText(sb.toString());
                                        tvStoreHit.setVisibility(View.VISIBLE);
                                        // 自动带出店铺名到备注
                                        if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                                            etRemark.setText(data.storeName);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvFindStore.setEnabled(true);
                                        // A failed lookup clears the hit, so confirm in store mode
                                        // stays blocked until a lookup succeeds.
                                        hitRef[0] = null;
                                        tvStoreHit.setText(TextUtils.isEmpty(msg)
                                                ? "未找到该店铺" : msg);
                                        tvStoreHit.setTextColor(getResources()
                                                .getColor(R.color.as_danger));
                                        tvStoreHit.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
            }
        });

        // 客户经理：弹框单选（本店业务员列表）
        final List<Salesperson> spList = new ArrayList<>();
        // The candidate list fills asynchronously. A tap before it arrives, or after an empty or
        // failed load, only shows the toast.
        View.OnClickListener pickSp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spList.isEmpty()) {
                    BaseActivity.toast("本店暂无可选客户经理（需在后台把员工岗位设为「业务员」）");
                    return;
                }
                String[] labels = new String[spList.size() + 1];
                labels[0] = "不设置";
                int checked = 0;
                for (int i = 0; i < spList.size(); i++) {
                    labels[i + 1] = spList.get(i).display();
                    // The checked == 0 guard keeps the first salesperson whose id equals spId.
                    // With no match, index 0 ("not set") stays checked.
                    if (checked == 0 && spList.get(i).id == spId[0]) {
                        checked = i + 1;
                    }
                }
                new AlertDialog.Builder(StoreFriendActivity.this)
                        .setTitle("选择客户经理")
                        .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (which == 0) {
                                    spId[0] = 0L;
                                    spName[0] = "";
                                    tvSalesperson.setText("暂未设置  ▾");
                                } else {
                                    // which - 1 undoes the one-place shift caused by the "not set"
                                    // label at index 0.
                                    Salesperson s = spList.get(which - 1);
                                    spId[0] = s.id;
                                    spName[0] = s.name;
                                    tvSalesperson.setText(s.display() + "  ▾");
                                }
                                d.dismiss();
                            }
                        })
                        .show();
            }
        };
        tvSalesperson.setOnClickListener(pickSp);

        // 取消 / 确认
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Validation runs in this order: name required, store lookup required when adding in store
        // mode, then credit only for non-cash settlement. Example: credit "abc" gives the number
        // toast, "-5" gives the negative toast and "" becomes 0.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRemark.getText().toString().trim();
                String contact = etContact.getText().toString().trim();
                String tel = etTel.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // The name is required in both modes. In store mode, a successful lookup fills it
                // with the store name when it is blank.
                if (TextUtils.isEmpty(name)) {
                    BaseActivity.toast(isStoreMode[0] ? "请填写名称" : "请填写客户名称");
                    return;
                }
                // The lookup is required only when adding in store mode. hitRef is filled only by
                // a successful 查询, and is cleared on a failed lookup, when the store number is
                // edited, or when switching back to custom mode.
                if (!isEdit && isStoreMode[0] && hitRef[0] == null) {
                    BaseActivity.toast("请先输店铺编号并点「查询」确认目标店铺");
                    return;
                }
                double creditVal = 0;
                if (settle[0] != 0) {
                    String cs = etCredit.getText().toString().trim();
                    try {
                        creditVal = TextUtils.isEmpty(cs) ? 0 : Double.parseDouble(cs);
                    } catch (Exception e) {
                        BaseActivity.toast("授信额度请填数字");
                        return;
                    }
                    if (creditVal < 0) {
                        BaseActivity.toast("授信额度不能为负");
                        return;
                    }
                }
                FriendForm form = new FriendForm();
                // 0 marks a new record. Edits carry the existing stsid, so the save updates that
                // record.
                form.stsid = isEdit ? editing.stsid : 0;
                form.myStoreId = myStoreId();
                // A target is sent only when adding in store mode. Edits always send null, because
                // the edit layout shows the target read-only.
                form.target = (!isEdit && isStoreMode[0]) ? hitRef[0] : null;
                form.name = name;
                form.contact = contact;
                form.tel = tel;
                form.address = address;
                form.settleType = settle[0];
                form.creditLimit = creditVal;
                form.salespersonId = spId[0];
                form.salespersonName = spName[0];
                form.groupName = groupName[0];
                form.sorts.clear();
                form.sorts.addAll(sorts);
                // Disabled until the save answers, so a double tap cannot submit twice. Both
                // callbacks re-enable it.
                tvConfirm.setEnabled(false);
                StoreFriendRepository.save(form, new StoreFriendRepository.ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long stsid) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvConfirm.setEnabled(true);
                                // On success the dialog closes and loadList refreshes groups and
                                // friends, so a new group name or category shows up in the list
                                // page.
                                dialog.dismiss();
                                BaseActivity.toast(isEdit ? "已保存" : "已新增店铺好友");
                                loadList();
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvConfirm.setEnabled(true);
                                BaseActivity.toast(TextUtils.isEmpty(msg) ? "保存失败" : msg);
                            }
                        });
                    }
                });
            }
        });

        // 根据新增 / 编辑回填 UI
        if (isEdit) {
            // Edit mode hides the mode switch and the lookup and shows the target read-only.
            // isStoreMode is derived from isVirtual and, for an edit, only changes the toast text
            // at confirm.
            tvTitle.setText("编辑店铺好友");
            llModeSwitch.setVisibility(View.GONE);
            llFindStore.setVisibility(View.GONE);
            llTargetReadonly.setVisibility(View.VISIBLE);
            tvPrivateHint.setVisibility(View.VISIBLE);
            isStoreMode[0] = !editing.isVirtual();
            StringBuilder target = new StringBuilder(editing.targetLine());
            if (!TextUtils.isEmpty(editing.targetAddress)) {
                target.append("\n").append(editing.targetAddress);
            }
            tvTargetInfo.setText(target.toString());
            etRemark.setText(editing.remark);
            etContact.setText(editing.contactName);
            etTel.setText(editing.contactTel);
            etAddress.setText(editing.myAddress);
            // The stored settleType is a string. A blank or unparsable value falls back to 0
            // (cash).
            try {
                settle[0] = TextUtils.isEmpty(editing.settleType)
                        ? 0 : Integer.parseInt(editing.settleType);
            } catch (Exception e) {
                settle[0] = 0;
            }
            // Credit is pre-filled only when positive. trimZero drops a whole number's fraction,
            // so 5000.0 shows as "5000".
            if (editing.creditLimit > 0) {
                etCredit.setText(trimZero(editing.creditLimit));
            }
            spId[0] = editing.salespersonId;
            spName[0] = editing.salespersonName;
            if (!TextUtils.isEmpty(editing.salespersonName)) {
                tvSalesperson.setText(editing.salespersonName + "  ▾");
            }
            labelName.setText("名称（本店私有备注）");
            // stsSort is a comma-separated list, and pieces that don't parse are skipped. Example:
            // "0, 2,x" gives {0, 2}. If nothing parses, currentSort is used so the set is never
            // empty.
            sorts.clear();
            if (!TextUtils.isEmpty(editing.stsSort)) {
                for (String s : editing.stsSort.split(",")) {
                    try {
                        sorts.add(Integer.parseInt(s.trim()));
                    } catch (Exception e) { /* ignore */ }
                }
            }
            if (sorts.isEmpty()) {
                sorts.add(currentSort);
            }
            groupName[0] = editing.groupName == null ? "" : editing.groupName;
            tvGroup.setText(TextUtils.isEmpty(groupName[0]) ? "不分组  ▾" : groupName[0] + "  ▾");
        } else {
            // refreshMode runs only here. In edit mode, the label set above would be replaced by
            // its mode text.
            tvTitle.setText("新增店铺好友");
            llModeSwitch.setVisibility(View.VISIBLE);
            llTargetReadonly.setVisibility(View.GONE);
            tvPrivateHint.setVisibility(View.GONE);
            isStoreMode[0] = false;
            sorts.clear();
            sorts.add(currentSort);
            refreshMode.run();
        }
        // Both refreshes run after the state above is seeded, so the chips and the credit row
        // match the loaded or default values.
        refreshSorts.run();
        refreshSettle.run();

        // 拉取当前大类的好友分组作为新建/编辑弹窗候选
        StoreFriendRepository.loadGroups(myStoreId(), currentSort,
                new StoreFriendRepository.ResultCallback<List<Group>>() {
                    @Override
                    public void onSuccess(final List<Group> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // There is no loadSeq check here, because the result updates only
                                // this dialog's local list. Names are appended without duplicates
                                // and empty names are skipped, so names added by
                                // showNewGroupDialog before the response arrives are kept.
                                if (data == null) {
                                    return;
                                }
                                for (Group g : data) {
                                    if (!TextUtils.isEmpty(g.name) && !groupOptions.contains(g.name)) {
                                        groupOptions.add(g.name);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        // 拉取失败不阻塞，分组候选仅缺少历史分组
                    }
                });

        // 拉取客户经理下拉候选
        StoreFriendRepository.loadSalespersons(myStoreId(),
                new StoreFriendRepository.ResultCallback<List<Salesperson>>() {
                    @Override
                    public void onSuccess(final List<Salesperson> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Candidates are appended once per dialog. Until this runs, the
                                // picker shows its empty-list toast.
                                if (data != null) {
                                    spList.addAll(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        // 拉取失败不阻塞编辑，下拉将显示空候选
                    }
                });

        // The dialog is shown while the group and salesperson requests may still be running. Their
        // results land in the captured local lists.
        dialog.show();
    }

    /** 去掉数字末尾无意义的 .0（如 8.0 -> 8，8.5 保持 8.5） */
    private static String trimZero(double d) {
        // Whole finite values print as a long. Example: 0.0 gives "0". Infinity is excluded
        // because floor(Infinity) equals Infinity. NaN fails the equality and goes to
        // String.valueOf.
        if (d == Math.floor(d) && !Double.isInfinite(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /** 选中样式 */
    private void applyChip(TextView v, boolean selected) {
        // A null view is ignored, so a chip missing from the layout does not crash the screen.
        if (v == null) {
            return;
        }
        v.setBackgroundResource(selected ? R.drawable.as_bg_chip_selected
                : R.drawable.as_bg_chip_normal);
        v.setTextColor(selected ? 0xFFFFFFFF : 0xFF4E5969);
    }

    // ============ 新建分组（当前大类 | 新分组）============

    /** 源表大类中文名（用于弹窗标题提示）。 */
    private static String sortName(int sort) {
        switch (sort) {
            case StoreFriendRepository.SORT_UPSTREAM:
                return "上游供货";
            case StoreFriendRepository.SORT_DOWNSTREAM:
                return "下游顾客";
            case StoreFriendRepository.SORT_PROCESS:
                return "加工好友";
            default:
                return "我的好友";
        }
    }

    /** 列表页「新建分组」：无需选源表，直接输入分组名新建到当前大类。 */
    private void showNewGroupOnlyDialog() {
        final EditText et = new EditText(this);
        et.setHint("例如：大理片区");
        et.setSingleLine(true);
        // Converts 20 dp to pixels for the padding. Example: a density of 3.0 gives 60 px.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        et.setPadding(pad, pad, pad, pad);
        new AlertDialog.Builder(this)
                .setTitle("新建分组（当前大类：" + sortName(currentSort) + "）")
                .setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        final String name = et.getText().toString().trim();
                        // AlertDialog closes after the positive button whatever the handler does,
                        // so a rejected name means opening the dialog again.
                        if (TextUtils.isEmpty(name)) {
                            BaseActivity.toast("请输入分组名称");
                            return;
                        }
                        for (Group g : groupList) {
                            if (name.equals(g.name)) {
                                BaseActivity.toast("该分组已存在");
                                return;
                            }
                        }
                        StoreFriendRepository.createGroup(myStoreId(), currentSort, name,
                                new StoreFriendRepository.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast("已创建分组「" + name + "」");
                                                loadList();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String msg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast(TextUtils.isEmpty(msg) ? "新建分组失败" : msg);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .show();
    }

    /** 编辑弹窗「新建分组」：新建好友分组，成功后写回当前选择。 */
    private void showNewGroupDialog(final TextView tvGroup, final String[] groupName,
                                     final List<String> groupOptions) {
        final EditText et = new EditText(this);
        et.setHint("例如：大理片区");
        et.setSingleLine(true);
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        et.setPadding(pad, pad, pad, pad);
        new AlertDialog.Builder(this)
                .setTitle("新建分组")
                .setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        final String name = et.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            BaseActivity.toast("请输入分组名称");
                            return;
                        }
                        if (groupOptions.contains(name)) {
                            BaseActivity.toast("该分组已存在");
                            return;
                        }
                        StoreFriendRepository.createGroup(myStoreId(), currentSort, name,
                                new StoreFriendRepository.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Adding the name here makes the picker offer it and
                                                // preselect it as the current choice.
                                                groupOptions.add(name);
                                                groupName[0] = name;
                                                tvGroup.setText(name + "  ▾");
                                                BaseActivity.toast("已创建分组「" + name + "」");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String msg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast(TextUtils.isEmpty(msg) ? "新建分组失败" : msg);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * Builds one text message covering identity, private record and credit. Credit used is the
     * balance, floored at 0, and available is the limit minus used. Example: limit 1000 and
     * balance 850 give 150, which is below 200, so the under-20% warning shows. A negative balance
     * counts as 0 used.
     */
    private void openDetailDialog(final Friend f) {
        StringBuilder sb = new StringBuilder();
        sb.append("名称：").append(f.title()).append("\n");
        sb.append("对方店铺：").append(f.targetLine()).append("\n");
        if (!TextUtils.isEmpty(f.targetAddress)) {
            sb.append("对方地址：").append(f.targetAddress).append("\n");
        }
        if (!TextUtils.isEmpty(f.groupName)) {
            sb.append("所属分组：").append(f.groupName).append("\n");
        }
        if (!TextUtils.isEmpty(f.salespersonName)) {
            sb.append("客户经理：").append(f.salespersonName).append("\n");
        }
        sb.append("状态：").append(f.stateText()).append("\n");
        sb.append("\n—— 本店私有记录 ——\n");
        sb.append("联系人：").append(TextUtils.isEmpty(f.contactName) ? "-" : f.contactName).append("\n");
        sb.append("电话：").append(TextUtils.isEmpty(f.contactTel) ? "-" : f.contactTel).append("\n");
        if (!TextUtils.isEmpty(f.myAddress)) {
            sb.append("地址：").append(f.myAddress).append("\n");
        }
        sb.append("结算方式：").append(f.settleText()).append("\n");
        sb.append("\n—— 授信风险 ——\n");
        double used = Math.max(0, f.balance);
        double available = f.creditLimit - used;
        sb.append("信用额度：").append(fmtMoney(f.creditLimit)).append("\n");
        sb.append("已用额度：").append(fmtMoney(used)).append("\n");
        sb.append("可用额度：").append(fmtMoney(available)).append("\n");
        // The order matters: a limit of 0 or less always reads "no credit set", even though
        // available is then at most 0 and would otherwise count as overdrawn.
        if (f.creditLimit <= 0) {
            sb.append("授信状态：未设授信\n");
        } else if (available <= 0) {
            sb.append("授信状态：⚠ 已超额，需先还款\n");
        } else if (available < f.creditLimit * 0.2) {
            sb.append("授信状态：⚠ 剩余不足 20%\n");
        } else {
            sb.append("授信状态：正常\n");
        }
        new AlertDialog.Builder(this)
                .setTitle("客户详情")
                .setMessage(sb.toString())
                .setNegativeButton("关闭", null)
                .setNeutralButton("编辑备注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        openEditDialog(f);
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        confirmDelete(f);
                    }
                })
                .show();
    }

    /** 金额保留两位小数。 */
    private static String fmtMoney(double v) {
        // A fixed locale keeps the decimal point as '.' whatever the device locale is. Example:
        // 150 gives "150.00", and -12.345 gives "-12.35".
        return String.format(Locale.CHINA, "%.2f", v);
    }

    /**
     * Deletes by stsid after confirmation. On failure the repository's message is shown, and on
     * success the whole list reloads.
     */
    private void confirmDelete(final Friend f) {
        new AlertDialog.Builder(this)
                .setTitle("删除店铺好友")
                .setMessage("确定删除「" + f.title() + "」？\n\n删除后该店铺将不再出现在好友列表里；"
                        + "若存在账目欠款，系统会拒绝删除。")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        StoreFriendRepository.delFriend(f.stsid,
                                new StoreFriendRepository.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast("已删除");
                                                loadList();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String msg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.toast(TextUtils.isEmpty(msg) ? "删除失败" : msg);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .show();
    }

    @Override
    public boolean iscleartop() {
        return false;
    }

    @Override
    protected void onChangeUserInfo(String userInfo) {
    }
}
