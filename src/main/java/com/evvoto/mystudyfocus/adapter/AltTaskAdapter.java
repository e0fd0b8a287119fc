/*
 * Adapts a list of Task records to a RecyclerView. Each task_list_inflate2 row shows the task's
 * date, start time and description in the bundled font. The task colour tints the row background
 * and the description, with a fixed blue when the colour is empty. The list is held by reference,
 * so the caller must notify the adapter after changing it.
 */
package com.evvoto.mystudyfocus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.Task;

import java.util.List;

public class AltTaskAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class AltTaskViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView, dateView, taskView;
        RelativeLayout parentLayout;

        public AltTaskViewHolder(View v) {
            super(v);

            timeView = (TextView) v.findViewById(R.id.time);
            taskView = (TextView) v.findViewById(R.id.task);
            dateView = (TextView) v.findViewById(R.id.date);
            parentLayout = (RelativeLayout) v.findViewById(R.id.parent_lay);
        }
    }

    private List<Task> tasks;
    private Context context;

    public AltTaskAdapter(Context context, List<Task> tasks) {
        this.tasks = tasks;
        this.context = context;
    }


    private Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTask((AltTaskViewHolder) holder, position);
    }


    /**
     * Reads the task at the given position. The time is hour and minute joined by a colon, so 14
     * and 30 give "14:30". The date is day name, day, month name and year separated by single
     * spaces.
     */
    public void bindTask(AltTaskViewHolder holder, int position) {
        Task task = tasks.get(position);

        String title = task.course;
        String time = task.startHour + ":" + task.startMinute;
        String date = task.dayName + " " + task.day + " " + task.monthName + " " + task.year;
        String taskDescription = task.description;
        String color = task.color;

        TextView dateView = holder.dateView;
        TextView timeView = holder.timeView;
        TextView taskView = holder.taskView;
        RelativeLayout parentLay = holder.parentLayout;
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");

        dateView.setText(date);
        dateView.setTypeface(myFont);

        timeView.setText(time);
        timeView.setTypeface(myFont);

        taskView.setText(taskDescription);
        taskView.setTypeface(myFont);

        // color must be non-null. An empty string picks the default blue. Any other value must be
        // a colour string that Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if (color.equals("")) {
            parentLay.setBackgroundColor(Color.parseColor("#1562b9"));
            taskView.setTextColor(Color.parseColor("#1562b9"));

        } else {

            parentLay.setBackgroundColor(Color.parseColor(color));
            taskView.setTextColor(Color.parseColor(color));
        }

    }

    public AltTaskViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored,
        // so every row uses this one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_inflate2, parent, false);

        return new AltTaskViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the list must be non-null.
        return tasks.size();
    }


}
