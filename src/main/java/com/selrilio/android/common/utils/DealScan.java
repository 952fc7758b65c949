package com.selrilio.android.common.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrilio.android.common.R;

/**
 * 这个是一套集成方案 初始化配置传入handler。
 * 調用交互 dealscan（） 处理数字与字符。 结果信息根据成功与否返回 直接信息 或者 经过处理组合拼接的信息。
 * 成功返回。
 */
public class DealScan {
    /**
     * Input that arrives within 140 ms of the previous piece forms one scan. A longer pause, or
     * 5000 ms since the start, ends it. parseScan then builds a DDDInfo, which is sent to the handler
     * with what set to MSG_SCAN_RESULT.
     */
    String devicesname;
    StringBuilder kBuilder;
    /**
     * Characters listed here are expected in case-insensitive pairs, except '?', '+' and '-',
     * which parseScan takes singly.
     */
    public static String jb = "0123456789.qwertyuiopasdfghjklmnzbxvcZXCVBNMASDFGHJKLPOIUYTREWQ+\\/,?'=-:";
    public static String jb2 = "0123456789";
    Long startime;
    //handler   --阅后即封的handler，一般用于扫码模块与上级模块间文本交互。
    Handler mHandler;
    //启用模式  0是禁用，1是启用
    private int mode;
    // 启动扫描,处理扫描线程控制 需要轮询消息直到结束。
    boolean scanning;

    public DealScan(Handler handler) {
        mHandler = handler;
        startime = 0L;
        scanning = false;
        mode = 1;
    }

