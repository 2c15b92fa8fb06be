/*
 * Lays out the next 90 days in a seven-column grid, padded at the front with null cells so that
 * today falls under its weekday column. The selection is two indexes into days, start and end,
 * with -1 meaning none. choose updates the indexes, then redraws every cell and the hint line.
 * onBindViewHolder colours each cell by comparing its position with start and end, and the confirm
 * button formats both indexes as text. The constructor fills days before onCreate builds the
 * views, so the list is complete when the adapter first asks for its size.
 */
package com.lorralia.meizhu.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a stay: the days from today on, a week a row; the first tap is the check-in day, a later
 * day tapped next is the check-out day (a day not after check-in starts again). Confirm hands both
 * dates in yyyy-MM-dd to the listener, "" for a date not chosen, and closes.
 */
public class CalendarDialog extends Dialog {

    public interface OnDialogCalendarListener {
        void OnDialogCalendarListener(String startDate, String endDate);
    }

    /** how many days from today can be chosen */
    private static final int DAYS = 90;
    /**
     * One formatter serves the hint, the confirm result and each cell's content description, so
     * all of them share the same pattern.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** the cells: null for the blanks before today's weekday */
    private final List<Date> days = new ArrayList<>();
    /**
     * start and end are indexes into days, not day numbers, and -1 means not chosen. Whenever end
     * is set it is greater than start, because choose sets end only for a position after start.
     */
    private int start = -1;
    private int end = -1;
    private TextView mHint;
    private DayAdapter adapter;
    private OnDialogCalendarListener listener;

    public CalendarDialog(Context context) {
        super(context, R.style.Theme_MeiZhu_Dialog);
        Calendar calendar = Calendar.getInstance();
        // Clearing the time fields makes every stored Date fall at midnight, so getDayCount sees
        // whole-day differences.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday adds no blanks and a
        // Saturday adds six, which places today in its column of a Sunday-first week. For example,
        // a Wednesday (4) adds three nulls.
        for (int i = 1; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(null);
        }
        // Advances one day at a time with add, which rolls over month and year ends. The list ends
        // up with the blanks followed by the dates.
        for (int i = 0; i < DAYS; i++) {
            days.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setOnDialogCalendarListener(OnDialogCalendarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_dialog);
        // Makes the dialog span the screen width while its height follows the grid.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mHint = findViewById(R.id.calendar_hint);
        RecyclerView recycle = findViewById(R.id.calendar_days);
        // Seven columns match the seven weekdays that the blank padding assumes.
        recycle.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapter = new DayAdapter();
        recycle.setAdapter(adapter);
        findViewById(R.id.calendar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm only closes the dialog. An unchosen end gives "" even
                // when start is set.
                if (listener != null) {
                    listener.OnDialogCalendarListener(start < 0 ? "" : format.format(days.get(start)),
                            end < 0 ? "" : format.format(days.get(end)));
                }
                dismiss();
            }
        });
        // Shows the first prompt at once, because choose has not run yet.
        showHint();
    }

    /**
     * Starts a new stay when nothing is chosen, when a stay is already complete, or when the tap
     * is on or before check-in; otherwise the tap becomes check-out. For example, with start 5 and
     * end -1, tapping 9 sets end to 9, while tapping 3 instead makes 3 the new start.
     */
    private void choose(int position) {
        if (start < 0 || end >= 0 || position <= start) {
            start = position;
            end = -1;
        } else {
            end = position;
        }
        // Redraws every cell, because moving start or end changes the colour of the whole range
        // between them.
        adapter.notifyDataSetChanged();
        showHint();
    }

    /**
     * Picks one of three prompts from start and end. With both set it also counts nights through
     * getDayCount; for example, a stay from the 1st to the 4th shows 3.
     */
    private void showHint() {
        if (start < 0) {
            mHint.setText("请选择入住日期");
        } else if (end < 0) {
            mHint.setText(format.format(days.get(start)) + " 入住，请选择离店日期");
        } else {
            mHint.setText(format.format(days.get(start)) + " 至 " + format.format(days.get(end)) + "，共"
                    + CommonTools.getDayCount(days.get(start), days.get(end)) + "晚");
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a TextView built in code. Its height is 40dp converted to pixels by the
            // screen density, for example 120 px at density 3.
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(40 * parent.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            Date day = days.get(position);
            // A blank cell has every property reset, because a recycled view may still carry a
            // day's text, colour and click listener.
            if (day == null) {
                cell.setText("");
                cell.setContentDescription(null);
                cell.setBackgroundColor(0x00000000);
                cell.setOnClickListener(null);
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Today and each first of a month also name their month.
            boolean first = position == 0 || days.get(position - 1) == null;
            // MONTH is zero-based, hence the +1, so January shows as 1月.
            cell.setText(dayOfMonth == 1 || first ? (calendar.get(Calendar.MONTH) + 1) + "月" + dayOfMonth : String.valueOf(dayOfMonth));
            cell.setContentDescription(format.format(day));
            // Check-in and check-out cells share one colour and the days strictly between them get
            // another. inside stays false until both ends are chosen.
            boolean edge = position == start || position == end;
            boolean inside = start >= 0 && end >= 0 && position > start && position < end;
            cell.setBackgroundColor(edge ? 0xFF3366FF : inside ? 0xFFCCD9FF : 0x00000000);
            cell.setTextColor(edge ? 0xFFFFFFFF : 0xFF333333);
            // The position is captured at bind time. This works because days changes only in the
            // constructor, so positions stay fixed.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the blank cells, so each position indexes straight into days.
            return days.size();
        }
    }
}
