/*
 * Shows a list of ExamItem entries as rows in a RecyclerView, one row per exam with its venue,
 * date, start time and seat. onCreateViewHolder goes to createHolder, which inflates
 * exam_list_inflate (the same layout ExamListAdapter uses), and ExamScheduleHolder looks up the
 * row's views once. onBindViewHolder goes to bindExam, which fills those views from the item at
 * the given position. The font and the color are applied again on every bind.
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
import com.evvoto.mystudyfocus.data.ExamItem;

import java.util.List;

//adapter class (for exam schedule)
public class ExamScheduleAdapter extends RecyclerView.Adapter <ExamScheduleAdapter.ExamScheduleHolder> {

    /**
     * Held by reference, not copied, so getItemCount and bindExam both read the list the caller
     * passed in.
     */
    private List<ExamItem> items;
    /**
     * Used only to reach the assets for the font in bindExam.
     */
    private Context context;

    public ExamScheduleAdapter(Context context, List<ExamItem> items)
    //class constructor
    {
        this.items = items;
        this.context = context;
    }

    private Context getContext()
    //returns activity context
    {
        return  context;
    }

    @Override
    public ExamScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType)
    //creates and returns holder
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExamScheduleHolder holder, int position) {
        bindExam(holder, position);
    }

    public void bindExam(ExamScheduleHolder holder, int position)
    //updates view
    {
        ExamItem item = items.get(position);    //gets exam entry
        String code = item.course;                //gets exam code
        // Only the start time is shown, as hour and minute joined by a colon as stored; this code
        // adds no end time and no zero padding.
        String time = item.startHour+":"+item.startMinute;    //gets exam start time
        // Four parts joined by single spaces, in the order day name, day, month name, year.
        String date = item.dayName+" "+item.day+" "+item.monthName+" "+item.year;   //gets exam date
        String hall = item.hall;    //gets exam venue
        String seat = item.seat;    //gets seat number

        TextView dateView = holder.dateView;     //date
        TextView timeView = holder.timeView;     //time
        TextView hallView = holder.hallView;     //seat number
        RelativeLayout parentLayout = holder.parentLayout;    //background

        // The font is loaded from assets again on each bind rather than cached in a field.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/my_font.otf");

        //the code view shows the venue here
        holder.codeView.setText(hall);
        holder.codeView.setTypeface(typeface);
        dateView.setText(date);
        dateView.setTypeface(typeface);
        timeView.setText(time);
        timeView.setTypeface(typeface);
        // This view carries only the seat, because the venue went to the code view; for example,
        // seat "12" gives "seat 12".
        hallView.setText("seat "+seat);
        hallView.setTypeface(typeface);

        // An empty color gives the default blue for both the background and the venue text. Any
        // other value goes to Color.parseColor, which throws IllegalArgumentException if it can't
        // parse it. A null color fails on equals.
        if(item.color.equals("")){
            parentLayout.setBackgroundColor(Color.parseColor("#1562b9"));
            holder.codeView.setTextColor(Color.parseColor("#1562b9"));
        } else{
            parentLayout.setBackgroundColor(Color.parseColor(item.color));
            holder.codeView.setTextColor(Color.parseColor(item.color));
        }
    }

    public ExamScheduleHolder createHolder(ViewGroup parent, int viewType)
    //creates view holder
    {
        // Passing false leaves attaching the row to RecyclerView, which adds it to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list_inflate, parent, false);
        return new ExamScheduleHolder(view);
    }

    @Override
    public int getItemCount()
    //returns number of exam items
    {
        return  items.size();
    }

    public static class ExamScheduleHolder extends RecyclerView.ViewHolder
    //class defining view holder
    {
        /**
         * Bound to the course_code view id but holds the venue name.
         */
        public TextView codeView;     //exam venue
        public TextView timeView;     //time
        public TextView hallView;     //seat number
        public TextView dateView;     //date
        RelativeLayout parentLayout;            //background

        public ExamScheduleHolder(View itemView)    //class constructor
        {
            super(itemView);

            //initializing resources
            codeView = (TextView) itemView.findViewById(R.id.course_code);
            timeView = (TextView) itemView.findViewById(R.id.time);
            hallView = (TextView) itemView.findViewById(R.id.hall);
            dateView = (TextView) itemView.findViewById(R.id.date);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_lay);
        }
    }
}
