/*
 * Shows a modal dialog where the user picks a pickup day, from tomorrow up to MAX_DAYS days ahead,
 * and one of four day periods. It can pre-select both from a "yyyy-MM-dd HH:mm" value. The chosen
 * day and period live in one-element arrays that the click listeners share; each click updates the
 * array, repaints its group through a refresh runnable and rewrites the preview line. On confirm
 * the callback gets a readable label and a machine value. The machine value is the chosen day at
 * the period's start hour, with minutes set to zero.
 */
package com.calnoto.managercloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnoto.managercloud5_0_2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class PickupTimePicker {

    /**
     * Receives a label of the form "MM-dd dayLabel · period" and a "yyyy-MM-dd HH:mm" value, both
     * built from the selection when confirm is pressed.
     */
    public interface Callback {
        void onPicked(String displayText, String valueText);
    }

    /** 最多可选的天数（从明天起） */
    private static final int MAX_DAYS = 30;

    /**
     * PERIOD_LABELS and PERIOD_HOURS are parallel arrays, and a period index selects from both.
     * Their order must also match periodTexts in show, because click index i is used directly as
     * the period index.
     */
    private static final String[] PERIOD_LABELS = {"全天", "上午", "中午", "下午"};
    /**
     * Each hour is the hour written into valueText and the anchor nearestPeriod matches against,
     * so changing one also changes how incoming values map back to a period.
     */
    private static final int[] PERIOD_HOURS = {0, 10, 12, 15};

    private PickupTimePicker() {
    }

    /**
     * Returns without showing anything if the activity is null or finishing. A null callback is
     * accepted; confirm then only closes the dialog.
     */
    public static void show(final Activity activity, String currentValueText, final Callback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_pickup_time, null);
        LinearLayout rowsView = contentView.findViewById(R.id.ll_pickup_days);
        final ScrollView svDays = contentView.findViewById(R.id.sv_pickup_days);
        final TextView tvPreview = contentView.findViewById(R.id.tv_pickup_preview);
        final TextView[] periodTexts = new TextView[]{
                contentView.findViewById(R.id.tv_period_all),
                contentView.findViewById(R.id.tv_period_morning),
                contentView.findViewById(R.id.tv_period_noon),
                contentView.findViewById(R.id.tv_period_afternoon)
        };

        // 默认选中：解析传入值，否则 = 明天 全天
        int selectedDay = 1;
        int selectedPeriod = 0;
        if (!TextUtils.isEmpty(currentValueText)) {
            try {
                // Any parse failure is swallowed and the defaults stay. If the parsed day falls
                // outside 1..MAX_DAYS, the day stays at tomorrow but the period is still taken
                // from the parsed hour.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(currentValueText);
                if (date != null) {
                    Calendar target = Calendar.getInstance();
                    target.setTime(date);
                    long diff = daysBetween(Calendar.getInstance(), target);
                    if (diff >= 1 && diff <= MAX_DAYS) {
                        selectedDay = (int) diff;
                    }
                    selectedPeriod = nearestPeriod(target.get(Calendar.HOUR_OF_DAY));
                }
            } catch (Exception ignored) {
            }
        }

        // The selection sits in one-element arrays so the anonymous listeners and runnables can
        // change it after show returns.
        final int[] selectedDayHolder = new int[]{selectedDay};
        final int[] selectedPeriodHolder = new int[]{selectedPeriod};
        // Sized MAX_DAYS + 1 so a day offset indexes its row directly; slot 0 is never filled and
        // stays null.
        final TextView[] dayTexts = new TextView[MAX_DAYS + 1];

        int rowPadding = activity.getResources().getDimensionPixelSize(R.dimen.x16);
        int rowPaddingV = activity.getResources().getDimensionPixelSize(R.dimen.x14);
        float rowTextSize = activity.getResources().getDimension(R.dimen.x28);
        int rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.x64);
        int rowMargin = activity.getResources().getDimensionPixelSize(R.dimen.x6);

        final Runnable refreshDays = new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= MAX_DAYS; i++) {
                    paintOne(dayTexts[i], i == selectedDayHolder[0]);
                }
            }
        };
        final Runnable refreshPeriods = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < periodTexts.length; i++) {
                    paintOne(periodTexts[i], i == selectedPeriodHolder[0]);
                }
            }
        };

        // Builds one row per offset from 1 to MAX_DAYS. Each row's listener captures its own
        // offset in part.
        for (int i = 1; i <= MAX_DAYS; i++) {
            final int part = i;
            final TextView row = new TextView(activity);
            row.setText(dayLabel(activity, part));
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setPadding(rowPadding, rowPaddingV, rowPadding, rowPaddingV);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            lp.bottomMargin = rowMargin;
            row.setLayoutParams(lp);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDayHolder[0] = part;
                    refreshDays.run();
                    tvPreview.setText(displayText(activity, selectedDayHolder[0], selectedPeriodHolder[0]));
                }
            });
            dayTexts[i] = row;
            rowsView.addView(row);
        }

        for (int i = 0; i < periodTexts.length; i++) {
            final int idx = i;
            periodTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPeriodHolder[0] = idx;
                    refreshPeriods.run();
                    tvPreview.setText(displayText(activity, selectedDayHolder[0], selectedPeriodHolder[0]));
                }
            });
        }

        // The content view is built before the dialog exists, and the buttons are wired to the
        // dialog afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(contentView).create();
        contentView.findViewById(R.id.btn_pickup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_pickup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are computed again from the current clock at click time, so they
                // reflect the date when confirm is pressed, not when the dialog opened.
                dialog.dismiss();
                if (callback != null) {
                    callback.onPicked(
                            displayText(activity, selectedDayHolder[0], selectedPeriodHolder[0]),
                            valueText(selectedDayHolder[0], selectedPeriodHolder[0]));
                }
            }
        });

        // Initial painting and the preview run after show, and after the row views exist, so the
        // default selection is highlighted.
        dialog.show();
        refreshDays.run();
        refreshPeriods.run();
        tvPreview.setText(displayText(activity, selectedDayHolder[0], selectedPeriodHolder[0]));

        // Window background and width are applied after show, while the height wraps the content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = activity.getResources().getDimensionPixelSize(R.dimen.y760);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 默认把滚动条定位到当前选中的那一天
        svDays.post(new Runnable() {
            @Override
            public void run() {
                // post defers this until layout, so getTop and getHeight hold real sizes. With top
                // 640, viewport 400 and row 64, y = 640 - 200 + 32 = 472, which centres the row;
                // early rows give a negative y, clamped to 0.
                TextView target = dayTexts[selectedDayHolder[0]];
                if (target != null) {
                    int y = target.getTop() - svDays.getHeight() / 2 + target.getHeight() / 2;
                    svDays.smoothScrollTo(0, Math.max(0, y));
                }
            }
        });
    }

    /**
     * Null views are skipped, so a missing id in the layout does not crash a refresh.
     */
    private static void paintOne(TextView view, boolean selected) {
        if (view == null) {
            return;
        }
        if (selected) {
            view.setBackgroundColor(Color.parseColor("#31A3E1"));
            view.setTextColor(Color.WHITE);
            view.setTypeface(null, Typeface.BOLD);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setTextColor(Color.parseColor("#2C2C2A"));
            view.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Offset 1 uses the "tomorrow" string; any other offset is formatted into the "after" string
     * with the offset as its argument.
     */
    private static String dayLabel(Activity activity, int offsetDays) {
        if (offsetDays == 1) {
            return activity.getString(R.string.pickup_day_tomorrow);
        }
        return activity.getString(R.string.pickup_day_after_format, offsetDays);
    }

    /**
     * Adds the offset to today, so offset 3 labels the date three days after the current date,
     * followed by the day label and the period label.
     */
    private static String displayText(Activity activity, int offsetDays, int periodIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
        String date = new SimpleDateFormat("MM-dd", Locale.CHINA).format(calendar.getTime());
        return date + " " + dayLabel(activity, offsetDays) + " · " + PERIOD_LABELS[periodIndex];
    }

    /**
     * Example: offset 2 with period index 3 gives the date two days ahead at 15:00, seconds and
     * millis cleared, formatted with minutes as 00.
     */
    private static String valueText(int offsetDays, int periodIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
        calendar.set(Calendar.HOUR_OF_DAY, PERIOD_HOURS[periodIndex]);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Both clones are cut to local midnight before subtracting, so times of day do not affect the
     * count. Dividing by a 24-hour day and rounding still yields whole days across 23- or 25-hour
     * days.
     */
    private static long daysBetween(Calendar start, Calendar end) {
        Calendar startDay = (Calendar) start.clone();
        Calendar endDay = (Calendar) end.clone();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);
        endDay.set(Calendar.HOUR_OF_DAY, 0);
        endDay.set(Calendar.MINUTE, 0);
        endDay.set(Calendar.SECOND, 0);
        endDay.set(Calendar.MILLISECOND, 0);
        long millis = endDay.getTimeInMillis() - startDay.getTimeInMillis();
        return Math.round(millis / (24d * 3600 * 1000));
    }

    /**
     * Picks the period hour closest to the given hour; the strict < lets ties keep the earlier
     * index. Hour 11 is 1 from both 10 and 12 and maps to index 1. Hour 5 ties 0 and 10 and maps
     * to index 0. Hour 18 maps to index 3.
     */
    private static int nearestPeriod(int hour) {
        int best = 0;
        int diff = Integer.MAX_VALUE;
        for (int i = 0; i < PERIOD_HOURS.length; i++) {
            int d = Math.abs(hour - PERIOD_HOURS[i]);
            if (d < diff) {
                diff = d;
                best = i;
            }
        }
        return best;
    }
}
