/*
 * Adapts a list of Task records to a RecyclerView. Each task_list_inflate row shows the course,
 * date, start time and description in the bundled font. Unlike AltTaskAdapter, its row has a
 * course code view, and the task colour tints that view and the row background instead of the
 * description. When the colour is empty, a fixed blue is used. The list is kept by reference, so
 * the caller must notify the adapter after changing it.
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

public class TaskAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the four text views and the background layout once per inflated row.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView, dateView, courseCodeView, taskView;
        RelativeLayout parentLayout;

        public TaskViewHolder(View v) {
            super(v);

            courseCodeView = (TextView) v.findViewById(R.id.course_code);
            timeView = (TextView) v.findViewById(R.id.time);
            taskView = (TextView) v.findViewById(R.id.task);
            dateView = (TextView) v.findViewById(R.id.date);
            parentLayout = (RelativeLayout) v.findViewById(R.id.parent_lay);
        }
    }

    private List<Task> tasks;
    private Context context;

    public TaskAdapter(Context context, List<Task> taskItems) {
        tasks = taskItems;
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
        bindTask((TaskViewHolder) holder, position);
    }


    /**
     * Fills one row from the task at the given position. The course goes into the code view. The
     * time is hour and minute joined by a colon, so 9 and 45 give "9:45". The date joins day name,
     * day, month name and year with spaces.
     */
    public void bindTask(TaskViewHolder holder, int position) {
        Task task = tasks.get(position);

        String title = task.course;
        String time = task.startHour + ":" + task.startMinute;
        String date = task.dayName + " " + task.day + " " + task.monthName + " " + task.year;
        String taskDescription = task.description;
        String color = task.color;
        TextView codeView = holder.courseCodeView;
        TextView dateView = holder.dateView;
        TextView timeView = holder.timeView;
        TextView taskView = holder.taskView;
        RelativeLayout parentLay = holder.parentLayout;
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");
        codeView.setText(title);
        codeView.setTypeface(myFont);

        dateView.setText(date);
        dateView.setTypeface(myFont);

        timeView.setText(time);
        timeView.setTypeface(myFont);

        taskView.setText(taskDescription);
        taskView.setTypeface(myFont);

        // color must be non-null. An empty string selects the default blue for both the background
        // and the course code. Any other value must parse with Color.parseColor, or it throws
        // IllegalArgumentException.
        if (color.equals("")) {
            parentLay.setBackgroundColor(Color.parseColor("#1562b9"));
            codeView.setTextColor(Color.parseColor("#1562b9"));

        } else {

            parentLay.setBackgroundColor(Color.parseColor(color));
            codeView.setTextColor(Color.parseColor(color));
        }

    }

    public TaskViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself. viewType is
        // not used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_inflate, parent, false);

        return new TaskViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so the list must be non-null.
        return tasks.size();
    }


}
