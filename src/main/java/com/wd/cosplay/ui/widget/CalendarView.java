/*
 * A month grid with a header row of weekday labels and up to six rows of day numbers, laid out
 * from firstIndex and monthDays as computed in setCalendarData. Measuring makes each cell one
 * seventh of the width, with a height taken from an exact height spec or 0.8 of the cell width.
 * onDraw and dayAt share that geometry, so a touch maps back to the cell drawn there. A day is
 * picked only when down and up land on the same day of the shown month, and the picked date
 * becomes downDate and goes to the listener.
 */
package com.wd.cosplay.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrania.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到日历：显示一个月的日期格子，已签到的日子画实心圆，点中的日子画圆圈，
 * 点击某一天回调 OnItemClickListener（用于补签当月之前的日子）
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 显示的月份
    private final Calendar month = Calendar.getInstance();
    /**
     * Compared by year and month in onDraw; when it falls in the shown month, it is coloured and
     * later days are greyed.
     */
    private Date today = new Date();
    /**
     * The date circled as selected, set by setCalendarData and by each tap.
     */
    private Date downDate;
    // 已签到的日子（几号）
    private List<Integer> mlist = new ArrayList<Integer>();
    private OnItemClickListener onItemClickListener;
    // 当月 1 号在第几列（周日为 0）和当月天数
    private int firstIndex;
    private int monthDays;
    private float cellWidth;
    private float cellHeight;
    /**
     * The day under the last ACTION_DOWN, or 0 for none; ACTION_UP must land on this same day to
     * count as a tap.
     */
    private int downDay;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A new view starts on the current month, with today selected.
        setCalendarData(new Date());
    }

    /**
     * 显示 date 所在的月份，并以 date 为今天和选中的日子
     */
    public void setCalendarData(Date date) {
        today = date;
        downDate = date;
        month.setTime(date);
        // Moving to the 1st lets firstIndex come from that day's weekday. month stays on the 1st
        // afterwards, which getYearAndmonth and the tap handler rely on.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Example: a month starting on Wednesday gives 4 - 1 = 3, so day 1 sits in column 3.
        firstIndex = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        monthDays = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // requestLayout is needed because the row count, and with it the wrapped height, can
        // change from month to month.
        requestLayout();
        invalidate();
    }

    /**
     * 显示的年月，如 "2016-5"
     */
    public String getYearAndmonth() {
        // Calendar.MONTH is zero-based, hence the +1.
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    /**
     * 只支持单选
     */
    public boolean isSelectMore() {
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置本月已签到的日子（几号）
     */
    public void setMlist(List<Integer> mlist) {
        // Keeps its own copy, so later edits to the caller's list show only after another setMlist
        // call.
        this.mlist = new ArrayList<Integer>(mlist);
        invalidate();
    }

    private int rows() {
        // The ceiling of (firstIndex + monthDays) / 7. A 31-day month starting in column 5 needs
        // (5+31+6)/7 = 6 rows, while a 28-day month starting on Sunday needs 4.
        return (firstIndex + monthDays + 6) / 7;
    }

    /**
     * date 在显示的月份中是几号，不在这个月返回 0
     */
    private int dayOfShownMonth(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Both year and month must match; the same month of another year counts as outside.
        if (c.get(Calendar.YEAR) != month.get(Calendar.YEAR) || c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return 0;
        }
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, the grid falls back to 320dp wide.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = DensityUtil.dp2px(getContext(), 320);
        }
        cellWidth = width / 7f;
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // The extra row is the weekday header, so an exact height of 350px with 6 rows gives
            // cells 50px tall.
            cellHeight = height / (rows() + 1f);
        } else {
            // Otherwise cells are 80% as tall as they are wide and the height follows. For
            // example, width 700 gives 100x80 cells and a height of 560 for 6 rows plus the
            // header.
            cellHeight = cellWidth * 0.8f;
            height = (int) (cellHeight * (rows() + 1));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first measure has set the cell size.
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }
        float textSize = cellHeight * 0.38f;
        textPaint.setTextSize(textSize);
        // ascent is negative, so subtracting the mean of descent and ascent puts the text's visual
        // middle on the target y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        float radius = Math.min(cellWidth, cellHeight) * 0.42f;

        // 星期
        textPaint.setColor(Color.parseColor("#959193"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight * 0.5f - textOffset, textPaint);
        }

        int todayDay = dayOfShownMonth(today);
        int selectDay = dayOfShownMonth(downDate);
        for (int day = 1; day <= monthDays; day++) {
            // Example: with firstIndex 3, day 10 has index 12, so it lands in column 5 and grid
            // row 1, at cy = 2.5 cell heights.
            int index = firstIndex + day - 1;
            float cx = cellWidth * (index % 7 + 0.5f);
            float cy = cellHeight * (index / 7 + 1.5f);
            boolean signed = mlist.contains(day);
            if (signed) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.parseColor("#F1505A"));
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            // The selection ring is drawn after the fill, so a day that is both signed and
            // selected shows both.
            if (day == selectDay) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
                circlePaint.setColor(Color.parseColor("#3A95F3"));
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            // Text colour priority: signed days first, then today, then days after today in the
            // current month, and every other day last.
            if (signed) {
                textPaint.setColor(Color.WHITE);
            } else if (day == todayDay) {
                textPaint.setColor(Color.parseColor("#F1505A"));
            } else if (todayDay != 0 && day > todayDay) {
                // 今天之后的日子
                textPaint.setColor(Color.parseColor("#C8C8C8"));
            } else {
                textPaint.setColor(Color.parseColor("#232323"));
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    /**
     * 触点所在的日子，不是本月的格子返回 0
     */
    private int dayAt(float x, float y) {
        // Taps on the header row, or before measuring, map to no day.
        if (cellWidth == 0 || cellHeight == 0 || y < cellHeight) {
            return 0;
        }
        int col = (int) (x / cellWidth);
        int row = (int) (y / cellHeight) - 1;
        if (col < 0 || col > 6) {
            return 0;
        }
        // This inverts the layout in onDraw. With firstIndex 3, row 1 column 5 gives 7+5-3+1 = 10,
        // while blank cells before day 1 or after the last day give 0.
        int day = row * 7 + col - firstIndex + 1;
        return day >= 1 && day <= monthDays ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downDay = dayAt(event.getX(), event.getY());
                // The gesture is claimed only when it starts on a day, so other touches pass on to
                // parent views.
                return downDay != 0;
            case MotionEvent.ACTION_UP:
                if (downDay != 0 && downDay == dayAt(event.getX(), event.getY())) {
                    // Cloned so that month itself stays on the 1st.
                    Calendar c = (Calendar) month.clone();
                    c.set(Calendar.DAY_OF_MONTH, downDay);
                    downDate = c.getTime();
                    invalidate();
                    // performClick lets click listeners and accessibility services see the tap.
                    performClick();
                    if (onItemClickListener != null) {
                        // The single picked date is passed as start, end and down date, which fits
                        // isSelectMore returning false.
                        onItemClickListener.OnItemClick(downDate, downDate, downDate);
                    }
                }
                // Cleared after every release, so a later up with no matching down cannot pick a
                // day.
                downDay = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downDay = 0;
                return true;
        }
        return true;
    }
}
