/*
 * Shows a dialog at the bottom of the screen with five wheels (year, month, day, hour, minute).
 * The chosen time is kept between a start and an end time and is handed to the ResultHandler as
 * yyyy-MM-dd HH:mm when the select button is pressed. The time lives in selectedTime: show and
 * every wheel pick go through clampAndShow, which clamps it and moves the wheels to match. Each
 * wheel index maps straight to its field: the month index is the Calendar month, the day index is
 * the day minus one, the hour and minute indexes equal their values, and the year index counts
 * years past the start year.
 */
package com.calnoto.managercloud.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnoto.managercloud5_0_2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择框：年、月、日、时、分五个滚轮，范围限定在开始和结束时间之间，
 * 确定后以 yyyy-MM-dd HH:mm 回调选中的时间
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startTime;
    private final Calendar endTime;
    private final Calendar selectedTime = Calendar.getInstance();
    private final Dialog dialog;
    private final WheelView yearView, monthView, dayView, hourView, minuteView;
    private final View timeLayout;
    /** Set while the wheels are moved from code, so their reports are not taken as picks. */
    private boolean updating;

    /**
     * startDate and endDate bound the choice, both in yyyy-MM-dd HH:mm.
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        this.startTime = parse(startDate);
        this.endTime = parse(endDate);

        dialog = new Dialog(context, R.style.views_DatePickerDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.views_date_picker);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        yearView = (WheelView) dialog.findViewById(R.id.wv_views_year);
        monthView = (WheelView) dialog.findViewById(R.id.wv_views_month);
        dayView = (WheelView) dialog.findViewById(R.id.wv_views_day);
        hourView = (WheelView) dialog.findViewById(R.id.wv_views_hour);
        minuteView = (WheelView) dialog.findViewById(R.id.wv_views_minute);
        timeLayout = dialog.findViewById(R.id.ll_views_time);

        List<String> years = new ArrayList<>();
        // One entry per year from the start year to the end year inclusive; an end year before the
        // start year leaves the year wheel empty.
        for (int y = startTime.get(Calendar.YEAR); y <= endTime.get(Calendar.YEAR); y++) {
            years.add(String.valueOf(y));
        }
        yearView.setItems(years);
        // Items 01 to 12 sit at indexes 0 to 11, the same numbering Calendar.MONTH uses, so
        // readWheels and clampAndShow need no conversion.
        monthView.setItems(numbers(1, 12));
        hourView.setItems(numbers(0, 23));
        minuteView.setItems(numbers(0, 59));
        WheelView.OnWheelViewListener listener = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // clampAndShow sets updating while it moves the wheels, so any report that arrives
                // during those moves is ignored instead of being read back as a pick.
                if (!updating) {
                    readWheels();
                }
            }
        };
        for (WheelView w : new WheelView[]{yearView, monthView, dayView, hourView, minuteView}) {
            w.setOffset(2);
            w.setOnWheelViewListener(listener);
        }

        dialog.findViewById(R.id.tv_views_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_views_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTime has already been clamped by show or by the last pick, so the result
                // lies within the range.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedTime.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the picker at time, given as yyyy-MM-dd HH:mm or yyyy-MM-dd (then at 00:00). Text in
     * neither form opens it at the current time. A time outside the range is moved to its nearer
     * end.
     */
    public void show(String time) {
        // The millis are copied in so that selectedTime stays the single Calendar that the wheels
        // and the select button read.
        selectedTime.setTimeInMillis(parse(time).getTimeInMillis());
        clampAndShow();
        dialog.show();
    }

    /** 是否显示时和分 */
    public void showSpecificTime(boolean show) {
        timeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 是否允许循环滚动 */
    public void setIsLoop(boolean isLoop) {
        for (WheelView w : new WheelView[]{yearView, monthView, dayView, hourView, minuteView}) {
            w.setLoop(isLoop);
        }
    }

    /**
     * Takes the picked wheels as the new time. A day past the month's end becomes its last day,
     * e.g. 31 with February 2023 gives 2023-02-28.
     */
    private void readWheels() {
        int year = Integer.parseInt(yearView.getSelectedItem());
        int month = monthView.getSelectedIndex();
        Calendar c = Calendar.getInstance();
        // clear drops the current time of day, leaving only the year and month for
        // getActualMaximum.
        c.clear();
        c.set(year, month, 1);
        int day = Math.min(dayView.getSelectedIndex() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        selectedTime.clear();
        selectedTime.set(year, month, day, hourView.getSelectedIndex(), minuteView.getSelectedIndex());
        clampAndShow();
    }

    private void clampAndShow() {
        // For example, with a start of 2023-05-10 08:00, a pick of 2023-05-01 12:00 becomes
        // 2023-05-10 08:00, and the wheels jump back to it.
        if (selectedTime.before(startTime)) {
            selectedTime.setTimeInMillis(startTime.getTimeInMillis());
        } else if (selectedTime.after(endTime)) {
            selectedTime.setTimeInMillis(endTime.getTimeInMillis());
        }
        updating = true;
        // For example, with a start year of 2020, a selected year of 2023 selects index 3.
        yearView.setSelection(selectedTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR));
        monthView.setSelection(selectedTime.get(Calendar.MONTH));
        // The day items are rebuilt each time for the selected month before the day is selected,
        // so February 2024 gets 29 entries.
        dayView.setItems(numbers(1, selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayView.setSelection(selectedTime.get(Calendar.DAY_OF_MONTH) - 1);
        hourView.setSelection(selectedTime.get(Calendar.HOUR_OF_DAY));
        minuteView.setSelection(selectedTime.get(Calendar.MINUTE));
        updating = false;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Numbers are zero-padded to two digits, e.g. 7 gives 07.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    private static Calendar parse(String time) {
        Calendar c = Calendar.getInstance();
        for (String pattern : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over, so such text falls through to the next pattern.
                sdf.setLenient(false);
                c.setTime(sdf.parse(time));
                return c;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // This is reached only when neither pattern matched: the current time is used, with
        // seconds and milliseconds zeroed to match what a wheel pick builds.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
