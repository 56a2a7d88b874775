// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), not served here: picks a
// date with the platform DatePickerDialog and then a time with TimePickerDialog (each only when
// its part is enabled in type), kept within the range, and reports it to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date = Calendar.getInstance();
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        if (date != null) {
            this.date.setTimeInMillis(date.getTimeInMillis());
        }
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * withAnim is ignored in this stub, while Android-PickerView uses it to animate its own wheel
     * dialog in and out.
     */
    public void show(final View v, boolean withAnim) {
        final Calendar picked = (Calendar) date.clone();
        final boolean pickTime = type[3] || type[4] || (type.length > 5 && type[5]);
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    picked.set(year, month, dayOfMonth);
                    if (pickTime) {
                        showTime(picked, v);
                    } else {
                        select(picked, v);
                    }
                }
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (startDate != null) {
                dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
            }
            dialog.show();
        } else if (pickTime) {
            showTime(picked, v);
        }
    }

    private void showTime(final Calendar picked, final View v) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds are never picked here: they keep the initial date's value even when
                // type[5] is set, unlike Android-PickerView, which then shows a seconds wheel.
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                select(picked, v);
            }
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
    }

    private void select(Calendar picked, View v) {
        if (startDate != null && picked.before(startDate)) {
            picked.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && picked.after(endDate)) {
            picked.setTimeInMillis(endDate.getTimeInMillis());
        }
        // the next show starts from the last pick
        date.setTimeInMillis(picked.getTimeInMillis());
        listener.onTimeSelect(picked.getTime(), v);
    }
}
