/*
 * Runs the system-settings screen, where a radio group switches among five settings fragments
 * shown in one frame. The presenter loads and saves the store's settings, and a version check
 * writes update state to shared preferences. initView builds the fragments and their tag map
 * before it wires the radio listener, then asks the presenter for the settings. When they arrive,
 * showSystemSetting rebuilds the global settings JSON and checks the first radio button, which
 * reaches selectFragment through the listener. Edits go through updateSystemSetting as a one-key
 * JSON object, and the presenter's success callback rebuilds the global settings in the same way.
 */
package com.calnoto.managercloud.ui.systemsetting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnoto.managercloud.base.BasePresenter;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.systemsetting.SystemSettingContract;
import com.calnoto.managercloud.model.login.SplashModel;
import com.calnoto.managercloud.presenter.systemsetting.SystemSettingPresenter;
import com.calnoto.managercloud.util.CommonCallback;
import com.calnoto.managercloud.util.ViewonTouch;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.AppUtils;
import com.selrilio.android.common.utils.ResourcesUtils;
import com.selrilio.android.common.utils.SharePFUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseMVPCompatActivity<SystemSettingContract.ISystemSettingPresenter, SystemSettingContract.ISystemSettingModel> implements SystemSettingContract.ISystemSettingView {

    /**
     * The version code of the latest release as a string, as the version-check response gives it;
     * it stays null until that check succeeds.
     */
    public String version_NO;
    public String version_Name;
    public String mDownLoadUrl;
    private Fragment currentfragment;
    public SystemSettingUpdateFragment updateFragment;
    public SystemSettingPrintFragment printFragment;
    public SystemSettingPrintCheckFragment printCheckFragment;
    public SystemSettingAddMoneyFragment addMoneyFragment;
    public SystemSettingPrintPaperCheckFragment printPaperCheckFragment;
    public FragmentManager fragmentManager;
    private FrameLayout system_frame;
    private RadioGroup radio_group;
    /**
     * Maps the tags "1" to "5" to the fragment instances made in initFragment. selectFragment uses
     * it to decide which fragments in the manager to keep.
     */
    private Map<String, Fragment> kFragments;

    @Override
    protected void onChangeUserInfo(String storeName) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.systemsetting_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ViewonTouch mViewonTouch = new ViewonTouch();
        mViewonTouch.ViewonTouch(findViewById(R.id.out), this);
        system_frame = findViewById(R.id.system_frame);
        // The order matters: the listener that initRadioCheck sets reads the fragment fields and
        // fragmentManager, and showSystemSetting, which answers getSystemSetting, reads
        // radio_group.
        initFragment();
        initRadioCheck();
        mPresenter.getSystemSetting();
        getApkVersition();
    }

    private void initRadioCheck() {
        radio_group = findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tags do not follow the order of the buttons: paper check is "4" and add
                // money is "3". Each tag must match its key in kFragments and its case in
                // getNewfragment.
                switch (checkedId) {
                    case R.id.radio_print:
                        selectFragment(printFragment, "1");
                        break;
                    case R.id.radio_printcheck:
                        selectFragment(printCheckFragment, "2");
                        break;
                    case R.id.radio_printPaperCheck:
                        selectFragment(printPaperCheckFragment, "4");
                        break;
                    case R.id.radio_addmoney:
                        selectFragment(addMoneyFragment, "3");
                        break;
                    case R.id.radio_update:
                        selectFragment(updateFragment, "5");
                        break;

                }
            }
        });
    }

    /**
     * Creates all five fragments eagerly, registers each under its tag and caches the support
     * fragment manager. It must run before any selectFragment call.
     */
    private void initFragment() {
        printFragment = new SystemSettingPrintFragment();
        printCheckFragment = new SystemSettingPrintCheckFragment();
        addMoneyFragment = new SystemSettingAddMoneyFragment();
        updateFragment = new SystemSettingUpdateFragment();
        printPaperCheckFragment = new SystemSettingPrintPaperCheckFragment();
        kFragments = new HashMap<>();
        kFragments.put("1", printFragment);
        kFragments.put("2", printCheckFragment);
        kFragments.put("3", addMoneyFragment);
        kFragments.put("4", printPaperCheckFragment);
        kFragments.put("5", updateFragment);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Sends one field as JSON with its value as a string, so updateSystemSetting("st_sale1", "2")
     * sends {"st_sale1":"2"}. On a JSONException nothing is sent and the error is only printed.
     */
    public void updateSystemSetting(String fileName, String fileValue) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(fileName, fileValue);
            mPresenter.updateSystemSetting(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the installed version name and code to the version check. Only a response with code
     * 200 is read, from data.latest, and a failure does nothing.
     */
    private void getApkVersition() {
        SplashModel splashModel = new SplashModel();
        splashModel.checkVersionModel(AppUtils.getAppVersionName(this), AppUtils.getAppVersionCode(this), new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getInt("code") == 200) {
                        jsonObject = jsonObject.getJSONObject("data");
                        jsonObject = jsonObject.getJSONObject("latest");
                        mDownLoadUrl = jsonObject.getString("downloadUrl");
                        // The substring keeps the leading slash, so the file name is the last path
                        // segment of the download URL, placed under the external storage
                        // directory.
                        String install_address = Environment.getExternalStorageDirectory() + "//" + mDownLoadUrl.substring(mDownLoadUrl.lastIndexOf("/"));
                        SharePFUtils.put(SystemSettingActivity.this, "install_address", install_address);
                        version_NO = jsonObject.getString("versionNO");
                        version_Name = jsonObject.getString("versionName");
                        // A non-numeric versionNO throws here and is caught below. By then
                        // install_address has already been saved but new_version_NO has not
                        // changed.
                        int version_no = Integer.parseInt(version_NO);
                        // A different server code is saved as the pending new version. An equal
                        // code saves 0 and calls checklocalAPK with isload false, which deletes an
                        // archive of this package left at the install path. Its result is ignored.
                        if (version_no != AppUtils.getAppVersionCode(SystemSettingActivity.this)) {
                            SharePFUtils.put(SystemSettingActivity.this, "new_version_NO", version_no);
                        } else {
                            SharePFUtils.put(SystemSettingActivity.this, "new_version_NO", 0);
                            checklocalAPK(install_address, version_no, false);
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        });
    }

    /**
     * Returns true only when isload is true, the file is an archive of this package, its version
     * code equals version_code and it differs from the installed code. For example, with 10
     * installed, an archive of 11 checked against 11 gives true, and an archive of 10 gives false.
     * With isload false, an archive of this package is deleted and false is returned. A missing
     * file, an unparsable archive or another package also gives false.
     */
    protected boolean checklocalAPK(String file, int version_code, boolean isload) {
        File checkFile = new File(file);
        if (checkFile.exists()) {
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
            PackageInfo info = getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            } else {
                String packageName = info.packageName;
                int versionCode = info.versionCode;
                if (packageName.equals(getPackageName())) {
                    if (isload) {
                        if (versionCode == version_code && versionCode != AppUtils.getAppVersionCode(this)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        checkFile.delete();
                        return false;
                    }
                }

            }
        }
        return false;
    }

    /**
     * In one transaction it hides every visible fragment, removes those that are not map entries,
     * adds the target under its tag if it is not yet added, shows it and commits. A null fragment
     * is looked up or rebuilt by getNewfragment.
     */
    private void selectFragment(Fragment fragment, String typeName) {
        // The body runs when either argument is given. The radio listener always passes both.
        if (fragment != null || typeName != null) {
            if (fragment == null) {
                fragment = getNewfragment(typeName);
            }
            if (fragment == null && typeName == null)
                return;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            List<Fragment> localFragmentList = fragmentManager.getFragments();
            List<Fragment> delectclasstype = new ArrayList<>();
            if (localFragmentList != null && localFragmentList.size() >= 0) {
                {//先将已经添加过的隐藏    删除多余的fragment
                    for (int i = 0; i < localFragmentList.size(); i++) {
                        if (localFragmentList.get(i) != null && !localFragmentList.get(i).isHidden()) {
                            fragmentTransaction.hide(localFragmentList.get(i));
                        }
                        boolean isex = false;//该fragment 在kFragment中是否存在
                        for (int j = 0; j < kFragments.size(); j++) {
                            // Entries are compared by identity under the keys "1" up to the map
                            // size. A fragment in the manager that is not the same instance as an
                            // entry is queued for removal.
                            if (kFragments.get("" + (j + 1)) != null && localFragmentList.get(i) != null && localFragmentList.get(i) == kFragments.get("" + (j + 1))) {
                                isex = true;
                            }
                        }
                        if (!isex) delectclasstype.add(localFragmentList.get(i));
                    }
                    //remove fragment中多余的fragment
                    for (int j = 0; j < delectclasstype.size(); j++) {
                        if (delectclasstype.get(j) != null)
                            fragmentTransaction.remove(delectclasstype.get(j));
                    }

                }
            }
            if (fragment != null) {
                if (!fragment.isAdded()) {
                    if (TextUtils.isEmpty(typeName)) {
                        // Adding the fragment with its tag lets getNewfragment find it again with
                        // findFragmentByTag.
                        fragmentTransaction.add(R.id.system_frame, fragment);
                    } else fragmentTransaction.add(R.id.system_frame, fragment, typeName);
                }
            }
            fragmentTransaction.show(fragment);
            // commit schedules the transaction rather than running it at once, while
            // currentfragment is updated at once.
            fragmentTransaction.commit();
            currentfragment = fragment;
            return;
        }
    }

    /**
     * Returns the fragment that the manager holds under the tag, or else builds a new one for tags
     * 1 to 5 and stores it in the matching field, but not in kFragments. Any other number returns
     * null, and a non-numeric tag makes Integer.valueOf throw NumberFormatException.
     */
    public Fragment getNewfragment(String typeName) {
        Fragment newfragment = fragmentManager.findFragmentByTag(typeName);
        if (newfragment != null) return newfragment;
        int itypeName = Integer.valueOf(typeName);
        switch (itypeName) {
            case 1:
                newfragment = printFragment = new SystemSettingPrintFragment();
                break;
            case 2:
                newfragment = printCheckFragment = new SystemSettingPrintCheckFragment();
                break;
            case 3:
                newfragment = addMoneyFragment = new SystemSettingAddMoneyFragment();
                break;
            case 4:
                newfragment = printPaperCheckFragment = new SystemSettingPrintPaperCheckFragment();
                break;
            case 5:
                newfragment = updateFragment = new SystemSettingUpdateFragment();
                break;
        }
        return newfragment;
    }

    @Override
    public BasePresenter initPresenter() {
        return SystemSettingPresenter.newInstance();
    }

    @Override
    public void showSystemSetting(Object object) {
        updateLocalSystem(object);
        RadioButton radioButton = (RadioButton) radio_group.getChildAt(0);
        radioButton.setChecked(true);
    }

    /**
     * Acts only when code reads as "200"; getString also turns a numeric 200 into that string. It
     * takes the first element of data and regroups its flat st_* integers into nested objects
     * under "setting": show, printed, print with sale and out, telAndunion, and photoShow. The
     * result is stored with Application.setSystemSetting. An empty array or a missing key throws a
     * JSONException that is caught, which leaves the global settings unchanged.
     */
    private void updateLocalSystem(Object object) {
        try {
            JSONObject obj = new JSONObject(object.toString());
            if (obj.getString("code").equals("200")) {
                JSONArray content = obj.getJSONArray("data");
                JSONObject object1 = content.getJSONObject(0);
                JSONObject setting = new JSONObject();
                JSONObject printPaper = new JSONObject();
                {
                    JSONObject sph = new JSONObject();
                    sph.put("jingpian", object1.getInt("st_sph1"));
                    sph.put("chengpin", object1.getInt("st_sph2"));
                    sph.put("yinxing", object1.getInt("st_sph3"));
                    printPaper.put("show", sph);
                }
                {
                    JSONObject ylp = new JSONObject();
                    ylp.put("jingpian", object1.getInt("st_cylp1"));
                    ylp.put("chengpin", object1.getInt("st_cylp2"));
                    ylp.put("yinxing", object1.getInt("st_cylp3"));
                    printPaper.put("printed", ylp);
                }
                JSONObject printTicket = new JSONObject();
                {
                    JSONObject salePrint = new JSONObject();
                    // The label comes from string resources, so the stored JSON carries the
                    // localized name next to each print count.
                    salePrint.put("name", ResourcesUtils.getString(R.string._xiaoShouDanDaYinSheZhi_));
                    salePrint.put("num", object1.getInt("st_sale1"));
                    salePrint.put("wethaer", object1.getInt("st_sale2"));
                    printTicket.put("sale", salePrint);
                }
                {
                    JSONObject outPrint = new JSONObject();
                    outPrint.put("name", ResourcesUtils.getString(R.string._chuKuDanDaYinSheZhi_));
                    outPrint.put("num", object1.getInt("st_order1"));
                    outPrint.put("wethaer", object1.getInt("st_order2"));
                    printTicket.put("out", outPrint);
                }
                printPaper.put("print", printTicket);
                {
                    JSONObject telUnion = new JSONObject();
                    telUnion.put("st_tels", object1.getInt("st_tels"));
                    telUnion.put("st_unions", object1.getInt("st_unions"));
                    telUnion.put("st_zhens", object1.getInt("st_zhens"));
                    telUnion.put("st_vipname", object1.getInt("st_vipname"));
                    printPaper.put("telAndunion", telUnion);
                }
                {
                    JSONObject photoShow = new JSONObject();
                    photoShow.put("st_moban", object1.getInt("st_moban"));
                    printPaper.put("photoShow", photoShow);
                }
                setting.put("setting", printPaper);
                Application.setSystemSetting(setting);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSystemSettingSuccess(Object object) {
        // The update response is parsed just like the load response. A non-200 code or a different
        // shape leaves the global settings as they were.
        updateLocalSystem(object);
    }

    @Override
    public void getOrderBySao(String code, String name) {

    }

    @Override
    public boolean iscleartop() {
        return false;
    }
}