    /**
     * Only the first call of a scan starts the watcher thread. Later calls only append and restart
     * the 140 ms pause.
     */
    public synchronized void dealScan(String data) {
        Log.i("tess", data);
        if (mode == 0) return;
        if (!scanning) {
            scanning = true;
            msg = new Message();
            startime = System.currentTimeMillis();
            kBuilder = new StringBuilder();
            // 轮询等待输入结束或超时
            new Thread() {
                boolean isexit;

                @Override
                public void run() {
                    currenttiem = System.currentTimeMillis();
                    isexit = false;
                    while (!isexit) {
                        try {
                            // Polls every 3 ms.
                            sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (System.currentTimeMillis() - currenttiem <= 140 && System.currentTimeMillis() - startime <= 5000)
                            continue;
                        // 输入停顿或超时，结束本次扫描
                        if (System.currentTimeMillis() - startime > 5000) {
                            Log.i("dealscan", "超时截断");
                        }
                        // mode is 0 while parseScan runs; input arriving during result building waits
                        // for the lock and then starts the next scan.
                        synchronized (DealScan.this) {
                            mode = 0;
                            msg.what = MSG_SCAN_RESULT;
                            parseScan(msg);
                            mode = 1;
                            mHandler.sendMessage(msg);
                            isexit = true;
                            scanning = false;
                            // A sent Message is handed to the handler, so the next scan creates a new
                            // one. Clearing devicesname lets acceptDevice accept any device again.
                            msg = null;
                            devicesname = null;
                        }
                    }
                }
            }.start();
        }
        currenttiem = System.currentTimeMillis();
        kBuilder.append(data);
    }

    protected volatile long currenttiem;
    protected Message msg;

    public char[] scanChars;
    private int charIndex;

    public synchronized void dealScan(char data) {
        Log.i("tess", String.valueOf(data));
        if (mode == 0) return;
        if (!scanning) {
            // Holds at most 1000 chars per scan. A 1001st char throws
            // ArrayIndexOutOfBoundsException.
            scanChars = new char[1000];
            charIndex = 0;
            scanning = true;
            msg = new Message();
            startime = System.currentTimeMillis();
            kBuilder = new StringBuilder();
            // 轮询等待输入结束或超时
            new Thread() {
                boolean isexit;

                @Override
                public void run() {
                    currenttiem = System.currentTimeMillis();
                    isexit = false;
                    while (!isexit) {
                        try {
                            sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (System.currentTimeMillis() - currenttiem <= 140 && System.currentTimeMillis() - startime <= 5000)
                            continue;
                        // 输入停顿或超时，结束本次扫描
                        if (System.currentTimeMillis() - startime > 5000) {
                            Log.i("dealscan", "超时截断");
                        }
                        synchronized (DealScan.this) {
                            mode = 0;
                            msg.what = MSG_SCAN_RESULT;
                            parseScan(msg);
                            mode = 1;
                            mHandler.sendMessage(msg);
                            isexit = true;
                            scanning = false;
                            msg = null;
                            devicesname = null;
                            // Prints every slot, including unused '\0' ones.
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < scanChars.length; i++) {
                                sb.append(scanChars[i] + ",");
                            }
                            System.out.println(sb.toString());
                        }
                    }
                }
            }.start();
        }
        currenttiem = System.currentTimeMillis();
        kBuilder.append(data);
        scanChars[charIndex] = data;
        charIndex++;
    }

    protected void parseScan(Message msg) {
        char[] chars = kBuilder.toString().toCharArray();
        boolean allPaired = true;
        String filtered = "";
        try {
            int i = 0;
            // A paired char is compared with the next one. A mismatch turns allPaired false for good
            // and advances by 1. A matched digit pair advances 2, and other matches, or chars not
            // in jb, advance 3. filtered keeps the second char of each pair. A last char without a
            // partner throws inside try, and the catch keeps what was built.
            while (i < chars.length) {
                if (jb.contains(String.valueOf(chars[i])))
                //如果两个数字字母不对应执行
                {
                    if ("?".equals(String.valueOf(chars[i])) || "+".equals(String.valueOf(chars[i])) || "-".equals(String.valueOf(chars[i])))
                        filtered += chars[i];
                    else {
                        if (!String.valueOf(chars[i]).toLowerCase().equals(String.valueOf(chars[i + 1]).toLowerCase()))
                            allPaired = false;
                        filtered += chars[i + 1];
                        if (!allPaired) {
                            i += 1;
                            continue;
                        }
                        if (jb2.contains(String.valueOf(chars[i]))) {
                            i += 2;
                            continue;
                        }
                    }
                }
                i += 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DDDInfo recodeinfo = new DDDInfo();
        recodeinfo.setStartime(startime);
        // With every pair matched, the result is the filtered text. Otherwise it is the raw input
        // with the second description.
        if (allPaired) {
            recodeinfo.setDscrption(ResourcesUtils.getString(R.string.laiZiZhiDingSaoMiaoQiDeShuJv));
            recodeinfo.setResult(filtered.trim());
        } else {
            recodeinfo.setDscrption(ResourcesUtils.getString(R.string.shuJvKeNengLaiZiJianPan));
            recodeinfo.setResult(kBuilder.toString().trim());
        }
        msg.obj = recodeinfo;
    }

    /**
     * The what value of every result message, for the handler to match on.
     */
    public static final int MSG_SCAN_RESULT = 2424;

    /**
     * 输入来自与当前记录不同的设备时返回false，否则记录设备名并返回true
     */
    public boolean acceptDevice(String devicesname2) {
        // The first name, or a null on either side, is recorded and accepted. A different name is
        // rejected while one is recorded.
        if (devicesname2 == null || devicesname == null) {
            devicesname = devicesname2;
            Log.i("dealscan135", "设备名称：" + devicesname2);
        } else if (!devicesname2.toString().equals(devicesname.toString())) {
            //当有任意扫描存在时，第二种设备触发不改动消息控制扫描源。多个设备同时输入，扫描枪，键盘同用，存在意外错误风向的。。。
            Log.i("dealscan130", "不能解析多个设备的同时输入");
            return false;
        }
        return true;
    }

    /**
     * 扫描解析的数据封装
     */
    public static class DDDInfo {
        String dscrption;
        String result;
        //开始识别时间
        Long startime;

        public String getDscrption() {
            return dscrption;
        }

        public void setDscrption(String dscrption) {
            this.dscrption = dscrption;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public Long getStartime() {
            return startime;
        }

        public void setStartime(Long startime) {
            this.startime = startime;
        }
    }
}
